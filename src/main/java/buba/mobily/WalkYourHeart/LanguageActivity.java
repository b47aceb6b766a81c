/*
 * Language picker: each of two labels stores a language code in the shared preferences and then
 * opens LoginActivity. The activity finishes itself so that Back does not return here. English is
 * stored as 2 and Arabic as 1, the codes the other screens compare against.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

@SuppressLint("InlinedApi")
public class LanguageActivity extends SherlockActivity 
{
	ActionBar bar;
	/**
	 * Screen size in pixels, read in onCreate and used for the action bar spacing in
	 * onCreateOptionsMenu.
	 */
	int height, width;
	SharedPreferences myPrefs;
	TextView lang_en, lang_ar;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_activity);
		
		// Shared Preferences
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
		
		// Screen Size
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics );
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		lang_en = (TextView) findViewById(R.id.lang_en);
		lang_ar = (TextView) findViewById(R.id.lang_ar);
		
		lang_en.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("Language", 2);
				// commit writes synchronously, so the code is stored before LoginActivity starts
				// and reads it.
				prefsEditor.commit();
				
				Intent intent = new Intent(LanguageActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		lang_ar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("Language", 1);
				prefsEditor.commit();
				
				Intent intent = new Intent(LanguageActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		bar = getSupportActionBar();
		// The home icon's container is then widened to 5/24 of the screen width, e.g. 150 px on a
		// 720 px screen.
		bar.setDisplayShowHomeEnabled(true);
		
		// Icon Margin
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(5 * width /24, LinearLayout.LayoutParams.MATCH_PARENT));
		
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_tit);
		
		// Action Bar
		TextView tit = (TextView)findViewById(R.id.bar_tit);
		// The padding is 11/72 of the width, e.g. 110 px on a 720 px screen. The title is always
		// the Arabic string, whatever language is stored.
		tit.setPadding(11*width/72, 0, 0, 0);
		tit.setText(R.string.lang_tit_ar);
		
		return super.onCreateOptionsMenu(menu);
	}
}
