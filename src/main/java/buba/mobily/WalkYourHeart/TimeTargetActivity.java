/*
 * Shows two number pickers preset from the stored target time and writes the picked hours and
 * minutes back as milliseconds, with target kind 1. saveTargetDate is static so the distance
 * screen stamps its target in the same way.
 */
package buba.mobily.WalkYourHeart;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time target: hours and minutes of walking. Set stores it as target 1, with the date it
 * starts from, and goes back to the screen that opened this one.
 */
public class TimeTargetActivity extends SherlockActivity {
	/** 0 when opened from the first-target screen, 1 from the target overview. */
	public static int where;
	NumberPicker hours, min;
	SharedPreferences myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_popup);
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
		int language = myPrefs.getInt("Language", 0);
		setTitle(language == 1 ? R.string.time_ar : R.string.time);
		// The stored target is in milliseconds
		long time_in_min = myPrefs.getInt("TargetTime", 0) / (60 * 1000);
		hours = (NumberPicker) findViewById(R.id.hours);
		hours.setMinValue(0);
		// Hours run 0 to 99, so the stored int stays far below its limit: 99 h 59 min is
		// 359,940,000 ms.
		hours.setMaxValue(99);
		// Example: 5,400,000 ms is 90 minutes, shown as 1 hour and 30 minutes; no stored time
		// gives 0 and 0.
		hours.setValue((int) (time_in_min / 60));
		min = (NumberPicker) findViewById(R.id.min);
		min.setMinValue(0);
		min.setMaxValue(59);
		min.setValue((int) (time_in_min % 60));
		TextView set = (TextView) findViewById(R.id.set);
		set.setText(language == 1 ? R.string.set_cal_ar : R.string.set_cal);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("Target", 1);
				// Example: 1 h and 30 min store 3,600,000 + 1,800,000 = 5,400,000, which this
				// screen reads back as the same picks.
				prefsEditor.putInt("TargetTime", hours.getValue() * 60 * 60 * 1000
						+ min.getValue() * 60 * 1000);
				saveTargetDate(prefsEditor);
				prefsEditor.commit();
				onBackPressed();
			}
		});
	}

	// The date and time a target starts from, as the target screens store them
	static void saveTargetDate(SharedPreferences.Editor prefsEditor) {
		// The date is a zero-padded year/month/day, and the time uses a 12-hour clock, so the
		// AM/PM marker is stored separately.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		DateFormat timeFormat = new SimpleDateFormat("hh:mm");
		Date date = new Date();
		prefsEditor.putString("target_date", dateFormat.format(date));
		prefsEditor.putString("target_date_time", timeFormat.format(date));
		// getHours gives local time from 0 to 23, so 12 to 23 give PM; e.g. 14:30 stores 02:30 and
		// PM.
		prefsEditor.putString("target_amPm", date.getHours() >= 12 ? "PM" : "AM");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide pair plays on every way back, the set button included.
		overridePendingTransition(R.anim.sliding_up_2_down, R.anim.sliding_down_2_up);
	}
}
