/*
 * Shows an upgrade screen with a purchase button, a label tinted with the host's button colour,
 * and a back button. The purchase button opens StartUpActivity only after isNetworkingAvailable
 * confirms a connected network; otherwise a toast appears and nothing opens. The host must be a
 * TimeLineActivity, because both the colour and the back navigation come from it.
 */
package com.weldalia.android.babicare.timeline;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.babicare.android.R;
import com.weldalia.babicare.android.StartUpActivity;

public class InAppBillingFragment extends SherlockFragment{

	View myView;
	Button purchaseButton;
	TextView inappLabel;
	ImageButton gobackBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 myView = inflater.inflate(R.layout.fragment_inappbilling, container, false);
		 purchaseButton = (Button) myView.findViewById(R.id.btn_purchurseItem_timeline);
	
		 purchaseButton.setOnClickListener(new View.OnClickListener(){
	
		 public void onClick(View v){
			 // Without a connection the check shows its own toast, so nothing more is needed here.
			 if(isNetworkingAvailable()){
			 Intent intent = new Intent(getActivity(),StartUpActivity.class);
	
			 startActivity(intent);
			 }
		 }
		 });
		 
		 //Set textview color
		TimeLineActivity activity = (TimeLineActivity) getSherlockActivity(); // get parent activity
		inappLabel = (TextView)myView.findViewById(R.id.textview_upgrade_timeline);
		int colorButton = activity.colorButton;
		Log.d("IN-app button color", ": "+ colorButton);
		inappLabel.setTextColor(colorButton);
		
		 
		//Go back button
		gobackBtn = (ImageButton)myView.findViewById(R.id.imageButton_backward_inappbilling);
		gobackBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TimeLineActivity activity = (TimeLineActivity) getSherlockActivity(); // get parent activity
				// Back returns the host to its week content view.
				activity.goToWeekContentView();
			}
		});
		
		return myView;
	}
	
	/**
	 * Check whether network is available
	 * @return boolean
	 */
	private boolean isNetworkingAvailable(){
		boolean isAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A null NetworkInfo means there is no active network. That case and a network that is
		// present but not connected both count as unavailable and raise the toast.
		if (networkInfo != null && networkInfo.isConnected())
			isAvailable=true;
		else 
			Toast.makeText(getActivity(), "Network is unavailable", Toast.LENGTH_LONG).show();
		return isAvailable;
	}
}
