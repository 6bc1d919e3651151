/*
 * Keeps a reference to the caller's list rather than a copy and builds one row per element. A row
 * layout is inflated only when no recycled view is offered; otherwise the holder stored in the
 * view's tag is reused.
 */
package com.dratevo.include.news;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratevo.R;

import java.util.ArrayList;

/**
 * ListView adapter over a raw list of NewsItem for the detail screen: each row shows the title,
 * the reporter, the date and the full news text, which is HTML and is rendered as such.
 */
public class CustomNewsDetailAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Raw list; getView casts each element to NewsItem, so any other element type throws
	 * ClassCastException when its row is drawn.
	 */
	private ArrayList listData;

	public CustomNewsDetailAdapter(Context context, ArrayList listData) {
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout parameters and leaves
			// attaching it to the ListView.
			convertView = layoutInflater.inflate(R.layout.news_detail_row_layout, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.reporterView = (TextView) convertView.findViewById(R.id.reporter_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.reported_date);
			holder.newsView = (TextView) convertView.findViewById(R.id.news);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsItem newsItem = (NewsItem) listData.get(position);
		holder.titleView.setText(newsItem.getTitle());
		holder.reporterView.setText(newsItem.getReporterName());
		holder.dateView.setText(newsItem.getReportedDate());
		holder.newsView.setText(Html.fromHtml(newsItem.getNews()));
		return convertView;
	}

	/**
	 * Caches the four text views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView reporterView;
		TextView dateView;
		TextView newsView;
	}
}
