package com.dratevo.include.navigationdrawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevo.R;

import java.util.List;

/**
 * Drawer rows in list order, so a click's position indexes the same list. Group titles use the
 * group layout and entries the item layout; a row with a colour gets it as its background, with
 * white text. Plain group titles cannot be clicked; a coloured one (HOME, position 0) can, since
 * the activities handle a tap on it.
 */
public class DrawerAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_GROUP = 1;

	private LayoutInflater layoutInflater;
	private int itemLayoutRes;
	private int groupLayoutRes;
	private List<DrawerItem> drawerItems;

	/**
	 * itemLayoutRes must hold the views drawer_icon (ImageView) and drawer_title (TextView);
	 * groupLayoutRes must hold drawer_title.
	 */
	public DrawerAdapter(Context context, int itemLayoutRes, int groupLayoutRes, List<DrawerItem> drawerItems) {
		this.layoutInflater = LayoutInflater.from(context);
		this.itemLayoutRes = itemLayoutRes;
		this.groupLayoutRes = groupLayoutRes;
		this.drawerItems = drawerItems;
	}

	@Override
	public int getCount() {
		return drawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return drawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return drawerItems.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return drawerItems.get(position).isGroupTitle() ? TYPE_GROUP : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		DrawerItem item = drawerItems.get(position);
		return !item.isGroupTitle() || item.getColorHex() != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItem item = drawerItems.get(position);
		ViewHolder holder;
		// getItemViewType keeps group and item rows apart, so a recycled row has the right layout.
		if (convertView == null) {
			convertView = layoutInflater.inflate(item.isGroupTitle() ? groupLayoutRes : itemLayoutRes, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.drawer_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.drawer_icon);
			holder.defaultTextColors = holder.titleView.getTextColors();
			holder.defaultBackground = convertView.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(item.getTitle());
		// A recycled row may carry another row's colour, so both branches set text and background.
		if (item.getColorHex() != null) {
			// A new drawable, since setBackgroundColor would recolour the layout's own background,
			// which is kept as the default.
			convertView.setBackground(new ColorDrawable(Color.parseColor(item.getColorHex())));
			holder.titleView.setTextColor(Color.WHITE);
		} else {
			convertView.setBackground(holder.defaultBackground);
			holder.titleView.setTextColor(holder.defaultTextColors);
		}
		if (holder.iconView != null) {
			if (item.getIconRes() != 0) {
				holder.iconView.setImageResource(item.getIconRes());
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setImageDrawable(null);
				holder.iconView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		ImageView iconView;
		ColorStateList defaultTextColors;
		Drawable defaultBackground;
	}
}
