/*
 * Shows the user's running totals (steps, distance, duration, calories) and their progress toward
 * one active target. It also lets the user share that progress or switch the target type. onCreate
 * loads the totals from the app's private preferences file, sizes views as fractions of the
 * screen, and wires three share buttons; each share button awards medal 20 once, guarded by a
 * stored flag. onResume reads the target type (1 time, 2 calories, 3 distance), computes the
 * fraction reached, stores it as the int key persent that the share texts read, and sizes the
 * progress bar from it. Tapping a target tile opens that target's screen, first asking to clear
 * the saved target when a different type is active.
 */
package buba.mobily.WalkYourHeart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.plus.PlusShare;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The activity itself listens for clicks on the three target tiles (time, cal, road), while the
 * share buttons use their own anonymous listeners.
 */
public class TargetActivity extends SherlockActivity implements View.OnClickListener {
	AutoResizeTextView	steps, distance, duration, calories;
	AutoResizeTextView	target_ic, time_ic, cal_ic, road_ic;
	TextView			Allsteps, AllCalories, AllDistance, TextView, allDuration, timeTx, roadTx, calsTx;
	LinearLayout		cal, road, time, twit, facebook, gplus, container, state;
	public static boolean	shared	= false;
	TextView			current_target1, current_target2, set_targettx, target_date;
	int					stepsCount;
	SharedPreferences	myPrefs;
	/**
	 * time_target holds the TargetTime goal read in onResume, which splits it as milliseconds
	 * (3600000 per hour, 60000 per minute).
	 */
	int					height, width, time_target;
	/**
	 * persent is the fraction of the target reached, where 1.0 means 100 %. timeSeconds holds
	 * the total duration in seconds.
	 */
	float				calsCount	= 0, timeSeconds = 0, persent;
	Typeface			font, book, large, arabic;
	Intent				intent;
	TextView			persnt;
	SharedPreferences.Editor	prefsEditor;
	/**
	 * Static, so the value outlives any one instance of this activity; each share handler sets it
	 * to 20 and also persists it under last_medal.
	 */
	public static int	last_medal	= 0;
	
	ActionBar			bar;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	/**
	 * Calories total as read from the cals key, kept as the stored string and shown without
	 * reformatting.
	 */
	String				allCals;
	float				totalDistance;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target_activity);
		
		// Every read and write in this activity goes to this one file, which holds the language
		// choice, the target type, the target amounts and the totals.
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
		
		// Screen size in pixels is captured once here, and every size set later is an integer
		// fraction of this width or height.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		// The icon font draws the glyphs placed as text in the AutoResizeTextView icons and the
		// target tiles.
		font = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
		arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		
		Allsteps = (TextView) findViewById(R.id.all_steps);
		Allsteps.setTypeface(book);
		AllCalories = (TextView) findViewById(R.id.all_calories);
		AllCalories.setTypeface(book);
		AllDistance = (TextView) findViewById(R.id.all_distances);
		AllDistance.setTypeface(book);
		
		steps = (AutoResizeTextView) findViewById(R.id.steps);
		steps.setTypeface(font);
		// Icon sizes scale from a 360 by 640 reference with integer division, so a 720 by 1280
		// screen gives 720*25/360 = 50 by 1280*35/640 = 70 px.
		steps.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 25 / 360),
				(height * 35 / 640)));
		
		distance = (AutoResizeTextView) findViewById(R.id.distance);
		distance.setTypeface(font);
		distance.setLayoutParams(new LinearLayout.LayoutParams(((width * 25 / 360)),
				(height * 35 / 640)));
		
		duration = (AutoResizeTextView) findViewById(R.id.duration);
		duration.setTypeface(font);
		duration.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 25 / 360),
				(height * 35 / 640)));
		
		calories = (AutoResizeTextView) findViewById(R.id.calories);
		calories.setTypeface(font);
		calories.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 25 / 360),
				(height * 35 / 640)));
		
		allDuration = (TextView) findViewById(R.id.all_duration);
		allDuration.setTypeface(book);
		
		current_target1 = (TextView) findViewById(R.id.current_target1);
		current_target2 = (TextView) findViewById(R.id.current_target2);
		set_targettx = (TextView) findViewById(R.id.set_target);
		timeTx = (TextView) findViewById(R.id.timeTx);
		roadTx = (TextView) findViewById(R.id.roadTx);
		calsTx = (TextView) findViewById(R.id.calsTx);
		target_date = (TextView) findViewById(R.id.target_date);
		
		// Language 1 selects the Arabic strings and font, and 2 the default strings with the book
		// font; any other value leaves the texts and fonts from the layout.
		if (myPrefs.getInt("Language", 0) == 1) {
			current_target1.setText(R.string.current_target_ar);
			current_target2.setText(R.string.current_target_ar);
			set_targettx.setText(R.string.set_target_ar);
			timeTx.setText(R.string.time_ar);
			roadTx.setText(R.string.distance_ar);
			calsTx.setText(R.string.calories_ar);
			
			current_target1.setTypeface(arabic);
			current_target2.setTypeface(arabic);
			set_targettx.setTypeface(arabic);
			timeTx.setTypeface(arabic);
			roadTx.setTypeface(arabic);
			calsTx.setTypeface(arabic);
			
		} else if (myPrefs.getInt("Language", 0) == 2) {
			current_target1.setText(R.string.current_target);
			current_target2.setText(R.string.current_target);
			set_targettx.setText(R.string.set_target);
			timeTx.setText(R.string.time);
			roadTx.setText(R.string.distance);
			calsTx.setText(R.string.calories);
			
			current_target1.setTypeface(book);
			current_target2.setTypeface(book);
			set_targettx.setTypeface(book);
			timeTx.setTypeface(book);
			roadTx.setTypeface(book);
			calsTx.setTypeface(book);
		}
		// These loaders write into Allsteps, AllDistance, allDuration and AllCalories, so they
		// must stay after those views are found above.
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getCalsFromShared();
		
		target_ic = (AutoResizeTextView) findViewById(R.id.target_ic);
		target_ic.setTypeface(font);
		
		persnt = (TextView) findViewById(R.id.persnt);
		persnt.setTypeface(book);
		
		twit = (LinearLayout) findViewById(R.id.twit);
		// Share buttons are squares of 40/360 of the width, for example 80 by 80 px on a 720 px
		// wide screen.
		twit.setLayoutParams(new LinearLayout.LayoutParams(((width * 40 / 360)),
				(width * 40 / 360)));
		twit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a language value other than 1 or 2 both stay null, and string concatenation
				// then puts the text null into the message.
				String				x1 = null, x2 = null;
				if (myPrefs.getInt("Language", 0) == 1) {
					x1 = getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar);
					
				} else if (myPrefs.getInt("Language", 0) == 2) {
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2);
				}
				// persent is the whole-number percentage last stored by onResume, so the shared
				// text matches the figure on screen.
				int targetPesent = myPrefs.getInt("persent", 0);
				String				pesent = Integer.toString(targetPesent);
				String				ya = x1 + "  " + pesent.toString() + " "
						+ x2;
				// Both the market link and the message are URL-encoded so spaces and non-Latin
				// text survive as query parameters of the browser URL.
				String				sh = "https://twitter.com/share?url=  "
						+ Uri.encode(SingletonClassValues.AppUrlMarket) + " &text="
						+ Uri.encode(ya);
				System.out.println(sh);
				Intent				browserIntent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(sh));
				startActivity(browserIntent);
				
				// Only the first share from any of the three buttons stores medal 20, sets slot 19
				// of the static medal array, and records 20 as the last medal. Setting shared
				// makes every later share skip this block, and the single commit writes the three
				// preference changes together.
				SharedPreferences.Editor	prefsEditor = myPrefs.edit();

				if (myPrefs.getBoolean("shared", false) == false) {
					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
				}
			}
		});
		
		// A fresh client is made on each onCreate and kept in static Utility fields; the feed
		// dialog in the Facebook click handler uses it.
		Utility.mFacebook = new Facebook(APP_ID);
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
		
		SessionStore.restore(Utility.mFacebook, this.getApplicationContext());
		// Every onCreate registers one more auth listener and one more logout listener; both
		// classes below take no action.
		SessionEvents.addAuthListener(new FbAPIsAuthListener());
		SessionEvents.addLogoutListener(new FbAPIsLogoutListener());

		facebook = (LinearLayout) findViewById(R.id.facebook);
		facebook.setLayoutParams(new LinearLayout.LayoutParams(((width * 40 / 360)),
				(width * 40 / 360)));
		facebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int targetPesent = myPrefs.getInt("persent", 0);
				String				pesent = Integer.toString(targetPesent);
				System.out.println(pesent);
				Bundle				params = new Bundle();
				
				// This caption is replaced by the second caption put below, because a Bundle keeps
				// only the last value for a key.
				params.putString("caption", getString(R.string.app_name));
				if (myPrefs.getInt("Language", 0) == 1) {
					params.putString("description", getString(R.string.per_share1_ar) + "  " + pesent + " "
							+ getString(R.string.per_share2_ar));
				} else if (myPrefs.getInt("Language", 0) == 2) {
					params.putString("description", getString(R.string.per_share1) + "  " + pesent + " "
							+ getString(R.string.per_share2));
				}
				params.putString("picture", "http://media.example/fb_app/images/avatar.png");
				params.putString("link", SingletonClassValues.AppUrlMarket);
				params.putString("caption", "Walkyouheart");
				params.putString("name", "Walk you heart");
				
				// Opens the feed dialog with the filled Bundle; UpdateStatusListener turns an
				// error or a cancel into a short toast.
				Utility.mFacebook.dialog(TargetActivity.this, "feed", params, new UpdateStatusListener());
				Utility.mFacebook.getAccessToken();
				
				SharedPreferences.Editor	prefsEditor = myPrefs.edit();
				if (myPrefs.getBoolean("shared", false) == false) {
					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
				}
			}
		});
		
		gplus = (LinearLayout) findViewById(R.id.gplus);
		gplus.setLayoutParams(new LinearLayout.LayoutParams(((width * 40 / 360)),
				(width * 40 / 360)));
		gplus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String				x1 = null, x2 = null;
				if (myPrefs.getInt("Language", 0) == 1) {
					x1 = getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar);
				} else if (myPrefs.getInt("Language", 0) == 2) {
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2);
				}
				int targetPesent = myPrefs.getInt("persent", 0);
				String				pesent = Integer.toString(targetPesent);
				String				ya = x1 + "  " + pesent.toString() + " "
						+ x2;
				// The share intent carries the percentage text and a fixed store page link; it is
				// started with request code 0.
				Intent				shareIntent = new PlusShare.Builder()
						.setType("text/plain").setText(ya)
						.setContentUrl(
								Uri.parse("https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd"))
						.getIntent();
				startActivityForResult(shareIntent, 0);
				SharedPreferences.Editor	prefsEditor = myPrefs.edit();

				if (myPrefs.getBoolean("shared", false) == false) {
					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
				}
				
			}
		});
		
		// The labels inside the share buttons use the same reference sizing as the statistic
		// icons, 25/360 by 35/640 of the screen.
		AutoResizeTextView	twitter_txt = (AutoResizeTextView) findViewById(R.id.twit_text);
		twitter_txt.setTypeface(font);
		twitter_txt.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 25 / 360),
				(height * 35 / 640)));
		AutoResizeTextView	facebook_txt = (AutoResizeTextView) findViewById(R.id.facebook_text);
		facebook_txt.setTypeface(font);
		facebook_txt.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 25 / 360),
				(height * 35 / 640)));
		AutoResizeTextView	gplus_txt = (AutoResizeTextView) findViewById(R.id.gplus_text);
		gplus_txt.setTypeface(font);
		gplus_txt.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 25 / 360),
				(height * 35 / 640)));
		
		/*--------targets--------*/
		time = (LinearLayout) findViewById(R.id.time);
		time.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 9 / 36),
				(width * 9 / 36)));
		time.setOnClickListener(this);
		
		time_ic = (AutoResizeTextView) findViewById(R.id.time_ic);
		time_ic.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 87 / 720),
				(height * 115 / 1184)));
		
		cal = (LinearLayout) findViewById(R.id.cal);
		cal.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 9 / 36),
				(width * 9 / 36)));
		cal.setOnClickListener(this);
		
		cal_ic = (AutoResizeTextView) findViewById(R.id.cal_ic);
		cal_ic.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 84 / 720),
				(height * 124 / 1184)));
		
		road = (LinearLayout) findViewById(R.id.road);
		road.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 9 / 36),
				(width * 9 / 36)));
		road.setOnClickListener(this);
		
		road_ic = (AutoResizeTextView) findViewById(R.id.road_ic);
		road_ic.setLayoutParams(new LinearLayout.LayoutParams(
				(width * 134 / 720),
				(height * 120 / 1184)));
		
		time_ic.setTypeface(font);
		cal_ic.setTypeface(font);
		road_ic.setTypeface(font);
		
	}

	/**
	 * Auth callbacks are registered in onCreate, but neither success nor failure does anything.
	 */
	public static class FbAPIsAuthListener implements SessionEvents.AuthListener {
		
		public void onAuthSucceed() {
			
		}
		
		public void onAuthFail(String error) {
			
		}
	}
	
	/**
	 * Logout callbacks are registered in onCreate, but neither phase does anything.
	 */
	public static class FbAPIsLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			
		}
		
		public void onLogoutFinish() {
			
		}
	}
	
	/**
	 * Completion is ignored, and errors and cancels are reported as toasts. The class is an inner
	 * class, so it can reach getApplicationContext of the enclosing activity.
	 */
	public class UpdateStatusListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			
		}
		
		public void onFacebookError(FacebookError error) {
			Toast
					.makeText(getApplicationContext(),
							"Facebook Error: " + error.getMessage(),
							Toast.LENGTH_SHORT).show();
		}
		
		public void onCancel() {
			Toast
					.makeText(getApplicationContext(), "Update status cancelled",
							Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		// The parent of the home icon is resized to 5/24 of the width.
		final View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
				(width * 5 / 24),
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		// A custom view with its own icon and title is shown beside the resized home area.
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_icon_and_tit);
		bar.setHomeButtonEnabled(true);
		
		AutoResizeTextView	icon = (AutoResizeTextView) findViewById(R.id.bar_icon);
		// On a 720 px wide screen the icon is 65 by 60 px, with a left margin of 100 px and a
		// right margin of 20 px.
		LinearLayout.LayoutParams		l = new LinearLayout.LayoutParams(
				(width * 65 / 720),
				(width * 60 / 720));
		l.leftMargin = width * 100 / 720;
		l.rightMargin = width * 20 / 720;
		icon.setLayoutParams(l);
		// Uses the static font from MainActivity rather than this activity's own icon font field.
		icon.setTypeface(MainActivity.font);
		icon.setText(Html.fromHtml("&#xe607"));
		
		TextView barTitle = (TextView) findViewById(R.id.bar_tit);
		// The title follows the same language rule as onCreate; language 2 also reloads the book
		// font into the field before using it.
		if (myPrefs.getInt("Language", 0) == 1) {
			barTitle.setText(R.string.target_ar);
			barTitle.setTypeface(arabic);
		} else if (myPrefs.getInt("Language", 0) == 2) {
			book = Typeface.createFromAsset(getAssets(),
					"fonts/Gotham-Book.ttf");
			barTitle.setTypeface(book);
			barTitle.setText(R.string.target);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			// The home button finishes the activity, then runs onBackPressed, which finishes again
			// and plays the slide animation; the event is still passed on to the superclass.
			case android.R.id.home:
				finish();
				onBackPressed();
				overridePendingTransition(R.anim.sliding_up_2_down,
						R.anim.sliding_down_2_up);
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed() {
		// overridePendingTransition comes after finish and the back handling so the slide
		// animations replace the default exit transition.
		finish();
		super.onBackPressed();
		overridePendingTransition(R.anim.sliding_up_2_down,
				R.anim.sliding_down_2_up);
		
	}
	
	@Override
	public void onClick(View v) {
		// The editor is final because the positive-button closures below capture it and commit
		// through it later, when the user confirms.
		myPrefs = this.getSharedPreferences("Bupa", MODE_PRIVATE);
		final SharedPreferences.Editor	prefsEditor = myPrefs.edit();
		
		switch (v.getId()) {
			case R.id.time:
				
				// Target 1 is time, 2 is calories and 3 is distance; a warning appears only when a
				// different type is already set. With no target (0), or with time already set, the
				// time screen opens directly.
				if (myPrefs.getInt("Target", 0) == 2 || myPrefs.getInt("Target", 0) == 3) {
					AlertDialog.Builder	alertbox = new AlertDialog.Builder(this);
					
					// The dialog cannot be dismissed by back or outside taps, so the user must
					// pick one of the two buttons.
					alertbox.setCancelable(false);
					int					posMsg = 0;
					int					negMsg = 0;
					
					if (myPrefs.getInt("Language", 0) == 1) {
						alertbox.setMessage(R.string.alarm_msg_ar);
						
						posMsg = R.string.Positive_msg_ar;
						negMsg = R.string.Negative_msg_ar;
					} else if (myPrefs.getInt("Language", 0) == 2) {
						alertbox.setMessage(R.string.alarm_msg);
						
						posMsg = R.string.Positive_msg;
						negMsg = R.string.Negative_msg;
					}
					
					alertbox.setPositiveButton(posMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							TimeTargetActivity.where = 1;
							// Confirming wipes the date, the stored percentage, every target
							// amount and the progress counters in one commit, so onResume shows 0
							// % until a new target is saved.
							prefsEditor.putString("target_date", "");
							prefsEditor.putString("target_date_time", "");
							prefsEditor.putString("target_amPm", "");
							prefsEditor.putInt("persent", 0);
							prefsEditor.putFloat("TargetDistance", 0);
							prefsEditor.putFloat("distance2", 0);
							prefsEditor.putString("cals2", "0");
							prefsEditor.putString("time2", "0");
							prefsEditor.putInt("TargetTime", 0);
							prefsEditor.putInt("steps2", 0);
							prefsEditor.putInt("Calories", 0);
							prefsEditor.putInt("lastDayIndex2", 0);
							prefsEditor.commit();
							intent = new Intent(TargetActivity.this,
									TimeTargetActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_transition,
									R.anim.slide_out_transition);
						}
					});
					
					// The negative button only closes the dialog and keeps the current target.
					alertbox.setNegativeButton(negMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					alertbox.show();
					
				} else {
					// No conflicting target is set, so the screen opens without clearing anything.
					TimeTargetActivity.where = 1;
					intent = new Intent(this, TimeTargetActivity.class);
					startActivity(intent);
					overridePendingTransition(
							R.anim.slide_in_transition,
							R.anim.slide_out_transition);
				}
				
				break;
			case R.id.cal:
				// Calories conflict with a time (1) or distance (3) target; the reset on confirm
				// is the same as for the time tile.
				if (myPrefs.getInt("Target", 0) == 1 || myPrefs.getInt("Target", 0) == 3) {
					AlertDialog.Builder	alertbox = new AlertDialog.Builder(this);
					
					alertbox.setCancelable(false);
					int					posMsg = 0;
					int					negMsg = 0;
					
					if (myPrefs.getInt("Language", 0) == 1) {
						alertbox.setMessage(R.string.alarm_msg_ar);
						
						posMsg = R.string.Positive_msg_ar;
						negMsg = R.string.Negative_msg_ar;
					} else if (myPrefs.getInt("Language", 0) == 2) {
						alertbox.setMessage(R.string.alarm_msg);
						
						posMsg = R.string.Positive_msg;
						negMsg = R.string.Negative_msg;
					}
					
					alertbox.setPositiveButton(posMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							CaloriesTargetActivity.where = 1;
							prefsEditor.putString("target_date", "");
							prefsEditor.putString("target_date_time", "");
							prefsEditor.putString("target_amPm", "");
							prefsEditor.putInt("persent", 0);
							prefsEditor.putFloat("TargetDistance", 0);
							prefsEditor.putFloat("distance2", 0);
							prefsEditor.putString("cals2", "0");
							prefsEditor.putString("time2", "0");
							prefsEditor.putInt("TargetTime", 0);
							prefsEditor.putInt("steps2", 0);
							prefsEditor.putInt("Calories", 0);
							prefsEditor.putInt("lastDayIndex2", 0);
							prefsEditor.commit();
							intent = new Intent(TargetActivity.this,
									CaloriesTargetActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.reverse_sliding_up_2_down,
									R.anim.reverse_sliding_down_2_up);
						}
					});
					
					alertbox.setNegativeButton(negMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					alertbox.show();
				} else {
					CaloriesTargetActivity.where = 1;
					
					intent = new Intent(this, CaloriesTargetActivity.class);
					startActivity(intent);
					overridePendingTransition(
							R.anim.reverse_sliding_up_2_down,
							R.anim.reverse_sliding_down_2_up);
				}
				
				break;
			case R.id.road:
				// Distance conflicts with a time (1) or calories (2) target; confirming clears the
				// same keys before opening the map screen.
				if (myPrefs.getInt("Target", 0) == 1 || myPrefs.getInt("Target", 0) == 2) {
					AlertDialog.Builder	alertbox = new AlertDialog.Builder(this);
					
					alertbox.setCancelable(false);
					int					posMsg = 0;
					int					negMsg = 0;
					
					if (myPrefs.getInt("Language", 0) == 1) {
						alertbox.setMessage(R.string.alarm_msg_ar);
						
						posMsg = R.string.Positive_msg_ar;
						negMsg = R.string.Negative_msg_ar;
					} else if (myPrefs.getInt("Language", 0) == 2) {
						alertbox.setMessage(R.string.alarm_msg);
						
						posMsg = R.string.Positive_msg;
						negMsg = R.string.Negative_msg;
					}
					
					alertbox.setPositiveButton(posMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							TargetMap.where = 1;
							prefsEditor.putString("target_date", "");
							prefsEditor.putString("target_date_time", "");
							prefsEditor.putString("target_amPm", "");
							prefsEditor.putInt("persent", 0);
							prefsEditor.putFloat("TargetDistance", 0);
							prefsEditor.putFloat("distance2", 0);
							prefsEditor.putString("cals2", "0");
							prefsEditor.putString("time2", "0");
							prefsEditor.putInt("TargetTime", 0);
							prefsEditor.putInt("steps2", 0);
							prefsEditor.putInt("Calories", 0);
							prefsEditor.putInt("lastDayIndex2", 0);
							prefsEditor.commit();
							intent = new Intent(TargetActivity.this,
									TargetMap.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.reverse_slide_in_transition,
									R.anim.reverse_slide_out_transition);
						}
					});
					
					alertbox.setNegativeButton(negMsg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					alertbox.show();
					
				} else {
					TargetMap.where = 1;
					
					intent = new Intent(this, TargetMap.class);
					startActivity(intent);
					overridePendingTransition(
							R.anim.reverse_slide_in_transition,
							R.anim.reverse_slide_out_transition);
				}
				break;
		
		}
		
	}
	
	/**
	 * Each loader fetches the same preferences file again through the application context, then
	 * writes one total into its label.
	 */
	void getStepsFromShared() {
		myPrefs = getApplicationContext().getSharedPreferences("Bupa",
				MODE_PRIVATE);
		// A missing key gives 0, which is shown as the text 0.
		stepsCount = myPrefs.getInt("steps", 0);
		Allsteps.setText(Integer.toString(stepsCount));
	}
	
	void getCalsFromShared() {
		myPrefs = getApplicationContext().getSharedPreferences("Bupa",
				MODE_PRIVATE);
		allCals = (myPrefs.getString("cals", "0"));
		
		AllCalories.setText(allCals);
	}
	
	void getDistanceFromShared() {
		myPrefs = getApplicationContext().getSharedPreferences("Bupa",
				MODE_PRIVATE);
		totalDistance = myPrefs.getFloat("distance", 0);
		
		// Float.toString gives no fixed decimals, so 2.5 shows as 2.5 KM and 3 shows as 3.0 KM.
		AllDistance.setText(Float.toString(totalDistance)
				+
				" KM");
	}
	
	void getDurationFromShared() {
		myPrefs = getApplicationContext().getSharedPreferences("Bupa",
				MODE_PRIVATE);
		// Time is stored as a string of whole seconds; Long.valueOf throws NumberFormatException
		// for anything that is not an integer string.
		String				timeText = myPrefs.getString("time", "0");
		System.out.println("time in tarfet " + timeText);
		timeSeconds = Long.valueOf(timeText);
		
		Log.v("hhhhada s", timeSeconds + "");
		// For 3725 seconds: min = 62 and h = 1, and the parts 1, 62 % 60 = 2 and 3725 % 60 = 5
		// format as 01:02:05.
		int					min = (int) timeSeconds / 60;
		Log.v("min s", min + "");
		int					h = min / 60;
		Log.v("hours s", h + "");
		
		DecimalFormat		formatter = new DecimalFormat("00");
		
		// The two-digit pattern pads each part; hours are not wrapped, so 100 hours shows as 100.
		String				durationMinHours = formatter.format(h) + ":" + formatter.format(min % 60) + ":" + formatter.format(timeSeconds % 60);
		System.out.println("time in tarfet asdasd " + durationMinHours);
		allDuration.setText(durationMinHours);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The local book and arabic variables hide the fields of the same name inside this method,
		// while large updates the field.
		Typeface			book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
		Typeface			arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		// The editor is kept in a field; every branch below commits the persent it computes, and
		// the share buttons read that value.
		prefsEditor = myPrefs.edit();

		time_target = myPrefs.getInt("TargetTime", 0);
		// This default size is replaced in each target branch, and the icon is hidden when no
		// target type is set.
		target_ic.setLayoutParams(new LinearLayout.LayoutParams((width * 25 / 800), (width * 32 / 800)));
		target_ic.setVisibility(View.VISIBLE);
		if (myPrefs.getInt("Target", 0) == 1) {
			target_ic.setText(Html.fromHtml("&#xe61b"));
			target_ic.setTextColor(Color.parseColor("#25b85f"));
			target_ic.setLayoutParams(new LinearLayout.LayoutParams((width * 50 / 720), (height * 75 / 1184)));
			
			DecimalFormat		formatter = new DecimalFormat("00");
			// For TargetTime 5400000 ms: 5400000/3600000 = 1 hour and 5400000/60000 % 60 = 30
			// minutes, giving 01:30 Hrs.
			String				durationMinHours = formatter.format(time_target / 3600000) + ":" + formatter.format(time_target / 60000 % 60);
			
			current_target1.setText(durationMinHours + " Hrs");
			current_target1.setTypeface(book);
			
			// time2 is in seconds and is scaled to milliseconds to match the target; time2 1800
			// against 3600000 gives 0.5. The label uses floor and the stored value uses round, so
			// 0.996 shows 99 % but stores 100.
			persent = (float) (Integer.parseInt(myPrefs.getString("time2", "0")) * 1000) / time_target;
			if (Integer.parseInt(myPrefs.getString("time2", "0")) == 0) {
				persnt.setText("0 %");
				prefsEditor.putInt("persent", 0);
				prefsEditor.commit();
			} else {
				// The label is capped at 100 % once floor reaches 100, so overshooting the goal
				// never shows more than 100.
				if ((int) Math.floor(persent * 100) >= 100) {
					persnt.setText("100 %");
					prefsEditor.putInt("persent", 100);
					prefsEditor.commit();
				} else {
					prefsEditor.putInt("persent", Math.round(persent * 100));
					prefsEditor.commit();
					persnt.setText((int) Math.floor(persent * 100) + " %");
				}
			}
			Log.v("time 2", "" + Integer.parseInt(myPrefs.getString("time", "0")) * 1000);
		} else if (myPrefs.getInt("Target", 0) == 2) {
			target_ic.setText(Html.fromHtml("&#xe606"));
			target_ic.setTextColor(Color.parseColor("#ea8b2f"));
			target_ic.setLayoutParams(new LinearLayout.LayoutParams((width * 50 / 720), (height * 75 / 1184)));
			
			// The default of 1 makes a missing Calories key divide by 1 and not by zero; cals2 150
			// against 300 gives 0.5, or 50 %.
			persent = Float.parseFloat(myPrefs.getString("cals2", "0")) / myPrefs.getInt("Calories", 1);
			
			if (myPrefs.getInt("Language", 0) == 1) {
				current_target1.setText(myPrefs.getInt("Calories", 1) + " " + getString(R.string.calories_ar));
				current_target1.setTypeface(arabic);
				
			} else if (myPrefs.getInt("Language", 0) == 2) {
				
				current_target1.setText(myPrefs.getInt("Calories", 1) + " " + getString(R.string.calories));
				current_target1.setTypeface(book);
			}
			
			if (Integer.parseInt(myPrefs.getString("cals2", "0")) == 0) {
				
				persnt.setText("0 %");
				
				prefsEditor.putInt("persent", 0);
				prefsEditor.commit();
				
			} else {
				// Rounding here means 0.996 becomes 100 and takes the capped branch.
				if (Math.round(persent * 100) >= 100) {
					persnt.setText("100 %");
					prefsEditor.putInt("persent", 100);
					prefsEditor.commit();
				} else {
					persnt.setText(Math.round(persent * 100) + " %");
					prefsEditor.putInt("persent", Math.round(persent * 100));
					prefsEditor.commit();
				}
			}
			
		} else if (myPrefs.getInt("Target", 0) == 3) {
			target_ic.setText(Html.fromHtml("&#xe604"));
			target_ic.setTextColor(Color.parseColor("#039fcf"));
			target_ic.setLayoutParams(new LinearLayout.LayoutParams((width * 50 / 720), (height * 75 / 1184)));
			
			// The target is rounded to whole units with %.0f and the US locale, so the text parses
			// back through Float.valueOf; for example 2999.6 becomes 3000.
			float				targetTotal = myPrefs.getFloat("TargetDistance", 1);
			String				fd = String.format(Locale.US, "%.0f", targetTotal);
			targetTotal = Float.valueOf(fd);
			
			if (myPrefs.getInt("Language", 0) == 1) {
				current_target1.setText(fd + " " + getString(R.string.meter_ar));
				current_target1.setTypeface(arabic);
			} else if (myPrefs.getInt("Language", 0) == 2) {
				current_target1.setText(fd + " " + getString(R.string.meter));
				current_target1.setTypeface(book);
			}
			
			// distance2 is scaled by 1000 before dividing by the rounded target; 1.5 against 3000
			// gives 0.5, or 50 %.
			persent = myPrefs.getFloat("distance2", 0) * 1000 / targetTotal;
			if (myPrefs.getFloat("distance2", 0) == 0) {
				persnt.setText("0 %");
				prefsEditor.putInt("persent", 0);
				prefsEditor.commit();
			} else {
				if (Math.round(persent * 100) >= 100) {
					persnt.setText("100 %");
					prefsEditor.putInt("persent", 100);
					prefsEditor.commit();
				} else {
					persnt.setText(Math.round(persent * 100) + " %");
					prefsEditor.putInt("persent", Math.round(persent * 100));
					prefsEditor.commit();
				}
			}
		} else {
			// With no target type the icon is hidden and persent is 0, so the bar below gets zero
			// width.
			target_ic.setVisibility(LinearLayout.INVISIBLE);
			persent = 0;
		}
		// container and state look up the same view, so the width-based params set a few lines
		// down replace this height setting.
		container = (LinearLayout) findViewById(R.id.state);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height * 6 / 640)));
		
		// The bar is 260/360 of the screen width scaled by persent, at most the whole track. The
		// integer part is computed first, so a width of 720 gives 520 px, and at 0.5 that is 260 px.
		state = (LinearLayout) findViewById(R.id.state);
		state.setLayoutParams(new LinearLayout.LayoutParams(
				(int) ((width * 260 / 360) * Math.min(persent, 1)),
				LinearLayout.LayoutParams.MATCH_PARENT));
		TextView			dateLabel = (TextView) findViewById(R.id.target_date_label);
		dateLabel.setTypeface(book);
		
		// After a target reset these keys hold empty strings, and the label then shows only the
		// separating spaces.
		String				date = myPrefs.getString("target_date", "");
		String				time = myPrefs.getString("target_date_time", "");
		String				amPm = myPrefs.getString("target_amPm", "");
		
		target_date.setText(date + "   " + time + " " + amPm);
		target_date.setTypeface(book);
	}
	
}
