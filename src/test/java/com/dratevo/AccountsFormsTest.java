/*
 * Drives the car section under Robolectric against the stub backend and checks the account and
 * form screens from end to end. Each test reaches a screen the way a user would, through the Login
 * button, the register link or a drawer row. It fills fields with type, presses buttons with
 * click, and then checks field errors, toasts, alerts, the fragment now shown, SharedPreferences
 * and the records the backend stored. setUp brings the backend up before each test, and the two
 * failure steps stop it and bring it back in a finally block.
 */
package com.dratevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dratevo.car.CarHomeFragment;
import com.dratevo.car.CarMainActivity;
import com.dratevo.car.CarSellFragment;
import com.dratevo.include.FragmentsUtil;
import com.dratevo.stub.StubBackend;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration, login, the inquiry forms, the EMI calculator and the static pages, as a
 * user reaches them in the car section.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsFormsTest {

	/**
	 * Runs before every test, so each one starts with the backend up and the same ANDROID_ID in
	 * Settings.Secure.
	 */
	@Before
	public void setUp() throws Exception {
		// This is the same call the failure steps make to bring the stub backend back after
		// StubBackend.stop().
		TestSupport.backend();
		// A fixed value, so any code that reads ANDROID_ID sees the same string in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@Test
	public void registrationChecksFieldsStoresUserAndOpensLogin() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		Fragment form = openRegistration(car);
		type(form, R.id.user_name, "Ravi Kumar");
		type(form, R.id.email, "ravi.kumar@example.com");
		type(form, R.id.mobile, "9700070001");
		type(form, R.id.password, "ravi123");
		type(form, R.id.confirm_password, "ravi124");
		// Counted before the click, so the later users + 1 check holds however many users the seed
		// starts with.
		int users = StubBackend.records("user").size();

		// The confirmation "ravi124" differs from "ravi123", so this click must leave the form
		// showing the error on confirm_password and the toast.
		click(form, R.id.btnRegistration);
		assertEquals("Passwords do not match", field(form, R.id.confirm_password).getError().toString());
		assertEquals("Error in processing, please fill all required fields.", ShadowToast.getTextOfLatestToast());

		type(form, R.id.confirm_password, "ravi123");
		click(form, R.id.btnRegistration);
		// The alert appears only after the backend answers, so the test waits for it instead of
		// reading it straight after the click.
		TestSupport.until(() -> lastAlert(car) != null);
		assertAlert(car, "Registration Successful", "Thank you for registration, you can login now.");
		// Success moves on to the login screen, and the new user must be the last record in the
		// "user" list.
		assertTrue(TestSupport.shown(car) instanceof LoginFragment);
		List<Map<String, String>> all = StubBackend.records("user");
		assertEquals(users + 1, all.size());
		Map<String, String> user = all.get(all.size() - 1);
		assertEquals("Ravi Kumar", user.get("name"));
		assertEquals("ravi.kumar@example.com", user.get("email"));
		assertEquals("9700070001", user.get("mobile"));
		assertEquals("ravi123", user.get("password"));
	}

	@Test
	public void registrationWithTakenEmailShowsErrMsg() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		Fragment form = openRegistration(car);
		type(form, R.id.user_name, "Other Sam");
		type(form, R.id.email, "seller@example.com");
		type(form, R.id.password, "pw");
		type(form, R.id.confirm_password, "pw");
		int users = StubBackend.records("user").size();

		click(form, R.id.btnRegistration);
		TestSupport.until(() -> lastAlert(car) != null);
		assertAlert(car, "Error!", "This email is already registered.");
		// A refused registration adds no record and leaves the registration screen in place.
		assertEquals(users, StubBackend.records("user").size());
		assertTrue(TestSupport.shown(car) instanceof RegistrationFragment);
	}

	@Test
	public void loginRequiresFieldsStoresUserAndOpensSectionHome() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		car.btnLogin.performClick();
		Fragment login = TestSupport.shown(car);
		assertTrue(login instanceof LoginFragment);

		// Both fields are empty, so each gets the required error and the toast is raised.
		click(login, R.id.btnLogin);
		assertEquals("This field is required", field(login, R.id.email_mobile).getError().toString());
		assertEquals("This field is required", field(login, R.id.password).getError().toString());
		assertEquals("Error in processing, please fill all required fields.", ShadowToast.getTextOfLatestToast());

		type(login, R.id.email_mobile, "seller@example.com");
		type(login, R.id.password, "seller123");
		click(login, R.id.btnLogin);
		// The test waits for the switch to the section's home fragment, and only then reads the
		// stored session.
		TestSupport.until(() -> TestSupport.shown(car) instanceof CarHomeFragment);
		SharedPreferences prefs = car.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		assertEquals("1", prefs.getString("user_id", null));
		// The stored name is not the plain account name: " [Seller]" is expected after it.
		assertEquals("Sam Seller [Seller]", prefs.getString("name", null));
		assertEquals("seller@example.com", prefs.getString("email", null));
		assertEquals("9876543210", prefs.getString("mobile", null));
		assertEquals("11", prefs.getString("user_type", null));
	}

	@Test
	public void loginWithWrongPasswordShowsErrMsg() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		car.btnLogin.performClick();
		Fragment login = TestSupport.shown(car);
		// A mobile number works as the login id too; only the password is wrong here.
		type(login, R.id.email_mobile, "9123456780");
		type(login, R.id.password, "wrong");

		click(login, R.id.btnLogin);
		TestSupport.until(() -> lastAlert(car) != null);
		assertAlert(car, "Error!", "Invalid email / mobile or password.");
		// A refused login writes no user_id, and the login screen stays.
		assertNull(car.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE).getString("user_id", null));
		assertTrue(TestSupport.shown(car) instanceof LoginFragment);
	}

	/** The Sell row's login hands its purpose on through registration, so logging in opens the sell form. */
	@Test
	public void registeringFromSellLoginThenLoggingInOpensSellForm() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		// While logged out, the Sell Car row opens the login screen instead of the sell form.
		Fragment login = TestSupport.tapDrawer(car, "Sell Car");
		assertTrue(login instanceof LoginFragment);
		click(login, R.id.btnLinkToRegisterScreen);
		Fragment form = TestSupport.shown(car);
		type(form, R.id.user_name, "Meena Mobile");
		type(form, R.id.mobile, "9700070002");
		type(form, R.id.password, "meena1");
		type(form, R.id.confirm_password, "meena1");
		click(form, R.id.btnRegistration);
		// Registering on this path ends on a login screen again, and the next step fills that
		// screen in.
		TestSupport.until(() -> TestSupport.shown(car) instanceof LoginFragment);

		Fragment again = TestSupport.shown(car);
		type(again, R.id.email_mobile, "9700070002");
		type(again, R.id.password, "meena1");
		click(again, R.id.btnLogin);
		// The toast must match exactly, trailing space included. After it, the shown fragment must
		// be the sell form, and its toString is the failure message.
		TestSupport.until(() -> "Login successful! ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(String.valueOf(TestSupport.shown(car)), TestSupport.shown(car) instanceof CarSellFragment);
	}

	@Test
	public void inquiryFormsArePrefilledCheckedSentStoredAndReset() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Logs a buyer in and adds an email and a mobile number, so every inquiry form below
		// should open with name, email and phone already filled in.
		TestSupport.loggedIn(app, "2", "Bea Buyer");
		app.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE).edit()
				.putString("email", "buyer@example.com").putString("mobile", "9123456780").commit();
		CarMainActivity car = TestSupport.section(CarMainActivity.class);

		Fragment first = TestSupport.tapDrawer(car, "Help");
		// Five digits fail the 10 digit check and txtMessage is still empty, so one click yields
		// both errors and the toast.
		type(first, R.id.txtPhone, "12345");
		click(first, R.id.btnSend);
		assertEquals("Enter a valid 10 digit mobile number", field(first, R.id.txtPhone).getError().toString());
		assertEquals("This field is required", field(first, R.id.txtMessage).getError().toString());
		assertEquals("Error in sending query, please fill all required fields.", ShadowToast.getTextOfLatestToast());
		type(first, R.id.txtPhone, "9123456780");

		// A send that fails says so and keeps the message for the next try.
		type(first, R.id.txtMessage, "Please call me");
		// With the backend stopped the send fails. The finally block restarts it even if the wait
		// throws, so the rows below still run against a live backend.
		StubBackend.stop();
		try {
			click(first, R.id.btnSend);
			TestSupport.until(() -> lastAlert(car) != null);
		} finally {
			TestSupport.backend();
		}
		assertAlert(car, "Error in Connection", "Error in sending query, please try again.");
		// A failed send keeps the message the user typed.
		assertEquals("Please call me", text(first, R.id.txtMessage));

		// Each row holds the drawer label, the expected heading and the purpose sent. Request for
		// Loan and Car Loan both send LOAN_REQUEST, so stored records are matched by their
		// message, which contains the row label, and not by purpose.
		String[][] rows = { { "Request for Loan", "REQUEST FOR LOAN", "LOAN_REQUEST" },
				{ "Used Car Valuation", "REQUEST FOR VALUATION", "VALUATION_REQUEST" },
				{ "Trust Certificate", "TRUST CERTIFICATE", "TRUST_CERTIFICATE" },
				{ "Car Loan", "REQUEST FOR LOAN", "LOAN_REQUEST" },
				{ "Insurance", "REQUEST FOR INSURANCE", "INSURANCE_REQUEST" },
				{ "Help", "HELP", "HELP" },
				{ "Advertise with Us", "ADVERTISE WITH US", "ADVERTISE" } };
		for (String[] row : rows) {
			Fragment form = TestSupport.tapDrawer(car, row[0]);
			assertEquals(row[1], ((TextView) form.getView().findViewById(R.id.title)).getText().toString());
			assertEquals("Bea Buyer", text(form, R.id.txtName));
			assertEquals("buyer@example.com", text(form, R.id.txtEmail));
			assertEquals("9123456780", text(form, R.id.txtPhone));
			String message = "Please call me about " + row[0];
			type(form, R.id.txtMessage, message);
			click(form, R.id.btnSend);
			// The message field empties when a send succeeds and the form resets, so the wait ends
			// once the reset has happened.
			TestSupport.until(() -> text(form, R.id.txtMessage).isEmpty());
			assertAlert(car, "Query Received", "Thanks for your valuable inquiry.\nYour query is received.");
			// The reset clears the prefilled name as well, not only the message.
			assertEquals("", text(form, R.id.txtName));

			List<Map<String, String>> sent = StubBackend.records("contact").stream()
					.filter(c -> message.equals(c.get("message"))).collect(Collectors.toList());
			// Exactly one stored record per message, so a double send fails here.
			assertEquals(1, sent.size());
			// The form is sent from the car section, so every row must store CAR as used_for.
			assertEquals("CAR", sent.get(0).get("used_for"));
			assertEquals(row[2], sent.get(0).get("purpose"));
			assertEquals("Bea Buyer", sent.get(0).get("name"));
			assertEquals("buyer@example.com", sent.get(0).get("email"));
			assertEquals("9123456780", sent.get(0).get("phone"));
		}
	}

	@Test
	public void emiCalculatorRequiresLoanFieldsShowsAndStoresEmi() throws Exception {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		Fragment form = TestSupport.tapDrawer(car, "EMI Calculator");
		type(form, R.id.txtName, "Esha Emi");
		type(form, R.id.txtEmail, "esha@example.com");
		type(form, R.id.txtPhone, "9700070003");

		// All three loan fields are empty, so each gets the required error and no EMI is shown.
		click(form, R.id.btnSend);
		for (int id : new int[] { R.id.txtLoanAmount, R.id.txtRate, R.id.txtTenure }) {
			assertEquals("This field is required", field(form, id).getError().toString());
		}
		assertEquals("Error in calculating emi, please fill all required fields.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.txtEmiAmount));

		type(form, R.id.txtLoanAmount, "100000");
		type(form, R.id.txtRate, "12");
		type(form, R.id.txtTenure, "12");
		// A send that fails says so, on the UI thread, and shows no EMI.
		StubBackend.stop();
		try {
			click(form, R.id.btnSend);
			// The failure toast begins with "Err: ", and the finally block restarts the backend
			// even if this wait throws.
			TestSupport.until(() -> ShadowToast.getTextOfLatestToast().startsWith("Err: "));
		} finally {
			TestSupport.backend();
		}
		assertEquals("", text(form, R.id.txtEmiAmount));
		click(form, R.id.btnSend);
		TestSupport.until(() -> !text(form, R.id.txtEmiAmount).isEmpty());
		// 8,885 fits the usual EMI formula with a monthly rate of 12 / 12 / 100 = 0.01: 100000 ×
		// 0.01 × 1.01^12 / (1.01^12 − 1) ≈ 8,884.88, shown rounded with a thousands comma.
		assertEquals("Your EMI Amount is Rs. 8,885", text(form, R.id.txtEmiAmount));
		// At no interest the loan is repaid in equal parts.
		type(form, R.id.txtLoanAmount, "120000");
		type(form, R.id.txtRate, "0");
		click(form, R.id.btnSend);
		// The field still shows the old amount, so waiting for it to be non-empty would end at
		// once; the test waits for the old value to go instead. The expected result is 120000 / 12
		// = 10,000.
		TestSupport.until(() -> !text(form, R.id.txtEmiAmount).endsWith("8,885"));
		assertEquals("Your EMI Amount is Rs. 10,000", text(form, R.id.txtEmiAmount));
		// findFirst takes the first stored record for this email, and the checks below require
		// that to be the 12% run rather than the 0% one.
		Map<String, String> emi = StubBackend.records("emi").stream()
				.filter(e -> "esha@example.com".equals(e.get("email"))).findFirst().get();
		assertEquals("CAR", emi.get("used_for"));
		assertEquals("100000", emi.get("loan_amount"));
		assertEquals("12", emi.get("rate"));
		assertEquals("12", emi.get("tenure"));
	}

	@Test
	public void aboutContactTermsAndPrivacyShowTheirTexts() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		assertPage(TestSupport.tapDrawer(car, "About Us"), "About Us", "app for buying and selling vehicles");
		assertPage(TestSupport.tapDrawer(car, "Contact Us"), "Contact Us", "support@dratevo.example");
		// Terms of Use and Privacy Policy are put into frame_container directly through place, not
		// opened by a drawer tap.
		assertPage(place(car, FragmentsUtil.getTermsOfUseFragment()), "Terms of Use", "By using this app you agree");
		assertPage(place(car, FragmentsUtil.getPrivacyPolicyFragment()), "Privacy Policy", "We do not sell your personal data.");
	}

	// ---- helpers

	/** Logged out: the section's Login button, then the login screen's register link. */
	private static Fragment openRegistration(FragmentActivity section) {
		((CarMainActivity) section).btnLogin.performClick();
		// Taps the register link on the login screen that the Login button just opened.
		click(TestSupport.shown(section), R.id.btnLinkToRegisterScreen);
		Fragment form = TestSupport.shown(section);
		assertTrue(form instanceof RegistrationFragment);
		return form;
	}

	/**
	 * Replaces whatever frame_container holds with page, then returns the fragment shown there.
	 */
	private static Fragment place(FragmentActivity activity, Fragment page) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, page).commit();
		return TestSupport.shown(activity);
	}

	private static void assertPage(Fragment page, String heading, String body) {
		String shown = ((TextView) page.getView().findViewById(R.id.description)).getText().toString();
		// The description must start with the heading and contain the body snippet; the whole text
		// is the failure message.
		assertTrue(shown, shown.startsWith(heading) && shown.contains(body));
		// Any '<' fails the check, so no markup tag may appear as literal text.
		assertFalse(shown, shown.contains("<"));
	}

	/** The last alert (not a progress dialog) that the activity showed, or null. */
	private static AlertDialog lastAlert(FragmentActivity owner) {
		// Each match overwrites the last, so the result is the latest matching dialog in the order
		// ShadowDialog lists them.
		AlertDialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it has to be excluded by name. The
			// base-context check drops dialogs that belong to other activities.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && ((ContextWrapper) d.getContext()).getBaseContext() == owner) {
				last = (AlertDialog) d;
			}
		}
		return last;
	}

	private static void assertAlert(FragmentActivity owner, String title, String message) {
		AlertDialog alert = lastAlert(owner);
		assertEquals(title, shadowOf(alert).getTitle().toString());
		assertEquals(message, shadowOf(alert).getMessage().toString());
	}

	private static EditText field(Fragment form, int id) {
		return (EditText) form.getView().findViewById(id);
	}

	private static String text(Fragment form, int id) {
		return ((TextView) form.getView().findViewById(id)).getText().toString();
	}

	private static void type(Fragment form, int id, String text) {
		field(form, id).setText(text);
	}

	/**
	 * Every click goes through TestSupport.until with a condition that is already true, so the
	 * checks that follow a click read the state left after that call.
	 */
	private static void click(Fragment form, int id) {
		form.getView().findViewById(id).performClick();
		TestSupport.until(() -> true);
	}
}
