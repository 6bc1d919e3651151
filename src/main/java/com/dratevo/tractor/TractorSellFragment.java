/*
 * Builds a form for listing a used tractor for sale and uploads it. The vehicle name comes from a
 * delayed autocomplete whose chosen suggestion also fills a variant id, a month/year picker fills
 * the registration year, and up to five photos come from the camera or the gallery. The six image
 * views share one click handler, which records the tapped slot in imageIdName; onActivityResult
 * later reads that field to decode the returned image into the matching view and bitmap field, and
 * the sixth view clears all photos. Send requires the first photo and passing validation, then
 * runs UploadVehicleData, which posts every field and the base64 images as a URL-encoded form and
 * resets the form after a 2xx reply.
 */
package com.dratevo.tractor;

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

public class TractorSellFragment extends Fragment {
	View mView = null;
	 /**
	  * Built once in onCreateView; its confirm callback writes the chosen month and year into
	  * txtRegistrationYear.
	  */
	 private MonthYearPicker myp;
        /**
         * Shown by submitForm and handed to UploadVehicleData, whose onPostExecute dismisses it.
         */
        private ProgressDialog dialog;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * gallery pick from a camera shot.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PICK_CAMERA_IMAGE = 2;
	/**
	 * MediaStore row created before the camera starts; the camera writes the photo there, and
	 * onActivityResult reads it on success or deletes the row otherwise.
	 */
	Uri imageUri;
	Button btnSend;
	/**
	 * Holds the variant id of the chosen suggestion; any edit to the name resets it to "0", so
	 * only a picked suggestion leaves a real id.
	 */
	TextView txtVariantId;
	DelayAutoCompleteTextView txtVehicleName;
     /**
      * Despite the name, this holds the hosting activity, which is used for toasts, dialogs, the
      * progress dialog and the upload task.
      */
     private Context cApplicationContext;
	EditText txtLocation,txtRegisteredAt,txtKmsDriven,txtNoOfOwners,txtRegistrationYear,txtTaxStatus,txtColor,txtExpectedPrice,txtDescription;
	CheckBox chkInsuranceAvailable,chkPriceNegotiable;
	/**
	 * programmatically to access the image view
	 */
	private ImageView image_name1 ;
	private ImageView image_name2 ;
	private ImageView image_name3 ;
	private ImageView image_name4;
	private ImageView image_name5 ;
	private ImageView image_name6 ;

	/**
	 * Decoded photo for each of the five upload slots; null means the slot is empty. Slot 1 must
	 * be filled before send is accepted, and the sixth view has no bitmap because it only clears
	 * the others.
	 */
	private Bitmap bmp_image_name1;
	private Bitmap bmp_image_name2;
	private Bitmap bmp_image_name3;
	private Bitmap bmp_image_name4;
	private Bitmap bmp_image_name5;
	
	/**
	 * Category filter read from the fragment arguments and passed to the suggestion adapter; stays
	 * empty when there are no arguments.
	 */
	String used_for = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_tractor_sell, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = getArguments();
		
		// Arguments are optional; without them the layout's default title stays and used_for
		// remains empty.
		if(bundle != null)
		{
			TextView title = (TextView)mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));
			used_for = bundle.getString("used_for");
		}
                try
		{
			// Login state comes from the stored user_id string: only a numeric value above zero
			// counts as signed in, so "0" or a non-numeric value shows the login button and hides
			// logout.
			SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("MySharedPreference", getActivity().MODE_PRIVATE);
			if(Utils.isInteger(mSharedPreferences.getString("user_id", "0")))
			{
				if(Integer.parseInt(mSharedPreferences.getString("user_id", "0")) > 0)
				{
					((TractorMainActivity)getActivity()).userName.setText(mSharedPreferences.getString("name", ""));
					((TractorMainActivity)getActivity()).btnLogout.setVisibility(View.VISIBLE);
					((TractorMainActivity)getActivity()).btnLogin.setVisibility(View.GONE);
				}
				else
				{
					((TractorMainActivity)getActivity()).userName.setText("");
					((TractorMainActivity)getActivity()).btnLogout.setVisibility(View.GONE);
					((TractorMainActivity)getActivity()).btnLogin.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				((TractorMainActivity)getActivity()).userName.setText("");
				((TractorMainActivity)getActivity()).btnLogout.setVisibility(View.GONE);
				((TractorMainActivity)getActivity()).btnLogin.setVisibility(View.VISIBLE);
			}
		}
                catch(Exception e)
                {
                    
                }
		image_name1 = (ImageView)mView.findViewById(R.id.image_name1);
		image_name2 = (ImageView)mView.findViewById(R.id.image_name2);
		image_name3 = (ImageView)mView.findViewById(R.id.image_name3);
		image_name4 = (ImageView)mView.findViewById(R.id.image_name4);
		image_name5 = (ImageView)mView.findViewById(R.id.image_name5);
		image_name6 = (ImageView)mView.findViewById(R.id.image_name6);
		txtVariantId = (TextView)mView.findViewById(R.id.txtVariantId);
		txtVehicleName = (DelayAutoCompleteTextView)mView.findViewById(R.id.txtVehicleName);
		txtLocation = (EditText)mView.findViewById(R.id.txtLocation);
		txtRegisteredAt = (EditText)mView.findViewById(R.id.txtRegisteredAt);
		txtKmsDriven = (EditText)mView.findViewById(R.id.txtKmsDriven);
		txtNoOfOwners = (EditText)mView.findViewById(R.id.txtNoOfOwners);
		txtRegistrationYear = (EditText)mView.findViewById(R.id.txtRegistrationYear);
		txtTaxStatus = (EditText)mView.findViewById(R.id.txtTaxStatus);
		txtColor = (EditText)mView.findViewById(R.id.txtColor);
		txtExpectedPrice = (EditText)mView.findViewById(R.id.txtExpectedPrice);
		txtDescription = (EditText)mView.findViewById(R.id.txtDescription);
		chkInsuranceAvailable = (CheckBox)mView.findViewById(R.id.chkInsuranceAvailable);
		chkPriceNegotiable = (CheckBox)mView.findViewById(R.id.chkPriceNegotiable);
		btnSend = (Button)mView.findViewById(R.id.btnSend);
		
		// Suggestions are requested only once at least two characters have been typed.
		txtVehicleName.setThreshold(2);
        // The adapter is created with the field's current text, which is empty at this point, and
        // the used_for filter.
        txtVehicleName.setAdapter(new AutoCompleteSuggestionAdapter(cApplicationContext,txtVehicleName.getText().toString(),used_for));
        txtVehicleName.setLoadingIndicator((ProgressBar) mView.findViewById(R.id.pb_loading_indicator));
        txtVehicleName.addTextChangedListener(new TextWatcher() {

            // Fires on every edit, so typing after picking a suggestion invalidates the earlier id
            // by setting it back to "0".
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	txtVariantId.setText("0");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        txtVehicleName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Setting the name text fires the watcher above, which resets the id to "0"; the
            	// variant id therefore has to be set after the name, as done here.
            	SearchVehicleItem product = (SearchVehicleItem) parent.getItemAtPosition(position);
            	txtVehicleName.setText(product.getVehicleName());
            	txtVariantId.setText(product.getVariantId());
            }
        });
        
        // The second argument to build is null, so only the confirm button updates the field.
        myp = new MonthYearPicker(getActivity());
        myp.build(new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

           // Text is the short month name, a comma and a space, then the year.
           txtRegistrationYear.setText(myp.getSelectedMonthShortName() + ", "
                      + myp.getSelectedYear());
                }
            }, null);
        
        // The registration year is filled only through the picker, which opens on a tap of the
        // field.
        txtRegistrationYear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
                myp.show();
         }

           });
		/****
		 * description : set onClick event on choose image buttons
		 */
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
	   * Slot tapped most recently. handleImageClick sets it before the camera or gallery opens,
	   * and onActivityResult reads it when the result returns, so the result lands in the slot
	   * tapped last.
	   */
	  String imageIdName = "";
	  View.OnClickListener handleImageClick = new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// This handler is registered only on the six image views, so the cast holds.
				ImageView imgview = (ImageView)arg0;
				
				imageIdName = "";
				
				switch(imgview.getId())
				{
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
				
				// Slots 1 to 5 offer a source choice; the positive button is Camera and the
				// negative button is Gallery.
				if(imageIdName == "image_name1" || imageIdName == "image_name2" || imageIdName == "image_name3" || imageIdName == "image_name4" || imageIdName == "image_name5" )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			        builder.setMessage("Select Image From")
			        		.setCancelable(true)
			               .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	
			                	   	// A MediaStore row is inserted first so EXTRA_OUTPUT can point
			                	   	// the camera at it and a full-size image is saved there;
			                	   	// imageUri keeps it for onActivityResult.
			                	   	String fileName = Utils.getFileName("jpg");

									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE, fileName);
									values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
									imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
									cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(cameraIntent, PICK_CAMERA_IMAGE);
			                   }
			               })
			        		.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
				            	public void onClick(DialogInterface dialog, int id) {
							try {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
							 } catch (Exception e) {
								// A failure to start the picker is shown as a toast with the
								// exception message.
								Toast.makeText(cApplicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
							} 
				            }
                  });			        
			        AlertDialog alert = builder.create();
			        alert.show();
				}
				else if(imageIdName == "image_name6")
				{
					// Button roles are reversed here: "No" is positive and does nothing, and "Yes"
					// is negative and empties slots 1 to 5, both their views and their bitmaps.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			        builder.setMessage("Remove All Images").setCancelable(true)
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
	 	    
	      @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only selectedImageUri carries on past the switch; it stays null for unknown codes and
		// for results that are not OK.
		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImageUri = null;
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == getActivity().RESULT_OK) {
				// Gallery pick: the chosen content URI comes back in the result intent.
				selectedImageUri = data.getData();
			}
			break;
		case PICK_CAMERA_IMAGE:
			// A cancelled or failed camera shot would leave the pre-inserted empty MediaStore row
			// behind, so the row is deleted before reporting.
			if (resultCode != getActivity().RESULT_OK && imageUri != null)
				getActivity().getContentResolver().delete(imageUri, null, null);
			if (resultCode == getActivity().RESULT_OK) {
				// The camera wrote to the URI supplied earlier, so that URI is used and the
				// returned intent is not read.
				selectedImageUri = imageUri;
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(cApplicationContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		if (selectedImageUri != null) {
			try {


				// Two path candidates: the raw URI path, and the file path that ImageUtil resolves
				// from the content URI.
				String fileManagerString = selectedImageUri.getPath();

				String selectedImagePath = ImageUtil.getPath(selectedImageUri,getActivity());

				
				String finalImagePath = null; 
				// The resolved file path wins; the raw URI path is the fallback, and if both are
				// null a toast reports an unknown path.
				if(selectedImagePath != null)
				{
					finalImagePath = selectedImagePath;
				}
				else if (fileManagerString != null)
				{
					finalImagePath = fileManagerString;
				}
				else
				{
					Toast.makeText(cApplicationContext, "Unknown path",Toast.LENGTH_LONG).show();
				}
				if(finalImagePath != null)
				{

					// The image goes to the slot recorded by the click handler. The view and the
					// stored bitmap each get their own decode of the same file, and an
					// unrecognised slot clears all five.
					if(imageIdName == "image_name1")
					{
						image_name1.setImageBitmap(ImageUtil.decodeFile(finalImagePath));
						bmp_image_name1 = ImageUtil.decodeFile(finalImagePath);
					}
					else if(imageIdName == "image_name2")
					{
						image_name2.setImageBitmap(ImageUtil.decodeFile(finalImagePath));
						bmp_image_name2 = ImageUtil.decodeFile(finalImagePath);
					}
					else if(imageIdName == "image_name3")
					{
						image_name3.setImageBitmap(ImageUtil.decodeFile(finalImagePath));
						bmp_image_name3 = ImageUtil.decodeFile(finalImagePath);
					}
					else if(imageIdName == "image_name4")
					{
						image_name4.setImageBitmap(ImageUtil.decodeFile(finalImagePath));
						bmp_image_name4 = ImageUtil.decodeFile(finalImagePath);
					}
					else if(imageIdName == "image_name5")
					{
						image_name5.setImageBitmap(ImageUtil.decodeFile(finalImagePath));
						bmp_image_name5 = ImageUtil.decodeFile(finalImagePath);
					}
					else
					{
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
				else
				{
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
				// Any failure while resolving or decoding the image is shown as a toast.
				Toast.makeText(cApplicationContext, "Internal error: "
						+ e.toString(), Toast.LENGTH_LONG).show();
			}
		}
    }
	 	  /////  FORM VALIDATTION /////////
	    private void prepareForm()
	    {
	        txtVariantId.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				// The id is checked against 0, with the name field passed alongside it, because
				// the id itself is never typed.
				Validation.hasMinIntegerValue(txtVariantId,txtVehicleName,0);
				}
	        });
	        
	        txtLocation.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.hasText(txtLocation);
				}
	        });
	        
	        txtRegisteredAt.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.hasText(txtRegisteredAt);
				}
	        });
	        
	        txtKmsDriven.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.isValidNumber(txtKmsDriven);
				}
	        });
	        
	        txtNoOfOwners.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.hasText(txtNoOfOwners);
				}
	        });
	        
	        txtRegistrationYear.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.hasText(txtRegistrationYear);
				}
	        });
	        
	        txtColor.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.hasText(txtColor);
				}
	        });
	        
	        txtTaxStatus.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.hasText(txtTaxStatus);
				}
	        });
	        
	        txtExpectedPrice.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {	}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
				public void afterTextChanged(Editable s) {
				Validation.isValidNumber(txtExpectedPrice);
				}
	        });
	        
	           btnSend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The photo check comes first, so a missing first image gets its own message
					// before any field validation runs.
					if (bmp_image_name1 == null) {
						Toast.makeText(cApplicationContext, "Please select image", Toast.LENGTH_SHORT).show();
					} else if (checkValidation())
					{
						// The form is submitted only when every check in checkValidation passes.
						submitForm();
					}
					else
					{
						Toast.makeText(cApplicationContext,"Error in sending query, please fill all required fields.", Toast.LENGTH_LONG).show();
					}
				}
	        });
	    }
	    
	    /**
	     * Uploads only when a connection is available. Otherwise, or if anything throws, an alert
	     * is shown and no progress dialog is left open.
	     */
	    private void submitForm() 
	    {        
	    	try 
            {//Uploads the listing if there is an internet connection, otherwise shows an alert
                if (NetworkUtil.checkInternetConnection(cApplicationContext)) 
                {
                	// The last argument makes the progress indicator indeterminate; the task
                	// dismisses this dialog when it finishes.
                	dialog = ProgressDialog.show(cApplicationContext, "Uploading", "Please wait...", true);
                	// The bitmaps are copied into the task as they are now, while the views are
                	// passed live and read later during the upload.
                	new UploadVehicleData(cApplicationContext,image_name1,bmp_image_name1,image_name2,bmp_image_name2,image_name3,bmp_image_name3,image_name4,bmp_image_name4,image_name5,bmp_image_name5,txtVariantId,txtVehicleName,txtLocation,txtRegisteredAt,txtKmsDriven,txtNoOfOwners,txtRegistrationYear,txtTaxStatus,txtColor,txtExpectedPrice,chkInsuranceAvailable,chkPriceNegotiable,txtDescription,dialog).execute();
                }
                else
        		{
        			Utils.showAlertDialog(cApplicationContext, "Error in Connection","Internet connection not available.",true);
        		}
         	}
            catch(Exception e)
            {
            	Utils.showAlertDialog(cApplicationContext, "Error in Connection","Internet connection not available.: "+e,true);
            }    
	    }
	    
		// Posts the vehicle listing with its images in the background.
		private class UploadVehicleData extends AsyncTask<Void, Void, String>
		{
			/**
			 * Each constructor argument is stored under a field of the same name; the five bitmap
			 * fields shadow the fragment's own, which is why onPostExecute reaches the outer ones
			 * through TractorSellFragment.this.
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
			private UploadVehicleData(Context context,ImageView imagename1,Bitmap bmp_image_name1,ImageView imagename2,Bitmap bmp_image_name2,ImageView imagename3,Bitmap bmp_image_name3,ImageView imagename4,Bitmap bmp_image_name4,ImageView imagename5,Bitmap bmp_image_name5,TextView txtVariantId,DelayAutoCompleteTextView txtVehicleName,EditText txtLocation,EditText txtRegisteredAt,EditText txtKmsDriven,EditText txtNoOfOwners,EditText txtRegistrationYear,EditText txtTaxStatus,EditText txtColor,EditText txtExpectedPrice,CheckBox chkInsuranceAvailable,CheckBox chkPriceNegotiable,EditText txtDescription,ProgressDialog dialog)
			{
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
				// Success is reported as the string "true" or "false"; onPostExecute compares
				// against "true", and any other value counts as failure.
				String result = "false";
				SharedPreferences mSharedPreferences = context.getSharedPreferences("MySharedPreference",context.MODE_PRIVATE);
				// Device identifiers go with each listing: the platform ANDROID_ID, the app
				// version code and the GCM registration id.
				String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
				String app_version = String.valueOf(GCMUtils.getAppVersion(context));
				String gcm_id = GCMUtils.getRegistrationId(context);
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
					
					// Same rule as in onCreateView: the stored id is sent only if it is numeric
					// and above zero, otherwise "0".
					if(Utils.isInteger(mSharedPreferences.getString("user_id", "0")))
					{
						if(Integer.parseInt(mSharedPreferences.getString("user_id", "0")) > 0)
						{
							user_id = mSharedPreferences.getString("user_id", "0");
						}
					}

					// image_name1
					if(bmp_image_name1 != null)
					{
						image_name1 = ImageUtil.getBitmapToBase64String(bmp_image_name1);
						image_name1_name = Utils.getFileName("jpg","andapp");
					}	
					// image_name2
					if(bmp_image_name2 != null)
					{
						image_name2 = ImageUtil.getBitmapToBase64String(bmp_image_name2);
						image_name2_name = Utils.getFileName("jpg","andapp");
					}	
					// image_name3
					if(bmp_image_name3 != null)
					{
						image_name3 = ImageUtil.getBitmapToBase64String(bmp_image_name3);
						image_name3_name = Utils.getFileName("jpg","andapp");
					}	
					// image_name4
					if(bmp_image_name4 != null)
					{
						image_name4 = ImageUtil.getBitmapToBase64String(bmp_image_name4);
						image_name4_name = Utils.getFileName("jpg","andapp");
					}	
					// image_name5
					if(bmp_image_name5 != null)
					{
						image_name5 = ImageUtil.getBitmapToBase64String(bmp_image_name5);
						image_name5_name = Utils.getFileName("jpg","andapp");
					}						
				// The capacity of 1 is only an initial hint; the list grows as the pairs are
				// added.
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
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
				
				// Text fields are sent exactly as typed; the only checks are the ones done before
				// submit.
				nameValuePairs.add(new BasicNameValuePair("variant_id",txtVariantId.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("location",txtLocation.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("registered_at",txtRegisteredAt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("kms_driven",txtKmsDriven.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("no_of_owners",txtNoOfOwners.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("registration_year",txtRegistrationYear.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("tax_status",txtTaxStatus.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("color",txtColor.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("expected_price",txtExpectedPrice.getText().toString()));
				
				nameValuePairs.add(new BasicNameValuePair("android_id",android_id));
				nameValuePairs.add(new BasicNameValuePair("app_version",app_version));
				nameValuePairs.add(new BasicNameValuePair("gcm_id",gcm_id));
				nameValuePairs.add(new BasicNameValuePair("user_id",user_id));

				// Checkbox states are encoded as "1" for checked and "0" for unchecked.
				if(chkInsuranceAvailable.isChecked())
				{
					nameValuePairs.add(new BasicNameValuePair("insurance","1"));
				}
				else
				{
					nameValuePairs.add(new BasicNameValuePair("insurance","0"));
				}
				
				if(chkPriceNegotiable.isChecked())
				{
					nameValuePairs.add(new BasicNameValuePair("negotiable","1"));
				}
				else
				{
					nameValuePairs.add(new BasicNameValuePair("negotiable","0"));
				}
				
				nameValuePairs.add(new BasicNameValuePair("description",txtDescription.getText().toString()));
				
				
				HttpClient httpclient = new DefaultHttpClient();
				try 
				{
					HttpPost httppost = new HttpPost("https://vehicle-market.example/app/android/tractor/sell_process.php?");
					// The pairs are URL-encoded as UTF-8 into the POST body.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					//Uses the httpclient instance to execute this post page
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					if(entity != null)
					{
						// The response body is read and discarded so the connection is released;
						// only the status code matters.
						entity.consumeContent();
					}
					int status = response.getStatusLine().getStatusCode();
					// Only a 2xx status counts as success: 200 or 204 gives "true", while 404 or
					// 500 leaves "false".
					if(status >= 200 && status < 300)
					{
						result = "true";
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					result = "false";
				} catch (IOException e) {
					e.printStackTrace();
					result = "false";
				}
				catch(Exception e)
				{
					
				}
				finally
				{
					// The client is created for this one request, so its connection manager is
					// shut down on every path.
					httpclient.getConnectionManager().shutdown();
				}
				return result;
	       }

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
	        protected void onPostExecute(String sResponse) {

				try{

					if(dialog.isShowing())
					{
						dialog.dismiss();
					}
					if(!"true".equals(sResponse))
					{
						Toast.makeText(context, "Error in sending listing, please try again.", Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(context, "Your listing successfully submitted and will appear after approval.", Toast.LENGTH_LONG).show();
					// After success the form resets: texts are emptied, the id goes back to "0",
					// and both checkboxes are set back to checked.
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
					chkInsuranceAvailable.setChecked(true);
					chkPriceNegotiable.setChecked(true);
					txtDescription.setText("");
					imagename1.setImageDrawable(null);
					// The task's own bitmap fields shadow the fragment's, so the outer instance is
					// named explicitly; otherwise the send check would still see the old first
					// image.
					TractorSellFragment.this.bmp_image_name1 = null;
					imagename2.setImageDrawable(null);
					TractorSellFragment.this.bmp_image_name2 = null;
					imagename3.setImageDrawable(null);
					TractorSellFragment.this.bmp_image_name3 = null;
					imagename4.setImageDrawable(null);
					TractorSellFragment.this.bmp_image_name4 = null;
					imagename5.setImageDrawable(null);
					TractorSellFragment.this.bmp_image_name5 = null;
				}
				catch(Exception e)
				{
					// Any failure while resetting the form is shown as a toast with its message.
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				}
	        	
	        }
		}
	    
	    /**
	     * Runs every validator instead of stopping at the first failure, so each field is checked
	     * in one pass. It returns true only when all pass; the description and the checkboxes are
	     * not checked.
	     */
	    private boolean checkValidation() {
			boolean ret = true;
			if (!Validation.hasMinIntegerValue(txtVariantId,txtVehicleName,0))
				ret =  false;
			if (!Validation.hasText(txtLocation))	
				ret =  false;
			if (!Validation.hasText(txtRegisteredAt))	
				ret =  false;
			if (!Validation.isValidNumber(txtKmsDriven))	
				ret =  false;
			if (!Validation.hasText(txtNoOfOwners))
				ret =  false;
			if (!Validation.hasText(txtRegistrationYear))	
				ret =  false;
			if (!Validation.hasText(txtColor))	
				ret =  false;
			if (!Validation.hasText(txtTaxStatus))	
				ret =  false;
			if (!Validation.isValidNumber(txtExpectedPrice))	
				ret =  false;

			return ret;
		}
    }
