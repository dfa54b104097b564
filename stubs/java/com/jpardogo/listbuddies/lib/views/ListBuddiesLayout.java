// Stand-in for com.jpardogo.listbuddies.lib.views.ListBuddiesLayout: two ListViews side by side,
// split by a coloured gap, that scroll by themselves (left list 0, right list 1).
package com.jpardogo.listbuddies.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListBuddiesLayout extends LinearLayout {

	/** Item click: listId 0 is the left list, 1 the right one. */
	public interface OnBuddyItemClickListener {
		void onBuddyItemClicked(AdapterView<?> parent, View view, int listId, int position, long id);
	}

	private static final long TICK_MS = 40;

	private final ListView left;
	private final ListView right;
	private final View gap;
	private OnBuddyItemClickListener clickListener;
	/** Pixels both lists move per tick; 0 stops the auto-scroll. */
	private int speed;
	private int rightOffset;
	private int leftOffset;
	private int dividerHeight = -1;
	private boolean attached;

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			step(left, speed + leftOffset);
			step(right, speed + rightOffset);
			postDelayed(this, TICK_MS);
		}
	};

	public ListBuddiesLayout(Context context) {
		this(context, null);
	}

	public ListBuddiesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		left = new ListView(context);
		right = new ListView(context);
		gap = new View(context);
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
					clickListener.onBuddyItemClicked(parent, view, parent == left ? 0 : 1, position, id);
				}
			}
		};
		for (ListView list : new ListView[] { left, right }) {
			list.setVerticalScrollBarEnabled(false);
			list.setOnItemClickListener(click);
		}
		addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(gap, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(right, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	private static void step(ListView list, int pixels) {
		if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
			return;
		}
		// At the bottom the list starts over from the top.
		if (list.canScrollList(1)) {
			list.scrollListBy(pixels);
		} else {
			list.setSelection(0);
		}
	}

	private void restartScroll() {
		removeCallbacks(autoScroll);
		if (attached && speed > 0) {
			postDelayed(autoScroll, TICK_MS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		restartScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}

	public void setAdapters(ListAdapter leftAdapter, ListAdapter rightAdapter) {
		left.setAdapter(leftAdapter);
		right.setAdapter(rightAdapter);
	}

	public void setOnItemClickListener(OnBuddyItemClickListener listener) {
		clickListener = listener;
	}

	/** Gap between the lists, in pixels. */
	public ListBuddiesLayout setGap(int gapWidth) {
		gap.getLayoutParams().width = gapWidth;
		gap.requestLayout();
		return this;
	}

	/** Auto-scroll speed in pixels per tick; 0 stops it. */
	public ListBuddiesLayout setSpeed(int newSpeed) {
		speed = newSpeed;
		restartScroll();
		return this;
	}

	/** Height of the row dividers of both lists, in pixels. */
	public ListBuddiesLayout setDividerHeight(int height) {
		dividerHeight = height;
		left.setDividerHeight(height);
		right.setDividerHeight(height);
		return this;
	}

	/** Colour of the gap. */
	public ListBuddiesLayout setGapColor(int color) {
		gap.setBackgroundColor(color);
		return this;
	}

	/** Auto-scroll faster option: the right list moves this many extra pixels per tick. */
	public ListBuddiesLayout setAutoScrollFaster(int pixels) {
		rightOffset = pixels;
		return this;
	}

	/** Manual-scroll faster option: the left list moves this many extra pixels per tick. */
	public ListBuddiesLayout setManualScrollFaster(int pixels) {
		leftOffset = pixels;
		return this;
	}

	/** Row divider of both lists; keeps a divider height set by setDividerHeight(int). */
	public ListBuddiesLayout setDivider(Drawable divider) {
		left.setDivider(divider);
		right.setDivider(divider);
		if (dividerHeight >= 0) {
			setDividerHeight(dividerHeight);
		}
		return this;
	}
}
