/*
 * Builds a slide-out menu as a two-group expandable list. Group 0 lists the 40 pregnancy weeks and
 * group 1 lists post-birth ages from 1 week to 2 years, with Chinese labels for the zh_CN locale
 * and English labels otherwise. When a child is tapped, transferContent turns its label back into
 * a week number and a group name and stores them in fields. Those values, with the profile role,
 * go to the host activity through OnWeekMenuSelectedListener, and the activity's week info
 * fragment is then swapped in. The host must be a TimeLineActivity that implements the listener,
 * because onAttach and the click handler cast to both.
 */
package com.weldalia.android.babicare.slideMenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.android.babicare.helpTools.ExpandableListAdapter;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.timeline.TimeLineActivity;
import com.weldalia.babicare.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SlideWeekMenuList extends SherlockFragment {
	/**
	 * Set in onAttach from the host activity; the child click handler reports each selection
	 * through it.
	 */
	OnWeekMenuSelectedListener mCallback;

	public final static String POSTPREGNANCY_MENU_STRING = "0-2 YEARS";
	public final static String PREGNANCY_MENU_STRING = "PREGNANCY";

	/**
	 * weeknumber and menuGroup are written only by transferContent and read straight after by the
	 * child click handler, so they hold the last tapped entry.
	 */
	private int weeknumber;
	private String menuGroup;
	private String menuTypeString;
	public final static String WEEKMENUSTRING = "WeekMenu";

	View myView;
	ExpandableListView expListView;
	private String roleString;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	HashMap<String, List<String>> listCurrentWeekHashMap;
	ExpandableListAdapter listAdapter;
	private Profile loadedProfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.week_list, container, false);

		// create new expandable list for week menu content
		expListView = (ExpandableListView) myView.findViewById(R.id.lvExp);

		/**
		 * Loading profile object from file system
		 */
		loadedProfile = new Profile();
		// TODO CHANGE PROFILEKEY TO PROFILE
		loadedProfile = loadedProfile.loadProfile("ProfileKey", getActivity());
		loadedProfile.getCurrentWeek();
		// The role is passed through unchanged with every week selection.
		roleString = loadedProfile.getRole();
		Log.d("LOAD PORFILE", loadedProfile.toString());

		menuTypeString = WEEKMENUSTRING;

		// preparing list data
		prepareListData();

		// setting list adapter
		listAdapter = new ExpandableListAdapter(getActivity().getBaseContext(),
				listDataHeader, listDataChild, loadedProfile);
		expListView.setAdapter(listAdapter);

		// Listview Scroll listener
		expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		/**
		 * Listview Group click listener
		 */
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
		/**
		 * Listview Group expanded listener
		 */
		expListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Keeps at most one group open: expanding the pregnancy group collapses
						// group 1, and expanding any other group collapses group 0. This relies on
						// prepareListData putting the pregnancy header at index 0.
						String listHeader_pregnancy = getResources()
								.getString(R.string.Title_weekMenu_Pregnancy);
						if (listDataHeader.get(groupPosition).equals(
								listHeader_pregnancy)) {
							expListView
									.collapseGroup(1);
						} else {
							expListView
									.collapseGroup(0);
						}
					}
				});
		/**
		 * Listview Group collasped listener
		 */
		expListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {

					}
				});

		/**
		 * Listview on child click listener
		 */
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// transferContent must run first, because it sets the weeknumber and menuGroup
				// that the callback below sends. The child list is found by header text, since
				// listDataChild is keyed by it.
				transferContent(listDataChild.get(
						listDataHeader.get(groupPosition)).get(childPosition));
				// Change the content view to tab view
				TimeLineActivity timeLine = (TimeLineActivity) getActivity();
				Fragment newContent = timeLine.weekinfoFragnment;

				// When the activity has no week info fragment, the selection is neither reported
				// nor shown.
				if (newContent != null) {
					mCallback.OnWeekSelected(WEEKMENUSTRING, menuGroup,
							weeknumber, roleString);
					switchFragment(newContent);
				}
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});

		expListView.expandGroup(0);

		// Post-birth profiles open group 1, and the expand listener then collapses group 0;
		// otherwise group 0 stays open.
		if (loadedProfile.getContentTypeString().equals(POSTPREGNANCY_MENU_STRING)) {
			expListView.expandGroup(1);
		} else {
			expListView.expandGroup(0);
		}
		return myView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time if the host does not implement the listener, so the later
			// callback call cannot hit a cast error.
			mCallback = (OnWeekMenuSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnArticleSelectedListener");
		}
	}

	// method to switch fragment in TimeLineActivity class
	private void switchFragment(Fragment fragment) {

		// Returns quietly when the fragment is detached; a host that is not a TimeLineActivity is
		// also ignored.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof TimeLineActivity) {
			TimeLineActivity timeLine = (TimeLineActivity) getActivity();
			timeLine.switchContent(fragment);
		}

	}

	// -------------------Expandable List View setup by hard code--------------
	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		// Header order fixes the group indexes: 0 is pregnancy and 1 is post-birth. The child map
		// is keyed by header text, so two headers with equal text would share one list.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		// Adding header data
		listDataHeader.add(getResources().getString(
				R.string.Title_weekMenu_Pregnancy));
		listDataHeader.add(getResources().getString(
				R.string.Title_weekMenu_02years));

		// data for pregnancy week
		List<String> pregenancyWeekList = new ArrayList<String>();
		pregenancyWeekList = createList("preg");
		List<String> postpregnancyWeekList = new ArrayList<String>();
		postpregnancyWeekList = createList("postBirth");

		listDataChild.put(listDataHeader.get(0), pregenancyWeekList);
		listDataChild.put(listDataHeader.get(1), postpregnancyWeekList);
	}

	/**
	 * Returns the pregnancy list for type "preg" and the post-birth list for any other value. The
	 * locale string must be exactly "zh_CN" to get Chinese labels.
	 */
	public ArrayList<String> createList(String type) {
		// data for pregnancy week
		ArrayList<String> pregnancyList = new ArrayList<String>();

		// get Locale
		Locale current = this.getResources().getConfiguration().locale;
		Log.d("Locale check: ", current.toString());

		// LOAD CHINA
		if (current.toString().equals("zh_CN")) {

			if (type.equals("preg")) {
				// Pregnancy weeks run from 1 to 40.
				for (int i = 1; i < 41; i++) {
					String weekString = "第 " + i + " 周";
					pregnancyList.add(weekString);
				}
			} else {
				// The post-birth list has weeks 1 to 8 (8 items), then the even weeks 10 to 18 (5
				// items), then steps of 2 from 20 to 96 shown as months.
				for (int i = 1; i <= 8; i++) {
					if (i == 1) {
						String weekString = "1 周";
						pregnancyList.add(weekString);
					} else {
						String weekString = i + " 周";
						pregnancyList.add(weekString);
					}
				}
				for (int i = 10; i <= 18; i += 2) {
					String weekString = i + " 周";
					pregnancyList.add(weekString);
				}
				for (int i = 20; i <= 96; i += 2) {

					// Week i becomes month i/4 when i is a multiple of 4, so 24 gives 6 months,
					// and 96 gives the 2-year label. Other even weeks appear only up to 32, as
					// half months: 22, 26 and 30 give 5, 6 and 7 and a half, and 34 and above are
					// skipped. That makes 36 post-birth entries in all.
					int month = i / 4;
					int reminder = i % 4;
					if (reminder == 0) {
						if (i == 96) {
							String weekString = "2 岁了";
							pregnancyList.add(weekString);
						} else {
							String weekString = month + " 个月";
							pregnancyList.add(weekString);
						}
					}

					else {
						if (i <= 32) {

							String weekString = month + " 月半";
							pregnancyList.add(weekString);
						}
					}

				}
			}
		} else {
			if (type.equals("preg")) {
				for (int i = 1; i < 41; i++) {
					String weekString = "Week " + i;
					pregnancyList.add(weekString);
				}

			} else {
				for (int i = 1; i <= 8; i++) {
					if (i == 1) {
						String weekString = "1 week";
						pregnancyList.add(weekString);
					} else {
						String weekString = i + " week" + "s";
						pregnancyList.add(weekString);
					}
				}
				for (int i = 10; i <= 18; i += 2) {
					String weekString = i + " week" + "s";
					pregnancyList.add(weekString);
				}
				for (int i = 20; i <= 96; i += 2) {

					// Uses the same mapping as the Chinese branch, so both locales list the same
					// 36 positions and transferContent can reverse either one.
					int month = i / 4;
					int reminder = i % 4;
					if (reminder == 0) {
						if (i == 96) {
							String weekString = "2 years";
							pregnancyList.add(weekString);
						} else {
							String weekString = month + " months";
							pregnancyList.add(weekString);
						}
					}

					else {
						if (i <= 32) {

							String weekString = month + " 1/2 months";
							pregnancyList.add(weekString);
						}
					}

				}
			}

		}
		return pregnancyList;
	}

	/*
	 * The following method is used to split the String and get the ith week
	 * info from user selection to display them in Content View
	 */
	public void transferContent(String cellString) {

		// String[] to hold each word of weekString
		String[] separatedStrings = cellString.split(" ");

		// if user select Pregnancy week menu
		if (separatedStrings[0].equals("Week")||separatedStrings[0].equals("第")) {

			// Pregnancy labels split into words such as "Week 12" or "第 12 周", so the number sits
			// at index 1 in both languages.
			weeknumber = Integer.parseInt(separatedStrings[1]);
			menuGroup = PREGNANCY_MENU_STRING;
		}
		// if user select POST BIRTH week menu
		else {
			// String cellString indexed as
			// [0][1]
			// ie: '2 months' or '3 weeks' or '2 years'
			menuGroup = POSTPREGNANCY_MENU_STRING;

			// If string is ending with month we need to translate from month to
			// week number
			if (separatedStrings[separatedStrings.length - 1].equals("months")
					|| separatedStrings[separatedStrings.length - 1]
							.equals("个月")
					|| separatedStrings[separatedStrings.length - 1]
							.equals("月半")) {
				// Reverses createList's month labels. "5 1/2 months" splits into three words and
				// "5 月半" ends with 月半, and both give 5*4+2 = 22. "6 months" and "6 个月" both give
				// 6*4 = 24.
				if (separatedStrings.length == 3
						|| separatedStrings[separatedStrings.length - 1]
								.equals("月半")) {
					int month = Integer.parseInt(separatedStrings[0]);
					int weekNumber = month * 4 + 2;
					weeknumber = weekNumber;
				} else {
					int month = Integer.parseInt(separatedStrings[0]);
					int weekNumber = month * 4;
					weeknumber = weekNumber;
				}

			} else {
				// The 2-year label maps to week 96; any other remaining label, such as "3 weeks"
				// or "3 周", starts with its week number.
				if (cellString.equals("2 years") || cellString.equals("2 岁了")) {
					weeknumber = 96;
				} else

					weeknumber = Integer.parseInt(separatedStrings[0]);
			}
		}
		Log.d("SLIDEING MENU: selected week", " " + weeknumber);
		Log.d("SLIDEING MENU: selected group", menuGroup);
	}

	/*
	 * Interface to pass the display content to content view by given the
	 * information matches the database
	 */
	public interface OnWeekMenuSelectedListener {
		/**
		 * The host receives the menu type, group name, week number and profile role for each
		 * tapped week.
		 */
		public void OnWeekSelected(String menuType, String group,
				int weeknumber, String role);

	}

}
