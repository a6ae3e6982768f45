/*
 * Robolectric tests for profile editing, settings, the about page and the weekly reminders.
 * Accounts are registered and logged in over the web with names unique by nanoTime. loggedIn then
 * stores the profile and login keys the app reads, so it runs before any timeline or settings
 * screen is built. Profile edits go through EditProfileActivity and are checked in its result, in
 * the locally saved profile, and in the server's profile_info on a new login. Settings tests tap
 * rows of the preference list, and reminder tests log in through ProcessLoginActivity and then
 * inspect the alarms it scheduled.
 */
package com.weldalia.babicare.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.timeline.TimeLineActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, settings, about and week reminders. */
public class ProfileSettingsJobsTest extends AppTestCase {

	@Before
	public void onWifi() {
		// Every test needs the network, for registration, login and the app's own requests.
		network(true);
	}

	private static String register(String account, String role) throws Exception {
		// nanoTime keeps every registered name new, so accounts left by earlier runs do not
		// collide.
		String user = "u" + System.nanoTime() + "@test.example";
		// The password is sent as ProcessLoginActivity.SHA1 of "pw", the same hash login uses;
		// registration must report success.
		assertTrue(post("http://webservice.appservice.example/action.php", "action", "registration", "username", user,
				"firstname", "Sam", "lastname", "Lee", "password", ProcessLoginActivity.SHA1("pw"), "email", user,
				"account", account, "role", role).getBoolean("success"));
		return user;
	}

	private static JSONObject login(String user) throws Exception {
		// The returned JSON serves for the token as well as for the profile_info and account_type
		// read after edits.
		String pw = ProcessLoginActivity.SHA1("pw");
		return post("http://webservice.app-backend.example/login/authorize.php", "response_type", "code", "state", "xyz",
				"client_id", user, "client_secret", pw, "username", user, "password", pw);
	}

	/** Logs the user in at the stand-in and stores the profile and keys as the login does. */
	private static String loggedIn(String user, String role, String account, int daysSinceConception) throws Exception {
		String token = login(user).getString("access_token");
		Profile profile = new Profile();
		profile.setRole(role);
		profile.setAccountTypeString(account);
		profile.setBabyName("Bean");
		profile.setBabyGender("Female");
		Calendar c = Calendar.getInstance();
		// Conception lies daysSinceConception days back and the due date 280 days after it; with
		// 75 the due date is 205 days ahead and the timeline shows week 11.
		c.add(Calendar.DAY_OF_YEAR, -daysSinceConception);
		profile.setConceptionDate(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 280);
		profile.setDueDate(c.getTime());
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		profile.saveProfile(profile, any);
		// The plain "pw" is stored as the app's password, while the server received its hash.
		any.getSharedPreferences("MyPrefsFile", 0).edit().putString("username", user).putString("password", "pw")
				.putString("accessToken", token).commit();
		return token;
	}

	private static TimeLineActivity timeline(String input) {
		TimeLineActivity activity = Robolectric
				.buildActivity(TimeLineActivity.class, new Intent().putExtra("Input", input)).setup().get();
		// Idling lets the timeline finish work its setup posted before callers read its views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void menu(TimeLineActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.new_sliderMenu);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment content(TimeLineActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_timeline);
	}

	/** Side menu -> Profile -> Edit: the EditProfileActivity that the edit button starts. */
	private static EditProfileActivity editProfile(TimeLineActivity activity) {
		// Position 1 opens the profile fragment, whose edit button starts EditProfileActivity.
		menu(activity, 1);
		content(activity).getView().findViewById(R.id.btn_profile_edit).performClick();
		return follow(activity, EditProfileActivity.class);
	}

	private static String day(Calendar c, String pattern) {
		// Formats with the default locale's symbols; the patterns used are numeric, so only the
		// day matters in comparisons.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	@Test
	public void profileEditPostsSavesAndReturnsTheNewProfile() throws Exception {
		String user = register("main", "mother");
		loggedIn(user, "mother", "main", 75);
		TimeLineActivity activity = timeline("Login");
		// 75 days since conception: 10 full weeks, so week 11.
		assertEquals(11, activity.currentWeek);
		menu(activity, 1);
		String shown = texts(content(activity).getView());
		assertTrue(shown, shown.contains("Baby name: Bean") && shown.contains("Account type: main"));

		EditProfileActivity edit = editProfile(activity);
		((TextView) edit.findViewById(R.id.editText_babyname_profileEdit)).setText("Pea");
		Calendar due = Calendar.getInstance();
		// A due date 100 days ahead means a conception 180 days ago: 25 full weeks, so the week
		// becomes 26.
		due.add(Calendar.DAY_OF_YEAR, 100);
		edit.findViewById(R.id.button_profile_edit_duedate).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker_customDateTime)).updateDate(due.get(Calendar.YEAR),
				due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		// The picker's set button writes the date into the edit screen before Done is tapped.
		picker.findViewById(R.id.btn_customDateTime_set).performClick();
		edit.findViewById(R.id.button_done_editProfile).performClick();
		// Done posts to the server, so the test polls until the screen finishes.
		waitUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// Handing the result to the timeline is what refreshes the profile page and the current
		// week.
		shadowOf(activity).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		shown = texts(content(activity).getView());
		assertTrue(shown, shown.contains("Baby name: Pea") && shown.contains("Due date: " + day(due, "dd-MM-yyyy")));
		assertEquals(26, activity.currentWeek);
		assertEquals("Pea", new Profile().loadProfile(Profile.PROFILEKEY, activity).getBabyName());

		// The web service has the new profile, and the timeline shows the new week.
		JSONObject info = login(user).getJSONArray("profile_info").getJSONObject(0);
		assertEquals("Pea", info.getString("baby_name"));
		// The server stores the date as yyyy-MM-dd, while the profile page shows dd-MM-yyyy.
		assertEquals(day(due, "yyyy-MM-dd"), info.getString("due_date"));
		menu(activity, 0);
		// Position 0 starts a new timeline, which has to show the recalculated week.
		TimeLineActivity again = follow(activity, TimeLineActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Week 26", ((TextView) again.findViewById(R.id.textView_weekHeading)).getText().toString());
	}

	@Test
	public void accountTypeChangeRemovesConnectionsAndEmptyFieldPostsNothing() throws Exception {
		String child = register("child", "father");
		String user = register("main", "mother");
		String token = loggedIn(user, "mother", "main", 75);
		// The invitation is made directly on the server, so a connection exists before the type
		// change.
		assertTrue(post("http://webservice.appservice.example/connect.php", "action", "invite", "mainuser", user,
				"childuser", child, "access_token", token).getBoolean("success"));
		TimeLineActivity activity = timeline("Login");

		EditProfileActivity edit = editProfile(activity);
		((Spinner) edit.findViewById(R.id.spinner_accountType_editProfile)).setSelection(1);
		edit.findViewById(R.id.button_done_editProfile).performClick();
		// Changing the type shows a warning first; only its confirmation goes on to save.
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(edit::isFinishing);
		// Neither progress dialog titled with the edit screen's title may still be showing after
		// the edit finishes.
		for (Dialog shown : ShadowDialog.getShownDialogs()) { // neither wait dialog is left up
			assertTrue(!(shown instanceof ProgressDialog && shown.isShowing() && edit.getString(R.string.Title_Profile_Edit)
					.equals(shadowOf((ProgressDialog) shown).getTitle().toString())));
		}
		Profile returned = (Profile) shadowOf(edit).getResultIntent().getSerializableExtra("profile");
		assertEquals("child", returned.getAccountTypeString());
		JSONObject list = post("http://webservice.appservice.example/connect.php", "action", "displaymain", "mainuser",
				user, "access_token", token);
		// The main account's list under key "0" is empty: the type change removed the connection.
		assertEquals(0, list.getJSONArray("0").length());
		assertEquals("child", login(user).getString("account_type"));

		// An emptied baby name: a toast, nothing posted, the screen stays. A stale token: the error shows.
		user = register("main", "mother");
		loggedIn(user, "mother", "main", 75);
		// Same app preferences as loggedIn wrote, so this replaces the new user's token just
		// before the screen opens.
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putString("accessToken", "stale").commit();
		edit = editProfile(timeline("Login"));
		((TextView) edit.findViewById(R.id.editText_babyname_profileEdit)).setText(" ");
		edit.findViewById(R.id.button_done_editProfile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit.getString(R.string.Alert_NotBeEmpty), ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
		// No profile_info on login shows that nothing was sent to the server.
		assertTrue(!login(user).has("profile_info"));
		((TextView) edit.findViewById(R.id.editText_babyname_profileEdit)).setText("Pea");
		edit.findViewById(R.id.button_done_editProfile).performClick();
		// With the stale token the server's error message shows in an alert, and the saved profile
		// keeps "Bean".
		waitUntil(() -> "Invalid access token".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		assertEquals("Bean", new Profile().loadProfile(Profile.PROFILEKEY, edit).getBabyName());
	}

	@Test
	public void childAccountEditIsSaved() throws Exception {
		String user = register("child", "father");
		loggedIn(user, "father", "child", 75);
		EditProfileActivity edit = editProfile(timeline("Login"));
		((TextView) edit.findViewById(R.id.editText_babyname_profileEdit)).setText("Pip");
		edit.findViewById(R.id.button_done_editProfile).performClick();
		waitUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("Pip", new Profile().loadProfile(Profile.PROFILEKEY, edit).getBabyName());
	}

	private static SettingsFragment settings() {
		SettingsPreferenceActivity activity = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		// The settings fragment sits in the activity's content view, so it is looked up by
		// android.R.id.content.
		return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps the setting's row on the settings screen. */
	private static void tap(SettingsFragment fragment, int row) {
		// Rows as the tests use them: 0 reminder time, 1 language, 2 keep me logged in.
		ListView rows = (ListView) fragment.getView().findViewById(android.R.id.list);
		rows.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list setting's row, then the value in its dialog. */
	private static void pick(SettingsFragment fragment, int row, int value) {
		tap(fragment, row);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, value, value);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the script download that the language change starts, then opens the timeline. */
	private static String weekTextAfterDownload() {
		// Read right after the language pick, the latest dialog is the download's progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		drainBackgroundTasks(); // the script's parse
		TimeLineActivity activity = timeline("timeline");
		WebView web = (WebView) activity.findViewById(R.id.webview_timeline);
		// The page the timeline last loaded into its WebView, with the week text from the
		// downloaded script.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void languageSwitchesLocaleAndScriptAndKeepMeLoggedInOffStopsAutoLogin() throws Exception {
		loggedIn(register("main", "father"), "father", "main", 75);
		SettingsFragment fragment = settings();
		pick(fragment, 1, 1);
		// Value 1 switches the app locale to simplified Chinese, and the week text comes in
		// Chinese.
		assertEquals(Locale.SIMPLIFIED_CHINESE, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
		String page = weekTextAfterDownload();
		assertTrue(page, page.contains("第11周：问问伴侣需要什么帮助。"));

		fragment = settings();
		assertEquals("Chinese", ((ListPreference) fragment.findPreference("prefLanguage")).getValue());
		// Value 0 switches back to English, and the English script is loaded.
		pick(fragment, 1, 0);
		assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
		page = weekTextAfterDownload();
		assertTrue(page, page.contains("Week 11: ask how you can help this week"));

		fragment = settings();
		tap(fragment, 2);
		// One tap unchecks keep me logged in, which defaults to checked here.
		assertTrue(!((CheckBoxPreference) fragment.findPreference("prefKeepMeLoggedIn")).isChecked());
		LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
		// With it off, LoginHomeActivity starts nothing by itself and shows its login button.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(home.findViewById(R.id.loginBtn).isShown());
	}

	@Test
	public void aboutShowsFromTheSideMenu() throws Exception {
		loggedIn(register("main", "mother"), "mother", "main", 75);
		TimeLineActivity activity = timeline("Login");
		// Position 8 opens the About fragment.
		menu(activity, 8);
		String shown = texts(content(activity).getView());
		assertTrue(shown, shown.contains(activity.getString(R.string.Message_About)));
	}

	/** Logs in through the app and returns the alarms it scheduled. */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarmsAfterLogin(String user) {
		// Logs in through the app's own login activity with the plain password.
		Intent intent = new Intent().putExtra("username", user).putExtra("password", "pw");
		ProcessLoginActivity login = Robolectric.buildActivity(ProcessLoginActivity.class, intent).setup().get();
		waitForStart(login);
		AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(alarms).getScheduledAlarms();
	}

	@Test
	public void weekReminderScheduledAtLoginPostsTheNotification() throws Exception {
		String user = register("main", "mother");
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmsAfterLogin(user);
		// A new account has no due date yet: week 1, so one reminder for each week up to 40.
		assertEquals(40, scheduled.size());
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Firing the earliest alarm should post exactly one notification.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Please check this week's information", shadowOf(posted.get(0)).getContentText());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		// Tapping the notification opens LoginHomeActivity.
		assertEquals(LoginHomeActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void reminderTimeFromSettingsSetsTheAlarmHour() throws Exception {
		String user = register("main", "mother");
		loggedIn(user, "mother", "main", 75);
		// Row 0 is the reminder time; value 2 sets hour 20 for every alarm.
		pick(settings(), 0, 2);
		Calendar at = Calendar.getInstance();
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmsAfterLogin(user);
		assertEquals(40, scheduled.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
			// The account is in week 1, so week n's reminder comes n - 1 weeks from today.
			Calendar expected = Calendar.getInstance();
			// Each alarm's request code is its week number; week 1 falls today and week 40
			// thirty-nine weeks later.
			expected.add(Calendar.WEEK_OF_YEAR, shadowOf(alarm.operation).getRequestCode() - 1);
			assertEquals(day(expected, "yyyy-MM-dd"), day(at, "yyyy-MM-dd"));
		}
	}
}
