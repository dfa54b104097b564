/*
 * Masks its children in dispatchDraw. Children are drawn into an offscreen layer, and the mask
 * bitmap is composited over them with DST_IN. That keeps each child pixel scaled by the mask's
 * alpha at the same point, and the layer is then restored onto the canvas. With no mask set,
 * children draw normally.
 */
package com.BrileDor.PipCamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws its children, then keeps only the pixels where the mask drawable, stretched over the
 * layout, is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap mask;

	public MaskableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(int drawableId) {
		mask = BitmapFactory.decodeResource(getResources(), drawableId);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mask == null) {
			super.dispatchDraw(canvas);
			return;
		}
		// The offscreen layer confines DST_IN to the children's pixels, so the content behind this
		// layout is left untouched.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.dispatchDraw(canvas);
		canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
		canvas.restoreToCount(count);
	}
}
