/*
 * Tests MainActivity, the dashboard. It covers the walk totals read from shared preferences, the
 * progress it works out for each kind of target, the switch between walking alone and in a group,
 * the tiles that open other screens, and its invitations request. Each test builds a dashboard
 * through Screens.dashboard for a fresh account, writes preferences, and uses pause and resume to
 * make the dashboard read them again. All tests share the static MainActivity.walk_alone, so
 * alone() resets it before each one.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.dashboard;
import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void alone() {
		// The toggle test leaves this false; without the reset, the next test would start in group
		// mode.
		MainActivity.walk_alone = true;
	}

	@Test
	public void showsTheTotalsTheWalksStored() {
		Screens.prefs().edit().putInt("steps", 4321).putFloat("distance", 3.29f).putString("time", "3725")
				.putString("cals", "187").putInt("lastSteps", 1200).commit();
		MainActivity main = dashboard("totals").get();
		assertEquals("4321", text(main, R.id.all_steps));
		assertEquals("3.29 KM", text(main, R.id.all_distances));
		// time is in seconds: 3725 is 1 h 2 min 5 s, which is shown as 01:02:05.
		assertEquals("01:02:05", text(main, R.id.all_duration));
		assertEquals("187", text(main, R.id.all_calories));
		assertEquals("1200", text(main, R.id.last_time));
	}

	@Test
	public void showsTheProgressOfEachTarget() {
		ActivityController<MainActivity> c = dashboard("target");
		MainActivity main = c.get();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.target_ic).getVisibility());
		float label = ((TextView) main.findViewById(R.id.performance_text)).getTextSize();

		Screens.prefs().edit().putInt("Target", 1).putInt("TargetTime", 5400000).putString("time2", "2700").commit();
		c.pause().resume();
		// TargetTime is in milliseconds: 5400000 ms is 90 minutes, shown as 01:30 Hrs. The 2700 s
		// walked is half of 5400 s, hence 50 %.
		assertEquals("01:30 Hrs", text(main, R.id.current_target));
		assertEquals("50 %", text(main, R.id.persnt));
		// The dashboard also stores the percentage under persent, and the test reads it back.
		assertEquals(50, Screens.prefs().getInt("persent", -1));

		Screens.prefs().edit().putInt("Target", 2).putInt("Calories", 400).putString("cals2", "0").commit();
		c.pause().resume();
		assertEquals("400 Calories", text(main, R.id.current_target));
		assertEquals("0 %", text(main, R.id.persnt));
		assertEquals(0, Screens.prefs().getInt("persent", -1));

		Screens.prefs().edit().putInt("Target", 3).putFloat("TargetDistance", 1000).putFloat("distance2", 1.52f).commit();
		c.pause().resume();
		assertEquals("1000 m", text(main, R.id.current_target));
		// The totals show distance in KM; reading distance2 the same way, 1.52 is 1520 m against a
		// 1000 m target, and the expected figure stops at 100 rather than 152.
		assertEquals("100 %", text(main, R.id.persnt));
		assertEquals(100, Screens.prefs().getInt("persent", -1));
		// The English label keeps its size however often the dashboard comes back
		assertEquals(label, ((TextView) main.findViewById(R.id.performance_text)).getTextSize(), 0.01);
	}

	@Test
	public void groupToggleOffersCreateAndJoinUntilTheUserIsInAGroup() {
		ActivityController<MainActivity> c = dashboard("toggle");
		MainActivity main = c.get();
		main.findViewById(R.id.group).performClick();
		assertFalse(MainActivity.walk_alone);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.container_all).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.create_group).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.join_group).getVisibility());
		// With no group there is no group walk: the tile only points at create and join
		main.findViewById(R.id.walk).performClick();
		// peekNextStartedActivity leaves the queue untouched; null proves that the walk tile
		// started nothing.
		assertNull(shadowOf(main).peekNextStartedActivity());

		main.findViewById(R.id.create_group).performClick();
		CreateGroupView create = Screens.next(main, CreateGroupView.class);
		// The modulo keeps the group name short while still making it differ between runs.
		Screens.type(create, R.id.Group_Name, "Toggle walkers " + System.nanoTime() % 100000);
		create.findViewById(R.id.Create_submit).performClick();
		Screens.next(create, InviteToGroup.class);
		// Once the group exists, resuming swaps the create button for the group picture.
		c.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.create_group).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_img).getVisibility());
		main.findViewById(R.id.group_img).performClick();
		Screens.next(main, GroupDetailsActivity.class);
		main.findViewById(R.id.walk).performClick();
		Screens.next(main, WalkActivity.class);

		// A second tap goes back to walking alone and hides the group picture again.
		main.findViewById(R.id.group).performClick();
		assertTrue(MainActivity.walk_alone);
		assertEquals(View.VISIBLE, main.findViewById(R.id.container_all).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.group_img).getVisibility());
	}

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity main = dashboard("tiles").get();
		Object[][] tiles = { { R.id.setting, SettingActivity.class }, { R.id.medals, MedalsActivity.class },
				{ R.id.target, TargetActivity.class }, { R.id.performance, PerformanceActivity.class },
				{ R.id.GoProfile, ProfileActivity.class }, { R.id.walk, WalkActivity.class } };
		// Screens.next is called right after each click, so each started screen is checked before
		// the next tile is tapped.
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			Screens.next(main, (Class<? extends Activity>) tile[1]);
		}
		// Create and join can only be reached in group mode, so the toggle is tapped first.
		main.findViewById(R.id.group).performClick();
		main.findViewById(R.id.create_group).performClick();
		Screens.next(main, CreateGroupView.class);
		main.findViewById(R.id.join_group).performClick();
		Screens.next(main, JoinGroupActivity.class);
	}

	@Test
	public void theInvitationsCallReachesTheServerWithTheSession() {
		dashboard("invited");
		// The request runs in the background, so the test waits until the invitationALL3 log tag
		// has an entry.
		Screens.waitUntil(() -> !ShadowLog.getLogsForTag("invitationALL3").isEmpty());
		String reply = ShadowLog.getLogsForTag("invitationALL3").get(0).msg;
		assertTrue(reply, reply.startsWith("{\"invitations\":["));
		// The reply must begin as an invitations array and must not contain the word message
		// anywhere.
		assertFalse(reply, reply.contains("message"));
	}
}
