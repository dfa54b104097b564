// Stand-in for com.special.ResideMenu.ResideMenu: a side menu placed behind the activity's content;
// opening it shrinks the content towards the other side to uncover the items of that side.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final LinearLayout[] itemLists = new LinearLayout[2];
	private final boolean[] swipeDisabled = new boolean[2];
	private ViewGroup decor;
	private View content;
	/** Lies over the shrunken content while open: a tap on it closes the menu. */
	private final View shield;
	private OnMenuListener menuListener;
	private float scaleValue = 0.5f;
	private boolean opened;
	private float downX;

	public ResideMenu(Context context) {
		super(context);
		for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
			itemLists[direction] = new LinearLayout(context);
			itemLists[direction].setOrientation(LinearLayout.VERTICAL);
			ScrollView scroll = new ScrollView(context);
			scroll.addView(itemLists[direction]);
			addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL | (direction == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT)));
		}
		shield = new View(context);
		shield.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		setVisibility(GONE);
	}

	public void attachToActivity(Activity activity) {
		decor = (ViewGroup) activity.getWindow().getDecorView();
		content = activity.findViewById(android.R.id.content);
		while (content.getParent() != decor) {
			content = (View) content.getParent();
		}
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	public void setScaleValue(float scale) {
		scaleValue = scale;
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		itemLists[direction].addView(item);
	}

	public void setSwipeDirectionDisable(int direction) {
		swipeDisabled[direction] = true;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu(int direction) {
		itemLists[direction].setVisibility(VISIBLE);
		itemLists[1 - direction].setVisibility(GONE);
		setVisibility(VISIBLE);
		// The content keeps the edge away from the menu and shrinks towards it.
		for (View v : new View[] { content, shield }) {
			v.setPivotX(direction == DIRECTION_RIGHT ? 0 : decor.getWidth());
			v.setPivotY(decor.getHeight() / 2f);
			v.setScaleX(scaleValue);
			v.setScaleY(scaleValue);
		}
		if (shield.getParent() == null) {
			decor.addView(shield, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		opened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		content.setScaleX(1f);
		content.setScaleY(1f);
		decor.removeView(shield);
		setVisibility(GONE);
		opened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	/**
	 * While open, a horizontal swipe over the menu opens the side it pulls in (a swipe to the left
	 * pulls in the right menu), unless swipes from that side are disabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			int direction = dx < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !swipeDisabled[direction]) {
				openMenu(direction);
			}
		}
		return true;
	}
}
