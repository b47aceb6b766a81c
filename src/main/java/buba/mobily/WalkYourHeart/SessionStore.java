/*
 * Restores a saved Facebook access token from its own preferences file into a Facebook object.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;

import com.facebook.android.Facebook;

// The Facebook session kept between runs
public class SessionStore {
	/**
	 * The preferences file and key that hold the token; restore reads only these.
	 */
	static final String KEY = "facebook-session";
	static final String TOKEN = "access_token";

	/**
	 * Hands the stored access token, if one is stored, to the Facebook object; true when one was.
	 */
	public static boolean restore(Facebook session, Context context) {
		String token = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(TOKEN, null);
		// No stored token leaves the Facebook object as it was and returns false.
		if (token == null)
			return false;
		session.setAccessToken(token);
		return true;
	}
}
