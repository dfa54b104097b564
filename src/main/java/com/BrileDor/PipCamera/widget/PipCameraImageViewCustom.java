package com.BrileDor.PipCamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A layer view of the editor canvas. While touch is on, one finger moves it and two fingers
 * scale it (through the view's translation and scale). Layers made in code fill the parent when
 * fill is true, otherwise they take half of the parent's shorter side, centred; stretch makes
 * the image cover the whole view (frames and effects).
 */
public class PipCameraImageViewCustom extends ImageView {
	private boolean touch = true;
	private float lastX, lastY, startDistance, startScale;
	private boolean zooming;

	public PipCameraImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PipCameraImageViewCustom(Context context, View parent, boolean fill) {
		this(context, parent, fill, false);
	}

	public PipCameraImageViewCustom(Context context, View parent, boolean fill, boolean stretch) {
		super(context);
		int size = Math.min(parent.getWidth(), parent.getHeight()) / 2;
		if (fill) {
			size = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (size <= 0) {
			size = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		setScaleType(fill && stretch ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	/** Position of a pointer in the parent's coordinates, which the view's own transform does not change. */
	private float parentX(MotionEvent event, int index) {
		return (event.getX(index) - getPivotX()) * getScaleX() + getPivotX() + getTranslationX();
	}

	private float parentY(MotionEvent event, int index) {
		return (event.getY(index) - getPivotY()) * getScaleY() + getPivotY() + getTranslationY();
	}

	private float distance(MotionEvent event) {
		float dx = parentX(event, 0) - parentX(event, 1);
		float dy = parentY(event, 0) - parentY(event, 1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touch) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			zooming = false;
			lastX = parentX(event, 0);
			lastY = parentY(event, 0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = getScaleX();
			zooming = startDistance > 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() >= 2) {
				float scale = Math.max(0.1f, Math.min(10f, startScale * distance(event) / startDistance));
				setScaleX(scale);
				setScaleY(scale);
			} else if (!zooming) {
				float x = parentX(event, 0);
				float y = parentY(event, 0);
				setTranslationX(getTranslationX() + x - lastX);
				setTranslationY(getTranslationY() + y - lastY);
				lastX = x;
				lastY = y;
			}
			break;
		default:
			break;
		}
		return true;
	}
}
