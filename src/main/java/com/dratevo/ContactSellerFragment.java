/*
 * Shows a contact form for one vehicle's seller, prefills the sender's details, validates them and
 * posts the inquiry to the server on a background task. onCreateView reads the vehicle id, name
 * and use from the arguments, fills name, email and phone from stored preferences or device owner
 * data, then prepareForm wires live validation and the send button. Clicking send runs
 * checkValidation, then submitForm checks connectivity and starts sendFeedback with copies of the
 * vehicle values and the form views. The task posts ten form fields, reads any seller mobile
 * numbers from the JSON reply, shows a result dialog through the static context and resets the
 * form on success.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that shows a contact form for the seller of a vehicle
 */
public class ContactSellerFragment extends Fragment {

    /**
     * Set to the hosting activity in each onCreateView and cleared in onDestroyView. The static
     * nested task reads it to show its result dialog.
     */
    private static Context cApplicationContext;
    /**
     * Holds the inflated layout and is replaced on every onCreateView.
     */
    View mView = null;

    /**
     * Defaults used when the fragment has no arguments; with arguments each is overwritten by the
     * bundle value, which Bundle.getString returns as null when its key is absent.
     */
    String vehicle_id = "0", vehicle_name = "", used_for = "";

    public ContactSellerFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contact_seller, container, false);
        // The static field takes the activity itself, so dialogs and toasts raised from the
        // listeners and the static task use an activity context.
        cApplicationContext = getActivity();

        Bundle bundle = this.getArguments();
        // Without arguments the title keeps its layout text and the vehicle fields keep their
        // defaults.
        if (bundle != null) {
            TextView title = (TextView) mView.findViewById(R.id.title);
            vehicle_id = bundle.getString("uid");
            vehicle_name = bundle.getString("name");
            used_for = bundle.getString("used_for");
            title.setText("CONTACT SELLER FOR " + vehicle_name);
        }

        txtName = (EditText) mView.findViewById(R.id.txtName);
        txtEmail = (EditText) mView.findViewById(R.id.txtEmail);
        txtPhone = (EditText) mView.findViewById(R.id.txtPhone);
        txtMessage = (EditText) mView.findViewById(R.id.txtMessage);
        btnSend = (Button) mView.findViewById(R.id.btnSend);

        // Prefill rule: only a stored user_id that is an integer above zero counts as a signed-in
        // user. Example: "17" with a blank stored email gives the stored name and mobile but the
        // device owner's email; "0" or a non-integer id gives all three from the device owner.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
        sharedPreferences.edit();
        // Checked first so parseInt only sees a value isInteger accepts; anything else takes the
        // device owner branch.
        if (Utils.isInteger(sharedPreferences.getString("user_id", "0"))) {
            if (Integer.parseInt(sharedPreferences.getString("user_id", "0")) > 0) {
                if (!Utils.isNullOrBlank(sharedPreferences.getString("name", "")))
                    txtName.setText(sharedPreferences.getString("name", ""));
                else
                    txtName.setText(Utils.getDeviceOwnerName(cApplicationContext));
                if (!Utils.isNullOrBlank(sharedPreferences.getString("email", "")))
                    txtEmail.setText(sharedPreferences.getString("email", ""));
                else
                    txtEmail.setText(Utils.getDeviceOwnerPrimaryEmail(cApplicationContext));
                if (!Utils.isNullOrBlank(sharedPreferences.getString("mobile", "")))
                    txtPhone.setText(sharedPreferences.getString("mobile", ""));
                else
                    txtPhone.setText(Utils.getDeviceOwnerPrimaryPhone(cApplicationContext));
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

        // Listeners are attached after the prefill, so the setText calls above do not run the
        // validators.
        prepareForm();

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a task that finishes after the view is gone sees null and skips its dialog
        // instead of using a destroyed activity.
        cApplicationContext = null;
    }

    EditText txtName, txtEmail, txtPhone, txtMessage;
    Button btnSend;

    /**
     * Each watcher reruns one field's validator after every edit and ignores its return value;
     * only the send button acts on the combined result.
     */
    private void prepareForm() {
        txtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Validation.hasText(txtName);
            }
        });

        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Validation.isValidEmailAddress(txtEmail, true);
            }
        });

        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Validation.isValidIndianMobileNumber(txtPhone, true);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A send starts only when all three checks pass; otherwise a toast asks for the
                // required fields and nothing is posted.
                if (checkValidation())
                    submitForm();
                else
                    Toast.makeText(cApplicationContext, "Error in sending query, please fill all required fields.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A failure while checking connectivity or starting the task is caught here and shown with the
     * exception text appended.
     */
    private void submitForm() {
        try {
            if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                Toast.makeText(cApplicationContext, "Sending query...", Toast.LENGTH_LONG).show();
                // The task is static, so it gets the current vehicle values and the view
                // references rather than the fragment.
                new sendFeedback(cApplicationContext, vehicle_id, vehicle_name, used_for, txtName, txtEmail, txtPhone, txtMessage).execute();
            } else {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.", true);
            }
        } catch (Exception e) {
            Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.: " + e, true);
        }
    }

    /**
     * Runs every check without short-circuiting, so each field is validated even after an earlier
     * one fails; returns true only when all three pass.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!Validation.hasText(txtName)) ret = false;
        if (!Validation.isValidEmailAddress(txtEmail, true)) ret = false;
        if (!Validation.isValidIndianMobileNumber(txtPhone, true)) ret = false;

        return ret;
    }

    /**
     * Static, so it holds no reference to the fragment. The context, vehicle fields and form views
     * are passed in. It returns "true" unless building or executing the request throws or the
     * server answers with a non-2xx status.
     */
    private static class sendFeedback extends AsyncTask<Void, Void, String> {
        /**
         * sellerContact collects the seller numbers from the reply; jArray stays null unless the
         * reply body parses as a JSON array.
         */
        String vehicleId = "", vehicleName = "", usedFor = "", sellerContact = "";
        JSONArray jArray;
        Context context;
        EditText txtName, txtEmail, txtPhone, txtMessage;

        private sendFeedback(Context context, String vehicleId, String vehicleName, String usedFor, EditText txtName, EditText txtEmail, EditText txtPhone, EditText txtMessage) {
            this.context = context;
            this.vehicleId = vehicleId;
            this.vehicleName = vehicleName;
            this.usedFor = usedFor;
            this.txtName = txtName;
            this.txtEmail = txtEmail;
            this.txtPhone = txtPhone;
            this.txtMessage = txtMessage;
        }

        protected String doInBackground(Void... voids) {
            String result = "true";

            // Device id, app version and push registration id are sent with each inquiry alongside
            // the form values.
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String app_version = String.valueOf(GCMUtils.getAppVersion(context));
            String gcm_id = GCMUtils.getRegistrationId(context);
            String vehicle_id = this.vehicleId, vehicle_name = this.vehicleName, used_for = this.usedFor;
            String name = this.txtName.getText().toString(), email = this.txtEmail.getText().toString(), phone = this.txtPhone.getText().toString(), message = this.txtMessage.getText().toString();

            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://app-backend.example/app/android/buyer_inquiry_process.php");

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
                nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
                nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
                nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
                nameValuePairs.add(new BasicNameValuePair("vehicle_id", vehicle_id));
                nameValuePairs.add(new BasicNameValuePair("vehicle_name", vehicle_name));
                nameValuePairs.add(new BasicNameValuePair("used_for", used_for));
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("phone", phone));
                nameValuePairs.add(new BasicNameValuePair("message", message));
                // The ten pairs go out as a UTF-8 form-encoded body, so spaces and non-ASCII text
                // in the message are encoded.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                int status = response.getStatusLine().getStatusCode();
                // A non-2xx status marks the send as failed, but the body is still read below.
                if (status < 200 || status >= 300) result = "false";
                HttpEntity entity = response.getEntity();

                try {
                    // A body that is not a JSON array is ignored, leaving jArray as it was.
                    jArray = new JSONArray(EntityUtils.toString(entity));
                } catch (Exception e) {
                }
            } catch (ClientProtocolException e) {
                // An exception or a non-2xx status marks the send as failed.
                result = "false";
                e.printStackTrace();
            } catch (IOException e) {
                result = "false";
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, releasing the connections of the client
                // made for this one send.
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On "false" an error is shown and the form keeps its input.
            if (result == "true"){
                // If jArray is null the loop throws and the empty catch leaves sellerContact
                // empty, so the dialog still shows, without seller numbers. Each object appends
                // one sentence with no separator; an object lacking mobile1 throws and stops the
                // loop, keeping the sentences already added.
                try {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (json_data != null) {
                            sellerContact += "You may also contact seller on " + json_data.getString("mobile1");
                        }
                    }
                } catch (Exception e) {
                }

                // The static context is null once the view is destroyed, so the dialog is skipped
                // then while the reset below still runs.
                if (cApplicationContext != null)
                    Utils.showAlertDialog(cApplicationContext, "Query Received", "Thanks for your valuable inquiry.\nYour query is received.\n\n" + sellerContact, true);

                // These are the task's own copies; the fragment's vehicle fields keep their
                // values.
                vehicleId = "0";
                vehicleName = "";
                usedFor = "";
                // On success the contact fields go back to the device owner's details, not the
                // stored profile values, and the message is cleared.
                this.txtName.setText(Utils.getDeviceOwnerName(context));
                this.txtEmail.setText(Utils.getDeviceOwnerPrimaryEmail(context));
                this.txtPhone.setText(Utils.getDeviceOwnerPrimaryPhone(context));
                this.txtMessage.setText("");
            } else if (cApplicationContext != null) {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Error in sending query, please try again.", true);
            }
        }
    }
}
