package com.dratevo.include.utility.autocomplete.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Model suggestions (SearchModelItem) for the model field of the search forms, fetched from the
 * server for the typed text, one vehicle type and a brand. Each row shows the item's toString,
 * "brand model".
 */
public class ModelSuggestionAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater layoutInflater;
	private String usedFor;
	private String brand;
	private ArrayList resultList = new ArrayList();

	/**
	 * usedFor is a vehicle type code such as "CAR". brand is the brand text the server narrows the
	 * models by (sent as kw1); it is fixed when the adapter is made.
	 */
	public ModelSuggestionAdapter(Context context, String usedFor, String brand) {
		this.usedFor = usedFor;
		this.brand = brand;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(getItem(position).toString());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			/**
			 * Runs on the filter's background thread, so the server call is made here.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					ArrayList items = ModelDatabaseUtil.getFilteredData(constraint.toString(), usedFor, brand);
					filterResults.values = items;
					filterResults.count = items.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				resultList = results.values != null ? (ArrayList) results.values : new ArrayList();
				notifyDataSetChanged();
			}
		};
	}
}
