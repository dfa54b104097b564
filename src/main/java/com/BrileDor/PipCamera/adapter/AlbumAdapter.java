/*
 * Feeds an adapter-backed list or grid with one image per path string, loading each image
 * asynchronously through the application's shared image loader and display options. Each row view
 * is inflated once, and its image and progress bar are looked up once and kept in a holder stored
 * as the view's tag, which recycled rows reuse. For each load, one listener shows the row's
 * progress bar when loading starts and hides it on completion, failure or cancellation. A second
 * listener feeds the bar a percentage.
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
import com.Photoshop.library.progress.PhotoqueenNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, not copied; count, items and ids are all read from
	 * it on each call.
	 */
	private ArrayList<String> paths;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;

	public AlbumAdapter(Activity activity, ArrayList<String> paths) {
		this.activity = activity;
		this.paths = paths;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the path's string hash, so equal paths give equal ids.
		return paths.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlbumViewHolder viewHolder;
				// Only a fresh row pays for inflation and the two lookups; a recycled row gets its
				// views back from the tag.
				if (convertView == null) {
			viewHolder = new AlbumViewHolder();
			convertView = inflater.inflate(com.BrileDor.PipCamera.R.layout.pip_camera_item_album, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(com.BrileDor.PipCamera.R.id.img_item_album);
			viewHolder.progressBar = (PhotoqueenNumberProgressBar) convertView
					.findViewById(com.BrileDor.PipCamera.R.id.progress_item_album);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}
		final PhotoqueenNumberProgressBar progressBar = viewHolder.progressBar;
		// Hidden before every load so a recycled row does not keep showing a bar from its previous
		// image; loading start shows it again.
		progressBar.setVisibility(View.GONE);
		final ImageView imageView = viewHolder.image;
		PipCameraApplication.getImageLoader().displayImage(paths.get(position), viewHolder.image, PipCameraApplication.getDisplayOptions(),
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String paramString, View paramView) {
						if (progressBar.getVisibility() != View.VISIBLE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						imageView.setBackgroundResource(com.BrileDor.PipCamera.R.drawable.pip_camera_transparent_overlay);
						super.onLoadingStarted(paramString, paramView);
					}

					@Override
					public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
						if (progressBar.getVisibility() != View.GONE) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingFailed(String paramString, View paramView, com.nostra13.universalimageloader.core.assist.FailReason paramFailReason) {
						if (progressBar.getVisibility() != View.GONE) {
							progressBar.setVisibility(View.GONE);
						}
						super.onLoadingFailed(paramString, paramView, paramFailReason);
					}

					public void onLoadingCancelled(String paramString, View paramView) {
						super.onLoadingCancelled(paramString, paramView);
						if (progressBar.getVisibility() != View.GONE) {
							progressBar.setVisibility(View.GONE);
						}
					}

				}, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {

					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Integer percentage, truncated: 512 of 2048 gives 25, and 2047 of 2048
						// gives 99.
						progressBar.setProgress((100 * current) / total);
					}
				});

		return convertView;
	}

	private class AlbumViewHolder {
		ImageView image;
		PhotoqueenNumberProgressBar progressBar;
	}
}
