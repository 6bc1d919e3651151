/*
 * Builds a form for listing a vehicle for sale, lets the user attach up to five photos from the
 * camera or gallery, and posts everything to a server in the background. onCreateView binds the
 * views, wires the vehicle-name autocomplete, the month/year picker and the photo slots, then
 * calls prepareForm to attach live validators and the Send handler. A photo tap records the target
 * slot in imageIdName and starts a camera or gallery activity. onActivityResult then decodes the
 * returned image into that slot's ImageView and its matching bitmap field. Send requires a first
 * photo and passing checks; submitForm then hands the views, bitmaps and a progress dialog to
 * UploadVehicleData, whose result decides whether the form is cleared.
 */
package com.dratevo.auto;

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

public class AutoSellFragment extends Fragment {
    /**
     * Root of the inflated layout, reassigned on each onCreateView; every view lookup in this
     * fragment goes through it.
     */
    View mView = null;
    private Context cApplicationContext;
    /**
     * Progress dialog created by submitForm and passed to the upload task, which dismisses it when
     * the request finishes.
     */
    private ProgressDialog dialog;
    /**
     * Slots one to five show the chosen photos; the sixth never holds an image and acts as a
     * button that clears the other five.
     */
    private ImageView image_name1, image_name2, image_name3, image_name4, image_name5,image_name6;
    /**
     * Taken from the "used_for" argument and handed to the suggestion adapter; it stays empty when
     * the fragment has no arguments.
     */
    String used_for = "";
    /**
     * Holds the selected variant as text; "0" means no suggestion is currently picked, and this
     * text is what gets posted as variant_id.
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

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell gallery results
     * from camera results.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_CAMERA_IMAGE = 2;
    private MonthYearPicker myp;
    /**
     * Slot targeted by the pending camera or gallery request; handleImageClick sets it and
     * onActivityResult reads it. It is only ever assigned string literals, so the identity
     * comparisons on it match those same interned literals.
     */
    String imageIdName="";
    /**
     * Decoded bitmaps for slots one to five, kept beside the ImageViews because the upload encodes
     * these, not what the views display. Slot one must be non-null before Send proceeds.
     */
    private Bitmap bmp_image_name1,bmp_image_name2,bmp_image_name3,bmp_image_name4,bmp_image_name5;
    Button btnSend;
    public AutoSellFragment() {
        // Required empty public constructor
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container itself.
		 mView = inflater.inflate(R.layout.fragment_auto_sell, container,
                false);
		 // Holds the hosting activity, despite the field name. It is reassigned each time a
		 // view is created, and all toasts and dialogs here use it.
		 cApplicationContext = getActivity();
			// Without arguments the title keeps its layout text and used_for stays empty.
			Bundle bundle = getArguments();
			if (bundle != null) {
				TextView title = (TextView) mView.findViewById(R.id.title);
				title.setText(bundle.getString("drawer_title"));
				used_for = (String) bundle.getString("used_for");
			}

			// Syncs the host activity's header with the stored login: a numeric user_id above zero
			// shows the saved name and Logout, while anything else, such as a missing, "0" or
			// non-numeric value, clears the name and shows Login. Any exception here, such as a
			// ClassCastException when the host is not an AutoMainActivity, is swallowed so the
			// form still builds.
			try {
				SharedPreferences settings = getActivity().getSharedPreferences(
						"MySharedPreference", Context.MODE_PRIVATE);
				if (Utils.isInteger(settings.getString("user_id", "0")) == true) {
					if (Integer.parseInt(settings.getString("user_id", "0")) > 0) {
						((AutoMainActivity) getActivity()).userName.setText(settings.getString("name", ""));
						((AutoMainActivity) getActivity()).btnLogout.setVisibility(View.VISIBLE);
						((AutoMainActivity) getActivity()).btnLogin.setVisibility(View.GONE);
					} else {
						((AutoMainActivity) getActivity()).userName.setText("");
						((AutoMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
						((AutoMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
		     	    }
				} else {
					((AutoMainActivity) getActivity()).userName.setText("");
					((AutoMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
					((AutoMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				
			}
			image_name1=(ImageView)mView.findViewById(R.id.image_name1);
			image_name2=(ImageView)mView.findViewById(R.id.image_name2);
			image_name3=(ImageView)mView.findViewById(R.id.image_name3);
			image_name4=(ImageView)mView.findViewById(R.id.image_name4);
			image_name5=(ImageView)mView.findViewById(R.id.image_name5);
			image_name6=(ImageView)mView.findViewById(R.id.image_name6);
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
			btnSend =(Button) mView.findViewById(R.id.btnSend);
			// Suggestions are requested only once at least two characters have been typed.
			txtVehicleName.setThreshold(2);
	        // The adapter gets the field's text as it stands at creation plus used_for.
	        AutoCompleteSuggestionAdapter adapter = new AutoCompleteSuggestionAdapter(cApplicationContext, txtVehicleName.getText().toString(),used_for);
	        txtVehicleName.setAdapter(adapter);
	        // This progress bar is the loading indicator shown while suggestions are fetched.
	        txtVehicleName.setLoadingIndicator((ProgressBar) mView.findViewById(R.id.pb_loading_indicator));
	        txtVehicleName.addTextChangedListener(new TextWatcher() {

	    		@Override
	    		public void onTextChanged(CharSequence s, int start, int before,
	    				int count) {
	    			// typing invalidates any previously selected variant
	    			txtVariantId.setText("0");
	    		}

	    		@Override
	    		public void beforeTextChanged(CharSequence s, int start, int count,
	    				int after) {

	    		}

	    		@Override
	    		public void afterTextChanged(Editable s) {

	    		}
	    	});
	        // Picking a suggestion fills in both the displayed name and its variant id.
	        txtVehicleName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SearchVehicleItem searchvehicleitem = ((SearchVehicleItem) parent.getItemAtPosition(position));
					// The name must be set first: setText fires the text watcher, which resets the
					// variant id to "0", so setting the id before the name would lose it.
					txtVehicleName.setText(searchvehicleitem.getVehicleName());
					txtVariantId.setText(searchvehicleitem.getVariantId());
				}
	        	
	        });
	        // The picker is built once per view. Its OK handler writes the short month name, a
	        // comma and the year into txtRegistrationYear, which in turn triggers that field's
	        // hasText watcher.
	        myp = new MonthYearPicker(getActivity());
		    myp.build(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtRegistrationYear.setText(myp.getSelectedMonthShortName()+ ", " + myp.getSelectedYear());
				}
			}, null);

			// The field opens the picker on tap, so its value comes from the picker rather than
			// from typing.
			txtRegistrationYear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myp.show();
				}
			});
			// All six slots share one listener, which branches on the view id.
			image_name1 .setOnClickListener(handleImageClick);
	        image_name2 .setOnClickListener(handleImageClick);
	        image_name3 .setOnClickListener(handleImageClick);
	        image_name4 .setOnClickListener(handleImageClick);
	        image_name5 .setOnClickListener(handleImageClick);
	        image_name6 .setOnClickListener(handleImageClick);
		prepareForm();
		return mView;
	}
	/**
	 * Maps the tapped view id to a slot name and shows one of two dialogs. Slots one to five get a
	 * Camera/Gallery choice that starts the matching activity; slot six gets a confirmation that
	 * clears every photo. A view id outside the six leaves imageIdName reset and shows nothing.
	 */
	View.OnClickListener handleImageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView tabBtnView = (ImageView)v;
			imageIdName="";
		    switch(tabBtnView.getId()){
			case R.id.image_name1:
				imageIdName="image_name1";
				break;
			case R.id.image_name2:
				imageIdName="image_name2";
				break;
			case R.id.image_name3:
				imageIdName="image_name3";
				break;
			case R.id.image_name4:
				imageIdName="image_name4";
				break;
			case R.id.image_name5:
				imageIdName="image_name5";
				break;
			case R.id.image_name6:
				imageIdName="image_name6";
				break;
				default:
					imageIdName="";
			}
			
			if(imageIdName=="image_name1"|| imageIdName=="image_name2" ||imageIdName=="image_name3" ||imageIdName=="image_name4"||imageIdName=="image_name5"){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage("Select Image From")
					   .setCancelable(true)
				       .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   	// Camera output goes to a new MediaStore row whose URI is kept in
				        	   	// imageUri, because ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes
				        	   	// the photo to that URI.
				        	   	final String fileName = Utils.getFileName("jpg");
				        	   	ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.TITLE, fileName);  
								values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera"); 
								imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
								startActivityForResult(cameraIntent, PICK_CAMERA_IMAGE);
				           }
				       })
				       .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // A failure to start the chooser is reported as a toast with the
				        	   // exception message rather than propagating.
				        	   try {
									Intent gintent = new Intent();
									gintent.setType("image/*");
									gintent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(Intent.createChooser(gintent, "Select Picture"), PICK_IMAGE);
								} catch (Exception e) {
									Toast.makeText(cApplicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
								}
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}else if(imageIdName=="image_name6"){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
				// "No" is the positive button and does nothing; "Yes" is the negative button and
				// clears the five views and bitmaps, after which Send refuses until slot one is
				// filled again.
				builder.setMessage("Remove All Images")
					   .setCancelable(true)
				       .setPositiveButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   
				           }
				       })
				       .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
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

	/**
	 * MediaStore URI reserved for the current camera capture; it has to outlive the camera
	 * activity so onActivityResult can read it or delete it.
	 */
	Uri imageUri;
	/**
	 * Turns a gallery or camera result into a file path, decodes it and stores it in the slot
	 * named by imageIdName. Results with other request codes leave selectedImageUri null, so
	 * nothing further happens.
	 */
	@Override
	public  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImageUri = null;
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == getActivity().RESULT_OK) {
				selectedImageUri = data.getData();
			}
			break;
		case PICK_CAMERA_IMAGE:
			// When the capture did not succeed, the MediaStore row inserted before launching the
			// camera is deleted so no blank entry stays behind.
			if (resultCode != getActivity().RESULT_OK && imageUri != null)
				getActivity().getContentResolver().delete(imageUri, null, null);
			if (resultCode == getActivity().RESULT_OK) {
				selectedImageUri = imageUri;
				
			}else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(cApplicationContext, "Picture was not taken",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(cApplicationContext, "Picture was not taken",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Path lookup prefers ImageUtil.getPath and falls back to the URI's own path: when
		// ImageUtil resolves the URI that result is used, otherwise getPath() of the URI is used.
		if (selectedImageUri != null) {
			try {
				String filePath = null;
				String fileManagerString = selectedImageUri.getPath();
				String selectedImagePath = ImageUtil.getPath(selectedImageUri,getActivity());

				if (selectedImagePath != null) {
					filePath = selectedImagePath;
				} else if (fileManagerString != null) {
					filePath = fileManagerString;
				} else {
					// With no path at all, execution drops to the final else below, which clears
					// all five photos.
					Toast.makeText(cApplicationContext,"Unknown path", Toast.LENGTH_LONG).show();
				}

				// The slot's view gets one decode of the file and its bitmap field keeps a
				// separate decode; only the field is uploaded.
				if (filePath != null) {
					if(imageIdName=="image_name1"){
						image_name1.setImageBitmap(ImageUtil.decodeFile(filePath));
						bmp_image_name1=ImageUtil.decodeFile(filePath);
					}else if(imageIdName=="image_name2"){
						image_name2.setImageBitmap(ImageUtil.decodeFile(filePath));
						bmp_image_name2=ImageUtil.decodeFile(filePath);
					}else if(imageIdName=="image_name3"){
						image_name3.setImageBitmap(ImageUtil.decodeFile(filePath));
						bmp_image_name3=ImageUtil.decodeFile(filePath);
					}else if(imageIdName=="image_name4"){
						image_name4.setImageBitmap(ImageUtil.decodeFile(filePath));
						bmp_image_name4=ImageUtil.decodeFile(filePath);
					}else if(imageIdName=="image_name5"){
						image_name5.setImageBitmap(ImageUtil.decodeFile(filePath));
						bmp_image_name5=ImageUtil.decodeFile(filePath);
					}else{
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
				// Lookup or decoding errors are reported as a toast with the exception text.
				Toast.makeText(cApplicationContext,"Internal error: " + e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Attaches live validators to the fields and sets the Send listener, gated by image 1 and
	 * checkValidation. The watchers ignore the return values and rely only on the side effects of
	 * each Validation call.
	 */
	private void prepareForm() {
		// Re-checked whenever the variant id changes, whether it is reset to "0" by typing or set
		// by picking a suggestion.
		txtVariantId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasMinIntegerValue(txtVariantId, txtVehicleName, 0);
			}
		});
		
		
		
		txtLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtLocation);
			}
		});
		txtRegisteredAt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtRegisteredAt);
			}
		});
		
		// txtKmsDriven and txtExpectedPrice are checked with isValidNumber, the other required
		// fields only with hasText. txtDescription gets no watcher and is never validated.
		txtKmsDriven.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.isValidNumber(txtKmsDriven);
			}
		});
		txtNoOfOwners.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtNoOfOwners);
			}
		});
		txtRegistrationYear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtRegistrationYear);
			}
		});
		txtColor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtColor);
			}
		});
		txtTaxStatus.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(txtTaxStatus);
			}
		});
		txtExpectedPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.isValidNumber(txtExpectedPrice);
			}
		});
	
		// The first photo is checked before the fields, so with no photo the user sees only the
		// image toast and checkValidation does not run.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if (bmp_image_name1 == null) {
					Toast.makeText(cApplicationContext, "Please select image", Toast.LENGTH_SHORT).show();
				} else if (checkValidation()) {
                    submitForm();
                } else {
                    Toast.makeText(cApplicationContext, "Error in sending query, please fill all required fields.", Toast.LENGTH_LONG).show();
                }
			}
		});
	}
	
	/**
	 * Shows an indeterminate progress dialog and starts the upload only when NetworkUtil reports a
	 * connection. Otherwise, or if starting throws, an alert is shown and nothing is sent. The
	 * task receives the bitmap references current at this call, so reassigning a slot afterwards
	 * does not change what that request encodes.
	 */
	private void submitForm() {
		try {
			if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
				dialog = ProgressDialog.show(cApplicationContext, "Uploading", "Please wait...", true);
				new UploadVehicleData(cApplicationContext,image_name1,bmp_image_name1,image_name2,bmp_image_name2,image_name3,bmp_image_name3,
						image_name4,bmp_image_name4,image_name5,bmp_image_name5,txtVariantId,txtVehicleName,txtLocation,txtRegisteredAt,txtKmsDriven,txtNoOfOwners,
						txtRegistrationYear,txtTaxStatus,txtColor,txtExpectedPrice,chkInsuranceAvailable,chkPriceNegotiable,txtDescription,dialog).execute();
			} else {
				Utils.showAlertDialog(cApplicationContext,
						"Error in Connection",
						"Internet connection not available.", true);
			}
		} catch (Exception e) {
			 Utils.showAlertDialog(cApplicationContext,
						"Error in Connection",
						"Internet connection not available.: "+e, true);
		}
	}
	
	/**
	 * Runs every check without short-circuiting, so each field's Validation call happens even
	 * after an earlier one fails. It returns true only when all nine checks pass.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasMinIntegerValue(txtVariantId, txtVehicleName, 0))  ret = false;  
		if (!Validation.hasText(txtLocation)) ret = false;
		if (!Validation.hasText(txtRegisteredAt)) ret = false;
		if (!Validation.isValidNumber(txtKmsDriven)) ret = false;
		if (!Validation.hasText(txtNoOfOwners)) ret = false;
		if (!Validation.hasText(txtRegistrationYear)) ret = false;
		if (!Validation.hasText(txtColor)) ret = false;
		if (!Validation.hasText(txtTaxStatus)) ret = false;
		if (!Validation.isValidNumber(txtExpectedPrice)) ret = false;
		return ret;
	}

	/**
	 * Every view, bitmap and the progress dialog it needs comes in through the constructor, and the
	 * bitmaps are the ones chosen at the moment Send was tapped. Its reset clears the fragment's
	 * photos too.
	 */
	private class UploadVehicleData extends AsyncTask<Void, Void, String> {

		/**
		 * Copies of the fragment's views and bitmaps. The bitmap fields shadow the fragment's own,
		 * which is why onPostExecute names AutoSellFragment.this to clear the originals.
		 */
		Context context;
		ImageView imagename1;
		ImageView imagename2;
		ImageView imagename3;
		ImageView imagename4;
		ImageView imagename5;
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
		
		private UploadVehicleData(Context context, ImageView imagename1,
				Bitmap bmp_image_name1, ImageView imagename2, Bitmap bmp_image_name2,
				ImageView imagename3, Bitmap bmp_image_name3, ImageView imagename4,
				Bitmap bmp_image_name4, ImageView imagename5, Bitmap bmp_image_name5,
				TextView txtVariantId, DelayAutoCompleteTextView txtVehicleName,
				EditText txtLocation, EditText txtRegisteredAt,
				EditText txtKmsDriven, EditText txtNoOfOwners,
				EditText txtRegistrationYear, EditText txtTaxStatus,
				EditText txtColor, EditText txtExpectedPrice,
				CheckBox chkInsuranceAvailable, CheckBox chkPriceNegotiable,
				EditText txtDescription, ProgressDialog dialog) {
			super();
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

			// Runs off the main thread: reads device and app identifiers, encodes the chosen
			// photos and builds one url-encoded POST from them and the form text.
			SharedPreferences sp = context.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
			String Tag_Result;
			String android_id = Settings.Secure.getString(this.context.getContentResolver(),Settings.Secure.ANDROID_ID);
			String app_version = String.valueOf(GCMUtils.getAppVersion(context));
			String gcm_id = GCMUtils.getRegistrationId(context);
			// user_id stays "0" unless the stored value is numeric and above zero; for example a
			// stored "57" is sent as "57", while "0" or "abc" send "0".
			String user_id ="0";
			String image_name1 ="";
			String image_name1_name ="";
			String image_name2 ="";
			String image_name2_name ="";
			String image_name3 ="";
			String image_name3_name ="";
			String image_name4 ="";
			String image_name4_name ="";
			String image_name5 ="";
			String image_name5_name ="";
			if (Utils.isInteger(sp.getString("user_id", "0")) == true) {
				if (Integer.parseInt(sp.getString("user_id", "0")) > 0) {
					user_id =sp.getString("user_id", "0");
				}
			}
			// Each present photo becomes a Base64 string with a generated file name. A missing
			// photo sends empty strings for both keys, so all ten image keys are always present in
			// the request.
			if(bmp_image_name1 != null){
				image_name1 = ImageUtil.getBitmapToBase64String(bmp_image_name1);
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
			// Checkbox states are sent as "1" when checked and "0" when not.
			if (chkInsuranceAvailable.isChecked()) {
				nameValuePairs.add(new BasicNameValuePair("insurance", "1"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("insurance", "0"));
			}
			if (chkPriceNegotiable.isChecked()) {
				nameValuePairs.add(new BasicNameValuePair("negotiable", "1"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("negotiable", "0"));
			}
			nameValuePairs.add(new BasicNameValuePair("description", txtDescription.getText().toString()));
			// A new client is created for each upload, and the finally block shuts its connection
			// manager down whatever the outcome.
			HttpClient httpclient = new DefaultHttpClient();
			try {
			    // creates a new HttpPost client with the specified url
				HttpPost httppost = new HttpPost("https://autolisting.example/app/android/auto/sell_process.php?");
				// specifies the HttpEntity with the nameValuePairs as the value
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				// The response body is consumed but not read.
				HttpResponse response = httpclient.execute(httppost);
				// Reads the status code, then consumes the body so the connection is released
				// before shutdown.
				int status = response.getStatusLine().getStatusCode();
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				// "true" means the request returned a 2xx HTTP status.
				Tag_Result = (status >= 200 && status < 300) ? "true" : "false";
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Tag_Result = "false";
			} catch (IOException e) {
				e.printStackTrace();
				Tag_Result = "false";
			} catch (Exception e) {
				// Any other exception also maps to "false", so onPostExecute always receives
				// either "true" or "false".
				Tag_Result = "false";
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return  Tag_Result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		/**
		 * Runs on the main thread: dismisses the progress dialog, then on failure shows an error
		 * and returns early, keeping every field and photo so the user can resend.
		 */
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
				// Resetting the name to "" also fires its watcher, which sets the variant id to
				// "0" again.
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
				// After a successful send both checkboxes are left checked rather than cleared.
				chkInsuranceAvailable.setChecked(true);
				chkPriceNegotiable.setChecked(true);
				txtDescription.setText("");
				
				imagename1.setImageDrawable(null);
	        	// Clears the fragment's own bitmap fields, not this task's copies, so a new
	        	// listing must pick a first photo before Send works again.
	        	AutoSellFragment.this.bmp_image_name1 = null;
	        	imagename2.setImageDrawable(null);
	        	AutoSellFragment.this.bmp_image_name2 = null;
	        	imagename3.setImageDrawable(null);
	        	AutoSellFragment.this.bmp_image_name3 = null;
	        	imagename4.setImageDrawable(null);
	        	AutoSellFragment.this.bmp_image_name4 = null;
	        	imagename5.setImageDrawable(null);
	        	AutoSellFragment.this.bmp_image_name5 = null;
			}catch (Exception e) {
				// Errors while resetting the form show the exception message; any parts already
				// reset stay reset.
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
