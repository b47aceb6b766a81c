/*
 * Checks how medals are awarded by walks and how the medals grid shows them. The @Before resets
 * static medal state, because static fields outlive a single test in the JVM. Each test builds a
 * logged-in dashboard through Screens.dashboard and walks through WalkTest.walkAndStop. It then
 * reads the outcome from the "medals_N" preference keys and from the toasts Robolectric recorded.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.dashboard;
import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MedalTest {

	@Before
	public void noMedals() {
		// Clears the static flags and the last medal, so a medal won in an earlier test does not
		// count as already had here.
		MainActivity.walk_alone = true;
		Arrays.fill(SplashActivity.medalsf, false);
		WalkActivity.last_medal = 0;
	}

	// The medal pictures the dashboard's toasts showed
	static List<Integer> medalToasts() {
		// Only toasts whose custom view is an ImageView count as medal toasts; each maps to the
		// resource id its drawable was created from, in the order shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.map(Toast::getView).filter(v -> v instanceof ImageView)
				.map(v -> shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()).collect(Collectors.toList());
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aWalkAwardsItsDistanceMedalsOnceAndTheDashboardShowsTheNewest() throws Exception {
		// Earlier walks came to 1400 steps (1.07 km); the morning medal depends on the hour, so it is had
		SplashActivity.medalsf[18] = true;
		Screens.prefs().edit().putInt("steps", 1400).commit();
		ActivityController<MainActivity> c = dashboard("medalist");
		// Each walkAndStop with 1 adds one step, so the total becomes 1401. That passes the
		// thresholds of medals 1, 2, 3, 15 and 16 but not medal 4.
		WalkTest.walkAndStop(c.get(), 1);
		for (int medal : new int[] { 1, 2, 3, 15, 16 })
			assertEquals("medal " + medal, 1, Screens.prefs().getInt("medals_" + medal, 0));
		assertEquals(0, Screens.prefs().getInt("medals_4", 0));
		// Pausing and resuming lets the dashboard show its toast; only the newest medal, 16,
		// appears even though five were awarded.
		c.pause().resume();
		assertEquals(Arrays.asList(R.drawable.medals_16), medalToasts());

		// A second one-step walk crosses no new threshold, so no medal toast is expected and the
		// total reads 1400 + 1 + 1 = 1402.
		WalkTest.walkAndStop(c.get(), 1);
		c.pause().resume();
		assertTrue(medalToasts().isEmpty());
		assertEquals("1402", text(c.get(), R.id.all_steps));
	}

	@Test
	public void theMedalsScreenShowsEarnedMedalsFullAndTheOthersDimmedInTheChosenLanguage() {
		MainActivity main = dashboard("collector").get();
		// Both the earned flag and the Arabic language are set after the dashboard exists, so the
		// medals screen picks them up when it opens.
		SplashActivity.medalsf[0] = true;
		Screens.prefs().edit().putInt("Language", 1).commit();
		main.findViewById(R.id.medals).performClick();
		MedalsActivity medals = Screens.next(main, MedalsActivity.class);
		GridView grid = (GridView) medals.findViewById(R.id.grid);
		// Twenty cells, one per medal: cell 0 is the earned medal 1, and cell 1 is the unearned
		// medal 2, shown at half alpha without the tick.
		assertEquals(20, grid.getAdapter().getCount());
		View earned = grid.getAdapter().getView(0, null, grid);
		View other = grid.getAdapter().getView(1, null, grid);
		assertEquals(R.drawable.medals_01_ar, background(earned));
		assertEquals(1f, earned.getAlpha(), 0);
		assertEquals(View.VISIBLE, earned.findViewById(R.id.true_sign).getVisibility());
		assertEquals(R.drawable.medals_02_ar, background(other));
		assertEquals(0.5f, other.getAlpha(), 0);
		assertTrue(other.findViewById(R.id.true_sign).getVisibility() != View.VISIBLE);

		// Only the preference changes here, with no reopening, so the adapter must read the
		// language each time it builds a cell.
		Screens.prefs().edit().putInt("Language", 2).commit();
		assertEquals(R.drawable.medals_01, background(grid.getAdapter().getView(0, null, grid)));
	}
}
