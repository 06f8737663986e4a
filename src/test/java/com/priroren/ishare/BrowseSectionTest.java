/*
 * Starts the section screen as the category list would, with a TopicListInfo in the "topicInfo"
 * extra. It checks the header, the tag totals and the first page of works against the test server.
 * It also checks that a failed load-more loses no page, and that the add and back buttons both
 * finish the screen. section() is also used by BrowseWorkTest to reach a work tile.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.activity.SectionCustomActivity;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.pulltozoomview.PullToZoomListViewEx;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowseSectionTest {
	@Rule
	public final AppRule app = new AppRule();

	/** Starts the section page with the topicInfo that the category list (TypeFragment) gives it. */
	static SectionCustomActivity section() throws Exception {
		TopicListInfo info = new TopicListInfo();
		info.setActivity_name("wedding");
		info.setTitle("婚礼");
		info.setDetail("用一辈子，铭刻我俩的新故事");
		// Only the name, title and detail are set; the screen fetches its tags and works by the
		// activity name "wedding".
		return AppRule.start(new Intent(AppContext.getContext(), SectionCustomActivity.class).putExtra("topicInfo", info));
	}

	@Test
	public void sectionShowsItsTagsHotWorksLoadsMoreOpensThePickerAndCloses() throws Exception {
		final SectionCustomActivity section = section();
		AppRule.idle(500);
		AppRule.waitUntil(() -> AppRule.texts(section).contains("草坪婚礼"));
		// header, the tag's total views, the first page (4 of the 5 wedding works, hottest first)
		assertTrue(AppRule.texts(section).containsAll(Arrays.asList("婚礼", "用一辈子，铭刻我俩的新故事", "1065", "草坪婚礼", "500", "我们的婚礼")));
		// The fifth work must not be bound yet, so the later sighting of it proves that page 2
		// arrived.
		assertFalse(AppRule.texts(section).contains("新婚快乐"));

		// a load-more that fails gives its page back, so the next one brings page 2
		final SwipeRefreshListView swipe = ((PullToZoomListViewEx) section.findViewById(R.id.listview)).getRootView();
		// The proxy port is saved here so the finally block can point requests back at the test
		// server.
		String port = System.getProperty("http.proxyPort");
		// The port is bound and then released by try-with-resources, so connections to it are
		// expected to be refused and the next load-more fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			section.findViewById(R.id.listview_footer_content).performClick();
			AppRule.waitUntil(() -> !swipe.isLoadMoreing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// This second click runs with the proxy restored; it must bring page 2, because the failed
		// request gave its page number back.
		section.findViewById(R.id.listview_footer_content).performClick();
		final ListView list = section.findViewById(R.id.left);
		AppRule.waitUntil(() -> {
			// Each poll scrolls to the last row, so the list binds the newly added rows before
			// their texts are read.
			list.setSelection(list.getCount() - 1);
			AppRule.idle(50);
			return AppRule.texts(section).contains("新婚快乐");
		});

		section.findViewById(R.id.btnAdd).performClick();
		assertTrue(section.isFinishing());
		Intent next = Shadows.shadowOf(section).getNextStartedActivity();
		assertEquals(SceneChooseActivity.class.getName(), next.getComponent().getClassName());

		SectionCustomActivity again = section();
		again.findViewById(R.id.btn_back).performClick();
		assertTrue(again.isFinishing());
		// the icon's bounce is not started again once the page is closed
		View icon = again.findViewById(R.id.sectionIcon);
		// After one second of idle time, scaleY is sampled 25 times at 100 ms intervals. The delta
		// of 0 demands exactly 1, so any bounce frame running after the close would fail.
		AppRule.idle(1000);
		for (int i = 0; i < 25; i++) {
			AppRule.idle(100);
			assertEquals(1f, icon.getScaleY(), 0f);
		}
	}
}
