package com.weldalia.babicare.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.weldalia.android.babicare.timeline.Photos;

public class FullScreenImageActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_image);
		
		ImageView contentView = (ImageView)findViewById(R.id.fullscreen_Image);
	
		//Hide action bar
		getSupportActionBar().hide();
	
		// The extra holds a file path; decodeFile returns null if the file cannot be read, which
		// leaves the view empty. A picture larger than the screen is read scaled down to it.
		String imagePath = getIntent().getStringExtra("image");
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		DisplayMetrics screen = getResources().getDisplayMetrics();
		options.inSampleSize = Photos.calculateInSampleSize(options, screen.widthPixels, screen.heightPixels);
		options.inJustDecodeBounds = false;
		Bitmap myBitmap = BitmapFactory.decodeFile(imagePath, options);
		contentView.setImageBitmap(myBitmap);

		contentView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	//Close when get touch
		        finish();
		        // Returning false does not consume the touch; the activity still finishes.
		        return false;
		    }
		});
	}
}
