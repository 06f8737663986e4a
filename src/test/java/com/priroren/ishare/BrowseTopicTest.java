/*
 * Opens topic detail screens with a TopicListInfo, most of them taken from the server's topic
 * list, and checks the topic's works, its participant header and its event page link. It also
 * checks the three join paths. With a local theme, the editor starts at once with scenes from the
 * assets. With a theme whose pages are not local, the editor starts only after those pages are in
 * the model database. Without a theme, the scene picker opens instead. topic() and sceneIds() are
 * shared by both tests.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.activity.TopicDetailInfoActivity;
import com.priroren.ishare.controller.TopicController;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTopicTest {
	@Rule
	public final AppRule app = new AppRule();

	/** Opens a topic of the server's list as the events tab (SubjectFragment) does. */
	private static TopicDetailInfoActivity topic(String name) throws Exception {
		// The Listener-based getTopicList is run through AppRule.await; the data of its result is
		// the server's topic list.
		List<TopicListInfo> topics = AppRule.await((Listener<Void, ResultDataInfo<List<TopicListInfo>>> l) -> TopicController.getTopicList(AppContext.getContext(), l)).getData();
		for (TopicListInfo t : topics) {
			// Topics are matched by activity_name and the first match is started. If nothing
			// matches, the AssertionError carries the name, so the failure says which topic was
			// missing.
			if (t.getActivity_name().equals(name)) {
				return AppRule.start(new Intent(AppContext.getContext(), TopicDetailInfoActivity.class).putExtra("topicInfo", t));
			}
		}
		throw new AssertionError(name);
	}

	private static List<String> sceneIds(Intent intent) {
		List<String> ids = new ArrayList<String>();
		// The "modelMadeList" extra is cast unchecked to a SerializableList of SceneInfo. The ids
		// are collected in list order, so the assertions check order as well as content.
		for (SceneInfo s : ((SerializableList<SceneInfo>) intent.getSerializableExtra("modelMadeList")).getDataList()) {
			ids.add(s.getId());
		}
		return ids;
	}

	@Test
	public void topicShowsItsWorksAndParticipantsOpensItsEventPageAndJoinsWithItsLocalTheme() throws Exception {
		final TopicDetailInfoActivity topic = topic("graduate");
		final ListView list = topic.findViewById(R.id.left);
		AppRule.waitUntil(() -> {
			// Scrolling to the last row on every poll makes the list bind rows below the fold, so
			// their texts can appear.
			list.setSelection(list.getCount() - 1);
			AppRule.idle(50);
			return AppRule.texts(topic).containsAll(Arrays.asList("再见，校园", "88", "学士服合影"));
		});
		// The list goes back to the top so that the header's texts are bound again for the
		// assertion below.
		list.setSelection(0);
		AppRule.idle(50);
		assertTrue(AppRule.texts(topic).containsAll(Arrays.asList("毕业季", "#毕业季#", "晒出你的毕业照", "148", "参与人数 : 2")));
		// The header layout must hold two children, the same count the participants label shows.
		assertEquals(2, ((LinearLayout) topic.findViewById(R.id.headerLayout)).getChildCount());

		topic.findViewById(R.id.activityDetail).performClick();
		// The event page opens in the web browser screen with the theme page's URL in "extra_url".
		Intent page = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(CustomWebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://static.example/themes/t1.html", page.getStringExtra("extra_url"));

		// In this test the local-theme join starts the editor synchronously, so the started intent
		// is read right after the click.
		topic.findViewById(R.id.enjoyUp).performClick();
		Intent editor = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("graduate", editor.getStringExtra("specialType"));
		// the theme's scene and pages from assets/model_made.json
		assertEquals(Arrays.asList("scene_graduate", "p1_pair", "p2_story", "p0_double"), sceneIds(editor));
	}

	@Test
	public void joinFetchesAThemeThatIsNotLocalAndWithoutThemeOpensThePicker() throws Exception {
		final TopicDetailInfoActivity topic = topic("citymaster");
		// Before the click, page p2_b is absent locally, so it can appear in the editor's list
		// only after a download.
		assertTrue(ModelAdminHelper.getInstance().getModelInfoById("p2_b") == null);
		topic.findViewById(R.id.createModle).performClick();
		// The editor starts asynchronously here. peek is polled so the intent is not consumed, and
		// getNextStartedActivity then takes it.
		AppRule.waitUntil(() -> Shadows.shadowOf(topic).peekNextStartedActivity() != null);
		Intent editor = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("citymaster", editor.getStringExtra("specialType"));
		assertTrue(editor.getBooleanExtra("callback.activity", false));
		assertEquals(Arrays.asList("scene_none_enjoyalone", "p1_b", "p2_b"), sceneIds(editor));
		// the theme's text from nconfig's other_theme fills the downloaded page
		SceneInfo page = ((SerializableList<SceneInfo>) editor.getSerializableExtra("modelMadeList")).getDataList().get(2);
		assertEquals("我的城市", page.getView_info().get(1).getPlace_text());

		// a topic without a theme opens the themed picker on its tag's tab
		TopicListInfo lovers = new TopicListInfo();
		lovers.setActivity_name("lovers");
		lovers.setTitle("恋爱季");
		TopicDetailInfoActivity other = AppRule.start(new Intent(AppContext.getContext(), TopicDetailInfoActivity.class).putExtra("topicInfo", lovers));
		other.findViewById(R.id.createModle).performClick();
		Intent picker = Shadows.shadowOf(other).getNextStartedActivity();
		assertEquals(SceneChooseActivity.class.getName(), picker.getComponent().getClassName());
		// The default of -1 makes a missing "page" extra fail instead of passing as 0.
		assertEquals(1, picker.getIntExtra("page", -1));
	}
}
