package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import android.content.Intent;

import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.model.ModelDelActivity;
import com.priroren.ishare.model.ModelReplaceActivity;
import com.priroren.ishare.pojo.SceneInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakePagesTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void addsADownloadedTemplateAfterTheCurrentPageThenReplacesThatPage() throws Exception {
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding");
		String second = MakeEditTest.pages(editor).get(1);
		// the 纯图 tab lists the local page templates, then the server's; one is downloaded, then taken
		editor.findViewById(R.id.btn_add).performClick();
		ShadowActivity.IntentForResult add = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		final FragmentActivity adder = AppRule.start(add.intent);
		AppRule.waitUntil(() -> grid(adder, 0).getCount() == 4);
		assertEquals(Arrays.asList("纯图", "少字", "多字"), AppRule.texts(adder).subList(1, 4));
		assertEquals("p1_a", ((SceneInfo) grid(adder, 0).getItemAtPosition(2)).getId());
		assertEquals(1, ((SceneInfo) grid(adder, 0).getItemAtPosition(2)).getWebModel());
		Shadows.shadowOf(grid(adder, 0)).performItemClick(2);
		AppRule.waitUntil(() -> "模板下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		AppRule.waitUntil(() -> ((SceneInfo) grid(adder, 0).getItemAtPosition(2)).getWebModel() == 0);
		Shadows.shadowOf(grid(adder, 0)).performItemClick(2);
		assertTrue(adder.isFinishing());
		Shadows.shadowOf(editor).receiveResult(add.intent, Activity.RESULT_OK, Shadows.shadowOf(adder).getResultIntent());
		AppRule.idle(500);
		assertEquals(Arrays.asList("scene_wedding", "p1_a", second), MakeEditTest.pages(editor));
		assertEquals(1, ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem());

		// on a template page the switch replaces that page, here with a local 少字 one
		editor.findViewById(R.id.changeScene).performClick();
		ShadowActivity.IntentForResult replace = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(ModelReplaceActivity.class.getName(), replace.intent.getComponent().getClassName());
		final FragmentActivity replacer = AppRule.start(replace.intent);
		AppRule.waitUntil(() -> grid(replacer, 1).getCount() == 4);
		assertEquals("p1_photo", ((SceneInfo) grid(replacer, 1).getItemAtPosition(1)).getId());
		Shadows.shadowOf(grid(replacer, 1)).performItemClick(1);
		Shadows.shadowOf(editor).receiveResult(replace.intent, Activity.RESULT_OK, Shadows.shadowOf(replacer).getResultIntent());
		assertEquals(Arrays.asList("scene_wedding", "p1_photo", second), MakeEditTest.pages(editor));
		AppRule.idle(2000);
		assertTrue(AppRule.texts(editor).contains("写下这一刻"));
	}

	@Test
	public void swipePastTheLastPageAddsABlankPageDroppedWhenNoTemplateIsChosen() throws Exception {
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding");
		ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		AppRule.idle(500);
		swipeLeft(pager);
		assertEquals(3, MakeEditTest.pages(editor).size());
		AppRule.idle(400);
		ShadowActivity.IntentForResult more = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(1, more.intent.getIntExtra("addNewTag", 0));
		Activity appender = AppRule.start(more.intent);
		appender.findViewById(R.id.btn_back).performClick();
		Shadows.shadowOf(editor).receiveResult(more.intent, Activity.RESULT_OK, Shadows.shadowOf(appender).getResultIntent());
		assertEquals(2, MakeEditTest.pages(editor).size());
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void sceneSwitchOnTheFirstPageReplacesAllPagesWithAThemedSceneChosenInThePicker() throws Exception {
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding");
		editor.findViewById(R.id.changeScene).performClick();
		ShadowActivity.IntentForResult change = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(SceneChooseActivity.class.getName(), change.intent.getComponent().getClassName());
		assertEquals("get_url", change.intent.getStringExtra("mode"));
		final FragmentActivity picker = AppRule.start(change.intent);
		AppRule.waitUntil(() -> MakeThemeTest.grid(picker, 0).getCount() == 3);
		// the local graduate scene: its pages come from model_made
		Shadows.shadowOf(MakeThemeTest.grid(picker, 0)).performItemClick(MakeThemeTest.at(MakeThemeTest.grid(picker, 0), "scene_graduate"));
		AppRule.waitUntil(() -> picker.isFinishing());
		Shadows.shadowOf(editor).receiveResult(change.intent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
		AppRule.idle(500);
		assertEquals(Arrays.asList("scene_graduate", "p1_pair", "p2_story", "p0_double"), MakeEditTest.pages(editor));
		assertTrue(AppRule.texts(editor).contains("我们毕业啦"));
	}

	@Test
	public void sortMovesAPageByDragAndDeletesOneThenTheEditorTakesTheNewOrder() throws Exception {
		final FragmentActivity editor = MakeEditTest.editor("scene_graduate", "p1_pair", "p2_story", "p0_double");
		editor.findViewById(R.id.btn_sort).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.customLoadingLayout).getVisibility());
		AppRule.waitUntil(() -> Shadows.shadowOf(editor).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult sort = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		// as Android passes it: a copy (the editor hands over its own page list)
		Parcel parcel = Parcel.obtain();
		sort.intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity sorter = AppRule.start(Intent.CREATOR.createFromParcel(parcel));
		GridView grid = (GridView) sorter.findViewById(R.id.grid1);
		assertEquals(3, grid.getCount());
		// long-press the first page and drag it onto the third
		View first = grid.getChildAt(0), third = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5, 0));
		AppRule.idle(800);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5, 0));
		AppRule.idle(100);
		// delete the (new) first one, then close keeping the changes
		grid.getChildAt(0).findViewById(R.id.imgDel).performClick();
		sorter.findViewById(R.id.closeWindow).performClick();
		Shadows.shadowOf(editor).receiveResult(sort.intent, Activity.RESULT_OK, Shadows.shadowOf(sorter).getResultIntent());
		AppRule.idle(500);
		assertEquals(Arrays.asList("scene_graduate", "p0_double", "p1_pair"), MakeEditTest.pages(editor));
	}

	@Test
	public void deleteConfirmationAnswersWhetherToDelete() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelDelActivity.class);
		Activity confirm = AppRule.start(intent);
		confirm.findViewById(R.id.btn_sure).performClick();
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(confirm).getResultCode());
		assertTrue(Shadows.shadowOf(confirm).getResultIntent().getBooleanExtra("isDel", false));
		confirm = AppRule.start(intent);
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertFalse(Shadows.shadowOf(confirm).getResultIntent().getBooleanExtra("isDel", true));
	}

	/** A finger dragged from right to left across the view. */
	static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth(), y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}

	/** The template grid of a tab of ModelAddActivity or ModelReplaceActivity. */
	static GridView grid(FragmentActivity host, int tab) {
		return (GridView) host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
				.getView().findViewById(R.id.sceneGrid);
	}
}
