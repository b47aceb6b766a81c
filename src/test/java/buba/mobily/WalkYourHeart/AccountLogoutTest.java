/*
 * Checks that each way out of an account leaves the shared user fields in SingletonClassValues
 * null and the stored Target at -1. setUp opens a dashboard for a fresh account and keeps its user
 * name. back presses Back on a screen, checks the exit question and answers it.
 * assertBackAsksFirst calls back twice on the same screen, first with No and then with Yes.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging out from Settings, and the question Back asks on the dashboard and the first target. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {
	String name;
	MainActivity main;

	@Before
	public void setUp() {
		main = Screens.dashboard("logout").get();
		// Read once the dashboard is up, so the No branch can later prove that the same user is
		// still logged in.
		name = SingletonClassValues.Username;
	}

	void assertLoggedOut() {
		assertNull(SingletonClassValues.Username);
		assertNull(SingletonClassValues.UserID);
		assertNull(SingletonClassValues.UserPicUrl);
		// The default 0 differs from -1, so a Target key that was never written fails here too.
		assertEquals(-1, Screens.prefs().getInt("Target", 0));
	}

	// Back, then the answer to the question it asks
	void back(Activity screen, int answer) {
		screen.onBackPressed();
		// The question must be the latest dialog and must carry the exit_with_logout text, or the
		// test would answer some other dialog.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.exit_with_logout), shadowOf(question).getMessage());
		question.getButton(answer).performClick();
		// Idling the main looper runs whatever the click posted before the caller checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// No keeps the screen and the user; Yes closes the screen and logs out
	void assertBackAsksFirst(Activity screen) {
		// No must come first: Yes finishes the screen, and after that no second question could be
		// asked.
		back(screen, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		assertEquals(name, SingletonClassValues.Username);
		back(screen, AlertDialog.BUTTON_POSITIVE);
		// Finishing may come after the click returns, so the test waits for it before checking the
		// logout.
		Screens.waitUntil(screen::isFinishing);
		assertLoggedOut();
	}

	@Test
	public void settingsLogOutOpensTheLoginScreenAndClearsTheUser() {
		main.findViewById(R.id.setting).performClick();
		SettingActivity settings = Screens.next(main, SettingActivity.class);
		settings.findViewById(R.id.logout).performClick();
		Screens.next(settings, LoginActivity.class);
		assertLoggedOut();
	}

	@Test
	public void dashboardBackAsksFirst() {
		assertBackAsksFirst(main);
	}

	@Test
	public void setTargetBackAsksFirst() {
		assertBackAsksFirst(Robolectric.buildActivity(SetTargetActivity.class).setup().get());
	}
}
