// Stand-in for the maker's ad library (com.Photoshop.library.ads): a RecyclerView adapter showing ad items by name.
package com.Photoshop.library.ads.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Photoshop.library.ads.model.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each ad item as a plain text row of its name; setAdItems copies the list, then refreshes.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.Holder> {
	private final Context context;
	private List<AdItem> items = new ArrayList<AdItem>();

	public AdsAdapter(Context context) {
		this.context = context;
	}

	public void setAdItems(List<AdItem> adItems) {
		items = new ArrayList<AdItem>(adItems);
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(new TextView(context));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		holder.text.setText(items.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView text;

		Holder(TextView view) {
			super(view);
			text = view;
		}
	}
}
