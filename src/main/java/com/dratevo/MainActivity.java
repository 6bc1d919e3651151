/*
 * Home screen that shows seven vehicle-type tiles in a grid and opens the matching section when
 * one is tapped. onCreate initialises the Facebook SDK, builds the tiles in generateView and then
 * starts WelcomeActivity, so that screen opens on top of this grid. generateView adds the tiles to
 * main_layout at once, but sizes and places them only in a one-shot global layout listener, once
 * the layout's real size is known. Each tile's id serves both as the anchor for the layout rules
 * and as the switch key in onClick. Back must be pressed twice within five seconds to leave.
 */
package com.dratevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dratevo.auto.AutoMainActivity;
import com.dratevo.bike.BikeMainActivity;
import com.dratevo.bus.BusMainActivity;
import com.dratevo.car.CarMainActivity;
import com.dratevo.cycle.CycleMainActivity;
import com.dratevo.include.navigationdrawer.CompositeView;
import com.dratevo.tractor.TractorMainActivity;
import com.dratevo.truck.TruckMainActivity;

/**
 * @file  MainActivity.java
 * @brief This file contains main activity for dratevo project
 * 
 */

public class MainActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	/**
	 * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
	 * press always shows the toast.
	 */
	long lastPress;

	/**
	 * Tile ids, applied with setId: RelativeLayout rules find sibling tiles by these ids and
	 * onClick dispatches on them, so each must stay distinct.
	 */
	private static final int BUTTON_BIKE = 1;
	private static final int BUTTON_CAR = 2;
	private static final int BUTTON_CYCLE = 3;
	private static final int BUTTON_TRACTOR = 4;
	private static final int BUTTON_AUTO = 5;
	private static final int BUTTON_BUS = 6;
	private static final int BUTTON_TRUCK = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so the SDK is ready before onResume calls AppEventsLogger.activateApp.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		generateView();

		// Started after the grid is built, so the welcome screen opens on top of this one.
		Intent i = new Intent(MainActivity.this, WelcomeActivity.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with deactivateApp in onPause so the SDK can record when the app is in the
		// foreground.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * Each tile gets this activity as click listener, an icon, a coloured selector background, its
	 * button id and zero text padding; sizes come later in the layout listener.
	 */
	private void generateView() {
		final CompositeView viewBike = new CompositeView(this);
		viewBike.setOnClickListener(this);
		viewBike.setIcon(R.drawable.bike);
		viewBike.setBackgroundResource(R.drawable.selector_blue2);
		viewBike.setId(BUTTON_BIKE);
		viewBike.getTextView().setPadding(0, 0, 0, 0);

		final CompositeView viewCar = new CompositeView(this);
		viewCar.setOnClickListener(this);
		viewCar.setIcon(R.drawable.car);
		viewCar.setBackgroundResource(R.drawable.selector_orange);
		viewCar.setId(BUTTON_CAR);
		viewCar.getTextView().setPadding(0, 0, 0, 0);

		final CompositeView viewCycle = new CompositeView(this);
		viewCycle.setOnClickListener(this);
		viewCycle.setIcon(R.drawable.cycle);
		viewCycle.setBackgroundResource(R.drawable.selector_orange);
		viewCycle.setId(BUTTON_CYCLE);
		viewCycle.getTextView().setPadding(0, 0, 0, 0);

		final CompositeView viewTractor = new CompositeView(this);
		viewTractor.setOnClickListener(this);
		viewTractor.setIcon(R.drawable.tractor);
		viewTractor.setBackgroundResource(R.drawable.selector_blue2);
		viewTractor.setId(BUTTON_TRACTOR);
		viewTractor.getTextView().setPadding(0, 0, 0, 0);

		final CompositeView viewAuto = new CompositeView(this);
		viewAuto.setOnClickListener(this);
		viewAuto.setIcon(R.drawable.auto);
		viewAuto.setBackgroundResource(R.drawable.selector_blue2);
		viewAuto.setId(BUTTON_AUTO);
		viewAuto.getTextView().setPadding(0, 0, 0, 0);

		final CompositeView viewBus = new CompositeView(this);
		viewBus.setOnClickListener(this);
		viewBus.setIcon(R.drawable.bus);
		viewBus.setBackgroundResource(R.drawable.selector_orange);
		viewBus.setId(BUTTON_BUS);
		viewBus.getTextView().setPadding(0, 0, 0, 0);

		final CompositeView viewTruck = new CompositeView(this);
		viewTruck.setOnClickListener(this);
		viewTruck.setIcon(R.drawable.truck);
		viewTruck.setBackgroundResource(R.drawable.selector_blue4);
		viewTruck.setId(BUTTON_TRUCK);
		viewTruck.getTextView().setPadding(0, 0, 0, 0);

		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		// Measured sizes are zero until the first layout pass, so tile sizes are worked out in a
		// global layout listener rather than here.
		ViewTreeObserver vto = mainLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The layout is split into an 8 by 8 grid: ordinary tiles are 4 units wide and 2
				// high, giving three rows of two, and the truck row is 8 units wide. For a 1080 by
				// 1600 layout one unit is 135 by 200, so a tile is 540 by 400 and the truck 1080
				// by 400; integer division drops remainders, so a layout 1085 wide leaves 5 pixels
				// unused.
				int oneUnitWidth = mainLayout.getMeasuredWidth() / 8;
				int oneUnitHeight = mainLayout.getMeasuredHeight() / 8;

				RelativeLayout.LayoutParams newLayoutParamsBike = new RelativeLayout.LayoutParams(
						4 * oneUnitWidth, 2 * oneUnitHeight);
				newLayoutParamsBike
						.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				newLayoutParamsBike
						.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				newLayoutParamsBike.setMargins(0, 0, 0, 0);
				viewBike.setLayoutParams(newLayoutParamsBike);

				RelativeLayout.LayoutParams newLayoutParamsCar = new RelativeLayout.LayoutParams(
						4 * oneUnitWidth, 2 * oneUnitHeight);
				newLayoutParamsCar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// RIGHT_OF and BELOW name sibling ids, which is why every tile's setId runs before
				// this listener fires.
				newLayoutParamsCar.addRule(RelativeLayout.RIGHT_OF,
						viewBike.getId());
				newLayoutParamsCar.setMargins(0, 0, 0, 0);
				viewCar.setLayoutParams(newLayoutParamsCar);

				RelativeLayout.LayoutParams newLayoutParamsCycle = new RelativeLayout.LayoutParams(
						4 * oneUnitWidth, 2 * oneUnitHeight);
				newLayoutParamsCycle.addRule(RelativeLayout.BELOW,
						viewBike.getId());
				newLayoutParamsCycle.setMargins(0, 0, 0, 0);
				viewCycle.setLayoutParams(newLayoutParamsCycle);

				RelativeLayout.LayoutParams newLayoutParamsTractor = new RelativeLayout.LayoutParams(
						4 * oneUnitWidth, 2 * oneUnitHeight);
				newLayoutParamsTractor.addRule(RelativeLayout.BELOW,
						viewBike.getId());
				newLayoutParamsTractor.addRule(RelativeLayout.RIGHT_OF,
						viewCycle.getId());
				newLayoutParamsTractor.setMargins(0, 0, 0, 0);
				viewTractor.setLayoutParams(newLayoutParamsTractor);

				RelativeLayout.LayoutParams newLayoutParamsAuto = new RelativeLayout.LayoutParams(
						4 * oneUnitWidth, 2 * oneUnitHeight);
				newLayoutParamsAuto.addRule(RelativeLayout.BELOW,
						viewCycle.getId());
				newLayoutParamsTractor.setMargins(0, 0, 0, 0);
				viewAuto.setLayoutParams(newLayoutParamsAuto);

				RelativeLayout.LayoutParams newLayoutParamsBus = new RelativeLayout.LayoutParams(
						4 * oneUnitWidth, 2 * oneUnitHeight);
				newLayoutParamsBus.addRule(RelativeLayout.BELOW,
						viewCycle.getId());
				newLayoutParamsBus.addRule(RelativeLayout.RIGHT_OF,
						viewAuto.getId());
				newLayoutParamsTractor.setMargins(0, 0, 0, 0);
				viewBus.setLayoutParams(newLayoutParamsBus);

				RelativeLayout.LayoutParams newLayoutParamsTruck = new RelativeLayout.LayoutParams(
						8 * oneUnitWidth, 2 * oneUnitHeight);
				// The truck spans the full width in the fourth row under the auto tile; four rows
				// of 2 units fill the 8-unit height.
				newLayoutParamsTruck.addRule(RelativeLayout.BELOW,
						viewAuto.getId());
				newLayoutParamsTractor.setMargins(0, 0, 0, 0);
				viewTruck.setLayoutParams(newLayoutParamsTruck);

				// Removed after the first pass: setLayoutParams requests a new layout, which would
				// otherwise run this listener again on every later pass.
				ViewTreeObserver obs = mainLayout.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		// Added without size rules; they take their grid places when the listener above runs after
		// the next layout pass.
		mainLayout.addView(viewBike);
		mainLayout.addView(viewCar);
		mainLayout.addView(viewCycle);
		mainLayout.addView(viewTractor);
		mainLayout.addView(viewAuto);
		mainLayout.addView(viewBus);
		mainLayout.addView(viewTruck);
	}

	@Override
	public void onClick(View v) {
		// Each tile id starts its vehicle section's main activity with a slide-in-from-right
		// transition; any other id is ignored.
		switch (v.getId()) {
		case BUTTON_BIKE:
			Intent iBike = new Intent(MainActivity.this, BikeMainActivity.class);
			startActivity(iBike);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case BUTTON_CAR:
			Intent iCar = new Intent(MainActivity.this, CarMainActivity.class);
			startActivity(iCar);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case BUTTON_CYCLE:
			Intent iCycle = new Intent(MainActivity.this,
					CycleMainActivity.class);
			startActivity(iCycle);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case BUTTON_TRACTOR:
			Intent iTractor = new Intent(MainActivity.this,
					TractorMainActivity.class);
			startActivity(iTractor);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case BUTTON_AUTO:
			Intent iAuto = new Intent(MainActivity.this, AutoMainActivity.class);
			startActivity(iAuto);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case BUTTON_BUS:
			Intent iBus = new Intent(MainActivity.this, BusMainActivity.class);
			startActivity(iBus);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case BUTTON_TRUCK:
			Intent iTruck = new Intent(MainActivity.this,
					TruckMainActivity.class);
			startActivity(iTruck);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at time t shows the toast and records t; a second press at t+3000 is
		// within 5000 ms and falls through to the default back handling, while one at t+6000 shows
		// the toast again and restarts the window.
		if (currentTime - lastPress > 5000) {
			Toast.makeText(getBaseContext(), "Press back again to exit",
					Toast.LENGTH_LONG).show();
			lastPress = currentTime;
		} else {
			super.onBackPressed();
		}
	}
}
