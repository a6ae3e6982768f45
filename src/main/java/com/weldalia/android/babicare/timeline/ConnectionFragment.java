/*
 * Shows and manages the user's account connections: pending requests appear in a list, and the
 * single accepted connection appears as a name with a delete button. Each server call runs as an
 * AsyncTask that posts a form to the same connect endpoint, stores the parsed JSON reply in a
 * fragment field from onPostExecute, and then calls a matching UI handler (sendRequest,
 * getConnectionInfoProcess, handleRequest, removeRequest). Request inputs travel through shared
 * fields set before execute() (the username and token from preferences, the typed email, the
 * accept/reject order), and the loaded profile's account type ("main" or other) decides which
 * buttons, parameters and names are used.
 */
package com.weldalia.android.babicare.timeline;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.weldalia.android.babicare.helpTools.ConnectionListAdapter;
import com.weldalia.android.babicare.models.ConnectionUser;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.babicare.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class ConnectionFragment extends SherlockFragment {
	
	
	/**
	 * Shows the pending entries in connections; hidden by updateList while that list is empty.
	 */
	ListView listView;
	public View myView;
	public final String TAG = "Connection";
	
	/**
	 * Username from stored preferences; sent as mainuser or childuser depending on the account
	 * type.
	 */
	public String userNameString;
	/**
	 * Access token from stored preferences, added to every request.
	 */
	public String accessTokenString;
	/**
	 * Result of getKey: index 0 username, 1 password, 2 access token; any of them may be null if
	 * the preference was never saved.
	 */
	public String[] keysStrings;
	ImageView yourConnectionImageView;
	TextView connectedUserTextView;
	ImageButton deleteButton;
	Button sendButton;
	Button whatIsConnection;
	/**
	 * Array under key "0" of the last connection listing, filled in getConnectionInfoProcess.
	 */
	protected JSONArray getConnectionJsonArray;
	/**
	 * Each of these holds the parsed reply of one AsyncTask, or null when the request failed, and
	 * is read by the handler that onPostExecute calls next.
	 */
	protected JSONObject getConnectionDataJsonObject;
	protected JSONObject sendRequestDataJsonObject;
	/**
	 * One progress dialog field shared by refreshConnections and sendRequestToChildAccount; a
	 * newer show replaces the reference, and the handlers hide whichever dialog is current.
	 */
	private ProgressDialog dialog;
	/**
	 * Accept/reject order set by handleConnectionRequestWithMainUsername; HandleConnection sends
	 * it as status and handleRequest picks its message by it.
	 */
	String handleOrder;
	protected JSONObject handleRequestDataJsonObject;
	protected JSONObject removeRequestDataJsonObject;
	/**
	 * Main account named in the request being answered; sent as mainuser by HandleConnection and
	 * shown in the success message.
	 */
	String handleMainUserAccount = new String();
	String connectedUserNameString = new String();
	/**
	 * Email typed in popupDialog; SendRequest reads it in the background as childuser.
	 */
	String childEmailAddreString = new String();
	public static final String CONNECTED = "connected";
	public static final String DISCONNECTED = "connected";
	/**
	 * Profile whose account type ("main" or other) drives visibility, request parameters and which
	 * party's name is shown.
	 */
	Profile loadProfile;
	
	/**
	 * Most recent accepted connection; RemoveConnection takes both usernames from it and
	 * removeUser names the other party from it.
	 */
	ConnectionUser connecteduser = new ConnectionUser();
	/**
	 * Pending requests, handed to the list adapter; cleared at the start of each refresh.
	 */
	ArrayList<ConnectionUser> connections = new ArrayList<ConnectionUser>();
	/**
	 * Accepted connections; only its size is checked, to choose between the delete button and the
	 * send button.
	 */
	ArrayList<ConnectionUser> connectedUsers = new ArrayList<ConnectionUser>();
	
	ConnectionListAdapter adapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Inflates the layout and binds views before anything else, because refreshConnections and
		// updateList write to these view fields.
		myView = inflater.inflate(R.layout.connection_fragment,container,false);
		
		getSherlockActivity().getSupportActionBar().setTitle(R.string.Title_Connections);
		
		listView = (ListView) myView.findViewById(R.id.list);
		
		yourConnectionImageView = (ImageView) myView.findViewById(R.id.imageView_yourConnection);
		connectedUserTextView = (TextView) myView.findViewById(R.id.textView_connection_username);
		deleteButton = (ImageButton) myView.findViewById(R.id.imageBtn_connection_deleteConnection);
		sendButton = (Button) myView.findViewById(R.id.button_connection_send);
		whatIsConnection = (Button) myView.findViewById(R.id.button_whatisconnection);
		
		// loadProfile returns a Profile read under the given key, and that result replaces the
		// empty instance.
		loadProfile = new Profile();
		loadProfile = loadProfile.loadProfile("ProfileKey", getActivity());
		
		// Only main accounts may send an invitation, so the send button starts visible for them
		// and gone otherwise.
		if (loadProfile.getAccountTypeString().equals("main")){
			sendButton.setVisibility(View.VISIBLE);
		}
		else{
			sendButton.setVisibility(View.GONE);
		}
		
		// The token and username must be set before refreshConnections, since GetConnectionInfo
		// reads them in the background.
		keysStrings = getKey();
		userNameString = keysStrings[0];
		accessTokenString = keysStrings[2];
		
		refreshConnections();
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupDialog();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeUser();
			}
		});
		
		whatIsConnection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Builder builder = new Builder(getActivity());
				builder.setTitle(R.string.Title_WhatisConnection);
				builder.setMessage(R.string.Message_WhatisConnection);
				builder.setPositiveButton(R.string.Alert_Ok, null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
		
		// Lets onCreateOptionsMenu add the refresh action to the action bar.
		setHasOptionsMenu(true);
		
		return myView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuInflater supportMenuInflater = getSherlockActivity().getSupportMenuInflater();
		supportMenuInflater.inflate(R.menu.connection_fragment_actions, menu);
		// The shared menu resource also holds a week item, which is hidden on this screen.
		menu.findItem(R.id.action_weekMenu).setVisible(false);
		super.onCreateOptionsMenu(menu, supportMenuInflater);
	}
	

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item){
	        boolean handled = false;
	        switch (item.getItemId()){
	            case R.id.action_conntection_fragment_refresh:
	            	if (loadProfile.getAccountTypeString().equals("main")){
	            		refreshConnections();
	            	}
	            	handled = true;
	                break;
	            case R.id.action_weekMenu:
	            	break;
	            default:
	                Log.d(TAG, "Update");
	                break;
	        }
	        return handled;
	    }	
	

	/**
	 * Clears both lists, shows the progress dialog and starts GetConnectionInfo, whose reply goes
	 * to getConnectionInfoProcess. With no network a toast is shown and the lists and views stay
	 * as they were.
	 */
	public void refreshConnections(){
		Log.d(TAG, "get connection for main users");

		if (isNetworkingAvailable()){
			connections.clear();
			connectedUsers.clear();
			
			dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Message_connecting),
					getResources().getString(R.string.Alert_Wait));
			
			GetConnectionInfo getConnectionInfo = new GetConnectionInfo();
			getConnectionInfo.execute("getConnection");
			
		}
	}
	
	/**
	 * Confirms an accept or reject of a request sent by mainUserNameString; order "accepted" picks
	 * the accept message and any other value the reject one. The two fields must be set here
	 * before HandleConnection runs, because its background thread and handleRequest both read
	 * them.
	 */
	public void handleConnectionRequestWithMainUsername(final String mainUserNameString, final String order){
		
		handleOrder = order;
		handleMainUserAccount = mainUserNameString;
		Builder builder = new Builder(getActivity());
		builder.setTitle(R.string.Title_Connections);
		if (handleOrder.equals("accepted")){
			builder.setMessage(R.string.Alert_appectRequect);
		}
		else{
			builder.setMessage(R.string.Alert_rejectRequect);
		}
		builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isNetworkingAvailable()){
					HandleConnection handleConnection = new HandleConnection();
					handleConnection.execute("handleConnection");
				}						
			}
		});
		builder.setNegativeButton(R.string.Alert_Cancel, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void removeUser(){
		Builder builder = new Builder(getActivity());
		builder.setTitle(R.string.Title_removeConnection);
		// Names the other side of the connection: a main account sees the child username, any
		// other account sees the main username.
		if (loadProfile.getAccountTypeString().equals("main")){
			builder.setMessage(getResources().getString(R.string.Alert_removeConnection) + connecteduser.getChildUserName() + " ?");
		}
		else{
			builder.setMessage(getResources().getString(R.string.Alert_removeConnection) + connecteduser.getMainUserName() + " ?");
		}
		builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isNetworkingAvailable()){
					RemoveConnection removeConnection = new RemoveConnection();
					removeConnection.execute("removeConnection");
				}		
				
			}
		});
		builder.setNegativeButton(R.string.Alert_Cancel, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
	}
	
	/**
	 * Builds the invite dialog in code: a vertical layout with a label over an email field, OK
	 * validates the address and sends the invitation, Cancel closes the dialog.
	 */
	public void popupDialog(){
		final EditText childTextView;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(parms);
		layout.setGravity(Gravity.CLIP_VERTICAL);
		layout.setPadding(2, 2, 2, 2);

		TextView tv = new TextView(getActivity());
		tv.setText("Connect with: ");
		tv.setPadding(40, 40, 40, 40);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(20);

		childTextView = new EditText(getActivity());
		// Email input variation with suggestions turned off, so the typed address is not altered
		// by the keyboard.
		childTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		TextView emailLabel = new TextView(getActivity());
		emailLabel.setText(R.string.Alert_EnterEmail);
		LayoutParams emailLabelParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		emailLabelParams.bottomMargin = 5;
		layout.addView(emailLabel, emailLabelParams);
		layout.addView(childTextView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		alertDialogBuilder.setView(layout);
		alertDialogBuilder.setTitle(R.string.Alert_connectWith);
		// setCustomTitle supplies the title view, so the text view is shown in place of the title
		// resource set just before.
		alertDialogBuilder.setCustomTitle(tv);

		alertDialogBuilder.setNegativeButton(R.string.Alert_Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		alertDialogBuilder.setPositiveButton(R.string.Alert_Ok, new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored in a field rather than passed on, because SendRequest reads it from its
				// background thread.
				childEmailAddreString = childTextView.getText().toString();
				Log.d("check email", childEmailAddreString);
				boolean isValid = isEmailValid(childEmailAddreString);

				if (isValid) {
					Log.d("CONNECTIONS", "send");
					sendRequestToChildAccount();
				}
				else{
					
					Log.d("check email", "invalid email");
					showMessage(getResources().getString(R.string.Title_error), getResources().getString(R.string.Alert_InvalidEmail));
				}
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// A failure to show the dialog is only printed, so the button tap does nothing visible.
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the progress dialog and starts SendRequest only if a network is available; its reply
	 * arrives in sendRequest.
	 */
	public void sendRequestToChildAccount(){
		if (isNetworkingAvailable()){
			dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Message_connecting),
					getResources().getString(R.string.Alert_Wait));
			
			SendRequest sendRequest = new SendRequest();
			sendRequest.execute("sendRequest");
		}			
	}
	
	/**
	 * Handles the invite reply: null (HTTP or network failure) gives a generic error, success
	 * confirms and reloads the lists, a false success shows the server's message. A reply missing
	 * "success" or "message" throws; the field is then nulled and the method re-entered, so it
	 * ends in the generic error branch.
	 */
	public void sendRequest(){
		if (sendRequestDataJsonObject == null) {
			this.dialog.hide();
			
			Builder builder = new Builder(getActivity());
			builder.setTitle(getString(R.string.error_title));
			builder.setMessage(getString(R.string.error_message));
			builder.setPositiveButton(android.R.string.ok, null);

			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		else {

			try {
				boolean success = sendRequestDataJsonObject.getBoolean("success");
				String errorString = sendRequestDataJsonObject.getString("message");

				if (success) {
					dialog.hide();
					Builder builder = new Builder(getActivity());
					builder.setTitle(R.string.Title_Connections);
					builder.setMessage(R.string.Alert_SendSuccessfully);
					builder.setNegativeButton(R.string.Alert_Ok, null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					// Reloads so the new invitation shows among the pending entries.
					refreshConnections();	
				}
				else {
					dialog.hide();
					Builder builder = new Builder(getActivity());
					builder.setTitle(getString(R.string.login_fail_title));
					builder.setMessage(errorString);
					builder.setPositiveButton(R.string.Alert_Ok, null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}

			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				sendRequestDataJsonObject = null;
				sendRequest();
			}
		}
	}
	
	/**
	 * Rebuilds both lists from the listing reply: entries with status "pending" go to connections,
	 * entries with status "accepted" go to connectedUsers and become connecteduser, other statuses
	 * are skipped. For example entries pending, accepted, accepted give one list row and leave
	 * connecteduser set to the last accepted one.
	 */
	public void getConnectionInfoProcess(){
		// A null reply means the request failed; the user is told they are not connected and the
		// progress dialog is hidden.
		if (getConnectionDataJsonObject == null) {
			showMessage(getResources().getString(R.string.Title_error), getResources().getString(R.string.Message_notConnected));	
			dialog.hide();
		}
		
		else{
			try {
				boolean success = getConnectionDataJsonObject.getBoolean("success");
				// The message value is not used, but a reply without it throws here and ends in
				// the catch branch.
				getConnectionDataJsonObject.getString("message");
				
				if (success){
					// Throws when key "0" is missing or not an array, which also ends in the catch
					// branch, so the lists stay empty.
					getConnectionJsonArray = getConnectionDataJsonObject.getJSONArray("0");
					
					if(getConnectionJsonArray != null){
						for (int i = 0; i<getConnectionJsonArray.length(); i++){
							JSONObject connectionJsonObject = getConnectionJsonArray.getJSONObject(i);
							int connected = connectionJsonObject.getInt("bol_connected");
							String mainUserAccount = connectionJsonObject.getString("mainuser");
							String childUserAccount = connectionJsonObject.getString("childuser");
							String status = connectionJsonObject.getString("status");
							
							// The list is redrawn after each pending entry as well as once after
							// the loop.
							if (status.equals("pending")){
								ConnectionUser user = new ConnectionUser();
								user.setAccoutType(loadProfile.getAccountTypeString());
								user.setConnected(connected);
								user.setMainUserName(mainUserAccount);
								user.setChildUserName(childUserAccount);
								user.setStatus(status);
								Log.d("USER INFO", user.toString());
								connections.add(user);
								updateList();
								
							}
							
							if (status.equals("accepted")){
								ConnectionUser user = new ConnectionUser();
								user.setAccoutType(loadProfile.getAccountTypeString());
								user.setConnected(connected);
								user.setMainUserName(mainUserAccount);
								user.setChildUserName(childUserAccount);
								user.setStatus(status);
								connecteduser = user;
								connectedUsers.add(connecteduser);	
								
								// The label shows the other party: a main account sees the child
								// user, any other account sees the main user.
								if (loadProfile.getAccountTypeString().equals("main")){
									connectedUserTextView.setText(childUserAccount);
								}
								else{
									connectedUserTextView.setText(mainUserAccount);									
								}
							
								
								Log.d("USER INFO", user.toString());
							}

						}
					}
					// Runs after the loop even with no entries, so the views switch to their empty
					// state.
					updateList();
					dialog.hide();
				}
				
				else{
					dialog.hide();
					updateList();
				}
				Log.d("Connectionconnection array: ", connections.toString());
				
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				dialog.hide();
				updateList();
			}
		}
	}
	
	/**
	 * Handles the remove reply; no progress dialog was shown for removal, so nothing is hidden
	 * here. A missing "success" or "message" nulls the field and re-enters, ending in the generic
	 * error dialog.
	 */
	public void removeRequest(){
		if (removeRequestDataJsonObject == null) {
			
			Builder builder = new Builder(getActivity());
			builder.setTitle(getString(R.string.error_title));
			builder.setMessage(getString(R.string.error_message));
			builder.setPositiveButton(android.R.string.ok, null);

			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		else {

			try {
				boolean success = removeRequestDataJsonObject.getBoolean("success");
				String errorString = removeRequestDataJsonObject.getString("message");

				if (success) {
					// Only the views are reset; connectedUsers and connecteduser keep their values
					// until the next refresh.
					afterDeleteUser();
					showMessage(getResources().getString(R.string.Title_Connections), getResources().getString(R.string.Alert_removeSuccessfully));
				}
				else {
					showMessage("Error", errorString);
				}

			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				removeRequestDataJsonObject = null;
				removeRequest();
			}
		}
	}
	
	/**
	 * Handles the accept/reject reply: success shows a message chosen by handleOrder whose OK
	 * starts a refresh, a false success shows the server's message, and a null or malformed reply
	 * shows the generic error.
	 */
	public void handleRequest(){
		if (handleRequestDataJsonObject != null){
			try{
				boolean success = handleRequestDataJsonObject.getBoolean("success");
				String errorString = handleRequestDataJsonObject.getString("message");

				if (success) {
					
					if (handleOrder.equals("accepted")){
						Builder builder = new Builder(getActivity());
						builder.setTitle(R.string.Message_SuccessFullyConnection);
						builder.setMessage(getResources().getString(R.string.Message_ConnectWith)+ handleMainUserAccount);
						builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isNetworkingAvailable()){
									refreshConnections();
								}										
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();				
					}
					else{
						Builder builder = new Builder(getActivity());
						builder.setTitle(R.string.Title_Connections);
						builder.setMessage(R.string.Message_RequestDenied);
						builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isNetworkingAvailable()){
									refreshConnections();
								}										
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				}
				else{
					showMessage("Error", errorString);
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception:" + e);
				showMessage(getString(R.string.error_title), getString(R.string.error_message));
			}
		}
		else {
			showMessage(getString(R.string.error_title), getString(R.string.error_message));
		}
	}
	
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
	public void showMessage(String title, String message) {
		Builder builder = new Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = builder.create();
		dialog.show(); 
	}
	
	/**
	 * Shows a long toast when there is no connected active network, so callers only need to skip
	 * their request on false.
	 */
	public boolean isNetworkingAvailable(){
		ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		boolean isConnected = false;

		if (networkInfo != null && networkInfo.isConnected()) {
			isConnected = true;
		}

		else
		{
			Toast.makeText(getActivity(), R.string.Alert_InternetNoTFound, Toast.LENGTH_LONG).show();
		}
		return isConnected;
	}

	
	/**
	 * Reads the saved login from the private preferences file; values never stored come back as
	 * null.
	 */
	public String[] getKey(){
		SharedPreferences pref = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		String username = pref.getString("username", null);
		String password = pref.getString("password",null);
		String accessToken = pref.getString("accessToken", null); 
		String[] keysStrings = {username, password, accessToken};

		return keysStrings;
	}
	

	/**
	 * Sets visibility from both lists: the list and its image appear only with pending entries,
	 * and the adapter is rebuilt on each call around the connections list and this fragment. With
	 * no accepted connection the label says not connected and main accounts get the send button;
	 * with one, send is hidden and delete shown.
	 */
	public void updateList(){
		Log.d("Update list", "list view");
		if (connections.size() == 0 ){
			yourConnectionImageView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
		else{
			yourConnectionImageView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			adapter = new ConnectionListAdapter(getActivity(),connections,this);
			listView.setAdapter(adapter);
		}
		if (connectedUsers.size() == 0){
			connectedUserTextView.setText(R.string.Message_notConnected);
			deleteButton.setVisibility(View.GONE);
			if (loadProfile.getAccountTypeString().equals("main")){
				sendButton.setVisibility(View.VISIBLE);
			}
			else{
				sendButton.setVisibility(View.GONE);
			}
		}
		else{
			sendButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts the views in the not-connected state after a successful removal, with the send button
	 * back for main accounts only.
	 */
	public void afterDeleteUser(){
		connectedUserTextView.setText(R.string.Message_notConnected);
		if (loadProfile.getAccountTypeString().equals("main")){
			sendButton.setVisibility(View.VISIBLE);
		}
		else{
			sendButton.setVisibility(View.GONE);
		}
		deleteButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * Posts an invite from the stored username to the typed email. On HTTP 200 the body is read
	 * line by line and parsed as JSON; any other status or any exception, including a body that is
	 * not a JSON object, returns null.
	 */
	private class SendRequest  extends AsyncTask<String, Void, JSONObject>{
		
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			try{
				String urlString = "https://webservice.service.example/connect.php";
				HttpPost httpPost = new HttpPost(urlString);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("action", "invite"));
				nameValuePair.add(new BasicNameValuePair("mainuser", userNameString));
				nameValuePair.add(new BasicNameValuePair("childuser", childEmailAddreString));
				nameValuePair.add(new BasicNameValuePair("access_token", accessTokenString));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				HttpResponse response = httpClient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();

				Log.d(TAG, "response code" + response.getStatusLine().getStatusCode());

				switch (responseCode) {
				case HttpStatus.SC_OK:
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					// Each read line gets the platform line separator back before parsing.
					String NL = System.getProperty("line.separator");
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();

					Log.d(TAG, "response data" + responseDataString);

					jsonResponse = new JSONObject(responseDataString);

					return jsonResponse;
				default:
					Log.i(TAG, "Unsuceessful HTTP Response Code: " + responseCode);
				}
			} 		
			
			catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (ClientProtocolException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "MalformedURLException: ", ex);
			} catch (IOException ex) {
				Log.e(TAG, "IOException ", ex);
			} catch (Exception ex) { 
				Log.e(TAG, "Exception ", ex); 
			} finally {
				// Runs on every path, so the client's connections are released after each request.
				httpClient.getConnectionManager().shutdown();
			}
			return jsonResponse;
		}
		
		/**
		 * Runs on the UI thread, so the handler it calls may touch views and dialogs.
		 */
		protected void onPostExecute(JSONObject result) {
		    sendRequestDataJsonObject = result;
		    sendRequest();
		}
	}
	
	/**
	 * Posts the listing request: main accounts send mainuser with displaymain, other accounts send
	 * childuser with displaychild, both with the token. Failure handling matches SendRequest,
	 * returning null.
	 */
	private class GetConnectionInfo extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			try{
				String urlString = "https://webservice.service.example/connect.php";
				HttpPost httpPost = new HttpPost(urlString);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				
				if (loadProfile.getAccountTypeString().equals("main")){
					nameValuePair.add(new BasicNameValuePair("mainuser", userNameString));
					nameValuePair.add(new BasicNameValuePair("access_token", accessTokenString));
					nameValuePair.add(new BasicNameValuePair("action", "displaymain"));
				}
				else{
					nameValuePair.add(new BasicNameValuePair("childuser", userNameString));
					nameValuePair.add(new BasicNameValuePair("access_token", accessTokenString));
					nameValuePair.add(new BasicNameValuePair("action", "displaychild"));
				}
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				
				HttpResponse response = httpClient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();

				Log.d(TAG, "response code" + response.getStatusLine().getStatusCode());
				
				switch (responseCode) {
				case HttpStatus.SC_OK:
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));

					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();

					Log.d(TAG, "response data" + responseDataString);

					jsonResponse = new JSONObject(responseDataString);

					return jsonResponse;
				default:
					Log.i(TAG, "Unsuceessful HTTP Response Code: " + responseCode);
				}
			}
			
			catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (ClientProtocolException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "MalformedURLException: ", ex);
			} catch (IOException ex) {
				Log.e(TAG, "IOException_Login ", ex);
			} catch (Exception ex) { 
				Log.e(TAG, "Exception ", ex); 
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			
			return jsonResponse;
		}
		
		protected void onPostExecute(JSONObject result) {
		    getConnectionDataJsonObject = result;
		    getConnectionInfoProcess();
		}
	}
	
	/**
	 * Posts the answer to a request: the action is accept for both choices and the choice itself
	 * travels as status, with this account as childuser and handleMainUserAccount as mainuser. Any
	 * non-200 status or exception returns null.
	 */
	private class HandleConnection extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			try{
				String urlString = "https://webservice.service.example/connect.php";
				HttpPost httpPost = new HttpPost(urlString);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("action", "accept"));

				nameValuePair.add(new BasicNameValuePair("mainuser", handleMainUserAccount));
				nameValuePair.add(new BasicNameValuePair("childuser", userNameString));
				nameValuePair.add(new BasicNameValuePair("status", handleOrder));
				nameValuePair.add(new BasicNameValuePair("access_token", accessTokenString));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				HttpResponse response = httpClient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();

				Log.d(TAG, "response code" + response.getStatusLine().getStatusCode());

				switch (responseCode) {
				case HttpStatus.SC_OK:
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();

					Log.d(TAG, "response data" + responseDataString);

					jsonResponse = new JSONObject(responseDataString);

					return jsonResponse;
				default:
					Log.i(TAG, "Unsuceessful HTTP Response Code: " + responseCode);
				}
			}
			catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (ClientProtocolException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "MalformedURLException: ", ex);
			} catch (IOException ex) {
				Log.e(TAG, "IOException ", ex);
			} catch (Exception ex) { 
				Log.e(TAG, "Exception ", ex); 
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return jsonResponse;			
		}			
		
		protected void onPostExecute(JSONObject result) {
		    handleRequestDataJsonObject = result;
		    handleRequest();
		}	
	}

	/**
	 * Posts a removal of connecteduser's pair with option 1 for main accounts and 0 otherwise. Any
	 * non-200 status or exception returns null.
	 */
	private class RemoveConnection extends AsyncTask<String, Void, JSONObject>{
		
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			try{
				String urlString = "https://webservice.service.example/connect.php";
				HttpPost httpPost = new HttpPost(urlString);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("action", "remove"));
				
				nameValuePair.add(new BasicNameValuePair("mainuser", connecteduser.getMainUserName()));
				nameValuePair.add(new BasicNameValuePair("childuser", connecteduser.getChildUserName()));
				if (loadProfile.getAccountTypeString().equals("main")){
					nameValuePair.add(new BasicNameValuePair("option", "1"));
				}
				else{
					nameValuePair.add(new BasicNameValuePair("option", "0"));
				}
				nameValuePair.add(new BasicNameValuePair("access_token", accessTokenString));
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				HttpResponse response = httpClient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();

				Log.d(TAG, "response code" + response.getStatusLine().getStatusCode());

				switch (responseCode) {
				case HttpStatus.SC_OK:
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();

					String responseDataString = sb.toString();

					Log.d(TAG, "response data" + responseDataString);

					jsonResponse = new JSONObject(responseDataString);

					return jsonResponse;
				default:
					Log.i(TAG, "Unsuceessful HTTP Response Code: " + responseCode);
				}
			}
			catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (ClientProtocolException ex) {
				Log.e(TAG, "Exception ", ex);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "MalformedURLException: ", ex);
			} catch (IOException ex) {
				Log.e(TAG, "IOException ", ex);
			} catch (Exception ex) { 
				Log.e(TAG, "Exception ", ex); 
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return jsonResponse;
			
		}		
		
		/**
		 * Stores the reply before calling removeRequest, which reads it from the field.
		 */
		protected void onPostExecute(JSONObject result) {
		    removeRequestDataJsonObject = result;
		    removeRequest();
		}	
		
	}
}
