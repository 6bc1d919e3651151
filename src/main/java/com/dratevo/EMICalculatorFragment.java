/*
 * Collects contact details and loan terms, computes a monthly installment from amount, annual rate
 * and tenure on a background task, and posts the entered values to the server. onCreateView reads
 * used_for from the arguments, prefills name, email and phone from stored or device owner data,
 * clears the loan fields, then prepareForm attaches validators and the button. The button needs
 * all six checks to pass, then submitForm checks connectivity and starts sendFeedback with the
 * view references. The task computes the amount first, posts the contact and loan fields without
 * it, and onPostExecute shows the amount only when the post did not throw.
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that calculates a loan EMI and sends the entered details to the server
 */
public class EMICalculatorFragment extends Fragment {

    /**
     * Set to the hosting activity in each onCreateView; the static task uses it for its toasts.
     */
    private static Context cApplicationContext;
    View mView = null;

    /**
     * Empty unless the arguments carry used_for; null if the bundle lacks that key.
     */
    String used_for = "";

    public EMICalculatorFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_emicalculator, container, false);
        cApplicationContext = getActivity();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            used_for = bundle.getString("used_for");
        }

        txtName = (EditText) mView.findViewById(R.id.txtName);
        txtEmail = (EditText) mView.findViewById(R.id.txtEmail);
        txtPhone = (EditText) mView.findViewById(R.id.txtPhone);
        txtLoanAmount = (EditText) mView.findViewById(R.id.txtLoanAmount);
        txtRate = (EditText) mView.findViewById(R.id.txtRate);
        txtTenure = (EditText) mView.findViewById(R.id.txtTenure);
        // txtEmiAmount is a TextView that only displays the result, so it is neither validated nor
        // sent.
        txtEmiAmount = (TextView) mView.findViewById(R.id.txtEmiAmount);
        btnSend = (Button) mView.findViewById(R.id.btnSend);

        // Prefill: a stored user_id that is an integer above zero selects the stored name, email
        // and mobile, each falling back to device owner data when blank; any other id uses the
        // device owner for all three.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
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
        // Loan inputs and the result start empty on every view creation, so a recreated view shows
        // no earlier amount.
        txtLoanAmount.setText("");
        txtRate.setText("");
        txtTenure.setText("");
        txtEmiAmount.setText("");

        // Listeners are added after the prefill and clearing, so those setText calls do not run
        // the validators.
        prepareForm();

        return mView;
    }

    EditText txtName, txtEmail, txtPhone, txtLoanAmount, txtRate, txtTenure;
    TextView txtEmiAmount;
    Button btnSend;

    /**
     * Each watcher revalidates one field after an edit and ignores the result; only the button
     * acts on the combined outcome. The loan fields are only checked for text here, and their
     * numeric form is checked in the task.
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

        txtLoanAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Validation.hasText(txtLoanAmount);
            }
        });

        txtRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Validation.hasText(txtRate);
            }
        });

        txtTenure.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Validation.hasText(txtTenure);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Nothing is calculated or sent unless all six checks pass.
                if (checkValidation())
                    submitForm();
                else
                    Toast.makeText(cApplicationContext, "Error in calculating emi, please fill all required fields.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The calculation itself runs in the task, so without a connection no amount is shown either.
     */
    private void submitForm() {
        try {
            if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                Toast.makeText(cApplicationContext, "Calculating EMI...", Toast.LENGTH_LONG).show();
                // The task is static, so it receives the view references and used_for rather than
                // the fragment.
                new sendFeedback(cApplicationContext, used_for, txtName, txtEmail, txtPhone, txtLoanAmount, txtRate, txtTenure, txtEmiAmount).execute();
            } else {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.", true);
            }
        } catch (Exception e) {
            Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.: " + e, true);
        }
    }

    /**
     * All six checks run without short-circuiting, so each field is validated even after an
     * earlier one fails.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!Validation.hasText(txtName)) ret = false;
        if (!Validation.isValidEmailAddress(txtEmail, true)) ret = false;
        if (!Validation.isValidIndianMobileNumber(txtPhone, true)) ret = false;
        if (!Validation.hasText(txtLoanAmount)) ret = false;
        if (!Validation.hasText(txtRate)) ret = false;
        if (!Validation.hasText(txtTenure)) ret = false;

        return ret;
    }

    /**
     * Holds the form views, computes the installment and posts the inputs in one background run,
     * then reports on the UI thread.
     */
    private static class sendFeedback extends AsyncTask<Void, Void, String> {
        String usedFor = "";
        Context context;
        EditText txtName, txtEmail, txtPhone, txtLoanAmount, txtRate, txtTenure;
        TextView txtEmiAmount;

        private sendFeedback(Context context, String usedFor, EditText txtName, EditText txtEmail, EditText txtPhone, EditText txtLoanAmount, EditText txtRate, EditText txtTenure, TextView txtEmiAmount) {
            this.context = context;
            this.usedFor = usedFor;
            this.txtName = txtName;
            this.txtEmail = txtEmail;
            this.txtPhone = txtPhone;
            this.txtLoanAmount = txtLoanAmount;
            this.txtRate = txtRate;
            this.txtTenure = txtTenure;
            this.txtEmiAmount = txtEmiAmount;
        }

        /**
         * Stays 0.0 when any input fails isNumber or parsing throws, and 0 is then what gets
         * displayed.
         */
        double emiAmount = 0.0;
        // Set on a failure in the background and shown on the UI thread, as a toast needs a Looper.
        String error;

        /**
         * Calculation and post are independent: a calculation error is recorded but the post still
         * goes out, and result depends only on the post.
         */
        protected String doInBackground(Void... voids) {
            String result = "true";

            // Device id, app version and registration id accompany each submission.
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String app_version = String.valueOf(GCMUtils.getAppVersion(context));
            String gcm_id = GCMUtils.getRegistrationId(context);
            String used_for = this.usedFor;
            String name = this.txtName.getText().toString(), email = this.txtEmail.getText().toString(), phone = this.txtPhone.getText().toString();
            String loan_amount = this.txtLoanAmount.getText().toString(), rate = this.txtRate.getText().toString(), tenure = this.txtTenure.getText().toString();

            try {
                // Non-numeric input yields 0.0 instead of throwing, so the later display reads 0.
                if (!Utils.isNumber(loan_amount) || !Utils.isNumber(rate) || !Utils.isNumber(tenure))
                    emiAmount = 0.0;
                else {
                    // EMI = P * r * (1 + r)^n / ((1 + r)^n - 1), with r the monthly rate and n the tenure
                    double loan_amt = Double.parseDouble(loan_amount), rate_monthly = Double.parseDouble(this.txtRate.getText().toString()) / (12 * 100), term_months = Double.parseDouble(tenure);
                    // The rate is an annual percentage, so dividing by 1200 gives the monthly
                    // fraction, and tenure is taken in months. Example: 100000 at 12% for 12
                    // months gives r = 0.01, (1.01)^12 ≈ 1.126825, and EMI ≈ 100000 × 0.01 ×
                    // 1.126825 / 0.126825 ≈ 8884.88.
                    // A zero rate would make the formula 0 × Infinity = NaN; the loan is then
                    // repaid in equal parts.
                    emiAmount = rate_monthly == 0 ? loan_amt / term_months
                            : loan_amt * rate_monthly * (Math.pow(1 + rate_monthly, term_months) / (Math.pow(1 + rate_monthly, term_months) - 1));
                    // Rounded to a whole amount, so 8884.88 becomes 8885.
                    emiAmount = Math.round(emiAmount);
                }
            } catch (Exception e) {
                // The post below still runs after a calculation failure; the message is toasted in
                // onPostExecute.
                error = "Err: " + e.toString();
            }

            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://app-backend.example/app/android/emicalculator_process.php");

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
                nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
                nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
                nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
                nameValuePairs.add(new BasicNameValuePair("used_for", used_for));
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("phone", phone));
                nameValuePairs.add(new BasicNameValuePair("loan_amount", loan_amount));
                nameValuePairs.add(new BasicNameValuePair("rate", rate));
                nameValuePairs.add(new BasicNameValuePair("tenure", tenure));
                // The raw field text is sent as a UTF-8 form body, not the computed amount. The
                // response is not read, so any request that completes counts as success whatever
                // its status.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                // Execute HTTP Post Request
                httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                result = "false";
                e.printStackTrace();
                error = "Err: " + e.toString();
            } catch (IOException e) {
                result = "false";
                e.printStackTrace();
                error = "Err: " + e.toString();
            }

            // Only a ClientProtocolException or IOException turns result into "false".
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Shown before and apart from the result check, so a failed calculation followed by a
            // successful post shows the error and then an amount of 0.
            if (error != null)
                Toast.makeText(cApplicationContext, error, Toast.LENGTH_LONG).show();
            if (result == "true"){
                Toast.makeText(cApplicationContext, "EMI Calculated !", Toast.LENGTH_LONG).show();
                // The default locale's number format drops the zero fraction of the rounded value
                // and groups digits, so 8885.0 shows as 8,885 in an English locale.
                NumberFormat nm = NumberFormat.getNumberInstance();
                txtEmiAmount.setText("Your EMI Amount is Rs. " + nm.format(emiAmount));
            }
        }
    }
}
