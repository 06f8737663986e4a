package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.core.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountLoginTest.ManagedDialogs.class)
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

	/**
	 * Robolectric's showDialog asks onCreateDialog(int) where Android asks onCreateDialog(int, Bundle),
	 * which HTXSActivity overrides: Android's own managed-dialog code runs instead.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(Direct.class, real).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			reflector(Direct.class, real).dismissDialog(id);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(Direct.class, real).removeDialog(id);
		}

		@ForType(Activity.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			boolean showDialog(int id, Bundle args);

			@org.robolectric.util.reflector.Direct
			void dismissDialog(int id);

			@org.robolectric.util.reflector.Direct
			void removeDialog(int id);
		}
	}

	/** The home screen, past its start page, with the drawer's login button tapped. */
	static LoginActivity loginFromDrawer() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		home.findViewById(R.id.btn_drawer_login).performClick();
		return AppRule.next(home);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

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
		final LoginActivity login = loginFromDrawer();
		type(login, R.id.txt_phone, "13800000001");
		type(login, R.id.ev_register_pwd, "123456");
		login.findViewById(R.id.custom_login).performClick();
		AppRule.waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(broadcast(LoginActivity.LOGIN_SUCCESS_ACTION));
		assertEquals("13800000001", AppUtils.getCurrentUser().getUser_account());
		assertTrue(AppUtils.clientToken.length() > 0);
	}

	@Test
	public void loginFailuresEachGiveTheirMessage() throws Exception {
		final LoginActivity login = loginFromDrawer();
		String[][] cases = {{"13800000001", "", "账户或密码不能为空！"}, {"12345", "1", "请输入正确的电话号码"},
				{"13899999999", "1", "账号不存在"}, {"13800000001", "wrong", "密码错误！"}};
		for (final String[] c : cases) {
			type(login, R.id.txt_phone, c[0]);
			type(login, R.id.ev_register_pwd, c[1]);
			login.findViewById(R.id.custom_login).performClick();
			AppRule.waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(!login.isFinishing() && AppUtils.clientToken.isEmpty());
	}
}
