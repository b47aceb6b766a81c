/*
 * Activity where the user picks one walking target (a duration, a calorie count or a distance),
 * stores it in shared preferences and then moves on to MainActivity. onCreate sizes the three
 * target tiles and the input fields from the screen width, sets texts and fonts for the stored
 * language, and wires up a time popup and two text watchers that clear the other inputs. onResume
 * refills the input that matches the stored target code. onClick either opens a detail activity
 * for one target type or saves the entered value. onBackPressed offers a logout that resets the
 * stored targets and the user fields.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetTargetActivity extends SherlockActivity implements OnClickListener {
	LinearLayout time,cal,road;
	TextView skip;
	AutoResizeTextView time_ic,cal_ic,road_ic;
	Intent intent;
	EditText cal1,road1;
	TextView time1,time_text,cal_text,road_text,your_target,cal1_text,road1_text,time1_text,
	set_target_text;
	int width,height;
	SharedPreferences myPrefs;
	Editor prefsEditor;
	LayoutInflater layoutInflater;
	PopupWindow popupWindow;
	View popupView;
	/**
	 * Stored time target in milliseconds, read each time the time popup opens.
	 */
	long time_value = 0;
	NumberPicker hours,min;
	/**
	 * Hours and minutes decoded from time_value, used to preset the pickers.
	 */
	int h,m;
	Typeface arabic,book,large;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_target_activity);
		
		// Target, language and login state are all read from and written to this one private
		// preferences file; the prefsEditor field is used by the time popup's save.
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		
		System.out.println("fbnameee "+myPrefs.getString("fbname", "").toString());

		
		
		
		time = (LinearLayout) findViewById(R.id.time);
		// Each tile is a square a quarter of the screen width (9/36 = 1/4), so a 720 px wide
		// screen gives 180 x 180 px.
		time.setLayoutParams(new LinearLayout.LayoutParams(9*width/36, 9*width/36));
		time.setOnClickListener(this);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		time_ic = (AutoResizeTextView) findViewById(R.id.time_ic);
		// Icon sizes scale from a 720 x 1184 reference: at that size this icon is 87 x 115 px, and
		// on a 1080 x 1776 screen it becomes 130 x 172 px after integer division.
		time_ic.setLayoutParams(new LinearLayout.LayoutParams(87*width/720, 115*height/1184));
		
		cal = (LinearLayout) findViewById(R.id.cal);
		cal.setLayoutParams(new LinearLayout.LayoutParams(9*width/36, 9*width/36));
		cal.setOnClickListener(this);
		
		cal_ic = (AutoResizeTextView) findViewById(R.id.cal_ic);
		cal_ic.setLayoutParams(new LinearLayout.LayoutParams(84*width/720, 124*height/1184));
		
		
		road = (LinearLayout) findViewById(R.id.road);
		road.setLayoutParams(new LinearLayout.LayoutParams(9*width/36, 9*width/36));
		road.setOnClickListener(this);
		
		
		road_ic = (AutoResizeTextView) findViewById(R.id.road_ic);
		road_ic.setLayoutParams(new LinearLayout.LayoutParams(134*width/720, 120*height/1184));
		
		// The three icons draw their glyphs from the icon font loaded above.
		time_ic.setTypeface(font);
		cal_ic.setTypeface(font);
		road_ic.setTypeface(font);

		time1 = (TextView) findViewById(R.id.time1);
		time1.setLayoutParams(new LinearLayout.LayoutParams(9*width/36, 9*width/36));
		
		cal1 = (EditText) findViewById(R.id.cal1);
		cal1.setLayoutParams(new LinearLayout.LayoutParams(9*width/36, 9*width/36));
		
		road1 = (EditText) findViewById(R.id.road1);
		road1.setLayoutParams(new LinearLayout.LayoutParams(9*width/36, 9*width/36));
		
		skip = (TextView) findViewById(R.id.skip);
		time_text = (TextView) findViewById(R.id.time_text);
		time1_text = (TextView) findViewById(R.id.time1_text);
		cal_text = (TextView) findViewById(R.id.cal_text);
		cal1_text = (TextView) findViewById(R.id.cal1_text);
		road_text = (TextView) findViewById(R.id.road_text);
		road1_text = (TextView) findViewById(R.id.road1_text);
		your_target = (TextView) findViewById(R.id.your_target);
		set_target_text = (TextView) findViewById(R.id.set_target_text);
		
		book = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Book.ttf");
	    large = Typeface.createFromAsset(getAssets(),"fonts/GothamLight.otf");
	    arabic = Typeface.createFromAsset(getAssets(),"fonts/NeoSansArabic.ttf");
	    
	    
	    // Language 1 gets the Arabic strings and font, 2 the English strings with the book font;
	    // any other value keeps the layout's own texts and fonts.
	    if(myPrefs.getInt("Language", 0) == 1)
	    {
	    	skip.setText(R.string.skip_ar);
	    	time_text.setText(R.string.time_ar);
	    	time1_text.setText(R.string.time_ar);
	    	cal_text.setText(R.string.calories_ar);
	    	cal1_text.setText(R.string.calories_ar);
	    	road_text.setText(R.string.road_ar);
	    	road1_text.setText(R.string.road_ar);
	    	your_target.setText(R.string.set_target_ar);
	    	set_target_text.setText(R.string.set_target_msg_ar);
	    	
	    	skip.setTypeface(arabic);
	    	time_text.setTypeface(arabic);
	    	time1_text.setTypeface(arabic);
	    	cal_text.setTypeface(arabic);
	    	cal1_text.setTypeface(arabic);
	    	road_text.setTypeface(arabic);
	    	road1_text.setTypeface(arabic);
	    	your_target.setTypeface(arabic);
	    	set_target_text.setTypeface(arabic);
	    }
	    else if (myPrefs.getInt("Language", 0) == 2)
	    {
	    	skip.setText(R.string.skip);
	    	time_text.setText(R.string.time);
	    	time1_text.setText(R.string.time);
	    	cal_text.setText(R.string.calories);
	    	cal1_text.setText(R.string.calories);
	    	road_text.setText(R.string.road);
	    	road1_text.setText(R.string.road);
	    	your_target.setText(R.string.set_target);
	    	set_target_text.setText(R.string.set_target_msg);
	    	
	    	skip.setTypeface(book);
	    	time_text.setTypeface(book);
	    	time1_text.setTypeface(book);
	    	cal_text.setTypeface(book);
	    	cal1_text.setTypeface(book);
	    	road_text.setTypeface(book);
	    	road1_text.setTypeface(book);
	    	your_target.setTypeface(book);
	    	set_target_text.setTypeface(book);
	    }
		
		
		// time1 cannot be typed into; tapping it opens a popup with an hours picker and a minutes
		// picker.
		time1.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			    popupView = layoutInflater.inflate(R.layout.time_popup, null);
			    popupWindow = new PopupWindow( popupView, width -50, LinearLayout.LayoutParams.WRAP_CONTENT);
			    
			    time_value = myPrefs.getInt("TargetTime", 0);
			    // Example: a stored 5,400,000 ms is 90 minutes, which gives h = 1 and m = 30.
			    long time_in_min = time_value / (60 * 1000);
			    h = (int) (time_in_min / 60);
			    m = (int) (time_in_min % 60);
			    
			    
			    hours = (NumberPicker) popupView.findViewById(R.id.hours);
			    hours.setMinValue(0);
			    // Hours run from 0 to 99, so the largest value saved, 99 h 59 min, is 359,940,000
			    // ms and still fits in an int.
			    hours.setMaxValue(99);
			    hours.setValue(h);
			    min = (NumberPicker) popupView.findViewById(R.id.min);
			    min.setMinValue(0);
			    min.setMaxValue(59);
			    min.setValue(m);
			    
			    TextView set = (TextView) popupView.findViewById(R.id.set);
				set.setOnClickListener(new OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						
						// Pressing set writes target code 1 and the duration at once, before the
						// skip button is pressed.
						prefsEditor.putInt("Target", 1);
						prefsEditor.putInt("TargetTime", (hours.getValue()*60*60*1000+min.getValue()*60*1000));
						
						
						// The hh pattern is 12-hour with no marker, so AM/PM is worked out
						// separately from getHours; at 14:05 this stores "02:05" and "PM".
						DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
						DateFormat timeFormat = new SimpleDateFormat("hh:mm");
					    Date date = new Date();
					    String am_pm;
					    
					    if(date.getHours() >= 12)
					    	am_pm = "PM";
					    else
					    	am_pm = "AM";
					    
					    prefsEditor.putString("target_date", dateFormat.format(date));
					    prefsEditor.putString("target_date_time", timeFormat.format(date));
					    prefsEditor.putString("target_amPm", am_pm);
					    		    

						prefsEditor.commit();
						popupWindow.dismiss();
						// Minutes are not zero-padded, so 1 h 5 min shows as "1:5", the form the
						// skip handler splits on the colon. Setting the label to OK makes the skip
						// button save instead of skip.
						time1.setText(hours.getValue()+":"+min.getValue());
						skip.setText("OK");
					}
				});
		        
		        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		
		
		// Only one target field keeps a value: typing here clears the others
		cal1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit marks the button as OK; afterTextChanged turns it back to Skip once
				// this field is empty, so the button then records a skip.
				skip.setText("OK");
				if (time1.getText().toString().trim().length() > 0)
				{
					time1.setText("");
					cal1.setText(s);
				}
				if (road1.getText().toString().trim().length() > 0)
				{
					road1.setText("");
					cal1.setText(s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cal1.getText().toString().trim().length() == 0)
					skip.setText("Skip");
				
			}

			
		});
		
		
		// Distance counterpart of the calorie watcher: typing here clears the calorie and time
		// fields.
		road1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				skip.setText("OK");
				if (cal1.getText().toString().trim().length() > 0)
				{
					cal1.setText("");
					road1.setText(s);
				}
				if (time1.getText().toString().trim().length() > 0)
				{
					time1.setText("");
					road1.setText(s);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (road1.getText().toString().trim().length() == 0)
					skip.setText("Skip");
				
			}


			
		});
		
		
		// The skip button shares the activity's onClick with the three tiles.
		skip.setOnClickListener(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
		
		
		// Runs on each resume, so values saved by the detail activities are shown. The target code
		// picks the field: 1 formats "Time" in ms, e.g. 5,400,000 becomes "1:30"; 2 shows calories
		// and 3 the distance float. A stored zero leaves the field unchanged.
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE); 
		int target = myPrefs.getInt("Target", 0);
		int Value = 0;
		float targetDistance = 0;
		
		if(target == 1)
		{
			Value = myPrefs.getInt("Time", 0);
			if (Value != 0)
				time1.setText(Value/(60*60*1000)+":"+Value/(60*1000)%60);
		}
		else if(target == 2)
		{
			Value = myPrefs.getInt("Calories", 0);
			if (Value != 0)
				cal1.setText(Value+"");
		}
		else if(target == 3)
		{
			targetDistance = myPrefs.getFloat("TargetDistance", 0);
			if (targetDistance != 0)
				road1.setText(targetDistance+"");
		}
		
		
		

	}
	
	@Override
	public void onClick(View v) {
		
		// Uses its own local editor rather than the field set in onCreate.
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
		Editor  prefsEditor = myPrefs.edit();
		
		switch (v.getId()) {
		
		case R.id.time:
			// Each tile sets the target activity's static where to 0 before starting it, and each
			// uses its own transition animation.
			TimeTargetActivity.where = 0;
			intent = new Intent(this, TimeTargetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
			break;
			
		case R.id.cal:
			CaloriesTargetActivity.where = 0;
			intent = new Intent(this, CaloriesTargetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.sliding_up_2_down, R.anim.sliding_down_2_up);
			break;
			
		case R.id.road:
			TargetMap.where = 0;
			intent = new Intent(this, TargetMap.class);
			startActivity(intent);
			overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
			break;
		case R.id.skip:
			// Only the exact label "OK" saves a value; any other label, including a
			// language-specific skip text, records a skip.
			if ("OK".equals(skip.getText().toString()))
			{
				// The first non-empty field wins, checked in the order time, calories, distance.
				// "1:5" gives 3,600,000 + 300,000 = 3,900,000 ms, and text without a colon is read
				// as whole hours, so "2" gives 7,200,000. parseInt throws NumberFormatException on
				// text that is not an integer.
				if(time1.getText().toString().trim().length() > 0)
				{
					prefsEditor.putInt("Target", 1);
					String time = time1.getText().toString().trim();
					
					long finaltime;
					if(time.contains(":"))
					{
						String[] tt = time.split(":");
						finaltime = Integer.parseInt(tt[0])*60*60*1000 + Integer.parseInt(tt[1])*60*1000;
					}
					else 
						finaltime = Integer.parseInt(time) * 60 * 60 * 1000;
					
					prefsEditor.putInt("Time", (int)finaltime);
				}
				else if(cal1.getText().toString().trim().length() > 0)
				{
					prefsEditor.putInt("Target", 2);
					prefsEditor.putInt("Calories", Integer.parseInt(cal1.getText().toString().trim()));
				}
				else if(road1.getText().toString().trim().length() > 0)
				{
					prefsEditor.putInt("Target", 3);
					prefsEditor.putFloat("TargetDistance", Float.parseFloat(road1.getText().toString().trim()));
				}
				prefsEditor.commit();
			}
			else
			{
				// With no value entered, only the skip flag is stored.
				prefsEditor.putInt("skip", 1);
				prefsEditor.commit();
			}
			// Finishing first takes this screen off the back stack, so back from MainActivity does
			// not return here.
			finish();
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
		
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open time popup; only when none is showing does it ask about
		// leaving.
		if ((popupWindow != null) && (popupWindow.isShowing()))
			popupWindow.dismiss();
		else
		{
			AlertDialog.Builder alertbox= new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so the user has to press one of the two buttons.
			alertbox.setCancelable(false);
			int posMsg = 0, negMsg = 0;
			
			if (myPrefs.getInt("Language", 0) == 1)
			{
				alertbox.setMessage(R.string.exit_with_logout_ar);
				posMsg = R.string.Positive_msg_ar;
				negMsg = R.string.Negative_msg_ar;
			}
			else if(myPrefs.getInt("Language", 0) == 2)
			{
				alertbox.setMessage(R.string.exit_with_logout);
				posMsg = R.string.Positive_msg;
				negMsg = R.string.Negative_msg;
			}
			
			// Confirming logs out: it clears the login flag, sets the target code to -1, zeroes
			// all three target values, deletes the cached avatar images if they exist, nulls the
			// user fields in SingletonClassValues and finishes.
			alertbox.setPositiveButton(posMsg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("login", 0);
				prefsEditor.putInt("Target", -1);
				prefsEditor.putInt("Time", 0);
				prefsEditor.putInt("Calories", 0);
				prefsEditor.putFloat("TargetDistance", 0);
				prefsEditor.commit();
				
				
				File filep = new File("/data/data/com.ibtikar.bupa/cache/ava.png");
				if (filep.exists())
					filep.delete();
				File fileg = new File("/data/data/com.ibtikar.bupa/cache/group_ava.png");
				if (fileg.exists())
					fileg.delete();
				
				SingletonClassValues.Username = null;
				SingletonClassValues.UserWeight = null;
				SingletonClassValues.UserGender = null;
				SingletonClassValues.UserPicUrl = null;
				SingletonClassValues.UserID = null;
				SingletonClassValues.UserHeight = null;
				SingletonClassValues.UserEmail = null;
				SingletonClassValues.UserJoindedGroup = null;
				SingletonClassValues.UserAge = null;
				SingletonClassValues.UserGroupAvatar = null;
				
				
				finish();
				}
				});
			// The negative button adds no action; the dialog just closes and the activity stays.
			alertbox.setNegativeButton(negMsg, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertbox.show();
		}
	}

	
}
