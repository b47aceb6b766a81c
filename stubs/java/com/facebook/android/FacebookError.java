/*
 * Stand-in for the Facebook Android SDK's FacebookError, written for this app. Callers: the
 * dialog listeners in DayFragment, WeekFragment, MonthFragment, TargetActivity and InviteActivity
 * show its getMessage() in a toast. An error reported by the Facebook service, with a message.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long	serialVersionUID	= 1L;

	public FacebookError(String message) {
		super(message);
	}
}
