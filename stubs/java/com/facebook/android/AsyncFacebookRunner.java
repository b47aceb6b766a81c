/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner, written for this app. Callers:
 * DayFragment, TargetActivity and InviteActivity build one around their Facebook object and keep
 * it in Utility.mAsyncRunner; none of them makes a request through it. It only holds the
 * Facebook object it was built for.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	private final Facebook	facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
