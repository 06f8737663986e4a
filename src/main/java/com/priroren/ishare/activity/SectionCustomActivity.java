/*
 * Shows one topic's albums under a zoomable header image, sliding in from a passed vertical offset
 * and paging albums through MyShareAlbunController.getHotAlbum. onCreate reads the topic and
 * offset from the intent, and initView wires the views, animations and a chain of handlers. The
 * color handler reveals the background and, 400 ms later, starts the first load, while the end of
 * the slide-in starts a repeating icon bounce. loadWeddingHotAlbums shares curPage, albumInfos and
 * loadTag with its callback, which appends each page, turns load-more on or off and shows the
 * error view on failure. Pulling the header far enough, or a close button, ends the page through
 * finish, which adds an exit transition.
 */
package com.priroren.ishare.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.animation.AnimationAdapter;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.ProgressWheel;
import com.priroren.ishare.view.RevealColorView;
import com.priroren.ishare.view.adapter.WeddingGridViewAdapter;
import com.priroren.ishare.view.pulltozoomview.PullToZoomBase;
import com.priroren.ishare.view.pulltozoomview.PullToZoomListViewEx;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SectionCustomActivity extends HTXSActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshListView.OnLoadMoreListener {

	/**
	 * Delay before the list item animations start, in milliseconds.
	 */
	private static final int INITIAL_DELAY_MILLIS = 1000;
	/**
	 * Item animation duration, also the base of the background reveal, which runs 800 ms longer
	 * (1400 ms).
	 */
	private static final int INITIAL_DURATION_MILLIS = 600;
	PullToZoomListViewEx mListView;
	RevealColorView colorView;
	View nodataView;
	/**
	 * Last page requested. It is incremented before each request, so a reload asks for page 1, and
	 * a successful response overwrites it with the server's page.
	 */
	int curPage = 0;
	private TopicListInfo topicInfo;

	WeddingGridViewAdapter adapter;

	View topNav;
	private DisplayImageOptions options;
	private ImageView zoomView;
	private ImageView sectionIcon;
	ProgressWheel progressWheel;

	/**
	 * The two colors the loading wheel alternates between.
	 */
	static final int[] colors = new int[] { 0xff32c2fd, 0xffe91e63, };

	/**
	 * Index into colors. It wraps to 0 at colors.length.
	 */
	int currentColorIndex;

	// Closes the page after the header has been pulled down far enough
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			finish();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_custom_layout);
		Intent it = getIntent();
		topicInfo = (TopicListInfo) it.getSerializableExtra("topicInfo");
		// Pixel offset the list and reveal view slide up from. A missing extra gives 0, so there
		// is no slide distance.
		deltaY = it.getIntExtra("deltaY", 0);
		initView();
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int deltaY = 0;

	/**
	 * Last pull-zoom scroll value in dip, stored by onPullZooming and read when the pull ends.
	 */
	int zoomDelta = 0;

	private void initView() {
		// No memory cache and RGB_565 (2 bytes per pixel instead of 4) keep the large header
		// bitmap small in memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		nodataView = (View) findViewById(R.id.nodataView);
		mListView = (PullToZoomListViewEx) findViewById(R.id.listview);

		zoomView = (ImageView) findViewById(R.id.imageView);
		colorView = (RevealColorView) findViewById(R.id.colorView);
		topNav = (View) findViewById(R.id.topNav);
		sectionIcon = (ImageView) findViewById(R.id.sectionIcon);
		adapter = new WeddingGridViewAdapter(this);
		AnimationAdapter animCardArrayAdapter = new AnimationAdapter(adapter);
		// Item animations are bound to the inner refreshable list, not to the zoom wrapper.
		animCardArrayAdapter.setListView(mListView.getRootView()
				.getRefreshableView());

		assert animCardArrayAdapter.getAnimator() != null;
		animCardArrayAdapter.getAnimator().setInitialDelayMillis(
				INITIAL_DELAY_MILLIS);
		animCardArrayAdapter.getAnimator().setAnimationDurationMillis(
				INITIAL_DURATION_MILLIS);
		animCardArrayAdapter.getAnimator().setFirstOnly(true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mScreenWidth = dm.widthPixels;
		// Header height keeps a 16:11.5 ratio to screen width. For example, 1080 px wide gives
		// 1080 / 16 * 11.5 = 776.25, truncated to 776.
		int wantHeight = (int) ((mScreenWidth / 16f) * 11.5f);

		AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(
				mScreenWidth, wantHeight);
		mListView.setHeaderLayoutParams(localObject);

		mListView.setParallax(false);
		mListView.setAdapter(animCardArrayAdapter);
		mListView.getRootView().getRefreshableView().setDivider(null);
		// Pull-to-refresh stays off, and load-more stays off until a response reports more pages.
		mListView.getRootView().setPullRefreshEnabled(false);
		mListView.getRootView().setOnLoadMoreListener(this);
		mListView.getRootView().setPullLoadEnabled(false, false);
		// Assigned here because the load callback writes the total view count into it.
		visionView = (TextView) findViewById(R.id.sectionVision);
		// Without a topic, the header image, icon and texts keep their layout defaults.
		if (topicInfo != null) {
			if (!TextUtils.isEmpty(topicInfo.getImgurl())) {
				imageLoader.displayImage(topicInfo.getImgurl(), zoomView,
						options);
			}
			if (!TextUtils.isEmpty(topicInfo.getTypeIcon())) {
				imageLoader.displayImage(topicInfo.getTypeIcon(), sectionIcon);
			}
			TextView sectionText = (TextView) findViewById(R.id.sectionText);
			sectionText.setText(topicInfo.getDetail());
			TextView tv = (TextView) findViewById(R.id.sectionTitle);
			tv.setText(topicInfo.getTitle());
		}

		mListView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {

			@Override
			public void onPullZoomEnd() {

				// A pull whose last reported value was -150 dip closes the page 200 ms after
				// release. At -100 the page stays open.
				if (zoomDelta < -140) {
					handler.sendEmptyMessageDelayed(0, 200);
				}

			}

			@Override
			public void onPullZooming(int newScrollValue) {
				// Converting to dip makes the -140 threshold the same physical distance on every
				// screen density.
				zoomDelta = DensityUtils.px2dip(SectionCustomActivity.this,
						newScrollValue);
			}
		});
		mListView
				.setOnScrollZoomViewRatioListener(new PullToZoomListViewEx.OnScrollZoomViewRatioListener() {

					@SuppressLint("NewApi")
					@Override
					public void scrollRatio(float r) {
						// setAlpha exists only from API 11, so older devices keep the top bar
						// fully opaque.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							topNav.setAlpha(r);
						}
					}
				});

		// Bounce animation of the section icon
		final AnimatorSet s = new AnimatorSet();
		// Five 150 ms steps give a 750 ms vertical bounce.
		s.playSequentially(ObjectAnimator.ofFloat(sectionIcon, "scaleY", 1, 0.8F).setDuration(
				150L), ObjectAnimator.ofFloat(sectionIcon, "scaleY", 0.8F, 1.2F)
				.setDuration(150L), ObjectAnimator.ofFloat(sectionIcon, "scaleY", 1.2F, 0.9F).setDuration(
				150L), ObjectAnimator.ofFloat(sectionIcon, "scaleY", 0.9F, 1.05F)
				.setDuration(150L), ObjectAnimator.ofFloat(sectionIcon, "scaleY", 1.05F, 1)
				.setDuration(150L));
		// At each step scaleX moves opposite to scaleY (1.2 against 0.8), so the icon squashes and
		// stretches rather than simply growing.
		s.playSequentially(ObjectAnimator.ofFloat(sectionIcon, "scaleX", 1, 1.2F).setDuration(
				150L), ObjectAnimator.ofFloat(sectionIcon, "scaleX", 1.2F, 0.8F)
				.setDuration(150L), ObjectAnimator.ofFloat(sectionIcon, "scaleX", 0.8F, 1.1F).setDuration(
				150L), ObjectAnimator.ofFloat(sectionIcon, "scaleX", 1.1F, 0.95F)
				.setDuration(150L), ObjectAnimator.ofFloat(sectionIcon, "scaleX", 0.95F, 1)
				.setDuration(150L));

		if (Build.VERSION.SDK_INT >= 11) {
			s.setInterpolator(new DecelerateInterpolator());
		}
		// Restarts the icon animation until the page is closed
		final Handler handlers = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Ends the loop once the page is finishing; otherwise the restart chain keeps
				// posting.
				if (isFinishing())
					return;
				// Cancelling first makes each restart begin from the first step.
				s.cancel();
				s.start();
			}
		};
		s.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				// Each run schedules the next one 1.5 s after it ends, so the bounce repeats until
				// the page finishes.
				handlers.sendEmptyMessageDelayed(0, 1500);
			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

			}
		});
		// what 1: reveal the background color, what 2: load the first page
		Handler colorHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					int ScreenWidth = DensityUtils.getScreenWidth(SectionCustomActivity.this);
					// The reveal circle starts at the top center of the screen and expands to the
					// light gray background over 1400 ms.
					colorView.reveal(ScreenWidth / 2, 0, 0xFFf0f4f6, 0,
							INITIAL_DURATION_MILLIS + 800, new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									// Set on both end and cancel, so the background stays visible
									// either way.
									colorView.setVisibility(View.VISIBLE);
								
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									colorView.setVisibility(View.VISIBLE);
								}
							});
				}
				if (msg.what == 2)
					loadWeddingHotAlbums(true);
			};
		};
		// Below API 14 there is no reveal; the list gets the same gray directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			colorHandler.sendEmptyMessageDelayed(1, 0);
		} else {
			mListView.setBackgroundColor(0xFFf0f4f6);
		}
		// The first page is requested 400 ms after creation, the same length as the slide-in
		// below.
		colorHandler.sendEmptyMessageDelayed(2, 400);
		// The reveal view and the list both move from deltaY to 0 over 400 ms, so they arrive
		// together.
		ObjectAnimator reveal = ObjectAnimator.ofFloat(colorView, "translationY", deltaY,
				0F);
		reveal.setDuration(300L + 100L).start();

		ObjectAnimator revealListView = ObjectAnimator.ofFloat(mListView, "translationY", deltaY,
				0F);
		revealListView.setDuration(300L + 100L).start();
		revealListView.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				// The icon bounce first starts once the list has finished sliding in.
				handlers.sendEmptyMessage(0);
			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

			}
		});
		
		// loadTag is passed to every getHotAlbum call. It falls back to "all", which also decides
		// whether the offline toast appears.
		if(topicInfo!=null&&!TextUtils.isEmpty(topicInfo.getActivity_name())){
			loadTag=topicInfo.getActivity_name();
		}else{
			loadTag="all";
		}
		
		nodataView = (View) findViewById(R.id.nodataView);
		// Tapping the error view hides it and reloads from page 1.
		nodataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nodataView.setVisibility(View.GONE);
				loadWeddingHotAlbums(true);
			}
		});
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.loadding);
		progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
			
			@Override
			public void onProgressUpdate(float progress) {
				// Each progress update moves to the next color, wrapping after the last one, so
				// the wheel alternates between two colors.
				currentColorIndex++;
                if (currentColorIndex >= colors.length) {
                    currentColorIndex = 0;
                }
                progressWheel.setBarColor(colors[currentColorIndex]);
			}
		});

	}

	boolean isfirstload = false;
	String loadTag = "";
	/**
	 * Albums gathered across pages. Only a reload clears them.
	 */
	List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();

	// Moves the loading wheel up, shrinks it and hides it afterwards
	@SuppressLint("HandlerLeak")
	Handler loadingAnimationHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			AnimatorSet set = new AnimatorSet();
			// With a single value, translationY animates from its current value to minus half the
			// screen height.
			set.playTogether(ObjectAnimator.ofFloat(progressWheel, "translationY",
					new float[] { -DensityUtils.getScreenHeight(SectionCustomActivity.this) / 2 }),
					ObjectAnimator.ofFloat(progressWheel, "scaleX", 1, 0.5F),
					ObjectAnimator.ofFloat(progressWheel, "scaleY", 1, 0.5F));
			set.setDuration(400L);
			set.setInterpolator(new AccelerateInterpolator());
			set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

				}

				@Override
				public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

				}

				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					progressWheel.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

				}
			});
			set.start();

		};
	};
	TextView visionView;

	/**
	 * isreload true clears the list and requests page 1. False requests the page after curPage and
	 * appends it. Both paths share one callback.
	 */
	final void loadWeddingHotAlbums(final boolean isreload) {
		if (isreload) {
			progressWheel.setVisibility(View.VISIBLE);
			curPage = 0;
			albumInfos.clear();
			adapter.notifyDataSetChanged();
		}
		// On a reload this gives 0 + 1 = 1. A load-more after page 3 requests page 4.
		curPage += 1;

		MyShareAlbunController.getHotAlbum(this,loadTag, curPage,
				new Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>>() {

					public void onCallBack(
							Void t,
							final ResultDataInfo<PageInfo<AlbumInfo>> info) {
						// The wheel flies out 500 ms after every response, whether it succeeded or
						// failed.
						loadingAnimationHandler.sendEmptyMessageDelayed(0, 500);
						mListView.getRootView().onRefreshComplete();
						if (info != null && info.getData() != null) {
							try {
								// Failures while setting the total count are swallowed, so the
								// list update below still runs.
								if (info.getData() != null
										&& !TextUtils.isEmpty(info.getData()
												.getTotalview()))
									visionView.setText(info.getData()
											.getTotalview());
							} catch (Exception e) {
							
								e.printStackTrace();
							}
							
								// Only on an empty first page, with isfirstload set, does it step
								// curPage back when the server page is ahead, clear the flag and
								// reload once.
								if (info.getData().getData() != null && info.getData().getData().size() == 0&&isfirstload&&curPage<=1) {
									if (info.getData().getPage()>curPage) {
										curPage = curPage - 1 < 0 ? 0
												: curPage - 1;

									}
									isfirstload=false;
									loadWeddingHotAlbums(true);

								}
							
							nodataView.setVisibility(View.GONE);
							// The server's page replaces the local count, so the next load-more
							// asks for that page plus one.
							curPage = info.getData().getPage();
							if (info.getData().getData() != null) {
								albumInfos.addAll(info.getData().getData());
							}

							// Load-more stays on only when both the page and hasmore are nonzero.
							// For example, page 2 with hasmore 0 turns it off.
							boolean enablePullLoad = (curPage != 0)
									&& (info.getData().getHasmore() != 0);

							mListView.getRootView().setPullLoadEnabled(
									enablePullLoad, false);

							// The same growing list is handed over on every page.
							adapter.setData(albumInfos);

						} else {
							// The failed page is asked for again by the next load. The error
							// view appears only when nothing is listed yet. A failed load-more
							// keeps the items already shown.
							curPage = curPage - 1 < 0 ? 0 : curPage - 1;
							if(adapter.getCount()<=0){
							boolean a = NetworkUtils
									.isNetworkAvailable(SectionCustomActivity.this);
							nodataView.setVisibility(View.VISIBLE);
							// With a network connection, the error view shows an image and reload
							// text. Without one, it shows an empty view, and the toast appears
							// only when loadTag is "all".
							if (a) {
								AppUtils.showNoDataView(
										SectionCustomActivity.this,
										nodataView, R.drawable.list_nodata_show,
										"数据加载失败！点击重新加载");
							} else {
								if(loadTag.equals("all")){
									ToastUtils.show(SectionCustomActivity.this, "网络不给力，请检查网络！");
								}
								AppUtils.showNoDataView(
										SectionCustomActivity.this,
										nodataView, 0, "");
							}
						}
						}

					}
				});
	}

	@Override
	public void onLoadMore(boolean isReload) {
		// Appends the next page without clearing the loaded albums.
		loadWeddingHotAlbums(false);
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1 and discards the loaded albums.
		loadWeddingHotAlbums(true);

	}

	@Override
	public void onClick(View v) {
		 try {
			switch (v.getId()) {
			case R.id.btn_back:
			case R.id.btnClose:
				this.finish();
				break;
			case R.id.btn_add:
			// Closes this page, then opens SceneChooseActivity with the bottom enter animation.
			// The case falls through to default, which only breaks.
			case R.id.btnAdd:

				this.finish();

				// The intent is built from the application context rather than from this finishing
				// activity.
				Intent intent = new Intent(AppContext.getInstance(),
						SceneChooseActivity.class);

				startActivity(intent);
				overridePendingTransition(R.anim.bottomview_anim_enter, 0);
			default:
				break;
			}
		} catch (Exception e) {
			
			// Any exception from the click handling is printed and otherwise ignored.
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {
		// Every finish, including the one from the pull-to-close handler, slides out with the
		// bottom exit animation.
		super.finish();
		overridePendingTransition( 0,R.anim.bottomview_anim_exit);
	}
}
