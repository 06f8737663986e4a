/*
 * Shows the comments of one entry, identified by enterid, in a pull-to-refresh list that pages
 * through CommentMessageController. Refresh clears the list and fetches the first page, and
 * load-more asks for the page after the last loaded comment. Each reply is appended to
 * messageData, the list the adapter draws from. Tapping a row hands that comment's uid and
 * nickname to the listener given to setOnCommentItemClickListener.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.CommentMessageController;
import com.priroren.ishare.pojo.CommentMessageInfo;
import com.priroren.ishare.pojo.CommentMessageListInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.ql.utils.DensityUtils;

@SuppressLint("ValidFragment")
public class CommentViewFragment extends HTXSFragment implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshListView.OnLoadMoreListener
{
	public void setOnCommentItemClickListener(Listener<String, String> onCommentItemClickListener)
	{
		this.onCommentItemClickListener=onCommentItemClickListener;
	}

	/**
	 * The entry whose comments are loaded; it stays null when the fragment is built with the
	 * no-argument constructor, which Android uses when re-creating it.
	 */
	private String enterid;
	private DisplayImageOptions options;
	SwipeRefreshListView messageList;
	MessageAdapter adapter;
	Listener<String, String>  onCommentItemClickListener;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	public CommentViewFragment()
	{
		
	}
	
	public CommentViewFragment(String enterid)
	{
		this.enterid=enterid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.fragment_commentview_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(
			Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	
	private void initView()
	{
		// Head images show a grey placeholder while loading, for empty URLs and on failure, and
		// are rounded with a 40dp radius; RGB_565 takes half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
	              .showImageForEmptyUri(R.drawable.head_image_grey)
	              .showImageOnFail(R.drawable.head_image_grey)
	              .showImageOnLoading(R.drawable.head_image_grey)
	              .bitmapConfig(Bitmap.Config.RGB_565)
	              .imageScaleType(ImageScaleType.EXACTLY)
	              .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(getActivity(), 40)))
	              .build();
		messageList = (SwipeRefreshListView) findViewById(R.id.messageList);
		adapter=new MessageAdapter();
		messageList.getRefreshableView().setAdapter(adapter);
		messageList.setPullRefreshEnabled(true);
		messageList.setPullLoadEnabled(true,false);
		messageList.setOnRefreshListener(this);
		messageList.setOnLoadMoreListener(this);
		messageList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Ignores a tap on a position past the data or on a null entry.
				if(onCommentItemClickListener!=null && messageData!=null && position<messageData.size() && messageData.get(position)!=null)
				{
					onCommentItemClickListener.onCallBack(messageData.get(position).getUid(), messageData.get(position).getNickname());
				}
			}
		});
	}
	
	/**
	 * Paging is keyed on the id of the last comment held. Example: with 20 comments loaded and the
	 * last id "c20", load-more sends "c20". A refresh clears the list first, so the id stays ""
	 * and the first page is requested. Replies are appended to the list passed to setData.
	 */
	private void loadMessageList(final boolean isRefresh)
	{
		String id="";
		if(messageData!=null && isRefresh)
		{
			// After setData with a non-empty list, the adapter holds this same list object, so
			// clearing it here empties the rows too and the notify redraws them at once.
			messageData.clear();
			if(adapter!=null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		if(messageData!=null && messageData.size()>0)
		{
			id=messageData.get(messageData.size()-1).getId();
		}
		
		CommentMessageController.getCommentMessageList(getActivity(), enterid, id, AppUtils.clientToken,
				new Listener<Void, ResultDataInfo<CommentMessageListInfo>>()
		{
			
			@Override
			public void onCallBack(Void param1, ResultDataInfo<CommentMessageListInfo> param2)
			{
				// Ends the refresh indicator whatever the reply, including a null one.
				messageList.onRefreshComplete();
				if(param2!=null)
				{
					boolean hasComments=param2.getData()!=null && param2.getData().getData()!=null && param2.getData().getData().size()>0;
					// a page without comments ends load-more; a refresh that brings some starts it again
					messageList.setPullLoadEnabled(hasComments, false);
					if(hasComments)
					{
						messageData.addAll(param2.getData().getData());
						if(messageList.getVisibility()==View.VISIBLE && adapter!=null)
						{
							// Handing the list over again matters when the adapter ignored it
							// earlier while it was empty; adapter.setData then notifies the list
							// view.
							adapter.setData(messageData);
						}
					}
				}
			}
		});
	}
	
	
	
	
	
	@Override
	public void onRefresh()
	{
		loadMessageList(true);
	}
	
	/**
	 * A null or empty list is stored here but ignored by the adapter, which keeps showing its
	 * previous rows.
	 */
	public void setData(List<CommentMessageInfo> messageData)
	{
		this.messageData=messageData;
		if(adapter!=null)
		{
			adapter.setData(messageData);
		}
	}

	/**
	 * A pull calls this right after onRefresh (isReverse true); that refresh already loads the first page.
	 */
	@Override
	public void onLoadMore(boolean isReverse)
	{
		if(!isReverse)
		{
			loadMessageList(false);
		}
	}
	
	
	List<CommentMessageInfo> messageData;
	class MessageAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return messages==null?0:messages.size();
		}
		
		
		
		private List<CommentMessageInfo> messages;
		public void setData(List<CommentMessageInfo> messages)
		{
			// Ignoring null or empty input keeps the previous rows; getCount returns 0 until a
			// list has been accepted.
			if(messages==null || messages.size()==0)
			{
				return;
			}
			this.messages=messages;
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position)
		{
			return messages.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_message_list_item,null);
				viewHolder.headerView=(ImageView) convertView.findViewById(R.id.headerView);
				viewHolder.nickName=(TextView) convertView.findViewById(R.id.nickName);
				viewHolder.content=(TextView) convertView.findViewById(R.id.content);
				viewHolder.timeContent=(TextView) convertView.findViewById(R.id.timeContent);
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			CommentMessageInfo info=messages.get(position);
			imageLoader.displayImage(info.getHeadimgurl(), viewHolder.headerView, options);
			viewHolder.nickName.setText(info.getNickname());
			if(!TextUtils.isEmpty(info.getReplynickname()) && !info.getNickname().equals(info.getReplynickname()))
			{
				if(!TextUtils.isEmpty(info.getReplynickname()) && !info.getContent().contains("回复"))
				{
					if(info.getReplynickname().indexOf("\\u")!=-1)
					{
						viewHolder.content.setText("回复"+AppUtils.decodeUnicode(info.getReplynickname())+": "+info.getContent());
					}else
					{
						viewHolder.content.setText("回复"+info.getReplynickname()+": "+info.getContent());
					}
				}else
				{
					viewHolder.content.setText(info.getContent());
				}
				
			}else
			{
				viewHolder.content.setText(info.getContent());
			}
			viewHolder.timeContent.setText(info.getCre_time());
			return convertView;
		}
		
	}
	
	private static class ViewHolder
	{
		ImageView headerView;
		TextView  nickName,content,timeContent;
	}

}
