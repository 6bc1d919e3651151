/*
 * Hosts the bus section: a navigation drawer, the login/logout buttons and a container that drawer
 * entries fill with fragments. onCreate reads user_id and name from the "MySharedPreference" file
 * to choose between the name with a logout button and a login button. It then builds the drawer
 * list and shows the home fragment. Each drawer entry carries a fragment built in advance. A
 * drawer tap rebuilds the whole list from the current preferences, then swaps that entry's
 * fragment into frame_container. The options menu opens WelcomeActivity or a share chooser
 * carrying a device-based referral id.
 */
package com.dratevo.bus;

import android.app.ActionBar;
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

public class BusMainActivity extends FragmentActivity implements DrawerItem.DrawerItemClickListener {
	/**
	 * mTitle is shown while the drawer is closed and mDrawerTitle while it is open.
	 */
	String mTitle = "", mDrawerTitle = "";
	ListView mDrawerList = null;
	DrawerAdapter mAdapter = null;
	DrawerLayout mDrawerLayout = null;
	/**
	 * Stays -1 until a non-header entry is tapped; a header tap re-checks whatever was last
	 * selected.
	 */
	Integer mDrawerItemSelectedPosition = -1;
	ActionBarDrawerToggle mDrawerToggle = null;
	public Button btnLogout, btnLogin;
	public TextView userName;
	/**
	 * onItemClick looks entries up by their index in this list, not by the ids passed to
	 * DrawerItem, so the HOME entry must stay at index 0.
	 */
	List<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();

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
		// Captured as finals so the logout listener below can clear the same preferences file.
		final SharedPreferences prefs = getSharedPreferences("MySharedPreference", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		// Logged in means user_id passes Utils.isInteger and parses above 0. A missing key
		// defaults to "0", so "42" counts as logged in while "0" or a missing id does not;
		// parseInt runs only after isInteger has accepted the string.
		if (Utils.isInteger(prefs.getString("user_id", "0"))) {
			if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				userName.setText(prefs.getString("name", ""));
				btnLogout.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.GONE);
			} else {
				userName.setText("");
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
			}
		} else {
			userName.setText("");
			btnLogout.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// remove login local data for all users
				editor.clear();
				// clear() empties every key in this preferences file, not just the login keys.
				// commit() writes synchronously, so the next drawer rebuild already reads the
				// logged-out state.
				editor.commit();
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				// The drawer's Sell entries are rebuilt on each drawer tap, so they follow the
				// current login state.
				getHomeFragment();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens login with an empty purpose, unlike the Sell entries, which pass purpose
				// SELL.
				startLoginFragment();
			}
		});

		// The toggle swaps the activity title between mDrawerTitle and mTitle as the drawer opens
		// and closes.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				setTitle(mTitle);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				setTitle(mDrawerTitle);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The list is filled here, but the adapter that displays it is only attached in onStart.
		setDrawerItemList();
		// The first home fragment stays off the back stack, so back from the first screen leaves
		// the activity.
		getHomeFragment();
	}

	/**
	 * Replaces the container with the home fragment titled "Home" and adds the change to the back
	 * stack when the container already holds a fragment.
	 */
	private void getHomeFragment() {
		BusHomeFragment frag = new BusHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", "Home");
		frag.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null)
			ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * This and the helpers below each build a new fragment whose drawer_title argument is the
	 * given text; some also add extra arguments.
	 */
	private BusHomeFragment getFragment(String desc) {
		BusHomeFragment frag = new BusHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}

	private BusListFragment getListFragment(String desc) {
		BusListFragment frag = new BusListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}

	private BusLatestListFragment getLatestListFragment(String desc) {
		BusLatestListFragment frag = new BusLatestListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}

	private BusUpcomingListFragment getUpcomingListFragment(String desc) {
		BusUpcomingListFragment frag = new BusUpcomingListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * purpose is "ALL" for every used bus or "MY" for the user's own, as the two drawer entries
	 * pass.
	 */
	private BusUsedFragment getUsedListFragment(String desc, String purpose) {
		BusUsedFragment frag = new BusUsedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("purpose", purpose);
		frag.setArguments(bundle);
		return frag;
	}

	private BusSellFragment getSellListFragment(String desc) {
		BusSellFragment frag = new BusSellFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("used_for", "BUS");
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Used as the Sell entry while logged out, so tapping Sell opens login with purpose SELL.
	 */
	private LoginFragment getLoginFragmentForSell() {
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "BUS");
		bundle.putString("purpose", "SELL");
		frag.setArguments(bundle);
		return frag;
	}

	private void startLoginFragment() {
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "BUS");
		bundle.putString("purpose", "");
		frag.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Builds the items of the navigation drawer
	 */
	private void setDrawerItemList() {
		final SharedPreferences prefs = getSharedPreferences("MySharedPreference", MODE_PRIVATE);
		// The ids skip several numbers (7, 20, 25, 27, 32–34). That does not matter, because
		// lookups use list position.
		mDrawerItems.add(new DrawerItem(0, "HOME", "#FF091776", true));
		mDrawerItems.add(new DrawerItem(1, "BUS HOME", getFragment("BUS HOME"), 0, "#b72408"));

		mDrawerItems.add(new DrawerItem(2, "NEW", true));
		mDrawerItems.add(new DrawerItem(3, "All Buses", getListFragment("All Buses"), 0, R.drawable.list));
		mDrawerItems.add(new DrawerItem(4, "Buses by Brands",
				FragmentsUtil.getBrandsFragment("Buses by Brands", "BUS", "BUSES_BY_BRANDS"), 0,
				R.drawable.searchbrand));

		mDrawerItems.add(new DrawerItem(5, "Upcoming Buses",
				FragmentsUtil.getNewsFragment("Upcoming Buses", "UPCOMING", "BUS"), 0, R.drawable.advertising));
		mDrawerItems.add(new DrawerItem(6, "Latest Buses", getLatestListFragment("Latest Buses"), 0, R.drawable.latest));

		mDrawerItems.add(new DrawerItem(8, "Dealers", FragmentsUtil.getBrandsFragment("Dealers", "BUS", "DEALERS"), 0,
				R.drawable.shop));
		mDrawerItems.add(new DrawerItem(9, "Service Centres",
				FragmentsUtil.getBrandsFragment("Service Centres", "BUS", "SERVICE_CENTRES"), 0, R.drawable.support));

		mDrawerItems.add(new DrawerItem(10, "EMI Calculator",
				FragmentsUtil.getEMICalculatorFragment("EMI CALCULATOR", "BUS"), 0, R.drawable.calculator));
		mDrawerItems.add(new DrawerItem(11, "Request for Loan",
				FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "BUS", "LOAN_REQUEST"), 0,
				R.drawable.receivecash));

		mDrawerItems.add(new DrawerItem(12, "USED", true));
		mDrawerItems.add(new DrawerItem(13, "All Used Buses", getUsedListFragment("All Used Buses", "ALL"), 0,
				R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(14, "Used Buses by Brands",
				FragmentsUtil.getBrandsFragment("Used Buses by Brands", "BUS", "USED_BUSES_BY_BRANDS"), 0,
				R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(15, "My Used Buses", getUsedListFragment("My Used Buses", "MY"), 0,
				R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(16, "Used Bus Valuation",
				FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION", "BUS", "VALUATION_REQUEST"), 0,
				R.drawable.expensivefilled));
		// Each branch adds exactly one entry, so the list length and the index of every later
		// entry stay the same whether or not a user is logged in.
		if (Utils.isInteger(prefs.getString("user_id", "0"))) {
			if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				mDrawerItems.add(new DrawerItem(17, "Sell Bus", getSellListFragment("Sell Used Bus"), 0,
						R.drawable.pricetag));
			} else {
				mDrawerItems.add(new DrawerItem(17, "Sell Bus", getLoginFragmentForSell(), 0, R.drawable.pricetag));
			}
		} else {
			mDrawerItems.add(new DrawerItem(17, "Sell Bus", getLoginFragmentForSell(), 0, R.drawable.pricetag));
		}
		mDrawerItems.add(new DrawerItem(18, "Trust Certificate",
				FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE", "BUS", "TRUST_CERTIFICATE"), 0,
				R.drawable.diploma));
		// Same login test as entry 17: a logged-in user gets the sell form, and anyone else gets
		// the login fragment for selling.
		if (Utils.isInteger(prefs.getString("user_id", "0"))) {
			if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				mDrawerItems.add(new DrawerItem(19, "SELL", getSellListFragment("Sell Used Bus"), 0, "#A8570C"));
			} else {
				mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
			}
		} else {
			mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
		}

		mDrawerItems.add(new DrawerItem(21, "MORE", true));
		mDrawerItems.add(new DrawerItem(22, "Bus Loan",
				FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "BUS", "LOAN_REQUEST"), 0, R.drawable.moneybag));
		mDrawerItems.add(new DrawerItem(23, "Insurance",
				FragmentsUtil.getInquiryFragment("REQUEST FOR INSURANCE", "BUS", "INSURANCE_REQUEST"), 0,
				R.drawable.handlewithcare));
		// Built with the same arguments as entry 8, so both open the same kind of dealer list.
		mDrawerItems.add(new DrawerItem(24, "New Bus Dealers",
				FragmentsUtil.getBrandsFragment("Dealers", "BUS", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(26, "Service Centres",
				FragmentsUtil.getBrandsFragment("Service Centres", "BUS", "SERVICE_CENTRES"), 0, R.drawable.support));

		mDrawerItems.add(new DrawerItem(28, "ABOUT", true));
		mDrawerItems.add(new DrawerItem(29, "About Us", FragmentsUtil.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(30, "Help", FragmentsUtil.getInquiryFragment("HELP", "BUS", "HELP"), 0,
				R.drawable.help));
		mDrawerItems.add(new DrawerItem(31, "Contact Us", FragmentsUtil.getContactUsFragment(), 0,
				R.drawable.businesscontact));

		mDrawerItems.add(new DrawerItem(35, "News", FragmentsUtil.getNewsFragment("Latest News", "NEWS", "BUS"), 0,
				R.drawable.news));
		mDrawerItems.add(new DrawerItem(36, "Press Release",
				FragmentsUtil.getNewsFragment("Press Release", "PRESS_RELEASE", "BUS"), 0, R.drawable.pressrelease));
		mDrawerItems.add(new DrawerItem(37, "Advertise with Us",
				FragmentsUtil.getInquiryFragment("ADVERTISE WITH US", "BUS", "ADVERTISE"), 0, R.drawable.strike));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter is rebuilt on every start over the same item list, which is built in
		// onCreate and rebuilt on each drawer tap.
		mAdapter = new DrawerAdapter(this, R.layout.drawer_item_layout, R.layout.drawer_item_group_layout,
				mDrawerItems);
		mDrawerList.setAdapter(mAdapter);
		// The activity implements DrawerItem.DrawerItemClickListener and is registered here as the
		// list's click listener.
		mDrawerList.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The toggle handles the home/up button first; when it does, the menu switch is skipped.
		if (mDrawerToggle.onOptionsItemSelected(menuItem))
			return true;

		switch (menuItem.getItemId()) {
		case R.id.menu_item_draw: {
			// Launches WelcomeActivity on top of this one, then falls through to the superclass
			// call.
			Intent i = new Intent(this, WelcomeActivity.class);
			startActivity(i);

			break;
		}
		case R.id.menu_item_share: {
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String gcm_id = GCMUtils.getRegistrationId(this);
			// The referral id is the first 5 characters of ANDROID_ID followed by up to the last 5
			// of the GCM registration id, which is empty before registration. ANDROID_ID needs at
			// least 5 characters or substring throws.
			String myDevId = android_id.substring(0, 5) + gcm_id.substring(Math.max(0, gcm_id.length() - 5), gcm_id.length());
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			share.putExtra(Intent.EXTRA_SUBJECT,
					"Earn rewards when your friend downloads RideFinder App by using this link");

			// Add data to the intent, the receiving app will decide what to do
			// with it.
			share.putExtra(Intent.EXTRA_TEXT, "http://www.ridefinder.example/app/shareapp.php?refid=" + myDevId);

			// The chooser lets the user pick the receiving app; the referral text travels in
			// EXTRA_TEXT.
			startActivity(Intent.createChooser(share, "Share App for Rewards!"));
		}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Passing configuration changes to the toggle keeps the drawer indicator correct after
		// rotation.
		mDrawerToggle.onConfigurationChanged(configuration);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after onPostCreate makes the indicator match the drawer state restored by the
		// layout.
		mDrawerToggle.syncState();
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		// Index 0 is the HOME entry: it starts MainActivity with a slide animation and finishes
		// this activity, so back does not return here.
		if (position == 0) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);

			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} else {
			// The list must be cleared first, because setDrawerItemList only appends. The rebuild
			// gives every entry a new fragment instance, and it happens before get(position), so
			// login-dependent entries reflect the current preferences.
			mDrawerItems.clear();
			setDrawerItemList();
			mAdapter.notifyDataSetChanged();
			DrawerItem mDrawerItem = mDrawerItems.get(position);
			// Header entries swap nothing; the drawer still closes and the previous selection is
			// re-checked.
			if (!mDrawerItem.isGroupTitle()) {
				mDrawerItemSelectedPosition = position;
				Fragment fragment = mDrawerItem.getFragment();
				// This transaction is not added to the back stack, unlike the login and home
				// transactions.
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
						.replace(R.id.frame_container, fragment).commit();
			}
			mDrawerList.setItemChecked(mDrawerItemSelectedPosition, true);
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The custom action bar is applied here, once the menu exists, rather than in onCreate.
		customActionBar();
		return true;
	}

	/**
	 * Sets a custom layout on the action bar
	 */
	private void customActionBar() {
		ActionBar aBar = getActionBar(); // get the action bar
		// Opaque white background, with the default home icon and title hidden, so only the custom
		// view is visible.
		aBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255, 255, 255)));
		aBar.setDisplayShowHomeEnabled(false);
		aBar.setDisplayShowTitleEnabled(false);
		aBar.setDisplayShowCustomEnabled(true);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		// Inflated with a null parent, so the layout parameters are supplied explicitly to
		// setCustomView to make the view fill the bar.
		ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);
		aBar.setCustomView(v, lp);

	}

}
