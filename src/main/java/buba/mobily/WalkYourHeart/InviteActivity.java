/*
 * Shows four invite options (Facebook, Twitter, SMS and email) and turns a tap on each into a
 * share action that carries a localized invite text. onCreate sizes the icon views from the screen
 * and sets labels and fonts from the stored Language value (1 Arabic, 2 English), and
 * onCreateOptionsMenu does the same for the action bar title. onClick dispatches on the tapped
 * view id. The Facebook option opens an app-request dialog through the SDK's Facebook object, and
 * the other three start an Activity intent. Home and Back both return to SettingActivity and
 * finish this screen with a reverse slide.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class InviteActivity extends SherlockActivity implements OnClickListener {

	/**
	 * Label views that act as tap targets; this activity is their single click listener.
	 */
	TextView					invit_face, invite_twit, invit_sms, invit_mail;
	/**
	 * Icon views drawn with the shared MainActivity.font.
	 */
	AutoResizeTextView			invit_face_ic, invite_twit_ic, invit_sms_ic, invit_mail_ic;
	ActionBar					bar;
	/**
	 * Only the SMS branch of onClick uses this field; the other branches use locals.
	 */
	Intent						intent;
	/**
	 * Screen size in pixels, the base for the icon sizes in onCreate and the action bar sizes.
	 */
	int							height, width;
	SharedPreferences			myPrefs;
	private static final String	APP_ID	= "YOUR_FACEBOOK_APP_ID";
	Typeface		book;
	Typeface		large;
	private Typeface		arabic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		// Read once here; the Language key is read again on each use below, so a changed value
		// takes effect on the next tap.
		myPrefs = getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
		arabic = Typeface.createFromAsset(getAssets(),"fonts/NeoSansArabic.ttf");

		invit_face_ic = (AutoResizeTextView) findViewById(R.id.in_face_ic);
		// Sizes scale a 360 x 640 reference. On a 720 x 1280 screen this icon is 720*20/360 = 40
		// px wide and 1280*35/640 = 70 px tall. Multiplying before the integer division avoids
		// losing precision.
		invit_face_ic.setLayoutParams(new LinearLayout.LayoutParams(width * (20) / 360, height * (35) / 640));
		invite_twit_ic = (AutoResizeTextView) findViewById(R.id.in_twit_ic);
		invite_twit_ic.setLayoutParams(new LinearLayout.LayoutParams(width * (30) / 360, height * (25) / 640));
		invit_sms_ic = (AutoResizeTextView) findViewById(R.id.in_sms_ic);
		invit_sms_ic.setLayoutParams(new LinearLayout.LayoutParams(width * (30) / 360, height * (30) / 640));
		invit_mail_ic = (AutoResizeTextView) findViewById(R.id.in_mail_ic);
		invit_mail_ic.setLayoutParams(new LinearLayout.LayoutParams(width * (30) / 360, height * (30) / 640));

		invit_face_ic.setTypeface(MainActivity.font);
		invite_twit_ic.setTypeface(MainActivity.font);
		invit_sms_ic.setTypeface(MainActivity.font);
		invit_mail_ic.setTypeface(MainActivity.font);

		invit_face = (TextView) findViewById(R.id.in_face);
		invit_face.setOnClickListener(this);
		invite_twit = (TextView) findViewById(R.id.in_twit);
		invite_twit.setOnClickListener(this);
		invit_sms = (TextView) findViewById(R.id.in_sms);
		invit_sms.setOnClickListener(this);
		invit_mail = (TextView) findViewById(R.id.in_mail);
		invit_mail.setOnClickListener(this);
		
		
		// Values other than 1 and 2 leave the layout's default texts and fonts.
		if (myPrefs.getInt("Language", 0) == 1) {

			invit_face.setText(R.string.in_face_ar);
			invite_twit.setText(R.string.in_twit_ar);
			invit_sms.setText(R.string.in_sms_ar);
			invit_mail.setText(R.string.in_email_ar);
		
			invit_face.setTypeface(arabic);
			invite_twit.setTypeface(arabic);
			invit_sms.setTypeface(arabic);
			invit_mail.setTypeface(arabic);

		} else if (myPrefs.getInt("Language", 0) == 2) {
			invit_face.setText(R.string.in_face);
			invite_twit.setText(R.string.in_twit);
			invit_sms.setText(R.string.in_sms);
			invit_mail.setText(R.string.in_email);
			
			invit_face.setTypeface(book);
			invite_twit.setTypeface(book);
			invit_sms.setTypeface(book);
			invit_mail.setTypeface(book);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		// The home view must be in the view tree for getParent to work. Its parent is resized to
		// 5/24 of the screen width, e.g. 150 px of 720.
		final View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(width * (5) / 24, LinearLayout.LayoutParams.MATCH_PARENT));
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_tit);
		bar.setHomeButtonEnabled(true);

		// bar_tit belongs to the custom view just set, so this lookup must follow setCustomView.
		// Its left padding is 80/360 of the width, e.g. 160 px on a 720 px screen.
		TextView tit = (TextView) findViewById(R.id.bar_tit);
		tit.setPadding(width * (80) / 360, 0, 0, 0);
		
		if (myPrefs.getInt("Language", 0) == 1) {

			tit.setText(R.string.invite_tit_ar);
			tit.setTypeface(arabic);
		} else if (myPrefs.getInt("Language", 0) == 2) {
			tit.setText(R.string.invite_tit);
			tit.setTypeface(book);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId,
			com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {
		// Home starts SettingActivity and finishes, the same as onBackPressed, so this screen does
		// not stay on the stack behind it.
		case android.R.id.home:
			Intent intent = new Intent(InviteActivity.this,
					SettingActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.reverse_slide_in_transition,
					R.anim.reverse_slide_out_transition);

			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(InviteActivity.this, SettingActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.reverse_slide_in_transition,
				R.anim.reverse_slide_out_transition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_face:

			// Utility's static fields hold the Facebook object and its async runner, and both are
			// replaced on every tap.
			new Utility();
			Utility.mFacebook = new Facebook(APP_ID);
			Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
			Bundle params = new Bundle();
			// The message is set only for Language 1 or 2; the dialog opens in either case.
			if (myPrefs.getInt("Language", 0) == 1) {
				params.putString("message", getString(R.string.invite_from_settings_ar) + "https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd");
			} else if (myPrefs.getInt("Language", 0) == 2) {

				params.putString("message", getString(R.string.invite_from_settings) + "https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd");
			}
			// AppRequestsListener reports the dialog outcome as a toast.
			Utility.mFacebook.dialog(InviteActivity.this, "apprequests", params, new AppRequestsListener());
			break;

		case R.id.in_twit:
			// Opens the Twitter share page in a browser with the market URL and the localized text
			// as query parameters; nothing happens for other Language values.
			if (myPrefs.getInt("Language", 0) == 1) {

				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/share?url=" + SingletonClassValues.AppUrlMarket + "&text=" + getString(R.string.invite_from_settings_ar)));
				startActivity(browserIntent);
			} else if (myPrefs.getInt("Language", 0) == 2) {

				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/share?url=" + SingletonClassValues.AppUrlMarket + "&text=" + getString(R.string.invite_from_settings)));
				startActivity(browserIntent);
			}

			break;

		case R.id.in_sms:
			intent = new Intent(Intent.ACTION_VIEW);

			// Unlike the Facebook and Twitter branches, any Language other than 1 falls to the
			// English text here and in the email branch.
			if (myPrefs.getInt("Language", 0) == 1) {

				intent.putExtra("sms_body", getString(R.string.invite_from_settings_ar) + "play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd");
			} else {
				intent.putExtra("sms_body", getString(R.string.invite_from_settings) + "play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd");
			}

			// With this MIME type, the view intent opens a messaging app with sms_body prefilled.
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
			break;
		case R.id.in_mail:

			final Intent email = new Intent(Intent.ACTION_SEND);

			if (myPrefs.getInt("Language", 0) == 1) {

				email.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_from_settings_ar) + "play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd");

			} else {
				email.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_from_settings) + "play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd");
			}

			// message/rfc822 limits the chooser to apps that handle email, and the chooser asks
			// the user to pick one each time.
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, "Choose an Email client :"));

			break;
		default:
			break;
		}
	}

	/**
	 * Callbacks for the app-request dialog, each shown as a short toast on the application
	 * context.
	 */
	public class AppRequestsListener extends BaseDialogListener {

		/**
		 * The success text is fixed English, whatever the Language setting.
		 */
		public void onComplete(Bundle values) {

			Toast toast = Toast.makeText(getApplicationContext(), "App request sent", Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void onFacebookError(FacebookError e) {

			Toast.makeText(getApplicationContext(),
					"Facebook Error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {

			// The cancel message is localized; no toast appears for Language values other than 1
			// and 2.
			if (myPrefs.getInt("Language", 0) == 1) {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_request_cancel_ar), Toast.LENGTH_SHORT);
				toast.show();
			} else if (myPrefs.getInt("Language", 0) == 2) {

				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_request_cancel), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
