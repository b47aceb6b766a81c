/*
 * Drives SetTargetActivity, the first-target screen, under Robolectric. Each test reaches it a
 * different way: after the first login through the tutorial, from the avatar screen's Later
 * button, or by launching it directly. Each test then leaves by Skip/OK to the dashboard or by
 * Back to the logout question. Every test starts from a new account made by user(). Results are
 * checked twice: in the texts the screens show, and in shared preferences. There Target holds the
 * kind (1 time, 2 calories, -1 after logging out, absent after a bare Skip), and times are held in
 * milliseconds.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first target, on SetTargetActivity: the time popup, a typed value, Skip, and Back. */
@RunWith(RobolectricTestRunner.class)
public class TargetFirstTest {

	@Before
	public void alone() {
		// These static flags belong to the activities and outlive a single test, so each test sets
		// them to known values before it runs.
		MainActivity.walk_alone = true;
		// TutorialTest sets info_view to 1, so it is put back to 0 here to keep that value from
		// reaching these tests.
		SettingActivity.info_view = 0;
	}

	// A new account, logged in; the screen its login opened is left unopened
	static String user() {
		String name = Screens.user("tf");
		// Without this, the intent queued by the login inside Screens.user would still be pending,
		// and a test's first Screens.next could pick up that screen instead of the one its own tap
		// opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return name;
	}

	@Test
	public void firstLoginLeadsThroughTheTutorialToATimeTargetOnTheDashboard() {
		String name = user();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, name, "secret");
		ViewPagerStyle1Activity tutorial = Screens.next(login, ViewPagerStyle1Activity.class);
		// The tutorial's pages are fragments, so their pending transactions must run before
		// txtSetDistance exists in the view tree and findViewById can find it.
		tutorial.getSupportFragmentManager().executePendingTransactions();
		tutorial.findViewById(R.id.txtSetDistance).performClick();
		SetTargetActivity first = Screens.next(tutorial, SetTargetActivity.class);

		first.findViewById(R.id.time1).performClick();
		View popup = first.popupWindow.getContentView();
		((NumberPicker) popup.findViewById(R.id.hours)).setValue(1);
		((NumberPicker) popup.findViewById(R.id.min)).setValue(30);
		popup.findViewById(R.id.set).performClick();
		// The popup shows no leading zero for the hour: 1 hour and 30 minutes reads "1:30" on this
		// screen.
		assertEquals("1:30", text(first, R.id.time1));
		first.findViewById(R.id.skip).performClick();

		MainActivity main = Screens.next(first, MainActivity.class);
		// The dashboard pads the same target to two digits and adds "Hrs".
		assertEquals("01:30 Hrs", text(main, R.id.current_target));
		// The time is stored in milliseconds: (60 + 30) min × 60,000 = 5,400,000.
		assertEquals(5400000, Screens.prefs().getInt("TargetTime", 0));
	}

	@Test
	public void aTypedValueClearsTheOtherAndOkSetsIt() {
		user();
		UploadAvatarActivity avatar = Robolectric.buildActivity(UploadAvatarActivity.class).setup().get();
		avatar.findViewById(R.id.btnLater).performClick();
		SetTargetActivity first = Screens.next(avatar, SetTargetActivity.class);

		Screens.type(first, R.id.cal1, "350");
		Screens.type(first, R.id.road1, "1200");
		// Only one kind of target can hold a value: typing a distance empties the calories field.
		assertEquals("", text(first, R.id.cal1));
		Screens.type(first, R.id.road1, "");
		// With every field empty, the button reads Skip; once any field holds a value, it reads
		// OK.
		assertEquals("Skip", text(first, R.id.skip));
		Screens.type(first, R.id.cal1, "350");
		assertEquals("OK", text(first, R.id.skip));
		first.findViewById(R.id.skip).performClick();

		MainActivity main = Screens.next(first, MainActivity.class);
		assertEquals("350 Calories", text(main, R.id.current_target));
		// Kind 2 is the calories target, matching the "Calories" text on the dashboard.
		assertEquals(2, Screens.prefs().getInt("Target", 0));
	}

	@Test
	public void aStoredTimeTargetComesBackAsHoursAndMinutesAndOkKeepsIt() {
		user();
		// This seeds an earlier time target: kind 1 and 5,400,000 ms, which must read back as
		// 1:30.
		Screens.prefs().edit().putInt("Target", 1).putInt("Time", 5400000).commit();
		ActivityController<SetTargetActivity> c = Robolectric.buildActivity(SetTargetActivity.class).setup();
		SetTargetActivity first = c.get();
		assertEquals("1:30", text(first, R.id.time1));

		first.findViewById(R.id.time1).performClick();
		first.popupWindow.getContentView().findViewById(R.id.set).performClick();
		// A pause and resume makes the screen reload its fields, so this checks that Set with
		// unchanged pickers, followed by that reload, still gives 1:30.
		c.pause().resume();
		assertEquals("1:30", text(first, R.id.time1));
		first.findViewById(R.id.skip).performClick();
		assertEquals(5400000, Screens.prefs().getInt("Time", 0));
	}

	@Test
	public void typedDistanceSetsADistanceTarget() {
		user();
		SetTargetActivity first = Robolectric.buildActivity(SetTargetActivity.class).setup().get();
		Screens.type(first, R.id.road1, "1200");
		first.findViewById(R.id.skip).performClick();
		MainActivity main = Screens.next(first, MainActivity.class);
		assertEquals("1200 m", text(main, R.id.current_target));
	}

	@Test
	public void skipSetsNoTargetAndTheNextLoginOpensTheDashboard() {
		String name = user();
		SetTargetActivity first = Robolectric.buildActivity(SetTargetActivity.class).setup().get();
		first.findViewById(R.id.skip).performClick();
		MainActivity main = Screens.next(first, MainActivity.class);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.target_ic).getVisibility());
		// A bare Skip stores no kind at all, rather than a default value.
		assertFalse(Screens.prefs().contains("Target"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, name, "secret");
		// Because the first target was passed once, this login skips the tutorial and opens the
		// dashboard straight away.
		Screens.next(login, MainActivity.class);
	}

	@Test
	public void backClosesThePopupThenAsksAboutLoggingOut() {
		user();
		SetTargetActivity first = Robolectric.buildActivity(SetTargetActivity.class).setup().get();
		first.findViewById(R.id.time1).performClick();
		first.onBackPressed();
		// The first Back only closes the open time popup; the screen stays.
		assertFalse(first.popupWindow.isShowing());
		assertFalse(first.isFinishing());

		first.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The wait lets the dialog's click handling run before the test checks that No left the
		// screen open.
		Screens.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(first.isFinishing());

		first.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitUntil(() -> first.isFinishing());
		assertEquals(-1, Screens.prefs().getInt("Target", 0));
		// The defaults passed to getInt differ from the expected values, so a key that was never
		// written fails the check: Target must really be -1 and login really 0.
		assertEquals(0, Screens.prefs().getInt("login", 1));
		assertNull(SingletonClassValues.Username);
		assertNull(SingletonClassValues.UserID);
	}
}
