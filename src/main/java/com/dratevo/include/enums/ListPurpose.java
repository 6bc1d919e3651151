/*
 * Selects which listing NewsDatabaseUtil requests: news, press releases or upcoming vehicles.
 */
package com.dratevo.include.enums;

public enum ListPurpose {
	NEWS,
    PRESS_RELEASE,
    UPCOMING_VEHICLE
}
