/*
 * Shows an inquiry form, prefills name, email and phone from stored login details or device owner
 * data, validates each field as it is typed and again on send, and posts the form with device and
 * app identifiers to a contact endpoint on a background task. onCreateView stores the host
 * activity in the static context, reads the drawer title and the used_for and purpose arguments,
 * fills the fields, then calls prepareForm to attach listeners. The send button runs
 * checkValidation, then submitForm, which checks connectivity and starts sendFeedback. That task
 * posts the form, then on a 2xx reply shows a thanks dialog and resets the fields.
 */
package com.dratevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class InquiryFragment extends Fragment {
	View mView = null;	
	/**
	 * Both stay empty when the fragment has no arguments; otherwise they take the "used_for" and
	 * "purpose" argument values and are forwarded unchanged in the POST.
	 */
	String used_for = "";
	String purpose = "";
	/**
	 * Static so the form code can reach it. Each onCreateView sets it to the host activity and
	 * onDestroyView clears it.
	 */
	private static Context cApplicationContext;
	EditText txtName, txtEmail, txtPhone, txtMessage;

	Button btnSend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_inquiry, container, false);

		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));
			
			used_for = bundle.getString("used_for");
			purpose = bundle.getString("purpose");
		}

		txtName		= (EditText) mView.findViewById(R.id.txtName);
		txtEmail	= (EditText) mView.findViewById(R.id.txtEmail);
		txtPhone	= (EditText) mView.findViewById(R.id.txtPhone);
		txtMessage	= (EditText) mView.findViewById(R.id.txtMessage);
		
		btnSend		= (Button) mView.findViewById(R.id.btnSend);
		
		SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
		// A user_id that parses as an integer above zero marks a logged-in user, whose stored
		// name, email and mobile are used one by one, each falling back to the device owner value
		// when blank. Example: user_id "42" with a stored email but a blank name gives the stored
		// email and the device owner name; user_id "0", a missing key (default "0") or a
		// non-numeric value uses device owner values for all three.
		if(Utils.isInteger(prefs.getString("user_id", "0"))){
			if(Integer.parseInt(prefs.getString("user_id", "0")) > 0)
			{
				if(!Utils.isNullOrBlank(prefs.getString("name", ""))){
					txtName.setText(prefs.getString("name", ""));
				} else {
					txtName.setText(Utils.getDeviceOwnerName(cApplicationContext));
				}
				if(!Utils.isNullOrBlank(prefs.getString("email", ""))){
					txtEmail.setText(prefs.getString("email", ""));
				} else {
					txtEmail.setText(Utils.getDeviceOwnerPrimaryEmail(cApplicationContext));
				}
				if(!Utils.isNullOrBlank(prefs.getString("mobile", ""))){
					txtPhone.setText(prefs.getString("mobile", ""));
				} else {
					txtPhone.setText(Utils.getDeviceOwnerPrimaryPhone(cApplicationContext));
				}
			} else {
				txtName.setText(Utils.getDeviceOwnerName(cApplicationContext));
				txtEmail.setText(Utils.getDeviceOwnerPrimaryEmail(cApplicationContext));
				txtPhone.setText(Utils.getDeviceOwnerPrimaryPhone(cApplicationContext));
			}
		} else {
			txtName.setText(Utils.getDeviceOwnerName(cApplicationContext));
			txtEmail.setText(Utils.getDeviceOwnerPrimaryEmail(cApplicationContext));
			txtPhone.setText(Utils.getDeviceOwnerPrimaryPhone(cApplicationContext));
		}
		// Listeners are attached only after the prefill, so setting the initial text does not run
		// the validators; they first run on the user's own edits or on send.
		prepareForm();

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only when the static still refers to this fragment's activity, so a newer
		// instance that already replaced it keeps its own context.
		if (cApplicationContext == getActivity()) {
			cApplicationContext = null;
		}
	}
	
	private void prepareForm(){
		/*Validating all EditText fields as they change*/		
		txtName.addTextChangedListener(new TextWatcher() {
			// The return value is ignored here; whether anything is sent is decided only by
			// checkValidation when the button is pressed.
			public void afterTextChanged(Editable s) {				
				// to check that field must not be empty
				Validation.hasText(txtName);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		txtEmail.addTextChangedListener(new TextWatcher() {

			// after every change has been made to this editText, we would like
			// to check validity
			public void afterTextChanged(Editable s) {
				// The same second argument is passed here as in checkValidation, so the live check
				// and the send check apply the same rule.
				Validation.isValidEmailAddress(txtEmail, true);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		txtPhone.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Validation.isValidIndianMobileNumber(txtPhone, true);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		txtMessage.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtMessage);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		btnSend.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure only a toast appears; nothing is sent and the typed text stays in
				// place.
				if (checkValidation()){
					submitForm();     
				} else {
					Toast.makeText(cApplicationContext, "Error in sending query, please fill all required fields.", Toast.LENGTH_LONG)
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
				Toast.makeText(cApplicationContext, "Sending query...", Toast.LENGTH_LONG)
			       .show();
				// The task gets the EditText views rather than strings and reads their text when
				// it is created.
				new sendFeedback(cApplicationContext, used_for, purpose, txtName, txtEmail, txtPhone, txtMessage).execute();
			} else {
				Utils.showAlertDialog(cApplicationContext, "Error in Connection",
						"Internet connection not available.", true);
			}
		} catch (Exception e) {
			// Any exception while checking connectivity or starting the task ends here, with the
			// exception text appended to the dialog message.
			Utils.showAlertDialog(cApplicationContext, "Error in Connection",
					"Internet connection not available.: " + e, true);
		}
	}
	
	private boolean checkValidation()
	{
		// The checks are separate ifs, not a short-circuit chain, so every validator runs even
		// after one fails; the result is true only when all four pass.
		boolean ret = true;

		if (!Validation.hasText(txtName))
			ret = false;
		if (!Validation.isValidEmailAddress(txtEmail, true))
			ret = false;
		if (!Validation.isValidIndianMobileNumber(txtPhone, true))
			ret = false;
		if (!Validation.hasText(txtMessage))
			ret = false;

		return ret;

	}

	/**
	 * Static nested, so the task holds no implicit reference to the fragment; everything it needs
	 * arrives through the constructor.
	 */
	private static class sendFeedback extends AsyncTask<Void, Void, String> {
		Context context;
		String usedFor = "";
		String sPurpose = "";
		/**
		 * The views are kept only so onPostExecute can reset them after a successful send.
		 */
		EditText txtName;
		EditText txtEmail;
		EditText txtPhone;
		EditText txtMessage;
		/**
		 * Text snapshots taken in the constructor, which runs on the UI thread; doInBackground
		 * uses these instead of touching the views.
		 */
		String sName, sEmail, sPhone, sMessage;

		private sendFeedback(Context context, String usedFor, String sPurpose, EditText txtName, EditText txtEmail, 
				EditText txtPhone, EditText txtMessage) {
			this.context = context;
			this.usedFor = usedFor;
			this.sPurpose = sPurpose;
			this.txtName = txtName;
			this.txtEmail = txtEmail;
			this.txtPhone = txtPhone;
			this.txtMessage = txtMessage;
			this.sName = txtName.getText().toString();
			this.sEmail = txtEmail.getText().toString();
			this.sPhone = txtPhone.getText().toString();
			this.sMessage = txtMessage.getText().toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			// The device ANDROID_ID, the app version and the GCM registration id go with every
			// inquiry alongside the form values.
			String android_id 	= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String app_version 	= String.valueOf(GCMUtils.getAppVersion(context));
			String gcm_id 		= GCMUtils.getRegistrationId(context);
			String used_for 	= usedFor;
			String purpose 		= sPurpose;
			
			String name 		= sName;
			String email 		= sEmail;
			String phone 		= sPhone;
			String message 		= sMessage;

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://autoportal.example/app/android/contact_process.php");

			try {
				//Add data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
				// Nine pairs are added, matching the list's initial capacity.
				nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
				nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
				nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
				nameValuePairs.add(new BasicNameValuePair("used_for", used_for));
				nameValuePairs.add(new BasicNameValuePair("purpose", purpose));
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("phone", phone));
				nameValuePairs.add(new BasicNameValuePair("message", message));

				// UTF-8 makes non-ASCII names and messages encode as UTF-8 bytes in the form body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				// Only a 2xx reply counts as "true". Any other status or a thrown exception gives "false".
				HttpResponse response = httpclient.execute(httppost);
				int status = response.getStatusLine().getStatusCode();
				result = (status >= 200 && status < 300) ? "true" : "false";

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = "false";
			} catch (IOException e) {
				e.printStackTrace();
				result = "false";
			} finally {
				// Each task builds its own client, so its connection manager is shut down in
				// finally on success and failure alike.
				httpclient.getConnectionManager().shutdown();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			// Identity comparison matches because doInBackground returns the same interned literal
			// "true"; "false" leads to the error dialog.
			if(result == "true") {
				Utils.showAlertDialog(context, "Query Received",
						"Thanks for your valuable inquiry.\nYour query is received.", true);
				// This clears only the task's own copies; the fragment's used_for and purpose stay
				// as they were, so a later send from the same form reuses them.
				usedFor = "";
				sPurpose = "";
				
				// After success the contact fields go back to device owner values, not the stored
				// login details onCreateView may have used, and the message is emptied.
				txtName.setText(Utils.getDeviceOwnerName(context));
				txtEmail.setText(Utils.getDeviceOwnerPrimaryEmail(context));
				txtPhone.setText(Utils.getDeviceOwnerPrimaryPhone(context));
				
				txtMessage.setText("");
			} else {
				Utils.showAlertDialog(context, "Error in Connection",
						"Error in sending query, please try again.", true);
			}
		}
	}
}
