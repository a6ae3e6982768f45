/*
 * Asks the server to start a password reset for the e-mail the user types. The submit button
 * checks the field and the network, shows a progress dialog and starts ForgetPasswordTask. The
 * task posts the form on a background thread and returns the parsed JSON reply, or null.
 * onPostExecute stores the reply in forgetPasswordDataJsonObject and calls forgetPasswordProcess
 * on the UI thread. That method closes the progress dialog and shows an alert for success, for a
 * server message, or for a generic error.
 */
package com.weldalia.babicare.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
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

public class ForgetPasswordActivity extends SherlockActivity {
	final String TAG = "BabiCare forget password";
	EditText emailTextView;
	Button submitButton;
	/**
	 * Holds the latest server reply between onPostExecute and forgetPasswordProcess; null means
	 * the request failed or its reply could not be used.
	 */
	protected JSONObject forgetPasswordDataJsonObject;
	/**
	 * Set just before the task starts; forgetPasswordProcess hides or dismisses it on every
	 * outcome.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		//set Action bar title
	    String title = getResources().getString(R.string.Title_forgetPassword);
	    getSupportActionBar().setTitle(title);
	    
	    //Initial layout for profile set up activity
	    emailTextView = (EditText) findViewById(R.id.editText_getEmail);
	    submitButton  = (Button) findViewById(R.id.button_forgetPassword);
	    submitButton.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		//Check network connect and email
	    		if(emailTextView.getText().toString().equals("")){
	    			Toast.makeText(ForgetPasswordActivity.this, R.string.Alert_EmailNotBeEmpty, Toast.LENGTH_LONG).show();
	    		}else{
	    			// When offline, isNetworkingAvailable has already shown a toast, so nothing
	    			// more happens.
	    			if(isNetworkingAvailable()){
	    				dialog = ProgressDialog.show(ForgetPasswordActivity.this, "", "Submit request...");
	    				//Call Async task to send forget password post
	    				ForgetPasswordTask forgetPasswordTask = new ForgetPasswordTask();
	    				forgetPasswordTask.execute("Profile setup");
	    			}
	    		}
	    	}
	    });
	

	}
	//check forget response
	public void forgetPasswordProcess(){
		// if the password fetch has a null result:
		if (forgetPasswordDataJsonObject == null) {
			if (this.dialog != null) {
				this.dialog.hide();
			}
			// notify user about error:
			AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPasswordActivity.this);
			builder.setTitle(getString(R.string.error_title));
			builder.setMessage(getString(R.string.error_message));
			builder.setPositiveButton(android.R.string.ok, null);
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}
		else {
			try {
				// tries to get status results
				boolean success = forgetPasswordDataJsonObject.getBoolean("success"); // post was successful
				// getBoolean and getString throw JSONException when their field is missing, which
				// sends the reply to the generic error path below.
				String errorString = forgetPasswordDataJsonObject.getString("message");
				//requires the result code field
				forgetPasswordDataJsonObject.getInt("responseCode");
				
				// display a message indicating that forget password submit
				if(success){
					// On success the progress dialog is dismissed, and pressing Ok closes this
					// activity.
					dialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPasswordActivity.this);
					builder.setTitle(R.string.Title_forgetPassword);
					builder.setMessage("Please check your email to reset password");
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}else{
					// This hides the progress dialog field, because the local AlertDialog named
					// dialog is declared only below and shadows the field from there on.
					dialog.hide();
					AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPasswordActivity.this);
					builder.setTitle(R.string.Title_forgetPassword);
					builder.setMessage(errorString);
					// Ok closes the activity, while the back button only closes the alert so the
					// user can correct the address and submit again.
					builder.setPositiveButton(R.string.Alert_Ok, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					builder.setNegativeButton(R.string.Alert_back, null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				// prints the parent JSON Object for debugging purposes:
				Log.d(TAG, forgetPasswordDataJsonObject.toString(2));
			}
			catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				// a reply without the expected fields is shown as the failed request it is
				forgetPasswordDataJsonObject = null;
				// With the field now null, this call takes the first branch, so it recurses at
				// most once.
				forgetPasswordProcess();
			}
		}
	}
	private boolean isNetworkingAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A missing active network counts as unavailable, so a null NetworkInfo is handled here.
		boolean networkingAvailable = activeNetworkInfo != null &&  activeNetworkInfo.isConnected();
		if(!networkingAvailable) {
			Toast.makeText(this, R.string.Alert_InternetNoTFound, Toast.LENGTH_LONG).show();
		}
		return networkingAvailable;
	}
	private class ForgetPasswordTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject forgetPasswordDataResponse = null;
			// A new client is made for each request, and its connection manager is shut down in
			// the finally block whatever the outcome.
			HttpClient httpClient         	= new DefaultHttpClient();
		    try {

				String baseUrl                 	= "https://api.example/action.php";
				HttpPost httpPost                = new HttpPost(baseUrl); 
				// Add your data
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
				nameValuePair.add(new BasicNameValuePair("action", "forgotpassword"));
				// The same text is sent as both username and email.
				nameValuePair.add(new BasicNameValuePair("username", emailTextView.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("email", emailTextView.getText().toString()));
				
			
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

	        	// execute HTTP post request
	        	HttpResponse response = httpClient.execute(httpPost);
	        	
	        	// Only a 200 status has its body read; any other status leaves the result null.
	        	int responseCode = response.getStatusLine().getStatusCode();
	        	Log.d(TAG, "post "+nameValuePair.toString());
	        	Log.d(TAG, "response code"+response.getStatusLine().getStatusCode());
	        	

				// 200 represents HTTP OK
				
		    	if(responseCode == HttpStatus.SC_OK){
					String line = "";
					StringBuilder total = new StringBuilder();
					String lineSeparator = System.getProperty("line.separator");
					
					// Wrap a BufferedReader around the InputStream
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					
					// Read response until the end
					while ((line = rd.readLine()) != null) { 
						total.append(line).append(lineSeparator); 
					}
					rd.close();
					
					// Return full string
					String responseDataString = total.toString();
					Log.d(TAG, "response data"+responseDataString);
					// A body that is not a JSON object throws JSONException, which the last
					// handler catches, so the result stays null.
					forgetPasswordDataResponse = new JSONObject(responseDataString);
					
		    	}
		    	else{
					Log.i(TAG,"Unsuceessful HTTP Response Code: " + responseCode);
		    	}
		    }
		    catch(UnsupportedEncodingException exception){
		    	Log.e(TAG,"Exception ",exception);
		    }
		    catch(ClientProtocolException exception){
		    	Log.e(TAG,"Exception ",exception);	
		    } 
		    catch (MalformedURLException exception)  {
		    	Log.e(TAG,"MalformedURLException: " ,exception);
		    } 
		     catch (IOException exception)  {
		    	Log.e(TAG,"IOException ",exception);
		    } 
		    catch(Exception exception){
		    	Log.e(TAG,"Exception ",exception);
		    }
		    finally {
		    	httpClient.getConnectionManager().shutdown();
		    }
		    return forgetPasswordDataResponse;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			// Stored in a field first because forgetPasswordProcess reads it from there.
			forgetPasswordDataJsonObject = result;
			forgetPasswordProcess();
		}
	}
}
