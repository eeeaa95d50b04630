/*
 * Shows a thick, round-capped stroked path on a SurfaceView, redrawn continuously by a background
 * thread. createPath pauses that thread, rebuilds the shared Path from a list of line and cubic
 * Bezier coordinates, then resumes it. The thread's loop locks the canvas and calls draw only
 * while its mode is running, holding the holder lock, the same lock that pause, unpause and
 * setState take. surfaceCreated starts the thread, or first replaces it if it has finished, and
 * surfaceDestroyed stops it and waits for it to exit.
 */
package com.symenia.learnmalayalamTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class ScaleView extends SurfaceView implements SurfaceHolder.Callback
{
	class ScaleViewThread extends Thread
	{
		private ScaleView _panel;
		/**
		 * Loop flag read by run; once false, the loop ends after the current frame.
		 */
		private boolean _run = false;
		private SurfaceHolder _surfaceHolder;

		public static final int STATE_PAUSE = 2;
		public static final int STATE_RUNNING = 4;
		private int _mode = STATE_PAUSE;

		public ScaleViewThread(SurfaceHolder surfaceHolder, ScaleView panel)
		{
			_surfaceHolder = surfaceHolder;
			_panel = panel;
			// Starts in running mode, so frames are drawn as soon as the thread is started.
			_mode = STATE_RUNNING;
		}

		public void setRunning(boolean run)
		{
			_run = run;
		}

		public void pause()
		{
			synchronized (_surfaceHolder)
			{
				if (_mode == STATE_RUNNING)
					setState(STATE_PAUSE);
			}
		}

		public void unpause()
		{
			synchronized (_surfaceHolder)
			{
				if (_mode == STATE_PAUSE)
					setState(STATE_RUNNING);
			}
		}

		/**
		 * Taking the holder lock makes a mode change wait for any frame being drawn.
		 */
		public void setState(int mode)
		{
			synchronized (_surfaceHolder)
			{
				_mode = mode;
			}
		}

		@Override
		public void run()
		{
			Canvas c;
			while (_run)
			{
				c = null;
				try
				{
					// This may return null when the surface is not ready, hence the null checks
					// before drawing and unlocking.
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder)
					{
						// While paused the canvas is still locked and posted, just without drawing
						// on it.
						if (c != null && _mode == STATE_RUNNING)
							_panel.draw(c);

					}
				} finally
				{
					if (c != null)
					{
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

	}

	private ScaleViewThread _thread;
	Paint _paint = new Paint();
	private Path _p;
	public ScaleView(Context context)
	{
		super(context);
		_paint.setColor(0xff74ac23);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(20);
		_paint.setStrokeCap(Paint.Cap.ROUND);
		_paint.setStrokeJoin(Paint.Join.ROUND);
		getHolder().addCallback(this);
		_thread = new ScaleViewThread(getHolder(), this);
		setFocusable(true);

	}

	public void setRunning(boolean flag)
	{
		_thread.setRunning(flag);
	}

	/**
	 * Each segment becomes its own Path, begun at StartPoint with setLastPoint and added to _p, so
	 * consecutive segments are not joined. Entries of any other type are skipped, and an empty
	 * list leaves _p null.
	 */
	public void createPath(ArrayList<ShapeCordinate> cords)
	{
		int numcords = cords.size();
		// Pausing first keeps the render thread from drawing _p while it is being rebuilt.
		_thread.pause();
		_p = null;
		for (int i = 0; i < numcords; i++)
		{
			ShapeCordinate cord = cords.get(i);
			if (cord instanceof CubicBezierCordinate)
			{
				CubicBezierCordinate cubC = (CubicBezierCordinate) cord;
				if (_p == null)
				{
					_p = new Path();
					_p.setLastPoint(cord.StartPoint.x, cord.StartPoint.y);
					_p.cubicTo(cubC.P1.x, cubC.P1.y, cubC.P2.x, cubC.P2.y,
							cubC.EndPoint.x, cubC.EndPoint.y);
				}
				else
				{
					Path another = new Path();
					another.setLastPoint(cord.StartPoint.x, cord.StartPoint.y);
					another.cubicTo(cubC.P1.x, cubC.P1.y, cubC.P2.x, cubC.P2.y,
							cubC.EndPoint.x, cubC.EndPoint.y);
					_p.addPath(another);
				}
				
			}
			else if (cord instanceof LineCordinate)
			{
				if (_p == null)
				{
					_p = new Path();
					_p.setLastPoint(cord.StartPoint.x, cord.StartPoint.y);
					_p.lineTo(cord.EndPoint.x, cord.EndPoint.y);
				}
				else
				{
					Path another = new Path();
					another.setLastPoint(cord.StartPoint.x, cord.StartPoint.y);
					another.lineTo(cord.EndPoint.x, cord.EndPoint.y);
					_p.addPath(another);
				}
			}

		}
		// In this class, unpause is called only here, so after a focus-loss pause, drawing resumes
		// on the next createPath.
		_thread.unpause();
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// Shifts all drawing 20 pixels right and down before clearing to black and stroking.
		canvas.translate(20, 20);
		canvas.drawColor(Color.BLACK);
		canvas.drawPath(_p, _paint);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A Thread cannot be started twice, so a finished thread is replaced with a new one.
		if (_thread.getState() == Thread.State.TERMINATED)
		{
			_thread = new ScaleViewThread(getHolder(), this);
		}
		_thread.setRunning(true);		
		_thread.start();
			

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		_thread.setRunning(false);
		// Retries join until it completes without interruption, so the thread has exited before
		// the surface goes away.
		while (retry)
		{
			try
			{
				_thread.join();
				retry = false;
			} catch (InterruptedException e)
			{
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		if (!hasWindowFocus)
		{
			_thread.pause();
		}
	}

}
