/*
 * Stand-in for the Facebook Android SDK (legacy com.facebook.android API), written for this app.
 * Callers: DayFragment, WeekFragment, MonthFragment and TargetActivity (the "feed" share dialog),
 * InviteActivity (the "apprequests" dialog), and SessionStore (hands a stored token in).
 * Facebook is a sign-in and sharing service, so this is a plain stand-in: dialog() opens the web
 * dialog's address in the browser (an ACTION_VIEW intent, like the app's own Twitter share) and
 * then reports completion to the listener with an empty Bundle. Nothing is signed in here.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Facebook {

	/** Receives the outcome of a dialog opened with {@link Facebook#dialog}. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String	appId;
	private String			accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Opens https://www.facebook.com/dialog/<action>?app_id=<appId>&<params> in the browser. Each
	 * entry of params becomes a URL-encoded query parameter. The listener then gets
	 * onComplete(empty Bundle), or onError when no app can show the address.
	 */
	@SuppressWarnings("deprecation") // Bundle.get: the params may hold any value type
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		Uri.Builder address = new Uri.Builder().scheme("https").authority("www.facebook.com")
				.appendPath("dialog").appendPath(action)
				.appendQueryParameter("app_id", appId);
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				address.appendQueryParameter(key, value == null ? "" : String.valueOf(value));
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, address.build());
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (listener != null)
				listener.onError(new DialogError("No app can open " + intent.getData()));
			return;
		}
		// Completion is reported as soon as the browser opens, not when the user finishes.
		// onCancel and onFacebookError are never called here, while the SDK calls them when the
		// user closes the dialog or Facebook returns an error.
		if (listener != null)
			listener.onComplete(new Bundle());
	}

	/** The token handed in by setAccessToken, or null when none was. */
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}
}
