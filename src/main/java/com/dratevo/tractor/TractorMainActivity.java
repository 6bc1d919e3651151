/*
 * Hosts the tractor section. It reads the stored login from the MySharedPreference store and shows
 * either the login or the logout button. It builds an ordered list of drawer entries, each bound
 * to a ready-made fragment, and swaps the chosen fragment into frame_container. onCreate wires the
 * views and the drawer toggle, fills mDrawerItems and shows the home fragment. onStart attaches an
 * adapter over that same list, and onItemClick rebuilds the list before reading the tapped entry.
 * The user_id preference is the shared state: logout clears it, and both the buttons and the Sell
 * entries choose their branch from it.
 */
package com.dratevo.tractor;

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
import android.support.v4.app.FragmentManager;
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
 * Tractor section screen: a navigation drawer whose entries swap fragments into frame_container,
 * plus login/logout buttons driven by the stored user_id. The drawer list is built in onCreate
 * and again on each drawer tap, so login-dependent entries follow the current login.
 */
public class TractorMainActivity extends FragmentActivity implements DrawerItem.DrawerItemClickListener {
	
	/**
	 * Action bar titles swapped by the drawer toggle callbacks: mDrawerTitle while the drawer is
	 * open, mTitle once it closes.
	 */
	String mTitle = "", mDrawerTitle = "";
	ListView mDrawerList = null;
	DrawerAdapter mAdapter = null;
	DrawerLayout mDrawerLayout = null;
	/**
	 * Index into mDrawerItems of the last tapped entry that is not a group title. It is -1 until
	 * one is tapped, and group-title taps leave it unchanged so the checked row stays where it
	 * was.
	 */
	Integer mDrawerItemSelectedPosition = -1;
	ActionBarDrawerToggle mDrawerToggle = null;
	/**
	 * Ordered drawer entries. The adapter reads this same instance, so onItemClick clears and
	 * refills it in place rather than replacing it.
	 */
	List<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();
	public TextView userName;
	public Button btnLogin;
	public Button btnLogout;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_main);

        
//        Create Drawer.
        mTitle = getResources().getString(R.string.app_name);
        mDrawerTitle = getResources().getString(R.string.drawer_open);
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
         userName = (TextView) findViewById(R.id.userName);
         btnLogout = (Button) findViewById(R.id.btnLogout);
         btnLogin = (Button) findViewById(R.id.btnLogin);

        SharedPreferences prefs;                                  
        final SharedPreferences.Editor editor;
    	// Mode 0 is Context.MODE_PRIVATE. The editor is kept final so the logout listener below
    	// can clear this store later.
    	prefs = getSharedPreferences("MySharedPreference",0);
    	editor = prefs.edit();

        // Logged in means user_id passes Utils.isInteger and parses above zero. For example, "42"
        // shows the stored name and the logout button. The default "0", used when the key is
        // missing, fails the > 0 test, and a value Utils.isInteger rejects takes the outer else;
        // both show the login button.
        if(Utils.isInteger(prefs.getString("user_id","0")))
        {
        	if(Integer.parseInt(prefs.getString("user_id","0")) > 0)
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
        btnLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Clears every key in MySharedPreference, not only user_id, and commit writes it
				// at once. The drawer's Sell entries pick the logged-out branch the next time the
				// list is rebuilt on a drawer tap.
				editor.clear();
				editor.commit();
				
				btnLogout.setVisibility(View.GONE);
	    		btnLogin.setVisibility(View.VISIBLE);
				getHomeFragment();
			}
		});
        
        btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startLoginFragment();
			}
		});
        
        // R.string.app_name is passed as the close description. The overridden callbacks also swap
        // the activity title between the two strings read above.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.ic_drawer,R.string.drawer_open,R.string.app_name) {
        	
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
		// Enabling the home button lets the toggle receive icon taps through
		// onOptionsItemSelected.
		getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        		
        
		// The list must be filled here because onStart builds the adapter straight from
		// mDrawerItems.
		setDrawerItemList();
		
        getHomeFragment();
        
    }
	
	private void getHomeFragment(){
		
        String sMessage = "Home";
        
        TractorHomeFragment frag = new TractorHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", sMessage);
        frag.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, frag);
        // The first call from onCreate finds an empty container and skips the back stack, so Back
        // from the initial home screen does not leave a blank container. Later calls, such as
        // after logout, push the replaced screen.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null)
        	ft.addToBackStack(null);
        ft.commit();
	}
	
	/**
	 * Builds but does not show a TractorHomeFragment, with desc as its drawer_title argument. The
	 * other get*Fragment helpers follow the same pattern, each adding its own extra arguments.
	 */
	private TractorHomeFragment getFragment(String desc){

        TractorHomeFragment frag = new TractorHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        frag.setArguments(bundle);

        return frag;
    }
	
	private TractorListFragment getListFragment(String desc){

        TractorListFragment frag = new TractorListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        frag.setArguments(bundle);

        return frag;
    }
	
	private TractorLatestListFragment getLatestListFragment(String desc){

        TractorLatestListFragment frag = new TractorLatestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        frag.setArguments(bundle);

        return frag;
    }
	
	private TractorUpcomingListFragment getUpcomingListFragment(String desc){

        TractorUpcomingListFragment frag = new TractorUpcomingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        frag.setArguments(bundle);

        return frag;
    }
	
	/**
	 * purpose is ALL for the All Used Tractors entry and MY for My Used Tractors.
	 */
	private TractorUsedFragment getUsedListFragment(String desc, String purpose){

        TractorUsedFragment frag = new TractorUsedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        bundle.putString("purpose", purpose);
        frag.setArguments(bundle);

        return frag;
    }
	
	private TractorSellFragment getSellListFragment(String desc){

        TractorSellFragment frag = new TractorSellFragment();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        bundle.putString("used_for", "TRACTOR");
        frag.setArguments(bundle);

        return frag;
    }
	
	/**
	 * Login screen placed behind the Sell entries when no user is logged in. It carries purpose
	 * SELL, while the login button's startLoginFragment passes an empty purpose.
	 */
	private LoginFragment getLoginFragmentForSell(){

		LoginFragment frag = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("used_for", "TRACTOR");
        bundle.putString("purpose", "SELL");
        frag.setArguments(bundle);
        
        return frag;
    }
	
	/**
	 * Unlike drawer taps, this replacement is pushed on the back stack, so Back returns to the
	 * screen that was showing before login.
	 */
	private void startLoginFragment(){

		LoginFragment frag = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("used_for", "TRACTOR");
        bundle.putString("purpose", "");
        frag.setArguments(bundle);
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, frag);
        ft.addToBackStack(null);
        ft.commit();
    }
	
	/**
	 * Each call appends to mDrawerItems without clearing it, so a rebuild must clear the list
	 * first, as onItemClick does. Every call also creates new instances of every entry's fragment.
	 * The first DrawerItem argument is an id with gaps (7, 20, 25 and more); taps are resolved by
	 * list position, not by this id.
	 */
	private void setDrawerItemList(){
		
		SharedPreferences prefs;                                  
    	prefs = getSharedPreferences("MySharedPreference",0);
		
    	mDrawerItems.add(new DrawerItem(0, "HOME", "#FF091776", true));
		mDrawerItems.add(new DrawerItem(1, "TRACTOR HOME", getFragment("TRACTOR HOME"), 0, "#b72408"));
		
		mDrawerItems.add(new DrawerItem(2, "NEW", true));
		mDrawerItems.add(new DrawerItem(3, "All Tractors", getListFragment("All Tractors"), 0, R.drawable.list));
		mDrawerItems.add(new DrawerItem(4, "Tractors by Brands", FragmentsUtil.getBrandsFragment("Tractors by Brands", "TRACTOR", "TRACTORS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(5, "Upcoming Tractors", FragmentsUtil.getNewsFragment("Upcoming Tractors", "UPCOMING", "TRACTOR"), 0, R.drawable.advertising));
		mDrawerItems.add(new DrawerItem(6, "Latest Tractors", getLatestListFragment("Latest Tractors"), 0, R.drawable.latest));

		mDrawerItems.add(new DrawerItem(8, "Dealers", FragmentsUtil.getBrandsFragment("Dealers", "TRACTOR", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(9, "Service Centres", FragmentsUtil.getBrandsFragment("Service Centres", "TRACTOR", "SERVICE_CENTRES"), 0, R.drawable.support));
		mDrawerItems.add(new DrawerItem(10, "EMI Calculator", FragmentsUtil.getEMICalculatorFragment("EMI CALCULATOR", "TRACTOR"), 0, R.drawable.calculator));
		
		mDrawerItems.add(new DrawerItem(11, "Request for Loan", FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "TRACTOR", "LOAN_REQUEST"), 0, R.drawable.receivecash));
		mDrawerItems.add(new DrawerItem(12, "USED", true));
		mDrawerItems.add(new DrawerItem(13, "All Used Tractors", getUsedListFragment("All Used Tractors", "ALL"), 0, R.drawable.recyclesign));
		mDrawerItems.add(new DrawerItem(14, "Used Tractors by Brands", FragmentsUtil.getBrandsFragment("Used Tractors by Brands", "TRACTOR", "USED_TRACTORS_BY_BRANDS"), 0, R.drawable.searchbrand));
		mDrawerItems.add(new DrawerItem(15, "My Used Tractors", getUsedListFragment("My Used Tractors", "MY"), 0, R.drawable.recyclesignmy));
		mDrawerItems.add(new DrawerItem(16, "Used Tractor Valuation", FragmentsUtil.getInquiryFragment("REQUEST FOR VALUATION", "TRACTOR", "VALUATION_REQUEST"), 0, R.drawable.expensivefilled));
		
		// Both login branches add exactly one entry here and again at id 19. The list length and
		// every position are therefore the same whether or not a user is logged in, which lets
		// onItemClick look up the tapped position after rebuilding.
		if(Utils.isInteger(prefs.getString("user_id","0")))
        {
        	if(Integer.parseInt(prefs.getString("user_id","0")) > 0)
        	{
        		mDrawerItems.add(new DrawerItem(17, "Sell Tractor", getSellListFragment("Sell Used Tractor"), 0, R.drawable.pricetag));
        	}
        	else
        	{
        		mDrawerItems.add(new DrawerItem(17, "Sell Tractor", getLoginFragmentForSell(), 0, R.drawable.pricetag));
        	}
        }
        else
        {
        	mDrawerItems.add(new DrawerItem(17, "Sell Tractor", getLoginFragmentForSell(), 0, R.drawable.pricetag));
        }
		mDrawerItems.add(new DrawerItem(18, "Trust Certificate", FragmentsUtil.getInquiryFragment("TRUST CERTIFICATE", "TRACTOR", "TRUST_CERTIFICATE"), 0, R.drawable.diploma));
		if(Utils.isInteger(prefs.getString("user_id","0")))
        {
        	if(Integer.parseInt(prefs.getString("user_id","0")) > 0)
        	{
        		mDrawerItems.add(new DrawerItem(19, "SELL", getSellListFragment("Sell Used Tractor"), 0, "#A8570C"));
        	}
        	else
        	{
        		mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
        	}
        }
        else
        {
        	mDrawerItems.add(new DrawerItem(19, "SELL", getLoginFragmentForSell(), 0, "#A8570C"));
        }
			
		mDrawerItems.add(new DrawerItem(21, "MORE", true));
		mDrawerItems.add(new DrawerItem(22, "Tractor Loan", FragmentsUtil.getInquiryFragment("REQUEST FOR LOAN", "TRACTOR", "LOAN_REQUEST"), 0, R.drawable.moneybag));
		mDrawerItems.add(new DrawerItem(23, "Insurance", FragmentsUtil.getInquiryFragment("REQUEST FOR INSURANCE", "TRACTOR", "INSURANCE_REQUEST"), 0, R.drawable.handlewithcare));
		mDrawerItems.add(new DrawerItem(24, "New Tractor Dealers", FragmentsUtil.getBrandsFragment("Dealers", "TRACTOR", "DEALERS"), 0, R.drawable.shop));
		mDrawerItems.add(new DrawerItem(26, "Service Centres", FragmentsUtil.getBrandsFragment("Service Centres", "TRACTOR", "SERVICE_CENTRES"), 0, R.drawable.support));
		
		mDrawerItems.add(new DrawerItem(28, "ABOUT", true));
		mDrawerItems.add(new DrawerItem(29, "About Us", FragmentsUtil.getAboutUsFragment(), 0, R.drawable.info));
		mDrawerItems.add(new DrawerItem(30, "Help", FragmentsUtil.getInquiryFragment("HELP", "TRACTOR", "HELP"), 0, R.drawable.help));
		mDrawerItems.add(new DrawerItem(31, "Contact Us", FragmentsUtil.getContactUsFragment(), 0, R.drawable.businesscontact));
		
		mDrawerItems.add(new DrawerItem(35, "News", FragmentsUtil.getNewsFragment("Latest News", "NEWS", "TRACTOR"), 0, R.drawable.news));
		mDrawerItems.add(new DrawerItem(36, "Press Release", FragmentsUtil.getNewsFragment("Press Release", "PRESS_RELEASE", "TRACTOR"), 0, R.drawable.pressrelease));
		mDrawerItems.add(new DrawerItem(37, "Advertise with Us", FragmentsUtil.getInquiryFragment("ADVERTISE WITH US", "TRACTOR", "ADVERTISE"), 0, R.drawable.strike));
	}
	
	@Override
	public void onStart(){
	
		super.onStart();
		// The adapter is rebuilt on every start over the same list. The list is filled only in
		// onCreate and on drawer taps, so entries are not duplicated.
		mAdapter = new DrawerAdapter(TractorMainActivity.this, R.layout.drawer_item_layout, R.layout.drawer_item_group_layout, mDrawerItems);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bReturnValue = false;
		
		// The toggle consumes taps on the home icon to open or close the drawer. Other items go
		// through the switch, and super's result is then returned for them.
		if(mDrawerToggle.onOptionsItemSelected(item)){
			bReturnValue = true;
		}else{

			switch (item.getItemId()) {
			case R.id.menu_item_share:
				
				// The referral id is the first five characters of ANDROID_ID followed by the last
				// five characters of the stored GCM registration id.
				String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
				String gcm_id = GCMUtils.getRegistrationId(TractorMainActivity.this);
			    
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
			    share.setType("text/plain");
			    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			    // Add data to the intent, the receiving app will decide
			    // what to do with it.
			    share.putExtra(Intent.EXTRA_SUBJECT,"Earn rewards when your friend downloads WheelScout App by using this link");
			    share.putExtra(Intent.EXTRA_TEXT, "http://www.wheelscout.example/app/shareapp.php" +
			    		"?refid=" + android_id.substring(0,5) + gcm_id.substring(gcm_id.length() - 5,gcm_id .length()));
			    startActivity(Intent.createChooser(share, "Share App for Rewards!"));
				break;
			// Opens WelcomeActivity on top of this activity without finishing it.
			case R.id.menu_item_draw:
				
				Intent i = new Intent(TractorMainActivity.this,
						WelcomeActivity.class);
				startActivity(i);			
				break;
			}
			
			bReturnValue = super.onOptionsItemSelected(item);
		}
		
		return bReturnValue;
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's open or closed state once the activity's
		// restored state has been applied.
		mDrawerToggle.syncState();
	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView adapter, View view, int position, long id) {
		
		// Position 0 is the HOME entry. It leaves this section for MainActivity and finishes this
		// activity, so Back does not return here.
		if(position == 0){
			Intent i = new Intent(TractorMainActivity.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}else{
			// Rebuilding before the lookup gives the Sell entries the current login state and
			// hands out fresh fragment instances. The tapped position still matches, because the
			// rebuilt list keeps the same order and length.
			mDrawerItems.clear();
			setDrawerItemList();
			mAdapter.notifyDataSetChanged();
			DrawerItem item = mDrawerItems.get(position);
			
			if(item.isGroupTitle() == false){
				mDrawerItemSelectedPosition = position;
				
				Fragment fragment = item.getFragment();
				
				FragmentManager fragmentManager = getSupportFragmentManager();
				// Not added to the back stack, so Back after a drawer choice does not step through
				// earlier choices.
				fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
						.replace(R.id.frame_container, fragment).commit();			
			}
			
			// For a group-title tap this re-checks the previous selection, or passes -1 if nothing
			// has been chosen yet.
			mDrawerList.setItemChecked(mDrawerItemSelectedPosition, true);
			mDrawerLayout.closeDrawers();
		}
	} 
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Runs each time the menu is created. It replaces the action bar contents with the custom
        // action_bar layout on an opaque white background (argb 255,255,255,255), with no title or
        // home icon.
        customActionBar();
        return true;
    }
	
	private void customActionBar()
	{ 
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255,255,255,255)));

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		actionBar.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
		        ActionBar.LayoutParams.MATCH_PARENT,
		        ActionBar.LayoutParams.MATCH_PARENT);
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);
		actionBar.setCustomView(actionBarLayout, layout);
	}

}
