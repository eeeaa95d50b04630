/*
 * Fills the activity's container with a scrollable grid of image buttons, one per letter, each
 * showing the drawable named after its letter. Buttons flow left to right and wrap to a new row
 * once the next left edge passes the display width. A press tints a button gray; a click passes
 * its letter to checkTrial and, unless that returns true, loads the letter's path data and opens
 * the drawing board.
 */
package com.symenia.learnmalayalamTrial;

import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ScriptHelper
{
	private MainActivity _activity;
	
	public ScriptHelper(MainActivity activity)
	{
		_activity = activity;
	}
	
	public void loadChild()
	{
		createButtons();
	}
	
	public void createButtons()
	{
		String[] letters = _activity.getLetters();
		
		RelativeLayout masterContainer = _activity.getContainer();
		ScrollView sView = new ScrollView(_activity);
		sView.setVerticalScrollBarEnabled(true);
		sView.setHorizontalScrollBarEnabled(true);
		RelativeLayout container = new RelativeLayout(_activity);
		
		RelativeLayout.LayoutParams shareParams = 
   	        	 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
   	        			 ViewGroup.LayoutParams.WRAP_CONTENT);
		// Reads the container height at call time, so the container must already be laid out.
		shareParams.height = masterContainer.getHeight() - 160;
		container.setLayoutParams(shareParams);
		
		sView.addView(container);
		
		masterContainer.addView(sView);
		
		int x = 10;
		int y = 10;
		
		Display display = _activity.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		
		// A base size of 70 by 50, scaled by the activity's factors.
		int imgWidth = (int) (70 * _activity.getXScale());
		int imgHeight = (int) (50 * _activity.getYScale());
		
		for(int i = 0; i < letters.length; i++)
		{
	        ImageButton btn = new ImageButton(_activity);
	        RelativeLayout.LayoutParams shareParams1 = 
   	        	 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
   	        			 ViewGroup.LayoutParams.WRAP_CONTENT);
	        shareParams1.width = imgWidth;
	        shareParams1.height = imgHeight;
	        shareParams1.leftMargin = x;
	        shareParams1.topMargin = y;
	        btn.setLayoutParams(shareParams1);
	        btn.setBackgroundColor(Color.WHITE);
	        
	        btn.setOnTouchListener(new OnTouchListener() 
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					int eventAction = event.getAction(); 
				      
					// Every other action, including ACTION_MOVE while the finger is still down,
					// turns the button white.
					switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_HOVER_ENTER:
						v.setBackgroundColor(Color.GRAY);
						break;
					default:
						v.setBackgroundColor(Color.WHITE);
						break;
					}
					// Returning false lets the click listener still fire. After a press ends, the
					// button returns to white.
					return false;
				}
			});
	        
	        btn.setOnClickListener(new OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					// The tag holds the letter name set below.
					String imgName = (String) v.getTag();
					if (_activity.checkTrial(imgName))
						return;
					_activity.loadPathData(imgName);
					_activity.loadDrawingBoard();
				}
			});
	        
	        String letter = letters[i];
	        // getIdentifier returns 0 when no drawable matches the name, so the loop stops at the
	        // first letter without an image, and that button is never added.
	        int imgId = _activity.getResources().getIdentifier("com.symenia.learnmalayalamTrial:drawable/"+ letter, null, null);
	        
	        if (imgId != 0){
	        	btn.setTag(letter);
	        	btn.setImageDrawable(_activity.getResources().getDrawable(imgId));
	        }
	        else{
	        	break;
	        }
	        
	        // Example: with width 480 and imgWidth 70, left edges are 10, 90, …, 410; after the
	        // sixth button x is 490, so the next row starts at 10, imgHeight + 10 lower.
	        x += imgWidth + 10;
	        if (x > width){
	        	x = 10;
	        	y += imgHeight + 10;
	        }
	        
	        container.addView(btn);
		}
		
	}
	
}
