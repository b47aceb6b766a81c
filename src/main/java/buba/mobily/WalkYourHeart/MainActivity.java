/*
 * Drives the app's home screen: it shows the saved walking totals, the current target with its
 * percentage and progress bar, and a leaderboard banner, and it routes taps to the other screens.
 * onCreate binds views, sizes them in proportion to the screen and starts background network work.
 * onResume re-applies language, target progress and mode every time the screen returns. The static
 * walk_alone flag decides individual or group mode; makeIndividual and makeGroup flip it and
 * reload the leaderboard. LoadTopTen runs on plain threads and posts banner updates back through
 * runOnUiThread, sharing the static type and top_array fields with those posted runnables.
 */
package buba.mobily.WalkYourHeart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for most of its own buttons, so every tap on those views goes
 * through onClick, which switches on the view id.
 */
public class MainActivity extends SherlockActivity  implements View.OnClickListener{
	/**
	 * Screen size in pixels, filled once in onCreate and used in every later layout calculation;
	 * static, so every instance sees the last measured values.
	 */
	static int height = 0;
	static int width = 0;
	LinearLayout container;
	LinearLayout state;
	AutoResizeTextView steps;
	AutoResizeTextView medals;
	AutoResizeTextView target,target_ic;
	AutoResizeTextView distance;
	AutoResizeTextView duration;

	AutoResizeTextView GoProfile;
	AutoResizeTextView calories;
	AutoResizeTextView performance;
	LinearLayout w_w_group;
	AutoResizeTextView group_text1;
	ActionBar bar;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor ;
	String allCals;
	ImageView top_ten_avatar;
	TextView last_time_up,top_ten_name,top_ten_distance,persnt;
	LinearLayout setting_lay,performance_lay,target_lay,medals_lay;
	
	View walk;
	LinearLayout group;
	LinearLayout last_steps_lay;
	LinearLayout top_ten_lay,top_part,bottom_part;
	/**
	 * Icon font used for the glyph-style buttons; static and loaded once per onCreate.
	 */
	static Typeface font;
	LinearLayout containerAll;
	/**
	 * stepsCount mirrors the stored step total; time_target is the stored time target, which
	 * onResume treats as milliseconds.
	 */
	int stepsCount,time_target;
	float totalDistance;
	float timeSeconds=0;
	float calsCount=0;
	/**
	 * Fraction of the current target reached. 1.0 means 100%, and values above 1 are clamped when
	 * drawn.
	 */
	float persent;
	Animation to_top,to_bottom,shrink2middle;
	Connection_Control control ;
	RelativeLayout ava_lay;
	/**
	 * Selects individual mode (true) or group mode (false); static, so the choice survives leaving
	 * and re-creating this activity within the process.
	 */
	public static boolean walk_alone=true;
	/**
	 * Language code from preferences: 1 selects the _ar strings and Arabic typeface, 2 the plain
	 * strings and Book typeface.
	 */
	int language ;
	Animation create_and_join_out;
	Animation create_and_join_in;
	Toast to;
	Intent intent;
	TextView performance_tex, targetText, medals_text,current_target, create_group, createGrou,
	    join_group, joinGroup;

	Typeface book, arabic,large;

	Animation zoom_in, zoom_out;
	
	
	
	/**
	 * Inflates the layout, measures the display and wires every view; later steps read height,
	 * width, myPrefs and book, so those must be set first.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Starts the invitation request before myPrefs exists. This is safe because doInBackground
		// reads the language straight from preferences.
		new LoadInvitation().execute("");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Sizes below are written as design units over a 360x640 (or 720-wide) reference and
		// scaled to this display. For example, width 1080 gives 1080*25/360 = 75 px. Multiplying
		// before dividing keeps integer division from truncating to zero.
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		walk=findViewById(R.id.walk);
		font=Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		
	
		w_w_group=(LinearLayout)findViewById(R.id.group);
		 
		group_text1=(AutoResizeTextView)findViewById(R.id.group_text1);
		// Each button box is 25/360 of the width by 35/640 of the height. On a 720x1280 screen
		// that gives 50x70 px.
		group_text1.setLayoutParams(new LinearLayout.LayoutParams(width*25/360, height*35/640));
		group_text1.setTypeface(font);
		 
		performance_lay=(LinearLayout)findViewById(R.id.performance_lay); 
		performance_lay.setLayoutParams(new RelativeLayout.LayoutParams(width*144/720, width*144/720)); 
		 
		target_lay=(LinearLayout)findViewById(R.id.target_lay);
		target_lay.setLayoutParams(new RelativeLayout.LayoutParams(width*215/720, width*215/720));
		
		medals_lay=(LinearLayout)findViewById(R.id.medals_lay); 
		medals_lay.setLayoutParams(new RelativeLayout.LayoutParams(width*144/720, width*144/720));
		
		
		current_target=(TextView)findViewById(R.id.current_target);
		
	
		target_ic=(AutoResizeTextView)findViewById(R.id.target_ic);
		target_ic.setTypeface(font);
		 
		persnt=(TextView)findViewById(R.id.persnt);
		 
		container=(LinearLayout)findViewById(R.id.state);
		 
		state=(LinearLayout)findViewById(R.id.state);
		 
		group_img=(AutoResizeTextView)findViewById(R.id.group_img);
		 
		top_part=(LinearLayout)findViewById(R.id.top_part);
		bottom_part=(LinearLayout)findViewById(R.id.bottom_part);
		
		to_top=AnimationUtils.loadAnimation(this,R.anim.sliding_2_top);
		to_bottom=AnimationUtils.loadAnimation(this, R.anim.sliding_2_bottom);
		shrink2middle=AnimationUtils.loadAnimation(this, R.anim.shrink_to_middle);
		
		
		
		// Preferences must be loaded here because language, the get*FromShared helpers and the
		// later click handlers all read myPrefs.
		myPrefs = getApplicationContext().getSharedPreferences("Bupa", MODE_PRIVATE);
		language=myPrefs.getInt("Language", 0);
		
		// The get*FromShared calls below apply the book typeface, so these fonts must load before
		// them.
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
		arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		
		control=new Connection_Control(this);
		// The leaderboard request is blocking network I/O, so it runs on its own thread with type
		// 1 (individual). Offline, a toast is shown in Arabic for language 1 and in English for
		// any other code.
		if(control.checkInternetConnection()){
			Thread backgroundThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	LoadTopTen(1);
	            }
	        });
	        backgroundThread.start();
		}
		else if (language == 1) {
			Toast.makeText(this, getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_SHORT).show();
		} else { 
				Toast.makeText(this, getString(R.string.Check_Internet_Connection), Toast.LENGTH_SHORT).show();
		}
		
		last_time_up=(TextView)findViewById(R.id.last_time_up);
		performance_tex=(AutoResizeTextView)findViewById(R.id.performance_text);
		targetText=(TextView)findViewById(R.id.target_tex);
		medals_text=(TextView)findViewById(R.id.medals_text);
		Allsteps=(TextView)findViewById(R.id.all_steps);
		create_group=(TextView)findViewById(R.id.create_group);
		
		join_group=(TextView)findViewById(R.id.join_group);
		top_ten_lay=(LinearLayout)findViewById(R.id.top_ten);
		// Tapping the leaderboard banner opens the full top-ten screen.
		top_ten_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MainActivity.this,TopTenActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
			}
		});
		top_ten_avatar=(ImageView)findViewById(R.id.top_ten_avatar);
		top_ten_name=(TextView)findViewById(R.id.top_ten_name);
		top_ten_distance=(TextView)findViewById(R.id.top_ten_distance);
		// The first fill of the totals. onResume repeats it, so values saved while another screen
		// was in front appear when this one returns.
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getLastTimeFromShared();
		getCalsFromShared();
		
		create_and_join_in=AnimationUtils.loadAnimation(this, R.anim.slide_in_transition_for_create_and_join);
		create_and_join_out=AnimationUtils.loadAnimation(this, R.anim.slide_out_transition_for_create_and_join);
		
		zoom_in=AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		zoom_out=AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		last_steps_lay=(LinearLayout)findViewById(R.id.last_steps_lay);
		containerAll=(LinearLayout)findViewById(R.id.container_all);
		group=(LinearLayout)findViewById(R.id.group);
		group.setOnClickListener(this);
		steps=(AutoResizeTextView)findViewById(R.id.steps);
		steps.setTypeface(font);
		steps.setLayoutParams(new LinearLayout.LayoutParams(width*25/360, height*35/640));

		distance=(AutoResizeTextView)findViewById(R.id.distance);
	  	distance.setTypeface(font);
	  	distance.setLayoutParams(new LinearLayout.LayoutParams(width*25/360, height*35/640));

	  	duration=(AutoResizeTextView)findViewById(R.id.duration);
	  	duration.setTypeface(font);
	  	duration.setLayoutParams(new LinearLayout.LayoutParams(width*25/360, height*35/640));

	  	calories=(AutoResizeTextView)findViewById(R.id.calories);
	  	calories.setTypeface(font);
	  	calories.setLayoutParams(new LinearLayout.LayoutParams(width*25/360, height*35/640));
	  	Log.i("Displaaay", "width "+width +" he` "+height);
	  	
		medals = (AutoResizeTextView)findViewById(R.id.medals);
		medals.setTypeface(font);
		medals.setLayoutParams(new LinearLayout.LayoutParams(width*40/360, width*40/360));
		medals.setOnClickListener(this);

		target=(AutoResizeTextView)findViewById(R.id.target);
		target.setTypeface(font);
		// The target button is 6/36 of the width, for example 120 px on a 720-wide display, and is
		// larger than the medals and performance buttons at 40/360.
		target.setLayoutParams(new LinearLayout.LayoutParams(width*6/36, width*6/36));
		target.setOnClickListener(this);
		
		performance=(AutoResizeTextView)findViewById(R.id.performance);
		performance.setTypeface(font);
		performance.setLayoutParams(new LinearLayout.LayoutParams(width*40/360, width*40/360)); 
		performance.setOnClickListener(this);

		setting_text=(AutoResizeTextView)findViewById(R.id.setting_text);
		setting_text.setTypeface(font);
		setting_text.setLayoutParams(new LinearLayout.LayoutParams(width*25/360, height*35/640)); 
	
		setting_lay=(LinearLayout)findViewById(R.id.setting);
		setting_lay.setLayoutParams(new LinearLayout.LayoutParams(width*51/360, height*46/640));
		setting_lay.setOnClickListener(this);
		ava_lay=(RelativeLayout)findViewById(R.id.ava_lay);
		GoProfile=(AutoResizeTextView)findViewById(R.id.GoProfile);
		GoProfile.setLayoutParams(new RelativeLayout.LayoutParams(width*45/360, width*45/360));
		ava_lay.setVisibility(View.VISIBLE);
		// The avatar view opens the profile screen; onResume loads the picture into it.
		GoProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MainActivity.this, ProfileActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);				
			}
		});
	}

	/**
	 * Re-runs on every return to this screen: loads the avatar, shows any pending medal, localises
	 * labels, recomputes target progress and restores individual or group mode.
	 */
	@Override
	protected void onResume(){
		super.onResume();

		ImageLoader ILoader = new ImageLoader(this);
		ILoader.DisplayImage(SingletonClassValues.UserPicUrl, GoProfile, true);
		
		
		// Called from the UI thread, so runOnUiThread runs the block at once rather than queuing
		// it.
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	// Stored id of the medal last won; a toast shows only when it matches the pending
	        	// medal below.
	        	int last_medal=myPrefs.getInt("last_medal", 0);
	        	Log.v("last_medal %%", last_medal+"");
	        	Log.v("last_medal walkac %%", WalkActivity.last_medal+"");
	        	int ac_last_medal=0;
	        	
	        	// Takes the first non-zero pending medal in a fixed priority order. WalkActivity
	        	// wins over the fragments, and so on. Any later non-zero values are cleared below
	        	// without being shown.
	        	if(WalkActivity.last_medal!=0){
	        		ac_last_medal=WalkActivity.last_medal;
	        	}else if(DayFragment.last_medal!=0){
	        		ac_last_medal=DayFragment.last_medal;
	        	}else if(WeekFragment.last_medal!=0){
	        		ac_last_medal=WeekFragment.last_medal;
	        	}else if(MonthFragment.last_medal!=0){
	        		ac_last_medal=MonthFragment.last_medal;
	        	}else if(CreateGroupView.last_medal!=0){
	        		ac_last_medal=CreateGroupView.last_medal;
	        	}else if(JoinGroupActivity.last_medal!=0){
	        		ac_last_medal=JoinGroupActivity.last_medal;
	        	}else if(TargetActivity.last_medal!=0){
	        		ac_last_medal=TargetActivity.last_medal;
	        	}
	        	

	            if(ac_last_medal != 0){
	            	if(last_medal == ac_last_medal){
	            		String medal_name=null;
	            		// Builds a drawable name with a two-digit id: medal 7 becomes medals_07
	            		// and medal 12 becomes medals_12, with _ar appended for language 1.
	            		if (ac_last_medal < 10){
							if (myPrefs.getInt("Language", 0) == 1) {
								medal_name = "medals_0"+ac_last_medal+"_ar";
							}
							else if (myPrefs.getInt("Language", 0) == 2) {
								medal_name = "medals_0"+ac_last_medal;
							}
	  		  			}else{
		  		  			if (myPrefs.getInt("Language", 0) == 1) {
		  		  				medal_name = "medals_"+ac_last_medal+"_ar";
		  		  			}
		  		  			else if (myPrefs.getInt("Language", 0) == 2) {
		  		  				medal_name = "medals_"+ac_last_medal;
		  		  			}
	  		  			}
	            		
	            		Log.v("medal_name ASasASasaSasAS", medal_name+"");
	            	// The toast carries the medal image on a mostly opaque white background
	            	// instead of text.
	            	Toast toast = new Toast(MainActivity.this);
		    		ImageView view = new ImageView(MainActivity.this);
		    		view.setBackgroundColor(Color.argb(200, 255 ,255 ,255));
		    		// Looks the drawable up by name in a fixed package name, not in this context's
		    		// package.
		    		view.setImageResource(getResources().getIdentifier(medal_name, "drawable", "com.ibtikar.bupa"));
		    		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		    		toast.setView(view);
		    		toast.show();
	            	

	            	// Clears every pending medal after one is handled, so the same medal is not
	            	// shown again on the next resume.
	            	WalkActivity.last_medal=0;
	            	DayFragment.last_medal=0;
	            	MonthFragment.last_medal=0;
	            	WeekFragment.last_medal=0;
	            	CreateGroupView.last_medal=0;
	            	JoinGroupActivity.last_medal=0;
	            	TargetActivity.last_medal=0;
	            }
	    		
	            }
	    			
	        }
	    });

			prefsEditor = myPrefs.edit();
			book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
			large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
			arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
			
			current_target=(TextView)findViewById(R.id.current_target);
			
			// Only codes 1 and 2 relabel the texts; any other code leaves the layout's default
			// strings and fonts.
			if (myPrefs.getInt("Language", 0) == 1) {
				current_target.setText(R.string.current_target_ar);
				last_time_up.setText(R.string.last_steps_ar);
				performance_tex.setText(R.string.performance_ar);
				targetText.setText(R.string.target_ar);
				medals_text.setText(R.string.medals_ar);
				create_group.setText(R.string.create_ar);
				join_group.setText(R.string.join_ar);
				
				current_target.setTypeface(arabic);
				last_time_up.setTypeface(arabic);
				performance_tex.setTypeface(arabic);
				targetText.setTypeface(arabic);
				medals_text.setTypeface(arabic);
				create_group.setTypeface(arabic);
				join_group.setTypeface(arabic);
			} else if (myPrefs.getInt("Language", 0) == 2) {
				current_target.setText(R.string.current_target);
				last_time_up.setText(R.string.last_steps);
				performance_tex.setText(R.string.performance);
				targetText.setText(R.string.target);
				medals_text.setText(R.string.medals);
				create_group.setText(R.string.create);
				join_group.setText(R.string.join);
				// getTextSize returns pixels while setTextSize takes sp, so dividing by
				// scaledDensity converts back to sp and keeps the visible size unchanged.
				performance_tex.setTextSize(performance_tex.getTextSize()/getResources().getDisplayMetrics().scaledDensity);
				
				current_target.setTypeface(book);
				last_time_up.setTypeface(book);
				performance_tex.setTypeface(book);
				targetText.setTypeface(book);
				medals_text.setTypeface(book);
				create_group.setTypeface(book);
				join_group.setTypeface(book);
			}
			
			target_ic=(AutoResizeTextView)findViewById(R.id.target_ic);
			
			persnt=(TextView)findViewById(R.id.persnt);
			
			prefsEditor=myPrefs.edit();
			time_target=myPrefs.getInt("TargetTime", 0);
			target_ic.setLayoutParams(new LinearLayout.LayoutParams((int)(width*25/400*.65), (int)(width*25/400*.65)));
			target_ic.setVisibility(View.VISIBLE);
			// The Target value picks the target kind: 1 time, 2 calories, 3 distance. Anything
			// else, including the -1 written on logout, hides the icon and sets progress to 0.
			if(myPrefs.getInt("Target", 0)==1){
				target_ic.setText(Html.fromHtml("&#xe61b"));
				target_ic.setTextColor(Color.parseColor("#25b85f"));
				target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*50/720, height*75/1184));
				NumberFormat formatter = new DecimalFormat("00");
				// Formats the target as hours:minutes. For example, 5,400,000 ms gives 01:30 Hrs.
				String durationMinHours = (formatter.format(time_target/(60*60*1000))) + ":"+ (formatter.format((time_target/60000)%60));
				current_target.setText(durationMinHours+" Hrs");
				current_target.setTypeface(book);
				// time2 holds seconds, so it is scaled to milliseconds to match time_target. For
				// example, 1800 s becomes 1,800,000 over 3,600,000, giving 0.5 and 50 %.
				persent=(float)((Integer.parseInt(myPrefs.getString("time2", "0")))*1000)/time_target;
				if(Integer.parseInt(myPrefs.getString("time2", "0"))==0){
					persnt.setText("0 %");
					prefsEditor.putInt("persent", 0);
					prefsEditor.commit();
				}
				else if((int)Math.floor(persent*100)>=100){
					persnt.setText("100 %");
				prefsEditor.putInt("persent", 100);
				prefsEditor.commit();
				}
				else{
					prefsEditor.putInt("persent", Math.round(persent*100));
					prefsEditor.commit();
					persnt.setText((int)Math.floor(persent*100) +" %");
				}
				Log.v("time 2", (Integer.parseInt(myPrefs.getString("time", "0")))*1000+"");
			} else if(myPrefs.getInt("Target", 0)==2){
				target_ic.setText(Html.fromHtml("&#xe606"));
				target_ic.setTextColor(Color.parseColor("#ea8b2f"));
				target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*50/720, height*75/1184));	
				// Calories done divided by the calorie target. For example, 150 / 300 = 0.5, shown
				// as 50 % after rounding.
				persent=Float.parseFloat(myPrefs.getString("cals2", "0"))/
						myPrefs.getInt("Calories", 1);
				if(myPrefs.getInt("Language", 0) == 1){
					current_target.setText(myPrefs.getInt("Calories", 1)+" "+getString(R.string.calories_ar));
					current_target.setTypeface(arabic);
				}else if (myPrefs.getInt("Language", 0) == 2){
					current_target.setText(myPrefs.getInt("Calories", 1)+" "+getString(R.string.calories));
					current_target.setTypeface(book);
				}
				
				// This branch rounds rather than floors, so 0.996 already counts as 100 %.
				if(Integer.parseInt(myPrefs.getString("cals2", "0"))==0){
					persnt.setText("0 %");
					prefsEditor.putInt("persent", 0);
					prefsEditor.commit();
				}else if(Math.round(persent*100)>=100){
					persnt.setText("100 %");
					prefsEditor.putInt("persent", 100);
					prefsEditor.commit();
				}else{
					persnt.setText(Math.round(persent*100)+" %");
					prefsEditor.putInt("persent", Math.round(persent*100));
					prefsEditor.commit();
				}
			
			} else if (myPrefs.getInt("Target", 0)==3){
				target_ic.setText(Html.fromHtml("&#xe604"));
				target_ic.setTextColor(Color.parseColor("#039fcf"));
				target_ic.setLayoutParams(new LinearLayout.LayoutParams(width*50/720, height*75/1184));
				float targetTotal = myPrefs.getFloat("TargetDistance", 1);
				// Rounds the distance target to whole meters with Locale.US, so the decimal
				// separator is always a dot before Float.valueOf parses it back. For example,
				// 1234.6 becomes 1235.
				String fd=String.format(Locale.US, "%.0f", targetTotal);
				targetTotal = Float.valueOf(fd);
												
				
				if(myPrefs.getInt("Language", 0) == 1){
					current_target.setText(fd+" "+getString(R.string.meter_ar));
					current_target.setTypeface(arabic);
				}else if (myPrefs.getInt("Language", 0) == 2){
					current_target.setText(fd+" "+getString(R.string.meter));
					current_target.setTypeface(book);
				}		
				// distance2 is multiplied by 1000 to match the meter target. For example, 0.75
				// over 1000 m gives 0.75, shown as 75 %.
				persent=(myPrefs.getFloat("distance2", 0)*1000/targetTotal);
				if(myPrefs.getFloat("distance2", 0)==0){
					persnt.setText("0 %");
					prefsEditor.putInt("persent", 0);
					prefsEditor.commit();
				}else if(Math.round(persent*100)>=100){
					persnt.setText("100 %");
					prefsEditor.putInt("persent", 100);
					prefsEditor.commit();
				}else{
					persnt.setText(Math.round(persent*100)+" %");
					prefsEditor.putInt("persent", Math.round(persent*100));
					prefsEditor.commit();
				}
			
			}  else{
				target_ic.setVisibility(View.INVISIBLE);
				persent=0;
			}
			
			container=(LinearLayout)findViewById(R.id.state);
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (height*6/640)));
			
			state=(LinearLayout)findViewById(R.id.state);
			// The progress bar width is 115/360 of the screen times progress, clamped at 1. For
			// example, width 720 gives 230 px full and 115 px at 50 %.
			state.setLayoutParams(new LinearLayout.LayoutParams((int)(width*115/360*Math.min(persent, 1)), LinearLayout.LayoutParams.FILL_PARENT));
			
			
			group_img=(AutoResizeTextView)findViewById(R.id.group_img);
			
			// walk_alone decides which drawable goes on the large walk button and which on the
			// small group image, so the two swap when the mode changes.
			if (myPrefs.getInt("Language", 0) == 1) {
				if(walk_alone){
					group_img.setBackgroundResource(R.drawable.group_walk_ar);
					walk.setBackgroundResource(R.drawable.walk_ar);
				}else{
					group_img.setBackgroundResource(R.drawable.walk_ar);
					walk.setBackgroundResource(R.drawable.group_walk_ar);
				}
			}
			else if (myPrefs.getInt("Language", 0) == 2){
				if(walk_alone){
					walk.setBackgroundResource(R.drawable.walk);
					group_img.setBackgroundResource(R.drawable.group_walk);
				}else{
					walk.setBackgroundResource(R.drawable.group_walk);
					group_img.setBackgroundResource(R.drawable.walk);
				}
			}

			walk.setLayoutParams(new LinearLayout.LayoutParams(width*140/360, width*140/360));
			walk.setOnClickListener(this);
			
			group_img.setLayoutParams(new RelativeLayout.LayoutParams(width*50/360, width*50/360));
			group_img.setOnClickListener(this);
			
			w_w_group=(LinearLayout)findViewById(R.id.group);
			w_w_group.setLayoutParams(new LinearLayout.LayoutParams(width*40/360, width*40/360));
			w_w_group.setOnClickListener(this);
			
			
			create_group.setOnClickListener(this);
			join_group.setOnClickListener(this);
			
			// In group mode, a joined group id other than null or "0" shows the group image.
			// Otherwise the create and join buttons are offered instead.
			if(!walk_alone){
				if(SingletonClassValues.UserJoindedGroup != null && !SingletonClassValues.UserJoindedGroup.equals("0")){
					create_group.setVisibility(View.GONE);
					join_group.setVisibility(View.GONE);
					group_img.setVisibility(View.VISIBLE);
					
				}else{
					create_group.setVisibility(View.VISIBLE);
					join_group.setVisibility(View.VISIBLE);
					group_img.setVisibility(View.GONE);
				}
			}
		// Re-reads the totals from preferences on every resume.
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getLastTimeFromShared();
		getCalsFromShared();
		
	}

	/**
	 * Asks before leaving. setCancelable(false) forces a choice, and only the positive button logs
	 * out and finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		int posMsg = 0;
		int negMsg = 0;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setCancelable(false);
		// posMsg and negMsg stay 0 when the language is neither 1 nor 2.
		if (myPrefs.getInt("Language", 0) == 1) {
			alertbox.setMessage(R.string.exit_with_logout_ar);
			posMsg = R.string.Positive_msg_ar;
			negMsg = R.string.Negative_msg_ar;
		}
		else if (myPrefs.getInt("Language", 0) == 2) {
			alertbox.setMessage(R.string.exit_with_logout);
			posMsg = R.string.Positive_msg;
			negMsg = R.string.Negative_msg;
		}
		alertbox.setPositiveButton(posMsg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Logging out clears the login flag and resets the target to -1, so the
						// next onResume hides the target icon.
						prefsEditor.putInt("login", 0);
						prefsEditor.putInt("Target", -1);
						prefsEditor.putInt("Time", 0);
						prefsEditor.putInt("Calories", 0);
						prefsEditor.putFloat("TargetDistance", 0);
						prefsEditor.commit();
						// Deletes the cached personal and group avatars, then clears all user
						// fields held in SingletonClassValues.
						File f = new File("/data/data/com.ibtikar.bupa/cache/ava.png");
						if(f.exists())
						f.delete();
						File f2 = new File("/data/data/com.ibtikar.bupa/cache/group_ava.png");
						if(f2.exists())
						f2.delete();
						SingletonClassValues.Username=null;
						SingletonClassValues.UserWeight=null;
						SingletonClassValues.UserGender=null;
						SingletonClassValues.UserPicUrl=null;
						SingletonClassValues.UserID=null;
						SingletonClassValues.UserHeight=null;
						SingletonClassValues.UserEmail=null;
						SingletonClassValues.UserJoindedGroup=null;
						SingletonClassValues.UserAge=null;
						SingletonClassValues.UserGroupAvatar=null;
						finish();
					}
				});
		alertbox.setNegativeButton(negMsg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
			}
		});
		alertbox.show();
		return;
	}
	

	
	AutoResizeTextView setting_text;
	
	/**
	 * Dispatches all taps registered with this listener by view id. Most cases start another
	 * activity with a matching transition.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.setting:{
				intent = new Intent(MainActivity.this,SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.sliding_up_2_down,R.anim.sliding_down_2_up);
				break;
			}
			// The group button toggles the mode: individual becomes group and group becomes
			// individual.
			case R.id.group:{
				if(walk_alone){
					makeGroup();
				}else{
					makeIndividual();
				}
				break;
			}
			case R.id.create_group:{
				intent = new Intent(MainActivity.this, CreateGroupView.class);
				startActivity(intent);
				overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
				break;
			}
			case R.id.join_group:{
				intent = new Intent(MainActivity.this, JoinGroupActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
				break;
			}
			case R.id.walk:{
				// In group mode with no joined group, the walk button only plays the zoom
				// animations on the create and join buttons instead of starting a walk.
				if(!walk_alone && (SingletonClassValues.UserJoindedGroup == null || SingletonClassValues.UserJoindedGroup.equals("0"))){
						walk.setAnimation(zoom_out);
						create_group.startAnimation(zoom_in);
						join_group.setAnimation(zoom_in);
				}else{
					intent = new Intent(MainActivity.this, WalkActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
				}
				break;
			}
			case R.id.group_img:{
				intent = new Intent(MainActivity.this, GroupDetailsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
				break;
			}
			case R.id.medals:{
				intent = new Intent(MainActivity.this, MedalsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
				break;
			}
			case R.id.target:{
				intent = new Intent(MainActivity.this, TargetActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.reverse_sliding_up_2_down,R.anim.reverse_sliding_down_2_up);
				break;
			}
			case R.id.performance:{
				intent = new Intent(MainActivity.this, PerformanceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
				break;
			}
		}
	}
/***********************************   end onClick   *****************************************/
	
	public void makeIndividual(){
		// Switches to individual mode: it shows the personal totals, reloads the individual
		// leaderboard (type 1) and hides the group controls.
		containerAll.setVisibility(View.VISIBLE);
		last_steps_lay.setVisibility(View.VISIBLE);
		// Hides any banner still on screen so the reloaded one can animate in fresh.
		if(top_ten_lay.isShown())
			top_ten_lay.setVisibility(View.INVISIBLE);
		if(control.checkInternetConnection()){
			Thread backgroundThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	LoadTopTen(1);
	            }
	        });
	        backgroundThread.start();
		}
		
		if(SingletonClassValues.UserJoindedGroup != null && !SingletonClassValues.UserJoindedGroup.equals("0")){ 
			
			group_img.setVisibility(View.GONE);
			
		}else{
			// The create and join buttons are hidden first, then animated out.
			create_group.setVisibility(View.INVISIBLE);
			create_group.startAnimation(create_and_join_out);
			join_group.setVisibility(View.INVISIBLE);
			join_group.startAnimation(create_and_join_out);
			
			
		}
		
		if (myPrefs.getInt("Language", 0) == 1) {
			walk.setBackgroundResource(R.drawable.walk_ar);
		}
		else if (myPrefs.getInt("Language", 0) == 2){
			walk.setBackgroundResource(R.drawable.walk);
		}
		
		w_w_group.setBackgroundResource(R.drawable.oval_orange);
		group_text1.setText(Html.fromHtml("&#xe601"));
		group_text1.setTypeface(font);
		// Set last, because onClick reads walk_alone to decide which way the next tap toggles.
		walk_alone=true;
		
	}
	public void makeGroup(){
		// Switches to group mode: it hides the personal totals, reloads the group leaderboard
		// (type 2) and shows either the group avatar or the create and join buttons.
		containerAll.setVisibility(View.INVISIBLE);
		last_steps_lay.setVisibility(View.INVISIBLE);
		
		if (myPrefs.getInt("Language", 0) == 1) {
			walk.setBackgroundResource(R.drawable.group_walk_ar);
		}
		else if (myPrefs.getInt("Language", 0) == 2){
			walk.setBackgroundResource(R.drawable.group_walk);
		}
		
		w_w_group.setBackgroundResource(R.drawable.oval_blue);
		group_text1.setText(Html.fromHtml("&#xe602"));
		group_text1.setTypeface(font);
		
		if(top_ten_lay.isShown())
			top_ten_lay.setVisibility(View.INVISIBLE);
		
		if(control.checkInternetConnection()){
			Thread backgroundThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	LoadTopTen(2);
	            }
	        });
	        backgroundThread.start();
		}
		
		if(SingletonClassValues.UserJoindedGroup != null && !SingletonClassValues.UserJoindedGroup.equals("0")){ 
		
			group_img.setVisibility(View.VISIBLE);
			// Loads the joined group's avatar into group_img.
			ImageLoader ILoader = new ImageLoader(this);
			ILoader.DisplayImage(SingletonClassValues.UserGroupAvatar,
					group_img, true);
			
			
		}else{
			
			create_group.setVisibility(View.VISIBLE);
			create_group.startAnimation(create_and_join_in);
			join_group.setVisibility(View.VISIBLE);
			join_group.startAnimation(create_and_join_in);
			
			
		}
		
		// Cleared last, so the next tap on the group button calls makeIndividual.
		walk_alone=false;
		
	}
	
	AutoResizeTextView group_img;
	
	
	/**
	 * Reads the stored step count, 0 if absent, into the all_steps view.
	 */
	void getStepsFromShared() {
		stepsCount = myPrefs.getInt("steps", 0);
		Allsteps = (TextView) findViewById(R.id.all_steps);
		Allsteps.setTypeface(book);
		Allsteps.setText(Integer.toString(stepsCount));
	}
	void getCalsFromShared(){
		// Calories are stored as a string and shown as they are, with no formatting.
		allCals = myPrefs.getString("cals", "0");
		AllCalories = (TextView) findViewById(R.id.all_calories);
		AllCalories.setTypeface(book);
		AllCalories.setText(allCals);

	}
	void getDistanceFromShared() {
		// Stored distance in kilometres, printed with Float.toString. For example, 2.5 shows as
		// 2.5 KM.
		totalDistance = myPrefs.getFloat("distance", 0);
		AllDistance = (TextView) findViewById(R.id.all_distances);
		AllDistance.setTypeface(book);
		AllDistance.setText(Float.toString(totalDistance)
				+ " " + "KM");

	}
	
	TextView AllDuration;
	TextView AllDistance;
	TextView AllCalories;
	void getDurationFromShared() {
		// Re-fetches the same preferences file before reading, so this helper works even if called
		// before onCreate assigns myPrefs.
		myPrefs = getApplicationContext().getSharedPreferences("Bupa", MODE_PRIVATE);

		String timeText = myPrefs.getString("time", "0");
		System.out.println("time in tarfet "+timeText);
		
		// The stored time must be a whole number; anything else makes Long.valueOf throw. For
		// example, 3725 s gives min 62 and h 1, displayed as 01:02:05.
		timeSeconds = Long.valueOf(timeText);
		Log.v("hhhhada s", timeSeconds+"");
		int min = (int) timeSeconds/ 60;
		Log.v("min s", min+"");
		int h = min / 60;
		Log.v("hours s", h+"");
		NumberFormat formatter = new DecimalFormat("00");
		String durationMinHours = formatter.format(h) + ":"
				+ formatter.format(min % 60) + ":"
				+ formatter.format(timeSeconds % 60);
		System.out.println("time in tarfet asdasd "+durationMinHours);
		// stored time is in seconds: hours=(sec/60)/60, minutes=(sec/60)%60, seconds=sec%60
		AllDuration = (TextView) findViewById(R.id.all_duration);
		AllDuration.setTypeface(book);
		AllDuration.setText(durationMinHours);
	}

	void getLastTimeFromShared() {
		// Step count of the most recent walk, read as an int and shown as plain text.
		String lastTime = Integer.toString(myPrefs.getInt("lastSteps", 0));
		TextView last_time = (TextView) findViewById(R.id.last_time);
		last_time.setTypeface(book);
		last_time.setText(lastTime);
	}
	
	TextView Allsteps;
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Request code 1 reads the bitmap from the result's data extra and only logs it.
	    if (requestCode == 1) {
	        Bitmap photo = (Bitmap) data.getExtras().get("data"); 
	        Log.v("ana hena",photo.toString());
	        
	    }
	}
	
	/**
	 * Crops to a circle. The output is a square whose side equals the source width. A circle is
	 * painted first, then SRC_IN draws the source only where the circle's pixels are. Any rows
	 * below that width are cut off.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap) {
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
	            bitmap.getWidth(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());

	 
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(0xff424242);
	    canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2,
	    		bitmap.getWidth() / 2, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    
	    return output;
	}
	
	/**
	 * Leaderboard kind of the last load, 1 for individuals and 2 for groups. It is set before the
	 * network call and read later by the posted UI runnable.
	 */
	public static int type=0;
	/**
	 * Blocking fetch of the individual leaderboard that returns a new list. Each avatar is
	 * downloaded to a cache file named by its index. Any parse or I/O error is only printed, and
	 * whatever was added so far, possibly nothing, is returned.
	 */
	public ArrayList<TopTenPerson> getLeaderIndividual() {
		ArrayList<TopTenPerson> top_array=new ArrayList<TopTenPerson>();
		String Link;
		if (myPrefs.getInt("Language", 0) == 2)
			Link = "http://walkheart.example/new/en/api/groups/get_leader_individual";
		else
			Link = "http://walkheart.example/new/ar/api/groups/get_leader_individual";
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Link);
				HttpResponse responsePOST = client.execute(post,SingletonClassValues.localContextForCookies);
				HttpEntity resEntity = responsePOST.getEntity();
				String responseBody = EntityUtils.toString(resEntity);
				Log.v("leader", responseBody);
				try {
					JSONObject Return = new JSONObject(responseBody);
					JSONArray returnArray =Return.getJSONArray("leaderboard_individual");
					for(int i=0;i<returnArray.length();i++){
						JSONObject js=returnArray.getJSONObject(i);
						TopTenPerson temp=new TopTenPerson();
						temp.setDistance(js.getDouble("distance"));
						temp.setName(js.getString("username"));
						temp.setAvatar(control.DownloadImage(js.getString("avatar"),"/data/data/com.ibtikar.bupa/cache/"+i+".png"));
						Log.v(i+"",temp.getName()+"/"+temp.getDistance());
						top_array.add(temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return top_array;
	}
	/**
	 * Blocking POST for the group leaderboard whose body is only logged; nothing is parsed or
	 * returned.
	 */
	public void getLeaderGroup() {
		String Link;
		if (myPrefs.getInt("Language", 0) == 2)
			Link = "http://walkheart.example/new/en/api/groups/get_leader_group";
		else
			Link = "http://walkheart.example/new/ar/api/groups/get_leader_group";
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Link);
				HttpResponse responsePOST = client.execute(post,SingletonClassValues.localContextForCookies);
				HttpEntity resEntity = responsePOST.getEntity();
				String responseBody = EntityUtils.toString(resEntity);
				Log.v("leader", responseBody);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Replaced as a whole by LoadTopTen rather than edited in place, so the UI runnable reads a
	 * fully built list.
	 */
	public static ArrayList<TopTenPerson> top_array=new ArrayList<TopTenPerson>();

	
	/**
	 * Must run off the UI thread: it performs the POST, parses the array and downloads every
	 * avatar synchronously, then posts the banner update. The array key and endpoint both follow
	 * Type, and language 2 picks the English path.
	 */
	private void LoadTopTen(int Type) {
	
		type=Type;
		String tit;
		String Link;
		
		if(type==1){
			tit="leaderboard_individual";
			if (language == 2)
				Link = "http://walkheart.example/new/en/api/groups/get_leader_individual";
			else
				Link = "http://walkheart.example/new/ar/api/groups/get_leader_individual";
		}else {
			tit="leaderboard_group";
			if (language == 2)
				Link = "http://walkheart.example/new/en/api/groups/get_leader_group";
			else
				Link = "http://walkheart.example/new/ar/api/groups/get_leader_group";
		}

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Link);
			HttpResponse responsePOST = client.execute(post,SingletonClassValues.localContextForCookies);
			HttpEntity resEntity = responsePOST.getEntity();
			String responseBody = EntityUtils.toString(resEntity);
			Log.v("leader", responseBody);
			try {
				JSONObject Return = new JSONObject(responseBody);
				
				// Parses the array under leaderboard_individual or leaderboard_group to match the
				// request. A missing key throws JSONException, which leaves top_array unchanged.
				JSONArray returnArray = Return.getJSONArray(tit);
				ArrayList<TopTenPerson> list = new ArrayList<TopTenPerson>();
				for (int i = 0; i < returnArray.length(); i++) {
					JSONObject js = returnArray.getJSONObject(i);
					TopTenPerson temp = new TopTenPerson();
					temp.setDistance(js.getDouble("distance"));
					temp.setName(js.getString("username"));
					temp.setAvatar_url(js.getString("avatar"));
					temp.setAvatar(control.DownloadImage(js
							.getString("avatar")));
					Log.v(i + "", temp.getName() + "/" + temp.getDistance());
					list.add(temp);
				}
				// Swapped in only after every entry and avatar is built.
				top_array = list;
				
				runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			        	// Skips the UI work when the activity is finishing, because the response
			        	// can arrive after the user has left.
			        	if(!isFinishing()){
				        	// Only the first entry, the leader, is shown, and only if it has a
				        	// name.
				        	if(top_array.size()>0 && top_array.get(0).getName()!=null){
				        		top_ten_lay.setVisibility(View.VISIBLE);
								top_ten_lay.startAnimation(create_and_join_in);
								if(type==1)
				        			top_ten_lay.setBackgroundResource(R.drawable.top_ten_indiv_rounded_rect);
				        		else
				        			top_ten_lay.setBackgroundResource(R.drawable.top_ten_group_rounded_rect);
								if(top_array.get(0).getAvatar()!=null)
									top_ten_avatar.setImageBitmap(getCroppedBitmap(top_array.get(0).getAvatar()));
								top_ten_name.setText(top_array.get(0).getName());
								// Rounds the distance to two decimals. For example, 3.14159
								// becomes round(314.159) = 314, shown as 3.14 Km.
								String d=(Math.round(top_array.get(0).getDistance()*100)/100.0)+" Km";
								top_ten_distance.setText(d);
								
				        	}
				        	// hide the leader banner again after 10 seconds
				        	Thread backgroundThread = new Thread(new Runnable() {
					            @Override
					            public void run() {
					            	try {
										// An interrupt only ends the wait early; the banner is
										// still hidden.
										Thread.sleep(10*1000);
									} catch (InterruptedException e) {
									}
					            	runOnUiThread(new Runnable() {
								        @Override
								        public void run() {
								        	if(!isFinishing()){
									        	// Checks visibility first so the slide-out runs only
									        	// on a banner that is still showing.
									        	if(top_ten_lay.isShown()){
												top_ten_lay.setVisibility(View.INVISIBLE);
												top_ten_lay.startAnimation(create_and_join_out);}
								        	}
								        }
								    });
					            }
					        });
					        backgroundThread.start();
					        }
			        }
			    });
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Background POST for the user's invitations. The response is parsed into Return, and both
	 * steps are logged; onPostExecute only logs the body.
	 */
	public class LoadInvitation extends AsyncTask<String, Void, String> {
		String Link;
		JSONObject Return;
		JSONArray returnArray;
		String tit;
		String responseBody = "hedya";
		@Override
		protected String doInBackground(String... params) {
			// Reads the language from preferences itself because it starts in onCreate before
			// myPrefs is assigned.
			if (getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0) == 2)
				Link = "http://walkheart.example/new/en/api/invitations";
			else
				Link = "http://walkheart.example/new/ar/api/invitations";
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(Link);
				HttpResponse responsePOST = client.execute(post,SingletonClassValues.localContextForCookies);
				HttpEntity resEntity = responsePOST.getEntity();
				// On a network failure, responseBody keeps its initial value, and that value is
				// what both later log calls print.
				responseBody = EntityUtils.toString(resEntity);
				Log.v("invitationALL1", responseBody);
				try {
					Return = new JSONObject(responseBody);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("invitationALL2", responseBody);
			// Always returns the same marker string, whatever happened above; onPostExecute
			// ignores it.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("invitationALL3", responseBody);
		}

	}
}
