package com.BrileDor.PipCamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo view of a collage slot (img_frame_slot<i> in the pip_camera_collage_* layouts).
 */
public class PipCameraImageView extends ImageView {

	public PipCameraImageView(Context context) {
		super(context);
	}

	public PipCameraImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
