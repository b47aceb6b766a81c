/*
 * Walks through the group features as a user meets them from the dashboard in group mode, against
 * the server the Screens helpers use. groupMode opens a fresh account's dashboard and taps the
 * group toggle. createGroup fills in and submits the create form, then returns the invite screen
 * that follows. search submits a query and waits for the list to get a new adapter. row builds a
 * list row, and tap clicks a control in it and waits for the toast. assertMedalOnReturn checks the
 * medal toast the dashboard shows on resume once a medal is stored.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.widget.SearchView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The group jobs as a person does them from the dashboard in group mode: create a group, invite
 * to it, browse, search and join groups, see a group's details and leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Before
	public void dashboardState() {
		// walk_alone and the last_medal statics live on past a single test; setting them back
		// keeps one test's mode or medals from leaking into the next.
		MainActivity.walk_alone = true;
		WalkActivity.last_medal = DayFragment.last_medal = WeekFragment.last_medal = MonthFragment.last_medal = 0;
		CreateGroupView.last_medal = JoinGroupActivity.last_medal = TargetActivity.last_medal = 0;
	}

	// A new account's dashboard, switched to group mode
	static ActivityController<MainActivity> groupMode(String prefix) {
		// This is reset here too, because the dashboard must start alone for the single tap below
		// to land in group mode.
		MainActivity.walk_alone = true;
		ActivityController<MainActivity> main = Screens.dashboard(prefix);
		main.get().findViewById(R.id.group).performClick();
		return main;
	}

	static InviteToGroup createGroup(MainActivity main, String title) {
		main.findViewById(R.id.create_group).performClick();
		CreateGroupView create = Screens.next(main, CreateGroupView.class);
		Screens.type(create, R.id.Group_Name, title);
		create.findViewById(R.id.Create_submit).performClick();
		return Screens.next(create, InviteToGroup.class);
	}

	static ListView search(Activity screen, String query) {
		ListView list = (ListView) screen.findViewById(R.id.GroupsList);
		// The adapter object is kept so the wait below can tell when the search result has
		// replaced it.
		Object before = list.getAdapter();
		((SearchView) screen.findViewById(R.id.SearchView)).setQuery(query, true);
		// This relies on each search installing a new adapter; a search that reused the old
		// adapter would never end the wait.
		Screens.waitUntil(() -> list.getAdapter() != before);
		return list;
	}

	static View row(ListView list, int position) {
		// Each call builds a fresh row from the adapter, with no old view to reuse.
		return list.getAdapter().getView(position, null, list);
	}

	static void tap(View row, int id) {
		// Clearing the toasts first means only a toast caused by this click can end the wait.
		ShadowToast.reset();
		row.findViewById(id).performClick();
		Screens.waitUntil(() -> Screens.toast() != null);
	}

	// Back on the dashboard once the medal is stored, as the user comes back to it
	static void assertMedalOnReturn(ActivityController<MainActivity> dash, int number, int medal) {
		// The tests expect medal 9 to be stored after creating a group and medal 8 after joining
		// one.
		Screens.waitUntil(() -> Screens.prefs().getInt("medals_" + number, 0) == 1);
		// Pausing and resuming the dashboard is what makes it show the stored medal.
		dash.pause().resume();
		Toast toast = ShadowToast.getLatestToast();
		assertTrue("no medal shown", toast != null && toast.getView() instanceof ImageView);
		// The medal toast holds an ImageView, and its drawable must come from the expected medal
		// resource.
		assertEquals(medal, shadowOf(((ImageView) toast.getView()).getDrawable()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void createAGroupWithAPicture() {
		ActivityController<MainActivity> dash = groupMode("maker");
		MainActivity main = dash.get();
		main.findViewById(R.id.create_group).performClick();
		CreateGroupView create = Screens.next(main, CreateGroupView.class);

		// A submit with no name and no picture is refused on the spot and opens nothing.
		create.findViewById(R.id.Create_submit).performClick();
		assertEquals("Please check your inputs", Screens.toast());
		assertNull(shadowOf(create).peekNextStartedActivity());

		Screens.pick(create, R.id.IVGroupAvatar);
		// The picked picture fills the round avatar
		Bitmap avatar = ((BitmapDrawable) create.findViewById(R.id.IVGroupAvatar).getBackground()).getBitmap();
		// For example, for a 100-pixel avatar r is 50, and every pixel closer than 48 to the
		// centre (50,50) must be red. The 2-pixel margin keeps the edge of the circle out of the
		// check.
		int r = avatar.getWidth() / 2;
		for (int x = 0; x < avatar.getWidth(); x++)
			for (int y = 0; y < avatar.getHeight(); y++)
				if ((x - r) * (x - r) + (y - r) * (y - r) < (r - 2) * (r - 2))
					assertEquals(x + "," + y, Color.RED, avatar.getPixel(x, y));
		Screens.type(create, R.id.Group_Name, "Dawn striders");
		create.findViewById(R.id.Create_submit).performClick();

		InviteToGroup invite = Screens.next(create, InviteToGroup.class);
		// The invite screen gets the new group's id in the GID extra; the default 0 fails the
		// check that follows.
		int id = invite.getIntent().getIntExtra("GID", 0);
		assertTrue(id > 0);
		// The same id must also be saved as the user's group: as a string in SingletonClassValues
		// and as group_id in preferences.
		assertEquals(id + "", SingletonClassValues.UserJoindedGroup);
		assertEquals(id, Screens.prefs().getInt("group_id", 0));

		assertMedalOnReturn(dash, 9, R.drawable.medals_09);
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_img).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.create_group).getVisibility());
		main.findViewById(R.id.group_img).performClick();
		GroupDetailsActivity details = Screens.next(main, GroupDetailsActivity.class);
		// The group picture loads in the background, so the test waits for a bitmap background.
		Screens.waitUntil(() -> details.btnLoadAvatar.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void aSecondGroupHasNoMedalAndTheServerRefusesABlankTitle() {
		ActivityController<MainActivity> dash = groupMode("again");
		MainActivity main = dash.get();
		createGroup(main, "First try");
		assertMedalOnReturn(dash, 9, R.drawable.medals_09);
		main.findViewById(R.id.group_img).performClick();
		GroupDetailsActivity details = Screens.next(main, GroupDetailsActivity.class);
		// Leaving clears the group, so the create button comes back for the second attempt.
		details.findViewById(R.id.LeaveLayout).performClick();
		Screens.waitUntil(details::isFinishing);
		dash.pause().resume();

		main.findViewById(R.id.create_group).performClick();
		CreateGroupView create = Screens.next(main, CreateGroupView.class);
		// Spaces get past the on-screen check, so the refusal comes back later as the server's
		// message.
		Screens.type(create, R.id.Group_Name, "   ");
		create.findViewById(R.id.Create_submit).performClick();
		Screens.waitUntil(() -> "Please enter a group name.".equals(Screens.toast()));
		Screens.type(create, R.id.Group_Name, "Second try");
		create.findViewById(R.id.Create_submit).performClick();
		Screens.next(create, InviteToGroup.class);
		// With the toasts cleared before the resume, a null latest toast proves that a second
		// group brings no medal.
		ShadowToast.reset();
		dash.pause().resume();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_img).getVisibility());
	}

	@Test
	public void inviteAUserByPartOfTheirName() {
		String friend = Screens.account("friend");
		InviteToGroup invite = createGroup(groupMode("host").get(), "Hosts");

		// Dropping the last two characters makes the search match on only part of the name.
		ListView users = search(invite, friend.substring(0, friend.length() - 2));
		assertEquals(1, users.getAdapter().getCount());
		View row = row(users, 0);
		assertEquals(friend, text(row, R.id.txtGName));
		assertEquals("0", text(row, R.id.txtMembNo));
		tap(row, R.id.txtInvite);
		assertEquals("The invitation has been sent.", Screens.toast());
		// Inviting the same user again is refused, with its own message.
		tap(row, R.id.txtInvite);
		assertEquals("This user has already been invited to this group.", Screens.toast());
	}

	@Test
	public void browseSearchAndJoinAGroup() {
		ActivityController<MainActivity> ownerDash = groupMode("owner");
		String owner = SingletonClassValues.Username;
		// The owner's name makes the title unique, and the non-Latin text checks that the list and
		// the search keep it intact.
		String title = "مشاة الفجر " + owner;
		createGroup(ownerDash.get(), title);
		assertMedalOnReturn(ownerDash, 9, R.drawable.medals_09);
		// the joiner's own phone
		Screens.prefs().edit().clear().putInt("Language", 2).putInt("skip", 1).commit();
		ActivityController<MainActivity> dash = groupMode("joiner");
		MainActivity main = dash.get();
		main.findViewById(R.id.join_group).performClick();
		JoinGroupActivity join = Screens.next(main, JoinGroupActivity.class);
		ListView groups = (ListView) join.findViewById(R.id.GroupsList);
		Screens.waitUntil(() -> groups.getAdapter() != null);
		int all = groups.getAdapter().getCount();
		// The newest group is expected last in the full list.
		assertEquals(title, text(row(groups, all - 1), R.id.txtGName));

		// A query that no group matches gives an empty list.
		assertEquals(0, search(join, "no such group").getAdapter().getCount());
		search(join, title);
		assertEquals(1, groups.getAdapter().getCount());
		View row = row(groups, 0);
		assertEquals(title, text(row, R.id.txtGName));
		// Before the join, only the owner is in the group.
		assertEquals("1", text(row, R.id.txtMembNo));

		row.performClick();
		GroupDetailsActivity details = Screens.next(join, GroupDetailsActivity.class);
		Screens.waitUntil(() -> details.MembersList.getAdapter() != null);
		assertEquals(owner, text(row(details.MembersList, 0), R.id.txtUserName));
		// A visitor who is not a member gets no leave button.
		assertEquals(View.GONE, details.findViewById(R.id.LeaveLayout).getVisibility());

		SearchView searchView = (SearchView) join.findViewById(R.id.SearchView);
		// Clearing the query and closing the search view must bring back the full list at once,
		// with no wait.
		searchView.setQuery("", false);
		searchView.setIconified(true);
		assertEquals(all, groups.getAdapter().getCount());

		// The join tap uses the row view built during the search, even though the list has since
		// been restored.
		tap(row, R.id.txtJoin);
		assertEquals("You have joined the group.", Screens.toast());
		assertTrue(join.isFinishing());
		// Joining stores medal 8, which shows when the dashboard resumes.
		assertMedalOnReturn(dash, 8, R.drawable.medals_08);
		main.findViewById(R.id.group_img).performClick();
		GroupDetailsActivity mine = Screens.next(main, GroupDetailsActivity.class);
		// The details load in the background; the count must reach 2 once the joiner is in.
		Screens.waitUntil(() -> "2 member".equals(mine.txtMembers.getText().toString()));
	}

	@Test
	public void groupDetailsInviteAndLeave() {
		String friend = Screens.account("guest");
		ActivityController<MainActivity> dash = groupMode("chief");
		MainActivity main = dash.get();
		createGroup(main, "Chiefs");
		dash.pause().resume();
		main.findViewById(R.id.group_img).performClick();
		GroupDetailsActivity details = Screens.next(main, GroupDetailsActivity.class);
		// The test waits for the invite button to show before it reads the loaded details.
		Screens.waitUntil(() -> details.InviteLayout.getVisibility() == View.VISIBLE);
		assertEquals("0 km", details.txtDistance.getText().toString());
		assertEquals("1 member", details.txtMembers.getText().toString());
		assertEquals("0", details.all_steps.getText().toString());
		View member = row(details.MembersList, 0);
		assertEquals(SingletonClassValues.Username, text(member, R.id.txtUserName));
		assertEquals("0 km", text(member, R.id.txtDistance));
		assertEquals("0%", text(member, R.id.txtPercent));

		details.InviteLayout.performClick();
		InviteToGroup invite = Screens.next(details, InviteToGroup.class);
		// The friend's full name is searched, and the first row is invited.
		tap(row(search(invite, friend), 0), R.id.txtInvite);
		assertEquals("The invitation has been sent.", Screens.toast());

		details.LeaveLayout.performClick();
		Screens.waitUntil(details::isFinishing);
		// Leaving clears the shared group id.
		assertNull(SingletonClassValues.UserJoindedGroup);
		dash.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.create_group).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.group_img).getVisibility());
	}

	@Test
	public void aMembersShareOfTheGroupsDistance() throws Exception {
		GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class).setup().get();
		GroupCell cell = new GroupCell(details);
		// Worked example: 3.7 km of a 12.5 km group total is 0.296, and the text shows 29%, so the
		// fraction is cut off, not rounded up to 30.
		cell.setCellData(new JSONObject().put("username", "ann").put("total_distance", "3.7"), "12.5");
		assertEquals("3.7 km", cell.txtDistance.getText().toString());
		assertEquals("29%", cell.txtPercent.getText().toString());
		// The coloured bar must be 0.296 of the grey bar's width, to within one pixel.
		assertEquals(cell.txtGreyBar.getLayoutParams().width * 0.296, cell.txtPercentBar.getLayoutParams().width, 1);
	}

	@Test
	public void leavingTwiceShowsTheServersRefusal() {
		ActivityController<MainActivity> dash = groupMode("twice");
		MainActivity main = dash.get();
		createGroup(main, "Twice");
		dash.pause().resume();
		main.findViewById(R.id.group_img).performClick();
		GroupDetailsActivity first = Screens.next(main, GroupDetailsActivity.class);
		main.findViewById(R.id.group_img).performClick();
		// Both detail screens for the same group are open before either one leaves, so the second
		// still offers Leave after the first has left.
		GroupDetailsActivity second = Screens.next(main, GroupDetailsActivity.class);
		first.LeaveLayout.performClick();
		Screens.waitUntil(first::isFinishing);
		ShadowToast.reset();
		second.LeaveLayout.performClick();
		Screens.waitUntil(() -> Screens.toast() != null);
		assertEquals("This user is not a member of this group.", Screens.toast());
		// The refusal keeps the second screen open.
		assertFalse(second.isFinishing());
	}
}
