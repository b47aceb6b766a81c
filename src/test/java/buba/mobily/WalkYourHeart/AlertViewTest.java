/*
 * Shows an AlertView over the settings screen in English and checks three things: that it is the
 * dialog on screen, that its txtMessage holds the message passed to show, and that Back leaves it
 * open.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {

	@Test
	public void showsItsMessageOverTheScreenAndBackDoesNotCloseIt() {
		Screens.prefs().edit().putInt("Language", 2).commit();
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AlertView alert = AlertView.show(set, "Walk", "Your walk was saved");
		// assertSame proves that show returns the very dialog it put on screen.
		assertSame(alert, ShadowDialog.getLatestDialog());
		assertTrue(alert.isShowing());
		assertEquals("Your walk was saved", ((TextView) alert.findViewById(R.id.txtMessage)).getText().toString());
		alert.onBackPressed();
		assertTrue(alert.isShowing());
	}
}
