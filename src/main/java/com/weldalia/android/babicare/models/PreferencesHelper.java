/*
 * Stores and reads app flags and per-role version strings in private SharedPreferences. The
 * version getters and setters map each of the four role names to a local or server key. Every
 * value, including the booleans handled by loadBooleanPreferences and savePreferences, lives in
 * its own preferences file named after its key. isFirstTime uses a separate "first_time" file to
 * report whether it has ever been called before.
 */
package com.weldalia.android.babicare.models;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
	public static final String KEY_DOWNLOADSCRIPT = "downloadScript";
	public static final String KEY_LOCAL_FATHERVN = "fatherLocalVN";
	public static final String KEY_LOCAL_MOTHERVN = "motherLocalVN";
	public static final String KEY_LOCAL_GRANDPARENTVN = "grandparentLocalVN";
	public static final String KEY_LOCAL_ONYOUROWNVN = "onyourownLocalVN";
	public static final String KEY_SERVER_FATHERVN = "fatherServerVN";
	public static final String KEY_SERVER_MOTHERVN = "motherServerVN";
	public static final String KEY_SERVER_GRANDPARENTVN = "grandparentServerVN";
	public static final String KEY_SERVER_ONYOUROWNVN = "onyourownServerVN";
   

	public static final String FATHER = "father";
	public static final String MOTHER = "mother";
	public static final String GRANDPARENT = "grandparent";
	public static final String ONYOUROWN = "on your own";
	/**
	 * Supplies the SharedPreferences files; every method depends on it.
	 */
	Context activityContext;

	public PreferencesHelper(Context activityContext) {
		this.activityContext = activityContext;
	}

	/**
	 * The file name and the entry key are the same string, so a value saved by savePreferences
	 * with that key is found here; a missing entry reads as false.
	 */
	public boolean loadBooleanPreferences(String key) {
		
		SharedPreferences sharedPreferences = activityContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key,false);
	}

	public void savePreferences(String key,boolean value) {
		SharedPreferences sharedPreferences = activityContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns "0.0" if nothing was saved for a known role, and null if the role matches none of
	 * the four constants; a null role throws NullPointerException.
	 */
	public String getLocalVersionNumberPreferences(String role) {
		String versionNumberString = null;
		if (role.equals(FATHER)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_LOCAL_FATHERVN, Context.MODE_PRIVATE).getString(KEY_LOCAL_FATHERVN, "0.0");
		} else if (role.equals(MOTHER)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_LOCAL_MOTHERVN, Context.MODE_PRIVATE).getString(KEY_LOCAL_MOTHERVN, "0.0");
		} else if (role.equals(GRANDPARENT)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_LOCAL_GRANDPARENTVN, Context.MODE_PRIVATE).getString(KEY_LOCAL_GRANDPARENTVN, "0.0");
		} else if (role.equals(ONYOUROWN)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_LOCAL_ONYOUROWNVN, Context.MODE_PRIVATE).getString(KEY_LOCAL_ONYOUROWNVN, "0.0");
		}

		return versionNumberString;
	}

	/**
	 * Works like the local getter but uses the server keys, so local and server versions for one
	 * role never overwrite each other.
	 */
	public String getServerVersionNumberPreferences(String role) {
		String versionNumberString = null;
		if (role.equals(FATHER)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_SERVER_FATHERVN, Context.MODE_PRIVATE).getString(KEY_SERVER_FATHERVN, "0.0");
		} else if (role.equals(MOTHER)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_SERVER_MOTHERVN, Context.MODE_PRIVATE).getString(KEY_SERVER_MOTHERVN, "0.0");
		} else if (role.equals(GRANDPARENT)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_SERVER_GRANDPARENTVN, Context.MODE_PRIVATE)
					.getString(KEY_SERVER_GRANDPARENTVN, "0.0");
		} else if (role.equals(ONYOUROWN)) {
			versionNumberString = activityContext.getSharedPreferences(KEY_SERVER_ONYOUROWNVN, Context.MODE_PRIVATE)
					.getString(KEY_SERVER_ONYOUROWNVN, "0.0");
		}
		
		return versionNumberString;
	}
	
	/**
	 * A role outside the four constants saves nothing; commit writes synchronously before
	 * returning.
	 */
	public void saveLocalVersionNumberPrederences(String role,String versionNumber){
		if (role.equals(FATHER)) {
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_LOCAL_FATHERVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_LOCAL_FATHERVN, versionNumber).commit();
		} else if (role.equals(MOTHER)) {
			
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_LOCAL_MOTHERVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_LOCAL_MOTHERVN, versionNumber).commit();
		} else if (role.equals(GRANDPARENT)) {
			
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_LOCAL_GRANDPARENTVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_LOCAL_GRANDPARENTVN, versionNumber).commit();
		} else if (role.equals(ONYOUROWN)) {
			
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_LOCAL_ONYOUROWNVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_LOCAL_ONYOUROWNVN, versionNumber).commit();
		}
	}
	
	/**
	 * Writes to the same per-key files that getServerVersionNumberPreferences reads, so a saved
	 * value is returned by the next call for that role.
	 */
	public void saveServerVersionNumberPrederences(String role,String versionNumber){
		if (role.equals(FATHER)) {
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_SERVER_FATHERVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_SERVER_FATHERVN, versionNumber).commit();
		} else if (role.equals(MOTHER)) {
			
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_SERVER_MOTHERVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_SERVER_MOTHERVN, versionNumber).commit();
		} else if (role.equals(GRANDPARENT)) {
			
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_SERVER_GRANDPARENTVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_SERVER_GRANDPARENTVN, versionNumber).commit();
		} else if (role.equals(ONYOUROWN)) {
			
			SharedPreferences sharedPreferences = activityContext.getSharedPreferences(KEY_SERVER_ONYOUROWNVN, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(KEY_SERVER_ONYOUROWNVN, versionNumber).commit();
		}
	}
	
	/**
	 * Returns true only on the first call for this app's data, and writes false at once, so any
	 * later call returns false.
	 */
	public boolean isFirstTime(){
	   SharedPreferences mPreferences = activityContext.getSharedPreferences("first_time", Context.MODE_PRIVATE);
	   // The default of true applies only while the "firstTime" entry is absent.
	   Boolean firstTime = mPreferences.getBoolean("firstTime", true);
	   if (firstTime) {
	      SharedPreferences.Editor editor = mPreferences.edit();
	      editor.putBoolean("firstTime", false);
	      editor.commit();
	   }
	   return firstTime;
	}
}
