/*
 * Tests the settings screen: switching language, the default when no language is stored, the about
 * page, the tutorial and the vendor picture. settings stores a language code and builds the screen
 * directly. The first test instead reaches settings through login and the dashboard, following
 * each screen change with Screens.next.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	static SettingActivity settings(int language) {
		Screens.prefs().edit().putInt("Language", language).commit();
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void languageChoiceFromTheDashboardStoresItAndRelabels() {
		// skip must be set before Screens.user, so that this test's own login also leads to the
		// dashboard.
		Screens.prefs().edit().putInt("skip", 1).commit();
		String name = Screens.user("set");
		// A second login screen; the one Screens.user used has already started its screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, name, "secret");
		MainActivity main = Screens.next(login, MainActivity.class);
		main.findViewById(R.id.setting).performClick();
		SettingActivity set = Screens.next(main, SettingActivity.class);
		// The screen relabels itself in place, with no reopening, as the label checks that follow
		// on the same instance show.
		set.findViewById(R.id.arabic).performClick();
		assertEquals(1, Screens.prefs().getInt("Language", 0));
		assertEquals(set.getString(R.string.invite_ar), text(set, R.id.invite_friend));
		assertEquals(set.getString(R.string.tutorial_ar), text(set, R.id.tutorial));
		assertEquals(set.getString(R.string.setting_tit_ar), text(set, R.id.bar_tit));
		set.findViewById(R.id.english).performClick();
		assertEquals(2, Screens.prefs().getInt("Language", 0));
		assertEquals("Invite friends", text(set, R.id.invite_friend));
		assertEquals("Log out", text(set, R.id.logout));
		assertEquals("Settings", text(set, R.id.bar_tit));
	}

	@Test
	public void withNoStoredLanguageTheLabelsAreArabic() {
		// Removing the key, rather than writing a code, tests the fallback the screen uses.
		Screens.prefs().edit().remove("Language").commit();
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(set.getString(R.string.about_bupa_ar), text(set, R.id.about_bupa));
	}

	@Test
	public void aboutShowsItsTextAndItsLinkOpensTheBrowser() {
		SettingActivity set = settings(2);
		set.findViewById(R.id.about_bupa).performClick();
		// Opening about finishes settings, and going back from about finishes it and opens
		// settings again.
		assertTrue(set.isFinishing());
		AboutActivity about = Screens.next(set, AboutActivity.class);
		assertEquals(about.getString(R.string.about_txt), text(about, R.id.about));
		about.findViewById(R.id.about_link).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The link's displayed text must be exactly the URI the browser intent carries.
		assertEquals(text(about, R.id.about_link), browser.getDataString());
		about.onBackPressed();
		assertTrue(about.isFinishing());
		Screens.next(about, SettingActivity.class);
	}

	@Test
	public void tutorialPageLeadsBackToSettings() {
		// info_view is static, so it is reset before this flow instead of inheriting a value from
		// another test.
		SettingActivity.info_view = 0;
		SettingActivity set = settings(2);
		set.findViewById(R.id.tutorial).performClick();
		ViewPagerStyle1Activity tutorial = Screens.next(set, ViewPagerStyle1Activity.class);
		// The tutorial's page views exist only after setup, so the looper is run until the control
		// appears.
		Screens.waitUntil(() -> tutorial.findViewById(R.id.txtSetDistance) != null);
		tutorial.findViewById(R.id.txtSetDistance).performClick();
		assertTrue(tutorial.isFinishing());
		Screens.next(tutorial, SettingActivity.class);
	}

	@Test
	public void vendorPictureOpensItsPage() {
		// Language 1 is Arabic, which decides the address checked below.
		SettingActivity set = settings(1);
		set.findViewById(R.id.ibtikar).performClick();
		Intent browser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://vendor.example/ar/aboutproducts", browser.getDataString());
	}
}
