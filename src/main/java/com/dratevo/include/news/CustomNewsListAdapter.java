/*
 * Keeps a reference to the caller's list and draws one summary row per element. Recycled rows are
 * reused through the holder stored in each view's tag, so each bind only sets five texts.
 */
package com.dratevo.include.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratevo.R;

import java.util.ArrayList;

/**
 * ListView adapter over a raw list of NewsItem: each row shows the title, the summary, the
 * reporter and the date, and keeps the news id in the hidden view news_id. A tapped row is read
 * back through news_id and title.
 */
public class CustomNewsListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Raw list; each element must be a NewsItem, or the cast in getView throws when its row is
	 * drawn.
	 */
	private ArrayList listData;

	public CustomNewsListAdapter(Context context, ArrayList listData) {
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
		// Rows are identified by position only, so an id names a different item after the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with parent but not attached, so the ListView can add the row itself with
			// the right layout parameters.
			convertView = layoutInflater.inflate(R.layout.news_list_row_layout, parent, false);
			holder = new ViewHolder();
			holder.newsIdView = (TextView) convertView.findViewById(R.id.news_id);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
			holder.reporterView = (TextView) convertView.findViewById(R.id.reporter_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.reported_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsItem newsItem = (NewsItem) listData.get(position);
		// Set on every bind, recycled or not, so a reused row never shows a previous item's id.
		holder.newsIdView.setText(newsItem.getNewsId());
		holder.titleView.setText(newsItem.getTitle());
		holder.summaryView.setText(newsItem.getSummary());
		holder.reporterView.setText(newsItem.getReporterName());
		holder.dateView.setText(newsItem.getReportedDate());
		return convertView;
	}

	static class ViewHolder {
		TextView newsIdView;
		TextView titleView;
		TextView summaryView;
		TextView reporterView;
		TextView dateView;
	}
}
