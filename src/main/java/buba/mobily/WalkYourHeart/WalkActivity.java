/*
 * Counts steps from accelerometer readings while a chronometer times the walk. A short countdown
 * starts the walk, and the play button pauses and resumes it. Each pause, and leaving the screen,
 * adds what was walked since the last save to running totals and to per-day slots in shared
 * preferences, then checks medal conditions. Leaving also posts the walk's time, distance,
 * calories, steps and group to a server on a background thread when a connection exists. onResume
 * reads the chosen target (time, calories or distance) and shows progress as a percentage and as a
 * bar width.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The UI listeners, the countdown timer, the chronometer tick listener and the accelerometer
 * callback all share state through the fields below rather than through parameters.
 */
public class WalkActivity extends SherlockActivity implements SensorEventListener{

	 SensorManager sensorManager;
	 int count=0;
	 String dis;
	 boolean playFlag=false;
	 int hours;
	 long lastUpdate;
	 int seconds;
	 float minutes;
	 int stepNo;
	 /**
	  * Metres per step. A distance in km is steps × 0.762 / 1000, so 1000 steps give 0.762 km.
	  */
	 private final float METRIC_WALKING_FACTOR = 0.762f;
	TextView counter;
	TextView second;
	int x = 1,dayId=0;
	 TextView steps_no,distance,last_steps;
	 long countUp,countUp2;
	 long duration;
	 RelativeLayout play_lay;
	 private TextView km;
	 Long dur,dur2;
	/**
	 * The step count the view showed when the screen was created. Saves subtract it so that only
	 * steps taken on this screen are counted.
	 */
	int stepTextValue;
	Chronometer mydChonometer;
	 ImageView play,stop;
	 /**
	  * Elapsed chronometer milliseconds at the last pause, kept non-negative. onFinish moves the
	  * chronometer base back by this amount so the clock resumes where it stopped.
	  */
	 long timeWhenStopped = 0;
	 // What a pause already stored of this walk: later saves add only what came after it
	 int savedSteps;
	 /**
	  * savedMs holds chronometer milliseconds and savedSeconds holds tick seconds at the last
	  * pause. saveCurrentDurationInShared subtracts both so paused time is not added twice.
	  */
	 long savedMs,savedSeconds;
	 float savedCals;
	 float distanceFloat;
	int width,height,tempStep22,stepsCount,stepsCount2;
	int tempSteps11,allSteps,lastIndex,lastIndex2;
	String[] durationMinHours = new String[30],durationSeconds = new String[30],allDuration = new String[30];
	 TextView hours_and_min,lastTimeTx,StepsTx;
	 SharedPreferences myPrefs;
	 SharedPreferences.Editor prefsEditor;
	 String lastDay,currentDate,strDate,gotDay;
	 /**
	  * Walking is in progress only when this and playFlag are both true. The play click handler
	  * checks both flags before it treats a press as a pause.
	  */
	 boolean counterFinished=false;
	 boolean newRun=false,found;
	 /**
	  * Holds day-of-month numbers, indexed by day slot. Only the value for the slot being left is
	  * written, to the single key "dayWalked".
	  */
	 int[] daysWalked = new int[30];
	 int time_target;
	 LinearLayout container,container2,state;
	 float persent;
	 TextView persnt,currentTarget;
	 AutoResizeTextView target_ic;
	 float[] TempDisString = new float[30];
	 int[] tempSteps = new int[30];
	 float[] tempDistancee = new float[30];
	 float[] tempDistance = new float[30];
	 int[] tempDuration = new int[30];
	 int todaySteps = 0;
	 String[] dayName = new String[30];
	 Intent intent;
	 String[] stringsDate = new String[30];
	 float allDistance,allDist,allDist2;
	 String allDistStr,allDistStr2;
	 float[] timeSeconds = new float[30];
	 String[] days = new String[30];
	 float cals,calsCount;
	 String[] calsInString = new String[30];
	 int[] tempSteps2 = new int[30];
	 Typeface book,large,arabic;
	 MyProgressDialog pd;

	  int id,Language;
	 /**
	  * Static, so it keeps its value across screens. checkMedals overwrites it with each medal it
	  * awards and then stores it under "last_medal".
	  */
	 public static int last_medal = 0;													
	  												// save the last medal 
	 
	 Connection_Control control;
	 ActionBar bar;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walk_activity);
		
		control = new Connection_Control(WalkActivity.this);
	 	myPrefs = getSharedPreferences("Bupa",MODE_PRIVATE);
	 	Language = myPrefs.getInt("Language", 0); 	
	 	book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
		arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		SharedPreferences.Editor prefsEditor=myPrefs.edit();
		
		container2 = (LinearLayout) findViewById(R.id.container);
		persnt = (TextView) findViewById(R.id.persnt);
		persnt.setTypeface(book);
		target_ic = (AutoResizeTextView) findViewById(R.id.target_ic);
		target_ic.setTypeface(MainActivity.font);
		// lastIndex is the current day slot used in every "day"+index key. lastIndex2 counts new
		// days without ever wrapping.
		lastIndex = myPrefs.getInt("lastDayIndex",0);
		lastIndex2 = myPrefs.getInt("lastDayIndex2",0); 
		steps_no = (TextView) findViewById (R.id.steps_no);
		second = (TextView) findViewById (R.id.second);
		distance = (TextView) findViewById (R.id.distance);
		km = (TextView) findViewById (R.id.distance2);
		lastUpdate = System.currentTimeMillis();
		counter = (TextView) findViewById (R.id.counter);
		counter.setVisibility(View.INVISIBLE);
		lastTimeTx = (TextView) findViewById (R.id.last_time_text);
		StepsTx = (TextView) findViewById (R.id.steps_text);
		StepsTx.offsetLeftAndRight(1);StepsTx.offsetTopAndBottom(1);
		last_steps = (TextView) findViewById (R.id.last_time);
		last_steps.setTypeface(book);
		container = (LinearLayout) findViewById (R.id.state);
		state = (LinearLayout) findViewById (R.id.state);
		currentTarget = (TextView) findViewById (R.id.current_target);
		
		// A group walk hides the last-steps, target and progress views. A solo walk leaves them as
		// the layout defines them.
		if(MainActivity.walk_alone){
			
		}
		else{
					
			lastTimeTx.setVisibility(View.INVISIBLE);
			last_steps.setVisibility(View.INVISIBLE);
			target_ic.setVisibility(View.INVISIBLE);
			container.setVisibility(View.INVISIBLE);
			container2.setVisibility(View.INVISIBLE);
			state.setVisibility(View.INVISIBLE);
			persnt.setVisibility(View.INVISIBLE);
			currentTarget.setVisibility(View.INVISIBLE);
		}
		
		hours_and_min = (TextView) findViewById (R.id.temp);
		km.setTypeface(large);
		second.setTypeface(book);
		distance.setTypeface(book);
		hours_and_min.setTypeface(large);
		steps_no.setTypeface(book);
		
			  
		  // Only the values 1 and 2 are handled. Any other Language value keeps the layout's own
		  // texts and fonts.
		  if(Language == 1){ // Arabic
			  
			  	lastTimeTx.setText(R.string.last_steps_ar);  		
			  	StepsTx.setText(R.string.steps_ar);
			  	currentTarget.setText(R.string.current_target_ar);
			  	
		
			  	lastTimeTx.setTypeface(arabic);
			  	StepsTx.setTypeface(arabic);
			  	currentTarget.setTypeface(arabic);
			  	
		  }
			  
		  else if(Language == 2){ // English 
			  
			  lastTimeTx.setText(R.string.last_steps);  		
			  StepsTx.setText(R.string.steps);
			  currentTarget.setText(R.string.current_target);
			  
			  lastTimeTx.setTypeface(book);
			  StepsTx.setTypeface(book);
			  currentTarget.setTypeface(book);
			  
		  }
		
			  
		
		// A 500 ms countdown. When it ends, onFinish sets playFlag, swaps in the pause icon and
		// starts the chronometer, so the walk begins almost as soon as the screen opens.
		MyCounter timer = new MyCounter(500, 500);
		timer.start();
		
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDateName = new SimpleDateFormat("E");
		SimpleDateFormat day = new SimpleDateFormat("dd");
		Date now = new Date();
		// The day name goes into the current slot before the date check, which may still move
		// lastIndex to a new slot.
		dayName [lastIndex]= sdfDateName.format(now);
		int hourr = now.getHours();
		int dayNo =Integer.parseInt(day.format(now));
		// Only hours above 12 count as PM, so a walk started at 12:30 is stored as "AM".
		// checkMedals reads this value.
		prefsEditor.putString("am_pm", (hourr > 12? "PM":"AM"));
		prefsEditor.commit();
		strDate = sdfDate.format(now);
		System.out.println("2day "+strDate);
		// On first use the stored date is "", so it never equals today and a new slot is always
		// opened.
		lastDay =myPrefs.getString("day"+lastIndex+"_Day","");
			 
		getLastTimeFromShared();
		
		// A date that differs from the one stored for the current index starts a new day slot. All
		// per-day keys are "day" + index + suffix. The 30-element arrays need the index to stay
		// below 30, so after slot 29 the slots start again at 1, the slot's earlier totals cleared.
		if(!lastDay.equals(strDate)){
			daysWalked[lastIndex] = dayNo;
			prefsEditor.putInt("dayWalked", daysWalked[lastIndex]);
			lastIndex++;lastIndex2++;
			if(lastIndex == 30) lastIndex = 1;
			prefsEditor.remove("day"+lastIndex+"_Steps").remove("day"+lastIndex+"_Time");
			prefsEditor.putInt("lastDayIndex", lastIndex);
			prefsEditor.putInt("lastDayIndex2", lastIndex2);
			prefsEditor.commit();
			
		}
		
		counter = (TextView) findViewById (R.id.counter);
		counter.setVisibility(View.INVISIBLE);
		
		counter.setText("3");
		// Throws NumberFormatException unless the layout's initial step text is a plain integer.
		stepTextValue = Integer.parseInt(steps_no.getText().toString());
		DisplayMetrics displaymetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	height = displaymetrics.heightPixels;
    	width = displaymetrics.widthPixels;
    	Log.v("widht fucked ", width+"");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		mydChonometer = (Chronometer) findViewById(R.id.chronometer1);
		mydChonometer.setAlpha(0);
		play_lay = (RelativeLayout)findViewById(R.id.play_lay);
		// A square play area whose side is 115/360 of the screen width, for example 230 px on a
		// 720 px screen. The progress bar in onResume scales against the same width.
		play_lay.setLayoutParams(new LinearLayout.LayoutParams(width*115/360,width*115/360));
		play = (ImageView)findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
		
			public void onClick(View v) {
				// Pause path. It is reached only after the countdown has finished and counting is
				// running.
				if(playFlag&&counterFinished){
					play.setImageResource(R.drawable.play);
					playFlag = false;
					counterFinished = false;
					Log.v("chronon ", mydChonometer.getBase() +" cccccc "+SystemClock.elapsedRealtime());
					// While the clock runs, its base lies before now, so this difference is
					// negative. For example, base 10000 and now 70000 give -60000, and the sign
					// flip turns that into 60000 ms walked.
					timeWhenStopped = mydChonometer.getBase() - SystemClock.elapsedRealtime();
					if(timeWhenStopped < 0)
					timeWhenStopped = timeWhenStopped * (-1);
					Log.v("chronon ", timeWhenStopped +" zzzzzz ");
					mydChonometer.stop();
					// The order matters. saveStepsInShared loads stepsCount, which
					// saveDistanceInShared then uses. saveCurrentDurationInShared writes "time"
					// before saveTime formats it. checkMedals reads the stepsCount, allDist and
					// cals that the earlier calls set.
					saveStepsInShared();
					saveDistanceInShared();
					saveCurrentDurationInShared();
					saveLastTimeInShared();
					saveTime();
					checkMedals();
					// These are updated only after the saves, because each save subtracts the
					// previous savedSteps, savedMs, savedSeconds and savedCals to find the
					// increment.
					savedSteps = Integer.parseInt(steps_no.getText().toString()) - stepTextValue;
					savedMs = timeWhenStopped;
					savedSeconds = countUp;
					savedCals = cals;
					counter.setVisibility(View.INVISIBLE);
					
				}
				else{
					// Resume path. The countdown restarts, and its onFinish restores the
					// chronometer from timeWhenStopped and sets playFlag again.
					counterFinished = true;
					timer.start();
				}
				
			}
		});
		stop = (ImageView)findViewById(R.id.stop);
		stop.setLayoutParams(new LinearLayout.LayoutParams(width*55/360,width*55/360));
		stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping takes the same route as Back, which saves, possibly uploads and closes
				// the screen.
				onBackPressed();
				
				
				
			}
		});
		

	 }
	 
	 
	 /**
	  * Runs on the background thread that onBackPressed starts, so the blocking HTTP call stays
	  * off the UI thread. The success toast is sent back with runOnUiThread. The endpoint URL
	  * depends on Language, and only 2 selects the English one.
	  */
	 public void saveWorkout() {
			String Link;
			if(Language == 2)
				Link =  getResources().getString(R.string.URL_Add_Workout_Results_En);
			else
				Link =  getResources().getString(R.string.URL_Add_Workout_Results_Ar);

		    try {
		        HttpClient client = new DefaultHttpClient();
		        HttpPost post = new HttpPost(Link);

		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        
		        //time
		        String[] all = hours_and_min.getText().toString().trim().split(":");
		        // Reads the "hh:mm" text and the seconds text. A value that is not numeric throws
		        // NumberFormatException, which none of the catch clauses below handles.
		        int h = Integer.parseInt(all[0]);
		        int m = Integer.parseInt(all[1]);
		        int s = Integer.parseInt(second.getText().toString());
		        // For example, "01:05" and "30" give 3600 + 300 + 30 = 3930 seconds.
		        int second_time = (m*60) + (s) + (h*60*60);
		        params.add(new BasicNameValuePair("time", second_time+""));
		        
		        //distance
		        allDist = METRIC_WALKING_FACTOR * (Integer.parseInt(steps_no.getText().toString())-stepTextValue)/1000;
				// Locale.US forces a "." decimal point so that Float.valueOf can parse the string
				// back. Some locales would format with a comma.
				allDistStr = String.format(Locale.US, "%.2f", allDist);
				allDist = Float.valueOf(allDistStr);
		        params.add(new BasicNameValuePair("distance", String.valueOf(allDist)));
		        
		        //calories
		        params.add(new BasicNameValuePair("calories", String.valueOf(calculateCaloriesWithAge())));
		        
		       //steps
		        params.add(new BasicNameValuePair("steps", String.valueOf((Integer.parseInt(steps_no.getText().toString()))-stepTextValue)));
		        
		       
		        //GroupId
		        if(MainActivity.walk_alone){
		        	// A solo walk is sent with group 0. A group walk sends the group id held in
		        	// SingletonClassValues.
		        	params.add(new BasicNameValuePair("GroupID", String.valueOf(0)));
		        }
		        else{
		        	params.add(new BasicNameValuePair("GroupID", SingletonClassValues.UserJoindedGroup));
		        }
		    	
		        UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
		        
		        post.setEntity(ent);
		        // Runs within the HTTP context held in SingletonClassValues. That context is
		        // passed to every request made this way.
		        HttpResponse responsePOST = client.execute(post, SingletonClassValues.localContextForCookies);       
		        HttpEntity resEntity = responsePOST.getEntity();
		        String responseBody = EntityUtils.toString(resEntity);
		        
		      runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Language values other than 1 and 2 show no toast at all.
						if(myPrefs.getInt("Language", 0)==1){					
								Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.steps_added_ar), Toast.LENGTH_SHORT);
								toast.show();
					}
						else if(myPrefs.getInt("Language", 0)==2){
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.steps_added), Toast.LENGTH_SHORT);
							toast.show();
							}				
					}
				});
				
		        
		        Log.v("save", responseBody);
		        
		    } catch (UnsupportedEncodingException e) { 	e.printStackTrace(); 
		    } catch (ClientProtocolException e) { 		e.printStackTrace();  
		    } catch (IOException e) { 					e.printStackTrace();
			} 
	
	}
	 
	 
	 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
	 		
	 		// Sets the home icon's container to 5/24 of the screen width and enables the home
	 		// button, so presses on it reach onMenuItemSelected as android.R.id.home.
	 		bar = getSupportActionBar();
	 		
	 		bar.setDisplayShowHomeEnabled(true);
	 		View homeIcon = findViewById(android.R.id.home);
	 	    ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams((width*5/24), LinearLayout.LayoutParams.MATCH_PARENT));
	 	    
			bar.setHomeButtonEnabled(true);
			bar.setDisplayShowTitleEnabled(false);
				    
		    
			return super.onCreateOptionsMenu(menu);
		}
	 
	 
	 /**
	  * Ignores readings unless playFlag is set, so the countdown and pauses add no steps.
	  */
	 private void getAccelerometer(SensorEvent event) {
			
			if(playFlag){
			float[] values = event.values;
	    	  
	    	// Movement
	    	float x = values[0];
	    	float y = values[1];
	    	float z = values[2];
	    	
	      // The squared acceleration in units of g², which is about 1 at rest. The threshold of 3
	      // means a magnitude of at least √3 ≈ 1.73 g.
	      float accelerationSquared = (x * x + y * y + z * z)/ (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
	      long actualTime = System.currentTimeMillis();
	      
	      
	      if (accelerationSquared >= 3)
	      {
	    	  // Allows at most one step every 200 ms, or five per second. A jolt that triggers the
	    	  // threshold several times counts once.
	    	  if (actualTime - lastUpdate < 200) {
	              return;
	         }       
	          boolean flag=false;
	          float violence=1.2f;
	          
	          if(x>violence || x < -1*violence)flag=true;
	          if(y>violence || y < -1*violence)flag=true;
	          if(z>violence || z < -1*violence)flag=true;
	          
			if(flag){

	          lastUpdate = actualTime;
	          // The step total lives in the TextView text and is read back and written on every
	          // step.
	          count=Integer.parseInt(steps_no.getText().toString());
	          count++;
	          steps_no.setText(Integer.toString(count));
	          // Distance uses the full displayed count. For example, 2000 steps give 1.524, which
	          // is shown as "1.52 KM" in the default locale's number format.
	          distanceFloat = METRIC_WALKING_FACTOR *  count/1000;
	          dis = String.format("%.2f", distanceFloat);
	          distance.setText(dis+ " KM");
	          
			}
	      }
			}
		} 
	 

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// accelerometer is sensor
		 Sensor mySensor = event.sensor;
		 if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) 
		 {
			 getAccelerometer(event);
			 
		 }
	}
	 
	/**
	 * Adds only the steps since the last save to both running totals. For example, if the screen
	 * started at 0, a pause at 300 set savedSteps to 300, and leaving at 500 adds 200.
	 */
	void saveStepsInShared()
	{	
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        int stepNo =Integer.parseInt(steps_no.getText().toString());
        int newSteps = stepNo - stepTextValue - savedSteps;
        
        getTempSteps();
        getStepsFromShared();
        stepsCount += newSteps;
        stepsCount2 += newSteps;
        prefsEditor.putInt("steps", stepsCount);
        prefsEditor.putInt("steps2", stepsCount2);
        prefsEditor.commit();
        
	}
	
	/**
	 * Derives both distances from the stepsCount and stepsCount2 that saveStepsInShared just
	 * stored, so it must run after that method. Each distance is rounded to two decimals before it
	 * is stored.
	 */
	void saveDistanceInShared(){
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		
		allDist = stepsCount*METRIC_WALKING_FACTOR/1000;
		allDist2 = stepsCount2*METRIC_WALKING_FACTOR/1000; 
		allDistStr = String.format(Locale.US, "%.2f", allDist);
		allDist = Float.valueOf(allDistStr);	
		allDistStr2 = String.format(Locale.US, "%.2f", allDist2);
		allDist2 = Float.valueOf(allDistStr2);
		
		prefsEditor.putFloat("distance", allDist);		
		prefsEditor.putFloat("distance2", allDist2);
		prefsEditor.commit();
	}
	
	/**
	 * Loads the current slot's stored step count into tempSteps. The slot counts 0 if no count has
	 * been saved for it yet.
	 */
	void getTempSteps(){
		  
        tempSteps [lastIndex]=myPrefs.getInt("day"+lastIndex+"_Steps",0);
        
	   }
	
		
	void getTempDistance(){
		  
   		tempDistancee [lastIndex]=myPrefs.getFloat("day"+lastIndex+"_Distance", 0);
   }
	
	
	
	/**
	 * "steps" and "steps2" are separate running totals that both grow by the same increment.
	 * onResume uses only the "2" values for targets.
	 */
	void getStepsFromShared(){
		  stepsCount = myPrefs.getInt("steps", 0);
		  stepsCount2 = myPrefs.getInt("steps2", 0);
	}
	
	void getCurrentDayDuration(){
		
		tempDuration[lastIndex] = myPrefs.getInt("day"+lastIndex+"_Time", 0);
		
	}

	/**
	 * Adds the milliseconds walked since the last pause to the slot's "_Time". For example, a
	 * pause at 60000 ms and leaving at 90000 ms add 30000, because onFinish keeps the base
	 * continuous across pauses.
	 */
	void saveCurrentDurationInShared(){
		
		getCurrentDayDuration();
		long elapsed = SystemClock.elapsedRealtime() - mydChonometer.getBase() - savedMs;
		Log.v("time ", elapsed+"");
		
		tempDuration[lastIndex] += (int) elapsed;
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("day"+lastIndex+"_Time", tempDuration[lastIndex]);
		
		getDurationFromShared();
		// "time" and "time2" are totals in seconds stored as strings. Each grows by the last
		// tick's countUp minus the seconds already saved at the previous pause.
		prefsEditor.putString("time", Long.toString(dur+countUp-savedSeconds));
		prefsEditor.putString("time2", Long.toString(dur2+countUp2-savedSeconds));
		prefsEditor.commit();
		
	}
	
	
	/**
	 * Throws NumberFormatException if either stored string is not a whole number.
	 */
	void getDurationFromShared(){
		 	String d= myPrefs.getString("time", "0");
		 	String d2= myPrefs.getString("time2", "0");
	        dur =Long.valueOf(d);
	        dur2 =Long.valueOf(d2);
}
	
	void saveLastTimeInShared(){
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Stores the shown duration as "hh:mm:ss" built from the two clock views.
        prefsEditor.putString("lasttime", hours_and_min.getText()+":"+second.getText());
        prefsEditor.commit();
        
	}
	
	void getTodaySteps(){
		todaySteps = myPrefs.getInt("todaySteps", 0);
		
	}
	
	
	/**
	 * Re-reads lastIndex from preferences so the slot written matches the one onCreate committed.
	 */
	void saveTime(){
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		lastIndex = myPrefs.getInt("lastDayIndex", 0);
		
        int stepNo =Integer.parseInt(steps_no.getText().toString());
        int newSteps = stepNo - stepTextValue - savedSteps;
        
        getTempSteps();
		getTempDistance();
        getAllStepsFromShared();
        allSteps = tempSteps11 + newSteps; 
        // The slot's new step count is its stored count plus the increment since the last save.
        tempSteps2[lastIndex] = tempSteps [lastIndex]+ newSteps;
        prefsEditor.putInt("tempSteps", tempSteps2[lastIndex]);
		
		
		// Shows the full count on screen as the last walk's steps. onBackPressed stores the same
		// value under "lastSteps".
		last_steps.setText(steps_no.getText().toString());
		
		// The slot distance in km, not rounded. For example, 1000 slot steps give 0.762.
		tempDistance [lastIndex] = METRIC_WALKING_FACTOR * tempSteps2[lastIndex]/1000;
		prefsEditor.putFloat("day"+lastIndex+"_Distance", tempDistance[lastIndex]);
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDateName = new SimpleDateFormat("E");
		Date now = new Date();		
		dayName[lastIndex] = sdfDateName.format(now);
		strDate = sdfDate.format(now);
		
		// Formats the running "time" total, which saveCurrentDurationInShared has just updated,
		// into the slot's "_Duration" text.
		getAllDurationFromShared();
		// Called again so that allDist holds the rounded total distance that checkMedals tests
		// next.
		saveDistanceInShared();
		cals = calculateCaloriesWithAge();
		calsInString[lastIndex] = String.format(Locale.US, "%.0f", cals);
		// Rounding to whole calories means cals always holds an integral value from here on.
		cals = Float.valueOf(calsInString[lastIndex]);
		
		prefsEditor.putInt("tempSteps", allSteps);
	
		prefsEditor.putString("day"+lastIndex+"_DayName", dayName[lastIndex]);
		prefsEditor.putString("day"+lastIndex+"_Day", strDate);
		prefsEditor.putInt("day"+lastIndex+"_Steps", tempSteps2[lastIndex]);
		prefsEditor.putString("day"+lastIndex+"_Duration", allDuration[lastIndex]);
		prefsEditor.putFloat("day"+lastIndex+"_Cals",  cals);  
		
		int calsInt =Integer.parseInt(myPrefs.getString("cals", "0"));
		int calsInt2 =Integer.parseInt(myPrefs.getString("cals2", "0"));
		
		// cals covers the whole chronometer span, so only the part gained since the last pause is
		// added. For example, 30 at the pause and 45 now add 15.
		calsInt += (int)(cals-savedCals);
		calsInt2 += (int)(cals-savedCals);
		
		Log.v("calsssssssddddddd ", calsInt+"");
		
		prefsEditor.putString("cals", calsInt+"");
        prefsEditor.putString("cals2", calsInt2+"");
		
		prefsEditor.commit();
		
	}
	
	void getAllStepsFromShared(){
		
		allSteps = myPrefs.getInt("tempSteps", 0);
				
	}
	
	/**
	 * For example, 3725 seconds become "01:02:05".
	 */
	void getAllDurationFromShared(){
		
		String timeText = myPrefs.getString("time", "0");
		timeSeconds[lastIndex] = Long.valueOf(timeText);
		
		NumberFormat formatter = new DecimalFormat("00");
		allDuration [lastIndex]= formatter.format((long)timeSeconds[lastIndex]/3600) +":"+formatter.format((long)timeSeconds[lastIndex]/60%60)+":"+formatter.format(timeSeconds[lastIndex]%60);
		
	}
	
	/**
	 * Empty age or weight strings count as 0. Any gender other than "M" (in either case) uses the
	 * second formula. The result is in calories for whole minutes of chronometer time.
	 */
	float calculateCaloriesWithAge(){
		
		String gender = SingletonClassValues.UserGender;
		int age;
		if(SingletonClassValues.UserAge.equals(""))
			age = 0;
		else
			age = Integer.parseInt(SingletonClassValues.UserAge);
		
		int weight;
		if(SingletonClassValues.UserWeight.equals(""))
			weight = 0;
		else
			weight = Integer.parseInt(SingletonClassValues.UserWeight);
		
		NumberFormat formatter = new DecimalFormat("00");
		// Overwrites the timeWhenStopped field with the elapsed milliseconds as a side effect.
		// onFinish later restores the clock from this value.
		timeWhenStopped = mydChonometer.getBase() - SystemClock.elapsedRealtime();
		if(timeWhenStopped < 0)
			timeWhenStopped = timeWhenStopped * (-1);
		// Long division, so minutes are whole. For example, 119999 ms gives 1.
		minutes = timeWhenStopped/60000;
		
		double burnedCals;
		// weight is converted from kg to pounds
		if(gender.equalsIgnoreCase("M"))
			burnedCals = (age*0.2017 - weight*2.2046*0.09036 + 69.344 - 55.0969) * (minutes/4.184);
		else
			burnedCals = (age*0.074 - weight*2.2046*0.05741 + 49.192 - 20.4022) * (minutes/4.184);
		
		return (float) burnedCals;
	}
	
	 /**
	  * The countdown before walking starts or resumes. The onFinish callback is where counting and
	  * timing actually begin.
	  */
	 @SuppressWarnings("unused")
	public class MyCounter extends CountDownTimer{
	    	
		 String[] allDurationTemp = new String[30];
		 long allDur [] = new long [30];
		 
	    	public MyCounter(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}


			@Override
			public void onFinish() {
				counter.setVisibility(View.INVISIBLE);
				counterFinished = true;
				play.setImageResource(R.drawable.pause);
				playFlag = true;
				if(timeWhenStopped < 0)
					timeWhenStopped = timeWhenStopped * (-1);
				
				Log.v("adskahsdkas yarab ", timeWhenStopped+"");
				
				// Backdating the base makes the clock continue from time already walked. For
				// example, a stored 60000 ms resumes the display at 01:00.
				mydChonometer.setBase(SystemClock.elapsedRealtime() - timeWhenStopped);
				mydChonometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					
					NumberFormat formatter = new DecimalFormat("00");
 					
					// Whole seconds since the base. For example, 3725 becomes "01:02" in the
					// hours-and-minutes view and "05" in the seconds view.
					countUp = (SystemClock.elapsedRealtime() - chronometer.getBase()) /1000;
					if(countUp < 0)
						countUp = countUp * -1;
					
					Log.v("CountUp ", String.valueOf(countUp));
				
					durationSeconds[lastIndex] = ""+formatter.format(countUp %60);
					durationMinHours[lastIndex]= formatter.format(countUp /3600) + ":" + formatter.format((countUp /60)%60);
					
					second.setText(durationSeconds[lastIndex]);
					hours_and_min.setText(durationMinHours[lastIndex]+"");
					
					allDurationTemp[lastIndex] = formatter.format(countUp /3600) + ":"+formatter.format((countUp /60)%60)+":" +formatter.format(countUp%60);
					
					
					
					countUp2 = (SystemClock.elapsedRealtime() - chronometer.getBase()) /1000;
					if(countUp2 < 0)
					countUp2 = countUp2 * -1;
					Log.v("CountUp ", String.valueOf(countUp2));
				
					durationSeconds[lastIndex] = ""+formatter.format(countUp2 %60);
					durationMinHours[lastIndex]= formatter.format(countUp2 /3600) + ":" + formatter.format((countUp2 /60)%60);
					
					second.setText(durationSeconds[lastIndex]);
					hours_and_min.setText(durationMinHours[lastIndex]+"");
					
					allDurationTemp[lastIndex] = formatter.format(countUp2/3600) + ":"+formatter.format((countUp2/60)%60)+":" +formatter.format(countUp2  %60);
					
					// Each tick, about once a second, commits the current slot's display strings
					// and the second count. The tick's countUp is later read by
					// saveCurrentDurationInShared.
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putString("day"+lastIndex+"_TimeSeconds", durationSeconds[lastIndex]);
					prefsEditor.putString("day"+lastIndex+"_TimeHoursMins", durationMinHours[lastIndex]);
					prefsEditor.putString("day"+lastIndex+"_FullTime", allDurationTemp[lastIndex]);
					allDur [lastIndex] += countUp;
					prefsEditor.putFloat("countUp", countUp2);
					prefsEditor.putInt("day"+lastIndex+"_TimeInLong", (int)countUp);
					
					prefsEditor.commit();
				}
				
			});
				mydChonometer.start();
				
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, so any remainder under 1000 ms shows as 0.
				counter.setText(String.valueOf(millisUntilFinished/1000));
				
			}
	    	
	    	
	    }
	 
	 @Override
		protected void onResume() {
			super.onResume();
			// Registers the accelerometer again each time the screen comes to the front. The only
			// unregister is in onDestroy.
			sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL); 
			
			Typeface book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
			large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
			Typeface arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
			if(MainActivity.walk_alone){//not group
				
			}
			else{
				lastTimeTx.setVisibility(View.INVISIBLE);
				last_steps.setVisibility(View.INVISIBLE);
				target_ic.setVisibility(View.INVISIBLE);
				container.setVisibility(View.INVISIBLE);
				container2.setVisibility(View.INVISIBLE);
				state.setVisibility(View.INVISIBLE);
				persnt.setVisibility(View.INVISIBLE);
			}
			prefsEditor = myPrefs.edit();
			// The time target is in milliseconds. For example, 5400000 is shown as "01:30 Hrs".
			time_target = myPrefs.getInt("TargetTime", 0);
			target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*25/800, width*32/800));
			
			if(myPrefs.getInt("Target", 0) == 1){
								
					target_ic.setText(Html.fromHtml("&#xe61b"));
					target_ic.setTextColor(Color.parseColor("#25b85f"));
					target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*50/720, height*75/1184));
					NumberFormat formatter = new DecimalFormat("00");
					String durationMinHours = formatter.format(time_target/3600000) + ":" + formatter.format((time_target/60000)%60) ;
					currentTarget.setText(durationMinHours+" Hrs");
					currentTarget.setTypeface(book);
					// The time target's percentage is "time2" seconds × 1000 divided by the target
					// in ms. For example, 1800 s against 3600000 gives 0.5, shown as "50 %".
					persent = ((float) ((Integer.parseInt(myPrefs.getString("time2", "0")))*1000))/((float) (time_target));				
					
					if(Integer.parseInt(myPrefs.getString("time2", "0")) == 0){
						persnt.setText("0 %");						
						prefsEditor.putInt("persent", 0);
						prefsEditor.commit();
					}
					
					else if(((int)Math.floor(persent * 100))>=100){
				      	persnt.setText("100 %");						
						prefsEditor.putInt("persent", 100);
						prefsEditor.commit();
						
					}
			    	else {
						prefsEditor.putInt("persent", Math.round(persent * 100));
						prefsEditor.commit();

						persnt.setText(((int)Math.floor(persent * 100))+" %");
					
					}
					
					Log.v("time 2", (Integer.parseInt(myPrefs.getString("time", "0"))*1000)+"");
					
				
			}
			else if(myPrefs.getInt("Target", 0) == 2){
				
				

					target_ic.setText(Html.fromHtml("&#xe606"));
					target_ic.setTextColor(Color.parseColor("#ea8b2f"));
					target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*50/720, height*75/1184));
					// Stored calories divided by the calorie target, whose default is 1 so the
					// division never has a zero divisor. For example, 150 of 300 gives 0.5.
					persent = Float.parseFloat(myPrefs.getString("cals2", "0"))/myPrefs.getInt("Calories", 1);
					
					
					if(myPrefs.getInt("Language", 0) == 1){
						
						currentTarget.setText(myPrefs.getInt("Calories", 1)+" "+getString(R.string.calories_ar));
						currentTarget.setTypeface(arabic);
						
					}
					
					else if(myPrefs.getInt("Language", 0) == 2){
						
						currentTarget.setText(myPrefs.getInt("Calories", 1)+" "+getString(R.string.calories));
						currentTarget.setTypeface(book);
						}
					
					if(Integer.parseInt(myPrefs.getString("cals2", "0")) == 0){
						persnt.setText("0 %");						
						prefsEditor.putInt("persent", 0);
						prefsEditor.commit();
					}
					
					
					else if(Math.round(persent * 100)>= 100){
				      	persnt.setText("100 %");						
						prefsEditor.putInt("persent", 100);
						prefsEditor.commit();
						
					}
			    	else {
						persnt.setText(((Math.round(persent * 100)))+" %");
						prefsEditor.putInt("persent", Math.round(persent * 100));
						prefsEditor.commit();
					}
					
			}
			
			else if(myPrefs.getInt("Target", 0) == 3){
				
					target_ic.setText(Html.fromHtml("&#xe604"));
					target_ic.setTextColor(Color.parseColor("#039fcf"));
					target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*50/720, height*75/1184));
					// The distance target is in metres and is rounded to a whole number.
					// "distance2" in km is multiplied by 1000 to compare with it. For example,
					// 1.52 km against 3000 m gives 0.5067, shown as 51 %.
					float targetTotal = myPrefs.getFloat("TargetDistance", 1);					
					String fd=String.format(Locale.US, "%.0f", targetTotal);					
					targetTotal = Float.valueOf(fd);
					
					if(myPrefs.getInt("Language", 0) == 1){
						
						currentTarget.setText(fd+" "+getString(R.string.meter_ar));
						currentTarget.setTypeface(arabic);
						
					}
					
					else if(myPrefs.getInt("Language", 0) == 2){
						
						currentTarget.setText(fd+" "+getString(R.string.meter));
						currentTarget.setTypeface(book);
						}
					
					
					persent = myPrefs.getFloat("distance2", 0f)*1000/targetTotal;
					
					if(myPrefs.getFloat("distance2", 0f)==0){
						persnt.setText("0 %");	
						prefsEditor.putInt("persent", 0);
						prefsEditor.commit();
					}
					
					else if((Math.round(persent * 100))>=100){
				      	persnt.setText("100 %");						
						prefsEditor.putInt("persent", 100);
						prefsEditor.commit();
						
					}
			    	else {
						persnt.setText((Math.round(persent * 100))+" %");
						prefsEditor.putInt("persent", (Math.round(persent * 100)));
						prefsEditor.commit();
					}
			}
			
			else{
				// With no target set, persent is 0, so the bar below gets zero width.
				target_ic.setVisibility(View.INVISIBLE);
				persent = 0;
			}
			
			// The bar track is 6/640 of the screen height.
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height*6/640));
			// The bar width is the play button width (115/360 of the screen) times persent, at most
			// the whole width. On a 720 px screen at 0.5, that is 230 × 0.5 = 115 px.
			state.setLayoutParams(new LinearLayout.LayoutParams((int)((width*115/360)*Math.min(persent, 1)),LinearLayout.LayoutParams.MATCH_PARENT));
            
			
			
		}
	 
	 @Override
		protected void onPause() {
			super.onPause();
			sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL); 
				
		}
	 
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// The only place the sensor listener is removed.
			sensorManager.unregisterListener(this);
		}
	 
	 /**
	  * Each medal has a flag in SplashActivity.medalsf. Awarding one sets the flag, stores
	  * "medals_N" as 1 and records it in last_medal, so the last condition met wins. Most checks
	  * skip a medal already held.
	  */
	 void checkMedals(){
		 
		 SharedPreferences.Editor prefsEditor = myPrefs.edit();
		 
		 float monthDistance = myPrefs.getFloat("monthDistance", 0f);
		 boolean shared = myPrefs.getBoolean("shared", false);
		 boolean created = myPrefs.getBoolean("group_created", false);
		 boolean joined = myPrefs.getBoolean("group_joined", false);
		 
		 System.out.println("month distance "+monthDistance);
		  String am_pm = myPrefs.getString("am_pm","");
		
		 // stepsCount is the running total that saveStepsInShared loaded and increased just before
		 // this method runs.
		 if(stepsCount >= 1){
			 if(!SplashActivity.medalsf [0]){
				 SplashActivity.medalsf[0] = true;
			 	prefsEditor.putInt("medals_1",1);
			 	prefsEditor.commit();
			 	last_medal = 1;	
			
			 }
		  }
		 
		 // allDist is in km, so ×1000 compares metres: 100 m, 1 km and 5 km here. Later checks
		 // without the factor, such as allDist >= 100, mean kilometres.
		 if((allDist*1000) >= 100){
			 if(!SplashActivity.medalsf [1]){
				 SplashActivity.medalsf[1] = true;
				 prefsEditor.putInt("medals_2",1);
				 prefsEditor.commit(); 
				 last_medal = 2;	 						
			 }
		 }
		 
		 if((allDist*1000) >= 1000){
			 if(!SplashActivity.medalsf [2]){
				 SplashActivity.medalsf[2] = true;
				 prefsEditor.putInt("medals_3",1);
				 prefsEditor.commit();
				 last_medal = 3;	 		
			 }
		 }
		 
		 if((allDist*1000) >= 5000){
			 if(!SplashActivity.medalsf [3]){
				 SplashActivity.medalsf[3] = true;
				 prefsEditor.putInt("medals_4",1);
				 prefsEditor.commit();
				 last_medal = 4;
			 }
		 }  
		 
		 if(allDist >= 100){
			 if(!SplashActivity.medalsf [5]){
				 SplashActivity.medalsf[5] = true;
				 prefsEditor.putInt("medals_6",1);
				 prefsEditor.commit();
				 last_medal = 6;
			 }
		 }  

		 if(allDist >= 1000){
			 if(!SplashActivity.medalsf [6]){
				 SplashActivity.medalsf[6] = true;
				 prefsEditor.putInt("medals_7",1);
				 prefsEditor.commit();
				 last_medal = 7;
			 }
		 }  

		 if(JoinGroupActivity.shared && !joined){
			 SplashActivity.medalsf[7] = true;
			 prefsEditor.putInt("medals_8",1);
			 prefsEditor.commit();
			 last_medal = 8;
		 }  

		 if(CreateGroupView.shared && !created){
			 SplashActivity.medalsf[8] = true;
			 prefsEditor.putInt("medals_9",1);
			 prefsEditor.commit();
			 last_medal = 9;
		 }  

		 if(cals>=400){
			 if(!SplashActivity.medalsf [9]){
				 SplashActivity.medalsf[9] = true;
				 prefsEditor.putInt("medals_10",1);
				 prefsEditor.commit();
				 last_medal = 10;
			 }
		 } 

		 // Besides distance, these medals need the day slot index to be at least 7.
		 if(allDist>=50 && lastIndex >= 7){
			 if(!SplashActivity.medalsf [10]){
				 SplashActivity.medalsf[10] = true;
				 prefsEditor.putInt("medals_11",1);
				 prefsEditor.commit();
				 last_medal = 11;
			 }
		 } 

		if(allDist>=100 && lastIndex >= 7){
			 if(!SplashActivity.medalsf [11]){
				 SplashActivity.medalsf[11] = true;
				 prefsEditor.putInt("medals_12",1);
				 prefsEditor.commit();
				 last_medal = 12;
			 }
		 } 

		 if(allDist>=150 && lastIndex >= 7){
			 if(!SplashActivity.medalsf [12]){
				 SplashActivity.medalsf[12] = true;
				 prefsEditor.putInt("medals_13",1);
				 prefsEditor.commit();
				 last_medal = 13;
			 }
		 }

		 if(allDist>=200 && lastIndex >= 7){
			 if(!SplashActivity.medalsf [13]){
				 SplashActivity.medalsf[13] = true;
				 prefsEditor.putInt("medals_14",1);
				 prefsEditor.commit();
				 last_medal = 14;
			 }
		 } 

		 if((allDist*1000) >= 500){
			 if(!SplashActivity.medalsf [14]){
				 SplashActivity.medalsf[14] = true;
				 prefsEditor.putInt("medals_15",1);
				 prefsEditor.commit();
				 last_medal = 15;
			 }
		 }

		 if(allDist>=1){
			 if(!SplashActivity.medalsf [15]){
				 SplashActivity.medalsf[15] = true;
				 prefsEditor.putInt("medals_16",1);
				 prefsEditor.commit();
				 last_medal = 16;
			 }
		 } 
		 
		 if(lastIndex == 30){
			 if(!SplashActivity.medalsf [16]){
				 for(int i=0; i<=lastIndex;i++ ){
					 if(daysWalked[i]%2==0 && daysWalked[i+1]%2==0 ){}
					 else{
						 if(daysWalked[i]%2==1 && daysWalked[i+2]%2==1 && (i+2) <= 30 && i == lastIndex){
							 SplashActivity.medalsf[16] = true;
							 prefsEditor.putInt("medals_17",1);
							 prefsEditor.commit();
							 last_medal = 17;
						 }
					}
				 } // For Loop Ends Here	 
			}
		 }
		 if(lastIndex == 30){
			 if(!SplashActivity.medalsf [17]){
				 for(int i=0; i<=lastIndex;i++ ){

					 if(daysWalked[i]%2==0 && daysWalked[i+1]%2==1){	
						 SplashActivity.medalsf[17] = true;
						 prefsEditor.putInt("medals_18",1);
						 prefsEditor.commit();
						 last_medal = 18;
					}
				 } // For Loop Ends Here	 
			}
		 }

		 if(am_pm == "AM"){
			 if(!SplashActivity.medalsf [18]){
				 SplashActivity.medalsf[18] = true;
				 prefsEditor.putInt("medals_19",1);
				 prefsEditor.commit();
				 last_medal = 19;
			 }
		 } 
		 
		 if(DayFragment.shared && !shared){
			 SplashActivity.medalsf[19] = true;
			 prefsEditor.putInt("medals_20",1);
			 prefsEditor.commit();
			 last_medal = 20;
		 }
		
    	// If nothing new is awarded, the static last_medal still holds its earlier value, and that
    	// value is stored again.
    	prefsEditor.putInt("last_medal", last_medal);
		prefsEditor.commit();		 
	 }
	 
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	 // Handle item selection
	 switch (item.getItemId()) {
	 case android.R.id.home:
		 // The action bar's home button leaves the screen exactly as Back does.
		 onBackPressed();
		 break;

	 default:
		 break;
	 }
	 return super.onMenuItemSelected(featureId, item);
	 }
	
	 @Override
		public void onBackPressed() {
			// The superclass call runs first, and the saving and upload below still run after it.
			super.onBackPressed();
			
			// A paused clock stopped at timeWhenStopped: the pause is not walking time
			if(!playFlag) mydChonometer.setBase(SystemClock.elapsedRealtime() - timeWhenStopped);
			playFlag = false;
			// While the clock is running this value is negative. The later cal calculation
			// recomputes the absolute value itself.
			timeWhenStopped = mydChonometer.getBase() - SystemClock.elapsedRealtime();
			mydChonometer.stop();
			int lastSteps = Integer.parseInt(steps_no.getText().toString());
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			// The full displayed count becomes "lastSteps", which getLastTimeFromShared shows the
			// next time the screen opens.
			prefsEditor.putInt("lastSteps", lastSteps);
			prefsEditor.commit();
			
				saveStepsInShared();
				saveDistanceInShared();
				saveCurrentDurationInShared();
				saveLastTimeInShared();
				saveTime();
				checkMedals();
				
				// Without a connection the walk is saved only locally and a message is shown.
				// Nothing is queued for a later upload.
				if(!control.checkInternetConnection())
				{
					if(Language == 2){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection), Toast.LENGTH_LONG).show();
					}
					
					else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
					}
				}
				else{
					// The dialog is dismissed from the background thread once saveWorkout returns,
					// whether the upload succeeded or failed.
					pd = MyProgressDialog.show(WalkActivity.this, null, null);

					// Create background thread 
					Thread backgroundThread = new Thread(new Runnable() {
						public void run() {
							saveWorkout();
							pd.dismiss();
						}
					});
					backgroundThread.start();
				}
				
			overridePendingTransition(R.anim.alpha2,R.anim.alpha1);
			
		}
	 
	 /**
	  * Shows the stored "lastSteps" count, which defaults to 0, in the last-time view using the
	  * book font.
	  */
	 void getLastTimeFromShared(){
			final String lastTime = Integer.toString(myPrefs.getInt("lastSteps", 0));
			TextView last_time = (TextView) findViewById(R.id.last_time);
			last_time.setTypeface(book);
			last_time.setText(lastTime);	
		}
	
}
