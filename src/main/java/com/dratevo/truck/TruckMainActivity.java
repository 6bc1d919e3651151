/*
 * Hosts the truck section: a navigation drawer whose rows each carry a prebuilt fragment, and a
 * frame container that shows the chosen one. onCreate reads "user_id" from the
 * "MySharedPreference" preferences to show either the stored name with Logout or an empty name
 * with Login, then builds the drawer rows and shows a home fragment. The adapter is attached in
 * onStart, after the rows exist. Each drawer tap rebuilds the rows from preferences before looking
 * one up by position, so the Sell rows open the sell fragment for a positive integer user_id and a
 * login fragment otherwise.
 */
package com.dratevo.truck;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.LoginFragment;
import com.dratevo.MainActivity;
import com.dratevo.R;
import com.dratevo.WelcomeActivity;
import com.dratevo.gcm.GCMUtils;
import com.dratevo.include.FragmentsUtil;
import com.dratevo.include.navigationdrawer.DrawerAdapter;
import com.dratevo.include.navigationdrawer.DrawerItem;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class TruckMainActivity extends FragmentActivity implements DrawerItem.DrawerItemClickListener {

	/**
	 * mTitle is restored when the drawer closes and mDrawerTitle is shown while it is open; both
	 * come from string resources in onCreate.
	 */
	String mTitle = "";
	String mDrawerTitle = "";

	ListView mDrawerList = null;
	DrawerAdapter mAdapter = null;
	DrawerLayout mDrawerLayout = null;
	/**
	 * Stays -1 until a non-group row is tapped; tapping a group title leaves it unchanged, so
	 * setItemChecked re-checks the last real selection.
	 */
	Integer mDrawerItemSelectedPosition = -1;
	ActionBarDrawerToggle mDrawerToggle = null;
	/**
	 * The same list object is passed to the adapter in onStart and is later cleared and refilled
	 * in place rather than replaced, followed by notifyDataSetChanged.
	 */
	List<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();
	public TextView userName;
	public Button btnLogout;
	public Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_main);
		mTitle = getResources().getString(R.string.app_name);
		mDrawerTitle = getResources().getString(R.string.drawer_open);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		userName = (TextView) findViewById(R.id.userName);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		SharedPreferences prefs = getSharedPreferences("MySharedPreference",
				Context.MODE_PRIVATE);
		// Made once here and captured by the logout listener; clear() there removes every key in
		// this preference file, not only user_id.
		final SharedPreferences.Editor editor = prefs.edit();
		// A user counts as logged in only when user_id parses as an integer greater than zero, and
		// parseInt runs only after Utils.isInteger accepts the string: "42" shows the name and
		// Logout, while "0", "-3" or the default "0" show Login.
		if (Utils.isInteger(prefs.getString("user_id", "0"))) {
			if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				userName.setText(prefs.getString("name", ""));
				btnLogout.setVisibility(android.view.View.VISIBLE);
				btnLogin.setVisibility(android.view.View.GONE);
			} else {
				userName.setText("");
				btnLogout.setVisibility(android.view.View.GONE);
				btnLogin.setVisibility(android.view.View.VISIBLE);
			}
		} else {
			userName.setText("");
			btnLogout.setVisibility(android.view.View.GONE);
			btnLogin.setVisibility(android.view.View.VISIBLE);
		}

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit() writes synchronously on the UI thread. The drawer list is rebuilt on
				// each drawer tap, so the Sell rows then match the logged-out state.
				editor.clear();
				editor.commit();
				btnLogout.setVisibility(android.view.View.GONE);
				btnLogin.setVisibility(android.view.View.VISIBLE);
				// A fragment is already in the container here, so this home fragment is pushed
				// onto the back stack.
				getHomeFragment();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens login with an empty purpose and adds it to the back stack, so Back returns
				// to the previous screen.
				startLoginFragment();
			}
		});

		// Besides swapping titles, the two string ids serve as the open and closed descriptions of
		// the drawer indicator.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.app_name) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				setTitle(mTitle);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				setTitle(mDrawerTitle);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle); // attach the
														// listener to DrawerLayout
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Must run before onStart, which builds the adapter over mDrawerItems; onCreate always
		// precedes onStart.
		setDrawerItemList();
		// On a fresh start the container is empty, so this first home fragment is not put on the
		// back stack.
		getHomeFragment();
	}

	/**
	 * When a fragment is already shown, this transaction goes on the back stack, so every logout
	 * pushes one more entry for Back to pop.
	 */
	private void getHomeFragment() {
		TruckHomeFragment frag = new TruckHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", "Home");
		frag.setArguments(bundle);
		boolean hasCurrent = getSupportFragmentManager().findFragmentById(R.id.frame_container) != null;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		if (hasCurrent) {
			ft.addToBackStack(null);
		}
		ft.commit();

	}

	/**
	 * These factories each return a new, unattached fragment whose arguments carry the drawer
	 * title; setDrawerItemList calls them for every row on every rebuild.
	 */
	private TruckHomeFragment getFragment(String desc) {
		TruckHomeFragment frag = new TruckHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;

	}

	private TruckListFragment getListFragment(String desc) {
		TruckListFragment frag = new TruckListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;

	}
	private TruckLatestListFragment getLatestListFragment(String desc) {
		TruckLatestListFragment frag = new TruckLatestListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;

	}
	private TruckUpcomingListFragment getUpcomingListFragment(String desc) {
		TruckUpcomingListFragment frag = new TruckUpcomingListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;

	}

	/**
	 * purpose is "ALL" for the All Used Trucks row and "MY" for the My Used Trucks row.
	 */
	private TruckUsedFragment getUsedListFragment(String desc, String purpose) {
		TruckUsedFragment frag = new TruckUsedFragment();

		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("purpose", purpose);
		frag.setArguments(bundle);
		return frag;

	}

	private TruckSellFragment getSellListFragment(String desc) {
		TruckSellFragment frag = new TruckSellFragment();

		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("used_for", "TRUCK");
		frag.setArguments(bundle);
		return frag;

	}

	/**
	 * Used by the Sell rows when no one is logged in; purpose "SELL" sets it apart from
	 * startLoginFragment, which passes an empty purpose.
	 */
	private LoginFragment getLoginFragmentForSell() {
		LoginFragment frag = new LoginFragment();

		Bundle bundle = new Bundle();
		bundle.putString("used_for", "TRUCK");
		bundle.putString("purpose", "SELL");
		frag.setArguments(bundle);
		return frag;

	}

	private void startLoginFragment() {
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "TRUCK");
		bundle.putString("purpose", "");
		frag.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		ft.addToBackStack(null);
		ft.commit();

	}

	

	/**
	 * Appends without clearing, so a second call must follow mDrawerItems.clear(), as onItemClick
	 * does. List order is the ListView position that onItemClick indexes; the first constructor
	 * argument skips values (7, 20, 25 and more) and is not used for lookup here. The
	 * three-argument rows ending in true are group titles.
	 */
	private void setDrawerItemList() {
		SharedPreferences prefs = getSharedPreferences("MySharedPreference",
				Context.MODE_PRIVATE);
		// Sits at position 0, which onItemClick treats as a return to MainActivity before any
		// group-title check.
		mDrawerItems.add(new DrawerItem(0, "HOME", "#FF091776", true));
		mDrawerItems.add(new DrawerItem(1, "TRUCK HOME",
				getFragment("TRUCK HOME"), 0,
				"#b72408"));
		mDrawerItems.add(new DrawerItem(2, "NEW", true));
		mDrawerItems.add(new DrawerItem(3, "All Trucks",
				getListFragment("All Trucks"), 0, R.drawable.list));
		mDrawerItems
				.add(new DrawerItem(4, "Trucks by Brands", FragmentsUtil
						.getBrandsFragment("Trucks by Brands", "TRUCK",
								"TRUCKS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(5, "Upcoming Trucks", FragmentsUtil
				.getNewsFragment("Upcoming Trucks","UPCOMING", "TRUCK"), 0,
				R.drawable.advertising));
		mDrawerItems.add(new DrawerItem(6, "Latest Trucks",
				getLatestListFragment("Latest Trucks"), 0, R.drawable.latest));
		mDrawerItems.add(new DrawerItem(8, "Dealers", FragmentsUtil
				.getBrandsFragment("Dealers", "TRUCK", "DEALERS"), 0,
				R.drawable.shop));
		mDrawerItems.add(new DrawerItem(9, "Service Centres", FragmentsUtil
				.getBrandsFragment("Service Centres", "TRUCK",
						"SERVICE_CENTRES"), 0, R.drawable.support));
		mDrawerItems.add(new DrawerItem(10, "EMI Calculator", FragmentsUtil
				.getEMICalculatorFragment("EMI CALCULATOR", "TRUCK"), 0,
				R.drawable.calculator));
		mDrawerItems.add(new DrawerItem(11, "Request for Loan", FragmentsUtil
				.getInquiryFragment("REQUEST FOR LOAN", "TRUCK",
						"LOAN_REQUEST"), 0, R.drawable.receivecash));

		mDrawerItems.add(new DrawerItem(12, "USED", true));
		mDrawerItems.add(new DrawerItem(13, "All Used Trucks",
				getUsedListFragment("All Used Trucks", "ALL"), 0, R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(14, "Used Trucks by Brands",
				FragmentsUtil.getBrandsFragment("Used Trucks by Brands",
						"TRUCK", "USED_TRUCKS_BY_BRANDS"), 0, R.drawable.searchbrand));

		mDrawerItems.add(new DrawerItem(15, "My Used Trucks",
				getUsedListFragment("My Used Trucks", "MY"), 0, R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(16, "Used Truck Valuation",
				FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION",
						"TRUCK", "VALUATION_REQUEST"), 0, R.drawable.expensivefilled));
		// Same login test as onCreate; each branch adds exactly one row, so the row count and
		// positions never depend on login state.
		if (Utils.isInteger(prefs.getString("user_id", "0"))) {
			if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				mDrawerItems.add(new DrawerItem(17, "Sell Truck",
						getSellListFragment("Sell Used Truck"), 0, R.drawable.pricetag));

			} else {
				mDrawerItems.add(new DrawerItem(17, "Sell Truck",
						getLoginFragmentForSell(), 0, R.drawable.pricetag));
			}
		} else {
			mDrawerItems.add(new DrawerItem(17, "Sell Truck",
					getLoginFragmentForSell(), 0, R.drawable.pricetag));
		}
		
		mDrawerItems.add(new DrawerItem(18, "Trust Certificate",
				FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE", "TRUCK",
						"TRUST_CERTIFICATE"), 0, R.drawable.diploma));
		// The second Sell entry follows the same rule, again adding exactly one row in every
		// branch.
		if (Utils.isInteger(prefs.getString("user_id", "0"))) {
			if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				mDrawerItems.add(new DrawerItem(19, "SELL",
						getSellListFragment("Sell Used Truck"), 0, "#A8570C"));

			} else {
				mDrawerItems.add(new DrawerItem(19, "SELL",
						getLoginFragmentForSell(), 0, "#A8570C"));
			}

		} else {
			mDrawerItems.add(new DrawerItem(19, "SELL",
					getLoginFragmentForSell(), 0, "#A8570C"));
		}
		mDrawerItems.add(new DrawerItem(21, "MORE", true));
		mDrawerItems.add(new DrawerItem(22, "Truck Loan", FragmentsUtil
				.getInquiryFragment("REQUEST FOR LOAN", "TRUCK",
						"LOAN_REQUEST"), 0, R.drawable.moneybag));
		mDrawerItems.add(new DrawerItem(23, "Insurance", FragmentsUtil
				.getInquiryFragment("REQUEST FOR INSURANCE", "TRUCK",
						"INSURANCE_REQUEST"), 0, R.drawable.handlewithcare));
		mDrawerItems.add(new DrawerItem(24, "New Truck Dealers", FragmentsUtil
				.getBrandsFragment("Dealers", "TRUCK", "DEALERS"), 0,
				R.drawable.shop));
		mDrawerItems.add(new DrawerItem(26, "Service Centres", FragmentsUtil
				.getBrandsFragment("Service Centres", "TRUCK",
						"SERVICE_CENTRES"), 0, R.drawable.support));

		mDrawerItems.add(new DrawerItem(28, "ABOUT", true));
		mDrawerItems.add(new DrawerItem(29, "About Us", FragmentsUtil
				.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(30, "Help", FragmentsUtil
				.getInquiryFragment("HELP", "TRUCK", "HELP"), 0, R.drawable.help));
		mDrawerItems.add(new DrawerItem(31, "Contact Us", FragmentsUtil
				.getContactUsFragment(), 0, R.drawable.businesscontact));
		mDrawerItems.add(new DrawerItem(35, "News", FragmentsUtil
				.getNewsFragment("Latest News","NEWS","TRUCK"), 0, R.drawable.news));
		mDrawerItems.add(new DrawerItem(36, "Press Release", FragmentsUtil
				.getNewsFragment("Press Release", "PRESS_RELEASE", "TRUCK"), 0,
				R.drawable.pressrelease));
		mDrawerItems.add(new DrawerItem(37, "Advertise with Us", FragmentsUtil
				.getInquiryFragment("ADVERTISE WITH US", "TRUCK", "ADVERTISE"), 0,
				R.drawable.strike));

	}

	@Override
	public void onStart() {
		super.onStart();
		// Set the adapter for the list view
		mAdapter = new DrawerAdapter(this, R.layout.drawer_item_layout,
				R.layout.drawer_item_group_layout, mDrawerItems);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bReturn = false;

		// The toggle consumes taps on the home icon that open or close the drawer; for any other
		// item the switch runs and then super's result is returned.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			bReturn = true;
		} else {

			switch (item.getItemId()) {

			case R.id.menu_item_draw:
				Intent i = new Intent(this,

				WelcomeActivity.class);
				startActivity(i);
				break;
			case R.id.menu_item_share:
				// refer your friend
				String android_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
				String gcm_id = GCMUtils.getRegistrationId(this);
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				share.putExtra(Intent.EXTRA_SUBJECT,
						"Earn rewards when your friend downloads MotorLook App by using this link");
				share.putExtra(
						Intent.EXTRA_TEXT,
						"http://www.motorlook.example/app/shareapp.php?refid="
								+ android_id.substring(0, 5)
								+ gcm_id.substring(Math.max(0, gcm_id.length() - 5),
										gcm_id.length()));
				startActivity(Intent.createChooser(share,
						"Share App for Rewards!"));

				break;

			default:
				break;
			}

			bReturn = super.onOptionsItemSelected(item);
		}

		return bReturn;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle adjust its drawer indicator to the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has finished, so the indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {

		// The HOME row leaves this activity: MainActivity starts with a slide animation and
		// finish() removes this one, so Back does not return here.
		if (position == 0) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} else {
			// The rows are rebuilt first, so the Sell rows follow the current login.
			mDrawerItems.clear();
			setDrawerItemList();
			mAdapter.notifyDataSetChanged();
			// The position is read from the freshly rebuilt list; since the row count and order
			// are the same on each rebuild, it still names the row the user tapped.
			DrawerItem item = mDrawerItems.get(position);
			if (!item.isGroupTitle()) {
				mDrawerItemSelectedPosition = position;
				Fragment fragment = item.getFragment();
				// Drawer navigation replaces the content without adding a back stack entry, and
				// uses the fragment made by this rebuild.
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right,
								R.anim.slide_out_left)
						.replace(R.id.frame_container, fragment).commit();
			}

			// Highlight the selected item and close the drawer
			mDrawerList.setItemChecked(mDrawerItemSelectedPosition, true);
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The menu is inflated first, then the action bar's title and home icon are swapped for a
		// custom layout.
		customActionBar();
		return true;
	}

	private void customActionBar() {
		ActionBar actionBar = getActionBar();

		// An alpha of 255 makes the white background fully opaque.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255,
				255, 255)));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view is laid out to fill the action bar's width and height.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.action_bar, null);
		actionBar.setCustomView(actionBarLayout, layout);
	}

}
