// Stand-in for com.google.android.gms.plus.PlusOneButton (Google+ sign-in service): a plain,
// disabled "+1" button, as there is no +1 service to talk to.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setEnabled(false);
	}

	/** Would bind the button to url for the +1 service; without the service there is nothing to bind. */
	public void initialize(String url, int requestCode) {
	}
}
