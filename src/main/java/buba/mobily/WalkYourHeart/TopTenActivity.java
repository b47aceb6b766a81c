/*
 * Shows a ranked top-ten list on a screen whose theme, colors and title follow shared app state.
 * onCreate applies the theme chosen by MainActivity.type, records the screen size and the
 * "Language" preference, and fills the ListView with a TopTenListAdapter sized from that screen
 * size. onCreateOptionsMenu runs later and builds the action bar from those same fields, choosing
 * the title by language and by MainActivity.walk_alone. Both the home button and the back key
 * leave the screen with the same slide animation.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class TopTenActivity extends SherlockActivity {
	/**
	 * width and height are screen pixels and lang is the stored language, all set in onCreate and
	 * read again by onCreateOptionsMenu.
	 */
	int width, height ,lang;
	ActionBar bar;
	TextView about;
	Intent intent;
	SharedPreferences myPrefs;
	Typeface book, large,arabic;
	Connection_Control control;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// The style is the screen's own, so it is set before its views are made
		if(MainActivity.type==1){
			setTheme(R.style.GreenStyle);}
		else{
			setTheme(R.style.OrangeStyle);
		}
		setContentView(R.layout.top_ten_activity);
		
		 // The display's pixel size drives both the adapter's row and badge sizes and the action
		 // bar spacing below.
		 DisplayMetrics displaymetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		arabic= Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		myPrefs = getApplicationContext()
				.getSharedPreferences("Bupa", MODE_PRIVATE);
		// Reads 0 when nothing is stored; only 2 picks the non-"_ar" titles in
		// onCreateOptionsMenu, so 0 and 1 both get the "_ar" strings.
		lang = myPrefs.getInt("Language", 0);
		ListView top_lv=(ListView) findViewById(R.id.top_lv);	
		TopTenListAdapter adapter=new TopTenListAdapter(this,width,height);
		top_lv.setAdapter(adapter);
		 control = new Connection_Control(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		bar = getSupportActionBar();
		if(MainActivity.type==2)
		bar.setBackgroundDrawable(new ColorDrawable(Color.rgb(236, 137, 47)));
		bar.setDisplayShowHomeEnabled(true);
		 View homeIcon = findViewById(android.R.id.home);
		 ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(width*5/24,LinearLayout.LayoutParams.MATCH_PARENT ));
		 bar.setDisplayShowCustomEnabled(true);
		 bar.setHomeButtonEnabled(true);
	
		bar.setCustomView(R.layout.actionbar_tit);
		TextView tit=(TextView)findViewById(R.id.bar_tit);
		// Left padding is 35/360 of the width: 720 px gives 70 px.
		tit.setPadding(width*35/360, 0, 0, 0);
		if (lang == 2) {
			if(MainActivity.walk_alone){
			// The typeface follows walk_alone rather than lang: book for the walker title, arabic
			// for the group title, in both branches.
			tit.setText(R.string.top_ten_walker);tit.setTypeface(book);}
			else{
				tit.setText(R.string.top_ten_group);tit.setTypeface(arabic);}
			
		} else {
			if(MainActivity.walk_alone){
			tit.setText(R.string.top_ten_walker_ar);tit.setTypeface(book);}
			else{
				tit.setText(R.string.top_ten_group_ar);tit.setTypeface(arabic);}
		

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// Routed through onBackPressed so the home button gets the same slide transition as
			// the back key.
			onBackPressed();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	 @Override
	    public void onBackPressed() {
		 super.onBackPressed();
	     // Runs after the activity is finished, replacing the default exit animation.
	     overridePendingTransition(R.anim.slide_in_transition,R.anim.slide_out_transition); 
	    }
}
