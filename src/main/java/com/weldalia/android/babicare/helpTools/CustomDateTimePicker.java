package com.weldalia.android.babicare.helpTools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.weldalia.babicare.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date picking dialog: a DatePicker with Set and Cancel buttons. Set reports the picked day
 * (keeping the time of day of the last date given) to the listener in many forms; Cancel calls
 * onCancel. Both close the dialog.
 */
public class CustomDateTimePicker {

	private Activity activity;
	private ICustomDateTimeListener iCustomDateTimeListener;
	private Dialog dialog;
	private DatePicker datePicker;
	private Calendar calendar;

	public interface ICustomDateTimeListener {
		public void onSet(Dialog dialog, Calendar calendarSelected,
				Date dateSelected, int year, String monthFullName,
				String monthShortName, int monthNumber, int date,
				String weekDayFullName, String weekDayShortName, int hour24,
				int hour12, int min, int sec, String AM_PM);

		public void onCancel();
	}

	public CustomDateTimePicker(Activity a, ICustomDateTimeListener customDateTimeListener) {
		activity = a;
		iCustomDateTimeListener = customDateTimeListener;
		calendar = Calendar.getInstance();

		dialog = new Dialog(activity);
		dialog.setContentView(R.layout.custom_date_time_picker);
		datePicker = (DatePicker) dialog.findViewById(R.id.datePicker_customDateTime);
		Button setButton = (Button) dialog.findViewById(R.id.btn_customDateTime_set);
		Button cancelButton = (Button) dialog.findViewById(R.id.btn_customDateTime_cancel);

		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				dialog.dismiss();
				sendSelected();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				iCustomDateTimeListener.onCancel();
			}
		});
		// Back or a touch outside closes the dialog like Cancel does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				iCustomDateTimeListener.onCancel();
			}
		});
	}

	public void setDate(Calendar calendar) {
		this.calendar = (Calendar) calendar.clone();
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setDate(Date date) {
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.setTime(date);
		setDate(newCalendar);
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void showDialog() {
		dialog.show();
	}

	private void sendSelected() {
		Date date = calendar.getTime();
		int hour12 = calendar.get(Calendar.HOUR);
		iCustomDateTimeListener.onSet(dialog, (Calendar) calendar.clone(), date,
				calendar.get(Calendar.YEAR),
				new SimpleDateFormat("MMMM").format(date),
				new SimpleDateFormat("MMM").format(date),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new SimpleDateFormat("EEEE").format(date),
				new SimpleDateFormat("EEE").format(date),
				calendar.get(Calendar.HOUR_OF_DAY),
				hour12 == 0 ? 12 : hour12,
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
	}
}
