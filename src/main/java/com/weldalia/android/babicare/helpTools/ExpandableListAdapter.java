package com.weldalia.android.babicare.helpTools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.weldalia.android.babicare.models.Profile;
import com.weldalia.babicare.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * Week menu adapter: the group headers (pregnancy, 0-2 years) and their week labels. The row of
 * the profile's current week is shown highlighted.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader;
	private HashMap<String, List<String>> _listDataChild;
	private int currentGroup;
	private int currentChild;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData, Profile profile) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;

		// getCurrentWeek also sets the content type, so it runs first. Group 0 is pregnancy
		// (week n is row n-1), group 1 is 0-2 years (rows follow the content weeks 1-8, even
		// weeks 10-32, then every 4th week 36-96).
		int week = profile.getCurrentWeek();
		if (profile.getContentTypeString().equals("0-2 YEARS")) {
			currentGroup = 1;
			if (week <= 8) {
				currentChild = week - 1;
			} else if (week <= 32) {
				currentChild = 8 + (week - 10) / 2;
			} else {
				currentChild = 20 + (week - 36) / 4;
			}
		} else {
			currentGroup = 0;
			currentChild = week - 1;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item, null);
		}

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		txtListChild.setText(childText);
		// Rows are recycled, so every row sets both its style and its background.
		if (groupPosition == currentGroup && childPosition == currentChild) {
			txtListChild.setTypeface(null, Typeface.BOLD);
			convertView.setBackgroundResource(R.color.weekMenu_currentWeek);
		} else {
			txtListChild.setTypeface(null, Typeface.NORMAL);
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
