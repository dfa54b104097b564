package com.BrileDor.PipCamera.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.BrileDor.PipCamera.R;

/**
 * Shows the given layout; btn_rate opens the app's store page, btn_later and btn_close dismiss.
 */
public class RateDialog extends Dialog {
	private final Context context;
	private final int layoutId;

	public RateDialog(Context context, int layoutId) {
		super(context, R.style.PauseDialogTheme);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		// One listener serves both later and close, so the two buttons always behave the same.
		View.OnClickListener close = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		findViewById(R.id.btn_later).setOnClickListener(close);
		findViewById(R.id.btn_close).setOnClickListener(close);
		findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ context.getPackageName())));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
