/*
 * Logs a user in against a remote web service on a background thread while a baby animation plays,
 * then turns the JSON reply into a Profile, stores it and routes the user on. onCreate reads the
 * user name, the password and a flag saying whether the password is already a SHA-1 hex digest,
 * and starts LoginTask only when a network is up and both values are non-blank. LoginTask posts
 * the credentials and hands the parsed reply to loginProcess on the UI thread. loginProcess fills
 * the shared fields and profile, checks the role's script version, saves the credentials and
 * access token, schedules weekly alarms, and calls navigateToActivityWithInfos. A null or
 * malformed reply ends in a failure dialog that finishes the activity.
 */
package com.weldalia.babicare.android;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.weldalia.android.babicare.models.DownloadHelper;
import com.weldalia.android.babicare.models.PreferencesHelper;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.models.TimeAlarm;
import com.weldalia.android.babicare.timeline.TimeLineActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessLoginActivity extends SherlockActivity implements
		DownloadHelper.DownloadListener {
	ImageView babyImageView;
	/**
	 * Stopped in each outcome of loginProcess, before a dialog is shown or another activity is
	 * started.
	 */
	AnimationDrawable babyAnimation;
	/**
	 * Set by onPostExecute; null stands for any network, HTTP or parse failure, and loginProcess
	 * branches on that.
	 */
	protected JSONObject loginDataJsonObject;
	protected JSONArray profileJsonArray;
	public String messageString,accessTokenString, accountTypeString, roleString,
			userNameString, passwordString,fistNameString,
			babyNameString, babyGenderString, dueDateString, conceptionString,fatherServerVN, motherServerVN, grandParentVN, onYourownVN;
	/**
	 * connected and firstload are 0/1 flags from the reply; responseCode holds the JSON
	 * "response_code" field, not the HTTP status.
	 */
	public int responseCode, connected, firstload;
	// A stored login hands on the SHA-1 of the password, which is what is posted and kept
	public boolean passwordHashed;
	/**
	 * Written in doInBackground and read later by saveKey; onPostExecute only runs after
	 * doInBackground finishes, so the value is set by then.
	 */
	public String passwordHashString;
	/**
	 * Tags for passToActivity, which acts only on TIMELINE and PROFILESETTP.
	 */
	public final String TAG = "BabiCare Process Login", TIMELINE = "Timeline",
			WIZARD = "Wizard", PROFILESETTP = "ProfileSetup",
			CONNECTION = "Connection";
    /**
     * File and keys written by saveKey; the password key holds the hex digest, not the typed text.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String PREF_USERNAME= "username";
    public static final String PREF_PASSWORD= "password";
    public static final String PREF_ACCESSTOKEN="accessToken";
	public Profile profile;
	public PreferencesHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_login);
		babyImageView = (ImageView) findViewById(R.id.imageView_babyLogin);
		animateBaby();
		getSupportActionBar().hide();
		//get the user name and password from log in activity
		Intent intent = getIntent();
		userNameString = intent.getStringExtra("username");
		passwordString = intent.getStringExtra("password");
		passwordHashed = intent.getBooleanExtra("hashed", false);
		// Both must exist before the task starts, because loginProcess and
		// checkScirptVersionNumber use them.
		profile = new Profile();
		helper = new PreferencesHelper(this);
		// When offline, isNetworkingAvailable already shows a toast, so the bare finish() below
		// still tells the user why.
		if (isNetworkingAvailable() == true
				&& !userNameString.trim().equals("")
				&& !passwordString.trim().equals("")) {
			LoginTask loginTask = new LoginTask();
			// doInBackground never reads this argument.
			loginTask.execute("Login");
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	// ANIMATE THE BABY WHILE THE APP IS LOGGING IN
	private void animateBaby() {
		Log.d("Animation Start", "ANIMATION");
		babyImageView.setImageResource(R.drawable.baby_animation);
		// Get the image drawable, which has been compiled to an AnimationDrawable
		// object.
		babyAnimation = (AnimationDrawable) babyImageView.getDrawable();
		babyAnimation.run();
	}

	// HEX ENCODE THE SHA1 DIGEST
	private static String convertToHex(byte[] data) {
		// Each byte becomes two lowercase hex digits, high half first, so a 20-byte SHA-1 digest
		// gives 40 characters.
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// Masking after the unsigned shift keeps negative bytes right: byte 0xA3 (-93) widens
			// to 0xFFFFFFA3, shifts to 0x0FFFFFFA, masks to 0xA and gives 'a'. The second pass
			// gives '3', making "a3".
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// two_halfs is 0 on the first test and 1 on the second, so the body runs exactly twice
			// per byte.
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	// SHA1 ENCODE CONTUNUED
	public static String SHA1(String text) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	// CHECK NETWORKING STATUS
	private boolean isNetworkingAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		boolean result = false;
		// getActiveNetworkInfo returns null when there is no active network, so both checks are
		// needed.
		if (networkInfo != null && networkInfo.isConnected()) {
			result = true;
		} else {
			Toast.makeText(this, "Network is unavailable", Toast.LENGTH_LONG)
					.show();

		}
		return result;
	}

	// HTTP Result is sent from the background thread and post execute
	private class LoginTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// Stays null on a non-200 status or any exception, and onPostExecute treats null as a
			// failed login.
			JSONObject jsonResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// Set up HTTP post
                String urlString="https://webservice.app-backend.example/login/authorize.php";
                HttpPost httpPost = new HttpPost(urlString);
                
				// Add user auth data to post paramaters
				passwordHashString = passwordHashed ? passwordString : SHA1(passwordString);
				// The same user name and digest go out twice, once as client credentials and once
				// as user credentials.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("response_type",
						"code"));
				nameValuePair.add(new BasicNameValuePair("state", "xyz"));
				nameValuePair.add(new BasicNameValuePair("client_id",
						userNameString));
				nameValuePair.add(new BasicNameValuePair("client_secret",
						passwordHashString));
				nameValuePair
						.add(new BasicNameValuePair("username", userNameString));
				nameValuePair.add(new BasicNameValuePair("password",
						passwordHashString));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				// Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httpPost);
				// This local HTTP status hides the field of the same name; the field is filled
				// later from the JSON body.
				int responseCode = response.getStatusLine().getStatusCode();

				Log.d(TAG, "post " + urlString);
				Log.d(TAG,
						"response code"
								+ response.getStatusLine().getStatusCode());

				// Only a 200 reads the body; any other status falls through and returns null.
				if (responseCode == HttpStatus.SC_OK) {

					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));

					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// readLine strips line endings, so they are added back; JSON parsing ignores
					// them either way.
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();
					Log.d(TAG, "response data length " + responseDataString.length());

					// A body that is not a JSON object throws JSONException, which the last catch
					// logs, so null is returned.
					jsonResponse = new JSONObject(responseDataString);

					return jsonResponse;
				}

				else {
					Log.i("BabiCare Process Login",
							"Unsuceessful HTTP Response Code: " + responseCode);
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Exception ", e);
			} catch (ClientProtocolException e) {
				Log.e(TAG, "Exception ", e);
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException: ", e);
			}

			catch (IOException e) {
				Log.e(TAG, "IOException_Login ", e);
			}

			catch (Exception e) {
				Log.e(TAG, "Exception ", e);
			} finally {
				// Runs on every path, including the early return of the parsed reply.
				httpClient.getConnectionManager().shutdown();
			}

			return jsonResponse;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Runs on the UI thread, so loginProcess may show dialogs and start activities.
			loginDataJsonObject = result;
			loginProcess();

		}
	}

	public void loginProcess() {
		if (loginDataJsonObject == null) {
			//stop the animation
			babyAnimation.stop();
			// created a dialog to tell the user that log in is unsuccessful
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.login_fail_title));
			builder.setMessage(getString(R.string.login_fail_message));

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Pressing OK ends this activity, so a failed login leaves no screen
							// behind.
							finish();

						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();

		} else {

			try {

				// getBoolean, getInt and getString throw JSONException when a key is missing or
				// has the wrong type, and the catch below handles that.
				boolean success = loginDataJsonObject.getBoolean("success");
				responseCode = loginDataJsonObject.getInt("response_code");
				messageString = loginDataJsonObject.getString("message");

				if (success == true) {
					
					accessTokenString=loginDataJsonObject.getString("access_token");
					firstload = loginDataJsonObject.getInt("first_load");
					accountTypeString = loginDataJsonObject
							.getString("account_type");
					connected = loginDataJsonObject.getInt("bol_connected");
					 roleString = loginDataJsonObject.getString("role");
					 fistNameString = loginDataJsonObject
							.getString("firstname");
				
					fatherServerVN = loginDataJsonObject.getString("fatherSVer");
					motherServerVN = loginDataJsonObject.getString("motherSVer");
					grandParentVN = loginDataJsonObject.getString("grandparentSVer");
					onYourownVN = loginDataJsonObject.getString("ownSVer");
					

					// Runs before the profile is filled and may start a script download for the
					// user's role.
					checkScirptVersionNumber(fatherServerVN, motherServerVN, grandParentVN, onYourownVN, roleString );
					
					Log.d("SERVER VERSION NUMBER: ", "FATHER VN: "+fatherServerVN+" MOTHER VN: "+motherServerVN+" GRANDPARENT VN: "+grandParentVN+" ON YOUR OWN: "+onYourownVN);

					profile.setFirstName(fistNameString);
					profile.setAccountTypeString(accountTypeString);
					profile.setRole(roleString);

					// Only the value 1 counts as connected; any other number gives false.
					if (connected == 1) {
						profile.setConnected(true);

					} else {
						profile.setConnected(false);
					}

					// A main account carries profile_info only when firstload is 0, so on a first
					// load the baby fields stay unset. Other accounts read it only when connected.
					// In both cases only the first array element is used.
					if (accountTypeString.equals("main")) {
						if (firstload == 0) {
							profileJsonArray = loginDataJsonObject
									.getJSONArray("profile_info");
							JSONObject profileJsonObject = profileJsonArray
									.getJSONObject(0);
							 babyNameString = profileJsonObject
									.getString("baby_name");
							 babyGenderString = profileJsonObject
									.getString("baby_gender");
							 conceptionString = profileJsonObject
									.getString("conception_date");
							 dueDateString = profileJsonObject
									.getString("due_date");

							profile.setBabyGender(babyGenderString);
							profile.setBabyName(babyNameString);
							profile.setConceptionDateWithString(conceptionString);
							profile.setDueDateWithString(dueDateString);
						}

						else {

							Log.d(TAG, "first log in");
						}
					} else {
						if (connected == 1) {

							profileJsonArray = loginDataJsonObject
									.getJSONArray("profile_info");
							JSONObject profileJsonObject = profileJsonArray
									.getJSONObject(0);
							babyNameString = profileJsonObject
									.getString("baby_name");
							babyGenderString = profileJsonObject
									.getString("baby_gender");
							conceptionString = profileJsonObject
									.getString("conception_date");
							dueDateString = profileJsonObject
									.getString("due_date");

							profile.setBabyGender(babyGenderString);
							profile.setBabyName(babyNameString);
							profile.setConceptionDateWithString(conceptionString);
							profile.setDueDateWithString(dueDateString);
						}
					}

					Log.d(TAG + "profile:", profile.toString());
					// SETTING CUSTOM CLASS PROFILE VIA SHAREDPREFERENCES

					if (profile != null) {
						profile.saveProfile(profile, this);
						saveKey(userNameString, passwordHashString);
						//SCHEDULING NOTIFICATIONS
						int currentWeek = profile.getCurrentWeek();
						// The "0-2 YEARS" content type uses the baby schedule, which runs to week
						// 96; any other type uses the pregnancy schedule up to week 40.
						if (profile.getContentTypeString().equals("0-2 YEARS")) {
							scheduleNotificationBaby(currentWeek);
						} else {
							scheduleNotificaionConception(currentWeek);
						}
						//STOP ANIMATION
						babyAnimation.stop();
						// Navigation comes only after the profile, credentials and alarms have
						// been stored.
						navigateToActivityWithInfos(accountTypeString,
								firstload, connected);

					}

				}

				else {
					babyAnimation.stop();
					// created a dialog to tell the user that log in is
					// unsuccessful
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle(getString(R.string.login_fail_title));
					builder.setMessage(getString(R.string.login_error));

					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) { 

									finish();

								}
							});

					AlertDialog dialog = builder.create();
					dialog.show();

				}
			}

			catch (JSONException e) {
				// The retry cannot loop, because a null object takes the first branch and shows
				// the failure dialog.
				Log.e(TAG, "JSON exception:" + e);
				// a reply without the expected fields counts as a failed login
				loginDataJsonObject = null;
				loginProcess();
			}
		}

	}

	// DIFFERENTIATE THE MAIN ACCOUNT AND OTHERS
	public void navigateToActivityWithInfos(String accountType, int firstload,
			int connected) {
		// Main account with firstload 1 goes to profile setup, other main accounts go to the
		// timeline. Connected non-main accounts go to the timeline. Unconnected non-main accounts
		// get a placeholder profile first.
		if (accountType.equals("main")) {
			if (firstload == 1) {
				Log.d("Process login", "go to profile set up");
				passToActivity(PROFILESETTP);

			} else {
				Log.d("Process login", "go to timeline");
				passToActivity(TIMELINE);
			}
		}

		else {
			if (connected == 1) {
				passToActivity(TIMELINE);
			} else {
				
				// Placeholder dates: conception is today and the due date is ten months on, so a
				// login on 5 March gives a due date of 5 January of the next year.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MONTH, 10);
				profile.setConceptionDate(Calendar.getInstance().getTime());
				profile.setDueDate(calendar.getTime());
				profile.setBabyGender("Unkown");
				profile.setBabyName("Unkown");
				profile.saveProfile(profile, this);
				Log.d("Dummy profile", profile.toString());

				if (firstload == 1) {
					passToActivity(TIMELINE);

				} else {
					passToActivity(TIMELINE);
				}
			}
		}

	}

	// CHECKING WHICH ACTIVITY TO GO
	public void passToActivity(String activity) {
		// The two checks are independent; a tag matching neither starts nothing.
		if (activity.equals(TIMELINE)) {
			Intent intent = new Intent(getBaseContext(), TimeLineActivity.class);
			intent.putExtra("Input", "Login");
			// CLEAR_TOP removes the activities above an existing timeline in the task instead of
			// stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

		if (activity.equals(PROFILESETTP)) {
			Intent intent = new Intent(getBaseContext(),
					ProfileSetupActivity.class);
			startActivity(intent);

		}
	}
	
	public void saveKey(String username, String password) {

	    // commit writes synchronously; its boolean result is not checked.
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    settings.edit().putString(PREF_USERNAME, username)
	                   .putString(PREF_PASSWORD, password)
	    				   .putString(PREF_ACCESSTOKEN, accessTokenString)
	                   .commit();
	}
	
	private void scheduleNotificaionConception(int currentWeek) {
		// One alarm per week from the current week to 40 inclusive: week 35 gives six alarms (35
		// to 40), and a week past 40 gives none.
		for (int n = currentWeek; n <= 40; n++) {
			createNotification(n);
		}
	}

	private void scheduleNotificationBaby(int currentWeek) {
		// Weekly up to 10, then every two weeks from 12 to 32, then every four weeks from 32 to
		// 96. Week 32 is set twice, and because the week is the request code, the second alarm
		// replaces the first.
		if (currentWeek <= 10) {
			Log.d("TEST", "less than 10");

			for (int i = currentWeek; i <= 10; i++) {

				createNotification(i);

			}
			for (int i = 12; i <= 32; i = i + 2) {
				createNotification(i);
			}
			for (int i = 32; i <= 96; i = i + 4) {
				createNotification(i);
			}

		}

		else {
			Log.d("TEST", "more than 10");
			if (currentWeek < 32) {
				// An odd week is rounded up to keep two-week steps: week 17 gives 18, 20 and so on
				// to 32, then 32, 36 and so on to 96.
				if (currentWeek % 2 != 0) {
					currentWeek++;
				}

				for (int i = currentWeek; i <= 32; i = i + 2) {
					createNotification(i);
				}
				for (int i = 32; i <= 96; i = i + 4) {
					createNotification(i);
				}

			} else {
				Log.d("TEST", "more than 32");

				// From week 32 on, the steps are four weeks from the current week, rounded up to
				// even: week 33 gives 34, 38 and so on to 94.
				if (currentWeek % 2 == 0) {
					for (int i = currentWeek; i <= 96; i = i + 4) {
						createNotification(i);
					}
				} else {
					currentWeek++;
					for (int i = currentWeek; i <= 96; i = i + 4) {
						createNotification(i);
					}
				}
			}

		}
	}

	private void createNotification(int week) {
		Calendar calendar = Calendar.getInstance();

		// Falls back to "Morning" when the setting is absent; the three branches choose the hour
		// of day.
		String timeString = PreferenceManager.getDefaultSharedPreferences(this).getString("prefNotificationTime", "Morning");

		if (timeString.equals("Morning")) {
			calendar.set(Calendar.HOUR_OF_DAY, 16);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 10);
			calendar.set(Calendar.MILLISECOND, 0);

		} else if (timeString.equals("Afternoon")) {

			calendar.set(Calendar.HOUR_OF_DAY, 12);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

		} else {
			calendar.set(Calendar.HOUR_OF_DAY, 20);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

		}

		// week n is (n - current week) weeks from today
		calendar.add(Calendar.WEEK_OF_YEAR, week - profile.getCurrentWeek());

		Context context = getApplicationContext();
		// help AlarmManager manage alarm

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// refer alarm receiver class when alarm is triggered
		Intent intent = new Intent(this, TimeAlarm.class);
		// The week number is the request code, so each week gets its own PendingIntent, and
		// FLAG_CANCEL_CURRENT replaces an earlier alarm for the same week instead of adding a
		// duplicate.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), week, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP uses wall-clock time and wakes the device; a time already past, such as
		// today's slot for the current week, fires at once.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
		Log.d("Create Notification", "set alarm for week" + week);
	}

	public void checkNotification() {

		// Probes request codes 1 and 0 with FLAG_NO_CREATE and only logs the result; the Intent
		// must match the one in createNotification for an alarm to be found.
		boolean alarmUp = (PendingIntent
				.getBroadcast(getApplicationContext(), 1, new Intent(this,
						TimeAlarm.class), PendingIntent.FLAG_NO_CREATE) != null);

		if (alarmUp) {
			Log.d("myTag", "Alarm is already active");
		} else {
			Log.d("myTag", "Alarm is not already active");
		}

		boolean alarmUp2 = (PendingIntent
				.getBroadcast(getApplicationContext(), 0, new Intent(this,
						TimeAlarm.class), PendingIntent.FLAG_NO_CREATE) != null);

		if (alarmUp2) {
			Log.d("myTag22", "Alarm is already active");
		} else {
			Log.d("myTag22", "Alarm is not already active");
		}

	}
	
	/**
	 * Stores all four server version numbers, picks the one for the given role and compares it
	 * with the locally stored one. On a mismatch it sets "downloadScript" to true and starts a
	 * download, with this activity as the listener.
	 */
	public void checkScirptVersionNumber(String fatherVN, String motherVN, String grandParentVN, String onYourOwnVN, String role)
	{
		//download the new script automatically for this role if there is new update
		
		String checkVer = null, localVN = null;
		helper.saveServerVersionNumberPrederences("father", fatherVN);
		helper.saveServerVersionNumberPrederences("mother", motherVN);
		helper.saveServerVersionNumberPrederences("grandparent", grandParentVN);
		helper.saveServerVersionNumberPrederences("on your own", onYourOwnVN);
		
		if(role.equals("father")){
			checkVer = fatherVN;
			localVN = helper.getLocalVersionNumberPreferences("father");
			
			
		}
		
		else if (role.equals("mother"))
		{
			checkVer = motherVN;
			localVN = helper.getLocalVersionNumberPreferences("mother");
			
		}
		
		else if (role.equals("grandparent"))
		{
			checkVer = grandParentVN;
			localVN = helper.getLocalVersionNumberPreferences("grandparent");
			
		}
		
		else if (role.equals("on your own"))
		{
			checkVer = onYourOwnVN;
			localVN = helper.getLocalVersionNumberPreferences("on your own");
			
		}
		
		// Any difference in the strings starts a download, not only a higher server number.
		if (localVN.equals(checkVer)){
			Log.d("CHECK VERSION", "SAME VERSION, DO NOT NEED TO DOWNLOAD");
			helper.savePreferences("downloadScript", false);
		}
		else 
		{
			Log.d("CHECK VERSION", "NOT SAME VERSION,  NEED TO DOWNLOAD");
			helper.savePreferences("downloadScript", true);
			DownloadHelper downloadHelper = new DownloadHelper(this);
			// DownloadHelper reports back through showVideo and setImageView, both of which do
			// nothing here.
			downloadHelper.mcallback = this;
			Log.d("Download role:", role);
			downloadHelper.downloadScriptForRole(role);
		}
		
	}

	@Override
	public void showVideo(String video) {
		
	}

	@Override
	public void setImageView(String imageName) {
		
	}
	
	
	
}
