/*
 * Lets the user edit the locally stored profile (baby name, gender, due date, role, account type)
 * and save it through a web service. onCreate loads the saved Profile, fills the widgets and wires
 * the date picker and the Done button. Done either posts the profile directly (ProfileSetUpTask)
 * or, when the account type changes and the user confirms, first posts a remove-all-connections
 * request (RemoveConnections) whose success triggers the profile post. The string fields filled by
 * collectProfile on the UI thread are read by both background tasks, and their JSON results come
 * back through profileEditProcess or removeConnectionProcess. Only after the server reports
 * success is the profile saved locally and returned to the caller as the activity result.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.weldalia.android.babicare.helpTools.CustomDateTimePicker;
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

/**
 * One listener serves all three spinners; onItemSelected tells them apart by comparing the parent
 * with each spinner field.
 */
public class EditProfileActivity extends SherlockActivity implements
		AdapterView.OnItemSelectedListener {

	Spinner accontTypeSpinner;
	Spinner roleSpinner;
	Spinner genderSpinner;
	final String TAG = "BabiCare Edit Profile";
	/**
	 * These strings hold the edited values; collectProfile sets them from the widgets before
	 * either task runs, and the tasks and saveLocalProfile read them.
	 */
	String babyGenderString;
	String dueDateString;
	String babyNameString;
	String roleString;
	String conceptionDateString;
	String accountTypeString;
	/**
	 * Set in each task's onPostExecute; null stands for a failed request, a non-200 reply or an
	 * unparsable body.
	 */
	protected JSONObject profileSetupDataJsonObject,
			removeConnectionDataJsonObject;
	/**
	 * Shown before a task starts and dismissed by the matching process method or by onPause.
	 */
	private ProgressDialog dialog; // A progress dialog
	/**
	 * Read from shared preferences in onCreate; either may be null when nothing was stored under
	 * its key.
	 */
	String userNameString, accessTokenString;
	private CustomDateTimePicker dueDateTimePicker;
	TextView dueDateTextView;
	TextView babyNameTextView;
	Button datePickerButton;
	Profile loadProfile;
	Button doneBtn;
	public static final int PROFILEFRAGMENT_REQUEST = 222;
	/**
	 * Order is username, password, access token, as built by getKey.
	 */
	public String[] keysStrings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		this.getSupportActionBar().setTitle(R.string.Title_Profile_Edit);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		doneBtn = (Button) findViewById(R.id.button_done_editProfile);
		datePickerButton = (Button) findViewById(R.id.button_profile_edit_duedate);
		dueDateTextView = (TextView) findViewById(R.id.textView_profile_edit_showDueDate);
		babyNameTextView = (TextView) findViewById(R.id.editText_babyname_profileEdit);

		// Index 0 is the username and index 2 the access token.
		keysStrings = getKey();
		userNameString = keysStrings[0];
		accessTokenString = keysStrings[2];

		loadProfile = new Profile();
		// The stored profile returned by loadProfile replaces the empty instance; everything below
		// reads from it.
		loadProfile = loadProfile.loadProfile("ProfileKey", this);

		Log.d("PROFILE", loadProfile.toString());
		dueDateTextView.setText(loadProfile.getDueDateString());
		babyNameTextView.setText(loadProfile.getBabyName());
		accontTypeSpinner = (Spinner) findViewById(R.id.spinner_accountType_editProfile);
		roleSpinner = (Spinner) findViewById(R.id.spinner_role_editProfile);
		genderSpinner = (Spinner) findViewById(R.id.spinner_gender_editProfile);

		ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter
				.createFromResource(this, R.array.Array_BabyGender,
						android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(genderAdapter);
		genderSpinner.setOnItemSelectedListener(this);
		// Matched by exact text, so the stored gender must equal one entry of the gender array to
		// be preselected.
		int genderPosition = genderAdapter.getPosition(loadProfile
				.getBabyGender());
		genderSpinner.setSelection(genderPosition);

		ArrayAdapter<CharSequence> roleAdapter = ArrayAdapter
				.createFromResource(this, R.array.Array_Role,
						android.R.layout.simple_spinner_dropdown_item);
		roleSpinner.setAdapter(roleAdapter);
		// Positions 0 to 3 map to mother, father, grandparent and on your own, the same order
		// onItemSelected and collectProfile use; any other stored role keeps the default
		// selection.
		roleSpinner.setOnItemSelectedListener(this);

		// Finding out the item position, set it as the current spinner item
		if (loadProfile.getRole().equals("mother")) {
			roleSpinner.setSelection(0);
		} else if (loadProfile.getRole().equals("father")) {
			roleSpinner.setSelection(1);
		} else if (loadProfile.getRole().equals("grandparent")) {
			roleSpinner.setSelection(2);
		} else if (loadProfile.getRole().equals("on your own")) {
			roleSpinner.setSelection(3);
		}

		ArrayAdapter<CharSequence> accountTypeAdapter = ArrayAdapter
				.createFromResource(this, R.array.Array_AccountType,
						android.R.layout.simple_spinner_dropdown_item);

		accontTypeSpinner.setAdapter(accountTypeAdapter);
		accontTypeSpinner.setOnItemSelectedListener(this);

		// "main" selects position 0 and any other value selects position 1, matching the 0 = main,
		// otherwise child rule used elsewhere.
		int accountTypePosition = (loadProfile.getAccountTypeString()
				.equals("main")) ? 0 : 1;
		accontTypeSpinner.setSelection(accountTypePosition);

		dueDateTimePicker = new CustomDateTimePicker(this,

		new CustomDateTimePicker.ICustomDateTimeListener() {

			@Override
			public void onSet(Dialog dialog, Calendar calendarSelected,
					Date dateSelected, int year, String monthFullName,
					String monthShortName, int monthNumber, int date,
					String weekDayFullName, String weekDayShortName,
					int hour24, int hour12, int min, int sec, String AM_PM) {
				// Writes day-month-year without zero padding; with date 7 and monthNumber 2 the
				// text starts "7-3-", since monthNumber is offset by one here.
				dueDateTextView.setText(new StringBuilder()
						.append(calendarSelected.get(Calendar.DATE)).append("-")
						.append(monthNumber + 1).append("-").append(year)
						.toString());

				// The in-memory profile takes the new due date at once, before Done is pressed, so
				// callBackActivity or a later save sees it.
				loadProfile
						.setDueDateWithStringEditedProfile(new StringBuilder()
								.append(calendarSelected.get(Calendar.DATE))
								.append("-").append(monthNumber + 1)
								.append("-").append(year).toString());
				// Re-seeds the picker with the stored date so reopening the dialog starts from the
				// chosen day.
				dueDateTimePicker.setDate(loadProfile.getDueDate());
			}

			@Override
			public void onCancel() {
				// Restores the stored due date only when the field was left empty; a non-empty
				// value is kept as is.
				if (dueDateTextView.getText().toString().trim().equals("")) {

					dueDateTextView.setText(loadProfile.getDueDateString());
				}

			}

		});
		dueDateTimePicker.setTitle("Expected due date");

		dueDateTimePicker.setDate(loadProfile.getDueDate());

		datePickerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Date picker", "click");
				dueDateTimePicker.showDialog();

			}
		});

		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a child account, a changed type needs confirmation only if the profile is
				// connected; an unconnected child or an unchanged type posts the profile straight
				// away.
				if (loadProfile.getAccountTypeString().equals("child")) {
					if (checkIfAccountTypeChanged()) {
						if (loadProfile.isConnected()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									EditProfileActivity.this);
							builder.setTitle(R.string.Title_Profile_Edit);
							builder.setMessage(R.string.Message_deleteConnection);
							builder.setPositiveButton(R.string.Alert_continue,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {

											// isNetworkingAvailable shows its own toast when
											// offline, so nothing else is shown here.
											if (isNetworkingAvailable()) {
												removeAllConnection();
											}
										}
									});
							builder.setNegativeButton(R.string.Alert_Cancel,
									null);
							AlertDialog alertDialog = builder.create();
							alertDialog.show();

						} else {
							updateProfileInDataBase();
						}

					} else {
						updateProfileInDataBase();
					}

				} else {
					// For a main account, any change of type asks for confirmation whatever the
					// connection state.
					if (checkIfAccountTypeChanged()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								EditProfileActivity.this);
						builder.setTitle(R.string.Title_Profile_Edit);
						builder.setMessage(R.string.Message_deleteConnection);
						builder.setPositiveButton(R.string.Alert_continue,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										if (isNetworkingAvailable()) {
											removeAllConnection();
										}
									}
								});
						builder.setNegativeButton(R.string.Alert_Cancel, null);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();

					} else {
						updateProfileInDataBase();
					}
				}

			}
		});

		// A connected child profile shows the notice on entry and locks the baby fields; the
		// account type and role spinners stay enabled so the type can still be switched.
		if (loadProfile.getAccountTypeString().equals("child")
				&& loadProfile.isConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.Title_Profile_Edit);
			builder.setMessage(R.string.Message_deleteConnection);
			builder.setPositiveButton(R.string.Alert_Ok, null);
			builder.show();
			datePickerButton.setEnabled(false);
			dueDateTextView.setEnabled(false);
			babyNameTextView.setEnabled(false);
			genderSpinner.setEnabled(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including Up, closes the screen without saving.
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// collectProfile recomputes these values from the spinner positions, so this mapping only
		// keeps the fields current between selections.
		if (parent == roleSpinner) {
			if (pos == 0) {
				roleString = "mother";
			} else if (pos == 1) {
				roleString = "father";
			} else if (pos == 2) {
				roleString = "grandparent";
			} else if (pos == 3) {
				roleString = "on your own";
			}
		}
		if (parent == genderSpinner) {
			if (pos == 0) {
				babyGenderString = "Male";
			} else if (pos == 1) {
				babyGenderString = "Female";
			} else if (pos == 2) {
				babyGenderString = "Unknown";
			}
		}
		// Every position other than 0 counts as a child account.
		if (parent == accontTypeSpinner) {
			if (pos == 0) {
				accountTypeString = "main";
			} else {
				accountTypeString = "child";
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Reads every widget into the shared fields, derives the conception date and returns false
	 * when the form is incomplete. An empty due date passes the check; only a blank baby name or a
	 * null gender, account type or role makes it return false.
	 */
	public boolean collectProfile() {
		boolean checkProfile = true;
		// The raw item text is taken first and then replaced by the fixed value for positions 0 to
		// 2.
		babyGenderString = genderSpinner.getSelectedItem().toString();
		dueDateString = dueDateTextView.getText().toString();
		babyNameString = babyNameTextView.getText().toString();
		if (roleSpinner.getSelectedItemPosition() == 0) {
			this.roleString = "mother";
		} else if (roleSpinner.getSelectedItemPosition() == 1) {
			this.roleString = "father";
		} else if (roleSpinner.getSelectedItemPosition() == 2) {
			this.roleString = "grandparent";
		} else if (roleSpinner.getSelectedItemPosition() == 3) {
			this.roleString = "on your own";
		}
		if (genderSpinner.getSelectedItemPosition() == 0) {
			babyGenderString = "Male";
		} else if (genderSpinner.getSelectedItemPosition() == 1) {
			babyGenderString = "Female";
		} else if (genderSpinner.getSelectedItemPosition() == 2) {
			babyGenderString = "Unknown";
		}
		if (accontTypeSpinner.getSelectedItemPosition() == 0) {
			accountTypeString = "main";
		} else {
			accountTypeString = "child";
		}
		// The pattern dd-MM-yyyy matches the day-month-year order the date picker writes into the
		// due date field.
		conceptionDateString = loadProfile.calConceptionDateWithDueDate(
				dueDateString, "dd-MM-yyyy");

		// The empty branch means success; only the else branch changes the result.
		if (babyGenderString != null &&

		dueDateString != null &&

		!babyNameString.trim().equals("") &&

		accountTypeString != null &&

		roleString != null) {

		} else {
			checkProfile = false;
		}
		return checkProfile;
	}

	/**
	 * Copies the collected fields into the profile and persists it; it relies on collectProfile
	 * having run, and is called only after the server accepts the edit.
	 */
	public void saveLocalProfile() {
		loadProfile.setDueDateWithStringEditedProfile(dueDateString);
		loadProfile
				.setConceptionDateWithStringEditedProfile(conceptionDateString);
		loadProfile.setBabyGender(babyGenderString);
		loadProfile.setBabyName(babyNameString);
		loadProfile.setAccountTypeString(accountTypeString);
		loadProfile.setRole(roleString);
		loadProfile.saveProfile(loadProfile, this);
		Log.d("SAVE LOCAL Profile", "saved");
	}

	/**
	 * Returns the updated profile under the "profile" extra with RESULT_OK; putExtra with a
	 * Profile compiles only because Profile is Parcelable or Serializable.
	 */
	private void callBackActivity() {
		Intent returnIntent = new Intent();
		Log.d("pass Profile", "Passes Profile" + loadProfile);
		returnIntent.putExtra("profile", loadProfile);
		setResult(RESULT_OK, returnIntent);
		this.finish();

	}

	/**
	 * Compares the spinner with the saved type: saved "child" with position 0 selected gives
	 * "main", so it returns true; the same value on both sides returns false.
	 */
	private boolean checkIfAccountTypeChanged() {
		boolean checkRet = true;
		String selectedAccontTypeString;
		if (accontTypeSpinner.getSelectedItemPosition() == 0) {
			selectedAccontTypeString = "main";
		} else {
			selectedAccontTypeString = "child";
		}

		if (loadProfile.getAccountTypeString().equals(selectedAccontTypeString)) {
			checkRet = false;
		}
		Log.d("Check account type:", "Old:" + loadProfile.getAccountTypeString()
				+ " New: " + selectedAccontTypeString);

		return checkRet;
	}

	/**
	 * First step of the two-request chain; the fields are collected before the task so an
	 * incomplete form stops it with a toast and no request is sent.
	 */
	private void removeAllConnection() {
		Log.d("Edit Profile", "Remove Connections");
		if (isNetworkingAvailable()) {

			if (collectProfile()) {

				// Kept in the field so removeConnectionProcess can dismiss it when the reply
				// arrives.
				dialog = ProgressDialog.show(this,
						getResources().getString(R.string.Title_Profile_Edit),
						getResources().getString(R.string.Alert_Wait));

				RemoveConnections removeConnections = new RemoveConnections();
				removeConnections.execute("Profile edit");

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.Alert_NotBeEmpty),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Posts the profile; it runs either directly from Done or after removeConnectionProcess
	 * reports success, and in both cases it checks the network and collects the form again.
	 */
	private void updateProfileInDataBase() {
		if (isNetworkingAvailable()) {

			if (collectProfile()) {

				dialog = ProgressDialog.show(this,
						getResources().getString(R.string.Title_Profile_Edit),
						getResources().getString(R.string.Alert_Wait));

				ProfileSetUpTask profileSetUpTask = new ProfileSetUpTask();
				profileSetUpTask.execute("Profile edit");

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.Alert_NotBeEmpty),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Missing keys come back as null entries; the array order is what onCreate relies on when it
	 * indexes it.
	 */
	public String[] getKey() {
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		// Read the stored keys
		String username = pref.getString("username", null);
		String password = pref.getString("password", null);
		String accessToken = pref.getString("accessToken", null);

		String[] keysStrings = new String[] { username, password, accessToken };

		return keysStrings;
	}

	/**
	 * True only for an active network that reports itself connected; otherwise it shows a toast so
	 * callers need not.
	 */
	private boolean isNetworkingAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		boolean isAvailable = false;
		if (networkInfo != null && networkInfo.isConnected()) {
			isAvailable = true;
		} else {
			Toast.makeText(this, R.string.Alert_InternetNoTFound,
					Toast.LENGTH_LONG).show();
		}
		return isAvailable;
	}

	/**
	 * Runs on the UI thread from ProfileSetUpTask.onPostExecute. A null result shows a generic
	 * error. A reply missing "success", "message" or "responseCode" throws JSONException, which
	 * nulls the result and calls this method again, so that path ends in the generic error after
	 * one extra call.
	 */
	public void profileEditProcess() {

		boolean success;
		String errorString;
		if (profileSetupDataJsonObject == null) {
			if (this.dialog != null) {
				this.dialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error_title));
			builder.setMessage(getString(R.string.error_message));
			builder.setPositiveButton(android.R.string.ok, null);
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			try {
				success = profileSetupDataJsonObject.getBoolean("success");
				errorString = profileSetupDataJsonObject.getString("message");
				int responseCode = profileSetupDataJsonObject
						.getInt("responseCode");

				if (success) {
					dialog.dismiss();

					// Save local
					saveLocalProfile();
					callBackActivity();

				} else {
					dialog.dismiss();

					// Pop up alert
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.Title_Profile_Edit);
					builder.setMessage(errorString);// Alert for error
					// OK leaves the screen without saving; Back only closes the alert and keeps
					// the form open for another try.
					builder.setPositiveButton(R.string.Alert_Ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();

								}
							});
					builder.setNegativeButton(R.string.Alert_back, null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}

				Log.d(TAG, profileSetupDataJsonObject.toString(2));
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				profileSetupDataJsonObject = null;
				profileEditProcess();
			}
		}
	}

	/**
	 * Same handling as profileEditProcess for the remove-connections reply; on success it hands
	 * over to updateProfileInDataBase, which shows a fresh progress dialog and starts the profile
	 * post.
	 */
	public void removeConnectionProcess() {
		boolean success;
		String errorString;
		if (removeConnectionDataJsonObject == null) {
			if (this.dialog != null) {
				this.dialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error_title));
			builder.setMessage(getString(R.string.error_message));
			builder.setPositiveButton(android.R.string.ok, null);
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			try {
				success = removeConnectionDataJsonObject.getBoolean("success");
				errorString = removeConnectionDataJsonObject.getString("message");
				int responseCode = removeConnectionDataJsonObject
						.getInt("responseCode");

				if (success) {
					// Send POST for edit profile
					dialog.dismiss();
					updateProfileInDataBase();

				} else {
					dialog.dismiss();

					// Pop up alert
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.Title_Profile_Edit);
					builder.setMessage(errorString);// Alert for error
					builder.setPositiveButton(R.string.Alert_Ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();

								}
							});
					builder.setNegativeButton(R.string.Alert_back, null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}

				Log.d(TAG, removeConnectionDataJsonObject.toString(2));
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				removeConnectionDataJsonObject = null;
				removeConnectionProcess();
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismissing here does not stop a running task; its result still reaches the matching
		// process method.
		if (dialog != null)
			dialog.dismiss();
		super.onPause();
	}

	/**
	 * Posts the edited profile to the web service in the background
	 * 
	 */
	private class ProfileSetUpTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * In the doInBackground method, will NOT call any UI related function,
		 * like dialogue box and etc
		 * 
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			// Stays null on a non-200 status or on any exception, and onPostExecute passes that
			// null on as a failure.
			JSONObject jsonResponse = null;

			// Initialise the HTTP client
			HttpClient httpClient = new DefaultHttpClient();
			try {

				// Define the URL (Web service URL)
				String urlString = "https://webservice.appservice.example/action.php";
				HttpPost httpPost = new HttpPost(urlString);

				// Instantiate a List collection to store NameValuePair Objects.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

				// Adding the Name Value Pairs to the Name Value Pair objects
				nameValuePair.add(new BasicNameValuePair("action", "profileinfo"));
				// These fields were set by collectProfile on the UI thread before execute, which
				// makes them visible to this background thread.
				nameValuePair.add(new BasicNameValuePair("username",
						userNameString));
				nameValuePair.add(new BasicNameValuePair("access_token",
						accessTokenString));
				nameValuePair.add(new BasicNameValuePair("baby_name",
						babyNameString));
				Log.d("POST PROFILE", "Baby name String" + babyNameString);
				nameValuePair.add(new BasicNameValuePair("baby_gender",
						babyGenderString));
				nameValuePair.add(new BasicNameValuePair("conception_date",
						conceptionDateString));
				nameValuePair.add(new BasicNameValuePair("due_date",
						dueDateString));
				nameValuePair.add(new BasicNameValuePair("role", roleString));
				nameValuePair.add(new BasicNameValuePair("account_type",
						accountTypeString));

				// Post POST encode for name and value pairs into HttpResponse
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				// Make the calls to web service and assign response code
				HttpResponse response = httpClient.execute(httpPost);

				// This value which to check connection status either
				// successful or unsuccessful
				final int responseCode = response.getStatusLine()
						.getStatusCode();

				// Log the action only, the parameters hold the access token
				Log.d(TAG, "post " + nameValuePair.get(0).toString());
				Log.d(TAG,
						"response code" + response.getStatusLine().getStatusCode());
				// Only a 200 reply is read; its lines are joined with the platform line separator
				// and parsed as JSON, and a parse failure lands in the general catch and returns
				// null.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";

					String NL = System.getProperty("line.separator");
					while ((line = reader.readLine()) != null) {
						sb.append(line + NL);
					}
					reader.close();

					String responseDataString = sb.toString();
					Log.d(TAG, "response data" + responseDataString);
					jsonResponse = new JSONObject(responseDataString);
					return jsonResponse;

				} else {
					Log.i(TAG,
							"Unsuceessful HTTP Response Code: " + responseCode);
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
				// Runs on every path, including the early return with a parsed reply, so the
				// client is always shut down.
				httpClient.getConnectionManager().shutdown();
			}

			return jsonResponse;
		}

		/**
		 * This method gets called after the function of doInBackground() is
		 * completed and hands the response to the activity
		 * 
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			// Runs on the UI thread, so profileEditProcess may show dialogs and finish the
			// activity.
			profileSetupDataJsonObject = result;
			profileEditProcess();
		}
	}

	/**
	 * Posts the remove-all-connections request for the current user in the background; its reply
	 * is handled by removeConnectionProcess.
	 */
	private class RemoveConnections extends
			AsyncTask<String, Void, JSONObject> {

		/**
		 * In the doInBackground method, will NOT call any UI related function,
		 * like dialogue box and etc
		 * 
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			// Based on the saved account type, not the newly selected one: a saved "main" sends
			// option 1, anything else sends 0.
			Integer option = loadProfile.getAccountTypeString()
					.equals("main") ? 1 : 0;
			// Initialise the HTTP client
			HttpClient httpClient = new DefaultHttpClient();
			try {

				// Define the URL (Web service URL)
				String urlString = "https://webservice.appservice.example/connect.php";
				HttpPost httpPost = new HttpPost(urlString);

				// Instantiate a List collection to store NameValuePair Objects.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

				// Adding the Name Value Pairs to the Name Value Pair objects
				nameValuePair.add(new BasicNameValuePair("action",
						"removeAllConnection"));
				nameValuePair.add(new BasicNameValuePair("username",
						userNameString));
				// The option travels as the text "1" or "0".
				nameValuePair.add(new BasicNameValuePair("option", option
						.toString()));
				nameValuePair.add(new BasicNameValuePair("access_token",
						accessTokenString));

				// Post POST encode for name and value pairs into HttpResponse
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				// Make the calls to web service and assign response code
				HttpResponse response = httpClient.execute(httpPost);

				// This value which to check connection status either
				// successful or unsuccessful
				final int responseCode = response.getStatusLine()
						.getStatusCode();

				// Log the action only, the parameters hold the access token
				Log.d(TAG, "post " + nameValuePair.get(0).toString());
				Log.d(TAG,
						"response code" + response.getStatusLine().getStatusCode());
				// Same reading rule as the profile task: only a 200 reply is parsed, anything else
				// yields null.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";

					String NL = System.getProperty("line.separator");
					while ((line = reader.readLine()) != null) {
						sb.append(line + NL);
					}
					reader.close();

					String responseDataString = sb.toString();
					Log.d(TAG, "response data" + responseDataString);
					jsonResponse = new JSONObject(responseDataString);
					return jsonResponse;

				} else {
					Log.i(TAG,
							"Unsuceessful HTTP Response Code: " + responseCode);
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
				// Shuts the client down on success, error and early return alike.
				httpClient.getConnectionManager().shutdown();
			}

			return jsonResponse;
		}

		/**
		 * This method gets called after the function of doInBackground() is
		 * completed and hands the response to the activity
		 * 
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			// On the UI thread; removeConnectionProcess decides whether the profile post follows.
			removeConnectionDataJsonObject = result;
			removeConnectionProcess();
		}
	}

}
