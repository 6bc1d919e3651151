package com.dratevo.include.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratevo.R;

import java.util.ArrayList;

/**
 * GridView adapter over a raw list of BrandListItem. Each cell shows the brand name in the view
 * brand and keeps the raw brand id in the hidden view brand_id, both of which a tapped cell is
 * read back from.
 */
public class CustomBrandListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList listData;

	public CustomBrandListAdapter(Context context, ArrayList listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.brand_grid_cell_layout, parent, false);
			holder = new ViewHolder();
			holder.brandIdView = (TextView) convertView.findViewById(R.id.brand_id);
			holder.brandView = (TextView) convertView.findViewById(R.id.brand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrandListItem brandListData = (BrandListItem) listData.get(position);
		holder.brandIdView.setText(brandListData.getBrandId());
		holder.brandView.setText(brandListData.getBrand());
		return convertView;
	}

	static class ViewHolder {
		TextView brandIdView;
		TextView brandView;
	}
}
