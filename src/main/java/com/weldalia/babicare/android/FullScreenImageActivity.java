package com.weldalia.babicare.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

public class FullScreenImageActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_image);
		
		ImageView contentView = (ImageView)findViewById(R.id.fullscreen_Image);
	
		//Hide action bar
		getSupportActionBar().hide();
	
		// The extra holds a file path; decodeFile returns null if the file cannot be read, which
		// leaves the view empty.
		String imagePath = getIntent().getStringExtra("image");
		
		Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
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
