/*
 * Shows one week of timeline content for the saved profile. onCreateView reads the profile's week,
 * role and content type, loadData fetches that week's database row into weeklyInfo and sets up the
 * links, and displayInfo fills the heading, the image or looping video, and the HTML body. Media
 * files are read from a download folder on external storage. When a file is absent, DownloadHelper
 * is asked to fetch it and reports back through setImageView or showVideo, which redraw from the
 * path displayInfo stored. Taps on the media go through one GestureDetector that opens a
 * full-screen activity for the current image or video.
 */
package com.weldalia.android.babicare.timeline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.DownloadHelper;
import com.weldalia.android.babicare.models.Link;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.models.Week;
import com.weldalia.babicare.android.FullScreenImageActivity;
import com.weldalia.babicare.android.FullscreenVideoActivity;
import com.weldalia.babicare.android.R;
import com.weldalia.babicare.android.WebViewActivity;

import java.io.File;

/**
 * Acts as its own DownloadHelper listener: onCreateView assigns this to downloadManager.mcallback,
 * so finished downloads come back to showVideo and setImageView.
 */
@SuppressLint("DefaultLocale")
public class WeekContent extends SherlockFragment implements DownloadHelper.DownloadListener {

	public static final String GRANDPARENTS = "grandparent ";
	private static final String EXP_PATH = "/Android/obb/";
	public ZipResourceFile expansionFile;

	public String[] APKfile;

	/**
	 * These fields are copied from the loaded profile in onCreateView; updateTimeline does not
	 * change them and passes its own arguments through instead.
	 */
	private int weekNumber;
	private String roleString;
	public Profile loadedProfile;
	String period;
	public View contentView;

	/**
	 * Replaced by each loadData call; displayInfo reads the media file name, HTML content and tip
	 * from it, so loadData must run first.
	 */
	public Week weeklyInfo;

	/**
	 * Each link is null when its database field is empty, and the context menu code checks for
	 * null before using one.
	 */
	public Link link1;
	public Link link2;
	public Link link3;

	private WebView webView;

	public TextView weekTitleTextView;
	public ImageView weekImage;
	public int videoWidth;
	public int videoHeight;
	private VideoView videoView;
	private String videoNameString = new String();
	/**
	 * Decides what a single tap opens: true after displayInfo picks a video, false after it picks
	 * an image.
	 */
	boolean ifPlayVideo = false;

	public Button link1_Button;
	public Button link2_button;
	public ImageButton goToNextFragmentButton;

	/**
	 * Copied from TimeLineActivity in both displayInfo and getCSS; used for the heading colour and
	 * the link button text colour.
	 */
	public int colorButton;
	
	private static final String TAG = "WEEKCONTENT.JAVA";

	/**
	 * Shared by the image and video touch listeners so both views route their taps to
	 * GestureListener.
	 */
	GestureDetector gestureDetector;

	/**
	 * Set by displayInfo before setUpVideoView runs, and reused by showVideo and by the
	 * full-screen tap handler.
	 */
	private String fullVideoPath;
	
	/**
	 * Set by displayInfo and set again by setImageView; the single-tap handler passes it to
	 * FullScreenImageActivity.
	 */
	private String fullImagePath;
	/**
	 * Compared with the profile's role in displayInfo to choose which role's images to download.
	 */
	public static final String DOITALONE_ROLE = "on your own";
	public static final String MOTHER_ROLE = "mother";
	public static final String FATHER_ROLE = "father";
	DownloadHelper downloadManager;
	
	
	public static final int UNIQUE_FRAGMENT_GROUP_ID = 1; // must be unique in each fragment for context menu

	// Menu options to fill in.
	public static final int MENU_OPTION1 = Menu.FIRST;
	/**
	 * onContextItemSelected matches items by title and group, so these ids only label the items.
	 */
	public static final int MENU_OPTION2 = Menu.FIRST + 1;
	public static final int MENU_OPTION3 = Menu.FIRST + 2;

	

	/**
	 * Steps run in a fixed order: the view lookups come first because loadData writes to the link
	 * buttons, and mcallback is set before displayInfo because displayInfo may start a download
	 * that reports back to this fragment.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("WEEK CONTENT", "CREATE VIEW");
		gestureDetector = new GestureDetector(getActivity(), new GestureListener());
		contentView = inflater.inflate(R.layout.activity_time_line, container, false);

		webView = (WebView) contentView.findViewById(R.id.webview_timeline);
		link1_Button = (Button) contentView.findViewById(R.id.button_timeline_link1);
		link2_button = (Button) contentView.findViewById(R.id.button_timeline_link2);
		weekTitleTextView = (TextView) contentView.findViewById(R.id.textView_weekHeading);
		weekImage = (ImageView) contentView.findViewById(R.id.image_weekcontent_timeline);
		videoView = (VideoView) contentView.findViewById(R.id.video);

		goToNextFragmentButton = (ImageButton) contentView.findViewById(R.id.imageButton_forwardBtn_weekContent);

		weeklyInfo = new Week();

		link2 = new Link();
		link3 = new Link();

		loadedProfile = new Profile();

		// The Profile returned by loadProfile is the one used from here on; the instance made on
		// the previous line is replaced.
		loadedProfile = loadedProfile.loadProfile("ProfileKey", getActivity());

		loadedProfile.getCurrentWeek();

		roleString = loadedProfile.getRole();
		weekNumber = loadedProfile.getCurrentWeek();
		period = loadedProfile.getContentTypeString();
		downloadManager = new DownloadHelper(getActivity());
		downloadManager.mcallback = this;
		Log.d("LOAD WEEK DATA", "WEEKNUMBER: " + weekNumber + " ROLE: " + roleString + " content type: "
				+ loadedProfile.getContentTypeString());
		loadData(weekNumber, roleString, loadedProfile.getContentTypeString());
		displayInfo(weekNumber, roleString, loadedProfile.getContentTypeString());

		link1_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing happens without a connected network. An address containing the given
				// host first shows a dialog and opens only after OK is pressed; any other address
				// opens at once.
				if (isNetworkingAvailable()) {
					if (link1.getLinkString().contains("m.raisingchildren.net.au")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

						builder.setTitle(R.string.Title_rasingChilren);
						builder.setMessage(R.string.Message_raisingChildren);

						builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								goToLink1();
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();

					} else {
						goToLink1();
					}
				}

			}

		});
		link2_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same flow as the first link button, applied to link2.
				if (isNetworkingAvailable()) {
					if (link2.getLinkString().contains("m.raisingchildren.net.au")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

						builder.setTitle(R.string.Title_rasingChilren);
						builder.setMessage(R.string.Message_raisingChildren);

						builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								goToLink2();
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					} else
						goToLink2();
				}
			}
		});
	
		goToNextFragmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("WEEK CONTENT", "To next");
				// The host activity must be a TimeLineActivity, or this cast throws.
				TimeLineActivity activity = (TimeLineActivity) getSherlockActivity();
				activity.goToDiaryView();
			}

		});

		weekImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is returned so the image keeps receiving the gesture;
				// GestureListener.onDown returns true, so the later events arrive.
				return gestureDetector.onTouchEvent(event);
			}
		});

		return contentView;

	}

	/**
	 * Returns true only when an active network exists and is connected; otherwise it shows a long
	 * toast and returns false, so callers simply skip their action.
	 */
	private boolean isNetworkingAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			Toast.makeText(getActivity(), R.string.Alert_InternetNoTFound, Toast.LENGTH_LONG).show();
			return false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and suspend are paired with the fragment's lifecycle so the video's decoder is
		// released while the fragment is paused and restored when it comes back.
		videoView.resume();

	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.suspend();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Adds one item for each link that is not null, titled with its link name and placed in
		// this fragment's group.
		menu.setHeaderTitle("More information");
		if (link1 != null)
			menu.add(UNIQUE_FRAGMENT_GROUP_ID, MENU_OPTION1, 0, link1.getLinkNameString());

		if (link2 != null)
			menu.add(UNIQUE_FRAGMENT_GROUP_ID, MENU_OPTION2, 0, link2.getLinkNameString());

		if (link3 != null)
			menu.add(UNIQUE_FRAGMENT_GROUP_ID, MENU_OPTION3, 0, link3.getLinkNameString());

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.d("WEEK CONTENt MENU", "CALLED");
		boolean returnValue = false;
		// Context menu selections can reach every fragment in the activity, so only the fragment
		// whose user-visible hint is set acts on them. A visible fragment returns true even if no
		// link matches. Matching is by title, so two links with the same name both resolve to the
		// first.
		if (this.getUserVisibleHint()) {
			returnValue = true;
			if (link1 != null && item.getTitle().equals(link1.getLinkNameString()) && item.getGroupId() == UNIQUE_FRAGMENT_GROUP_ID) {
				goToLink1();
			} else if (link2 != null && item.getTitle().equals(link2.getLinkNameString()) && item.getGroupId() == UNIQUE_FRAGMENT_GROUP_ID) {
				goToLink2();
			} else if (link3 != null && item.getTitle().equals(link3.getLinkNameString()) && item.getGroupId() == UNIQUE_FRAGMENT_GROUP_ID) {
				goToLink3();
			}
		}
		return returnValue;
	}

	public void goToLink1() {
		// Opens WebViewActivity with the address in the "link" extra. link1 must not be null here:
		// its button is hidden when it is null, and the menu path checks for null first.
		Intent webViewIntent = new Intent(getActivity().getBaseContext(), WebViewActivity.class);
		webViewIntent.putExtra("link", link1.getLinkString());
		Log.d("INTENT LINK STRING", link1.getLinkString());
		startActivity(webViewIntent);

	}

	public void goToLink2() {
		Intent webViewIntent = new Intent(getActivity().getBaseContext(), WebViewActivity.class);
		webViewIntent.putExtra("link", link2.getLinkString());
		Log.d("INTENT LINK STRING", link2.getLinkString());
		startActivity(webViewIntent);

	}

	/**
	 * link3 has no button, so the context menu is the only way to reach this method.
	 */
	public void goToLink3() {
		Intent webViewIntent = new Intent(getActivity().getBaseContext(), WebViewActivity.class);
		webViewIntent.putExtra("link", link3.getLinkString());
		Log.d("INTENT LINK STRING", link3.getLinkString());
		startActivity(webViewIntent);

	}

	public void updateTimeline(String menuType, String contentType, int week, String role) {
		// Only the "WeekMenu" type is handled. The data is reloaded so weeklyInfo and the links
		// are current, but the views are redrawn only while the fragment is visible.
		if (menuType.equals("WeekMenu")) {
			Log.d("SLIDING INTERFACE", "" + week);
			this.loadData(week, role, contentType);

			if (this.isVisible()) {
				this.displayInfo(week, role, contentType);
			} else {
				Log.d("WEEKINFO", "IS NOT ADDED");
			}

		} else {
			Log.d("SLIDING INTERFACE", "NOT WEEK MENU");
		}
	}

	public void loadData(int week, String role, String contentType) {
		// The database is closed in finally, on success and on failure. Any exception inside is
		// rethrown to the caller as an Error.
		AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
		try {
			myDbHelper.open();
			weeklyInfo = myDbHelper.GetWeekConent(week, role, contentType);

			// An empty link string sets the link to null, which hides it from the context menu
			// and hides its button.
			if (!weeklyInfo.get_link1().equals("")) {
				link1 = new Link(weeklyInfo.get_link1());
				link1_Button.setVisibility(View.VISIBLE);
				link1_Button.setText(link1.getLinkNameString().toUpperCase());
				Log.d("LINK1 name", link1.getLinkNameString());

			} else {
				link1 = null;
				link1_Button.setVisibility(View.GONE);
				Log.d("LINK1", "NULL");
			}
			if (!weeklyInfo.get_link2().equals("")) {
				link2 = new Link(weeklyInfo.get_link2());
				link2_button.setVisibility(View.VISIBLE);
				link2_button.setText(link2.getLinkNameString().toUpperCase());
				Log.w("LINK2 name", link2.getLinkNameString());
			} else {
				link2 = null;
				link2_button.setVisibility(View.GONE);
				Log.d("LINk2", "NULL");
			}
			// link3 has no button to show or hide, so only the field is set.
			if (!weeklyInfo.get_link3().equals("")) {
				link3 = new Link(weeklyInfo.get_link3());
				Log.w("LINK3 name", link3.getLinkNameString());
			} else {
				link3 = null;
				Log.d("LINk3", "NULL");
			}

		} catch (Exception e) {
			throw new Error("Unable to create database");
		} finally {
			myDbHelper.close();
		}
	}

	@SuppressLint("DefaultLocale")
	public void displayInfo(int week, String role, String contentType) {
		// The host must be a TimeLineActivity; its colorButton is applied to the heading.
		TimeLineActivity activity = (TimeLineActivity) getSherlockActivity();

		colorButton = activity.colorButton;
		weekTitleTextView.setTextColor(colorButton);
		// display week heading from string.xml
		if (contentType.equals("0-2 YEARS")) {
			// The heading text is looked up by its resource name. For week 5, "0-2 YEARS" gives
			// p5Week_post, and any other content type gives Week5_Preg.
			int id = getResources().getIdentifier("p" + week + "Week" + "_post", "string", getActivity().getPackageName());
			weekTitleTextView.setText(getString(id));
		} else {
			int id = getResources().getIdentifier("Week" + week + "_Preg", "string", getActivity().getPackageName());
			weekTitleTextView.setText(getString(id));
		}

		String imageFullName = weeklyInfo.get_image();
		// The name is split on dots, and the part after the first dot decides the media type:
		// "week5.mp4" gives mp4 and plays a video, while "week5.jpg" gives jpg and shows an image.
		// The name must contain a dot, or reading imageString[1] throws.
		String[] imageString = weeklyInfo.get_image().split("\\.");
		String fileType = imageString[1];
		Log.d("IMAGE NAME", imageString[0].toLowerCase());
		Log.d("FILE", imageString[1].toLowerCase());

		// Display an image or a video
		if (fileType.equals("mp4")) {
			// set Visibility
			weekImage.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// fullVideoPath and videoNameString are set before setUpVideoView, because it checks
			// for the file by that name and plays from that path.
			ifPlayVideo = true;
			fullVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babicareDownload" + "/" + imageFullName;
			videoNameString = imageFullName;
			setUpVideoView();

			Log.d("VIDEO OR IMAGE", "video");
		} else {
			ifPlayVideo = false;
			weekImage.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			String imageName = imageString[0];
			fullImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babicareDownload" + "/" + imageFullName;
			Log.d("LOAD IMAGE PATH: ", fullImagePath);

			File imgFile = new File(fullImagePath);

			// A file that is already present is decoded at once. If decodeFile returns null, the
			// image view keeps whatever it showed before.
			if (imgFile.exists()) {
				Log.d(TAG, "IMAGE FILE EXIST");
				 Bitmap myBitmap = BitmapFactory.decodeFile(fullImagePath);
				if (myBitmap != null) {
					if (weekImage != null) {
						Log.d(TAG, "set image view");
						weekImage.setImageBitmap(myBitmap);

					} else {
						Log.d(TAG, "Imageview null");
					}
					
				}else{
					Log.d(TAG, "bit map null");
				}

			} 
			else {

				Log.d("WEEK CONTENT", "IMAGE FILE NOT EXIST");

				// Image is missing locally, download it for the current role
				if (contentType.equals("0-2 YEARS")) {
					Log.d(TAG, "Download post pregnancy images");
					if (role.equals(FATHER_ROLE)) {
						Log.d(TAG, "Download father images");
						downloadManager.downloadImagesForRole(FATHER_ROLE, "0-2 YEARS", imageFullName);
					} else if (role.equals(MOTHER_ROLE)) {
						Log.d(TAG, "Download mother images");
						downloadManager.downloadImagesForRole(MOTHER_ROLE, "0-2 YEARS", imageFullName);
					} else if (role.equals("grandparent")) {
						Log.d(TAG, "Download grandparent images");
						downloadManager.downloadImagesForRole("grandparent", "0-2 YEARS", imageFullName);
					} else if (role.equals(DOITALONE_ROLE)) {
						Log.d(TAG, "Download on your own images");
						downloadManager.downloadImagesForRole(DOITALONE_ROLE, "0-2 YEARS", imageFullName);
					}
				} else

				{
					Log.d(TAG, "Download pregnancy images" + role);
					if (role.equals(FATHER_ROLE)) {
						Log.d(TAG, "Download father images");
						downloadManager.downloadImagesForRole(FATHER_ROLE, "PREGNANCY", imageFullName);
					} else if (role.equals(MOTHER_ROLE)) {
						Log.d(TAG, "Download mother images");
						downloadManager.downloadImagesForRole(MOTHER_ROLE, "PREGNANCY", imageFullName);
					} else if (role.equals("grandparent")) {
						Log.d(TAG, "Download grandparent images");
						downloadManager.downloadImagesForRole("grandparent", "PREGNANCY", imageFullName);
					} else if (role.equals(DOITALONE_ROLE)) {
						Log.d(TAG, "Download on your own images");
						downloadManager.downloadImagesForRole(DOITALONE_ROLE, "PREGNANCY", imageFullName);
					}
				}

			}
		}

		// The client loads every clicked URL inside this WebView rather than handing it to another
		// app.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		// The style block goes first so it applies to the content and tip HTML that follow. The
		// asset base URL lets relative names such as tip_top.png load from the app's assets.
		String cSSfile = getCSS(role, contentType);
		String webString = cSSfile + weeklyInfo.get_content() + weeklyInfo.get_tip();
		webView.loadDataWithBaseURL("file:///android_asset/", webString, "text/html", "UTF-8", null);

	}

	/**
	 * Plays at once if the file is in the download folder; otherwise it asks downloadManager for
	 * the file, and the listener method showVideo starts playback later. The prepared listener
	 * makes playback loop, and taps go to the same detector as the image.
	 */
	public void setUpVideoView() {
		videoView.setVisibility(View.VISIBLE);
		String downloadFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babicareDownload";
		File file = new File(downloadFolderPath, videoNameString);
		if (file.exists()) {
			Log.d(TAG, "Video exsits");
			videoView.setVideoPath(fullVideoPath);
			videoView.start();
		} else {
			downloadManager.downloadVideo(videoNameString);
		}

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);

			}
		});

		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			Log.d("WOWOW", "WOWOWOW");
			break;
		}
		return true;
	}

	/**
	 * Builds an inline style block. The heading colour and the tip background both come from the
	 * host activity's tipColor, so the host must be a TimeLineActivity. Colouring both link
	 * buttons is a side effect of each call.
	 */
	public String getCSS(String role, String period) {

		// ====== Load Color scheme
		String tipColor = "#000";
		TimeLineActivity activity = (TimeLineActivity) getSherlockActivity();

		tipColor = activity.tipColor;
		colorButton = activity.colorButton;
		Log.d("IN-app button color", ": " + colorButton);
		link1_Button.setTextColor(colorButton);
		link2_button.setTextColor(colorButton);

		String marginStyle = "<style>";
		String body = "body { font-family: 'Lucida Sans Unicode', 'Lucida Grande', sans-serif; color:#555555; padding:0px; margin:0px; font-size: 13px; }";
		String h1style = "h1 { font-weight: bold; color:" + tipColor + "; font-size: 17px}";
		String pstyle = " p{ font-size: 13px; margin: 4px;}";
		String litstyle = " ul { font-size: 13px; } li { font-size: 13px; }";
		String contentstyle = " #content { margin: 8px; }";
		String tipwrapstyle = "#tip-wrap { background-color: " + tipColor + "; width: 100%; }";
		String tiptopstyle = "#tip-top { background-image: url(tip_top.png); background-repeat: no-repeat; background-size: 100% 10px; height:10px; width:100%;}";
		String tipstyle = "#tip { padding-top: 5px; padding-bottom:5px; padding-left: 20px; font-size:13px; color:#fff; font-weight:normal;}";
		String tippstyle = "#tip p { font-size:14px; color:#ffffff; font-weight:normal; text-shadow: 0px 2px 1px rgba(0, 0, 0, 0.2);}";
		String tipclosestyle = "#tip-close { background-image: url(tip_bottom.png); background-repeat: no-repeat; background-size: 100% 10px; height:10px; width:100%;}";
		String reference = " .ref{ font-size:9px; font-style: italic}";

		String newstyle;
		String styleEnd = " </style>";
		newstyle = marginStyle + body + litstyle + pstyle + h1style + contentstyle + tipwrapstyle + tiptopstyle + tipstyle + tippstyle + tipclosestyle
				+ reference + styleEnd;

		return newstyle;
	}

	

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag = false;
			if (url.endsWith(".mp4")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				view.getContext().startActivity(intent);
				flag = true;
			}

			return flag;
		}

	}
	
	@Override
	public void showVideo(String video) {
		
		// Ignores its argument and plays fullVideoPath as stored by the last displayInfo call.
		videoView.setVideoPath(fullVideoPath);
		videoView.start();
		
		
	}
	
	@Override
	public void setImageView(String imageName) {
		// Rebuilds the path from the downloaded name and stores it in fullImagePath, so a later
		// tap opens this image. The bitmap is shown only if it decodes.
		fullImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babicareDownload" + "/" + imageName;
		 Bitmap myBitmap = BitmapFactory.decodeFile(fullImagePath);
		Log.d(TAG, "Downloaded Image Path: " + fullImagePath);

		if (myBitmap != null) {
			if (weekImage != null) {
				Log.d(TAG, "set image view");
				weekImage.setImageBitmap(myBitmap);
			} else {
				Log.d(TAG, "Imageview null");
			}

		} else {
			Log.d(TAG, "bit map null");
		}

	}

	/**
	 * onDown returns true so the detector keeps tracking after the first touch; without that, taps
	 * would never be confirmed.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		// event when double tap occurs
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d("Double Tap", "Tapped at:");
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// ifPlayVideo picks the full-screen activity, and overridePendingTransition(0, 0)
			// turns off the switch animation.
			if (ifPlayVideo) {
				Log.d("Signle Tap: play full screen video", "confirmed");
				Intent fullVideoIntent = new Intent(getActivity(), FullscreenVideoActivity.class);
				fullVideoIntent.putExtra("video", fullVideoPath);
				startActivity(fullVideoIntent);
				getActivity().overridePendingTransition(0, 0); 
			} else {

				Log.d("Signle Tap: see full screen image", "confirmed" + " Image Path: " + fullImagePath);
				Intent fullImageIntent = new Intent(getActivity(), FullScreenImageActivity.class);
				fullImageIntent.putExtra("image", fullImagePath);
				startActivity(fullImageIntent);
				getActivity().overridePendingTransition(0, 0); 

			}
			return super.onSingleTapConfirmed(e);
		}

	}

}
