/*
 * Keeps two static lists that any screen can add Facebook log-in and log-out listeners to, and the
 * two interfaces that define their callbacks.
 */
package buba.mobily.WalkYourHeart;

import java.util.LinkedList;

// The listeners of Facebook log-in and log-out events
public class SessionEvents {
	/**
	 * Kept in the order added; adding the same listener twice keeps two entries.
	 */
	static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	/**
	 * Reports whether a Facebook log-in succeeded or failed, with the error text on failure.
	 */
	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	/**
	 * Brackets a log-out, with one call before it starts and one after it is done.
	 */
	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
