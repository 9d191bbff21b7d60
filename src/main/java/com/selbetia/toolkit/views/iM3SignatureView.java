/*
 * Captures a finger-drawn signature as one path drawn with a configurable stroke over a fill
 * color. A touch down starts a subpath, and each move adds a smoothed quadratic segment whose
 * points are also recorded alongside the path. onDraw and getBitmap both paint the fill and then
 * the path with the same paint. Colors, stroke width and the path are saved in a Bundle that wraps
 * the base view state.
 */
package com.selbetia.toolkit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class iM3SignatureView extends View
{
    /**
     * Minimum move, in pixels along either axis, before a new segment is added.
     */
    private static final float TOUCH_TOLERANCE   = 4f;
	private static final String INSTANCE_STATE_KEY = "instanceState";
	private static final String CANVAS_COLOR_KEY = "canvasColor";
	private static final String STROKE_COLOR_KEY = "strokeColor";
    private static final String STROKE_WIDTH_KEY = "strokeWidth";
    private static final String PATH_KEY         = "path";

	/**
	 * Last accepted touch point; it becomes the control point of the next curve.
	 */
	private float mX;
    private float mY;

	private int mCanvasColor = Color.TRANSPARENT;
	private int mStrokeColor = Color.BLACK;
	private int mStrokeWidth = 3;

	private final Paint mPaint;
	private SerializablePath mPath;

	public iM3SignatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mStrokeColor);
		// Alpha is forced to 255 after the color is set; setPenColor later replaces the whole
		// color, including its alpha.
		mPaint.setAlpha(255);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPath = new SerializablePath();
	}

	@Override
	@SuppressWarnings("NullableProblems")
	public void setBackgroundColor(int color)
	{
		// Only the stored fill color changes; the base view's background is left alone, and onDraw
		// paints this color itself.
		this.mCanvasColor = color;
	}

	public void setPenColor(int color)
	{
		mStrokeColor = color;
		mPaint.setColor(mStrokeColor);
	}

	public void setPenSize(int num)
	{
		mStrokeWidth = num;
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	public boolean isBlank()
	{
		// Path.isEmpty ignores bare moveTo calls, so a tap with no movement leaves the view blank.
		return mPath.isEmpty();
	}

	public void clear()
	{
		// Geometry and recorded points are cleared together so they stay in step.
		mPath.reset();
        mPath.clearPathPoints();
		invalidate();
	}
    
    public Bitmap getBitmap()
    {
        // The bitmap takes the current view size, so the view must be laid out first;
        // Bitmap.createBitmap throws for a width or height of 0.
        Bitmap returnBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        canvas.drawColor(mCanvasColor);
        canvas.drawPath(mPath, mPaint);
        return returnBitmap;
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();
        // The base state is nested under its own key and unwrapped in onRestoreInstanceState.
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
        bundle.putInt(CANVAS_COLOR_KEY, mCanvasColor);
        bundle.putInt(STROKE_COLOR_KEY, mStrokeColor);
        bundle.putInt(STROKE_WIDTH_KEY, mStrokeWidth);
        bundle.putSerializable(PATH_KEY, mPath);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Only a Bundle from onSaveInstanceState carries these fields; any other state goes
        // straight to the base view.
        if(state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;

            mCanvasColor = bundle.getInt(CANVAS_COLOR_KEY);
            mStrokeColor = bundle.getInt(STROKE_COLOR_KEY);
            mStrokeWidth = bundle.getInt(STROKE_WIDTH_KEY);
            mPath = (SerializablePath)bundle.getSerializable(PATH_KEY);
            mPath.rebuildFromPoints();
            mPaint.setColor(mStrokeColor);
            mPaint.setStrokeWidth(mStrokeWidth);
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_KEY));

            return;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(mCanvasColor);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				invalidate();
				break;
		}

		// Returning true for ACTION_DOWN is what makes the view receive the following move events;
		// ACTION_UP and other actions change nothing.
		return true;
	}

	private void touchStart(float x, float y)
	{
		mPath.moveTo(x, y);
        mPath.addPathPoints(new float[]{x, y});
        mX = x;
        mY = y;
	}

	private void touchMove(float x, float y)
    {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // ignore movements smaller than the touch tolerance
        if(dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
        {
            // The curve uses the previous point as its control and ends halfway toward the new
            // one, which rounds off corners. From (0,0) to (10,0) it ends at (5,0), and the next
            // curve uses (10,0) as its control.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mPath.addPathPoints(new float[]{mX, mY, (x + mX) / 2, (y + mY) / 2});
            mX = x;
            mY = y;
        }
    }

	/**
	 * Path subclass that also keeps each subpath's start point and each segment's control and end
	 * points as float arrays,
	 * alongside the drawn geometry.
	 */
	private static class SerializablePath extends Path implements Serializable
	{
        private static final long SERIAL_VERSION_UID = -4914599691577104935L;
		private final ArrayList<float[]> mPathPoints = new ArrayList<>();

		public SerializablePath()
		{
		}

		public void addPathPoints(float[] pathPoints)
		{
			mPathPoints.add(pathPoints);
		}

		public void clearPathPoints()
		{
			mPathPoints.clear();
		}

		private void rebuildFromPoints()
		{
			reset();
			for(float[] p : mPathPoints)
			{
				if(p.length == 2)
					moveTo(p[0], p[1]);
				else
					quadTo(p[0], p[1], p[2], p[3]);
			}
		}
	}
}
