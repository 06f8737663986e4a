package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.WebSceneInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeThemeTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void themedSceneFetchesItsMissingPagesAndOpensTheEditorThenCloseAsksHomeForTheReveal() throws Exception {
		MakeSceneTest.settle();
		final FragmentActivity picker = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), SceneChooseActivity.class));
		AppRule.waitUntil(() -> grid(picker, 0).getCount() == 3);
		assertTrue(AppRule.texts(picker).containsAll(java.util.Arrays.asList("热门", "婚礼", "独享", "情侣", "闺蜜", "亲子", "旅行")));
		// the server's graduate theme (its pages come from the server), the local scene, webscene.config's entry
		assertTrue(at(grid(picker, 0), "graduate") >= 0 && at(grid(picker, 0), "scene_graduate") >= 0);
		// the wedding tab: the server's "sweetday" theme, whose two pages only the server has
		MakeSceneTest.text(picker.getWindow().getDecorView(), "婚礼").performClick();
		assertEquals(1, ((ViewPager) picker.findViewById(R.id.pager)).getCurrentItem());
		Shadows.shadowOf(grid(picker, 1)).performItemClick(at(grid(picker, 1), "sweetday"));
		AppRule.waitUntil(() -> Shadows.shadowOf(picker).peekNextStartedActivity() != null);
		Intent editor = Shadows.shadowOf(picker).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("sweetday", editor.getStringExtra("specialType"));
		assertEquals("wedding", editor.getStringExtra("activity_name"));
		List<?> pages = ((SerializableList<?>) editor.getSerializableExtra("modelMadeList")).getDataList();
		List<String> ids = new ArrayList<String>();
		for (Object page : pages) {
			ids.add(((SceneInfo) page).getId());
		}
		assertEquals(java.util.Arrays.asList("scene_none_wedding", "p1_b", "p2_a"), ids);
		// the theme's text (nconfig other_theme) is in its page
		assertEquals("我们的甜蜜日子", ((SceneInfo) pages.get(2)).getView_info().get(1).getPlace_text());

		picker.findViewById(R.id.btn_close).performClick();
		assertTrue(picker.isFinishing());
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent exit = sent.get(sent.size() - 1);
		assertEquals(SceneChooseActivity.ACTION_EXIT, exit.getAction());
		assertTrue(exit.getBooleanExtra("showColorView", false));
	}

	/** The position of a server theme or a local scene in a tab's grid, or -1. */
	static int at(GridView grid, String themeOrId) {
		for (int i = 0; i < grid.getCount(); i++) {
			Object item = grid.getItemAtPosition(i);
			String key = item instanceof WebSceneInfo ? ((WebSceneInfo) item).getTheme() : ((SceneInfo) item).getId();
			if (themeOrId.equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/** The scene grid of a tab of the picker. */
	static GridView grid(FragmentActivity picker, int tab) {
		return (GridView) picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
				.getView().findViewById(R.id.sceneGrid);
	}
}
