/*
 * Drives LoginActivity and ForgetPassActivity under Robolectric through the Screens helpers,
 * checking the toasts, the next screen opened and the shared user fields. Each setUp stores
 * English as Language 2 and builds a fresh login screen. account creates a user and clears the
 * fields a log-in fills, so the assertions see only what the test's own log-in wrote.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in and the forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	LoginActivity login;

	@Before
	public void setUp() {
		Screens.server();
		// Language 2 makes the login screen use the English message and URL strings the assertions
		// compare against.
		Screens.prefs().edit().putInt("Language", 2).commit();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	// A new account whose first log-in is set aside: the screen it opened, the user's values and the session
	static String account(String prefix) {
		String name = Screens.account(prefix);
		// Clearing these lets assertNull and assertEquals see only what this test's log-in sets.
		SingletonClassValues.Username = SingletonClassValues.UserEmail = SingletonClassValues.UserHeight = null;
		SingletonClassValues.UserJoindedGroup = null;
		// With no stored context, the session check can pass only if this log-in stored a new
		// cookie.
		SingletonClassValues.localContextForCookies = null;
		return name;
	}

	// A call made for the user goes through only with the session the app kept
	static void sessionKept() {
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		edit.findViewById(R.id.reg_submit).performClick();
		Screens.waitUntil(() -> "Your profile has been updated.".equals(Screens.toast()));
	}

	@Test
	public void logInFillsTheUserKeepsTheSessionAndOpensTheTutorialFirst() {
		String name = account("login");
		// Starting from 1 shows that a log-in with no target resets it to 0, the value for the
		// tutorial's first-target path.
		SettingActivity.info_view = 1;
		Screens.logIn(login, name, "secret");
		Screens.next(login, ViewPagerStyle1Activity.class);
		assertEquals(0, SettingActivity.info_view);
		assertEquals(name, SingletonClassValues.Username);
		assertEquals(name + "@example.com", SingletonClassValues.UserEmail);
		assertEquals("175", SingletonClassValues.UserHeight);
		assertEquals("0", SingletonClassValues.UserJoindedGroup);
		sessionKept();
	}

	@Test
	public void logInOpensTheDashboardOnceATargetIsChosenOrSkipped() {
		String name = account("target");
		// Target 3, a distance target, sends the log-in straight to the dashboard.
		Screens.prefs().edit().putInt("Target", 3).commit();
		Screens.logIn(login, name, "secret");
		Screens.next(login, MainActivity.class);
		// after a log-out (Target -1) a skipped target still counts
		Screens.prefs().edit().putInt("Target", -1).putInt("skip", 1).commit();
		Screens.logIn(login, name, "secret");
		Screens.next(login, MainActivity.class);
	}

	@Test
	public void logInRefusesAnEmptyFieldAndAWrongPassword() {
		String name = account("wrong");
		// The empty password is refused before any request, so the toast is checked at once
		// without waiting.
		Screens.logIn(login, name, "");
		assertEquals(login.getString(R.string.Check_Your_Inputs), Screens.toast());
		Screens.logIn(login, name, "guess");
		Screens.waitUntil(() -> "Wrong user name or password.".equals(Screens.toast()));
		// A refused log-in starts no activity and leaves the cleared user fields unset.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(SingletonClassValues.Username);
	}

	@Test
	public void forgotPasswordSendsToAKnownEmail() {
		String name = account("forget");
		login.findViewById(R.id.login_forget).performClick();
		ForgetPassActivity forget = Screens.next(login, ForgetPassActivity.class);
		Screens.type(forget, R.id.forget_email, name + "@example.com");
		forget.findViewById(R.id.forget_send).performClick();
		Screens.waitUntil(() -> "We have sent your password to your e-mail address.".equals(Screens.toast()));
	}

	@Test
	public void forgotPasswordRefusesAnEmptyFieldAndAnUnknownEmail() {
		login.findViewById(R.id.login_forget).performClick();
		ForgetPassActivity forget = Screens.next(login, ForgetPassActivity.class);
		forget.findViewById(R.id.forget_send).performClick();
		// The empty field is refused before any request, so this toast is also checked at once.
		assertEquals(forget.getString(R.string.Check_Your_Inputs), Screens.toast());
		Screens.type(forget, R.id.forget_email, "nobody@example.org");
		forget.findViewById(R.id.forget_send).performClick();
		Screens.waitUntil(() -> "There is no user with this e-mail or user name.".equals(Screens.toast()));
	}
}
