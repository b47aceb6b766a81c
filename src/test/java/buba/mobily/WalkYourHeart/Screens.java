/*
 * Gives the screen tests the host's and the user's actions. user makes an account on the stub
 * server through RegistrationControl and logs it in on a fresh LoginActivity. account and
 * dashboard build on user, either discarding the screen the login opened or following it to the
 * dashboard. waitUntil runs the main looper while the app's own threads work, and next builds
 * whatever screen an activity launched. Together they let a test move from screen to screen as a
 * person would.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the tests do as the host and the user do: start the server, wait for the app's threads,
 * open the next screen, make and log in an account. The server lives as long as the JVM, so each
 * test makes its own accounts.
 */
class Screens {
	/**
	 * Numbers the accounts made in this JVM, so each call to user gets a different counter value.
	 */
	static final AtomicInteger count = new AtomicInteger();

	static void server() {
		StubServer.start();
	}

	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE. This is the app's own named settings file, not the
		// default preferences that PerformanceTest reads photos from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Bupa", 0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// Runs the main looper until the condition holds; the app's network calls run on their own threads
	static void waitUntil(BooleanSupplier condition) {
		// The budget is 15 seconds. Each round runs queued main-thread work, checks the condition,
		// then sleeps 20 ms so the app's threads can post their results.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	// Waits until from starts a screen, and creates it as the system would
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// peek leaves the intent queued, so the getNextStartedActivity that follows takes the same
		// one.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the captured intent keeps its extras, as the system would pass them on.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// The user taps control and picks a picture in the gallery; the app may open it more than once
	static void pick(Activity screen, int control) {
		// Each call makes a new red 300 by 300 PNG under a new content URI. The supplier returns a
		// new stream every time, so repeated opens all read the whole picture.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(png.toByteArray()));
		screen.findViewById(control).performClick();
		// The tap must have started the gallery at once; its result carries the registered URI as
		// data.
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	// A new account on the server, in English, logged in on the login screen; returns its name
	static String user(String prefix) {
		server();
		// Language 2 is English, so the screens the tests then read open in English.
		prefs().edit().putInt("Language", 2).commit();
		// For example, user("perf") gives "perf" followed by the counter, an underscore and up to
		// five digits of nanoTime.
		String name = prefix + count.incrementAndGet() + "_" + System.nanoTime() % 100000;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		person p = new person();
		p.setUsername(name);
		p.setPassword("secret");
		p.setUserEmail(name + "@example.com");
		p.setUserGender("m");
		p.setUserAge("30");
		p.setUserHeight("175");
		p.setUserWeight("70");
		// The account is registered through RegistrationControl directly, not through the
		// registration screen, and the call must report success.
		assertTrue(new RegistrationControl(login).DoRegistration(p));
		logIn(login, name, "secret");
		// A successful login starts a next screen. This waits for that screen but leaves its
		// intent queued for the caller.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return name;
	}

	// Another user's account, whose log-in leaves no screen behind
	static String account(String prefix) {
		String name = user(prefix);
		// Takes the intent the login started off the application's queue, so later reads of
		// started screens do not see it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return name;
	}

	// A new account logs in with its target skipped before, so the log-in opens the dashboard
	static ActivityController<MainActivity> dashboard(String prefix) {
		// With skip set, the login opens MainActivity instead of the target screen, which the
		// assertion below checks.
		prefs().edit().putInt("skip", 1).commit();
		user(prefix);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static void logIn(LoginActivity login, String name, String password) {
		type(login, R.id.login_user_name, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
	}
}
