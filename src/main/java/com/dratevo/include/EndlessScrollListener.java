package com.dratevo.include;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Scroll listener for paged lists. The caller loads page 1 itself; when the user scrolls near
 * the end of the loaded rows, onLoadMore asks for the next page (2, 3, ...). It asks once per
 * page and waits until the list has grown before asking again, so a page that brings no rows
 * ends the paging. A list that shrinks is taken as reloaded from page 1.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	/** How many rows before the end the next page is requested. */
	private static final int VISIBLE_THRESHOLD = 3;

	/** The number of pages the list holds. */
	private int currentPage = 0;
	/** The row count when the last page arrived. */
	private int previousTotalItemCount = 0;
	/** True while a page is asked for and has not arrived yet; page 1 is pending at the start. */
	private boolean loading = true;

	/** The context is accepted for the callers; the paging needs none. */
	public EndlessScrollListener(Context context) {
	}

	/**
	 * Loads the given page, from 2 on. totalItemsCount is the number of rows the list holds now.
	 */
	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = 0;
			loading = true;
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		if (!loading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
