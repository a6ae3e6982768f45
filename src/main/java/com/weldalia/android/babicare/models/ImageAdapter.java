package com.weldalia.android.babicare.models;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.weldalia.android.babicare.helpTools.AnyDBAdapter;

import java.util.List;

/**
 * Grid adapter over one user's photos in the PHOTO table: each cell shows the stored photo bytes,
 * and gePhotoPath gives the file path saved with the photo at the same position.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<byte[]> photos;
	private List<String> photoPaths;

	public ImageAdapter(Context context, String userId) {
		mContext = context;
		AnyDBAdapter myDbHelper = new AnyDBAdapter(context);
		myDbHelper.open();
		// Both lists come from the same query order, so a position means the same photo in each.
		photos = myDbHelper.getAllPhotos(userId);
		photoPaths = myDbHelper.getAllPhotoPath(userId);
		myDbHelper.close();
	}

	public int getCount() {
		return photos.size();
	}

	public Object getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public String gePhotoPath(int position) {
		return photoPaths.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 240));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		byte[] photo = photos.get(position);
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
		return imageView;
	}
}
