/*
 * Downloads role-specific content from fixed remote URLs into a babicareDownload folder on
 * external storage, then handles it by kind: script archives are unzipped and parsed into the
 * database, image archives are unzipped, and videos are saved as they are. Each public entry point
 * checks connectivity, records the request in shared fields (downloadService, roleRequried,
 * videoName, imageNameString, peroidString) and starts a DownloadFileFromURL task. Image and video
 * requests on mobile data first ask the user through a dialog. The task reads those shared fields
 * when it runs, so a later request on the same helper changes what an earlier, unfinished task
 * writes and reports. On success the task updates version preferences for scripts, or calls
 * mcallback for images and videos, so mcallback must be assigned before such a download completes.
 */
package com.weldalia.android.babicare.models;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldalia.babicare.android.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadHelper {
	/**
	 * Role text compared against FATHER, MOTHER, GRANDPARENTS or ONYOUROWN to choose URLs and JSON
	 * file names; it is also passed to the JSON parser and the preference helper.
	 */
	private String roleRequried;
	String imageNameString;
	String peroidString;
	String videoName;
	String scripName;
	/**
	 * Path of the file the most recent task on this helper wrote to; set just before that file is
	 * created, and logged by unzip and onPostExecute.
	 */
	private String filePathString;
	/**
	 * Kind of download in progress (DOWNLOADSCRIPT, DOWNLOADVIDEO or DOWNLOADIMAGES); the
	 * background task uses it to pick the target file name and the steps after download.
	 */
	String downloadService;
	private ImageView imageView;
	public boolean downloadFinished =false;
	/**
	 * Notified only after image or video downloads succeed; scripts and failed downloads do not
	 * call it.
	 */
	public DownloadListener mcallback;
	
	/**
	 * These role strings use the same text as the literals compared in deleteOldScript and
	 * JsonParserAndSaver.readJSON, so the two sets must change together.
	 */
	public static final String FATHER = "father";
	public static final String MOTHER = "mother";
	public static final String GRANDPARENTS = "grandparent";
	public static final String ONYOUROWN = "on your own";
	
	public static final String DOWNLOADSCRIPT = "script";
	public static final String DOWNLOADVIDEO = "video";
	public static final String DOWNLOADIMAGES = "images";

	private Context context ;
	/**
	 * One dialog is shared by every task this helper starts; each task shows it on start and
	 * dismisses it when it finishes or fails.
	 */
	private ProgressDialog pDialog;
	public static final int progress_bar_type = 0;

	// For script
	private static String file_url_fatherJson = "https://files.example/bc-app-files/scripts/father.zip";
	private static String file_url_motherJson = "https://files.example/bc-app-files/scripts/mother.zip";
	private static String file_url_grandParentsJson = "https://files.example/bc-app-files/scripts/grandparent.zip";
	private static String file_url_onyourownJson = "https://files.example/bc-app-files/scripts/onyourown.zip";
	
	private static String file_url_fatherJson_zh = "https://files.example/bc-app-files/scripts/father_zh.zip";
	private static String file_url_motherJson_zh = "https://files.example/bc-app-files/scripts/mother_zh.zip";
	private static String file_url_grandParentsJson_zh = "https://files.example/bc-app-files/scripts/grandparent_zh.zip";
	private static String file_url_onyourownJson_zh = "https://files.example/bc-app-files/scripts/onyourown_zh.zip";
	
	// For images
	private static String file_url_Images_Pregnancy_father = "https://files.example/bc-app-files/fatherpregnancy.zip";
	private static String file_url_Images_Pregnancy_mother = "https://files.example/bc-app-files/motherpregnancy.zip";
	private static String file_url_Images_Pregnancy_grandparents = "https://files.example/bc-app-files/grandparentpregnancy.zip";
	private static String file_url_Images_Pregnancy_onyorown = "https://files.example/bc-app-files/onyourownpregnancy.zip";
	
	private static String file_url_Images_Post_father = "https://files.example/bc-app-files/fatherpost.zip";
	private static String file_url_Images_Post_mother = "https://files.example/bc-app-files/motherpost.zip";
	private static String file_url_Images_Post_grandparents = "https://files.example/bc-app-files/grandparentpost.zip";
	private static String file_url_Images_Post_onyorown = "https://files.example/bc-app-files/onyourownpost.zip";

	//For videos
	private static String file_video_url = "https://files.example/bc-app-files/videos/";
	
	/**
	 * The range 0 to 100 matches the percentage strings that the task publishes.
	 */
	public DownloadHelper(Context context) {
		this.context = context;
		pDialog = new ProgressDialog(context);
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
	}


	//---------------------------------------------------------------------------//
	//						Set ImageView for downloadimages 
	//---------------------------------------------------------------------------//
	public void SetImageView(ImageView imageView , String nameString){
		this.imageView = imageView;
		imageNameString = nameString;
	}

	//---------------------------------------------------------------------------//
	//-----------------------	Download Scripts	------------------------------//
	//---------------------------------------------------------------------------//
	public void downloadScriptForRole(String role) {

		// With no active connection a toast is shown and nothing is recorded or started.
		if (isNetworkingAvailable()) {
			this.roleRequried = role;
			downloadService = DOWNLOADSCRIPT;
			//show dialog
			pDialog.setMessage(context.getResources().getString(R.string.Alert_load));


			// Only the exact locale "zh_CN" selects the _zh archives; for example zh_TW or plain
			// zh falls through to the default URLs.
			Locale current = context.getResources().getConfiguration().locale;
			Log.d("Locale check: ",current.toString());
			
			if (current.toString().equals("zh_CN")) {
				// A role matching none of the four constants starts no task, though roleRequried
				// and downloadService have already been set.
				if (role.equals(FATHER)) {
					Log.d("Downlaod script for father", "start downloading");
					new DownloadFileFromURL().execute(file_url_fatherJson_zh);

				} else if (role.equals(MOTHER)) {
					new DownloadFileFromURL().execute(file_url_motherJson_zh);
					Log.d("Downlaod script for mother", "start downloading");

				} else if (role.equals(GRANDPARENTS)) {
					new DownloadFileFromURL().execute(file_url_grandParentsJson_zh);
					Log.d("Downlaod script for grandparent", "start downloading");
				} else if (role.equals(ONYOUROWN)) {
					new DownloadFileFromURL().execute(file_url_onyourownJson_zh);
					Log.d("Downlaod script for on your own", "start downloading");
				}
			}else {

				if (role.equals(FATHER)) {
					Log.d("Downlaod script for father", "start downloading");
					new DownloadFileFromURL().execute(file_url_fatherJson);

				} else if (role.equals(MOTHER)) {
					new DownloadFileFromURL().execute(file_url_motherJson);
					Log.d("Downlaod script for mother", "start downloading");

				} else if (role.equals(GRANDPARENTS)) {
					new DownloadFileFromURL().execute(file_url_grandParentsJson);
					Log.d("Downlaod script for grandparent", "start downloading");
				} else if (role.equals(ONYOUROWN)) {
					new DownloadFileFromURL().execute(file_url_onyourownJson);
					Log.d("Downlaod script for on your own", "start downloading");
				}
			}

		}
	}

	//---------------------------------------------------------------------------//
	//-----------------------	Download Video 		------------------------------//
	//---------------------------------------------------------------------------//
	public void downloadVideo (String videoName) {
		//Show progress dialog
		pDialog.setMessage(context.getResources().getString(R.string.Title_download)+ "...");
		
		// Unlike scripts, the state and dialog message are set before the connectivity check, so
		// they change even when no download starts.
		downloadService = DOWNLOADVIDEO;
		this.videoName = videoName;
		Log.d("DOWNLOAD HELPER", "downloading video");
		if(isNetworkingAvailable()) {
			// checkInternetStatus is true only for Wi-Fi with no active mobile connection; in
			// every other case the user must confirm before downloading over mobile data.
			if (this.checkInternetStatus())  //if wifi, download file.
				downloadVideoFile(videoName);
			else {		//if 3G, show an alert
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.Title_download);
				builder.setMessage(R.string.Alert_downloadVia3G);
				// The listener reads the videoName field at click time, so it downloads whichever
				// video was last requested on this helper.
				builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//download file
						downloadVideoFile(DownloadHelper.this.videoName);
					}
				});

				// Choosing later just closes the dialog; nothing is downloaded or queued.
				builder.setNegativeButton(R.string.Alert_later, null);

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}

	private void downloadVideoFile(String videoName) {
		//Start download to  /sdcard/babicareDownload/videoName
		String fullVideoUrl = file_video_url + videoName;
		// The URL is the base folder followed by the name as given, e.g. "intro.mp4" becomes
		// file_video_url + "intro.mp4", and the task saves the file under that same name.
		DownloadFileFromURL executer = new DownloadFileFromURL();
		executer.execute(fullVideoUrl);
	}

	//---------------------------------------------------------------------------//
		//-----------------------	Download Images 	------------------------------//
		//---------------------------------------------------------------------------//
		public void downloadImagesForRole(String role , String peroid, String imageName) {

			// Fields are set before the network check so the confirm button below can read
			// peroidString and roleRequried when it is clicked.
			downloadService = DOWNLOADIMAGES;
			pDialog.setMessage(context.getResources().getString(R.string.Message_downloadImages) + "...");

			this.imageNameString = imageName;
			this.peroidString = peroid;
			this.roleRequried = role;

			if(isNetworkingAvailable()) {
				if (this.checkInternetStatus())  //if wifi, download file.
					downloadImageZip(peroid, role);
				else {		//if 3G, show an alert
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.Title_download);
					builder.setMessage(R.string.Alert_downloadVia3G);
					builder.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//download file
							downloadImageZip(peroidString, roleRequried);
						}
					});

					builder.setNegativeButton(R.string.Alert_later, null);

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		}

		public void downloadImageZip(String peroid, String role) {
			// Only the exact string "PREGNANCY" picks the pregnancy archives; any other period
			// value, including lower-case "pregnancy", gets the post archives.
			if (peroid.equals("PREGNANCY")){
				Log.d("DOWNLOAD HELPER", role);
				
				if (role.equals(FATHER)) {
					Log.d("Downlaod pregnancy images for father", "start downloading");
					DownloadFileFromURL executer = new DownloadFileFromURL();
					executer.execute(file_url_Images_Pregnancy_father);

					try {
						// Only this branch waits: the calling thread blocks until the task
						// finishes or the wait runs out, and on a timeout the stack trace is
						// printed while the download keeps running.
						executer.get(600000, TimeUnit.MICROSECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						e.printStackTrace();
					}

				} else if (role.equals(MOTHER)) {
					new DownloadFileFromURL().execute(file_url_Images_Pregnancy_mother);
					Log.d("Downlaod pregnancy images for mother", "start downloading");

				} else if (role.equals(GRANDPARENTS)) {
					new DownloadFileFromURL().execute(file_url_Images_Pregnancy_grandparents);
					Log.d("Downlaod preggnancy images for grandparent", "start downloading");
				} else if (role.equals(ONYOUROWN)) {
					new DownloadFileFromURL().execute(file_url_Images_Pregnancy_onyorown);
					Log.d("Downlaod pregnancy images for on your own", "start downloading");
				}
			}else {
				Log.d("DOWNLOAD HELPER", "CALLED POSt");
				if (role.equals(FATHER)) {
					Log.d("Downlaod pregnancy images for father", "start downloading");
					new DownloadFileFromURL().execute(file_url_Images_Post_father);

				} else if (role.equals(MOTHER)) {
					new DownloadFileFromURL().execute(file_url_Images_Post_mother);
					Log.d("Downlaod pregnancy images for mother", "start downloading");

				} else if (role.equals(GRANDPARENTS)) {
					new DownloadFileFromURL().execute(file_url_Images_Post_grandparents);
					Log.d("Downlaod preggnancy images for grandparent", "start downloading");
				} else if (role.equals(ONYOUROWN)) {
					new DownloadFileFromURL().execute(file_url_Images_Post_onyorown);
					Log.d("Downlaod pregnancy images for on your own", "start downloading");
				}
			}
		}

		//---------------------------------------------------------------------------//
		//-----------------------	Background Download Task   ----------------------//
		//---------------------------------------------------------------------------//
		class DownloadFileFromURL extends AsyncTask<String, String, String> {
			/**
			 * Before starting background thread
			 * Show Progress Bar Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before doInBackground, so the shared dialog appears before
				// any network work starts.
				pDialog.show();
			}

			@Override
			protected String doInBackground(String... f_url) {
				try {
					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();

					// The 30 seconds apply separately to opening the connection and to each wait
					// for data while reading.
					int timeoutMillis = 30000;
					conection.setConnectTimeout(timeoutMillis);
					conection.setReadTimeout(timeoutMillis);
					conection.connect();

					// this will be useful so that you can show a tipical 0-100% progress bar
					int lenghtOfFile = conection.getContentLength();

					// download the file
					InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);

					// All downloads share this folder, so a new images.zip or json.zip replaces
					// the previous one.
					String fullpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babicareDownload";
					File dir = new File(fullpath);
					// For scripts, an existing folder first loses the role's old JSON files; a
					// folder created just now has none to remove.
					if (!dir.exists()) {
						Log.e("full path is not existed", "Creating a new one");
						dir.mkdirs();
					} else if (downloadService.equals(DOWNLOADSCRIPT)) {  //this is for download script
						deleteOldScript(fullpath);
					}

					// E.g. a video named "a.mp4" is saved as babicareDownload/a.mp4, while image
					// archives are always saved as images.zip and script archives as json.zip.
					File file = null;

					//check if download it is for video or images
					if (downloadService.equals(DOWNLOADVIDEO))
						file = new File(fullpath, videoName);
					else if (downloadService.equals(DOWNLOADIMAGES))
						file = new File(fullpath, "images.zip");
					else if (downloadService.equals(DOWNLOADSCRIPT))
						file = new File(fullpath, "json.zip");

					filePathString = file.getPath();
					// An earlier file with the same name is removed so that the new download
					// starts from an empty file.
					if (file.exists()) {
						Log.d("Download helper ", "File exsit, so delete");
						file.delete();
					}

					file.createNewFile();
					OutputStream output = new FileOutputStream(file);

					byte data[] = new byte[1024];

					long total = 0;
					int count;

					// With a content length of 2048 bytes, after 1024 bytes 1024*100/2048 = 50 is
					// published; if the server sends no length (getContentLength returns -1), no
					// progress is published. total is a long, so total*100 stays correct for files
					// over about 21 MB.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						// After this onProgressUpdate will be called
						if (lenghtOfFile > 0) publishProgress(""+(int)((total*100)/lenghtOfFile));

						// writing data to file
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();

					// Videos are kept as downloaded; both archive kinds are extracted into the
					// download folder, so their entries land next to the zip.
					if (!downloadService.equals(DOWNLOADVIDEO)) {
						//unzip file
						unzip (filePathString, fullpath);

						if (downloadService.equals(DOWNLOADSCRIPT)) {
							Log.d("DownloadHelper", "download script parse JSON");
							// This runs after extraction, so the parser reads the role's JSON
							// files that were just unpacked; the parser then starts its own
							// background task.
							JsonParserAndSaver parseManager = new JsonParserAndSaver(roleRequried, fullpath, context);
							parseManager.parseJson();
						}
					}
					// null, as on every failure below, tells onPostExecute the download failed
					return f_url[0];
				} catch (ConnectTimeoutException e) {
					// A timeout or any other failure, including an unzip or parse error, ends up
					// in these handlers, and the method then returns null.
					pDialog.dismiss();
					Log.d("timeout ", String.valueOf(e.getMessage()));
				}catch (Exception e) {
					pDialog.dismiss();
					Log.e("Error: ", String.valueOf(e.getMessage()));
				}

				return null;
			}

			/**
			 * Updating progress bar
			 * */
			protected void onProgressUpdate(String... progress) {
				// setting progress percentage
				pDialog.setProgress(Integer.parseInt(progress[0]));
			}

			/**
			 * After completing background task
			 * Dismiss the progress dialog
			 * **/
			@Override
			protected void onPostExecute(String file_url) {
				// Runs on the UI thread; when file_url is null the download failed, so no
				// preferences or callbacks are touched and only the dialog is dismissed.
				if (downloadService.equals(DOWNLOADSCRIPT) && file_url != null) { // this is for download script

					//update the current version
					Log.d("DownloadHelper", "Download script");
					// Marks the role's script as current by copying the stored server version
					// number into the local version entry.
					PreferencesHelper helper = new PreferencesHelper(context);
					String loadServerVersionNumber = helper.getServerVersionNumberPreferences(roleRequried);
					helper.saveLocalVersionNumberPrederences(roleRequried, loadServerVersionNumber);

					// update the download status to false
					helper.savePreferences("downloadScript", false);
				}
				// The callback receives the image name stored when the request was made, not the
				// file path.
				if (downloadService.equals(DOWNLOADIMAGES) && file_url != null)
					//set image back to the view
					mcallback.setImageView(imageNameString);
				if (downloadService.equals(DOWNLOADVIDEO) && file_url != null)
					//show video
					mcallback.showVideo(videoName);

				// filePathString can be left over from an earlier task on this helper, so it may
				// be non-null even when this download failed before creating a file.
				if (filePathString != null){
					Log.d("Download helper", filePathString);
					Log.d("Downloadhelper ", "DONE");
				}

				// dismiss progress dialog
				pDialog.dismiss();
			}
		}

		//---------------------------------------------------------------------------//
		//-----------------------	UZIP FILES   ------------------------------------//
		//---------------------------------------------------------------------------//
		public void unzip(String fileSource, String destPath) {
			Log.d("File path:  ", filePathString);
			Log.d("File destPath: ", destPath);
			try {
				ZipFile zipFile = new ZipFile(fileSource);
				File destDir = new File(destPath);
				// Every entry is checked before extractAll runs, so a single entry resolving
				// outside destPath aborts the whole archive before anything is extracted.
				for (Object header : zipFile.getFileHeaders()) {
					String entryName = ((FileHeader) header).getFileName();
					if (!isInsideFolder(destDir, entryName)) {
						throw new ZipException("Entry outside destination folder: " + entryName);
					}
				}
				zipFile.extractAll(destPath);
			} catch (ZipException e) {
				// a broken archive fails the download, so nothing is parsed or recorded
				throw new IllegalStateException(e);
			} catch (IOException e) {
				// An IOException from resolving canonical paths is wrapped the same way, and
				// doInBackground's catch turns it into a failed download.
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Canonical paths resolve ".." and symbolic links first; e.g. base
		 * /sdcard/babicareDownload with entry "../x" resolves to /sdcard/x and fails, and the
		 * added separator stops a sibling such as babicareDownload2 from passing the prefix test.
		 */
		private boolean isInsideFolder(File base, String name) throws IOException {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		}


		//---------------------------------------------------------------------------//
		//-----------------------	CALLBACK   --------------------------------------//
		//---------------------------------------------------------------------------//
		public interface DownloadListener{

			/**
			 * Called on the UI thread after an image archive download succeeds, with the image
			 * name that was passed to downloadImagesForRole.
			 */
			public void setImageView (String imageNameString);
			/**
			 * Called after a video download succeeds, with the requested video name, which is also
			 * the name of the saved file.
			 */
			public void showVideo (String videoName);

		}
		
		//---------------------------------------------------------------------------//
		//-----------------------	HELPER FUNCTIONS   ------------------------------//
		//---------------------------------------------------------------------------//
		private boolean isNetworkingAvailable() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Any connected network type counts; on false a long toast is also shown, so callers
			// do not need to report it themselves.
			if (networkInfo != null && networkInfo.isConnected()){
				return true;
			}
			else {
				Toast.makeText(context, R.string.Alert_InternetNoTFound,Toast.LENGTH_LONG).show();
				return false;
			}

		}
		private void deleteOldScript (String fullpath) {

			Log.d("Delete File at : " , fullpath);
			File pregnancyJsonFile = null;
			File postJsonFile = null;

			// Each role owns one pregnancy and one post JSON file, and the names match the files
			// read by JsonParserAndSaver.readJSON.
			if (roleRequried.equals("father")) {
				pregnancyJsonFile = new File(fullpath, "fatherpregnancy.json");
				postJsonFile = new File(fullpath, "fatherpost.json");
			}
			else if (roleRequried.equals("mother")) {
				pregnancyJsonFile = new File(fullpath, "motherpregnancy.json");
				postJsonFile = new File(fullpath, "motherpost.json");
			}
			else if (roleRequried.equals("grandparent")) {
				pregnancyJsonFile = new File(fullpath, "grandparentpregnancy.json");
				postJsonFile = new File(fullpath, "grandparentpost.json");
			}
			else if (roleRequried.equals("on your own")) {
				pregnancyJsonFile = new File(fullpath, "onyourownpregnancy.json");
				postJsonFile = new File(fullpath, "onyourownpost.json");
			}

			// The && short-circuits, so the post file is deleted only when deleting the pregnancy
			// file succeeded; in any other case only the fail message is logged.
			if (pregnancyJsonFile.delete() && postJsonFile.delete()) {
				Log.d("Delete old json file successfully", "Done");
			}
			else {
				Log.d("Delete old json file fail", "Error");
			}
		}

		/**
		 * Returns true only when Wi-Fi is connected or connecting and mobile data is not; with
		 * both up the result is false, and with neither it is false as well.
		 */
		private Boolean checkInternetStatus() {
			Boolean internetStatus = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A device without a mobile radio (or without Wi-Fi) has no such network at all
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean is3g = mobile != null && mobile.isConnectedOrConnecting();
			boolean iswifi = wifi != null && wifi.isConnectedOrConnecting();
			System.out.println(is3g+" net "+iswifi);
			if(is3g == true){
				internetStatus = false;
			}
			else if (iswifi == true){
				internetStatus = true;
			}
			return  internetStatus;
		}
}
