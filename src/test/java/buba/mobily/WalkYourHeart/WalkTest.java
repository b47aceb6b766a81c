/*
 * Drives WalkActivity from the dashboard with a simulated accelerometer and the main looper's fake
 * clock. walk() opens the screen past its countdown. steps() feeds step-sized readings spaced in
 * real time. walkUntil() advances the clock until the display reads a given time. stop() waits for
 * the toast the stop produces. Tests then read what the walk left in preferences: totals, day
 * slots such as day1_Steps and lastDayIndex, target progress, and what the server and other
 * screens show. Some tests seed preferences before dashboard() to set the starting totals or the
 * day slots.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.dashboard;
import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

// Native graphics: under the legacy ones the window never shows, so the chronometer never ticks
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {

	@Before
	public void alone() {
		MainActivity.walk_alone = true;
		// The static medalsf array is reset to all false so that no flag set by an earlier test
		// carries over.
		Arrays.fill(SplashActivity.medalsf, false);
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Moves the main looper's clock forward by d and runs everything due by then, which is what
	 * makes the chronometer tick.
	 */
	static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	// Taps the walk tile and lets the start countdown run out
	static WalkActivity walk(MainActivity main) {
		// The accelerometer is added only when missing, since tests in one run may already have
		// registered one.
		if (sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main.findViewById(R.id.walk).performClick();
		WalkActivity walk = Screens.next(main, WalkActivity.class);
		idle(Duration.ofMillis(500));
		return walk;
	}

	// Readings of a step (about 2.3 g), a little over the 200 ms the counter waits between steps
	static void steps(int n) throws InterruptedException {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < n; i++) {
			// The looper's fake clock does not move System.nanoTime, so a real sleep is what
			// spaces the readings' timestamps 210 ms apart, past the counter's 200 ms gap.
			Thread.sleep(210);
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 20, 5, 9 }).setTimestamp(System.nanoTime()).build());
		}
	}

	// Lets the clock run until the walk screen shows hours:minutes:seconds, a minute and more at most
	static void walkUntil(WalkActivity walk, String shown) {
		// The limit is checked against the fake clock, which only idle() moves: at 100 ms a turn,
		// that is at most 700 turns before the assertion fails.
		long end = SystemClock.elapsedRealtime() + 70000;
		// temp holds hours:minutes and second holds the seconds, so "00:01" and "05" join into
		// "00:01:05".
		while (!(text(walk, R.id.temp) + ":" + text(walk, R.id.second)).equals(shown)) {
			assertTrue("the clock shows " + text(walk, R.id.temp), SystemClock.elapsedRealtime() < end);
			idle(Duration.ofMillis(100));
		}
	}

	static void stop(WalkActivity walk, String toast) {
		// Old toasts are cleared first, so an earlier toast with the same text cannot satisfy the
		// wait.
		ShadowToast.reset();
		walk.findViewById(R.id.stop).performClick();
		Screens.waitUntil(() -> toast.equals(Screens.toast()));
	}

	/** A walk of n steps from the dashboard, stopped and stored. */
	static void walkAndStop(MainActivity main, int n) throws InterruptedException {
		WalkActivity walk = walk(main);
		steps(n);
		stop(walk, "Your steps were added");
	}
	@Test
	public void aWalkCountsStepsAndTimeThenStoresAndUploadsThem() throws Exception {
		ActivityController<MainActivity> c = dashboard("walker");
		String name = SingletonClassValues.Username;
		WalkActivity walk = walk(c.get());
		steps(8);
		walkUntil(walk, "00:01:05");
		assertEquals("8", text(walk, R.id.steps_no));
		assertEquals("0.01 KM", text(walk, R.id.distance));

		stop(walk, "Your steps were added");
		c.pause().resume();
		MainActivity main = c.get();
		assertEquals("8", text(main, R.id.all_steps));
		assertEquals("0.01 KM", text(main, R.id.all_distances));
		assertEquals("00:01:05", text(main, R.id.all_duration));
		// A man of 30 and 70 kg burns about 1.5 calories a minute
		assertEquals("2", text(main, R.id.all_calories));
		assertEquals("8", text(main, R.id.last_time));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Screens.prefs().getString("day1_Day", ""));

		// The server's leaderboard, as the next dashboard loads it, holds the walk
		Robolectric.buildActivity(MainActivity.class).setup();
		// The new dashboard fills the static top_array from the server, so the test waits until an
		// entry with this user's name and a distance of 0.01 arrives.
		Screens.waitUntil(() -> MainActivity.top_array.stream()
				.anyMatch(p -> p.getName().equals(name) && p.getDistance() == 0.01));
	}

	@Test
	public void pauseStopsTheClockAndTheCountUntilResumed() throws Exception {
		WalkActivity walk = walk(dashboard("pauser").get());
		steps(2);
		walkUntil(walk, "00:00:30");
		walk.findViewById(R.id.play).performClick();
		// While paused, thirty seconds on the clock and one more step must change neither the
		// seconds shown nor the count.
		idle(Duration.ofSeconds(30));
		steps(1);
		assertEquals("30", text(walk, R.id.second));
		assertEquals("2", text(walk, R.id.steps_no));

		// The clock goes on from where it stopped: 10 s on it shows 40
		walk.findViewById(R.id.play).performClick();
		idle(Duration.ofMillis(500));
		long resumed = SystemClock.elapsedRealtime();
		walkUntil(walk, "00:00:40");
		// Had the 30 paused seconds counted, the clock would already be past a minute, and
		// 00:00:40 would never show within 11 s.
		assertTrue(SystemClock.elapsedRealtime() - resumed <= 11000);
		steps(1);
		assertEquals("3", text(walk, R.id.steps_no));
	}

	@Test
	public void aPauseStoresTheWalkOnceAndThePausedTimeIsNotWalked() throws Exception {
		Screens.prefs().edit().putInt("steps", 1000).putInt("steps2", 1000).putFloat("distance", 0.76f).commit();
		WalkActivity walk = walk(dashboard("rester").get());
		steps(2);
		walkUntil(walk, "00:00:30");
		walk.findViewById(R.id.play).performClick();
		// The pause stores the walk at once: 1000 + 2 = 1002 steps, while distance stays at 0.76
		// for the 2 steps.
		assertEquals(1002, Screens.prefs().getInt("steps", 0));
		assertEquals(0.76f, Screens.prefs().getFloat("distance", 0), 0);

		idle(Duration.ofSeconds(30));
		stop(walk, "Your steps were added");
		// The stop after a pause must not add the same 2 steps again, and the stored time is the
		// 30 s walked, not the 60 s that passed.
		assertEquals(1002, Screens.prefs().getInt("steps", 0));
		assertEquals(2, Screens.prefs().getInt("day1_Steps", 0));
		assertEquals("30", Screens.prefs().getString("time", ""));
		assertEquals(30, Screens.prefs().getInt("day1_Time", 0) / 1000);
	}

	@Test
	public void theStepSensorOutlastsThePauseOfTheScreenButNotTheScreen() {
		if (sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<WalkActivity> c = Robolectric.buildActivity(WalkActivity.class).setup();
		c.pause().stop();
		// The sensor listener stays registered through onPause and onStop and is removed only in
		// onDestroy.
		assertTrue(shadowOf(sensors()).hasListener(c.get()));
		c.destroy();
		assertFalse(shadowOf(sensors()).hasListener(c.get()));
	}

	@Test
	public void whereNumbersAreWrittenInArabicDigitsTheDistanceTargetAndTheWalkAreKept() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is switched for the whole test, and the finally block restores it so
		// later tests format numbers as before.
		Locale.setDefault(new Locale("ar"));
		try {
			Screens.prefs().edit().putInt("Target", 3).putFloat("TargetDistance", 2000f).commit();
			ActivityController<MainActivity> c = dashboard("arqam");
			walkAndStop(c.get(), 3);
			assertEquals(3, Screens.prefs().getInt("steps", 0));

			c.pause().resume();
			c.get().findViewById(R.id.target).performClick();
			Screens.next(c.get(), TargetActivity.class);
			c.get().findViewById(R.id.performance).performClick();
			// Opening the target and performance screens must also work under this locale, and the
			// month's distance is then read from what PerformanceActivity stored.
			PerformanceTest.tab(Screens.next(c.get(), PerformanceActivity.class), 2);
			assertEquals(2.29f, Screens.prefs().getFloat("monthDistance", 0), 0.01);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void withoutAConnectionTheWalkIsKeptAndTheUserTold() throws Exception {
		WalkActivity walk = walk(dashboard("offline").get());
		steps(3);
		ConnectivityManager cm = (ConnectivityManager) walk.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the upload is refused with its own toast, yet the 3 steps are
		// still stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		stop(walk, "Please check your internet connection");
		assertEquals(3, Screens.prefs().getInt("steps", 0));
	}

	@Test
	public void walksOnLaterDaysTakeANewDaySlotAndWalksOnTheSameDayShareIt() throws Exception {
		// Nine earlier walking days, the last one long ago
		Screens.prefs().edit().putInt("lastDayIndex", 9).putInt("lastDayIndex2", 9).putString("day9_Day", "2020-01-01")
				.putInt("day9_Steps", 500).commit();
		ActivityController<MainActivity> c = dashboard("daily");
		walkAndStop(c.get(), 2);
		// Slot 9's day lies in the past, so today's walk opens slot 10 and leaves slot 9's 500
		// steps untouched.
		assertEquals(10, Screens.prefs().getInt("lastDayIndex", 0));
		assertEquals(2, Screens.prefs().getInt("day10_Steps", 0));
		assertEquals(500, Screens.prefs().getInt("day9_Steps", 0));

		c.pause().resume();
		walkAndStop(c.get(), 1);
		assertEquals(10, Screens.prefs().getInt("lastDayIndex", 0));
		// A second walk on the same day adds to slot 10: 2 + 1 = 3.
		assertEquals(3, Screens.prefs().getInt("day10_Steps", 0));

		// The day after the 29th slot starts the slots again, its last month's totals gone
		Screens.prefs().edit().putInt("lastDayIndex", 29).putString("day29_Day", "2020-02-01").putInt("day1_Steps", 500)
				.putString("time", "3540").commit();
		c.pause().resume();
		walkAndStop(c.get(), 1);
		// After slot 29 the next new day goes back to slot 1, and its walk replaces the 500 steps
		// left there instead of adding to them.
		assertEquals(1, Screens.prefs().getInt("lastDayIndex", 0));
		assertEquals(1, Screens.prefs().getInt("day1_Steps", 0));
		// The seeded "time" of 3540 s becomes the day's duration: 3540 = 59 × 60, so it reads
		// 00:59:00.
		assertEquals("00:59:00", Screens.prefs().getString("day1_Duration", ""));
	}

	@Test
	public void aGroupWalkOfAMemberWhoJoinedCountsForTheGroup() throws Exception {
		ActivityController<MainActivity> c = dashboard("founder");
		c.get().findViewById(R.id.group).performClick();
		c.get().findViewById(R.id.create_group).performClick();
		CreateGroupView create = Screens.next(c.get(), CreateGroupView.class);
		String group = "Joiners " + System.nanoTime() % 100000;
		Screens.type(create, R.id.Group_Name, group);
		create.findViewById(R.id.Create_submit).performClick();
		Screens.next(create, InviteToGroup.class);

		// Another walker, on another phone, joins the group from the list
		Screens.prefs().edit().clear().commit();
		MainActivity.walk_alone = true;
		c = dashboard("member");
		MainActivity main = c.get();
		main.findViewById(R.id.group).performClick();
		main.findViewById(R.id.join_group).performClick();
		JoinGroupActivity join = Screens.next(main, JoinGroupActivity.class);
		ListView list = (ListView) join.findViewById(R.id.GroupsList);
		Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Every row whose name matches the new group gets its join button pressed; the loop does
		// not stop at the first match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.text(row, R.id.txtGName).equals(group))
				row.findViewById(R.id.txtJoin).performClick();
		}
		Screens.waitUntil(join::isFinishing);
		c.pause().resume();

		WalkActivity walk = walk(main);
		// A group walk with no target hides the progress figure.
		assertEquals(View.INVISIBLE, walk.findViewById(R.id.persnt).getVisibility());
		steps(3);
		stop(walk, "Your steps were added");
		main.findViewById(R.id.group_img).performClick();
		GroupDetailsActivity details = Screens.next(main, GroupDetailsActivity.class);
		// The group's details are loaded from the server, so the test waits until the member's 3
		// steps show in its total.
		Screens.waitUntil(() -> text(details, R.id.all_steps).equals("3"));
	}

	@Test
	public void theWalkScreenShowsTheTargetProgress() {
		Screens.prefs().edit().putInt("Language", 2).putInt("Target", 2).putInt("Calories", 400).putString("cals2", "0").commit();
		WalkActivity walk = Robolectric.buildActivity(WalkActivity.class).setup().get();
		assertEquals("400 Calories", text(walk, R.id.current_target));
		// No calories burnt yet gives 0 % of 400.
		assertEquals("0 %", text(walk, R.id.persnt));
		assertEquals(0, Screens.prefs().getInt("persent", -1));

		Screens.prefs().edit().putString("cals2", "600").commit();
		walk = Robolectric.buildActivity(WalkActivity.class).setup().get();
		// 600 of 400 would be 150 %, but the figure is capped, and 100 is both shown and stored.
		assertEquals("100 %", text(walk, R.id.persnt));
		assertEquals(100, Screens.prefs().getInt("persent", -1));

		Screens.prefs().edit().putInt("Target", 1).putInt("TargetTime", 3600000).putString("time2", "0").commit();
		walk = Robolectric.buildActivity(WalkActivity.class).setup().get();
		// 3,600,000 ms is one hour, shown as "01:00 Hrs".
		assertEquals("01:00 Hrs", text(walk, R.id.current_target));
		assertEquals("0 %", text(walk, R.id.persnt));
		assertEquals(0, Screens.prefs().getInt("persent", -1));

		Screens.prefs().edit().putInt("Target", 3).putFloat("TargetDistance", 2000).putFloat("distance2", 0.5f).commit();
		walk = Robolectric.buildActivity(WalkActivity.class).setup().get();
		// The distance target is stored in metres and distance2 in km: 0.5 km is 500 m of 2000 m,
		// so 25 %.
		assertEquals("25 %", text(walk, R.id.persnt));
		assertEquals(25, Screens.prefs().getInt("persent", -1));
	}
}
