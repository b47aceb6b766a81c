/*
 * Checks that a first login opens the tutorial even when info_view was left at 1, and that its
 * last button finishes it and opens SetTargetActivity.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void firstLoginTutorialLeadsToTheFirstTarget() {
		String name = Screens.user("tut");
		// An earlier visit to the tutorial from the settings left its flag set
		SettingActivity.info_view = 1;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, name, "secret");
		ViewPagerStyle1Activity tutorial = Screens.next(login, ViewPagerStyle1Activity.class);
		// The tutorial's page views appear only after their fragments attach, so the test waits
		// until the button can be found.
		Screens.waitUntil(() -> tutorial.findViewById(R.id.txtSetDistance) != null);
		tutorial.findViewById(R.id.txtSetDistance).performClick();
		assertTrue(tutorial.isFinishing());
		Screens.next(tutorial, SetTargetActivity.class);
	}
}
