/*
 * Robolectric tests that drive the account screens through their views: they tap, type, then wait
 * through AppRule until a screen finishes or a toast with the expected text appears. The checks
 * read what the app leaves behind: result codes, broadcasts sent to the application, AppUtils'
 * current user and client token, and the text shown on the home screen. The static helpers home,
 * tap and type are also imported by AccountPasswordTest, so changing their signatures affects both
 * classes. Screens started for a result are started by the test itself from the recorded intent.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.activity.RegisterActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.model.SceneMusicChooseActivity;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * The login screen scrolls its background for ever; with Robolectric's self-driven frames (each
	 * frame advances the clock) the main looper would never go idle. Frames then come only with idle().
	 */
	@Before
	public void framesOnlyWithTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	/** The home screen as the launcher starts it, past its start page. */
	static Activity home() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		return home;
	}

	/** Taps a view and returns the screen that it starts. */
	static <T extends Activity> T tap(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return AppRule.next(from);
	}

	/**
	 * setText replaces the field's content, so a loop can reuse one screen for each case without
	 * clearing it first.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Matches any broadcast the application has sent so far in this test, not only the latest one.
	 */
	static boolean broadcast(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void phoneAndPasswordLogInFromTheDrawer() throws Exception {
		Activity home = home();
		final LoginActivity login = tap(home, R.id.btn_drawer_login);
		type(login, R.id.txt_phone, "13800000001");
		type(login, R.id.ev_register_pwd, "123456");
		login.findViewById(R.id.custom_login).performClick();
		// After waiting, the effects are checked in turn: RESULT_OK, the success broadcast, the
		// stored account and a non-empty client token.
		AppRule.waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(broadcast(LoginActivity.LOGIN_SUCCESS_ACTION));
		assertEquals("13800000001", AppUtils.getCurrentUser().getUser_account());
		assertTrue(AppUtils.clientToken.length() > 0);
		// The home screen's name label is read only after a short idle, so the update it makes
		// after the login has run.
		AppRule.idle(100);
		assertEquals("阿木", ((TextView) home.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void loginFailuresEachGiveTheirMessage() throws Exception {
		final LoginActivity login = tap(home(), R.id.btn_drawer_login);
		// The cases are an empty password, a five-digit number, an unregistered number and a wrong
		// password. Each case waits for its own toast text, so two cases with the same message
		// would pass on the earlier toast; all four messages here differ.
		String[][] cases = {{"13800000001", "", "账户或密码不能为空！"}, {"12345", "1", "请输入正确的电话号码"},
				{"13899999999", "1", "账号不存在"}, {"13800000001", "wrong", "密码错误！"}};
		for (final String[] c : cases) {
			type(login, R.id.txt_phone, c[0]);
			type(login, R.id.ev_register_pwd, c[1]);
			login.findViewById(R.id.custom_login).performClick();
			AppRule.waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		// After all four failures the login screen is still open and no token was stored.
		assertTrue(!login.isFinishing() && AppUtils.clientToken.isEmpty());
	}

	@Test
	public void weChatLoginSignsInThroughWeChatAndTheServer() throws Exception {
		final LoginActivity login = tap(home(), R.id.btn_drawer_login);
		login.findViewById(R.id.img_login_wx).performClick();
		// In this environment the click starts WXEntryActivity directly, so the test plays the
		// sign-in reply by starting the recorded intent.
		Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.priroren.ishare.wxapi.WXEntryActivity", fromWeChat.getComponent().getClassName());
		// a result that another app sends, with a code but not this request's state, signs nobody in
		AppRule.start(new Intent(fromWeChat).putExtra("state", "other"));
		// No event marks that nothing happened, so the test waits about 2 s of real time and 2 s
		// of clock: 40 rounds of a 50 ms sleep plus a 50 ms idle.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			AppRule.idle(50);
		}
		assertTrue(!login.isFinishing() && AppUtils.clientToken.isEmpty());
		// A second click makes a fresh request; its intent is replayed unchanged, so the state
		// matches and the login goes through.
		login.findViewById(R.id.img_login_wx).performClick();
		fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AppRule.start(fromWeChat);
		AppRule.waitUntil(login::isFinishing);
		assertTrue(broadcast(LoginActivity.WEIXIN_LOGIN_SUCCESSFUL));
		// The stored user must carry login channel 1 and a generated name, and its token must
		// equal the client token.
		assertEquals(1, AppUtils.getCurrentUser().getLoginChannel());
		assertTrue(AppUtils.getCurrentUser().getUser_name().startsWith("微信用户"));
		assertEquals(AppUtils.getCurrentUser().getToken(), AppUtils.clientToken);
		// a second sign-in on the same phone reaches the same account
		String account = AppUtils.getCurrentUser().getUser_account();
		// A new home screen and login screen are started, because the first login screen has
		// already finished.
		final LoginActivity again = tap(home(), R.id.btn_drawer_login);
		again.findViewById(R.id.img_login_wx).performClick();
		AppRule.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppRule.waitUntil(again::isFinishing);
		assertEquals(account, AppUtils.getCurrentUser().getUser_account());
	}

	@Test
	public void registerFromLoginStoresTheUserAndClosesLogin() throws Exception {
		final LoginActivity login = tap(home(), R.id.btn_drawer_login);
		login.findViewById(R.id.btn_login_register).performClick();
		// The register screen is started from the recorded intent. Its result code is then handed
		// back with receiveResult, after which login must be finishing and must have sent the
		// success broadcast.
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		final RegisterActivity register = AppRule.start(toRegister.intent);
		type(register, R.id.ev_register_phone, "13990090001");
		type(register, R.id.ev_register_pwd, "pw0001");
		type(register, R.id.ev_register_confirm_pwd, "pw0001");
		register.findViewById(R.id.btn_register).performClick();
		AppRule.waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13990090001", AppUtils.getCurrentUser().getUser_account());
		shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing() && broadcast(LoginActivity.LOGIN_SUCCESS_ACTION));
		// logging in again stores the row again; after a restart the drawer shows the account of a user with no nickname
		AppRule.login("13990090001", "pw0001");
		// Runs the application's onCreate again, then reads the name label of a newly launched
		// home screen.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("13990090001", ((TextView) home().findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void registerRefusesAKnownPhoneAndMismatchedPasswords() throws Exception {
		final RegisterActivity register = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		// The first number is the one the login tests sign in with, so it already exists; the
		// second number is new, but its two passwords differ.
		String[][] cases = {{"13800000001", "pw", "pw", "该手机号码已经注册"}, {"13990090009", "pw", "px", "两次输入的密码不同"}};
		for (final String[] c : cases) {
			type(register, R.id.ev_register_phone, c[0]);
			type(register, R.id.ev_register_pwd, c[1]);
			type(register, R.id.ev_register_confirm_pwd, c[2]);
			register.findViewById(R.id.btn_register).performClick();
			AppRule.waitUntil(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(!register.isFinishing());
	}

	@Test
	public void userAgreementOpensTheTermsPageFromLoginRegisterAndMusic() throws Exception {
		// All three screens are started first; each click's started intent is then collected from
		// its own screen. On the music screen, generateProduct is clicked before userRule.
		Activity login = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Activity register = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		Activity music = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), SceneMusicChooseActivity.class));
		login.findViewById(R.id.userAgreement).performClick();
		register.findViewById(R.id.userAgreement).performClick();
		music.findViewById(R.id.generateProduct).performClick();
		music.findViewById(R.id.userRule).performClick();
		for (Activity a : new Activity[] {login, register, music}) {
			Intent page = shadowOf(a).getNextStartedActivity();
			assertEquals(CustomWebBrowserActivity.class.getName(), page.getComponent().getClassName());
			assertTrue(page.getStringExtra("extra_url").contains("/newmodule_dev/view/editor/term.html?"));
			// The browser's WebView is found under the id swipe_container and must have loaded
			// exactly the URL from the intent.
			WebView web = (WebView) AppRule.start(page).findViewById(R.id.swipe_container);
			assertEquals(page.getStringExtra("extra_url"), shadowOf(web).getLastLoadedUrl());
		}
	}
}
