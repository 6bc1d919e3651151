/*
 * Collects a used-bike listing (a vehicle chosen from autocomplete suggestions, registration and
 * usage details, two flags and up to five photos) and sends it as a URL-encoded HTTP POST.
 * onCreateView binds the views, updates the host activity's login header and wires the pickers,
 * then calls prepareForm to attach per-field checks and the Send handler. Photo slots are filled
 * by a camera or gallery activity whose result arrives in onActivityResult, which depends on
 * imageIdName having been set by the slot tapped beforehand. Send needs photo 1 and a passing
 * checkValidation; submitForm then starts UploadVehicleData, whose onPostExecute clears the form
 * and the fragment's bitmaps only when the server answers with success.
 */
package com.dratevo.bike;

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

/**
 * Must be hosted by BikeMainActivity, because onCreateView casts the activity to reach its header
 * views. The arguments may supply drawer_title and used_for.
 */
public class BikeSellFragment extends Fragment {
    /**
     * Set to the host activity in onCreateView and used for toasts, dialogs, the suggestion
     * adapter and the upload task. It is null until onCreateView runs.
     */
    private Context cApplicationContext;
    View mView = null;
    /**
     * Passed to the suggestion adapter. It stays "" when no arguments are given, and
     * Bundle.getString makes it null when the arguments lack the key.
     */
    String used_for = "";
    /**
     * Content URI that the camera writes into. It is kept in a field because the result arrives
     * later in onActivityResult, which either loads the URI or deletes its row.
     */
    Uri imageUri;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_CAMERA_IMAGE = 2;
    /**
     * Names the slot that the pending camera or gallery result belongs to. Each slot tap sets it
     * and onActivityResult reads it. Any value other than image_name1 to image_name5 makes a
     * successful result clear all five slots.
     */
    String imageIdName = "";
    /**
     * Slots 1 to 5 show photos. Slot 6 holds no photo and works as a remove-all button.
     */
    private ImageView image_name1, image_name2, image_name3, image_name4, image_name5, image_name6;
    /**
     * Decoded photos for slots 1 to 5. These bitmaps are what gets uploaded; the ImageViews only
     * display them. Slot 1 must be non-null before Send goes ahead, and null slots are posted as
     * empty strings.
     */
    private Bitmap bmp_image_name1, bmp_image_name2, bmp_image_name3, bmp_image_name4, bmp_image_name5;
    /**
     * Holds the chosen variant id as text. "0" marks that no suggestion is picked, and every edit
     * of the name resets it to "0".
     */
    TextView txtVariantId;
    DelayAutoCompleteTextView txtVehicleName;
    EditText txtLocation, txtRegisteredAt, txtKmsDriven, txtNoOfOwners, txtRegistrationYear;
    EditText txtTaxStatus, txtColor, txtExpectedPrice;
    CheckBox chkInsuranceAvailable, chkPriceNegotiable;
    EditText txtDescription;
    Button btnSend;
    /**
     * Built once in onCreateView and shown again on each tap of the registration year field.
     */
    private MonthYearPicker myp;
    /**
     * Progress dialog for the upload. The task receives the same reference and dismisses it when
     * it finishes.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_bike_sell, container, false);

        cApplicationContext = getActivity();

        // Without arguments the title keeps its layout text and used_for stays "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(bundle.getString("drawer_title"));
            used_for = bundle.getString("used_for");
        }

        // Syncs the host's login header with the stored user_id. A numeric id above zero shows the
        // stored name and the logout button. Anything else, such as "0", "" or "abc", clears the
        // name and shows login. Any exception, including a ClassCastException when the host is not
        // BikeMainActivity, is swallowed, and the header updates that had not yet run are left
        // undone.
        try {
            SharedPreferences prefs = this.getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
            // isInteger is checked first, so parseInt is reached only for text that isInteger
            // accepts. The default "0" takes the logged-out branch.
            if (Utils.isInteger(prefs.getString("user_id", "0"))) {
                if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
                    ((BikeMainActivity) getActivity()).userName.setText(prefs.getString("name", ""));
                    ((BikeMainActivity) getActivity()).btnLogout.setVisibility(View.VISIBLE);
                    ((BikeMainActivity) getActivity()).btnLogin.setVisibility(View.GONE);
                } else {
                    ((BikeMainActivity) getActivity()).userName.setText("");
                    ((BikeMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
                    ((BikeMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
                }
            } else {
                ((BikeMainActivity) getActivity()).userName.setText("");
                ((BikeMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
                ((BikeMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }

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

        // Suggestions start after two typed characters. The adapter is built with the field's text
        // at this moment, normally empty, and with used_for.
        txtVehicleName.setThreshold(2);
        txtVehicleName.setAdapter(new AutoCompleteSuggestionAdapter(cApplicationContext, txtVehicleName.getText().toString(), used_for));
        txtVehicleName.setLoadingIndicator((ProgressBar) mView.findViewById(R.id.pb_loading_indicator));

        // Any edit of the name, whether typed or set in code, resets the variant id to "0". This
        // keeps a name that no longer matches a picked suggestion from carrying that suggestion's
        // id.
        txtVehicleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtVariantId.setText("0");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtVehicleName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchVehicleItem vehicleItem = (SearchVehicleItem) adapterView.getItemAtPosition(position);
                // The name must be set before the id. setText on the name fires the watcher above,
                // which writes "0", so setting the id afterwards keeps the picked value. Swapping
                // these two lines would leave the id at "0".
                txtVehicleName.setText(vehicleItem.getVehicleName());
                txtVariantId.setText(vehicleItem.getVariantId());
            }
        });

        myp = new MonthYearPicker(getActivity());
        myp.build(new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          // Writes the short month name, a comma and the year; for example, month
                          // Jan and year 2016 give "Jan, 2016". The watcher that prepareForm adds
                          // then repeats the field's text check.
                          txtRegistrationYear.setText(myp.getSelectedMonthShortName() + ", " + myp.getSelectedYear());
                      }
                  },
                null);
        txtRegistrationYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year field is filled by tapping to open the picker rather than by typing a
                // value.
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

        // prepareForm uses the views bound above, so it must run after every findViewById.
        prepareForm();
        return mView;
    }

    /**
     * Created as a field initializer, so it exists before onCreateView attaches it. A tap on slots
     * 1 to 5 asks for the photo source; a tap on slot 6 asks whether to remove all photos.
     */
    View.OnClickListener handleImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ImageView imageView = (ImageView) arg0;
            // Reset first, so a view that matches no case leaves no slot name from an earlier tap.
            imageIdName = "";
            switch (imageView.getId()) {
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
            // These identity comparisons match because imageIdName only ever holds the string
            // literals assigned above, and Java interns equal literals.
            if (imageIdName == "image_name1" || imageIdName == "image_name2" || imageIdName == "image_name3" || imageIdName == "image_name4" || imageIdName == "image_name5") {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Select Image From")
                        .setCancelable(true)
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A MediaStore row is inserted first so the camera has a content
                                // URI to write the full-size photo into. imageUri keeps that URI
                                // for onActivityResult.
                                String filename = Utils.getFileName("jpg");
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, filename);
                                values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                                imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                // Started from the fragment, so the result is delivered to this
                                // fragment's onActivityResult with PICK_CAMERA_IMAGE.
                                startActivityForResult(intent, PICK_CAMERA_IMAGE);
                            }
                        })
                        .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent gintent = new Intent();
                                    gintent.setType("image/*");
                                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(gintent, "Select Picture"), PICK_IMAGE);
                                } catch (Exception ex) {
                                    Toast.makeText(cApplicationContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (imageIdName == "image_name6") {
                // Slot 6 asks for confirmation before clearing. The positive button is labeled No
                // and does nothing; the negative button, labeled Yes, clears.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Remove All Images")
                        .setCancelable(true)
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Each slot clears both the shown image and its bitmap, because
                                // Send and the upload read the bitmaps, not the views.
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
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        String filePath = null;
        Uri selectedImageUri = null;
        // Request codes other than these two leave selectedImageUri null, so nothing below runs.
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen image as the intent's data. A cancelled pick
                    // leaves the URI null and the slots unchanged.
                    selectedImageUri = imageReturnedIntent.getData();
                }
                break;
            case PICK_CAMERA_IMAGE:
                // On any camera result other than OK, the row inserted before launch is deleted so
                // that it does not remain in MediaStore.
                if (resultCode != Activity.RESULT_OK && imageUri != null)
                    getActivity().getContentResolver().delete(imageUri, null, null);
                if (resultCode == Activity.RESULT_OK) {
                    // On success the photo is found at the URI given to the camera, not in the
                    // returned intent.
                    selectedImageUri = imageUri;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }

                break;
        }
        if (selectedImageUri != null) {
            try {
                // Fall back to the raw URI path when no media store path is found
                String filemanagerstring = selectedImageUri.getPath();
                String selectedImagePath = ImageUtil.getPath(selectedImageUri, getActivity());

                // If neither lookup gives a path, the toast is shown and filePath stays null,
                // which leads to the branch below that clears all five slots.
                if (selectedImagePath != null) {
                    filePath = selectedImagePath;
                } else if (filemanagerstring != null) {
                    filePath = filemanagerstring;
                } else {
                    Toast.makeText(cApplicationContext, "Unknown path", Toast.LENGTH_LONG).show();
                }
                if (filePath != null) {
                    // The slot named by imageIdName gets the photo. decodeFile is called
                    // separately for the view and for the bitmap field that is uploaded.
                    if (imageIdName == "image_name1") {
                        image_name1.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name1 = ImageUtil.decodeFile(filePath);
                    } else if (imageIdName == "image_name2") {
                        image_name2.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name2 = ImageUtil.decodeFile(filePath);
                    } else if (imageIdName == "image_name3") {
                        image_name3.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name3 = ImageUtil.decodeFile(filePath);
                    } else if (imageIdName == "image_name4") {
                        image_name4.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name4 = ImageUtil.decodeFile(filePath);
                    } else if (imageIdName == "image_name5") {
                        image_name5.setImageBitmap(ImageUtil.decodeFile(filePath));
                        bmp_image_name5 = ImageUtil.decodeFile(filePath);
                    } else {
                        // Reached when imageIdName names no photo slot, for example "" after a
                        // view that matched no case. All five slots are cleared, not just one.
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
                    // With no usable path, every slot is cleared, not only the tapped one.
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
            } catch (Exception ex) {
                // Any failure while resolving or decoding shows the exception text. Slots already
                // changed before the failure keep their new state.
                Toast.makeText(cApplicationContext, "Internal error: " + ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Attaches validation that runs after every edit of each field. It also sets the send
     * listener, which checks for image 1, then runs checkValidation before submitting. Slots 2 to
     * 5 may stay empty and are then posted as empty strings.
     */
    private void prepareForm() {
        // Repeats the vehicle check whenever the id changes. Because every name edit rewrites the
        // id to "0", the check also follows each name edit.
        txtVariantId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                com.dratevo.include.utility.Validation.hasMinIntegerValue(txtVariantId, txtVehicleName, 0);
            }
        });
        // Each watcher from here on calls the same Validation method that checkValidation uses for
        // that field, so the check runs on every edit as well as at Send.
        txtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                com.dratevo.include.utility.Validation.hasText(txtLocation);
            }
        });
        txtRegisteredAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                com.dratevo.include.utility.Validation.hasText(txtRegisteredAt);
            }
        });
        txtKmsDriven.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This field and the expected price use isValidNumber; the other text fields use
                // hasText.
                com.dratevo.include.utility.Validation.isValidNumber(txtKmsDriven);
            }
        });
        txtNoOfOwners.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                com.dratevo.include.utility.Validation.hasText(txtNoOfOwners);
            }
        });
        txtRegistrationYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The month-year picker fills this field, so this watcher also fires on each pick.
                com.dratevo.include.utility.Validation.hasText(txtRegistrationYear);
            }
        });
        txtColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                com.dratevo.include.utility.Validation.hasText(txtColor);
            }
        });
        txtTaxStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                com.dratevo.include.utility.Validation.hasText(txtTaxStatus);
            }
        });
        txtExpectedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description gets no watcher and no entry in checkValidation, so it is the
                // only editable field posted without a check.
                Validation.isValidNumber(txtExpectedPrice);
            }
        });

        // Only this check guards submitForm.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo 1 is tested before the form, so when it is missing checkValidation is not
                // called at all.
                if (bmp_image_name1 == null) {
                    Toast.makeText(cApplicationContext, "Please select image", Toast.LENGTH_SHORT).show();
                } else if (checkValidation())
                    submitForm();
                else
                    Toast.makeText(cApplicationContext, "Error in sending query, please fill all required fields.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void submitForm() {
        try {
            // The progress dialog and the upload start only when NetworkUtil reports a connection.
            // Otherwise an alert is shown and nothing is sent.
            if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                dialog = ProgressDialog.show(cApplicationContext, "Uploading", "Please wait...", true);
                // Each Send builds a new task, since an AsyncTask instance can execute only once.
                // The task gets the current bitmap references, so later reassignments of the
                // fragment's fields do not change what this run uploads.
                new UploadVehicleData(cApplicationContext, image_name1, bmp_image_name1, image_name2, bmp_image_name2, image_name3, bmp_image_name3,
                        image_name4, bmp_image_name4, image_name5, bmp_image_name5, txtVariantId, txtVehicleName, txtLocation, txtRegisteredAt, txtKmsDriven, txtNoOfOwners,
                        txtRegistrationYear, txtTaxStatus, txtColor, txtExpectedPrice, chkInsuranceAvailable, chkPriceNegotiable, txtDescription, dialog).execute();
            } else {
                Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.", true);
            }
        } catch (Exception ex) {
            // Any exception from the connectivity check, the dialog or the task start is reported
            // under the same connection title, with the exception text appended.
            Utils.showAlertDialog(cApplicationContext, "Error in Connection", "Internet connection not available.: " + ex, true);
        }
    }

    /**
     * Everything it uses comes in through the constructor; its reset clears the fragment's photos
     * too.
     */
    private class UploadVehicleData extends AsyncTask<Void, Void, String> {
        Context context;
        ImageView imagename1, imagename2, imagename3, imagename4, imagename5;
        /**
         * These fields share names with the fragment's and hide them inside this class. That is
         * why onPostExecute writes the fragment's bitmaps through BikeSellFragment.this.
         */
        Bitmap bmp_image_name1, bmp_image_name2, bmp_image_name3, bmp_image_name4, bmp_image_name5;
        TextView txtVariantId;
        DelayAutoCompleteTextView txtVehicleName;
        EditText txtLocation, txtRegisteredAt, txtKmsDriven, txtNoOfOwners, txtRegistrationYear;
        EditText txtTaxStatus, txtColor, txtExpectedPrice;
        CheckBox chkInsuranceAvailable, chkPriceNegotiable;
        EditText txtDescription;
        ProgressDialog dialog;

        /**
         * Only stores references; nothing is read from the views or bitmaps until doInBackground.
         */
        private UploadVehicleData(Context context, ImageView imagename1, Bitmap bmp_image_name1,
                                  ImageView imagename2, Bitmap bmp_image_name2,
                                  ImageView imagename3, Bitmap bmp_image_name3,
                                  ImageView imagename4, Bitmap bmp_image_name4,
                                  ImageView imagename5, Bitmap bmp_image_name5,
                                  TextView txtVariantId, DelayAutoCompleteTextView txtVehicleName, EditText txtLocation, EditText txtRegisteredAt,
                                  EditText txtKmsDriven, EditText txtNoOfOwners, EditText txtRegistrationYear,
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
            // Runs off the UI thread. It reads the same preference file as onCreateView for
            // user_id, and reads the device id, app version and registration id for every request.
            SharedPreferences prefs = this.context.getSharedPreferences("MySharedPreference", this.context.MODE_PRIVATE);
            // Stays "false" unless a 2xx response arrives; onPostExecute compares it with the
            // literal "true".
            String result = "false";
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String app_version = String.valueOf(GCMUtils.getAppVersion(this.context));
            String gcm_id = GCMUtils.getRegistrationId(this.context);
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
            // user_id is posted as "0" unless the stored value passes isInteger and parses above
            // zero. For example, "42" is sent as "42", while "-3" or "x" send "0".
            if (Utils.isInteger(prefs.getString("user_id", "0"))) {
                if (Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
                    user_id = prefs.getString("user_id", "0");
                }
            }
            // Each filled slot becomes a Base64 string plus a generated jpg name; empty slots keep
            // "" for both. With photos only in slots 1 and 3, data and names go out for those two
            // and empty pairs for slots 2, 4 and 5.
            if (this.bmp_image_name1 != null) {
                image_name1 = ImageUtil.getBitmapToBase64String(this.bmp_image_name1);
                image_name1_name = Utils.getFileName("jpg", "andapp");
            }
            if (this.bmp_image_name2 != null) {
                image_name2 = ImageUtil.getBitmapToBase64String(this.bmp_image_name2);
                image_name2_name = Utils.getFileName("jpg", "andapp");
            }
            if (this.bmp_image_name3 != null) {
                image_name3 = ImageUtil.getBitmapToBase64String(this.bmp_image_name3);
                image_name3_name = Utils.getFileName("jpg", "andapp");
            }
            if (this.bmp_image_name4 != null) {
                image_name4 = ImageUtil.getBitmapToBase64String(this.bmp_image_name4);
                image_name4_name = Utils.getFileName("jpg", "andapp");
            }
            if (this.bmp_image_name5 != null) {
                image_name5 = ImageUtil.getBitmapToBase64String(this.bmp_image_name5);
                image_name5_name = Utils.getFileName("jpg", "andapp");
            }

            // The body always carries the same 26 keys: ten for photos, nine form fields, four
            // device and user values, two flags and the description.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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

            // Field texts are read from the views when this line runs, not when Send was tapped.
            nameValuePairs.add(new BasicNameValuePair("variant_id", this.txtVariantId.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("location", this.txtLocation.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("registered_at", this.txtRegisteredAt.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("kms_driven", this.txtKmsDriven.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("no_of_owners", this.txtNoOfOwners.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("registration_year", this.txtRegistrationYear.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("tax_status", this.txtTaxStatus.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("color", this.txtColor.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("expected_price", this.txtExpectedPrice.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
            nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
            nameValuePairs.add(new BasicNameValuePair("gcm_id", gcm_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // Checkbox states are sent as "1" for checked and "0" for unchecked.
            if (this.chkInsuranceAvailable.isChecked()) {
                nameValuePairs.add(new BasicNameValuePair("insurance", "1"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("insurance", "0"));
            }
            if (this.chkPriceNegotiable.isChecked()) {
                nameValuePairs.add(new BasicNameValuePair("negotiable", "1"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("negotiable", "0"));
            }
            nameValuePairs.add(new BasicNameValuePair("description", this.txtDescription.getText().toString()));
            // A new client is made for each upload, and its connection manager is shut down in
            // finally on every path.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost("https://listings.example/app/android/bike/sell_process.php?");
                // The form body is encoded as UTF-8, so text in any script arrives intact.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                if (response.getEntity() != null) {
                    // The entity is consumed so the connection is released; its content is
                    // discarded.
                    response.getEntity().consumeContent();
                }
                // "true" means the server answered with a 2xx status. The body is not read.
                int status = response.getStatusLine().getStatusCode();
                result = (status >= 200 && status < 300) ? "true" : "false";
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                result = "false";
            } catch (IOException e) {
                e.printStackTrace();
                result = "false";
            } catch (Exception ex) {
                result = "false";
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        /**
         * Runs on the UI thread, which allows the view updates below. The dialog is dismissed for
         * both outcomes, while the success toast and the reset happen only when sResponse is "true".
         */
        @Override
        protected void onPostExecute(String sResponse) {
            try {
                // isShowing guards against dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Any result other than "true", including a failed request, stops here with every
                // field and photo kept, so the user can send again.
                if (!"true".equals(sResponse)) {
                    Toast.makeText(context, "Error in sending listing, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(context, "Your listing successfully submitted and will appear after approval.", Toast.LENGTH_LONG).show();
                // Each setText here fires the fragment's watchers, so every field's check runs on
                // the cleared value. Clearing the name also makes its watcher write "0" to the id
                // again.
                this.txtVariantId.setText("0");
                this.txtVehicleName.setText("");
                this.txtLocation.setText("");
                this.txtRegisteredAt.setText("");
                this.txtKmsDriven.setText("");
                this.txtNoOfOwners.setText("");
                this.txtRegistrationYear.setText("");
                this.txtTaxStatus.setText("");
                this.txtColor.setText("");
                this.txtExpectedPrice.setText("");
                // Both checkboxes go back to checked, not unchecked.
                this.chkInsuranceAvailable.setChecked(true);
                this.chkPriceNegotiable.setChecked(true);
                this.txtDescription.setText("");
                this.imagename1.setImageDrawable(null);
                // The fragment's photos are cleared too, so the next Send asks for a photo again.
                BikeSellFragment.this.bmp_image_name1 = null;
                this.imagename2.setImageDrawable(null);
                BikeSellFragment.this.bmp_image_name2 = null;
                this.imagename3.setImageDrawable(null);
                BikeSellFragment.this.bmp_image_name3 = null;
                this.imagename4.setImageDrawable(null);
                BikeSellFragment.this.bmp_image_name4 = null;
                this.imagename5.setImageDrawable(null);
                BikeSellFragment.this.bmp_image_name5 = null;
            } catch (Exception ex) {
                // Any exception during the reset shows its message, and the reset steps that ran
                // before it stay applied.
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean checkValidation() {
        // ret starts true and turns false on any failed check. All nine checks run without
        // stopping at the first failure; for example, with an empty location and a non-numeric
        // price, both checks run and the result is false.
        boolean ret = true;

        if (!com.dratevo.include.utility.Validation.hasMinIntegerValue(txtVariantId, txtVehicleName, 0)) ret = false;
        if (!com.dratevo.include.utility.Validation.hasText(txtLocation)) ret = false;
        if (!com.dratevo.include.utility.Validation.hasText(txtRegisteredAt)) ret = false;
        if (!com.dratevo.include.utility.Validation.isValidNumber(txtKmsDriven)) ret = false;
        if (!com.dratevo.include.utility.Validation.hasText(txtNoOfOwners)) ret = false;
        if (!com.dratevo.include.utility.Validation.hasText(txtRegistrationYear)) ret = false;
        if (!com.dratevo.include.utility.Validation.hasText(txtColor)) ret = false;
        if (!com.dratevo.include.utility.Validation.hasText(txtTaxStatus)) ret = false;
        if (!com.dratevo.include.utility.Validation.isValidNumber(txtExpectedPrice)) ret = false;

        // Only the photo 1 check in the Send listener and this result decide whether submitForm is
        // called.
        return ret;
    }
}
