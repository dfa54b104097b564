/*
 * Shows one image per preference item in a list or grid, loading each item's image URI through the
 * application's shared image loader and display options. Rows follow the holder pattern: a new row
 * is inflated, its image and progress bar are looked up once, and the holder rides in the view's
 * tag for reuse. A loading listener shows the row's bar at start, then hides it and resets it to
 * zero on completion or failure. A progress listener sets the bar to a whole-number percentage.
 */
package com.BrileDor.PipCamera.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.BrileDor.PipCamera.PipCameraApplication;
import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.model.PreferenceItem;
import com.Photoshop.library.progress.PhotoqueenNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StickerAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held by reference from the caller, not copied.
	 */
	List<PreferenceItem> stickers;
	ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;

	public StickerAdapter(Activity activity, List<PreferenceItem> stickers) {
		this.activity = activity;
		this.stickers = stickers;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public Object getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's own hashCode, so items with equal hash codes share an id.
		return stickers.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		StickerViewHolder viewHolder;
				if (convertView == null) {
			viewHolder = new StickerViewHolder();
			convertView = inflater.inflate(R.layout.pip_camera_more_sticker_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(com.BrileDor.PipCamera.R.id.image_show_sticker_item);
			viewHolder.progressBar = (PhotoqueenNumberProgressBar) convertView
					.findViewById(com.BrileDor.PipCamera.R.id.progress_show_sticker_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StickerViewHolder) convertView.getTag();
		}

		// Unlike the album rows, the bar is not hidden up front; its visibility is changed only by
		// the listener below.
		final PreferenceItem sticker = stickers.get(position);
		
		// A final copy of the holder so the anonymous listeners can reach this row's progress bar.
		final StickerViewHolder holder = viewHolder;

		PipCameraApplication.getImageLoader().displayImage(sticker.getImageUri(), viewHolder.image, PipCameraApplication.getDisplayOptions(),
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String paramString, View paramView) {
						if (holder.progressBar.getVisibility() == View.GONE) {
							holder.progressBar.setVisibility(View.VISIBLE);
						}
						super.onLoadingStarted(paramString, paramView);
					}

					@Override
					public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
						if (holder.progressBar.getVisibility() == View.VISIBLE) {
							holder.progressBar.setVisibility(View.GONE);
						}
						// Reset to zero so the next load into this row starts from an empty bar.
						holder.progressBar.setProgress(0);
					}

					@Override
					public void onLoadingFailed(String paramString, View paramView, com.nostra13.universalimageloader.core.assist.FailReason paramFailReason) {
						if (holder.progressBar.getVisibility() == View.VISIBLE) {
							holder.progressBar.setVisibility(View.GONE);
						}
						holder.progressBar.setProgress(0);
						super.onLoadingFailed(paramString, paramView, paramFailReason);
					}

					// Cancellation only calls the base handler and leaves the bar's visibility and
					// progress as they are.
					public void onLoadingCancelled(String paramString, View paramView) {
						super.onLoadingCancelled(paramString, paramView);
					}

				}, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {

					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// For example 300 of 1200 gives 25; integer division truncates any
						// fraction.
						holder.progressBar.setProgress((100 * current) / total);
					}
				});

		return convertView;
	}

	private class StickerViewHolder {
		ImageView image;
		PhotoqueenNumberProgressBar progressBar;
	}
}
