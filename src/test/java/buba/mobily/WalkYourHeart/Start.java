/*
 * Runs the app's first screens under Robolectric and prints what the login screen shows. After
 * English is chosen on the splash, the login title is printed, then print walks the content view
 * depth first. It lists every visible text control, showing a control's hint in brackets when its
 * text is empty.
 */
package buba.mobily.WalkYourHeart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher's part under Robolectric. It opens SplashActivity, picks
 * English once the choice shows, opens the screen the app asks for and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// The stub server is started first, so screens that call it find it running.
		Screens.server();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.waitUntil(() -> splash.findViewById(R.id.lang_lay).getVisibility() == View.VISIBLE);
		splash.findViewById(R.id.en).performClick();
		LoginActivity login = Screens.next(splash, LoginActivity.class);
		System.out.println("Screen: LoginActivity, title: "
				+ ((TextView) login.findViewById(R.id.bar_tit)).getText());
		print(login.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	static void print(View view) {
		// A hidden view is skipped together with all its children, so only what is on show gets
		// printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
