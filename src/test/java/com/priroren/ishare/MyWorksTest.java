/*
 * Drives the "my works" screen end to end under Robolectric. Each test either logs in the seeded
 * account or registers a fresh one, may save works through GenerateModelDataController, and then
 * opens the screen from the home drawer with openMyWorks. It then acts on tiles that row finds by
 * title. The helpers keep no state of their own: they reach the list through the MyShareFragment
 * that PersonalProductActivity hosts, and AppRule supplies login, launching, idling and waiting.
 * Order matters: the user must be logged in and any works saved before openMyWorks, since that
 * method waits for the first load of the list.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.activity.PersonalProductActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.activity.fragment.MyMessageFragment;
import com.priroren.ishare.activity.fragment.MyShareFragment;
import com.priroren.ishare.controller.GenerateModelDataController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.core.WeChatManager;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.UploadModelInfo;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** "My works" from the home drawer: the list, view, edit, private/public, delete, share, messages. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * A work in the editor's upload format: title, share image and text, theme name, music link
	 * and two modules. The first module is a scene with one image at rotation 0 and scale 1, plus
	 * one text "出发"; the second is a page whose image slot is empty. The draft test relies on
	 * there being two modules and on that text and image surviving a re-save. String.replace on
	 * the title also changes share_txt, because both hold the same words.
	 */
	private static final String WORK = "{\"title\":\"去海边\",\"share_img\":\"http://static.example/images/photo3.jpg\","
			+ "\"share_txt\":\"去海边\",\"activity_name\":\"travel\",\"music_url\":\"http://cdn.example/m.mp3\",\"modules\":["
			+ "{\"a_id\":\"scene_travel\",\"content\":{\"tr_img1\":{\"data\":{\"rotation\":0,\"translate\":[0,0],\"scale\":1},"
			+ "\"type\":0,\"img_url\":\"http://static.example/images/photo3.jpg\"},\"tr_title\":{\"text\":\"出发\",\"type\":1}}},"
			+ "{\"a_id\":\"p1_a\",\"content\":{\"img1\":{}}}]}";

	/**
	 * The seeded account has five entries: finished works with read counts, some locked, and two
	 * unfinished drafts.
	 */
	@Test
	public void listShowsWorksAndDraftsWithReadCountsLockAndDraftMark() throws Exception {
		AppRule.login("13800000000", "123456");
		Activity mine = openMyWorks();
		assertTrue(AppRule.texts(mine).contains("作品(5)"));
		assertTrue(AppRule.texts(row(mine, "我们的婚礼")).contains("2天前"));
		TextView reads = (TextView) row(mine, "我们的婚礼").findViewById(R.id.readNum1);
		assertEquals("阅读数: 320", reads.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable; null means no lock icon, so this
		// work is public, while the next check expects the lock on another work.
		assertNull(reads.getCompoundDrawables()[0]);
		assertNotNull(((TextView) row(mine, "第一次旅行的我们").findViewById(R.id.readNum1)).getCompoundDrawables()[0]);
		assertTrue(AppRule.texts(row(mine, "去海边")).contains("未完成"));
		assertTrue(AppRule.texts(row(mine, "闺蜜日记")).contains("未完成"));
	}

	@Test
	public void emptyListOffersToMakeTheFirstWork() throws Exception {
		newUser("13912120001");
		Activity mine = openMyWorks();
		View empty = myShare(mine).getView().findViewById(R.id.nodataView);
		assertTrue(AppRule.texts(empty).contains("你还没自己的作品呢，快去做一个吧！"));
		empty.performClick();
		assertEquals(SceneChooseActivity.class.getName(), Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void tapOnAFinishedWorkOpensItInTheViewer() throws Exception {
		AppRule.login("13800000000", "123456");
		Activity mine = openMyWorks();
		row(mine, "我们的婚礼").findViewById(R.id.imgView1).performClick();
		// peekNextStartedActivity leaves the intent queued, so AppRule.next can still take it
		// afterwards.
		Intent intent = Shadows.shadowOf(mine).peekNextStartedActivity();
		assertEquals("http://cdn.app.example/works/1001.html", intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("isOwn", false));
		assertEquals("小安", ((AlbumInfo) intent.getSerializableExtra("data")).getNickname());
		Activity viewer = AppRule.next(mine);
		assertTrue(viewer instanceof ProductWebBrowserActivity);
		assertTrue(AppRule.texts(viewer).containsAll(java.util.Arrays.asList("小安", "320", "编辑")));
		// The decor view is searched for the first WebView, because the viewer's layout id for it
		// is not used here.
		assertEquals("http://cdn.app.example/works/1001.html", Shadows.shadowOf(webView(viewer.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void draftContinuesInTheEditorAndSavingUpdatesTheSameWork() throws Exception {
		newUser("13912120003");
		String id = saveWork(WORK, false);
		final Activity mine = openMyWorks();
		// Before the tap the page model p1_a is not stored locally; the tap downloads it before
		// the editor starts, so the test waits for the started intent.
		assertFalse(ModelAdminHelper.getInstance().isModelExist("p1_a"));
		row(mine, "去海边").findViewById(R.id.imgView1).performClick();
		AppRule.waitUntil(() -> Shadows.shadowOf(mine).peekNextStartedActivity() != null);
		// the bundled scene is there from the start; the missing page was downloaded and stored
		assertTrue(SceneAdminHelper.getInstance().isSceneExist("scene_travel") && ModelAdminHelper.getInstance().isModelExist("p1_a"));
		Intent intent = Shadows.shadowOf(mine).peekNextStartedActivity();
		// Mode 1 and enterId tell the editor to continue an existing work; the two data entries
		// match the two modules in WORK.
		assertEquals(1, intent.getIntExtra("mode", 0));
		assertEquals(id, intent.getStringExtra("enterId"));
		assertEquals("去海边", intent.getStringExtra("shareTitle"));
		assertEquals("http://static.example/images/photo3.jpg", intent.getStringExtra("shareImage"));
		assertEquals("http://cdn.example/m.mp3", intent.getStringExtra("musicUrl"));
		assertEquals(2, ((SerializableList<?>) intent.getSerializableExtra("data")).getDataList().size());
		Activity editor = AppRule.next(mine);
		assertTrue(editor instanceof CreateModelActivity);
		// The editor builds its pages asynchronously, so the test idles before looking for the
		// scene's text.
		AppRule.idle(1000);
		assertTrue(AppRule.texts(editor).contains("出发"));
		// save again: 完成, then the music screen's 生成作品 and its confirm
		editor.findViewById(R.id.generateViews).performClick();
		Activity music = AppRule.next(editor);
		music.findViewById(R.id.generateProduct).performClick();
		((android.widget.CheckBox) music.findViewById(R.id.checkBox)).setChecked(true);
		music.findViewById(R.id.btn_share_sure).performClick();
		// saved under the same enterid and made: the music screen opens the made page
		AppRule.waitUntil(() -> Shadows.shadowOf(music).peekNextStartedActivity() != null);
		// The made page's url is built from the draft's own id, which shows the save reused that
		// enterid instead of creating a new work.
		assertEquals("http://cdn.example/works/" + id + ".html", Shadows.shadowOf(music).getNextStartedActivity().getStringExtra("url"));
		// The server's copy is read back; getContent is matched as text, so the checks look for
		// key=value fragments of the scene's text and image.
		UploadModelInfo saved = editJson(id).getData();
		assertEquals("去海边", saved.getTitle());
		assertEquals(2, saved.getModules().size());
		assertTrue(saved.getModules().get(0).getContent().contains("text=出发"));
		assertTrue(saved.getModules().get(0).getContent().contains("img_url=http://static.example/images/photo3.jpg"));
	}

	@Test
	public void makingPrivateAndPublicFollowsWithTheLock() throws Exception {
		newUser("13912120004");
		saveWork(WORK, true);
		Activity mine = openMyWorks();
		View tile = row(mine, "去海边");
		assertNull(((TextView) tile.findViewById(R.id.readNum1)).getCompoundDrawables()[0]);
		// moreFunc1 opens the tile's action panel; the label of its private button follows the
		// work's current state.
		tile.findViewById(R.id.moreFunc1).performClick();
		assertEquals("设为隐私", ((TextView) tile.findViewById(R.id.txtPrivate)).getText().toString());
		tile.findViewById(R.id.btnPrivate).performClick();
		confirm("设为隐私");
		AppRule.waitUntil(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up again because the list may rebind its row views after the change.
		tile = row(mine, "去海边");
		assertNotNull(((TextView) tile.findViewById(R.id.readNum1)).getCompoundDrawables()[0]);
		assertEquals("设为公开", ((TextView) tile.findViewById(R.id.txtPrivate)).getText().toString());
		// the server keeps it: a reload still shows the lock; then back to public
		final SwipeRefreshListView pull = (SwipeRefreshListView) myShare(mine).getView().findViewById(R.id.productList);
		// A pull-to-refresh reloads the list from the server, so a lock still shown after it
		// proves the change was stored there.
		pull.startRefresh();
		AppRule.waitUntil(() -> !pull.isRefreshing());
		tile = row(mine, "去海边");
		assertNotNull(((TextView) tile.findViewById(R.id.readNum1)).getCompoundDrawables()[0]);
		tile.findViewById(R.id.moreFunc1).performClick();
		tile.findViewById(R.id.btnPrivate).performClick();
		// The earlier "操作成功!" toast is cleared, so the wait below can only be met by the toast of
		// the second change.
		ShadowToast.reset();
		confirm("设为公开");
		AppRule.waitUntil(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((TextView) row(mine, "去海边").findViewById(R.id.readNum1)).getCompoundDrawables()[0]);
	}

	@Test
	public void deletingADraftAndAWorkEmptiesTheList() throws Exception {
		newUser("13912120005");
		saveWork(WORK, true);
		saveWork(WORK.replace("去海边", "草稿一"), false);
		final Activity mine = openMyWorks();
		assertEquals(2, list(mine).getCount());
		View tile = row(mine, "草稿一");
		tile.findViewById(R.id.moreFunc1).performClick();
		tile.findViewById(R.id.btnDel).performClick();
		confirm("删除");
		// Deletion completes asynchronously, so the test waits for the row count to drop rather
		// than checking at once.
		AppRule.waitUntil(() -> list(mine).getCount() == 1);
		tile = row(mine, "去海边");
		tile.findViewById(R.id.moreFunc1).performClick();
		tile.findViewById(R.id.btnDel).performClick();
		confirm("删除");
		final View empty = myShare(mine).getView().findViewById(R.id.nodataView);
		AppRule.waitUntil(() -> empty.isShown() && list(mine).getCount() == 0
				&& AppRule.texts(empty).contains("你还没自己的作品呢，快去做一个吧！"));
	}

	@Test
	public void shareSendsTheWorksLinkToWeChat() throws Exception {
		AppRule.login("13800000000", "123456");
		Activity mine = openMyWorks();
		final List<BaseReq> sent = new ArrayList<BaseReq>();
		final IWXAPI wx = WeChatManager.getInstance().api;
		WeChatManager.getInstance().api = new IWXAPI() {
			public boolean registerApp(String appId) {
				return wx.registerApp(appId);
			}

			public boolean isWXAppInstalled() {
				return wx.isWXAppInstalled();
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return wx.sendReq(req);
			}
		};
		View tile = row(mine, "我们的婚礼");
		tile.findViewById(R.id.moreFunc1).performClick();
		tile.findViewById(R.id.btnShare).performClick();
		// The share request is sent after the click returns, so the test waits until one is
		// recorded.
		AppRule.waitUntil(() -> !sent.isEmpty());
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals("我们的婚礼", req.message.title);
		assertEquals("http://works.example/works/1001.html", ((com.tencent.mm.sdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void messagesTabIsReachable() throws Exception {
		AppRule.login("13800000000", "123456");
		final Activity mine = openMyWorks();
		mine.findViewById(R.id.tab_message).performClick();
		AppRule.idle(1000);
		assertEquals(1, ((android.support.v4.view.ViewPager) mine.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(0xff333333, ((TextView) mine.findViewById(R.id.tab_message)).getCurrentTextColor());
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this tag finds the fragment at page 1.
		assertTrue(((FragmentActivity) mine).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1") instanceof MyMessageFragment);
	}

	// --- helpers ---

	/** Confirms the open confirm dialog, after checking its title. */
	private static void confirm(String title) {
		// The most recently created dialog is taken; its title is read from the custom layout's
		// title view, not from the AlertDialog title.
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.btn_sure).performClick();
	}

	/**
	 * Depth-first search that returns the first WebView under v, or null when there is none.
	 */
	private static android.webkit.WebView webView(View v) {
		if (v instanceof android.webkit.WebView) {
			return (android.webkit.WebView) v;
		}
		// The instanceof test in the loop condition ends the loop at once for views that have no
		// children.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.webkit.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Fetches the server's stored JSON of a work by its enterid; AppRule.await hands the listener
	 * to the call and returns the result it receives.
	 */
	private static ResultDataInfo<UploadModelInfo> editJson(final String id) throws Exception {
		return AppRule.await((Listener<Void, ResultDataInfo<UploadModelInfo>> l) -> GenerateModelDataController.getEditJson(AppContext.getContext(), id, AppUtils.clientToken, l));
	}

	/** Opens "my works" from the home drawer, as a user does, and waits for the list to load. */
	private static Activity openMyWorks() throws Exception {
		Activity home = AppRule.launch();
		// The home screen is given time to finish loading before the drawer's buttons are used.
		AppRule.idle(3000);
		home.findViewById(R.id.iv_setting).performClick();
		home.findViewById(R.id.share).performClick();
		final Activity mine = AppRule.next(home);
		assertTrue(mine instanceof PersonalProductActivity);
		// The load ends either with rows or with the empty view, so the wait accepts both.
		AppRule.waitUntil(() -> list(mine).getCount() > 0 || myShare(mine).getView().findViewById(R.id.nodataView).isShown());
		return mine;
	}

	/**
	 * Returns null when no MyShareFragment is attached yet.
	 */
	private static MyShareFragment myShare(Activity a) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof MyShareFragment) {
				return (MyShareFragment) f;
			}
		}
		return null;
	}

	private static ListView list(Activity a) {
		// SwipeRefreshListView wraps the real ListView, which holds the adapter and the row views.
		return (ListView) ((SwipeRefreshListView) myShare(a).getView().findViewById(R.id.productList)).getRefreshableView();
	}

	/** Scrolls the list until the tile of the work with this title shows, and returns it. */
	private static View row(Activity a, String title) {
		// A ListView only has child views for rows on screen, so each position is selected in turn
		// and the list is idled to lay out before its visible children are searched. With five
		// works and the wanted one at position 4, it is found once setSelection(4) brings it into
		// view; an unknown title ends in an AssertionError.
		ListView list = list(a);
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			AppRule.idle(100);
			for (int c = 0; c < list.getChildCount(); c++) {
				TextView t = (TextView) list.getChildAt(c).findViewById(R.id.title);
				if (t != null && title.equals(t.getText().toString())) {
					return list.getChildAt(c);
				}
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Registers and logs in a fresh user, so tests that change works change only their own. */
	private static void newUser(final String phone) throws Exception {
		// Each calling test passes a phone number of its own.
		AppRule.register(phone, "123456");
		AppRule.login(phone, "123456");
	}

	/** Saves a work as the editor does (a draft), and publishes it when asked; gives its enterid. */
	private static String saveWork(final String json, boolean publish) throws Exception {
		// uploadData stores the JSON and answers with the new work's enterid; with publish set,
		// getUploadHtml then generates the work's page for that same id.
		final String id = AppRule.await((Listener<Void, ResultDataInfo<GenerateModelDataController.generateid>> l) -> GenerateModelDataController.uploadData(AppContext.getContext(), null, AppUtils.clientToken, json, l)).getData().getEnterid();
		if (publish) {
			AppRule.await((Listener<Void, ResultDataInfo<GenerateModelDataController.generateurl>> l) -> GenerateModelDataController.getUploadHtml(AppContext.getContext(), id, AppUtils.clientToken, l));
		}
		return id;
	}
}
