/*
 * Robolectric tests follow a made work from the editor through the music screen and the publish
 * form to the server. They cover music preview, the cover upload, the form's checks, a full
 * publish, a save that fails on a stale token, and the editor's exit prompt. publish and leave
 * replay the shared click sequences. works asks the server how many works the logged-in user
 * holds. newUser registers a fresh account first, so that count starts at zero for each test that
 * uses it.
 */
package com.priroren.ishare;

import static com.priroren.ishare.AppRule.login;
import static com.priroren.ishare.AppRule.next;
import static com.priroren.ishare.AppRule.start;
import static com.priroren.ishare.AppRule.texts;
import static com.priroren.ishare.AppRule.waitUntil;
import static com.priroren.ishare.MakeEditTest.answer;
import static com.priroren.ishare.MakeEditTest.editor;
import static com.priroren.ishare.MakeEditTest.forResult;
import static com.priroren.ishare.MakePhotosTest.filled;
import static com.priroren.ishare.MakePhotosTest.photos;
import static com.priroren.ishare.MakePhotosTest.tap;
import static com.priroren.ishare.MakeSceneTest.field;
import static com.priroren.ishare.MakeSceneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.model.SceneMusicChooseActivity;
import com.priroren.ishare.player.AudioPlayer;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.MyShareAlbumInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MakeWorkTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void musicIsPreviewedPlayedAndPausedAndTheFormUploadsTheCoverAtOnce() throws Exception {
		// One picture is put in the media store; the gallery result below picks it by id 0.
		photos(1);
		login("13800000000", "123456");
		FragmentActivity editor = editor("scene_wedding");
		editor.findViewById(R.id.generateViews).performClick();
		final FragmentActivity music = next(editor);
		assertTrue(texts(music).containsAll(Arrays.asList("全部", "甜蜜", "安静", "伤感", "快乐", "可爱", "其它", "不添加音乐")));
		// a song of the 甜蜜 tab streams, then play/pause toggles it
		String song = "http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_16.mp3";
		// ShadowMediaPlayer needs MediaInfo registered for a data source before it will play it;
		// here that is a 60000 ms length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Tab 1 of the music pager is read through its FragmentPagerAdapter tag.
		ListView sweet = (ListView) music.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
				.getView().findViewById(R.id.musicList);
		sweet.getChildAt(0).findViewById(R.id.musicLayout).performClick();
		waitUntil(() -> player(music) != null && player(music).isPlaying());
		assertEquals(View.VISIBLE, music.findViewById(R.id.playPan).getVisibility());
		assertTrue(texts(music).contains("Missing you"));
		music.findViewById(R.id.btnMusicPlay).performClick();
		// Each click on the play button toggles the same player between paused and playing.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(music)).getState());
		music.findViewById(R.id.btnMusicPlay).performClick();
		assertTrue(player(music).isPlaying());

		// the form; the cover, picked in the gallery and edited, is uploaded at once
		music.findViewById(R.id.generateProduct).performClick();
		assertTrue(texts(music).containsAll(Arrays.asList("同意", "用户协议", "发布")));
		// The cover picker is expected to be started for result with request code 1.
		tap(music.findViewById(R.id.btn_share_face_img), () -> shadowOf(music).peekNextStartedActivityForResult().requestCode == 1);
		Intent pick = shadowOf(music).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned URI ends in 0, which Media.query matches against the first photo's index.
		shadowOf(music).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0")));
		Activity filter = forResult(music);
		text(filter.getWindow().getDecorView(), "保存").performClick();
		answer(music, filter);
		// shareImage is set only once the upload finishes, hence the wait.
		waitUntil(() -> field(SceneMusicChooseActivity.class, "shareImage").get(music) != null);
		assertTrue(((String) field(SceneMusicChooseActivity.class, "shareImage").get(music)).contains("/uploads/"));
		music.findViewById(R.id.btn_back).performClick();
		assertTrue(music.isFinishing());
	}

	@Test
	public void publishingNeedsALoginTheAgreementAndATitleOfAtMostThirtyCharacters() throws Exception {
		Activity music = start(new Intent(RuntimeEnvironment.getApplication(), SceneMusicChooseActivity.class));
		music.findViewById(R.id.generateProduct).performClick();
		EditText title = (EditText) music.findViewById(R.id.share_text);
		title.setText("我们的婚礼");
		// The checks run in a fixed order: login, then the agreement, then an empty title, then
		// the length. Each toast shows the first rule that fails.
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没登陆呢！需要登陆才能进行哦！", ShadowToast.getTextOfLatestToast());
		login("13800000000", "123456");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没同意用户协议呢！", ShadowToast.getTextOfLatestToast());
		((CheckBox) music.findViewById(R.id.checkBox)).setChecked(true);
		title.setText("");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没填写标题内容呢！", ShadowToast.getTextOfLatestToast());
		// Three runs of ten characters plus one makes 31, one over the limit; the title at 503 has
		// exactly 30 and passes.
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("标题内容不能超过30个字哦！", ShadowToast.getTextOfLatestToast());
		// None of the rejected attempts sent a broadcast; only the accepted one does.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		music.findViewById(R.id.btn_share_sure).performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(CreateModelActivity.GENERATE_PRODUCT_JSON_RECIVER, sent.getAction());
	}

	@Test
	public void confirmUploadsEveryPhotoSavesAndCreatesTheWorkThenOpensIt() throws Exception {
		newUser("13911000001");
		FragmentActivity editor = filled(3);
		// back from the music screen first: the second 完成 still makes one work
		editor.findViewById(R.id.generateViews).performClick();
		next(editor).findViewById(R.id.btn_back).performClick();
		// quotes are swapped for typographic ones; a backslash reaches the saved work as typed
		final FragmentActivity music = publish(editor, "我们的\"婚礼\"\\");
		// With no cover picked, the first photo is used and a toast says so.
		assertEquals("你还没选择封面图，默认为第一张图片", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> shadowOf(music).peekNextStartedActivity() != null);
		Intent work = shadowOf(music).getNextStartedActivity();
		assertEquals(ProductWebBrowserActivity.class.getName(), work.getComponent().getClassName());
		// Straight double quotes become closing typographic quotes, and the trailing backslash is
		// kept as is.
		assertEquals("我们的”婚礼”\\", work.getStringExtra("title"));
		assertTrue(work.getBooleanExtra("isOwn", false));
		assertTrue(work.getStringExtra("ownShareImage").contains("/uploads/"));
		assertTrue(editor.isFinishing() && music.isFinishing());
		assertEquals(1, AppUtils.getPrefs(editor).getInt("makeCount", 0));
		assertTrue(AppUtils.getPrefs(editor).getBoolean("isMakeTip", false));
		// the published page holds the three uploaded photos and the pages' texts
		String url = work.getStringExtra("url");
		assertTrue(url, url.startsWith("http://cdn.example/works/"));
		// The \A delimiter makes the whole stream a single token, so next() returns the full page.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// Splitting on the marker gives one more part than there are occurrences, so 3 uploads
		// give 4 parts.
		assertEquals(3, page.split("/uploads/").length - 1);
		assertTrue(page.contains("我们结婚啦"));
		assertEquals(1, works());
	}

	@Test
	public void aSignInElsewhereMakesTheSaveFailLogsOutAndAsksForTheLogin() throws Exception {
		newUser("13911000003");
		// A second login makes the server issue a new token; putting the earlier token back mimics
		// a sign-in on another device.
		String stale = AppUtils.clientToken;
		login("13911000003", "123456");
		AppUtils.clientToken = stale;
		FragmentActivity editor = editor("scene_wedding");
		FragmentActivity music = publish(editor, "我们的婚礼");
		waitUntil(() -> "该帐号在另一设备登陆，请重新登陆！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed save the token is cleared to an empty string and a login screen is
		// started from the editor.
		assertEquals("", AppUtils.clientToken);
		assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// The uploading overlay is hidden again after the failure, and the music screen stays
		// open.
		waitUntil(() -> ((View) field(SceneMusicChooseActivity.class, "uploadingLayout").get(music)).getVisibility() == View.GONE);
		assertFalse(music.isFinishing());
	}

	@Test
	public void leavingAnEditedWorkAsksThenStaysDiscardsOrSavesItOnTheServer() throws Exception {
		newUser("13911000002");
		FragmentActivity editor = filled(3);
		// Cancel closes the prompt without a result, which leave reports as 0.
		assertEquals(0, leave(editor, "取消"));
		assertFalse(editor.isFinishing());
		assertEquals(1, leave(editor, "不保存"));
		assertTrue(editor.isFinishing());

		// The first editor has finished, so a new filled editor is needed for the save path.
		editor = filled(3);
		assertEquals(2, leave(editor, "保存并退出"));
		waitUntil(() -> "保存成功!可以在我的作品中进行编辑".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(editor.isFinishing());
		assertEquals(1, works());
	}

	/** How many works the server holds for the logged-in user. */
	static int works() throws Exception {
		// AppRule.await waits for the controller's listener to deliver the reply; the count is the
		// size of the list in the reply's first entry.
		ResultDataInfo<List<MyShareAlbumInfo>> mine = AppRule.await((Listener<Void, ResultDataInfo<List<MyShareAlbumInfo>>> l) -> MyShareAlbunController.getMyShareAlbum(AppContext.getContext(), AppUtils.clientToken, l));
		return mine.getData().get(0).getData().size();
	}

	/** From the editor's button to the music screen's form, filled in and confirmed. */
	static FragmentActivity publish(FragmentActivity editor, String title) throws Exception {
		editor.findViewById(R.id.generateViews).performClick();
		FragmentActivity music = next(editor);
		// generateProduct shows the publish form; the title and agreement box are then filled in
		// before confirming.
		music.findViewById(R.id.generateProduct).performClick();
		((EditText) music.findViewById(R.id.share_text)).setText(title);
		((CheckBox) music.findViewById(R.id.checkBox)).setChecked(true);
		music.findViewById(R.id.btn_share_sure).performClick();
		// The music screen is returned as soon as confirm is clicked; callers wait for the outcome
		// themselves.
		return music;
	}

	/** Back in the editor, then the given answer to the exit tip; gives the tip's isExit (0: no result). */
	static int leave(FragmentActivity editor, String answer) throws Exception {
		// Back in the editor starts the exit prompt for a result, which forResult picks up.
		editor.onBackPressed();
		Activity ask = forResult(editor);
		text(ask.getWindow().getDecorView(), answer).performClick();
		answer(editor, ask);
		// A null result intent means the prompt was dismissed without an answer, read as 0.
		return shadowOf(ask).getResultIntent() == null ? 0 : shadowOf(ask).getResultIntent().getIntExtra("isExit", 0);
	}

	static MediaPlayer player(Activity music) throws Exception {
		AudioPlayer player = (AudioPlayer) field(SceneMusicChooseActivity.class, "player").get(music);
		// The AudioPlayer is null until a song has been chosen, so this returns null rather than
		// throwing.
		return player == null ? null : player.player;
	}

	/** Registers and logs in a fresh user, so the works made here are only that user's. */
	static void newUser(String phone) throws Exception {
		// Registering a new phone number gives each test an account with no works yet.
		AppRule.register(phone, "123456");
		login(phone, "123456");
	}
}
