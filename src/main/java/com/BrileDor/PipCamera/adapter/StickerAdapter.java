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
import com.c.a.b.d_2;

import java.util.List;

/**
 * Shows PreferenceItem stickers as rows, loading each image from the item's image URI. The
 * caller's list is stored as given.
 */
public class StickerAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	List<PreferenceItem> stickers;
	d_2 imageLoader = d_2.a();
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
		// Ids come from the item's hashCode, so items that hash equal share an id.
		return stickers.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View sConvertView, ViewGroup parent) {

		StickerViewHolder viewHolder;
		View convertView = sConvertView;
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

		// The bar's visibility is not reset when a row is bound. Only the load callbacks below
		// change it.
		final PreferenceItem sticker = stickers.get(position);
		
		final StickerViewHolder holder = viewHolder;

		PipCameraApplication.getImageLoader().a(sticker.getImageUri(), viewHolder.image, PipCameraApplication.getDisplayImageOptions(),
				new com.c.a.b.f.c() {

					@Override
					public void a(String paramString, View paramView) {
						// Only a GONE bar is shown here. An INVISIBLE bar stays hidden.
						if (holder.progressBar.getVisibility() == View.GONE) {
							holder.progressBar.setVisibility(View.VISIBLE);
						}
						super.a(paramString, paramView);
					}

					@Override
					public void a(String paramString, View paramView, Bitmap paramBitmap) {
						if (holder.progressBar.getVisibility() == View.VISIBLE) {
							holder.progressBar.setVisibility(View.GONE);
						}
						// Reset to 0 so the next load in this recycled row starts from an empty
						// bar.
						holder.progressBar.setProgress(0);
					}

					@Override
					public void a(String paramString, View paramView, com.c.a.b.a.b paramFailReason) {
						if (holder.progressBar.getVisibility() == View.VISIBLE) {
							holder.progressBar.setVisibility(View.GONE);
						}
						holder.progressBar.setProgress(0);
						super.a(paramString, paramView, paramFailReason);
					}

					public void b(String paramString, View paramView) {
						super.b(paramString, paramView);
					}

				}, new com.c.a.b.f.b() {

					public void a(String paramString, View paramView, int paramInt1, int paramInt2) {
						// Whole-number percentage that truncates, e.g. 37 of 200 gives 18.
						holder.progressBar.setProgress((100 * paramInt1) / paramInt2);
					}
				});

		return convertView;
	}

	private class StickerViewHolder {
		ImageView image;
		PhotoqueenNumberProgressBar progressBar;
	}
}
