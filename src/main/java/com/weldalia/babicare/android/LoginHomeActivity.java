package com.weldalia.babicare.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.weldalia.android.babicare.timeline.TimeLineActivity;

/**
 * Start screen: with auto-login on and a stored login, it forwards straight on; the buttons and text
 * fields are wired up either way, for a return to this screen.
 */
public class LoginHomeActivity extends SherlockActivity {
	
	final String TAG = "BabiCare LoginHome";
	
	private ImageButton loginBtn;
	private Button signUpBtn, forgetPasswordBtn; 
	private EditText userNameText, passwordText;	

	public String[] keysStrings;
		
	private String username;
	private String password;
	// true while password holds the stored SHA-1 rather than what was typed
	private boolean passwordHashed;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_home);
		
		
		this.getSupportActionBar().hide();

		// Get username and password
		keysStrings = getKey();
		// Index 0 is username and 1 is the password's SHA-1, matching the order getKey() builds;
		// index 2 (access token) is not read here.
		username = keysStrings[0];
		password = keysStrings[1];

		Log.d("CHECK USER NAME AND PASSWORD", "  U:" + username);

		// "E" marks a missing stored login
		if (username == null) {
			// If only username is null, password may also be null; both are reset so
			// checkUserNameAndPassword() sees the "E"/"E" pair and never calls equals on null.
			username = "E";
			password = "E";
		} // End check

		// Check setting
	
		if (getAutoLoginSetting() && checkUserNameAndPassword(username, password) ) {
			// With no network, the stored login skips the login process and opens the timeline
			// directly.
			if(isNetworkingAvailable()) {
				passwordHashed = true;
				goToLoginProcess();
			} else {
				goToTimeline();
			}
			
		}
		// Setting button and Button Event

		forgetPasswordBtn = (Button) findViewById(R.id.forgetPassword_Btn);
		forgetPasswordBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForgetPassword();
			}
		});

		// Setting login button
		loginBtn = (ImageButton) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// isNetworkingAvailable() shows its own toast on failure, so nothing more is
				// needed in the else case.
				if (isNetworkingAvailable()) {
					// Get User name and password
					username = userNameText.getText().toString();
					password = passwordText.getText().toString();
					passwordHashed = false;

					if (checkInput()) {
						goToLoginProcess();
					}
				}

			}
		});

		// Get User name and password Text Field
		userNameText = (EditText) findViewById(R.id.userNameText);
		passwordText = (EditText) findViewById(R.id.passwordText);

		// Setting sign up Button
		signUpBtn = (Button) findViewById(R.id.signup_Btn);
		signUpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Build and show alert dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginHomeActivity.this);
				builder.setTitle(R.string.Disclamier_Title);
				builder.setMessage(R.string.Disclamier_Message);
				builder.setPositiveButton(R.string.Alert_Ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								goToRegister();
							}
						});

				builder.setNegativeButton(R.string.Alert_Cancel, null);

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});


	}

	private boolean isNetworkingAvailable() {
		//Check Internet connect availability
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isAvailable = false;
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			//Networking is available
			isAvailable = true;
		} else {
			// No networking available
			Toast.makeText(this, R.string.Alert_InternetNoTFound, Toast.LENGTH_LONG).show();
		}
		
		return isAvailable;
	}

	private boolean checkInput() {
		//Check that user name and password are not empty
		boolean results = true;
		
		// Whitespace-only input counts as empty; the fields themselves are not trimmed before
		// being sent.
		if(username.trim().equals("") || password.trim().equals("")) {
			Toast.makeText(this, R.string.Alert_userNameAndPasswordEmpty, Toast.LENGTH_LONG).show();
			results = false;
		}
		
		return results;
	}

	// Start time line activity
	public void goToTimeline() {
		Intent intent = new Intent(this, TimeLineActivity.class);
		intent.putExtra("Input", "Login");
		// NEW_TASK with CLEAR_TOP removes any activities above an existing timeline, so back does
		// not return through them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);		
	}
	
	//Start register activity
	public void goToRegister() {
		Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
		startActivity(intent);
	}

	//Start verify username and password 
	public void goToLoginProcess() {
		//Start login process Activity
		Intent intent = new Intent(getBaseContext(), ProcessLoginActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("hashed", passwordHashed);
		startActivity(intent);			
		// Passing 0, 0 switches to the login process with no transition animation.
		overridePendingTransition(0, 0);
	}
	
	//Start Forget password activity
	public void goToForgetPassword() {
        Intent intent = new Intent(getBaseContext(), ForgetPasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
	}
		

	/**
	 * Defaults to true, so auto-login is on until the user turns the "prefKeepMeLoggedIn"
	 * preference off.
	 */
	public boolean getAutoLoginSetting() {

		boolean ret = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("prefKeepMeLoggedIn", true);

		Log.d("Reading from setting", "Ret: " + ret);
		return ret;
	}

	public String[] getKey() {

		// Each value is null when its key has never been saved.
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Get user login session
		String username = pref.getString("username", null);
		String password = pref.getString("password", null);
		String accessToken = pref.getString("accessToken", null);
		
		

		String[] keysStrings = { username, password, accessToken };
		return keysStrings;

	}

	/**
	 * Returns false only when both values are the "E" marker; an empty or partly set login still
	 * counts as valid. Neither argument may be null.
	 */
	public boolean checkUserNameAndPassword(String usernameString,
			String passwordString) {

		boolean ret = true;
		if (usernameString.equals("E") && passwordString.equals("E")) {
			ret = false;
		}
		return ret;
	}
}
