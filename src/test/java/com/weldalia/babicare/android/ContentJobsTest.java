package com.weldalia.babicare.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.JsonParserAndSaver;
import com.weldalia.android.babicare.models.PreferencesHelper;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.models.Week;
import com.weldalia.android.babicare.slideMenu.SlideWeekMenuList;
import com.weldalia.android.babicare.timeline.TimeLineActivity;
import com.weldalia.android.babicare.timeline.WeekContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Timeline, week menu, script download, media and full screen, links, download test, zip provider. */
public class ContentJobsTest extends AppTestCase {

	/**
	 * account() registers the SHA1 of this password with the service, while logIn() gives the
	 * plain text to the login screens.
	 */
	private static final String PASSWORD = "secret12";
	/**
	 * Kept a long so products such as 280 * DAY (24,192,000,000 ms) do not overflow int
	 * arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private Context context;

	/** The user is on wifi (a mobile network makes DownloadHelper ask first). */
	@Before
	public void onWifi() {
		// The application context, which is used for preferences, files and the database
		// throughout the test.
		context = RuntimeEnvironment.getApplication();
		// Makes Wi-Fi the active network and marks mobile data as disconnected.
		network(true);
	}

	@Test
	public void motherLogsInGetsScriptAndSeesHerWeek() throws Exception {
		Date conception = new Date(System.currentTimeMillis() - 66 * DAY); // 9 weeks 3 days: week 10
		// The due date is 280 days after conception, so this profile is still in the pregnancy
		// content.
		String user = account("mother", conception, new Date(conception.getTime() + 280 * DAY));
		TimeLineActivity timeline = logIn(user, true);
		PreferencesHelper prefs = new PreferencesHelper(context);
		// After a first login, the role's script version from the server is recorded locally and
		// the download flag is cleared.
		assertEquals("1.0", prefs.getLocalVersionNumberPreferences("mother"));
		assertFalse(prefs.loadBooleanPreferences("downloadScript"));

		WeekContent week = timeline.weekinfoFragnment.weekContentFragment;
		assertEquals("Week 10", week.weekTitleTextView.getText().toString());
		// The week page is loaded as an HTML string with the asset folder as its base URL, so the
		// relative tip_top.png and tip_bottom.png resolve to app assets.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) week.contentView.findViewById(R.id.webview_timeline))
				.getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data, page.data.contains("Week 10: rest when you can"));
		assertTrue(page.data, page.data.contains("Tip for the Mum: write down one question for week 10"));
		assertTrue(page.data, page.data.contains("#tip-wrap { background-color: " + timeline.tipColor));
		assertTrue(page.data, page.data.contains("url(tip_top.png)") && page.data.contains("url(tip_bottom.png)"));
		assertEquals("NOTES FOR WEEK 10", week.link1_Button.getText().toString());
		assertEquals("SUPPORT THIS APP", week.link2_button.getText().toString());

		// The week's image is not on the device: it comes down in the role's zip and is then shown.
		waitUntil(() -> week.weekImage.getDrawable() != null);
		// Downloaded media is named by role, content type and week, here mother, pregnancy and
		// week 10.
		String image = Environment.getExternalStorageDirectory() + "/babicareDownload/motherpregnancy10.png";
		assertTrue(new File(image).exists());
		tap(week.weekImage);
		// getNextStartedActivity returns the image intent only once, and Robolectric does not
		// launch it, so the full-screen activity is built by hand.
		Intent full = shadowOf(timeline).getNextStartedActivity();
		assertEquals(image, full.getStringExtra("image"));
		FullScreenImageActivity fullImage = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
		ImageView fullView = (ImageView) fullImage.findViewById(R.id.fullscreen_Image);
		assertNotNull(fullView.getDrawable());
		// A single touch on the full-screen image finishes that activity.
		touch(fullView);
		assertTrue(fullImage.isFinishing());

		week.link1_Button.performClick();
		// follow() checks that the started intent names WebViewActivity and then builds the
		// activity from it.
		WebViewActivity web = follow(timeline, WebViewActivity.class);
		assertEquals("http://appmaker.example/index.php/donations",
				shadowOf((WebView) web.findViewById(R.id.webview_link)).getLastLoadedUrl());

		shadowOf(timeline).clickMenuItem(R.id.action_weekMenu);
		assertTrue(timeline.getSlidingMenu().isSecondaryMenuShowing());
		// The week menu is closed first, so the home item can be seen opening only the primary
		// menu.
		timeline.showContent();
		shadowOf(timeline).clickMenuItem(android.R.id.home);
		assertTrue(timeline.getSlidingMenu().isMenuShowing());
		assertFalse(timeline.getSlidingMenu().isSecondaryMenuShowing());

		// Same version at the next login: nothing is downloaded.
		File zip = new File(Environment.getExternalStorageDirectory(), "babicareDownload/json.zip");
		// With the zip deleted, its reappearance would show that a second download happened.
		assertTrue(zip.delete());
		// Skips the login screen and starts ProcessLoginActivity with the user name and password
		// as extras.
		logIn(user, false);
		assertFalse(prefs.loadBooleanPreferences("downloadScript"));
		assertFalse(zip.exists());
	}

	@Test
	public void fatherAfterBirthSeesVideoAndPicksWeeks() throws Exception {
		// 52 days is 7 weeks 3 days after the due date, so the content is the 0-2 years group.
		Date due = new Date(System.currentTimeMillis() - 52 * DAY); // 7 weeks 3 days old: week 8, a video week
		String user = account("father", new Date(due.getTime() - 280 * DAY), due);
		TimeLineActivity timeline = logIn(user, true);
		WeekContent week = timeline.weekinfoFragnment.weekContentFragment;
		assertEquals("8 weeks old", week.weekTitleTextView.getText().toString());
		VideoView video = (VideoView) week.contentView.findViewById(R.id.video);
		// On a video week, the VideoView is shown and the week image is hidden.
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.GONE, week.weekImage.getVisibility());
		String path = Environment.getExternalStorageDirectory() + "/babicareDownload/fatherpost8.mp4";
		// The video path is set only after the mp4 has been downloaded, so the test polls for it.
		waitUntil(() -> path.equals(shadowOf(video).getVideoPath()));
		assertTrue(new File(path).length() > 0);
		tap(video);
		Intent full = shadowOf(timeline).getNextStartedActivity();
		assertEquals(path, full.getStringExtra("video"));
		FullscreenVideoActivity fullVideo = Robolectric.buildActivity(FullscreenVideoActivity.class, full).setup().get();
		VideoView fullView = (VideoView) fullVideo.findViewById(R.id.fullscreen_content);
		assertEquals(path, shadowOf(fullView).getVideoPath());
		touch(fullView);
		assertTrue(fullVideo.isFinishing());

		// The week menu opens on the 0-2 years group; week 12 and then 12 months show those weeks.
		SlideWeekMenuList menu = (SlideWeekMenuList) timeline.getSupportFragmentManager().findFragmentById(R.id.menu_frame_week);
		ExpandableListView list = (ExpandableListView) menu.getView().findViewById(R.id.lvExp);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		// Opening the secondary menu first makes the closing after a pick observable.
		timeline.showSecondaryMenu();
		pick(list, 0, "Week 12");
		assertFalse(timeline.getSlidingMenu().isMenuShowing());
		assertEquals("Week 12", week.weekTitleTextView.getText().toString());
		WebView web = (WebView) week.contentView.findViewById(R.id.webview_timeline);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Week 12: ask how you can help"));
		// Picking a week that is not yet on the device starts the download of that week's image.
		waitUntil(() -> new File(Environment.getExternalStorageDirectory(), "babicareDownload/fatherpregnancy12.png").exists());
		pick(list, 1, "12 months");
		assertEquals("12 months old", week.weekTitleTextView.getText().toString());
		// The label "12 months" maps to content week 48.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Week 48: take a turn with settling"));

		// Every 0-2 years label leads to its content week (1-8, 10-32 even, 36-96 by 4).
		List<Integer> weeks = new ArrayList<Integer>();
		// Picks every label of the 0-2 years group in turn and records the week number of the
		// content it shows.
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(1); i++) {
			pick(list, 1, (String) list.getExpandableListAdapter().getChild(1, i));
			weeks.add(week.weeklyInfo.get_week());
		}
		List<Integer> expected = new ArrayList<Integer>();
		// Expected weeks are 1 to 8 (8 weeks), 10 to 32 in steps of 2 (12 weeks) and 36 to 96 in
		// steps of 4 (16 weeks), 36 in all.
		for (int w = 1; w <= 96; w++) {
			if (w <= 8 || (w <= 32 && w % 2 == 0) || (w >= 36 && w % 4 == 0)) expected.add(w);
		}
		assertEquals(expected, weeks);
	}

	@Test
	public void currentWeekFromTheDates() {
		long now = System.currentTimeMillis();
		// A pregnancy week is completed weeks plus one: 80 days is 11 full weeks, which gives week
		// 12.
		assertEquals(12, week(now - 80 * DAY, now + 200 * DAY, "PREGNANCY")); // 11 weeks 3 days since conception
		// Conception in the future is held at week 1, and past 40 weeks the week stays at 40.
		assertEquals(1, week(now + 3 * DAY, now + 283 * DAY, "PREGNANCY")); // conception still ahead
		assertEquals(40, week(now - 300 * DAY, now + 10 * DAY, "PREGNANCY")); // past 40 weeks, due date ahead
		// Once the due date has passed, the content type switches to 0-2 YEARS, starting at week
		// 1.
		assertEquals(1, week(now - 281 * DAY, now - DAY, "0-2 YEARS"));
		// 90 days after due is 12 weeks 6 days, which is post week 13, and the nearest content
		// week at or below it is 12.
		assertEquals(12, week(now - 370 * DAY, now - 90 * DAY, "0-2 YEARS")); // post week 13 -> 12
		Calendar due = Calendar.getInstance();
		due.add(Calendar.MONTH, -6);
		due.add(Calendar.DAY_OF_MONTH, -16);
		// From month dates: 6 months 16 days after due gives 26, and 10 months 3 days gives 40.
		assertEquals(26, week(due.getTimeInMillis() - 280 * DAY, due.getTimeInMillis(), "0-2 YEARS")); // 6 1/2 months
		due = Calendar.getInstance();
		due.add(Calendar.MONTH, -10);
		due.add(Calendar.DAY_OF_MONTH, -3);
		assertEquals(40, week(due.getTimeInMillis() - 280 * DAY, due.getTimeInMillis(), "0-2 YEARS"));
		// 1220 days after due is over two years, so the week is held at the last content week, 96.
		assertEquals(96, week(now - 1500 * DAY, now - 1220 * DAY, "0-2 YEARS")); // over 2 years
		// A profile never saved loads as an empty one.
		assertNull(new Profile().loadProfile(Profile.PROFILEKEY, Robolectric.buildActivity(android.app.Activity.class).get()).getRole());
	}

	@Test
	public void aBadScriptEntryIsSkipped() throws Exception {
		File dir = new File(context.getFilesDir(), "scripts");
		dir.mkdirs();
		// Entry 2 has no tip key; the test expects it to be left out while entry 1 is still saved.
		write(new File(dir, "motherpregnancy.json"), "[" + entry(1, "Good one", "\"tip\":\"T1\",") + "," + entry(2, "No tip", "") + "]");
		write(new File(dir, "motherpost.json"), "[" + entry(3, "Post three", "\"tip\":\"T3\",") + "]");
		// Saving runs in background tasks, which is why the queue is drained before the database
		// is read.
		new JsonParserAndSaver("mother", dir.getPath(), context).parseJson();
		drainBackgroundTasks();
		AnyDBAdapter db = new AnyDBAdapter(context).open();
		Week one = db.GetWeekConent(1, "mother", "PREGNANCY");
		assertEquals("Good one", one.get_content());
		assertEquals("T1", one.get_tip());
		assertEquals("Week 1|http://one.example", one.get_link1());
		// A week with no saved entry comes back as a Week with empty content, not as null.
		assertEquals("", db.GetWeekConent(2, "mother", "PREGNANCY").get_content());
		assertEquals("Post three", db.GetWeekConent(3, "mother", "0-2 YEARS").get_content());
		// Rows are keyed by role as well as week and type, so the mother's script leaves the
		// father's weeks empty.
		assertEquals("", db.GetWeekConent(1, "father", "PREGNANCY").get_content());
		db.close();
	}

	@Test
	public void downloadTestScreenFetchesTheScript() throws Exception {
		TestDownloadHelperActivity screen = Robolectric.buildActivity(TestDownloadHelperActivity.class).setup().get();
		// A server version of "1.0" for this role, against a local version of "0.0", is what makes
		// the button download.
		new PreferencesHelper(context).saveServerVersionNumberPrederences("on your own", "1.0");
		// A download that fails (here the download folder can't be made) records no new version.
		File blocker = new File(Environment.getExternalStorageDirectory(), "babicareDownload");
		blocker.getParentFile().mkdirs();
		assertTrue(blocker.createNewFile());
		screen.findViewById(R.id.btnProgressBar).performClick();
		drainBackgroundTasks();
		assertEquals("0.0", new PreferencesHelper(context).getLocalVersionNumberPreferences("on your own"));
		assertTrue(blocker.delete());
		screen.findViewById(R.id.btnProgressBar).performClick();
		// The version is recorded when the download ends; the later drain lets the database
		// inserts that follow it finish.
		waitUntil(() -> "1.0".equals(new PreferencesHelper(context).getLocalVersionNumberPreferences("on your own")));
		drainBackgroundTasks();
		AnyDBAdapter db = new AnyDBAdapter(context).open();
		assertTrue(db.GetWeekConent(5, "on your own", "PREGNANCY").get_content().contains("Week 5: line up one or two people"));
		db.close();
	}

	@Test
	public void weekWithoutLinksOnAWifiOnlyTablet() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info at all stands for a device without a mobile radio, while Wi-Fi
		// stays active from onWifi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
		File dir = new File(context.getFilesDir(), "scripts");
		dir.mkdirs();
		// Removing the link text leaves link1 empty, so week 12 has no links at all.
		String twelve = entry(12, "Twelve", "\"tip\":\"T\",").replace("Week 12|http://one.example", ""); // no links
		String thirteen = entry(13, "Thirteen", "\"tip\":\"T\",").replace("\"link2\":\"\"", "\"link2\":\"More|http://two.example\"");
		// Renames the image fields from "x12.png" to "motherpregnancy12.png", because the only
		// quote-x sequence in an entry is the image value.
		write(new File(dir, "motherpregnancy.json"), ("[" + twelve + "," + thirteen + "]").replace("\"x", "\"motherpregnancy"));
		write(new File(dir, "motherpost.json"), "[]");
		new JsonParserAndSaver("mother", dir.getPath(), context).parseJson();
		drainBackgroundTasks();
		// A saved profile and user name let TimeLineActivity open with the Login input without
		// going through the login screens.
		Profile profile = new Profile();
		profile.setRole("mother");
		profile.setAccountTypeString(Profile.MAINACCOUNT);
		profile.setConceptionDate(new Date(System.currentTimeMillis() - 80 * DAY)); // week 12
		profile.setDueDate(new Date(System.currentTimeMillis() + 200 * DAY));
		android.app.Activity any = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		profile.saveProfile(profile, any);
		any.getSharedPreferences("MyPrefsFile", 0).edit().putString("username", "tab@test.example").commit();

		TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class,
				new Intent().putExtra("Input", "Login")).setup().get();
		WeekContent week = timeline.weekinfoFragnment.weekContentFragment;
		assertEquals("Twelve", week.weeklyInfo.get_content());
		assertEquals(View.GONE, week.link1_Button.getVisibility());
		assertEquals(View.GONE, week.link2_button.getVisibility());
		waitUntil(() -> week.weekImage.getDrawable() != null); // the image still comes down over wifi
		// Switches to week 13 directly, the way a pick in the week menu would.
		timeline.OnWeekSelected(SlideWeekMenuList.WEEKMENUSTRING, SlideWeekMenuList.PREGNANCY_MENU_STRING, 13, "mother");
		assertEquals(View.VISIBLE, week.link1_Button.getVisibility());
		// The link label "More" from the script is shown in capitals.
		assertEquals("MORE", week.link2_button.getText().toString());
		assertEquals(View.VISIBLE, week.link2_button.getVisibility());
	}

	@Test
	public void zipProviderOpensAFileInTheExpansionZip() throws Exception {
		String pkg = context.getPackageName();
		// The expansion file is named main.1.<package>.obb and sits in Android/obb/<package> on
		// external storage.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("videos/hello.txt"));
			zip.write("hello from the zip".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		// buildUri turns a path inside the zip into a content URI, and the resolver reads that
		// entry through ZipContentProvider.
		try (InputStream in = context.getContentResolver().openInputStream(ZipContentProvider.buildUri("videos/hello.txt"))) {
			assertEquals("hello from the zip", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ steps

	/** A main account with a baby profile and its first load done, made at the web service. */
	private static String account(String role, Date conception, Date due) throws Exception {
		// The nanoTime suffix gives each run a new user, so registrations never clash on the
		// service.
		String user = role + System.nanoTime() + "@test.example";
		// The hash is sent both as the account password and as the OAuth client secret.
		String sha = ProcessLoginActivity.SHA1(PASSWORD);
		String action = "http://webservice.service.example/action.php";
		assertTrue(post(action, "action", "registration", "username", user, "firstname", "Sam", "lastname", "Lee", "password", sha,
				"email", user, "account", "main", "role", role).getBoolean("success"));
		// The authorize call returns the access token that the profileinfo action needs.
		String token = post("http://webservice.app-backend.example/login/authorize.php", "response_type", "code", "state", "xyz",
				"client_id", user, "client_secret", sha, "username", user, "password", sha).getString("access_token");
		// The service takes dates as day-month-year.
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		assertTrue(post(action, "action", "profileinfo", "username", user, "access_token", token, "baby_name", "Kim", "baby_gender",
				"Girl", "conception_date", f.format(conception), "due_date", f.format(due), "role", role, "account_type", "main")
				.getBoolean("success"));
		assertTrue(post(action, "action", "first_load", "username", user).getBoolean("success"));
		return user;
	}

	/** Logs in (through the login screen the first time) and opens the timeline once the login's downloads are done. */
	private static TimeLineActivity logIn(String user, boolean throughLoginScreen) {
		Intent login;
		if (throughLoginScreen) {
			LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
			((EditText) home.findViewById(R.id.userNameText)).setText(user);
			((EditText) home.findViewById(R.id.passwordText)).setText(PASSWORD);
			home.findViewById(R.id.loginBtn).performClick();
			// The login button does not start the next screen itself; it only asks for
			// ProcessLoginActivity, whose intent is taken here.
			login = shadowOf(home).getNextStartedActivity();
		} else {
			login = new Intent(RuntimeEnvironment.getApplication(), ProcessLoginActivity.class).putExtra("username", user)
					.putExtra("password", PASSWORD);
		}
		ProcessLoginActivity process = Robolectric.buildActivity(ProcessLoginActivity.class, login).setup().get();
		// Runs the looper until ProcessLoginActivity starts the timeline, then returns that
		// intent.
		Intent next = waitForStart(process);
		assertEquals(TimeLineActivity.class.getName(), next.getComponent().getClassName());
		// The flag is true while the role's script is downloading; the drain then lets the parsing
		// and saving that follow finish.
		waitUntil(() -> !new PreferencesHelper(process).loadBooleanPreferences("downloadScript"));
		drainBackgroundTasks();
		return Robolectric.buildActivity(TimeLineActivity.class, next).setup().get();
	}

	private static void pick(ExpandableListView list, int group, String label) {
		list.expandGroup(group);
		// Searches the labels from the last child backwards until one equals the label.
		int child = list.getExpandableListAdapter().getChildrenCount(group) - 1;
		while (!label.equals(list.getExpandableListAdapter().getChild(group, child))) child--;
		// The flat position counts the group rows and the rows of expanded groups above this
		// child, which performItemClick expects.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, position, child);
		// A pick loads its week in the background, so the queue is drained before the caller
		// checks the screen.
		drainBackgroundTasks();
	}

	private static void tap(View view) {
		touch(view);
		// Moving the looper past the double-tap timeout lets a single tap be confirmed as one, not
		// taken as the start of a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	private static void touch(View view) {
		// A press at (5, 5) and a release 20 ms later, sent straight to the view.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static int week(long conception, long due, String contentType) {
		Profile profile = new Profile();
		profile.setConceptionDate(new Date(conception));
		profile.setDueDate(new Date(due));
		int week = profile.getCurrentWeek();
		// Also checks which content type the same dates give.
		assertEquals(contentType, profile.getContentTypeString());
		return week;
	}

	private static String entry(int week, String contents, String tip) {
		// The tip argument is either a complete key with its trailing comma or empty, so an entry
		// can be built without a tip.
		return "{\"week\":\"" + week + "\",\"contents\":\"" + contents + "\",\"image\":\"x" + week + ".png\"," + tip
				+ "\"link1\":\"Week " + week + "|http://one.example\",\"link2\":\"\"}";
	}

	private static void write(File file, String text) throws Exception {
		// Writes the text as UTF-8 and replaces any earlier content of the file.
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
