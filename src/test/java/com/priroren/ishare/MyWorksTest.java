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
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.core.WeChatManager;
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

	private static final String WORK = "{\"title\":\"去海边\",\"share_img\":\"http://static.example/images/photo3.jpg\","
			+ "\"share_txt\":\"去海边\",\"activity_name\":\"travel\",\"music_url\":\"http://cdn.example/m.mp3\",\"modules\":["
			+ "{\"a_id\":\"scene_t01\",\"content\":{\"img1\":{\"data\":{\"rotation\":0,\"translate\":[0,0],\"scale\":1},"
			+ "\"type\":0,\"img_url\":\"http://static.example/images/photo3.jpg\"},\"txt1\":{\"text\":\"出发\",\"type\":1}}},"
			+ "{\"a_id\":\"p1_a\",\"content\":{\"img1\":{}}}]}";

	@Test
	public void listShowsWorksAndDraftsWithReadCountsLockAndDraftMark() throws Exception {
		AppRule.login("13800000000", "123456");
		Activity mine = openMyWorks();
		assertTrue(AppRule.texts(mine).contains("作品(5)"));
		TextView reads = (TextView) row(mine, "我们的婚礼").findViewById(R.id.readNum1);
		assertEquals("阅读数: 320", reads.getText().toString());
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

	// --- helpers ---

	/** Opens "my works" from the home drawer, as a user does, and waits for the list to load. */
	private static Activity openMyWorks() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		home.findViewById(R.id.iv_setting).performClick();
		home.findViewById(R.id.share).performClick();
		final Activity mine = AppRule.next(home);
		assertTrue(mine instanceof PersonalProductActivity);
		AppRule.waitUntil(() -> list(mine).getCount() > 0 || myShare(mine).getView().findViewById(R.id.nodataView).isShown());
		return mine;
	}

	private static MyShareFragment myShare(Activity a) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof MyShareFragment) {
				return (MyShareFragment) f;
			}
		}
		return null;
	}

	private static ListView list(Activity a) {
		return (ListView) ((SwipeRefreshListView) myShare(a).getView().findViewById(R.id.productList)).getRefreshableView();
	}

	/** Scrolls the list until the tile of the work with this title shows, and returns it. */
	private static View row(Activity a, String title) {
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
		call(new Request<ResultDataInfo<com.priroren.ishare.pojo.DataInfo>>() {
			void send(Listener<Void, ResultDataInfo<com.priroren.ishare.pojo.DataInfo>> l) {
				UserController.getRegisterData(AppContext.getContext(), l, phone, "123456");
			}
		});
		AppRule.login(phone, "123456");
	}

	/** Saves a work as the editor does (a draft), and publishes it when asked; gives its enterid. */
	private static String saveWork(final String json, boolean publish) throws Exception {
		final String id = call(new Request<ResultDataInfo<GenerateModelDataController.generateid>>() {
			void send(Listener<Void, ResultDataInfo<GenerateModelDataController.generateid>> l) {
				GenerateModelDataController.uploadData(AppContext.getContext(), null, AppUtils.clientToken, json, l);
			}
		}).getData().getEnterid();
		if (publish) {
			call(new Request<ResultDataInfo<GenerateModelDataController.generateurl>>() {
				void send(Listener<Void, ResultDataInfo<GenerateModelDataController.generateurl>> l) {
					GenerateModelDataController.getUploadHtml(AppContext.getContext(), id, AppUtils.clientToken, l);
				}
			});
		}
		return id;
	}

	private abstract static class Request<T> {
		abstract void send(Listener<Void, T> listener);
	}

	private static <T> T call(Request<T> request) throws Exception {
		final List<T> reply = new ArrayList<T>();
		request.send(new Listener<Void, T>() {
			@Override
			public void onCallBack(Void v, T result) {
				reply.add(result);
			}
		});
		AppRule.waitUntil(() -> !reply.isEmpty());
		return reply.get(0);
	}
}
