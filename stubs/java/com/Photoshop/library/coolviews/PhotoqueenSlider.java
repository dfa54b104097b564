// Stand-in for com.Photoshop.library.coolviews.PhotoqueenSlider (maker's library): a SeekBar value
// slider, max from android:max (default 255), reporting every value change.
package com.Photoshop.library.coolviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class PhotoqueenSlider extends SeekBar {

	public interface OnValueChangedListener {
		void onValueChanged(int newValue);
	}

	public PhotoqueenSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max") == null) {
			setMax(255);
		}
	}

	public void setValue(int value) {
		setProgress(value);
	}

	/** Called for user drags and for setValue alike. */
	public void setOnValueChangedListener(final OnValueChangedListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onValueChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
