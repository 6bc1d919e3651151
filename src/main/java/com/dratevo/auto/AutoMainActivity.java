package com.dratevo.auto;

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

/* Main activity of the auto section, with a navigation drawer */
public class AutoMainActivity extends FragmentActivity implements DrawerItem.DrawerItemClickListener {

	String mTitle = "";		// Stores the title of actionbar
	String mDrawerTitle = "";	// Stores the title of drawer
	ListView mDrawerList = null;	// Stores the listview of drawerlist
	DrawerAdapter mAdapter = null;	// Stores the adapter to draweradapter
	DrawerLayout mDrawerLayout = null;	// Stores the layout of drawer
	/**
	 * Stays -1 until a drawer row that opens a fragment is clicked; clicks on group titles
	 * re-check this stored position, not their own.
	 */
	Integer mDrawerItemSelectedPosition = -1;	// Stores the currently selected position of drawer
	ActionBarDrawerToggle mDrawerToggle = null;		// Stores the drawer toggler for using in main activity
	List<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();	// Stores the list of drawer items
	public Button btnLogin, btnLogout;
	public TextView userName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set the content view of the activity as the main layout

		setContentView(R.layout.activity_sub_main);

		// Set the text stored in strings.xml to title and drawerTitle
		mTitle = getResources().getString(R.string.app_name);
		mDrawerTitle = getResources().getString(R.string.drawer_open);

		// Give the reference of the drawer_layout in the main layout to the object. This is main drawer layout
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Give the reference of the drawer_list in the main layout to the list view object. This is list view inside the drawer
		mDrawerList = (ListView) findViewById(R.id.drawer_list);

		userName = (TextView) findViewById(R.id.userName);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		SharedPreferences prefs = this.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();


		// Login state is read from user_id, stored as a string. A missing key (default "0"), a
		// non-integer or any value not above zero all count as logged out.
		int preference =(Utils.isInteger(prefs.getString("user_id", "0") ) ? Integer.parseInt(prefs.getString("user_id", "0")) : 0); 

		if(preference > 0){
			userName.setText(prefs.getString("name", ""));
			btnLogout.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		}else{
			userName.setText("");
			btnLogout.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}

		btnLogout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This clears every key in MySharedPreference, not only user_id and name; commit
				// writes synchronously before the buttons switch.
				editor.clear();
				editor.commit();
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				// The drawer rows are rebuilt on each drawer tap, so both Sell rows then open the
				// login screen.
				AutoMainActivity.this.getHomeFragment();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens login with an empty purpose; the drawer's Sell rows use
				// getLoginFragmentForSell, which passes SELL instead.
				AutoMainActivity.this.startLoginFragment();
			}
		});

		// This is the drawer toggle which needs to toggled when drawer is opened or closed
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.app_name)
		{
			// This is called when the drawer is closed and we want to set the title of action bar
			@Override
			public void onDrawerClosed(View view) 
			{
				super.onDrawerClosed(view);
				// Closing the drawer restores the app name; opening it shows the drawer_open text.
				AutoMainActivity.this.setTitle(mTitle);
			}

			// This is called when the drawer is opened and we want to set the drawer title in action bar
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				AutoMainActivity.this.setTitle(mDrawerTitle);
			}
		};

		// Set the drawer toggle as the DrawerListener to handle callback
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Enable the home button on the ActionBar and show it
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Set all drawer items in the list which is basically a group item and an item
		setDrawerItemList();

		// Open the home fragment by default
		AutoMainActivity.this.getHomeFragment();

	}

	/**
	 * Shows a new home fragment and adds the transaction to the back stack only when
	 * frame_container already holds a fragment, so the startup call adds no back entry.
	 */
	private void getHomeFragment(){
		// Create a new fragment
		AutoHomeFragment frag = new AutoHomeFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", "Home");
		frag.setArguments(bundle);

		// Open the new fragment and replace the existing fragment
		FragmentTransaction ft = AutoMainActivity.this.getSupportFragmentManager().beginTransaction();
		boolean hasCurrent = AutoMainActivity.this.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null;
		ft.replace(R.id.frame_container, frag);
		// Add the transition to back stack if the user clicks on back button 
		if(hasCurrent){
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * These builders only create a fragment with its arguments; nothing is committed. The caller
	 * decides when, and whether, it joins the back stack.
	 */
	private AutoHomeFragment getFragment(String desc){
		// Create a new fragment
		AutoHomeFragment frag = new AutoHomeFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);

		return frag;
	}

	private AutoListFragment getListFragment(String desc){
		// Create a new fragment
		AutoListFragment frag = new AutoListFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);

		return frag;
	}

	private AutoLatestListFragment getLatestListFragment(String desc){
		// Create a new fragment
		AutoLatestListFragment frag = new AutoLatestListFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);

		return frag;
	}

	private AutoUpcomingListFragment getUpcomingListFragment(String desc){
		// Create a new fragment
		AutoUpcomingListFragment frag = new AutoUpcomingListFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);

		return frag;
	}

	/**
	 * The purpose comes from the drawer list: "ALL" for every used auto and "MY" for the user's
	 * own.
	 */
	private AutoUsedFragment getUsedListFragment(String desc, String purpose){
		// Create a new fragment
		AutoUsedFragment frag = new AutoUsedFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("purpose", purpose);
		frag.setArguments(bundle);

		return frag;
	}

	private AutoSellFragment getSellListFragment(String desc){
		// Create a new fragment
		AutoSellFragment frag = new AutoSellFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("used_for", "AUTO");
		frag.setArguments(bundle);

		return frag;
	}

	/**
	 * Used for both Sell rows when no one is logged in at the time the drawer list is built.
	 */
	private LoginFragment getLoginFragmentForSell(){
		// Create a new fragment
		LoginFragment frag = new LoginFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "AUTO");
		bundle.putString("purpose", "SELL");
		frag.setArguments(bundle);

		return frag;
	}

	private void startLoginFragment(){
		// Create a new fragment
		LoginFragment frag = new LoginFragment();

		// Create a bundle which will transfer the data from activity to fragment
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "AUTO");
		bundle.putString("purpose", "");
		frag.setArguments(bundle);

		// Open the new fragment and replace the existing fragment
		FragmentTransaction ft = AutoMainActivity.this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		// Add the transition to back stack if the user clicks on back button 
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Called from onCreate and on each drawer tap. It only appends, so mDrawerItems is cleared
	 * before each later call.
	 * Every row's fragment is created here up front, before any is shown.
	 */
	private void setDrawerItemList(){

		SharedPreferences prefs = this.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);

		// Home items
		mDrawerItems.add(new DrawerItem(0, "HOME", "#FF091776", true));
		// Clicks look rows up by list position, not by the first number passed here. Reordering
		// these adds changes what each row opens, while gaps in the numbers (7, 20, 25 and others)
		// affect nothing.
		mDrawerItems.add(new DrawerItem(1, "AUTO HOME", getFragment("AUTO HOME"), 0, "#b72408"));

		// Group for new autos
		mDrawerItems.add(new DrawerItem(2, "NEW", true));
		mDrawerItems.add(new DrawerItem(3, "All Autos", getListFragment("All Autos"), 0, R.drawable.list));
		mDrawerItems.add(new DrawerItem(4, "Autos by Brands", FragmentsUtil.getBrandsFragment("Autos by Brands", "AUTO", "AUTOS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(5, "Upcoming Autos", FragmentsUtil.getNewsFragment("Upcoming Autos", "UPCOMING", "AUTO"), 0, R.drawable.advertising));
		mDrawerItems.add(new DrawerItem(6, "Latest Autos", getLatestListFragment("Latest Autos"), 0, R.drawable.latest));
		mDrawerItems.add(new DrawerItem(8, "Dealers", FragmentsUtil.getBrandsFragment("Dealers", "AUTO", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(9, "Service Centres", FragmentsUtil.getBrandsFragment("Service Centres", "AUTO", "SERVICE_CENTRES"), 0, R.drawable.support));
		mDrawerItems.add(new DrawerItem(10, "EMI Calculator", FragmentsUtil.getEMICalculatorFragment("EMI CALCULATOR", "AUTO"), 0, R.drawable.calculator));
		mDrawerItems.add(new DrawerItem(11, "Request for Loan", FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "AUTO", "LOAN_REQUEST"), 0, R.drawable.receivecash));

		// Set the index item as group title for used
		mDrawerItems.add(new DrawerItem(12, "USED", true));
		mDrawerItems.add(new DrawerItem(13, "All Used Autos", getUsedListFragment("All Used Autos", "ALL"), 0, R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(14, "Used Autos by Brands", FragmentsUtil.getBrandsFragment("Used Autos by Brands", "AUTO", "USED_AUTOS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(15, "My Used Autos", getUsedListFragment("My Used Autos", "MY"), 0, R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(16, "Used Auto Valuation", FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION", "AUTO", "VALUATION_REQUEST"), 0, R.drawable.expensivefilled));

		// This repeats the login test from onCreate. It is evaluated when the list is built, so rows
		// 17 and 19 keep this choice until the list is built again.
		int preference =(Utils.isInteger(prefs.getString("user_id", "0") ) ? Integer.parseInt(prefs.getString("user_id", "0")) : 0); 

		// Logged in users go straight to selling, others to the login first
		if(preference > 0){
			mDrawerItems.add(new DrawerItem(17, "Sell Auto", getSellListFragment("Sell Used Auto"), 0, R.drawable.pricetag));
		}else{
			mDrawerItems.add(new DrawerItem(17, "Sell Auto", getLoginFragmentForSell(), 0, R.drawable.pricetag));
		}

		mDrawerItems.add(new DrawerItem(18, "Trust Certificate", FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE", "AUTO", "TRUST_CERTIFICATE"), 0, R.drawable.diploma));

		if(preference > 0){
			mDrawerItems.add(new DrawerItem(19, "SELL", getSellListFragment("Sell Used Auto"), 0, "#A8570C"));
		}else{
			mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
		}

		// Set the item as group title for more
		mDrawerItems.add(new DrawerItem(21, "MORE", true));
		mDrawerItems.add(new DrawerItem(22, "Auto Loan", FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "AUTO", "LOAN_REQUEST"), 0, R.drawable.moneybag));
		mDrawerItems.add(new DrawerItem(23, "Insurance", FragmentsUtil.getInquiryFragment("REQUEST FOR INSURANCE", "AUTO", "INSURANCE_REQUEST"), 0, R.drawable.handlewithcare));
		mDrawerItems.add(new DrawerItem(24, "New Auto Dealers", FragmentsUtil.getBrandsFragment("Dealers", "AUTO", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(26, "Service Centres", FragmentsUtil.getBrandsFragment("Service Centres", "AUTO", "SERVICE_CENTRES"), 0, R.drawable.support));

		// Set the item as group title for about
		mDrawerItems.add(new DrawerItem(28, "ABOUT", true));
		mDrawerItems.add(new DrawerItem(29, "About Us", FragmentsUtil.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(30, "Help", FragmentsUtil.getInquiryFragment("HELP", "AUTO", "HELP"), 0, R.drawable.help));
		mDrawerItems.add(new DrawerItem(31, "Contact Us", FragmentsUtil.getContactUsFragment(), 0, R.drawable.businesscontact));
		mDrawerItems.add(new DrawerItem(35, "News", FragmentsUtil.getNewsFragment("Latest News", "NEWS", "AUTO"), 0, R.drawable.news));
		mDrawerItems.add(new DrawerItem(36, "Press Release", FragmentsUtil.getNewsFragment("Press Release", "PRESS_RELEASE", "AUTO"), 0, R.drawable.pressrelease));
		mDrawerItems.add(new DrawerItem(37, "Advertise with Us", FragmentsUtil.getInquiryFragment("ADVERTISE WITH US", "AUTO", "ADVERTISE"), 0, R.drawable.strike));
	}

	@Override
	public void onStart()
	{
		// The adapter is rebuilt on every start, but mDrawerItems is filled only in onCreate and on
		// drawer taps, so returning to the activity does not duplicate rows.
		super.onStart();

		// Set the adapter for the list view
		mAdapter = new DrawerAdapter(this, 	// Set the context
				R.layout.drawer_item_layout, 	// Set the layout for normal item
				R.layout.drawer_item_group_layout,	// Set the layout for group item
				mDrawerItems);	// Set the array list or the items
		// Set the custom BaseAdapter which is drawer adapter for the list view
		mDrawerList.setAdapter(mAdapter);
		// Set the onclicklistenr for the item click listener
		mDrawerList.setOnItemClickListener(this);
	}

	/**
	 * This function is called when the options are selected from action Bar
	 * @param item The menu options
	 * @return either true or pass it to its super class
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the left navigation icon event
		if (mDrawerToggle.onOptionsItemSelected(item)) 
		{
			// Returning here keeps a tap on the drawer icon from also reaching the switch below.
			return true;
		}

		// Handle the action bar items
		switch (item.getItemId())
		{
		case R.id.menu_item_draw:
			// Unlike the drawer's HOME row, this does not finish the current activity.
			Intent i = new Intent(this, WelcomeActivity.class);
			startActivity(i);
			break;


		case R.id.menu_item_share:

			// When this menu option is clicked then open a chooser for sharing the app using a link

			// Get the Android device id
			String android_id = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID); 

			// Get the gcm id
			String gcm_id = GCMUtils.getRegistrationId(this);

			// In the intent set the action as send, the type as the text message, extra subject and text
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// When the task is relaunched from the launcher, the share target's activity is
			// cleared from it.
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			share.putExtra(Intent.EXTRA_SUBJECT, "Earn rewards when your friend downloads MotorView App by using this link");
			// refid is the first 5 characters of the Android ID followed by the last 5 of the
			// registration id. For example, "abcdef12" and "REGxyz98765" give refid=abcde98765.
			// The Android ID must be non-null and at least 5 characters long, or substring throws; a
			// shorter registration id, empty before registration, is used whole.
			share.putExtra(Intent.EXTRA_TEXT, "http://www.motorview.example/app/shareapp.php?refid=" + android_id.substring(0, 5) + gcm_id.substring(Math.max(0, gcm_id.length() - 5), gcm_id.length()));

			// Open a chooser to select the app used to share the message
			startActivity(Intent.createChooser(share, "Share App for Rewards!"));

			break;

		// Every case falls through to super, so the return value for the draw and share items is
		// whatever the base class returns.
		default:
			break;
		}

		// Send the event to super class
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This is used to sync the configuration of the drawer when it is changed
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing here, after any saved state is restored, makes the drawer indicator match
		// whether the drawer came back open.
		super.onPostCreate(savedInstanceState);
		// Synchronise the state of the drawer toggle
		mDrawerToggle.syncState();
	}

	/*
	 * This method is called when the item clicked from list item
	 */
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		
		// The HOME row leaves for MainActivity and finishes this activity, with slide animations
		// opposite to those used for drawer fragment swaps.
		if(position == 0){
			Intent mainActivity = new Intent (AutoMainActivity.this, MainActivity.class);
			startActivity(mainActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}else{
		// The rows are rebuilt first, so the Sell rows follow the current login.
		mDrawerItems.clear();
		setDrawerItemList();
		mAdapter.notifyDataSetChanged();
		// get the item at selected position on the list
		DrawerItem item = mDrawerItems.get(position);

		// group titles open no fragment
		if(!item.isGroupTitle())
		{
		// Only rows that open a fragment change the selection; group titles leave the previous row
		// (or -1) checked.
		mDrawerItemSelectedPosition =position;

		// get the fragment
		Fragment fragment = item.getFragment();

		// do the transaction and replace the fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The animations must be set before replace to apply to it. Drawer swaps are not added to
		// the back stack, unlike the home and login screens.
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		ft.replace(R.id.frame_container, fragment).commit();
		}

		//Set the item as checked
		mDrawerList.setItemChecked(mDrawerItemSelectedPosition, true);
		// close the drawer
		mDrawerLayout.closeDrawers();
		}
	}

	/**
	 * This function is called when the action bar menu option are configured and
	 * @param menu The menu of the action bar
	 * @return true for the action bar to get displayed
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// The custom bar is installed when the options menu is first created, not in onCreate.
		customActionBar();

		return true;
	}


	// Create the layout for the ActionBar
	private void customActionBar(){
		ActionBar actionBar=getActionBar();
		// Opaque white.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255, 255, 255)));//for setting default actionbar background
		actionBar.setDisplayShowHomeEnabled(false);	// Hide the default home
		actionBar.setDisplayShowTitleEnabled(false);	// Hide the default title
		actionBar.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams layout=new ActionBar.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
				DrawerLayout.LayoutParams.MATCH_PARENT);	// Set the layout parameter
		// With a null parent, the XML root's layout attributes are dropped; the LayoutParams
		// passed below size the view instead.
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);	// Set the reference to the action_bar layout
		actionBar.setCustomView(actionBarLayout,layout);	// Set the view for action bar
	}
}
