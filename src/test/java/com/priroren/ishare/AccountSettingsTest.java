package com.priroren.ishare;

import static com.priroren.ishare.AccountLoginTest.home;
import static com.priroren.ishare.AccountLoginTest.tap;
import static com.priroren.ishare.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.priroren.ishare.activity.FeedBackActivity;
import com.priroren.ishare.activity.SettingActivity;
import com.priroren.ishare.activity.UserAgreementActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	@Rule
	public final AppRule app = new AppRule();

	/** A store app on the device that answers market:// links. */
	static void installMarket() {
		// The package and class given here become the component of the intent the app starts once
		// this store is chosen.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "com.example.store.Details";
		store.nonLocalizedLabel = "应用商店";
		// The registered intent carries only the data URI, built from the running package name.
		// The app's query must match it, or no store is offered.
		Intent market = new Intent().setData(Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		// External storage is set to mounted before the app's external directory is asked for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(AppUtils.getExternalAppDir(), "cache/images/a.jpg");
		cached.getParentFile().mkdirs();
		// createNewFile returning true proves the file did not exist before, so its later absence
		// shows the clear deleted it.
		assertTrue(cached.createNewFile());
		SettingActivity settings = tap(home(), R.id.setting);
		settings.findViewById(R.id.clearBuffer).performClick();
		// Clearing finishes asynchronously, so the test waits for the completion toast.
		AppRule.waitUntil(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		// Only the files are removed; the folder itself remains.
		assertTrue(cached.getParentFile().isDirectory());
	}

	@Test
	public void rateTheAppOffersTheStoresOfTheDevice() throws Exception {
		installMarket();
		SettingActivity settings = tap(home(), R.id.setting);
		settings.findViewById(R.id.app_store).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择", shadowOf(chooser).getTitle().toString());
		// Item 0 is the single store that installMarket registered.
		chooser.getListView().performItemClick(null, 0, 0);
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.example.store", opened.getComponent().getPackageName());
		assertEquals("market://details?id=com.priroren.ishare", opened.getDataString());
	}

	@Test
	public void shareAboutUpdateCheckAndMessageNotice() throws Exception {
		SettingActivity settings = tap(home(), R.id.setting);
		// Only the latest toast is read, so the assertion covers whichever of these three clicks
		// showed one last.
		settings.findViewById(R.id.share).performClick();
		settings.findViewById(R.id.updateCheck).performClick();
		settings.findViewById(R.id.messageTip).performClick();
		assertEquals("此功能暂未开放！", ShadowToast.getTextOfLatestToast());
		UserAgreementActivity about = tap(settings, R.id.about);
		about.findViewById(R.id.userAg).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(CustomWebBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The about page opens the in-app browser on the terms page.
		assertTrue(page.getStringExtra("extra_url").contains("/term.html"));
	}

	@Test
	public void feedbackNeedsALoginAndIsSentWithTheWeChatIdAndTheServiceAccountIsCopied() throws Exception {
		final FeedBackActivity feedback = tap(home(), R.id.feedback);
		// The click copies the service account name to the clipboard. The external app's launcher
		// activity starts only after a delay, which the 800 ms idle lets run.
		feedback.findViewById(R.id.wechatAction).performClick();
		ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("feedback_service", clipboard.getText().toString());
		AppRule.idle(800);
		Intent weChat = shadowOf(feedback).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.LauncherUI", weChat.getComponent().getClassName());

		type(feedback, R.id.feedbackText, "加载慢");
		type(feedback, R.id.wechatN, "abc123");
		feedback.findViewById(R.id.submit).performClick();
		// Without a login, submit shows a toast and returns.
		assertEquals("您还没登录呢", ShadowToast.getTextOfLatestToast());
		// The real sleep and the idle give any request that was sent time to arrive. The screen
		// must still be open and the server must have no feedback.
		Thread.sleep(1000);
		AppRule.idle(800);
		assertFalse(feedback.isFinishing());
		assertEquals(null, AppRule.server().lastFeedback());

		// The fields typed before are still filled, so the second submit sends them unchanged.
		AppRule.login("13800000000", "123456");
		feedback.findViewById(R.id.submit).performClick();
		AppRule.waitUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈，我们一定会认真阅读", ShadowToast.getTextOfLatestToast());
		// The server stores the text, the id after its label, and the platform tag, joined with
		// '#'.
		assertEquals("加载慢#微信号:abc123#(Android)", AppRule.server().lastFeedback());
	}
}
