/*
 * Shows a login form that takes an email or mobile id and a password, validates both as typed and
 * on submit, and posts them with device and app identifiers to a login endpoint on a background
 * task. onCreateView stores the host activity and its support fragment manager in static fields,
 * reads used_for and purpose from the arguments, and wires the register button to swap in
 * RegistrationFragment with the same arguments. After a completed HTTP exchange, validatingLogin
 * parses the JSON reply. When success is "1" it writes the user fields to shared preferences and
 * passes the static fragment manager, purpose and used_for to FragmentsUtil.getFragment.
 */
package com.dratevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dratevo.gcm.GCMUtils;
import com.dratevo.include.FragmentsUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;
import com.dratevo.include.utility.Validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

	View mView = null;
    /**
     * Set to the host activity in each onCreateView and used for toasts, dialogs and as the task's
     * context; onDestroyView clears it only while it still refers to this fragment's activity.
     */
    private static Context cApplicationContext;
    /**
     * Static so the static validatingLogin can reach it from onPostExecute to navigate after a
     * successful login; it holds the manager stored by the latest onCreateView and is never
     * cleared.
     */
    private static FragmentManager fragmentManager;
    
	EditText txtEmailMobile, txtPassword;
	Button btnLogin, btnLinkToRegisterScreen;
	/**
	 * Empty when the fragment has no arguments; otherwise taken from them, sent to the task and
	 * used after login to choose the next fragment.
	 */
	String used_for = "";
	String purpose = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout
		mView = inflater.inflate(R.layout.fragment_login, container, false);
		cApplicationContext = getActivity();
		
		fragmentManager = getActivity().getSupportFragmentManager();
		// arguments passed in with this fragment
		Bundle bundle = this.getArguments();
		if (bundle != null) {		
			used_for = bundle.getString("used_for");
			purpose = bundle.getString("purpose");
		}
		
		// All UI initilization is done here
		txtEmailMobile	= (EditText) mView.findViewById(R.id.email_mobile);
		txtPassword		= (EditText) mView.findViewById(R.id.password);
		
		btnLogin		= (Button) mView.findViewById(R.id.btnLogin) ;
		btnLinkToRegisterScreen		= (Button) mView.findViewById(R.id.btnLinkToRegisterScreen);
		
		btnLinkToRegisterScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment frag = new RegistrationFragment();
				// Passing this fragment's own arguments keeps used_for and purpose available on
				// the registration screen.
				frag.setArguments(getArguments());
				ft.replace(R.id.frame_container, frag);
				
				//Return to login fragment if user hit back button
				ft.addToBackStack(null);

				// Commit
				ft.commit();
			}
		});
		// Listeners are attached only after all views are looked up, since prepareForm uses every
		// field and button.
		prepareForm();
		return mView;
	}	

	private void prepareForm(){
		/*Validating all EditText fields as they change*/		
		txtEmailMobile.addTextChangedListener(new TextWatcher() {
			// The return value is ignored here; the login only proceeds when checkValidation
			// passes on click.
			public void afterTextChanged(Editable s) {				
				// to check that field must not be empty
				Validation.hasText(txtEmailMobile);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		txtPassword.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {				
				// to check that field must not be empty
				Validation.hasText(txtPassword);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		btnLogin.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()){
					submitForm();     
				} else {
					Toast.makeText(cApplicationContext, "Error in processing, please fill all required fields.", Toast.LENGTH_LONG)
				       .show();
				}			
			}
		});	
	}
	
	private void submitForm() {
		try {
			boolean isConnected = NetworkUtil.checkInternetConnection(cApplicationContext);
			if (isConnected) {
				  //call AsynTask to perform network operation on separate thread
				Toast.makeText(cApplicationContext, "Validating credentials...", Toast.LENGTH_LONG)
			       .show();
				new validatingLogin(cApplicationContext, used_for, purpose, txtEmailMobile, txtPassword).execute();
			} else {
				Utils.showAlertDialog(cApplicationContext, "Error in Connection",
						"Internet connection not available.", true);
			}
		} catch (Exception e) {
			Utils.showAlertDialog(cApplicationContext, "Error in Connection",
					"Internet connection not available.: " + e, true);
		}
	}
	
	private boolean checkValidation()
	{
		// Both validators always run; the result is true only when both fields have text.
		boolean ret = true;

		if (!Validation.hasText(txtEmailMobile))
			ret = false;
		if (!Validation.hasText(txtPassword))
			ret = false;

		return ret;

	}

	private static class validatingLogin extends AsyncTask<Void, Void, String> {
		Context context;
		String usedFor = "";
		String sPurpose = "";
		/**
		 * Raw reply body, written by doInBackground and parsed by onPostExecute; it stays null
		 * when the request threw.
		 */
		String responseBody;  
		
		EditText txtEmailMobile, txtPassword;

		private validatingLogin(Context context, String usedFor, String sPurpose, 
				EditText txtEmailMobile, EditText txtPassword) {
			this.context = context;
			this.usedFor = usedFor;
			this.sPurpose = sPurpose;
			this.txtEmailMobile = txtEmailMobile;
			this.txtPassword = txtPassword;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			String android_id 	= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String app_version 	= String.valueOf(GCMUtils.getAppVersion(context));
			String gcm_id 		= GCMUtils.getRegistrationId(context);
			
			// The views' text is read here when the task runs, so the values sent are those
			// present at that moment.
			String email_mobile 	= txtEmailMobile.getText().toString();
			String password 		= txtPassword.getText().toString();

			HttpClient httpclient 	= new DefaultHttpClient();
			HttpPost httppost 		= new HttpPost("https://autoportal.example/app/android/login.php");

			try {
				//Add data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				// Five pairs are added; login_id carries whatever the user typed, email or mobile.
				nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
				nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
				nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
				nameValuePairs.add(new BasicNameValuePair("login_id", email_mobile));
				nameValuePairs.add(new BasicNameValuePair("password", password));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse response = httpclient.execute(httppost);
				
				responseBody = EntityUtils.toString(response.getEntity());
				
				// "true" means only that an exchange completed and a body was read, whatever the
				// status code; whether login succeeded is decided from the JSON in onPostExecute.
				result = "true";

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = "false";
			} catch (IOException e) {
				e.printStackTrace();
				result = "false";
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			// Identity comparison matches because doInBackground returns the same interned literal
			// "true".
			if(result == "true") {
				// build a JSON object
				JSONObject json_data;   
				try {
					// A body that is not a JSON object, or that lacks any key read below, throws
					// and is caught below, showing the exception text in a dialog.
					json_data = new JSONObject(responseBody);
					// fetch data from it
					if(json_data.getString("success").contentEquals("1")){						
						// Displaying login message on screen
						Toast.makeText(context, "Login successful! ", Toast.LENGTH_LONG).show();
						
						//Storing user details in shared preferences
						SharedPreferences.Editor editor = context.getSharedPreferences(
								"MySharedPreference", context.MODE_PRIVATE).edit();
			            // Only a "success" value of exactly "1" reaches here. InquiryFragment
			            // later checks that user_id parses as an integer above zero before
			            // prefilling from the stored name, email and mobile.
			            editor.putString("user_id", json_data.getString("user_id"));
			            // user_type "11" stores a name N as "N [Seller]"; any other type stores
			            // the name unchanged.
			            if("11".equals(json_data.getString("user_type"))){
			            	editor.putString("name", json_data.getString("name") + " [Seller]");
			            } else {
			            	editor.putString("name", json_data.getString("name"));
			            }			            		            
			            editor.putString("email", json_data.getString("email"));
			            editor.putString("mobile", json_data.getString("mobile"));
			            editor.putString("user_type", json_data.getString("user_type"));
			            // commit writes synchronously before navigation, so the next fragment
			            // already sees the stored user.
			            editor.commit();
			            // Purpose is passed before used_for; FragmentsUtil decides which fragment
			            // follows.
			            FragmentsUtil.getFragment(fragmentManager, sPurpose, usedFor);	
					} else {
						Utils.showAlertDialog(context, "Error!",
								json_data.getString("err_msg"),
								false);
					}
				}    
				catch (Exception e) {
					Utils.showAlertDialog(context, "Error!",
							e.toString(),
							false);
				}
			} else {				
				// Reached when the exchange itself failed with a protocol or IO error, as opposed
				// to a failure reported by the server's JSON.
				Utils.showAlertDialog(context, "Error!",
						"Error in processing",
						false);
			}			
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only while the static still refers to this fragment's activity, so a newer
        // instance keeps its own context.
        if (cApplicationContext == getActivity())
            cApplicationContext = null;
    }
}
