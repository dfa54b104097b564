// Stand-in for com.Photoshop.library.popup.MenuItem (maker's library): one PopupMenu entry.
package com.Photoshop.library.popup;

import android.graphics.drawable.Drawable;

public class MenuItem {

	private final int id;
	private final String title;
	private final Drawable icon;

	public MenuItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
