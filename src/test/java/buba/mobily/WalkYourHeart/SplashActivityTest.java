/*
 * Checks the splash screen's language choice: once the choice appears, tapping English stores 2
 * under "Language", finishes the splash and opens login.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void choosingEnglishStoresItAndOpensLogin() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The choice layout is not visible straight after setup, so the looper is run until it is.
		Screens.waitUntil(() -> splash.findViewById(R.id.lang_lay).getVisibility() == View.VISIBLE);
		splash.findViewById(R.id.en).performClick();
		assertEquals(2, splash.getSharedPreferences("Bupa", 0).getInt("Language", 0));
		assertTrue(splash.isFinishing());
		Screens.next(splash, LoginActivity.class);
	}
}
