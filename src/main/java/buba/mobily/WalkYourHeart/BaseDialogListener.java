/*
 * Gives every Facebook dialog listener default handling, where errors are printed to the log and a
 * cancel does nothing, so a subclass implements only onComplete and any override it needs.
 */
package buba.mobily.WalkYourHeart;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

// A Facebook dialog listener whose subclasses override only the results they handle
public abstract class BaseDialogListener implements DialogListener {

	@Override
	public void onFacebookError(FacebookError e) {
		e.printStackTrace();
	}

	@Override
	public void onError(DialogError e) {
		e.printStackTrace();
	}

	@Override
	public void onCancel() {
	}
}
