/*
 * Lets a user list a bicycle for sale. The fragment fills up to five photo slots from the camera
 * or the gallery, checks the form fields as they are edited and again on send, and posts
 * everything to a web endpoint. A tap on a photo slot stores that slot's name in imageIdName and
 * then starts a picker. onActivityResult reads that name to decide which ImageView and bitmap to
 * fill, so the tap must come before the result. On send, submitForm shows a progress dialog and
 * starts UploadVehicleData, which encodes the data off the main thread and, on a 2xx reply, clears
 * the form and the fragment's bitmaps.
 */
package com.dratevo.cycle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevo.R;
import com.dratevo.gcm.GCMUtils;
import com.dratevo.include.utility.ImageUtil;
import com.dratevo.include.utility.MonthYearPicker;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;
import com.dratevo.include.utility.Validation;
import com.dratevo.include.utility.autocompletetext.AutoCompleteSuggestionAdapter;
import com.dratevo.include.utility.autocompletetext.DelayAutoCompleteTextView;
import com.dratevo.include.utility.autocompletetext.SearchVehicleItem;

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

public class CycleSellFragment extends Fragment {
    /**
     * The first five views are photo slots backed by the matching bmp_ fields. image_name6 has no
     * bitmap; tapping it offers to clear all five slots.
     */
    private ImageView image_name1;
    private ImageView image_name2;
    private ImageView image_name3;
    private ImageView image_name4;
    private ImageView image_name5;
    private ImageView image_name6;
    /**
     * Decoded photos that are actually uploaded. The send button refuses to submit while
     * bmp_image_name1 is null, so the first slot is the one required photo.
     */
    private Bitmap bmp_image_name1;
    private Bitmap bmp_image_name2;
    private Bitmap bmp_image_name3;
    private Bitmap bmp_image_name4;
    private Bitmap bmp_image_name5;
    /**
     * Holds the selected vehicle's variant id as text. It is reset to "0" whenever the vehicle
     * name is edited by hand, and only a suggestion pick sets a real id.
     */
    TextView txtVariantId;
    DelayAutoCompleteTextView txtVehicleName;
    EditText txtLocation;
    EditText txtNoOfOwners;
    EditText txtPurchaseYear;
    EditText txtColor;
    EditText txtExpectedPrice;
    CheckBox chkPriceNegotiable;
    EditText txtDescription;
    /**
     * Shown by submitForm before the upload starts and dismissed by
     * UploadVehicleData.onPostExecute on both success and failure.
     */
    private ProgressDialog dialog;
    private MonthYearPicker myp;
    private Context cApplicationContext;
    View mView = null;
    Button btnSend;
    /**
     * Taken from the fragment arguments and passed to the suggestion adapter, so it shapes which
     * vehicles are suggested. It stays empty when no arguments are given.
     */
    String used_for = "";

    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_CAMERA_IMAGE = 2;
    /**
     * MediaStore entry created before the camera is launched, so the camera writes the photo
     * there. onActivityResult reads it on success and deletes it when no picture was taken.
     */
    Uri imageUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_cycle_sell, container, false);
        // Both this context and the host activity are used below for toasts, dialogs and the
        // adapter.
        cApplicationContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            TextView title = (TextView)mView.findViewById(R.id.title);
            title.setText(bundle.getString("drawer_title"));
            // Arguments are optional; without them the title keeps its layout text and used_for
            // stays "".
            used_for = bundle.getString("used_for");
        }
        try
        {
            // Updates the host activity's login header from the stored user id. A value such as
            // "42" counts as logged in and shows the name and the logout button. "0", "-3" or a
            // non-integer like "abc" shows the login button instead.
            SharedPreferences sharedPrefs = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
            if (Utils.isInteger(sharedPrefs.getString("user_id", "0"))){
                // The isInteger check first keeps parseInt from throwing on stored text that is
                // not a number.
                if (Integer.parseInt(sharedPrefs.getString("user_id", "0")) > 0) {
                    ((CycleMainActivity) getActivity()).userName.setText(sharedPrefs.getString("name", ""));
                    ((CycleMainActivity) getActivity()).btnLogout.setVisibility(View.VISIBLE);
                    ((CycleMainActivity) getActivity()).btnLogin.setVisibility(View.GONE);
                }else{
                    ((CycleMainActivity) getActivity()).userName.setText("");
                    ((CycleMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
                    ((CycleMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
                }
            }else {
                ((CycleMainActivity) getActivity()).userName.setText("");
                ((CycleMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
                ((CycleMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){

        }

        image_name1=(ImageView)mView.findViewById(R.id.image_name1);
        image_name2=(ImageView)mView.findViewById(R.id.image_name2);
        image_name3=(ImageView)mView.findViewById(R.id.image_name3);
        image_name4=(ImageView)mView.findViewById(R.id.image_name4);
        image_name5=(ImageView)mView.findViewById(R.id.image_name5);
        image_name6=(ImageView)mView.findViewById(R.id.image_name6);

        txtVariantId = (TextView)mView.findViewById(R.id.txtVariantId);
        txtVehicleName = (DelayAutoCompleteTextView) mView.findViewById(R.id.txtVehicleName);
        txtLocation =(EditText)mView.findViewById(R.id.txtLocation);
        txtNoOfOwners =(EditText)mView.findViewById(R.id.txtNoOfOwners);
        txtPurchaseYear =(EditText)mView.findViewById(R.id.txtPurchaseYear);
        txtColor =(EditText)mView.findViewById(R.id.txtColor);
        txtExpectedPrice =(EditText)mView.findViewById(R.id.txtExpectedPrice);
        txtDescription =(EditText)mView.findViewById(R.id.txtDescription);
        chkPriceNegotiable = (CheckBox)mView.findViewById(R.id.chkPriceNegotiable);

        btnSend=(Button)mView.findViewById(R.id.btnSend);

        // The drop-down of suggestions opens only once at least two characters are typed.
        txtVehicleName.setThreshold(2);
        // The adapter is built with the field's text as it stands at creation time together with
        // used_for.
        txtVehicleName.setAdapter(new AutoCompleteSuggestionAdapter(cApplicationContext, txtVehicleName.getText().toString(), used_for));
        // The progress bar is given to the field so it can show a loading state while suggestions
        // load.
        txtVehicleName.setLoadingIndicator(
                (ProgressBar) mView.findViewById(R.id.pb_loading_indicator));
        txtVehicleName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, 
                        int before, int count) {
                // Any typed change invalidates a previously picked variant, so the id drops back
                // to "0". The variant check then fails until a suggestion is chosen again.
                txtVariantId.setText("0");
            }

            @Override 
            public void beforeTextChanged(CharSequence s, int start, 
                        int count, int after) {
            } 

            @Override
            public void afterTextChanged(Editable s) { 
            }
        });

        txtVehicleName.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                // The tapped suggestion carries both the display name and the variant id.
                SearchVehicleItem result = (SearchVehicleItem) parent.getItemAtPosition(position);
                // setText fires the TextWatcher above, which resets the variant id to "0". The id
                // therefore has to be written after the name, or the pick would be lost.
                txtVehicleName.setText(result.getVehicleName());
                txtVariantId.setText(result.getVariantId());
            }
        });

        // One picker is built once and reused. Its confirm callback writes the chosen month and
        // year into the purchase field, for example "Mar, 2014", which in turn fires that field's
        // validation watcher.
        myp = new MonthYearPicker(getActivity());
        myp.build(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                txtPurchaseYear.setText(myp.getSelectedMonthShortName()+", "+myp.getSelectedYear());
            }
        }, null);

        // The purchase field is filled only through this picker dialog, opened on tap.
        txtPurchaseYear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myp.show();
            }
        });

        // All six slots share one listener, which tells them apart by view id.
        image_name1.setOnClickListener(handleImageClick);
        image_name2.setOnClickListener(handleImageClick);
        image_name3.setOnClickListener(handleImageClick);
        image_name4.setOnClickListener(handleImageClick);
        image_name5.setOnClickListener(handleImageClick);
        image_name6.setOnClickListener(handleImageClick);

        // Validation watchers and the send handler are attached only after every view has been
        // looked up above.
        prepareForm();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results for the two request codes are handled. Other codes leave selectedImageUri
        // null, and nothing further happens.
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImageUri = null;
        String filePath = null;
        switch (requestCode) {
        case PICK_IMAGE:
            // A cancelled gallery pick leaves selectedImageUri null, so no slot changes.
            if (resultCode == getActivity().RESULT_OK) {
                selectedImageUri = data.getData();
            }
            break;
        case PICK_CAMERA_IMAGE:
            // On any result other than OK, the placeholder MediaStore entry made before launching
            // the camera is deleted, so an empty image is not left behind.
            if (resultCode != getActivity().RESULT_OK && imageUri != null)
                getActivity().getContentResolver().delete(imageUri, null, null);
            if (resultCode == getActivity().RESULT_OK) {
                // The camera returns the picture in imageUri, the file given through EXTRA_OUTPUT,
                // rather than through data.
                selectedImageUri = imageUri;
            }else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        if (selectedImageUri != null) {
            try {
                // File manager path
                String filemanagerstring = selectedImageUri.getPath();

                // Media gallery path
                String selectedImagePath = ImageUtil.getPath(selectedImageUri,
                        getActivity());

                // The path ImageUtil resolves from the media store is preferred. The URI's own
                // path is the fallback, and if both are null a toast reports it and no slot is
                // filled.
                if (selectedImagePath != null) {
                    filePath = selectedImagePath;
                } else if (filemanagerstring != null) {
                    filePath = filemanagerstring;
                } else {
                    Toast.makeText(cApplicationContext, "Unknown path",
                            Toast.LENGTH_LONG).show();
                }

                if (filePath != null) {
                    // imageIdName was set by handleImageClick just before the picker was launched,
                    // so it names the slot that started this result.
                    if (imageIdName == "image_name1")
                    {
                        image_name1.setImageBitmap(ImageUtil
                           .decodeFile(filePath));   
                        // The bitmap kept here is what UploadVehicleData later encodes. The
                        // ImageView only shows a preview.
                        bmp_image_name1 = ImageUtil.decodeFile(filePath);
                    }
                    else if (imageIdName == "image_name2")
                    {
                        image_name2.setImageBitmap(ImageUtil
                           .decodeFile(filePath));
                        bmp_image_name2 = ImageUtil.decodeFile(filePath);
                    }
                    else if (imageIdName == "image_name3")
                    {
                        image_name3.setImageBitmap(ImageUtil
                           .decodeFile(filePath));
                        bmp_image_name3 = ImageUtil.decodeFile(filePath);
                    }
                    else if (imageIdName == "image_name4")
                    {
                        image_name4.setImageBitmap(ImageUtil
                           .decodeFile(filePath));
                        bmp_image_name4 = ImageUtil.decodeFile(filePath);
                    }
                    else if (imageIdName == "image_name5")
                    {
                        image_name5.setImageBitmap(ImageUtil
                           .decodeFile(filePath));
                        bmp_image_name5 = ImageUtil.decodeFile(filePath);
                    }
                    else
                    {
                        // Any other slot name, including the empty name, clears every photo slot
                        // and its bitmap.
                        image_name1.setImageDrawable(null);
                        bmp_image_name1 = null;
                        image_name2.setImageDrawable(null);
                        bmp_image_name2 = null;
                        image_name3.setImageDrawable(null);
                        bmp_image_name3 = null;
                        image_name4.setImageDrawable(null);
                        bmp_image_name4 = null;
                        image_name5.setImageDrawable(null);
                        bmp_image_name5 = null;
                    }
                } else {
                    // With no usable file path, every slot is cleared as well.
                    image_name1.setImageDrawable(null);
                    bmp_image_name1 = null;
                    image_name2.setImageDrawable(null);
                    bmp_image_name2 = null;
                    image_name3.setImageDrawable(null);
                    bmp_image_name3 = null;
                    image_name4.setImageDrawable(null);
                    bmp_image_name4 = null;
                    image_name5.setImageDrawable(null);
                    bmp_image_name5 = null;
                }

            } catch (Exception e) {
                // Any failure while resolving or decoding is reported with the exception text, and
                // the slots are left as they were.
                Toast.makeText(cApplicationContext,
                        "Internal error: " + e.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Attaches live validation to each required field so its check reruns after every edit.
     */
    private void prepareForm() {
        // Setting txtVariantId, whether from a suggestion or from a reset to "0", reruns the
        // variant check against a minimum of 0. The vehicle-name field is passed in alongside it.
        txtVariantId
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Validation.hasMinIntegerValue(txtVariantId,txtVehicleName, 0);
                    }
                });
        txtLocation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Location, owner count, purchase date and colour share the same non-empty check,
                // rerun after every change.
                Validation.hasText(txtLocation);
            }
        });
        txtNoOfOwners.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtNoOfOwners);
            }
        });
        txtPurchaseYear.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtPurchaseYear);
            }
        });
        txtColor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtColor);
            }
        });
        txtExpectedPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The expected price is checked as a number, not just as non-empty text.
                Validation.isValidNumber(txtExpectedPrice);
            }
        });

        // The button checks the first image and then the fields.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first slot is required. A listing with photos in slots two to five but
                // none in slot one is still refused.
                if (bmp_image_name1 == null) {
                    Toast.makeText(cApplicationContext, "Please select image", Toast.LENGTH_SHORT).show();
                } else if (checkValidation()) {
                    submitForm();
                } else {
                    Toast.makeText(cApplicationContext,
                            "Error in sending query, please fill all required fields.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void submitForm()
    {
        try
        {
            // Without a connection no dialog is shown and no task starts; an alert is shown
            // instead.
            if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                // The dialog is created here so the task can dismiss it when the upload ends.
                dialog = ProgressDialog.show(cApplicationContext, "Uploading", "Please wait...", true);
                // The current bitmaps are passed by reference at the moment of sending. Later slot
                // changes do not alter what this task uploads.
                new UploadVehicleData(cApplicationContext, image_name1, bmp_image_name1, image_name2, bmp_image_name2, image_name3, bmp_image_name3, image_name4, bmp_image_name4, image_name5, bmp_image_name5,
                                        txtVariantId, txtVehicleName, txtLocation, txtNoOfOwners, txtPurchaseYear, txtColor, txtExpectedPrice, chkPriceNegotiable, txtDescription, dialog).execute();
            } else {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection",
                        "Internet connection not available.", true);
            }
        }catch(Exception err){
            // Any exception thrown while starting the upload is reported in the same connection
            // alert, with the exception text added.
            Utils.showAlertDialog(cApplicationContext, "Error in Connection",
                        "Internet connection not available.: " + err, true);
        }
    }

    /**
     * Every view, bitmap and the progress dialog it needs is handed in through the constructor; its
     * reset clears the fragment's photos too.
     */
    private class UploadVehicleData extends AsyncTask<Void, Void, String> {

        /**
         * These fields mirror the fragment's views and bitmaps. The bmp_ names shadow the
         * fragment's own fields inside this class.
         */
        Context context;
        ImageView imagename1, imagename2, imagename3, imagename4, imagename5;
        Bitmap bmp_image_name1, bmp_image_name2, bmp_image_name3, bmp_image_name4, bmp_image_name5;
        TextView txtVariantId;
        DelayAutoCompleteTextView txtVehicleName;
        EditText txtLocation;
        EditText txtNoOfOwners;
        EditText txtPurchaseYear;
        EditText txtColor;
        EditText txtExpectedPrice;
        CheckBox chkPriceNegotiable;
        EditText txtDescription;
        ProgressDialog dialog;

        private UploadVehicleData(Context context, ImageView imagename1, Bitmap bmp_image_name1, ImageView imagename2, Bitmap bmp_image_name2, ImageView imagename3, Bitmap bmp_image_name3,
                                  ImageView imagename4, Bitmap bmp_image_name4, ImageView imagename5, Bitmap bmp_image_name5,
                                  TextView txtVariantId, DelayAutoCompleteTextView txtVehicleName, EditText txtLocation,
                                  EditText txtNoOfOwners, EditText txtPurchaseYear, EditText txtColor, EditText txtExpectedPrice,
                                  CheckBox chkPriceNegotiable, EditText txtDescription, ProgressDialog dialog) {
            this.context = context;
            this.imagename1 = imagename1;
            this.imagename2 = imagename2;
            this.imagename3 = imagename3;
            this.imagename4 = imagename4;
            this.imagename5 = imagename5;
            this.bmp_image_name1 = bmp_image_name1;
            this.bmp_image_name2 = bmp_image_name2;
            this.bmp_image_name3 = bmp_image_name3;
            this.bmp_image_name4 = bmp_image_name4;
            this.bmp_image_name5 = bmp_image_name5;
            this.txtVariantId = txtVariantId;
            this.txtVehicleName = txtVehicleName;
            this.txtLocation = txtLocation;
            this.txtNoOfOwners = txtNoOfOwners;
            this.txtPurchaseYear = txtPurchaseYear;
            this.txtColor = txtColor;
            this.txtExpectedPrice = txtExpectedPrice;
            this.chkPriceNegotiable = chkPriceNegotiable;
            this.txtDescription = txtDescription;
            this.dialog = dialog;
        }

        /**
         * Builds a 22-field URL-encoded form and posts it over HTTP, returning "true" or "false"
         * as text. It reads the views' text from the background thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences prefs = context.getSharedPreferences("MySharedPreference", context.MODE_PRIVATE);
            String result = "false";
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            String app_version = String.valueOf(GCMUtils.getAppVersion(context));
            String gcm_id = GCMUtils.getRegistrationId(context);
            String user_id = "0";
            String image_name1 = ""; String image_name1_name = "";
            String image_name2 = ""; String image_name2_name = "";
            String image_name3 = ""; String image_name3_name = "";
            String image_name4 = ""; String image_name4_name = "";
            String image_name5 = ""; String image_name5_name = "";
            // Sends the stored id only when it parses as an integer above 0. For example, "42" is
            // sent as is, while "0", "-5" or "abc" are sent as "0".
            if (Utils.isInteger(prefs.getString("user_id", "0"))){
                if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
                    user_id = prefs.getString("user_id", "0");
                }
            }
            // Each present bitmap is sent as a Base64 string with a generated jpg file name. An
            // empty slot sends two empty strings, so the server always receives all ten image
            // keys.
            if (bmp_image_name1 != null) {
                image_name1 = ImageUtil.getBitmapToBase64String(bmp_image_name1);
                image_name1_name = Utils.getFileName("jpg", "andapp");
            }
            if (bmp_image_name2 != null) {
                image_name2 = ImageUtil.getBitmapToBase64String(bmp_image_name2);
                image_name2_name = Utils.getFileName("jpg", "andapp");
            }
            if (bmp_image_name3 != null) {
                image_name3 = ImageUtil.getBitmapToBase64String(bmp_image_name3);
                image_name3_name = Utils.getFileName("jpg", "andapp");
            }
            if (bmp_image_name4 != null) {
                image_name4 = ImageUtil.getBitmapToBase64String(bmp_image_name4);
                image_name4_name = Utils.getFileName("jpg", "andapp");
            }
            if (bmp_image_name5 != null) {
                image_name5 = ImageUtil.getBitmapToBase64String(bmp_image_name5);
                image_name5_name = Utils.getFileName("jpg", "andapp");
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("image_name1",image_name1));
            nameValuePairs.add(new BasicNameValuePair("image_name1_name",image_name1_name));
            nameValuePairs.add(new BasicNameValuePair("image_name2",image_name2));
            nameValuePairs.add(new BasicNameValuePair("image_name2_name",image_name2_name));
            nameValuePairs.add(new BasicNameValuePair("image_name3",image_name3));
            nameValuePairs.add(new BasicNameValuePair("image_name3_name",image_name3_name));
            nameValuePairs.add(new BasicNameValuePair("image_name4",image_name4));
            nameValuePairs.add(new BasicNameValuePair("image_name4_name",image_name4_name));
            nameValuePairs.add(new BasicNameValuePair("image_name5",image_name5));
            nameValuePairs.add(new BasicNameValuePair("image_name5_name",image_name5_name));
            // Only the variant id identifies the vehicle; the typed vehicle name itself is not
            // sent.
            nameValuePairs.add(new BasicNameValuePair("variant_id",txtVariantId.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("location",txtLocation.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("no_of_owners",txtNoOfOwners.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("purchase_year",txtPurchaseYear.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("color",txtColor.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("expected_price",txtExpectedPrice.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("android_id",android_id));
            nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
            nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // The checkbox is sent as "1" when checked and "0" otherwise.
            if (chkPriceNegotiable.isChecked())
                nameValuePairs.add(new BasicNameValuePair("negotiable","1"));
            else
                nameValuePairs.add(new BasicNameValuePair("negotiable","0"));
            nameValuePairs.add(new BasicNameValuePair("description",txtDescription.getText().toString()));
            // A new client is created for each upload and shut down in the finally block.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost("https://bike-market.example/app/android/cycle/sell_process.php?");
                // Form values are encoded as UTF-8, so non-ASCII text in the location, colour or
                // description is sent as UTF-8 bytes.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                // The body is discarded so the connection's content is released before the status
                // is read.
                if (response.getEntity() != null)
                    response.getEntity().consumeContent();
                // Set only when the server answers with a 2xx status; the response body is not
                // read.
                int status = response.getStatusLine().getStatusCode();
                // For example, 200 or 201 gives "true", while 302, 404 or 500 gives "false".
                result = (status >= 200 && status < 300) ? "true" : "false";
            } catch (ClientProtocolException e) {
                // Protocol and I/O errors are logged, and the task reports failure.
                e.printStackTrace();
                result = "false";
            } catch (IOException e) {
                e.printStackTrace();
                result = "false";
            } catch (Exception ex) {
            } finally {
                // Runs on every path, so the connections of this single-use client are released
                // whether the post succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }

        /**
         * The success toast and form reset run only when doInBackground returned "true".
         */
        @Override
        protected void onPostExecute(String sResponse)
        {
            try
            {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                if (dialog.isShowing())
                    dialog.dismiss();
                // Any value other than exactly "true" counts as a failure. The form keeps its
                // contents so the user can send again.
                if (!"true".equals(sResponse)) {
                    Toast.makeText(context, "Error in sending listing, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(context, "Your listing successfully submitted and will appear after approval.", Toast.LENGTH_LONG).show();
                // Clearing each field fires its TextWatcher, so every validation check runs again
                // on the emptied form.
                txtVariantId.setText("0");
                txtVehicleName.setText("");
                txtLocation.setText("");
                txtNoOfOwners.setText("");
                txtPurchaseYear.setText("");
                txtColor.setText("");
                txtExpectedPrice.setText("");
                // After a reset, the negotiable box is left checked rather than cleared.
                chkPriceNegotiable.setChecked(true);
                txtDescription.setText("");
                imagename1.setImageDrawable(null);
                // The qualified name reaches the fragment's bitmap. The unqualified name would
                // only clear this task's shadowing copy, and the fragment would still hold the old
                // photo.
                CycleSellFragment.this.bmp_image_name1 = null;
                imagename2.setImageDrawable(null);
                CycleSellFragment.this.bmp_image_name2 = null;
                imagename3.setImageDrawable(null);
                CycleSellFragment.this.bmp_image_name3 = null;
                imagename4.setImageDrawable(null);
                CycleSellFragment.this.bmp_image_name4 = null;
                imagename5.setImageDrawable(null);
                CycleSellFragment.this.bmp_image_name5 = null;
            }catch (Exception err){
                Toast.makeText(context, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Returns false if any required field fails: vehicle variant, location, number of owners,
     * purchase date, colour or price.
     */
    private boolean checkValidation() {
        // Every check runs, with no early return, so each field's validation is applied on send
        // even after an earlier field has failed.
        boolean ret = true;

        if (!Validation.hasMinIntegerValue(txtVariantId,txtVehicleName, 0))
            ret = false;
        if (!Validation.hasText(txtLocation))
            ret = false;
        if (!Validation.hasText(txtNoOfOwners))
            ret = false;
        if (!Validation.hasText(txtPurchaseYear))
            ret = false;
        if (!Validation.hasText(txtColor))
            ret = false;
        if (!Validation.isValidNumber(txtExpectedPrice))
            ret = false;

        return ret;
    }

    /**
     * Shared between the click handler and onActivityResult, it names the slot whose picker is
     * currently open.
     */
    String imageIdName = "";
    View.OnClickListener handleImageClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            ImageView imageview = (ImageView)v;
            // Cleared first so that a view with an unrecognised id maps to no slot and opens no
            // dialog.
            imageIdName = "";
            switch(imageview.getId()) {
                case R.id.image_name1:
                    imageIdName = "image_name1";
                    break;
                case R.id.image_name2:
                    imageIdName = "image_name2";
                    break;
                case R.id.image_name3:
                    imageIdName = "image_name3";
                    break;
                case R.id.image_name4:
                    imageIdName = "image_name4";
                    break;
                case R.id.image_name5:
                    imageIdName = "image_name5";
                    break;
                case R.id.image_name6:
                    imageIdName = "image_name6";
                    break;
                default:
                    imageIdName = "";
                    break;
            }
            // Slots one to five offer a camera or gallery choice, and slot six offers to remove
            // all photos.
            if (imageIdName == "image_name1"|| imageIdName == "image_name2" || imageIdName == "image_name3" || imageIdName == "image_name4" || imageIdName == "image_name5")
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Select Image From").setCancelable(true).setPositiveButton("Camera",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A file name from Utils is used as the MediaStore title of the new
                            // entry.
                            String path = Utils.getFileName("jpg");
                            ContentValues values = new ContentValues(); 
                            values.put(MediaStore.Images.Media.TITLE, path); 
                            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera"); 
                            // The new entry's URI is kept in the imageUri field so
                            // onActivityResult can read the photo or delete the entry.
                            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult with PICK_CAMERA_IMAGE.
                            startActivityForResult(intent, PICK_CAMERA_IMAGE);
                        }
                }).setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent gintent = new Intent();
                            // Any image MIME type may be picked, through a chooser of apps that
                            // can return content.
                            gintent.setType("image/*");
                            gintent.setAction(Intent.ACTION_GET_CONTENT);

                            startActivityForResult(Intent.createChooser(gintent,
                                    "Select Picture"), PICK_IMAGE);
                        } catch (Exception ex) {
                            Toast.makeText(cApplicationContext, ex.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if (imageIdName == "image_name6")
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                // The labels are placed so that "No" is the positive button and does nothing,
                // while "Yes" is the negative button.
                builder.setMessage("Remove All Images").setCancelable(true).setPositiveButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                }).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    // Clears all five previews and bitmaps, so send is refused until slot one has
                    // a photo again.
                    image_name1.setImageDrawable(null);
                    bmp_image_name1 = null;
                    image_name2.setImageDrawable(null);
                    bmp_image_name2 = null;
                    image_name3.setImageDrawable(null);
                    bmp_image_name3 = null;
                    image_name4.setImageDrawable(null);
                    bmp_image_name4 = null;
                    image_name5.setImageDrawable(null);
                    bmp_image_name5 = null;
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };
}
