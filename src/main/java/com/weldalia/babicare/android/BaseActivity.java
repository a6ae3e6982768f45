/*
 * Base activity that adds a sliding side menu holding a NewSlideMenuList fragment, sets the title
 * from a resource given to its constructor, and lets the action bar home button open and close the
 * menu.
 */
package com.weldalia.babicare.android;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weldalia.android.babicare.slideMenu.NewSlideMenuList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	private int mTitlesRes;
	protected NewSlideMenuList mFrag;

	/**
	 * There is no no-argument constructor here, so each subclass must supply one that passes its
	 * title resource, since the system creates activities through a no-argument constructor.
	 */
	public BaseActivity(int titlesRes) {
		mTitlesRes = titlesRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitlesRes);
		
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// set the menu fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mFrag = new NewSlideMenuList();
		ft.replace(R.id.menu_frame, mFrag);
		ft.commit();
		
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(15);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(100);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The home button toggles the menu open or closed instead of navigating up.
	            toggle();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        // Each subclass gets the login_home menu unless it overrides this.
        getSupportMenuInflater().inflate(R.menu.login_home, menu);
        return true;
    }
}
