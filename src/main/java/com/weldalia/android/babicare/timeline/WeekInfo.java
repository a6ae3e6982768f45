/*
 * Hosts the timeline as a ViewPager of child fragments and passes calls from the owning
 * TimeLineActivity on to those pages. onCreateView builds the page fragments and reads the
 * activity's inAppBilling flag and the starting page. It hands these to TimelinePagerAdapter,
 * which pages week content, diary and photos when the flag is set, and week content plus the
 * billing page when it is not. The forwarding methods reach the pages through the public fields,
 * so they rely on onCreateView having run, and instantiateItem keeps those fields on the fragments
 * actually attached.
 */
package com.weldalia.android.babicare.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.android.babicare.models.Diary;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.babicare.android.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class WeekInfo extends SherlockFragment {
	/* Declare global variable */
	public TimeLineActivity home;
	/**
	 * Argument key for the starting page index, written by newInstance and read in onCreateView.
	 */
	static final String CURRENTITEM = "currentItem";
	
	public InAppBillingFragment inAppBillingFragment;
	public JournalFragment journalFragment;
	public Photos photoFrangment;
	public WeekContent weekContentFragment;
	public ViewPager myPager;
	public Profile loadProfile;
	public int page;
	/**
	 * Copied from the activity in onCreateView; it decides both the pager's pages and which pages
	 * updateTimeline reaches.
	 */
	public boolean inAppbilling = false;
	
	public static final WeekInfo newInstance(int page){
		WeekInfo fragment		= new WeekInfo();
		Bundle bundle			= new Bundle(1);
		bundle.putInt(CURRENTITEM, page);
	    fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.Title_Timeline);
		View myView = inflater.inflate(R.layout.weekinfo_fragment, container,false);
		
		journalFragment = new JournalFragment();
		photoFrangment = new Photos();
		inAppBillingFragment = new InAppBillingFragment();
		weekContentFragment = new WeekContent();
		
		// Falls back to page 0 when the arguments lack the key; this value sets only the initial
		// selection.
		page = getArguments().getInt( CURRENTITEM,0);
		
		TimeLineActivity activity = (TimeLineActivity) getSherlockActivity();
		// Read before the adapter is built, because the adapter constructor picks its page list
		// from this field.
		inAppbilling = activity.inAppBilling;
		
		myPager = (ViewPager) myView.findViewById(R.id.viewpager);
		// updateTimeline reaches every page, so all pages keep their views.
		myPager.setOffscreenPageLimit(2);
	
		myPager.setAdapter(new TimelinePagerAdapter(getChildFragmentManager()));
		myPager.setCurrentItem(page);
		
		return myView;
	}
	
	//Update journal when add new journal
	public void updateJournal(Diary data){
		journalFragment.updateDiary(data);
	}
	//Take photo
	public void displayPhoto() throws IOException{
		// Any exception from the photo page is logged and not passed on to the caller.
		try{
			photoFrangment.previewPhotos();	
		}catch(Exception e){
			Log.e("CAMERA WeekInfo", e.toString());
		}
	}
	//Import photo form gallery
	public void displayGalleryPhoto(Intent data) throws IOException{
		try {
			photoFrangment.handleGalleryPhoto(data);
		} catch (Exception e) {
			Log.e("CAMERA", e.toString());
		}
	}
	//Update to menu at the top on TimeLineActivity
	public void updateTimeline(String menuType, String contentType, int week, String userIdString, String roleString){
		// The journal and photo fragments are in the pager only when the flag is set, so otherwise
		// only the week content page is updated.
		if(inAppbilling){
			weekContentFragment.updateTimeline(menuType, contentType, week, roleString);
			journalFragment.loadDiaryFromWeekMenu(week,contentType, userIdString);
			photoFrangment.loadPhotoFromDatabase(week, contentType,userIdString);
		}else{
			weekContentFragment.updateTimeline(menuType, contentType, week, roleString);
		}
	}
	
	/**
	 * Indicator icons in page order; getIconResId wraps the index with a modulo, so any index
	 * lands on one of the three.
	 */
	protected static final int[] ICONS = new int[] {
        R.drawable.perm_week_content_indicator,
        R.drawable.perm_diary_indicator,
        R.drawable.perm_photos_indicator
    };
	//Pagerview adapter for diary, week content, photo, and in app billing
	public class TimelinePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>() ;
		
		public TimelinePagerAdapter(FragmentManager fm) {
			super(fm);
			//initial fragment with key for each one
			mFragments.add(weekContentFragment);
			if(inAppbilling){
				mFragments.add(journalFragment);
				mFragments.add(photoFrangment);
			}else{
				mFragments.add(inAppBillingFragment);
			}
			
		}
		//Get view page position
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		@Override
		public int getCount() {
			return mFragments.size();
		}
		@Override
		public int getIconResId(int index) {
			return ICONS[index % ICONS.length];
		}
		/**
		 * A page the child fragment manager still holds, after the view was made again, is used
		 * in place of the new one, so the fields point at the pages that show.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    Object ret = super.instantiateItem(container, position);
		    if (ret instanceof WeekContent) weekContentFragment = (WeekContent) ret;
		    else if (ret instanceof JournalFragment) journalFragment = (JournalFragment) ret;
		    else if (ret instanceof Photos) photoFrangment = (Photos) ret;
		    else if (ret instanceof InAppBillingFragment) inAppBillingFragment = (InAppBillingFragment) ret;
		    return ret;
		}

	}
	/*
	 * Change page from week content
	 */
	public void goToDiary(){
		Log.d("WEEK INFO View", "GO diary");
		// Positions 1 and 2 here match the page order built when inAppbilling is true.
		myPager.setCurrentItem(1);

	}
	public void goToWeekContent(){
		Log.d("WEEK INFO View", "GO Week Content");
		myPager.setCurrentItem(0);
	}
	public void goToPhoto(){
		Log.d("WEEK INFO View", "Go Photo");
		myPager.setCurrentItem(2);
	}
}
