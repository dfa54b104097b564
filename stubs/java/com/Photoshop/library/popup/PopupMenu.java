// Stand-in for com.Photoshop.library.popup.PopupMenu (maker's library; also its menu.PopupMenu):
// a PopupWindow under an anchor listing icon + title entries; a tapped entry is reported to the
// listeners and closes the menu.
package com.Photoshop.library.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

public class PopupMenu {

	public interface OnActionItemClickListener {
		void onItemClick(PopupMenu menu, int position, int actionId);
	}

	public interface PopupMenuListener {
		void onItemSelected(PopupMenu menu, int id, int position);
	}

	private final Context context;
	private final LinearLayout entries;
	private final PopupWindow window;
	private OnActionItemClickListener actionListener;
	private PopupMenuListener selectedListener;

	/** orientation: LinearLayout.VERTICAL (1) lists the entries one under another. */
	public PopupMenu(Context context, int orientation) {
		this.context = context;
		entries = new LinearLayout(context);
		entries.setOrientation(orientation);
		entries.setBackgroundColor(Color.DKGRAY);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(entries);
		window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(MenuItem item) {
		addEntry(item, null);
	}

	/** Adds an entry whose title is drawn in the font at fontAssetPath (in the app's assets). */
	public void addItem(MenuItem item, String fontAssetPath) {
		addEntry(item, Typeface.createFromAsset(context.getAssets(), fontAssetPath));
	}

	private void addEntry(final MenuItem item, Typeface typeface) {
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, 2 * pad, pad);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(item.getIcon());
		row.addView(icon, new LinearLayout.LayoutParams(4 * pad, 4 * pad));
		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextColor(Color.WHITE);
		title.setPadding(pad, 0, 0, 0);
		if (typeface != null) {
			title.setTypeface(typeface);
		}
		row.addView(title);
		final int position = entries.getChildCount();
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onItemClick(PopupMenu.this, position, item.getId());
				}
				if (selectedListener != null) {
					selectedListener.onItemSelected(PopupMenu.this, item.getId(), position);
				}
				window.dismiss();
			}
		});
		entries.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		actionListener = listener;
	}

	public void setOnItemSelectedListener(PopupMenuListener listener) {
		selectedListener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
