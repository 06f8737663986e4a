package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void startPageGivesWayToTheTabsWithTheServersContent() throws Exception {
		Activity home = AppRule.launch();
		assertEquals(View.VISIBLE, home.findViewById(R.id.startPageLayout).getVisibility());
		AppRule.idle(3000);
		AppRule.waitUntil(() -> AppRule.texts(home).contains("草坪婚礼"));
		assertEquals(View.GONE, home.findViewById(R.id.startPageLayout).getVisibility());
		assertTrue(AppRule.texts(home).containsAll(java.util.Arrays.asList("分类", "发现", "活动", "话题")));
	}
}
