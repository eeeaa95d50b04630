/*
 * Builds a scaled preview of the current letter's path, plus two seek bars that stretch it along
 * each axis. createView parses the letter's path data with its offsets zeroed, keeps the parsed
 * segments as originals and draws copies of them on a ScaleView. Each bar change stores a
 * percentage in _xDelta or _yDelta, rebuilds the working list from the originals, multiplies every
 * coordinate by (1 + percentage / 100) and redraws. createView must run before setRunning or any
 * bar event, because both use _view.
 */
package com.symenia.learnmalayalamTrial;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;

public class ScaleViewHelper 
{
	private MainActivity _activity;
	private SeekBar _xSeekBar;
	private ScaleView _view;
	/**
	 * Only assigned in createView; scaling writes to _newShapeCordList instead.
	 */
	private ArrayList<ShapeCordinate> _originalShapeCordList;
	private ArrayList<ShapeCordinate> _newShapeCordList;
	/**
	 * Scale percentage from the X bar, 2 * (progress - 50), so 0 with the thumb at the middle.
	 */
	private float _xDelta = 0;
	private float _yDelta = 0;
	
	public ScaleViewHelper(MainActivity activity)
	{
		_activity = activity;
	}
	
	/**
	 * Returns the X scale percentage, not a pixel offset.
	 */
	public float getXoffSet()
	{
		return _xDelta;
	}
	
	public float getYoffSet()
	{
		return _yDelta;
	}
	
	public void setRunning(boolean flag)
	{
		_view.setRunning(flag);
	}
	
	private void CloneCordinates()
	{
		// Rebuilt from the originals on each call; segments that are neither cubic Bézier nor line
		// are left out.
		_newShapeCordList = new ArrayList<ShapeCordinate>();
		for (ShapeCordinate shCor : _originalShapeCordList) {
			if (shCor instanceof CubicBezierCordinate) {
				CubicBezierCordinate cShape = (CubicBezierCordinate) shCor;
				
				_newShapeCordList.add(cShape.Clone());
				
			} else if (shCor instanceof LineCordinate) {
				LineCordinate lCor = (LineCordinate) shCor;
				_newShapeCordList.add(lCor.Clone());
			}
		}
	}
	
	public void createView(RelativeLayout masterContainer)
	{
		_view = new ScaleView(masterContainer.getContext());
		// Take original coordinates
		PathData pData = _activity.getPathData(_activity.getCurrentLetter());
		
		PathData newPathData = pData.Clone();
		
		// Clear the offsets
		newPathData.XoffSet = 0;
		// The offsets are zeroed on the clone, not on pData.
		newPathData.YoffSet = 0;
		
		_originalShapeCordList = _activity.parsePathData(newPathData);
		
		CloneCordinates();
		
		_view.createPath(_newShapeCordList);
		// Index 0 puts the preview behind the container's other children.
		masterContainer.addView(_view, 0);
		
		// The container must already be laid out, because its size places and sizes both bars.
		int h = masterContainer.getHeight();
		int w = masterContainer.getWidth();
		
		CreateXSeekBar(w , h);
		CreateYSeekBar(w , h);
	}
	
	private void CreateYSeekBar(int w, int h)
	{
		VerticalSeekBar vSeekbar = new VerticalSeekBar(_activity);
		RelativeLayout.LayoutParams shareParams =
        		 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        				 ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 30-wide bar pinned to the right edge (leftMargin w - 30), running from 10 below the
		// top to 50 above the ad area.
		shareParams.width = 60 / 2;
		shareParams.height = h - MainActivity.AdvHeight - 60;
		shareParams.leftMargin = w - 30;
		shareParams.topMargin = 10;
		vSeekbar.incrementProgressBy(10);
		vSeekbar.setProgress(50);
		vSeekbar.setLayoutParams(shareParams);
		
		vSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Example: progress 75 gives 50, so coordinates grow by half; progress 50 gives 0
				// and leaves the shape unchanged.
				_yDelta = 2 * (progress - 50);
				
				// modify coordinates;
				ModifyScaleOfShapeCordinates();
				
				// draw coordinates on view
				_view.createPath(_newShapeCordList);
			}
		});
		
		_activity.getContainer().addView(vSeekbar);
	}
	
	private void CreateXSeekBar(int w, int h)
	{
		_xSeekBar = new SeekBar(_activity);
		RelativeLayout.LayoutParams shareParams =
        		 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        				 ViewGroup.LayoutParams.WRAP_CONTENT);
		// Runs from 10 to 50 short of the right edge and is 30 tall.
		shareParams.width = w - 60;
		shareParams.height = 60 / 2;
		shareParams.leftMargin = 10;
		// Places the bar just above the ad, 80 above the bottom edge.
		shareParams.topMargin = h - MainActivity.AdvHeight - 30;
		_xSeekBar.setLayoutParams(shareParams);
		
		_xSeekBar.incrementProgressBy(10);
		_xSeekBar.setProgress(50);
		_xSeekBar.setMax(100);
		
		_xSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// With max 100, progress runs from 0 to 100, so _xDelta runs from -100 to 100.
				_xDelta = 2 * (progress - 50);
				
				// modify coordinates;
				ModifyScaleOfShapeCordinates();
				
				// draw coordinates on view
				_view.createPath(_newShapeCordList);
			}
		});
		
		_activity.getContainer().addView(_xSeekBar);

	}
	
	private void ModifyScaleOfShapeCordinates()
	{
		// Example: _xDelta 50 gives xPerc 0.5, so x + x * 0.5 turns 100 into 150; _xDelta -100
		// gives -1 and collapses every x to 0.
		float xPerc = _xDelta / 100;
		float yPerc = _yDelta / 100;
		
		// Each rescale starts from fresh clones of the originals, not from the last scaled list.
		CloneCordinates();
		
		// Scale shape cordinates for x and y
		for (ShapeCordinate shCor : _newShapeCordList) {
			if (shCor instanceof CubicBezierCordinate) {
				CubicBezierCordinate cShape = (CubicBezierCordinate) shCor;
				cShape.StartPoint.x =  cShape.StartPoint.x + cShape.StartPoint.x * xPerc;
				cShape.P1.x = cShape.P1.x + cShape.P1.x * xPerc;
				cShape.P2.x = cShape.P2.x + cShape.P2.x * xPerc;
				cShape.EndPoint.x = cShape.EndPoint.x + cShape.EndPoint.x * xPerc;
				
				cShape.StartPoint.y =  cShape.StartPoint.y + cShape.StartPoint.y * yPerc;
				cShape.P1.y = cShape.P1.y + cShape.P1.y * yPerc;
				cShape.P2.y = cShape.P2.y + cShape.P2.y * yPerc;
				cShape.EndPoint.y = cShape.EndPoint.y + cShape.EndPoint.y * yPerc;
				
			} else if (shCor instanceof LineCordinate) {
				// Lines carry only start and end points, so only those two are scaled.
				shCor.StartPoint.x =  shCor.StartPoint.x + shCor.StartPoint.x * xPerc;
				shCor.EndPoint.x = shCor.EndPoint.x + shCor.EndPoint.x * xPerc;
				
				shCor.StartPoint.y =  shCor.StartPoint.y + shCor.StartPoint.y * yPerc;
				shCor.EndPoint.y = shCor.EndPoint.y + shCor.EndPoint.y * yPerc;
			}
		}
	}
}
