/*
 * Shows a paged, pull-to-refresh list of topic activities fetched through TopicActivityController,
 * and opens a web page for a tapped row once its click animation ends. topicListInfo is the data
 * behind the adapter, and curPage records the last page number that was asked for or returned.
 * initView wires this fragment in as both the refresh and load-more listener and then starts a
 * refresh. loadTopicActivityList(true) clears the list and asks for page 1, while
 * loadTopicActivityList(false) asks for the next page. Each response appends rows, updates curPage
 * and turns load-more on or off; each load also reinstalls a scroll listener that reports reaching
 * the top under key 3.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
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
import com.priroren.ishare.animation.AnimationAdapter;
import com.priroren.ishare.controller.TopicActivityController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.TopicActivityInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.ql.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends HTXSFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener {
    /**
     * Rows fade in through the AnimationAdapter, which waits 1000 ms before starting and runs each
     * animation for 600 ms.
     */
    private static final int INITIAL_DURATION_MILLIS = 600;
    private static final int INITIAL_DELAY_MILLIS = 1000;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    SwipeRefreshListView topicList;
    TopicActivityAdapter adapter;
    /**
     * Backing data for TopicActivityAdapter, and it is also indexed by click position; it is only
     * cleared and appended to, never replaced.
     */
    List<TopicActivityInfo> topicListInfo = new ArrayList<>();
    View nodataView;
    /**
     * Holds 0 before the first load and after a reset; loadTopicActivityList raises it before each
     * request, so the first request asks for page 1.
     */
    int curPage = 0;
    /**
     * Allows only one automatic reload when the first page comes back empty, for the whole life of
     * the fragment.
     */
    boolean isfirstload=true;

    Animation animation1,animation2;

    /**
     * Turned on and off from outside through setItemClickable; while it is false, taps play no
     * animation and open nothing.
     */
    boolean clickable =true;

    /**
     * Told whether the list sits at its top, with 3 as the key that identifies this list.
     */
    Listener<Integer,Boolean> onSlideTopListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Skipping the memory cache and decoding as RGB_565 (2 bytes per pixel instead of 4) keeps
        // the list's bitmap memory low.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.image_default)
                .showImageOnLoading(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        // The cast holds because getView passes an ImageView to displayImage; a
                        // null bitmap leaves the placeholder image in place.
                        if (bitmap != null) {
                            ((ImageViewAware) imageAware).getWrappedView().setImageBitmap(bitmap);
                        }
                    }
                })
                .build();
        topicList = (SwipeRefreshListView) findViewById(R.id.topicList);
        nodataView = findViewById(R.id.nodataView);



        adapter = new TopicActivityAdapter();

        AnimationAdapter animAdapter = new AnimationAdapter(adapter);
        // The AnimationAdapter must be bound to the inner ListView before it is set as that list's
        // adapter.
        animAdapter.setAbsListView(topicList.getRefreshableView());
        // The assert is only checked when assertions are enabled, so a null animator would instead
        // fail on the next line.
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        animAdapter.getViewAnimator().setAnimationDurationMillis(INITIAL_DURATION_MILLIS);
        animAdapter.getViewAnimator().setShouldAnimate(true);


        topicList.getRefreshableView().setAdapter(animAdapter);
        topicList.setOnRefreshListener(this);
        topicList.setOnLoadMoreListener(this);
        topicList.setPullRefreshEnabled(true);
        // Refresh and load-more callbacks come back to this fragment, so the first page is loaded
        // through onRefresh.
        topicList.startRefresh();

        nodataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state view hides it and starts a full refresh, which reloads
                // from page 1.
                nodataView.setVisibility(View.GONE);
                topicList.startRefresh();
            }
        });

        animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.procuct_click_anim_red);
        animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.product_click_anim_add);


        topicList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (clickable) {
                    view.startAnimation(animation1);
                    view.startAnimation(animation2);
                    // animation2 is shared by all rows, so each tap replaces its listener; only
                    // the most recently tapped position is opened when the animation ends.
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        @SuppressLint("NewApi")
                        public void onAnimationEnd(Animation animation) {
                            // The list may have been cleared by a refresh while the animation ran,
                            // so the position is checked again before indexing.
                            if (position < topicListInfo.size()) {
                                TopicActivityInfo info = topicListInfo.get(position);
                                ShareNavigator.openCustomWebPage(getActivity(), "", info.getUrl(), info.getImg(), info.getEnterid(), info.getComment_count());
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

    }

    private static class ViewHolder {
        ImageView faceImage;
        TextView title;
        TextView commentNum;
        TextView createDate;
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 1 and discards the rows already loaded.
        loadTopicActivityList(true);
    }

    @Override
    public void onLoadMore(boolean isPullUp) {
        // A refresh calls this right after onRefresh, which already loads the first page.
        if (!isPullUp) {
            // Loads the page after curPage and appends it to the existing rows.
            loadTopicActivityList(false);
        }
    }

    class TopicActivityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the size of topicListInfo live, so notifyDataSetChanged is enough to show rows
            // that were added or cleared.
            return topicListInfo == null ? 0 : topicListInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.topic_activity_item_layout, null);
                holder.faceImage = (ImageView) convertView.findViewById(R.id.faceImage);
                holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
                holder.createDate = (TextView) convertView.findViewById(R.id.createDate);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopicActivityInfo info = topicListInfo.get(position);
            imageLoader.displayImage(info.getImg(), holder.faceImage, options);
            holder.createDate.setText("2015-9-11");
            holder.commentNum.setText(info.getComment_count());
            // The title is shown between two '#' marks, so "Travel" becomes "#Travel#".
            holder.title.setText("#" + info.getTitle() + "#");
            return convertView;
        }
    }

    /**
     * 加载话题活动列表
     * @param isPullDown 为 true 时清空列表并从第一页重新加载
     */
   final void loadTopicActivityList(final boolean isPullDown) {
        if (isPullDown) {
            // The list is emptied and redrawn before the request goes out, so old rows disappear
            // at once rather than when the response arrives.
            curPage = 0;
            topicListInfo.clear();
            adapter.notifyDataSetChanged();
        }
        // For example, after a refresh curPage goes from 0 to 1; a later load-more after the
        // server reported page 1 asks for page 2.
        curPage++;
        TopicActivityController.getTopicActivityList(getActivity(), curPage, new Listener<Void, ResultDataInfo<PageInfo<TopicActivityInfo>>>() {
            @Override
            public void onCallBack(Void key, ResultDataInfo<PageInfo<TopicActivityInfo>> response) {
                // The refresh indicator is stopped before the result is checked, so it ends on
                // both success and failure.
                nodataView.setVisibility(View.GONE);
                topicList.onRefreshComplete();

                if (response == null || response.getData() == null || response.getData().getData()==null) {
                    // The failed page is asked for again by the next load.
                    curPage = curPage - 1 < 0 ? 0 : curPage - 1;
                    // The empty-state view appears only when no rows are shown; with a network
                    // connection it shows an image and a tap-to-reload message, and without one it
                    // shows no image and empty text.
                    if (adapter.getCount() <= 0) {
                        boolean isHaveNet =  NetworkUtils.isNetworkAvailable(getActivity());
                        nodataView.setVisibility(View.VISIBLE);
                        if (isHaveNet)
                            AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
                        else
                            AppUtils.showNoDataView(getActivity(), nodataView, 0, "");
                    }
                    return;
                }
                // When the very first page comes back empty, the list is reloaded from page 1
                // once.
                if(response.getData().getData().size()==0&&isfirstload && curPage<=1){
                    if(response.getData().getPage()>curPage){
                      curPage = curPage-1<0?0:curPage-1;
                    }

                    isfirstload = false;
                    loadTopicActivityList(true);
                }
                nodataView.setVisibility(View.GONE);
                // From here on, the page number reported by the server replaces the local counter,
                // so the next load-more asks for the page after it.
                curPage = response.getData().getPage();
                if (response.getData().getData() != null) {
                    topicListInfo.addAll(response.getData().getData());
                }
                // Load-more is enabled only when the server reported a nonzero page and a nonzero
                // hasmore flag.
                boolean isHasMore = curPage!=0&&response.getData().getHasmore() != 0;
                topicList.setPullLoadEnabled(isHasMore, false);
                adapter.notifyDataSetChanged();
            }
        });

       // Each load sets this listener again, replacing the one set by the previous load.
       topicList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
           @Override
           public void onScrollStateChanged(AbsListView view, int scrollState) {}

           @Override
           public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               View childAt = ((ListView) topicList.getRefreshableView()).getChildAt(0);
               // The list counts as being at its top when its first child starts exactly at the
               // top padding; an empty list reports false.
               if (childAt != null && childAt.getTop() == ((ListView) topicList.getRefreshableView()).getPaddingTop()){
                   //回到顶部
                   if(onSlideTopListener!=null)
                       onSlideTopListener.onCallBack(3,true);
               } else {
                   if(onSlideTopListener!=null)
                       onSlideTopListener.onCallBack(3,false);
               }
               // replacing the list's own scroll listener, this one passes the scroll on for load-more
               topicList.onScrollStateChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
           }
       });
    }

    public void setItemClickable(boolean clickable){
        this.clickable = clickable;
    }

    public void setOnSlideTopListener(Listener<Integer, Boolean> onSlideTopListener) {
        this.onSlideTopListener = onSlideTopListener;
    }
}
