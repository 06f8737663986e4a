/*
 * Drives the home screen's SlidingMenu drawer for a guest and for a logged-in user. The guest test
 * covers opening and closing, each item's target screen, and back closing the drawer without
 * finishing the activity. The logged-in test covers the header following login, a nickname change
 * and logout. Other tests cover red dots driven by shared preferences on resume, and sharing the
 * app to WeChat through a wrapper that records requests.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.priroren.ishare.activity.FeedBackActivity;
import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.activity.MainTabActivity;
import com.priroren.ishare.activity.PersonalProductActivity;
import com.priroren.ishare.activity.SettingActivity;
import com.priroren.ishare.activity.UserDetailInfoActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.core.WeChatManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void drawerOpensClosesAndOpensItsScreensForAGuest() throws Exception {
		Activity home = AppRule.launch();
		// Three seconds of idle time pass before the drawer is used.
		AppRule.idle(3000);
		// The drawer is taken as the first child of the content view.
		SlidingMenu drawer = (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		home.findViewById(R.id.iv_setting).performClick();
		AppRule.idle(500);
		assertTrue(drawer.isMenuShowing());
		home.findViewById(R.id.recommand).performClick();
		AppRule.idle(500);
		assertFalse(drawer.isMenuShowing());
		home.findViewById(R.id.iv_setting).performClick();
		AppRule.idle(500);
		// The two arrays pair up by index: each clicked item and the screen it must start. A guest
		// gets LoginActivity for both login and share.
		int[] items = {R.id.btn_drawer_login, R.id.share, R.id.setting, R.id.feedback};
		Class<?>[] opens = {LoginActivity.class, LoginActivity.class, SettingActivity.class, FeedBackActivity.class};
		for (int i = 0; i < items.length; i++) {
			home.findViewById(items[i]).performClick();
			// getNextStartedActivity consumes the intent, so each iteration checks only its own
			// click.
			assertEquals(opens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// With the drawer open, back must close it and leave the home screen running.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRule.idle(500);
		assertFalse(drawer.isMenuShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void headerFollowsLoginProfileChangesAndLogout() throws Exception {
		String phone = "13980000818";
		// Registering and logging in before launch makes home start logged in; the header shows
		// the phone number, since no nickname is set yet.
		AppRule.register(phone, "123456");
		AppRule.login(phone, "123456");
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		TextView name = (TextView) home.findViewById(R.id.userName);
		assertEquals(phone, name.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.btn_drawer_login).getVisibility());
		home.findViewById(R.id.share).performClick();
		// For a logged-in user, share opens the user's works instead of the login screen.
		assertEquals(PersonalProductActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		name.performClick();
		Activity profile = AppRule.next(home);
		assertEquals(UserDetailInfoActivity.class, profile.getClass());
		profile.findViewById(R.id.nickName).performClick();
		// The rename screen is started for a result. Feeding back RESULT_OK with a "nickName"
		// extra must update the home header, which is polled because the update is not immediate.
		Intent rename = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(profile).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("nickName", "小八"));
		AppRule.waitUntil(() -> "小八".equals(name.getText().toString()));
		// Logging out on the profile screen must restore the guest header on home.
		profile.findViewById(R.id.loginOut).performClick();
		AppRule.idle(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_drawer_login).getVisibility());
		assertEquals(View.GONE, name.getVisibility());
	}

	@Test
	public void redDotsShowAfterAWorkIsMadeAndTheDrawersGoesOnceItOpens() throws Exception {
		// The controller is kept so the activity can be paused and resumed after the prefs are
		// written.
		ActivityController<MainTabActivity> started = Robolectric.buildActivity(MainTabActivity.class).setup();
		Activity home = started.get();
		AppRule.idle(3000);
		assertEquals(View.GONE, home.findViewById(R.id.red_point1).getVisibility());
		// what the music screen stores once a work is made
		AppUtils.getPrefs(home).putBoolean("isMakeTip", true);
		AppUtils.getPrefs(home).putBoolean("isMenuButtonPointHide", false);
		AppUtils.getPrefs(home).putBoolean("isMySharePointHide", false);
		// The dots follow the new prefs only after pause and resume.
		started.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.red_point1).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.red_point).getVisibility());
		home.findViewById(R.id.iv_setting).performClick();
		AppRule.idle(500);
		// Opening the drawer hides red_point. The second pause and resume shows it stays hidden
		// while red_point1 stays visible.
		assertEquals(View.GONE, home.findViewById(R.id.red_point).getVisibility());
		started.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.red_point).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.red_point1).getVisibility());
	}

	@Test
	public void sharingTheAppSendsItsPageToWeChat() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		final List<BaseReq> sent = new ArrayList<BaseReq>();
		// The real API is kept so that the wrapper below can delegate each call to it.
		final IWXAPI wechat = WeChatManager.getInstance().api;
		WeChatManager.getInstance().api = new IWXAPI() {
			public boolean registerApp(String appId) {
				return wechat.registerApp(appId);
			}

			public boolean isWXAppInstalled() {
				return wechat.isWXAppInstalled();
			}

			// Each request is recorded before it is passed on, so the test can inspect what was
			// sent.
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return wechat.sendReq(req);
			}
		};
		home.findViewById(R.id.iv_setting).performClick();
		AppRule.idle(500);
		home.findViewById(R.id.sharePad).performClick();
		// The click sends synchronously, so the first recorded request is the share.
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals("http://www.scenes.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.title.startsWith("独家定制高品质H5场景轻应用"));
		assertNotNull(req.message.thumbData);
		// The share must target the WeChat timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

}
