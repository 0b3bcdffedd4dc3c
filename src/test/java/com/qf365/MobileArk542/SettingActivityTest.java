/*
 * Opens the settings screen from home's title bar and drives setting_btn1 to setting_btn4: about,
 * feedback, notifications and update check, against the Harness server. settings() builds
 * HomeActivity without launchHome, and tap clicks a settings entry and opens the screen it starts.
 * Several tests change the server's answers or stop it before clicking, then wait for the toast or
 * dialog that the reply leads to, since replies do not arrive within the click.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qf365.MobileArk542.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends Harness {
	/** The settings screen as Home's title bar opens it. */
	private static Activity settings() throws Exception {
		// Only home's title bar button is needed here, not the server rows.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.right_more_img).performClick();
		return Harness.open(Harness.nextStarted());
	}

	/** Taps a settings entry and opens the screen it starts. */
	private static Activity tap(Activity settings, int id) throws Exception {
		settings.findViewById(id).performClick();
		return Harness.open(Harness.nextStarted());
	}

	/**
	 * Returns once any toast has been shown, so a test expecting a second toast must reset
	 * ShadowToast first or it gets the earlier one.
	 */
	private static String waitForToast() {
		Harness.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aboutShowsNameVersionOwnerAndContact() throws Exception {
		settings().findViewById(R.id.setting_btn1).performClick();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message joins four labelled lines, each ended by CR LF, so a change to the order or
		// the line ending fails.
		assertEquals("名称：本地新闻\r\n版本：1.0\r\n所有人：本地新闻开发组\r\n联系方式：news@example.com\r\n", message);
	}

	@Test
	public void checkForUpdateOffersTheNewerVersion() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.setting_btn4).performClick();
		// The dialog appears only after the version reply, so the test waits before reading its
		// message.
		Harness.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.text_open_updatepage), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The positive button opens the newer package's address from the reply in an ACTION_VIEW
		// Intent.
		assertEquals("http://server.example/app/download/news-1.1.apk", open.getDataString());
	}

	@Test
	public void checkForUpdateAtTheNewestVersionOrWithTheServerDown() throws Exception {
		Activity settings = settings();
		// With the server reporting 1.0, the version the about dialog shows, as newest, the check
		// ends in the up-to-date toast.
		server.setNewestVersion("1.0");
		settings.findViewById(R.id.setting_btn4).performClick();
		assertEquals(settings.getString(R.string.text_already_new_no_need_update), waitForToast());

		// A stopped server leads to a different toast; reset clears the first toast so
		// waitForToast cannot return it.
		server.stop();
		ShadowToast.reset();
		settings.findViewById(R.id.setting_btn4).performClick();
		assertEquals(settings.getString(R.string.text_no_search_new_code_info), waitForToast());
		server = Harness.startServer();
	}

	@Test
	public void checkForUpdateTakesAFlagGivenAsTextAndANullUrl() throws Exception {
		Activity settings = settings();
		// Every request gets this JSON, where flag is the string 0 and url is null, and the check
		// still reads it as up to date.
		answerEveryRequestWith("{\"flag\":\"0\",\"url\":null}");
		settings.findViewById(R.id.setting_btn4).performClick();
		assertEquals(settings.getString(R.string.text_already_new_no_need_update), waitForToast());
	}

	@Test
	public void feedbackReachesTheServerAndCloses() throws Exception {
		Activity board = tap(settings(), R.id.setting_btn2);
		((EditText) board.findViewById(R.id.message_updata_message)).setText("频道再多一些就更好了，谢谢");
		board.findViewById(R.id.message_btn).performClick();

		Harness.waitFor("the feedback screen to close", board::isFinishing);
		assertEquals(board.getString(R.string.text_submit_success), ShadowToast.getTextOfLatestToast());
		assertEquals("频道再多一些就更好了，谢谢", server.getFeedbacks().get(0));
	}

	@Test
	public void feedbackUnderTenCharactersIsNotSent() throws Exception {
		Activity board = tap(settings(), R.id.setting_btn2);
		((EditText) board.findViewById(R.id.message_updata_message)).setText("  太短了  ");
		board.findViewById(R.id.message_btn).performClick();

		assertEquals(board.getString(R.string.text_content_less), ShadowToast.getTextOfLatestToast());
		assertTrue(server.getRequests().isEmpty());
	}

	@Test
	public void notificationsListTheServerInforms() throws Exception {
		Activity notifications = tap(settings(), R.id.setting_btn3);
		ListView list = (ListView) notifications.findViewById(R.id.notification_listView);
		// The adapter is set only once the informs arrive, so its presence marks the end of the
		// load.
		Harness.waitFor("the informs", () -> list.getAdapter() != null);

		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.noti_item_text);
		assertEquals("新版频道管理上线，欢迎选择您关心的频道。", first.getText().toString());
	}

	@Test
	public void notificationsWithAnUnreadableReplySayThereIsNoData() throws Exception {
		Activity settings = settings();
		// An HTML body is not the data the screen reads, so it shows the no-data toast and closes
		// its progress dialog.
		answerEveryRequestWith("<html></html>");
		Activity notifications = tap(settings, R.id.setting_btn3);

		assertEquals(notifications.getString(R.string.text_no_date), waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
