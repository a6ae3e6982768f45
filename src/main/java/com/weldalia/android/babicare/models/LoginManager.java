/*
 * Runs a sign-in against a web service and turns the JSON reply into a saved profile and stored
 * credentials. loginInBackground records the user name and starts LoginTask. On a worker thread,
 * the task hashes the password, posts the form and parses the body into a JSONObject. Back on the
 * UI thread, onPostExecute stores that object in loginDataJsonObject and calls loginProcess.
 * loginProcess either shows a failure dialog that finishes the activity, or copies the reply's
 * fields into the public fields and the Profile. On success it saves the profile and then the user
 * name, hashed password and access token.
 */
package com.weldalia.android.babicare.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.weldalia.babicare.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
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

public class LoginManager {
	/**
	 * Filled in by loginProcess from the reply, then saved through saveProfile; only the Activity
	 * constructor creates it.
	 */
	public Profile profile;

	/**
	 * Set by loginInBackground before the task starts, and read later by saveKey.
	 */
	public String userNameString;
	/**
	 * Holds the 40-character lowercase hex SHA-1 of the typed password, written on the worker
	 * thread.
	 */
	public String passwordString;
	public String accountTypeString;
	public String fistNameString;
	public String babyNameString;
	public String babyGenderString;
	public String dueDateString;
	public String conceptionString;
	public String accessTokenString;
	public String roleString;

	/**
	 * The hand-off from LoginTask to loginProcess; null means no usable reply and selects the
	 * failure dialog.
	 */
	protected JSONObject loginDataJsonObject;
	protected JSONArray profileJsonArray;

	private Activity activity;

	public final String TAG = "BabiCare Process Login";
	public final String TIMELINE = "Timeline";
	public final String WIZARD = "Wizard";
	public final String PROFILESETTP = "ProfileSetup";
	public final String CONNECTION = "Connection";

	/**
	 * Taken from the JSON "response_code" and "message" fields, not from the HTTP status line.
	 */
	public int responseCode;
	public String messageString;

	/**
	 * The JSON "first_load" value; for "main" accounts, 0 means profile_info is read.
	 */
	public int firstload;

	/**
	 * The JSON "bol_connected" value; only 1 maps to a connected profile.
	 */
	public int connected;

	/**
	 * Leaves activity and profile null, while loginProcess and saveKey dereference both, so
	 * sign-in needs the Activity constructor.
	 */
	public LoginManager() {

	}

	/** The activity shows the outcome and holds the saved profile and keys. */
	public LoginManager(Activity activity) {
		this.activity = activity;
		this.profile = new Profile();
	}

	/**
	 * Each call builds a new LoginTask, because an AsyncTask instance can be executed only once.
	 */
	public void loginInBackground(LoginRequest request) {
		userNameString = request.getUsername();
		LoginTask task = new LoginTask();
		task.execute(request);
	}

	public class LoginTask extends AsyncTask<LoginRequest, Void, JSONObject> {
		private Activity activity;
		public PreferencesHelper helper;
		private LoginRequest request;

		@Override
		protected JSONObject doInBackground(LoginRequest... params) {
			JSONObject jsonResponse = null;
			HttpClient httpClient = new DefaultHttpClient();

			try {
				String urlString = "https://webservice.infant-app.example/login/authorize.php";

				HttpPost httpPost = new HttpPost(urlString);

				// Only the first request is used; any extra arguments to execute are ignored.
				LoginRequest request = params[0];
				// kept as the SHA-1 that is posted, as ProcessLoginActivity keeps it
				passwordString = SHA1(request.getPassword());
				// The user name and the hashed password are each sent under two form names; the
				// plain password is never posted.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("response_type", "code"));
				nameValuePair.add(new BasicNameValuePair("state", "xyz"));
				nameValuePair.add(new BasicNameValuePair("client_id", request.getUsername()));
				nameValuePair.add(new BasicNameValuePair("client_secret", SHA1(request.getPassword())));
				nameValuePair.add(new BasicNameValuePair("username", request.getUsername()));
				nameValuePair.add(new BasicNameValuePair("password", SHA1(request.getPassword())));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpClient.execute(httpPost);
				// This local shadows the outer responseCode field, which is set only later from
				// the JSON body.
				int responseCode = response.getStatusLine().getStatusCode();
				
				Log.d(TAG, "post " + request.getUsername());
				Log.d(TAG, "response code" + response.getStatusLine().getStatusCode());

				if (responseCode == HttpStatus.SC_OK) {
					// Reads the body line by line and appends the platform line separator, which
					// JSON parsing treats as whitespace.
					BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();
					Log.d(TAG, "response data length " + responseDataString.length());
					

					// A body that is not a JSON object throws JSONException, which the final catch
					// turns into a null result.
					jsonResponse = new JSONObject(responseDataString);
					
					
				} else {
					Log.i(TAG, "Unsuceessful HTTP Response Code: " + responseCode);
					
				}
			} catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (ClientProtocolException e) {
				Log.e(TAG, "Exception ", e);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "MalformedURLException: ", ex);
				
			} catch (IOException ex) {
				Log.e(TAG, "IOException_Login ", ex);
				
			} catch (Exception e) {
				Log.e(TAG, "Exception ", e);
			} finally {
				// Releases the client's connections on every path, including after an exception.
				httpClient.getConnectionManager().shutdown();
			}

			return jsonResponse;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			loginDataJsonObject = result;
			
			

			loginProcess();
		}

	}

	public void loginProcess() {

		// A network failure, a non-200 status and an unparsable body all arrive here as null.
		if (loginDataJsonObject == null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.login_fail_title));
			builder.setMessage(activity.getString(R.string.login_fail_message));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					activity.finish();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();

		} else {
			try {
				// Each getter throws JSONException if its key is missing or has the wrong type;
				// that is handled in the catch below.
				boolean success = loginDataJsonObject.getBoolean("success");
				responseCode = loginDataJsonObject.getInt("response_code");
				messageString = loginDataJsonObject.getString("message");

				// When success is false, only responseCode and messageString are kept; nothing is
				// shown or saved.
				if (success) {
					accessTokenString = loginDataJsonObject.getString("access_token");
					firstload = loginDataJsonObject.getInt("first_load");
					accountTypeString = loginDataJsonObject.getString("account_type");
					connected = loginDataJsonObject.getInt("bol_connected");
					roleString = loginDataJsonObject.getString("role");
					fistNameString = loginDataJsonObject.getString("firstname");
					profile.setFirstName(fistNameString);
					profile.setAccountTypeString(accountTypeString);
					profile.setRole(roleString);
					if (connected == 1) {
						profile.setConnected(true);
					} else {
						profile.setConnected(false);
					}

					// For "main" accounts the baby details depend on first_load; for any other
					// type they depend on the connection flag.
					if (accountTypeString.equals("main")) {

						if (firstload == 0) {
							profileJsonArray = loginDataJsonObject.getJSONArray("profile_info");
							// Only the first element of profile_info is read, and an empty array
							// throws JSONException.
							JSONObject profileJsonObject = profileJsonArray.getJSONObject(0);
							babyNameString = profileJsonObject.getString("baby_name");
							babyGenderString = profileJsonObject.getString("baby_gender");
							conceptionString = profileJsonObject.getString("conception_date");
							dueDateString = profileJsonObject.getString("due_date");
							profile.setBabyGender(babyGenderString);
							profile.setBabyName(babyNameString);
							profile.setConceptionDateWithString(conceptionString);
							profile.setDueDateWithString(dueDateString);

						} else {
							Log.d(TAG, "first log in");
						}
					} else {

						if (connected == 1) {
							profileJsonArray = loginDataJsonObject.getJSONArray("profile_info");
							JSONObject profileJsonObject = profileJsonArray.getJSONObject(0);
							babyNameString = profileJsonObject.getString("baby_name");
							babyGenderString = profileJsonObject.getString("baby_gender");
							conceptionString = profileJsonObject.getString("conception_date");
							dueDateString = profileJsonObject.getString("due_date");
							profile.setBabyGender(babyGenderString);
							profile.setBabyName(babyNameString);
							profile.setConceptionDateWithString(conceptionString);
							profile.setDueDateWithString(dueDateString);

						}

					}
					Log.d(TAG + "profile:", profile.toString());

					// The Activity constructor always sets profile, so this branch runs after
					// every successful parse.
					if (profile != null) {

						profile.saveProfile(profile, activity);
						// Runs after saveProfile, so the credentials are stored only once the
						// profile has been written.
						saveKey(userNameString, passwordString);
					}

				}

			} catch (JSONException e) {
				// Fields assigned before the exception keep their values.
				Log.e(TAG, "JSON exception:" + e);
				// a reply without the expected fields counts as a failed login
				loginDataJsonObject = null;
				// The re-entered call takes the null branch and shows the dialog, so it recurses
				// only once.
				loginProcess();
			}
		}
	}

	/**
	 * Writes two hex digits per byte, high nibble first; for example 0xAB gives "ab", and a
	 * 20-byte SHA-1 digest gives 40 characters.
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// The mask matters because a negative byte is sign-extended to int before the shift,
			// so 0xAB becomes 0xFFFFFFAB and shifts to 0x0FFFFFFA.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// The loop body runs exactly twice: first for the high nibble, then for the low nibble
			// set at its end.
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}

		return buf.toString();
	}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes every char as one byte, so text.length() matches the byte count here;
		// a null text throws NullPointerException.
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String PREF_USERNAME = "username";
	public static final String PREF_PASSWORD = "password";
	public static final String PREF_ACCESSTOKEN = "accessToken";

	/**
	 * Writes all three values in one synchronous commit to the private "MyPrefsFile" store,
	 * replacing any earlier values.
	 */
	public void saveKey(String username, String password) {

		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_USERNAME, username).putString(PREF_PASSWORD, password).putString(PREF_ACCESSTOKEN, accessTokenString).commit();

	}

	private boolean isNetworkingAvailable() {
		// Uses the active network only, and counts it only when it is also connected.
		ConnectivityManager connManager = (ConnectivityManager) activity.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			Toast.makeText(activity, "Network is unavailable", Toast.LENGTH_LONG).show();
			return false;
		}

	}

}
