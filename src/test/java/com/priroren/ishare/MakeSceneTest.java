/*
 * Robolectric tests walk the scene-choosing screens through to the editor. The first goes from the
 * home screen's create button to a scene list, downloads a web scene and opens it. The second
 * opens the themed picker directly, checks the pages it hands the editor for a server theme, and
 * checks the broadcast sent when the picker closes. The tests poll with waitUntil before each
 * assertion that depends on asynchronous loading. The view helpers all rest on find, a depth-first
 * search that text and tile specialise, while grid and at read a pager tab's grid.
 */
package com.priroren.ishare;

import static com.priroren.ishare.AppRule.idle;
import static com.priroren.ishare.AppRule.launch;
import static com.priroren.ishare.AppRule.next;
import static com.priroren.ishare.AppRule.start;
import static com.priroren.ishare.AppRule.texts;
import static com.priroren.ishare.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.WebSceneInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class MakeSceneTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void homeCreateButtonListsScenesDownloadsOneAndOpensItInTheEditor() throws Exception {
		Activity home = launch();
		idle(3000);
		home.findViewById(R.id.createModle).performClick();
		idle(1000);
		final Activity scenes = next(home);
		final View list = scenes.getWindow().getDecorView();
		// The list fills asynchronously, so the test waits for the tile before reading any texts.
		waitUntil(() -> tile(list, "scene_w01") != null);
		assertTrue(texts(scenes).containsAll(Arrays.asList("婚礼", "共3个", "点击下载", "白色婚礼")));
		// getWebModel 1 marks the scene as not yet local: the first click downloads it, and the
		// second click, once the flag reads 0, opens the editor.
		assertEquals(1, ((SceneInfo) tile(list, "scene_w01").getTag()).getWebModel());
		tile(list, "scene_w01").performClick();
		waitUntil(() -> "场景下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SceneAdminHelper.getInstance().isSceneExist("scene_w01"));
		// The tile is looked up afresh on each poll rather than held, so a rebuilt row is still
		// found.
		waitUntil(() -> ((SceneInfo) tile(list, "scene_w01").getTag()).getWebModel() == 0);
		tile(list, "scene_w01").performClick();
		// getNextStartedActivity consumes the intent, so later peeks see only newer starts.
		Intent editor = shadowOf(scenes).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("scene_w01", ((SceneInfo) editor.getSerializableExtra("chooseScene")).getId());
		assertTrue(scenes.isFinishing());
	}

	@Test
	public void themedSceneFetchesItsMissingPagesAndOpensTheEditorThenCloseAsksHomeForTheReveal() throws Exception {
		final FragmentActivity picker = start(new Intent(RuntimeEnvironment.getApplication(), SceneChooseActivity.class));
		waitUntil(() -> grid(picker, 0).getCount() == 3);
		assertTrue(texts(picker).containsAll(Arrays.asList("热门", "婚礼", "独享", "情侣", "闺蜜", "亲子", "旅行")));
		// the server's graduate theme, the local scene (and webscene.config's entry)
		assertTrue(at(grid(picker, 0), "graduate") >= 0 && at(grid(picker, 0), "scene_graduate") >= 0);
		// the wedding tab: the server's "sweetday" theme, whose two pages only the server has
		text(picker.getWindow().getDecorView(), "婚礼").performClick();
		assertEquals(1, ((ViewPager) picker.findViewById(R.id.pager)).getCurrentItem());
		// performItemClick needs a position, which at() finds by theme name.
		shadowOf(grid(picker, 1)).performItemClick(at(grid(picker, 1), "sweetday"));
		// The editor starts only after the theme's missing pages arrive, so this waits for the
		// start instead of reading it at once.
		waitUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("sweetday", editor.getStringExtra("specialType"));
		assertEquals("wedding", editor.getStringExtra("activity_name"));
		List<?> pages = ((SerializableList<?>) editor.getSerializableExtra("modelMadeList")).getDataList();
		List<String> ids = new ArrayList<String>();
		for (Object page : pages) {
			ids.add(((SceneInfo) page).getId());
		}
		// The order matters: a blank wedding page comes first, then the theme's two server pages
		// in order.
		assertEquals(Arrays.asList("scene_none_wedding", "p1_b", "p2_a"), ids);
		// the theme's text (nconfig other_theme) is in its page
		assertEquals("我们的甜蜜日子", ((SceneInfo) pages.get(2)).getView_info().get(1).getPlace_text());

		picker.findViewById(R.id.btn_close).performClick();
		assertTrue(picker.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The exit broadcast must be the last one sent, so the test reads the end of the list.
		assertEquals(SceneChooseActivity.ACTION_EXIT, sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getBooleanExtra("showColorView", false));
	}

	static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class, not inherited ones;
		// setAccessible lets private fields be read.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The first view under root that matches, or null. */
	static View find(View root, Predicate<View> match) {
		// Pre-order: the root is tested before its children, so an outer match wins over an inner
		// one.
		if (match.test(root)) {
			return root;
		}
		// The instanceof test in the loop condition skips the loop for leaf views without a
		// separate branch.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown TextView showing the text, or null. */
	static View text(View root, final String text) {
		// isShown is false if the view or any ancestor is hidden, so text on a hidden tab or
		// dialog is not matched.
		return find(root, v -> v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The tile (half a row) of SceneActivity's list showing the scene. */
	static View tile(View root, final String id) {
		return find(root, v -> v.getTag() instanceof SceneInfo && id.equals(((SceneInfo) v.getTag()).getId()));
	}

	/** The grid (id sceneGrid) of a tab of a paged screen. */
	static GridView grid(FragmentActivity host, int tab) {
		// This is the tag FragmentPagerAdapter gives the fragment at a position. That tab's
		// fragment must already have been created, or getView is called on null.
		return (GridView) host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
				.getView().findViewById(R.id.sceneGrid);
	}

	/** The position of a server theme or a scene/template (by id) in a grid, or -1. */
	static int at(GridView grid, String themeOrId) {
		for (int i = 0; i < grid.getCount(); i++) {
			Object item = grid.getItemAtPosition(i);
			// Items that are not WebSceneInfo are cast to SceneInfo, so a grid holding any other
			// type would throw here; the first match wins.
			if (themeOrId.equals(item instanceof WebSceneInfo ? ((WebSceneInfo) item).getTheme() : ((SceneInfo) item).getId())) {
				return i;
			}
		}
		return -1;
	}
}
