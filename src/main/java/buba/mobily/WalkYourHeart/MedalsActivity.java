/*
 * Shows the medals grid. onCreate measures the screen and passes its size to GridAdapter.
 * onCreateOptionsMenu builds an action bar with an icon glyph and a title in the stored language.
 * Both the home button and Back finish the activity with the reverse slide animation.
 * LoadInvitation is an AsyncTask that posts to the invitations endpoint with the shared cookie
 * context and logs the body.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MedalsActivity extends SherlockActivity 
{
	ActionBar bar ;
	int width , height;
	Intent intent;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medals_activity);
	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics );
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
	    GridView myGrid = (GridView)findViewById(R.id.grid);
	    // GridAdapter receives pixel sizes, so it must be created after the metrics are read.
	    myGrid.setAdapter(new GridAdapter(MedalsActivity.this,width,height)); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Action Bar
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		
		// Icon Margin
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(5 * width /24, 
										LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Action Bar Tits
		bar.setDisplayShowCustomEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setCustomView(R.layout.actionbar_icon_and_tit);
		
		// Icon
		AutoResizeTextView icon = (AutoResizeTextView) findViewById(R.id.bar_icon);
		LinearLayout.LayoutParams l;
		// Sizes are in units of 1/720 of the screen width, multiplied before dividing to keep
		// precision. On a 1080 px screen the icon is 97 × 90 px (70200 / 720 = 97.5, truncated).
		l = new LinearLayout.LayoutParams(width * 65 /720 , width * 60 / 720);
		// On the same scale the margins are 150 px left and 30 px right on a 1080 px screen.
		l.leftMargin = width * 100/720;
		l.rightMargin = width * 20/720;
		icon.setLayoutParams(l);
		icon.setTypeface(MainActivity.font);
		// The glyph comes from the icon font in MainActivity.font, so that font must be loaded
		// before this menu is built.
		icon.setText(Html.fromHtml("&#xe609"));
		
		// Title
		TextView tit = (TextView)findViewById(R.id.bar_tit);
		
		SharedPreferences mysh = getApplicationContext().getSharedPreferences("Bupa", MODE_PRIVATE);
		// 1 is Arabic and 2 is English, as LanguageActivity stores them. With the default 0
		// neither branch runs, and the layout's own title text stays.
		if(mysh.getInt("Language", 0) == 1)
		{
			Typeface arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
			tit.setText(R.string.medals_ar);
			tit.setTypeface(arabic);
		}
		else if(mysh.getInt("Language", 0) == 2)
		{
			Typeface book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
			tit.setText(R.string.medals);
			tit.setTypeface(book);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	// Handel ActionBar Click
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		// Home acts like Back: the activity finishes and the reverse slide replaces the default
		// transition.
		case android.R.id.home :
			finish();
			onBackPressed();
			overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
	}
	
	/**
	 * doInBackground returns "Executed" whether or not the request worked, so a failure shows only
	 * as responseBody staying null.
	 */
	public class LoadInvitation extends AsyncTask<String, Void, String> 
	{
		String Link,tit;
		String  responseBody = null;
		JSONArray returnArray;
		JSONObject Return;
		@Override
		protected String doInBackground(String... params) 
		{
			
			Log.v("ana", "gowaaaaa");
			Link= "http://walk-api.example/new/ar/api/invitations";
			
			try 
			{
				HttpClient client = new DefaultHttpClient();
				// The post is sent with no form body.
				HttpPost post = new HttpPost(	Link );

				HttpResponse responsePOST;
				// Uses SingletonClassValues.localContextForCookies, so the request carries the
				// same cookies as the app's other requests made with it.
				responsePOST = client.execute(post,
						SingletonClassValues.localContextForCookies);

				HttpEntity resEntity = responsePOST.getEntity();
				responseBody = EntityUtils.toString(resEntity);
				Log.v("invitationALL", responseBody);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// Runs on the UI thread after doInBackground and reads the body that doInBackground
			// stored in the field.
			Log.v("invitationALL", responseBody);
		}
	}
}
