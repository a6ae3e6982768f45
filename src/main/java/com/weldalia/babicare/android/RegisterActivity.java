/*
 * Collects sign-up details from a form, checks them on the main thread, then posts them to a web
 * service from a background task and shows the outcome in a dialog. A tap on the sign-up button
 * copies the text fields into string fields with getVariables, while the role and account type
 * strings are set separately by the spinner selection callback. When a network is connected and
 * the checks pass, a progress dialog opens and SignupTask sends the form. Its parsed JSON reply is
 * stored in signUpDataJsonObject and handed to signupProcess, which closes the progress dialog and
 * either reports an error or offers to go on to login with the same email and password.
 */
package com.weldalia.babicare.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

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
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends SherlockActivity implements AdapterView.OnItemSelectedListener {
	final String TAG = "BabiCare Register";
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText emailEditText;
	private EditText passwordEditText;
	private EditText confirmEditText;
	private Spinner roleSpinner;
	private Spinner accountTypeSpinner;
	private Button signUpButton;
	private Button whatIsButton;
	
	private ProgressDialog dialog;
	/**
	 * Base address of the web service; SignupTask appends action.php to it for the registration
	 * post.
	 */
	public static final String WEBSERVICEURL = "https://webservice.service.example/";
	
	/**
	 * Copies of the form taken by getVariables; SignupTask reads them from its background thread
	 * when it builds the request, so they must be filled before the task starts.
	 */
	private String firstNameString;
	private String lastNameStirng;
	private String emailString;
	private String passwordString;
	private String confirmString;
	/**
	 * Set only by onItemSelected from spinner positions, never by getVariables.
	 */
	private String roleString;
	private String accountTypeString;
	/**
	 * Parsed reply of the last sign-up post, or null when the request failed, the status was not
	 * 200 or the body was not a JSON object; written by SignupTask.onPostExecute and read by
	 * signupProcess.
	 */
	protected JSONObject signUpDataJsonObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);	
		firstNameEditText = (EditText)findViewById(R.id.editText_firstName);
		lastNameEditText = (EditText)findViewById(R.id.editText_lastName);
		emailEditText = (EditText)findViewById(R.id.editText_email);
		passwordEditText = (EditText)findViewById(R.id.editText_password);
		confirmEditText = (EditText)findViewById(R.id.editText_confirm);
		roleSpinner =(Spinner)findViewById(R.id.spinner_role);
		accountTypeSpinner = (Spinner)findViewById(R.id.spinner_accountType);
		signUpButton = (Button)findViewById(R.id.button_signUp);
		whatIsButton = (Button)findViewById(R.id.button_whatISAccountType);
		
		// Shows a fixed explanation of account types in a dialog whose OK button only closes it.
		whatIsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
				String title = getResources().getString(R.string.what_is_account_Title);
				builder.setTitle(title);
				String message = getResources().getString(R.string.what_is_account_Type);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
					dialog.dismiss();
					return;
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();	
				
			}
		});
		getSupportActionBar().setTitle(getResources().getString(R.string.Title_Register));
		
		
		//set up role spinner
		ArrayAdapter<CharSequence>roleAdapter = ArrayAdapter.createFromResource(this, R.array.Array_Role, android.R.layout.simple_spinner_dropdown_item);
		roleSpinner.setAdapter(roleAdapter);
		roleSpinner.setOnItemSelectedListener(this);
		
		//set up account type spinner
		ArrayAdapter<CharSequence> accountTypeAdapter = ArrayAdapter.createFromResource(this, R.array.Array_AccountType, android.R.layout.simple_spinner_dropdown_item);
		accountTypeSpinner.setAdapter(accountTypeAdapter);
		accountTypeSpinner.setOnItemSelectedListener(this);
		
		signUpButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Copies the text fields first, so that checkVariables and the later background
				// post see the same values.
				getVariables();
				// The network check runs first and && short-circuits, so with no connection only
				// the no-internet toast appears and the form checks and their toasts are skipped.
				if(isNetworkingAvailable()  && checkVariables()== true){		
					dialog = ProgressDialog.show(RegisterActivity.this, getResources().getString(R.string.Title_Register), getResources().getString(R.string.Alert_Wait));
					SignupTask signupTask = new SignupTask();
					// The argument is not read by doInBackground; the request is built from the
					// activity's fields.
					signupTask.execute("signup");					
				}				
			}
		});
	}
	public void getVariables() {
		firstNameString = firstNameEditText.getText().toString();
		lastNameStirng = lastNameEditText.getText().toString();
		emailString = emailEditText.getText().toString();
		passwordString = passwordEditText.getText().toString();
		confirmString = confirmEditText.getText().toString();
	}
	/**
	 * Both checks run even when the first fails, so an empty field plus mismatched passwords gives
	 * two toasts and false. Example: all fields filled, password "abc1" and confirm "abc2" passes
	 * the empty test, logs the details, then fails the equality test. A field of only spaces
	 * counts as empty because of trim, but the password comparison uses the untrimmed text.
	 */
	public boolean checkVariables() /** Check the credentials **/ {
		boolean checkRet = true;
		if (firstNameString.trim().equals("") || lastNameStirng.trim().equals("")
				|| emailString.trim().equals("")
				|| passwordString.trim().equals("")
				|| confirmString.trim().equals("")
				|| roleString.trim().equals("")
				|| accountTypeString.trim().equals("")) {
			checkRet = false;
			Toast.makeText(RegisterActivity.this, R.string.Alert_userNameAndPasswordEmpty, Toast.LENGTH_LONG).show();
			
		} else {
			Log.d(TAG, "first name: "+firstNameString+"\n last name:"+ lastNameStirng+"\n email:"+emailString+"\n role: "+roleString+"\n account type:"+accountTypeString);
		}
		if(!passwordString.equals(confirmString)){
			checkRet = false;
			Toast.makeText(RegisterActivity.this, "Password and confirm password are not same", Toast.LENGTH_LONG).show();
		}
		return checkRet;
	}
	/**
	 * Role positions 0 to 3 map to the four role strings, and any other position leaves roleString
	 * as it was; the account type is "main" for position 0 and "child" for every other position.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		if (parent == roleSpinner){
			if(pos == 0){
			roleString = "mother";
			}
			else if(pos ==1){
				roleString = "father";
			}
			else if(pos ==2){
				roleString = "grandparent";
			}
			else if(pos ==3){
				roleString = "on your own";
			}
		} 
		if(parent == accountTypeSpinner){
			if(pos ==0){
				accountTypeString = "main";
			}
			else{
				accountTypeString ="child";
			}
		}
	}

	/**
	 * Empty, so a cleared selection keeps the last strings.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
/**
 * Returns true only when an active network exists and is connected; on false it also shows the
 * no-internet toast, so callers need not warn themselves.
 */
public boolean isNetworkingAvailable() {
		
		ConnectivityManager cm = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		
		if(networkInfo != null && networkInfo.isConnected()){
			return true;
		}
		Toast.makeText(RegisterActivity.this, R.string.Alert_InternetNoTFound,Toast.LENGTH_LONG).show();
		return false;
		
	}
/* Sign up process to show result of sign up*/
public void signupProcess(){
	if(signUpDataJsonObject == null){
		// This dismiss refers to the progress dialog field, because the local AlertDialog named
		// dialog is declared only after it.
		dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.error_title));
		builder.setMessage(this.getString(R.string.error_message));
		builder.setPositiveButton(android.R.string.ok,null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	else{
		try {
			// getBoolean and getString throw JSONException when the key is missing, so a reply
			// lacking success or message ends in the catch below.
			boolean success = signUpDataJsonObject.getBoolean("success");
			String errorString = signUpDataJsonObject.getString("message");
			
			// getInt throws when responseCode is absent or not a number, so this field is required
			// in the reply even though its value is discarded.
			signUpDataJsonObject.getInt("responseCode");
			
			// On success the user may go on to ProcessLoginActivity, which receives the email as
			// username and the password as typed; the Back button only closes the dialog and stays
			// on this screen.
			if (success){
				dialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
				builder.setTitle(R.string.AlertTitle_SignUpSuccessFully);
				builder.setMessage(R.string.AlertTitle_MessageSuccessFully);
				builder.setPositiveButton(R.string.Alert_OK_SignUpSuccessfully, 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getBaseContext(), ProcessLoginActivity.class);
								intent.putExtra("username",emailString);
								intent.putExtra("password",passwordString);
								startActivity(intent);
								RegisterActivity.this.overridePendingTransition(0, 0);
								}
						});
				builder.setNegativeButton(R.string.Alert_back, null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			else if(!success){
				dialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.login_fail_title));
				builder.setMessage(errorString);
				builder.setPositiveButton(android.R.string.ok,null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			// toString(2) pretty-prints with two-space indentation and can itself throw
			// JSONException.
			Log.d(TAG, signUpDataJsonObject.toString(2));
			
			} 
			catch (JSONException e) 
			{
				Log.e(TAG, "JSON exception:"+ e);
				// a reply without the expected fields is shown as the failed request it is
				signUpDataJsonObject = null;
				signupProcess();
			} 
		} 
	}
/**
 * Runs the registration post off the main thread and returns the parsed JSON reply, or null on any
 * failure.
 */
private class SignupTask extends AsyncTask <String, Void, JSONObject>{
	@Override
	protected JSONObject doInBackground(String...params) {
		// Stays null unless the status is 200 and the body parses, so every failure reaches
		// onPostExecute as null.
		JSONObject jsonResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		try{
			String urlString = WEBSERVICEURL+"action.php";
			HttpPost httpPost = new HttpPost(urlString);
			
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			
			// The email goes as both username and email, and the password is sent as the lowercase
			// hex SHA-1 of its text rather than as typed.
			nameValuePair.add(new BasicNameValuePair("action","registration"));
			nameValuePair.add(new BasicNameValuePair("username",emailString));
			nameValuePair.add(new BasicNameValuePair("firstname", firstNameString));
			nameValuePair.add(new BasicNameValuePair("lastname", lastNameStirng));
			nameValuePair.add(new BasicNameValuePair("password", SHA1(passwordString)));
			nameValuePair.add(new BasicNameValuePair("email", emailString));
			nameValuePair.add(new BasicNameValuePair("account", accountTypeString));
			nameValuePair.add(new BasicNameValuePair("role", roleString));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "post registration for "+ emailString);
			
			Log.d(TAG, "response code"+ response.getStatusLine().getStatusCode());
			if(responseCode == HttpStatus.SC_OK){
				// Reads the body line by line and rejoins it with the platform line separator
				// before parsing.
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line="";
				String NL = System.getProperty("line.separator");
				while((line = in.readLine())!=null){
					sb.append(line + NL);
				}
				in.close();
				String responseDataString = sb.toString();
				Log.d(TAG, "response data" + responseDataString);
				// A body that is not a JSON object throws JSONException here; the final catch logs
				// it and the result stays null.
				jsonResponse =new JSONObject(responseDataString);
			}
			else{
				Log.i(TAG, "Unsuceessful HTTP Response Code: "+ responseCode);
			}
			}
			catch( UnsupportedEncodingException e ){
			Log.e(TAG, "Exception ", e);
		}
		catch(ClientProtocolException e){
			Log.e(TAG, "Exception ", e);
		}
		catch(MalformedURLException e){
			Log.e(TAG, "MalformedURLException: ", e);
		}
		catch (IOException e){
			Log.e(TAG, "IOException ", e);
		}
		catch (Exception e) {
			Log.e(TAG, "Exception ", e);
		}
		finally {
			// Releases the client's connections on every path, including after an exception.
			httpClient.getConnectionManager().shutdown();
		}
		
		return jsonResponse;
	}
	 @Override
	protected void onPostExecute(JSONObject result) {
			// Runs on the main thread, so signupProcess may touch dialogs.
			signUpDataJsonObject = result;
			signupProcess();
		

	}
}


/**
 * Returns the SHA-1 digest of text as 40 lowercase hex characters. ISO-8859-1 encodes one byte per
 * character, so text.length() is also the byte count passed to update.
 */
public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    md.update(text.getBytes("iso-8859-1"), 0, text.length());
    byte[] sha1hash = md.digest();
    return convertToHex(sha1hash);
}

private static String convertToHex(byte[] data) { 
    StringBuilder buf = new StringBuilder();
    for (byte b : data) { 
        // A byte is sign-extended when widened to int, so the mask keeps only the high nibble: for
        // b = -1 (0xFF) the shift gives 0x0FFFFFFF and the mask gives 15.
        int halfbyte = (b >>> 4) & 0x0F;
        int two_halfs = 0;
        // The body runs twice, for the high and then the low nibble, because two_halfs is 0 and
        // then 1 at the test. Example: 0x3F gives 3 then 15, appended as "3f".
        do { 
            // Values 0 to 9 become digits and 10 to 15 become 'a' to 'f'.
            buf.append((0 <= halfbyte && halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
            halfbyte = b & 0x0F;
        } while(two_halfs++ < 1);
    } 
    return buf.toString();
}
	/**
	 * Shows a dialog with the given title and message and an OK button that only closes it.
	 */
	public void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}
	
}
