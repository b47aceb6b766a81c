/*
 * Drives a fresh account's profile through its screens: the dashboard's profile tile, the edit
 * form and the avatar picker. Each test checks the text shown, the toasts and the shared fields in
 * SingletonClassValues. setUp creates the dashboard and keeps the user name. profile() opens
 * ProfileActivity from the intent the dashboard started, and the tests pause and resume it to make
 * it show changed values. One test logs in again after a change, which proves that the value came
 * back from the server and not from memory.
 */
package buba.mobily.WalkYourHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The profile from the dashboard, editing it, and changing the picture. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
	String name;
	MainActivity main;

	@Before
	public void setUp() {
		main = Screens.dashboard("profile").get();
		name = SingletonClassValues.Username;
	}

	ActivityController<ProfileActivity> profile() {
		main.findViewById(R.id.GoProfile).performClick();
		// getNextStartedActivity takes the intent off the dashboard's queue, so the built
		// ProfileActivity gets the extras the tile put in it; setup takes it through create, start
		// and resume.
		return Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void profileShowsTheUser() {
		ActivityController<ProfileActivity> profile = profile();
		// For the account setUp creates, the test expects the address to be the name plus
		// @example.com, the age 30, the height 175 and the weight 70.
		assertEquals(name, Screens.text(profile.get(), R.id.profile_name));
		assertEquals(name + "@example.com", Screens.text(profile.get(), R.id.profile_email));
		assertEquals("Age: 30", Screens.text(profile.get(), R.id.profile_age));
		assertEquals("Height (cm): 175", Screens.text(profile.get(), R.id.profile_height));
		assertEquals("Weight (kg): 70", Screens.text(profile.get(), R.id.profile_weight));
	}

	@Test
	public void editProfileSavesOnTheServerAndTheProfileShowsIt() {
		ActivityController<ProfileActivity> profile = profile();
		profile.get().findViewById(R.id.profile_edit).performClick();
		EditProfileActivity edit = Screens.next(profile.get(), EditProfileActivity.class);
		// The form starts from the stored weight, 70, before the new values are typed.
		assertEquals("70", Screens.text(edit, R.id.reg_weight));
		Screens.type(edit, R.id.reg_age, "33");
		Screens.type(edit, R.id.reg_height, "170");
		Screens.type(edit, R.id.reg_weight, "66");
		edit.findViewById(R.id.reg_submit).performClick();
		// Both must hold at once: the form has closed and the success toast is shown.
		Screens.waitUntil(() -> edit.isFinishing() && "Your profile has been updated.".equals(Screens.toast()));
		// Pausing and resuming makes the profile read the updated values again.
		profile.pause().resume();
		assertEquals("Age: 33", Screens.text(profile.get(), R.id.profile_age));
		assertEquals("Weight (kg): 66", Screens.text(profile.get(), R.id.profile_weight));
		// the server has them: a new log-in brings them back
		SingletonClassValues.UserHeight = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, name, "secret");
		Screens.next(login, MainActivity.class);
		assertEquals("170", SingletonClassValues.UserHeight);
	}

	@Test
	public void editProfileRefusesAnEmptyWeightAndAMissingSession() {
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		Screens.type(edit, R.id.reg_weight, "");
		edit.findViewById(R.id.reg_submit).performClick();
		// The empty weight is refused without a wait, so the toast is already there right after
		// the click.
		assertEquals(edit.getString(R.string.Check_Your_Inputs), Screens.toast());
		// With the cookie context gone, the submit has no session to send.
		SingletonClassValues.localContextForCookies = null;
		Screens.type(edit, R.id.reg_weight, "60");
		edit.findViewById(R.id.reg_submit).performClick();
		Screens.waitUntil(() -> "Please log in first.".equals(Screens.toast()));
		// The refused save leaves the weight at its original 70.
		assertEquals("70", SingletonClassValues.UserWeight);
	}

	@Test
	public void editAvatarUploadsAPickedPictureAndTheProfileShowsIt() {
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		edit.findViewById(R.id.EditAvatar).performClick();
		EditAvatar avatar = Screens.next(edit, EditAvatar.class);
		// sending before a picture is picked fails as a connection does
		avatar.findViewById(R.id.btnLater).performClick();
		Screens.waitUntil(() -> avatar.getString(R.string.Check_Internet_Connection).equals(Screens.toast()));
		// The old URL is kept so the test can prove that the upload replaced it.
		String before = SingletonClassValues.UserPicUrl;
		Screens.pick(avatar, R.id.btnLoadAvatar);
		avatar.findViewById(R.id.btnLater).performClick();
		Screens.waitUntil(() -> "Your picture has been changed.".equals(Screens.toast()));
		assertNotEquals(before, SingletonClassValues.UserPicUrl);
		ActivityController<ProfileActivity> profile = profile();
		// The picture loads in the background, so the test waits until the profile's background
		// has become a bitmap.
		Screens.waitUntil(() -> profile.get().findViewById(R.id.profile_pic).getBackground() instanceof BitmapDrawable);
	}
}
