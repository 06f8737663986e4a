/*
 * Runs the app's main screen: a start image covers the content for two seconds and then gives way
 * to a tabbed ViewPager under a collapsible DragTopLayout, with a left SlidingMenu whose header
 * reflects login state. Startup is one chain: onCreate calls initTab, initStartPage posts message
 * 100 to mHandler after 2000 ms, message 100 fades the start page and sends 200, and 200 calls
 * showTab to reveal the content. Login and profile broadcasts reach two receivers that rebuild the
 * drawer header from AppUtils' token and current user. Page selection and adapter callbacks share
 * currentIndex and shouldAnimOpen to decide when the top panel may be dragged or reopened.
 * Receivers registered in initSlidingMenu and onClick are unregistered in finish and onDestroy.
 */
package com.priroren.ishare.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.share.ShareManager;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.share2.StatusBarTintHelper;
import com.priroren.ishare.view.DragTopLayout;
import com.priroren.ishare.view.RevealColorView;
import com.priroren.ishare.view.adapter.NewScreenPageAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.views.pagerindicator.TabPageIndicator;

/**
 * Suppresses lint's HandlerLeak warning for the three anonymous Handler fields below, each of
 * which holds an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MainTabActivity extends HTXSFragmentActivity implements View.OnClickListener
{
	/**
	 * Created in onCreate; onResume checks it for null before applying the tint colour.
	 */
	private StatusBarTintHelper mTintManager;
	/**
	 * options is built lazily for the start image; headerOptions is rebuilt by changeLoginLayout
	 * and reused by changeUserInfoReciver for avatar reloads.
	 */
	private DisplayImageOptions options,headerOptions;
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private View startPageLayout,funcLayout1;
	private ImageView startPage,userHeader;
	/**
	 * True until the start page has given way to the content; messages 100 and 200 and showTab
	 * read it to decide whether to play the entrance animations.
	 */
	private boolean comFromWelcome = true;
	/**
	 * Cleared by doFinish and set again by showTab; while false, a back press is consumed without
	 * effect.
	 */
	private boolean canBack = true;
	protected SlidingMenu localSlidingMenu;
	/**
	 * Static and true only between onStart and onStop, so other code can ask whether this screen
	 * is visible without holding a reference to it.
	 */
	public static boolean isActive = false;
	private View content;
	Animation mStartPageAnimation, mStartContentAnimation;
	DragTopLayout dragLayout;
	NewScreenPageAdapter pagerAdapter;
	RevealColorView colorView;
	ImageView iv_setting;
	TextView userNameEdit;
	/**
	 * Page index last reported by onPageSelected; adapter and drag-layout callbacks act only on
	 * this page.
	 */
	int currentIndex;
	private final static int SHOW_GUIDE = 300;
	/**
	 * Request code for the guide activity; onActivityResult shows the tabs for this code whatever
	 * the result code is.
	 */
	private static final int SHOW_GUIDE_CODE = 2457;
	private static final String IMAGE_PATH = "ishare";
	private static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	private static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Resolves to ishare/images under external storage once, at class load; initView deletes this
	 * folder.
	 */
	final static File FILE_ISHARE_IMG = new File(FILE_LOCAL, "images");
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Theme and fullscreen flag are applied before setContentView so the inflated layout is
		// drawn with them.
		setTheme(android.R.style.Theme_Black);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home_main);
		
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), hence the version check before
		// calling setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			setTranslucentStatus(true);
		}
		
		mTintManager = new StatusBarTintHelper(this);
		mTintManager.setStatusBarTintEnabled(true);
		
		// Must follow setContentView, because every init step looks views up in the inflated
		// layout.
		initTab();
		
		// Asks the update library to check for a newer app version each time this activity is
		// created.
		UmengUpdateAgent.update(this);
		
	}
	
	
	
	public void onStart()
	{
		super.onStart();
		isActive  = true;
		
	}
	
	
	public void onStop()
	{
		super.onStop();
		isActive  = false;
	}
	
	private void initTab()
	{
		// Order matters: initView assigns indicator and viewPager, which the drawer's open and
		// close listeners use, while initSlidingMenu assigns localSlidingMenu, which
		// onPageSelected uses.
		initStartPage();
		initView();
		initSlidingMenu();
		findViewById(R.id.createModle).setOnClickListener(this);
	}
	
	public void initSlidingMenu()
	{
		// Builds the left drawer, routes each drawer entry to onClick, and registers the login and
		// profile receivers.
		localSlidingMenu = new SlidingMenu(this);
		localSlidingMenu.setBackgroundColor(Color.BLACK); // 设置最下层布局的背景色
		localSlidingMenu.setTouchModeAbove(0);// 设置触摸模式
		localSlidingMenu.setSlidingEnabled(true);
		// 45 dp converted to pixels, e.g. 90 px at density 2.0, is passed as the drawer's touch
		// margin threshold.
		int offset = DensityUtils.dp2px(this,45);
		localSlidingMenu.setTouchmodeMarginThreshold(offset);
		localSlidingMenu.setMode(0);
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);// 设置所有边的阴影的宽度
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置SlidingMenu的宽度属性
		localSlidingMenu.setFadeDegree(0.35f); // 设置渐入渐出效果的值
		localSlidingMenu.attachToActivity(this, 1); // 把SlidingMenu加到Activity中
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment);
		localSlidingMenu.getMenu().setBackgroundColor(Color.BLACK);
		
		
		localSlidingMenu.findViewById(R.id.setting).setOnClickListener(this);
		localSlidingMenu.findViewById(R.id.recommand).setOnClickListener(this);
		localSlidingMenu.findViewById(R.id.share).setOnClickListener(this);
		localSlidingMenu.findViewById(R.id.feedback).setOnClickListener(this);
		localSlidingMenu.findViewById(R.id.sharePad).setOnClickListener(this);
		localSlidingMenu.findViewById(R.id.btn_drawer_login).setOnClickListener(this);
		funcLayout1 = localSlidingMenu.findViewById(R.id.funcLayout1);
		
		userHeader = (ImageView) localSlidingMenu.findViewById(R.id.userHeader);
		userHeader.setOnClickListener(this);
		userNameEdit = (TextView) localSlidingMenu.findViewById(R.id.userName);
		userNameEdit.setOnClickListener(this);
		
		
		
		// setTranslationX needs API 11. The title bar is shifted right by 35% of the screen width,
		// and each tab swaps its weight for a fixed width of half the title's width; with a 1080
		// px screen and title that is a 378 px shift and 540 px tabs.
		localSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen()
			{
				if(Build.VERSION.SDK_INT  >= 11)
				{
					View title = findViewById(R.id.indicator_layout);
					int w = title.getWidth();
					title.setTranslationX(getResources().getDisplayMetrics().widthPixels * 0.35f);
					for (int index = 0; index < indicator.getChildCount(); index++)
					{
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getChildAt(index).getLayoutParams();
						layoutParams.weight = 0;
						layoutParams.width = w / 2;
					}
					indicator.requestLayout();
				}
			}
		});

		
		// Undoes onOpen's sizing with weight 1 and width 0, so the tabs share the row equally
		// again; the title's translation is not reset here.
		localSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed()
			{
				if(Build.VERSION.SDK_INT  >= 11)
				{
					for (int index = 0; index < indicator.getChildCount(); index++)
					{
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getChildAt(index).getLayoutParams();
						layoutParams.weight = 1;
						layoutParams.width = 0;
					}
					indicator.requestLayout();
				}
			}
			
		});
		
		// On the first full opening the "isMySharePointHide" flag is stored and the red dot
		// hidden; later openings skip this because the flag stays true.
		localSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener(){
			@Override
			public void onOpened()
			{
				if(!AppUtils.getPrefs(AppContext.getContext()).getBoolean("isMySharePointHide", false))
				{
					AppUtils.getPrefs(AppContext.getContext()).putBoolean("isMySharePointHide", true);
					localSlidingMenu.findViewById(R.id.red_point).setVisibility(View.GONE);
				}
			}
		});
		
		
		// Both login actions go to the same receiver, which re-reads token and user, so either
		// broadcast yields whatever layout the current state calls for.
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("weixin_login_successful");
		filter_dynamic.addAction("login_success_action");
		registerReceiver(receiver, filter_dynamic);
		
		// Sent after registerReceiver, so the receiver above already listens and switches the
		// header to the logged-in layout when a session exists at startup.
		if(!TextUtils.isEmpty(AppUtils.clientToken)&&AppUtils.getCurrentUser()!=null)
		{
			Intent intent = new Intent();
			intent.setAction("login_success_action");
			sendBroadcast(intent);
		}
		
		// Profile edits arrive as "change_info_status" with an int extra that selects which field
		// changed.
		IntentFilter filter_changeinfo = new IntentFilter();
		filter_changeinfo.addAction("change_info_status");
		registerReceiver(changeUserInfoReciver, filter_changeinfo);
	}

	ImageLoader  imageLoader = ImageLoader.getInstance();
	
	/**
	 * A login broadcast without a non-empty token and a current user still produces the logged-out
	 * layout.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!TextUtils.isEmpty(AppUtils.clientToken)&&AppUtils.getCurrentUser()!=null)
			{
				changeLoginLayout();
			}else
			{
				ChangeUnLoginLayout();
			}
		}
	};
	
	
	/**
	 * Rebuilds headerOptions with the default head image for empty, failing or loading avatars and
	 * a 65 dp corner rounding, then grows the header to 160 dp and swaps the login button for
	 * avatar and name.
	 */
	final void changeLoginLayout()
	{
		headerOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_image)
		.showImageOnFail(R.drawable.head_image)
		.showImageOnLoading(R.drawable.head_image)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(MainTabActivity.this, 65)))
		.build();
		if(localSlidingMenu!=null)
		{
			int height = DensityUtils.dp2px(MainTabActivity.this, 160);// 设置左菜单头部高度
			View view = localSlidingMenu.findViewById(R.id.headerView);
			LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) (view
					.getLayoutParams());
			parentParams.height = height;
			view.setLayoutParams(parentParams);
			
			localSlidingMenu.findViewById(R.id.userHeader).setVisibility(View.VISIBLE);
			localSlidingMenu.findViewById(R.id.userName).setVisibility(View.VISIBLE);
			localSlidingMenu.findViewById(R.id.btn_drawer_login).setVisibility(View.GONE);
			
			UserInfo info = AppUtils.getCurrentUser();
			if(info != null)
			{
				imageLoader.displayImage(info.getHeadimgurl(),userHeader,headerOptions);
				if(!TextUtils.isEmpty(info.getUser_name()))
				{
					userNameEdit.setText(info.getUser_name());
				}else
				{
					// Name fallback: user name, else the account when it has 11 characters or
					// fewer, else "--"; a 13-character account therefore shows "--".
					if(!TextUtils.isEmpty(info.getUser_account())&&info.getUser_account().length() <= 11)
					{
						userNameEdit.setText(info.getUser_account());
					}else
					{
						userNameEdit.setText("--");
					}
				}
			}
		}
	}
	
	
	BroadcastReceiver changeUserInfoReciver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			UserInfo info = null;
			// The "user_sex" extra defaults to 0 when absent; 1 reloads the avatar, 2 refreshes
			// the nickname, and 0, 3 and 4 change nothing.
			switch (intent.getIntExtra("user_sex",0))
			{
			case 0://token changed
				
				break;
			case 1://头像
				if(localSlidingMenu!= null)
				{
					info = AppUtils.getCurrentUser();
					if(info != null)
					{
						imageLoader.displayImage(info.getHeadimgurl(),userHeader,headerOptions);
					}
				}
				break;
			case 2://昵称
				if(localSlidingMenu != null)
				{
					localSlidingMenu.findViewById(R.id.userName).setVisibility(View.VISIBLE);
					info = AppUtils.getCurrentUser();
					if(info != null)
					{
						// Unlike changeLoginLayout there is no fallback here, so an empty name is
						// shown as empty text.
						userNameEdit.setText(info.getUser_name());
					}
				}
				break;
			case 3://生日更新
				break;
			case 4:
				break;
			}
		}
	};
	
	
	final void ChangeUnLoginLayout()
	{
		if(localSlidingMenu != null)
		{
			// Logged-out header is 100 dp instead of 160 dp, with the avatar and name hidden and
			// the login button and funcLayout1 shown.
			int height = DensityUtils.dp2px(MainTabActivity.this, 100);// 设置左菜单头部高度
			View view = localSlidingMenu.findViewById(R.id.headerView);
			LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) (view
					.getLayoutParams());
			parentParams.height = height;
			view.setLayoutParams(parentParams);
			
			localSlidingMenu.findViewById(R.id.userHeader).setVisibility(View.GONE);
			localSlidingMenu.findViewById(R.id.userName).setVisibility(View.GONE);
			localSlidingMenu.findViewById(R.id.btn_drawer_login).setVisibility(View.VISIBLE);
			
			funcLayout1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 沉浸状态栏（4.4版本以上才能使用）
	 * 
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Setting ORs the bit in and clearing ANDs with its complement, leaving other window flags
		// untouched; setAttributes writes the change back so it takes effect.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
		{
			winParams.flags |= bits;
		} else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * 初始化视图
	 */
	@SuppressLint("NewApi")
	private void initView()
	{

		dragLayout = (DragTopLayout)findViewById(R.id.drag_layout);
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		pagerAdapter = new NewScreenPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current one attached, so those fragments are
		// not recreated on swipes.
		viewPager.setOffscreenPageLimit(2);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		
		// The indicator owns the pager's page-change events, so page listeners are set on the
		// indicator below rather than on viewPager.
		indicator.setViewPager(viewPager, null);
		colorView = (RevealColorView) findViewById(R.id.colorView);
		
		
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		findViewById(R.id.iv_setting).setOnClickListener(this);
		//每次启动删除图片缓存
		
		Runnable Task = new Runnable() {
            @Override
            public void run()
            {
                AppUtils.deleteRecursive(FILE_ISHARE_IMG);
            }
        };
        // Posted to mHandler, created on the main thread, so the deletion runs after the current
        // setup work returns but still on the UI thread.
        mHandler.post(Task);
		
        // The drawer can be swiped only on page 0 and the create button shows only on pages 0 and
        // 1; resetting shouldAnimOpen stops a scroll on the old page from reopening the top panel.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index)
			{
				
				if(index == 0)
				{
					localSlidingMenu.setSlidingEnabled(true);
				}
				else
				{
					localSlidingMenu.setSlidingEnabled(false);
				}
				if(index == 0||index == 1)
				{
					findViewById(R.id.createModle).setVisibility(View.VISIBLE);
				}else
				{
					findViewById(R.id.createModle).setVisibility(View.GONE);
				}
				
				currentIndex = index;
				shouldAnimOpen = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
        
        // Only reselecting tab 1 scrolls its page back to the top; other reselects are ignored.
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position)
			{
				if(position == 1)
				{
					pagerAdapter.ScrollToTop(position);
				}
			}
		});

		// Callbacks for pages other than currentIndex are dropped. False disables dragging and
		// arms shouldAnimOpen; true opens the top panel with animation if it is not expanded and
		// was armed, then re-enables dragging and disarms.
		pagerAdapter.setOnSlideTopListener(new Listener<Integer,Boolean>() {

			@Override
			public void onCallBack(Integer index, Boolean Enable)
			{
				if(currentIndex == index.intValue())
				{
					if (Enable.booleanValue())
			        {
			               if (dragLayout.getState() != DragTopLayout.PanelState.EXPANDED && shouldAnimOpen)
			               {
			            	   dragLayout.openTopView(true);
			               }
			               dragLayout.setTouchMode(true);
			               shouldAnimOpen = false;
			        }else
			        {
			        	  dragLayout.setTouchMode(false);
			        	  shouldAnimOpen = true;
			        }
				}
				
			}
        });
		
		// Collapsed offset of 52 dp, e.g. 104 px at density 2.0; over-dragging past the panel's
		// bounds is turned off.
		int heightPx = DensityUtils.dp2px(this, 52); // 展开容纳titlebar的收缩高度
		dragLayout.setOverDrag(false).setCollapseOffset(heightPx)
				.listener(new DragTopLayout.SimplePanelListener() {
					public void onSliding(float ratio)
					{
						super.onSliding(ratio);
					}
				});

		// The flag is applied to the current page, then clickHandler restores clicks 500 ms later
		// whatever the flag was, so a disable lasts about half a second unless sent again.
		dragLayout.setItemClickEnableListener(new Listener<Void,Boolean>() {
			@Override
			public void onCallBack(Void data, Boolean Enable)
			{
				if(pagerAdapter != null)
				{
					pagerAdapter.setItemClickable(currentIndex,Enable.booleanValue());
				}
				clickHandler.sendEmptyMessageDelayed(0,500);	
			}
		});
		
		// Reset to false each time initView runs; onResume shows the red dots only while this
		// preference is true.
		AppUtils.getPrefs(AppContext.getContext()).putBoolean("isMakeTip", false);

	}

	// 延迟后恢复当前页列表项的点击
	Handler clickHandler = new Handler()
	{
		// The message content is ignored; clicks are re-enabled on whichever page is current when
		// it is delivered.
		public void handleMessage(android.os.Message msg) {
			if(pagerAdapter != null)
			{
				pagerAdapter.setItemClickable(currentIndex, true);
			}
		};
	};
	
	/**
	 * Armed by a false slide-top callback, cleared by a true one and by any page change.
	 */
	boolean shouldAnimOpen = false;
	
		// 初始化启动屏幕
		private void initStartPage()
		{
			startPageLayout = findViewById(R.id.startPageLayout);
			startPage = (ImageView) findViewById(R.id.startPage);
			if (options == null)
				options = new DisplayImageOptions.Builder().imageScaleType(
						ImageScaleType.EXACTLY).build();

			// The start image is loaded through the image loader's drawable URI scheme from a
			// resource id written as a string, scaled EXACTLY.
			imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837698"), startPage, options);
			
			content = findViewById(R.id.content);
			mStartPageAnimation = AnimationUtils.loadAnimation(this,
					R.anim.start_page_anim);
			mStartContentAnimation = AnimationUtils.loadAnimation(this,
					R.anim.start_content_anim);
			// When the fade ends the start layout is hidden and its drawable detached with its
			// callback cleared, so the view no longer holds the image.
			mStartPageAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					startPageLayout.setVisibility(View.GONE);
					Drawable drawable = startPage.getDrawable();
					if (drawable != null)
					{
						drawable.setCallback(null);
					}
					startPage.setImageDrawable(null);
				}
			});

			// Returning true consumes every touch on the start page so nothing reaches the content
			// underneath during the splash.
			startPageLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
			Runnable Task = new Runnable() {
		         public void run()
		         {
		        	 mHandler.sendEmptyMessage(100);
		         }
		    };
		    // After 2000 ms message 100 starts the handover from start page to content.
		    mHandler.postDelayed(Task, 2000);
		}

		private boolean initAdImage = false;
		
		@Override
		public void onWindowFocusChanged(boolean hasFocus)
		{
			super.onWindowFocusChanged(hasFocus);
			if (!this.initAdImage)
			{
				// Set on the first focus change; later changes leave it true.
				this.initAdImage = true;
			}
		}
		
		public void doFinish()
		{
			// Hides the content and create button and blocks back presses until showTab runs
			// again.
			canBack = false;
			findViewById(R.id.content).setVisibility(View.GONE);
			findViewById(R.id.createModle).setVisibility(View.GONE);
		}

		@SuppressLint("NewApi")
		private void showTab()
		{
			canBack = true;
			// The first time, welcome_up1 plays on the content and its end shows content and
			// button and clears comFromWelcome; afterwards only canBack is restored.
			if (comFromWelcome)
			{
				Animation anim = AnimationUtils.loadAnimation(
						MainTabActivity.this, R.anim.welcome_up1);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						findViewById(R.id.content).setVisibility(View.VISIBLE);
						findViewById(R.id.createModle).setVisibility(View.VISIBLE);
						comFromWelcome = false;
				}});
				content.startAnimation(anim);
			}
			
		}

		final void showGuide()
		{
			// The preference key embeds the version name, e.g. "guide_2.1", so each new version
			// name defaults to true and shows the guide; otherwise the tabs are shown directly.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"guide_" + AppUtils.getAppVersionName(this), true))
			{
				Intent intent = new Intent(this, HTXSGuideActivity.class);
				startActivityForResult(intent, SHOW_GUIDE_CODE);
			} else
			{
				showTab();
			}
		}

		Handler mHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg) 
			{
				// 300 runs showGuide, 100 removes the start page, 200 brings in the content.
				switch (msg.what)
				{
				case SHOW_GUIDE:
					showGuide();
					break;
				case 100:
					if(comFromWelcome)
					{
						if(Build.VERSION.SDK_INT >= 11)
						{
							// On API 11 and above, 200 is sent at once, so the content's entrance
							// animation runs alongside the start page fade.
							startPage.startAnimation(mStartPageAnimation);
							mHandler.sendEmptyMessage(200);
						}
						else
						{
							// Below API 11 the start page is dropped without animation and the
							// tabs shown directly.
							startPageLayout.setVisibility(View.GONE);
							Drawable drawable = startPage.getDrawable();
							if (drawable != null)
							{
								drawable.setCallback(null);
							}
							startPage.setImageDrawable(null);
							showTab();
						}
					}else
					{
						startPageLayout.setVisibility(View.GONE);
						Drawable drawable = startPage.getDrawable();
						if (drawable != null)
						{
							drawable.setCallback(null);
						}
						startPage.setImageDrawable(null);
					}
					break;
				case 200:
					if(comFromWelcome)
					{
						showTab();
						comFromWelcome = false;
						content.startAnimation(mStartContentAnimation);
					}
					break;
				}
			};
		};

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			
			// Whenever localSlidingMenu.isMenuShowing() is true, this branch takes any key, not just back.
			if (localSlidingMenu.isMenuShowing())
			{
				localSlidingMenu.showContent();
				return true;
			} else if ((KeyEvent.KEYCODE_BACK == keyCode))
			{
				if (!canBack)
					return true;
				
				// The first press, or one more than 2000 ms after the last, stores the time and
				// shows a toast; presses at 0 and 1500 ms exit, while 0 and 2500 ms toast twice.
				if (System.currentTimeMillis() - lastKeyTime > 2000)
				{
					lastKeyTime = System.currentTimeMillis();
					ToastUtils.show(AppContext.getContext(), 0, "再按一次退出程序");
				} else
				{

					// finish runs first, which unregisters the receivers in the override below;
					// exceptions from the kill calls are swallowed.
					finish();
					try
					{
						android.os.Process.killProcess(android.os.Process.myPid());
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						am.killBackgroundProcesses(getPackageName());
						System.exit(0);

					} catch (Exception e)
					{
					}
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Any result from the guide, cancel included, shows the tabs.
			if(requestCode== SHOW_GUIDE_CODE)
			{
				showTab();
			}
		}
		
		/**
		 * Starting at zero makes the first back press always show the toast instead of exiting.
		 */
		long lastKeyTime = 0;
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			// Single dispatcher for the title setting icon, the create button and every drawer
			// entry wired in initTab and initSlidingMenu.
			switch (v.getId())
			{
			case R.id.iv_setting:

				if (localSlidingMenu.isMenuShowing())
				{
					localSlidingMenu.showContent();
				} else
				{
					localSlidingMenu.showMenu();
				}
				break;
			case R.id.createModle:
				// Below API 14 the scene screen opens with a window animation instead of the
				// colour reveal.
				if(Build.VERSION.SDK_INT < 14)
				{
					Intent intent = new Intent(MainTabActivity.this,SceneActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.reveal_color_in, 0);
					return;
				}
				
				IntentFilter filter = new IntentFilter();
				filter.addAction("action_exit");
				// The flag keeps colorRevealreceiver from being registered twice across repeated
				// clicks, so one "action_exit" broadcast plays the reverse reveal once.
				if (!colorRevealRegistered)
				{
					registerReceiver(colorRevealreceiver, filter);
					colorRevealRegistered = true;
				}
				int width = DensityUtils.dp2px(MainTabActivity.this, 40);
				// colorView is made visible when this message is handled, not inside onClick.
				openRevealHandler.sendEmptyMessageDelayed(0, 0);
				// Centre is the button's position in its parent plus half of 40 dp, radius half
				// plus 5 px; at density 2.0 that is offset 40 px and radius 45 px, stored because
				// colorRevealreceiver reuses them.
				createModleX = (int) v.getX() + width / 2;
				createModleY = (int) v.getY() + width / 2;
				modelButtonR = width / 2 + 5;
				colorView.reveal(createModleX, createModleY, 0xff03a9f4, modelButtonR, 800,
						new ViewAnimationFinishedCallBack() {
					@Override
					public void onFinished()
					{
						Intent intent = new Intent(MainTabActivity.this,SceneActivity.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
				break;
			case R.id.share:
				// Uses the same flag as onOpened, so opening "share" also hides the drawer's red
				// dot for good.
				AppUtils.getPrefs(AppContext.getContext()).putBoolean("isMySharePointHide", true);
				localSlidingMenu.findViewById(R.id.red_point).setVisibility(View.GONE);
				if(!TextUtils.isEmpty(AppUtils.clientToken))
				{
					startActivity(new Intent(MainTabActivity.this, PersonalProductActivity.class));
				}else
				{
					ShareNavigator.openLoginPage(this);
				}
				break;
			case R.id.userName:
				// Name and avatar open the profile screen only with a token; otherwise a toast
				// says the user is not logged in.
				if(TextUtils.isEmpty(AppUtils.clientToken))
				{
					ToastUtils.show(this,"你还没登陆呢！");
					break;
				}
				startActivity(new Intent(MainTabActivity.this, UserDetailInfoActivity.class));
				break;
			case R.id.userHeader:
				if(TextUtils.isEmpty(AppUtils.clientToken))
				{
					ToastUtils.show(this,"你还没登陆呢！");
					break;
				}
				startActivity(new Intent(MainTabActivity.this, UserDetailInfoActivity.class));
				break;
			case R.id.btn_drawer_login:
				startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
				break;
			case R.id.recommand:
				if (localSlidingMenu.isMenuShowing())
				{
					localSlidingMenu.showContent();
				}
				break;
			case R.id.setting:
				startActivity(new Intent(MainTabActivity.this, SettingActivity.class));
				break;
			case R.id.feedback:
				startActivity(new Intent(MainTabActivity.this, FeedBackActivity.class));
				overridePendingTransition(R.anim.bottomview_anim_enter, 0);
				break;
			case R.id.sharePad:
				// SSO handlers are initialised on the share manager before it shares the text,
				// link and this icon bitmap.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle_share);
				ShareManager.getInstance().initSsoHandlers(this);
				ShareManager.getInstance().shareWithBitmap(
						this,
						"独家定制高品质H5场景轻应用，以动态分享颠覆朋友圈！---好时光，就用云图集",
						"http://www.scenes.example/",bitmap,
						null);
				break;
			}

		}

		   Handler openRevealHandler = new Handler()
		    {
		    	// Only makes colorView visible; onClick posts it with no delay and the reverse
		    	// listener 20 ms after the reverse animation finishes.
		    	public void handleMessage(android.os.Message msg) {
		    		colorView.setVisibility(View.VISIBLE);
		    	}
		    };
		/**
		 * Reveal centre and radius saved by onClick for the reverse animation in
		 * colorRevealreceiver.
		 */
		int createModleX;
		int createModleY;
		int modelButtonR;
		private boolean colorRevealRegistered = false;
		BroadcastReceiver colorRevealreceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Sets colorView back to the stored centre and colour, then runs a 500 ms
				// ReverseAnimator with radii 0 and modelButtonR + 30, e.g. 75 px at density 2.0.
				if (Build.VERSION.SDK_INT >= 14)
				{
					colorView.setReveal(createModleX, createModleY,0xff03a9f4,modelButtonR, 0);
					ReverseAnimator revealAnimator = ReverseAnimator.ofRevealView(colorView, createModleX, createModleY, 0,modelButtonR + 30);
					revealAnimator.setDuration(500);
					revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
					revealAnimator.addReverseListener(new ReverseListener() {
						@Override
						public void onReverseFinish(ReverseAnimator animator, boolean cancel)
						{
							openRevealHandler.sendEmptyMessageDelayed(0, 20);
						}

						@Override
						public void onReverseStart(ReverseAnimator animator)
						{

						}
					});
					revealAnimator.start();
				}
				
			}};
	
	@Override
	public void finish()
	{
		super.finish();
		// Receivers are unregistered in order in one try; any exception, such as
		// IllegalArgumentException for a receiver that is not registered, is printed and ends the
		// block.
		try
		{
			if(receiver != null)
			{
				unregisterReceiver(receiver);
			}
			if(changeUserInfoReciver != null)
			{
				unregisterReceiver(changeUserInfoReciver);
			}
			
			if(colorRevealreceiver != null)
			{
				unregisterReceiver(colorRevealreceiver);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Repeats the unregistrations from finish; exceptions from receivers already removed are
		// printed and ignored.
		super.onDestroy();
		try
		{
			unregisterReceiver(receiver);
			unregisterReceiver(changeUserInfoReciver);
			unregisterReceiver(colorRevealreceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reapplies the status bar tint on every resume.
		if(mTintManager != null)
		{
			mTintManager.setStatusBarTintResource(R.color.default_nav_color);
		}
		
		// Red dots are shown only while "isMakeTip" is true and their own hide flags are still
		// unset.
		if(AppUtils.getPrefs(AppContext.getContext()).getBoolean("isMakeTip", false))
		{
			if(!AppUtils.getPrefs(AppContext.getContext()).getBoolean("isMenuButtonPointHide", false))
			{
				findViewById(R.id.red_point1).setVisibility(View.VISIBLE);
			}
			if(!AppUtils.getPrefs(AppContext.getContext()).getBoolean("isMySharePointHide", false))
			{
				localSlidingMenu.findViewById(R.id.red_point).setVisibility(View.VISIBLE);
			}

		}
	}
	
	
}
