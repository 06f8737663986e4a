package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.ishare.activity.fragment.ModelChooseFragment;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.share2.PreloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeSceneTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void homeCreateButtonListsScenesDownloadsOneAndOpensItInTheEditor() throws Exception {
		settle();
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		home.findViewById(R.id.createModle).performClick();
		AppRule.idle(1000);
		final Activity scenes = AppRule.next(home);
		AppRule.waitUntil(() -> tile(scenes.getWindow().getDecorView(), "scene_w01") != null);
		assertTrue(AppRule.texts(scenes).toString(), AppRule.texts(scenes).containsAll(java.util.Arrays.asList("婚礼", "共3个", "点击下载", "白色婚礼")));
		assertEquals(1, ((SceneInfo) tile(scenes.getWindow().getDecorView(), "scene_w01").getTag()).getWebModel());
		tile(scenes.getWindow().getDecorView(), "scene_w01").performClick();
		AppRule.waitUntil(() -> "场景下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SceneAdminHelper.getInstance().isSceneExist("scene_w01"));
		AppRule.waitUntil(() -> ((SceneInfo) tile(scenes.getWindow().getDecorView(), "scene_w01").getTag()).getWebModel() == 0);
		View local = tile(scenes.getWindow().getDecorView(), "scene_w01");
		local.performClick();
		Intent editor = Shadows.shadowOf(scenes).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("scene_w01", ((SceneInfo) editor.getSerializableExtra("chooseScene")).getId());
		assertTrue(scenes.isFinishing());
	}

	/**
	 * Runs the first run's template import again with fresh preferences (AppUtils keeps its
	 * preferences object from the first test of the JVM, so AppRule's import skips) and waits for it;
	 * forgets the server's page templates that ModelChooseFragment keeps for the process.
	 */
	@SuppressWarnings("unchecked")
	static void settle() throws Exception {
		Field prefs = AppUtils.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Field webModels = ModelChooseFragment.class.getDeclaredField("nodownInfos");
		webModels.setAccessible(true);
		((java.util.Map<?, ?>) webModels.get(null)).clear();
		// animations an earlier test left running (NineOldAndroids keeps them per thread)
		for (String list : new String[] {"sAnimations", "sPendingAnimations", "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
			Field running = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField(list);
			running.setAccessible(true);
			((ThreadLocal<List<?>>) running.get(null)).get().clear();
		}
		PreloadManager preload = PreloadManager.getInstance();
		preload.importModelData(AppContext.getContext());
		preload.importModelMade(AppContext.getContext());
		preload.loadModels(AppContext.getContext(), true, null);
		preload.importModelAnimations(AppContext.getContext());
		final boolean[] done = new boolean[1];
		preload.loadScenes(AppContext.getContext(), true, new Listener<Void, List<SceneInfo>>() {
			@Override
			public void onCallBack(Void v, List<SceneInfo> list) {
				done[0] = true;
			}
		});
		AppRule.waitUntil(() -> done[0]);
	}

	/** The shown TextView under a view whose text is the given one, or null. */
	static TextView text(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The scene tile (left or right half of a row) showing the scene of the given id. */
	static View tile(View view, String id) {
		if (view.getTag() instanceof SceneInfo && id.equals(((SceneInfo) view.getTag()).getId())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tile(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
