/*
 * Reads a role's two JSON files, one for pregnancy and one for post, from a folder and writes
 * their arrays into the database through AnyDBAdapter on a background task. parseJson starts
 * SaveWeekInfosTask, which calls readJSON and passes each parsed array to its matching update
 * method.
 */
package com.weldalia.android.babicare.models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.weldalia.android.babicare.helpTools.AnyDBAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonParserAndSaver {

	private Context context;
	private String roleRequired;
	private String fullPath;

	public JsonParserAndSaver (String role, String fullPath, Context context) {
		this.roleRequired = role;
		this.fullPath = fullPath;
		this.context = context;
	}

	//---------------------------------------------------------------------------//
	//-----------------------	Parser JSON Files   -----------------------------//
	//---------------------------------------------------------------------------//
	public void parseJson () {
		new SaveWeekInfosTask().execute();
	}

	/**
	 * Returns either both file texts, pregnancy first and post second, or an empty list: both adds
	 * come after both reads, so failing to open or read either file leaves the list empty.
	 */
	public ArrayList<String> readJSON() {
		ArrayList<String> returnJsonString = new ArrayList<String> ();
		File file_pregnancy = null;
		File file_post = null;

		if (roleRequired.equals("father")) {
			file_pregnancy = new File(fullPath, "fatherpregnancy.json");
			file_post = new File(fullPath, "fatherpost.json");

		}
		else if (roleRequired.equals("mother")) {
			file_pregnancy = new File (fullPath, "motherpregnancy.json");
			file_post = new File (fullPath, "motherpost.json");
		}
		else if (roleRequired.equals("grandparent")) {
			file_pregnancy = new File(fullPath, "grandparentpregnancy.json");
			file_post = new File(fullPath, "grandparentpost.json");
		} 
		else if (roleRequired.equals("on your own")) {
			file_pregnancy = new File (fullPath, "onyourownpregnancy.json");
			file_post = new File(fullPath, "onyourownpost.json");
		}

		Log.d("Parse JSON path pregnancy:",file_pregnancy.getAbsolutePath()); 
		Log.d("Parse JSON path post:",file_post.getAbsolutePath()); 

		try {
			InputStream is = new FileInputStream(file_pregnancy);
			// Each file is read into a single buffer sized from available(), and both buffers are
			// decoded as UTF-8 further down.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			// Post
			InputStream isPost = new FileInputStream(file_post);
			int sizePost = isPost.available();

			byte[] bufferPost = new byte[sizePost];

			isPost.read(bufferPost);

			isPost.close();

			String pregnancyJson = new String(buffer, "UTF-8");
			String postJson = new String(bufferPost, "UTF-8");

			returnJsonString.add(pregnancyJson);
			returnJsonString.add(postJson);


		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}

		return returnJsonString;
	}


	private class SaveWeekInfosTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<String> jsonStrings = readJSON();
			// a missing or unreadable file leaves the week rows as they are
			if (jsonStrings.isEmpty()) {
				return null;
			}
			String pregnancyJSONString =   jsonStrings.get(0);
			String postJSONString =   jsonStrings.get(1);

			try {
				// Both arrays are parsed before the database is opened, so malformed JSON in
				// either file skips both updates.
				JSONArray weekInfos = new JSONArray (pregnancyJSONString);
				JSONArray postWeekInfos = new JSONArray (postJSONString);
				Log.d("Parsing JSON FILE ", " " + roleRequired);
				AnyDBAdapter myDbHelper = new AnyDBAdapter(context);
				myDbHelper.open();
				// The pregnancy array updates the week rows and the post array updates the
				// post-week rows, both for this role, between open and close.
				myDbHelper.UpdateWeekInfos(weekInfos, roleRequired);
				myDbHelper.UpdatePostWeekInfos(postWeekInfos, roleRequired);
				myDbHelper.close();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
}
