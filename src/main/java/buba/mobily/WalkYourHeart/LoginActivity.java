/*
 * Handles the sign-in screen. onCreate applies the saved language to hints, labels and font, and a
 * submit click checks both fields, shows the spinner and hands the request to a worker thread.
 * DoLogin posts the form, copies the cookies into SingletonClassValues, fills the shared user
 * fields from the JSON reply and picks the next screen from the stored Target and skip values.
 * Messages reach the user through toast, which moves back to the UI thread because DoLogin runs
 * off it.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Log-in screen: posts the user name and password, keeps the session cookie and the user's
 * values, then opens the dashboard, or the tutorial when no target was chosen or skipped yet.
 * It also leads to registration and to the forgotten password screen.
 */
public class LoginActivity extends SherlockActivity implements View.OnClickListener {
	EditText username, password;
	TextView submit, register, forget;
	SharedPreferences myPrefs;
	/**
	 * Saved language choice; 1 selects the Arabic hints, labels and font in this screen.
	 */
	int Language;
	/**
	 * Screen width in pixels, read in onCreate and used by onCreateOptionsMenu to size the bar's
	 * icon area and title padding.
	 */
	int width;
	ActionBar bar;
	Typeface arabic, book;
	/**
	 * Spinner shown while DoLogin runs; DoLogin dismisses it on every path.
	 */
	MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		// The shared settings file that the other screens read for the same Language, Target and
		// skip keys.
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);
		Language = myPrefs.getInt("Language", 0);
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		username = (EditText) findViewById(R.id.login_user_name);
		password = (EditText) findViewById(R.id.login_password);
		submit = (TextView) findViewById(R.id.login_submit);
		register = (TextView) findViewById(R.id.login_register);
		forget = (TextView) findViewById(R.id.login_forget);
		// Only the Arabic choice replaces the layout's texts; any other value keeps the layout's
		// own.
		if (Language == 1) {
			username.setHint(R.string.user_name_ar);
			password.setHint(R.string.password_ar);
			submit.setText(R.string.login_tit_ar);
			register.setText(R.string.reg_tit_ar);
			forget.setText(R.string.forget_pass_ar);
		}
		Typeface font = Language == 1 ? arabic : book;
		username.setTypeface(font);
		password.setTypeface(font);
		submit.setTypeface(font);
		register.setTypeface(font);
		forget.setTypeface(font);
		submit.setOnClickListener(this);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs after onCreate, so width is already set when the bar is sized.
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		// The home icon's parent gets 5/24 of the screen width, e.g. 150 px on a 720 px screen,
		// and the title is padded by 55/360 of it, 110 px there.
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
				width * 5 / 24, LinearLayout.LayoutParams.MATCH_PARENT));
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_tit);
		TextView tit = (TextView) findViewById(R.id.bar_tit);
		tit.setPadding(width * 55 / 360, 0, 0, 0);
		tit.setText(Language == 1 ? R.string.login_tit_ar : R.string.login_tit);
		tit.setTypeface(Language == 1 ? arabic : book);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			// Either field empty stops here with a toast, and no request is made.
			if (username.getText().toString().length() == 0
					|| password.getText().toString().length() == 0) {
				toast(getString(Language == 2 ? R.string.Check_Your_Inputs
						: R.string.Check_Your_Inputs_ar));
			} else {
				// The spinner is shown on the UI thread before the thread starts, so pd is already
				// set when DoLogin dismisses it.
				pd = MyProgressDialog.show(LoginActivity.this, null, null);
				// The request blocks, so it runs on a new thread.
				new Thread(new Runnable() {
					public void run() {
						DoLogin(username.getText().toString(), password.getText().toString());
					}
				}).start();
			}
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegistrationActivity.class));
			// Registration slides up over this screen, while the password screen slides in
			// sideways.
			overridePendingTransition(R.anim.reverse_sliding_up_2_down,
					R.anim.reverse_sliding_down_2_up);
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPassActivity.class));
			overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
			break;
		}
	}

	/**
	 * Blocking network call, run on a worker thread. On success the session cookie goes into
	 * SingletonClassValues.localContextForCookies, for the calls made for this user.
	 */
	void DoLogin(String name, String pass) {
		String responseBody = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getString(Language == 2 ? R.string.URL_Login_En
					: R.string.URL_Login_Ar));
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("username", name));
			pairs.add(new BasicNameValuePair("password", pass));
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			responseBody = EntityUtils.toString(response.getEntity());
			// Holds the cookies the server set during this request; the cast works because
			// DefaultHttpClient extends AbstractHttpClient.
			List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
			// With no cookies, the session objects from an earlier log-in are left in place.
			if (!cookies.isEmpty()) {
				SingletonClassValues.mCookies = cookies;
				CookieStore cookieStore = new BasicCookieStore();
				// Only the first cookie goes into the context other calls pass to execute, while
				// the full list is kept in mCookies.
				cookieStore.addCookie(cookies.get(0));
				SingletonClassValues.localContextForCookies = new BasicHttpContext();
				SingletonClassValues.localContextForCookies.setAttribute(
						ClientContext.COOKIE_STORE, cookieStore);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dismissed before parsing, so the spinner goes away on every path, a failed request
		// included.
		pd.dismiss();
		JSONObject Return = null;
		try {
			// A null body from a failed request makes this throw, which lands in the catch with
			// Return still null.
			Return = new JSONObject(responseBody);
			// login is compared as the string true; any other value is a refusal whose text the
			// server supplies in message.
			if (Return.getString("login").equals("true")) {
				SingletonClassValues.Username = Return.getString("username");
				SingletonClassValues.UserID = Return.getString("user_id");
				SingletonClassValues.UserEmail = Return.getString("email");
				SingletonClassValues.UserGender = Return.getString("gender");
				SingletonClassValues.UserAge = Return.getString("age");
				SingletonClassValues.UserHeight = Return.getString("height");
				SingletonClassValues.UserWeight = Return.getString("weight");
				SingletonClassValues.UserPicUrl = Return.getString("picture");
				SingletonClassValues.UserJoindedGroup = Return.getString("group_id");
				SingletonClassValues.UserGroupAvatar = Return.getString("group_avatar");
				SingletonClassValues.AppUrlMarket = Return.getString("app_url");
				// Only 1 to 3 count as a chosen target; 0, the default, or e.g. -1 opens the
				// tutorial unless skip is 1, while Target 3 or skip 1 opens MainActivity.
				int target = myPrefs.getInt("Target", 0);
				Intent intent;
				if ((target >= 1 && target <= 3) || myPrefs.getInt("skip", 0) == 1) {
					intent = new Intent(this, MainActivity.class);
				} else {
					// The tutorial's last page leads on to the first target
					SettingActivity.info_view = 0;
					intent = new Intent(this, ViewPagerStyle1Activity.class);
				}
				// This screen is not finished, so it stays beneath the next one.
				startActivity(intent);
			} else {
				// A refused log-in keeps the user on this screen; the spinner is already gone.
				toast(Return.getString("message"));
			}
		} catch (Exception e) {
			// No reply, or one that is not the server's
			e.printStackTrace();
			// A reply that parsed but lacks one of the user keys is only logged, with no toast;
			// only a missing or unparsable reply brings the connection message.
			if (Return == null)
				toast(getString(Language == 2 ? R.string.Check_Internet_Connection
						: R.string.Check_Internet_Connection_ar));
		}
	}

	/**
	 * Posts the toast to the UI thread, since DoLogin calls this from its worker thread.
	 */
	void toast(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
