/*
 * Robolectric tests that drive the timeline screen's premium features end to end: an unpaid
 * account is shown upgrade pages, and a paid account uses the side menu, diary, photo of the week,
 * album and connections. Every test first seeds a saved profile and login keys through timeline,
 * then builds TimeLineActivity. It then works the UI through helpers that idle the main looper, so
 * posted work has run before each assertion. Results are read from views, from the intents the
 * activity started, and from read-only SQL counts on the app's database. The purchase flag is set
 * by markPurchasedForTest at the start of a paid test and reset after every test. The network is
 * switched on before every test.
 */
package com.weldalia.babicare.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.slideMenu.SlideWeekMenuList;
import com.weldalia.android.babicare.timeline.About;
import com.weldalia.android.babicare.timeline.ConnectionFragment;
import com.weldalia.android.babicare.timeline.GalleryFragment;
import com.weldalia.android.babicare.timeline.InAppBillingFragment;
import com.weldalia.android.babicare.timeline.ProfileFragment;
import com.weldalia.android.babicare.timeline.TimeLineActivity;
import com.weldalia.android.babicare.timeline.Upgrade;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The premium screens: side menu, upgrade, diary, photo of the week, album, connections. */
public class PremiumJobsTest extends AppTestCase {

	/**
	 * User id written into the login keys; the diary and photo checks count rows whose ZUSERID
	 * equals it.
	 */
	static final String MUM = "mum@test.example";

	@Before
	public void onWifi() {
		// Every test starts online; the unpaid test turns the network off and calls this method
		// again to restore it.
		network(true);
	}

	@After
	public void unpaid() {
		// Runs after every test and pairs with the markPurchasedForTest call that each paid test
		// makes first, so one test's purchase does not decide another's pager size or menu
		// content.
		InAppBillingService.resetForTest();
	}

	/** Stores the profile and keys as the login does, then launches the timeline. */
	private static TimeLineActivity timeline(String input, String user, String token, String account) {
		Profile profile = new Profile();
		profile.setRole("mother");
		profile.setAccountTypeString(account);
		// Conception is 75 days ago and the due date is 280 days after that, 205 days from today;
		// the profile test's identical 75-day profile reads as week 11.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -75);
		profile.setConceptionDate(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 280);
		profile.setDueDate(c.getTime());
		// A plain activity serves only as the Context for saving the profile and the preferences;
		// both must exist before TimeLineActivity is built, because it reads them during setup.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		profile.saveProfile(profile, any);
		// commit writes synchronously, so the keys are already stored when the timeline is
		// launched on the next line.
		any.getSharedPreferences("MyPrefsFile", 0).edit().putString("username", user)
				.putString("password", "pw").putString("accessToken", token).commit();
		// The "Input" extra selects the starting page: "diary" opens pager item 1 and "photo" item
		// 2, as the tests assert.
		TimeLineActivity activity = Robolectric
				.buildActivity(TimeLineActivity.class, new Intent().putExtra("Input", input)).setup().get();
		idle();
		return activity;
	}

	private static void menu(TimeLineActivity activity, int position) {
		// Menu positions as the tests use them: 0 week info, 1 profile, 2 connections, 3 diary, 4
		// photo, 5 album, 6 website, 7 settings, 8 about, 9 help, 10 logout.
		ListView list = (ListView) activity.findViewById(R.id.new_sliderMenu);
		// The click passes no row view and uses the position as the item id, which is enough to
		// reach the list's item-click listener.
		list.performItemClick(null, position, position);
		idle();
	}

	private static Fragment content(TimeLineActivity activity) {
		// Menu entries that open a screen in place swap the fragment in this frame, so this is how
		// a test sees which one is shown.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_timeline);
	}

	private static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so
		// consecutive calls see consecutive starts, and null means nothing more was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Only the target component's class name is compared; the caller checks any extras it
		// cares about.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static AlertDialog dialog() {
		// Each new AlertDialog replaces the previous one here, so callers must act on a dialog
		// before the next one appears.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogText() {
		// The whole window's decor view goes to texts, so the title, the message and any custom
		// view all count in contains checks.
		return texts(dialog().getWindow().getDecorView());
	}

	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click lets whatever the button's listener posted run before the caller
		// asserts.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the app's database file by path, read-only, runs a query whose first column is an
	 * integer (here always count(*)) and returns it; -1 means the query produced no row.
	 */
	private static int rows(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("WeekContentCoredataxtreme.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// try-with-resources closes the cursor first, and the finally block then closes the
		// database, on success and on a thrown exception alike.
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			db.close();
		}
	}

	private static byte[] jpeg(File file, int color) throws Exception {
		// A 64x48 bitmap filled with one colour is compressed to JPEG at quality 90. The bytes are
		// written to the file, creating parent folders, and also returned, so the album test can
		// store the same image in the database.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), out.toByteArray());
		return out.toByteArray();
	}

	@Test
	public void unpaidUserSeesUpgradeAndThePurchaseIsNotBought() {
		// No markPurchasedForTest call precedes this, so the account counts as unpaid.
		TimeLineActivity activity = timeline("diary", MUM, "t", "main");
		// The pager holds week content and the upgrade page in place of diary and photo.
		ViewPager pager = activity.weekinfoFragnment.myPager;
		// Unpaid, the pager has two pages (week content and upgrade); paid, it has three, as
		// sideMenuEntriesOpenWhatTheyName asserts.
		assertEquals(2, pager.getAdapter().getCount());
		// The "diary" input selects item 1, which for an unpaid user is the billing page rather
		// than the diary.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(InAppBillingFragment.class, pager.getAdapter().instantiateItem(pager, 1).getClass());
		click(activity, R.id.imageButton_backward_inappbilling);
		assertEquals(0, pager.getCurrentItem());
		// Entries 2 to 5 (connections, diary, photo, album when paid) each put the Upgrade
		// fragment in the content frame instead.
		for (int entry = 2; entry <= 5; entry++) {
			menu(activity, entry);
			assertEquals("entry " + entry, Upgrade.class, content(activity).getClass());
		}
		// Offline, Upgrade only says so.
		network(false);
		content(activity).getView().findViewById(R.id.btn_purchurseItem_timeline).performClick();
		assertEquals("Network is unavailable", ShadowToast.getTextOfLatestToast());
		// Offline, the purchase tap shows only the toast and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		onWifi();
		content(activity).getView().findViewById(R.id.btn_purchurseItem_timeline).performClick();
		// The started intent is used to build StartUpActivity, so it receives exactly what the
		// timeline passed.
		StartUpActivity purchase = Robolectric.buildActivity(StartUpActivity.class,
				next(activity, StartUpActivity.class)).setup().get();
		assertEquals(purchase.getString(R.string.Message_PremiumNotPurchased), text(purchase, R.id.textView_startUp_status));
		// The status text and the billing flag both show that no purchase took place.
		assertFalse(InAppBillingService.isPurchased(purchase, InAppBillingService.ITEM_PREMIUM));
		click(purchase, R.id.btn_startUp_backToTimeline);
		assertTrue(purchase.isFinishing());
	}

	@Test
	public void sideMenuEntriesOpenWhatTheyName() {
		InAppBillingService.markPurchasedForTest(InAppBillingService.ITEM_PREMIUM);
		TimeLineActivity activity = timeline("timeline", MUM, "t", "main");
		assertEquals(3, activity.weekinfoFragnment.myPager.getAdapter().getCount());
		// Indexed by menu position; the null slots are positions this loop does not visit.
		String[] inputs = { "weekinfo", null, null, "diary", "photo" };
		for (int entry : new int[] { 0, 3, 4 }) {
			menu(activity, entry);
			assertEquals(inputs[entry], next(activity, TimeLineActivity.class).getStringExtra("Input"));
		}
		// Also indexed by menu position; 1 is visited last so that the profile is on screen when
		// position 6 is tapped.
		Class<?>[] fragments = { null, ProfileFragment.class, ConnectionFragment.class, null, null,
				GalleryFragment.class, null, null, About.class };
		for (int entry : new int[] { 2, 5, 8, 1 }) {
			menu(activity, entry);
			assertEquals(fragments[entry], content(activity).getClass());
		}
		// Website starts an activity; the profile shown before stays shown.
		menu(activity, 6);
		assertEquals("http://appmaker.example/index.php/donations",
				next(activity, WebViewActivity.class).getStringExtra("link"));
		// Opening the website starts an activity but leaves the previous fragment in the frame and
		// visible.
		assertTrue(content(activity) instanceof ProfileFragment && content(activity).getView().isShown());
		menu(activity, 7);
		next(activity, SettingsPreferenceActivity.class);
		menu(activity, 9);
		// Help opens the wizard with the username "help".
		assertEquals("help", next(activity, WizardActivity.class).getStringExtra("username"));
		menu(activity, 10);
		next(activity, LoginHomeActivity.class);
		// Logging out overwrites the stored access token with "E" and finishes the timeline.
		assertEquals("E", activity.getSharedPreferences("MyPrefsFile", 0).getString("accessToken", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void diaryIsSavedForItsWeekShownAgainAndEdited() {
		InAppBillingService.markPurchasedForTest(InAppBillingService.ITEM_PREMIUM);
		TimeLineActivity activity = timeline("diary", MUM, "t", "main");
		// With a purchase, "diary" lands on item 1 of three.
		assertEquals(1, activity.weekinfoFragnment.myPager.getCurrentItem());
		String empty = activity.getString(R.string.Message_DiaryDefault);
		// A week with no diary entry shows the default message string.
		assertEquals(empty, text(activity, R.id.textView_diaryContent));
		write(activity, "Felt the first kick");
		assertEquals("Felt the first kick", text(activity, R.id.textView_diaryContent));
		// Forward from the diary goes to photo (2), then back twice reaches week info (0); the
		// saved row is checked only after this paging.
		click(activity, R.id.imageButton_forwardB_diary);
		assertEquals(2, activity.weekinfoFragnment.myPager.getCurrentItem());
		click(activity, R.id.imageButton_backward_photo);
		click(activity, R.id.imageButton_backward_diary);
		assertEquals(0, activity.weekinfoFragnment.myPager.getCurrentItem());
		// Exactly one row matches this user, this text and the current week.
		assertEquals(1, rows("select count(*) from DIARY where ZUSERID=? and ZCONTENT=? and ZWEEK=?",
				MUM, "Felt the first kick", String.valueOf(activity.currentWeek)));

		// A fresh activity must load the text back from the database.
		TimeLineActivity again = timeline("diary", MUM, "t", "main");
		assertEquals("Felt the first kick", text(again, R.id.textView_diaryContent));
		write(again, "Felt the first kicks");
		// Editing rewrites the existing row rather than adding another: the user still has one
		// row, and it holds the new text.
		assertEquals(1, rows("select count(*) from DIARY where ZUSERID=?", MUM));
		assertEquals(1, rows("select count(*) from DIARY where ZCONTENT=?", "Felt the first kicks"));

		// Moving to the next pregnancy week shows the default again, because an entry belongs to
		// one week only.
		again.OnWeekSelected(SlideWeekMenuList.WEEKMENUSTRING, SlideWeekMenuList.PREGNANCY_MENU_STRING,
				again.currentWeek + 1, "mother");
		idle();
		assertEquals(empty, text(again, R.id.textView_diaryContent));
	}

	/** Taps Write, types the text in WriteDiary, taps Done and hands the result back. */
	private static void write(TimeLineActivity activity, String diary) {
		click(activity, R.id.btn_editDiary_diary);
		// Write has to start WriteDiary; the same intent builds it, so it sees the extras the
		// timeline sent.
		Intent intent = next(activity, WriteDiary.class);
		WriteDiary writer = Robolectric.buildActivity(WriteDiary.class, intent).setup().get();
		((EditText) writer.findViewById(R.id.textView_writeDiary_content)).setText(diary);
		click(writer, R.id.btn_WriteDiary_edit);
		// Tapping Done must finish the writer; only after that are its result code and data read.
		assertTrue(writer.isFinishing());
		// receiveResult feeds the writer's result to the timeline's onActivityResult, matched
		// against the request of the original intent.
		shadowOf(activity).receiveResult(intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
		idle();
	}

	@Test
	public void photoOfTheWeekFromCameraOrGalleryIsStoredShownAndDeleted() throws Exception {
		InAppBillingService.markPurchasedForTest(InAppBillingService.ITEM_PREMIUM);
		// With the camera feature declared and storage mounted, the camera choice can be offered
		// and a file path created.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStub media = Robolectric.buildContentProvider(MediaStub.class).create("media").get();
		TimeLineActivity activity = timeline("photo", MUM, "t", "main");
		assertEquals(2, activity.weekinfoFragnment.myPager.getCurrentItem());
		String week = String.valueOf(activity.currentWeek);

		// Camera: the camera app writes the file it was given, and answers OK.
		Intent camera = choose(activity, R.string.Title_UseCamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// MediaStub.scanned holds the path the app passed through the provider's call; writing a
		// red JPEG there stands for what the camera app would save.
		jpeg(new File(media.scanned), Color.RED);
		// The camera answer carries no data intent, so the app has to rely on the file path it
		// handed out.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// The row and the bitmap drawable appear later, not by the time this call returns, so the
		// test polls for both.
		waitUntil(() -> rows("select count(*) from PHOTO where ZUSERID=? and ZWEEK=?", MUM, week) == 1
				&& ((ImageButton) activity.findViewById(R.id.btn_PhotoButton)).getDrawable() instanceof BitmapDrawable);
		assertTrue(activity.findViewById(R.id.imageBtn_deleteImage).isShown());

		// Tapping the photo shows it full screen.
		click(activity, R.id.btn_PhotoButton);
		FullScreenPhotoActivity full = Robolectric.buildActivity(FullScreenPhotoActivity.class,
				next(activity, FullScreenPhotoActivity.class)).setup().get();
		assertNotNull(((ImageView) full.findViewById(R.id.fullscreen_photo)).getDrawable());

		// Delete asks first; cancel keeps it, yes removes it.
		click(activity, R.id.imageBtn_deleteImage);
		assertTrue(dialogText().contains(activity.getString(R.string.Message_DeletePhoto)));
		// Cancel leaves the row; confirming through ok deletes it and hides the delete button.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, rows("select count(*) from PHOTO where ZUSERID=?", MUM));
		click(activity, R.id.imageBtn_deleteImage);
		ok();
		assertEquals(0, rows("select count(*) from PHOTO where ZUSERID=?", MUM));
		assertFalse(activity.findViewById(R.id.imageBtn_deleteImage).isShown());

		// Gallery: the picked image's file is read through the media provider.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		jpeg(picked, Color.BLUE);
		// The one-row cursor gives the picked file's path for any query, whatever the URI.
		media.picked.addRow(new Object[] { picked.getPath() });
		Intent gallery = choose(activity, R.string.Title_ChooseExisting);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The URI is arbitrary; MediaStub ignores it, and the app has to resolve it to the path
		// through a query.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		// The stored row records the picked file's own path, not a copy.
		assertEquals(1, rows("select count(*) from PHOTO where ZUSERID=? and ZWEEK=? and ZFILEPATH=?",
				MUM, week, picked.getPath()));
		assertTrue(activity.findViewById(R.id.imageBtn_deleteImage).isShown());
		click(activity, R.id.btn_PhotoButton);
		next(activity, FullScreenPhotoActivity.class);

		// A 0-2 years week's photo is stored under its shifted week and opens full screen too.
		activity.OnWeekSelected(SlideWeekMenuList.WEEKMENUSTRING, SlideWeekMenuList.POSTPREGNANCY_MENU_STRING, 3, "mother");
		idle();
		// The same picked row answers this second pick too.
		shadowOf(activity).receiveResult(choose(activity, R.string.Title_ChooseExisting), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		assertEquals(1, rows("select count(*) from PHOTO where ZUSERID=? and ZWEEK=43", MUM));
		click(activity, R.id.btn_PhotoButton);
		full = Robolectric.buildActivity(FullScreenPhotoActivity.class,
				next(activity, FullScreenPhotoActivity.class)).setup().get();
		assertNotNull(((ImageView) full.findViewById(R.id.fullscreen_photo)).getDrawable());
	}

	/** Taps "Add photo" and picks the entry of its menu; returns the intent the app started. */
	private static Intent choose(TimeLineActivity activity, int title) {
		// The Add photo button shows a list dialog; the entry whose text equals the given string
		// resource is clicked.
		click(activity, R.id.btn_takePhoto);
		ListView items = dialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(activity.getString(title))) {
				items.performItemClick(null, i, i);
			}
		}
		idle();
		// The app starts these for a result, so the intent is taken from the for-result queue and
		// later handed to receiveResult.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** The device's media store: scans the camera's file, answers the file path of a picked image. */
	public static class MediaStub extends ContentProvider {
		/**
		 * Shared by the test and the provider: the test adds rows, and every query returns this
		 * same cursor.
		 */
		final MatrixCursor picked = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		String scanned;
		/**
		 * Records the path argument as the camera's file, and answers with a fixed media URI under
		 * EXTRA_STREAM whatever the method.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return picked; }
		@Override public String getType(Uri u) { return "image/jpeg"; }
		/**
		 * Inserts, deletes and updates are not used by the app here, so they change nothing.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void albumShowsTheUsersPhotosOfEveryWeekAndOpensOne() throws Exception {
		InAppBillingService.markPurchasedForTest(InAppBillingService.ITEM_PREMIUM);
		TimeLineActivity activity = timeline("timeline", MUM, "t", "main");
		// The database is seeded directly through the adapter, bypassing the UI.
		AnyDBAdapter db = new AnyDBAdapter(activity).open();
		File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			files[i] = new File(activity.getCacheDir(), "week" + i + ".jpg");
			// Weeks 8, 9 and 10; the first two belong to MUM and the third to another user, so it
			// must not appear.
			db.AddPhoto(8 + i, jpeg(files[i], Color.GREEN), files[i].getPath(), i < 2 ? MUM : "dad@test.example");
		}
		menu(activity, 5);
		GridView grid = (GridView) content(activity).getView().findViewById(R.id.gridview);
		// Only this user's two photos, from different weeks, fill the grid.
		assertEquals(2, grid.getAdapter().getCount());
		// On a 480 px wide screen the two cells sit side by side without overlapping.
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the window at 480x800 makes the grid create and place its child
		// cells.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertEquals(2, grid.getChildCount());
		assertTrue(grid.getChildAt(0).getRight() <= grid.getChildAt(1).getLeft());
		assertTrue(grid.getChildAt(1).getRight() <= grid.getWidth());
		// getView without a recycled view builds a fresh cell, which must already hold a drawable.
		assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());
		grid.performItemClick(null, 1, 1);
		Intent intent = next(activity, FullScreenImageActivity.class);
		// The "image" extra carries the tapped photo's file path, here week 9's.
		assertEquals(files[1].getPath(), intent.getStringExtra("image"));
		FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
		assertNotNull(((ImageView) full.findViewById(R.id.fullscreen_Image)).getDrawable());

		// A camera-sized picture is read scaled down towards the screen's size.
		ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", files[1]);
		full = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.fullscreen_Image)).getDrawable()).getBitmap();
		assertTrue(shown.getWidth() + " px", shown.getWidth() <= 1000);
	}

	/** Registers an account at the web service and logs it in, as set-up; returns its token. */
	private static String account(String user, String type) throws Exception {
		// The same string goes unchanged as registration password, client secret and login
		// password.
		String pw = "5baa61e4c9b93f3f0682250b6cf8331b7ee68fd8";
		post("http://webservice.app.example/action.php", "action", "registration", "username", user, "firstname", "A",
				"lastname", "B", "password", pw, "email", user, "account", type, "role", "mother");
		// Authorization uses the account name and that string; the returned JSON's access_token
		// becomes the app's stored token.
		return post("http://webservice.app.example/login/authorize.php", "response_type", "code", "state", "x",
				"client_id", "app", "client_secret", pw, "username", user, "password", pw).getString("access_token");
	}

	/** Opens Connections from the side menu and waits for its list. */
	private static ConnectionFragment connections(TimeLineActivity activity) {
		menu(activity, 2);
		// The list loads behind a progress dialog; polling until none is visible means the rows
		// are in.
		waitUntil(() -> !progressShowing());
		return (ConnectionFragment) content(activity);
	}

	private static boolean progressShowing() {
		// getShownDialogs includes dialogs that were dismissed, so only a ProgressDialog whose
		// window is still shown counts.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.getWindow().getDecorView().isShown()) return true;
		}
		return false;
	}

	private static View row(ConnectionFragment fragment, int position) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.list);
		// Builds the row straight from the adapter with no recycled view, so the test gets a
		// fresh, unattached copy of that row.
		return list.getAdapter().getView(position, null, list);
	}

	private static void invite(ConnectionFragment fragment, String child) {
		fragment.getView().findViewById(R.id.button_connection_send).performClick();
		idle();
		((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(1)).setText(child);
		ok();
		waitUntil(() -> !progressShowing());
	}

	@Test
	public void mainInvitesChildWhoAcceptsOrDeniesAndEitherRemoves() throws Exception {
		InAppBillingService.markPurchasedForTest(InAppBillingService.ITEM_PREMIUM);
		// nanoTime makes both account names new on every run, so earlier runs' accounts do not
		// affect this one.
		long n = System.nanoTime();
		String mum = "mum" + n + "@family.test", gran = "gran" + n + "@family.test";
		// The main account invites; the child account receives and answers.
		String mumToken = account(mum, "main"), granToken = account(gran, "child");
		TimeLineActivity main = timeline("timeline", mum, mumToken, "main");
		ConnectionFragment mains = connections(main);
		assertEquals(main.getString(R.string.Message_notConnected), text(main, R.id.textView_connection_username));

		invite(mains, "grandma");
		// "grandma" is not an e-mail address, so an alert appears and no invitation is sent.
		assertTrue(dialogText().contains(main.getString(R.string.Alert_InvalidEmail)));
		invite(mains, gran);
		// The main account's row shows the invitee and "Pending" on the next line.
		assertTrue(texts(row(mains, 0)).contains(gran + "\nPending"));

		// The child denies: the request is gone from both lists.
		TimeLineActivity child = timeline("timeline", gran, granToken, "child");
		ConnectionFragment childs = connections(child);
		// The child's row shows the inviter's name followed by an empty second line.
		assertEquals(mum + "\n", texts(row(childs, 0)));
		row(childs, 0).findViewById(R.id.imageBtn_connection_Reject).performClick();
		// The first ok confirms the rejection; the second dismisses the result message that
		// follows.
		ok();
		waitUntil(() -> dialogText().contains(child.getString(R.string.Message_RequestDenied)));
		ok();
		waitUntil(() -> !progressShowing());
		assertFalse(child.findViewById(R.id.list).isShown());
		// The main account only sees the change after a refresh from its options menu.
		shadowOf(main).clickMenuItem(R.id.action_conntection_fragment_refresh);
		waitUntil(() -> !progressShowing());
		assertFalse(main.findViewById(R.id.list).isShown());

		// Invited again, the child accepts: both show the other as connected.
		invite(mains, gran);
		childs = connections(child);
		row(childs, 0).findViewById(R.id.imageBtn_connection_Accpect).performClick();
		ok();
		// The success message is the ConnectWith string followed directly by the main account's
		// name.
		waitUntil(() -> dialogText().contains(child.getString(R.string.Message_ConnectWith) + mum));
		ok();
		waitUntil(() -> !progressShowing());
		assertEquals(mum, text(child, R.id.textView_connection_username));
		shadowOf(main).clickMenuItem(R.id.action_conntection_fragment_refresh);
		waitUntil(() -> !progressShowing());
		assertEquals(gran, text(main, R.id.textView_connection_username));
		// Once connected, the main account's invite button is hidden.
		assertFalse(main.findViewById(R.id.button_connection_send).isShown());

		// The main account removes the connection.
		click(main, R.id.imageBtn_connection_deleteConnection);
		ok();
		waitUntil(() -> dialogText().contains(main.getString(R.string.Alert_removeSuccessfully)));
		// After removal the main screen is back to "not connected", and the invite button shows
		// again.
		assertEquals(main.getString(R.string.Message_notConnected), text(main, R.id.textView_connection_username));
		assertTrue(main.findViewById(R.id.button_connection_send).isShown());
	}
}
