package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.view.webview.CustomWebBrowserActivity;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.priroren.ishare.activity.TopicDetailInfoActivity;
import com.priroren.ishare.activity.fragment.SectionWeddingFragment;
import com.priroren.ishare.activity.fragment.SubjectFragment;
import com.priroren.ishare.activity.fragment.TopicFragment;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;

import org.junit.Rule;
import org.ql.views.pagerindicator.CirclePageIndicator.CyclePagerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void discoverLoadsBannersAndPagesOfWorksRefreshesAndSwitchesToNewest() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		tab(home, 1);
		SwipeRefreshListView grid = (SwipeRefreshListView) home.findViewById(R.id.weddingGrid);
		ListView list = grid.getRefreshableView();
		AppRule.waitUntil(() -> works(list).size() == 4 && works(list).get(0).equals("草坪婚礼"));
		AppRule.waitUntil(() -> ((CyclePagerAdapter) banners(home).getAdapter()).getTrueCount() == 4);
		// kept at its end the list asks for the next pages while the server has more
		list.setSelection(list.getCount() - 1);
		AppRule.waitUntil(() -> allIn(grid));
		int all = works(list).size();
		assertTrue(all > 4);
		// pulled down at its top it starts again from the first page, and asks for that page alone:
		// pages asked for together may land out of order
		list.setSelection(0);
		AppRule.idle(500);
		synchronized (AppRule.serverLock()) {
			drag(home, 160, 300, 600);
			assertEquals(1, curPage(home, SectionWeddingFragment.class));
			// the newest list is chosen while that page is on its way
			home.findViewById(R.id.typeNewLayout).performClick();
		}
		// the oldest work is the hottest: the newest list leaves it out
		AppRule.waitUntil(() -> works(list).size() > 0 && !works(list).contains("草坪婚礼"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.typeNewChoose).getVisibility());
		home.findViewById(R.id.typeHotLayout).performClick();
		AppRule.waitUntil(() -> works(list).size() < all && works(list).contains("草坪婚礼"));
	}

	@Test
	public void eachBannerOpensWhatItsActionTypeNames() throws Exception {
		// the theme banner opens the editor with the theme's pages that the start imports
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		tab(home, 1);
		HomeStartTest.imported();
		AppRule.waitUntil(() -> banners(home).getChildCount() > 0);
		Class<?>[] opens = {ProductWebBrowserActivity.class, CustomWebBrowserActivity.class, CreateModelActivity.class, TopicDetailInfoActivity.class};
		List<Intent> started = new ArrayList<Intent>();
		for (int i = 0; i < opens.length; i++) {
			banners(home).setCurrentItem(i, false);
			AppRule.idle(100);
			banners(home).findViewWithTag(i).performClick();
			started.add(Shadows.shadowOf(home).getNextStartedActivity());
			assertNotNull("banner " + i, started.get(i));
			assertEquals(opens[i].getName(), started.get(i).getComponent().getClassName());
		}
		assertEquals("http://static.example/works/1011.html", started.get(0).getStringExtra("url"));
		assertEquals("0", ((TextView) AppRule.start(started.get(0)).findViewById(R.id.messageNum)).getText().toString());
		assertEquals("http://static.example/themes/t1.html", started.get(1).getStringExtra("extra_url"));
		assertEquals("lovers", started.get(2).getStringExtra("specialType"));
		assertEquals("毕业季", ((TopicListInfo) started.get(3).getSerializableExtra("topicInfo")).getTitle());
	}

	@Test
	public void aTileOpensItsWorkAndCountsTheRead() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		tab(home, 1);
		ListView list = (ListView) home.findViewById(R.id.weddingGrid).findViewById(R.id.left);
		AppRule.waitUntil(() -> works(list).size() > 0);
		View tile = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.albumLayoutLeft);
		String reads = ((TextView) tile.findViewById(R.id.readNum1)).getText().toString();
		tile.performClick();
		AppRule.idle(1000);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(ProductWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("草坪婚礼", ((AlbumInfo) intent.getSerializableExtra("data")).getTitle());
		assertEquals("http://cdn.albums.example/works/1011.html", intent.getStringExtra("url"));
		AppRule.idle(1000);
		assertEquals(String.valueOf(Integer.parseInt(reads) + 1), ((TextView) tile.findViewById(R.id.readNum1)).getText().toString());
	}

	@Test
	public void eventsListHotTopicsAndOpenTheirDetail() throws Exception {
		FragmentActivity home = (FragmentActivity) AppRule.launch();
		AppRule.idle(3000);
		tab(home, 2);
		ListView list = (ListView) page(home, SubjectFragment.class).findViewById(R.id.left);
		AppRule.waitUntil(() -> AppRule.texts(list).contains("#毕业季#"));
		assertTrue(AppRule.texts(list).contains("晒出你的毕业照"));
		list.performItemClick(list.getChildAt(1), 1, 0);
		AppRule.idle(1000);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(TopicDetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("城市达人", ((TopicListInfo) intent.getSerializableExtra("topicInfo")).getTitle());
	}

	@Test
	public void topicsListThePagesOfThemesAndOpenTheirWebPage() throws Exception {
		FragmentActivity home = (FragmentActivity) AppRule.launch();
		AppRule.idle(3000);
		tab(home, 3);
		ListView list = (ListView) page(home, TopicFragment.class).findViewById(R.id.left);
		// five themes: four on the first page, the last on the second, which the list asks for at its
		// end (the four rows fit on the screen); a refresh asks for the first page alone
		AppRule.waitUntil(() -> rows(list).size() == 5);
		synchronized (AppRule.serverLock()) {
			((SwipeRefreshListView) page(home, TopicFragment.class).findViewById(R.id.topicList)).startRefresh();
			assertEquals(1, curPage(home, TopicFragment.class));
		}
		AppRule.waitUntil(() -> rows(list).size() >= 4);
		list.setSelection(3);
		AppRule.waitUntil(() -> rows(list).size() == 5);
		int at = 0;
		while (!rows(list).get(at).contains("#周末去哪儿#")) {
			at++;
		}
		list.setSelection(at);
		AppRule.idle(500);
		list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, 0);
		AppRule.idle(1000);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(CustomWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://static.example/themes/t5.html", intent.getStringExtra("extra_url"));
		assertEquals("t5", intent.getStringExtra("enterid"));
	}

	/** Taps the home screen's tab of the given index and lets the pager scroll to it. */
	static void tab(Activity home, int index) {
		((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(index).performClick();
		AppRule.idle(500);
		// the pager scrolls as it is drawn
		View root = home.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Whether a list's footer tells that the server has no more pages. */
	static boolean allIn(View list) {
		return "没有更多了".equals(((TextView) list.findViewById(R.id.listview_footer_text)).getText().toString());
	}

	static ViewPager banners(Activity home) {
		return (ViewPager) home.findViewById(R.id.bannerPager);
	}

	static View page(FragmentActivity home, Class<? extends Fragment> type) {
		return fragment(home, type).getView();
	}

	static Fragment fragment(FragmentActivity home, Class<? extends Fragment> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The page that a home tab's list asked the server for last. */
	static int curPage(Activity home, Class<? extends Fragment> type) throws Exception {
		return MakeSceneTest.field(type, "curPage").getInt(fragment((FragmentActivity) home, type));
	}

	/** The texts of each row that a list's adapter holds (headers and footers left out). */
	static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(list.getAdapter().getView(i, null, list), texts);
			out.add(texts);
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** The titles of the works a list's adapter holds, in order. */
	static List<String> works(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, list);
			for (int id : new int[] {R.id.albumLayoutLeft, R.id.albumLayoutRight}) {
				if (row.findViewById(id).getVisibility() == View.VISIBLE) {
					out.add(((TextView) row.findViewById(id == R.id.albumLayoutLeft ? R.id.tip1 : R.id.tip2)).getText().toString());
				}
			}
		}
		return out;
	}

	/** A finger drag from (x, y0) to (x, y1) over the activity's window. */
	static void drag(Activity activity, float x, float y0, float y1) {
		View root = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y1, 0));
		AppRule.idle(500);
	}
}
