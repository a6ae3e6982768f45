/*
 * Turns a list of connection requests into list rows. Each row shows either a pending label or
 * accept and reject buttons, depending on the account type. A button tap passes the row's main
 * user name and a status word to the owning fragment, which must be a ConnectionFragment. The list
 * given to the constructor is kept by reference, so changes to it show on the next getCount and
 * getView.
 */
package com.weldalia.android.babicare.helpTools;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldalia.android.babicare.models.ConnectionUser;
import com.weldalia.android.babicare.timeline.ConnectionFragment;
import com.weldalia.babicare.android.R;

import java.util.ArrayList;

public class ConnectionListAdapter extends BaseAdapter {

	private Activity activity;
	private ConnectionUser user;
	private LayoutInflater inflater = null;
	public Context mContext;
	private ArrayList<ConnectionUser> data;
	private Fragment fragment;

	public ConnectionListAdapter(Activity a, ArrayList<ConnectionUser> d, Fragment connnectionFragment) {
		fragment = connnectionFragment;
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Always returns null, so rows are reached through the list itself by the position that
	 * getItemId returns.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		//my custom view
		View myListView = convertView;
		
		// A recycled row is reused as it is. Visibility, text and listeners are all set again
		// below, so nothing from the row's previous item carries over.
		if (convertView == null) {
			myListView = inflater.inflate(R.layout.list_row, null);	
		}
		TextView userNameTextView = (TextView) myListView.findViewById(R.id.list_userName_label);
		ImageButton rejectBtn = (ImageButton) myListView.findViewById(R.id.imageBtn_connection_Reject);
		ImageButton accpectBtn = (ImageButton) myListView.findViewById(R.id.imageBtn_connection_Accpect);
		TextView pendingLabel = (TextView) myListView.findViewById(R.id.textView_connection_pendingLabel);
		//get paticular item from arraylist
		user = data.get(position);
		
		//main account: show the request as pending
		if (user.getAccoutType().equals("main")) {
			// For a "main" account the buttons are hidden and the child user's name is shown; any
			// other type shows the buttons with the main user's name.
			pendingLabel.setVisibility(View.VISIBLE);
			accpectBtn.setVisibility(View.GONE);
			rejectBtn.setVisibility(View.GONE);
			userNameTextView.setText(user.getChildUserName());
		} else {//current user display the requester to accpect
			pendingLabel.setVisibility(View.GONE);
			accpectBtn.setVisibility(View.VISIBLE);
			rejectBtn.setVisibility(View.VISIBLE);
			userNameTextView.setText(user.getMainUserName());
		}
		
		//rejectBtn
		rejectBtn.setOnClickListener(new View.OnClickListener() {
			// position is final and read at tap time, so the click acts on the item at that index
			// in the current list. A fragment that is not a ConnectionFragment throws
			// ClassCastException here.
			public void onClick(View v) {
				((ConnectionFragment)fragment).handleConnectionRequestWithMainUsername(data.get(position).getMainUserName(),"denied");
			}
		});
		
		//accpectBtn
		accpectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ConnectionFragment)fragment).handleConnectionRequestWithMainUsername(data.get(position).getMainUserName(),"accepted");
			}
		});
		return myListView;
			
		
		
		
	}



}
