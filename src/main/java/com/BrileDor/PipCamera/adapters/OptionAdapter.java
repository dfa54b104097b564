/*
 * Backs a spinner with OptionValue choices. getView inflates the platform's simple dropdown item
 * as a bare TextView and labels it "label: choice label"; for example, label "Gap" with a choice
 * labelled "Small" shows "Gap: Small". FillMode names the choices that carry a fill rather than a
 * number.
 */
package com.BrileDor.PipCamera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BrileDor.PipCamera.models.OptionValue;

import java.util.List;

/**
 * Spinner adapter of the customize panel: each row reads "label: option label".
 */
public class OptionAdapter extends BaseAdapter {

	/**
	 * BLACK and INSET map to colours in OptionValue.getColor, and EMPTY maps to no fill.
	 */
	public enum FillMode {
		BLACK, INSET, EMPTY
	}

	private final Context context;
	private final List<OptionValue> options;
	private final String label;

	public OptionAdapter(Context context, List<OptionValue> options, String label) {
		this.context = context;
		this.options = options;
		this.label = label;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter creates is the TextView root of
		// simple_spinner_dropdown_item. BaseAdapter's dropdown view falls back to getView, so the
		// closed spinner and the open list show the same text.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		text.setText(label + ": " + options.get(position).getLabel());
		return text;
	}
}
