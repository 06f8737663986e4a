package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.activity.CommentActivity;
import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.controller.CommentMessageController;
import com.priroren.ishare.controller.GenerateModelDataController;
import com.priroren.ishare.controller.MyModelController;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.CommentMessageInfo;
import com.priroren.ishare.pojo.CommentMessageListInfo;
import com.priroren.ishare.pojo.DataInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.view.BarrageView;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class BrowseCommentsTest {
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * A published work of a new user (logged in at the end) with comments 第1条, 第2条, … of another new
	 * user. The work is made private, so that it stays out of the public lists that other tests read.
	 */
	static String workWithComments(String author, final String reader, int comments) throws Exception {
		AppRule.register(author, "123456");
		final String readerToken = AppRule.await((Listener<Void, ResultDataInfo<DataInfo>> l) -> UserController.getRegisterData(AppContext.getContext(), l, reader, "123456")).getData().getToken();
		final String token = AppRule.login(author, "123456").getToken();
		final String enterid = AppRule.await((Listener<Void, ResultDataInfo<GenerateModelDataController.generateid>> l) -> GenerateModelDataController.uploadData(AppContext.getContext(), null, token,
				"{\"title\":\"留言墙\",\"share_img\":\"http://static.example/images/photo4.jpg\",\"modules\":[]}", l)).getData().getEnterid();
		AppRule.await((Listener<Void, ResultDataInfo<GenerateModelDataController.generateurl>> l) -> GenerateModelDataController.getUploadHtml(AppContext.getContext(), enterid, token, l));
		AppRule.await((Listener<Void, ResultInfo> l) -> MyModelController.dealMyModel(AppContext.getContext(), token, enterid, l));
		for (int i = 1; i <= comments; i++) {
			final String text = "第" + i + "条";
			AppRule.await((Listener<Void, ResultDataInfo<CommentMessageController.commentRetData>> l) -> CommentMessageController.addComment(AppContext.getContext(), enterid, readerToken, null, text, l));
		}
		return enterid;
	}

	/**
	 * The comments of a work, as the work viewer's comments button opens them. The server stand-in
	 * answers only once the screen is up (its first frame made the pager's pages), as over a network;
	 * here it would otherwise answer before that frame.
	 */
	private static CommentActivity comments(String enterid) throws Exception {
		// frames come when the clock reaches them: by default Robolectric moves the clock on for each
		// frame, so the comments' endless flying would keep the looper from ever going idle
		ShadowChoreographer.setPaused(true);
		final CommentActivity page;
		synchronized (AppRule.serverLock()) {
			page = AppRule.start(new Intent(AppContext.getContext(), CommentActivity.class).putExtra("enterid", enterid));
			// its first frames make the pager's pages, the list among them
			AppRule.waitUntil(() -> page.getSupportFragmentManager().getFragments() != null
					&& page.getSupportFragmentManager().getFragments().size() == 2
					&& page.getSupportFragmentManager().getFragments().get(1).getView() != null);
		}
		AppRule.waitUntil(() -> AppRule.texts(page).toString().contains("评论: "));
		return page;
	}

	@Test
	public void commentsFlyAndListTogglingRepliesAndPostingAsksToLogInFirst() throws Exception {
		final CommentActivity page = comments("1001");
		AppRule.waitUntil(() -> AppRule.texts(page).contains("评论: 3"));
		final EditText input = page.findViewById(R.id.inputText);

		page.findViewById(R.id.exchangeCommentList).performClick();
		AppRule.idle(500);
		// the list and a reply from it: the other test of this class
		assertTrue(AppRule.texts(page).contains("切回弹幕"));

		// back on the first page the comments fly; a tap on one replies to its author
		page.findViewById(R.id.exchangeCommentList).performClick();
		final BarrageView barrage = page.findViewById(R.id.barrageView);
		AppRule.waitUntil(() -> barrage.getChildCount() > 0);
		assertTrue(AppRule.texts(page).contains("评论: 3"));
		barrage.getChildAt(0).performClick();
		assertTrue(input.getHint().toString().matches("回复:(小安|阿木|Lily)"));

		page.findViewById(R.id.submit).performClick();
		assertEquals("你还没输入内容呢", ShadowToast.getTextOfLatestToast());
		input.setText("好看");
		page.findViewById(R.id.submit).performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theListPagesByLastIdAndAPostedReplyComesFirst() throws Exception {
		final String reader = "13910100042";
		final String enterid = workWithComments("13910100041", reader, 11);
		final String token = AppUtils.clientToken;

		final CommentActivity page = comments(enterid);
		AppRule.waitUntil(() -> AppRule.texts(page).contains("评论: 10"));
		page.findViewById(R.id.exchangeCommentList).performClick();
		final ListView list = page.findViewById(R.id.left);
		AppRule.waitUntil(() -> list.getItemAtPosition(0) != null);
		assertEquals("第11条", ((CommentMessageInfo) list.getItemAtPosition(0)).getContent());
		// scrolled to its end, the list asks for the comments after the last one it has
		list.setSelection(9);
		AppRule.waitUntil(() -> list.getAdapter().getCount() > 11);
		assertEquals("第1条", ((CommentMessageInfo) list.getItemAtPosition(10)).getContent());
		// the next page brings none: load-more ends there, until a pull loads the first page again, once
		final SwipeRefreshListView swipe = page.findViewById(R.id.messageList);
		AppRule.waitUntil(() -> !swipe.isLoadMoreing());
		swipe.startLoadMore();
		AppRule.waitUntil(() -> !swipe.isLoadMoreing());
		swipe.startLoadMore();
		assertFalse(swipe.isLoadMoreing());
		list.setSelection(0);
		swipe.startRefresh();
		AppRule.waitUntil(() -> !swipe.isRefreshing());
		// at its end the list has the second page again, and no comment twice
		list.setSelection(list.getCount() - 1);
		AppRule.waitUntil(() -> list.getCount() - list.getFooterViewsCount() >= 11);
		AppRule.idle(500);
		assertEquals(11, list.getCount() - list.getFooterViewsCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		((EditText) page.findViewById(R.id.inputText)).setText("谢谢");
		page.findViewById(R.id.submit).performClick();
		AppRule.waitUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("评论: 12", ((TextView) page.findViewById(R.id.exchangeCommentList)).getText().toString());
		assertEquals("你也有话说...", ((EditText) page.findViewById(R.id.inputText)).getHint().toString());
		CommentMessageListInfo stored = AppRule.await((Listener<Void, ResultDataInfo<CommentMessageListInfo>> l) -> CommentMessageController.getCommentMessageList(AppContext.getContext(), enterid, "", token, l)).getData();
		assertEquals("谢谢", stored.getData().get(0).getContent());
		assertEquals(reader, stored.getData().get(0).getReplynickname());

		// the first comment of a work without any shows on both pages
		final CommentActivity first = comments(workWithComments("13910100043", "13910100044", 0));
		assertEquals("评论: 0", ((TextView) first.findViewById(R.id.exchangeCommentList)).getText().toString());
		((EditText) first.findViewById(R.id.inputText)).setText("沙发");
		first.findViewById(R.id.submit).performClick();
		final BarrageView barrage = first.findViewById(R.id.barrageView);
		AppRule.waitUntil(() -> barrage.getChildCount() > 0);
		assertEquals("评论: 1", ((TextView) first.findViewById(R.id.exchangeCommentList)).getText().toString());
		assertEquals("沙发", ((CommentMessageInfo) ((ListView) first.findViewById(R.id.left)).getItemAtPosition(0)).getContent());
	}
}
