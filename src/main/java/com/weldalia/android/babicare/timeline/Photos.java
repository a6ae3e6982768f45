/*
 * Shows and stores one photo per timeline week for the user of the hosting TimeLineActivity,
 * keeping the picture as PNG bytes in a database row through AnyDBAdapter. onCreateView reads the
 * user, profile, period and week from that activity and calls loadPhotoFromDatabase, which sets
 * the heading and either shows the stored photo or the empty camera icon. Tapping the empty button
 * offers camera or gallery through a context menu, and both are launched with the activity's
 * startActivityForResult. processBitmap (camera, through BitmapWorkerTask) and handleGalleryPhoto
 * (gallery) decode a downsampled bitmap, save it and show it. The shared photoExisted flag chooses
 * between insert and edit and decides what a tap does; fileUri keeps the camera target across
 * recreation.
 */
package com.weldalia.android.babicare.timeline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.babicare.android.FullScreenPhotoActivity;
import com.weldalia.babicare.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Photos extends SherlockFragment
{
	public static final String IMAGE_DIRECTORY_NAME = "Babicare_photos";
	/**
	 * Both request codes go to the host activity's startActivityForResult, not the fragment's, so
	 * that activity receives the results.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int GALLERY_IMAGE_REQUEST_CODE = 200;

	/**
	 * Group id given to both context menu items; onContextItemSelected ignores items from any
	 * other group.
	 */
	public static final int UNIQUE_FRAGMENT_GROUP_ID = 3;
	public static final int MENU_OPTION1 = 1;
	public static final int MENU_OPTION2 = 2;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	private ImageButton btnCapturePicture, deletePhotoButton, backImageButton;
	private Button takePhoto;
	private TextView weekTitleTextView;

	private View myView;

	/**
	 * After loadPhotoFromDatabase this holds the database week key, which is the timeline week
	 * plus 40 in the "0-2 YEARS" period, not the raw week from the activity.
	 */
	private int week;
	private TimeLineActivity activity;
	private String userIDString;
	private String contentTypeString;
	private Profile loadProfile;
	private Uri fileUri; // file url to store image/video
	/**
	 * True when a row for the current week and user is believed to exist; it decides insert versus
	 * edit and whether a tap opens the menu or the full-screen view.
	 */
	private boolean photoExisted = false;

	/**
	 * Creating fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		myView = inflater.inflate(R.layout.fragment_photos, container, false);
		// checking for saved instances and restore ...
		if (savedInstanceState != null)
		{
			// The camera target must survive recreation of the fragment, because processBitmap
			// decodes from fileUri once the capture returns.
			fileUri = savedInstanceState.getParcelable("file_uri");
		}
		// The cast assumes the fragment is hosted by TimeLineActivity; its public fields supply
		// the user, profile and week used for every database key here.
		activity = (TimeLineActivity) getSherlockActivity();
		userIDString = activity.userNameString;
		loadProfile = activity.loadedProfile;
		contentTypeString = loadProfile.getContentTypeString();
		week = activity.currentWeek;
		Log.d("PHOTO VIEW", "USERID: " + userIDString + "PROFILE :" + loadProfile + "WEEK: " + week);
		takePhoto = (Button) myView.findViewById(R.id.btn_takePhoto);
		weekTitleTextView = (TextView) myView.findViewById(R.id.textView_weekHeading_photo);
		backImageButton = (ImageButton) myView.findViewById(R.id.imageButton_backward_photo);
		backImageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				activity.goToDiaryView();
			}
		});
		btnCapturePicture = (ImageButton) myView.findViewById(R.id.btn_PhotoButton);
		takePhoto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The context menu is registered on the tapped view just before showing it, so
				// onCreateContextMenu builds it for this view.
				registerForContextMenu(v);
				v.showContextMenu();
			}
		});

		// isDeviceSupportCamera shows its own toast as well, so a device without a camera gets two
		// messages and a disabled photo button.
		if (!isDeviceSupportCamera())
		{
			Toast.makeText(getActivity().getApplicationContext(), "Sorry! Your device doesn't support camera",
					Toast.LENGTH_LONG).show();
			btnCapturePicture.setEnabled(false);
		}
		deletePhotoButton = (ImageButton) myView.findViewById(R.id.imageBtn_deleteImage);
		deletePhotoButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				deletePhoto();
			}
		});
		// Must run after the buttons and title view are looked up, since it writes to all of them
		// and installs the photo button's click listener.
		loadPhotoFromDatabase(week, contentTypeString, userIDString);
		return myView;
	}

	/**
	 * Checking device has camera hardware or not
	 * */
	private boolean isDeviceSupportCamera()
	{
		boolean result = true;
		// FEATURE_CAMERA is asked of the package manager; the answer does not depend on whether
		// the camera is busy or allowed.
		if (!getActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		{
			// no camera on this device
			Toast.makeText(getActivity(), R.string.Message_CameraNotAvaliable, Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Capturing Camera Image will lauch camera app requrest image capture
	 */
	private void captureImage()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The capture target is stored in the field before the camera starts, so it is set when
		// the result comes back.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, getActivity().getBaseContext());

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// start the image capture Intent
		Log.d("captureImage called", "Called");
		getActivity().startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

	}

	private String createImageName(int week, String userID)
	{
		// Builds a name like "week_43_anna.jpg" for week 43 and user anna.
		String imageName = "week_" + week + "_" + userID + ".jpg";
		return imageName;
	}

	/**
	 * Rotates, then scales so the unrotated width maps to 1000 and height to 800 along the rotated
	 * axes. A 500 by 375 source turned by 180 gives 1000 by 800, but turned by 90 gives about 750
	 * by 1067, because the scale factors are taken before rotation. On OutOfMemoryError the source
	 * is returned unchanged.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap bitmap = source;
		int height = source.getHeight();
		int width = source.getWidth();
		Log.e("SOURCE ", "height: " + height + " width : " + width);
		int newWidth = 1000;
		int newHeight = 800;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		try
		{
			bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		catch (OutOfMemoryError e)
		{
			return bitmap;
		}
		return bitmap;

	}

	public void handleGalleryPhoto(Intent data) throws IOException
	{
		Uri selectedImage = data.getData();
		Bitmap mBitmap;
		String[] filePathColumn =
		{ MediaStore.Images.Media.DATA };

		// The content resolver maps the picked content Uri to a file path through the DATA column,
		// and the file is then decoded from that path.
		Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated; the sample size is chosen from them before the real decode.
		BitmapFactory.decodeFile(picturePath, options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Landscape images are fitted to 512 by 256 and portrait or square ones to 256 by 512, so
		// the long side is sampled against 512.
		if (width > height)
		{
			options.inSampleSize = calculateInSampleSize(options, 512, 256);
		}
		else
		{
			options.inSampleSize = calculateInSampleSize(options, 256, 512);
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Unlike processBitmap, no EXIF orientation is read here, so the gallery image is stored
		// as decoded.
		mBitmap = BitmapFactory.decodeFile(picturePath, options);
		if (mBitmap == null)
		{
			Log.d("IMAGE BUTTOn", "NULL");
		}
		else
		{
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, blob);
			byte[] image = blob.toByteArray();
			AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
			try
			{
				myDbHelper.open();
				// photoExisted decides between inserting a row and editing the existing one for
				// this week and user. It is set by loadPhotoFromDatabase and by an add, and cleared by
				// deletePhoto.
				if (!photoExisted)
				{
					Log.d("Add photo", "Week " + week + picturePath + "User ID: " + userIDString);
					myDbHelper.AddPhoto(week, image, picturePath, userIDString);
					photoExisted = true;
				}
				else
				{
					Log.d("Update photo", "Update Photo Week: " + week + " File Path: " + picturePath + "User ID: "
							+ userIDString);
					myDbHelper.EditPhoto(week, image, picturePath, userIDString);

				}

				myDbHelper.close();

			}
			catch (Exception mSQLException)
			{
				// Any database failure becomes an Error, which ordinary catch (Exception) blocks
				// around this call will not stop.
				throw new Error("Unable to read database");
			}

			btnCapturePicture.setImageBitmap(mBitmap);
			deletePhotoButton.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;

		// Context item selections reach every fragment in the activity until one returns true, so
		// only the visible page handles them.
		if (getUserVisibleHint())
		{
			Log.d("Photo Fragment", "Camera" + item.getTitle().toString());
			// Items are matched by title and group rather than item id, because both items are
			// added with MENU_OPTION1.
			if ((item.getTitle().toString().equals(getResources().getString(R.string.Title_UseCamera)))
					&& item.getGroupId() == UNIQUE_FRAGMENT_GROUP_ID)
			{
				Log.d("Photo Fragment", "Camera");
				// The capture starts only when a camera exists and external storage is mounted
				// writable; otherwise nothing starts.
				if (isDeviceSupportCamera() && checkSDCard())
					captureImage();
			}
			else if ((item.getTitle().toString().equals(getResources().getString(R.string.Title_ChooseExisting)))
					&& item.getGroupId() == UNIQUE_FRAGMENT_GROUP_ID)
			{
				Log.d("Photo Fragment", "Choose");
				chooseFromGallery();
			}
			// While visible the selection is consumed even when neither title matched, so other
			// fragments never see it.
			handled = true;
		}

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle(R.string.Title_TakePhoto);
		// menu.add(groupId, itemId(user define), order, Title)
		menu.add(UNIQUE_FRAGMENT_GROUP_ID, MENU_OPTION1, 0, R.string.Title_UseCamera);
		menu.add(UNIQUE_FRAGMENT_GROUP_ID, MENU_OPTION1, 0, R.string.Title_ChooseExisting);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void chooseFromGallery()
	{
		// ACTION_PICK on the external images table returns a content Uri that handleGalleryPhoto
		// resolves to a file path.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getActivity().startActivityForResult(i, GALLERY_IMAGE_REQUEST_CODE);
	}

	/**
	 * Save file after rotating camera enter onSaveInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// save file url in bundle as it will be null on scren orientation
		// changes
		outState.putParcelable("file_uri", fileUri);
	}

	/**
	 * Create file uri to store image/videos
	 */

	public Uri getOutputMediaFileUri(int type, Context context)
	{
		return Uri.fromFile(getOutputMediaFile(type, context));
	}

	/**
	 * returning image/video
	 */
	private static File getOutputMediaFile(int type, Context context)
	{
		// Returns null when the directory cannot be made or the type is neither image nor video.
		File mediaFile = null;
		// External shares
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		Log.d("media storgae Dir: ", "save meadia file: " + mediaStorageDir.toString());
		// cration of file
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs())

		{
			// The timestamp has one-second resolution, so two captures in the same second get the
			// same file name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			if (type == MEDIA_TYPE_IMAGE)
			{
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			}
			else if (type == MEDIA_TYPE_VIDEO)
			{
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
			}

		}
		else
		{
			Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
		}

		return mediaFile;
	}

	/**
	 * load photo from database
	 */
	public void loadPhotoFromDatabase(int week, String period, String userID)
	{
		AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
		try

		{
			int weekTitle;
			// Postnatal weeks are offset by 40 to share one week key range with pregnancy weeks;
			// week 3 of "0-2 YEARS" reads title p3Week_post and database week 43.
			if (period.equals("0-2 YEARS"))
			{
				// getIdentifier returns 0 for a missing name, and getString(0) then throws
				// Resources.NotFoundException, which the catch below turns into an Error.
				weekTitle = getResources().getIdentifier("p" + week + "Week_post", "string",
						getActivity().getPackageName());
				this.week = week + 40;

			}
			else
			{
				weekTitle = getResources().getIdentifier("Week" + week + "_Preg", "string",
						getActivity().getPackageName());
				this.week = week;
			}
			TimeLineActivity activity = (TimeLineActivity) getSherlockActivity();
			int colorButton = activity.colorButton;
			weekTitleTextView.setTextColor(colorButton);
			weekTitleTextView.setText(getString(weekTitle));
			Bitmap decodedByte = null;
			Log.d("Load photo:", "Week: " + this.week + " Period:  " + period);
			myDbHelper.open();
			// The raw week argument is replaced by this.week here, so callers pass the timeline
			// week, never the key.
			byte[] photo = myDbHelper.GetPhoto(this.week, userID);
			if (photo != null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				decodedByte = BitmapFactory.decodeByteArray(photo, 0, photo.length, options);
				final int height = options.outHeight;
				final int width = options.outWidth;

				// Same two-pass bounds-then-decode downsampling as the capture paths; the first
				// decode yields no bitmap and only fills the sizes.
				if (width > height)
				{
					options.inSampleSize = calculateInSampleSize(options, 512, 256);
				}
				else
				{
					options.inSampleSize = calculateInSampleSize(options, 256, 512);
				}
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				decodedByte = BitmapFactory.decodeByteArray(photo, 0, photo.length, options);

				btnCapturePicture.setImageBitmap(decodedByte);
				photoExisted = true;
				deletePhotoButton.setVisibility(View.VISIBLE);
				Log.d("Photo view", "Photo loaded from database");
			}
			else
			{
				btnCapturePicture.setImageResource(R.drawable.btn_camera_middle);
				photoExisted = false;
				deletePhotoButton.setVisibility(View.GONE);
				Log.d("Photo view", "Photo not existed in this week");
			}

			myDbHelper.close();

			btnCapturePicture.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!photoExisted)
					{
						if (checkSDCard())
						{
							registerForContextMenu(v);
							v.showContextMenu();
						}
						else
						{
							Toast.makeText(
									getActivity().getApplicationContext(),
									"Sorry! Your device doesn't have SD card. Need a SD card to save photos",
									Toast.LENGTH_LONG).show();
						}

					}
					else
					{
						Intent fullPhotoIntent = new Intent(getActivity(), FullScreenPhotoActivity.class);
						AnyDBAdapter photoDbHelper = new AnyDBAdapter(getSherlockActivity()).open();
						// The bytes are read again from the database rather than reused from the
						// thumbnail, so the full-screen view gets the stored PNG, not the
						// downsampled bitmap.
						fullPhotoIntent.putExtra("photo", photoDbHelper.GetPhoto(Photos.this.week, userIDString));
						photoDbHelper.close();
						startActivity(fullPhotoIntent);
					}

				}
			});
		}
		catch (Exception mSQLException)
		{
			throw new Error("Unable to read database");
		}

	}

	/**
	 * checking sdcard
	 */
	public boolean checkSDCard()
	{
		// Only MEDIA_MOUNTED counts; a card mounted read-only or shared gives false.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdcardStatus = Environment.getExternalStorageState();
		Log.e("SD CARD CHECK", "SD card is mounted: " + isSDPresent + " State: " + sdcardStatus);
		return isSDPresent;
	}

	/**
	 * update photo view
	 * 
	 * @param usernameString
	 */
	public void updatePhotoView(String field, String type, int week, String usernameString)
	{
		// Reloads through loadPhotoFromDatabase, so type follows the same period strings and week
		// offset rules.
		loadPhotoFromDatabase(week, type, usernameString);
	}

	class BitmapWorkerTask extends AsyncTask<Uri, Void, Bitmap>
	{
		/**
		 * A weak reference lets the button be collected if the view is destroyed while decoding
		 * runs; onPostExecute then skips the update.
		 */
		private final WeakReference<ImageButton> imageViewReference;

		public BitmapWorkerTask(ImageButton imageView)
		{
			imageViewReference = new WeakReference<ImageButton>(imageView);

		}

		@Override
		protected Bitmap doInBackground(Uri... url)
		{
			Bitmap result = null;
			try
			{
				// processBitmap decodes, rotates and writes to the database, all on the background
				// thread; an IOException leaves the result null and the button gets a null bitmap.
				result = processBitmap(url[0]);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			if (imageViewReference != null)
			{
				final ImageButton imageView = imageViewReference.get();
				if (imageView != null)
				{
					imageView.setImageBitmap(result);
				}
			}
		}
	}

	public Bitmap processBitmap(Uri url) throws IOException
	{
		Log.d("Preview Photo called", "Called");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds come from the passed url while the full decode and EXIF read use the fileUri
		// field; loadBitmap passes fileUri, so both name the same file there.
		BitmapFactory.decodeFile(url.getPath(), options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (width > height)
		{
			options.inSampleSize = calculateInSampleSize(options, 512, 256);
		}
		else
		{
			options.inSampleSize = calculateInSampleSize(options, 256, 512);
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap mBitmap;
		mBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
		if (mBitmap == null)
		{
			Log.d("IMAGE button", "NULL");
			return null;
		}
		ExifInterface exif = new ExifInterface(fileUri.getPath());
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		// Only the 90, 180 and 270 EXIF values rotate; mirrored or normal orientations leave the
		// bitmap as decoded.
		switch (orientation)
		{
		case ExifInterface.ORIENTATION_ROTATE_180:
		{
			mBitmap = RotateBitmap(mBitmap, 180);
			Log.d("ORITATION", "180");
			break;
		}
		case ExifInterface.ORIENTATION_ROTATE_90:
		{
			mBitmap = RotateBitmap(mBitmap, 90);
			Log.d("ORIENRARION", "90");
			break;
		}
		case ExifInterface.ORIENTATION_ROTATE_270:
		{
			mBitmap = RotateBitmap(mBitmap, 270);
			Log.d("ORITATION", "270");
			break;
		}

		}
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, blob);
		byte[] image = blob.toByteArray();
		AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
		try
		{
			myDbHelper.open();
			// photoExisted is read and set here on the background thread, and the UI thread reads
			// it on the next tap.
			if (!photoExisted)
			{
				Log.d("Add photo", "Week " + week + url.getPath() + "User ID: " + userIDString);
				myDbHelper.AddPhoto(week, image, url.getPath(), userIDString);
				photoExisted = true;
			}
			else
			{
				Log.d("Update photo", "Update Photo Week: " + week + " File Path: " + url.getPath() + "User ID: "
						+ userIDString);
				myDbHelper.EditPhoto(week, image, url.getPath(), userIDString);
			}

			myDbHelper.close();

		}
		catch (Exception mSQLException)
		{
			throw new Error("Unable to read database");
		}
		return mBitmap;
	}

	public void loadBitmap(ImageButton imageView)
	{
		// Execute the async task
		deletePhotoButton.setVisibility(View.VISIBLE);
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		task.execute(fileUri);

	}

	public void previewPhotos()
	{
		loadBitmap(btnCapturePicture);
	}

	/**
	 * Returns the smaller rounded ratio, or 1 when the image already fits. For 4000 by 3000
	 * against 512 by 256: height ratio round(11.72)=12, width ratio round(7.81)=8, result 8,
	 * giving about 500 by 375. A 200 by 100 image returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWith, int reqHeight)
	{
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		int inSamplesize = 1;
		if (height > reqHeight || width > reqWith)
		{
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWith);
			inSamplesize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSamplesize;
	}

	public void deletePhoto()
	{

		AlertDialog.Builder alert = new AlertDialog.Builder(getSherlockActivity());

		alert.setTitle(R.string.Title_DeletePhoto);
		alert.setMessage(R.string.Message_DeletePhoto);

		alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			// Deletes the row for the current week key and user, then restores the empty camera
			// icon and clears photoExisted, so the next save inserts again.
			public void onClick(DialogInterface dialog, int whichButton)
			{
				AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
				try
				{
					myDbHelper.open();
					myDbHelper.DeletePhoto(week, userIDString);
					myDbHelper.close();
				}
				catch (Exception mSQLException)
				{
					throw new Error("Unable to read database");
				}

				btnCapturePicture.setImageResource(R.drawable.btn_camera_middle);
				photoExisted = false;
				deletePhotoButton.setVisibility(View.GONE);

			}
		});
		alert.setNegativeButton(R.string.Alert_Cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

			}

		});
		AlertDialog dialog = alert.create();
		dialog.show();

	}

}
