/*
 * Tests the page editor opened on local scenes. It covers typing into a page's text and picking a
 * date and a time, adding a downloaded template after the current page and replacing it, and the
 * blank page that a swipe past the end adds. It also covers swapping the whole scene from the
 * first page, reordering and deleting pages in the sorter, and the delete confirmation. forResult
 * starts each sub-screen from the intent the editor recorded, and answer hands that screen's
 * result back, so a test drives both sides in turn. pages reads the editor's page list straight
 * from its field, so assertions see the order the editor keeps.
 */
package com.priroren.ishare;

import static com.priroren.ishare.AppRule.idle;
import static com.priroren.ishare.AppRule.start;
import static com.priroren.ishare.AppRule.texts;
import static com.priroren.ishare.AppRule.waitUntil;
import static com.priroren.ishare.MakeSceneTest.at;
import static com.priroren.ishare.MakeSceneTest.field;
import static com.priroren.ishare.MakeSceneTest.grid;
import static com.priroren.ishare.MakeSceneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TimePicker;

import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.model.ModelDelActivity;
import com.priroren.ishare.model.ModelReplaceActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeEditTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void pagesAnimateTextIsTypedAndDateAndTimeArePicked() throws Exception {
		// The travel scene has two pages, each with its own fragment.
		FragmentActivity editor = editor("scene_travel");
		View page = editor.getWindow().getDecorView();
		ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, editor.getSupportFragmentManager().getFragments().size());
		// back on the first page its views play their animations (the title fades in 0.5 s late)
		pager.setCurrentItem(1);
		idle(1000);
		// Moving away and back restarts the first page's animations, so right after the return the
		// title cannot be found yet.
		pager.setCurrentItem(0);
		assertNull(text(page, "在路上"));
		idle(1500);
		text(page, "在路上").performClick();
		View toolbar = editor.findViewById(R.id.textEditToolbarLine);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		// The toolbar's first child is the input, filled with the tapped text.
		EditText input = (EditText) ((ViewGroup) toolbar).getChildAt(0);
		assertEquals("在路上", input.getText().toString());
		input.setText("环游世界");
		text(toolbar, "完成").performClick();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertTrue(texts(editor).contains("环游世界"));

		text(page, "2016.05.01").performClick();
		Activity calendar = forResult(editor);
		// Day 1 of the month the calendar shows is chosen, then confirmed.
		text(calendar.findViewById(R.id.popupwindow_calendar), "1").performClick();
		calendar.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		answer(editor, calendar);
		// Calendar months are zero-based, hence the +1, and %02d pads a one-digit month to two
		// digits to match the page's format.
		Calendar today = Calendar.getInstance();
		assertTrue(texts(editor).contains(String.format("%d.%02d.01", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)));

		text(page, "08:00").performClick();
		Activity clock = forResult(editor);
		((TimePicker) clock.findViewById(R.id.timePicker1)).setCurrentHour(18);
		((TimePicker) clock.findViewById(R.id.timePicker1)).setCurrentMinute(30);
		// Setting the hour and minute directly on the picker gives 18:30, which is confirmed here.
		clock.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		answer(editor, clock);
		assertTrue(texts(editor).contains("18:30"));
	}

	@Test
	public void addsADownloadedTemplateAfterTheCurrentPageThenReplacesThatPage() throws Exception {
		FragmentActivity editor = editor("scene_wedding");
		// The second page's id is kept to show that the new page lands before it.
		String second = pages(editor).get(1);
		// the 纯图 tab lists the local page templates, then the server's; one is downloaded, then taken
		editor.findViewById(R.id.btn_add).performClick();
		final FragmentActivity adder = forResult(editor);
		waitUntil(() -> grid(adder, 0).getCount() == 4);
		assertEquals(Arrays.asList("纯图", "少字", "多字"), texts(adder).subList(1, 4));
		// p1_a starts as a server template with a web flag of 1; the first tap downloads it, its
		// flag then turns 0, and the second tap takes it.
		assertEquals(1, ((SceneInfo) grid(adder, 0).getItemAtPosition(at(grid(adder, 0), "p1_a"))).getWebModel());
		shadowOf(grid(adder, 0)).performItemClick(at(grid(adder, 0), "p1_a"));
		waitUntil(() -> "模板下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> ((SceneInfo) grid(adder, 0).getItemAtPosition(at(grid(adder, 0), "p1_a"))).getWebModel() == 0);
		shadowOf(grid(adder, 0)).performItemClick(at(grid(adder, 0), "p1_a"));
		answer(editor, adder);
		idle(500);
		// The editor was on page 0, so the template is inserted at index 1 and the pager moves to
		// it.
		assertEquals(Arrays.asList("scene_wedding", "p1_a", second), pages(editor));
		assertEquals(1, ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem());

		// on a template page the switch replaces that page, here with a local 少字 one
		editor.findViewById(R.id.changeScene).performClick();
		final FragmentActivity replacer = forResult(editor);
		assertEquals(ModelReplaceActivity.class, replacer.getClass());
		// Grid 1 holds the 少字 tab's templates.
		waitUntil(() -> grid(replacer, 1).getCount() == 4);
		shadowOf(grid(replacer, 1)).performItemClick(at(grid(replacer, 1), "p1_photo"));
		answer(editor, replacer);
		assertEquals(Arrays.asList("scene_wedding", "p1_photo", second), pages(editor));
		// This gives the replaced page time to play in and show its text.
		idle(2000);
		assertTrue(texts(editor).contains("写下这一刻"));
	}

	@Test
	public void swipePastTheLastPageAddsABlankPageDroppedWhenNoTemplateIsChosen() throws Exception {
		FragmentActivity editor = editor("scene_wedding");
		ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idle(500);
		long t = SystemClock.uptimeMillis();
		// The finger moves from 90% to 10% of the width in eight steps; for a 500 px pager it goes
		// down at 450, moves through 400, 350, and so on down to 50, and lifts at 50.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// The blank page is appended as soon as the swipe ends, before any template is picked.
		assertEquals(3, pages(editor).size());
		idle(400);
		Activity appender = forResult(editor);
		assertEquals(1, appender.getIntent().getIntExtra("addNewTag", 0));
		appender.findViewById(R.id.btn_back).performClick();
		answer(editor, appender);
		// Backing out without a template drops the blank page from both the page list and the
		// pager.
		assertEquals(2, pages(editor).size());
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void sceneSwitchOnTheFirstPageReplacesAllPagesWithASceneChosenInThePicker() throws Exception {
		FragmentActivity editor = editor("scene_wedding");
		editor.findViewById(R.id.changeScene).performClick();
		final FragmentActivity picker = forResult(editor);
		// On the first page the switch opens a scene picker in get_url mode instead of the page
		// replacer.
		assertEquals("get_url", picker.getIntent().getStringExtra("mode"));
		waitUntil(() -> grid(picker, 0).getCount() == 3);
		// the local graduate scene: its pages come from model_made
		shadowOf(grid(picker, 0)).performItemClick(at(grid(picker, 0), "scene_graduate"));
		waitUntil(() -> picker.isFinishing());
		answer(editor, picker);
		idle(500);
		// The chosen scene and its made pages replace every page, with the scene first.
		assertEquals(Arrays.asList("scene_graduate", "p1_pair", "p2_story", "p0_double"), pages(editor));
		assertTrue(texts(editor).contains("我们毕业啦"));
	}

	@Test
	public void sortMovesAPageByDragAndDeletesOneThenTheEditorTakesTheNewOrder() throws Exception {
		// Opened the way the themed picker opens it, with the graduate scene and three template
		// pages.
		final FragmentActivity editor = editor("scene_graduate", "p1_pair", "p2_story", "p0_double");
		editor.findViewById(R.id.btn_sort).performClick();
		// A loading layout covers the editor until the sorter is started.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.customLoadingLayout).getVisibility());
		waitUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
		// a copy, as Android passes it (the editor hands over its own page list)
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a parcel and reading it back gives the sorter separate objects, so
		// its changes reach the editor only through its result.
		shadowOf(editor).getNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity sorter = start(Intent.CREATOR.createFromParcel(parcel));
		GridView grid = (GridView) sorter.findViewById(R.id.grid1);
		// The sorter has three entries: the template pages, without the scene's own first page.
		assertEquals(3, grid.getCount());
		// long-press the first page and drag it onto the third, then delete the (new) first one
		View first = grid.getChildAt(0), third = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// Holding the press through 800 ms of idle time makes it a long press before the move.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5, 0));
		idle(800);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5, 0));
		idle(100);
		// After the drag the order is p2_story, p0_double, p1_pair; deleting the first leaves
		// p0_double, p1_pair.
		grid.getChildAt(0).findViewById(R.id.imgDel).performClick();
		sorter.findViewById(R.id.closeWindow).performClick();
		answer(editor, sorter);
		idle(500);
		assertEquals(Arrays.asList("scene_graduate", "p0_double", "p1_pair"), pages(editor));
	}

	@Test
	public void deleteConfirmationAnswersWhetherToDelete() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelDelActivity.class);
		Activity confirm = start(intent);
		// Confirming finishes with RESULT_OK and isDel set to true.
		confirm.findViewById(R.id.btn_sure).performClick();
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertTrue(shadowOf(confirm).getResultIntent().getBooleanExtra("isDel", false));
		confirm = start(intent);
		confirm.findViewById(R.id.btn_cancel).performClick();
		// The default of true means this passes only if cancel sets isDel to false explicitly.
		assertFalse(shadowOf(confirm).getResultIntent().getBooleanExtra("isDel", true));
	}

	/** The editor as SceneActivity opens it for a local scene, or with page templates as the themed picker does. */
	static FragmentActivity editor(String scene, String... models) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateModelActivity.class);
		// Without templates the scene goes alone in chooseScene; with them, modelMadeList holds
		// the scene followed by the templates in the given order.
		if (models.length == 0) {
			return start(intent.putExtra("chooseScene", SceneAdminHelper.getInstance().getSceneInfoById(scene)));
		}
		SerializableList<SceneInfo> made = new SerializableList<SceneInfo>();
		made.setDataList(new ArrayList<SceneInfo>());
		made.getDataList().add(SceneAdminHelper.getInstance().getSceneInfoById(scene));
		for (String id : models) {
			made.getDataList().add(ModelAdminHelper.getInstance().getModelInfoById(id));
		}
		return start(intent.putExtra("modelMadeList", made));
	}

	/** The ids of the editor's pages in order (null for a blank page). */
	@SuppressWarnings("unchecked")
	static List<String> pages(FragmentActivity editor) throws Exception {
		List<String> ids = new ArrayList<String>();
		// Read by reflection from the editor's curSceneInfo field.
		for (SceneInfo page : (List<SceneInfo>) field(CreateModelActivity.class, "curSceneInfo").get(editor)) {
			ids.add(page == null ? null : page.getId());
		}
		return ids;
	}

	/** Starts the screen the activity last started for a result. */
	static <T extends Activity> T forResult(Activity from) throws Exception {
		// Takes the intent off the shadow's queue of for-result starts, so each call gets the next
		// one.
		return start(shadowOf(from).getNextStartedActivityForResult().intent);
	}

	/** Hands a finished screen's result back to the activity that started it. */
	static void answer(Activity to, Activity screen) {
		// The screen's own intent is passed as the request so that Robolectric can match it to the
		// request code the editor used.
		shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
