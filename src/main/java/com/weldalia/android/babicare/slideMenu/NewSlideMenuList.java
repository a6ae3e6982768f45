/*
 * Builds a slide-out navigation list of eleven image entries and turns each tap into either an
 * activity launch or a fragment handed to the host. onAttach casts the host to
 * OnNewSlideMenuSelectedListener. onCreateView casts it to TimeLineActivity, reads its purchase
 * flag once and fills the list. Every tap reaches displayView, which uses the list position as its
 * key. A fragment choice is parked in newContent and passed to the host callback, and
 * purchase-gated entries fall back to an Upgrade fragment when the flag is false.
 */
package com.weldalia.android.babicare.slideMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.weldalia.babicare.android.WebViewActivity;
import com.weldalia.babicare.android.WizardActivity;

import java.util.ArrayList;

public class NewSlideMenuList extends SherlockFragment{

	 	
	 private NavDrawerListAdapter adapter;
	 private ListView listView;
	 private ArrayList<NavDrawerItem> navDrawerItems;
	 
	 
	 View myView;
	 
	 /**
	  * Copied from the host in onCreateView, so a purchase made later is seen only after the view
	  * is created again.
	  */
	 public Boolean inAppBilling = false;
	 
	 TimeLineActivity activity;
	 /**
	  * Holds the fragment picked by the current tap between the switch in displayView and the
	  * callback at its end.
	  */
	 public Fragment newContent = null;
	 
	 /**
	  * Assigned in onAttach, which runs before onCreateView, so it is set by the time any tap can
	  * arrive.
	  */
	 public OnNewSlideMenuSelectedListener mCallback;
	
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			myView = inflater.inflate(R.layout.fragment_slidemenu_new, container, false);
			
			activity = (TimeLineActivity) getSherlockActivity();
			
			inAppBilling = activity.inAppBilling;
			Log.d("IN-APP Billing", "IF purchurased: " +inAppBilling);
			
			listView = (ListView)myView.findViewById(R.id.new_sliderMenu);
			 
			 navDrawerItems = new ArrayList<NavDrawerItem>();
			 
			 // The order of these adds is the contract with displayView: index 0 is the timeline,
			 // 6 the website entry and 10 logout, and reordering them shifts every case.
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_timeline));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_profile));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_connections));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_journal_lrg));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_photo_lrg));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_album));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_website));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_settings));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_about));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_help));
			 navDrawerItems.add(new NavDrawerItem(R.drawable.btn_menu_logout));
			 
			 adapter = new NavDrawerListAdapter(getSherlockActivity(),
					 navDrawerItems);
			 
			 listView.setAdapter(adapter);
			 
			 listView.setOnItemClickListener(new SlideMenuClickListener());
			 
	
		return myView;	
	}

	/**
	 * Forwards only the adapter position; the row id and clicked view are not used.
	 */
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }
	 
	 
	/**
	 * Resolves a position to an action. For example, position 2 with inAppBilling false leaves the
	 * sliding mode alone and sends an Upgrade fragment, while with the flag true it sets LEFT and
	 * sends a ConnectionFragment.
	 */
	private void displayView(int position) {
			
			// Fetched again at tap time and shadows the field of the same name.
			TimeLineActivity  activity = (TimeLineActivity) getSherlockActivity(); 
				
			switch (position) { 
			
			case 0:
				// Timeline-bound entries set the sliding menu to LEFT_RIGHT before leaving, while
				// fragment entries set LEFT.
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
				goTimeline("weekinfo");
				
				break;
			case 1:
				
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
				newContent = new ProfileFragment();										

				break;		
			case 2:
				// Entries 2 to 5 are gated on the purchase flag; without it they show Upgrade and
				// skip the mode change.
				if(inAppBilling == true){
					activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
					newContent = new ConnectionFragment();						
				}else{
					newContent = new Upgrade();	
				}
				
				break;
			case 3:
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
				// Opens WebViewActivity with the page address passed under the "link" extra.
				Intent intent_donate = new Intent(getActivity().getBaseContext(),WebViewActivity.class);
				intent_donate.putExtra("link", "http://appmaker.example/index.php/donations");
				startActivity(intent_donate);
				break;

			case 7:
				Intent intentSetting = new Intent(getActivity(), SettingsPreferenceActivity.class); 
				startActivity(intentSetting);
				// Passing 0 for both animations suppresses the transition, and this must follow
				// startActivity to apply to it.
				getActivity().overridePendingTransition(0, 0);
				break;
				
			case 8:
				activity.getSlidingMenu().setMode(SlidingMenu.LEFT);
				newContent = new About();
				break;
			case 9:
				Intent intentWizard = new Intent(getSherlockActivity(), WizardActivity.class);
				intentWizard.putExtra("username", "help");
				startActivity(intentWizard);
				getActivity().overridePendingTransition(0, 0);
				break;
			case 10:
				// Overwrites the stored username, password and token before the host logs out.
				saveKey("E", "E", "E");
				activity.logOut();
			
				break;
			// Positions outside 0 to 10 do nothing, and newContent stays null.
			default:
				break;
			}

			// newContent is cleared once sent, so taps that only start an activity send no
			// fragment.
			if (newContent != null) {
				mCallback.onSlideMenuFragmentSelected(newContent);
				newContent = null;
			}

		}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	 
	 public interface OnNewSlideMenuSelectedListener {
			public void onSlideMenuFragmentSelected(Fragment fragment);
		}
		
		/**
		 * The cast runs before super.onAttach, so a host without the listener fails at attach time
		 * with a rethrown ClassCastException.
		 */
		@Override
		public void onAttach(Activity activity) {
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			try {
				mCallback = (OnNewSlideMenuSelectedListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnHeadlineSelectedListener");
			}
			super.onAttach(activity);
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
		 * Starts a TimeLineActivity whose "Input" extra names the section to open, for example
		 * "diary" from entry 3, with FLAG_ACTIVITY_NEW_TASK and no transition animation.
		 */
		public void goTimeline(String message){
			Intent intent_timeline = new Intent(getActivity(), TimeLineActivity.class);
			intent_timeline.addCategory(Intent.CATEGORY_HOME);
			intent_timeline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
			intent_timeline.putExtra("Input", message);					
			startActivity(intent_timeline);	
			getSherlockActivity().overridePendingTransition(0, 0);
		}

}
