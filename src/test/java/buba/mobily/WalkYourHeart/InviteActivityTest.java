/*
 * Checks the four ways InviteActivity shares an invitation, namely Facebook app requests, Twitter,
 * SMS and e-mail, by tapping each one and reading the intent it starts. tap returns that intent
 * and takes it off the queue, so each tap is read on its own. The first test reaches the screen
 * through Settings in English. The second opens it directly in Arabic and also calls the cancel
 * and error handlers of the Facebook request listener.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.facebook.android.FacebookError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
	static final String STORE = "play.google.com/store/apps/details?id=bupa.application.WalkYourHeart";

	static Intent tap(InviteActivity invite, int id) {
		invite.findViewById(id).performClick();
		return shadowOf(invite).getNextStartedActivity();
	}

	@Test
	public void eachWayCarriesTheInvitationAndTheStoreLink() {
		Screens.user("inv");
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		set.findViewById(R.id.invite_friend).performClick();
		// Settings closes itself when it opens the invite screen.
		assertTrue(set.isFinishing());
		InviteActivity invite = Screens.next(set, InviteActivity.class);
		String text = "Join me on Walk Your Heart: ";

		Uri facebook = tap(invite, R.id.in_face).getData();
		assertEquals("/dialog/apprequests", facebook.getPath());
		assertTrue(facebook.getQueryParameter("message").startsWith(text + "https://" + STORE));
		// The request toast is already shown right after the Facebook tap.
		assertEquals("App request sent", Screens.toast());

		Uri twitter = tap(invite, R.id.in_twit).getData();
		assertEquals("twitter.com", twitter.getHost());
		assertEquals("https://" + STORE, twitter.getQueryParameter("url"));
		// Twitter gets the link in its own url parameter, so the text holds only the invitation,
		// which is compared without the spaces around it.
		assertEquals(text.trim(), twitter.getQueryParameter("text").trim());

		Intent sms = tap(invite, R.id.in_sms);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith(text + STORE));

		Intent mail = tap(invite, R.id.in_mail);
		// Mail goes through a chooser, and the real send intent is its EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + STORE));
	}

	@Test
	public void inArabicTheInvitationsAndFacebookRepliesAreArabic() {
		Screens.prefs().edit().putInt("Language", 1).commit();
		// This is set before the screen is built, because this test skips the Settings step.
		SingletonClassValues.AppUrlMarket = "https://" + STORE;
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		String text = invite.getString(R.string.invite_from_settings_ar);
		assertTrue(tap(invite, R.id.in_face).getData().getQueryParameter("message").startsWith(text + "https://" + STORE));
		assertEquals(text, tap(invite, R.id.in_twit).getData().getQueryParameter("text"));
		assertTrue(tap(invite, R.id.in_sms).getStringExtra("sms_body").startsWith(text + STORE));
		Intent send = tap(invite, R.id.in_mail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + STORE));

		// AppRequestsListener is an inner class, so it is created on the invite instance.
		invite.new AppRequestsListener().onCancel();
		assertEquals(invite.getString(R.string.app_request_cancel_ar), Screens.toast());
		invite.new AppRequestsListener().onFacebookError(new FacebookError("no network"));
		// The error toast is the English prefix followed by the error's message, even in Arabic
		// mode.
		assertEquals("Facebook Error: no network", Screens.toast());
	}
}
