/*
 * Tab-view listener that supplies no custom tab view and ignores views handed back;
 * AppUtils.createTabViewListener returns it.
 */
package com.priroren.ishare.core;

import android.view.View;

import org.ql.views.pagerindicator.TabPageIndicator;

class NullTabViewListener implements TabPageIndicator.OnTabViewListener{
	
	@Override
	public View getTabView(int position, CharSequence title, int resId) {
		return null;
	}
	
	@Override
	public void useTabView(View view) {
		
	}
	
}
