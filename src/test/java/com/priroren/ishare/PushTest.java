/*
 * Tests the handling of push messages: notification text, where a tap leads, and what closing the
 * opened page does. push builds the intent the push SDK would send, with the app's payload under
 * "custom" inside the "body" JSON, and runs UmengPushService on it. deliver waits for the posted
 * notification. open starts the notification's saved intent as PushActionActivity and returns
 * whatever that activity started. tasks fakes the device's running tasks, and close shows a page
 * and presses its close button. PushDialogTest reuses push and tasks.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.priroren.ishare.activity.MainTabActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.activity.SectionCustomActivity;
import com.priroren.ishare.activity.SettingActivity;
import com.priroren.ishare.activity.TopicDetailInfoActivity;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.push.PushActionActivity;
import com.priroren.ishare.push.UmengPushService;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * Delivers a push as the push SDK does (its intent service gets an intent whose "body" is the
	 * message JSON, with the app's payload in "custom") and returns the notification it posted.
	 */
	static Notification deliver(String custom) throws Exception {
		final NotificationManager nm = push(custom);
		// The service posts under this fixed id; the wait lasts until a notification with it
		// exists, and that notification is returned.
		AppRule.waitUntil(() -> shadowOf(nm).getNotification(0x00FF0001) != null);
		return shadowOf(nm).getNotification(0x00FF0001);
	}

	/** Hands the push to the service, with no notification posted before it. */
	static NotificationManager push(String custom) throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing earlier notifications stops one left by a previous push from meeting the wait.
		nm.cancelAll();
		// msg_id comes from the payload's hash, so repeated payloads share an id while different
		// payloads get different ones.
		Intent push = new Intent(context, UmengPushService.class)
				.putExtra("body", new JSONObject().put("msg_id", "uu" + custom.hashCode()).put("custom", custom).toString());
		// The service is created and started once with the push intent, flags 0 and start id 1.
		Robolectric.buildIntentService(UmengPushService.class, push).create().startCommand(0, 1);
		return nm;
	}

	/** Sets the device's tasks, front first, by their top screens. */
	static void tasks(ComponentName... tops) {
		// Index 0 is the front task; each task is described only by its top activity.
		ActivityManager.RunningTaskInfo[] tasks = new ActivityManager.RunningTaskInfo[tops.length];
		for (int i = 0; i < tops.length; i++) {
			tasks[i] = new ActivityManager.RunningTaskInfo();
			tasks[i].topActivity = tops[i];
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(tasks));
	}

	/** Taps the notification: PushActionActivity runs, closes, and returns what it started. */
	static Intent open(Notification n) throws Exception {
		// The tapped notification runs PushActionActivity, which is expected to finish at once
		// after routing.
		Activity action = AppRule.start(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(action.isFinishing());
		return shadowOf(action).getNextStartedActivity();
	}

	@Test
	public void messageIsNotifiedAndItsTapOpensThePage() throws Exception {
		Notification n = deliver("{\"actionType\":0,\"title\":\"新评论\",\"detailTitle\":\"小安评论了你的作品\","
				+ "\"url\":\"http://static.example/works/1001.html\"}");
		assertEquals("新评论", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("小安评论了你的作品", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PushActionActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Intent page = open(n);
		assertEquals(CustomWebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://static.example/works/1001.html", page.getStringExtra("extra_url"));
		assertTrue(page.getBooleanExtra("callback.activity", false));
	}

	@Test
	public void messageWithoutTitlesGetsTheDefaultsAndOpensWhatItsActionTypeNames() throws Exception {
		Notification n = deliver("{\"actionType\":1,\"data\":{\"activity_name\":\"wedding\"}}");
		assertEquals("提示", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("你的作品有一条新的评论消息，点击查看", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent section = open(n);
		assertEquals(SectionCustomActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("婚礼", ((TopicListInfo) section.getSerializableExtra("topicInfo")).getTitle());

		Intent topic = open(deliver("{\"actionType\":1,\"title\":\"城市达人\",\"data\":{\"activity_name\":\"citymaster\"}}"));
		assertEquals(TopicDetailInfoActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("城市达人", ((TopicListInfo) topic.getSerializableExtra("topicInfo")).getTitle());

		Intent editor = open(deliver("{\"actionType\":2,\"data\":{\"theme\":\"wedding\"}}"));
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("wedding", editor.getStringExtra("specialType"));

		Intent picker = open(deliver("{\"actionType\":2,\"data\":{}}"));
		assertEquals(SceneChooseActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("open_only", picker.getStringExtra("mode"));
	}

	@Test
	public void closingThePageAPushOpenedStartsTheAppOrBringsItBack() throws Exception {
		Intent page = open(deliver("{\"actionType\":3,\"data\":{\"url\":\"http://static.example/themes/t1.html\"}}"));
		close(page);
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
		// The extra's default is true, so reading false proves the intent carried welcome set to
		// false.
		assertEquals(false, back.getBooleanExtra("welcome", true));

		// the app's task is behind another app's: its top screen is brought back
		tasks(new ComponentName("com.example.other", "com.example.other.Main"),
				new ComponentName(RuntimeEnvironment.getApplication(), SettingActivity.class));
		// With the app's task second, behind another app's, the close starts that task's top
		// screen, SettingActivity.
		close(page);
		back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
	}

	/** The page is shown, then closed by its close button. */
	static void close(Intent page) {
		// setup takes the page through create, start and resume, so its views exist before the
		// close button is clicked.
		ActivityController<CustomWebBrowserActivity> web = Robolectric.buildActivity(CustomWebBrowserActivity.class, page).setup();
		web.get().findViewById(R.id.btn_close).performClick();
		// The rest of the lifecycle is run, and the short idle lets anything posted during it run
		// before the caller reads the started intent.
		web.pause().stop().destroy();
		AppRule.idle(100);
	}
}
