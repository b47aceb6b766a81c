/*
 * Builds a leader for both boards in one run: a walker with a picture founds a group with its own
 * picture and walks 27 steps. Then, on a fresh login, the test reads the dashboard's top-ten
 * banner and the first row of the top-ten list. This happens first for walkers, then, after the
 * group control is tapped, for groups. firstOfTopTen holds the checks shared by both boards; only
 * the name and the rank badge differ between them.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.dashboard;
import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopTenTest {

	@Before
	public void alone() {
		MainActivity.walk_alone = true;
	}

	// The top ten screen as the banner opens it; checks its first row
	static void firstOfTopTen(MainActivity main, String name, String distance, int badge) {
		main.findViewById(R.id.top_ten).performClick();
		TopTenActivity top = Screens.next(main, TopTenActivity.class);
		ListView list = (ListView) top.findViewById(R.id.top_lv);
		// The adapter builds row 0 without a recycled view, so the row is inflated fresh from the
		// adapter's data.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(row, R.id.order));
		assertEquals(name, text(row, R.id.name));
		assertEquals(distance, text(row, R.id.distance));
		// The rank badge is told apart by the drawable resource it was created from: play_back for
		// walkers, play_back_orange for groups.
		assertEquals(badge, shadowOf(row.findViewById(R.id.order).getBackground()).getCreatedFromResId());
		// A loaded picture gives a BitmapDrawable background, and the text that stands in for a
		// missing picture is then hidden.
		assertTrue(row.findViewById(R.id.avatar).getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, row.findViewById(R.id.avatar_text).getVisibility());
	}

	@Test
	public void theLeadingWalkerAndGroupShowOnTheBannerAndInTheTopTen() throws Exception {
		// A walker with a picture makes a group with a picture and leads both boards with a group walk
		ActivityController<MainActivity> c = dashboard("leader");
		String name = SingletonClassValues.Username;
		UploadAvatarActivity avatar = Robolectric.buildActivity(UploadAvatarActivity.class).setup().get();
		Screens.pick(avatar, R.id.btnLoadAvatar);
		Screens.next(avatar, SetTargetActivity.class);
		MainActivity main = c.get();
		main.findViewById(R.id.group).performClick();
		main.findViewById(R.id.create_group).performClick();
		CreateGroupView create = Screens.next(main, CreateGroupView.class);
		Screens.pick(create, R.id.IVGroupAvatar);
		// The random suffix makes the group's name unlikely to match one left on the server by
		// earlier runs.
		String group = "Leaders " + System.nanoTime() % 100000;
		Screens.type(create, R.id.Group_Name, group);
		create.findViewById(R.id.Create_submit).performClick();
		Screens.next(create, InviteToGroup.class);
		// Pausing and resuming lets the dashboard take up the new group before the walk.
		c.pause().resume();
		WalkTest.walkAndStop(main, 27);

		// The next time the app opens
		MainActivity.walk_alone = true;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, name, "secret");
		MainActivity next = Screens.next(login, MainActivity.class);
		// The banner appears only once the leaderboard has loaded, so the test waits for it
		// instead of checking at once.
		Screens.waitUntil(() -> next.findViewById(R.id.top_ten).isShown());
		assertEquals(name, text(next, R.id.top_ten_name));
		assertEquals("0.02 Km", text(next, R.id.top_ten_distance));
		Drawable walker = ((ImageView) next.findViewById(R.id.top_ten_avatar)).getDrawable();
		assertNotNull(walker);
		firstOfTopTen(next, name, "0.02 Km", R.drawable.play_back);

		next.findViewById(R.id.group).performClick();
		Screens.waitUntil(() -> text(next, R.id.top_ten_name).equals(group) && next.findViewById(R.id.top_ten).isShown());
		assertEquals("0.02 Km", text(next, R.id.top_ten_distance));
		// The walker's drawable was kept above so the group banner can be shown to hold a
		// different picture object.
		assertNotSame(walker, ((ImageView) next.findViewById(R.id.top_ten_avatar)).getDrawable());
		// The group's own picture on the group control
		Screens.waitUntil(() -> shadowOf(next.findViewById(R.id.group_img).getBackground()).getCreatedFromResId() == -1);
		firstOfTopTen(next, group, "0.02 Km", R.drawable.play_back_orange);
	}
}
