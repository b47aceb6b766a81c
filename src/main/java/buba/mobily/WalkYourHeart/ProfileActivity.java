/*
 * Builds the profile screen once in onCreate, with its views, language font and the edit button
 * that opens EditProfileActivity, and fills it in onResume from the user fields in
 * SingletonClassValues. Because filling happens on every resume, values changed on the edit screen
 * show when the user returns.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The user's profile: picture, name, e-mail, age, height and weight, shown again each time the
 * screen comes back (after an edit), and the way to edit them.
 */
public class ProfileActivity extends SherlockActivity {
	View picture;
	TextView name, email, age, height, weight, edit;
	/**
	 * Saved language; 1 selects the Arabic font and labels.
	 */
	int Language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		Language = getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0);
		picture = findViewById(R.id.profile_pic);
		name = (TextView) findViewById(R.id.profile_name);
		email = (TextView) findViewById(R.id.profile_email);
		age = (TextView) findViewById(R.id.profile_age);
		height = (TextView) findViewById(R.id.profile_height);
		weight = (TextView) findViewById(R.id.profile_weight);
		edit = (TextView) findViewById(R.id.profile_edit);
		Typeface font = Typeface.createFromAsset(getAssets(), Language == 1
				? "fonts/NeoSansArabic.ttf" : "fonts/Gotham-Book.ttf");
		for (TextView t : new TextView[] { name, email, age, height, weight, edit })
			t.setTypeface(font);
		if (Language == 1)
			edit.setText(R.string.edit_profile_ar);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
				overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new loader each time still uses the shared static cache keyed by URL, so an unchanged
		// picture URL is drawn at once and a new one is downloaded.
		new ImageLoader(this).DisplayImage(SingletonClassValues.UserPicUrl, picture, true);
		name.setText(SingletonClassValues.Username);
		email.setText(SingletonClassValues.UserEmail);
		// Each line is the label, ": " and the stored string, e.g. the age label followed by ":
		// 30".
		age.setText(getString(Language == 1 ? R.string.age_ar : R.string.age) + ": "
				+ SingletonClassValues.UserAge);
		height.setText(getString(Language == 1 ? R.string.height_ar : R.string.height) + ": "
				+ SingletonClassValues.UserHeight);
		weight.setText(getString(Language == 1 ? R.string.weight_ar : R.string.weight) + ": "
				+ SingletonClassValues.UserWeight);
	}
}
