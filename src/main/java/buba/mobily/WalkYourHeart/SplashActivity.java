/*
 * Splash screen that loads twenty medal flags from shared preferences into a static array, then
 * after a background wait shows the language chooser. On the first run, when the "medals_1" key is
 * absent, 0 is written for every medal. Tapping English or Arabic stores Language 2 or 1, finishes
 * the splash and opens LoginActivity.
 */
package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener{
	//-- Splash Activity [loads the medal flags from sharePrefrences and lets the user pick a language before login] --//
	public static boolean[] medalsf = new boolean[20];
	Intent intent;
	MyProgressDialog pd;
	Toast to;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	TextView en,ar;
	LinearLayout lang_lay;
	Animation right2left;
	
    JSONObject Return = null;
    int login;
    Connection_Control control;
    int target,lang;

	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		lang_lay=(LinearLayout)findViewById(R.id.lang_lay);
		right2left = AnimationUtils.loadAnimation(this, R.anim.reverse_slide_in_transition);
		en = (TextView)findViewById(R.id.en);
		en.setOnClickListener(this);
		ar = (TextView)findViewById(R.id.ar);
		ar.setOnClickListener(this);
		//---------Screen width & height -----//
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		myPrefs = this.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();

		// A default of -1 marks a first run; this branch seeds medals_1 through medals_20 with 0,
		// calling commit once per medal, 20 times in all.
		if(myPrefs.getInt("medals_1", -1) == -1){
			for (int i = 1; i <= 20; i++)
			{
			prefsEditor.putInt("medals_"+i, 0);
			medalsf[i-1]=false;
			prefsEditor.commit();
			}
		}
		else{
			// Any stored value other than 0, such as 1 or a missing key read as -1, counts as
			// earned; index i-1 maps medals_1 to medalsf[0].
			for (int i = 1; i <= 20; i++)
			{ 
				if(myPrefs.getInt("medals_"+i, -1) == 0){
					medalsf[i-1]= false;
				}
				else{
					medalsf[i-1]= true;	
					
				}
			}
		}
		

		// Runs after the medal flags are loaded; the language layout is made visible only when
		// this task completes.
		new WaitToLanguage().execute("");

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.en:
			//---------English-----------//
			prefsEditor.putInt("Language", 2);
			prefsEditor.commit();
			// finish() before starting login means back from LoginActivity does not return to the
			// splash.
			finish();
			intent = new Intent(SplashActivity.this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.grow_from_middle,R.anim.shrink_to_middle);
			break;

		case R.id.ar:
			//---------Arabic-----------//
			prefsEditor.putInt("Language", 1);
			prefsEditor.commit();
			finish();
				intent = new Intent(SplashActivity.this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.grow_from_middle,R.anim.shrink_to_middle);
			
			break;

		default:
			break;
		}
	}
	public class WaitToLanguage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// -- Waiting 1 second before showing the language choice ----//
			try {
				Thread.sleep(1*1000);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and onPostExecute still shows the chooser.
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			lang_lay.setVisibility(View.VISIBLE);
			lang_lay.setAnimation(right2left);
		}
	}


}
