/*
 * Collects a baby's name, gender and expected due date, stores them in the locally saved Profile,
 * then posts them with the stored username and access token to a web service. onCreate wires the
 * views, reads the credentials from shared preferences and loads the saved profile. The start
 * button first checks the network, then runs getVariblesAndCheck on the main thread to fill the
 * String fields. ProfileSetUpTask then reads those fields in the background to build the POST, so
 * they must be set before execute is called. Its onPostExecute stores the parsed reply and calls
 * profileSetUpProcess, which either shows an error dialog or opens WizardActivity.
 */
package com.weldalia.babicare.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.weldalia.android.babicare.helpTools.CustomDateTimePicker;
import com.weldalia.android.babicare.helpTools.CustomDateTimePicker.ICustomDateTimeListener;
import com.weldalia.android.babicare.models.Profile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSetupActivity extends SherlockActivity implements OnItemSelectedListener {

	final String TAG = "BabiCare Profile setup";
	public String accessTokenString;
	public String userNameString;
	/**
	 * Holds username, password and access token in that order, as built by getKey; an entry is
	 * null when its preference key is absent.
	 */
	public String[] keysStrings;
	private Profile profile;
	private CustomDateTimePicker dueDateTimePicker;
	private EditText babyNameTextView;
	private ImageButton dueDateImageButton;
	private TextView dueDateTextView;
	private Button getStartBtn;
	/**
	 * Created by the start listener and hidden or dismissed in profileSetUpProcess, so that method
	 * relies on the listener having run first.
	 */
	private ProgressDialog dialog;
	public String conceptionDateString = new String();
	public String dueDateString = new String();
	public String babyNameString = new String();
	/**
	 * Starts empty; getVariblesAndCheck refuses to continue while it is still empty, which happens
	 * if the spinner position is outside 0 to 2.
	 */
	public String babyGenderString = "";
	public String accountTypeString;
	public String roleString = new String();
	private Spinner genderSpinner;

	// 0. init json data
	protected JSONObject profileSetupDataJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_setup);
		getStartBtn = (Button) findViewById(R.id.btn_getStarted);
		dueDateImageButton = (ImageButton) findViewById(R.id.imageBtn_profileSetup_duedate);
		dueDateTextView = (TextView) findViewById(R.id.textView_profileSetup_showDueDate);
		babyNameTextView = (EditText) findViewById(R.id.profileSetup_EditText_babyname);

		dueDateTextView.setVisibility(View.INVISIBLE);
		// 1. get key
		keysStrings = getKey();
		// Only indices 0 and 2 are read here; index 1, the password, is not kept in a field.
		userNameString = keysStrings[0];
		accessTokenString = keysStrings[2];
		profile = new Profile();
		// Replaces the fresh instance with the profile stored under "ProfileKey";
		// getVariblesAndCheck later checks the result for null before reading account type and
		// role.
		profile = profile.loadProfile("ProfileKey", this);

		dueDateTimePicker = new CustomDateTimePicker(this,
				new ICustomDateTimeListener() {
					@Override
					public void onSet(Dialog dialog, Calendar calendarSelected,
							Date dateSelected, int year, String monthFullName,
							String monthShortName, int monthNumber,
							int date, String weekDayFullName, String weekDayShortName,
							int hour24, int hour12, int min, int sec,
							String AM_PM) {
						// Adds one to monthNumber, treating it as zero-based: day 7 with
						// monthNumber 2 gives the text "7-3-" followed by the year.
						dueDateTextView.setText(calendarSelected.get(Calendar.DAY_OF_MONTH)
								+ "-"+(monthNumber + 1) + "-" + year);
					}

					@Override
					public void onCancel() {
						// The click handler cleared the button image, so the icon is restored only
						// when no date was ever picked; otherwise the shown date stays.
						if (dueDateTextView.getText().toString().trim()
								.equals("")) {
							dueDateImageButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.btn_bar_week));
						}
					}
				});
		// The setDate call below replaces this date, so the picker opens at the 40-week default.
		dueDateTimePicker.setDate(Calendar.getInstance());
		dueDateTimePicker.setTitle(getResources().getString(R.string.Alert_ExpectedDueDate));
		// default due date: 40 weeks from today
		Calendar calender = Calendar.getInstance();
		// Forty weeks is 280 days, the usual length counted for a pregnancy.
		calender.add(Calendar.WEEK_OF_YEAR, 40);
		dueDateTimePicker.setDate(calender);

		dueDateImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the icon and reveals the text view so the picked date appears in its
				// place.
				dueDateImageButton.setImageBitmap(null);
				dueDateTextView.setVisibility(View.VISIBLE);
				dueDateTimePicker.showDialog();

			}
		});

		getStartBtn.setOnClickListener(startClickListener);

		getSupportActionBar().setTitle(getResources().getString(R.string.Title_ProfileSetUp));

		genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
		ArrayAdapter<CharSequence> roleAdapter = ArrayAdapter
				.createFromResource(this, R.array.Array_BabyGender,
						android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(roleAdapter);
		genderSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Positions follow the order of Array_BabyGender; any other position leaves the previous
		// value untouched.
		if (pos == 0) {
			babyGenderString = "Male";
		}else if(pos ==1){
			babyGenderString = "Female";
		}else if(pos ==2){
			babyGenderString = "Unknown";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public View.OnClickListener startClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 1. check network
			if (isNetworkingAvailable() && getVariblesAndCheck()) {

				dialog = ProgressDialog.show(ProfileSetupActivity.this,
						getResources().getString(R.string.Title_ProfileSetUp),
						getResources().getString(R.string.Alert_Wait));
				// 2. if ok. go to profile setup
				ProfileSetUpTask profileSetUpTask = new ProfileSetUpTask();
				profileSetUpTask.execute("Profile setup");
			}

		}

	};

	/**
	 * Copies the form into the fields and updates and saves the profile. It returns false only
	 * when no gender is set, and the profile is saved even in that case.
	 */
	public boolean getVariblesAndCheck() {
		boolean returnBol = true;
		// Reads the spinner again so the gender is current even if onItemSelected has not fired
		// yet.
		if (genderSpinner.getSelectedItemPosition() == 0) {
			babyGenderString = "Male";
		}else if(genderSpinner.getSelectedItemPosition() == 1){
			babyGenderString = "Female";
		}else if(genderSpinner.getSelectedItemPosition() == 2){
			babyGenderString = "Unknown";
		}

		babyNameString = babyNameTextView.getText().toString();

		if (profile != null) {
			accountTypeString = profile.getAccountTypeString();
			roleString = profile.getRole();
		}else{
			Log.d(TAG,"PROFILE is null");
		}

		dueDateString = dueDateTextView.getText().toString();
		// Empty text means no date was picked, so the same 40-week default shown by the picker is
		// computed and stored. Both branches leave a string that is then read with the dd-MM-yyyy
		// pattern.
		if (dueDateString.trim().equals("")) {
			// calculate and save default dates if they are not set
			Calendar calender = Calendar.getInstance();
			Date today = new Date();
			calender.setTime(today);
			calender.add(Calendar.WEEK_OF_YEAR, 40);
			Date dueDate = calender.getTime();

			profile.setDueDate(dueDate);
			dueDateString = profile.convertDateToString(dueDate);
		} else {
			profile.setDueDateWithStringEditedProfile(dueDateString);
			
		}
		// The conception date is derived from the due date string rather than chosen by the user,
		// so it always follows the due date.
		conceptionDateString = profile.calConceptionDateWithDueDate(
				dueDateString, "dd-MM-yyyy"); // default date format
		profile.setConceptionDateWithStringEditedProfile(conceptionDateString);

		if (babyGenderString.trim().equals("")) {
			returnBol = false;

			Toast.makeText(this,
					getResources().getString(R.string.Messae_BabyGenderNotNil), Toast.LENGTH_LONG).show();
		} else {
			profile.setBabyGender(babyGenderString);
		}
		// A blank name is replaced by the localized unknown text, so the request never sends an
		// empty baby_name.
		if (babyNameString.trim().equals("")) {
			String unknownString = getResources().getString(R.string.Message_Unknow);
			babyNameString = unknownString;
		}
		profile.setBabyName(babyNameString);
		// save local profile
		profile.saveProfile(profile, this);

		return returnBol;
	}

	/**
	 * Reads the saved login data from the private "MyPrefsFile" preferences and returns it in the
	 * order username, password, access token.
	 */
	public String[] getKey() {
		SharedPreferences pref = getSharedPreferences(
				"MyPrefsFile", MODE_PRIVATE);
		String username = pref.getString("username", null);
		String password = pref.getString("password", null);
		String accessToken = pref.getString("accessToken", null);
		String[] keysStrings = { username, password, accessToken };
		return keysStrings;
	}

	// 1. check network
	private boolean isNetworkingAvailable() {
		// When there is no active network the info is null; the user then sees a toast and false
		// is returned.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		} else {
			Toast.makeText(ProfileSetupActivity.this,
					R.string.Alert_InternetNoTFound, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	// 3. profile setup task
	private class ProfileSetUpTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			// A new client is made for each run and its connection manager is shut down in
			// finally, whatever the outcome.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				String urlString = "https://webservice.app.example/action.php";

				HttpPost httpPost = new HttpPost(urlString);

				// prepare post data
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("action",
						"profileinfo"));
				nameValuePair.add(new BasicNameValuePair(
						"username", userNameString));
				nameValuePair.add(new BasicNameValuePair(
						"access_token", accessTokenString));
				nameValuePair.add(new BasicNameValuePair(
						"baby_name", babyNameString));
				nameValuePair.add(new BasicNameValuePair(
						"baby_gender", babyGenderString));
				nameValuePair.add(new BasicNameValuePair(
						"conception_date",
						conceptionDateString));
				nameValuePair.add(new BasicNameValuePair(
						"due_date", dueDateString));
				nameValuePair.add(new BasicNameValuePair(
						"role", roleString));
				nameValuePair.add(new BasicNameValuePair(
						"account_type", accountTypeString));

				// Sends the nine fields as a URL-encoded form body; the values are the activity
				// fields as they stand when the background thread runs.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				// make POST request to the give URL
				HttpResponse response = httpClient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();
				Log.d(TAG, "post " + nameValuePair.size() + " fields");
				Log.d(TAG, "response code"
						+ response.getStatusLine().getStatusCode());

				// Only status 200 is parsed; any other code leaves jsonResponse null.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// readLine strips line endings, so the separator is appended again; the JSON
					// parser ignores it either way.
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();
					Log.d(TAG, "response data" + responseDataString);
					// A reply that is not a JSON object throws JSONException, which the final
					// catch logs, leaving the result null.
					jsonResponse = new JSONObject(responseDataString);
				} else {
					// not success
					Log.i(TAG, "Unsuceessful HTTP Response Code: "
							+ responseCode);
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Exception ", e);
			} catch (ClientProtocolException e) {
				Log.e(TAG, "Exception ", e);
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException: ", e);
			} catch (IOException e) {
				Log.e(TAG, "IOException ", e);
			} catch (Exception e) {
				Log.e(TAG, "Exception ", e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// A null return stands for every failure: no connection, a non-200 status, or an
			// unparsable body.
			return jsonResponse;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// save data return
			profileSetupDataJsonObject = result;
			// onPostExecute runs on the main thread, where profileSetUpProcess can show and
			// dismiss dialogs.
			profileSetUpProcess();
		}
	}

	// 4. profile setup
	public void profileSetUpProcess() {
		// A null object covers every failure from the task and gets the generic error alert.
		if (profileSetupDataJsonObject == null) {
			dialog.hide();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ProfileSetupActivity.this);
			builder.setTitle(getString(R.string.error_title));
			builder.setMessage(getString(R.string.error_message));
			builder.setPositiveButton(android.R.string.ok, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			try {
				// getBoolean, getString and getInt all throw JSONException when their key is
				// missing, so a reply lacking "success", "message" or "responseCode" goes to the
				// catch block.
				boolean success = profileSetupDataJsonObject
						.getBoolean("success");
				profileSetupDataJsonObject
						.getString("message");
				profileSetupDataJsonObject
						.getInt("responseCode");

				if (success) {
					dialog.dismiss();
					goToWizard();
				} else {
					dialog.hide();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ProfileSetupActivity.this);
					builder.setTitle(R.string.Title_ProfileSetUp);
					builder.setMessage(R.string.Message_FailLoadProfile);
					// OK closes this activity, while the back button only dismisses the alert and
					// leaves the form open for another try.
					builder.setPositiveButton(R.string.Alert_Ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					builder.setNegativeButton(R.string.Alert_back, null);
					AlertDialog alert = builder.create();
					alert.show();
				}

				// toString(2) pretty-prints with an indent of two spaces; it can also throw
				// JSONException.
				Log.d(TAG, profileSetupDataJsonObject.toString(2));
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				// Clearing the object and calling again shows the generic error alert. This
				// recursion goes only one level deep, because the null branch does not call back.
				profileSetupDataJsonObject = null;
				profileSetUpProcess();
			}
		}
	}

	// 5. go to wizard if profile setup ok
	public void goToWizard() {

		// Passes the username on so the wizard knows which account was set up.
		Intent intent = new Intent(getBaseContext(), WizardActivity.class);
		intent.putExtra("username", userNameString);
		startActivity(intent);
		// Zero for both animations makes the switch to the wizard happen without a transition.
		overridePendingTransition(0, 0);
	}
}
