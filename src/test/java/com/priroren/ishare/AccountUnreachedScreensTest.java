/*
 * Robolectric tests that start each screen directly with an explicit intent and drive it as a user
 * would. They check toasts, the screen's result, the current user and, after a fresh login, what
 * the server kept. They reuse the avatar helpers and photo from AccountProfileTest and the store
 * setup from AccountSettingsTest.
 */
package com.priroren.ishare;

import static com.priroren.ishare.AccountLoginTest.tap;
import static com.priroren.ishare.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.priroren.ishare.activity.AssessTipActivity;
import com.priroren.ishare.activity.FeedBackActivity;
import com.priroren.ishare.activity.PhoneLoginActivity;
import com.priroren.ishare.activity.ShareTipActivity;
import com.priroren.ishare.activity.SuggestTipActivity;
import com.priroren.ishare.activity.UserInfoActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens that the code holds but nothing opens, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class AccountUnreachedScreensTest {
	@Rule
	public final AppRule app = new AppRule();

	static <T extends Activity> T open(Class<T> screen) throws Exception {
		// An explicit intent on the application context. AppRule.start builds the named activity
		// and runs it through setup.
		return AppRule.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@Test
	public void phoneLoginScreenLogsIn() throws Exception {
		final PhoneLoginActivity login = open(PhoneLoginActivity.class);
		type(login, R.id.myev_phone_longin_phone, "13800000002");
		type(login, R.id.myev_phone_longin_pwd, "123456");
		login.findViewById(R.id.btn_phone_login_login).performClick();
		AppRule.waitUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The login screen sets RESULT_OK before it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13800000002", AppUtils.getCurrentUser().getUser_account());
	}

	@Test
	public void userInfoScreenUploadsTheAvatarAndSavesTheName() throws Exception {
		AppRule.register("13990090006", "pw0006");
		AppRule.login("13990090006", "pw0006");
		final UserInfoActivity info = open(UserInfoActivity.class);
		info.findViewById(R.id.userHeader).performClick();
		// Item 0 is the gallery source, as on the profile screen.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AccountProfileTest.PHOTO.getAbsoluteFile())));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		Activity cropper = AppRule.start(crop.intent);
		AccountProfileTest.clickText(cropper.getWindow().getDecorView(), "确定");
		shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		type(info, R.id.userName, "小六");
		info.findViewById(R.id.submitInfo).performClick();
		AppRule.waitUntil(() -> "用户信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in again reads the user back from the server. This checks what was stored rather
		// than the local copy.
		UserInfo saved = AppRule.login("13990090006", "pw0006");
		assertEquals("小六", saved.getUser_name());
		// The stored avatar must be an upload URL that the server issued.
		assertTrue(saved.getApp_headimg().matches("http://uploads.example/uploads/\\d+\\.jpg"));
	}

	@Test
	public void tipsAfterSharingLeadToFeedbackOrRating() throws Exception {
		// The rating tip later opens the store chooser, which needs the registered store.
		AccountSettingsTest.installMarket();
		ShareTipActivity shared = open(ShareTipActivity.class);
		assertTrue(AppRule.texts(shared).containsAll(java.util.Arrays.asList("分享成功！", "并没有", "还不错")));
		// Cancel on the share tip opens the suggestion tip and finishes the share tip; confirm on
		// the suggestion tip opens feedback.
		SuggestTipActivity suggest = tap(shared, R.id.btn_cancel);
		assertTrue(shared.isFinishing());
		suggest.findViewById(R.id.btn_sure).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(suggest).getNextStartedActivity().getComponent().getClassName());

		// A new share tip is opened because the first one has finished.
		shared = open(ShareTipActivity.class);
		AssessTipActivity assess = tap(shared, R.id.btn_sure);
		assess.findViewById(R.id.btn_sure).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择", shadowOf(chooser).getTitle().toString());
		// Confirming the rating tip shows the store chooser, with the same title as in settings,
		// and finishes the tip.
		assertTrue(assess.isFinishing());
	}
}
