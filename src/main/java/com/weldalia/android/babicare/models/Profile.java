/*
 * Holds one user's profile and pregnancy dates, converts dates between Date objects and text,
 * saves the whole object as JSON in the app's default SharedPreferences, and works out which week
 * of content applies today. Dates come in as Date objects or as strings in yyyy-MM-dd or
 * dd-MM-yyyy form, and go out as dd-MM-yyyy text. saveProfile and loadProfile pass the object
 * through Gson, and saveProfile writes under PROFILEKEY. getCurrentWeek reads the conception and
 * due dates and, on every path, also writes currentWeek and contentTypeString, so
 * contentTypeString is only up to date after that call.
 */
package com.weldalia.android.babicare.models;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;

@SuppressLint("SimpleDateFormat")
public class Profile implements Serializable {

	/**
	 * saveProfile always writes to this preference key, so loadProfile must be given this key to
	 * read that entry back.
	 */
	public static final String PROFILEKEY = "ProfileKey";
	public static final String MAINACCOUNT = "main";
	public static final String CHILDACCOUNT = "child";
	private String role;
	private String firstName;
	private String lastName;
	private Date dueDate;
	private Date conceptionDate;
	private String babyName;
	private String babyGender;
	private String accountTypeString; // "main" // "child"
	private String contentTypeString; // "PREGNANCY" , "0-2 YEARS"
	private boolean connected;
	/**
	 * Holds the last result of getCurrentWeek, which recalculates and overwrites it on every call.
	 */
	private int currentWeek;
	
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getAccountTypeString() {
		return accountTypeString;
	}

	public void setAccountTypeString(String accountTypeString) {
		this.accountTypeString = accountTypeString;
	}

	public Profile() {

	}

	/**
	 * Leaves accountTypeString and contentTypeString null and connected false.
	 */
	public Profile(String role, String firstName, String lastName,
			Date dueDate, Date conceptionDate, String babyName,
			String babyGender) {
		this.role = role;
		this.firstName = firstName;
		this.lastName = lastName;
		this.dueDate = dueDate;
		this.conceptionDate = conceptionDate;
		this.babyName = babyName;
		this.babyGender = babyGender;
	}

	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @param role
	 *            the role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName
	 *            the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the dueDate
	 */
	public Date getDueDate() {
		return dueDate;
	}

	/**
	 * Formats as dd-MM-yyyy; a null due date gives the text "null", not a null reference.
	 */
	public String getDueDateString() {
		return convertDateToString(dueDate);
	}

	/**
	 * @param dueDate
	 *            the dueDate to set
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * Expects yyyy-MM-dd; a string that cannot be parsed leaves dueDate null.
	 */
	public void setDueDateWithString(String dueDateSting) {
		this.dueDate = transferStringToDate(dueDateSting);
	}
	
	/**
	 * Expects dd-MM-yyyy, the same format getDueDateString produces, so the two round-trip.
	 */
	public void setDueDateWithStringEditedProfile(String dueDateString){
		this.dueDate = transferStringToDateFormat2(dueDateString);
	}
	
	public void setConceptionDateWithStringEditedProfile(String conceptionString){
		this.conceptionDate = transferStringToDateFormat2(conceptionString);
	}

	/**
	 * @return the conceptionDate
	 */
	public Date getConceptionDate() {
		return conceptionDate;
	}

	public String getConceptionDateString() {
		return convertDateToString(conceptionDate);
	}

	/**
	 * @param conceptionDate
	 *            the conceptionDate to set
	 */
	public void setConceptionDate(Date conceptionDate) {
		this.conceptionDate = conceptionDate;
	}

	public void setConceptionDateWithString(String conceptionDateString) {
		this.conceptionDate = transferStringToDate(conceptionDateString);
	}

	/**
	 * @return the babyName
	 */
	public String getBabyName() {
		return babyName;
	}

	/**
	 * @param babyName
	 *            the babyName to set
	 */
	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	/**
	 * @return the babyGender
	 */
	public String getBabyGender() {
		return babyGender;
	}

	/**
	 * @param babyGender
	 *            the babyGender to set
	 */
	public void setBabyGender(String babyGender) {
		this.babyGender = babyGender;
	}

	/**
	 * Builds a new formatter on each call; on ParseException the stack trace is printed and null
	 * is returned instead of throwing.
	 */
	public Date transferStringToDate(String dateString) {
		Date dateRet = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateRet = formatter.parse(dateString);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return dateRet;
	}
	
	/**
	 * Same as transferStringToDate, but the input puts the day first, as dd-MM-yyyy.
	 */
	public Date transferStringToDateFormat2(String dateString){
		Date dateRet = null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		try{
			dateRet = formatter.parse(dateString);
		} catch(ParseException e){
			e.printStackTrace();
		}
		
		return dateRet;
	}

	/**
	 * Parses dateString with the caller's pattern, moves back 40 weeks (280 days), and formats the
	 * result as dd-MM-yyyy whatever the input pattern was; returns null if parsing fails.
	 */
	public String calConceptionDateWithDueDate(String dateString,
			String formatString) {
		String retDateString = null;
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		try {
			Date date = formatter.parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.WEEK_OF_YEAR, -40);
			Date dateRet = calendar.getTime();
			retDateString = convertDateToString(dateRet);
			Log.d("DUE DATE", dateString);
			Log.d("Conception Date DATE", retDateString);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return retDateString;
	}

	/**
	 * A null date yields the literal "null", so toString and the date-string getters never return
	 * a null reference.
	 */
	public String convertDateToString(Date date) {
		String dateString = null;
		if (date != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			dateString = formatter.format(date);

		} else {
			dateString = "null";
		}
		return dateString;
	}

	@Override
	public String toString() {
		return "Profile [role=" + role + ", firstName=" + firstName + ", lastName=" + lastName + ", dueDate="
				+ convertDateToString(dueDate) + ", conceptionDate=" + convertDateToString(conceptionDate)
				+ ", babyName=" + babyName + ", babyGender=" + babyGender + " Account Type:" + accountTypeString
				+ "CONTENT TYPE:" + contentTypeString + "  connected:" + connected + "]";
	}

	/**
	 * Serializes the data argument, not this object, and commit writes it synchronously before
	 * returning.
	 */
	public void saveProfile(Profile data, Activity activity) {
		SharedPreferences appSharePrefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor prefsEditor = appSharePrefs.edit();
		Gson gson = new Gson();
		String jsonString = gson.toJson(data);
		Log.d("save profile ", data.toString());
		prefsEditor.putString(PROFILEKEY, jsonString);
		prefsEditor.commit();

	}

	/**
	 * The stored JSON is read back with Gson. If the key is absent, an empty profile is returned.
	 */
	public Profile loadProfile(String key, Activity activity) {
		Profile returnProfile = new Profile();
		SharedPreferences appPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		Gson gson = new Gson();
		String jsonString = appPreferences.getString(key, "");
		// An empty string counts as missing, because it is the default passed to getString.
		if (!jsonString.equals("")) {
			returnProfile = gson.fromJson(jsonString, Profile.class);
		}
		Log.d("load profile ", returnProfile.toString());
		return returnProfile;

	}

	public String getContentTypeString() {
		return contentTypeString;
	}

	public void setContentTypeString(String contentTypeString) {
		this.contentTypeString = contentTypeString;
	}

	/**
	 * First counts whole weeks from conception to now, plus one; while that is 40 or less it is a
	 * pregnancy week, raised to at least 1. Example: conception 10 weeks ago gives 11.
	 */
	public int getCurrentWeek() {
		Date currentDate = new Date();
		int postWeek;
		DateTime currentDateTime = new DateTime(currentDate);
		
		DateTime conceptionDateTime = new DateTime(getConceptionDate());
		DateTime duedateDateTime = new DateTime(getDueDate());
		
		currentWeek = Weeks.weeksBetween(conceptionDateTime, currentDateTime).getWeeks() +1;
		// Counts weeks since the due date, plus one; for example, 10 weeks after the due date
		// gives 11.
		postWeek = Weeks.weeksBetween(duedateDateTime, currentDateTime).getWeeks() +1;
		
		if (currentWeek <=40) { // If the current date is before due date
			if (currentWeek <=0) {
				currentWeek = 1;
			}
			this.setContentTypeString("PREGNANCY");
		} else { // if it is after due date
			Log.d("Current week: post week", " " + postWeek + "current week: " + currentWeek);
			
			
			int month=0; 
			
			// After 18 weeks the count is rebuilt from whole calendar months at 4 weeks each; for
			// example, 9 months after the due date gives 36.
			if (postWeek >18) {
				
				 month = Months.monthsBetween(duedateDateTime, currentDateTime).getMonths();
				 Log.d("CHECK MONTH", "Differerce Month: "+ month);
				
				
				if (month !=0) {
					// For months 5 to 7, half-month steps are kept: 2 or more extra weeks past the
					// due date plus month months adds 2. Example: 6 months and 3 weeks gives 26,
					// while 6 months and 1 week gives 24.
					if (5<= month && month < 8){
						
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(getDueDate());
						calendar.add(Calendar.MONTH, month);
						DateTime newDateTimeAfterAdding = new DateTime(calendar.getTime());
						int halfMonthWeek = Weeks.weeksBetween(newDateTimeAfterAdding, currentDateTime).getWeeks();
						
						Log.d("CHECK MONTH", "Differerce half month: "+ halfMonthWeek);
						
						if (halfMonthWeek >= 2) {
							postWeek = month*4 + 2;
						} else {
							postWeek = month*4;
						}
					}else {
						postWeek = month*4;
					}
				}
				
			}
			
			
			
			
			// Reached when more than 40 weeks have passed since conception but the due date has
			// not, which happens when the two dates are not 40 weeks apart; the week is then held
			// at 40.
			if (postWeek <=0) { // post week <=0 , the due date has not been reached yet
				this.setContentTypeString("PREGNANCY");
				currentWeek = 40;
			}
			else {
			
			// Content stops at week 96, so anything later stays on week 96.
			if (postWeek >=96) {
				postWeek = 96;
			}
			
			int tmpCurrentWeek;
			if (currentWeek <=0){  //should set currentWeek value =1
				tmpCurrentWeek = 1;
			}
			else tmpCurrentWeek = currentWeek;
			
			this.setContentTypeString("0-2 YEARS");
			if (postWeek <= 8) { // up to 8 weeks: every week
				tmpCurrentWeek = postWeek;
			}
			// Example: postWeek 11 becomes 10.
			if (8 < postWeek && postWeek <=32){ // 8 to 32 weeks: even weeks only
					  if (postWeek %2 !=0) {
						  tmpCurrentWeek = postWeek -1;
					  } else {
						  tmpCurrentWeek = postWeek;
					  }
					}
			// Example: postWeek 45 becomes 44, and 96 stays 96.
			if (32 < postWeek && postWeek <=96) { // 32 to 96 weeks: multiples of 4 only
				if (postWeek %4 !=0) {
					  tmpCurrentWeek = postWeek - (postWeek%4);
				  } else {
					  tmpCurrentWeek = postWeek;
				  }
				
			}
			
			currentWeek = tmpCurrentWeek;
			}
			
		}
		
		
		Log.d("PROFILE", "Weeks:" + currentWeek + "Content Type:"+getContentTypeString());
		return currentWeek;
	}


	/**
	 * Only sets the cached field; the next getCurrentWeek call replaces it.
	 */
	public void setCurrentWeek(int currentWeek) {
		this.currentWeek = currentWeek;
	}

}
