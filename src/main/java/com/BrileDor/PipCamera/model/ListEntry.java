package com.BrileDor.PipCamera.model;

import com.BrileDor.PipCamera.util.AppUtils.GroupType;
import com.BrileDor.PipCamera.util.AppUtils.ItemOption;

/**
 * A row of the editor's group or level-one list: icon, title and the group or option it opens.
 */
public class ListEntry {

	private int icon;
	private String title;
	private GroupType group;
	private ItemOption option;

	public ListEntry(int iconId, String title, GroupType group) {
		this.icon = iconId;
		this.title = title;
		this.group = group;
	}

	public ListEntry(int iconId, String title, ItemOption option) {
		this.icon = iconId;
		this.title = title;
		this.option = option;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public GroupType getGroup() {
		return group;
	}

	public ItemOption getOption() {
		return option;
	}
}
