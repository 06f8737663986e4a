/*
 * Shows one topic passed in the intent as "topicInfo". The screen has a header with the topic's
 * image, title, intro, view count and participant avatars. Below it is a pull-to-refresh list of
 * albums, fetched page by page from MyShareAlbunController using the topic's activity name as the
 * tag. Refresh and load-more both go through loadWeddingHotAlbums, which keeps curPage, albumInfos
 * and the adapter in step and fills the avatar row from the first usable response. The create
 * buttons turn the topic theme into a scene list, either from AppUtils or by storing the web scene
 * config locally and rebuilding the list in loadTheme. Models missing locally are fetched one at a
 * time by downloadModelHandler and downloadWebJson before CreateModelActivity opens.
 */
package com.priroren.ishare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.animation.AnimationAdapter;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.ModelDataAdminHelper;
import com.priroren.ishare.db.ModelMadeAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.pojo.ModelMadeInfo;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneDataConfig;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.pojo.WebConfigSceneDataPojo;
import com.priroren.ishare.pojo.WebSceneInfo;
import com.priroren.ishare.view.adapter.WeddingGridViewAdapter;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;

/**
 * Listens for its own back, create and detail buttons, for pull-to-refresh and for load-more from
 * the album list.
 */
public class TopicDetailInfoActivity extends HTXSActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener {
    SwipeRefreshListView topicProductList;
    WeddingGridViewAdapter adapter;
    private View headerImageView;
    private View headerView;
    /**
     * Read from the intent in onCreate and may be null. Most of initView and the click paths test
     * for null before using it.
     */
    TopicListInfo topicInfo;
    View nodataView;
    /**
     * Number of the last page received. It is 0 before the first load and after a refresh, so the
     * next request asks for curPage + 1.
     */
    int curPage = 0;
    /**
     * Set to false on the first load-more callback, so only the callbacks after that one fetch
     * another page.
     */
    private boolean firstEntry = true;
    /**
     * Tag sent with every album request and compared against fixed tag names in the click and
     * error paths. It stays empty when the topic has no activity name.
     */
    String loadTag = "";
    /**
     * When true, an empty first page triggers one more refresh, and the flag is cleared before
     * that retry so it cannot repeat.
     */
    boolean isfirstload = false;
    HorizontalScrollView headerScroll;
    LinearLayout headerLayout;
    LinearLayout.LayoutParams headerChildParams;
    DisplayImageOptions headerOptions;
    /**
     * All albums loaded since the last refresh. Each response appends to it, and the whole list is
     * handed to the adapter again.
     */
    List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    /**
     * Avatar URLs taken from the first response that has any. They are filled only while the list
     * is empty, so later pages and refreshes add no duplicate avatars.
     */
    List<String> headerLayoutUrl = new ArrayList<String>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Start delay and run time, in milliseconds, for the row animation of the AnimationAdapter
     * built in initView.
     */
    private static final int INITIAL_DELAY_MILLIS = 1000;
    private static final int INITIAL_DURATION_MILLIS = 600;
    private DisplayImageOptions options;
    private TextView visionView;
    /**
     * Theme of the current create request, kept so that downloadModelHandler can rebuild the scene
     * list after the asynchronous downloads end.
     */
    String theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_layout);
        // Comes back null when the extra is missing. initView then shows the list without a header
        // image or texts.
        topicInfo = (TopicListInfo) this.getIntent().getSerializableExtra("topicInfo");
        initView();
    }

    private void initView() {
        // Options for the large topic image: no memory cache, RGB_565 bitmaps and exact scaling.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Options for the avatars: head_image shows while loading, on failure and for an empty
        // URL. The bitmap is drawn with a 40dp corner radius, which matches the 40dp square each
        // avatar gets below.
        headerOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_image)
                .showImageOnFail(R.drawable.head_image).showImageOnLoading(R.drawable.head_image)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(this, 40))).build();
        nodataView = findViewById(R.id.nodataView);
        topicProductList = (SwipeRefreshListView) findViewById(R.id.topicProductList);
        adapter = new WeddingGridViewAdapter(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_topic_detail_layout, null);
        headerImageView = LayoutInflater.from(this).inflate(R.layout.header_topic_image_layout, null);
        // The image header is added first, so it sits above the text header in the list.
        topicProductList.getRefreshableView().addHeaderView(headerImageView);
        topicProductList.getRefreshableView().addHeaderView(headerView);
        topicProductList.getRefreshableView().setBackgroundColor(Color.TRANSPARENT);
        ImageView topicImage = (ImageView) headerImageView.findViewById(R.id.topicImage);
        visionView = (TextView) headerView.findViewById(R.id.topicVision);
        if (topicInfo != null) {
            if (!TextUtils.isEmpty(topicInfo.getImg())) {
                String img = topicInfo.getImg();
                // A value with neither "http:" nor "https:" anywhere in it is treated as a
                // drawable resource, so it is wrapped in Universal Image Loader's drawable scheme
                // before loading.
                if (!img.contains("http:") && !img.contains("https:")) {
                    img = ImageDownloader.Scheme.DRAWABLE.wrap(img);
                }
                imageLoader.displayImage(img, topicImage, options);
            }
        }
        if (topicInfo != null) {
            if (!TextUtils.isEmpty(topicInfo.getActivity_name())) {
                loadTag = topicInfo.getActivity_name();
            }
        }
        // 绑定动画适配器
        AnimationAdapter animCur = new AnimationAdapter(adapter);
        // 动画适配器的视图为listView
        animCur.setListView(topicProductList.getRefreshableView());
        // 绑定动画效果时间
        assert animCur.getViewAnimator() != null;
        animCur.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        animCur.getViewAnimator().setAnimationDurationMillis(INITIAL_DURATION_MILLIS);
        topicProductList.getRefreshableView().setAdapter(animCur);
        topicProductList.setOnRefreshListener(this);
        topicProductList.setOnLoadMoreListener(this);
        topicProductList.setPullRefreshEnabled(true);
        // Starts the first load through the refresh path, which resets curPage and asks for page
        // 1.
        topicProductList.startRefresh();
        nodataView = findViewById(R.id.nodataView);
        // Tapping the error view hides it and starts a new refresh, which is the retry path after
        // a failed first load.
        nodataView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nodataView.setVisibility(View.GONE);
                topicProductList.startRefresh();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(this);
        // If topicInfo is null, the first getTitle call throws. The catch then returns, so the
        // participant row, the enjoy panel and the create and detail buttons are left without
        // setup.
        try {
            ((TextView) headerView.findViewById(R.id.topicTitle)).setText("#" + topicInfo.getTitle() + "#");
            ((TextView) this.findViewById(R.id.title)).setText(topicInfo.getTitle());
            ((TextView) headerView.findViewById(R.id.topicDetail)).setText(topicInfo.getIntro());
            // The view count is shown as a plain number through string concatenation.
            visionView.setText(topicInfo.getPv() + "");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
       
        headerScroll = (HorizontalScrollView) this.findViewById(R.id.headerScroll);
        ((TextView) this.findViewById(R.id.enjoyNum)).setText("参与人数 : " + topicInfo.getTotal_uv());
        // Each avatar gets a 40dp square with an 8dp right margin. For example, on a 2.0 density
        // screen that is 80 by 80 px with a 16 px gap.
        int rlayout = DensityUtils.dip2px(this, 40);
        int margin = DensityUtils.dip2px(this, 8);
        headerChildParams = new LinearLayout.LayoutParams(rlayout, rlayout);
        headerChildParams.setMargins(0, 0, margin, 0);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        
      // The participation panel is shown only when the topic has an activity details link, the
      // same link that the activityDetail button opens.
      if(TextUtils.isEmpty(topicInfo.getActivity_details())){
            
            findViewById(R.id.enjoyPanel).setVisibility(View.GONE);
        }else{
            findViewById(R.id.enjoyPanel).setVisibility(View.VISIBLE);
        }
        
        // createModle and enjoyUp are handled by the same case in onClick.
        this.findViewById(R.id.createModle).setOnClickListener(this);
        headerView.findViewById(R.id.activityDetail).setOnClickListener(this);
        headerView.findViewById(R.id.enjoyUp).setOnClickListener(this);  
    }

    /**
     * Asks for the next page of albums under loadTag. With isRefresh it first resets the page
     * counter and clears both the stored list and the adapter, so the first request is for page 1.
     */
    final void loadWeddingHotAlbums(boolean isRefresh) {
        if (isRefresh) {
            curPage = 0;
            albumInfos.clear();
            adapter.notifyDataSetChanged();
        }
        // The pre-increment picks the page to request. After a refresh curPage goes from 0 to 1,
        // and after page 3 has loaded the request is for page 4.
        MyShareAlbunController.getHotAlbum(this, loadTag,++curPage,new Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>>() {

            @Override
            public void onCallBack(Void param, ResultDataInfo<PageInfo<AlbumInfo>> result) {
                // The refresh indicator is stopped before the result is checked, so it stops on
                // both success and failure.
                topicProductList.onRefreshComplete();
                if (result != null && result.getData() != null) {
                    try {
                        if (result.getData() != null) {
                            TextUtils.isEmpty(result.getData().getTotalview());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty first page while isfirstload is set starts one more full refresh.
                    // If the server reports a page above the local counter, the counter is first
                    // stepped back without going below 0.
                    if (result.getData().getData() != null && result.getData().getData().size() == 0 && isfirstload && curPage <= 1) {
                        if (result.getData().getPage() > curPage) {
                            curPage = curPage - 1 < 0 ? 0 : curPage - 1;
                        }
                        isfirstload = false;
                        loadWeddingHotAlbums(true);
                    }
                    // Any non-null response hides the error view, even when the page it brings is
                    // empty.
                    nodataView.setVisibility(View.GONE);
                    // Collects the avatar URLs from this page's albums and skips albums without
                    // one. The handler then either lays out the avatars or hides the row when none
                    // were found.
                    if (headerLayoutUrl.size() == 0 && result.getData().getData() != null) {
                        for (AlbumInfo albumInfo : result.getData().getData()) {
                            if (!TextUtils.isEmpty(albumInfo.getHeadimgurl())) {
                                headerLayoutUrl.add(albumInfo.getHeadimgurl());
                            }
                        }
                        headerLayoutHandler.sendEmptyMessage(0);
                    }
                    // The page number reported by the server replaces the local counter, so the
                    // next load-more asks for the page after it.
                    curPage = result.getData().getPage();
                    if(result.getData().getData()!=null){
                        albumInfos.addAll(result.getData().getData());
                    }
                    // Load-more is allowed only when the server reported a non-zero page and a
                    // non-zero hasmore. For example, page 3 with hasmore 1 enables it, and page 3
                    // with hasmore 0 turns it off.
                    boolean hasmore = curPage != 0 && result.getData().getHasmore()!=0;
                    topicProductList.setPullLoadEnabled(hasmore, false);
                    adapter.setData(albumInfos);
                } else {
                    // The failed page is asked for again by the next load. A failed request that
                    // arrives while items are already shown leaves the list as it is, with no
                    // error view.
                    curPage = curPage - 1 < 0 ? 0 : curPage - 1;
                    if (adapter.getCount() > 0) {
                        return;
                    }
                    // On a first load that fails, a connected device shows a retry message with an
                    // image. An offline device shows the view with no image and no text, plus a
                    // toast only when loadTag is "all".
                    boolean isNet = NetworkUtils.isNetworkConnected(TopicDetailInfoActivity.this);
                    nodataView.setVisibility(View.VISIBLE);
                    if (isNet) {
                        AppUtils.showNoDataView(TopicDetailInfoActivity.this, nodataView, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
                    } else {
                        if(loadTag.equals("all")){
                            ToastUtils.show(TopicDetailInfoActivity.this, "网络不给力，请检查网络！");
                        }
                        AppUtils.showNoDataView(TopicDetailInfoActivity.this, nodataView, 0, "");
                    }
                }
            }
        });

    }

    @Override
    public void onLoadMore(boolean fromAuto) {
        if (firstEntry) {
            firstEntry = false;
        } else {
            loadWeddingHotAlbums(false);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while the refresh is running. The response turns it back on
        // according to hasmore.
        topicProductList.setPullLoadEnabled(false, false);
        // 加载数据
        loadWeddingHotAlbums(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both create buttons choose a scene source from the topic theme. They use the cached
        // scene list if there is one, otherwise the web config, and they open scene choice when
        // the topic has no theme.
        case R.id.createModle:
        case R.id.enjoyUp:
            // With no topic the tap does nothing.
            if (topicInfo != null) {
              
               
                // For the "citymaster" and "graduate" tags, the theme is replaced by the activity
                // name before any lookup.
                if(loadTag.equals("citymaster") ||loadTag.equals("graduate")){
                    topicInfo.setTheme(topicInfo.getActivity_name());
                }
                if (!TextUtils.isEmpty(topicInfo.getTheme())) {
                    // Uses the locally known scene list for the trimmed theme. If it is non-empty,
                    // the editor opens at once without a network request.
                    List<SceneInfo> list = AppUtils.getSceneList(topicInfo.getTheme().trim());
                    if (list != null && list.size() > 0) {
                        SerializableList s = new SerializableList<SceneInfo>();
                        s.setDataList(list);
                        Intent modelMakeIntent = new Intent(TopicDetailInfoActivity.this, CreateModelActivity.class);
                        modelMakeIntent.putExtra("modelMadeList", s);
                        modelMakeIntent.putExtra("specialType", topicInfo.getTheme().trim());
                        startActivity(modelMakeIntent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        try {
                            // The dialog stays up until the config callback or
                            // downloadModelHandler dismisses it.
                            showDialog();
                            ModelController.loadConfigWebScene(TopicDetailInfoActivity.this, false,new Listener<Void, WebConfigSceneDataPojo>() {
                                @Override
                                public void onCallBack(Void param, WebConfigSceneDataPojo result) {
                                    if (result != null && result.getConfig() != null) {
                                        SceneDataConfig config = result.getConfig().getData();
                                        Map scene_config = result.getScene_config();
                                        Map<String,Map<String,Map<String,String>>> other_theme = result.getOther_theme();
                                        ArrayList sceneList = new ArrayList();
                                        sceneList.addAll(config.getScene_al());
                                        sceneList.addAll(config.getScene_bt());
                                        sceneList.addAll(config.getScene_hot());
                                        sceneList.addAll(config.getScene_lv());
                                        sceneList.addAll(config.getScene_pr());
                                        sceneList.addAll(config.getScene_tr());
                                        sceneList.addAll(config.getScene_wd());
                                        try {
                                            // Each scene_config entry is saved as one record: the
                                            // key is its type and its value is stored as JSON
                                            // text. loadTheme later reads this record back as an
                                            // array of ids.
                                            for (Map.Entry sceneData : (Set<Map.Entry>) scene_config.entrySet()) {
                                                if (sceneData != null) {
                                                    ModelMadeInfo modelMade = new ModelMadeInfo();
                                                    modelMade.setType((String) sceneData.getKey());
                                                    modelMade.setList_str(AppUtils.getGson().toJson(sceneData.getValue()));
                                                    ModelMadeAdminHelper.getInstance().insertOrUpdateModelMade(modelMade);
                                                }
                                            }
                                            // For each theme in other_theme, every inner entry
                                            // becomes one record that holds the id, the theme name
                                            // as its type and the entry's value as JSON. The whole
                                            // theme is saved in one list call.
                                            for (Map.Entry<String,Map<String,Map<String,String>>> sceneData : other_theme.entrySet()) {
                                                Map<String,Map<String,String>> _value = other_theme.get(sceneData.getKey());
                                                List<ModelDataInfo> dataList = new ArrayList<ModelDataInfo>();
                                                for (Map.Entry<String,Map<String,String>> data : _value.entrySet()) {
                                                    if (data != null) {
                                                        ModelDataInfo ds = new ModelDataInfo();
                                                        ds.setA_id(data.getKey());
                                                        ds.setType(sceneData.getKey());
                                                        ds.setContent(AppUtils.getGson().toJson(data.getValue()));
                                                        dataList.add(ds);
                                                    }
                                                }
                                                ModelDataAdminHelper.getInstance().insertOrUpdateModelDataList(dataList, false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Kept in the field because, if loadTheme queues
                                        // downloads, the download handler opens the editor later
                                        // and needs the theme.
                                        theme = topicInfo.getTheme().trim();
                                        List<SceneInfo>list = loadTheme(topicInfo.getTheme().trim());
                                        // A null list means downloads were queued, so the dialog
                                        // is left up for downloadModelHandler. An empty list means
                                        // nothing could be built, and a toast is shown.
                                        if (list != null && list.size() > 0) {
                                            dismissDialog();
                                            SerializableList s = new SerializableList<SceneInfo>();
                                            s.setDataList(list);
                                            Intent modelMakeIntent = new Intent(TopicDetailInfoActivity.this, CreateModelActivity.class);
                                            modelMakeIntent.putExtra("modelMadeList", s);
                                            modelMakeIntent.putExtra("specialType", topicInfo.getTheme().trim());
                                            startActivity(modelMakeIntent);
                                        } else if (list != null) {
                                            dismissDialog();
                                            ToastUtils.show(AppContext.getInstance(), "数据加载失败！");
                                        }
                                    } else {
                                        // A missing config or response closes the dialog and shows
                                        // a network or general error toast, depending on
                                        // connectivity.
                                        dismissDialog();
                                        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(AppContext.getInstance());
                                        if (isNetworkConnected) {
                                            ToastUtils.show(AppContext.getInstance(), "数据加载失败！");
                                        } else {
                                            ToastUtils.show(AppContext.getInstance(), "网络连接错误，请检查网络！");
                                        }
                                    }
                                }
                            });
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                }else{
                    Intent modelMakeIntent = new Intent(TopicDetailInfoActivity.this, SceneChooseActivity.class);
                    // Without a theme, the scene chooser opens at an index derived from loadTag.
                    int page = AppUtils.getSceneIndex(loadTag);
                    modelMakeIntent.putExtra("page", page);
                    startActivity(modelMakeIntent);
                }
              
            }
            break;
       
        // Opens the topic's activity details link only when it is non-empty.
        case R.id.activityDetail:
            
            if (!TextUtils.isEmpty(topicInfo.getActivity_details())) {
                ShareNavigator.openUrl(this, topicInfo.getActivity_details());
            }
            break;
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the scene list for a theme from the local database, using the id array stored for the
     * theme in the scene config. It returns an empty list when no record exists, and null when
     * some models still have to be downloaded; in that case the download chain is started.
     */
    final List<SceneInfo> loadTheme(String them) {
        List<SceneInfo> list = new ArrayList<SceneInfo>();
        WebSceneInfo mWebSceneInfo = new WebSceneInfo();
        mWebSceneInfo.setScene_type(AppUtils.getSceneType(them));
        mWebSceneInfo.setSpecial(them);

        ModelMadeInfo modelMade = ModelMadeAdminHelper.getInstance().queryModelMade(mWebSceneInfo.getSpecial());
        if(modelMade!=null){
            String[] modelStr = AppUtils.getGson().fromJson(modelMade.getList_str(), new TypeToken<String[]>() {}.getType());
            for (String string : modelStr) {
                // Ids that contain "scene" are scenes. "scene_none" is replaced by the none scene
                // of this theme's scene type. Any other id is looked up directly, and ids that are
                // not found are skipped.
                if (string.contains("scene")) {
                    if(string.contains("scene_none")){
                        String sceneId = AppUtils.getSceneNoneId(mWebSceneInfo.getScene_type());
                        SceneInfo info = SceneAdminHelper.getInstance().getSceneInfoById(sceneId);
                        if (info != null) {
                            list.add(info);
                        }
                       
                    }else{
                        SceneInfo info = SceneAdminHelper.getInstance().getSceneInfoById(string);
                        if (info != null) {
                            list.add(info);
                        }
                    }
                } else {
                    // 获取model数据，如果本地没有从网络获取
                    SceneInfo sceneInfo = ModelAdminHelper.getInstance().getModelInfoById(string);
                    if (sceneInfo != null) {
                        final List<ViewInfo> viewInfos = sceneInfo.getView_info();
                        // Per-theme values stored from other_theme are applied to the model's
                        // views, matched by view id, before the model goes into the list.
                        ModelDataInfo dataInfo = ModelDataAdminHelper.getInstance().queryModelData(sceneInfo.getId(), mWebSceneInfo.getSpecial());
                        if (dataInfo != null) {
                           
                            Map<String,String> viewValues = AppUtils.parseViewValues(dataInfo.getContent());
                            if (viewValues != null) {
                                for (ViewInfo viewInfo : viewInfos) {
                                    if (viewInfo != null) {
                                        String _v = viewValues.get(viewInfo.getView_id());
                                        // View types 0 and 2 take the value as an image URL only
                                        // when it is non-empty, and their local placeholder image
                                        // is cleared. Type 1 takes the value as text, even when it
                                        // is null.
                                        if (viewInfo.getType() == 0 || viewInfo.getType() == 2) {
                                            if (!TextUtils.isEmpty(_v)) {
                                                viewInfo.setPlace_image_url(_v);
                                                viewInfo.setPlace_image(null);
                                            }
                                        } else if (viewInfo.getType() == 1){
                                            viewInfo.setPlace_text(_v);
                                        }
                                    }
                                }
                            }
                        }
                        list.add(sceneInfo);
                    } else {
                        // A model that is not stored locally is queued by id for
                        // downloadModelHandler. The queue list is created on first use.
                        if(downloadModelStr==null){
                            downloadModelStr = new ArrayList<String>();
                        }
                        downloadModelStr.add(string);
                    }
                }
                
            }
            
        }

        // For example, if the ids are "scene_none" and one model that is not stored locally, the
        // model is queued, the first message is sent, and null is returned instead of the partial
        // list.
        if(downloadModelStr!=null && downloadModelStr.size()>0){
            downloadModelHandler.sendEmptyMessage(0);
            return null;
        }
        
        return list;

    }

    /**
     * Lays out the collected avatars. For each URL it adds one ImageView showing head_image first,
     * then loads the URL into that view with the rounded avatar options. With no URLs it hides the
     * row.
     */
    Handler headerLayoutHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (headerLayoutUrl != null && headerLayoutUrl.size() > 0) {
                headerScroll.setVisibility(View.VISIBLE);
                for (String image : headerLayoutUrl) {
                    ImageView childS = new ImageView(TopicDetailInfoActivity.this);
                    childS.setImageDrawable(TopicDetailInfoActivity.this.getResources().getDrawable(R.drawable.head_image));
                    headerLayout.addView(childS, headerChildParams);
                    imageLoader.displayImage(image, childS, headerOptions);
                }
            } else {
                headerScroll.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Position of the next queued model to download. It is reset to 0 when the queue has been
     * worked through.
     */
    int downIndex = 0;
    ArrayList<String> downloadModelStr;
    String urlH = "http://cdn.scenes.example/scene/";
    /**
     * Runs the download queue one model at a time: each message starts the next download, and each
     * download callback sends the next message. For example, with two ids, message 1 fetches the
     * first, its callback fetches the second, and the third message sees the index at 2 and
     * finishes.
     */
    Handler downloadModelHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (downloadModelStr != null) {
                if (downIndex >= downloadModelStr.size()) {
                    // Once all downloads have ended, the dialog closes and the scene list for the
                    // saved theme is read again. The editor opens with the callback.activity extra
                    // and the NEW_TASK and CLEAR_TOP flags.
                    downIndex = 0;
                    dismissDialog();
                    List<SceneInfo> list = AppUtils.getSceneList(theme);
                    if (list != null && list.size() > 0) {
                        SerializableList s = new SerializableList<SceneInfo>();
                        s.setDataList(list);
                        Intent modelMakeIntent = new Intent(TopicDetailInfoActivity.this, CreateModelActivity.class);
                        modelMakeIntent.putExtra("modelMadeList", s);
                        modelMakeIntent.putExtra("specialType", theme);
                        modelMakeIntent.putExtra("callback.activity", true);
                        modelMakeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(modelMakeIntent);  
                    }

                    

                } else {
                    String modelId = downloadModelStr.get(downIndex++);
                    downloadWebJson(modelId);
                }

            }
        }

    };

    /**
     * Fetches one model's JSON and stores it on success. The second character of the id must be a
     * digit; it is appended to "pic", so an id whose second character is 5 gives "pic5". A shorter
     * id or a non-digit at that position throws before any request is made.
     */
    final void downloadWebJson(String id) {
        String pics = "pic" + Integer.parseInt("" + id.charAt(1));
        ModelController.loadModelJson(this, "", pics, id, new Listener<Void, ResultDataInfo<SceneInfo>>() {
            @Override
            public void onCallBack(Void param, ResultDataInfo<SceneInfo> result) {
                if (result != null && result.getRetmsg() == 1) {
                    if (result.getData() != null) {
                        // A stored model gets the fixed base address in urlH as its directory
                        // path.
                        result.getData().setDir_path(urlH);
                        ModelAdminHelper.getInstance().insertModel(result.getData(), false);
                    }
                }
                // The next message is sent whether the download succeeded or not, so a failed
                // model does not stop the chain.
                downloadModelHandler.sendEmptyMessage(0);
            }
        });
    }

    
    @Override  
    public void finish() {  
        super.finish();   
        overridePendingTransition(0, R.anim.bottomview_anim_exit);  
    } 
  
}
