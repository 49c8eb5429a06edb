/*
 * Robolectric tests cover the public chat group list and the group post search, both on the
 * dashboard's search tab and on GroupSearchActivity, against TestServer. publicChat opens the tab
 * and waits for the static PublicChatFragment.groups to hold a given group. search picks a group
 * in the spinner, types the query and presses search, returning the result list. waitForTitles
 * then waits for an exact row count and checks the titles in order. Groups, users and posts are
 * created through Members before the user signs in.
 */
package com.lanrino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elroro.meets.Dashboard;
import com.elroro.meets.GroupDetailCreatePost;
import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.classes.Article;
import com.lanrino.classes.GroupModel;
import com.lanrino.fragment.GroupSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.GroupApi;
import standin.Members;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * TestServer.get() runs once for the class, before any test creates groups or posts.
	 */
	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Opens Public Chat from the dashboard's menu, once it lists the group. */
	static Dashboard publicChat(String title) {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getWindow().getDecorView().findViewWithTag(R.string.public_chat).performClick();
		// The wait is on the static PublicChatFragment.groups list, not on the views. It ends once
		// the group's title appears there.
		TestServer.waitFor(() -> group(title) != null);
		return dashboard;
	}

	static GroupModel group(String title) {
		// This returns the first group with exactly this title, or null while the list does not
		// hold it yet.
		return PublicChatFragment.groups.stream().filter(g -> g.getTitle().equals(title)).findFirst().orElse(null);
	}

	/** Searches the group of that title for the text on the search screen; the result list. */
	static ListView search(Activity screen, String title, String text) {
		Spinner spinner = (Spinner) screen.findViewById(R.id.spin_group);
		// Every spinner entry equal to the title is selected in turn. If none matches, the
		// selection is left unchanged.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (title.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		// Idling lets the spinner's selection listener run before the query is typed and the
		// search is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) screen.findViewById(R.id.txtMainSearch)).setText(text);
		screen.findViewById(R.id.txt_Search_group).performClick();
		return (ListView) screen.findViewById(R.id.lv_loadMore_GroupDetail_search);
	}

	static void waitForTitles(ListView list, String... titles) {
		// The wait ends only at exactly titles.length rows. Titles are then compared position by
		// position, so order matters.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == titles.length);
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((Article) list.getAdapter().getItem(i)).getTitle());
		}
	}

	static Dashboard searchTab(String title) {
		Dashboard dashboard = publicChat(title);
		// The dashboard's lnSearch control switches to the search tab. Idling lets that switch
		// happen before searching.
		dashboard.findViewById(R.id.lnSearch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	@Test
	public void publicChatListsTheGroupsWithTheJoinedOneMarked() {
		GroupApi.Group joined = Members.group("Rowers"), other = Members.group("Divers");
		Members.signIn("Ray", joined);
		publicChat("Divers");
		TestServer.waitFor(() -> group("Rowers") != null);
		assertTrue(group("Rowers").isSelected());
		assertFalse(group("Divers").isSelected());
	}

	@Test
	public void searchTabFindsTheGroupsPostsHoldingTheWordAndLoadsMore() {
		GroupApi.Group group = Members.group("Paddlers"), other = Members.group("Anglers");
		AccountApi.Account author = Members.user("Sam");
		Members.post(other, author, "Kayak elsewhere");
		String[] found = new String[30];
		for (int i = 0; i < 30; i++) {
			Members.post(group, author, "Kayak trip " + i);
			// Filling found from the end puts the newest post first: found[0] is "Kayak trip 29"
			// and found[29] is "Kayak trip 0".
			found[29 - i] = "Kayak trip " + i;
		}
		Members.post(group, author, "Canoe");
		Members.signIn("Tia", group, other);
		Dashboard dashboard = searchTab("Paddlers");
		// "ka" is rejected with the instruction toast, and no adapter is ever set.
		ListView list = search(dashboard, "Paddlers", "ka");
		assertEquals(dashboard.getString(R.string.search_instuction_edit_text), ShadowToast.getTextOfLatestToast());
		assertNull(list.getAdapter());
		// The upper-case query still matches "Kayak", but not the post in Anglers and not "Canoe".
		// The first page holds the 25 newest posts.
		search(dashboard, "Paddlers", "KAYAK");
		waitForTitles(list, java.util.Arrays.copyOf(found, 25));
		((LoadMoreListView) list).onScroll(list, 21, 4, 25);
		waitForTitles(list, found);
	}

	@Test
	public void searchButtonFindsTheGroupsPostsHoldingTheWord() {
		GroupApi.Group group = Members.group("Climbers");
		Members.group("Skaters");
		AccountApi.Account author = Members.user("Uli");
		Members.post(group, author, "Rope");
		Members.post(group, author, "Tent");
		Members.post(group, author, "Old rope");
		Members.signIn("Vera", group);
		Dashboard dashboard = publicChat("Skaters");
		dashboard.findViewById(R.id.ln_bottom_Search).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		// The bottom search button starts GroupSearchActivity, which is built here from the intent
		// the dashboard started.
		GroupSearchActivity screen = Robolectric.buildActivity(GroupSearchActivity.class, intent).setup().get();
		Spinner groups = (Spinner) screen.findViewById(R.id.spin_group);
		// Before the connectivity broadcast, the spinner holds more than one entry.
		assertTrue(groups.getCount() > 1);
		// Back online, the spinner holds the user's groups, each once.
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo",
				((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
		// After the broadcast, the spinner is rebuilt to hold only Climbers, the one group the
		// user has joined.
		TestServer.waitFor(() -> groups.getCount() == 1);
		// "Old rope" was posted after "Rope", so it comes first. "Tent" does not hold the word.
		waitForTitles(search(screen, "Climbers", "rope"), "Old rope", "Rope");
	}

	@Test
	public void searchTabEditsAFoundOwnPost() {
		GroupApi.Group group = Members.group("Kiters");
		AccountApi.Account me = Members.signIn("Wes", group);
		Members.post(group, me, "Old kite");
		Dashboard dashboard = searchTab("Kiters");
		ListView list = search(dashboard, "Kiters", "kite");
		waitForTitles(list, "Old kite");
		// On the user's own post, followLayout asks for confirmation. Accepting starts
		// GroupDetailCreatePost for a result, and that activity is then built from the intent.
		list.getAdapter().getView(0, null, list).findViewById(R.id.followLayout).performClick();
		PublicChatTest.yes();
		Intent edit = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		GroupDetailCreatePost post = Robolectric.buildActivity(GroupDetailCreatePost.class, edit).setup().get();
		((EditText) post.findViewById(R.id.postTitle)).setText("New kite");
		post.findViewById(R.id.savePost).performClick();
		TestServer.waitFor(post::isFinishing);
		// The RESULT_OK is handed back to the dashboard by hand. The search list then reloads and
		// shows the saved title.
		shadowOf(dashboard).receiveResult(edit, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1 && "New kite".equals(((Article) list.getAdapter().getItem(0)).getTitle()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchTabResultsStandOnALightBackgroundOverTheDashboards() {
		GroupApi.Group group = Members.group("Cooks");
		AccountApi.Account author = Members.user("Ada");
		Members.post(group, author, "Soup");
		Members.post(group, author, "Cold soup");
		Members.signIn("Ben", group);
		Dashboard dashboard = searchTab("Cooks");
		ListView list = search(dashboard, "Cooks", "soup");
		waitForTitles(list, "Cold soup", "Soup");
		View screen = dashboard.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Frames drawn a while, as a screen does, so the pager's slide to the tab ends.
		for (int frame = 0; frame < 20; frame++) {
			screen.draw(new Canvas(shot));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		screen.draw(new Canvas(shot));
		// Both result rows must be laid out as children of the list before their pixels are
		// sampled.
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			int[] at = new int[2];
			list.getChildAt(i).getLocationInWindow(at);
			// The pixel is sampled 2 px inside each row's top-left corner in window coordinates.
			// Red, green and blue must each exceed 200, and the hex value is shown if they do not.
			int pixel = shot.getPixel(at[0] + 2, at[1] + 2);
			assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200);
		}
	}
}
