/*
 * Hosts a DrawingView and a row of colour buttons from pip_camera_dialog_paint. Both fields are
 * set in onCreate, which runs when the dialog is first shown, so getDrawingView and
 * getCurrentPaint return null before that. Apply hands the DrawingView's bitmap to the editor's
 * addBitmapLayer with true, so the context must be a PipCameraCreativeActivity.
 */
package com.BrileDor.PipCamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;
import com.BrileDor.PipCamera.widget.DrawingView;

/**
 * Finger painting. The colour buttons call the editor's paintClicked (android:onClick in the
 * layout, each button's tag is its colour); Apply adds the painting as a layer and closes.
 */
public class PaintToolDialog extends Dialog {
	private final Context context;
	private DrawingView drawingView;
	private ImageButton currentPaint;

	public PaintToolDialog(Context context) {
		super(context, R.style.PauseDialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_dialog_paint);
		drawingView = (DrawingView) findViewById(R.id.drawing_view);
		// The first child of the colour row counts as the selected colour at the start. That child
		// must be an ImageButton, or this cast fails.
		currentPaint = (ImageButton) ((LinearLayout) findViewById(R.id.paint_colors)).getChildAt(0);
		findViewById(R.id.btn_paint_apply).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PipCameraCreativeActivity) context).addBitmapLayer(drawingView.takeBitmap(), true);
				dismiss();
			}
		});
	}

	public DrawingView getDrawingView() {
		return drawingView;
	}

	public ImageButton getCurrentPaint() {
		return currentPaint;
	}

	public void setCurrentPaint(ImageButton button) {
		currentPaint = button;
	}
}
