// Stand-in for the maker's ad library (com.Photoshop.library.ads): one ad entry as the ad list describes it.
package com.Photoshop.library.ads.model;

public class AdItem {
	private String name, icon, packageName, description, adId, id, banner, link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
