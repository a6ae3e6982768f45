package com.weldalia.babicare.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.PreferencesHelper;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.models.TimeAlarm;
import com.weldalia.android.babicare.timeline.TimeLineActivity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, auto-login, register, forgot password, profile setup, help wizard, log out. */
public class AccountJobsTest extends AppTestCase {

	private static final String PW = "secret1";

	@Before
	public void onWifi() {
		network(true);
	}

	// ------------------------------------------------------------ setup straight at the stand-in

	private static JSONObject postOk(String path, String... pairs) throws Exception {
		JSONObject reply = post("http://webservice.service.example/" + path, pairs);
		assertTrue(reply.toString(), reply.getBoolean("success"));
		return reply;
	}

	private static String newUser(String account) throws Exception {
		String user = account + System.nanoTime() + "@test.example";
		postOk("action.php", "action", "registration", "username", user, "firstname", "Sam", "lastname", "Lee",
				"password", ProcessLoginActivity.SHA1(PW), "email", user, "account", account, "role", "mother");
		return user;
	}

	private static String token(String user) throws Exception {
		String pw = ProcessLoginActivity.SHA1(PW);
		return postOk("login/authorize.php", "response_type", "code", "state", "xyz", "client_id", user,
				"client_secret", pw, "username", user, "password", pw).getString("access_token");
	}

	/** A main account past its first load, with baby Bo due in 30 weeks (so in week 11 now). */
	private static String mainWithProfile() throws Exception {
		String user = newUser("main");
		postOk("action.php", "action", "profileinfo", "username", user, "access_token", token(user), "baby_name", "Bo",
				"baby_gender", "Female", "conception_date", inWeeks(-10), "due_date", inWeeks(30), "role", "mother",
				"account_type", "main");
		postOk("action.php", "action", "first_load", "username", user);
		return user;
	}

	// ------------------------------------------------------------ steps through the app

	private static LoginHomeActivity loginHome() {
		return Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the login on the login screen, clicks, and returns the intent the login process sent. */
	private static Intent logIn(String user, String pw) {
		LoginHomeActivity home = loginHome();
		type(home, R.id.userNameText, user);
		type(home, R.id.passwordText, pw);
		home.findViewById(R.id.loginBtn).performClick();
		follow(home, ProcessLoginActivity.class);
		return waitForStart(home);
	}

	private static <T extends android.app.Activity> T open(Intent intent, Class<T> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static AlertDialog waitForAlert() {
		AlertDialog[] alert = new AlertDialog[1];
		waitUntil(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && alert[0].isShowing()
				&& !(alert[0] instanceof ProgressDialog));
		return alert[0];
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static Profile savedProfile() {
		return new Profile().loadProfile(Profile.PROFILEKEY, Robolectric.buildActivity(android.app.Activity.class).get());
	}

	private static String inWeeks(int weeks) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.WEEK_OF_YEAR, weeks);
		return new Profile().convertDateToString(c.getTime());
	}

	private static void clearLocalLogin(Context context) {
		context.getSharedPreferences("MyPrefsFile", 0).edit().clear().commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
	}

	// ------------------------------------------------------------ register

	@Test
	public void registerCreatesTheUserAndLogsIn() throws Exception {
		LoginHomeActivity home = loginHome();
		home.findViewById(R.id.signup_Btn).performClick();
		waitForAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		RegisterActivity register = follow(home, RegisterActivity.class);

		register.findViewById(R.id.button_whatISAccountType).performClick();
		AlertDialog what = waitForAlert();
		assertEquals(register.getString(R.string.what_is_account_Type), message(what));
		what.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		String user = "dad" + System.nanoTime() + "@test.example";
		type(register, R.id.editText_firstName, "Tom");
		type(register, R.id.editText_lastName, "Lee");
		type(register, R.id.editText_email, user);
		type(register, R.id.editText_password, PW);
		type(register, R.id.editText_confirm, PW);
		((Spinner) register.findViewById(R.id.spinner_role)).setSelection(1);
		((Spinner) register.findViewById(R.id.spinner_accountType)).setSelection(0);
		idle();
		register.findViewById(R.id.button_signUp).performClick();
		AlertDialog done = waitForAlert();
		assertEquals(register.getString(R.string.AlertTitle_MessageSuccessFully), message(done));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		ProcessLoginActivity process = follow(register, ProcessLoginActivity.class);
		assertEquals(user, process.userNameString);
		open(waitForStart(register), ProfileSetupActivity.class);
		assertEquals("father", process.roleString);
		assertEquals("main", process.accountTypeString);
	}

	@Test
	public void registerRefusesEmptyFieldsMismatchAndTakenName() throws Exception {
		String taken = newUser("main");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.editText_firstName, "Tom");
		type(register, R.id.editText_email, taken);
		type(register, R.id.editText_password, PW);
		type(register, R.id.editText_confirm, PW);
		register.findViewById(R.id.button_signUp).performClick();
		assertEquals(register.getString(R.string.Alert_userNameAndPasswordEmpty), ShadowToast.getTextOfLatestToast());

		type(register, R.id.editText_lastName, "Lee");
		type(register, R.id.editText_confirm, PW + "x");
		register.findViewById(R.id.button_signUp).performClick();
		assertEquals("Password and confirm password are not same", ShadowToast.getTextOfLatestToast());
		assertNull("nothing posted", ShadowDialog.getLatestDialog());

		type(register, R.id.editText_confirm, PW);
		register.findViewById(R.id.button_signUp).performClick();
		AlertDialog refused = waitForAlert();
		assertEquals("The username " + taken + " is already taken", message(refused));
	}

	// ------------------------------------------------------------ log in

	@Test
	public void loginOfNewMainAccountSavesKeysDownloadsScriptAndSchedulesReminders() throws Exception {
		String user = newUser("main");
		Intent next = logIn(user, PW);
		assertEquals(ProfileSetupActivity.class.getName(), next.getComponent().getClassName());

		Context context = RuntimeEnvironment.getApplication();
		android.content.SharedPreferences keys = context.getSharedPreferences("MyPrefsFile", 0);
		assertEquals(user, keys.getString("username", null));
		assertEquals(ProcessLoginActivity.SHA1(PW), keys.getString("password", null)); // never the password itself
		postOk("connect.php", "action", "displaymain", "mainuser", user, "access_token", keys.getString("accessToken", ""));
		assertEquals("main", savedProfile().getAccountTypeString());

		PreferencesHelper helper = new PreferencesHelper(context);
		waitUntil(() -> "1.0".equals(helper.getLocalVersionNumberPreferences("mother")));
		drainBackgroundTasks(); // the script's parse
		AnyDBAdapter db = new AnyDBAdapter(context).open();
		assertTrue(db.GetWeekConent(12, "mother", "PREGNANCY").get_content().contains("Pregnancy week 12"));
		assertTrue(db.GetWeekConent(44, "mother", "0-2 YEARS").get_content().contains("week 44"));
		db.close();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(40, scheduled.size()); // weeks 1-40 of the pregnancy
		assertEquals(TimeAlarm.class.getName(),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginHomeActivity home = loginHome();
		type(home, R.id.userNameText, "someone@test.example");
		home.findViewById(R.id.loginBtn).performClick();
		assertEquals(home.getString(R.string.Alert_userNameAndPasswordEmpty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		String user = newUser("main");
		type(home, R.id.userNameText, user);
		type(home, R.id.passwordText, PW + "x");
		home.findViewById(R.id.loginBtn).performClick();
		ProcessLoginActivity process = follow(home, ProcessLoginActivity.class);
		AlertDialog failed = waitForAlert();
		assertEquals(home.getString(R.string.login_error), message(failed));
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(process.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(process.getSharedPreferences("MyPrefsFile", 0).getString("username", null));
	}

	// ------------------------------------------------------------ profile setup and wizard

	@Test
	public void profileSetupAndWizardLeadToTheTimelineAndTheNextLogin() throws Exception {
		String user = newUser("main");
		ProfileSetupActivity setup = open(logIn(user, PW), ProfileSetupActivity.class);
		type(setup, R.id.profileSetup_EditText_babyname, "Lily");
		((Spinner) setup.findViewById(R.id.spinner_gender)).setSelection(1);
		setup.findViewById(R.id.imageBtn_profileSetup_duedate).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		Calendar due = Calendar.getInstance();
		due.add(Calendar.WEEK_OF_YEAR, 20); // conception 20 weeks ago: week 21
		((DatePicker) picker.findViewById(R.id.datePicker_customDateTime)).updateDate(due.get(Calendar.YEAR),
				due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.btn_customDateTime_set).performClick();
		assertEquals(due.get(Calendar.DAY_OF_MONTH) + "-" + (due.get(Calendar.MONTH) + 1) + "-" + due.get(Calendar.YEAR),
				((TextView) setup.findViewById(R.id.textView_profileSetup_showDueDate)).getText().toString());
		setup.findViewById(R.id.btn_getStarted).performClick();

		WizardActivity wizard = open(waitForStart(setup), WizardActivity.class);
		assertEquals(user, wizard.userNameString);
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.viewpager_wizard);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(wizard.findViewById(R.id.indicator_wizard).isShown());
		Button done = (Button) wizard.findViewById(R.id.wizard_doneBtn);
		pager.setCurrentItem(4);
		assertEquals("Done", done.getText().toString());
		done.performClick();
		Intent toTimeline = waitForStart(wizard);
		assertEquals("Wizard", toTimeline.getStringExtra("Input"));
		assertTrue(wizard.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait dialog
		TimeLineActivity timeline = open(toTimeline, TimeLineActivity.class);
		assertEquals("Lily", timeline.loadedProfile.getBabyName());
		assertEquals(21, timeline.currentWeek);

		clearLocalLogin(timeline); // the same user on another phone
		timeline = open(logIn(user, PW), TimeLineActivity.class);
		assertEquals("Lily", timeline.loadedProfile.getBabyName());
		assertEquals("Female", timeline.loadedProfile.getBabyGender());
		assertEquals(new Profile().convertDateToString(due.getTime()), timeline.loadedProfile.getDueDateString());
		assertEquals(21, timeline.currentWeek);
	}

	@Test
	public void profileSetupWithNothingTypedSavesUnknownNameAndDefaultDates() throws Exception {
		ProfileSetupActivity setup = open(logIn(newUser("main"), PW), ProfileSetupActivity.class);
		setup.findViewById(R.id.btn_getStarted).performClick();
		open(waitForStart(setup), WizardActivity.class);
		Profile saved = savedProfile();
		assertEquals(setup.getString(R.string.Message_Unknow), saved.getBabyName());
		assertEquals("Male", saved.getBabyGender());
		assertEquals(inWeeks(40), saved.getDueDateString());
		assertEquals(inWeeks(0), saved.getConceptionDateString());
	}

	// ------------------------------------------------------------ auto-login

	@Test
	public void storedLoginLogsInByItselfOrOfflineOpensTheTimeline() throws Exception {
		String user = mainWithProfile();
		assertEquals(TimeLineActivity.class.getName(), logIn(user, PW).getComponent().getClassName());

		LoginHomeActivity home = loginHome();
		ProcessLoginActivity process = follow(home, ProcessLoginActivity.class);
		assertEquals(user, process.userNameString);
		assertEquals("Login", waitForStart(home).getStringExtra("Input"));
		// Back on this screen (say the stored login failed), its login button still works.
		type(home, R.id.userNameText, "other@test.example");
		type(home, R.id.passwordText, PW);
		home.findViewById(R.id.loginBtn).performClick();
		Intent typed = shadowOf(home).getNextStartedActivity();
		assertEquals("other@test.example", typed.getStringExtra("username"));
		assertEquals(PW, typed.getStringExtra("password"));
		assertFalse(typed.getBooleanExtra("hashed", true));

		network(false);
		home = loginHome();
		TimeLineActivity timeline = follow(home, TimeLineActivity.class);
		assertEquals("Bo", timeline.loadedProfile.getBabyName());
		assertEquals(11, timeline.currentWeek);
	}

	// ------------------------------------------------------------ forgot password

	@Test
	public void forgotPasswordPostsForAKnownUser() throws Exception {
		String user = newUser("main");
		LoginHomeActivity home = loginHome();
		home.findViewById(R.id.forgetPassword_Btn).performClick();
		ForgetPasswordActivity forgot = follow(home, ForgetPasswordActivity.class);
		type(forgot, R.id.editText_getEmail, user);
		forgot.findViewById(R.id.button_forgetPassword).performClick();
		AlertDialog sent = waitForAlert();
		assertEquals("Please check your email to reset password", message(sent));
		sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesEmptyEmailAndShowsTheServersRefusal() {
		ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		forgot.findViewById(R.id.button_forgetPassword).performClick();
		assertEquals(forgot.getString(R.string.Alert_EmailNotBeEmpty), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		String nobody = "nobody" + System.nanoTime() + "@test.example";
		type(forgot, R.id.editText_getEmail, nobody);
		forgot.findViewById(R.id.button_forgetPassword).performClick();
		assertEquals("No account was found for " + nobody, message(waitForAlert()));
	}

	// ------------------------------------------------------------ side menu: help and log out

	private static TimeLineActivity loggedInTimeline() throws Exception {
		return open(logIn(mainWithProfile(), PW), TimeLineActivity.class);
	}

	private static void sideMenu(TimeLineActivity timeline, int position) {
		ListView list = (ListView) timeline.findViewById(R.id.new_sliderMenu);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void helpFromTheSideMenuHasNoDoneButtonAndGoesBackUp() throws Exception {
		TimeLineActivity timeline = loggedInTimeline();
		sideMenu(timeline, 9);
		WizardActivity help = follow(timeline, WizardActivity.class);
		assertEquals(View.GONE, help.findViewById(R.id.wizard_doneBtn).getVisibility());
		assertTrue((help.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}

	@Test
	public void logOutFromTheSideMenuShowsTheLoginScreenWithoutAutoLogin() throws Exception {
		TimeLineActivity timeline = loggedInTimeline();
		sideMenu(timeline, 10);
		assertEquals("E", timeline.getSharedPreferences("MyPrefsFile", 0).getString("username", null));
		assertEquals("E", timeline.getSharedPreferences("MyPrefsFile", 0).getString("accessToken", null));
		assertTrue(timeline.isFinishing());
		LoginHomeActivity home = follow(timeline, LoginHomeActivity.class);
		assertTrue(home.findViewById(R.id.loginBtn).isShown());
		idle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// ------------------------------------------------------------ child account

	@Test
	public void childAccountLogsInToTheTimelineAndOnceConnectedShowsTheMainsBaby() throws Exception {
		String child = newUser("child");
		TimeLineActivity timeline = open(logIn(child, PW), TimeLineActivity.class);
		assertEquals("child", timeline.loadedProfile.getAccountTypeString());
		assertFalse(timeline.loadedProfile.isConnected());

		String main = mainWithProfile();
		postOk("connect.php", "action", "invite", "mainuser", main, "childuser", child, "access_token", token(main));
		postOk("connect.php", "action", "accept", "mainuser", main, "childuser", child, "status", "accepted",
				"access_token", token(child));
		clearLocalLogin(timeline);
		timeline = open(logIn(child, PW), TimeLineActivity.class);
		assertTrue(timeline.loadedProfile.isConnected());
		assertEquals("Bo", timeline.loadedProfile.getBabyName());
		assertEquals(11, timeline.currentWeek);
	}
}
