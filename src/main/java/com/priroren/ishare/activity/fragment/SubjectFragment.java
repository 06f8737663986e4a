/*
 * Shows a pull-to-refresh list of topics fetched through TopicController and opens a topic's
 * detail screen when a row is tapped. initView wires the list, its adapter, the empty-state view,
 * the row animations and the image options, then starts a refresh; onRefresh calls loadTopicList,
 * whose callback replaces the shared topicListInfo list that TopicListAdapter reads. A row tap
 * plays two animations and launches TopicDetailInfoActivity only when the second one ends.
 * Scrolling reports through onSlideTopListener whether the list sits at its top.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.TopicDetailInfoActivity;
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
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.network.NetworkUtils;

public class SubjectFragment extends HTXSFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener{
	
	SwipeRefreshListView topicList;
	TopicListAdapter topicAdapter;
	View nodataView;
	Animation animation1;
	Animation animation2;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared between the load callback, which replaces its contents, the adapter, which renders
	 * it, and the click handler, which looks items up by position.
	 */
	List<TopicListInfo> topicListInfo = new ArrayList<TopicListInfo>();
	private int lastScrollPosition = 0;
	/**
	 * When false, row taps are ignored entirely, with no animation and no navigation.
	 */
	boolean clickable = true;
	/**
	 * Optional; receives code 2 with true or false on every scroll callback, and is checked for
	 * null before each call.
	 */
	Listener<Integer, Boolean> onSlideTopListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topic, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has inflated the layout, which the view lookups in initView
		// need.
		initView();
	}

	private void initView() {
		topicList = (SwipeRefreshListView) findViewById(R.id.topicList);
		topicAdapter = new TopicListAdapter();
		topicList.getRefreshableView().setAdapter(topicAdapter);
		topicList.setOnRefreshListener(this);
		topicList.setOnLoadMoreListener(this);
		topicList.setPullRefreshEnabled(true);
		// Called only after both listeners are registered, so this fragment already handles the
		// first refresh.
		topicList.startRefresh();
		
		nodataView = findViewById(R.id.nodataView);
		// Tapping the empty-state view hides it and retries the load.
		nodataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nodataView.setVisibility(View.GONE);
				topicList.startRefresh();
			}
		});

		animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.procuct_click_anim_red);
		animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.product_click_anim_add);
		// Memory caching is off and RGB_565 uses 2 bytes per pixel, keeping list images small in
		// memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).showImageForEmptyUri(R.drawable.image_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(R.drawable.image_default).showImageOnFail(R.drawable.image_default).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)// 解码的图片尺寸
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						if (bitmap != null) {
							ImageView aware = (ImageView) ((ImageViewAware) imageAware).getWrappedView();
							aware.setImageBitmap(bitmap);
						}
					}
				}).build();
		// Fixed 52dp offset added to the row's top; at density 2 it is 104px.
		final int starBarHeight = DensityUtils.dipToPx(getActivity(), 52);
		topicList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (clickable) {
					// Captured before the animation because the row may be recycled or moved by
					// the time it ends.
					final int top = view.getTop();
					view.startAnimation(animation1);
					view.startAnimation(animation2);
					// Navigation is deferred to the end of the second animation; the listener is
					// set again on each tap, replacing the previous one.
					animation2.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						@SuppressLint("NewApi")
						public void onAnimationEnd(Animation animation) {
							// Guards against a refresh having shrunk the list while the animation
							// ran.
							if (position < topicListInfo.size()) {
								TopicListInfo clickInfo = topicListInfo.get(position);
								Intent intent = new Intent(getActivity(), TopicDetailInfoActivity.class);
								intent.putExtra("topicInfo", clickInfo);
								// Screen offset passed to the detail screen, e.g. a row top of
								// 300px plus 104px gives 404.
								intent.putExtra("deltaY", top + starBarHeight);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.bottomview_anim_enter, 0);
							}

						}
					});
				}
			}
		});

		topicList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View firstView = ((ListView)topicList.getRefreshableView()).getChildAt(0);
				// The list counts as at its top only when the first visible child's top equals the
				// list's top padding; an empty list reports false.
				if (firstView != null && (firstView.getTop() == ((ListView)topicList.getRefreshableView()).getPaddingTop())) {
					if(onSlideTopListener!=null){
						onSlideTopListener.onCallBack(2, true);
					}
				} else {
					if(onSlideTopListener!=null){
						onSlideTopListener.onCallBack(2, false);
					}
				}
			}
		});
	}
	public void setItemClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public void onRefresh() {
		loadTopicList();
	}

	private void loadTopicList() {
		TopicController.getTopicList(getActivity(), new Listener<Void, ResultDataInfo<List<TopicListInfo>>>() {
			@Override
			public void onCallBack(Void arg0, ResultDataInfo<List<TopicListInfo>> data) {
				// Hidden first on every result, then shown again below only if there is nothing to
				// display.
				nodataView.setVisibility(View.GONE);
				topicList
				.onRefreshComplete();
				// A failed or empty result keeps any rows already shown; the empty-state view
				// appears only when no rows exist.
				if (data == null || data.getData() == null) {
					if (topicListInfo.size() == 0) {
						nodataView.setVisibility(View.VISIBLE);
						if(NetworkUtils.isNetworkAvailable(getActivity())){
							// The tag records which empty state is shown: the no-data drawable
							// when online, 0 when offline.
							nodataView.setTag(R.drawable.list_nodata_show);
							if(topicAdapter.getCount() == 0){
								AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载！");
							}
						}else{
							nodataView.setTag(0);
							ToastUtils.showToast(getActivity(), "网络不给力，请检查网络！");
							AppUtils.showNoDataView(getActivity(), nodataView, 0, "");
						}
					}
					return;
				} else {
					// A successful load replaces the whole list instead of appending to it.
					topicListInfo.clear();
					topicListInfo.addAll(data.getData());
					topicAdapter.notifyDataSetChanged();

				}
			}
		});
	}

	@Override
	public void onLoadMore(boolean loadMore) {
	}

	class TopicListAdapter extends BaseAdapter {
		private int padding = DensityUtils.dipToPx(getActivity(), 8);

		@Override
		public int getCount() {
			// Reading the shared list directly means notifyDataSetChanged must follow any change
			// to it, as loadTopicList does.
			return topicListInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return topicListInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from position rather than id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new layout is inflated only when no old view is offered, and
			// the holder kept in its tag avoids repeated lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_list_layout, null);
				holder.imgView1 = (ImageView) convertView.findViewById(R.id.imgView1);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.vision = (TextView) convertView.findViewById(R.id.vision);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The modulo keeps the index in range, e.g. position 7 with 5 items reads item 2.
			TopicListInfo itemInfo = topicListInfo.get(position % topicListInfo.size());
			StringBuffer titlebuffer = new StringBuffer();
			// Wraps the title in hash marks, so "abc" is shown as "#abc#".
			titlebuffer.append("#").append(itemInfo.getTitle()).append("#");
			holder.title.setText(titlebuffer.toString());
			imageLoader.displayImage(itemInfo.getImg(), holder.imgView1, options);
			holder.detail.setText(itemInfo.getIntro());
			// Concatenating with an empty string makes a text value, so setText does not treat the
			// number as a resource id.
			holder.vision.setText(itemInfo.getTotal_uv() + "");
			holder.date.setText(itemInfo.getTime());
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView title;
		TextView date;
		TextView detail;
		TextView vision;
		ImageView imgView1;
	}
	
	public void setOnSlideTopListener(Listener<Integer, Boolean> onSlideTopListener){
		this.onSlideTopListener = onSlideTopListener;
	}
}
