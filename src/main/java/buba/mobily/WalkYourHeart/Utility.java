/*
 * Holds one shared Facebook client and its async runner in static fields for any screen to use.
 */
package buba.mobily.WalkYourHeart;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

// The Facebook client the share and invite screens use
public class Utility {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
