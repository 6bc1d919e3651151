/*
 * Runs the bike section: a navigation drawer whose non-title rows each hold a prebuilt fragment, a
 * content frame where those fragments are swapped in, and a header with login and logout buttons.
 * The header and the two Sell rows depend on "user_id" and "name" in the private
 * "MySharedPreference" preferences. onCreate reads that login state, wires the buttons and the
 * drawer toggle, fills mDrawerItems and shows the home fragment; onStart then binds that list to
 * the drawer through a DrawerAdapter. A drawer tap rebuilds the list from the preferences before
 * choosing the row, while row 0 leaves for MainActivity. The options menu opens WelcomeActivity or
 * shares a referral link.
 */
package com.dratevo.bike;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class BikeMainActivity extends FragmentActivity implements DrawerItem.DrawerItemClickListener
{
    /**
     * Title shown while the drawer is closed; onCreate sets it to the app name and the drawer
     * toggle restores it on close.
     */
    String mTitle = "";
    /**
     * Title shown while the drawer is open, set by the toggle's onDrawerOpened.
     */
    String mDrawerTitle = "";
    ListView mDrawerList = null;
    DrawerAdapter mAdapter = null;
    DrawerLayout mDrawerLayout = null;
    
    /**
     * Stays -1 until a non-title drawer row is tapped; tapping a group title leaves the previous
     * value, so the checked row does not move.
     */
    Integer mDrawerItemSelectedPosition = -1;
    ActionBarDrawerToggle mDrawerToggle = null;    
    /**
     * The one list object shared with mAdapter; it is cleared and refilled in place, so the
     * adapter sees new rows after notifyDataSetChanged without being rebuilt.
     */
    List<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();

    private static InterstitialAd interstitial;
    
	public TextView userName;
	public Button btnLogout;
	public Button btnLogin;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_main);
		
		mTitle 			= getResources().getString(R.string.app_name);
		mDrawerTitle	= getResources().getString(R.string.drawer_open);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		userName = (TextView) findViewById(R.id.userName);
		btnLogout = (Button) findViewById(R.id.btnLogout);	
		btnLogin = (Button) findViewById(R.id.btnLogin);	
		// The same preferences file and "user_id" key that setDrawerItemList reads, so the header
		// and the Sell rows agree on login state.
		SharedPreferences mySharedPreference = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = mySharedPreference.edit();
		// isInteger is checked before parseInt so a non-numeric stored id cannot throw; it falls
		// to the logged-out branch instead. Only an id above zero counts as logged in, so the
		// default "0" shows the login button.
		if (Utils.isInteger(mySharedPreference.getString("user_id", "0")))
		{
			if (Integer.parseInt(mySharedPreference.getString("user_id", "0")) > 0)
			{		
				userName.setText(mySharedPreference.getString("name", ""));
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
		// Logout wipes every key in the preferences file, not just the user id, and commit writes
		// synchronously before the home fragment is shown.
		btnLogout.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v)
	        {
				editor.clear();
				editor.commit();
				btnLogout.setVisibility(View.GONE);	
				btnLogin.setVisibility(View.VISIBLE);
				getHomeFragment();
	        }
	    });
		// Login opens the login fragment in the content frame rather than starting another
		// activity.
		btnLogin.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v)
	        {
	        	startLoginFragment();
	        }
	    });
		// The toggle drives the drawer indicator, and its two overrides switch the title between
		// mTitle and mDrawerTitle as the drawer closes and opens.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
				R.drawable.ic_drawer, R.string.drawer_open, R.string.app_name)
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				setTitle(mTitle);
			}						
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				setTitle(mDrawerTitle);
			}
		};
		// The toggle must be the drawer listener, or the title switching and indicator animation
		// never run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);		
		getActionBar().setHomeButtonEnabled(true);
		// Together these make the app icon tappable, and onOptionsItemSelected routes that tap to
		// the toggle.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Show Drawer Items
		setDrawerItemList();
		
		// Show Default Fragment (Home)
		getHomeFragment();
	}
	/**
	 * Replaces the content with a new home fragment titled "Home". The change is added to the back
	 * stack only when the content frame already holds a fragment, so the first start adds no entry.
	 */
	private void getHomeFragment()
	{
		// A new BikeHomeFragment is built on each call, so home always starts fresh after logout
		// or at launch.
		BikeHomeFragment frag = new BikeHomeFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", "Home");
		frag.setArguments(bundle);
			
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null)
		{
			ft.addToBackStack(null);
		}
		ft.replace(R.id.frame_container, frag);
		ft.commit();
	}
	/**
	 * Builds a home fragment for the drawer's BIKE HOME row; every factory below passes the row's
	 * title to its fragment under "drawer_title".
	 */
	private BikeHomeFragment getFragment(String title)
	{
		BikeHomeFragment frag = new BikeHomeFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);		
		frag.setArguments(bundle);
		
		return frag;
	}
	private BikeListFragment getListFragment(String title)
	{
		BikeListFragment frag = new BikeListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		frag.setArguments(bundle);
				
		return frag;
	}	
	private BikeLatestListFragment getLatestListFragment(String title)
	{
		BikeLatestListFragment frag = new BikeLatestListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		frag.setArguments(bundle);
				
		return frag;
	}	
	private BikeUpcomingListFragment getUpcomingListFragment(String title)
	{
		BikeUpcomingListFragment frag = new BikeUpcomingListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		frag.setArguments(bundle);
				
		return frag;
	}	
	/**
	 * purpose tells the used-bike fragment which listing to show; the drawer passes "ALL" for all
	 * used bikes and "MY" for the user's own.
	 */
	private BikeUsedFragment getUsedListFragment(String title, String purpose)
	{
		BikeUsedFragment frag = new BikeUsedFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		bundle.putString("purpose", purpose);
		frag.setArguments(bundle);
				
		return frag;
	}
	/**
	 * Used for the Sell rows only when a user is logged in; "used_for" marks the listing as a
	 * bike.
	 */
	private BikeSellFragment getSellListFragment(String title)
	{
		BikeSellFragment frag = new BikeSellFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", title);
		bundle.putString("used_for", "BIKE");
		frag.setArguments(bundle);
				
		return frag;
	}
	/**
	 * Stands in for the sell screen when nobody is logged in; purpose "SELL" differs from the
	 * empty purpose used by the header's login button.
	 */
	private LoginFragment getLoginFragmentForSell()
	{
		LoginFragment frag = new LoginFragment();
		
		Bundle bundle = new Bundle();		
		bundle.putString("used_for", "BIKE");
		bundle.putString("purpose", "SELL");
		frag.setArguments(bundle);
				
		return frag;
	}	
	/**
	 * Unlike drawer taps, this replace goes on the back stack, so Back returns to the screen that
	 * was showing before login.
	 */
	private void startLoginFragment()
	{
		LoginFragment frag = new LoginFragment();
		
		Bundle bundle = new Bundle();		
		bundle.putString("used_for", "BIKE");
		bundle.putString("purpose", "");
		frag.setArguments(bundle);
			
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		ft.addToBackStack(null);
		ft.commit();
	}	
	/**
	 * This appends to mDrawerItems, so each drawer tap clears the list before it runs again; onCreate
	 * is its first caller. Each fragment is created here and held by its DrawerItem.
	 */
	private void setDrawerItemList()
	{
		// Items built with a trailing true are group titles with no fragment, and onItemClick
		// ignores them except for closing the drawer.
		SharedPreferences mySharedPreference = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		mDrawerItems.add(new DrawerItem(0, "HOME", "#FF091776", true));
		mDrawerItems.add(new DrawerItem(1, "BIKE HOME", getFragment("BIKE HOME"), 0, "#b72408"));
		
		// New Bikes
		mDrawerItems.add(new DrawerItem(2, "NEW", true));
		mDrawerItems.add(new DrawerItem(3, "All Bikes", getListFragment("All Bikes"), 0, R.drawable.list));
		mDrawerItems.add(new DrawerItem(4, "Search Bikes", 
				FragmentsUtil.getSearchNewListFragment("Search Bikes", "SEARCH", "BIKE"), 0, R.drawable.search));
		mDrawerItems.add(new DrawerItem(5, "Bikes by Brands", 
				FragmentsUtil.getBrandsFragment("Bikes by Brands", "BIKE", "BIKES_BY_BRANDS"), 0, R.drawable.searchbrand));		
		mDrawerItems.add(new DrawerItem(6, "Upcoming Bikes", 
				FragmentsUtil.getNewsFragment("Upcoming Bikes", "UPCOMING", "BIKE"), 0, R.drawable.advertising));		
		mDrawerItems.add(new DrawerItem(7, "Latest Bikes", getLatestListFragment("Latest Bikes"), 0, R.drawable.latest));
		
		mDrawerItems.add(new DrawerItem(9, "Dealers", 
				FragmentsUtil.getBrandsFragment("Dealers", "BIKE", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(10, "Service Centres", 
				FragmentsUtil.getBrandsFragment("Service Centres", "BIKE", "SERVICE_CENTRES"), 0, R.drawable.support));
		mDrawerItems.add(new DrawerItem(11, "EMI Calculator", 
				FragmentsUtil.getEMICalculatorFragment("EMI CALCULATOR", "BIKE"), 0, R.drawable.calculator));
		mDrawerItems.add(new DrawerItem(12, "Request for Loan", 
				FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "BIKE", "LOAN_REQUEST"), 0, R.drawable.receivecash));		

		// Used Bikes
		mDrawerItems.add(new DrawerItem(13, "USED", true));
		mDrawerItems.add(new DrawerItem(14, "All Used Bikes", getUsedListFragment("All Used Bikes", "ALL"), 0, R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(15, "Search Used Bikes", 
				FragmentsUtil.getSearchUsedListFragment("Search Used Bikes", "SEARCH", "BIKE"), 0, R.drawable.search));
		mDrawerItems.add(new DrawerItem(16, "Used Bikes by Brands", 
				FragmentsUtil.getBrandsFragment("Used Bikes by Brands", "BIKE", "USED_BIKES_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(17, "My Used Bikes", getUsedListFragment("My Used Bikes", "MY"), 0, R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(18, "Used Bike Valuation", 
				FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION", "BIKE", "VALUATION_REQUEST"), 0, R.drawable.expensivefilled));		
			
		// Same login test as in onCreate: a logged-in user gets the sell fragment, while others
		// get a login fragment that carries purpose "SELL".
		if (Utils.isInteger(mySharedPreference.getString("user_id", "0")))
		{
			if (Integer.parseInt(mySharedPreference.getString("user_id", "0")) > 0)
			{
				mDrawerItems.add(new DrawerItem(19, "Sell Bike", getSellListFragment("Sell Used Bike"), 0, R.drawable.pricetag));
			}
			else
			{
				mDrawerItems.add(new DrawerItem(19, "Sell Bike", getLoginFragmentForSell(), 0, R.drawable.pricetag));
			}
		}
		else
		{
			mDrawerItems.add(new DrawerItem(19, "Sell Bike", getLoginFragmentForSell(), 0, R.drawable.pricetag));
		}				

		mDrawerItems.add(new DrawerItem(20, "Trust Certificate", 
				FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE", "BIKE", "TRUST_CERTIFICATE"), 0, R.drawable.diploma));		
		
		// The SELL row repeats the Sell Bike choice, so both rows change together on login or
		// logout.
		if (Utils.isInteger(mySharedPreference.getString("user_id", "0")))
		{
			if (Integer.parseInt(mySharedPreference.getString("user_id", "0")) > 0)
			{
				mDrawerItems.add(new DrawerItem(21, "SELL", getSellListFragment("Sell Used Bike"), 0, "#A8570C"));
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
		
		mDrawerItems.add(new DrawerItem(23, "MORE", true));
		mDrawerItems.add(new DrawerItem(24, "Bike Loan", 
				FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "BIKE", "LOAN_REQUEST"), 0, R.drawable.moneybag));		
		mDrawerItems.add(new DrawerItem(25, "Insurance", 
				FragmentsUtil.getInquiryFragment("REQUEST FOR INSURANCE", "BIKE", "INSURANCE_REQUEST"), 0, R.drawable.handlewithcare));		
		mDrawerItems.add(new DrawerItem(26, "New Bike Dealers", 
				FragmentsUtil.getBrandsFragment("Dealers", "BIKE", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(28, "Service Centres", 
				FragmentsUtil.getBrandsFragment("Service Centres", "BIKE", "SERVICE_CENTRES"), 0, R.drawable.support));		
		
		mDrawerItems.add(new DrawerItem(30, "ABOUT", true));
		mDrawerItems.add(new DrawerItem(31, "About Us", FragmentsUtil.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(32, "Help", FragmentsUtil.getInquiryFragment("HELP", "BIKE", "HELP"), 0, R.drawable.help));
		mDrawerItems.add(new DrawerItem(33, "Contact Us", FragmentsUtil.getContactUsFragment(), 0, R.drawable.businesscontact));
		
		mDrawerItems.add(new DrawerItem(37, "News", 
				FragmentsUtil.getNewsFragment("Latest News", "NEWS", "BIKE"), 0, R.drawable.news));		
		mDrawerItems.add(new DrawerItem(38, "Press Release", 
				FragmentsUtil.getNewsFragment("Press Release", "PRESS_RELEASE", "BIKE"), 0, R.drawable.pressrelease));		
		mDrawerItems.add(new DrawerItem(39, "Advertise with Us", 
				FragmentsUtil.getInquiryFragment("ADVERTISE WITH US", "BIKE", "ADVERTISE"), 0, R.drawable.strike));		
	}	
	/**
	 * A new adapter is built on every start, but it always wraps the same mDrawerItems list, and
	 * this activity receives the row taps.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		mAdapter = new DrawerAdapter(this, R.layout.drawer_item_layout, R.layout.drawer_item_group_layout, mDrawerItems);		
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);						
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only used by the menu_item_draw case.
		Intent i;	
		
	    // Pass the event to ActionBarDrawerToggle, if it returns
	    // true, then it has handled the app icon touch event
	    if (mDrawerToggle.onOptionsItemSelected(item))
	    {
	      return true;
	    }
	    // Handle your other action bar items...	    
	    switch (item.getItemId())
	    {		        
		    // Both handled cases break to the super call below, so this method returns whatever
		    // the base class returns for them.
		    case R.id.menu_item_draw:		        
		    	i = new Intent(this, WelcomeActivity.class);
		        startActivity(i);
		        break;
		        
		    case R.id.menu_item_share:
		    	// ANDROID_ID and the registration id feed the referral id built below; for
		    	// example, an ANDROID_ID starting "a1b2c" with a registration id ending "9f8e7"
		    	// gives refid=a1b2c9f8e7.
		    	String androidId = android.provider.Settings.Secure.getString(this.getContentResolver(),
			            android.provider.Settings.Secure.ANDROID_ID);
		    	
		    	String strId = GCMUtils.getRegistrationId(this);
		    	
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// NEW_DOCUMENT asks the system to open the share sheet as its own task entry in
				// recents.
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

				String shareSubject = "Earn rewards when your friend downloads RideFinder App by using this link";
				// The referral id is the first five characters of ANDROID_ID followed by the last
				// five of the registration id, ten characters in all. ANDROID_ID must have at least
				// five characters, or substring throws StringIndexOutOfBoundsException; a shorter
				// registration id, empty before registration, is used whole.
				String shareText = "http://www.ridefinder.example/app/shareapp.php?refid=" + androidId.substring(0, 5) + strId.substring(Math.max(0, strId.length() - 5), strId.length());

				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				
				startActivity(Intent.createChooser(sharingIntent, "Share App for Rewards!"));
				
		    	break;
	    }
	    return super.onOptionsItemSelected(item);
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig)
	{
	    // The super call must come first; the toggle then refreshes its indicator for the new
	    // configuration.
	    super.onConfigurationChanged(newConfig);
	    // Any configuration changes, including
	    // orientation changes, will be handled by
	    // ActionBarDrawerToggle
	    mDrawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
    protected void onPostCreate(Bundle savedInstanceState)
	{
	    super.onPostCreate(savedInstanceState);
	    // Called after the activity's state is restored, so the indicator matches whether the
	    // drawer is open or closed.
	    mDrawerToggle.syncState();
	}	
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id)
	{	
		Intent i;
		
		// Row 0 is the HOME group title, which switches to MainActivity with a slide animation and
		// finishes this activity.
		if (position == 0)
		{
			i = new Intent(this, MainActivity.class);	        
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			this.finish();
		}
		else
		{
			// The click position indexes mDrawerItems directly, so the adapter must show items in
			// list order. The first DrawerItem argument is not this index, and those values skip
			// numbers such as 8, 22 and 27. The rows are rebuilt first, so the Sell rows follow the
			// current login.
			mDrawerItems.clear();
			setDrawerItemList();
			// Tells the adapter its backing list has been refilled.
			mAdapter.notifyDataSetChanged();
			// The fragment comes from the rebuilt list, so it is a fresh instance and not the one
			// created when the drawer was last filled.
			DrawerItem item = mDrawerItems.get(position);
			
			if (!item.isGroupTitle())
			{
				// The fragment replaces the content frame without a back stack entry, so Back does
				// not step through drawer choices.
				mDrawerItemSelectedPosition = position;
			
				Fragment fragment = item.getFragment();	

				// Insert the fragment by replacing any existing fragment
				getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
					.replace(R.id.frame_container, fragment)
					.commit();
			}
			
			// On a group title this re-checks the last picked row, or -1 if none was ever picked.
			mDrawerList.setItemChecked(mDrawerItemSelectedPosition, true);
							
			// Close the drawer
			mDrawerLayout.closeDrawers();			
		}
	}
	/**
	 * Actionbar Creation
	 * **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The custom action bar is applied once the menu is created, after onCreate has enabled
		// the home button.
		customActionBar();
		
		return true;
	}
	/**
	 * Gives the action bar a white background, hides its icon and title, and fills it with the
	 * action_bar layout at full width and height.
	 */
	private void customActionBar()
	{
		ActionBar actionBar = getActionBar();
		
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255, 255, 255))); 
		actionBar.setDisplayShowHomeEnabled(false); 
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);
		actionBar.setCustomView(actionBarLayout, layout);
	}
}
