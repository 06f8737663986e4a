/*
 * Shows a pull-to-refresh list of albums for one tag, loaded page by page, under a header banner
 * carousel that is filled only when the tag is "all". initView builds the banner header and the
 * list and registers this fragment as both refresh and load-more listener. onRefresh reloads the
 * banner and restarts the albums at page one, and onLoadMore fetches the next page. curPage,
 * totalPage and albumInfos carry the paging state between those callbacks. A Handler advances the
 * carousel every 4500 ms, and the lifecycle and visibility callbacks start or stop that message
 * chain.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.BannerInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.view.adapter.CutomGridViewAdapter;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;
import org.ql.views.pagerindicator.CirclePageIndicator;

@SuppressLint("ValidFragment")
public class SectionCustomFragment extends HTXSFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener {


    /**
     * The what-code of the self-reposting carousel message. onResume and the touch-up handler
     * check hasMessages before sending, so they do not add a second pending chain.
     */
    public static final int MSG_RELOAD_BANNER = 2;
    View nodataView;
    SwipeRefreshListView weddingGrid;
    /**
     * curPage is the last page requested or confirmed by the server, 0 before any load. totalPage
     * is the largest total page count seen since the last reload.
     */
    int curPage = 0, totalPage = 0;
    private int screenW;
    /**
     * The first onLoadMore callback is swallowed, and only later ones fetch a page.
     */
    private boolean firstEntry = true;
    /**
     * Selects what both the banner and album requests fetch. Any value other than "all" leaves
     * loadBanner doing nothing.
     */
    String loadTag = "";
    CutomGridViewAdapter adapter;
    /**
     * Set by initView. It allows exactly one automatic reload when the first page comes back
     * empty.
     */
    boolean isfirstload = false;
    /**
     * Accumulates every loaded page. It is cleared on reload and handed whole to the adapter after
     * each response.
     */
    List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    BannerPagerAdapter bannerAdapter;
    CirclePageIndicator bannerIndicator;
    View bannerView;
    ViewPager bannerViewPager;

    public SectionCustomFragment() {
    }

    public SectionCustomFragment(String tag) {
        loadTag = tag;
    }

    public void setTag(String tag) {
        loadTag = tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fragment_wedding, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Wires the banner header, adapter, listeners and no-data view, then asks the list to start a
     * refresh. screenW is stored for sizing banner thumbnail URLs.
     */
    private void initView() {
        isfirstload = true;
        bannerView = initBannerView();
        weddingGrid = (SwipeRefreshListView) findViewById(R.id.weddingGrid);
        adapter = new CutomGridViewAdapter(getActivity());
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        weddingGrid.getRefreshableView().addHeaderView(bannerView);
        weddingGrid.getRefreshableView().setAdapter(adapter);
        weddingGrid.setPullRefreshEnabled(true);
        // Load-more stays off until a response shows that curPage is below totalPage.
        weddingGrid.setPullLoadEnabled(false, false);
        weddingGrid.setOnRefreshListener(this);
        weddingGrid.setOnLoadMoreListener(this);
        weddingGrid.startRefresh();
        nodataView = findViewById(R.id.nodataView);
        // Tapping the no-data placeholder starts the same refresh as a pull-down.
        nodataView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                weddingGrid.startRefresh();
            }
        });
        screenW = DensityUtils.getScreenWidth(getActivity());

    }

    final void loadBanner(final boolean isReload) {

        // Only the "all" tag has a banner, so for other tags the header stays as inflated.
        if (loadTag.equals("all")) {
            MyShareAlbunController.getBannerInfo(getActivity(), loadTag, new Listener<Void, ResultDataInfo<List<BannerInfo>>>() {

                @Override
                public void onCallBack(Void obj, final ResultDataInfo<List<BannerInfo>> result) {
                    // A null response triggers one retry, and only while the network is up.
                    // isBannerFirstLoad is cleared, so later failures are not retried.
                    if (result == null || result.getData() == null) {
                        if (NetworkUtils.isNetworkAvailable(getActivity()) && isBannerFirstLoad) {
                            loadBanner(true);
                            isBannerFirstLoad = false;
                        }
                    } else {
                        if (((ListView) weddingGrid.getRefreshableView()).getHeaderViewsCount() == 0) {
                            ((ListView) weddingGrid.getRefreshableView()).addHeaderView(bannerView);
                        }
                        bannerView.setVisibility(View.VISIBLE);
                        bannerIndicator.setVisibility(View.VISIBLE);
                        // Old pages are dropped before new data arrives. Because getItemPosition
                        // returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
                        bannerViewPager.removeAllViews();
                        List<BannerInfo> list = new ArrayList<BannerInfo>();
                        list.addAll(result.getData());

                        // The first empty list also gets one retry, but the empty list is still
                        // applied below.
                        if (isBannerFirstLoad && list.size() <= 0) {
                            loadBanner(true);
                            isBannerFirstLoad = false;
                        }
                        //banner只显示5张
                        if (list.size() > 5)
                            bannerAdapter.setData(list.subList(0, 5));
                        else
                            bannerAdapter.setData(list);
                        bannerAdapter.notifyDataSetChanged();
                        bannerIndicator.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A reload resets the paging and clears the list before requesting. The pre-increment then
     * asks for curPage + 1, so the first reload requests page 1 and a later load-more after page 2
     * requests page 3.
     */
    final void loadWeddingHotAlbums(final boolean isReload) {
        if (isReload) {
            curPage = 0;
            totalPage = 0;
            albumInfos.clear();
            adapter.notifyDataSetChanged();
        }
        MyShareAlbunController.getHotAlbum(getActivity(), loadTag, ++curPage, new Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>>() {

            @Override
            public void onCallBack(Void obj, ResultDataInfo<PageInfo<AlbumInfo>> result) {
                // The refresh indicator stops on both success and failure.
                weddingGrid.onRefreshComplete();
                if (result == null || result.getData() == null) {
                    // The failed page is asked for again by the next load. On failure the no-data
                    // view shows only when nothing is listed; items already loaded stay visible.
                    curPage = curPage - 1 < 0 ? 0 : curPage - 1;
                    if (adapter.getCount() <= 0) {
                        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
                        nodataView.setVisibility(View.VISIBLE);
                        if (networkAvailable) {
                            AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
                        } else {
                            if (loadTag.equals("all")) {
                                ToastUtils.showToast(getActivity(), "网络不给力，请检查网络！");
                            }
                            AppUtils.showNoDataView(getActivity(), nodataView, 0, "");

                        }
                    }
                } else {
                    // An empty first page on the very first load triggers one full reload, and
                    // clearing isfirstload prevents a loop. The rest of this callback still runs
                    // with the empty response.
                    if (result.getData().getData() != null && result.getData().getData().size() == 0 && isfirstload && curPage <= 1) {
                        if (result.getData().getPage() > curPage) {
                            curPage = curPage - 1 < 0 ? 0 : curPage - 1;
                        }
                        isfirstload = false;
                        loadWeddingHotAlbums(true);
                    }
                    nodataView.setVisibility(View.GONE);
                    // The page number echoed by the server overrides the local counter, so the
                    // next request asks for that page plus one.
                    curPage = result.getData().getPage();
                    // totalPage only grows between reloads, so a smaller total in a later
                    // load-more response is ignored.
                    if (totalPage < result.getData().getTotalpage())
                        totalPage = result.getData().getTotalpage();
                    if (result.getData().getData() != null)
                        albumInfos.addAll(result.getData().getData());
                    // For example, page 2 of 5 enables load-more, while page 5 of 5 disables it. A
                    // curPage of 0 means no usable page number came back and also disables it.
                    final boolean hasMore = curPage != 0 && curPage < totalPage;
                    weddingGrid.setPullLoadEnabled(hasMore, false);
                    adapter.setData(albumInfos);

                }
            }
        });
    }

    /**
     * Only ever cleared, so the fragment makes at most one automatic banner retry in its lifetime.
     */
    boolean isBannerFirstLoad = true;

    /**
     * Inflates the banner layout and swaps the ViewPager's private mScroller for a
     * FixedSpeedScroller, so each page change takes 500 ms. If that reflective access throws, the
     * trace is printed and the pager keeps its default scroller. Touching the pager pauses the
     * carousel on move and re-queues it 4500 ms after release.
     */
    private View initBannerView() {
        final LinearLayout bannerLayout = (LinearLayout) View.inflate(getActivity(), R.layout.activity_wedding_banner_viewflow, null);
        bannerViewPager = (ViewPager) bannerLayout.findViewById(R.id.bannerPager);
        //设置ViewPager切换速度，实现原理就是利用Scroller的startScroller()延长切入切出的过程
        Field mField;
        try {
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    bannerViewPager.getContext(), new AccelerateInterpolator());
            mScroller.setmDuration(500);
            mField.set(bannerViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerViewPager.setOffscreenPageLimit(1);
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 移动停止轮播图
                        autoRefreshHandler.removeMessages(MSG_RELOAD_BANNER);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 移动继续后轮播图
                        if (!autoRefreshHandler.hasMessages(MSG_RELOAD_BANNER))
                            autoRefreshHandler.sendEmptyMessageDelayed(MSG_RELOAD_BANNER, 4500);
                        break;
                }
                // Returning false leaves every touch to the ViewPager's own swipe handling.
                return false;
            }
        });
        bannerIndicator = (CirclePageIndicator) bannerLayout.findViewById(R.id.indicator);
        bannerIndicator.setViewPager(bannerViewPager);
        return bannerLayout;
    }

    @SuppressLint("HandlerLeak")
    final Handler autoRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELOAD_BANNER:
                    if (bannerAdapter.getCount() > 0) {
                        // getCount is 99999 while banners exist, so the index keeps rising.
                        // instantiateItem maps each index back onto the real list by modulo.
                        bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
                    }
                    sendEmptyMessageDelayed(MSG_RELOAD_BANNER, 4500);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * A cyclic adapter that reports a large virtual count over the real banner list. For example,
     * with 5 banners, position 12 shows banner 12 % 5 = 2. getTrueCount reports the real size.
     */
    class BannerPagerAdapter extends CirclePageIndicator.CyclePagerAdapter implements View.OnClickListener {

        private ImageLoader imageLoader = ImageLoader.getInstance();
        private List<BannerInfo> bannerInfo = new ArrayList<BannerInfo>();
        /**
         * Images skip the memory cache and show the default drawable while empty, loading or
         * failed. RGB_565 stores two bytes per pixel instead of ARGB_8888's four.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.image_default).showImageOnLoading(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        private Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        public BannerInfo getItem(int position) {
            if (bannerInfo != null && position < bannerInfo.size()) {
                return bannerInfo.get(position);
            } else {
                return null;
            }
        }

        /**
         * Keeps the given list reference. loadBanner always passes a list it built itself.
         */
        public void setData(List<BannerInfo> bannerInfo) {
            this.bannerInfo = bannerInfo;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public int getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Returns 0 when there are no banners, which also stops the carousel handler from
            // advancing.
            if (bannerInfo == null || bannerInfo.size() == 0) {
                return 0;
            } else {
                return 99999;
            }
        }

        @Override
        public int getTrueCount() {
            return bannerInfo == null ? 0 : bannerInfo.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.item_wedding_banner, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
            // The virtual position is stored so onClick can map the tap back to a banner with the
            // same modulo.
            imgView.setTag(Integer.valueOf(position));
            imgView.setOnClickListener(this);
            // The thumbnail URL is built for the full screen width measured in initView.
            String imgUrl = AppUtils.buildThumbnailUrl(bannerInfo.get(position % bannerInfo.size()).getImgurl(), screenW);
            imageLoader.displayImage(imgUrl, imgView, options);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void onClick(View view) {
            int position = ((Integer) view.getTag()).intValue();
            int count = bannerInfo.size();
            BannerInfo info = bannerInfo.get(position % count);

        }

    }

    /**
     * Both startScroll overloads discard the caller's duration and use mDuration. Its default is
     * 2000 ms, and initBannerView sets it to 500.
     */
    class FixedSpeedScroller extends Scroller {
        private int mDuration = 2000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始自动轮播
        if (!autoRefreshHandler.hasMessages(MSG_RELOAD_BANNER)) {
            autoRefreshHandler.sendEmptyMessageDelayed(MSG_RELOAD_BANNER, 4500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 结束自动轮播
        autoRefreshHandler.removeMessages(MSG_RELOAD_BANNER);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 如果当前页面被隐藏,不轮播
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 如果当前页面不可见,不轮播
        if (getActivity() != null) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Load-more is disabled during the reload and re-enabled only if the new first page
        // reports more pages.
        loadBanner(true);
        weddingGrid.setPullLoadEnabled(false, false);
        loadWeddingHotAlbums(true);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(boolean isReset) {
        // Ignores the first load-more callback and fetches the next page on every later one.
        if (firstEntry) {
            firstEntry = false;
        } else {
            loadWeddingHotAlbums(false);
        }
    }

}
