/*
 * Shows a sign-up form, checks each field as it is edited and all of them again on submit, then
 * posts the entries with device identifiers to a registration service on a background task. A
 * reply whose success field is "1" brings up an alert and replaces this screen with LoginFragment,
 * passing on used_for and purpose; other replies show an error alert. The context and fragment
 * manager are kept in static fields, set in onCreateView, because the nested task is static and
 * reads them after the request.
 */
package com.dratevo;

import android.content.Context;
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

public class RegistrationFragment extends Fragment {
	
	/**
	 * Static and so shared by every instance; it points at the activity from the most recent
	 * onCreateView and is what toasts, alerts and the task receive.
	 */
	private static Context cApplicationContext;
	/**
	 * Static so the static task can start the move to LoginFragment; it holds the manager from the
	 * most recent onCreateView and is not cleared in onDestroyView.
	 */
	private static FragmentManager fragmentManager;
	
	View mView = null;
	
	EditText txtUserName, txtEmail, txtMobile, txtPassword, txtConfirmPassword;
	Button btnRegistration, btnLinkToLoginScreen;
	/**
	 * Start empty; when arguments exist, Bundle.getString replaces them, giving null for a missing
	 * key, and the values travel on to LoginFragment after a successful registration.
	 */
	String used_for="", purpose="";
	
	public RegistrationFragment(){}
	
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         mView = inflater.inflate(R.layout.fragment_registration, container, false);
         cApplicationContext=getActivity();
         fragmentManager = getActivity().getSupportFragmentManager();
         
         Bundle bundle = this.getArguments();
         if(bundle !=null){                   
       	   used_for = bundle.getString("used_for");
       	   purpose = bundle.getString("purpose");
         }
         
         txtUserName = (EditText) mView.findViewById(R.id.user_name);
         txtEmail = (EditText) mView.findViewById(R.id.email);
         txtMobile = (EditText) mView.findViewById(R.id.mobile);
         txtPassword = (EditText) mView.findViewById(R.id.password);
         txtConfirmPassword = (EditText) mView.findViewById(R.id.confirm_password);
         
         // Buttons
         btnRegistration = (Button) mView.findViewById(R.id.btnRegistration);
          btnLinkToLoginScreen = (Button) mView.findViewById(R.id.btnLinkToLoginScreen);
         
     	// Link to Login Screen
         btnLinkToLoginScreen.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
            	// Create new fragment and transaction
     				FragmentTransaction ft = fragmentManager.beginTransaction();
     				// This path opens LoginFragment with no arguments, unlike the success path in
     				// the task, which forwards used_for and purpose.
     				LoginFragment frag = new LoginFragment();
     				ft.replace(R.id.frame_container, frag);
     				ft.addToBackStack(null);
     				ft.commit();
             }
         });
         
         prepareForm();
         return mView;
     }
	
	/**
	 * Prepare a form
	 * assign textChangeListener to all objects, to check for validation
	 * on submit click call checkValidation() method to check validation   
	 */
	private void prepareForm(){		
		
		txtUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
            public void afterTextChanged(Editable s) {
                // The return value is dropped here; these watchers only re-run the checks after
                // each edit, while submission is gated by checkValidation.
                Validation.hasText(txtUserName);
            }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		
		txtEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
            public void afterTextChanged(Editable s) {
                Validation.isValidEmailAddress(txtEmail, false);
            }
		});
		
		txtMobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
            public void afterTextChanged(Editable s) {
                Validation.isValidIndianMobileNumber(txtMobile, false);
            }
		});
		
		txtPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtPassword);
            }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		
		txtConfirmPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
            public void afterTextChanged(Editable s) {
                // Only edits to the confirm field re-run this comparison; changing the password
                // afterwards is caught by checkValidation on submit.
                Validation.validConfirmPassword(txtPassword, txtConfirmPassword);
            }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		
		
		
		/**
		 * On button click event for submit button
		 */
		btnRegistration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				/**
				 * check all validations. If error show a toast asking to fill all required fields
				 * else call submitForm()
				 */
				
				if(checkValidation())
					submitForm();
				else
					Toast.makeText(cApplicationContext, "Error in processing, please fill all required fields.", Toast.LENGTH_LONG).show();

			}
		});
		
		
	}
	
	/**Method to submit the form. Before submitting check for network 
	connection **/
	private void submitForm(){
		try
 	   	{
			// The connection is checked at the moment of the click, so a valid form submitted
			// offline ends in an alert rather than a request.
			if(NetworkUtil.checkInternetConnection(cApplicationContext))
			  {
				   		Toast.makeText(cApplicationContext, "Sending registration info...", Toast.LENGTH_LONG).show();
				   		// The EditText views themselves are handed to the task, and their text is
				   		// read only when doInBackground runs, not at the click.
				   		new validatingLogin(cApplicationContext, used_for, purpose, txtUserName, txtEmail, txtMobile, txtPassword, txtConfirmPassword).execute();
			  }else
			  {
				  Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.", true);
			  }
   	   }catch(Exception ex)
   	   {
   		// Any exception while starting the task is shown in the same alert with the exception text
   		// appended.
   		Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.: " + ex, true);
   	   }
	}
	
	/**
	 * All validation checking occurs here
	 *       	
	 * @return ret	true if no error else false
	 */

	private boolean checkValidation() {
		// Every check runs even after one fails, rather than returning at the first false, so each
		// field is evaluated on every submit.
		boolean ret = true;

		// Check for a valid username
		if (!Validation.hasText(txtUserName))
			ret = false;
		
		if (!Validation.isValidEmailAddress(txtEmail, false))
			ret = false;
		
		if (!Validation.isValidIndianMobileNumber(txtMobile, false))
			ret = false;
		
		// Besides each field's own check above, this one takes the email and mobile fields
		// together.
		if (!Validation.hasEmailOrMobile(txtEmail, txtMobile))
			ret = false;

		if (!Validation.hasText(txtPassword))
			ret = false;
		
		if (!Validation.validConfirmPassword(txtPassword, txtConfirmPassword))
			ret = false;
	

		return ret;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static field only if it still points at this fragment's activity, so a newer
		// instance that has already stored its own activity keeps it.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * Static, so it holds no reference to the fragment; the context and views come in through the
	 * constructor and navigation goes through the static fragmentManager.
	 */
	private static class validatingLogin extends AsyncTask<Void, Void, String> {
		String responseBody;
		Context context;
		String usedFor="";
		String sPurpose="";
		EditText txtUserName, txtEmail, txtMobile, txtPassword, txtConfirmPassword;
		
		private validatingLogin(Context _context, String usedFor, String sPurpose, EditText txtUserName, EditText txtEmail, EditText txtMobile, EditText txtPassword, EditText txtConfirmPassword){
			this.context = _context;  
			this.usedFor = usedFor;
			this.sPurpose = sPurpose;
			this.txtUserName = txtUserName;
			this.txtEmail = txtEmail;
			this.txtMobile = txtMobile;
			this.txtPassword = txtPassword;
			this.txtConfirmPassword = txtConfirmPassword;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// ANDROID_ID, the app version and the value of GCMUtils.getRegistrationId go with
			// every request alongside the name, email, mobile and password; the confirmation field
			// is not sent.
			String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
			String app_version = String.valueOf(GCMUtils.getAppVersion(context));
			String gcm_id = GCMUtils.getRegistrationId(context);
			
			String user_name =  txtUserName.getText().toString();
		    String email =  txtEmail.getText().toString();
		    String mobile =  txtMobile.getText().toString();
			String password = txtPassword.getText().toString();
			String result = "";
			
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost("https://registration.example/app/android/register.php");
		
		    try { 
		        // Add your data
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8); 
		        
		        nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
		        nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
		        nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
		        nameValuePairs.add(new BasicNameValuePair("name", user_name));
		        nameValuePairs.add(new BasicNameValuePair("email", email));
		        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		        nameValuePairs.add(new BasicNameValuePair("password", password));

		        // The seven pairs are form-encoded as UTF-8, so non-ASCII names reach the server
		        // intact.
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		
		        // Execute HTTP Post Request
		        HttpResponse response = httpclient.execute(httppost);
		        responseBody = EntityUtils.toString(response.getEntity());
		        
		        // "true" means only that a response body was read; its HTTP status is not
		        // examined, and the outcome is decided from the JSON in onPostExecute. A protocol
		        // or I/O failure gives "false" instead.
		        result = "true";
		    } catch (ClientProtocolException e) {
		    	result = "false";
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	result = "false";
		    	e.printStackTrace();
		    }
		return result;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			// On this path the body must be a JSON object with a success field; "1" means
			// registered, and any other value shows the err_msg field instead.
			if(result == "true"){
				try{
					JSONObject json_data = new JSONObject(responseBody);
					if(json_data.getString("success").contentEquals("1")){
						Utils.showAlertDialog(context, "Registration Successful", "Thank you for registration, you can login now.", true);
						
						// Create new fragment, transaction and pass values
						Bundle bundle = new Bundle();
						bundle.putString("used_for", usedFor);
						bundle.putString("purpose", sPurpose);
						
						// The static fragmentManager is used, so the transaction runs on the
						// manager from the most recent onCreateView.
						FragmentTransaction ft = fragmentManager.beginTransaction();
         				LoginFragment frag = new LoginFragment();
         				frag.setArguments(bundle);
         				ft.replace(R.id.frame_container, frag);
         				ft.addToBackStack(null);
         				ft.commit();
					}else{
						Utils.showAlertDialog(context, "Error!", json_data.getString("err_msg") , false);
					}
				}catch (Exception e) {
					// A body that is not JSON, or lacks success or err_msg, lands here and shows
					// the exception text.
					Utils.showAlertDialog(context, "Error!", e.toString() , false);
				}
			}else{
				Utils.showAlertDialog(context, "Error!", "Error in processing" , false);
			}
	    }
		
	}

}
