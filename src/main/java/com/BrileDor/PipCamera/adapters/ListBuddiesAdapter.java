/*
 * Serves each URL as a bare ImageView row, with ids equal to positions. getView builds the view in
 * code the first time, full width and rowHeight tall, and the shared image loader then fills it
 * from the URL at that position with the shared cache options.
 */
package com.BrileDor.PipCamera.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.BrileDor.PipCamera.PipCameraApplication;

import java.util.List;

/**
 * Image rows of one height for a list of the ListBuddies layout. The caller's list is kept, so
 * its later changes show after notifyDataSetChanged.
 */
public class ListBuddiesAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Row height in pixels, passed to AbsListView.LayoutParams, so every row has this same height.
	 */
	private final int rowHeight;
	private final List<String> urls;

	public ListBuddiesAdapter(Context context, int rowHeight, List<String> urls) {
		this.context = context;
		this.rowHeight = rowHeight;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is always an ImageView built below, with its size and crop already set,
		// so only the image is loaded again.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		PipCameraApplication.getImageLoader().displayImage(urls.get(position), image,
				PipCameraApplication.getDisplayOptions());
		return image;
	}
}
