/*
 * Plays the video file whose path comes in the "video" extra, full screen and looping, with the
 * action bar hidden, and closes the activity on any touch.
 */
package com.weldalia.babicare.android;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockActivity;

public class FullscreenVideoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_video);
		
		final VideoView contentView = (VideoView)findViewById(R.id.fullscreen_content);
		//Hide action bar
		getSupportActionBar().hide();

		//Take video path from the starting intent
		String videoPath = getIntent().getStringExtra("video");
		contentView.setVideoPath(videoPath);
		//Start playback and loop it once prepared
		contentView.start();
		contentView.setOnPreparedListener (new MediaPlayer.OnPreparedListener() {
	        @Override
	        public void onPrepared(MediaPlayer mp) {
	            // Looping is set on the MediaPlayer once it is prepared, so playback restarts from
	            // the beginning when it ends.
	            mp.setLooping(true);
	        }
	    });
		contentView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	//Close on touch
		        finish();
		        // Returning false leaves the event unconsumed; the activity is already finishing.
		        return false;
		    }
		});
	}
}
