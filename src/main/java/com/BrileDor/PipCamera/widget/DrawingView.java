/*
 * Draws a stroke in progress live from a Path and commits it into an offscreen bitmap when the
 * finger lifts. onDraw paints that bitmap first, then the live path over it. The bitmap is created
 * in onSizeChanged, so strokes are kept only once the view has a non-zero size, and every resize
 * starts from a blank bitmap. The paint settings are fixed into a stroke when it is committed.
 * takeBitmap renders the whole view and then clears the surface.
 */
package com.BrileDor.PipCamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger painting surface of the paint dialog: each stroke is drawn into a transparent bitmap
 * with the current colour, alpha and brush size, or erases it while erase is on.
 */
public class DrawingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Bitmap canvasBitmap;
	private Canvas drawCanvas;
	private float brushSize = 20;
	/**
	 * Kept separately because setColor's parseColor replaces the alpha too. For example, "#FF0000"
	 * brings alpha 255, and reapplying paintAlpha restores a chosen 128.
	 */
	private int paintAlpha = 255;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(brushSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		// A fresh blank bitmap replaces the old one, so strokes committed before a resize are
		// dropped.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvasBitmap != null) {
			canvas.drawBitmap(canvasBitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// The final point is added, the stroke is committed with the current paint, and the
			// path is reset so the next ACTION_DOWN starts a separate stroke.
			path.lineTo(event.getX(), event.getY());
			if (drawCanvas != null) {
				drawCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		default:
			// Other actions skip the invalidate call, return false and leave the path unchanged.
			return false;
		}
		invalidate();
		return true;
	}

	public void setColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		paint.setColor(Color.parseColor(color));
		paint.setAlpha(paintAlpha);
	}

	public void setPaintAlpha(int alpha) {
		paintAlpha = alpha;
		paint.setAlpha(alpha);
	}

	public void setBrushSize(float size) {
		brushSize = size;
		paint.setStrokeWidth(size);
	}

	public float getBrushSize() {
		return brushSize;
	}

	public void setErase(boolean erase) {
		// CLEAR turns every pixel a stroke covers into transparent in canvasBitmap once it is
		// committed; null restores normal painting.
		paint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** A copy of the painting at the view's size; the surface is then cleared for the next use. */
	public Bitmap takeBitmap() {
		// createBitmap rejects a zero width or height, hence the minimum of 1 for a view not yet
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
				Bitmap.Config.ARGB_8888);
		// draw runs the background and onDraw, so a stroke still in progress is included before
		// the committed strokes are erased.
		draw(new Canvas(bitmap));
		if (canvasBitmap != null) {
			canvasBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
		return bitmap;
	}
}
