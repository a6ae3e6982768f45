/*
 * Shows the signed-in user's photos in a grid and opens a tapped photo full screen. The user id
 * comes from the host TimeLineActivity, so the fragment only works inside that activity.
 * ImageAdapter builds the grid from that id and supplies each position's photo path. The fragment
 * also sets the action bar title and hides two items of the shared action menu.
 */
package com.weldalia.android.babicare.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.weldalia.android.babicare.models.ImageAdapter;
import com.weldalia.babicare.android.FullScreenImageActivity;
import com.weldalia.babicare.android.R;

public class GalleryFragment extends SherlockFragment {

	View myView;
	String userID;
	ImageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater
				.inflate(R.layout.fragment_photo_album, container, false);
		TimeLineActivity activity = (TimeLineActivity) getSherlockActivity();
		userID = activity.userNameString;

		GridView gridView = (GridView) myView.findViewById(R.id.gridview);
		adapter = new ImageAdapter(getSherlockActivity(), userID);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				goFullScreen(position);
			}
		});

		getSherlockActivity().getSupportActionBar().setTitle(
				R.string.Title_PhotoAlbum);
		setHasOptionsMenu(true);
		return myView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		MenuInflater supportMenuInflater = getSherlockActivity()
				.getSupportMenuInflater();

		// Reuses the shared action menu resource and hides its week menu and refresh items, which
		// the gallery does not use.
		supportMenuInflater.inflate(R.menu.connection_fragment_actions, menu);
		MenuItem oldWeekMenuItem = menu.findItem(R.id.action_weekMenu);

		oldWeekMenuItem.setVisible(false);
		MenuItem changeRefreshMenuItem = menu
				.findItem(R.id.action_conntection_fragment_refresh);
		changeRefreshMenuItem.setVisible(false);

		super.onCreateOptionsMenu(menu, supportMenuInflater);
	}
	
	public void goFullScreen(int position)
	{
		
		Log.d("Gallert view", " " + adapter.gePhotoPath(position));
		// The photo path travels in the "image" extra, and overridePendingTransition(0, 0) right
		// after startActivity turns off the switch animation.
		Intent i = new Intent(getSherlockActivity(), FullScreenImageActivity.class);
		i.putExtra("image", adapter.gePhotoPath(position));
        startActivity(i);
        getActivity().overridePendingTransition(0, 0);
		
	}
	
	
}
