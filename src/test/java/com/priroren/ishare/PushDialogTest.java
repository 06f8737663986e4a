/*
 * Tests the popup that a reply push opens while the app's own task is in front. The open helper
 * sets that task with PushTest.tasks and feeds a push through PushTest.push. It checks that the
 * service started PushDialogActivity and posted no notification, then starts the popup from that
 * intent. One test checks the popup's text, that the notification sound plays, and that the popup
 * finishes by itself; the other checks where a tap leads.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.priroren.ishare.activity.MainTabActivity;
import com.priroren.ishare.push.PushDialogActivity;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** PushDialogActivity, the in-app popup of a reply push. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
	@Rule
	public final AppRule app = new AppRule();

	/** A reply push arrives while the app's own task is in front: it opens the popup and posts no notification. */
	static PushDialogActivity open() throws Exception {
		// A single task whose top screen is MainTabActivity tells the service the app is in front.
		PushTest.tasks(new ComponentName(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		NotificationManager nm = PushTest.push("{\"actionType\":0,\"url\":\"http://static.example/works/1001.html\"}");
		// A one-slot array lets the wait's lambda keep the intent it found.
		final Intent[] popup = new Intent[1];
		AppRule.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(PushDialogActivity.class.getName(), popup[0].getComponent().getClassName());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		return AppRule.start(popup[0]);
	}

	@Test
	public void showsTheMessagePlaysTheSoundThenGoesAway() throws Exception {
		// the device's notification sound, half a second long
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is recorded, so the test can check that the
		// popup's sound is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PushDialogActivity popup = open();
		assertTrue(AppRule.texts(popup).contains("你有一条新的作品回复消息，点击查看"));
		assertTrue(players.get(0).isPlaying());
		assertFalse(popup.isFinishing());
		// After 2.5 seconds of idle time with no input, the popup has finished on its own.
		AppRule.idle(2500);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void aTapOpensTheMessagesPage() throws Exception {
		PushDialogActivity popup = open();
		// Tapping the message opens CustomWebBrowserActivity on the push's url and closes the
		// popup.
		popup.findViewById(R.id.contentLayout).performClick();
		Intent page = shadowOf(popup).getNextStartedActivity();
		assertEquals(CustomWebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://static.example/works/1001.html", page.getStringExtra("extra_url"));
		assertTrue(popup.isFinishing());
	}
}
