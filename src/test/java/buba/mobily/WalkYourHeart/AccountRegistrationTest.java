/*
 * Covers creating an account through the registration form and the picture step it leads to. It
 * also covers the Not now path to the target screen, the refusals for a missing field and for a
 * taken name, and RegistrationControl called without the form. setUp starts the test server
 * through Screens and selects Language 2, so the English toasts below match. It also drops any
 * cookie context a previous test left and opens the login screen that form() starts from. Names
 * carry System.nanoTime, so each run registers a name the server has not seen.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering from the login screen, the picture step after it, and the headless registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegistrationTest {
	LoginActivity login;

	@Before
	public void setUp() {
		Screens.server();
		Screens.prefs().edit().putInt("Language", 2).commit();
		// Without this, a session left by an earlier test could make the upload succeed without
		// the new registration's session.
		SingletonClassValues.localContextForCookies = null;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	RegistrationActivity form(String name) {
		login.findViewById(R.id.login_register).performClick();
		RegistrationActivity reg = Screens.next(login, RegistrationActivity.class);
		Screens.type(reg, R.id.reg_user_name, name);
		Screens.type(reg, R.id.reg_password, "pass1");
		Screens.type(reg, R.id.reg_age, "41");
		Screens.type(reg, R.id.reg_weight, "80");
		// The form comes back unsubmitted, so each test can change a field or pick a gender first.
		return reg;
	}

	@Test
	public void registerOpensThePictureStepWhoseUploadUsesTheNewSession() {
		String name = "reg" + System.nanoTime();
		RegistrationActivity reg = form(name);
		reg.findViewById(R.id.female).performClick();
		reg.findViewById(R.id.reg_submit).performClick();
		Screens.waitUntil(() -> "Your account has been created.".equals(Screens.toast()));
		UploadAvatarActivity upload = Screens.next(reg, UploadAvatarActivity.class);
		assertEquals(name, Screens.text(upload, R.id.txtName));
		// Tapping the female button stores the gender as f.
		assertEquals("f", SingletonClassValues.UserGender);
		Screens.pick(upload, R.id.btnLoadAvatar);
		Screens.next(upload, SetTargetActivity.class);
		// The picture URL must point into the server's uploads path, which shows that the upload
		// used the session the registration opened.
		assertTrue(SingletonClassValues.UserPicUrl.startsWith("http://walkheart.example/uploads/"));
	}

	@Test
	public void notNowOpensTheTarget() {
		UploadAvatarActivity upload = Robolectric.buildActivity(UploadAvatarActivity.class).setup().get();
		upload.findViewById(R.id.btnLater).performClick();
		Screens.next(upload, SetTargetActivity.class);
	}

	@Test
	public void registerRefusesAnEmptyRequiredFieldAndATakenName() {
		// AccountLoginTest.account supplies a name the server already holds.
		String name = AccountLoginTest.account("taken");
		RegistrationActivity reg = form(name);
		// Clearing the age trips the local check before anything is sent.
		Screens.type(reg, R.id.reg_age, "");
		reg.findViewById(R.id.reg_submit).performClick();
		assertEquals(reg.getString(R.string.Check_Your_Inputs), Screens.toast());
		Screens.type(reg, R.id.reg_age, "41");
		reg.findViewById(R.id.reg_submit).performClick();
		Screens.waitUntil(() -> "This user name is already taken.".equals(Screens.toast()));
		// getNextStartedActivity returns null only when the registration screen started no other
		// screen.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void headlessRegistrationIsTrueForANewNameAndFalseForATakenOne() {
		person p = new person();
		p.setUsername("headless" + System.nanoTime());
		p.setPassword("pass1");
		p.setUserWeight("80");
		RegistrationControl control = new RegistrationControl(login);
		assertTrue(control.DoRegistration(p));
		assertEquals(p.getUsername(), SingletonClassValues.Username);
		AccountLoginTest.sessionKept();
		// Sending the same person again now meets a taken name, so DoRegistration returns false.
		assertFalse(control.DoRegistration(p));
	}
}
