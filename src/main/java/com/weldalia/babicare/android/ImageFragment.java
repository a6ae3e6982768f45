/*
 * Shows one of five wizard images, chosen by the number that newInstance stores in the fragment's
 * arguments.
 */
package com.weldalia.babicare.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;

public class ImageFragment extends SherlockFragment {
	/**
	 * Argument key shared by newInstance and onCreateView.
	 */
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	View myView;
	
	public static final ImageFragment newInstance(int message) {
		ImageFragment imageFragment = new ImageFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_MESSAGE, message);
		imageFragment.setArguments(bundle);
		return imageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_imageview, container, false);
		// Defaults to 0 if the key is missing; any value outside 1 to 5 matches no case and leaves
		// the ImageView as the layout inflated it.
		int message = getArguments().getInt(EXTRA_MESSAGE);
		ImageView imageView = (ImageView) myView.findViewById(R.id.imageview_wizard);
		switch (message) {
		case 1: imageView.setImageResource(R.drawable.wizard1); break;
		case 2: imageView.setImageResource(R.drawable.wizard2); break;
		case 3: imageView.setImageResource(R.drawable.wizard3); break;
		case 4: imageView.setImageResource(R.drawable.wizard4); break;
		case 5: imageView.setImageResource(R.drawable.wizard5); break;
		}
		return myView;
	}

}
