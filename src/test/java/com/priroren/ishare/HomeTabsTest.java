/*
 * Exercises the home screen's tab bar and what surrounds it under Robolectric. It covers the pager
 * page and create button each tab shows, the re-tap that scrolls Discover to its top, and the
 * collapsing header over the works list. It also covers the category list opening sections, the
 * colour reveal around the scenes screen and the double back press that exits. Tab switches and
 * drags go through HomeFeedTest's helpers, and each test starts from AppRule.launch followed by
 * three seconds of idling.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.priroren.ishare.activity.SceneActivity;
import com.priroren.ishare.activity.SectionCustomActivity;
import com.priroren.ishare.activity.fragment.TypeFragment;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.view.DragTopLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void tabsShowTheirPagesTheCreateButtonOnTheFirstTwoAndDiscoverScrollsUpWhenTappedAgain() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		View create = home.findViewById(R.id.createModle);
		assertEquals(Arrays.asList("分类", "发现", "活动", "话题"), AppRule.texts(home.findViewById(R.id.indicator)));
		// Indexed by tab: the create button shows on the first two tabs only.
		int[] createShown = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
		// Walking from the last tab down to the first makes every tap move the pager to a
		// different page.
		for (int i = 3; i >= 0; i--) {
			HomeFeedTest.tab(home, i);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(createShown[i], create.getVisibility());
		}
		HomeFeedTest.tab(home, 1);
		ListView list = (ListView) home.findViewById(R.id.weddingGrid).findViewById(R.id.left);
		AppRule.waitUntil(() -> HomeFeedTest.works(list).size() > 0);
		// Scrolling to the end keeps loading until the footer says there are no more pages, which
		// leaves the list well away from its top.
		list.setSelection(list.getCount() - 1);
		AppRule.waitUntil(() -> HomeFeedTest.allIn(home.findViewById(R.id.weddingGrid)));
		assertTrue(list.getFirstVisiblePosition() > 0);
		// A second tap on the tab already shown scrolls its list back to the first row.
		HomeFeedTest.tab(home, 1);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void aListAwayFromItsTopKeepsTheHeaderCollapsedAndBackAtTheTopOpensIt() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		HomeFeedTest.tab(home, 1);
		DragTopLayout header = (DragTopLayout) home.findViewById(R.id.drag_layout);
		ListView list = (ListView) home.findViewById(R.id.weddingGrid).findViewById(R.id.left);
		AppRule.waitUntil(() -> HomeFeedTest.works(list).size() > 0);
		// the list at its top: dragging it up collapses the header
		HomeFeedTest.drag(home, 160, 400, 150);
		assertEquals(DragTopLayout.PanelState.COLLAPSED, header.getState());
		// Once the header is collapsed, scrolling the list further down keeps it collapsed;
		// scrolling back to the top opens it again.
		list.scrollListBy(150);
		AppRule.idle(500);
		assertEquals(DragTopLayout.PanelState.COLLAPSED, header.getState());
		list.scrollListBy(-150);
		AppRule.idle(500);
		assertEquals(DragTopLayout.PanelState.EXPANDED, header.getState());
	}

	@Test
	public void eachCategoryOpensItsSection() throws Exception {
		FragmentActivity home = (FragmentActivity) AppRule.launch();
		AppRule.idle(3000);
		ListView list = (ListView) HomeFeedTest.page(home, TypeFragment.class).findViewById(R.id.listView);
		// names and titles are matched by index, so both arrays must stay in the same order as the
		// category rows.
		String[] names = {"wedding", "lovers", "bestie", "enjoyalone", "travel", "parents"};
		String[] titles = {"婚礼", "情侣", "闺蜜", "独享", "旅行", "亲子"};
		for (int i = 0; i < names.length; i++) {
			// Selecting the row first puts it among the list's children; getChildAt counts from
			// the first visible row, hence the subtraction.
			list.setSelection(i);
			AppRule.idle(300);
			list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, 0);
			AppRule.idle(500);
			Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
			assertEquals(SectionCustomActivity.class.getName(), intent.getComponent().getClassName());
			TopicListInfo info = (TopicListInfo) intent.getSerializableExtra("topicInfo");
			assertEquals(names[i], info.getActivity_name());
			assertEquals(titles[i], info.getTitle());
		}
	}

	/**
	 * Native graphics mode makes drawing into a Bitmap produce real pixels, which pixel() then
	 * reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void createButtonRevealsItsColourOpensTheScenesAndComingBackReversesIt() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		View colour = home.findViewById(R.id.colorView);
		home.findViewById(R.id.createModle).performClick();
		AppRule.idle(1000);
		// Tapping create fills the colour view with this colour; closing the scenes screen must
		// turn it back.
		assertEquals(0xff03a9f4, pixel(colour));
		Activity scenes = AppRule.next(home);
		assertEquals(SceneActivity.class, scenes.getClass());
		scenes.findViewById(R.id.btn_close).performClick();
		AppRule.idle(1000);
		assertNotEquals(0xff03a9f4, pixel(colour));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// The first press only warns with a toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// the app reads the wall clock: more than two seconds later back only warns again
		Thread.sleep(2100);
		home.dispatchKeyEvent(back);
		// The second press, made after the two-second window has lapsed, neither finishes the
		// activity nor exits, and it shows a second toast.
		assertFalse(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// the app ends its process with System.exit, which must not end the test's
		System.setSecurityManager(new SecurityManager() {
			// Left empty so that only exits are refused, including the permission check for
			// removing this manager in the finally block.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(back);
		} finally {
			// The manager is removed even when the dispatch throws, so later tests run without it.
			System.setSecurityManager(null);
		}
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The colour drawn a quarter down the middle of a view. */
	private static int pixel(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// For a 400 by 800 view this reads the pixel at (200, 200).
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 4);
	}
}
