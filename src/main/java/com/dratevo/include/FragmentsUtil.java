/*
 * Builds the app's screens and switches between them. Small factory methods create a fragment and
 * attach a Bundle of string arguments, one method starts the main activity, and getFragment both
 * builds a fragment and shows it in frame_container. The factories only construct, so the caller
 * must still add the returned fragment through a FragmentManager. getFragment picks the fragment
 * class from a purpose and a vehicle kind, puts both strings into the fragment's arguments, and
 * commits the replacement onto the back stack so Back returns to the previous screen.
 */
package com.dratevo.include;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dratevo.AboutUsFragment;
import com.dratevo.ContactUsFragment;
import com.dratevo.EMICalculatorFragment;
import com.dratevo.InquiryFragment;
import com.dratevo.LoginFragment;
import com.dratevo.MainActivity;
import com.dratevo.NewSearchFragment;
import com.dratevo.NewsFragment;
import com.dratevo.PrivacyPolicyFragment;
import com.dratevo.R;
import com.dratevo.TermsOfUseFragment;
import com.dratevo.UsedSearchFragment;
import com.dratevo.auto.AutoHomeFragment;
import com.dratevo.auto.AutoSellFragment;
import com.dratevo.bike.BikeHomeFragment;
import com.dratevo.bike.BikeSellFragment;
import com.dratevo.brand.BrandsFragment;
import com.dratevo.bus.BusHomeFragment;
import com.dratevo.bus.BusSellFragment;
import com.dratevo.car.CarHomeFragment;
import com.dratevo.car.CarSellFragment;
import com.dratevo.cycle.CycleHomeFragment;
import com.dratevo.cycle.CycleSellFragment;
import com.dratevo.tractor.TractorHomeFragment;
import com.dratevo.tractor.TractorSellFragment;
import com.dratevo.truck.TruckHomeFragment;
import com.dratevo.truck.TruckSellFragment;

public class FragmentsUtil {
	/**
	 * Starts MainActivity through an explicit intent from the given context; no extras are
	 * attached, so the main screen opens without arguments.
	 */
	public static void getDrateVoHome(Context cContext) {		
        Intent i = new Intent(cContext, MainActivity.class);
        cContext.startActivity(i);		
	}
	
    /**
     * Each call returns a new instance with no arguments set; the contact, privacy and terms
     * factories below work the same way.
     */
    public static AboutUsFragment getAboutUsFragment() {
    	AboutUsFragment frag = new AboutUsFragment();
        return frag;
    }
    
    public static  ContactUsFragment getContactUsFragment() {
    	ContactUsFragment frag = new  ContactUsFragment ();
        return frag;
    }
    
    public static  PrivacyPolicyFragment getPrivacyPolicyFragment() {
    	PrivacyPolicyFragment frag = new  PrivacyPolicyFragment ();
        return frag;
    }
    
    public static  TermsOfUseFragment getTermsOfUseFragment() {
    	TermsOfUseFragment frag = new  TermsOfUseFragment ();
        return frag;
    }

    /**
     * Stores desc under drawer_title, plus used_for and purpose; the fragment finds them only
     * under these exact key strings. The parameter order here is (desc, used_for, purpose), but
     * the news and search factories take (desc, purpose, used_for), so moving a call between them
     * silently swaps the two values.
     */
    public static  InquiryFragment getInquiryFragment(String desc,  String used_for, String purpose) {
    	InquiryFragment frag = new  InquiryFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);
        bundle.putString("used_for", used_for);
        bundle.putString("purpose", purpose);
        // Arguments are set at construction because setArguments must be called before the
        // fragment is added.
        frag.setArguments(bundle);    	
        return frag;
    }
    
    /**
     * Like the inquiry factory, but the third value goes under brands_for and no purpose key is
     * set.
     */
    public static  BrandsFragment getBrandsFragment(String desc, String used_for, String brands_for) {
    	BrandsFragment frag = new  BrandsFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);   
        bundle.putString("used_for", used_for);
        bundle.putString("brands_for", brands_for);        
        frag.setArguments(bundle);    	
        return frag;
    }
    
    public static  EMICalculatorFragment getEMICalculatorFragment(String desc, String used_for) {
    	EMICalculatorFragment frag = new  EMICalculatorFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);   
        bundle.putString("used_for", used_for);
        frag.setArguments(bundle);    	
        return frag;
    }    
    
    /**
     * Each value has its own key, so only the order of the call's parameters matters, not the
     * order of the puts.
     */
    public static  NewsFragment getNewsFragment(String desc, String purpose, String used_for) {
    	NewsFragment frag = new  NewsFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);   
        bundle.putString("used_for", used_for);
        bundle.putString("purpose", purpose);
        frag.setArguments(bundle);    	
        return frag;
    }      

    public static  NewSearchFragment getSearchNewListFragment(String desc, String purpose, String used_for) {
    	NewSearchFragment frag = new  NewSearchFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);   
        bundle.putString("purpose", purpose);
        bundle.putString("used_for", used_for);
        frag.setArguments(bundle);    	
        return frag;
    }     

    public static  UsedSearchFragment getSearchUsedListFragment(String desc, String purpose, String used_for) {
    	UsedSearchFragment frag = new  UsedSearchFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("drawer_title", desc);   
        bundle.putString("purpose", purpose);
        bundle.putString("used_for", used_for);
        frag.setArguments(bundle);    	
        return frag;
    }        
    
	/**
	 * Chooses a screen in three tiers. A SELL purpose picks a sell fragment by vehicle kind, a
	 * LOGIN purpose picks the login fragment whatever the kind, and any other purpose picks a home
	 * fragment by vehicle kind. For example, SELL with CAR leaves CarSellFragment in
	 * frame_container, while another purpose with CAR leaves CarHomeFragment.
	 */
	public static void getFragment(FragmentManager fragmentManager, String purpose, String used_for) {
		// One Bundle is built up front; only one branch runs, so it is attached to at most one
		// fragment.
		Bundle bundle = new Bundle();
		bundle.putString("used_for", used_for);
		bundle.putString("purpose", purpose);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (purpose == "SELL") {
			if(used_for == "AUTO") {
				AutoSellFragment frag = new AutoSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
			else if(used_for == "BUS") {
				BusSellFragment frag = new BusSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
			else if(used_for == "BIKE") {
				BikeSellFragment frag = new BikeSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
			else if(used_for == "CAR") {
				CarSellFragment frag = new CarSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
			else if(used_for == "CYCLE") {
				CycleSellFragment frag = new CycleSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
			else if(used_for == "TRACTOR") {
				TractorSellFragment frag = new TractorSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
			else if(used_for == "TRUCK") {
				TruckSellFragment frag = new TruckSellFragment();
				frag.setArguments(bundle);
		        ft.replace(R.id.frame_container, frag);						
			}
		}
		else if (purpose == "LOGIN"){
			LoginFragment frag = new LoginFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);	
		}
		else if(used_for == "AUTO") {
			AutoHomeFragment frag = new AutoHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		else if(used_for == "BUS") {
			BusHomeFragment frag = new BusHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		else if(used_for == "BIKE") {
			BikeHomeFragment frag = new BikeHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		else if(used_for == "CAR") {
			CarHomeFragment frag = new CarHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		else if(used_for == "CYCLE") {
			CycleHomeFragment frag = new CycleHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		else if(used_for == "TRACTOR") {
			TractorHomeFragment frag = new TractorHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		else if(used_for == "TRUCK") {
			TruckHomeFragment frag = new TruckHomeFragment();
			frag.setArguments(bundle);
	        ft.replace(R.id.frame_container, frag);						
		}
		
		// This runs whether or not a branch matched: with no match, the transaction holds no
		// replace but is still pushed and committed. The entry has no name, so Back just undoes
		// the latest replacement.
		ft.addToBackStack(null);
		// commit schedules the change rather than applying it immediately, and it must be called
		// before the host activity saves its state, or the fragment manager throws.
		ft.commit();
	}
	
	
}
