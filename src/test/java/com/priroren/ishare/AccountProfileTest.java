/*
 * Robolectric tests of the profile screen that a tap on the home screen's user name opens. Each
 * test registers and logs in its own phone number on the test server. It then drives the avatar
 * change (gallery or camera source, the crop screen, the upload), the nickname change and logout.
 * The static helpers read the activities queued for a result through Robolectric's shadows and
 * hand their results back by hand. They are shared with AccountUnreachedScreensTest.
 */
package com.priroren.ishare;

import static com.priroren.ishare.AccountLoginTest.broadcast;
import static com.priroren.ishare.AccountLoginTest.home;
import static com.priroren.ishare.AccountLoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.ishare.activity.UserDetailInfoActivity;
import com.priroren.ishare.core.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
	/**
	 * AppRule resets the app's static singletons, caches and current user before each test.
	 */
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * The path is relative, so it resolves against the working directory of the run. It is the
	 * image the gallery returns and the file copied in as the camera's shot.
	 */
	static final File PHOTO = new File("stubs/server/data/img/avatar1.png");

	/** Taps the avatar, picks an item of the dialog and returns what it started for a result. */
	static ShadowActivity.IntentForResult pickAvatarSource(Activity profile, int item) {
		profile.findViewById(R.id.headerLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The clicked view is unused, so null is passed; position and id are both the item index.
		dialog.getListView().performItemClick(null, item, item);
		return shadowOf(profile).getNextStartedActivityForResult();
	}

	@Test
	public void profileShowsTheUserAndTakesANewAvatarFromTheGallery() throws Exception {
		// Every test uses a different number, because the server is started once per run and keeps
		// accounts registered by earlier tests.
		AppRule.register("13990090004", "pw0004");
		AppRule.login("13990090004", "pw0004");
		final UserDetailInfoActivity profile = tap(home(), R.id.userName);
		assertEquals("普通登陆", ((TextView) profile.findViewById(R.id.status)).getText().toString());
		ShadowActivity.IntentForResult pick = pickAvatarSource(profile, 0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The file is made absolute so that the Uri's path is absolute; the crop intent must then
		// carry exactly that path.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO.getAbsoluteFile())));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(PHOTO.getAbsolutePath(), crop.intent.getStringExtra("path"));
		// Robolectric records started activities without running them, so the crop screen is built
		// here from the queued intent.
		Activity cropper = AppRule.start(crop.intent);
		clickText(cropper.getWindow().getDecorView(), "确定");
		Intent cropped = shadowOf(cropper).getResultIntent();
		// Passing the cropper's result code and intent back to the profile completes the round
		// trip, and this starts the upload.
		shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
		AppRule.waitUntil(() -> broadcast(UserDetailInfoActivity.CHANGE_INFO_STATUS));
		assertEquals("用户信息修改成功", ShadowToast.getTextOfLatestToast());
		String avatar = AppUtils.getCurrentUser().getHeadimgurl();
		// The avatar URL must be one the server issued: an http address under /uploads/ with a
		// numeric .jpg name.
		assertTrue(avatar.matches("http://.*/uploads/\\d+\\.jpg"));
		// a new nickname on the same screen keeps the new avatar
		rename(profile, "新头像");
		// Saving the nickname is asynchronous, so the current user is polled rather than read
		// once.
		AppRule.waitUntil(() -> "新头像".equals(AppUtils.getCurrentUser().getUser_name()));
		assertEquals(avatar, AppUtils.getCurrentUser().getHeadimgurl());

		// The storage state is set to mounted before the camera item is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowActivity.IntentForResult camera = pickAvatarSource(profile, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// No camera runs, so the test writes the photo itself to the output Uri's path.
		// REPLACE_EXISTING lets the copy overwrite a file already there.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(PHOTO.toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data intent; the shot is only in the output file.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot.getAbsolutePath(), shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("path"));
	}

	@Test
	public void nicknameIsChangedThroughItsScreenAndLogoutClosesTheProfile() throws Exception {
		AppRule.register("13990090005", "pw0005");
		AppRule.login("13990090005", "pw0005");
		Activity home = home();
		final UserDetailInfoActivity profile = tap(home, R.id.userName);
		rename(profile, "新名字");
		// The nickname label is updated asynchronously after the result arrives, so it is polled.
		AppRule.waitUntil(() -> "新名字".equals(((TextView) profile.findViewById(R.id.nickName)).getText().toString()));
		assertEquals("新名字", AppUtils.getCurrentUser().getUser_name());
		assertTrue(broadcast(UserDetailInfoActivity.CHANGE_INFO_STATUS));
		// Renaming to the current name must give the same-name toast instead of a save.
		rename(profile, "新名字");
		assertEquals("您修改后的昵称是一样的哦", ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.loginOut).performClick();
		// Logout finishes the profile and empties the client token synchronously within the click.
		assertTrue(profile.isFinishing() && AppUtils.clientToken.isEmpty());
		assertTrue(broadcast("login_success_action"));
		// The home screen needs main-looper time to handle the broadcast before its login button
		// shows again.
		AppRule.idle(100);
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_drawer_login).getVisibility());
	}

	/** Taps the nickname, types the name on its screen and confirms it. */
	static void rename(Activity profile, String name) throws Exception {
		profile.findViewById(R.id.nickName).performClick();
		// The nickname tap queues its screen for a result; this takes that intent off the queue.
		ShadowActivity.IntentForResult toName = shadowOf(profile).getNextStartedActivityForResult();
		Activity nameScreen = AppRule.start(toName.intent);
		((EditText) nameScreen.findViewById(R.id.userName)).setText(name);
		nameScreen.findViewById(R.id.sureUpdate).performClick();
		// The name screen's own result code and intent are returned, as Android would deliver
		// them.
		shadowOf(profile).receiveResult(toName.intent, shadowOf(nameScreen).getResultCode(), shadowOf(nameScreen).getResultIntent());
	}

	/**
	 * Clicks the first touchable TextView whose text equals the given text, compared with
	 * contentEquals so that styled text also matches. It fails with an AssertionError if no
	 * touchable view has that text.
	 */
	static void clickText(View root, String text) {
		for (View v : root.getTouchables()) {
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}
}
