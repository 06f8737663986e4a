/*
 * Fills itself with the view_flexible_layout layout and lets callers find views inside it by id.
 * The Activity constructor inflates at once, while the XML constructor waits until setActivity
 * gets a non-null Activity.
 */
package com.priroren.ishare.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priroren.ishare.R;

/**
 * 
 * 可活动布局
 *
 */
public class FlexibleView extends RelativeLayout{
	
	private View rootView;
	
	private Context context;
	
	public FlexibleView(Activity context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public FlexibleView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
	}
	
	public void setActivity(Activity context) {
		this.context = context;
		if(this.context !=null)
			initView();
	}
	
	private void initView(){
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		rootView = LayoutInflater.from(context).inflate(R.layout.view_flexible_layout, null);
		addView(rootView,params);
	}
	
	/**
	 * rootView stays null until the layout has been inflated by the Activity constructor or by
	 * setActivity.
	 */
	public View findViewByRootId(int id){
		return rootView.findViewById(id);
	}
	
}
