package com.weldalia.android.babicare.slideMenu;

/**
 * One entry of the side menu, drawn as its icon.
 */
public class NavDrawerItem {

	private int icon;

	public NavDrawerItem(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
