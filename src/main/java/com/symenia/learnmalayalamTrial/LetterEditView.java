/*
 * Shows a letter as a stroked path with circular touch nodes sampled along each line or cubic
 * Bezier segment, and marks nodes touched as the finger traces them. Draw builds the path, the
 * nodes and one index bound per segment; a render thread then loops, draining touch events queued
 * by onTouchEvent through update and repainting through draw. A Timer on the same thread object
 * calls showTrace every 100 ms to blink untouched nodes as a tracing hint. refresh, each frame's
 * draw and each trace step take the SurfaceHolder lock. Swipes and taps go to MainActivity, and
 * demo mode lights nodes one per frame.
 */
package com.symenia.learnmalayalamTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LetterEditView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Render loop that also owns the trace Timer; surfaceCreated replaces it once it has
	 * terminated, since a Thread can be started only once.
	 */
	private LetterEditThread _thread;
	private Path _p = null;
	/**
	 * Node cursor shared by the demo animation in draw and by showTrace.
	 */
	private int _idx = 0;
	/**
	 * List index of the last node hit; the next hit marks every node from here to the new one.
	 */
	private int _prevNodeIdx = 0;
	/**
	 * Node diameter in path units, and the distance at or below which two nodes count as
	 * overlapping.
	 */
	private int DIA = 30;
	private int RADIUS = DIA/2;
	private int _tY;
	private int _tX;
	private float _downX = 0;
	private Rect clipBounds_canvas; 
	/**
	 * Cleared, together with _canPlaySound, when a node is hit, so a gesture that traces nodes
	 * counts as neither a swipe nor a tap.
	 */
	private boolean _canCaptureSwipeEvent = false;
	private boolean _canContinueCapturingSwipeEvent = false;
	private boolean _canPlaySound = false;
	private boolean _isPictureOnFocus = false;
	private boolean _isMenuOpen = false;
	private boolean _isDemoOn = false;
	private boolean _isTraceOn = true;
	
	private int _afterTouchColor;
	private int _beforeTouchColor;
	
	private float _zoomFactor = 1.0f;
	private float _xScale = 1.0f;
	private float _yScale = 1.0f;
	
	/**
	 * Nodes in creation order; each Idx equals its list position, which the tracing helpers rely
	 * on.
	 */
	private ArrayList<Node> _nodeList;
	
	/**
	 * Position in _boundList of the segment the hint shows next.
	 */
	private int _boundListIdx = -1;
	private ArrayList<ArrayBound> _boundList = new ArrayList<ArrayBound>();
	/**
	 * Filled by onTouchEvent on the UI thread and drained by getEvents on the render thread, both
	 * under this view's lock.
	 */
	private ArrayList<TouchWrapper> _touchWrapperbuffer = new ArrayList<TouchWrapper>();
	
	private int MINIMUM_NODE_DISPLAY = 5;
	
	public void setXScale(float sf)
	{
		this._xScale  = sf;
	}
	
	public void setYScale(float sf)
	{
		this._yScale  = sf;
	}
	
	public void setScale(float sf)
	{
		this._zoomFactor  = sf;
	}
	
	public void setTimerInterval(long mSec){
		this._thread.setInterval(mSec);
	}
	
	public void setTraceOn(boolean flag){
		this._isTraceOn = flag;
	}
	
	public boolean getTraceOn()
	{
		return this._isTraceOn;
	}
	
	/**
	 * Demo mode adds 300 ms before each frame so the node lit in each frame stays visible.
	 */
	public void setDemo(boolean flag)
	{
		if(flag)
			this.setTimerInterval(300);
		else
			this.setTimerInterval(0);
		this._isDemoOn = flag;
	}
	
	public boolean getDemo()
	{
		return this._isDemoOn;
	}
	
	public void setMenuOpen(boolean flag)
	{
		this._isMenuOpen = flag;
	}
	
	public void pause()
	{
		_thread.pauseTimer();
		_thread.pause();
	}
	
	public void resume()
	{
		_thread.resumeTimer();
		_thread.unpause();
	}
	
	public void pauseTimer()
	{
		_thread.pauseTimer();
	}
	
	/**
	 * Draw resets the path but appends nodes and bounds, so a second letter goes through refresh,
	 * which clears them first.
	 */
	public void load(ArrayList<ShapeCordinate> cordinates){
		this.Draw(cordinates);
		this._thread.resumeTimer();
	}
	
	public void loadStatic(ArrayList<ShapeCordinate> cordinates){
		this.Draw(cordinates);
	}
	
	public void refresh(ArrayList<ShapeCordinate> cordinates)
	{
		// Draw appends nodes and bounds, and node indices must match list positions, so both lists
		// and all cursors are reset before rebuilding. The holder's lock, which a frame and a trace
		// step take, keeps both out until the rebuild is done.
		synchronized (getHolder())
		{
			_thread.pause();
			this._nodeList.clear();
			this._boundList.clear();
			this._boundListIdx = 0;
			this._idx = 0;
			this._prevNodeIdx = 0;
			this._thread.pauseTimer();
			this.Draw(cordinates);	
			_thread.unpause();
			this._thread.resumeTimer();
		}
	}
	
	public void startThread() {_thread.setRunning(true); _thread.start();}
	public void setBeforeTouchColor(int color) { _beforeTouchColor = color; }
	public void setAfterTouchColor(int color) { _afterTouchColor = color; }
	
	/**
	 * Applied before scaling in draw, so the offset stays 20 screen pixels at any zoom, as the hit
	 * test assumes.
	 */
	protected void translate(Canvas canvas) { canvas.translate(_tX, _tY);}
	public void setIsPictureOnFocusFlag(boolean flag){_isPictureOnFocus = flag;}
	public boolean getIsPictureOnFocus(){return _isPictureOnFocus;}
	
	public LetterEditView(Context context){
		super(context);
		this._nodeList = new ArrayList<Node>();
		this._boundListIdx = 0;
		this.getHolder().addCallback(this);
		this._thread = new LetterEditThread(getHolder(), this);
		this._tY = 20;
		this._tX = 20;
		setFocusable(true);
	}
	
	public void update() {
		this.updateTouchevent();
	}
	
	/**
	 * Only the action and position are copied; returning true keeps the rest of the gesture coming
	 * to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
        synchronized (this)
        {
        	TouchWrapper tw = new TouchWrapper();
        	tw.event = event.getAction();
        	tw.x = event.getX();
        	tw.y = event.getY();
        	tw.isTouched = true;
        	this._touchWrapperbuffer.add(tw);
        	return true;
        }	
	}
	
	private ArrayList<TouchWrapper> getEvents()
	{
		synchronized (this)
        {
			ArrayList<TouchWrapper> arrTmp = new ArrayList<TouchWrapper>();
			arrTmp.addAll(_touchWrapperbuffer);
			_touchWrapperbuffer.clear();
			return arrTmp;
        }	
	}
	
	public void updateTouchevent()
	{
		ArrayList<TouchWrapper> arrTmp = this.getEvents();
		for (TouchWrapper tw : arrTmp)
        {
			if(!tw.isTouched)
				break;
			
			int event = tw.event;
			float x = tw.x;
			float y= tw.y;
			switch (event)
            {
				case MotionEvent.ACTION_DOWN:
					_downX = x;
					_canCaptureSwipeEvent = true;
					this._canPlaySound = true;
					this.updateNodeDuringTouchEvent(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					this.updateNodeDuringTouchEvent(x, y);
					if(this._canCaptureSwipeEvent)
						this._canContinueCapturingSwipeEvent = true;
					break;
				case MotionEvent.ACTION_UP:
					float delX = x - _downX;
					float absValX = Math.abs(delX);
					// Example: down at x=100, a move, then up at x=140 with no node hit gives delX
					// 40, so updateLetter(true) runs.
					if(this._canCaptureSwipeEvent && this._canContinueCapturingSwipeEvent){
						// A rightward move of at least 25 px requests the previous letter.
						// MainActivity is updated through runOnUiThread because this code runs on
						// the render thread.
						if(delX > 1 && absValX >= 25)
						{
							final MainActivity activity = (MainActivity) getContext();
							activity.runOnUiThread(new Runnable() {
		                    	public void run(){
		                    		activity.updateLetter(true); } });
							_canPlaySound = false;
						}
						else if(delX < 1 && absValX >= 25)
						{
							final MainActivity activity = (MainActivity) getContext();
							activity.runOnUiThread(new Runnable() {
		                    	public void run(){
		                    		activity.updateLetter(false); } });
							_canPlaySound = false;
						}
					}
					// A tap hit no node, made no swipe and ended within 5 px horizontally of where
					// it began, for example down at 100 and up at 103.
					if(this._canPlaySound && absValX <= 5)
					{
						MainActivity activity = (MainActivity) getContext();
						activity.playLetterSound();
					}
					_downX = 0;
					_canContinueCapturingSwipeEvent = false;
					_canCaptureSwipeEvent = false;
					break;
			}
        }
	}
	
	/**
	 * Handles only the first visible untouched node within reach, marking the stretch up to it as
	 * touched; hitting the list's last node plays the sound.
	 */
	private void updateNodeDuringTouchEvent(float tmpX, float tmpY)
	{
		Node n;
		int nodeSize = _nodeList.size();
		float xfactor = this._zoomFactor * this._xScale;
		float yfactor = this._zoomFactor * this._yScale;
		// Squared reach: with every scale at 1 and RADIUS 15 it is (15+15)^2 = 900, so a finger
		// within 30 px of a node's centre hits it.
		double rHyp = Math.pow((xfactor*RADIUS + yfactor*RADIUS),2);
		for(int i=0; i<nodeSize; i++)
		{
			n = _nodeList.get(i);
			if(!n.IsTouched && !n.IsHidden)
			{
				double xCir = Math.pow(tmpX-(n.X*xfactor+this._tX), 2);
				double yCir = Math.pow(tmpY-(n.Y*yfactor+this._tY), 2);
				if((xCir + yCir) <= rHyp)
				{
					ResolveUnTouchedNodes(_prevNodeIdx, n.Idx);
					SetNextIndicatorIndex(n.Idx);
					n.IsTouched = true;
					_prevNodeIdx = n.Idx;
					_canCaptureSwipeEvent = false;
					_canPlaySound = false;
					if(i == nodeSize-1){
						MainActivity activity  = (MainActivity) getContext();
						activity.playLetterSound();
					}
					return;
				}
			}	
		}	
	}
	
	/**
	 * Shows and marks touched every node from _prevNodeIdx through currIdx, and shows later nodes
	 * drawn over them whose first recorded overlap lies before currIdx; for example, node 12
	 * covering only node 3 appears once tracing reaches node 5.
	 */
	private void ResolveUnTouchedNodes(int prevIdx, int currIdx)
	{
		int tmpIdx;
		Node tmpNode;
		for(int i = this._prevNodeIdx; i<=currIdx; i++)
		{
			tmpNode = this._nodeList.get(i);
			tmpNode.IsHidden = false;
			tmpNode.IsTouched = true;
			for(int j = 0; j<tmpNode.afterIdxList.size(); j++)
			{
				tmpIdx = tmpNode.afterIdxList.get(j);
				Node temp = this._nodeList.get(tmpIdx);
				if(temp.beforeIdxList.size() > 0)
				{
					if(temp.beforeIdxList.get(0) < currIdx)
						temp.IsHidden = false;
				}
			}
		}	
	}
	
	/**
	 * Finds, from the cursor on, the bound containing idx and moves the cursor one past it unless
	 * it is the last; with bounds 0-9 and 10-19, touching node 5 gives 1 and touching node 12
	 * keeps 1. No match leaves the cursor as it was.
	 */
	private void SetNextIndicatorIndex(int idx)
	{
		int i = this._boundListIdx;
		while(i < this._boundList.size())
		{
			if(idx >= this._boundList.get(i).LowerBound && idx <= this._boundList.get(i).UpperBound)
			{
				if(i+1 < this._boundList.size())
					i++;
				this._boundListIdx = i;
				break;
			}
			else
			{	
				i++;
			}
		}
	}
	
	/**
	 * Frames pause during the rebuild; each segment starts with moveTo, so segments stay separate
	 * subpaths even where they meet.
	 */
	public void Draw(ArrayList<ShapeCordinate> cordinates){
		this._thread.pause();
		int count = cordinates.size();
		this._p = null;
		for(int i=0;i<count;i++){
			ShapeCordinate tempCordinate = cordinates.get(i);
			if(tempCordinate instanceof CubicBezierCordinate){
				CubicBezierCordinate tmpCbezier = (CubicBezierCordinate)tempCordinate;
				if(this._p == null){
					this._p = new Path(); 
					this._p.moveTo(tempCordinate.StartPoint.x, tempCordinate.StartPoint.y);
					this._p.cubicTo(tmpCbezier.P1.x, tmpCbezier.P1.y, 
								tmpCbezier.P2.x, tmpCbezier.P2.y, 
								tmpCbezier.EndPoint.x, tmpCbezier.EndPoint.y);
				}else{
					this._p.moveTo(tempCordinate.StartPoint.x, tempCordinate.StartPoint.y);
					this._p.cubicTo(tmpCbezier.P1.x, tmpCbezier.P1.y, 
							tmpCbezier.P2.x, tmpCbezier.P2.y, 
							tmpCbezier.EndPoint.x, tmpCbezier.EndPoint.y);
				}
			}
			else if(tempCordinate instanceof LineCordinate){
				
				if(this._p == null){
					this._p = new Path();
					this._p.moveTo(tempCordinate.StartPoint.x, tempCordinate.StartPoint.y);
					this._p.lineTo(tempCordinate.EndPoint.x, tempCordinate.EndPoint.y);
				}
				else{
					this._p.moveTo(tempCordinate.StartPoint.x, tempCordinate.StartPoint.y);
					this._p.lineTo(tempCordinate.EndPoint.x, tempCordinate.EndPoint.y); 
				}
			}
			if(tempCordinate.IsClosed)
			{
				this._p.setFillType(Path.FillType.EVEN_ODD);
				this._p.close();
			}
		}
		this.ShowTouchNodes(cordinates);
		this._thread.unpause();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(!hasWindowFocus)
		{
			this._thread.pause();
			this._thread.pauseTimer();
		}
		else
		{
			this._thread.unpause();
			this._thread.resumeTimer();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// at this point the surface is created and
		// we can safely start the thread
		if(this._thread.getState() == Thread.State.TERMINATED)
			this._thread = new LetterEditThread(getHolder(), this);
		this._thread.setRunning(true);
		this._thread.start();
		this._thread.resumeTimer();
		this._thread.startTimer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// tell the thread to shut down and wait for it to finish
		// this is a clean shutdown
		boolean retry = true;
		
		// The Timer is cancelled first so no further trace steps are scheduled; the loop then ends
		// after its current iteration, sleeps included.
		this._thread.stopTimer();
		_thread.setRunning(false);
		
		while (retry) {
            try {
                _thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
	}
	
	/**
	 * Called each non-demo frame; pauses the render loop while the cursor lies outside _boundList.
	 */
	protected void canStopThread(){
		if(this._boundListIdx < 0 || this._boundListIdx >= this._boundList.size())
			this._thread.pause();
	}
	
	protected void canStopTimer(){
		if(this._boundListIdx >= this._boundList.size())
			this._thread.pauseTimer();
	}
	
	/**
	 * Runs on the Timer thread under the holder lock, one node per 100 ms tick: flips the hint
	 * flag of the node at _idx if it is untouched and advances, so repeated passes over the range
	 * make it blink.
	 */
	protected void showTrace()
	{
		ArrayBound aBound;
		Node n;
		int tmpBoundListIdx;
			
		if(this._nodeList.size() == 0 || this._boundListIdx < -1 || this._boundList.size() == 0 || !_isTraceOn || _isDemoOn)
		{
			Log.w("showTrace", "No nodeList.size() == 0 || _boundListIdx < -1 || _boundList.size() == 0 || !_isTraceOn ||  _isDemoOn");
			return;
		}
		
		canStopTimer();
		// With a previous segment, the range runs from that segment's first node to the current
		// segment's last, and this end is written into the stored previous bound.
		if(this._boundListIdx-1 < 0)
			aBound = this._boundList.get(this._boundListIdx);
		else
		{
			aBound = this._boundList.get(this._boundListIdx-1);
			aBound.UpperBound = this._boundList.get(this._boundListIdx).UpperBound;
		}
		
		// Example: range 10-12 differs by 2, which is under 5; later bounds ending at 14 and 20
		// give 2 and 8, so the range becomes 10-20.
		if(aBound.UpperBound - aBound.LowerBound < this.MINIMUM_NODE_DISPLAY)		
		{
			tmpBoundListIdx = this._boundListIdx;
			while(tmpBoundListIdx < this._boundList.size())
			{
				ArrayBound tmpBound = this._boundList.get(tmpBoundListIdx);
				if((tmpBound.UpperBound - aBound.UpperBound) >= this.MINIMUM_NODE_DISPLAY)
				{
					aBound.UpperBound = tmpBound.UpperBound;
					break;
				}
				tmpBoundListIdx++;
			}
		}
		
		if(this._idx == -1 || this._idx > aBound.UpperBound)
			this._idx = aBound.LowerBound;
		
		n = _nodeList.get(this._idx);
		if(!n.IsTouched)
			n.canAcceptTrace = !n.canAcceptTrace;
		this._idx++;
	}
	
	public void Draw(Canvas canvas)
	{
		this.draw(canvas);
	}
	
	/**
	 * Translates then scales, so path units map to screen pixels as in the hit test; white clears
	 * the last frame before the path and nodes are drawn.
	 */
	@Override
	public void draw(Canvas canvas){	
		
		int nodeSize;
		this.translate(canvas);
		canvas.scale(this._zoomFactor*this._xScale, this._zoomFactor*this._yScale);
		
		canvas.drawColor(0xFFFFFFFF);
		Paint paint = createPaint();
		paint.setColor(0xFF74AC23);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(20);
		canvas.drawPath(_p, paint);
		
		// Demo mode lights the node at _idx, draws all nodes including hidden ones, and clears
		// every mark after the last node.
		if(this._isDemoOn)
		{
			for(int i =0; i<this._nodeList.size(); i++)
			{
				Node n = this._nodeList.get(i);
				Paint paint1 = createPaint();
				if(i == this._idx)
					n.IsTouched = true;
				if(n.IsTouched)
					paint1.setColor(this._afterTouchColor);
				else
					paint1.setColor(this._beforeTouchColor);
				canvas.drawCircle(n.X, n.Y, RADIUS, paint1);
			}
			this._idx++;
			if(this._idx >= this._nodeList.size())
			{
				this._idx = 0;
				for(int i =0; i<this._nodeList.size(); i++)
				{
					Node n = this._nodeList.get(i);
					n.IsTouched = false;
				}
			}
		}
		else
		{
			this.canStopThread();
			nodeSize = _nodeList.size();
			for(int i=0; i<nodeSize; i++)
			{
				Node n = _nodeList.get(i);
				// Colour order: touched first, then the grey hint while the menu is closed and
				// tracing is on, then the untouched colour.
				if(!n.IsHidden)
				{
					Paint paint1 = createPaint();
					if(n.IsTouched)
						paint1.setColor(_afterTouchColor);
					else if(n.canAcceptTrace && !this._isMenuOpen && this._isTraceOn)
						paint1.setColor(0xFFCCCCCC);
					else
						paint1.setColor(_beforeTouchColor);
					canvas.drawCircle(n.X, n.Y, RADIUS, paint1);
				}
			}
		}
	}
	
	private Paint createPaint()
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		return paint;
	}
	
	class ArrayBound
	{
		public int LowerBound;
		public int UpperBound;
	}
	
	/**
	 * afterIdxList holds later nodes drawn over this one, and beforeIdxList holds earlier nodes it
	 * covers, highest index first.
	 */
	class Node{
		public ArrayList<Integer> afterIdxList = new ArrayList<Integer>();
		public ArrayList<Integer> beforeIdxList = new ArrayList<Integer>();
		public float X;
		public float Y;
		public boolean IsTouched;
		public int Idx;
		public boolean IsHidden = false;
		public boolean canAcceptTrace = false;
	}
	
	/**
	 * Indices carry on across segments, and the helpers return the advanced index because an
	 * Integer argument cannot change the caller's variable; a segment that yields no node gets no
	 * bound.
	 */
	private void ShowTouchNodes(ArrayList<ShapeCordinate> cordinateList)
	{
		Integer idx = 0;
		for(ShapeCordinate shCor : cordinateList)
		{
			ArrayBound arrBound = new ArrayBound();
			arrBound.LowerBound = idx;
			if(shCor instanceof LineCordinate)
				idx = this.ShowTouchNodesForLine(shCor, idx);
			else if(shCor instanceof CubicBezierCordinate)
				idx = this.ShowTouchNodesForCubicBezier((CubicBezierCordinate)shCor, idx);
			arrBound.UpperBound = idx-1;
			if(idx > arrBound.LowerBound)
				this._boundList.add(arrBound);
		}
	}
	
	/**
	 * Takes Bernstein-form samples at t = 0, 0.1 and so on; ten additions of 0.1 give
	 * 0.9999999999999999, still below 1, so there are 11 samples and the last lies almost at
	 * EndPoint.
	 */
	private int ShowTouchNodesForCubicBezier(CubicBezierCordinate cbCo, Integer idx)
	{
		double t = 0.0;
		do {
			double x = (Math.pow((1.0-t), 3)*cbCo.StartPoint.x) +
					   (3 *Math.pow((1.0-t), 2)*t*cbCo.P1.x) +
					   (3 *(1.0-t)*Math.pow(t, 2)*cbCo.P2.x) +
					   (Math.pow(t, 3)*cbCo.EndPoint.x);
			
			double y = (Math.pow((1.0-t), 3)*cbCo.StartPoint.y) +
					   (3 *Math.pow((1.0-t), 2)*t*cbCo.P1.y) +
					   (3 *(1.0-t)*Math.pow(t, 2)*cbCo.P2.y) +
					   (Math.pow(t, 3)*cbCo.EndPoint.y);
			
			// A sample within DIA of the last kept node is dropped, but only once two nodes exist.
			if(!IsNodeOverlappedWithLastNode((float)x, (float)y))
			{	
				Node node = new Node();
				node.X = (float)x;
				node.Y = (float)y;
				node.Idx = idx;
				HideOverLappedNode(node);
				_nodeList.add(node);
				idx++;
			}
			t += 0.1;
		} while (t<1);
		return idx; 
	}
	
	/**
	 * Example: as the first segment, (0,0) to (100,0) keeps x=0 and 10, drops 20-40 as within 30
	 * of 10, keeps 50, drops 60-80, keeps 90 and drops the sample near 100.
	 */
	private int ShowTouchNodesForLine(ShapeCordinate shCo, Integer idx)
	{
		double t = 0.0;
		do {
			double x = (shCo.StartPoint.x+((shCo.EndPoint.x-shCo.StartPoint.x)*t));
			double y = (shCo.StartPoint.y+((shCo.EndPoint.y-shCo.StartPoint.y)*t));
			if(!IsNodeOverlappedWithLastNode((float)x, (float)y))
			{		
				Node node = new Node();
				node.X = (float)x;
				node.Y = (float)y;
				node.Idx = idx;
				HideOverLappedNode(node);
				_nodeList.add(node);
				idx++;
			}
			t += 0.1;
		} while (t<1);
		return idx; 
	}
	
	private boolean IsNodeOverlappedWithLastNode(float x, float y)
	{
		if(_nodeList.size()>1)
		{ 
			Node temp = _nodeList.get(_nodeList.size()-1);
			return IsOverLapped(x, y, temp.X, temp.Y);
		}
		return false;
	}
	
	/**
	 * Compares with the listed nodes from the end down to index 1; each one within DIA is linked
	 * both ways and hides the new node.
	 */
	private void HideOverLappedNode(Node currNode)
	{
		Node prevNode;
		for(int i = _nodeList.size()-1; i>=1; i--)
		{
			prevNode = _nodeList.get(i);
			float xPrev = prevNode.X;
			float yPrev = prevNode.Y;
			if(IsOverLapped(currNode.X, currNode.Y, xPrev, yPrev))
			{
				prevNode.afterIdxList.add(currNode.Idx);
				currNode.beforeIdxList.add(prevNode.Idx);
				currNode.IsHidden = true;
			}
		}
	}
	
	/**
	 * Distance is in path units before scaling; (0,0) and (18,24) are 30 apart, equal to DIA, so
	 * they overlap.
	 */
	private boolean IsOverLapped(float x, float y, float xPrev, float yPrev)
	{
		double hypotenuse = Math.sqrt(Math.pow(x-xPrev,2) + Math.pow(y-yPrev,2));
		if(hypotenuse <= this.DIA)
			return true;
		else
			return false;
	}
	
	/**
	 * _mode gates frames and touch handling, while _timerMode separately gates trace steps.
	 */
	class LetterEditThread extends Thread
	{
		private static final int MAX_FPS = 50;
		/**
		 * 1000 / 50 = 20 ms per frame.
		 */
		private static final int FRAME_PERIOD = 1000 / MAX_FPS;
		private static final int MAX_FRAME_SKIPS = 5;
		public static final int STATE_PAUSE = 2;
	    public static final int STATE_RUNNING = 4;
		
		private SurfaceHolder _surfaceHolder;
		private LetterEditView _panel;
		private boolean _run = false;
		private int _mode = STATE_PAUSE;
		private int _timerMode = STATE_PAUSE;
		private long _waitPeriod = 0;
		private Timer _timer;
		
		public LetterEditThread(SurfaceHolder surfaceHolder, LetterEditView panel) {
			this._surfaceHolder = surfaceHolder;
			this._panel = panel;
			this._mode = STATE_RUNNING;
			this._timerMode = STATE_RUNNING;
		}
		
		public void resumeTimer() {this._timerMode = STATE_RUNNING;}
		public void pauseTimer() {this._timerMode = STATE_PAUSE;}
		
		private void TimerMethod()
		{
			synchronized (this._surfaceHolder){
				_panel.showTrace();
			}
		}
		
		/**
		 * Each call makes a new Timer that runs its task at once and then every 100 ms on its own
		 * thread, doing work only while _timerMode is running.
		 */
		public void startTimer()
		{
			_timer = new Timer();
		    TimerTask doAsynchronousTask = new TimerTask() {       
		            @Override
		            public void run() {
		                if (_timerMode == STATE_RUNNING) TimerMethod();
		            }
		    };
		    _timer.schedule(doAsynchronousTask, 0, 100); 
		    
		}
		
		public void stopTimer()
		{
			_timer.cancel();
		}
		
		public void setInterval(long mSec)
		{
			this._waitPeriod = mSec;
		}
		
		public void setRunning(boolean run) {
			this._run = run;
		}

		public void pause() {
	        synchronized (this._surfaceHolder) {
	        	if(this._mode == STATE_RUNNING)
	        		setState(STATE_PAUSE);
	        }
	    }
		
		public void unpause() {
	        synchronized (this._surfaceHolder) {
	        	if(this._mode == STATE_PAUSE)
	        		setState(STATE_RUNNING);
	        }
	    }
		
		public void setState(int mode) {
	        synchronized (this._surfaceHolder) {
	        	this._mode = mode;
	        }
		}
		
		/**
		 * Each iteration sleeps _waitPeriod, then, if running, handles touches, draws under the
		 * holder lock and sleeps the rest of the 20 ms, for example 12 ms after an 8 ms frame;
		 * exceptions are swallowed.
		 */
		@Override
		public void run() {
			Canvas c;
			while (_run) {
				c = null;
				try{
					Thread.sleep(this._waitPeriod);	
					if (_mode == STATE_RUNNING){
						long beginTime = System.currentTimeMillis();
						_panel.update();
						c = _surfaceHolder.lockCanvas(null);
						synchronized (_surfaceHolder){
							_panel.Draw(c);}
						long timeDiff = System.currentTimeMillis() - beginTime;
						int sleepTime = (int)(FRAME_PERIOD - timeDiff);
			
						if (sleepTime > 0) {        
							try {
								Thread.sleep(sleepTime);
							} catch (InterruptedException e) {}
						}      
					}
				}catch (Exception e){
				}
				finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {_surfaceHolder.unlockCanvasAndPost(c);}
				}
			}
		}
	}
}
