package com.dratevo.car;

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

import com.google.android.gms.ads.InterstitialAd;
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

/**
 * Hosts the car section: a navigation drawer whose entries each carry a prebuilt fragment, plus
 * login and logout buttons whose visibility follows the stored user_id.
 */
public class CarMainActivity extends FragmentActivity implements DrawerItem.DrawerItemClickListener {
	String mTitle = "";
	String mDrawerTitle = "";
	
	// Navigation List View handler
	ListView mDrawerList = null;
	// Drawer Adapter
	DrawerAdapter mAdapter = null;
	// Drawable layout view
	DrawerLayout mDrawerLayout = null;
	// Position variable to keep the track of current position
	Integer mDrawerItemSelectedPosition = -1;
	// App icon toggle setup
	ActionBarDrawerToggle mDrawerToggle = null;
	// variable for holding drawer items list
	List<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();	
	private static InterstitialAd interstitial;
	public TextView userName;
	public Button btnLogout;
	public Button btnLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_main);
		
		// storing label values
		mTitle = getResources().getString(R.string.app_name);
		mDrawerTitle = getResources().getString(R.string.drawer_open);		

		// assign drawer layout
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);	
		// assign navigation list view
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		
		userName = (TextView) findViewById(R.id.userName);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		
		
		final SharedPreferences prefs = getSharedPreferences("MySharedPreference", MODE_PRIVATE); 		
		final SharedPreferences.Editor editor = prefs.edit();
		
		
		// user_id is stored as a string. parseInt runs only after Utils.isInteger accepts it, and
		// a missing key defaults to "0". Only a value above 0 counts as logged in.
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id","0"))>0)
			{				
				userName.setText(prefs.getString("name",""));
				btnLogout.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.GONE);
			}
			else
			{
				userName.setText("");
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			
			userName.setText("");
			btnLogout.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
		
		btnLogout.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {				
				// clear() wipes every key in MySharedPreference, not just the login fields.
				// commit() writes synchronously before the buttons switch.
				editor.clear();
				editor.commit();			
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				getHomeFragment();
				
			}});
		
		btnLogin.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {				
				startLoginFragment();				
			}});
		
		// Initializing Drawer for Toggle
		mDrawerToggle = new ActionBarDrawerToggle(this, /* the host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.drawable.ic_drawer, /* nav drawer icon to replace the 'Up' caret
										 when a drawer is open ,open drawer description for accessibility */
				R.string.drawer_open,
				R.string.app_name /* label for Home button for accessibility ,close drawer description for accessibility */ ) {
					@Override
					public void onDrawerClosed(View view) {
						super.onDrawerClosed(view);
						// Set the title on the action when drawer close
						CarMainActivity.this.setTitle(mTitle);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						// Set the title on the action when drawer open
						CarMainActivity.this.setTitle(mDrawerTitle);
					}
		};
		// Registering the toggle as the drawer listener is what drives the title changes in
		// onDrawerOpened and onDrawerClosed.
		mDrawerLayout.setDrawerListener(mDrawerToggle);


		// Customized Action Bar for Navigation and Title
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// setting Drawer List
		setDrawerItemList();
		getHomeFragment();
	}
	
	/**
	 * Each call creates a new home fragment. It is pushed on the back stack when the container
	 * already holds a fragment, so the first one at start is not. Logout calls it too.
	 */
	private void getHomeFragment(){
		CarHomeFragment frag = new CarHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", "Home");
		frag.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null)
			ft.addToBackStack(null);
		ft.commit();
	}
	
	// Function for getting car home fragment
	private CarHomeFragment getFragment(String desc) {
		CarHomeFragment frag = new CarHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CarListFragment getListFragment(String desc) {
		CarListFragment frag = new CarListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CarLatestListFragment getLatestListFragment(String desc) {
		CarLatestListFragment frag = new CarLatestListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CarUpcomingListFragment getUpcomingListFragment(String desc) {
		CarUpcomingListFragment frag = new CarUpcomingListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CarUsedFragment getUsedListFragment(String title, String purpose) {
		
		CarUsedFragment frag = new CarUsedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		bundle.putString("purpose", purpose);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CarSellFragment getSellListFragment(String title) {
		
		CarSellFragment frag = new CarSellFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		bundle.putString("used_for", "CAR");
		frag.setArguments(bundle);
		return frag;
	}
	
	private LoginFragment getLoginFragmentForSell() {
		
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "CAR");
		bundle.putString("purpose","SELL");
		frag.setArguments(bundle);
		return frag;
	}
	
	private void startLoginFragment() {
		
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "CAR");	
		bundle.putString("purpose","");
		frag.setArguments(bundle);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		ft.addToBackStack(null);
		ft.commit();
		
	}
	
	// Functions for setting drawer items
	private void setDrawerItemList() {
		
		final SharedPreferences prefs = getSharedPreferences("MySharedPreference", MODE_PRIVATE); 		
		
		
		// Click handling uses the list position, not these ids, and the ids skip values (8, 22, 27
		// and others). Position 0 must stay the HOME entry because onItemClick sends that position
		// to MainActivity. Every fragment is created here, once, and reused on each tap.
		mDrawerItems.add(new DrawerItem(0, "HOME","#FF091776", true));
		mDrawerItems.add(new DrawerItem(1, "CAR HOME", getFragment("CAR HOME"), 0,"#b72408"));
		mDrawerItems.add(new DrawerItem(2, "NEW",true));
		mDrawerItems.add(new DrawerItem(3, "All Cars", getListFragment("All Cars"), 0, R.drawable.list));
		mDrawerItems.add(new DrawerItem(4, "Search Cars", FragmentsUtil.getSearchNewListFragment("Search Cars","SEARCH","CAR"), 0, R.drawable.search));
		mDrawerItems.add(new DrawerItem(5, "Cars by Brands", FragmentsUtil.getBrandsFragment("Cars by Brands","CAR","CARS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(6, "Upcoming Cars", FragmentsUtil.getNewsFragment("Upcoming Cars","UPCOMING","CAR"), 0, R.drawable.advertising));
		mDrawerItems.add(new DrawerItem(7, "Latest Cars", getLatestListFragment("Latest Cars"), 0, R.drawable.latest));		
		mDrawerItems.add(new DrawerItem(9, "Dealers", FragmentsUtil.getBrandsFragment("Dealers","CAR","DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(10, "Service Centres", FragmentsUtil.getBrandsFragment("Service Centres","CAR","SERVICE_CENTRES"), 0, R.drawable.support));
		mDrawerItems.add(new DrawerItem(11, "EMI Calculator", FragmentsUtil.getEMICalculatorFragment("EMI CALCULATOR","CAR"), 0, R.drawable.calculator));
		mDrawerItems.add(new DrawerItem(12, "Request for Loan", FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN","CAR","LOAN_REQUEST"), 0, R.drawable.receivecash));
		
		//new section
		mDrawerItems.add(new DrawerItem(13, "USED",true));
		mDrawerItems.add(new DrawerItem(14, "All Used Cars", getUsedListFragment("All Used Cars","ALL"), 0, R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(15, "Search Used Cars", FragmentsUtil.getSearchUsedListFragment("Search Used Cars","SEARCH","CAR"), 0, R.drawable.search));
		mDrawerItems.add(new DrawerItem(16, "Used Cars by Brands", FragmentsUtil.getBrandsFragment("Used Cars by Brands","CAR","USED_CARS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(17, "My Used Cars", getUsedListFragment("My Used Cars","MY"), 0, R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(18, "Used Car Valuation", FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION","CAR","VALUATION_REQUEST"), 0, R.drawable.expensivefilled));
		// The Sell Car target is fixed when the drawer is built. A logged-in user gets the sell
		// form; anyone else gets the login fragment with purpose SELL. The SELL entry below
		// follows the same rule.
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id","0"))>0)
			{
				mDrawerItems.add(new DrawerItem(19, "Sell Car", getSellListFragment("Sell Used Car"), 0, R.drawable.pricetag));
			}
			else
			{
				mDrawerItems.add(new DrawerItem(19, "Sell Car", getLoginFragmentForSell(), 0, R.drawable.pricetag));
			}
		}
		else
		{
			mDrawerItems.add(new DrawerItem(19, "Sell Car", getLoginFragmentForSell(), 0, R.drawable.pricetag));
		}
		mDrawerItems.add(new DrawerItem(20, "Trust Certificate", FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE","CAR","TRUST_CERTIFICATE"), 0, R.drawable.diploma));
		
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id","0"))>0)
			{
				mDrawerItems.add(new DrawerItem(21, "SELL", getSellListFragment("Sell Used Car"), 0, "#A8570C"));
			}
			else
			{
				mDrawerItems.add(new DrawerItem(21, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
			}
		}
		else
		{
			mDrawerItems.add(new DrawerItem(21, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
		}
		
		mDrawerItems.add(new DrawerItem(23, "MORE",true));
		mDrawerItems.add(new DrawerItem(24, "Car Loan", FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN","CAR","LOAN_REQUEST"), 0, R.drawable.moneybag));
		mDrawerItems.add(new DrawerItem(25, "Insurance", FragmentsUtil.getInquiryFragment("REQUEST FOR INSURANCE","CAR","INSURANCE_REQUEST"), 0, R.drawable.handlewithcare));
		// This entry and the next repeat the factory arguments of the Dealers and Service Centres
		// entries above, but each gets its own fragment instance.
		mDrawerItems.add(new DrawerItem(26, "New Car Dealers", FragmentsUtil.getBrandsFragment("Dealers","CAR","DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(28, "Service Centres", FragmentsUtil.getBrandsFragment("Service Centres","CAR","SERVICE_CENTRES"), 0, R.drawable.support));
		
		mDrawerItems.add(new DrawerItem(30, "ABOUT",true));
		mDrawerItems.add(new DrawerItem(31, "About Us", FragmentsUtil.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(32, "Help", FragmentsUtil.getInquiryFragment("HELP","CAR","HELP"), 0, R.drawable.help));
		mDrawerItems.add(new DrawerItem(33, "Contact Us", FragmentsUtil.getContactUsFragment(), 0, R.drawable.businesscontact));		
		mDrawerItems.add(new DrawerItem(37, "News", FragmentsUtil.getNewsFragment("Latest News","NEWS","CAR"), 0, R.drawable.news));
		mDrawerItems.add(new DrawerItem(38, "Press Release", FragmentsUtil.getNewsFragment("Press Release","PRESS_RELEASE","CAR"), 0, R.drawable.pressrelease));
		mDrawerItems.add(new DrawerItem(39, "Advertise with Us", FragmentsUtil.getInquiryFragment("ADVERTISE WITH US","CAR","ADVERTISE"), 0, R.drawable.strike));
	}

	/*
	 * Override onStart() function.
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		// The adapter is rebuilt on every onStart, but over the list filled in onCreate and on
		// drawer taps, so entries are not duplicated.
		super.onStart();
		// setting list adapter
		mAdapter = new DrawerAdapter(this, R.layout.drawer_item_layout, R.layout.drawer_item_group_layout,mDrawerItems);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);
		
	}

	/*
	 * Click on Action Bar Menu Item actions clicks
	 * 
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toggle consumes app-icon presses first, so the drawer opens without reaching the
		// switch below.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
			case R.id.menu_item_draw:
				Intent i = new Intent(this,WelcomeActivity.class);
				startActivity(i);				
				break;
			case R.id.menu_item_share:
				String android_id = Settings.Secure.getString(getContentResolver(),
	                    Settings.Secure.ANDROID_ID); 
				
				String gcm_id = GCMUtils.getRegistrationId(this);
				
				Intent share = new Intent(Intent.ACTION_SEND);			
				share.setType("text/plain");
				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				
				// Add data to the intent, the receiving app will decide what to do with it.
				share.putExtra(Intent.EXTRA_SUBJECT,"Earn rewards when your friend downloads AutoBrowse App by using this link");
				// The referral id is the first 5 characters of ANDROID_ID followed by the last 5
				// of the GCM registration id. For example, "a1b2c3d4" and "...xyz98765" give
				// refid=a1b2c98765. ANDROID_ID must be non-null and at least 5 characters long, or
				// substring throws; a shorter registration id, empty before registration, is used whole.
				share.putExtra(Intent.EXTRA_TEXT, "http://www.autobrowse.example/app/shareapp.php?refid="+ android_id.substring(0, 5) + gcm_id.substring(Math.max(0, gcm_id.length()-5), gcm_id.length()));
				
				startActivity(Intent.createChooser(share, "Share App for Rewards!"));
				break;
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/*
	 * on Configuration change let toggle update configuration changes
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/*
	 * Synchronize the state of the drawer indicator/affordance with the linked {@link DrawerLayout}.
	 * @see android.support.v4.app.FragmentActivity#onPostCreate(android.os.Bundle)
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing after onRestoreInstanceState makes the indicator match a drawer restored open or
		// closed.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	/*
	 * The click events for every list item
	 */
	@Override
	public void onItemClick(AdapterView adapter, View view, int position,long id) {
		
		// HOME leaves this activity entirely. finish() keeps it from remaining underneath
		// MainActivity.
		if(position == 0){
			Intent i = new Intent(this,MainActivity.class);
			startActivity(i);	
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			
		}
		else
		{			
			// Tapping a group title replaces nothing and leaves mDrawerItemSelectedPosition
			// unchanged, so the previous entry, or -1 before any pick, stays checked. The rows are
			// rebuilt first, so the Sell rows follow the current login.
			mDrawerItems.clear();
			setDrawerItemList();
			mAdapter.notifyDataSetChanged();
			DrawerItem item = mDrawerItems.get(position);
			if (!item.isGroupTitle()) {
				// holds the selected position
				mDrawerItemSelectedPosition = position;
				// Set view according to selected item
				Fragment fragment = item.getFragment();
				// Unlike getHomeFragment and startLoginFragment, this replace is not added to the
				// back stack.
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
						.replace(R.id.frame_container, fragment).commit();
			}
			// Highlight the selected item and close the drawer
			mDrawerList.setItemChecked(mDrawerItemSelectedPosition, true);
			mDrawerLayout.closeDrawers();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		//Set the custom view
		customActionBar();
		
		return true;
	}
	
	private void customActionBar()
	{
		ActionBar actionBar = getActionBar();
		// Alpha 255 makes the action bar background opaque white.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255, 255, 255)));

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
			    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);
		
		actionBar.setCustomView(actionBarLayout, layout);
	}
}
