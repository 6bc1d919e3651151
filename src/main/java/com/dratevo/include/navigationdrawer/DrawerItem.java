package com.dratevo.include.navigationdrawer;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

/**
 * One row of a navigation drawer: a group title (optionally coloured), an entry drawn in a
 * colour, or an entry with an icon. Entries hold the fragment, built in advance, that a tap shows.
 */
public class DrawerItem {

	/**
	 * Implemented by the activities that host a drawer; drawer rows are clicked by list position.
	 */
	public interface DrawerItemClickListener extends AdapterView.OnItemClickListener {
	}

	private int id;
	private String title;
	private String colorHex;
	private int iconRes;
	private boolean isGroupTitle;
	private Fragment fragment;

	/**
	 * A group title drawn in colorHex, a colour such as "#FF091776".
	 */
	public DrawerItem(int id, String title, String colorHex, boolean isGroupTitle) {
		this.id = id;
		this.title = title;
		this.colorHex = colorHex;
		this.isGroupTitle = isGroupTitle;
	}

	public DrawerItem(int id, String title, boolean isGroupTitle) {
		this.id = id;
		this.title = title;
		this.isGroupTitle = isGroupTitle;
	}

	/**
	 * An entry with an icon. counter is not shown; callers pass 0.
	 */
	public DrawerItem(int id, String title, Fragment fragment, int counter, int iconRes) {
		this.id = id;
		this.title = title;
		this.fragment = fragment;
		this.iconRes = iconRes;
	}

	/**
	 * An entry drawn in colorHex, a colour such as "#A8570C", with no icon. counter is not shown;
	 * callers pass 0.
	 */
	public DrawerItem(int id, String title, Fragment fragment, int counter, String colorHex) {
		this.id = id;
		this.title = title;
		this.fragment = fragment;
		this.colorHex = colorHex;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The row colour, or null for a row in the layout's own colours.
	 */
	public String getColorHex() {
		return colorHex;
	}

	/**
	 * The icon drawable, or 0 for none.
	 */
	public int getIconRes() {
		return iconRes;
	}

	public boolean isGroupTitle() {
		return isGroupTitle;
	}

	/**
	 * Null for group titles.
	 */
	public Fragment getFragment() {
		return fragment;
	}
}
