package com.BrileDor.PipCamera.model;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BrileDor.PipCamera.widget.PipCameraImageView;

/**
 * One photo slot of a collage layout: its text, photo view, frame overlay and menu button. The
 * editor keeps the slot's photo path in its own list.
 */
public class PipCameraSlot {

	private TextView text;
	private PipCameraImageView imageView;
	private View border;
	private Button button;

	public PipCameraSlot(TextView text, PipCameraImageView imageView, View border, Button button, String path) {
		this.text = text;
		this.imageView = imageView;
		this.border = border;
		this.button = button;
	}

	public PipCameraImageView getImageView() {
		return imageView;
	}

	public Button getButton() {
		return button;
	}

	/**
	 * A slot is usable only when the layout has all of its views.
	 */
	public boolean isValid() {
		return text != null && imageView != null && border != null && button != null;
	}
}
