package com.dratevo.include.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Common helpers: alert dialogs, value tests, price text, the device owner's details for form
 * prefill, image file names and image download.
 */
public class Utils {

	/**
	 * Shows a dialog with the title, the message and an OK button that closes it. status picks the
	 * icon: true an information icon, false an alert icon.
	 */
	public static void showAlertDialog(Context context, String title, String msg, boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/** True when the value parses as an int. */
	public static boolean isInteger(String value) {
		if (value == null)
			return false;
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True when the value parses as a decimal number. */
	public static boolean isNumber(String value) {
		if (isNullOrBlank(value))
			return false;
		try {
			Double.parseDouble(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True when the value is null, empty or only white space. */
	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * True when the value is blank or equals the marker the server sends for "no value"
	 * ("--" or "0").
	 */
	public static boolean isNullOrBlankWithEmptyChar(String value, String marker) {
		return isNullOrBlank(value) || value.trim().equals(marker);
	}

	/**
	 * Price text with the "Rs. " prefix and Indian digit grouping: "500000" gives
	 * "Rs. 5,00,000". A value that is not a plain amount is returned as it is.
	 */
	public static String formatPrice(String price) {
		if (price == null || !price.trim().matches("[0-9]+(\\.[0-9]+)?"))
			return price;
		String value = price.trim();
		String fraction = "";
		int dot = value.indexOf('.');
		if (dot >= 0) {
			fraction = value.substring(dot);
			value = value.substring(0, dot);
		}
		// The last three digits form one group, the digits before them groups of two.
		StringBuilder grouped = new StringBuilder(value.substring(Math.max(0, value.length() - 3)));
		for (int end = value.length() - 3; end > 0; end -= 2)
			grouped.insert(0, value.substring(Math.max(0, end - 2), end) + ",");
		return "Rs. " + grouped + fraction;
	}

	/** The display name of the device owner's profile, or "" when there is none. */
	public static String getDeviceOwnerName(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
					new String[] { ContactsContract.Profile.DISPLAY_NAME }, null, null, null);
			if (c != null && c.moveToFirst()) {
				String name = c.getString(0);
				if (name != null)
					return name;
			}
		} catch (Exception ignored) {
		} finally {
			if (c != null)
				c.close();
		}
		return "";
	}

	/** The first e-mail address among the device's accounts, or "" when there is none. */
	public static String getDeviceOwnerPrimaryEmail(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
					return account.name;
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	/** The phone number of the device's SIM, or "" when it is unknown or may not be read. */
	public static String getDeviceOwnerPrimaryPhone(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String number = tm.getLine1Number();
				if (number != null)
					return number;
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	/** A unique file name with the given extension, made from the time and a random part. */
	public static String getFileName(String ext) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				+ "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8) + "." + ext;
	}

	/** As {@link #getFileName(String)}, starting with prefix and "_". */
	public static String getFileName(String ext, String prefix) {
		return prefix + "_" + getFileName(ext);
	}

	/** Downloads and decodes the image at the URL; null when that fails. */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * The factor that scales an image made for a medium-density (160 dpi) screen to this
	 * display's density.
	 */
	public static float getImageFactor(Resources r) {
		return r.getDisplayMetrics().density;
	}
}
