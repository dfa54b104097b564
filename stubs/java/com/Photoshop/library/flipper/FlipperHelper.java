// Stand-in for com.Photoshop.library.flipper.FlipperHelper (maker's library): shows a ViewFlipper
// child by its view id, sliding it in from the right (flipTo) or from the left (flipBackTo).
package com.Photoshop.library.flipper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class FlipperHelper {

	private static final long DURATION_MS = 300;

	private final ViewFlipper flipper;

	/** pageCount: the flipper's pages; they are found by id, so only the flipper is kept. */
	public FlipperHelper(Context context, ViewFlipper flipper, int pageCount) {
		this.flipper = flipper;
	}

	public void flipTo(int viewId) {
		show(viewId, 1);
	}

	public void flipBackTo(int viewId) {
		show(viewId, -1);
	}

	/** from: 1 slides the new page in from the right, -1 from the left. */
	private void show(int viewId, int from) {
		for (int i = 0; i < flipper.getChildCount(); i++) {
			if (flipper.getChildAt(i).getId() == viewId && i != flipper.getDisplayedChild()) {
				flipper.setInAnimation(slide(from, 0));
				flipper.setOutAnimation(slide(0, -from));
				flipper.setDisplayedChild(i);
				return;
			}
		}
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(DURATION_MS);
		return animation;
	}
}
