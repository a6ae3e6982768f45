/*
 * Builds the settings screen from a preference resource, keeps the notification-time and language
 * summaries in step with their values, and switches the app locale when the language changes.
 * onCreate loads the saved profile under "ProfileKey" and creates a DownloadHelper that reports
 * back to this fragment. Each language change updates the default locale and the resource
 * configuration, then asks that helper to download the script for the profile's role.
 */
package com.weldalia.babicare.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.weldalia.android.babicare.models.DownloadHelper;
import com.weldalia.android.babicare.models.Profile;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragment implements DownloadHelper.DownloadListener{
	private ListPreference listPreference_language;
	public String languageString;
	boolean check = false;
	private Profile loadProfile;
	private DownloadHelper downloadManager;
  @Override
  public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  addPreferencesFromResource(R.xml.preferences); 
  loadProfile = new Profile();
  downloadManager = new DownloadHelper(getActivity());
  // Registers this fragment as the helper's listener before any download can start.
  downloadManager.mcallback = this;
  loadProfile = loadProfile.loadProfile("ProfileKey",getActivity());
	getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	getActivity().getActionBar().setTitle(R.string.Title_Settings);
  // Get the custom preference
	ListPreference listPreference_time = (ListPreference) findPreference("prefNotificationTime");   
	// A preference with no stored value is set to its first entry, so the summary line below never
	// calls toString on null.
	if (listPreference_time.getValue() == null) {
		// to ensure we don't get a null value set to first model by default
		listPreference_time.setValueIndex(0);
		Log.d("Settings", "NUll Value");
	}
	listPreference_time.setSummary(listPreference_time.getValue().toString());
	// Set listener so the Summary is updated when changed
	listPreference_time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Returning true lets the preference store the new value; the summary shows the raw
			// value.
			preference.setDefaultValue(newValue);
			preference.setSummary(newValue.toString());
			return true;
		}

});
	

//language setting
	
	
    listPreference_language = (ListPreference) findPreference("prefLanguage");

    if (listPreference_language.getValue() == null) {
        // to ensure we don't get a null value
        // set first model by default
    	listPreference_language.setValueIndex(0);
        Log.d("Settings", "NUll Value");
    }
    Log.d("Language", listPreference_language.getValue().toString());
    
    // The stored value is matched against two fixed strings, one escaped and one "English"; either
    // selects the English summary and index 0. Any other value selects the Chinese summary and
    // index 1, so the stored value is rewritten to match the chosen entry.
    if (listPreference_language.getValue().toString().equals("\u82f1\u8bed") || listPreference_language.getValue().toString().equals("English")) {
    			listPreference_language.setSummary(getResources().getString(R.string.settings_language_English));
    			Log.d("Current Setting Language", "English");
    			listPreference_language.setValueIndex(0);
    } else {
    	listPreference_language.setSummary(getResources().getString(R.string.settings_language_Chinese));
    	 Log.d("Current Setting Language", "Chinese");
    	listPreference_language.setValueIndex(1);
    }
    languageString = listPreference_language.getValue().toString();
    listPreference_time.setPositiveButtonText("Set");
    listPreference_language.setPositiveButtonText("Set");
	
	// Set listener so the Summary is updated when changed
    listPreference_language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	// The new value is compared with the English string resource of the current
            	// locale; anything that does not match it is treated as Chinese.
            	if(newValue.toString().equals(getResources().getString(R.string.settings_language_English))){
            		changeLocale("en_AU");
            	}
            	else{
            		changeLocale("zh_CN");
            	}
            	preference.setDefaultValue(newValue);
                preference.setSummary(newValue.toString());
                
            	
                return true;
            }

    });
   
  }
/**
 * Only the exact string "en_AU" selects English, applied as Locale.ENGLISH with no country; every
 * other argument selects simplified Chinese. Both branches then download the role script again for
 * the new language.
 */
public void changeLocale(String locale)
{
		
	if(locale.equals("en_AU")){
		Log.d("set up English", "en_AU");
		Locale localeAPP = Locale.ENGLISH;
		Locale.setDefault(localeAPP); 
		Configuration configuration = new Configuration(); 
		configuration.locale = localeAPP; 
		getActivity().getBaseContext().getResources().updateConfiguration(configuration, getActivity().getBaseContext().getResources().getDisplayMetrics());
		downloadManager.downloadScriptForRole(loadProfile.getRole());
	}
	else{
	Locale localeAPP = Locale.SIMPLIFIED_CHINESE;
	Log.d("set up Chinese", "zh_CN");
	Locale.setDefault(localeAPP); 
	Configuration configuration = new Configuration(); 
	configuration.locale = localeAPP; 
	getActivity().getBaseContext().getResources().updateConfiguration(configuration, getActivity().getBaseContext().getResources().getDisplayMetrics());
	downloadManager.downloadScriptForRole(loadProfile.getRole());
	}
	

}
/**
 * Both DownloadHelper.DownloadListener callbacks do nothing on this screen.
 */
@Override
public void showVideo(String video) {
	
}
@Override
public void setImageView(String imageName) {
	
}
	
}
