package com.weldalia.android.babicare.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldalia.android.babicare.models.Profile;
import com.weldalia.babicare.android.EditProfileActivity;
import com.weldalia.babicare.android.R;

/**
 * Shows the saved profile. The edit button opens EditProfileActivity; its result (the edited
 * profile) goes to the host activity under request code 222.
 */
public class ProfileFragment extends SherlockFragment {

	View myView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.Title_Profile);
		myView = inflater.inflate(R.layout.fragment_profile, container, false);

		Profile profile = new Profile().loadProfile(Profile.PROFILEKEY, getActivity());
		((TextView) myView.findViewById(R.id.textView_profile_babyName))
				.setText(getString(R.string.Label_Profile_BabyName, profile.getBabyName()));
		((TextView) myView.findViewById(R.id.textView_profile_babyGender))
				.setText(getString(R.string.Label_Profile_BabyGender, profile.getBabyGender()));
		((TextView) myView.findViewById(R.id.textView_profile_dueDate))
				.setText(getString(R.string.Label_Profile_DueDate, profile.getDueDateString()));
		((TextView) myView.findViewById(R.id.textView_profile_role))
				.setText(getString(R.string.Label_Profile_Role, profile.getRole()));
		((TextView) myView.findViewById(R.id.textView_profile_accountType))
				.setText(getString(R.string.Label_Profile_AccountType, profile.getAccountTypeString()));

		Button editButton = (Button) myView.findViewById(R.id.btn_profile_edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditProfileActivity.class);
				// Started from the activity so the result arrives there with the plain code 222.
				getActivity().startActivityForResult(intent, EditProfileActivity.PROFILEFRAGMENT_REQUEST);
			}
		});
		return myView;
	}
}
