/*
 * Binds ListEntry rows to a layout the caller chooses. getView inflates that layout only when no
 * recycled view is passed in, then always rewrites both the icon and the title, so a reused row
 * never keeps an earlier entry's content.
 */
package com.BrileDor.PipCamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.model.ListEntry;

import java.util.List;

/**
 * Icon + title rows of the editor's group and level-one lists, over the caller's list.
 */
public class FrameItemAdapter extends ArrayAdapter<ListEntry> {
	/**
	 * The row layout; it must contain img_item_icon as an ImageView and tv_item_title as a
	 * TextView, or the casts in getView fail.
	 */
	private final int layoutId;

	public FrameItemAdapter(Context context, int layoutId, List<ListEntry> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		ListEntry entry = getItem(position);
		((ImageView) convertView.findViewById(R.id.img_item_icon)).setImageResource(entry.getIcon());
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(entry.getTitle());
		return convertView;
	}
}
