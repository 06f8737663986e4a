package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;

import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.model.TimePickerActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeEditTest {
	@Rule
	public final AppRule app = new AppRule();

	/** The editor as SceneActivity opens it for a local scene. */
	static FragmentActivity editor(String sceneId) throws Exception {
		MakeSceneTest.settle();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateModelActivity.class);
		intent.putExtra("chooseScene", SceneAdminHelper.getInstance().getSceneInfoById(sceneId));
		return AppRule.start(intent);
	}

	/** The editor as the themed picker opens it: the scene, then the given page templates. */
	static FragmentActivity editor(String scene, String... models) throws Exception {
		MakeSceneTest.settle();
		SerializableList<SceneInfo> made = new SerializableList<SceneInfo>();
		made.setDataList(new ArrayList<SceneInfo>());
		made.getDataList().add(SceneAdminHelper.getInstance().getSceneInfoById(scene));
		for (String id : models) {
			made.getDataList().add(ModelAdminHelper.getInstance().getModelInfoById(id));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateModelActivity.class);
		return AppRule.start(intent.putExtra("modelMadeList", made));
	}

	/** The ids of the editor's pages in order (null for a blank page). */
	@SuppressWarnings("unchecked")
	static List<String> pages(FragmentActivity editor) throws Exception {
		Field field = CreateModelActivity.class.getDeclaredField("curSceneInfo");
		field.setAccessible(true);
		List<String> ids = new ArrayList<String>();
		for (SceneInfo page : (List<SceneInfo>) field.get(editor)) {
			ids.add(page == null ? null : page.getId());
		}
		return ids;
	}

	@Test
	public void pagesAnimateTextIsTypedAndDateAndTimeArePicked() throws Exception {
		final FragmentActivity editor = editor("scene_travel");
		View page = editor.getWindow().getDecorView();
		assertEquals(2, ((ViewPager) editor.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(2, editor.getSupportFragmentManager().getFragments().size());
		// back on the first page its views play their animations (model_animation: the title fades
		// in 0.5 s late)
		ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		AppRule.idle(1000);
		pager.setCurrentItem(0);
		assertNull(MakeSceneTest.text(page, "在路上"));
		AppRule.idle(1500);
		MakeSceneTest.text(page, "在路上").performClick();
		View toolbar = editor.findViewById(R.id.textEditToolbarLine);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		EditText input = (EditText) ((ViewGroup) toolbar).getChildAt(0);
		assertEquals("在路上", input.getText().toString());
		input.setText("环游世界");
		MakeSceneTest.text(toolbar, "完成").performClick();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertTrue(AppRule.texts(editor).contains("环游世界"));

		MakeSceneTest.text(page, "2016.05.01").performClick();
		ShadowActivity.IntentForResult forDate = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		Activity calendar = AppRule.start(forDate.intent);
		MakeSceneTest.text(calendar.findViewById(R.id.popupwindow_calendar), "1").performClick();
		calendar.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		Shadows.shadowOf(editor).receiveResult(forDate.intent, Activity.RESULT_OK, Shadows.shadowOf(calendar).getResultIntent());
		Calendar today = Calendar.getInstance();
		assertTrue(AppRule.texts(editor).contains(String.format("%d.%02d.01", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)));

		MakeSceneTest.text(page, "08:00").performClick();
		ShadowActivity.IntentForResult forTime = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(TimePickerActivity.class.getName(), forTime.intent.getComponent().getClassName());
		Activity clock = AppRule.start(forTime.intent);
		TimePicker picker = (TimePicker) clock.findViewById(R.id.timePicker1);
		picker.setCurrentHour(18);
		picker.setCurrentMinute(30);
		clock.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		Shadows.shadowOf(editor).receiveResult(forTime.intent, Activity.RESULT_OK, Shadows.shadowOf(clock).getResultIntent());
		assertTrue(AppRule.texts(editor).contains("18:30"));
	}
}
