package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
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
	public void leavingAnEditedWorkAsksThenStaysOrSavesItOnTheServer() throws Exception {
		newUser("13911000002");
		FragmentActivity editor = editorWithPhotos();
		editor.findViewById(R.id.btn_back).performClick();
		ShadowActivity.IntentForResult tip = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(ModelExitTipActivity.class.getName(), tip.intent.getComponent().getClassName());
		Activity ask = AppRule.start(tip.intent);
		ask.findViewById(R.id.btn_cancel).performClick();
		Shadows.shadowOf(editor).receiveResult(tip.intent, Shadows.shadowOf(ask).getResultCode(), Shadows.shadowOf(ask).getResultIntent());
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		tip = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		ask = AppRule.start(tip.intent);
		MakeSceneTest.text(ask.getWindow().getDecorView(), "保存并退出").performClick();
		Shadows.shadowOf(editor).receiveResult(tip.intent, Shadows.shadowOf(ask).getResultCode(), Shadows.shadowOf(ask).getResultIntent());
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

	/** The editor on a scene and a two-photo page, its first three frames filled from the gallery. */
	static FragmentActivity editorWithPhotos() throws Exception {
		final ArrayList<String> pics = new ArrayList<String>(MakePhotosTest.photos(3));
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding", "p0_double");
		MakePhotosTest.tap(MakePhotosTest.frame(editor, 0, 0));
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
