/*
 * A topic list with pull-to-refresh, whose refresh callback fetches topics through
 * TopicController. On success the backing list is replaced in place and the adapter is told to
 * redraw. On failure an empty-state view appears, and its image and text depend on whether the
 * network is up; tapping it hides it and refreshes again. Tapping a topic plays two animations,
 * and when the second one ends the detail screen opens with the topic and the row's top offset.
 */
package com.priroren.ishare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.controller.TopicController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;

/**
 * 话题列表
 * 
 */
public class TopicActivity extends HTXSActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener{

	SwipeRefreshListView topicList;
	TopicListAdapter topicAdapter;
	View nodataView;
	/**
	 * animation2's end listener is what starts navigation on item click.
	 */
	Animation animation1,animation2;//item点击动画
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options ;
	/**
	 * Shared by the adapter and the click handler; loadTopicList refills this same instance rather
	 * than swapping in a new one.
	 */
	List<TopicListInfo> topicListInfo = new ArrayList<TopicListInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list_layout);
		initView();
	}

	private void initView() {
		topicList = (SwipeRefreshListView) findViewById(R.id.topicList);
		topicAdapter = new TopicListAdapter();
		topicList.getRefreshableView().setAdapter(topicAdapter);
		//刷新监听
		topicList.setOnRefreshListener(this);
		//加载更多监听
		topicList.setOnLoadMoreListener(this);
		topicList.setPullRefreshEnabled(true);
		// This activity is the refresh listener set above, and its onRefresh calls loadTopicList.
		topicList.startRefresh();
		nodataView = findViewById(R.id.nodataView);
		nodataView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				nodataView.setVisibility(View.GONE);
				topicList.startRefresh();
			}
		});
		
		//动画
		animation1 = AnimationUtils.loadAnimation(TopicActivity.this,R.anim.procuct_click_anim_red);
		animation2 = AnimationUtils.loadAnimation(TopicActivity.this,R.anim.product_click_anim_add);
		// No memory caching, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. The
		// same default drawable covers empty URIs, loading and failure, and the custom displayer
		// sets a non-null bitmap directly with no fade. The displayer casts to ImageViewAware, so
		// it fits only ImageView targets such as imgView1.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.showImageForEmptyUri(R.drawable.image_default)
		.showImageOnLoading(R.drawable.image_default)
		.showImageOnFail(R.drawable.image_default)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new BitmapDisplayer(){  
			public void display(Bitmap bitmap, ImageAware imageAware,LoadedFrom loadedFrom) {  
				if(bitmap!=null){
					((ImageView) ((ImageViewAware)imageAware).getWrappedView()).setImageBitmap(bitmap);  
				}  
			}  
		})  
		.build();
		
		/**
		 * 话题item点击
		 */
		topicList.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Read before the animations start and made final so the end callback can pass it
				// on as "deltaY".
				final int top = view.getTop();
				view.startAnimation(animation1);
				view.startAnimation(animation2);
				// One Animation object serves every row, so each click replaces the listener left
				// by the previous click.
				animation2.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) { }
					public void onAnimationRepeat(Animation animation) { }
					public void onAnimationEnd(Animation animation) {
						// Guards against the list having shrunk during a refresh while the
						// animation played.
						if (position < topicListInfo.size()) {
							TopicListInfo topicInfo = topicListInfo.get(position);
							Intent intent = new Intent(TopicActivity.this,TopicDetailInfoActivity.class);
							intent.putExtra("topicInfo", topicInfo);
							intent.putExtra("deltaY", top);
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					}
				});
				
			}
		});
		//返回按钮
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	//获得话题
	private void loadTopicList()
	{
		TopicController.getTopicList(TopicActivity.this,new Listener<Void, ResultDataInfo<List<TopicListInfo>>>(){
			public void onCallBack(Void request, ResultDataInfo<List<TopicListInfo>> result) {
				// Runs whatever the outcome: hides the empty view and stops the refresh indicator
				// before the result is checked.
				nodataView.setVisibility(View.GONE);
                topicList.onRefreshComplete();
				if (result != null && result.getData() != null) {
					topicListInfo.clear();
					topicListInfo.addAll(result.getData());
					topicAdapter.notifyDataSetChanged();
					
				} else {
					// When a load fails but items are already listed, they stay and the empty view
					// is not shown.
					if(topicAdapter.getCount() == 0){
						nodataView.setVisibility(View.VISIBLE);
					}
					if (NetworkUtils.isNetworkAvailable(TopicActivity.this)) { //有网
						// The tag records which drawable the empty view shows: the no-data image
						// when online, 0 when offline.
						nodataView.setTag(R.drawable.list_nodata_show);
						//列表为空时显示空页面
						if(topicAdapter.getCount() == 0){
							AppUtils.showNoDataView(TopicActivity.this,nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载！");
						}
					} else {
						// Offline, the toast appears and showNoDataView gets 0 and empty text
						// whatever the current item count.
						nodataView.setTag(0);
						ToastUtils.showToast(TopicActivity.this, "网络不给力，请检查网络！");
						AppUtils.showNoDataView(TopicActivity.this,nodataView, 0, "");
					}
				}
			}});
	
	}
	
	class TopicListAdapter extends BaseAdapter {
		public int getCount() {
			return topicListInfo == null ? 0 : topicListInfo.size();
		}

		public Object getItem(int position) {
			return topicListInfo == null ? null : topicListInfo.get(position);
		}

		public long getItemId(int position) {
			// Item ids are not used; every row reports 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates its layout and stores a ViewHolder in the tag; recycled rows
			// reuse that holder and skip the findViewById calls.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(TopicActivity.this).inflate(R.layout.item_topic_list_layout, null);
				viewHolder.imgView1 = (ImageView) convertView.findViewById(R.id.imgView1);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// While position is below the list size the modulo leaves it unchanged, e.g. 3 % 5 =
			// 3.
			TopicListInfo topicInfo = topicListInfo.get(position%topicListInfo.size());
			//话题标题
			StringBuffer topicTitle = new StringBuffer("#");
			topicTitle.append(topicInfo.getTitle()).append("#");
			viewHolder.title.setText(topicTitle.toString());
			
			String imageUri = topicInfo.getImgurl();
			// Any URI without "http:" or "https:" is treated as a drawable name and loaded through the
			// drawable scheme.
			if(imageUri != null && !imageUri.contains("http:") && !imageUri.contains("https:")){
				imageUri = Scheme.DRAWABLE.wrap(imageUri);
			}
			//显示话题的图片
			imageLoader.displayImage(imageUri,viewHolder.imgView1,options);
			return convertView;
		}
	}

	private  static class ViewHolder {
		ImageView imgView1;
		TextView title;
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		//获取话题列表
		loadTopicList();
		
		
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(boolean isReselt) {
	}
}
