/*
 * Wraps a ListView in the pull-to-refresh base and adds load-more at the bottom of the list. The
 * base's refresh callback leads to onPullRefresh, while the list's scroll callback, startLoadMore
 * and footer clicks lead to onPullLoad. Both paths hand work to refreshListener and
 * loadMoreListener, and they share the isLoadData flag so that a refresh is not started while a
 * load-more runs. onPullLoad turns pull-refresh off and saves the earlier setting.
 * onRefreshComplete must be called when either kind of load ends, to restore that setting, clear
 * isLoadData and redraw the footer that changeFooterView builds from pullLoadEnabled,
 * removeFooterView and isLoadData.
 */
package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.Listener;

/**
 * 一个 用于代替ListView的控件，包含下拉加载、向上加载功能
 */
public class SwipeRefreshListView extends SwipeRefreshBase<ListView> implements
        View.OnClickListener {

    /**
     * 是否需要支持向上加载更多
     */
    boolean pullLoadEnabled = false;
    /**
     * 在初始化的时候，ListView数据不够一页时，不显示FootView
     */
    private boolean removeFooterView = true;

    /**
     * 是否正在加载数据
     */
    boolean isLoadData = false;

    /**
     * 底部布局
     */
    private View mFooterView;
    /**
     * 判断底部是否正确的添加到ListView中
     */
    private boolean footerReady = false;

    /**
     * Holds the isEnabled() value saved by onPullLoad; null means nothing is saved, and
     * onRefreshComplete passes it back to setPullRefreshEnabled, then resets it to null.
     */
    private Boolean tempPullRefreshEnabled; // 保存配置

    /**
     * Kept here rather than given to the base class, because the base's listener slot is taken in
     * init by a callback that forwards to onPullRefresh.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Called with true from a pull refresh and with false from a bottom load; onPullLoad calls it
     * directly.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * Called from onScroll whenever all the load-more conditions hold, whether or not the bottom
     * is reached, with both arguments null.
     */
    Listener<Void, Void> onScrollListener;

    public void setOnScrollListener(Listener<Void, Void> onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public SwipeRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs) {
            @Override
            public void setAdapter(ListAdapter adapter) {
                super.setAdapter(adapter);
            }
        };
        lv.setId(getRefreshableViewId());
        return lv;
    }

    private void init(Context context) {

        // Registered through super because this class's own setOnRefreshListener only stores the
        // listener, so every pull in the base goes through onPullRefresh.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });
        // The footer is added once here but kept INVISIBLE, so it sits in the list without showing
        // until changeFooterView makes it VISIBLE.
        mFooterView = View.inflate(context, R.layout.swipe_listview_footer,
                null);
        // footerReady tracks whether the footer is currently in the list, so it is never added or
        // removed twice.
        if (!this.footerReady) {
            getRefreshableView().addFooterView(mFooterView);
            mFooterView.setVisibility(View.INVISIBLE);
            footerReady = true;
        }

        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more needs a listener, a non-empty adapter, no refresh running, load-more
                // switched on and no load already running.
                if (loadMoreListener != null && getRefreshableView().getAdapter() != null && !getRefreshableView().getAdapter().isEmpty() && !isRefreshing() && pullLoadEnabled && !isLoadData) {
                    // 判断是否可以向上加载
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        // With totalItemCount 20, first visible 12 and 7 visible, 12 + 7 = 19 >=
                        // 19, so loading starts one row before the very end.
                        onPullLoad();
                    }
                    if (onScrollListener != null) {
                        onScrollListener.onCallBack(null, null);
                    }
                }

            }
        });
    }

    /**
     * 滚动到接近底部时开始向上加载
     */
    public void onScrollStateChanged(AbsListView absListView, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
        // 判断是否可以向上加载
        if (loadMoreListener != null && getRefreshableView().getAdapter() != null && !getRefreshableView().getAdapter().isEmpty() && !isRefreshing() && pullLoadEnabled && !isLoadData
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            // Runs the same checks as the list's scroll listener, but it does not call
            // onScrollListener.
            onPullLoad();
        }
    }

    @Override
    public int getRefreshableViewId() {
        return R.id.left;
    }

    /**
     * 设置下拉刷新监听器
     *
     * @param onRefreshListener 监听器接口
     */
    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // Only stored; onPullRefresh calls it when the base reports a pull.
        this.refreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadMoreing() {
        return this.isLoadData;
    }


    /**
     * 开始下拉刷新
     */
    public void startRefresh() {
        // Does nothing while disabled, refreshing or loading more; otherwise it shows the spinner
        // and calls the listeners directly through onPullRefresh.
        if (isEnabled() && !isRefreshing() && !isLoadData) {
            this.setRefreshing(true);
            onPullRefresh();
        }
    }

    /**
     * 开始向上加载更多数据
     */
    public void startLoadMore() {
        // The same busy guards as scrolling keep a second load from starting; footer clicks come
        // here through onClick.
        if (!isRefreshing() && !isLoadData && pullLoadEnabled) {
            onPullLoad();
        }
    }


    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Restores the pull-refresh setting saved by onPullLoad, then clears both busy states so
        // the footer shows its text again instead of the progress bar.
        if (tempPullRefreshEnabled != null) {
            this.setPullRefreshEnabled(tempPullRefreshEnabled);
            tempPullRefreshEnabled = null;
        }
        this.setRefreshing(false);
        this.isLoadData = false;
        changeFooterView();
    }

    /**
     * 关闭或打开向上加载时调用,如果数据不足一页,可以选择不显示FootView
     *
     * @param pullLoadEnabled  false，则一直都不会显示FootViwe
     *                         true，上次调用setPullLoadEnabled为false时，会把FootView显示出来
     *                         的, 我们需要判断是否要再次删除
     * @param removeFooterView 关闭向上加载时是否移除FootView
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled, boolean removeFooterView) {
        // Throws when called before an adapter is set, because the footer decision below reads the
        // item count.
        if (getRefreshableView().getAdapter() == null) {
            throw new UnsupportedOperationException("getAdapter() 不能为null");
        }

        if (pullLoadEnabled == false && removeFooterView == false) { // 用户根据实际需要定义，如果定义失败，根据实际情况控制
            ListAdapter adapter = getRefreshableView().getAdapter();
            // When both flags are false, removal is decided by size: 4 items gives 4 <= 6, so the
            // footer is removed; with 10 items it stays and shows "没有更多了".
            removeFooterView = (adapter == null || adapter.getCount() <= 6); // 默认小于6个item是为了覆盖多数据不够一屏的囧境
        }
        this.pullLoadEnabled = pullLoadEnabled;
        this.removeFooterView = removeFooterView;
        changeFooterView();
    }

    /**
     * 根据当前状态添加或移除底部布局，并更新其加载样式.
     */
    private void changeFooterView() {
        // The footer is removed only when load-more is off and removal is wanted; in every other
        // case it is added if needed and made VISIBLE.
        if (!pullLoadEnabled && removeFooterView) {
            if (this.footerReady) {
                getRefreshableView().removeFooterView(mFooterView);
                footerReady = false;
            }
        } else {
            if (!this.footerReady) {
                getRefreshableView().addFooterView(mFooterView);
                footerReady = true;
            }
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }

            ProgressBar progressView = (ProgressBar) mFooterView
                    .findViewById(R.id.listview_footer_progressbar);
            TextView footerTextView = (TextView) mFooterView
                    .findViewById(R.id.listview_footer_text);
            // While loading, the progress bar shows and the text hides; otherwise it is the
            // reverse.
            progressView.setVisibility(this.isLoadData ? View.VISIBLE : View.INVISIBLE);
            footerTextView.setVisibility(this.isLoadData ? View.INVISIBLE : View.VISIBLE);
            footerTextView.setText(pullLoadEnabled ? "加载更多" : "没有更多了");
            // Clicks reach onClick only while load-more is on, and onClick acts only when the view
            // id is listview_footer_content.
            mFooterView.setOnClickListener(pullLoadEnabled ? this : null);
        }
    }


    /**
     * 开始下拉刷新
     */
    final void onPullRefresh() {
        // Throws when neither listener is set. A pull made during load-more is cancelled by hiding
        // the spinner; otherwise each set listener runs, with load-more passed true.
        if (refreshListener == null && loadMoreListener == null) {
            throw new UnsupportedOperationException("请先设置listener");
        }
        if (isLoadData) {
            this.setRefreshing(false);
        } else {
            if (this.refreshListener != null)
                refreshListener.onRefresh();
            if (this.loadMoreListener != null)
                loadMoreListener.onLoadMore(true);
        }
    }

    /**
     * 开始向上加载更多
     */
    final void onPullLoad() {
        // Skipped while a refresh runs; otherwise pull-refresh stays off until onRefreshComplete
        // puts the saved value back.
        if (!isRefreshing()) { // 加载期间禁用下拉刷新
            tempPullRefreshEnabled = isEnabled(); // 保存配置
            this.setPullRefreshEnabled(false);
            // set first: a listener that makes the list scroll again comes back here while loading
            isLoadData = true;
            loadMoreListener.onLoadMore(false);
            // Redrawn after the listener returns, so the footer shows the progress bar unless the
            // listener already called onRefreshComplete.
            changeFooterView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_footer_content:
                if (loadMoreListener != null) {
                    startLoadMore();
                }
                break;
        }
    }

    /**
     * fromRefreshView is true for a pull refresh and false for a bottom load.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore(boolean fromRefreshView);
    }

}
