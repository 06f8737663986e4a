/*
 * Wraps a BarrageView that plays a list of comments, holding the item-click listener and the data
 * until the view exists. setData stores the list and starts playback at once when it can.
 * startBarrageView can be called again later, and stopBarrageView halts playback.
 */
package com.priroren.ishare.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.CommentMessageInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.view.BarrageView;

import java.util.List;

public class BarrageViewFragment  extends HTXSFragment
{
	/**
	 * Works before or after the view is created: the listener is applied now if the view exists,
	 * and otherwise by initView.
	 */
	public void setOnCommentItemClickListener(Listener<String, String> onCommentItemClickListener)
	{
		this.onCommentItemClickListener=onCommentItemClickListener;
		if(barrageView!=null)
		{
			barrageView.setOnCommentItemClickListener(onCommentItemClickListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.fragment_barrageview_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(
			Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	
	private BarrageView barrageView;
	private Listener<String, String> onCommentItemClickListener;
	private void initView()
	{
		barrageView=(BarrageView) findViewById(R.id.barrageView);
		if(onCommentItemClickListener!=null && barrageView!=null)
		{
			barrageView.setOnCommentItemClickListener(onCommentItemClickListener);
		}
	}
	
	public void setData(List<CommentMessageInfo> messageData)
	{
		this.messageData=messageData;
		startBarrageView();
	}
	
	public void stopBarrageView()
	{
		if(barrageView!=null)
		{
			barrageView.stopBarrageView();
		}
	}
	
	private List<CommentMessageInfo> messageData;
	/**
	 * Starts only with a non-empty list and a visible view, so data set before onActivityCreated
	 * waits for a later call.
	 */
	public void startBarrageView()
	{
		if(messageData!=null && messageData.size()>0)
		{
			if(barrageView!=null && barrageView.getVisibility()==View.VISIBLE)
			{
				barrageView.startBarrageView(messageData);
			}
		}
	}
}
