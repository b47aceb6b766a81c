/*
 * Stand-in for the Facebook Android SDK's DialogError, written for this app. Callers:
 * Facebook.DialogListener.onError (implemented by the app's BaseDialogListener). Facebook.dialog
 * reports one when no app can open the dialog's address. A dialog failure with a message.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Takes only a message, unlike the SDK's DialogError, whose constructor also takes an error
	 * code and the failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
