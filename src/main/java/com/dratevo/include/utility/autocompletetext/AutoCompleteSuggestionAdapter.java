package com.dratevo.include.utility.autocompletetext;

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
 * Vehicle suggestions (SearchVehicleItem) for the vehicle-name field of the sell forms, fetched
 * from the server for the typed text and one vehicle type. Each row shows the item's toString,
 * "brand model variant". The brand and model adapters of the search forms reuse it with their
 * own lookup.
 */
public class AutoCompleteSuggestionAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater layoutInflater;
	protected String usedFor;
	private ArrayList resultList = new ArrayList();

	/**
	 * initialText is the field's text when the adapter is made. Suggestions come only from the
	 * text typed later, so it is not kept. usedFor is a vehicle type code such as "CAR".
	 */
	public AutoCompleteSuggestionAdapter(Context context, String initialText, String usedFor) {
		this.usedFor = usedFor;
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

	/** The suggestions for the typed text; runs on the filter's background thread. */
	protected ArrayList getFilteredData(String text) {
		return AutoCompleteDatabaseUtil.getFilteredData(text, usedFor);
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
					ArrayList items = getFilteredData(constraint.toString());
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
