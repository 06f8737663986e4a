package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.model.SceneMusicChooseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakeMusicTest {
	@Rule
	public final AppRule app = new AppRule();

	static final String SONG = "http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_16.mp3";

	@Test
	public void musicIsPreviewedPlayedAndPausedAndTheFormUploadsTheCoverAtOnce() throws Exception {
		MakePhotosTest.photos(1);
		AppRule.login("13800000000", "123456");
		FragmentActivity editor = MakeEditTest.editor("scene_wedding");
		editor.findViewById(R.id.generateViews).performClick();
		final FragmentActivity music = AppRule.next(editor);
		assertTrue(AppRule.texts(music).containsAll(Arrays.asList("全部", "甜蜜", "安静", "伤感", "快乐", "可爱", "其它", "不添加音乐")));
		// tap a song of the 甜蜜 tab: it streams, then play/pause toggles it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ListView sweet = (ListView) music.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
				.getView().findViewById(R.id.musicList);
		sweet.getChildAt(0).findViewById(R.id.musicLayout).performClick();
		AppRule.waitUntil(() -> player(music) != null && player(music).isPlaying());
		assertEquals(View.VISIBLE, music.findViewById(R.id.playPan).getVisibility());
		assertTrue(AppRule.texts(music).contains("Missing you"));
		music.findViewById(R.id.btnMusicPlay).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, Shadows.shadowOf(player(music)).getState());
		music.findViewById(R.id.btnMusicPlay).performClick();
		assertTrue(player(music).isPlaying());

		// the form: title, agreement, cover picked from the gallery, edited, uploaded at once
		music.findViewById(R.id.generateProduct).performClick();
		assertTrue(AppRule.texts(music).containsAll(Arrays.asList("同意", "用户协议", "发布")));

		MakePhotosTest.tap(music.findViewById(R.id.btn_share_face_img), () -> Shadows.shadowOf(music).peekNextStartedActivityForResult().requestCode == 1);
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(music).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0");
		Shadows.shadowOf(music).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult edit = Shadows.shadowOf(music).getNextStartedActivityForResult();
		Activity filter = AppRule.start(edit.intent);
		MakeSceneTest.text(filter.getWindow().getDecorView(), "保存").performClick();
		Shadows.shadowOf(music).receiveResult(edit.intent, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
		AppRule.waitUntil(() -> field(music, "shareImage") != null);
		assertTrue((String) field(music, "shareImage"), ((String) field(music, "shareImage")).contains("/uploads/"));
		music.findViewById(R.id.btn_back).performClick();
		assertTrue(music.isFinishing());
	}

	@Test
	public void publishingNeedsALoginTheAgreementAndATitleOfAtMostThirtyCharacters() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneMusicChooseActivity.class);
		Activity music = AppRule.start(intent);
		music.findViewById(R.id.generateProduct).performClick();
		EditText title = (EditText) music.findViewById(R.id.share_text);
		title.setText("我们的婚礼");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没登陆呢！需要登陆才能进行哦！", ShadowToast.getTextOfLatestToast());
		AppRule.login("13800000000", "123456");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没同意用户协议呢！", ShadowToast.getTextOfLatestToast());
		((CheckBox) music.findViewById(R.id.checkBox)).setChecked(true);
		title.setText("");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没填写标题内容呢！", ShadowToast.getTextOfLatestToast());
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("标题内容不能超过30个字哦！", ShadowToast.getTextOfLatestToast());
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(CreateModelActivity.GENERATE_PRODUCT_JSON_RECIVER.equals(sent.getAction()));
		}
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		music.findViewById(R.id.btn_share_sure).performClick();
		Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(CreateModelActivity.GENERATE_PRODUCT_JSON_RECIVER, sent.getAction());
	}

	static MediaPlayer player(Activity music) throws Exception {
		Object player = field(music, "player");
		return player == null ? null : ((com.priroren.ishare.player.AudioPlayer) player).player;
	}

	static Object field(Object o, String name) throws Exception {
		Field f = SceneMusicChooseActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
