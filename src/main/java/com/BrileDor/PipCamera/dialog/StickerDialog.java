/*
 * Builds its content in code as a three-column GridView over a StickerAdapter of items. A tap
 * indexes items by the grid position, passes that item to the listener and then dismisses. This
 * matches the tapped tile as long as the adapter shows items in their given order.
 */
package com.BrileDor.PipCamera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.BrileDor.PipCamera.adapter.StickerAdapter;
import com.BrileDor.PipCamera.model.PreferenceItem;

import java.util.List;

/**
 * A grid of downloadable images; a tap reports the item and closes the dialog.
 */
public class StickerDialog extends Dialog {

	public interface OnStickerSelectedListener {
		void onStickerSelected(PreferenceItem item);
	}

	private final Activity activity;
	private final List<PreferenceItem> items;
	private final OnStickerSelectedListener listener;

	public StickerDialog(Activity activity, List<PreferenceItem> items, OnStickerSelectedListener listener) {
		// Unlike the other dialogs here, this one uses the default dialog theme.
		super(activity);
		this.activity = activity;
		this.items = items;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(new StickerAdapter(activity, items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// listener must be non-null; it runs before the dialog closes.
				listener.onStickerSelected(items.get(position));
				dismiss();
			}
		});
		setContentView(grid);
	}
}
