/*
 * Walks through the three screens that set one kind of target each: time pickers, calories presets
 * or typed values, and a distance chosen by a tap on the map. Each screen finishes after storing
 * its value. The helper resume() then runs onResume on the screen underneath, which is how that
 * screen picks the new target up from preferences. Tests confirm this on the overview, the
 * first-target screen and the dashboard.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time, calories and map target screens, each storing a target the other screens show. */
@RunWith(RobolectricTestRunner.class)
public class TargetScreensTest {

	@Before
	public void alone() {
		MainActivity.walk_alone = true;
	}

	// The screen below comes back to the front
	static void resume(Activity screen) {
		// Robolectric never paused the screen underneath, so onResume is called on it directly to
		// make it re-read the stored target.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
	}

	// A tap on the map stand-in's surface at the place lat, lng of its plain projection
	static void tap(TargetMap map, double lat, double lng) {
		View surface = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		// The map's surface is treated as an equirectangular grid. On a 360 × 180 pixel surface,
		// for example, the point at lat 0, lng 1 falls at x = 181/360 × 360 = 181 and y = 90/180 ×
		// 180 = 90.
		float x = (float) ((lng + 180) / 360 * surface.getWidth());
		float y = (float) ((90 - lat) / 180 * surface.getHeight());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap, not a drag.
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void timeTargetFromTheOverviewAfterASkip() {
		Screens.user("ts");
		Screens.prefs().edit().putInt("skip", 1).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.target).performClick();
		TargetActivity overview = Screens.next(main, TargetActivity.class);
		// With no target stored, the time tile opens TimeTargetActivity straight away, without the
		// question TargetOverviewTest answers.
		overview.findViewById(R.id.time).performClick();
		TimeTargetActivity time = Screens.next(overview, TimeTargetActivity.class);
		((NumberPicker) time.findViewById(R.id.hours)).setValue(0);
		((NumberPicker) time.findViewById(R.id.min)).setValue(45);
		time.findViewById(R.id.set).performClick();
		assertTrue(time.isFinishing());

		// Both screens below are resumed by hand, and each must then show the 45-minute target,
		// its icon and, on the overview, a start date.
		resume(overview);
		assertEquals("00:45 Hrs", Screens.text(overview, R.id.current_target1));
		assertEquals(View.VISIBLE, overview.findViewById(R.id.target_ic).getVisibility());
		assertTrue(Screens.text(overview, R.id.target_date).trim().length() > 0);
		resume(main);
		assertEquals("00:45 Hrs", Screens.text(main, R.id.current_target));
		assertEquals(View.VISIBLE, main.findViewById(R.id.target_ic).getVisibility());
	}

	@Test
	public void caloriesTargetFromAPresetOrATypedValue() {
		Screens.user("ts");
		SetTargetActivity first = Robolectric.buildActivity(SetTargetActivity.class).setup().get();
		first.findViewById(R.id.cal).performClick();
		CaloriesTargetActivity calories = Screens.next(first, CaloriesTargetActivity.class);

		// Set with nothing chosen or typed is refused with a toast, and no kind is stored.
		calories.findViewById(R.id.set_cal).performClick();
		assertEquals("Please check your inputs", Screens.toast());
		assertFalse(calories.isFinishing());
		assertFalse(Screens.prefs().contains("Target"));

		// The third preset fills in 300, and a typed value then replaces it.
		calories.findViewById(R.id.radio_lay3).performClick();
		assertEquals("300", Screens.text(calories, R.id.set_cal_et));
		Screens.type(calories, R.id.set_cal_et, "275");
		calories.findViewById(R.id.set_cal).performClick();
		assertTrue(calories.isFinishing());

		resume(first);
		assertEquals("275", Screens.text(first, R.id.cal1));
		first.findViewById(R.id.skip).performClick();
		MainActivity main = Screens.next(first, MainActivity.class);
		assertEquals("275 Calories", Screens.text(main, R.id.current_target));
	}

	@Test
	public void distanceTargetFromATapOnTheMap() {
		Screens.user("ts");
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A new Location has latitude and longitude 0, so the phone's last known fix lies on the
		// equator at the prime meridian, stamped with the current time.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setTime(System.currentTimeMillis());
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SetTargetActivity first = Robolectric.buildActivity(SetTargetActivity.class).setup().get();
		first.findViewById(R.id.road).performClick();
		TargetMap map = Screens.next(first, TargetMap.class);

		// Set before any tap has no distance to store, so it is refused with a toast.
		map.findViewById(R.id.map_set).performClick();
		assertEquals("Please check your inputs", Screens.toast());
		assertFalse(map.isFinishing());

		// One degree east of where the phone is, on the equator: about 111 km
		tap(map, 0, 1);
		Screens.waitUntil(() -> Screens.text(map, R.id.map_distance).length() > 0);
		String shown = Screens.text(map, R.id.map_distance);
		// The shown text starts with a whole number of metres followed by a space, so its first
		// word must parse as an int.
		int metres = Integer.parseInt(shown.split(" ")[0]);
		// One degree of longitude on the equator is about 111.2 km on a sphere of radius 6,371 km,
		// and about 111.3 km on the WGS84 ellipsoid; the range accepts either.
		assertTrue(shown, metres > 110000 && metres < 112500);
		map.findViewById(R.id.map_set).performClick();
		assertTrue(map.isFinishing());

		resume(first);
		first.findViewById(R.id.skip).performClick();
		MainActivity main = Screens.next(first, MainActivity.class);
		assertEquals(metres + " m", Screens.text(main, R.id.current_target));
	}
}
