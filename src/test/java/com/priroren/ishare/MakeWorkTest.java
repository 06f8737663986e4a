package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.file.ModelImgFileListActivity;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.model.ModelExitTipActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.DataInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.MyShareAlbumInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MakeWorkTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void confirmUploadsEveryPhotoSavesAndCreatesTheWorkThenOpensIt() throws Exception {
		newUser("13911000001");
		FragmentActivity editor = editorWithPhotos();
		editor.findViewById(R.id.generateViews).performClick();
		final FragmentActivity music = AppRule.next(editor);
		music.findViewById(R.id.generateProduct).performClick();
		((EditText) music.findViewById(R.id.share_text)).setText("我们的\"婚礼\"");
		((CheckBox) music.findViewById(R.id.checkBox)).setChecked(true);
		music.findViewById(R.id.btn_share_sure).performClick();
		assertEquals("你还没选择封面图，默认为第一张图片", ShadowToast.getTextOfLatestToast());
		AppRule.waitUntil(() -> Shadows.shadowOf(music).peekNextStartedActivity() != null);
		Intent work = Shadows.shadowOf(music).getNextStartedActivity();
		assertEquals(ProductWebBrowserActivity.class.getName(), work.getComponent().getClassName());
		assertEquals("我们的”婚礼”", work.getStringExtra("title"));
		assertTrue(work.getBooleanExtra("isOwn", false));
		assertTrue(work.getStringExtra("ownShareImage").contains("/uploads/"));
		assertTrue(editor.isFinishing() && music.isFinishing());
		assertEquals(1, AppUtils.getPrefs(editor).getInt("makeCount", 0));
		assertTrue(AppUtils.getPrefs(editor).getBoolean("isMakeTip", false));
		// the published page holds both uploaded photos and the pages' texts
		String url = work.getStringExtra("url");
		assertTrue(url, url.startsWith("http://cdn.example/works/"));
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertEquals(3, page.split("/uploads/").length - 1);
		assertTrue(page.contains("我们结婚啦"));
	}

	@Test
	public void aSignInElsewhereMakesTheSaveFailLogsOutAndAsksForTheLogin() throws Exception {
		newUser("13911000003");
		String stale = AppUtils.clientToken;
		AppRule.login("13911000003", "123456");
		AppUtils.clientToken = stale;
		FragmentActivity editor = MakeEditTest.editor("scene_wedding");
		editor.findViewById(R.id.generateViews).performClick();
		FragmentActivity music = AppRule.next(editor);
		music.findViewById(R.id.generateProduct).performClick();
		((EditText) music.findViewById(R.id.share_text)).setText("我们的婚礼");
		((CheckBox) music.findViewById(R.id.checkBox)).setChecked(true);
		music.findViewById(R.id.btn_share_sure).performClick();
		AppRule.waitUntil(() -> "该帐号在另一设备登陆，请重新登陆！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", AppUtils.clientToken);
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		AppRule.idle(100);
		assertEquals(View.GONE, ((View) MakeMusicTest.field(music, "uploadingLayout")).getVisibility());
		assertFalse(music.isFinishing());
	}

	@Test
	public void leavingAnEditedWorkAsksThenStaysDiscardsOrSavesItOnTheServer() throws Exception {
		newUser("13911000002");
		FragmentActivity editor = editorWithPhotos();
		assertEquals(0, leave(editor, "取消"));
		assertFalse(editor.isFinishing());
		assertEquals(1, leave(editor, "不保存"));
		assertTrue(editor.isFinishing());

		editor = editorWithPhotos();
		assertEquals(2, leave(editor, "保存并退出"));
		AppRule.waitUntil(() -> "保存成功!可以在我的作品中进行编辑".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(editor.isFinishing());
		final List<ResultDataInfo<List<MyShareAlbumInfo>>> mine = new ArrayList<ResultDataInfo<List<MyShareAlbumInfo>>>();
		MyShareAlbunController.getMyShareAlbum(AppContext.getContext(), AppUtils.clientToken, new Listener<Void, ResultDataInfo<List<MyShareAlbumInfo>>>() {
			@Override
			public void onCallBack(Void v, ResultDataInfo<List<MyShareAlbumInfo>> works) {
				mine.add(works);
			}
		});
		AppRule.waitUntil(() -> !mine.isEmpty());
		List<AlbumInfo> works = mine.get(0).getData().get(0).getData();
		assertEquals(1, works.size());
	}

	/** Back in the editor, then the given answer to the exit tip; gives the tip's isExit (0: no result). */
	static int leave(FragmentActivity editor, String answer) throws Exception {
		editor.onBackPressed();
		ShadowActivity.IntentForResult tip = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(ModelExitTipActivity.class.getName(), tip.intent.getComponent().getClassName());
		Activity ask = AppRule.start(tip.intent);
		MakeSceneTest.text(ask.getWindow().getDecorView(), answer).performClick();
		Intent result = Shadows.shadowOf(ask).getResultIntent();
		Shadows.shadowOf(editor).receiveResult(tip.intent, Shadows.shadowOf(ask).getResultCode(), result);
		return result == null ? 0 : result.getIntExtra("isExit", 0);
	}

	/** The editor on a scene and a two-photo page, its first three frames filled from the gallery. */
	static FragmentActivity editorWithPhotos() throws Exception {
		final ArrayList<String> pics = new ArrayList<String>(MakePhotosTest.photos(3));
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding", "p0_double");
		MakePhotosTest.tap(MakePhotosTest.frame(editor, 0, 0), MakePhotosTest.started(editor, ModelImgFileListActivity.class));
		Shadows.shadowOf(editor).getNextStartedActivity();
		// the gallery's answer (see MakePhotosTest)
		editor.sendBroadcast(new Intent(CreateModelActivity.CHOOSE_PICS_ACTION).putStringArrayListExtra("pics", pics));
		AppRule.waitUntil(() -> MakePhotosTest.photo(editor, 1, 1) != null);
		return editor;
	}

	/** Registers and logs in a fresh user, so the works made here are only that user's. */
	static void newUser(String phone) throws Exception {
		final List<Object> reply = new ArrayList<Object>();
		UserController.getRegisterData(AppContext.getContext(), new Listener<Void, ResultDataInfo<DataInfo>>() {
			@Override
			public void onCallBack(Void v, ResultDataInfo<DataInfo> r) {
				reply.add(r);
			}
		}, phone, "123456");
		AppRule.waitUntil(() -> !reply.isEmpty());
		AppRule.login(phone, "123456");
	}
}
