package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.priroren.ishare.activity.PersonalProductActivity;
import com.priroren.ishare.activity.fragment.MyMessageFragment;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BrowseMessagesTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void myMessagesLoadAndPageAndATapOpensTheWork() throws Exception {
		// a new user's work with eleven comments of another new user: eleven messages, two pages
		final String reader = "13910100062";
		final String enterid = BrowseCommentsTest.workWithComments("13910100061", reader, 11);

		// my works, as the drawer opens it, on its messages tab
		final PersonalProductActivity mine = AppRule.start(new Intent(AppContext.getContext(), PersonalProductActivity.class));
		mine.findViewById(R.id.tab_message).performClick();
		AppRule.waitUntil(() -> AppRule.texts(mine).contains("消息(11)"));
		MyMessageFragment found = null;
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyMessageFragment) {
				found = (MyMessageFragment) f;
			}
		}
		final MyMessageFragment messages = found;
		final ListView list = messages.getView().findViewById(R.id.left);
		AppRule.waitUntil(() -> list.getAdapter().getCount() >= 10);
		assertTrue(AppRule.texts(list).containsAll(java.util.Arrays.asList(reader, "第11条")));
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

		// at its end, "加载更多" loads the next page (the fragment's own scroll listener takes the
		// list's place, so scrolling alone loads nothing)
		list.setSelection(10);
		AppRule.idle(100);
		messages.getView().findViewById(R.id.listview_footer_content).performClick();
		AppRule.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
		list.setSelection(10);
		AppRule.idle(100);
		assertTrue(AppRule.texts(list).contains("第1条"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent page = Shadows.shadowOf(mine).getNextStartedActivity();
		assertEquals(CustomWebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://cdn.messages.example/works/" + enterid + ".html", page.getStringExtra("extra_url"));
		assertEquals("http://static.example/images/photo4.jpg", page.getStringExtra("extra_face_image"));

		// a pull to refresh empties the list, which may still be scrolled while the first page is on its way
		list.setSelection(0);
		AppRule.idle(100);
		synchronized (AppRule.serverLock()) {
			((SwipeRefreshListView) messages.getView().findViewById(R.id.productList)).startRefresh();
			list.scrollListBy(200);
			AppRule.idle(100);
		}
		AppRule.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
	}
}
