package com.symenia.learnmalayalamTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that runs along its height: it is laid out and drawn as a horizontal bar turned a
 * quarter turn, with the maximum at the top, and a drag sets the progress from the touch's y.
 */
public class VerticalSeekBar extends SeekBar
{
	public VerticalSeekBar(Context context)
	{
		super(context);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
			return false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Turned, the bar's right padding lies at its top and its left padding at its bottom.
				int length = getHeight() - getPaddingLeft() - getPaddingRight();
				float y = Math.max(0, Math.min(length, event.getY() - getPaddingRight()));
				setProgress(getMax() - Math.round(getMax() * y / length));
				break;
		}
		return true;
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		super.setProgress(progress);
		// The thumb's place along the height is worked out in onSizeChanged.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
