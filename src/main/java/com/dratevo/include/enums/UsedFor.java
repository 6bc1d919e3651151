/*
 * Vehicle categories, with ALL and popular forms, that choose which listing endpoint is queried.
 */
package com.dratevo.include.enums;

public enum UsedFor {

	ALL,
	AUTO,
	BIKE,
	BUS,
	CAR,
	CYCLE,
	TRACTOR,
	TRUCK,
	POPULAR_AUTO,
	POPULAR_BIKE,
	POPULAR_BUS,
	POPULAR_CAR,
	POPULAR_CYCLE,
	POPULAR_TRACTOR,
	POPULAR_TRUCK,
}
