package com.dratevo.include.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog with a month picker and a year picker side by side, built in code. It starts at the
 * current month and year; the years run from YEARS_BACK years ago to the current year.
 */
public class MonthYearPicker {

	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private static final int YEARS_BACK = 50;

	private final Activity activity;
	private AlertDialog dialog;
	private NumberPicker monthPicker;
	private NumberPicker yearPicker;

	public MonthYearPicker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Creates the dialog; positive runs on OK, negative (may be null) on Cancel.
	 */
	public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);

		monthPicker = new NumberPicker(activity);
		monthPicker.setMinValue(0);
		monthPicker.setMaxValue(MONTHS.length - 1);
		monthPicker.setDisplayedValues(MONTHS);
		monthPicker.setValue(now.get(Calendar.MONTH));

		yearPicker = new NumberPicker(activity);
		yearPicker.setMinValue(year - YEARS_BACK);
		yearPicker.setMaxValue(year);
		yearPicker.setValue(year);
		yearPicker.setWrapSelectorWheel(false);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(monthPicker);
		layout.addView(yearPicker);

		dialog = new AlertDialog.Builder(activity)
				.setTitle("Select Month and Year")
				.setView(layout)
				.setPositiveButton("OK", positive)
				.setNegativeButton("Cancel", negative)
				.create();
	}

	public void show() {
		dialog.show();
	}

	/** The chosen month as "Jan" … "Dec". */
	public String getSelectedMonthShortName() {
		return MONTHS[monthPicker.getValue()];
	}

	public int getSelectedYear() {
		return yearPicker.getValue();
	}
}
