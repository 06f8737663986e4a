/*
 * Starts screens directly by intent, or inside a bare FragmentActivity host, and checks each one
 * against the test server's data. The topic list opens the detail screen with the tapped topic,
 * and the ranking shows the week's list. The complaint list keeps a single mark, and the section
 * fragment pages and opens a work. A pager on ScreenPageAdapter keeps each tag's works in its own
 * fragment.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.priroren.ishare.activity.ComplaintActivity;
import com.priroren.ishare.activity.RankingActivity;
import com.priroren.ishare.activity.TopicActivity;
import com.priroren.ishare.activity.TopicDetailInfoActivity;
import com.priroren.ishare.activity.fragment.SectionCustomFragment;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.adapter.ScreenPageAdapter;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

/** Screens that the code holds but nothing opens, each started as its intent (or a host) would. */
@RunWith(RobolectricTestRunner.class)
public class BrowseUnopenedScreensTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void topicListLoadsTheTopicsAndATapOpensOne() throws Exception {
		final TopicActivity topics = AppRule.start(new Intent(AppContext.getContext(), TopicActivity.class));
		AppRule.waitUntil(() -> AppRule.texts(topics).containsAll(Arrays.asList("#毕业季#", "#城市达人#")));
		ListView list = topics.findViewById(R.id.left);
		// Row 1 is the second topic, so the started detail screen must carry the "citymaster"
		// topic.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The started intent is read only after a second of idle time.
		AppRule.idle(1000);
		Intent detail = Shadows.shadowOf(topics).getNextStartedActivity();
		assertEquals(TopicDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("citymaster", ((TopicListInfo) detail.getSerializableExtra("topicInfo")).getActivity_name());
	}

	@Test
	public void rankingListsTheWeeksMostReadWorks() throws Exception {
		final RankingActivity ranking = AppRule.start(new Intent(AppContext.getContext(), RankingActivity.class));
		// The wait needs more than two texts, because subList(1, 3) reads indices 1 and 2; index 0
		// belongs to the pull header.
		AppRule.waitUntil(() -> AppRule.texts(ranking).size() > 2);
		// the week's list (under the pull header): the month's second most read work is older than a week
		assertEquals(Arrays.asList("我们的婚礼", "海边婚礼"), AppRule.texts(ranking).subList(1, 3));
	}

	@Test
	public void complaintMarksTheChosenReasonOnly() throws Exception {
		ComplaintActivity complaint = AppRule.start(new Intent(AppContext.getContext(), ComplaintActivity.class));
		ListView list = complaint.findViewById(R.id.listView);
		assertEquals("谣言", AppRule.texts(list).get(2));
		// Row 2 is tapped before row 3, so the loop below proves that the second choice clears the
		// first one's mark.
		list.performItemClick(list.getChildAt(2), 2, 2);
		list.performItemClick(list.getChildAt(3), 3, 3);
		AppRule.idle(100);
		// Every visible row is checked: only row 3 may show its image view, and every other row's
		// must be GONE.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.mImageView).getVisibility());
		}
	}

	@Test
	public void sectionFragmentShowsThreeWorksARowLoadsMoreAndOpensOne() throws Exception {
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into the host's content view, and executePendingTransactions creates
		// its view before the wait starts.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SectionCustomFragment("wedding")).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		AppRule.waitUntil(() -> AppRule.texts(host).containsAll(Arrays.asList("草坪婚礼", "我们的婚礼", "海边婚礼", "教堂里的誓言")));
		// page 1's two rows reach the list's end, so its scroll listener asks for page 2 itself
		AppRule.waitUntil(() -> AppRule.texts(host).contains("新婚快乐"));

		((View) BrowseWorkTest.withText(host.getWindow().getDecorView(), "我们的婚礼").getParent()).performClick();
		// Tapping the tile's parent opens the work screen with the work's page URL in the "url"
		// extra.
		Intent work = Shadows.shadowOf(host).getNextStartedActivity();
		assertEquals(ProductWebBrowserActivity.class.getName(), work.getComponent().getClassName());
		assertEquals("http://media.example/works/1001.html", work.getStringExtra("url"));
	}

	@Test
	public void aPagerWithScreenPageAdapterShowsEachTagsWorks() throws Exception {
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ViewPager pager = new ViewPager(host);
		pager.setId(R.id.pager);
		host.setContentView(pager);
		// The adapter gets the host's support FragmentManager, so its page fragments show up in
		// getFragments() below.
		pager.setAdapter(new ScreenPageAdapter(host.getSupportFragmentManager()));
		assertEquals("婚礼", pager.getAdapter().getPageTitle(1));
		// Moving to item 2 still leaves both tags' works visible somewhere in the host, which is
		// what the wait looks for.
		pager.setCurrentItem(2);
		// each page lists its own tag's works
		AppRule.waitUntil(() -> AppRule.texts(host).containsAll(Arrays.asList("恋爱一周年", "草坪婚礼")));
		for (Fragment page : host.getSupportFragmentManager().getFragments()) {
			// Fragments that are null or have no view are skipped, since they have no texts to mix
			// up.
			List<String> texts = page == null || page.getView() == null ? null : AppRule.texts(page.getView());
			// No single page may show works of both tags.
			assertTrue(texts == null || !(texts.contains("恋爱一周年") && texts.contains("草坪婚礼")));
		}
	}
}
