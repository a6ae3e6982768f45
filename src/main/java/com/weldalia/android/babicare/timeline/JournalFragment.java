/*
 * Shows the diary entry for one week and lets the user edit it in WriteDiary. Diaries are read
 * from the local database through AnyDBAdapter by week and user id, and post-birth weeks are
 * stored after the 40 pregnancy weeks, so post-birth week 6 is diary week 46. onCreateView loads
 * the profile's current week from the host TimeLineActivity. loadDiaryFromWeekMenu reloads for a
 * week picked from the menu and needs the views that onCreateView created. The editor is started
 * on the host activity, and updateDiary takes the returned diary.
 */
package com.weldalia.android.babicare.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.Diary;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.babicare.android.R;
import com.weldalia.babicare.android.WriteDiary;

//TODO: APPEND DATE AT THE END OF EACH JOURNAL
//TODO: HOLD ALL THE DRAFT DIARY
public class JournalFragment extends SherlockFragment {

	static final int DIARY_REQUEST = 1;
	/**
	 * Replaced with a string resource in onCreateView; goToEditDairy compares diary text against
	 * it to tell an untouched placeholder from real content.
	 */
	public String NEWDIARYSTRING = "Write your diary here";
	private Button writeDiaryBtn;
	private TextView diaryContent;
	private View myView;
	private Diary diary;
	public String[] keysStrings;
	public TextView weekTitleTextView;
	/**
	 * Holds the diary week after any post-birth shift of 40, and is the week used when a new diary
	 * is created for editing.
	 */
	private int weekNumber;
	String contentTypeString;
	String userNameString;
	private TimeLineActivity activity;
	private String userIDString;
	private ImageButton goBackImageButton;
	private ImageButton goFowardImageButton;

	

	String accessTokenString;

	Profile loadProfile;

	AnyDBAdapter dbTools= new AnyDBAdapter(getActivity());
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		this.myView = inflater
				.inflate(R.layout.fragment_diary, container, false);

        writeDiaryBtn = (Button) myView.findViewById(R.id.btn_editDiary_diary);
		diaryContent = (TextView) myView
				.findViewById(R.id.textView_diaryContent);
		weekTitleTextView = (TextView) myView
				.findViewById(R.id.textView_weekHeading_diary);

		NEWDIARYSTRING = getResources().getString(R.string.Message_DiaryDefault);
		diary = new Diary();
		activity = (TimeLineActivity) getSherlockActivity();
		loadProfile = activity.loadedProfile;
		 // These values are copied once from the host, which must be a TimeLineActivity with a
		 // loaded profile.
		 weekNumber = activity.currentWeek;
		
		
		userIDString = activity.userNameString;

		accessTokenString = activity.accessTokenString;

		contentTypeString = loadProfile.getContentTypeString();
		
		Log.d("TEST DEBUG", userIDString);
        loadDairy(userIDString,weekNumber,contentTypeString);
		
		diaryContent.setMovementMethod(new ScrollingMovementMethod());
		// button edit
		writeDiaryBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				goToEditDairy();

			}

		});
		//Go back button
		goBackImageButton = (ImageButton)myView.findViewById(R.id.imageButton_backward_diary);
		goFowardImageButton = (ImageButton)myView.findViewById(R.id.imageButton_forwardB_diary);
		
		goBackImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.goToWeekContentView();
			}
		});
		
		goFowardImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.goToPhotoView();
			}
		});



		return myView;

	}
	/**
	 * The heading and the database lookup use the weekNumber field, and the week argument is only
	 * logged. Post-birth weeks above 96 restart at 1, so week 97 reads heading p1Week_post and
	 * diary week 41.
	 */
	public void loadDairy(String userId,int week, String contentType)
	{
		Log.d("Load diary:", "User Id: "+ userId + "Week: "+ week+"Content Type:"+contentType);

		// Set Content Title
		// Todo Create Content title value for each weeknumber in /values folder
		// and sprinf between strings.xml
    	int id_heading = 0;
		// for new content
		if (contentType.equals("0-2 YEARS")) {
			// Post-birth weeks run up to 96. A larger value is reset to week 1, and shifted like
			// the other branch.
			if(weekNumber>96)
			{
				weekNumber=1;
			    id_heading = getResources()
					.getIdentifier("p" + weekNumber + "Week_post",
							"string", getActivity().getPackageName());
				// Shifts post-birth weeks past the 40 pregnancy weeks, so post-birth week 10 is
				// stored as diary week 50.
				weekNumber+=40;
			}else
			{
			id_heading = getResources()
					.getIdentifier("p" + weekNumber + "Week_post",
							"string", getActivity().getPackageName());
			weekNumber+=40;
			}
		} else {
			// Pregnancy headings use names such as Week12_Preg, and the week is not shifted.
			id_heading = getResources().getIdentifier(
					"Week" + weekNumber + "_Preg", "string",
					getActivity().getPackageName());
		}

		//Set color
		
		TimeLineActivity activity = (TimeLineActivity) getSherlockActivity(); // get parent activity
		int colorButton = activity.colorButton;
		weekTitleTextView .setTextColor(colorButton);
		
	    if(getString(id_heading)!=null)
		weekTitleTextView.setText(getString(id_heading));
		else weekTitleTextView.setTag("");
		
		//Set color

		
		writeDiaryBtn. setTextColor(colorButton);

		// Loading user's diary from local database
		AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
		// The database is closed in finally even when a step fails, and any exception is rethrown
		// as an Error.
		try {
			// open the database
			myDbHelper.open();
			// Load the diary of this week from local database
			diary = myDbHelper.GetDiary(weekNumber, userIDString);
			
			//Show diary
			if(diary.get_content()==null || diary.get_content().equals(""))
			{
				// With no saved text, the placeholder is shown and the diary is filled in with the
				// week as its id, so editing starts a new entry for that week.
				diaryContent.setText(NEWDIARYSTRING);
				diary.set_content(NEWDIARYSTRING);
				diary.set_week(weekNumber);
				diary.set_userId(userIDString);
				diary.set_id(weekNumber);
				Log.d("No DIARY this week", "WEEK "+ weekNumber);
			}else diaryContent.setText(diary.get_content());
			
			
		} catch (Exception e) {

			throw new Error("Unable to read database");

		} finally {
			myDbHelper.close();
		}
	}
	
	/**
	 * Unlike loadDairy, this uses its week argument, applies no reset above 96, and stores the
	 * shifted week in weekNumber so later edits target it. For example, post-birth week 10 is
	 * loaded and saved as week 50. The userId argument drives the lookup, while a new entry gets
	 * userIDString.
	 */
	public void loadDiaryFromWeekMenu(int week, String contentType, String userId)
	{
	    contentTypeString = contentType;
    	int id_heading = 0;
		// for new content
		if (contentType.equals("0-2 YEARS")) {
		    	id_heading = getResources()
						.getIdentifier("p" + week + "Week_post",
								"string", getActivity().getPackageName());
				week+=40;
		   
		} else {
			id_heading = getResources().getIdentifier(
					"Week" + week + "_Preg", "string",
					getActivity().getPackageName());
		}
		
		weekTitleTextView.setText(getString(id_heading));
		weekNumber=week;
		Log.d("Load diary from week menu:", "User Id: "+ userId + "Week: "+ week+"Content Type:"+contentType);

		AnyDBAdapter myDbHelper = new AnyDBAdapter(getSherlockActivity());
		try {
			// open the database
			myDbHelper.open();
			// Load the diary of this week from local database
			diary = myDbHelper.GetDiary(week, userId);
			
			//Show diary
			if(diary.get_content()==null || diary.get_content().equals(""))
			{
				diaryContent.setText(NEWDIARYSTRING);
				diary.set_content(NEWDIARYSTRING);
				diary.set_userId(userIDString);
				diary.set_week(week);
				diary.set_id(week);
				Log.d("NEW DIARY", "CREATE DIARYWEEK "+ week);
			}else diaryContent.setText(diary.get_content());
			
			
		} catch (Exception e) {

			throw new Error("Unable to read database");

		} finally {
			myDbHelper.close();
		}
	}
	
	/*
	 * Intent for go to edit diary activity
	 */
	public void goToEditDairy() {
		Diary passedDiary;
		// Empty text or the placeholder means nothing has been written yet. In that case a fresh
		// Diary with the placeholder text, current week and user is sent, and its id is set to the
		// week to match the ids used when loading.
		if (diary.get_content().equals("")
				|| diary.get_content().equals(
						NEWDIARYSTRING)) {
		passedDiary = new Diary(
				NEWDIARYSTRING, weekNumber, userIDString);
		passedDiary.set_id(weekNumber);
		Log.d("CANNOT FIND DIARY, CRAETE A NEW ONE", "new diaryWEEK "
				+ weekNumber);

		}else
		{
			passedDiary = diary;
			Log.d("Dairy exsit", "pass old diary");
		}


		
		// go to another activity to edit and save
		Intent diaryIntent = new Intent(getSherlockActivity(), WriteDiary.class);
		diaryIntent.putExtra("diary", passedDiary);

		// Started through the host activity, so the result reaches the activity with request code
		// DIARY_REQUEST rather than this fragment.
		getActivity().startActivityForResult(diaryIntent, DIARY_REQUEST);
	}

	
	public void updateDiary(Diary data)
	{
		// A null result is ignored and the current diary is kept.
		if(data!=null)
		{
			diary= data;
			diaryContent.setText(data.get_content());
			Log.d("CHANGE", "UPDATE DIARY");
			
			
		}
	}

}
