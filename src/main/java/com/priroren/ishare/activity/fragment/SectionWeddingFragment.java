/*
 * Shows a pull-to-refresh list of albums, with a cycling banner pager and a two-choice type header
 * as list headers. A refresh (started on creation, pulled, tapped on the no-data view or triggered
 * by a type switch) reloads banners when loadTag is "all" and page one of whichever list
 * currentLoadIndex selects; load-more fetches the next page. Both album loaders share curPage and
 * albumInfos, so only one type is listed at a time, and each reply checks currentLoadIndex so a
 * page for a type no longer chosen is dropped. A handler advances the banner every 4500 ms while
 * the fragment is resumed and visible, and touches on the pager pause and re-arm it.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.animation.AnimationAdapter;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.BannerInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.view.JazzyViewPager;
import com.priroren.ishare.view.OutlineContainer;
import com.priroren.ishare.view.adapter.WeddingGridViewAdapter;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.network.NetworkUtils;
import org.ql.views.pagerindicator.CirclePageIndicator;

/***
 * 婚礼美图
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class SectionWeddingFragment extends HTXSFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshListView.OnLoadMoreListener {

	// Delay and duration handed to the list's item animation builder in initView.
	private static final int INITIAL_DELAY_MILLIS = 1000;
	private static final int INITIAL_DURATION_MILLIS = 600;
	// The only message code autoRefreshHandler handles; hasMessages and removeMessages use it so
	// at most one banner tick stays queued.
	public static final int MSG_RELOAD_BANNER = 2;

	SwipeRefreshListView weddingGrid;
	WeddingGridViewAdapter adapter;

	View nodataView;

	BannerPagerAdapter bannerAdapter;
	CirclePageIndicator bannerIndicator;

	View bannerView;
	View typeView;

	// Page number of the last page loaded for the current type; 0 means nothing loaded yet. Each
	// request pre-increments it, a failed reply rolls it back, and a successful reply overwrites
	// it with the page the server reports.
	int curPage = 0;

	// Sent with every controller request; banners load only when it equals "all", and the
	// no-network toast shows only for that tag.
	String loadTag = "";

	// Set in initView and cleared after the one extra reload that follows an empty first page,
	// which stops that reload from repeating.
	boolean isfirstload = false;

	private int screenW;

	public SectionWeddingFragment() {
		super();
	}

	public void setTag(String loadTag) {
		this.loadTag = loadTag;
	}

	public SectionWeddingFragment(String loadTag) {
		super();
		this.loadTag = loadTag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment_wedding, container, false);
	}

	// Told on every scroll whether the list sits at its top: (1, true) when the first child is
	// flush with the top padding, (1, false) otherwise.
	Listener<Integer, Boolean> onSlideTopListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
	}

	// Selects the album list: 0 routes loads to loadWeddingHotAlbums, 1 to loadWeddingNewAlbums;
	// the type header clicks change it.
	private int currentLoadIndex = 0;

	// Runs from onActivityCreated, once the layout exists, since it looks views up by id;
	// startRefresh at the end begins the first load.
	private void initView() {
		isfirstload = true;
		weddingGrid = (SwipeRefreshListView) findViewById(R.id.weddingGrid);

		adapter = new WeddingGridViewAdapter(getActivity());
		AnimationAdapter animAdapter = new AnimationAdapter(adapter);
		animAdapter.attachTo(weddingGrid.getRefreshableView());
		assert animAdapter.getAnimationBuilder() != null;
		animAdapter.getAnimationBuilder().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
		animAdapter.getAnimationBuilder().setDuration(INITIAL_DURATION_MILLIS);
		animAdapter.getAnimationBuilder().setFirstOnly(false);
		// The banner stays hidden until a banner reply arrives, so an empty header area is not
		// shown.
		bannerView = initBannerView();
		bannerView.setVisibility(View.GONE);
		typeView = LayoutInflater.from(getActivity()).inflate(R.layout.wedding_hot_type_header_layout, null);
		// On these older versions both headers go in before the adapter is set; on newer ones they
		// are added later by the banner callback or by onResume, whenever the list has no headers.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			weddingGrid.getRefreshableView().addHeaderView(bannerView);
			weddingGrid.getRefreshableView().addHeaderView(typeView);
		}

		weddingGrid.getRefreshableView().setAdapter(animAdapter);

		weddingGrid.setPullRefreshEnabled(true);
		// Load-more stays off until a page reply says more pages exist.
		weddingGrid.setPullLoadEnabled(false, false);
		weddingGrid.setOnRefreshListener(this);
		weddingGrid.setOnLoadMoreListener(this);
		weddingGrid.startRefresh();

		nodataView = findViewById(R.id.nodataView);
		nodataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weddingGrid.startRefresh();
			}
		});
		// Width used to request banner thumbnails sized to the screen.
		screenW = DensityUtils.getScreenWidth(getActivity());

		typeView.findViewById(R.id.typeHotLayout).setOnClickListener(SectionWeddingFragment.this);
		typeView.findViewById(R.id.typeNewLayout).setOnClickListener(SectionWeddingFragment.this);

		weddingGrid.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When headers are present the first child is the banner header, so true means the
				// whole list is scrolled to its very top.
				View firstView = ((ListView) (weddingGrid.getRefreshableView())).getChildAt(0);
				if (firstView != null && firstView.getTop() == ((ListView) (weddingGrid.getRefreshableView())).getPaddingTop()) {
					if (onSlideTopListener != null) {
						onSlideTopListener.onCallBack(1, true);
					}
				} else {
					if (onSlideTopListener != null) {
						onSlideTopListener.onCallBack(1, false);
					}
				}

				// This listener takes the list's only scroll slot, so the event is passed on to
				// weddingGrid to keep its own scroll handling working.
				weddingGrid.onScrollStateChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

	}

	// Allows one extra banner request when the first reply fails or is empty; it is cleared as
	// that request is made.
	boolean isBannerFirstLoad = true;

	// Does nothing unless loadTag is "all". A failed reply still shows the banner area and, if the
	// network is up, retries once. On success the headers are attached when missing, old pages are
	// removed, and at most five banners are kept: eight banners give items 0 through 4.
	final void loadBanner(final boolean isRefresh) {

		if (loadTag.equals("all")) {
			MyShareAlbunController.getBannerInfo(getActivity(), loadTag, new Listener<Void, ResultDataInfo<List<BannerInfo>>>() {
				@Override
				public void onCallBack(Void param, ResultDataInfo<List<BannerInfo>> bannerInfo) {
					if (bannerInfo == null || bannerInfo.getData() == null) {
						boolean isNetConn = NetworkUtils.isNetworkAvailable(getActivity());
						bannerView.setVisibility(View.VISIBLE);
						if (isNetConn && isBannerFirstLoad) {
							loadBanner(true);
							isBannerFirstLoad = false;
						}
						return;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					        && ((ListView) (weddingGrid.getRefreshableView())).getHeaderViewsCount() == 0) {
						((ListView) (weddingGrid.getRefreshableView())).addHeaderView(bannerView);
						((ListView) (weddingGrid.getRefreshableView())).addHeaderView(typeView);
					}
					bannerView.setVisibility(View.VISIBLE);
					bannerIndicator.setVisibility(View.VISIBLE);

					// Old page views are dropped before new data; getItemPosition returning
					// POSITION_NONE makes the pager rebuild its pages after notifyDataSetChanged.
					bannerViewPager.removeAllViews();

					List<BannerInfo> bannerTemp = new ArrayList<BannerInfo>();
					bannerTemp.addAll(bannerInfo.getData());

					if (isBannerFirstLoad) {
						if (bannerTemp.size() <= 0) {
							loadBanner(true);
							isBannerFirstLoad = false;
						}
					}

					if (bannerTemp.size() > 5) {
						bannerAdapter.setData(bannerTemp.subList(0, 5));
					} else {
						bannerAdapter.setData(bannerTemp);
					}
					bannerAdapter.notifyDataSetChanged();
					bannerIndicator.notifyDataSetChanged();
					// getCount returns an inflated count, so the pager is told the real number of
					// banners separately.
					bannerViewPager.setTrueCount(bannerAdapter.getTrueCount());

				}
			});
		}

	}

	// A refresh resets curPage to 0 and empties the shared list, so the pre-increment below asks
	// for page 1; each load-more asks for curPage + 1.
	final void loadWeddingHotAlbums(final boolean isRefresh) {

		if (isRefresh) {
			curPage = 0;
			albumInfos.clear();
			adapter.notifyDataSetChanged();
		}

		MyShareAlbunController.getHotAlbum(getActivity(), loadTag, ++curPage, new Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>>() {
			@Override
			public void onCallBack(Void param, ResultDataInfo<PageInfo<AlbumInfo>> albums) {

				// The refresh indicator stops whatever the outcome, including replies that are
				// then dropped.
				weddingGrid.onRefreshComplete();

				// The type changed while this page loaded (its refresh was refused meanwhile), so
				// the page is dropped and the chosen type is loaded instead.
				if (currentLoadIndex != 0) {
					weddingGrid.startRefresh();
					return;
				}

				if (albums == null || albums.getData() == null) {
					// The failed page is asked for again by the next load. The error view shows
					// only when nothing is listed yet; a failed later page keeps the items
					// already shown.
					curPage = curPage - 1 < 0 ? 0 : curPage - 1;
					if (adapter.getCount() <= 0) {
						boolean isNetConn = NetworkUtils.isNetworkAvailable(getActivity());
						nodataView.setVisibility(View.VISIBLE);
						if (isNetConn) {
							AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
						} else {
							if (loadTag.equals("all")) {
								ToastUtils.showToast(getActivity(), "网络不给力，请检查网络！");
							}
							AppUtils.showNoDataView(getActivity(), nodataView, 0, "");
						}
					}
					return;
				}

				// An empty first page while isfirstload is set triggers one reload from page 1.
				// Trace: curPage 1, server reports page 2, so curPage becomes 0; the flag is
				// cleared; the refresh call then resets curPage and requests page 1 again.
				if (albums.getData().getData() != null && albums.getData().getData().size() == 0) {
					if (isfirstload) {
						if (curPage <= 1) {
							if (albums.getData().getPage() > curPage) {
								curPage = curPage - 1 < 0 ? 0 : curPage - 1;
							}
							isfirstload = false;
							loadWeddingHotAlbums(true);
						}
					}
				}

				nodataView.setVisibility(View.GONE);

				// The server's page number replaces the local one, so the next pre-increment
				// continues from the page actually returned.
				curPage = albums.getData().getPage();
				if (albums.getData().getData() != null) {
					albumInfos.addAll(albums.getData().getData());
				}

				// Load-more is enabled only when a page number is known and the reply flags more
				// pages; a page of 0 disables it even with hasmore set.
				boolean loadMore = curPage != 0 && albums.getData().getHasmore() != 0;
				weddingGrid.setPullLoadEnabled(loadMore, false);
				adapter.setData(albumInfos);
			}
		});
	}

	// Same flow as loadWeddingHotAlbums but for the other type: requests getNewAlbum and keeps
	// replies only while currentLoadIndex is 1.
	final void loadWeddingNewAlbums(final boolean isRefresh) {
		if (isRefresh) {
			curPage = 0;
			albumInfos.clear();
			adapter.notifyDataSetChanged();
		}
		MyShareAlbunController.getNewAlbum(getActivity(), loadTag, ++curPage, new Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>>() {
			@Override
			public void onCallBack(Void param, ResultDataInfo<PageInfo<AlbumInfo>> albums) {

				weddingGrid.onRefreshComplete();

				// The type changed while this page loaded (its refresh was refused meanwhile), so
				// the page is dropped and the chosen type is loaded instead.
				if (currentLoadIndex != 1) {
					weddingGrid.startRefresh();
					return;
				}

				// A failed page is rolled back so the next load asks for it again; the error view
				// appears only when the list is still empty.
				if (albums == null || albums.getData() == null) {
					curPage = curPage - 1 < 0 ? 0 : curPage - 1;
					if (adapter.getCount() <= 0) {
						boolean isNetConn = NetworkUtils.isNetworkAvailable(getActivity());
						nodataView.setVisibility(View.VISIBLE);
						if (isNetConn) {
							AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
						} else {
							if (loadTag.equals("all")) {
								ToastUtils.showToast(getActivity(), "网络不给力，请检查网络！");
							}
							AppUtils.showNoDataView(getActivity(), nodataView, 0, "");
						}
					}
					return;
				}

				if (albums.getData().getData() != null && albums.getData().getData().size() == 0) {
					if (isfirstload) {
						if (curPage <= 1) {
							if (albums.getData().getPage() > curPage) {
								curPage = curPage - 1 < 0 ? 0 : curPage - 1;
							}
							isfirstload = false;
							loadWeddingNewAlbums(true);
						}
					}
				}
				nodataView.setVisibility(View.GONE);

				curPage = albums.getData().getPage();
				if (albums.getData().getData() != null) {
					albumInfos.addAll(albums.getData().getData());
				}
				// Unlike the hot list, only the hasmore flag decides whether load-more is enabled
				// here.
				boolean loadMore = albums.getData().getHasmore() != 0;
				weddingGrid.setPullLoadEnabled(loadMore, false);
				adapter.setData(albumInfos);
			}
		});
	}

	// One list shared by both loaders; it is cleared on refresh and grows by one page per
	// successful reply, and the adapter receives the same list each time.
	List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();

	// Hides any error view before loading; a currentLoadIndex other than 0 or 1 loads nothing.
	private void loadListData(boolean isRefresh) {
		if (nodataView != null) {
			nodataView.setVisibility(View.GONE);
		}
		if (currentLoadIndex == 0) {
			loadWeddingHotAlbums(isRefresh);
		} else if (currentLoadIndex == 1) {
			loadWeddingNewAlbums(isRefresh);
		}
	}

	JazzyViewPager bannerViewPager;

	// Builds the banner header. ViewPager's private mScroller field is replaced by reflection with
	// a FixedSpeedScroller, so each page change animates over 500 ms; if reflection fails the
	// exception is printed and the default scroller stays.
	private View initBannerView() {
		LinearLayout bannerContainer = (LinearLayout) View.inflate(getActivity(), R.layout.activity_wedding_banner_viewflow, null);

		bannerViewPager = (JazzyViewPager) bannerContainer.findViewById(R.id.bannerPager);
		bannerViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(bannerViewPager.getContext(), new AccelerateInterpolator());
			scroller.setmDuration(500);
			mScroller.set(bannerViewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		bannerAdapter = new BannerPagerAdapter(getActivity());
		bannerViewPager.setOffscreenPageLimit(1);
		bannerViewPager.setAdapter(bannerAdapter);
		// A drag cancels the pending tick so auto-advance does not move the page mid-gesture;
		// lifting the finger re-arms it 4500 ms later unless one is queued. Returning false lets
		// the pager still handle the touch.
		bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!autoRefreshHandler.hasMessages(MSG_RELOAD_BANNER)) {
						autoRefreshHandler.sendEmptyMessageDelayed(MSG_RELOAD_BANNER, 4500);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					autoRefreshHandler.removeMessages(MSG_RELOAD_BANNER);
					break;
				}
				return false;
			}
		});

		bannerIndicator = (CirclePageIndicator) bannerContainer.findViewById(R.id.indicator);
		bannerIndicator.setViewPager(bannerViewPager);
		return bannerContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Adds the headers when none are present, which covers newer versions before any banner
		// reply, and starts the banner tick unless one is already queued.
		if (weddingGrid.getRefreshableView().getHeaderViewsCount() == 0) {
			weddingGrid.getRefreshableView().addHeaderView(bannerView);
			weddingGrid.getRefreshableView().addHeaderView(typeView);
		}
		if (!autoRefreshHandler.hasMessages(MSG_RELOAD_BANNER)) {
			autoRefreshHandler.sendEmptyMessageDelayed(MSG_RELOAD_BANNER, 4500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner tick; the handler chain only ends through this removal or a drag.
		autoRefreshHandler.removeMessages(MSG_RELOAD_BANNER);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing map onto onPause and onResume, so the tick stops while the fragment
		// is hidden.
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before the fragment has its view (a pager's first page is attached
		// by this very call, without a view), so the lifecycle calls are skipped until it has one.
		if (getView() != null) {
			if (isVisibleToUser) {
				onResume();
			} else {
				onPause();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler autoRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RELOAD_BANNER:
				if (bannerAdapter.getCount() > 0) {
					int index = bannerViewPager.getCurrentItem();
					bannerViewPager.setCurrentItem(index + 1);
				}
				sendEmptyMessageDelayed(MSG_RELOAD_BANNER, 4500);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Reloads banners and the first page of the current list together.
		loadBanner(true);
		loadListData(true);
	}

	@Override
	public void onLoadMore(boolean isRefresh) {
		// A refresh calls this right after onRefresh, which already loads the first page.
		if (!isRefresh) {
			loadListData(false);
		}
	}

	@Override
	public void onClick(View v) {
		// A type is switched only when it differs from the current one. The index is set before
		// startRefresh, so the refresh loads the new type and any reply still pending for the old
		// type sees the changed index and is dropped.
		switch (v.getId()) {
		case R.id.typeHotLayout:
			if (currentLoadIndex != 0) {
				currentLoadIndex = 0;
				((TextView) (typeView.findViewById(R.id.typeNew))).setTextColor(0xFF333333);
				((TextView) (typeView.findViewById(R.id.typeHot))).setTextColor(0xFF27B8F3);
				typeView.findViewById(R.id.typeHotChoose).setVisibility(View.VISIBLE);
				typeView.findViewById(R.id.typeNewChoose).setVisibility(View.GONE);
				((ImageView) (typeView.findViewById(R.id.hotIcon))).setImageDrawable(getResources().getDrawable(R.drawable.wedding_type_hot_pressed));
				((ImageView) (typeView.findViewById(R.id.newIcon))).setImageDrawable(getResources().getDrawable(
				        R.drawable.wedding_type_new_default));
				weddingGrid.startRefresh();
			}
			break;
		case R.id.typeNewLayout:
			if (currentLoadIndex != 1) {
				currentLoadIndex = 1;
				((TextView) (typeView.findViewById(R.id.typeHot))).setTextColor(0xFF333333);
				((TextView) (typeView.findViewById(R.id.typeNew))).setTextColor(0xFF27B8F3);
				typeView.findViewById(R.id.typeHotChoose).setVisibility(View.GONE);
				typeView.findViewById(R.id.typeNewChoose).setVisibility(View.VISIBLE);
				((ImageView) (typeView.findViewById(R.id.hotIcon))).setImageDrawable(getResources()
				        .getDrawable(R.drawable.wedding_type_hot_default));
				((ImageView) (typeView.findViewById(R.id.newIcon))).setImageDrawable(getResources().getDrawable(
				        R.drawable.wedding_type_new_pressed));
				weddingGrid.startRefresh();
			}
			break;
		}
	}

	// Guards against calls before initView; position 0 is the first header row whenever headers
	// are attached.
	public void scrollToTop() {
		if (weddingGrid == null) {
			return;
		}

		if (weddingGrid.getRefreshableView() == null) {
			return;
		}

		weddingGrid.getRefreshableView().setSelected(true);
		weddingGrid.getRefreshableView().setSelection(0);
	}

	public void setItemClickable(boolean itemClickable) {
		if (adapter != null) {
			adapter.setItemClickable(itemClickable);
		}
	}

	public void setOnSlideTopListener(Listener<Integer, Boolean> onSlideTopListener) {
		this.onSlideTopListener = onSlideTopListener;
	}

	// Ignores the duration callers pass and always scrolls over mDuration: 2000 ms by default, 500
	// ms as set in initBannerView.
	class FixedSpeedScroller extends Scroller {

		private int mDuration = 2000;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	// Page views keyed by real banner index after the modulo, held weakly; a later page with the
	// same index replaces the earlier entry.
	private SparseArray<WeakReference<View>> bannerList = new SparseArray<WeakReference<View>>();

	// Cycling adapter for the banner pager: positions run over an inflated range and each maps to
	// a real banner by modulo.
	class BannerPagerAdapter extends CirclePageIndicator.CyclePagerAdapter implements View.OnClickListener {
		private Context context;

		private ImageLoader imageLoader = ImageLoader.getInstance();

		private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
		        .showImageForEmptyUri(R.drawable.image_default).showImageOnLoading(R.drawable.image_default)
		        .showImageOnFail(R.drawable.image_default).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
		        .build();

		private List<BannerInfo> bannerInfo = new ArrayList<BannerInfo>();

		public BannerPagerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Returns null for an index past the end or when no list is set.
		 */
		public BannerInfo getItem(int index) {
			if (bannerInfo == null) {
				return null;
			}
			return index < bannerInfo.size() ? bannerInfo.get(index) : null;
		}

		public void setData(List<BannerInfo> data) {
			this.bannerInfo = data;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public int getItemId(int position) {
			return position;
		}

		/**
		 * With any banners a fixed count far above the real size is returned, so the pager can
		 * keep moving forward; with none it is 0 and no pages are built.
		 */
		@Override
		public int getCount() {
			if (bannerInfo == null || bannerInfo.size() == 0) {
				return 0;
			}
			return 99999;
		}

		/**
		 * @return the trueCount
		 */
		@Override
		public int getTrueCount() {
			return bannerInfo == null ? 0 : bannerInfo.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(((View) object));
		}

		/**
		 * A page may be wrapped in an OutlineContainer, in which case its first child is the view
		 * this adapter created.
		 */
		public boolean isViewFromObject(View view, Object obj) {
			boolean isFromObject = true;
			if (view instanceof OutlineContainer) {
				isFromObject = ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				isFromObject = view == obj;
			}
			return isFromObject;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only reached when getCount is nonzero, so the list is non-empty here. Example: five
			// banners and pager position 12 give banner 2.
			position = position % bannerInfo.size();

			View view = View.inflate(context, R.layout.item_wedding_banner, null);
			final ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
			// The real index is stored as the tag, which onClick reads to find the banner.
			imgView.setTag(position);
			imgView.setOnClickListener(this);

			String url = AppUtils.buildThumbnailUrl(bannerInfo.get(position % bannerInfo.size()).getImgurl(), screenW);
			imageLoader.displayImage(url, imgView, options);

			container.addView(view, 0);

			bannerViewPager.setObjectForPosition(view, position);

			// Banner 0 is also registered under the real count (5 for five banners), so that slot
			// resolves to the first banner's view.
			if (position == 0) {
				bannerViewPager.setObjectForPosition(view, bannerInfo.size());
			}

			WeakReference<View> weakReferenceView = new WeakReference<View>(view);
			bannerList.put(position, weakReferenceView);
			return bannerList.get(position).get();
		}

		@Override
		public void onClick(View v) {
			int tag = (Integer) (v.getTag());
			BannerInfo o = bannerInfo.get(tag % bannerInfo.size());
			ShareNavigator.handleBannerAction(getActivity(), o);
		}

	}
}
