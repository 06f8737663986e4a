/*
 * Drives the app's launch under Robolectric: one test checks that the start page hides once a work
 * title from the server is on screen and that the four tab labels show. The other checks that the
 * start's asset import of made pages skips a table already filled for this version, and fills it
 * again only after that version's prefs flag is cleared. The import helpers are static so that
 * other tests can wait on the same import.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.IshareSQLHelp;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.ModelMadeAdminHelper;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.share2.PreloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void startPageGivesWayToTheTabsWithTheServersContent() throws Exception {
		Activity home = AppRule.launch();
		assertEquals(View.VISIBLE, home.findViewById(R.id.startPageLayout).getVisibility());
		AppRule.idle(3000);
		// Waiting on a work title rather than on a fixed time makes the start-page check follow
		// the arrival of the tabs' content.
		AppRule.waitUntil(() -> AppRule.texts(home).contains("草坪婚礼"));
		assertEquals(View.GONE, home.findViewById(R.id.startPageLayout).getVisibility());
		assertTrue(AppRule.texts(home).containsAll(java.util.Arrays.asList("分类", "发现", "活动", "话题")));
	}

	@Test
	public void theAssetsAreImportedOncePerVersion() throws Exception {
		Context context = AppRule.launch();
		imported();
		assertNotNull(ModelAdminHelper.getInstance().getModelInfoById("p1_photo"));
		assertNotNull(ModelMadeAdminHelper.getInstance().queryModelMade("wedding"));
		// This version's flag is already set by the start, so clearing the table and importing
		// again must leave the wedding pages absent.
		IshareSQLHelp.getInstance(context).clearTable(IshareSQLHelp.TABLE_MODEL_MADE);
		importModelMade();
		assertNull(ModelMadeAdminHelper.getInstance().queryModelMade("wedding"));
		// a new version's flag is not set yet
		AppUtils.getPrefs(context).putBoolean("isModelMadeSaveToLib_" + AppUtils.getAppVersionName(context), false);
		importModelMade();
		assertNotNull(ModelMadeAdminHelper.getInstance().queryModelMade("wedding"));
	}

	private static void importModelMade() throws Exception {
		// Queues the made-pages import, then returns only after a later model load has answered.
		PreloadManager.getInstance().importModelMade(AppContext.getContext());
		// the import runs on one worker thread: a load queued after it ends after it
		AppRule.await((Listener<Void, List<SceneInfo>> l) -> PreloadManager.getInstance().loadModels(AppContext.getContext(), true, l));
	}

	/** Waits for the start's import, whose last step brings in the animations. */
	static void imported() throws Exception {
		// The key carries the version name, so each app version has its own flag and imports
		// again.
		String last = "isModelAnimationSaveToLib_" + AppUtils.getAppVersionName(AppContext.getContext());
		AppRule.waitUntil(() -> AppUtils.getPrefs(AppContext.getContext()).getBoolean(last, false));
	}
}
