/*
 * Drives the language screen as a user would: each language button must store its code under
 * "Language", finish the screen and open a login screen labelled in that language. start builds
 * the screen from an explicit component intent. The test then taps Arabic on one instance and
 * English on a second, and Screens.next picks up the login screen each tap launches.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

	// Started as the system starts a declared activity: by its component name
	static LanguageActivity start() {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), LanguageActivity.class.getName());
		// A null here means the manifest declares no activity under that name, so the test fails
		// before Robolectric builds an undeclared screen.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
	}

	@Test
	public void eachChoiceStoresItsLanguageAndOpensLogin() {
		LanguageActivity language = start();
		language.findViewById(R.id.lang_ar).performClick();
		// Arabic is stored as 1; the default 0 keeps a missing key from passing.
		assertEquals(1, Screens.prefs().getInt("Language", 0));
		assertTrue(language.isFinishing());
		LoginActivity login = Screens.next(language, LoginActivity.class);
		assertEquals(login.getString(R.string.login_tit_ar), Screens.text(login, R.id.login_submit));

		// A fresh screen is needed because the first one finished after its choice.
		language = start();
		language.findViewById(R.id.lang_en).performClick();
		assertEquals(2, Screens.prefs().getInt("Language", 0));
		assertTrue(language.isFinishing());
		login = Screens.next(language, LoginActivity.class);
		assertEquals("Log in", Screens.text(login, R.id.bar_tit));
	}
}
