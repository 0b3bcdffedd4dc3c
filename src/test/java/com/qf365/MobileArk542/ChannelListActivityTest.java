/*
 * Drives the channel screen under Robolectric against the news server that Harness starts fresh
 * for each test. One test reaches the screen from home and checks moving channels both ways and
 * the reply to OK. The others build the screen over channels written straight into the chlist
 * table and check select-all, invert and deselect-all, a channel with no flag, an empty reply and
 * an empty cache.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.qf365.MobileArk542.activity.ChannelListActivity;
import com.qf365.MobileArk542.adapter.CheckListAdapter;
import com.qf365.MobileArk542.db.CHListDBService;
import com.qf365.MobileArk542.entity.CHListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest extends Harness {
	/** The channel screen over twelve stored channels, the first three selected. */
	private static Activity channelsScreen() {
		CHListDBService db = new CHListDBService(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 12; i++) {
			// Stored before the activity is built, since the screen reads the table during setup.
			db.add(new CHListItem(String.valueOf(i), "频道" + i, i <= 3 ? "1" : "0"));
		}
		return Robolectric.buildActivity(ChannelListActivity.class).setup().get();
	}

	private static List<String> gridTitles(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.channels_gv);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid's last tile is the empty placeholder, and its title reads as null.
			titles.add(((CHListItem) grid.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private static void selected(boolean... expected) {
		for (int i = 0; i < expected.length; i++) {
			// Reads the adapter's static map, so it sees the adapter the screen built last.
			assertEquals("position " + i, expected[i], CheckListAdapter.getIsSelected().get(i));
		}
	}

	@Test
	public void movesBothWaysAndOkSendsTheSelectedChannels() throws Exception {
		Activity home = Harness.launchHome();
		((GridView) home.findViewById(R.id.home_InnerGrid)).performItemClick(null, 3, 3);
		// Hot-grid position 3 must hold a row with tagView "3", since HomeActivity.open starts
		// ChannelListActivity only for that tag.
		Activity screen = Harness.open(Harness.nextStarted());
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.channels_lv);
		// The grid holds three channels and ends with the empty tile, while the list holds nine
		// rows.
		assertEquals(Arrays.asList("本地要闻", "社会", "财经", null), gridTitles(screen));
		assertEquals(9, list.getAdapter().getItemCount());

		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
		assertEquals("体育", ((TextView) row.itemView.findViewById(R.id.l_textView1)).getText().toString());
		// Tapping the button for 体育 moves it into the grid ahead of the empty tile; the grid tap
		// on position 0 then sends 本地要闻 back to the list.
		row.itemView.findViewById(R.id.l_button1).performClick();
		((GridView) screen.findViewById(R.id.channels_gv)).performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("社会", "财经", "体育", null), gridTitles(screen));
		// One channel left the list and one came in, so its count is still 9.
		assertEquals(9, list.getAdapter().getItemCount());
		// The returned channel is drawn at the top only after queued main-loop work runs, so the
		// check loops through waitFor.
		Harness.waitFor("the list to show the moved channel", () -> list.findViewHolderForAdapterPosition(0) != null
				&& "本地要闻".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
						.findViewById(R.id.l_textView1)).getText().toString()));

		screen.findViewById(R.id.right_text).performClick();
		// OK posts through Volley, and the screen finishes only once the reply is delivered on the
		// main loop.
		Harness.waitFor("the channel screen to close", screen::isFinishing);
		// The server keeps the ids of 社会, 财经 and 体育 under the device code that Harness gave
		// TelephonyManager.
		assertEquals(Set.of("2", "3", "4"), server.getSelection(Harness.DEVICE));
		// 1993 is the result code that HomeActivity answers by restarting from the splash screen.
		assertEquals(1993, shadowOf(screen).getResultCode());
		assertEquals(screen.getString(R.string.text_add_channel_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okWithNoChannelSelectedSendsNothing() {
		Activity screen = channelsScreen();
		GridView grid = (GridView) screen.findViewById(R.id.channels_gv);
		// the fourth tap lands on the trailing empty tile, which stays
		for (int i = 0; i < 4; i++) {
			// Each of the first three taps removes the channel that is then at position 0.
			grid.performItemClick(null, 0, 0);
		}
		assertEquals(1, grid.getAdapter().getCount());

		screen.findViewById(R.id.right_text).performClick();
		// OK stops at this toast before any request is made.
		assertEquals("选一个呗，亲。", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getRequests().isEmpty());
		assertEquals(false, screen.isFinishing());
	}

	@Test
	public void selectAllInvertAndDeselectAll() {
		Activity screen = channelsScreen();
		// Starts from the stored flags, with channels 1 to 3 checked.
		selected(true, true, true, false, false, false, false, false, false, false, false, false);

		// bt_cancleselectall inverts every position: 0 to 2 go off and 3 to 11 go on.
		screen.findViewById(R.id.bt_cancleselectall).performClick();
		selected(false, false, false, true, true, true, true, true, true, true, true, true);
		screen.findViewById(R.id.bt_selectall).performClick();
		selected(true, true, true, true, true, true, true, true, true, true, true, true);
		screen.findViewById(R.id.bt_deselectall).performClick();
		selected(false, false, false, false, false, false, false, false, false, false, false, false);
		// After deselect-all, the screen is closing with result 1993.
		assertEquals(1993, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aChannelStoredWithoutAFlagOpensInTheGrid() throws Exception {
		CHListDBService db = new CHListDBService(RuntimeEnvironment.getApplication());
		// Stored with a null flag, channel 1 still opens in the grid next to the flagged channel
		// 2.
		db.add(new CHListItem("1", "频道1", null));
		db.add(new CHListItem("2", "频道2", "1"));
		db.add(new CHListItem("3", "频道3", "0"));
		Activity screen = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		assertEquals(Arrays.asList("频道1", "频道2", null), gridTitles(screen));

		screen.findViewById(R.id.right_text).performClick();
		Harness.waitFor("the channel screen to close", screen::isFinishing);
		// Only the channel flagged "1" reaches the server.
		assertEquals(Set.of("2"), server.getSelection(Harness.DEVICE));
	}

	@Test
	public void anEmptyReplyToOkClosesTheProgressDialog() throws Exception {
		Activity screen = channelsScreen();
		// Every later request now gets a 200 reply with an empty body.
		answerEveryRequestWith("");
		screen.findViewById(R.id.right_text).performClick();
		// This is the dialog that OK opens while the request runs.
		Dialog progress = ShadowDialog.getLatestDialog();

		// The empty reply must still dismiss the dialog and show the server-error toast, leaving
		// the screen open.
		Harness.waitFor("the progress dialog to close", () -> !progress.isShowing());
		assertEquals(screen.getString(R.string.text_service_mechine_error), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withNoStoredChannelsItSaysTheCacheIsBlankAndItsButtonsDoNothing() {
		// No rows are stored, so building the screen shows the blank-cache toast.
		Activity screen = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		assertEquals(screen.getString(R.string.text_cache_isblank), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.right_text).performClick();
		assertEquals("选一个呗，亲。", ShadowToast.getTextOfLatestToast());
		// With no channels, none of the three selection buttons closes the screen or sends
		// anything.
		screen.findViewById(R.id.bt_selectall).performClick();
		screen.findViewById(R.id.bt_cancleselectall).performClick();
		screen.findViewById(R.id.bt_deselectall).performClick();
		assertFalse(screen.isFinishing());
		assertTrue(server.getRequests().isEmpty());
	}
}
