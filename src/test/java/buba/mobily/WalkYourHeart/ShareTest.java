/*
 * Tests sharing progress to Facebook, Twitter and Google+ from every performance tab and from the
 * target screen, and the share medal 20. Before each test a fresh account gets a 30-minute time
 * target that is half done. Every class's static last_medal is zeroed so no earlier test's medal
 * carries over. shares taps the three controls and checks each outgoing intent. medalShown brings
 * the dashboard back and reads the newest toast's picture.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing the progress from the Performance tabs and the Target screen: Facebook, Twitter and
 * Google+, and the share medal the dashboard then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The store link that the Twitter and Google+ shares must carry.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart";

	@Before
	public void halfOfATimeTargetAndNoMedalYet() {
		Screens.user("share");
		// Target 1 is the time target; 900 of 1800 seconds is the 50% every share text must state.
		Screens.prefs().edit().putInt("Target", 1).putInt("TargetTime", 1800000).putString("time2", "900")
				.putInt("lastDayIndex", 1).putInt("lastDayIndex2", 1).commit();
		WalkActivity.last_medal = DayFragment.last_medal = WeekFragment.last_medal = MonthFragment.last_medal = 0;
		CreateGroupView.last_medal = JoinGroupActivity.last_medal = TargetActivity.last_medal = 0;
	}

	// The text each network gets: the share sentence around the 50 % the dashboard worked out
	static void progress(String text) {
		// " +" allows one or more spaces before 50 and before %, and ".*" lets the text go on
		// afterwards.
		assertTrue(text, text.matches("I have achieved +50 +% of my walking target with Walk Your Heart.*"));
	}

	// The three share controls of a screen, each handing on the progress and the store link
	static void shares(Activity screen) {
		screen.findViewById(R.id.facebook).performClick();
		Intent facebook = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// Facebook gets a feed dialog URL. The progress goes in its description parameter, and its
		// link parameter only has to start with http.
		assertTrue(facebook.getDataString(), facebook.getDataString().startsWith("https://www.facebook.com/dialog/feed?"));
		progress(facebook.getData().getQueryParameter("description"));
		assertTrue(facebook.getData().getQueryParameter("link").startsWith("http"));

		screen.findViewById(R.id.twit).performClick();
		Intent twitter = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertTrue(twitter.getDataString(), twitter.getDataString().startsWith("https://twitter.com/share?url="));
		// Surrounding whitespace in the url parameter is ignored in the comparison.
		assertEquals(STORE, twitter.getData().getQueryParameter("url").trim());
		progress(twitter.getData().getQueryParameter("text"));

		screen.findViewById(R.id.gplus).performClick();
		Intent plus = shadowOf(screen).getNextStartedActivity();
		// Google+ gets a plain-text ACTION_SEND, with the store link appended to the text after a
		// space.
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertEquals("text/plain", plus.getType());
		progress(plus.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains(" " + STORE));
	}

	@Test
	public void everyPerformanceTabSharesTheProgress() {
		PerformanceActivity p = PerformanceTest.open();
		for (int tab = 0; tab < 3; tab++) {
			PerformanceTest.tab(p, tab);
			shares(p);
		}
	}

	@Test
	public void theTargetScreenSharesTheProgress() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.target).performClick();
		TargetActivity target = Screens.next(main, TargetActivity.class);
		shares(target);
		// Sharing from the target screen also awards medal 20.
		assertEquals(1, Screens.prefs().getInt("medals_20", 0));
	}

	static int medalShown(ActivityController<MainActivity> dashboard, int toastsBefore) {
		// Restarting and resuming plays the dashboard coming back to the front. The method returns
		// 0 if no toast has appeared since toastsBefore, otherwise the drawable resource of the
		// latest toast.
		dashboard.restart().resume();
		if (ShadowToast.shownToastCount() == toastsBefore)
			return 0;
		Toast toast = ShadowToast.getLatestToast();
		return shadowOf(((ImageView) toast.getView()).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theFirstShareAwardsMedal20WhichTheDashboardShows() {
		ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
		dashboard.get().findViewById(R.id.performance).performClick();
		PerformanceActivity p = Screens.next(dashboard.get(), PerformanceActivity.class);
		// The dashboard is paused and stopped as if covered, so the later restart behaves like a
		// return to it.
		dashboard.pause().stop();
		PerformanceTest.tab(p, 1);
		p.findViewById(R.id.twit).performClick();
		assertEquals(1, Screens.prefs().getInt("medals_20", 0));
		assertTrue(Screens.prefs().getBoolean("shared", false));
		p.finish();
		// The count is taken after the share, so only a toast from the dashboard's return changes
		// it.
		int toasts = ShadowToast.shownToastCount();
		assertEquals(R.drawable.medals_20, medalShown(dashboard, toasts));

		// a second share awards nothing new
		dashboard.get().findViewById(R.id.performance).performClick();
		p = Screens.next(dashboard.get(), PerformanceActivity.class);
		dashboard.pause().stop();
		// medals_20 is already 1, so the test expects this share to bring no medal toast.
		p.findViewById(R.id.gplus).performClick();
		p.finish();
		toasts = ShadowToast.shownToastCount();
		assertEquals(0, medalShown(dashboard, toasts));
	}
}
