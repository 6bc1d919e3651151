package com.dratevo.include.utility;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.dratevo.include.utility.autocompletetext.DelayAutoCompleteTextView;

/**
 * Form field checks. Each one marks the failing field with setError and returns false, or clears
 * the field's error and returns true.
 */
public class Validation {

	private static final String REQUIRED_MSG = "This field is required";
	private static final String NUMBER_MSG = "Enter a valid number";
	private static final String EMAIL_MSG = "Enter a valid email address";
	private static final String MOBILE_MSG = "Enter a valid 10 digit mobile number";
	private static final String EMAIL_OR_MOBILE_MSG = "Enter an email address or a mobile number";
	private static final String CONFIRM_PASSWORD_MSG = "Passwords do not match";
	private static final String VEHICLE_MSG = "Select a vehicle from the suggestions";

	/** Ten digits starting with 7, 8 or 9, optionally after +91 or 0. */
	private static final String INDIAN_MOBILE_REGEX = "(\\+91|0)?[789][0-9]{9}";

	/** The field must hold more than white space. */
	public static boolean hasText(EditText editText) {
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}
		editText.setError(null);
		return true;
	}

	/** The field must hold a number, such as 45000 or 4.5. */
	public static boolean isValidNumber(EditText editText) {
		if (!hasText(editText))
			return false;
		if (!editText.getText().toString().trim().matches("[0-9]+(\\.[0-9]+)?")) {
			editText.setError(NUMBER_MSG);
			return false;
		}
		editText.setError(null);
		return true;
	}

	/** An e-mail address; an empty field passes unless required. */
	public static boolean isValidEmailAddress(EditText editText, boolean required) {
		return isValid(editText, required, Patterns.EMAIL_ADDRESS.pattern(), EMAIL_MSG);
	}

	/** An Indian mobile number; an empty field passes unless required. */
	public static boolean isValidIndianMobileNumber(EditText editText, boolean required) {
		return isValid(editText, required, INDIAN_MOBILE_REGEX, MOBILE_MSG);
	}

	/**
	 * At least one of the two fields must be filled; otherwise both are marked. On success the
	 * fields' errors are left as they are, since the format checks set those.
	 */
	public static boolean hasEmailOrMobile(EditText email, EditText mobile) {
		if (email.getText().toString().trim().length() == 0
				&& mobile.getText().toString().trim().length() == 0) {
			email.setError(EMAIL_OR_MOBILE_MSG);
			mobile.setError(EMAIL_OR_MOBILE_MSG);
			return false;
		}
		return true;
	}

	/** The confirmation must equal the password; the confirmation field is marked. */
	public static boolean validConfirmPassword(EditText password, EditText confirmPassword) {
		if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
			confirmPassword.setError(CONFIRM_PASSWORD_MSG);
			return false;
		}
		confirmPassword.setError(null);
		return true;
	}

	/**
	 * The hidden id field must hold an integer greater than min, which is so only once a
	 * suggestion was picked; otherwise the visible vehicle name field is marked.
	 */
	public static boolean hasMinIntegerValue(TextView idView, DelayAutoCompleteTextView nameView, int min) {
		String text = idView.getText().toString().trim();
		boolean valid;
		try {
			valid = Integer.parseInt(text) > min;
		} catch (NumberFormatException e) {
			valid = false;
		}
		if (!valid) {
			nameView.setError(VEHICLE_MSG);
			return false;
		}
		nameView.setError(null);
		return true;
	}

	// Checks the trimmed text against the regex; an empty field fails only when required.
	private static boolean isValid(EditText editText, boolean required, String regex, String errMsg) {
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			if (required) {
				editText.setError(REQUIRED_MSG);
				return false;
			}
			editText.setError(null);
			return true;
		}
		if (!text.matches(regex)) {
			editText.setError(errMsg);
			return false;
		}
		editText.setError(null);
		return true;
	}
}
