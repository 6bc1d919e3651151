/*
 * Collects a used-truck listing of up to five photos plus vehicle details, and posts it as a
 * URL-encoded form from a background task. onCreateView wires the widgets, the vehicle
 * autocomplete, a month/year picker, the photo slot taps and the validators set up by prepareForm.
 * A photo tap records the slot in imageIdName and starts the camera or a gallery chooser, and
 * onActivityResult decodes the returned image into that slot's view and bitmap field. Send needs a
 * bitmap in slot 1 and a passing checkValidation, then submitForm hands the views, bitmaps and a
 * progress dialog to UploadVehicleData. After a 2xx reply the task clears the form, including the
 * fragment's bitmap fields, which the pick flow and the Send check also read.
 */
package com.dratevo.truck;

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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TruckSellFragment extends Fragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick (1) from a camera capture (2).
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_CAMERA_IMAGE = 2;
    /**
     * Set from getActivity() on each onCreateView and used for toasts, dialogs, the autocomplete
     * adapter and the upload task; onDestroyView sets it back to null.
     */
    private static Context cApplicationContext;
    private ProgressDialog dialog;
    /**
     * MediaStore row created just before the camera starts, kept here across the round trip so
     * onActivityResult can use it as the captured photo or delete it when the capture did not end
     * with RESULT_OK.
     */
    Uri imageUri;
    View mView=null;
    /**
     * Value of the "used_for" fragment argument, passed to the autocomplete adapter; it stays ""
     * when the fragment has no arguments.
     */
    String used_for="";
    /**
     * Name of the slot last tapped, set by handleImageClick and read by onActivityResult to pick
     * the view and bitmap field that receive the image.
     */
    String imageIdName="";
    private ImageView image_name1;
    private ImageView image_name2;
    private ImageView image_name3;
    private ImageView image_name4;
    private ImageView image_name5;
    private ImageView image_name6;
    /**
     * Decoded photos for slots 1 to 5, read by the Send check and passed to the upload task; slot
     * 6 has no bitmap because tapping it only offers to clear the others.
     */
    private Bitmap bmp_image_name1;
    private Bitmap bmp_image_name2;
    private Bitmap bmp_image_name3;
    private Bitmap bmp_image_name4;
    private Bitmap bmp_image_name5;
    /**
     * Holds the variant id of the chosen suggestion, "0" while no suggestion is chosen; it is sent
     * as variant_id and checked together with the name field.
     */
    TextView txtVariantId;
    DelayAutoCompleteTextView txtVehicleName;
    EditText txtLocation;
    EditText txtRegisteredAt;
    EditText txtKmsDriven;
    EditText txtNoOfOwners;
    EditText txtRegistrationYear;
    EditText txtTaxStatus;
    EditText txtColor;
    EditText txtExpectedPrice;
    CheckBox chkInsuranceAvailable;
    CheckBox chkPriceNegotiable;
    EditText txtDescription;
    Button btnSend;
    /**
     * Built once per view in onCreateView and shown when the registration year field is tapped.
     */
    private MonthYearPicker myp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView= inflater.inflate(R.layout.fragment_truck_sell, container, false);
        cApplicationContext=getActivity();
        // Without arguments the title is left as the layout sets it and used_for keeps "".
        Bundle bundle=getArguments();
        if (bundle!=null)
        {
            TextView title=(TextView)mView.findViewById(R.id.title);
            title.setText(bundle.getString("drawer_title"));
            used_for=bundle.getString("used_for");
        }
        try
        {
            // Shows the user's name and the logout button when the stored user_id parses as an
            // integer above zero; a missing, non-numeric or non-positive id shows the login button
            // instead. Example: "42" shows the name, "0" or "abc" shows login. Any exception, such
            // as a host activity that is not a TruckMainActivity, is swallowed and the header is
            // left as it was.
            SharedPreferences pref = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
            if (Utils.isInteger(pref.getString("user_id", "0"))) {
                if (Integer.parseInt(pref.getString("user_id", "0")) > 0) {
                    ((TruckMainActivity)getActivity()).userName.setText(pref.getString("name", ""));
                    ((TruckMainActivity)getActivity()).btnLogout.setVisibility(View.VISIBLE);
                    ((TruckMainActivity)getActivity()).btnLogin.setVisibility(View.GONE);
                } else {
                    ((TruckMainActivity)getActivity()).userName.setText("");
                    ((TruckMainActivity)getActivity()).btnLogout.setVisibility(View.GONE);
                    ((TruckMainActivity)getActivity()).btnLogin.setVisibility(View.VISIBLE);
                }
            } else {
                ((TruckMainActivity)getActivity()).userName.setText("");
                ((TruckMainActivity)getActivity()).btnLogout.setVisibility(View.GONE);
                ((TruckMainActivity)getActivity()).btnLogin.setVisibility(View.VISIBLE);
            }
        }catch(Exception ex) {}

        // Each view is looked up in the inflated layout; the fields hold them so the listeners,
        // validators and the upload task can share the same instances.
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

        //START Vehicle AutoComplete
        txtVehicleName.setThreshold(2);
        // Suggestions start after two typed characters; the adapter gets the text as it is now,
        // which is the freshly inflated field's text, plus used_for.
        txtVehicleName.setAdapter(new AutoCompleteSuggestionAdapter(cApplicationContext,txtVehicleName.getText().toString(),used_for));
        txtVehicleName.setLoadingIndicator((ProgressBar) mView.findViewById(R.id.pb_loading_indicator));
        // Any edit to the name resets the variant id to "0", so a name typed by hand without
        // picking a suggestion leaves no variant id behind.
        txtVehicleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtVariantId.setText("0");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Picking a suggestion fills both the name and its variant id.
        txtVehicleName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchVehicleItem avi = (SearchVehicleItem) adapterView.getItemAtPosition(position);
                txtVehicleName.setText(avi.getVehicleName());
                // This must run after setText on the name, because that setText fires the watcher
                // above and sets the id to "0"; swapping the two lines would lose the chosen id.
                txtVariantId.setText(avi.getVariantId());
            }
        });
        //END
        myp=new MonthYearPicker(getActivity());
        // The OK listener writes the picker's short month name, a comma and a space, and the year
        // into the field; the cancel listener is null.
        myp.build(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                txtRegistrationYear.setText(myp.getSelectedMonthShortName() + ", " + myp.getSelectedYear());
            }
        }, null);
        // The field is filled from the picker on tap; its text watcher from prepareForm still runs
        // when the picker sets the text.
        txtRegistrationYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myp.show();
            }
        });
        //Images
        image_name1.setOnClickListener(handleImageClick);
        image_name2.setOnClickListener(handleImageClick);
        image_name3.setOnClickListener(handleImageClick);
        image_name4.setOnClickListener(handleImageClick);
        image_name5.setOnClickListener(handleImageClick);
        image_name6.setOnClickListener(handleImageClick);
        prepareForm();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static reference to the activity once the view is gone; the next onCreateView
        // sets it again.
        cApplicationContext = null;
    }

    View.OnClickListener handleImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ImageView camId = (ImageView)arg0;
            // Cleared first so an id outside the six slots leaves no earlier slot name behind and
            // neither dialog opens.
            imageIdName="";
            switch (camId.getId()) {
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
            // Slots 1 to 5 get a Camera or Gallery choice; the result arrives later in
            // onActivityResult, which relies on imageIdName still holding this slot.
            if (imageIdName == "image_name1" || imageIdName == "image_name2" || imageIdName == "image_name3"
                    || imageIdName == "image_name4" || imageIdName == "image_name5"
                    )
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Select Image From").setCancelable(true)
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // A MediaStore row is inserted first so the camera has a target
                                // URI to write the full image into through EXTRA_OUTPUT.
                                String fName=Utils.getFileName("jpg");
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, fName);
                                values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
                                imageUri = getActivity().getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                // Handled in onActivityResult under PICK_CAMERA_IMAGE, where
                                // imageUri is read back.
                                startActivityForResult(takePictureIntent, PICK_CAMERA_IMAGE);
                            }
                        })
                        .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    // A chooser over ACTION_GET_CONTENT for any image type; if
                                    // starting it throws, the exception message is shown as a
                                    // toast.
                                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                                } catch (Exception ex) {
                                    Toast.makeText(cApplicationContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (imageIdName == "image_name6") {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Remove All Images")
                        .setCancelable(true)
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        })
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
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
                final AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };
    /**
     * Turns a finished pick into a bitmap for the slot in imageIdName. A gallery result gives its
     * URI in data; a camera result reuses imageUri. When neither gives a URI nothing else happens,
     * so the slots keep their images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImageUri = null;
        String selectedImagePath=null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == getActivity().RESULT_OK) {
                    selectedImageUri = data.getData();
                }
                break;
            case PICK_CAMERA_IMAGE:
                // A capture that did not end with RESULT_OK has its pre-inserted MediaStore row
                // deleted, so no empty entry stays behind; both non-OK branches show the same
                // toast.
                if (resultCode != getActivity().RESULT_OK && imageUri != null)
                    getActivity().getContentResolver().delete(imageUri, null, null);
                if (resultCode == getActivity().RESULT_OK) {
                    selectedImageUri = imageUri;
                } else if (resultCode == getActivity().RESULT_CANCELED) {
                    Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        if (selectedImageUri != null) {
            try {
                // Raw path of the URI, kept as a fallback for when ImageUtil cannot resolve a file
                // path from it.
                String filemanagerstring = selectedImageUri.getPath();
                //MEDIA GALLERY
                selectedImagePath = ImageUtil.getPath(selectedImageUri, getActivity());

                // A path resolved by ImageUtil is used as is; the raw URI path is used only when
                // that lookup gives null, and a toast reports when both are null.
                if (selectedImagePath != null) {
                } else if (filemanagerstring != null) {
                    selectedImagePath = filemanagerstring;
                } else {
                    Toast.makeText(cApplicationContext, "Unknown path", Toast.LENGTH_LONG).show();
                }
                // The file is decoded for the preview and decoded again for the bitmap field that
                // Send checks and the upload task encodes.
                if (selectedImagePath != null) {
                    if (imageIdName == "image_name1") {
                        image_name1.setImageBitmap(ImageUtil.decodeFile(selectedImagePath));
                        bmp_image_name1 = ImageUtil.decodeFile(selectedImagePath);
                    } else if (imageIdName == "image_name2") {
                        image_name2.setImageBitmap(ImageUtil.decodeFile(selectedImagePath));
                        bmp_image_name2 = ImageUtil.decodeFile(selectedImagePath);
                    } else if (imageIdName == "image_name3") {
                        image_name3.setImageBitmap(ImageUtil.decodeFile(selectedImagePath));
                        bmp_image_name3 = ImageUtil.decodeFile(selectedImagePath);
                    } else if (imageIdName == "image_name4") {
                        image_name4.setImageBitmap(ImageUtil.decodeFile(selectedImagePath));
                        bmp_image_name4 = ImageUtil.decodeFile(selectedImagePath);
                    } else if (imageIdName == "image_name5") {
                        image_name5.setImageBitmap(ImageUtil.decodeFile(selectedImagePath));
                        bmp_image_name5 = ImageUtil.decodeFile(selectedImagePath);
                    } else {
                        // Reached when imageIdName names none of slots 1 to 5; all five previews
                        // and bitmaps are cleared.
                        image_name1.setImageDrawable(null);bmp_image_name1=null;
                        image_name2.setImageDrawable(null);bmp_image_name2=null;
                        image_name3.setImageDrawable(null);bmp_image_name3=null;
                        image_name4.setImageDrawable(null);bmp_image_name4=null;
                        image_name5.setImageDrawable(null);bmp_image_name5=null;
                    }
                } else {
                    // With no usable path every slot is cleared, not only the tapped one.
                    image_name1.setImageDrawable(null);bmp_image_name1=null;
                    image_name2.setImageDrawable(null);bmp_image_name2=null;
                    image_name3.setImageDrawable(null);bmp_image_name3=null;
                    image_name4.setImageDrawable(null);bmp_image_name4=null;
                    image_name5.setImageDrawable(null);bmp_image_name5=null;
                }
            } catch (Exception ex) {
                // Errors while resolving or decoding are shown as a long toast with the exception
                // text.
                Toast.makeText(cApplicationContext, "Internal error: " + ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Everything it needs is passed in, and its reset clears the fragment's photos too. The
     * bitmaps are the ones present at submit time, and later picks do not reach a task that is
     * already running.
     */
    private class UploadVehicleData extends AsyncTask<Void, Void, String> {
        /**
         * The task keeps its own references to the views, dialog and context given by submitForm;
         * the fields read their text in the background and are reset in onPostExecute.
         */
        Context context;
        ImageView imagename1;
        ImageView imagename2;
        ImageView imagename3;
        ImageView imagename4;
        ImageView imagename5;
        /**
         * Copies of the fragment's bitmap references as they were when the task was created; these
         * shadow the fragment fields of the same names inside the task.
         */
        Bitmap bmp_image_name1;
        Bitmap bmp_image_name2;
        Bitmap bmp_image_name3;
        Bitmap bmp_image_name4;
        Bitmap bmp_image_name5;
        TextView txtVariantId;
        DelayAutoCompleteTextView txtVehicleName;
        EditText txtLocation;
        EditText txtRegisteredAt;
        EditText txtKmsDriven;
        EditText txtNoOfOwners;
        EditText txtRegistrationYear;
        EditText txtTaxStatus;
        EditText txtColor;
        EditText txtExpectedPrice;
        CheckBox chkInsuranceAvailable;
        CheckBox chkPriceNegotiable;
        EditText txtDescription;
        ProgressDialog dialog;
        /**
         * Stores every argument as given; submitForm passes the fragment's current views, bitmaps
         * and the progress dialog it has just shown.
         */
        private UploadVehicleData(Context con, ImageView image_name1, Bitmap bitmap_name1
                           ,ImageView image_name2, Bitmap bitmap_name2
                           ,ImageView image_name3, Bitmap bitmap_name3
                           ,ImageView image_name4, Bitmap bitmap_name4
                           ,ImageView image_name5, Bitmap bitmap_name5
                           ,TextView txtVariantId, DelayAutoCompleteTextView txtVehicleName
                           ,EditText txtLocation, EditText txtRegisteredAt,EditText txtKmsDriven
                           ,EditText txtNoOfOwners, EditText txtRegistrationYear
                           ,EditText txtTaxStatus, EditText txtColor, EditText txtExpectedPrice
                           ,CheckBox chkInsuranceAvailable, CheckBox chkPriceNegotiable
                           ,EditText txtDescription , ProgressDialog dialog
                 ) {
            this.context = con;
            this.imagename1 = image_name1;
            this.imagename2 = image_name2;
            this.imagename3 = image_name3;
            this.imagename4 = image_name4;
            this.imagename5 = image_name5;
            this.bmp_image_name1 = bitmap_name1;
            this.bmp_image_name2 = bitmap_name2;
            this.bmp_image_name3 = bitmap_name3;
            this.bmp_image_name4 = bitmap_name4;
            this.bmp_image_name5 = bitmap_name5;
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
            // Gathers device identifiers, the app version, the registration id from GCMUtils and
            // the signed-in user, then the photos and form fields, and posts them. It returns
            // "true" or "false" as a string for onPostExecute.
            SharedPreferences pref = context.getSharedPreferences("MySharedPreference", context.MODE_PRIVATE);
            String sRes = "false";
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String app_version = String.valueOf(GCMUtils.getAppVersion(context));
            String gcm_id = GCMUtils.getRegistrationId(context);
            String user_id = "0";
            String bmp_image_name1_base64_str = "",image_name1_name="";
            String bmp_image_name2_base64_str = "",image_name2_name="";
            String bmp_image_name3_base64_str = "",image_name3_name="";
            String bmp_image_name4_base64_str = "",image_name4_name="";
            String bmp_image_name5_base64_str = "",image_name5_name="";

            // user_id stays "0" unless the stored value parses as an integer above zero. Example:
            // "17" is sent as "17", while "-3" or "x" is sent as "0".
            if (Utils.isInteger(pref.getString("user_id", "0"))) {
                if (Integer.parseInt(pref.getString("user_id", "0")) > 0) {
                    user_id = pref.getString("user_id", "0");
                }
            }

            // Each set bitmap becomes a Base64 string through ImageUtil with a jpg file name from
            // Utils.getFileName; an empty slot keeps "" for both, so the server still receives all
            // ten image keys.
            if(bmp_image_name1!=null)
            {
                bmp_image_name1_base64_str=ImageUtil.getBitmapToBase64String(bmp_image_name1);
                image_name1_name=Utils.getFileName("jpg","andapp");
            }
            if(bmp_image_name2!=null)
            {
                bmp_image_name2_base64_str=ImageUtil.getBitmapToBase64String(bmp_image_name2);
                image_name2_name=Utils.getFileName("jpg","andapp");
            }
            if(bmp_image_name3!=null)
            {
                bmp_image_name3_base64_str=ImageUtil.getBitmapToBase64String(bmp_image_name3);
                image_name3_name=Utils.getFileName("jpg","andapp");
            }
            if(bmp_image_name4!=null)
            {
                bmp_image_name4_base64_str=ImageUtil.getBitmapToBase64String(bmp_image_name4);
                image_name4_name=Utils.getFileName("jpg","andapp");
            }
            if(bmp_image_name5!=null)
            {
                bmp_image_name5_base64_str=ImageUtil.getBitmapToBase64String(bmp_image_name5);
                image_name5_name=Utils.getFileName("jpg","andapp");
            }
            // Keys are added in a fixed order, image data and name pairs first, then the vehicle
            // fields, device data and user id, then the two flags and the description.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("image_name1", bmp_image_name1_base64_str));
            nameValuePairs.add(new BasicNameValuePair("image_name1_name", image_name1_name));

            nameValuePairs.add(new BasicNameValuePair("image_name2", bmp_image_name2_base64_str));
            nameValuePairs.add(new BasicNameValuePair("image_name2_name", image_name2_name));

            nameValuePairs.add(new BasicNameValuePair("image_name3", bmp_image_name3_base64_str));
            nameValuePairs.add(new BasicNameValuePair("image_name3_name", image_name3_name));

            nameValuePairs.add(new BasicNameValuePair("image_name4", bmp_image_name4_base64_str));
            nameValuePairs.add(new BasicNameValuePair("image_name4_name", image_name4_name));

            nameValuePairs.add(new BasicNameValuePair("image_name5", bmp_image_name5_base64_str));
            nameValuePairs.add(new BasicNameValuePair("image_name5_name", image_name5_name));

            // Field text is read here on the background thread, at the moment the task runs and
            // not when Send was tapped.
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
            // Each checkbox is sent as "1" when checked and "0" otherwise.
            if (chkInsuranceAvailable.isChecked()) nameValuePairs.add(new BasicNameValuePair("insurance", "1"));
            else nameValuePairs.add(new BasicNameValuePair("insurance", "0"));
            if (chkPriceNegotiable.isChecked())  nameValuePairs.add(new BasicNameValuePair("negotiable", "1"));
            else nameValuePairs.add(new BasicNameValuePair("negotiable","0"));
            nameValuePairs.add(new BasicNameValuePair("description", txtDescription.getText().toString()));
            //Create new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost("https://listing-host.example/app/android/truck/sell_process.php?");
                // The pairs are form-encoded as UTF-8, so the Base64 photo strings and free text
                // are percent-encoded in the request body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                if (response.getEntity() != null) {
                    // The body is consumed to release the connection; only the status code is used
                    // after this.
                    response.getEntity().consumeContent();
                }
                // "true" means the server answered with a 2xx status. The response body is not
                // read.
                int status = response.getStatusLine().getStatusCode();
                sRes = (status >= 200 && status < 300) ? "true" : "false";
            } catch (ClientProtocolException e) {
                sRes = "false";
                e.printStackTrace();
            } catch (IOException e) {
                sRes = "false";
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                // Runs on every path, closing the client's connections after success or failure.
                httpclient.getConnectionManager().shutdown();
            }

            return sRes;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String sResponse) {
            try
            {
                // The progress dialog is dismissed before the outcome is checked, so it goes away
                // on both success and failure.
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
                // On failure the form is left untouched so the user can tap Send again with the
                // same entries.
                if (!"true".equals(sResponse)) {
                    Toast.makeText(context, "Error in sending listing, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(context, "Your listing successfully submitted and will appear after approval.", Toast.LENGTH_LONG).show();
                // Resetting these fields fires the watchers from prepareForm, so the validators
                // run on the emptied fields; clearing the name below also sets the variant id to
                // "0" again through its watcher.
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
                // Both checkboxes go back to checked, not unchecked.
                chkInsuranceAvailable.setChecked(true);
                chkPriceNegotiable.setChecked(true);
                txtDescription.setText("");
                // Clears the previews and the fragment's photos, so the next Send asks for a photo.
                imagename1.setImageDrawable(null); TruckSellFragment.this.bmp_image_name1=null;
                imagename2.setImageDrawable(null); TruckSellFragment.this.bmp_image_name2=null;
                imagename3.setImageDrawable(null); TruckSellFragment.this.bmp_image_name3=null;
                imagename4.setImageDrawable(null); TruckSellFragment.this.bmp_image_name4=null;
                imagename5.setImageDrawable(null); TruckSellFragment.this.bmp_image_name5=null;
            }
            catch(Exception ex)
            {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Attaches a validator to each required field so feedback follows typing, then the Send
     * handler. The description has no validator and is not checked before sending.
     */
    private void prepareForm()
    {
        // Runs the same check as checkValidation whenever the variant id changes, which includes
        // the reset to "0" on every edit of the name.
        txtVariantId.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasMinIntegerValue(txtVariantId,txtVehicleName, 0);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtLocation);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtRegisteredAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtRegisteredAt);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Kms driven and expected price go through isValidNumber; the other required fields go
        // through hasText.
        txtKmsDriven.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.isValidNumber(txtKmsDriven);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtNoOfOwners.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtNoOfOwners);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtRegistrationYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtRegistrationYear);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtColor);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtTaxStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(txtTaxStatus);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtExpectedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Validation.isValidNumber(txtExpectedPrice);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Send submits only when image 1 is set and every check in checkValidation
        // passes. Otherwise it shows a single toast.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bmp_image_name1 == null) {
                    Toast.makeText(cApplicationContext, "Please select image", Toast.LENGTH_SHORT).show();
                } else if (checkValidation()) {
                    submitForm();
                } else {
                    Toast.makeText(cApplicationContext,"Error in sending query, please fill all required fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Starts the upload when NetworkUtil reports a connection, otherwise shows an alert; an
     * exception in this step shows the same alert with the exception appended.
     */
    private void submitForm() {
        try {
            if (NetworkUtil.checkInternetConnection(cApplicationContext))
            {
                // Indeterminate progress dialog kept in the field and also handed to the task,
                // which dismisses it in onPostExecute.
                dialog = ProgressDialog.show(cApplicationContext,"Uploading", "Please wait...", true);
                // The bitmap references passed here are the ones present now; a pick made while
                // the task runs changes only the fragment's fields.
                new UploadVehicleData(cApplicationContext, image_name1,bmp_image_name1,image_name2, bmp_image_name2,image_name3, bmp_image_name3,image_name4, bmp_image_name4,image_name5, bmp_image_name5
                        ,txtVariantId,txtVehicleName,txtLocation,txtRegisteredAt,txtKmsDriven,txtNoOfOwners,txtRegistrationYear,txtTaxStatus,txtColor,txtExpectedPrice,chkInsuranceAvailable,chkPriceNegotiable,txtDescription,dialog).execute();
            } else {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.", true);
            }
        }
        catch (Exception ex)
        {
            Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.: " + ex, true);
        }
    }
    /**
     * Each check is written as a separate if instead of a chained &&, so all nine validators run
     * and each field gets its own check even after an earlier one fails.
     */
    private boolean checkValidation() {
        boolean ret = true;

        // The id and the name field are checked together against a minimum of 0.
        if (!Validation.hasMinIntegerValue(txtVariantId,txtVehicleName, 0)) ret = false;
        if(!Validation.hasText(txtLocation)) ret=false;
        if(!Validation.hasText(txtRegisteredAt)) ret=false;
        if(!Validation.isValidNumber(txtKmsDriven)) ret=false;
        if(!Validation.hasText(txtNoOfOwners)) ret=false;
        if(!Validation.hasText(txtRegistrationYear)) ret=false;
        if(!Validation.hasText(txtColor)) ret=false;
        if(!Validation.hasText(txtTaxStatus)) ret=false;
        if(!Validation.isValidNumber(txtExpectedPrice)) ret=false;

        // true only when none of the nine checks failed.
        return ret;
    }
}
