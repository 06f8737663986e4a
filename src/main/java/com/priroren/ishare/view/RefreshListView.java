/*
 * A ListView with a pull-to-refresh header row: initView inflates and adds the header, and
 * onLayout hides it behind a negative top padding once its height is known. onScroll keeps the
 * first visible position and onScrollStateChanged the scroll state; onTouchEvent uses the first to
 * decide whether a drag may pull the header. onMove turns the drag distance into header padding
 * and moves a four-value state machine, and refreshHeaderView shows each state through the arrow,
 * tip text, progress bar and padding. Releasing past the threshold starts a refresh, and the
 * header stays in the refreshing state until onRefreshComplete resets it.
 */
package com.priroren.ishare.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priroren.ishare.R;

/**
 * @decription 实现了带下拉刷新头的ListView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	//当前状态
	private static final int STATE_NONE = 0;
	/**
	 * A pull goes NONE, PULLING, RELEASABLE, REFRESHINGT; while the finger moves, PULLING and
	 * RELEASABLE can swap, and RELEASABLE can fall back to NONE.
	 */
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASABLE = 2;
	private static final int STATE_REFRESHINGT = 3;
	//标示
	private int currentState = STATE_NONE;
	//是否是开始移动
	private boolean isActionDown = false;
	//头布局 
	private View mHeaderView;
	//开始触摸的Y坐标
	private int startY;
	//listview的第一个条目
	private int firstVisibleItem;
	//滚动状态
	private int scrollState;
	//默认头部高度
	private int mHeaderHeight = 0;
	
	public RefreshListView(Context context) {
		this(context,null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
		
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	//初始化
	private void initView(Context context) {
		//获取到头布局
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.ranking_listview_header,null);
		
		//给ListView加头布局
		addHeaderView(mHeaderView);
		
		//监听ListView滚动事件
		setOnScrollListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ListView#onLayout(boolean, int, int, int, int)
	 * 当布局发生改变的时候调用
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(changed){
			//获取头布局高度
			if(mHeaderHeight == 0){
				// Only the first non-zero measurement is kept, as the full header height used for
				// hiding it and for the pull threshold; later layouts reuse it even after the
				// padding has changed.
				mHeaderHeight = mHeaderView.getMeasuredHeight() ;
			}
			Log.e("TAG", "HeaderMeasuredHeight is : " + mHeaderHeight);
			
			//用负的顶部内边距隐藏头布局
			topPadding(-mHeaderHeight);
		}
	}

	/**
	 * @param topPadding ：设置给头布局的顶部内边距
	 */
	private void topPadding(int topPadding) {
		mHeaderView.setPadding(
				mHeaderView.getPaddingLeft(), 
				topPadding, 
				mHeaderView.getPaddingRight(), 
				mHeaderView.getPaddingBottom());
		//刷新自己
		mHeaderView.invalidate();
	}
	
	/*
	 * AbsListView.OnScrollListener滚动状态改变回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onMove reads this value, so a drag only becomes releasable while the list reports
		// SCROLL_STATE_TOUCH_SCROLL.
		this.scrollState = scrollState;
		Log.e("TAG", "onScrollStateChanged()------scrollState:" + scrollState);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//ListView 滚动时调用这个方法
		//firstVisibleItem;//当前第一个可见条目在数据集合中的位置
		// visibleItemCount；//当前页面可见的多少个条目
		// totalItemCount;//数据集合中的总条目个数
		this.firstVisibleItem = firstVisibleItem;
		
		Log.e("TAG", "onScroll------firstVisibleItem:" + firstVisibleItem
				+ "  visibleItemCount" + visibleItemCount
				+ "  totalItemCount" + totalItemCount);
	}
	
	
	//防止下面的代码有错误提示，添加此注解
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header row, so a pull is tracked only when the list is scrolled to
			// its top at the moment of touch.
			if(firstVisibleItem  == 0){
				//触发按下移动
				isActionDown = true;
				//记录点下时候Y坐标
				startY = (int)ev.getY();
			}
			else{
				isActionDown = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			//允许move事件执行
			if(isActionDown){
				onMove(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The drag never passed the threshold, so the header is hidden again and no refresh
			// starts.
			if(currentState == STATE_PULLING){
				//手指拖动一点，但是还没有到可以刷新的阈值,恢复原来状态
				currentState = STATE_NONE;
				//恢复移动状态
				isActionDown = false;
				refreshHeaderView();
			}
			else if(currentState == STATE_RELEASABLE){
				// The header shows the refreshing state before the listener runs; the listener
				// calls onRefreshComplete when it is done. With no listener set, nothing refreshes
				// and the header is hidden again at once.
				currentState = STATE_REFRESHINGT;
				refreshHeaderView();
				if(refreshListener != null){
					refreshListener.onRefresh();
				}else{
					onRefreshComplete();
				}
			}
			
			break;
		default:
			break;
		}
		// The event is always passed on, so the list keeps its own scrolling and click handling
		// while the header is pulled.
		return super.onTouchEvent(ev);
	}

	//手指移动才调用的方法
	private void onMove(MotionEvent ev) {
		// Example: touch at y=100, finger now at y=250, header height 80: moveY=150 and
		// paddingTop=70, so the header is fully shown with 70 px of space above it.
		int moveY = (int) ev.getY() - startY;         
		int paddingTop = moveY - mHeaderHeight;
		switch (currentState) {
		case STATE_NONE:
			//一点一点拖动ListView的地方
			if(moveY > 0){
				currentState = STATE_PULLING;
				//刷新头部视图
				refreshHeaderView();
			}
			break;
		case STATE_PULLING:
			//还没有到达阈值
			topPadding(paddingTop);
			// The threshold is the header height plus 20 px; with height 80, moveY must exceed
			// 100.
			if(moveY > mHeaderHeight + 20 && scrollState == SCROLL_STATE_TOUCH_SCROLL){
				//1、到达阈值，2、并且拖动
				currentState = STATE_RELEASABLE;
				refreshHeaderView();
			}
			break;
		case STATE_RELEASABLE:
			topPadding(paddingTop);
			// Dragging back to or above the starting point cancels the pull, and isActionDown
			// stays false, so the rest of this gesture is ignored until the next ACTION_DOWN.
			if(moveY <= 0){
				//恢复成原来状态
				currentState = STATE_NONE;
				//恢复移动状态
				isActionDown = false;
				refreshHeaderView();
			}
			else if(moveY < mHeaderHeight + 20){
				//1、松开手指变成一点一点往下拖动
				currentState = STATE_PULLING;
				refreshHeaderView();
			}
			break;
		// While refreshing, moves leave the header and its state unchanged.
		case STATE_REFRESHINGT:
			
			break;
		}
	}

    // 根据state的不同处理头部视图
	private void refreshHeaderView() {
		//箭头图片控件
		ImageView iv_header_arrow = (ImageView) mHeaderView.findViewById(R.id.iv_header_arrow);
		//提示文本控件
		TextView tv_action_tip = (TextView) mHeaderView.findViewById(R.id.tv_action_tip);
		//进度控件
		ProgressBar pb_header_loading = (ProgressBar) mHeaderView.findViewById(R.id.pb_header_loading);
		//RotateAnimation-旋转动画；Animation-透明度；ScaleAnimation-大小变化动画 ；TranslateAnimation-移动动画；
		//动画执行角度0,180   fromDegrees是初始角度，toDegrees旋转后度
		RotateAnimation teDown = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Both animations rotate the arrow about its centre and are built anew on each call;
		// fillAfter keeps the arrow at its end angle once the 500 ms run ends.
		teDown.setDuration(500);
		teDown.setFillAfter(true);
		RotateAnimation teUp = new RotateAnimation(180, 0,RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		teUp.setDuration(500);
		teUp.setFillAfter(true);
		
		switch (currentState) {
			// Only the padding and arrow animation are reset here; the text and progress bar keep
			// their last values until the next PULLING state sets them again.
			case STATE_NONE:
				//恢复到默认状态
				//清除上次残留动画
				iv_header_arrow.clearAnimation();
				//这是到不显示状态
				topPadding(-mHeaderHeight);
				break;	
			case STATE_PULLING:
				//移动过程中，一点点拖动
				pb_header_loading.setVisibility(View.GONE);
				tv_action_tip.setText("下拉可以刷新");
				iv_header_arrow.setVisibility(View.VISIBLE);
				//清除上次残留动画
				iv_header_arrow.clearAnimation();
				iv_header_arrow.setAnimation(teUp);
				break;
			case STATE_RELEASABLE:
				pb_header_loading.setVisibility(View.GONE);
				tv_action_tip.setText("松开可以刷新");
				iv_header_arrow.setVisibility(View.VISIBLE);
				//清除上次残留动画
				iv_header_arrow.clearAnimation();
				iv_header_arrow.setAnimation(teDown);
				break;
			case STATE_REFRESHINGT:
				// A fixed 25 px top padding is used while refreshing, whatever the measured header
				// height.
				topPadding(25);
				pb_header_loading.setVisibility(View.VISIBLE);
				tv_action_tip.setText("正在刷新...");
				iv_header_arrow.setVisibility(View.GONE);
				//清除上次残留动画
				iv_header_arrow.clearAnimation();
				break;
		}
	}

    //下拉刷新回调接口
	public interface OnRefreshListener {
		//刷新回调
		public void onRefresh();
	} 
	
	/**
	 * Stays null until setOnRefreshListener is called.
	 */
	private OnRefreshListener refreshListener;
	//设置实现刷新的监听
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		refreshListener = onRefreshListener;
	}

	// Ends a refresh: hides the header, so that the next pull is taken again.
	public void onRefreshComplete(){
		// Clearing isActionDown also stops a gesture that is still in progress from starting a new
		// pull before the next touch down.
		currentState = STATE_NONE;
		isActionDown = false;
		refreshHeaderView();
	}
}
