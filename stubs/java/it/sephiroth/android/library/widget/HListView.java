// Stand-in for it.sephiroth.android.library.widget.HListView: a horizontal list showing all rows
// of a ListAdapter side by side in a scrolling LinearLayout; taps report position and id.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout rows;
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildRows();
		}

		@Override
		public void onInvalidated() {
			buildRows();
		}
	};

	private final View.OnClickListener rowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = rows.indexOfChild(v);
			performItemClick(v, position, adapter.getItemId(position));
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.HORIZONTAL);
		rows.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		buildRows();
	}

	/** Asks the adapter for every row, handing the old rows back as convert views. */
	private void buildRows() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			old.add(rows.getChildAt(i));
		}
		rows.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		// Unlike the library's HListView, which creates views only for the rows on screen and
		// recycles them while scrolling, this stub asks the adapter for a view at every position
		// on each rebuild, handing back an old row only when it sat at the same index.
		for (int i = 0; i < count; i++) {
			View row = adapter.getView(i, i < old.size() ? old.get(i) : null, rows);
			row.setOnClickListener(rowClick);
			rows.addView(row);
		}
	}

	/** As a framework list, the rows follow the adapter's count when measured, notified or not. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adapter != null && adapter.getCount() != rows.getChildCount()) {
			buildRows();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setHeaderDividersEnabled(boolean enabled) {
		setDividerFlag(LinearLayout.SHOW_DIVIDER_BEGINNING, enabled);
	}

	public void setFooterDividersEnabled(boolean enabled) {
		setDividerFlag(LinearLayout.SHOW_DIVIDER_END, enabled);
	}

	private void setDividerFlag(int flag, boolean enabled) {
		int flags = rows.getShowDividers();
		rows.setShowDividers(enabled ? flags | flag : flags & ~flag);
	}

	public void smoothScrollToPosition(int position) {
		if (position >= 0 && position < rows.getChildCount()) {
			smoothScrollTo(rows.getChildAt(position).getLeft(), 0);
		}
	}
}
