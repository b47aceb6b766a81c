/*
 * Lets the user request a password reset by sending the e-mail they enter to a server and showing
 * the server's reply. onCreate reads the saved language from shared preferences and the screen
 * size, and the language picks the hint, labels, font and reset URL. Tapping send with a non-empty
 * e-mail shows a progress dialog and runs DoForgetPassword on a new thread. That method posts the
 * form, parses the JSON reply and dismisses the dialog on every path. Toasts are posted back to
 * the UI thread. The screen size stored here is later used by onCreateOptionsMenu to size the
 * action bar.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends SherlockActivity {

	EditText forget_email;
	TextView forget_send;

	/**
	 * Language is 1 for Arabic and 2 for English; 0 is the default when no language has been saved
	 * yet.
	 */
	int width, height, Language;

	Typeface book, large, arabic;

	ActionBar bar;

	MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass_activity);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		// get the saved language
		SharedPreferences myPrefs = getSharedPreferences("Bupa",
				MODE_PRIVATE);
		// Read once here, so a language change made elsewhere only shows after the activity is
		// recreated.
		Language = myPrefs.getInt("Language", 0);

		forget_email = (EditText) findViewById(R.id.forget_email);
		forget_send = (TextView) findViewById(R.id.forget_send);

		book = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Book.ttf");

		arabic = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansArabic.ttf");

		// Only 1 and 2 are handled; any other value, such as the default 0, keeps the hint, text
		// and font from the layout.
		if (Language == 1) {
			forget_email.setHint(R.string.email_ar);
			forget_send.setText(R.string.send_ar);
			forget_email.setTypeface(arabic);
			forget_send.setTypeface(arabic);
		} else if(Language == 2){
			forget_email.setHint(R.string.email);
			forget_send.setText(R.string.send);
			forget_email.setTypeface(book);
			forget_send.setTypeface(book);
		}

		forget_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty input is rejected; the address format is not checked before sending.
				if (forget_email.getText().toString().length() != 0) {
							// The dialog field is read and dismissed later by DoForgetPassword on
							// the worker thread.
							pd = MyProgressDialog.show(
									ForgetPassActivity.this,
									null,
									null);

							// The request blocks on network I/O, so it runs off the UI thread.
							Thread backgroundThread = new Thread(
									new Runnable() {
										public void run() {
											
											DoForgetPassword();
											
										}
									});
							backgroundThread.start();
				} else {
					// Every language except 2, including 0, gets the Arabic message.
					if (Language == 2) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Check_Your_Inputs),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Check_Your_Inputs_ar),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Runs on the worker thread started from the send button. A null responseBody after the try
	 * block means any of the caught exceptions happened, and that is reported as a connection
	 * problem.
	 */
	public void DoForgetPassword() {
		String responseBody = null;
		try {
			String Link;
			// Only language 2 uses the English endpoint; every other value, including 0, uses the
			// Arabic one.
			if (Language == 2) {
				Link = getResources().getString(
						R.string.URL_Forget_Password_En)
						+ "";
			} else {
				Link = getResources().getString(
						R.string.URL_Forget_Password_Ar)
						+ "";
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Link);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The e-mail goes in the form field named "member", URL-encoded as UTF-8.
			nameValuePairs.add(new BasicNameValuePair("member", forget_email
					.getText().toString()));

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(ent);

			// The static context from SingletonClassValues is passed as the execution context, so
			// this request shares it with other requests that pass the same field.
			HttpResponse responsePOST = httpclient
					.execute(httppost, SingletonClassValues.localContextForCookies);

			HttpEntity resEntity = responsePOST.getEntity();
			responseBody = EntityUtils.toString(resEntity);
			Log.v("boooody", responseBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (responseBody == null) {
			if (pd != null) {
				pd.dismiss();
			}

			runOnUiThread(new Runnable() {
				public void run() {
					if (Language == 2) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Check_Internet_Connection),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Check_Internet_Connection_ar),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {

			// Stays null if the body is not valid JSON, which sends control to the same connection
			// message as a failed request.
			JSONObject Return = null;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (Return != null) {
				try {
					// The server's "message" is shown for both "true" and "false". Any other
					// "sent" value, or a missing key that throws JSONException, shows no toast,
					// but the dialog is still dismissed below.
					if (Return.getString("sent").equals("true")) {
						final String Message = Return.getString("message");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										Message, Toast.LENGTH_LONG).show();
							}
						});
					} else if (Return.getString("sent").equals("false")) {
						final String Message = Return.getString("message");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										Message, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						if (Language == 2) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.Check_Internet_Connection),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.Check_Internet_Connection_ar),
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}

			// Runs after all three branches above, so the dialog closes whether the reply was
			// shown or not.
			if (pd != null) {
				pd.dismiss();
			}
		}
	}
	
	@Override
	@SuppressLint("InlinedApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the width read in onCreate, which runs before the options menu is built. For
		// example, width 720 makes the home icon's parent (720*5)/24 = 150 px wide and gives the
		// title a left padding of (720*25)/360 = 50 px.
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
				(width * 5) / 24, LinearLayout.LayoutParams.FILL_PARENT));

		bar.setDisplayShowCustomEnabled(true);

		bar.setCustomView(R.layout.actionbar_tit);
		// The custom view must be set first, or bar_tit is not found.
		TextView tit = (TextView) findViewById(R.id.bar_tit);
		tit.setPadding((width * 25) / 360, 0, 0, 0);

		if (Language == 1) {
			tit.setText(R.string.forget_pass_ar);
			tit.setTypeface(arabic);
		} else if(Language == 2){
			tit.setText(R.string.forget_pass);
			tit.setTypeface(book);
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Leaves through onBackPressed so the reverse slide animation runs for the home button
			// too.
			onBackPressed();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);
	}
}
