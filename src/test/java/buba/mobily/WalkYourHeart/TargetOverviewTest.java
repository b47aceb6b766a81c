/*
 * Opens TargetActivity from the dashboard's target tile, with a calories target of 400 seeded, 100
 * of it burnt, and a start time. The tests check what the screen shows, and what happens when
 * another kind of target is tapped: No keeps everything, while Yes wipes the old target's progress
 * and opens the new kind's screen.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** TargetActivity, from the dashboard's target tile: the target, its progress and start, and a change of kind. */
@RunWith(RobolectricTestRunner.class)
public class TargetOverviewTest {
	TargetActivity overview;

	@Before
	public void aCaloriesTargetAQuarterDone() {
		MainActivity.walk_alone = true;
		Screens.user("to");
		// Here cals2 holds the calories burnt so far: 100 of 400 gives 25 %, which the screen
		// shows and also stores under persent.
		Screens.prefs().edit().putInt("Target", 2).putInt("Calories", 400).putString("cals2", "100")
				.putString("target_date", "2024/05/01").putString("target_date_time", "09:15")
				.putString("target_amPm", "AM").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.target).performClick();
		overview = Screens.next(main, TargetActivity.class);
	}

	@Test
	public void showsTheTargetItsProgressAndItsStart() {
		assertEquals("400 Calories", Screens.text(overview, R.id.current_target1));
		assertEquals("25 %", Screens.text(overview, R.id.persnt));
		// The date, its time and AM are joined with three spaces between date and time.
		assertEquals("2024/05/01   09:15 AM", Screens.text(overview, R.id.target_date));
		assertEquals(25, Screens.prefs().getInt("persent", 0));
	}

	@Test
	public void anotherKindAsksFirstNoKeepsYesResets() {
		// The queue of started activities is emptied first, so the null at the next check proves
		// that No started nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		overview.findViewById(R.id.time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(overview).getNextStartedActivity());
		assertEquals(400, Screens.prefs().getInt("Calories", 0));

		overview.findViewById(R.id.road).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Tapping road means a distance target, so Yes opens the map screen.
		Screens.next(overview, TargetMap.class);
		SharedPreferences prefs = Screens.prefs();
		// Each default differs from the expected value, so these checks pass only if the reset
		// really wrote 0, "0", "" and 0.
		assertEquals(0, prefs.getInt("Calories", -1));
		assertEquals("0", prefs.getString("cals2", ""));
		assertEquals("", prefs.getString("target_date", "x"));
		assertEquals(0, prefs.getInt("persent", -1));
	}
}
