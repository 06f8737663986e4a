/*
 * Shows the user's messages as a paged, pull-to-refresh list. A refresh clears messageInfos and
 * requests page 1 through MessageController, while load-more requests the following page and
 * appends it. The server's hasmore flag decides whether load-more stays enabled. When a load fails
 * and no rows are shown, a no-data view appears, and tapping it refreshes again. Two optional
 * listeners let the host react: one learns whether the list is scrolled to the top, the other
 * receives the server's total message count.
 */
package com.priroren.ishare.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.MessageController;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.MessageInfo;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.net.NetworkUtils;

public class MyMessageFragment extends HTXSFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener {

    SwipeRefreshListView productList;
    View nodataView;
    MyMessageListViewAdapter adapter;
    /**
     * Backing list for the adapter; it is indexed directly by click position, so rows and entries
     * must stay in the same order.
     */
    List<MessageInfo> messageInfos = new ArrayList<>();
    private LayoutInflater inflater;

    private boolean isfirstload = true;
    /**
     * Number of the last page loaded: 0 after a refresh, incremented before each request and then
     * replaced by the page the server reports.
     */
    int currentPage = 0;
    /**
     * Called on every scroll event with (1, true) at the top, (1, false) elsewhere, or (null,
     * true) when the list has no visible child.
     */
    Listener<Integer, Boolean> onSlideTopListener;

    public void setOnSlideTopListener(Listener<Integer, Boolean> onSlideTopListener) {
        this.onSlideTopListener = onSlideTopListener;
    }

    /**
     * Receives the server's total message count after each successful load whose page data
     * includes a total.
     */
    Listener<Void, Integer> onMessageLoadedListener;

    public void setOnMessageLoadedListener(Listener<Void, Integer> onMessageLoadedListener) {
        this.onMessageLoadedListener = onMessageLoadedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_product, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    protected void initView() {
        inflater = LayoutInflater.from(getActivity());
        productList = (SwipeRefreshListView) findViewById(R.id.productList);
        nodataView = findViewById(R.id.nodataView);
        adapter = new MyMessageListViewAdapter();
        productList.getRefreshableView().setAdapter(adapter);
        productList.setPullRefreshEnabled(true);
        // Load-more stays off until a loaded page reports that more pages exist.
        productList.setPullLoadEnabled(false, false);
        productList.setOnRefreshListener(this);
        productList.setOnLoadMoreListener(this);
        // Started only after the adapter and both listeners are attached, so the first response
        // can be displayed.
        productList.startRefresh();
        // The no-data view doubles as a retry button: tapping it hides the view and starts a new
        // refresh.
        nodataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodataView.setVisibility(View.GONE);
                productList.startRefresh();
            }
        });
        if (productList.getRefreshableView() != null) {
            productList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View firstVisibleItemView = ((ListView) productList.getRefreshableView()).getChildAt(0);
                    if (firstVisibleItemView != null) {
                        // The list is at its top when the first visible row sits exactly at the
                        // list's top padding; any scroll offset makes the two differ.
                        boolean isTop = firstVisibleItemView.getTop() == ((ListView) productList.getRefreshableView()).getPaddingTop();
                        if (isTop) {
                            if (onSlideTopListener != null) {
                                onSlideTopListener.onCallBack(1, true);
                            }
                        } else {
                            if (onSlideTopListener != null) {
                                onSlideTopListener.onCallBack(1, false);
                            }
                        }
                    } else {
                        // No visible child, as with an empty list, is reported as being at the
                        // top, with a null first argument.
                        if (onSlideTopListener != null) {
                            onSlideTopListener.onCallBack(null, true);
                        }
                    }
                }
            });
            productList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long itemIdL) {
                    MessageInfo messageInfo = messageInfos.get(position);
                    String url = messageInfo.getUrl();
                    // URLs without "http:" or "https:" are treated as paths and prefixed with the
                    // message host.
                    if(!url.contains("http:") && !url.contains("https:")){
                        url = "http://cdn.messages.example" + url;
                    }
                    ShareNavigator.openUrlWithTitle(getActivity(), url, messageInfo.getShare_img(),null);
                }
            });
        }
    }

    /**
     * Refreshing resets the page counter and empties the list at once, so old rows vanish before
     * the response arrives.
     */
    private void loadMessageList(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 0;
            messageInfos.clear();
            adapter.notifyDataSetChanged();
        }
        // The pre-increment sends the next page: after a refresh 0 becomes 1, and after page 3 a
        // load-more asks for page 4.
        MessageController.getMessageList(getActivity(), AppUtils.clientToken, ++currentPage, new Listener<Void, ResultDataInfo<PageInfo<MessageInfo>>>() {
            @Override
            public void onCallBack(Void v, ResultDataInfo<PageInfo<MessageInfo>> result) {
                // Ends the refresh indicator on every response, whether or not it carried data.
                productList.onRefreshComplete();
                if (result == null || result.getData() == null) {
                    // A failure shows the no-data view only when no rows are shown, so a failed
                    // load-more keeps the existing list.
                    if (adapter.getCount() <= 0) {
                        boolean netState = NetworkUtils.isNetworkAvailable(getActivity());
                        nodataView.setVisibility(View.VISIBLE);
                        // With a network connection the view offers a reload with an image and
                        // text; without one it is given no image resource.
                        if (netState) {
                            AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
                        } else {
                            AppUtils.showNoDataView(getActivity(), nodataView, 0, "");
                        }
                    }
                } else {
                    if (onMessageLoadedListener != null && result.getData().getTotal() != null) {
                        // The total is cast to String and then parsed, so it must be a numeric
                        // string; other values throw.
                        String total = (String) result.getData().getTotal();
                        onMessageLoadedListener.onCallBack(null, Integer.valueOf(total));
                    }
                    nodataView.setVisibility(View.GONE);
                    // The server's page number overrides the local counter, keeping the next
                    // request in step with what was actually returned.
                    currentPage = result.getData().getPage();
                    if (result.getData().getData() != null) {
                        messageInfos.addAll(result.getData().getData());
                    }
                    // Any nonzero hasmore value enables load-more.
                    boolean hasMore = result.getData().getHasmore() != 0;
                    productList.setPullLoadEnabled(hasMore, false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void startRefresh() {

    }

    @Override
    public void onLoadMore(boolean isPullUp) {
        // Skipped while the list reports a refresh in progress (a refresh calls this too).
        if (!productList.isRefreshing()) {
            loadMessageList(false);
        }
    }

    @Override
    public void onRefresh() {
        loadMessageList(true);
    }

    /**
     * Renders each message with a round avatar, a content image, the nickname, the text and the
     * time.
     */
    class MyMessageListViewAdapter extends BaseAdapter {
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Content image options: the default image stands in while loading, on failure and for an
         * empty URI, with no memory cache and RGB_565 bitmaps.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.image_default)
                .showImageOnLoading(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        /**
         * Avatar options mirror the content ones but use the head image placeholder and round the
         * image with a 50dp radius converted to pixels for this activity.
         */
        private DisplayImageOptions headerOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.head_image)
                .showImageOnLoading(R.drawable.head_image)
                .showImageOnFail(R.drawable.head_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(getActivity(), 50)))
                .build();

        private MyMessageListViewAdapter() {
        }

        @Override
        public int getCount() {
            return messageInfos == null ? 0 : messageInfos.size();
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fragment_item_my_message, null);
                viewHolder.headerView = (ImageView) convertView.findViewById(R.id.headerImg);
                viewHolder.faceImage = (ImageView) convertView.findViewById(R.id.faceImage);
                viewHolder.nickName = (TextView) convertView.findViewById(R.id.nickName);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The modulo leaves position unchanged, since getCount equals the list size.
            MessageInfo messageInfo = messageInfos.get(position % messageInfos.size());
            imageLoader.displayImage(messageInfo.getHeadimgurl(), viewHolder.headerView, headerOptions);
            imageLoader.displayImage(messageInfo.getShare_img(), viewHolder.faceImage, options);

            // A nickname wrapped in double quotes has them stripped, and the inner text is passed
            // through AppUtils.decodeUnicode, e.g. "\"abc\"" yields abc before decoding; any other
            // nickname is shown as is.
            if (messageInfo.getNickname() != null && messageInfo.getNickname().startsWith("\"") && messageInfo.getNickname().endsWith("\"")) {
                viewHolder.nickName.setText(AppUtils.decodeUnicode(messageInfo.getNickname().substring(1, messageInfo.getNickname().length() - 1)));
            } else {
                viewHolder.nickName.setText(messageInfo.getNickname());
            }
            viewHolder.content.setText(messageInfo.getContent());
            viewHolder.timeText.setText(messageInfo.getCre_time());
            return convertView;
        }
    }

    /**
     * Caches a recycled row's child views in its tag.
     */
    private static class ViewHolder {
        ImageView headerView;
        TextView nickName;
        TextView content;
        ImageView faceImage;
        TextView timeText;
    }

}
