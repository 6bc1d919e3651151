/*
 * Shows a form for listing a car for sale and uploads it. The vehicle is picked from autocomplete
 * suggestions, which supply a variant id, and the registration month and year come from a picker
 * dialog. Up to five photos come from the camera or the gallery. Tapping a photo slot stores the
 * slot in imageIdName (and, for the camera, a new MediaStore Uri in imageUri); onActivityResult
 * reads both back to decode the photo into that slot's ImageView and bitmap. Send requires the
 * first photo and a passing checkValidation, then submitForm starts UploadVehicleData. That task
 * base64-encodes the bitmaps, posts every field form-encoded, and clears the form when the server
 * answers with a 2xx status.
 */
package com.dratevo.car;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps references to every form view plus the chosen photo bitmaps. The bitmaps, not what the
 * ImageViews display, are what the upload sends and what the Send button checks.
 */
public class CarSellFragment extends Fragment {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * gallery pick from a camera capture.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_CAMERA_IMAGE = 2;
    /**
     * Static, so it outlives this instance. onCreateView sets it to the hosting activity and
     * onDestroyView clears it only while it still holds that activity. Toasts, dialogs, the
     * suggestion adapter and the upload task all use it as their Context.
     */
    private static Context cApplicationContext;

    View mView = null;
    /**
     * Read from the arguments and handed to the suggestion adapter; it stays empty when the
     * fragment gets no arguments.
     */
    String used_for = "";
    private ImageView image_name1, image_name2, image_name3, image_name4, image_name5, image_name6;
    /**
     * There are five bitmaps for six ImageViews because slot 6 never holds a photo. Each bitmap is
     * the upload copy of the photo in the matching slot, and null means the slot is empty.
     */
    private Bitmap bmp_image_name1, bmp_image_name2, bmp_image_name3, bmp_image_name4, bmp_image_name5;
    /**
     * Shown by submitForm and handed to UploadVehicleData, which dismisses it in onPostExecute.
     */
    private ProgressDialog dialog;
    private MonthYearPicker myp;

    /**
     * Holds the variant id of the picked suggestion. The vehicle-name watcher resets it to "0" on
     * every edit, and validation needs a value above 0.
     */
    TextView txtVariantId;
    DelayAutoCompleteTextView txtVehicleName;
    EditText txtLocation, txtRegisteredAt, txtKmsDriven, txtNoOfOwners, txtRegistrationYear, txtTaxStatus, txtColor, txtExpectedPrice, txtDescription;
    CheckBox chkInsuranceAvailable, chkPriceNegotiable;
    Button btnSend;

    /**
     * MediaStore entry created just before the camera starts. onActivityResult reads the photo
     * from it on success and deletes it on any other result.
     */
    Uri imageUri;
    public CarSellFragment() {}

    /**
     * Steps run in this order: inflate the layout, apply the arguments, update the activity's
     * login controls, bind every view, wire the autocomplete, picker and photo listeners, and
     * finally call prepareForm, which needs the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_car_sell,container,false);
        cApplicationContext = getActivity();
        Bundle bundle = this.getArguments();
        // Without arguments the title keeps its layout text and used_for stays empty.
        if(bundle!=null)
        {
            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(bundle.getString("drawer_title"));
            used_for = bundle.getString("used_for");
        }

        // The user counts as logged in only when user_id is stored as an integer above 0. For
        // example "12" shows the name and the logout button, while "0", "-3" or "abc" shows login.
        // Any exception is swallowed so the form still loads, including a ClassCastException when
        // the host is not a CarMainActivity.
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
            if(Utils.isInteger(prefs.getString("user_id", "0"))) {
                if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
                    ((CarMainActivity) getActivity()).userName.setText(prefs.getString("name", ""));
                    ((CarMainActivity) getActivity()).btnLogout.setVisibility(View.VISIBLE);
                    ((CarMainActivity) getActivity()).btnLogin.setVisibility(View.GONE);
                } else {
                    ((CarMainActivity) getActivity()).userName.setText("");
                    ((CarMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
                    ((CarMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
                }
            }
            else{
                ((CarMainActivity) getActivity()).userName.setText("");
                ((CarMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
                ((CarMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}

        image_name1 = (ImageView) mView.findViewById(R.id.image_name1);
        image_name2 = (ImageView) mView.findViewById(R.id.image_name2);
        image_name3 = (ImageView) mView.findViewById(R.id.image_name3);
        image_name4 = (ImageView) mView.findViewById(R.id.image_name4);
        image_name5 = (ImageView) mView.findViewById(R.id.image_name5);
        image_name6 = (ImageView) mView.findViewById(R.id.image_name6);

        txtVariantId = (TextView) mView.findViewById(R.id.txtVariantId);
        txtVehicleName = (DelayAutoCompleteTextView) mView.findViewById(R.id.txtVehicleName);
        txtLocation = (EditText) mView.findViewById(R.id.txtLocation);
        txtRegisteredAt = (EditText) mView.findViewById(R.id.txtRegisteredAt);
        txtKmsDriven = (EditText) mView.findViewById(R.id.txtKmsDriven);
        txtNoOfOwners = (EditText) mView.findViewById(R.id.txtNoOfOwners);
        txtRegistrationYear = (EditText) mView.findViewById(R.id.txtRegistrationYear);
        txtTaxStatus = (EditText) mView.findViewById(R.id.txtTaxStatus);
        txtColor = (EditText) mView.findViewById(R.id.txtColor);
        txtExpectedPrice = (EditText) mView.findViewById(R.id.txtExpectedPrice);
        txtDescription = (EditText) mView.findViewById(R.id.txtDescription);

        chkInsuranceAvailable = (CheckBox) mView.findViewById(R.id.chkInsuranceAvailable);
        chkPriceNegotiable = (CheckBox) mView.findViewById(R.id.chkPriceNegotiable);

        btnSend = (Button) mView.findViewById(R.id.btnSend);

        // Suggestions are only requested after at least two characters are typed.
        txtVehicleName.setThreshold(2);
        // The adapter gets the name text as it is at creation time, which is the layout's initial
        // text, along with used_for.
        txtVehicleName.setAdapter(new AutoCompleteSuggestionAdapter(cApplicationContext,
                txtVehicleName.getText().toString(), used_for));
        txtVehicleName.setLoadingIndicator(
                (android.widget.ProgressBar) mView.findViewById(R.id.pb_loading_indicator));
        // Every change to the name resets the variant id to "0". A name typed by hand without
        // picking a suggestion therefore fails the variant-id check at Send.
        txtVehicleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtVariantId.setText("0");
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // The name is set before the id on purpose. setText on the name fires the watcher above,
        // which writes "0". The id written afterwards is the one that stays.
        txtVehicleName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchVehicleItem vehicleItem = (SearchVehicleItem) parent.getItemAtPosition(position);
                txtVehicleName.setText(vehicleItem.getVehicleName());
                txtVariantId.setText(vehicleItem.getVariantId());
            }
        });

        // build takes the positive-button listener, which writes the picker's short month name, a
        // comma and the selected year into the registration field; null is passed for the second
        // listener.
        myp = new MonthYearPicker(getActivity());
        myp.build( new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                txtRegistrationYear.setText(myp.getSelectedMonthShortName() + ", " + myp.getSelectedYear());
            }
        }, null);
        // Tapping the registration field opens the picker dialog instead of relying on typing.
        txtRegistrationYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        prepareForm();
        return mView;
    }

    /**
     * Set by the click handler and read later by onActivityResult, which gets no view reference.
     * It keeps its value after the picker closes, so each tap must overwrite it before a new
     * picker starts.
     */
    String imageIdName = "";
    // Slots 1-5 pick a photo from camera or gallery; slot 6 clears all photos
    View.OnClickListener handleImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView imagePicker = (ImageView) v;
            imageIdName = "";
            switch (imagePicker.getId()) {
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
            // The == comparison works because both sides are the same string literals assigned in
            // the switch above, and Java interns literals. A value built any other way would match
            // no branch.
            if(imageIdName == "image_name1" || imageIdName == "image_name2" || imageIdName == "image_name3" || imageIdName == "image_name4" || imageIdName == "image_name5"){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Select Image From")
                        .setCancelable(true)
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // An empty MediaStore image entry is inserted first, and its Uri
                                // goes to the camera as EXTRA_OUTPUT. The camera writes the full
                                // photo there, so onActivityResult takes the image from imageUri
                                // rather than from the returned Intent.
                                String imgFilePath = Utils.getFileName("jpg");
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, imgFilePath);
                                values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                                imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                // PICK_CAMERA_IMAGE routes the result to the camera branch of
                                // onActivityResult.
                                startActivityForResult(intent, PICK_CAMERA_IMAGE);
                            }
                        })
                        .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent gintent = new Intent();
                                    gintent.setType("image/*");
                                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(gintent,"Select Picture"), PICK_IMAGE);

                                } catch (Exception e) {
                                    Toast.makeText(cApplicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if(imageIdName == "image_name6") {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Remove All Images")
                        .setCancelable(true)
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        })
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both the view and its bitmap are cleared, so the Send check and
                                // the upload both see each slot as empty.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Uri selectedImageUri = null;
        String filePath = null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == getActivity().RESULT_OK) {
                    // Only read on RESULT_OK, because a cancelled pick may return a null Intent.
                    selectedImageUri = imageReturnedIntent.getData();
                }
                break;
            case PICK_CAMERA_IMAGE:
                // A cancelled or failed capture leaves an empty MediaStore entry behind, so it is
                // deleted here before the result is handled.
                if (resultCode != getActivity().RESULT_OK && imageUri != null)
                    getActivity().getContentResolver().delete(imageUri, null, null);
                if (resultCode == getActivity().RESULT_OK) {
                    selectedImageUri = imageUri;
                }
                else if (resultCode == getActivity().RESULT_CANCELED) {
                    Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        if (selectedImageUri != null) {
            try {
                // ImageUtil.getPath is preferred, and the Uri's own path is the fallback. When
                // both are null a toast is shown, filePath stays null, and the else branch further
                // down clears all five slots.
                String selectedImagePath = selectedImageUri.getPath();
                String selectedImagePath1 = ImageUtil.getPath(selectedImageUri ,getActivity());
                if (selectedImagePath1 != null) {
                    filePath = selectedImagePath1;
                }
                else if (selectedImagePath != null) {
                    filePath = selectedImagePath;
                }
                else {
                    Toast.makeText(cApplicationContext, "Unknown path", Toast.LENGTH_LONG).show();
                }
                if (filePath != null) {
                    // Each slot calls decodeFile twice, once for the ImageView and once for the
                    // bitmap kept for upload.
                    if(imageIdName == "image_name1"){
                        image_name1.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name1 = ImageUtil.decodeFile(filePath);
                    }
                    else if(imageIdName == "image_name2"){
                        image_name2.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name2 = ImageUtil.decodeFile(filePath);
                    }
                    else if(imageIdName == "image_name3"){
                        image_name3.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name3 = ImageUtil.decodeFile(filePath);
                    }
                    else if(imageIdName == "image_name4"){
                        image_name4.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name4 = ImageUtil.decodeFile(filePath);
                    }
                    else if(imageIdName == "image_name5"){
                        image_name5.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name5 = ImageUtil.decodeFile(filePath);
                    }
                    else{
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

                }
                else{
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
                Toast.makeText(cApplicationContext, "Internal error: " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Attaches a validator to each field that re-runs after every edit. It also sets the send
     * listener, which submits only when image 1 is set and checkValidation passes.
     */
    private void prepareForm() {
        // The check reads the variant id, so it re-runs whenever a suggestion pick or any edit of
        // the name rewrites that id.
        txtVariantId.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasMinIntegerValue(txtVariantId, txtVehicleName, 0); }
        });
        txtLocation.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasText(txtLocation); }
        });
        txtRegisteredAt.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasText(txtRegisteredAt); }
        });
        // Kilometres and expected price use isValidNumber, while the other fields only need text.
        // The description has no watcher and is never checked, so it may be sent empty.
        txtKmsDriven.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.isValidNumber(txtKmsDriven); }
        });
        txtNoOfOwners.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasText(txtNoOfOwners); }
        });
        txtRegistrationYear.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasText(txtRegistrationYear); }
        });
        txtColor.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasText(txtColor); }
        });
        txtTaxStatus.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.hasText(txtTaxStatus); }
        });
        txtExpectedPrice.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) { Validation.isValidNumber(txtExpectedPrice); }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo check comes first. With no first photo, checkValidation is not called
                // at all, and the field checks do not run on this tap.
                if (bmp_image_name1 == null) {
                    Toast.makeText(cApplicationContext, "Please select image", Toast.LENGTH_SHORT).show();
                } else if (checkValidation()) {
                    submitForm();
                }
                else{
                    Toast.makeText(cApplicationContext, "Error in sending query, please fill all required fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows an indeterminate progress dialog and starts the upload only when NetworkUtil reports a
     * connection. The task receives the current views and bitmaps and dismisses the dialog itself
     * when it finishes.
     */
    private void submitForm(){
        try {
            if(NetworkUtil.checkInternetConnection(cApplicationContext)) {
                dialog = ProgressDialog.show(cApplicationContext, "Uploading", "Please wait...", true);
                new UploadVehicleData(cApplicationContext,
                        image_name1, bmp_image_name1,
                        image_name2, bmp_image_name2,
                        image_name3, bmp_image_name3,
                        image_name4, bmp_image_name4,
                        image_name5, bmp_image_name5,
                        txtVariantId, txtVehicleName, txtLocation,
                        txtRegisteredAt, txtKmsDriven, txtNoOfOwners, txtRegistrationYear,
                        txtTaxStatus, txtColor, txtExpectedPrice, chkInsuranceAvailable,
                        chkPriceNegotiable, txtDescription, dialog).execute();
            } else {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.", true);
            }
        }catch (Exception e) {
            // Any exception here, such as the dialog failing to show, produces the same connection
            // alert with the exception text appended.
            Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.: " + e, true);
        }
    }

    /**
     * Every check runs even after one has failed, rather than returning early. Each of the nine
     * checks is therefore evaluated on every Send, and the result is true only when all nine pass.
     */
    private boolean checkValidation(){
        boolean ret = true;
        // Passes only when the variant id, which a suggestion pick sets, is above 0.
        if (!Validation.hasMinIntegerValue(txtVariantId, txtVehicleName, 0)) {
            ret = false;
        }
        if (!Validation.hasText(txtLocation)) {
            ret = false;
        }
        if (!Validation.hasText(txtRegisteredAt)) {
            ret = false;
        }
        if (!Validation.isValidNumber(txtKmsDriven)) {
            ret = false;
        }
        if (!Validation.hasText(txtNoOfOwners)) {
            ret = false;
        }
        if (!Validation.hasText(txtRegistrationYear)) {
            ret = false;
        }
        if (!Validation.hasText(txtColor)) {
            ret = false;
        }
        if (!Validation.hasText(txtTaxStatus)) {
            ret = false;
        }
        if (!Validation.isValidNumber(txtExpectedPrice)) {
            ret = false;
        }
        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static context is cleared only while it still holds this fragment's activity. A
        // newer instance that has already stored its own activity is left alone.
        if (cApplicationContext == getActivity())
            cApplicationContext = null;
    }

    /**
     * Everything it reads or resets is passed in through the constructor, but for the fragment's
     * photos, which its reset clears too.
     */
    private class UploadVehicleData extends AsyncTask<Void, Void, String> {
        /**
         * Captured when Send is pressed. A photo replaced while the upload runs is not the one
         * sent.
         */
        Context context;
        ImageView imagename1, imagename2, imagename3, imagename4, imagename5;
        Bitmap bmp_image_name1, bmp_image_name2, bmp_image_name3, bmp_image_name4, bmp_image_name5;
        TextView txtVariantId;
        DelayAutoCompleteTextView txtVehicleName;
        EditText txtLocation, txtRegisteredAt, txtKmsDriven, txtNoOfOwners, txtRegistrationYear, txtTaxStatus, txtColor, txtExpectedPrice, txtDescription;
        CheckBox chkInsuranceAvailable, chkPriceNegotiable;
        ProgressDialog dialog;

        private UploadVehicleData(Context context,
                                  ImageView imagename1, Bitmap bmp_image_name1,
                                  ImageView imagename2, Bitmap bmp_image_name2,
                                  ImageView imagename3, Bitmap bmp_image_name3,
                                  ImageView imagename4, Bitmap bmp_image_name4,
                                  ImageView imagename5, Bitmap bmp_image_name5,
                                  TextView txtVariantId, DelayAutoCompleteTextView txtVehicleName,
                                  EditText txtLocation, EditText txtRegisteredAt, EditText txtKmsDriven,
                                  EditText txtNoOfOwners, EditText txtRegistrationYear,
                                  EditText txtTaxStatus, EditText txtColor, EditText txtExpectedPrice,
                                  CheckBox chkInsuranceAvailable, CheckBox chkPriceNegotiable,
                                  EditText txtDescription, ProgressDialog dialog) {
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
            this.txtRegisteredAt = txtRegisteredAt;
            this.txtKmsDriven = txtKmsDriven;
            this.txtNoOfOwners = txtNoOfOwners;
            this.txtRegistrationYear = txtRegistrationYear;
            this.txtTaxStatus = txtTaxStatus;
            this.txtColor = txtColor;
            this.txtExpectedPrice = txtExpectedPrice;
            this.chkInsuranceAvailable = chkInsuranceAvailable;
            this.chkPriceNegotiable = chkPriceNegotiable;
            this.txtDescription = txtDescription;
            this.dialog = dialog;
        }

        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences prefs = context.getSharedPreferences("MySharedPreference", context.MODE_PRIVATE);
            // Starts as "false", so any path that never reaches the status check reports failure.
            String result = "false";
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String app_version = String.valueOf(GCMUtils.getAppVersion(context));
            String gcm_id = GCMUtils.getRegistrationId(context);

            // Sent as "0" unless the stored value is an integer above 0, the same rule
            // onCreateView uses for the login controls.
            String user_id = "0";
            String image_name1 = "";
            String image_name1_name = "";
            String image_name2 = "";
            String image_name2_name = "";
            String image_name3 = "";
            String image_name3_name = "";
            String image_name4 = "";
            String image_name4_name = "";
            String image_name5 = "";
            String image_name5_name = "";

            if(Utils.isInteger(prefs.getString("user_id", "0"))) {
                if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
                    user_id = prefs.getString("user_id", "0");
                }
            }
            // An empty slot sends empty strings for both its data and its name. All ten image keys
            // are posted every time, whatever the number of photos.
            if(bmp_image_name1 != null){
                image_name1 = ImageUtil.getBitmapToBase64String(bmp_image_name1);
                // Each photo gets its own generated .jpg name with the "andapp" argument.
                image_name1_name = Utils.getFileName("jpg", "andapp");
            }
            if(bmp_image_name2 != null){
                image_name2 = ImageUtil.getBitmapToBase64String(bmp_image_name2);
                image_name2_name = Utils.getFileName("jpg", "andapp");
            }
            if(bmp_image_name3 != null){
                image_name3 = ImageUtil.getBitmapToBase64String(bmp_image_name3);
                image_name3_name = Utils.getFileName("jpg", "andapp");
            }
            if(bmp_image_name4 != null){
                image_name4 = ImageUtil.getBitmapToBase64String(bmp_image_name4);
                image_name4_name = Utils.getFileName("jpg", "andapp");
            }
            if(bmp_image_name5 != null){
                image_name5 = ImageUtil.getBitmapToBase64String(bmp_image_name5);
                image_name5_name = Utils.getFileName("jpg", "andapp");
            }
            ArrayList<NameValuePair> nameValuePairs;
            // The pairs are encoded into the body in the order they are added here.
            nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("image_name1", image_name1));
            nameValuePairs.add(new BasicNameValuePair("image_name1_name", image_name1_name));
            nameValuePairs.add(new BasicNameValuePair("image_name2", image_name2));
            nameValuePairs.add(new BasicNameValuePair("image_name2_name", image_name2_name));
            nameValuePairs.add(new BasicNameValuePair("image_name3", image_name3));
            nameValuePairs.add(new BasicNameValuePair("image_name3_name", image_name3_name));
            nameValuePairs.add(new BasicNameValuePair("image_name4", image_name4));
            nameValuePairs.add(new BasicNameValuePair("image_name4_name", image_name4_name));
            nameValuePairs.add(new BasicNameValuePair("image_name5", image_name5));
            nameValuePairs.add(new BasicNameValuePair("image_name5_name", image_name5_name));
            nameValuePairs.add(new BasicNameValuePair("variant_id", txtVariantId.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("location", txtLocation.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("registered_at", txtRegisteredAt.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("kms_driven", txtKmsDriven.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("no_of_owners", txtNoOfOwners.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("registration_year", txtRegistrationYear.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("tax_status", txtTaxStatus.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("color", txtColor.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("expected_price", txtExpectedPrice.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
            nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
            nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // Checkboxes are posted as "1" when checked and "0" when not.
            if(chkInsuranceAvailable.isChecked())
                 nameValuePairs.add(new BasicNameValuePair("insurance", "1"));
            else
                 nameValuePairs.add(new BasicNameValuePair("insurance", "0"));
            if(chkPriceNegotiable.isChecked())
                nameValuePairs.add(new BasicNameValuePair("negotiable", "1"));
            else
                nameValuePairs.add(new BasicNameValuePair("negotiable", "0"));
            nameValuePairs.add(new BasicNameValuePair("description", txtDescription.getText().toString()));

            // A fresh client is built for each upload, and the finally block shuts down its
            // connection manager whatever the outcome.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = null;
                httppost = new HttpPost("https://carsales.example/app/android/car/sell_process.php?");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // The response body is read and discarded, and only the status code decides the
                // result. For example 200 or 201 give "true", while 302, 404 or 500 give "false".
                if (entity != null) {
                    entity.consumeContent();
                }
                int status = response.getStatusLine().getStatusCode();
                result = (status >= 200 && status < 300) ? "true" : "false";
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                result = "false";
            } catch (IOException e) {
                e.printStackTrace();
                result = "false";
            } catch (Exception exception) {
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {}

        @Override
        protected void onPostExecute(String sResponse) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!"true".equals(sResponse)) {
                    Toast.makeText(context, "Error in sending listing, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(context, "Your listing successfully submitted and will appear after approval.", Toast.LENGTH_LONG).show();
                // Set again explicitly, even though clearing the name below fires the watcher that
                // also writes "0".
                txtVariantId.setText("0");
                txtVehicleName.setText("");
                txtLocation.setText("");
                txtRegisteredAt.setText("");
                txtKmsDriven.setText("");
                txtNoOfOwners.setText("");
                txtRegistrationYear.setText("");
                txtTaxStatus.setText("");
                txtColor.setText("");
                txtExpectedPrice.setText("");
                // After a successful send both checkboxes go back to checked rather than
                // unchecked.
                chkInsuranceAvailable.setChecked(true);
                chkPriceNegotiable.setChecked(true);
                txtDescription.setText("");
                imagename1.setImageDrawable(null);
                // The fragment's photos are cleared too, so the next Send asks for a photo again.
                CarSellFragment.this.bmp_image_name1 = null;
                imagename2.setImageDrawable(null);
                CarSellFragment.this.bmp_image_name2 = null;
                imagename3.setImageDrawable(null);
                CarSellFragment.this.bmp_image_name3 = null;
                imagename4.setImageDrawable(null);
                CarSellFragment.this.bmp_image_name4 = null;
                imagename5.setImageDrawable(null);
                CarSellFragment.this.bmp_image_name5 = null;
            } catch (Exception e) {
                // A failure while resetting, for example a view that is no longer usable, only
                // shows the exception message. The fields reset before the failure stay reset.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
