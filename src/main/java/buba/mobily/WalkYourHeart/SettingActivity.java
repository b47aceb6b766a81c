/*
 * Settings screen that shows its menu items in Arabic or English, switches the stored language,
 * opens the tutorial, invite, about and an external web page, and logs the user out. onCreate
 * reads the "Bupa" shared preferences, loads three typefaces from assets and records the screen
 * size. onCreateOptionsMenu later uses that width to size the action bar's home area and pad the
 * custom title. Language is an int in preferences: 1 selects Arabic strings with the Arabic face,
 * and 2 selects English strings with the Gotham Book face. Logout clears login-related
 * preferences, deletes two cached avatar images, nulls the user fields in SingletonClassValues and
 * returns to LoginActivity.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Handles clicks itself for every registered view except the tutorial item, which has its own
 * anonymous listener.
 */
public class SettingActivity extends SherlockActivity implements View.OnClickListener{
	
	TextView invite_friend , edit_profile;
	TextView about_bupa;
	ImageView group_pic,ibtikar;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	TextView your_group;
	ActionBar bar;
	/**
	 * Screen size in pixels, filled in onCreate; the menu setup and the language handlers derive
	 * paddings and widths from width.
	 */
	int width , height;
	TextView tutorial;
	Typeface book;
	Typeface arabicface;
	Typeface large;
	int language;
	/**
	 * Static, so the value set by the tutorial click stays after this activity instance is
	 * finished.
	 */
	static int info_view= 0;
	Intent intent;
	TextView logout,setting_tit,arabic,english,lang;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		myPrefs = this.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		language = myPrefs.getInt("Language", 0);
		//---------Screen width & height -----//
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Fills displaymetrics in place; height and width are copied out of it right after.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		//---------Typefaces -----//
		book = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(),"fonts/GothamLight.otf");
		arabicface = Typeface.createFromAsset(getAssets(),"fonts/NeoSansArabic.ttf");
		invite_friend=(TextView)findViewById(R.id.invite_friend);
		invite_friend.setOnClickListener(this);
		about_bupa=(TextView)findViewById(R.id.about_bupa);
		about_bupa.setOnClickListener(this);
		tutorial=(TextView)findViewById(R.id.tutorial);
		tutorial.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				info_view= 1;
				Intent tut = new Intent(SettingActivity.this,ViewPagerStyle1Activity.class);
				startActivity(tut);
				overridePendingTransition(R.anim.slide_in_transition,R.anim.slide_out_transition);
			}
		});
		ibtikar=(ImageView)findViewById(R.id.ibtikar);
		ibtikar.setOnClickListener(this);
		logout=(TextView)findViewById(R.id.logout);
		logout.setOnClickListener(this);
		arabic=(TextView)findViewById(R.id.arabic);
		arabic.setOnClickListener(this);
		english=(TextView)findViewById(R.id.english);
		english.setOnClickListener(this);	
		// With no stored language this reads 1, so the items get Arabic text; any value other than
		// 1 or 2 leaves the layout's own text and typeface.
		int lang = myPrefs.getInt("Language", 1);
		if(lang ==  1){
			invite_friend.setText(R.string.invite_ar); 
			about_bupa.setText(R.string.about_bupa_ar);
			tutorial.setText(R.string.tutorial_ar);
			logout.setText(R.string.logout_ar);
			invite_friend.setTypeface(arabicface);
			about_bupa.setTypeface(arabicface);
			tutorial.setTypeface(arabicface);
			logout.setTypeface(arabicface);
		}
		else if(lang ==  2){
			invite_friend.setText(R.string.invite);
			about_bupa.setText(R.string.about_bupa);
			tutorial.setText(R.string.tutorial);
			logout.setText(R.string.logout);
			invite_friend.setTypeface(book);
			about_bupa.setTypeface(book);
			tutorial.setTypeface(book);
			logout.setTypeface(book);
		}

	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar and its custom title are set up here rather than in onCreate; the bar_tit
		// lookup below depends on setCustomView having inflated actionbar_tit first.
		bar = this.getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		
		// Widens the parent of the home icon to 5/24 of the screen width; on a 720 px wide screen
		// that is 720*5/24 = 150 px.
		View home = (View)findViewById(android.R.id.home); 
		((View)home.getParent()).setLayoutParams(new LinearLayout.LayoutParams(width *5/24, LinearLayout.LayoutParams.MATCH_PARENT));
		
		bar.setDisplayShowCustomEnabled(true);
		bar.setHomeButtonEnabled(true);

		bar.setCustomView(R.layout.actionbar_tit);
		TextView tit = (TextView)findViewById(R.id.bar_tit);
		// Left padding is a sixth of the width in integer math, e.g. 720*1/6 = 120 px.
		tit.setPadding(width *1/6, 0, 0, 0);
		// Here a missing language reads as 0, so in that case the title keeps its layout text and
		// typeface.
		if(myPrefs.getInt("Language", 0) == 1){
		tit.setText(R.string.setting_tit_ar);
		tit.setTypeface(arabicface);
		}
		else if(myPrefs.getInt("Language", 0) == 2){
		tit.setText(R.string.setting_tit);
		tit.setTypeface(book);	
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			// Resets the stored session: login flag 0, target -1, and time, calories and target
			// distance 0; commit writes synchronously before the screen changes.
			prefsEditor.putInt("login", 0);
			prefsEditor.putInt("Target",-1);
			prefsEditor.putInt("Time", 0);
			prefsEditor.putInt("Calories",0);
			prefsEditor.putFloat("TargetDistance",0);
			prefsEditor.commit();
			// Removes cached avatar images by absolute path; the exists() check means a missing
			// file is simply skipped.
			File filep = new File("/data/data/com.ibtikar.bupa/cache/ava.png");
			if(filep.exists()){
				filep.delete();
			}
			File fileg = new File("/data/data/com.ibtikar.bupa/cache/group_ava.png");
			if(fileg.exists()){
				fileg.delete();
			}
			// Nulls the shared user fields, which are static and would otherwise outlive this
			// activity.
			SingletonClassValues.Username = null;
			SingletonClassValues.UserWeight = null ;
			SingletonClassValues.UserGender = null;
			SingletonClassValues.UserPicUrl = null ;
			SingletonClassValues.UserID = null;
			SingletonClassValues.UserHeight = null ;
			SingletonClassValues.UserEmail = null ;
			SingletonClassValues.UserJoindedGroup = null; 
			SingletonClassValues.UserAge = null;
			SingletonClassValues.UserGroupAvatar = null;
			Intent myIntent = new Intent(SettingActivity.this,LoginActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the
			// activities above it are closed instead of stacking a new login screen on top.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.reverse_slide_in_transition,R.anim.reverse_slide_out_transition);
			break;
		case R.id.invite_friend:
			// finish() runs before startActivity, so pressing back from InviteActivity does not
			// return to settings.
			finish();
            this.intent = new Intent(SettingActivity.this,InviteActivity.class);				
			this.startActivity(this.intent);
			overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
			break;
		case R.id.about_bupa:
			finish();
            this.intent = new Intent(SettingActivity.this,AboutActivity.class);				
			this.startActivity(this.intent);
			overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
			break;
		case R.id.ibtikar:
            // The page opens in whatever app handles ACTION_VIEW for this URI; settings stays open
            // underneath.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/ar/aboutproducts"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);

			break;
		case R.id.arabic:
			// Stores Arabic (1) and relabels the visible screen at once, without recreating the
			// activity.
			prefsEditor.putInt("Language", 1);
			prefsEditor.commit();
			invite_friend.setText(R.string.invite_ar); 
			about_bupa.setText(R.string.about_bupa_ar);
			tutorial.setText(R.string.tutorial_ar);
			logout.setText(R.string.logout_ar);
			
			// Looks up the action bar title that onCreateOptionsMenu inflated, so it is relabelled
			// along with the items.
			TextView tit = (TextView)findViewById(R.id.bar_tit);
			tit.setPadding(width *1/6, 0, 0, 0);
			invite_friend.setTypeface(arabicface);
			about_bupa.setTypeface(arabicface);
			tutorial.setTypeface(arabicface);
			logout.setTypeface(arabicface);
			// Reads back the value committed just above, so this branch takes the Arabic case.
			if(myPrefs.getInt("Language", 0) == 1){
			tit.setText(R.string.setting_tit_ar);
			tit.setTypeface(arabicface);
			}
			else if(myPrefs.getInt("Language", 0) == 2){
			tit.setText(R.string.setting_tit);
			tit.setTypeface(book);	
			}
			break;
		case R.id.english:
			// Stores English (2); the relabelling mirrors the Arabic case with the book face.
			prefsEditor.putInt("Language", 2);
			prefsEditor.commit();
			invite_friend.setText(R.string.invite);
			about_bupa.setText(R.string.about_bupa);
			tutorial.setText(R.string.tutorial);
			logout.setText(R.string.logout);
			
			invite_friend.setTypeface(book);
			about_bupa.setTypeface(book);
			tutorial.setTypeface(book);
			logout.setTypeface(book);
			
			TextView tit2 = (TextView)findViewById(R.id.bar_tit);
			tit2.setPadding(width *1/6, 0, 0, 0);
			// Reads back the 2 just committed, so the English title branch is taken.
			if(myPrefs.getInt("Language", 0) == 1){
			tit2.setText(R.string.setting_tit_ar);
			tit2.setTypeface(arabicface);
			}
			else if(myPrefs.getInt("Language", 0) == 2){
			tit2.setText(R.string.setting_tit);
			tit2.setTypeface(book);	
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes and then calls onBackPressed, which finishes again and applies the
			// same reverse slide animation.
			finish();
			onBackPressed();
			overridePendingTransition(R.anim.reverse_sliding_up_2_down,
					R.anim.reverse_sliding_down_2_up);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		// finish() before super.onBackPressed() closes this screen and lets the override below set
		// the exit animation.
		finish();
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_sliding_up_2_down, R.anim.reverse_sliding_down_2_up);
	}

	/**
	 * Posts a logout request on a background thread, then on the UI thread puts login 0 in the
	 * editor, deletes the cached avatars and opens LoginActivity.
	 */
	public class LogoutTask extends AsyncTask<String, Void, String> {
		String responseBody;
		@Override
		protected String doInBackground(String... params) {
			try {
				HttpPost httpPost = new HttpPost("http://client.example/new/en/api/auth/logout");
				// localContextForCookies supplies the session cookies held in
				// SingletonClassValues; the response body is read fully into a string and logged.
				HttpResponse Res =  new DefaultHttpClient().execute(httpPost, SingletonClassValues.localContextForCookies);
				responseBody = EntityUtils.toString(Res.getEntity());
				Log.v("ok", responseBody);
			} catch (ParseException e) {
				e.printStackTrace();
				Log.v("ok", "1");

			} catch (IOException e) {
				e.printStackTrace();
				Log.v("ok", "2");
			}
			// Returns the same marker whether or not the request succeeded, so onPostExecute
			// always performs the local logout steps.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			prefsEditor.putInt("login", 0);
			File filep = new File("/data/data/com.ibtikar.bupa/cache/ava.png");
			if(filep.exists()){
				filep.delete();
			}
			File fileg = new File("/data/data/com.ibtikar.bupa/cache/group_ava.png");
			if(fileg.exists()){
				fileg.delete();
			}
			
			Intent myIntent = new Intent(SettingActivity.this,LoginActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.reverse_slide_in_transition,R.anim.reverse_slide_out_transition);


		}

	}

	/**
	 * Logs each line of the stream under the tag "line" until end of stream; the finally block
	 * closes the reader, and with it the wrapped stream, even after a read error.
	 */
	private void readStream(InputStream in) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				Log.v("line", line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
