/*
 * Shows a photo passed as encoded image bytes full screen with the action bar hidden, and closes
 * on the first touch.
 */
package com.weldalia.babicare.android;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

public class FullScreenPhotoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_photo);
		
		ImageView contentView = (ImageView)findViewById(R.id.fullscreen_photo);
		getSupportActionBar().hide();
		
		Intent intent = getIntent();
	
		// The intent must carry the photo extra; the whole array is decoded.
		byte[] byteArray = intent.getByteArrayExtra("photo");
		contentView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
		
		contentView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        finish();
		        return false;
		    }
		});
	}
	
	/**
	 * Reads outHeight and outWidth, so options must come from a bounds-only decode. It returns the
	 * smaller of the rounded height and width ratios, or 1 when the image fits. Example: a
	 * 4000x3000 image for 1080x1920 gives round(3000/1920)=2 and round(4000/1080)=4, so 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWith
			, int reqHeight){
		//Get height, width of file image
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSamplesize = 1;
	    if(height > reqHeight || width > reqWith){
	    	final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWith);
	        inSamplesize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSamplesize;
	}
}
