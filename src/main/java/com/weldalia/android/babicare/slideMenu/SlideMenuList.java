/*
 * Drives the same slide menu from ten fixed ImageButtons in a layout instead of an adapter-backed
 * list. onCreateView binds each button to a listener that calls slideMenuClick with its own index.
 * That method launches an activity or parks a fragment in newContent and hands it to mCallback.
 * There is no website entry, so settings, about, help and logout sit at indexes 6 to 9. The host
 * must be a TimeLineActivity, and its purchase flag is read once when the view is created.
 */
package com.weldalia.android.babicare.slideMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.weldalia.android.babicare.timeline.About;
import com.weldalia.android.babicare.timeline.ConnectionFragment;
import com.weldalia.android.babicare.timeline.GalleryFragment;
import com.weldalia.android.babicare.timeline.ProfileFragment;
import com.weldalia.android.babicare.timeline.TimeLineActivity;
import com.weldalia.android.babicare.timeline.Upgrade;
import com.weldalia.babicare.android.R;
import com.weldalia.babicare.android.SettingsPreferenceActivity;
import com.weldalia.babicare.android.WizardActivity;

public class SlideMenuList extends SherlockFragment{
	 
	  /**
	   * Bound in onCreateView; each button's listener is the only place its menu index is fixed.
	   */
	  ImageButton timeline_btn;
	  ImageButton profile_btn;
	  ImageButton connection_btn;
	  ImageButton journal_btn;
	  ImageButton photo_btn;
	  ImageButton photoAlbum_btn;
	  ImageButton setting_btn;
	  ImageButton about_btn;
	  ImageButton help_btn;
	  ImageButton logout_btn;
	  
	  
	
	 
	 View myView;
	 
	 /**
	  * Snapshot of the host's flag taken in onCreateView; it does not follow later changes.
	  */
	 public Boolean inAppBilling = false;
	 
	 TimeLineActivity activity;
	 public Fragment newContent = null;
	 
	 public OnSlideMenuSelectedListener mCallback;
	
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			myView = inflater.inflate(R.layout.fragmeng_slidemenu, container, false);
			
			timeline_btn = (ImageButton)myView.findViewById(R.id.imageButton_timeline_slidemenu);
			profile_btn = (ImageButton)myView.findViewById(R.id.imageButton_profile_slidemenu);
			connection_btn = (ImageButton)myView.findViewById(R.id.imageButton_connection_slidemnu);
			journal_btn = (ImageButton)myView.findViewById(R.id.imageButton_journal_slidemenu);
			photo_btn = (ImageButton)myView.findViewById(R.id.imageButton_photo_slidemenu);
			photoAlbum_btn = (ImageButton)myView.findViewById(R.id.imageButton_photoAlbum_slidemenu);
			setting_btn = (ImageButton)myView.findViewById(R.id.imageButton_settings_slidemenu);
			about_btn = (ImageButton)myView.findViewById(R.id.imageButton_about_slidemenu);
			help_btn = (ImageButton)myView.findViewById(R.id.imageButton_help_slidemenu);
			logout_btn = (ImageButton)myView.findViewById(R.id.imageButton_logout_slidemenu);
			
			 activity = (TimeLineActivity) getSherlockActivity();
			 
			 inAppBilling = activity.inAppBilling;
				Log.d("IN-APP Billing", "IF purchurased: " +inAppBilling);
				
				// Button-to-index mapping: timeline 0 through logout 9, and slideMenuClick's cases
				// must stay in step with these numbers.
				timeline_btn.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View view) {
						slideMenuClick(0);
					}
				});
				
				profile_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(1);						
					}
				});
				
				connection_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(2);						
					}
				});
				
				journal_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(3);						
					}
				});
				
				photo_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(4);						
					}
				});
				
				photoAlbum_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(5);						
					}
				});
				
				setting_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(6);						
					}
				});
				
				about_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(7);						
					}
				});
				
				// Only the help button logs before dispatching.
				help_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						Log.d("SLIDE MENU", "Help");
						slideMenuClick(8);						
					}
				});
				
				logout_btn.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View view) {
						slideMenuClick(9);						
					}
				});
	
		return myView;	
	}

	
	
	/**
	 * Public, so the host can trigger an entry directly. For example, index 5 with inAppBilling
	 * true sets LEFT and sends a GalleryFragment, and with the flag false it sends an Upgrade
	 * fragment.
	 */
	public void slideMenuClick(int position) {
			
			// Re-fetched at click time and shadows the field of the same name.
			TimeLineActivity  activity = (TimeLineActivity) getSherlockActivity(); 
				
			switch (position) { 
			
			case 0:
				// LEFT_RIGHT is set before returning to the timeline, and LEFT is used when showing
				// a fragment inside the menu host.
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
				goTimeline("weekinfo");
				
				break;
			case 1:
				
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
				newContent = new ProfileFragment();										

				break;		
			case 2:
				// Indexes 2 to 5 are gated on the purchase flag; without it they show Upgrade and
				// leave the sliding mode unchanged.
				if(inAppBilling == true){
					activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
					newContent = new ConnectionFragment();						
				}else{
					newContent = new Upgrade();	
				}
				
				break;
			case 3:
				// With the purchase, the journal opens the timeline at its "diary" section rather
				// than sending a fragment, so newContent stays null.
				if(inAppBilling == true){
				Log.d("Purchased ","Go timeline purchased " +activity.inAppBilling);
				
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
				goTimeline("diary");
				}else{
					newContent = new Upgrade();
				}
				
				break;
			case 4:
				if(inAppBilling == true){
					Log.d("Purchased ","Go timeline");
					
					activity.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
					goTimeline("photo");
					}else{
						newContent = new Upgrade();
					}
				break;
			case 5:
				if(inAppBilling == true){
					Log.d("Purchased ","Go timeline");
					
					activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
					newContent = new GalleryFragment();							
				}else{
					newContent = new Upgrade();	
				}			
				break;
			case 6:
				// Settings sits at index 6 here, one lower than in the list-based menu, because
				// there is no website entry.
				Intent intentSetting = new Intent(getActivity(), SettingsPreferenceActivity.class);
				startActivity(intentSetting);
				getActivity().overridePendingTransition(0, 0);

				break;

			case 7:
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
				newContent = new About();
				break;
			case 8:
				// The "help" value under the "username" extra is what WizardActivity receives for
				// this entry.
				Intent intentWizard = new Intent(getSherlockActivity(), WizardActivity.class);
				intentWizard.putExtra("username", "help");
				startActivity(intentWizard);
				getActivity().overridePendingTransition(0, 0);
				break;
			case 9:
				// Overwrites the stored credentials with fixed values before the host logs out.
				saveKey("E", "E", "E");
				activity.logOut();
			
				break;
			// Any other index does nothing and leaves newContent null.
			default:
				break;
			}

			// mCallback is only ever assigned from outside this class. If the host never sets it,
			// this throws as soon as a fragment is chosen. newContent is cleared once sent, so
			// activity-only taps send no fragment.
			if (newContent != null) {
				mCallback.onFragmentSelected(newContent);
				newContent = null;
			}

		}
	 
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	 
	 
		/**
		 * Writes all three keys in one editor and commits them synchronously to the private
		 * "MyPrefsFile" preferences.
		 */
		public void saveKey(String username, String password, String accessTokenString){
			getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
			.putString("username", username)
			.putString("password", password)
			.putString("accessToken", accessTokenString)		
			.commit();
	}
		
		/**
		 * Starts a TimeLineActivity carrying the section name in "Input", with
		 * FLAG_ACTIVITY_NEW_TASK and the transition animation suppressed.
		 */
		public void goTimeline(String message){
			Intent intent_timeline = new Intent(getActivity(), TimeLineActivity.class);
			intent_timeline.addCategory(Intent.CATEGORY_HOME);
			intent_timeline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
			intent_timeline.putExtra("Input", message);					
			startActivity(intent_timeline);	
			getSherlockActivity().overridePendingTransition(0, 0);
		}
		
		
		/**
		 * Implemented by whatever receives chosen fragments through mCallback.
		 */
		public interface OnSlideMenuSelectedListener {
			public void onFragmentSelected(Fragment fragment);
		}
		
	
}
