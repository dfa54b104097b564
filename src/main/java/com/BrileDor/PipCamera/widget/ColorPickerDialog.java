/*
 * Builds its whole layout in onCreate: a preview strip, the sixteen COLORS placed eight to a row,
 * then Cancel and OK sharing the width. The color field holds the current choice. It starts from
 * the constructor argument and is replaced by each swatch tap. OK dismisses the dialog and reports
 * color. The Cancel button and the back key both reach the caller through the cancel listener
 * registered in the constructor.
 */
package com.BrileDor.PipCamera.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Colour picker built in code: rows of colour swatches, a preview of the chosen colour, OK and
 * Cancel. A swatch tap chooses its colour (the swatch's tag holds it); OK reports the chosen
 * colour, Cancel or the back key report onCancel. The swatches are opaque; callers pass
 * alpha false.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorPickerListener {
		void onColorSelected(ColorPickerDialog dialog, int color);

		void onCancel(ColorPickerDialog dialog);
	}

	private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
			Color.WHITE, 0xFF8B4513, 0xFFFFC0CB, 0xFF000080, Color.RED, 0xFFFF8000, Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, 0xFF800080, Color.MAGENTA };

	private final OnColorPickerListener listener;
	/**
	 * Starts as the caller's colour, so pressing OK without tapping a swatch returns that colour
	 * unchanged.
	 */
	private int color;

	public ColorPickerDialog(Activity activity, int color, boolean alpha, OnColorPickerListener listener) {
		super(activity);
		this.color = color;
		this.listener = listener;
		// Routing onCancel through Dialog's cancel listener gives the Cancel button's cancel() and
		// the back key a single path to the caller.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, otherwise Android throws,
		// so this call comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Converts 40 dp to pixels. At density 2.0, cell is 80 px, which sets both the swatch size
		// and the preview height.
		int cell = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		final View preview = new View(getContext());
		preview.setBackgroundColor(color);
		root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cell));

		View.OnClickListener swatchClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the swatch's COLORS entry, boxed as an Integer, so the cast unboxes
				// it back to an int.
				color = (Integer) v.getTag();
				preview.setBackgroundColor(color);
			}
		};
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// A new row starts at indices 0 and 8, giving two rows of eight. Because index 0
			// always opens a row, row is set before its first use.
			if (i % 8 == 0) {
				row = new LinearLayout(getContext());
				root.addView(row);
			}
			View swatch = new View(getContext());
			swatch.setBackgroundColor(COLORS[i]);
			swatch.setTag(COLORS[i]);
			swatch.setOnClickListener(swatchClick);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cell, cell);
			// These margins are raw pixels and are not scaled by density like cell.
			lp.setMargins(2, 2, 2, 2);
			row.addView(swatch, lp);
		}

		LinearLayout buttons = new LinearLayout(getContext());
		Button cancel = new Button(getContext());
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		Button ok = new Button(getContext());
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss does not fire the cancel listener, so OK reports only onColorSelected
				// and never onCancel as well.
				dismiss();
				listener.onColorSelected(ColorPickerDialog.this, color);
			}
		});
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, half);
		// OK gets its own params object copied from half, so the two buttons do not share one
		// LayoutParams instance.
		buttons.addView(ok, new LinearLayout.LayoutParams(half));
		root.addView(buttons);
		setContentView(root);
	}
}
