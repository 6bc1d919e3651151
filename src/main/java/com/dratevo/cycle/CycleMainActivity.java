/*
 * Hosts the cycle section: a navigation drawer whose rows each carry a ready-made fragment, a
 * frame container those fragments replace, and login and logout buttons driven by the "user_id"
 * value in the "MySharedPreference" preferences. onCreate reads the login state once to set the
 * buttons, builds the drawer rows and shows the home fragment, and onStart binds the rows to a
 * DrawerAdapter. A tap on any row after the first rebuilds the rows from current preferences
 * before swapping in that row's fragment, while the first row leaves for MainActivity. The options
 * menu adds a link to WelcomeActivity and a share intent carrying a referral id.
 */
package com.dratevo.cycle;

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

/**
 * Acts as the drawer list's own item-click listener, set in onStart, so onItemClick receives every
 * row tap.
 */
public class CycleMainActivity extends FragmentActivity implements
		DrawerItem.DrawerItemClickListener {

	/**
	 * Bound in onCreate; onCreate and the logout handler each leave exactly one of the two buttons
	 * visible.
	 */
	public Button btnLogin;
	public Button btnLogout;
	public TextView userName;

	/**
	 * The drawer toggle sets the activity title to mTitle when the drawer closes and to
	 * mDrawerTitle when it opens; both come from string resources in onCreate.
	 */
	String mTitle = "";
	String mDrawerTitle = "";

	ListView mDrawerList = null;
	DrawerAdapter mAdapter = null;
	DrawerLayout mDrawerLayout = null;
	/**
	 * Position of the last non-title row opened from the drawer; it stays -1 until one is tapped,
	 * and onItemClick checks whatever value it holds after each tap, so tapping a group title
	 * keeps the earlier row checked.
	 */
	Integer mDrawerItemSelectedPosition = -1;
	ActionBarDrawerToggle mDrawerToggle = null;

	/**
	 * Row order here is the list position order; setDrawerItemList appends to it, onItemClick
	 * clears it before each rebuild, and onStart hands this same list object to the adapter.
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

		// The same preference file is read by setDrawerItemList; the editor is final because the
		// logout listener below captures it.
		SharedPreferences prefs = this.getSharedPreferences("MySharedPreference",
				MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		
		// A user counts as logged in only when user_id passes Utils.isInteger and parses above
		// zero. A missing key falls back to "0", and a non-numeric value skips parseInt; both show
		// the login button. For example, "42" shows the stored name and the logout button.
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id", "0"))>0){
				userName.setText(prefs.getString("name", ""));
				btnLogout.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.GONE);
			}else{
				userName.setText("");
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
			}
		}else{
			userName.setText("");
			btnLogout.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
		
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear() removes every key in this preference file, not only user_id, and
				// commit() writes synchronously, so the drawer rebuilt on the next tap already
				// sees a logged-out user.
				editor.clear();
				editor.commit();
				btnLogout.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				// The container already holds a fragment at this point, so this home fragment is
				// pushed onto the back stack.
				getHomeFragment();				
			}
        });
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoginFragment();
			}
        });
		

		// Besides swapping the title, the toggle must receive onPostCreate, configuration changes
		// and option taps, which the overrides below forward to it.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.ic_drawer, R.string.drawer_open, R.string.app_name) {
					@Override
					public void onDrawerClosed(View drawerView) {
						super.onDrawerClosed(drawerView);
						setTitle(mTitle);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						setTitle(mDrawerTitle);
					}
				};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Taps on the home button reach onOptionsItemSelected, where the toggle consumes them to
		// open or close the drawer.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setDrawerItemList();
		// The first home fragment stays off the back stack, so Back from it leaves the activity.
		getHomeFragment();
	}

	/**
	 * Later calls, such as the one after logout, find a fragment in the container and push this
	 * replacement, so Back returns to the screen shown before.
	 */
	private void getHomeFragment() {
		CycleHomeFragment frag = new CycleHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", "Home");
		frag.setArguments(bundle);
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
		if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null)
			ft.addToBackStack(null);
        ft.commit();
	}

	/**
	 * The factories below only build a fragment with its "drawer_title" argument, plus extra keys
	 * for some; none of them commits a transaction, and the drawer rows hold the returned
	 * instances until a tap shows one.
	 */
	private CycleHomeFragment getFragment(String desc) {
		CycleHomeFragment frag = new CycleHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}

	private CycleListFragment getListFragment(String desc) {
		CycleListFragment frag = new CycleListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CycleLatestListFragment getLatestListFragment(String desc) {
		CycleLatestListFragment frag = new CycleLatestListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CycleUpcomingListFragment getUpcomingListFragment(String desc) {
		CycleUpcomingListFragment frag = new CycleUpcomingListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * purpose is "ALL" or "MY" from the drawer rows, so one fragment class serves both used-cycle
	 * lists.
	 */
	private CycleUsedFragment getUsedListFragment(String desc, String purpose) {
		CycleUsedFragment frag = new CycleUsedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("purpose", purpose);
		frag.setArguments(bundle);
		return frag;
	}
	
	private CycleSellFragment getSellListFragment(String desc) {
		CycleSellFragment frag = new CycleSellFragment();
		Bundle bundle = new Bundle();
		bundle.putString("drawer_title", desc);
		bundle.putString("used_for", "CYCLE");
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Shown in place of the sell screen when no user is logged in; it differs from
	 * startLoginFragment only in having purpose "SELL" instead of an empty string.
	 */
	private LoginFragment getLoginFragmentForSell() {
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "CYCLE");
		bundle.putString("purpose", "SELL");
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Runs from the login button; unlike drawer navigation it adds to the back stack, so Back
	 * returns to the screen that was showing.
	 */
	private void startLoginFragment() {
		LoginFragment frag = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("used_for", "CYCLE");
		bundle.putString("purpose", "");
		frag.setArguments(bundle);
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, frag);
        ft.addToBackStack(null);
        ft.commit();
	}

	/**
	 * Runs from onCreate and again on each drawer tap, which rebuilds the list. Fragments are created
	 * eagerly, and each tap gets new instances. Login state is read at build time, so the Sell entries
	 * follow the login at the last tap. List order is the ListView order, because onItemClick
	 * indexes by position. The numeric ids skip values and are not used for lookup.
	 */
	private void setDrawerItemList() {

		SharedPreferences prefs = this.getSharedPreferences("MySharedPreference", MODE_PRIVATE);

		// Position 0 is this HOME group title, and onItemClick treats position 0 as the exit to
		// MainActivity rather than as a title.
		mDrawerItems.add(new DrawerItem(0, "HOME", "#FF091776", true));
		mDrawerItems.add(new DrawerItem(1, "CYCLE HOME",	getFragment("CYCLE HOME"), 0,"#b72408"));
		// Rows built with a trailing true are group titles; onItemClick shows no fragment for them
		// but still closes the drawer.
		mDrawerItems.add(new DrawerItem(2, "NEW", true));
		mDrawerItems.add(new DrawerItem(3, "All Cycles", getListFragment("All Cycles"), 0, R.drawable.list));
		mDrawerItems.add(new DrawerItem(4, "Cycles by Brands", FragmentsUtil.getBrandsFragment("Cycles by Brands", "CYCLE", "CYCLES_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(5, "Upcoming Cycles", FragmentsUtil.getNewsFragment("Upcoming Cycles", "UPCOMING", "CYCLE"), 0, R.drawable.advertising));
		mDrawerItems.add(new DrawerItem(6, "Latest Cycles", getLatestListFragment("Latest Cycles"), 0, R.drawable.latest));
		mDrawerItems.add(new DrawerItem(8, "Dealers", FragmentsUtil.getBrandsFragment("Dealers", "CYCLE","DEALERS"), 0, R.drawable.shop));
		
		mDrawerItems.add(new DrawerItem(12, "USED", true));
		mDrawerItems.add(new DrawerItem(13, "All Used Cycles", getUsedListFragment("All Used Cycles", "ALL"), 0, R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(14, "Used Cycles by Brands", FragmentsUtil.getBrandsFragment("Used Cycles by Brands", "CYCLE", "USED_CYCLES_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(15, "My Used Cycles", getUsedListFragment("My Used Cycles", "MY"), 0, R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(16, "Used Cycle Valuation", FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION", "CYCLE", "VALUATION_REQUEST"), 0, R.drawable.expensivefilled));
		
		
		// This is the same user_id test as in onCreate: a value above zero gives the sell screen,
		// and anything else gives the login screen with purpose SELL.
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id", "0"))>0){
				mDrawerItems.add(new DrawerItem(17, "Sell Cycle", getSellListFragment("Sell Used Cycle"), 0, R.drawable.pricetag));
			}else{
				mDrawerItems.add(new DrawerItem(17, "Sell Cycle", getLoginFragmentForSell(), 0, R.drawable.pricetag));
			}
		} else{
			mDrawerItems.add(new DrawerItem(17, "Sell Cycle", getLoginFragmentForSell(), 0, R.drawable.pricetag));
		}
		
	

		mDrawerItems.add(new DrawerItem(18, "Trust Certificate", FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE", "CYCLE", "TRUST_CERTIFICATE"), 0, R.drawable.diploma));
		
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id", "0"))>0){
				// The SELL row repeats the Sell Cycle choice with a colour instead of an icon, so
				// for a given login state both rows open the same kind of screen.
				mDrawerItems.add(new DrawerItem(19, "SELL", getSellListFragment("Sell Used Cycle"), 0, "#A8570C"));
			}else{
				mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
			}
		} else{
			mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
		}
		
		mDrawerItems.add(new DrawerItem(21, "MORE", true));
		// Built with the same arguments as the Dealers row above, under a different label.
		mDrawerItems.add(new DrawerItem(24, "New Cycle Dealers", FragmentsUtil.getBrandsFragment("Dealers", "CYCLE", "DEALERS"), 0, R.drawable.shop));
		
		
		mDrawerItems.add(new DrawerItem(28, "ABOUT", true));
		mDrawerItems.add(new DrawerItem(29, "About Us", FragmentsUtil.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(30, "Help", FragmentsUtil.getInquiryFragment("HELP", "CYCLE", "HELP"), 0, R.drawable.help));
		mDrawerItems.add(new DrawerItem(31, "Contact Us", FragmentsUtil.getContactUsFragment(), 0, R.drawable.businesscontact));
		
	
		mDrawerItems.add(new DrawerItem(35, "News", FragmentsUtil.getNewsFragment("Latest News", "NEWS", "CYCLE"), 0, R.drawable.news));
		mDrawerItems.add(new DrawerItem(36, "Press Release", FragmentsUtil.getNewsFragment("Press Release", "PRESS_RELEASE", "CYCLE"), 0, R.drawable.pressrelease));
		
		mDrawerItems.add(new DrawerItem(37, "Advertise with Us", FragmentsUtil.getInquiryFragment("ADVERTISE WITH US", "CYCLE", "ADVERTISE"), 0, R.drawable.strike));
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new adapter is built on each start over the same mDrawerItems list, so rebuilds in
		// onItemClick only need notifyDataSetChanged.
		mAdapter = new DrawerAdapter(this, R.layout.drawer_item_layout, R.layout.drawer_item_group_layout, mDrawerItems);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home icon first, and only other items reach the switch.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		else {
			switch (item.getItemId()) {
			case R.id.menu_item_draw:
				Intent i = new Intent(this,	WelcomeActivity.class);
				startActivity(i);
				break;
			case R.id.menu_item_share:
				// The referral id is the first 5 characters of ANDROID_ID plus the last 5 of the
				// GCM registration id. For example, "1a2b3c4d5e6f" and "...vwxyz" give
				// "1a2b3vwxyz". ANDROID_ID needs at least 5 characters or substring throws; a shorter
				// registration id is used whole.
				String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				
				String gcm_id = GCMUtils.getRegistrationId(this);
				
			    Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				share.putExtra(Intent.EXTRA_SUBJECT, "Earn rewards when your friend downloads ExampleApp App by using this link");
				share.putExtra(Intent.EXTRA_TEXT, "http://www.app-host.example/app/shareapp.php?refid="+android_id.substring(0, 5)+gcm_id.substring(Math.max(0, gcm_id.length()-5), gcm_id.length()));
				startActivity(Intent.createChooser(share, "Share App for Rewards!"));
	            break;
			}
			// After either case the item is still passed to super, and its result is returned.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can reload its resources after a rotation or similar change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		// Position 0 is the HOME row: it starts MainActivity, slides it in from the left and
		// finishes this activity, so Back does not return here.
		if (position == 0) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}else{
			// The rows are rebuilt first, so the Sell rows follow the current login.
			mDrawerItems.clear();
			setDrawerItemList();
			mAdapter.notifyDataSetChanged();
			// Indexing the rebuilt list works because each rebuild appends the rows in the same
			// order; the Sell rows change only their fragment, not their position.
			DrawerItem item = mDrawerItems.get(position);
			if (item.isGroupTitle() == false) {
				mDrawerItemSelectedPosition = position;
				Fragment fragment = (Fragment) item.getFragment();
				// Unlike the login and detail screens, this replace is not added to the back
				// stack.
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
		getMenuInflater().inflate(R.menu.main, menu);
		// Runs from the menu callback, so the custom bar is applied once the menu is created
		// rather than in onCreate.
		customActionBar();
		return true;
	}
	
	/**
	 * Hides the home icon and title and fills the bar with the inflated action_bar layout on an
	 * opaque white background.
	 */
	private void customActionBar() {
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
