/*
 * Presents a sign-up form whose labels and fonts follow the stored language setting, lets the user
 * pick a gender with two image toggles, and on submit posts the entered profile to a registration
 * URL. Submitting first saves gender, age and weight to the "Bupa" preferences, then runs
 * DoRegistration on a new thread, so every toast raised from it goes through runOnUiThread. The
 * server's JSON reply decides whether the avatar upload screen opens and which user fields are
 * copied into SingletonClassValues. Cookies from the reply are kept in
 * SingletonClassValues.localContextForCookies, which the next request made with that context sends
 * back.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends SherlockActivity implements
		View.OnClickListener {
	EditText username, password, email, age, weight, height_et;
	TextView maleTx, femaleTx, genderType, submit;
	/**
	 * gender and genderFlag change together: true with "m" for male, false with "f" for female.
	 * Both defaults match the male choice, and onClick relies on that when deciding whether a tap
	 * changes anything.
	 */
	boolean gender = true;
	String genderFlag = "m";
	ImageView male, female;
	Connection_Control Ccontrol;
	SharedPreferences myPrefs;
	/**
	 * Read once in onCreate: 1 selects Arabic strings and font, 2 English, and any other value
	 * keeps the layout's own texts. In the toasts and the URL choice only 2 picks English, so 0
	 * falls to the Arabic resources.
	 */
	int Language;
	/**
	 * Screen size in pixels; views below are sized as fractions of width over 360 so they scale
	 * with the screen.
	 */
	int width, height;
	ActionBar bar;
	String fbname;
	String fbmaile;
	RegistrationControl Rcontrol;
	String fbpassword;
	String fbpasswordConfirm;
	Typeface arabic, large, book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		Ccontrol = new Connection_Control(this);
		Rcontrol = new RegistrationControl(this);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		myPrefs = this.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		male = (ImageView) findViewById(R.id.male);
		// Each toggle icon is a square 20/360 of the screen width, e.g. 40 by 40 px on a 720 px
		// wide screen.
		male.setLayoutParams(new LinearLayout.LayoutParams(width * 20 / 360,
				width * 20 / 360));
		male.setOnClickListener(this);
		female = (ImageView) findViewById(R.id.female);
		female.setLayoutParams(new LinearLayout.LayoutParams(width * 20 / 360,
				width * 20 / 360));
		female.setOnClickListener(this);
		book = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Book.ttf");
		arabic = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansArabic.ttf");
		username = (EditText) findViewById(R.id.reg_user_name);
		password = (EditText) findViewById(R.id.reg_password);
		email = (EditText) findViewById(R.id.reg_email);
		age = (EditText) findViewById(R.id.reg_age);
		weight = (EditText) findViewById(R.id.reg_weight);
		height_et = (EditText) findViewById(R.id.reg_height);
		maleTx = (TextView) findViewById(R.id.maleText);
		femaleTx = (TextView) findViewById(R.id.femalText);
		genderType = (TextView) findViewById(R.id.genderType);
		submit = (TextView) findViewById(R.id.reg_submit);
		// Defaults to 0 when no language has been saved, which leaves both branches below unused.
		Language = myPrefs.getInt("Language", 0);
		if (Language == 1) {
			username.setHint(R.string.user_name_ar);
			password.setHint(R.string.password_ar);
			email.setHint(R.string.email_ar);
			age.setHint(R.string.age_ar);
			weight.setHint(R.string.weight_ar);
			height_et.setHint(R.string.height_ar);
			maleTx.setText(R.string.male_ar);
			femaleTx.setText(R.string.female_ar);
			genderType.setText(R.string.gender_ar);
			submit.setText(R.string.submit_ar);
			username.setTypeface(arabic);
			password.setTypeface(arabic);
			email.setTypeface(arabic);
			maleTx.setTypeface(arabic);
			age.setTypeface(arabic);
			weight.setTypeface(arabic);
			height_et.setTypeface(arabic);
			femaleTx.setTypeface(arabic);
			genderType.setTypeface(arabic);
			submit.setTypeface(arabic);
		} else if (Language == 2) {
			username.setHint(R.string.user_name);
			password.setHint(R.string.password);
			email.setHint(R.string.email);
			age.setHint(R.string.age);
			weight.setHint(R.string.weight);
			height_et.setHint(R.string.height);
			maleTx.setText(R.string.male);
			femaleTx.setText(R.string.female);
			genderType.setText(R.string.gender);
			submit.setText(R.string.submit);
			username.setTypeface(book);
			password.setTypeface(book);
			email.setTypeface(book);
			maleTx.setTypeface(book);
			age.setTypeface(book);
			weight.setTypeface(book);
			height_et.setTypeface(book);
			femaleTx.setTypeface(book);
			genderType.setTypeface(book);
			submit.setTypeface(book);
		}

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only username, password, weight and age are required; email and height may be
				// sent empty. The check runs on the UI thread before any work is started.
				if (username.getText().toString().length() == 0
						|| password.getText().toString().length() == 0
						|| weight.getText().toString().length() == 0
						|| age.getText().toString().length() == 0)

				{
					// Any Language other than 2 shows the Arabic message.
					if (Language == 2) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.Check_Your_Inputs),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.Check_Your_Inputs_ar),
								Toast.LENGTH_LONG).show();
					}
				} else {

					// Network I/O runs off the UI thread; the listener returns at once and all
					// results are reported later from DoRegistration.
					Thread backgroundThread = new Thread(new Runnable() {
						public void run() {

							// store gender, age and weight in shared preferences
							SharedPreferences.Editor prefsEditor = myPrefs.edit();
							// Preferences are committed before the request, so these values stay
							// stored even when registration then fails. Age and weight are stored
							// as int here, while the person below gets their raw text.
							prefsEditor.putString("gender", genderFlag);
							prefsEditor.putInt("age",
									Integer.parseInt(age.getText().toString()));
							prefsEditor.putInt(
									"weight",
									Integer.parseInt(weight.getText()
											.toString()));
							prefsEditor.commit();

							// genderFlag holds whichever toggle was tapped last, "m" if none was.
							person p = new person();
							p.setUsername(username.getText().toString());
							p.setUserEmail(email.getText().toString());
							p.setPassword(password.getText().toString());
							p.setUserGender(genderFlag);
							p.setUserAge(age.getText().toString());
							p.setUserHeight(height_et.getText().toString());
							p.setUserWeight(weight.getText().toString());
							DoRegistration(p);

						}
					});
					backgroundThread.start();

				}

			}
		});
	}

	/**
	 * Sets up the action bar with a custom title view. The home icon's container is made 5/24 of
	 * the width (150 px on a 720 px screen) and the title is padded on the left by 55/360 of the
	 * width (110 px there). Language is read again from the preferences rather than from the
	 * field.
	 */
	@SuppressLint("InlinedApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
				width * 5 / 24, LinearLayout.LayoutParams.MATCH_PARENT));
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_tit);
		TextView tit = (TextView) findViewById(R.id.bar_tit);
		tit.setPadding(width * 55 / 360, 0, 0, 0);
		if (myPrefs.getInt("Language", 0) == 1) {
			tit.setText(R.string.reg_tit_ar);
			tit.setTypeface(arabic);
		} else if (myPrefs.getInt("Language", 0) == 2) {
			tit.setText(R.string.reg_tit);
			tit.setTypeface(book);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The home button behaves like Back, so it also plays the slide animation from onBackPressed
	 * before the item is passed on.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the animation applies to this activity's exit.
		overridePendingTransition(R.anim.sliding_up_2_down,
				R.anim.sliding_down_2_up);
	}

	/**
	 * Runs on the worker thread: posts the profile as a UTF-8 form, reads the whole reply as text,
	 * then acts on it. A null body means the request threw before the body was read; that and a
	 * reply that is not JSON both show the connection toast.
	 */
	public void DoRegistration(person p) {
		String responseBody = null;
		String Link;
		try {
			if (Language == 2) {
				Link = getResources().getString(R.string.URL_register_En);
			} else {
				Link = getResources().getString(R.string.URL_register_Ar);
			}
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Link);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("username", p.getUsername()));
			pairs.add(new BasicNameValuePair("email", p.getUserEmail()));
			pairs.add(new BasicNameValuePair("password", p.getPassword()));
			// The form has a single password field, so the same value is sent as its confirmation.
			pairs.add(new BasicNameValuePair("confirm_password", p
					.getPassword()));
			pairs.add(new BasicNameValuePair("gender", p.getUserGender()));
			pairs.add(new BasicNameValuePair("age", p.getUserAge()));
			pairs.add(new BasicNameValuePair("height", p.getUserHeight()));
			pairs.add(new BasicNameValuePair("weight", p.getUserWeight()));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(pairs, "UTF-8");
			post.setEntity(ent);
			// Sent with the shared context so a cookie kept from an earlier reply goes along with
			// this request.
			HttpResponse responsePOST = client.execute(post,
					SingletonClassValues.localContextForCookies);
			HttpEntity resEntity = responsePOST.getEntity();
			responseBody = EntityUtils.toString(resEntity);

			// ---------------------get cookies------------------

			SingletonClassValues.mCookies = ((AbstractHttpClient) client)
					.getCookieStore().getCookies();
			if (SingletonClassValues.mCookies.isEmpty()) {

				Log.i("cookies", "None");
			} else {
				for (int i = 0; i < SingletonClassValues.mCookies.size(); i++) {
					System.out.println("- "
							+ SingletonClassValues.mCookies.get(i).getName());

					Log.i("cookies", SingletonClassValues.mCookies.get(i)
							.getName());
				}
				CookieStore cookieStore = new BasicCookieStore();
				System.out
						.println(SingletonClassValues.mCookies.get(0).getName()
								.toString());
				cookieStore.addCookie(SingletonClassValues.mCookies.get(0));

				// create a local instance of cookie store
				SingletonClassValues.localContextForCookies = new BasicHttpContext();

				// Bind custom cookie store to the local context
				SingletonClassValues.localContextForCookies.setAttribute(
						ClientContext.COOKIE_STORE, cookieStore);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Also the case when the request threw, since each exception is only printed.
		if (responseBody == null) {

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
			JSONObject Return = null;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (Return != null) {
				try {
					// On "true" the avatar screen is started first, then user fields are copied
					// from the reply, except Username, which comes from the form. If a key is
					// missing, getString throws and the fields after it are not set, though the
					// next screen has already been started.
					if (Return.getString("created").equals("true")) {
						Intent myIntent = new Intent(this,
								UploadAvatarActivity.class);
						startActivity(myIntent);
						SingletonClassValues.Username = username.getText()
								.toString();
						SingletonClassValues.UserWeight = Return
								.getString("weight");
						SingletonClassValues.UserGender = Return
								.getString("gender");
						SingletonClassValues.UserID = Return
								.getString("user_id");
						SingletonClassValues.UserHeight = Return
								.getString("height");
						SingletonClassValues.UserEmail = Return
								.getString("email");
						SingletonClassValues.UserAge = Return.getString("age");

					} else if (Return.getString("created").equals("false")) {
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

				try {
					// This message is toasted in every case but a refusal, including success and a
					// reply without "created", where optString yields an empty string. A reply
					// without "message" throws here and shows nothing.
					final String Message = Return.getString("message");
					// A refusal's message was shown above
					if (!Return.optString("created").equals("false"))
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), Message,
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The body arrived but did not parse as JSON; it is reported the same way as a
				// failed connection.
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
									getResources()
											.getString(
													R.string.Check_Internet_Connection_ar),
									Toast.LENGTH_LONG).show();
						}
					}
				});

			}
		}
	}

	/**
	 * Handles taps on both gender images; tapping the one already selected changes nothing, so the
	 * icons and genderFlag never disagree.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male:
			if (gender == false) {
				male.setImageResource(R.drawable.on);
				female.setImageResource(R.drawable.off);
				genderFlag = "m";
				gender = true;
			}
			break;
		case R.id.female:
			if (gender == true) {
				male.setImageResource(R.drawable.off);
				female.setImageResource(R.drawable.on);

				genderFlag = "f";
				gender = false;
			}
			break;

		}

	}
}
