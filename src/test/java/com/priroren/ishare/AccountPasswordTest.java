/*
 * Robolectric tests for two ways of changing a password: resetting a forgotten one with the SMS
 * code reached from the login screen, and changing it from the profile with the old password. Each
 * test registers a fresh number through AppRule. It drives the screens with the helpers imported
 * from AccountLoginTest and waits for the refusal toast after a wrong attempt before the right
 * one. Each ends by calling AppRule.login with the new password.
 */
package com.priroren.ishare;

import static com.priroren.ishare.AccountLoginTest.home;
import static com.priroren.ishare.AccountLoginTest.tap;
import static com.priroren.ishare.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.TextView;

import com.priroren.ishare.activity.UpdateKeywordActivity;
import com.priroren.ishare.activity.UpdatePassByPassword;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {
	@Rule
	public final AppRule app = new AppRule();

	@Before
	public void framesOnlyWithTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Runs the clock in short steps: with frames tied to the clock, a long idle() would leave messages
	 * queued behind a pending frame's sync barrier.
	 */
	static void idleInSteps(long millis) {
		// Runs 100 ms steps while t is below millis, so a count that is not a multiple of 100
		// rounds up: 2000 gives 20 steps, 250 gives 3.
		for (long t = 0; t < millis; t += 100) {
			AppRule.idle(100);
		}
	}


	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		AppRule.register("13990090002", "old002");
		Activity login = tap(home(), R.id.btn_drawer_login);
		final UpdateKeywordActivity reset = tap(login, R.id.forgetPass);
		// as Android pauses the screen below (which stops its endless background scroll)
		new Instrumentation().callActivityOnPause(login);
		type(reset, R.id.phoneNumber, "13990090002");
		TextView getAuth = (TextView) reset.findViewById(R.id.getAuth);
		// Requesting the code disables the button and shows a countdown in its label.
		getAuth.performClick();
		AppRule.waitUntil(() -> "短信发送成功！一分钟内有效！".equals(ShadowToast.getTextOfLatestToast()));
		idleInSteps(2000);
		assertFalse(getAuth.isEnabled());
		// After 2 s of clock the label must show 58 or 59 left, which allows a tick of slack in
		// when the countdown began.
		assertTrue(getAuth.getText().toString().matches("重新发送\\(5[89]\\)"));
		type(reset, R.id.inputNewPass, "new002");
		type(reset, R.id.passSure, "new002");
		// A wrong code must first be refused with its own toast; then the code from
		// AppRule.server().lastCode for this number is typed.
		type(reset, R.id.inputAuth, "x");
		reset.findViewById(R.id.btn_sure_update).performClick();
		AppRule.waitUntil(() -> "修改失败！验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.inputAuth, AppRule.server().lastCode("13990090002"));
		reset.findViewById(R.id.btn_sure_update).performClick();
		AppRule.waitUntil(reset::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		idleInSteps(70000); // each step may hold a tick's re-post until the next frame
		// Once the clock is well past the countdown, the button is enabled again and its label
		// carries no count.
		assertTrue(getAuth.isEnabled() && "重新发送".contentEquals(getAuth.getText()));
		AppRule.login("13990090002", "new002");
	}

	@Test
	public void passwordIsChangedFromTheProfile() throws Exception {
		AppRule.register("13990090003", "old003");
		AppRule.login("13990090003", "old003");
		// tap is chained: the name label on the home screen opens the profile, whose
		// updatePassword button opens the change screen.
		final UpdatePassByPassword change = tap(tap(home(), R.id.userName), R.id.updatePassword);
		type(change, R.id.phoneText, "13990090003");
		// A wrong old password must be refused before the right one is accepted.
		type(change, R.id.oldPwd, "wrong");
		type(change, R.id.newPwd, "new003");
		type(change, R.id.newPwdSure, "new003");
		change.findViewById(R.id.btn_sure_update).performClick();
		AppRule.waitUntil(() -> "密码修改失败！原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.oldPwd, "old003");
		change.findViewById(R.id.btn_sure_update).performClick();
		AppRule.waitUntil(change::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		AppRule.login("13990090003", "new003");
	}
}
