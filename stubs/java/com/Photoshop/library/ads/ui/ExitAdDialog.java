// Stand-in for the maker's ad library (com.Photoshop.library.ads): the exit dialog that would carry an ad.
// A plain dialog asking to exit; an ad counts as loaded only when the ad cache holds items (none without an
// ad service).
package com.Photoshop.library.ads.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Photoshop.library.ads.common.AdsCache;

public class ExitAdDialog extends Dialog {
	public interface OnAdLoadedListener {
		void onAdLoaded();
	}

	public interface OnExitListener {
		void onExit();

		void onCancel();

		void onDismiss();
	}

	private final OnAdLoadedListener adLoadedListener;
	private OnExitListener exitListener;
	private boolean adLoaded = false;

	public ExitAdDialog(Activity activity, boolean cancelable, OnAdLoadedListener listener) {
		super(activity);
		adLoadedListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);

		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(activity);
		message.setText("Do you want to exit?");
		root.addView(message);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancelButton = new Button(activity);
		cancelButton.setText("Cancel");
		Button exitButton = new Button(activity);
		exitButton.setText("Exit");
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(exitButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (exitListener != null) {
					exitListener.onExit();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (exitListener != null) {
					exitListener.onCancel();
				}
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitListener != null) {
					exitListener.onDismiss();
				}
			}
		});
	}

	public void setOnExitListener(OnExitListener listener) {
		exitListener = listener;
	}

	/** The ad is the cached ad list: loaded when it holds items. */
	public void loadAd() {
		adLoaded = !AdsCache.adItems.isEmpty();
		if (adLoaded && adLoadedListener != null) {
			adLoadedListener.onAdLoaded();
		}
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	/** Called after the ad list changed. */
	public void updateAds() {
		loadAd();
	}

	public void destroy() {
		if (isShowing()) {
			dismiss();
		}
	}
}
