/*
 * Hosts the settings fragment as the whole content view and sends the user to the timeline screen
 * when leaving by the action bar or Back.
 */
package com.weldalia.babicare.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.weldalia.android.babicare.timeline.TimeLineActivity;

public class SettingsPreferenceActivity extends Activity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Replacing android.R.id.content puts the fragment in place of a layout, so no layout file
		// is set.
		getFragmentManager().beginTransaction()
		.replace(android.R.id.content, new SettingsFragment())
		.commit();

		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, not only Up, opens TimeLineActivity in a new task with the "Input"
		// extra set to "timeline" and no transition animation.
		Intent intent_timeline = new Intent(SettingsPreferenceActivity.this, TimeLineActivity.class);
		intent_timeline.addCategory(Intent.CATEGORY_HOME);
		intent_timeline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent_timeline.putExtra("Input", "timeline");
		startActivity(intent_timeline);
		SettingsPreferenceActivity.this.overridePendingTransition(0, 0);
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		Intent intent_timeline = new Intent(SettingsPreferenceActivity.this, TimeLineActivity.class);
		intent_timeline.addCategory(Intent.CATEGORY_HOME);
		intent_timeline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent_timeline.putExtra("Input", "timeline");
		startActivity(intent_timeline);
		SettingsPreferenceActivity.this.overridePendingTransition(0, 0);
		// The timeline is started first, then the default Back handling finishes this activity.
		super.onBackPressed();
	}
	

}
