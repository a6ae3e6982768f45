package com.weldalia.android.babicare.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.babicare.android.R;

/**
 * Shows the text about the app.
 */
public class About extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.Title_About);
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}
