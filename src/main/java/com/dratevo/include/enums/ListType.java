/*
 * Enumerates list kinds, from all or searched new items to used-item listings.
 */
package com.dratevo.include.enums;

public enum ListType {
	ALL,
	SEARCH_NEW,
	ALL_BY_BRAND,
	LATEST,
	UPCOMING,
	POPULAR,
	ALL_VARIANTS,
	OTHER_VARIANTS,
	SINGLE,
	ALL_USED,
	ALL_USED_BY_BRAND,
	MY_USED,
	SEARCH_USED
}
