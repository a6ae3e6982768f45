/*
 * A test screen for a download helper. A button click asks the helper for the "on your own" role
 * script, and the helper reports back through the listener callbacks this activity registers on
 * it. The image callback loads a named file from the babicareDownload folder on external storage
 * and shows it in the image view.
 */
package com.weldalia.babicare.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weldalia.android.babicare.models.DownloadHelper;

import java.util.Locale;

public class TestDownloadHelperActivity extends Activity implements DownloadHelper.DownloadListener {


	// Progress Dialog
	private ProgressDialog pDialog;

	public static final int progress_bar_type = 0;

	// File url to download
	private static String file_url = "http://api.androidhive.info/progressdialog/hive.jpg";

	Button btnShowProgress;
	ImageView my_image;
	DownloadHelper downloadManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_download_helper);

		Locale current = this.getResources().getConfiguration().locale;
		Log.d("Current Locale", " " + current);

		downloadManager = new DownloadHelper(this);
		// The helper calls back into this activity through mcallback. It is assigned right after
		// construction and before the click listener exists, so no download can start without it.
		downloadManager.mcallback = this;

		btnShowProgress = (Button) findViewById(R.id.btnProgressBar);
		my_image        = (ImageView) findViewById(R.id.my_image) ;

		// This must run before setText below, because the string resource is resolved against the
		// configuration changed here. The layout inflated above was already built with the earlier
		// configuration.
		changeLocale("en_AU");
		btnShowProgress.setText(R.string.Title_About);
		// Button click event
		btnShowProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				downloadManager.downloadScriptForRole("on your own");
				Log.d("DOWNLOAD", "CLICK" );

			}
		});

	  }


    @Override
    public void showVideo(String msg) {

    }

    @Override
    public void setImageView(String PushImageName) {
		// Builds root/babicareDownload/<name>, so "a.png" gives .../babicareDownload/a.png.
		// decodeFile returns null when the file is missing or cannot be decoded, and the null
		// check below catches that.
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fullpath = root + "/babicareDownload" + "/"
				+ PushImageName;
		Log.d("DownloadHelper", "Download image: image path" + fullpath);
		Bitmap myBitmap = BitmapFactory.decodeFile(fullpath);

		if (myBitmap != null) {

			if (my_image != null) {
				Log.d("Download Helper", "set image view");

				my_image.setImageBitmap(myBitmap);
			} else {
				Log.d("Download Helper", "Image view null");
			}
		} else {
			Log.d("Download Helper", "bit map null");

		}
    }

    /**
     * Only the exact string "en_AU" selects English; any other value, "en" included, falls through
     * to simplified Chinese. Both branches set the JVM default locale and push a fresh
     * Configuration into the base context's resources, so later resource lookups use it.
     */
    public void changeLocale(String lang) {

        // Check local and set local
        if (lang.equals("en_AU")) {
            Log.d("set up English", "en_AU");
            Locale locale = Locale.ENGLISH;
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        } else {
            Locale locale = Locale.SIMPLIFIED_CHINESE;
            Log.d("set up Chinese", "zh_CN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
