// Stand-in for com.Photoshop.library.dragsort.PhotoqueenDragSortListView (maker's library): a
// ListView where a row pressed and released over another row reports drop(from, to).
package com.Photoshop.library.dragsort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PhotoqueenDragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public PhotoqueenDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	/** Rows catch the press first, so the gesture is followed here, before they see it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragFrom = position;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragFrom
					&& dropListener != null) {
				dropListener.drop(dragFrom, position);
			}
			dragFrom = INVALID_POSITION;
		}
		return super.dispatchTouchEvent(event);
	}

	/** Moves the checked row along with a row moved from one position to another. */
	public void moveCheckState(int from, int to) {
		int checked = getCheckedItemPosition();
		if (checked == INVALID_POSITION) {
			return;
		}
		if (checked == from) {
			checked = to;
		} else if (from < checked && checked <= to) {
			checked--;
		} else if (to <= checked && checked < from) {
			checked++;
		}
		setItemChecked(checked, true);
	}
}
