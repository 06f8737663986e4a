/*
 * Runs an Android editor in which the user fills a swipeable row of scene pages with photos and
 * text, then uploads the result as a hand-built JSON document. The scene list curSceneInfo and the
 * fragment list modelFragments are kept in step by index. The pager adapter's getItem creates a
 * fragment per scene when needed, and destroyItem copies a fragment's content back into its scene.
 * Picked images go from a broadcast receiver through the main handler to a three-thread pool that
 * saves them as local JPEGs, then back to the handler to be placed on a page. Uploading runs
 * uploadHandler once per fragment to push its images, then posts the JSON, asks for the resulting
 * page address and broadcasts it before finishing.
 */
package com.priroren.ishare.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSFragmentActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.activity.fragment.BaiduMapFragment;
import com.priroren.ishare.activity.fragment.SceneModelFragment;
import com.priroren.ishare.activity.fragment.SceneModelFragmentBase;
import com.priroren.ishare.controller.GenerateModelDataController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelDataAdminHelper;
import com.priroren.ishare.file.ModelImgFileListActivity;
import com.priroren.ishare.pojo.FrameContentInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.UploadInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.pojo.ViewInfoExchange;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.utils.BitmapUtils;
import com.priroren.ishare.view.BounceViewpager;
import com.priroren.ishare.view.TextEditToolbar;
import com.priroren.ishare.view.TextFormatLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;
import org.ql.views.pagerindicator.CirclePageIndicator;

import us.renbenix.edit.sdk.base.PGEditResult;
import us.renbenix.edit.sdk.base.PGEditSDK;

/**
 * 制作场景页面
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class CreateModelActivity extends HTXSFragmentActivity implements View.OnClickListener{
    // The default fill in the main handler adds random scenes until curSceneInfo holds this many
    // entries or every loaded scene is already present.
    private static final int INIT_MODEL_NUM = 2;// 初始填充的模型页面个数
    // Request codes passed to startActivityForResult; onActivityResult dispatches on them and
    // handles each one only when the result code is RESULT_OK (-1).
    private static final int CHANGE_SCENE_REQUEST_CODE = 1;
    private static final int ADD_NEW_SCENE_CODE = 2;
    private static final int CHOOSE_CALENDAR_CODE = 9;
    private static final int CHOOSE_CALENDAR_TIME_CODE = 16;
    private static final int CHANGE_MODEL_INDEX = 3;
    private static final int CHANGE_MODEL_CODE = 4;
    private static final int EXIT_MODEL_CODE = 8;
    public static final String IMAGE_PATH = "ishare";// 图片存储文件夹名称
    // Saved images go to ishare/images/upload under external storage; saveToLocal creates the
    // directory on first use.
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/upload");// 上传保存图片目录
    public static final int MODE_DEFAULT = 0;// 默认模式，非编辑模式
    public static final int MODE_EDIT_JSON = 1;// 编辑json数据模式
    // Action matched by generateProductJsonReciver; a broadcast with an UploadInfo extra under
    // this action starts the full upload.
    public static final String GENERATE_PRODUCT_JSON_RECIVER = "generateProductJsonReciver";// 广播接收器
    // Action the image picker broadcasts with the chosen paths; receiver is registered for it each
    // time a page asks for an image and unregisters itself on the first delivery.
    public static final String CHOOSE_PICS_ACTION = "choose_pics_action";
    // Set by onLowMemory; while true, startGetModelCover skips snapshotting pages.
    boolean isOnLowMemory = false;// 是否是低内存标志位

    BounceViewpager viewPager;// 滑动容器
    SceneChangeAdapter pagerAdapter;// 适配器
    // Index-aligned with curSceneInfo: entry i is the fragment showing scene i. Only the adapter's
    // getItem adds to it, so code that changes curSceneInfo calls getItem for each index
    // afterwards to create the matching fragments.
    @SuppressLint("UseSparseArrays")
    List<SceneModelFragmentBase> modelFragments = new ArrayList<SceneModelFragmentBase>();// 用于装载已经初始化内部包含功能元素的页面列表
    CirclePageIndicator indicator;// 当前位置显示容器
    TextEditToolbar textToolbarLine;
    TextFormatLayout textFormatLayoutLine;
    TextEditToolbar textToolbarRela;
    TextFormatLayout textFormatLayoutRela;
    // MODE_EDIT_JSON also makes onCreate restore title, cover, music and enterId from the intent,
    // and switches the failure text to the save wording.
    int mode = MODE_DEFAULT;// 编辑模式，默认非编辑模式
    // Pool of loaded scenes, refilled by loadLocalModelList; the default fill and addRandomModel
    // draw their random picks from here.
    List<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();// 默认加载的模型列表
    // Page order of the editor; getCount reads its size. An entry may be null: a placeholder page
    // appended when the user scrolls past the last page, shown as a blank fragment until a
    // template is chosen.
    List<SceneInfo> curSceneInfo = new ArrayList<SceneInfo>();// 当前正在使用的模型列表
    TextView changeScene;// 场景切换开关
    // Updated by onPageSelected and by the last-page scroll; template replacement and insertion in
    // onActivityResult act relative to it.
    int currentIndex = 0;// 当前页面位置
    // Becomes true once images are picked and false after a successful upload; while true, back
    // shows an exit prompt and finish broadcasts a close action.
    boolean isEdit = false;// 是否编辑完成
    View customLoadingLayout;
    // When true, uploadHandler ignores its messages, so the per-fragment upload chain stops.
    boolean cancelUpload = false;// 生成模型时根据此标记是否应该中断
    /**
     * 记录编辑过程中最近点击的场景图片元素，实际应该只有一个，这样便于后期的刷新操作
     */
    int chooseImagePosition = 0;// 记录第几张图片
    // chooseImagePosition and chooseImageIndex hold the page and slot the user tapped;
    // addTouchModel measures the free slots from there.
    int chooseImageIndex = 0;
    // curFramePosition and curImageIndex form the fill cursor: each picked image goes to this page
    // and slot, and the main handler advances it, moving to slot 0 of the next page once a page's
    // touch-image count is reached.
    int curFramePosition = 0;// 上一次上传的图片位置
    int curImageIndex = 0;// 上一次上传的图片的位置
    String faceImage;
    String musicUrl = "";// 保存选中的音乐地址
    // Passed unchanged to uploadData; outside edit mode nothing assigns it, so it stays null.
    private String enterId;// 如果是编辑模式，需要增加enterId属性，这个参数作为生成微场景与否的标志，同时作为是否编辑模式的标志

    private String activity_name = "";// 模板分类，跟编辑模式有关
    private String specialType;
    String shareImage = "";
    String shareTitle = "";
    // Created in initView and shut down in onDestroy; saving picked images and snapshotting covers
    // both run on it.
    ExecutorService fixedThreadPool;// 锁定3个线程的线程池，这样就可以保证比较快的处理速度同时占据资源也比较少

    // Threshold of 50dp for the keyboard poll: a gap between root view height and visible frame
    // height below it sends -2 to handler1, otherwise -3.
    int softHeight;
    // The keyboard poll built in initKeyboardLayout; it reschedules itself on handler1 until
    // finish removes it and nulls this field.
    Runnable run;
    // Reused across onClick cases; the sort case creates it before the cover snapshot and adds the
    // scene list to it inside the snapshot callback.
    Intent intent = null;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 4) {// 选择图片
                    final String obj = (String) msg.obj;
                    // If the cursor's page has a scene but no fragment yet, getItem is called only
                    // to create that fragment so the image can be placed below; an exception drops
                    // this image.
                    if (curFramePosition >= modelFragments.size()) {
                        try {
                            if (curSceneInfo.size() > curFramePosition) {
                                Fragment item = pagerAdapter.getItem(curFramePosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (curFramePosition < modelFragments.size()) {// 说明是有效数据
                        // The cursor values are copied because the fields advance below before the
                        // pool task runs.
                        final int frameIndex = curFramePosition;
                        final int imageIndex = curImageIndex;
                        fixedThreadPool.execute(new Runnable() {// 开始线程处理
                            @Override
                            public void run() {
                                try {
                                    getChooseImage(frameIndex, imageIndex, obj);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        curImageIndex++;
                        // Example: on a page with 3 touch images and cursor slot 2, the slot
                        // becomes 3, which reaches the count, so the cursor moves to slot 0 of the
                        // next page.
                        if (curImageIndex >= modelFragments.get(curFramePosition).getTouchImageNum()) {// 如果这一帧的图片都已经填充完了，切换到下一帧
                            curFramePosition++;
                            curImageIndex = 0;
                        }
                    }
                } else if (msg.what == 5) {// 编辑
                    // Sent from the photo edit result: the thumbnail and filterImageUrl go into
                    // the slot under the cursor, which filterImageCallbackListener set beforehand.
                    Bitmap obj = (Bitmap) msg.obj;
                    if (curFramePosition < modelFragments.size()) {// 说明是有效数据
                        modelFragments.get(curFramePosition).addTouchImage(curImageIndex, obj, filterImageUrl);
                    }
                } else if (msg.what == 6) {// 选择图片，处理之后
                    // Sent by getChooseImage from a pool thread: arg1 is the page and arg2 the
                    // slot captured when the path was dispatched, obj is the saved local path.
                    if (msg.obj != null) {
                        String obj = (String) msg.obj;
                        if (modelFragments != null && modelFragments.get(msg.arg1) != null) {
                            modelFragments.get(msg.arg1).addTouchImageUrl(msg.arg2, obj);
                        }
                    }
                } else if (msg.what == 17) {// 完成场景缩略图的获取
                    // Sent from the cover snapshot callback just before the sort screen opens.
                    customLoadingLayout.setVisibility(View.GONE);
                } else if (msg.what == 273) {
                    // Scrolls to the page that got the last image. Example with pages of 3 and 2
                    // slots, starting at page 0 slot 0: 3 images leave the cursor at page 1 slot
                    // 0, so page 0 is shown; 4 images leave it at page 1 slot 1, so page 1 is
                    // shown.
                    if (curImageIndex == 0 && curFramePosition >= 1) {
                        viewPager.setCurrentItem(curFramePosition - 1);
                    } else if (curFramePosition > 0) {
                        viewPager.setCurrentItem(curFramePosition);
                    }
                } else if (msg.what == 274) {
                    // Sent after addRandomModel appends scenes; jumps to the last page once
                    // fragments exist for every scene.
                    if (curSceneInfo.size() <= modelFragments.size()) {
                        viewPager.setCurrentItem(curSceneInfo.size() - 1);
                    }
                } else {// 加载默认场景
                    // 将匿名播放放在第一位
                    if (sceneInfo != null && curSceneInfo != null && !curSceneInfo.contains(sceneInfo) && sceneInfo.getType() == 0 && sceneInfo.getScene_common() != 1) {
                        // Default fill: the scene chosen before entering goes first when it is a
                        // type-0 scene not marked scene_common 1 and not already listed.
                        curSceneInfo.add(0, sceneInfo);
                    }
                    if (curSceneInfo != null) {
                        // Draws random distinct scenes until INIT_MODEL_NUM pages exist. The
                        // containsAll check ends the loop once the pool is used up: with one
                        // loaded scene it stops after adding it, and with an empty pool
                        // containsAll is true so nothing is drawn.
                        while (curSceneInfo.size() < INIT_MODEL_NUM && !curSceneInfo.containsAll(sceneInfos)) {
                            int nextInt = (int) (Math.random() * sceneInfos.size());
                            if (nextInt < sceneInfos.size()) {
                                SceneInfo sceneInfo = sceneInfos.get(nextInt);
                                if (!curSceneInfo.contains(sceneInfo)) {
                                    curSceneInfo.add(sceneInfo);
                                }
                            }
                        }

                        // Calling getItem for every index creates the missing fragments in
                        // modelFragments; the returned fragment is not needed here.
                        for (int i = 0; i < curSceneInfo.size(); i++) {
                            Fragment item = pagerAdapter.getItem(i);
                        }
                        // The tag decides what tapping changeScene opens: the scene chooser when
                        // page 0 is a type-0 scene, otherwise the template replacement screen.
                        if (curSceneInfo != null && !curSceneInfo.isEmpty() && curSceneInfo.get(0) != null && curSceneInfo.get(0).getType() == 0) {
                            changeScene.setTag("场景");
                        } else {
                            changeScene.setTag("模板");
                        }
                    }

                    // MODE_ADD makes getItemPosition keep existing pages instead of recreating
                    // them.
                    pagerAdapter.notifyDataSetChanged(SceneChangeAdapter.MODE_ADD);

                    indicator.notifyDataSetChanged();

                    if (!modelFragments.isEmpty()) {
                        modelFragments.get(0).startViewAnimation();// 启动动画序列
                    }
                }
            }
        }

        ;
    };
    SceneInfo sceneInfo;

    // Runs when a text toolbar is hidden: shows the bottom tool bar again and restarts the
    // keyboard poll after one second instead of the usual 200 ms.
    private TextEditToolbar.OnHideClickListener onHideClickListener = new TextEditToolbar.OnHideClickListener() {

        @Override
        public void onHide() {
            findViewById(R.id.bottomTool).setVisibility(View.VISIBLE);
            handler1.removeCallbacks(run);
            handler1.postDelayed(run, 1000);
        }
    };
    // Receives the keyboard poll's results. softKeyTag picks which toolbar reacts: 1 for the
    // single-line toolbar, 0 for the relative one.
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // -3: the active toolbar gets state -3 and the other toolbar is hidden.
                case -3:
                    if (textToolbarLine != null && softKeyTag == 1) {
                        textToolbarLine.changeState(-3);
                        textToolbarRela.setVisibility(View.GONE);
                    }
                    if (textToolbarRela != null && softKeyTag == 0) {
                        textToolbarRela.changeState(-3);
                        textToolbarLine.setVisibility(View.GONE);
                    }
                    break;
                // -2: the active toolbar gets state -2; the relative one also loses the 200dp
                // bottom margin that showEditTextToolbarRela gave it, with the layout params
                // written only when the margin is not already 0.
                case -2:
                    if (textToolbarLine != null && softKeyTag == 1) {
                        textToolbarLine.changeState(-2);
                    }
                    if (textToolbarRela != null && softKeyTag == 0) {
                        RelativeLayout.LayoutParams layoutParameter = (RelativeLayout.LayoutParams) textToolbarRela.getLayoutParams();
                        if (layoutParameter.bottomMargin != 0) {
                            layoutParameter.bottomMargin = 0;
                            textToolbarRela.setLayoutParams(layoutParameter);
                        }
                        textToolbarRela.changeState(-2);
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };

    // Reads the launch extras, builds the initial page list, then sets up views and starts the
    // keyboard poll. activity_name is taken first from the chosen scene's type, then overwritten
    // in edit mode, and last by a non-empty activity_name extra, which wins over both.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_model);
        ImageLoader.getInstance().clearMemoryCache();
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", MODE_DEFAULT);
        specialType = intent.getStringExtra("specialType");
        sceneInfo = (SceneInfo) intent.getSerializableExtra("chooseScene");
        // Already-made scenes: type-0 scenes go to the front unless marked scene_common 1, in
        // which case they are dropped; all other entries, null included, are appended. The first
        // list entry then becomes sceneInfo.
        SerializableList<SceneInfo> madeList = (SerializableList<SceneInfo>) intent.getSerializableExtra("modelMadeList");
        if (madeList != null && madeList.getDataList() != null) {
            for (SceneInfo info : madeList.getDataList()) {
                if (info != null && info.getType() == 0) {
                    if (info.getScene_common() != 1) {
                        curSceneInfo.add(0, info);// 场景放在第一位
                    }
                } else {
                    curSceneInfo.add(info);
                }
            }
            if (madeList.getDataList().size() > 0) {
                sceneInfo = madeList.getDataList().get(0);
            }
        }
        if (sceneInfo != null) {
            activity_name = getActivityName(sceneInfo.getScene_type());
        }
        if (mode == MODE_EDIT_JSON) {
            shareTitle = intent.getStringExtra("shareTitle");
            shareImage = intent.getStringExtra("shareImage");
            activity_name = intent.getStringExtra("activity_name");
            musicUrl = intent.getStringExtra("musicUrl");
            enterId = intent.getStringExtra("enterId");
            // Edit mode appends the saved scenes after any from modelMadeList; this extra has to
            // be present, since getDataList is called on it directly.
            SerializableList<SceneInfo> dataList = (SerializableList<SceneInfo>) intent.getSerializableExtra("data");
            curSceneInfo.addAll(dataList.getDataList());
            if (dataList.getDataList() != null && dataList.getDataList().size() > 0) {
                sceneInfo = dataList.getDataList().get(0);
            }
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("activity_name"))) {
            activity_name = intent.getStringExtra("activity_name");
        }
        // Cleared here so covers are snapshotted until the system next reports low memory.
        isOnLowMemory = false;
        // initView also starts loadLocalModelList, whose callback drives the default page fill
        // through the handler.
        initView();
        initKeyboardLayout();
        // once for the screen, however often 完成 opens the music screen; finish unregisters it
        registerReceiver(generateProductJsonReciver, new IntentFilter(GENERATE_PRODUCT_JSON_RECIVER));
    }

    /**
     * 根据场景类型获取模板分类
     */
    private String getActivityName(int sceneType) {
        // Maps the scene type to a category name; type 8 uses specialType when it is non-empty,
        // and any value outside 1 to 8 falls back to wedding.
        String name;
        switch (sceneType) {
            case 1:
                name = "wedding";
                break;
            case 2:
                name = "lovers";
                break;
            case 3:
                name = "pets";
                break;
            case 4:
                name = "parents";
                break;
            case 5:
                name = "bestie";
                break;
            case 6:
                name = "enjoyalone";
                break;
            case 7:
                name = "travel";
                break;
            case 8:
                name = TextUtils.isEmpty(specialType) ? "graduate" : specialType;
                break;
            default:
                name = "wedding";
                break;
        }
        return name;
    }

    /**
     * 定时检测键盘是否弹起，以调整相关工具栏
     */
    private void initKeyboardLayout() {
        // Starts a poll that reads the visible window frame every 200 ms and tells handler1 which
        // toolbar layout to use; relaToolbarMargin is set to 200dp here for
        // showEditTextToolbarRela.
        relaToolbarMargin = DensityUtils.dip2px(this, 200);
        final View contentView = findViewById(R.id.contentView);
        softHeight = DensityUtils.dip2px(this, 50);
        final Rect r = new Rect();
        final View rootView = contentView.getRootView();
        run = new Runnable() {

            @Override
            public void run() {
                contentView.getWindowVisibleDisplayFrame(r);
                // Example: root height 1920 px and visible frame 1900 px give a gap of 20 px,
                // below a softHeight of 150 px (50dp at density 3), so -2 is sent; a visible frame
                // of 1100 px gives 820 px and sends -3.
                if (rootView.getHeight() - (r.bottom - r.top) < softHeight) {
                    handler1.sendEmptyMessage(-2);//提升键盘弹起的布局
                } else {
                    handler1.sendEmptyMessage(-3);//隐藏键盘弹起的布局
                }
                // Reschedules itself, so the poll keeps running until its callback is removed.
                handler1.postDelayed(this, 200);
            }
        };
        handler1.postDelayed(run, 200);
    }

    // Shows the single-line text toolbar for textView, switches the window to pan mode, hides the
    // bottom tool bar and opens the keyboard; softKeyTag 1 routes later poll results to this
    // toolbar.
    public void showEditTextToolbarLine(TextView textView) {
        if (textToolbarLine != null) {
            textToolbarLine.setTextView(textView);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        textToolbarLine.setVisibility(View.VISIBLE);
        findViewById(R.id.bottomTool).setVisibility(View.GONE);
        softKeyTag = 1;
        if (textFormatLayoutLine != null) {
            textFormatLayoutLine.setTextView(textView);
            textFormatLayoutLine.setVisibility(View.VISIBLE);
        }
        textToolbarLine.toggleSoftInputMethod(true);
    }

    int softKeyTag = 0;

    private int relaToolbarMargin = 0;// 键盘弹起时，相关工具栏高度
    // Shows the relative toolbar for textView, raised by relaToolbarMargin, and opens the
    // keyboard. The poll is removed and posted again with a 200 ms delay, so no queued poll run
    // acts before the margin and softKeyTag 0 are in place.
    public void showEditTextToolbarRela(TextView textView) {
        if (textToolbarRela != null) {
            handler1.removeCallbacks(run);
            textToolbarRela.setTextView(textView);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            textToolbarRela.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParameter = (RelativeLayout.LayoutParams) textToolbarRela.getLayoutParams();
            layoutParameter.bottomMargin = relaToolbarMargin;
            textToolbarRela.setLayoutParams(layoutParameter);

            softKeyTag = 0;
            handler1.postDelayed(run, 200);
        }
        if (textFormatLayoutRela != null) {
            textFormatLayoutRela.setTextView(textView);
            textFormatLayoutRela.setVisibility(View.VISIBLE);
        }
        textToolbarRela.toggleSoftInputMethod(true);
    }

    /**
     * @param position
     * @param rightImageNum 实际上所要加载的最右边的图片的张数
     * @return 返回从指定点position到最右端的实际剩余图片数目
     */
    private int computeAllTouchImageNum(int position, int rightImageNum) {
        // Sums the touch-image counts of pages from position to the end, skipping positions
        // without a fragment, then subtracts rightImageNum. addTouchModel passes the tapped slot
        // index, so the result is the number of free slots from that slot on. Example: pages with
        // 3, 2 and 4 slots, position 1, rightImageNum 1: 2 + 4 - 1 = 5.
        int nextTouchImageNum = 0;// 现在剩余图片的数目
        for (int i = position; i < pagerAdapter.getCount(); i++) {
            if (i < modelFragments.size()) {
                nextTouchImageNum += modelFragments.get(i).getTouchImageNum();
            }
        }
        return nextTouchImageNum - rightImageNum;
    }

    /**
     * 随机追加模型，直到追加的可交互图片数目不少于num
     *
     * @param num
     */
    private void addRandomModel(int num) {
        // Appends random scenes from sceneInfos, subtracting each one's touch-image count from
        // num, until num is 0 or less; a scene with no touch images leaves num unchanged and
        // another is drawn. Repeats are allowed. Example: num 3 with picks of 2 and 2 slots
        // appends two scenes and ends at -1.
        while (num > 0) {
            int nextInt = (int) (Math.random() * sceneInfos.size());
            // This check reads the field sceneInfo, the scene chosen on entry; the pick below is a
            // separate local of the same name.
            if (sceneInfo != null && !curSceneInfo.contains(sceneInfo) && sceneInfo.getType() == 0 && sceneInfo.getScene_common() != 1) {
                curSceneInfo.add(0, sceneInfo);
            }
            SceneInfo sceneInfo = sceneInfos.get(nextInt);// 随机选一个显示
            num -= sceneInfo.getTouchImageNum();
            curSceneInfo.add(sceneInfo);
        }
        // The plain notifyDataSetChanged resets the adapter to MODE_DEF, so every page is
        // recreated; message 274 then scrolls to the end.
        pagerAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        handler.sendEmptyMessage(274);
    }

    /**
     * 增加指定数量的可交互图片数目
     *
     * @param num
     */
    final void addTouchModel(int num) {
        // Adds pages when the picked images will not fit. Example: pages with 3 and 2 slots,
        // tapped page 0 slot 1, 5 images: slots right of the tap are 3 - 1 = 2, 5 exceeds that,
        // free slots from the tap are 3 + 2 - 1 = 4, so addRandomModel(1) adds pages for at least
        // one more image.
        int touchImageNum = modelFragments.get(chooseImagePosition).getTouchImageNum();
        int rightImageNum = touchImageNum - chooseImageIndex;// 选中图片右侧剩余的图片个数
        if (num > rightImageNum) {// 选中图片右侧，不足以加入新挑选的图片
            addRandomModel(num
                    - computeAllTouchImageNum(chooseImagePosition,
                    chooseImageIndex));
        }
    }

    /**
     * 初始化视图容器
     */
    private void initView() {
        // Creates the thread pool, binds toolbars, pager and indicator, attaches click handlers
        // and starts loading the scene pool; the pool has to exist before the handler's message 4
        // runs.
        fixedThreadPool = Executors.newFixedThreadPool(3);
        textToolbarLine = (TextEditToolbar) findViewById(R.id.textEditToolbarLine);
        textToolbarLine.setTextFormatLayout(textFormatLayoutLine);
        textToolbarLine.setOnHideClickListener(onHideClickListener);
        textToolbarRela = (TextEditToolbar) findViewById(R.id.textEditToolbarRela);
        textToolbarRela.setTextFormatLayout(textFormatLayoutRela);
        textToolbarRela.setOnHideClickListener(onHideClickListener);
        viewPager = (BounceViewpager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pagerAdapter = new SceneChangeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 1, pages more than one away from the current one are destroyed, and
        // destroyItem copies their content back into curSceneInfo first.
        viewPager.setOffscreenPageLimit(1);// 缓存其他页面
        indicator.setViewPager(viewPager);
        changeScene = (TextView) findViewById(R.id.changeScene);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        changeScene.setOnClickListener(this);
        findViewById(R.id.generateViews).setOnClickListener(this);
        customLoadingLayout = findViewById(R.id.customLoadingLayout);
        // Any touch on the pager closes both text toolbars and their format layouts and shows the
        // bottom tool bar; returning false lets the pager still handle the touch.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textToolbarLine.hideToolbar();
                if (textFormatLayoutLine != null) {
                    textFormatLayoutLine.hideFormatLayout();
                }
                textToolbarRela.hideToolbar();
                if (textFormatLayoutRela != null) {
                    textFormatLayoutRela.hideFormatLayout();
                }
                findViewById(R.id.bottomTool).setVisibility(View.VISIBLE);
                return false;
            }
        });
        loadLocalModelList();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps pager, indicator and currentIndex in step with the shown page, closes text
            // editing, starts the new page's animation and uploads the images of the page before
            // it in the background.
            @Override
            public void onPageSelected(int position) {
                //设置滑动容器的当前用户视图位置
                viewPager.setCurrentIndex(position);
                indicator.setCurrentItem(position);
                currentIndex = position;
                // Only page 0 can carry the scene tag, and curSceneInfo.get(0) is read only when
                // position is 0.
                if (position == 0 && curSceneInfo.get(0) != null && curSceneInfo.get(0).getType() == 0) {
                    changeScene.setTag("场景");
                } else {
                    changeScene.setTag("模板");
                }


                if (textToolbarLine != null) {
                    //去除编辑框和相关工具栏
                    textToolbarLine.hideToolbar();
                    if (textFormatLayoutLine != null) {
                        textFormatLayoutLine.hideFormatLayout();
                    }
                    findViewById(R.id.bottomTool).setVisibility(View.VISIBLE);
                }
                if (textToolbarRela != null) {
                    //去除编辑框和相关工具栏
                    textToolbarRela.hideToolbar();
                    if (textFormatLayoutRela != null) {
                        textFormatLayoutRela.hideFormatLayout();
                    }
                    findViewById(R.id.bottomTool).setVisibility(View.VISIBLE);
                }
                if (position < modelFragments.size()) {
                    modelFragments.get(position).startViewAnimation();// 启动动画序列
                }
                if (position > 0 && position < modelFragments.size()) {
                    modelFragments.get(position - 1).doUploadAllImage();//后台对浏览完的动画进行上传
                }
            }
        });
        // Opens the template replacement screen with addNewTag 1 for the placeholder page; its
        // answer arrives under CHANGE_MODEL_CODE.
        final Handler hand = new Handler() {
            public void handleMessage(Message msg) {
                Intent intento = new Intent(CreateModelActivity.this, ModelReplaceActivity.class);
                int addNewTag = 1;// 表示新增加模板
                intento.putExtra("addNewTag", addNewTag);
                startActivityForResult(intento, CHANGE_MODEL_CODE);
                overridePendingTransition(R.anim.pop_in, 0);
            }
        };
        // Scrolling past the last page appends a null placeholder, shows it as a blank page
        // without rebuilding the others (MODE_ADD), and 300 ms later asks for a template to fill
        // it. If none is chosen, the CHANGE_MODEL_CODE result removes the placeholder again.
        viewPager.setOnLastPageScrollListener(new BounceViewpager.onLastPageScrollListener() {

            @Override
            public void onScroll() {
                curSceneInfo.add(null);
                pagerAdapter.notifyDataSetChanged(SceneChangeAdapter.MODE_ADD);
                indicator.notifyDataSetChanged();
                viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                currentIndex = pagerAdapter.getCount() - 1;
                hand.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    // Fetches the scene pool from PreloadManager and copies it into sceneInfos. Outside edit mode
    // the callback sends message 0 for the default fill; in edit mode the pages already exist, so
    // only the changeScene tag is set for the current page.
    private void loadLocalModelList() {
        PreloadManager.getInstance().loadModels(this, false, new Listener<Void, List<SceneInfo>>() {
            @Override
            public void onCallBack(Void param, List<SceneInfo> data) {
                if (data != null) {
                    if (sceneInfos != null) {
                        sceneInfos.clear();
                    }
                    if (sceneInfos == null) {
                        sceneInfos = data;
                    }
                    sceneInfos.addAll(data);
                    if (mode != MODE_EDIT_JSON) {
                        handler.sendEmptyMessage(0);// 默认的场景列表加载
                    } else {
                        if (currentIndex < curSceneInfo.size() && curSceneInfo.get(currentIndex) != null && curSceneInfo.get(currentIndex).getType() == 0) {
                            changeScene.setTag("场景");
                        } else {
                            changeScene.setTag("模板");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取微场景模型数据结构，以便之后的上传，保存本地等操作
     */
    public void generateModelViewInfo() {
        // Copies each fragment's current content map into the scene at the same index so
        // generateModelJsonInfo can read it; null placeholder scenes are skipped.
        if (curSceneInfo != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (i < modelFragments.size()) {
                    SceneModelFragmentBase sceneModelFragment = modelFragments.get(i);
                    if (sceneModelFragment != null) {
                        if (i < curSceneInfo.size() && curSceneInfo.get(i) != null) {
                            Map<String, FrameContentInfo> modelUploadInfo = sceneModelFragment.getModelUploadInfo();
                            curSceneInfo.get(i).setFrameContentInfo(modelUploadInfo);

                        }
                    }
                }
            }
        }
    }

    /**
     * @return 依据场景数据生成json数据 {"share_img":"default_cover.png","share_txt":"","modules":
     * [{"a_id":"1","content":{"text":{"text":"文字1","type":1},"img":{"type":
     * 2,"img_url":"/4001390490177854/temp1418090cwQRRWjeujo.png"}}},{"a_id":
     * "24","content":{"music":{"type":0,"text":null,"img_url":null}}}]}
     */
    public String generateModelJsonInfo() {
        // Builds the upload JSON by appending text: title, cover, optional theme, share text,
        // optional music, category, then one module per scene that has an id. Every module and
        // content entry is written with a trailing comma that is removed afterwards, and free text
        // goes through escapeJson.
        StringBuffer result = new StringBuffer("");
        result.append("{");
        // 标题内容
        result.append("\"title\":\"").append(escapeJson(shareTitle)).append("\",");
        // 分享图片(cover)
        if(TextUtils.isEmpty(shareImage)){
            // Without a chosen cover, the first uploaded image among the pages is used;
            // getDefCoverImage also records it in faceImage for the result broadcast.
            result.append("\"share_img\":\"").append(getDefCoverImage()).append("\",");
        }else{
            result.append("\"share_img\":\"").append(shareImage).append("\",");
        }
        //增加主题全局参数
        if(!TextUtils.isEmpty(specialType)) {
        	result.append("\"theme\":\"").append(specialType).append("\",");
        }
        // 分享文件描述
        result.append("\"share_txt\":\"").append(escapeJson(shareTitle)).append("\",");
        if (!TextUtils.isEmpty(musicUrl)) {
            result.append("\"music_url\":").append("\"").append(musicUrl).append("\",");
        }
        //设置模板分类
        result.append("\"activity_name\":\"").append(activity_name).append("\",");
        // 增加模块板块
        result.append("\"modules\":[");
        SceneInfo sceneInfo;
        // Null placeholders and scenes without an id produce no module.
        for (int i = 0; i < curSceneInfo.size(); i++) {
            sceneInfo = curSceneInfo.get(i);
            if (sceneInfo != null && !TextUtils.isEmpty(sceneInfo.getId())) {
                result.append(" {");
                // 保存模板的id, 作为路由的依据
                result.append("\"a_id\": \"").append((sceneInfo.getId().indexOf("scene_none") < 0)?sceneInfo.getId():"scene_none").append("\",");
                result.append("\"content\": {");
                Map<String, FrameContentInfo> frameContentInfo = sceneInfo.getFrameContentInfo();
                if (frameContentInfo != null) {
                    Set<Entry<String, FrameContentInfo>> entrySet = frameContentInfo.entrySet();
                    Iterator<Entry<String, FrameContentInfo>> iterator = entrySet.iterator();
                    while (iterator.hasNext()) {
                        Entry<String, FrameContentInfo> next = iterator.next();
                        FrameContentInfo value = next.getValue();
                        // Entries whose frame name is empty or the text null are left out.
                        if (value != null && !TextUtils.isEmpty(value.getFrame_name()) && !value.getFrame_name().equals("null")) {
                            result.append("\"").append(value.getFrame_name()).append("\":{");
                            // Image entry example: rotation 0, translate 10 and 20, scale 1 give a
                            // data object with rotation 0, translate [10,20] and scale 1, followed
                            // by type 0 and img_url, which is empty when no image was uploaded.
                            if (value.getType() == 0) {// 图片交互
                                result.append("\"data\":{");
                                result.append("\"rotation\":").append(value.getRotation()).append(",");
                                result.append("\"translate\":[").append(value.getTranslate()[0]).append(",").append(value.getTranslate()[1]).append("],");
                                result.append("\"scale\":").append(value.getScale()).append("},");
                                result.append("\"type\":").append(value.getType()).append(",");
                                if (!TextUtils.isEmpty(value.getImage_url())) {
                                    result.append("\"img_url\":\"").append(value.getImage_url()).append("\"},");
                                } else {
                                    result.append("\"img_url\":\"").append("\"},");
                                }
                            } else if (value.getType() == 1) {// 文字交互
                                // Straight double quotes are turned into a typographic quote
                                // before escaping, and the stored FrameContentInfo text is changed
                                // as well.
                                if (value.getText() != null) {
                                    value.setText(value.getText().replaceAll("\"", "”"));
                                }
                                result.append("\"text\":\"").append(escapeJson(value.getText())).append("\",");
                                result.append("\"type\":").append(value.getType()).append("},");
                            } else {
                                result.append("},");
                            }
                        }
                    }
                }

                // Drops the comma after the last content entry. When the map is non-empty but
                // every entry was skipped, the last character is the opening brace and nothing is
                // removed.
                if (frameContentInfo != null && frameContentInfo.size() > 0) {
                    if (result.charAt(result.length() - 1) != '{') {
                        result = result.deleteCharAt(result.length() - 1);
                    }
                }
                // Closes content and the module, again leaving a trailing comma.
                result.append("}},");
            }
        }
        // The final deleteCharAt drops the comma left after the last module before the array and
        // the object are closed.
        return result.deleteCharAt(result.toString().length() - 1).append("]").append("}").toString();
    }

    /**
     * 转义json字符串内容: the string as Gson writes it in JSON, without its quotes.
     */
    private static String escapeJson(String s) {
        // Returns null for null. Otherwise Gson writes the string as a JSON string literal and the
        // surrounding quotes are cut off; for example the text a"b becomes a\"b, ready to be
        // placed between quotes.
        if (s == null) {
            return null;
        }
        String quoted = AppUtils.getGson().toJson(s);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 为每个模板保存封面缩略图
     *
     * @param listener
     */
    private void startGetModelCover(final Listener<Void,Integer> listener) {
        // On a pool thread, stores each page's content into its scene and saves a quality-8 JPEG
        // snapshot as the scene's cover path, so the sort screen gets current content and
        // thumbnails. Pages whose scene is null are skipped, and so are all pages while
        // isOnLowMemory is set.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (modelFragments != null) {
                    for (int i = 0; i < modelFragments.size(); i++) {
                        Map<String, FrameContentInfo> modelUploadInfo = modelFragments.get(i).getModelUploadInfo();
                        // Scenes are matched by index, so curSceneInfo needs at least as many
                        // entries as modelFragments.
                        if (curSceneInfo.get(i) != null && !isOnLowMemory) {
                            curSceneInfo.get(i).setFrameContentInfo(modelUploadInfo);
                            Bitmap viewGroupBitmap = modelFragments.get(i).getViewGroupBitmap();
                            if (viewGroupBitmap != null && !viewGroupBitmap.isRecycled()) {
                                String saveToLocal = saveToLocal(viewGroupBitmap, "jpg", 8);// 本地保存地址
                                curSceneInfo.get(i).setCoverBitmap(saveToLocal);
                                viewGroupBitmap.recycle();
                                System.gc();
                            }
                        }
                    }
                    // The listener runs on the pool thread whether or not any page was processed.
                    listener.onCallBack(null,null);
                } else {
                    listener.onCallBack(null,null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_sure:
                if (textToolbarLine != null) {
                    textToolbarLine.setVisibility(View.GONE);
                }
                if (textToolbarRela != null) {
                    textToolbarRela.setVisibility(View.GONE);
                }
                // The share-confirm button starts the same upload as the music broadcast: restart
                // the keyboard poll after one second, reset the upload index to -1 and kick
                // uploadHandler, which pre-increments it to 0.
                handler1.removeCallbacks(run);
                handler1.postDelayed(run, 1000);
                currentUploadIndex = -1;
                uploadHandler.sendEmptyMessage(0);
                break;
            case R.id.btn_back:
                // With picked images, back goes through the exit prompt; its answer arrives under
                // EXIT_MODEL_CODE.
                if (isEdit) {
                    intent = new Intent(CreateModelActivity.this, ModelExitTipActivity.class);
                    startActivityForResult(intent, EXIT_MODEL_CODE);
                    overridePendingTransition(R.anim.pop_in, 0);
                } else {
                    finish();
                }
                break;
            case R.id.generateViews:

                // Generating needs a login token; with one, the music screen opens, and the upload
                // itself is started later by generateProductJsonReciver.
                if (TextUtils.isEmpty(AppUtils.clientToken)) {
                    ToastUtils.show(this, "你还没登陆呢！需要登陆才能进行哦！");
                    ShareNavigator.openLoginPage(this);
                } else {
                    intent = new Intent(CreateModelActivity.this, SceneMusicChooseActivity.class);
                    if(mode == MODE_EDIT_JSON){
                        intent.putExtra("shareTitle", shareTitle);
                        intent.putExtra("shareImage", shareImage);
                    }
                    startActivity(intent);
                }

                break;
            case R.id.changeScene:

                // An unset tag is treated as the scene tag.
                if (changeScene.getTag() == null) {
                    changeScene.setTag("场景");
                }

                if (changeScene.getTag().equals("场景")) {
                    intent = new Intent(CreateModelActivity.this, SceneChooseActivity.class);
                    intent.putExtra("mode", "get_url");
                    startActivityForResult(intent, CHANGE_SCENE_REQUEST_CODE);
                    overridePendingTransition(R.anim.bottomview_anim_enter, 0);
                } else {
                    intent = new Intent(CreateModelActivity.this, ModelReplaceActivity.class);
                    startActivityForResult(intent, CHANGE_MODEL_CODE);
                    overridePendingTransition(R.anim.bottomview_anim_enter, 0);
                }
                break;
            case R.id.btn_add:
                intent = new Intent(CreateModelActivity.this, ModelAddActivity.class);
                startActivityForResult(intent, ADD_NEW_SCENE_CODE);
                overridePendingTransition(R.anim.bottomview_anim_enter, 0);
                break;
            case R.id.btn_sort:
                intent = new Intent(CreateModelActivity.this, ModelSortActivity.class);
                // Shows the loading overlay, snapshots covers off the main thread, then passes the
                // whole curSceneInfo list to the sort screen under CHANGE_MODEL_INDEX.
                customLoadingLayout.setVisibility(View.VISIBLE);
                startGetModelCover(new Listener<Void, Integer>() {
                    @Override
                    public void onCallBack(Void param, Integer data) {
                        handler.sendEmptyMessage(17);
                        SerializableList<SceneInfo> serializableList = new SerializableList<SceneInfo>();
                        serializableList.setDataList(curSceneInfo);
                        intent.putExtra("data", serializableList);
                        startActivityForResult(intent, CHANGE_MODEL_INDEX);
                        overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
                    }

                });
                break;
            default:
                break;
        }
    }

    ;
    // Takes music, cover and title from the UploadInfo extra, then starts the upload chain the
    // same way as the share-confirm button. Registered in onCreate and unregistered in finish.
    BroadcastReceiver generateProductJsonReciver = new BroadcastReceiver() {// 接收音乐选择界面发来的广播，生成json上传
        @Override
        public void onReceive(Context context, Intent intent) {
            UploadInfo uploadInfo = (UploadInfo) intent.getSerializableExtra("uploadInfo");
            musicUrl = uploadInfo.getMusicUrl();
            shareImage = uploadInfo.getFaceImgUrl();
            shareTitle = uploadInfo.getTitle();
            handler1.removeCallbacks(run);
            handler1.postDelayed(run, 1000);
            currentUploadIndex = -1;
            uploadHandler.sendEmptyMessage(0);
        }
    };// 用于生成模型上传数据

    // Set only by the exit prompt's save choice; it switches the success and failure texts and
    // replaces the url broadcast with a toast.
    boolean isSaveModel = false;
    // Starts at -1 so the first uploadHandler message works on fragment 0.
    int currentUploadIndex = -1;//记录当前位置
    // Walks modelFragments one per message: each fragment uploads its images and its completion
    // posts the next message. Example with 2 fragments: messages handle index 0 and 1, then index
    // 2 triggers the JSON upload.
    Handler uploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            currentUploadIndex++;// 一开始为0
            if (cancelUpload) {

            } else {
                if (modelFragments != null) {
                    // Past the last fragment the images are done, so the JSON step starts with a
                    // fresh JSON and a zero retry count.
                    if (currentUploadIndex >= modelFragments.size()) {
                        uploadJson = null;
                        uploadTime = 0;
                        startUploadJsonData(false);
                        return;
                    }
                    SceneModelFragmentBase sceneModelFragmentBase = modelFragments.get(currentUploadIndex);
                    if (sceneModelFragmentBase != null) {
                        sceneModelFragmentBase.uploadAllImageFinal(new SceneModelFragment.OnUploadCompleteListener() {

                            @Override
                            public void onComplete(int[] result) {
                                uploadHandler.sendEmptyMessage(0);// 只要有一个回调成功就可以进行后续的上传
                            }

                        });
                    } else {
                        // A null fragment is skipped without waiting for a callback.
                        uploadHandler.sendEmptyMessage(0);
                    }
                }
            }

        }

        ;
    };

    // Counts automatic retries of the JSON upload; uploadHandler resets it to 0 before each run.
    int uploadTime = 0;// 尝试上传次数，如果超过3次，就不再尝试上传，直接提示上传失败，请重试

    // Posts the JSON to GenerateModelDataController, building it first only when uploadJson is
    // empty, so retries send the same text. A success with retmsg 1 and data passes the returned
    // enterid to uploadModelInfoByEnterId.
    final void startUploadJsonData(boolean retry) {
        if (TextUtils.isEmpty(uploadJson)) {
            generateModelViewInfo();
            uploadJson = generateModelJsonInfo();
        }
        GenerateModelDataController.uploadData(this, enterId, AppUtils.clientToken, uploadJson, new Listener<Void, ResultDataInfo<GenerateModelDataController.generateid>>() {

            @Override
            public void onCallBack(Void param, ResultDataInfo<GenerateModelDataController.generateid> data) {
                if (data != null && data.getRetmsg() == 1 && data.getData() != null) {
                    String enterid = data.getData().getEnterid();
                    uploadModelInfoByEnterId(enterid);
                } else {
                    // dismissDialog throws if no dialog with id 1 was ever shown; that is ignored.
                    try {
                        dismissDialog(1);
                    } catch (Exception e) {
                    }
                    String msg = "";
                    // Example: retmsg 0, error x and error code 7 give 0x followed by the
                    // error-code label and 7.
                    String detail = data != null ? "" + data.getRetmsg() + data.getError() + ";错误码:" + data.getErrorcode() : "";
                    if (mode == MODE_EDIT_JSON) {
                        msg = "保存失败！" + detail;
                    } else {
                        msg = "提交失败！" + detail;
                    }
                    // An unauthorized error logs the account out and opens login if no token
                    // remains; other errors retry while uploadTime is below 3, so the JSON is sent
                    // at most four times per run before the failure text is shown.
                    if (NetworkUtils.isNetworkAvailable(CreateModelActivity.this)) {
                        if (data!= null && data.getError() != null && data.getError().contains("unauthorized")) {
                            ToastUtils.show(AppContext.getContext(), "该帐号在另一设备登陆，请重新登陆！");
                            AppUtils.logout();
                            if (TextUtils.isEmpty(AppUtils.clientToken)) {
                                ShareNavigator.openLoginPage(CreateModelActivity.this);
                            }
                        } else {
                            if (uploadTime < 3) { //3次机会
                                startUploadJsonData(false);
                                uploadTime++;
                            } else {
                                if (data != null && data.getError() != null) {
                                    msg += data.getError() + ",请重试！";
                                }
                                ToastUtils.show(AppContext.getContext(), msg);
                            }
                        }
                    } else {
                        msg += "网络错误！";
                        ToastUtils.show(AppContext.getContext(), msg);
                    }

                    // Each failed attempt, including one followed by a retry, broadcasts
                    // product_json_action without a url.
                    Intent intent = new Intent();
                    intent.setAction("product_json_action");
                    sendBroadcast(intent);
                }
            }
        });
    }

    ;


    // Second upload step: asks for the page address of enterId. On success isEdit is cleared so
    // finish sends no close broadcast; a save only shows a toast, a generation broadcasts the
    // address with faceImage, and either way the screen finishes. A failure shows a toast and
    // broadcasts the action without a url.
    final void uploadModelInfoByEnterId(String enterId) {
        GenerateModelDataController.getUploadHtml(this, enterId, AppUtils.clientToken, new Listener<Void, ResultDataInfo<GenerateModelDataController.generateurl>>() {

            @Override
            public void onCallBack(Void param, ResultDataInfo<GenerateModelDataController.generateurl> data) {
                try {
                    dismissDialog(1);
                } catch (Exception e) {
                }
                if (data != null && data.getRetmsg() == 1 && data.getData() != null) {
                    isEdit = false;
                    String url = data.getData().getUrl();
                    if (isSaveModel) {
                        ToastUtils.show(AppContext.getContext(), "保存成功!可以在我的作品中进行编辑");
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("product_json_action");
                        intent.putExtra("url", "http://cdn.example" + url);
                        intent.putExtra("ownShareImage", faceImage);
                        sendBroadcast(intent);
                    }
                    finish();

                } else {
                    String msg = "";
                    if (isSaveModel) {
                        msg = "保存失败！";
                    } else {
                        msg = "生成失败！";
                    }
                    if (data != null && data.getError() != null) {
                        msg += data.getError() + ",请重试！";
                    }
                    ToastUtils.show(AppContext.getContext(), msg);

                    Intent intent = new Intent();
                    intent.setAction("product_json_action");
                    sendBroadcast(intent);
                }
            }
        });
    }

    ;

    // JSON kept between retries; uploadHandler clears it so each new run builds it again.
    private String uploadJson;

    /**
     * 将图片保存到本地，返回本地路径
     *
     * @param frameIndex
     * @param imageIndex
     * @param sourcePath
     * @return
     */
    final String getChooseImage(int frameIndex, int imageIndex, String sourcePath) throws FileNotFoundException {
        // Runs on a pool thread: decodes the picked file, saves it under FILE_PIC_SCREENSHOT and
        // posts message 6 so the main handler stores the local path in the given page and slot.
        // The extension only chooses the type string, and saveToLocal writes JPEG for every type.
        Bitmap bitmap = BitmapUtils.createBitmapByImageLoader(sourcePath);
        String res = "";
        if (sourcePath.endsWith(".gif") || sourcePath.endsWith(".GIF")) {
            res = saveToLocal(bitmap, "gif");
        } else if (sourcePath.endsWith(".jpg") || sourcePath.endsWith(".JPG")) {
            res = saveToLocal(bitmap, "jpg");
        } else if (sourcePath.endsWith("jpeg") || sourcePath.endsWith("JPEG")) {
            res = saveToLocal(bitmap, "jpg");
        } else {
            res = saveToLocal(bitmap, "png");
        }
        // No message is sent when decoding or saving failed and res is null.
        if (bitmap != null && res != null) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = res;
            msg.arg1 = frameIndex;
            msg.arg2 = imageIndex;
            handler.sendMessage(msg);
        }
        // saveToLocal recycles the bitmap itself on success, so this only releases it when saving
        // failed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

        return res;
    }

    /**
     * @param bitmap 保存到本地
     * @return 保存到本地的地址
     */
    private synchronized String saveToLocal(Bitmap bitmap, String type) {

        // Uses quality 50; a null bitmap gives null.
        if (bitmap == null) {
            return null;
        }
        return saveToLocal(bitmap, type, 50);
    }

    /**
     * @param bitmap 保存到本地
     * @return 保存到本地的地址
     */
    final synchronized String saveToLocal(Bitmap bitmap, String type, int quality) {
        // Writes the bitmap as JPEG to file_ plus the current milliseconds plus .jpg and returns
        // that path, or null on any error. Both overloads are synchronized on the activity, so
        // pool threads write one at a time. A successful write recycles the bitmap, so callers
        // cannot use it afterwards.
        String result = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Example: a call at 1000 ms writes file_1000.jpg.
        String bitmapName = "file_" + System.currentTimeMillis();// 图片文件名称
        File dirFileImages = FILE_PIC_SCREENSHOT;
        if (!dirFileImages.exists()) {
            dirFileImages.mkdirs();
        }
        File file = new File(dirFileImages, bitmapName);// 拼出路径
        boolean empty = TextUtils.isEmpty(type);
        FileOutputStream fos = null;
        try {
            if (empty) {
                type = "jpg";
            }
            // Every branch, gif and an empty type included, ends in a JPEG with a .jpg name.
            if (type.equals("jpg")) {
                result = file + ".jpg";
                fos = new FileOutputStream(result);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } else if (type.equals("gif")) {
                result = file + ".jpg";
                fos = new FileOutputStream(result);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } else {
                result = file + ".jpg";
                fos = new FileOutputStream(result);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
            fos.flush();
            fos.close();
            bitmap.recycle();
            bitmap = null;
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (NullPointerException e) { // 可能没有内存的问题
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 获取默认封面
     *
     * @return
     */
    private String getDefCoverImage() {
        // Returns the first non-empty first-upload URL among the pages, or an empty string.
        // faceImage is overwritten at each page checked, so it ends as the returned URL or as the
        // last page's value.
        String coverBitmap;
        for (int i = 0; i < modelFragments.size(); i++) {
            coverBitmap = modelFragments.get(i).getFirstUploadUrl();
            faceImage = coverBitmap;
            if (!TextUtils.isEmpty(coverBitmap)) {
                return coverBitmap;
            }
        }

        return "";// 没有就不传递封面
    }

    // Parses stored template content, a JSON object of view id to value, by wrapping it as the
    // values field of a ViewInfoExchange. Example: content {"t1":"a.png"} is parsed from
    // {"values":{"t1":"a.png"}} and yields t1 mapped to a.png. Empty content or a parse error
    // gives null.
    private Map<String, String> getViewInfoMap(String content) {
        Map<String, String> map = null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        stringBuffer.append("\"").append("values").append("\":");
        stringBuffer.append(content).append("}");
        ViewInfoExchange result = null;
        try {
            result = AppUtils.getGson().fromJson(stringBuffer.toString(), ViewInfoExchange.class);
            if (result != null) {
                map = result.getValues();
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * 处理回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch applies one child screen's result. When pages change, both lists are rebuilt
        // together: cleared, pager views removed, the new scene list set, and getItem called for
        // every index before the adapter is notified.
        super.onActivityResult(requestCode, resultCode, data);

        // A new scene selection replaces every page, ordered as in onCreate: type-0 scenes first
        // unless scene_common is 1, other entries appended.
        if (requestCode == CHANGE_SCENE_REQUEST_CODE && resultCode == -1) {
            SerializableList<SceneInfo> serializableExtra = (SerializableList<SceneInfo>) data.getSerializableExtra("path");
            String activityName = data.getStringExtra("activity_name");
            if (!TextUtils.isEmpty(activityName)) {
                activity_name = data.getStringExtra("activity_name");
            }

            if (serializableExtra != null && serializableExtra.getDataList() != null) {
                modelFragments.clear();
                viewPager.removeAllViewsInLayout();// 这里的数据应该是放在最前面
                curSceneInfo.clear();// 移除页面的数量
                for (SceneInfo sceneInfo : serializableExtra.getDataList()) {
                    if (sceneInfo != null && sceneInfo.getType() == 0) {
                        if (sceneInfo.getScene_common() != 1) {
                            curSceneInfo.add(0, sceneInfo);
                        }
                    } else {
                        curSceneInfo.add(sceneInfo);
                    }
                }
                if (serializableExtra.getDataList().size() > 0) {
                    // The first selected scene becomes sceneInfo, which later default fills and
                    // random additions put first.
                    sceneInfo = serializableExtra.getDataList().get(0);
                }
                // getItem is called for each index to create the fragments in the new order.
                for (int i = 0; i < curSceneInfo.size(); i++) {
                    Fragment item = pagerAdapter.getItem(i);
                }
                pagerAdapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();

            }
        }

        // A template added through ModelAddActivity is filled with stored content before it is
        // inserted.
        if (requestCode == ADD_NEW_SCENE_CODE && resultCode == -1) {
            try {
                SceneInfo sceneInfo = (SceneInfo) data.getSerializableExtra("model");
                if (sceneInfo != null) {
                    List<ViewInfo> view_info = sceneInfo.getView_info();
                    // Stored content for this template and theme, if any, replaces its
                    // placeholders: image views (types 0 and 2) get the stored URL and lose the
                    // cached image, text views (type 1) get the stored text.
                    ModelDataInfo modelData = ModelDataAdminHelper.getInstance().queryModelData(sceneInfo.getId(), specialType);
                    if (modelData != null) {
                        Map<String, String> viewInfoMap = getViewInfoMap(modelData.getContent());
                        if (viewInfoMap != null) {
                            for (ViewInfo viewInfo : view_info) {
                                if (viewInfo != null) {
                                    String string = viewInfoMap.get(viewInfo.getView_id());
                                    if (viewInfo.getType() == 0 || viewInfo.getType() == 2) {
                                        if (!TextUtils.isEmpty(string)) {
                                            // The page count is appended as a query, so the same
                                            // template inserted at different positions gets
                                            // distinct image URLs; for example with 4 pages, x.png
                                            // becomes x.png?4.
                                            viewInfo.setPlace_image_url(string + "?" + curSceneInfo.size());
                                            viewInfo.setPlace_image(null);
                                        }
                                    } else if (viewInfo.getType() == 1) {
                                        viewInfo.setPlace_text(string);
                                    }
                                }
                            }
                        }
                    }

                    // Not on the last page: the template is inserted right after the current page
                    // and every fragment is rebuilt. On the last page it is appended, and getItem
                    // creates its fragment when the pager asks for it.
                    if (currentIndex < curSceneInfo.size() - 1) {
                        // 需要对页面进行重新加载
                        List<SceneInfo> tmps = new ArrayList();
                        tmps.addAll(curSceneInfo);
                        tmps.add(currentIndex + 1, sceneInfo);
                        curSceneInfo.clear();// 移除页面的数量
                        modelFragments.clear();
                        viewPager.removeAllViewsInLayout();
                        curSceneInfo.addAll(tmps);// 将原始的信息使用过来
                        for (int i = 0; i < curSceneInfo.size(); i++) {
                            Fragment item = pagerAdapter.getItem(i);
                        }
                    } else {
                        curSceneInfo.add(sceneInfo);
                    }
                    if (modelFragments.size() > curSceneInfo.size()) {
                        modelFragments.get(curSceneInfo.size() - 1).setSceneInfo(sceneInfo);
                    }
                    // MODE_DEF recreates all pages; the pager then moves to the inserted page or
                    // to the end.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pagerAdapter.notifyDataSetChanged(SceneChangeAdapter.MODE_DEF);
                            indicator.notifyDataSetChanged();
                            if (currentIndex < curSceneInfo.size() - 1) {
                                viewPager.setCurrentItem(currentIndex + 1);
                            } else {
                                viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The sort screen returns a reordered list or none; index is the page to show.
        if (requestCode == CHANGE_MODEL_INDEX && resultCode == -1) {
            try {
                SerializableList<SceneInfo> serializableExtra = (SerializableList<SceneInfo>) data.getSerializableExtra("data");
                int index = data.getIntExtra("index", -1);// 调整到与添加的位置一样的位置
                if (serializableExtra == null) {
                    // When page 0 holds a type-0 scene the index is shifted by one, so index 0
                    // from the sort screen shows page 1.
                    if (index > -1 && curSceneInfo.get(0) != null) {
                        if (curSceneInfo.get(0).getType() == 0) {
                            index++;
                        }
                        viewPager.setCurrentItem(index);
                        if (modelFragments != null && modelFragments.get(index) != null) {
                            modelFragments.get(index).startViewAnimation();
                        }
                    }

                } else {
                    List<SceneInfo> dataList = serializableExtra.getDataList();
                    if (dataList.size() == 0) {
                        if (index > -1 && curSceneInfo.get(0) != null) {
                            if (curSceneInfo.get(0).getType() == 0) {
                                index++;
                            }
                            viewPager.setCurrentItem(index);
                            if (modelFragments != null && modelFragments.get(index) != null) {
                                modelFragments.get(index).startViewAnimation();
                            }
                        }
                    } else {
                        // A non-empty list replaces all pages, and MODE_SORT recreates them before
                        // the jump to index.
                        curSceneInfo.clear();// 移除页面的数量
                        modelFragments.clear();
                        viewPager.removeAllViewsInLayout();
                        curSceneInfo.addAll(dataList);// 将原始的信息使用过来
                        for (int i = 0; i < curSceneInfo.size(); i++) {
                            Fragment item = pagerAdapter.getItem(i);
                        }
                        pagerAdapter.notifyDataSetChanged(SceneChangeAdapter.MODE_SORT);
                        indicator.notifyDataSetChanged();

                        if (index > -1 && curSceneInfo.get(0) != null) {
                            if (curSceneInfo.get(0).getType() == 0) {
                                index++;
                            }
                            viewPager.setCurrentItem(index);
                            if (modelFragments != null && modelFragments.get(index) != null) {
                                modelFragments.get(index).startViewAnimation();
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
        // Template replacement for the current page, or the answer for the placeholder added by
        // the last-page scroll.
        if (requestCode == CHANGE_MODEL_CODE && resultCode == -1) {
            boolean noChoose = data.getBooleanExtra("nochoose", false);
            SceneInfo sceneInfo = (SceneInfo) data.getSerializableExtra("model");
            viewPager.setUpdateModelEnd(true);
            // Nothing chosen: on page 0 nothing changes. Otherwise null placeholders are removed
            // from curSceneInfo, the last fragment is dropped, and the remaining fragments'
            // content is saved into the kept scenes before everything is rebuilt.
            if (noChoose && sceneInfo == null) {
                if (viewPager.getCurrentItem() == 0) {
                } else {
                    List<SceneInfo> tmps = new ArrayList();
                    for (int i = 0; i < curSceneInfo.size(); i++) {
                        if (curSceneInfo.get(i) != null) {
                            tmps.add(curSceneInfo.get(i));
                        }
                    }
                    // The placeholder was appended last, so its fragment is the last one.
                    modelFragments.remove(modelFragments.size() - 1);//移除最后一个fragment
                    for (int i = 0; i < modelFragments.size(); i++) {
                        SceneModelFragmentBase sceneModelFragment = modelFragments.get(i);
                        Map<String, FrameContentInfo> modelUploadInfo = sceneModelFragment.getModelUploadInfo();
                        if (i < tmps.size() && tmps.get(i) != null) {
                            tmps.get(i).setFrameContentInfo(modelUploadInfo);
                        }
                    }
                    modelFragments.clear();
                    viewPager.removeAllViewsInLayout();
                    curSceneInfo.clear();// 移除页面的数量
                    curSceneInfo.addAll(tmps);// 将原始的信息使用过来
                    for (int i = 0; i < curSceneInfo.size(); i++) {
                        Fragment item = pagerAdapter.getItem(i);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    indicator.notifyDataSetChanged();
                }
            } else {
                // A chosen template replaces the current page, except that page 0 holding a type-0
                // scene is kept.
                if (currentIndex > 0 || curSceneInfo.get(0) == null || curSceneInfo.get(0).getType() != 0) {// 匿名模板不修改
                    if (sceneInfo != null) {
                        List<ViewInfo> view_info = sceneInfo.getView_info();
                        ModelDataInfo modelData = ModelDataAdminHelper.getInstance().queryModelData(sceneInfo.getId(), specialType);
                        if (modelData != null) {
                            Map<String, String> viewInfoMap = getViewInfoMap(modelData.getContent());
                            if (viewInfoMap != null) {
                                for (ViewInfo viewInfo : view_info) {
                                    if (viewInfo != null) {
                                        String string = viewInfoMap.get(viewInfo.getView_id());
                                        if (viewInfo.getType() == 0 || viewInfo.getType() == 2) {
                                            if (!TextUtils.isEmpty(string)) {
                                                // Here the current page index is the query value;
                                                // for example page 2 gives x.png?2.
                                                viewInfo.setPlace_image_url(string + "?" + currentIndex);
                                                viewInfo.setPlace_image(null);// 清空图片缓存
                                            }
                                        } else if (viewInfo.getType() == 1) {
                                            viewInfo.setPlace_text(string);
                                        }
                                    }
                                }
                            }
                        }
                        // A page past the end of the list is appended; otherwise the scene at
                        // currentIndex, a null placeholder included, is replaced and its existing
                        // fragment is reloaded in place.
                        if (curSceneInfo.size() <= currentIndex) {
                            curSceneInfo.add(sceneInfo);// 直接追加或者更换
                        } else {
                            curSceneInfo.set(currentIndex, sceneInfo);
                        }
                        if (currentIndex < modelFragments.size()) {
                            modelFragments.get(currentIndex).setSceneInfo(sceneInfo);
                            modelFragments.get(currentIndex).startViewAnimation();
                        }
                    }
                }
            }
        }
        // isExit 1 leaves without saving; 2 runs the upload chain in save mode.
        if (requestCode == EXIT_MODEL_CODE && resultCode == -1) {
            Integer tag = data.getIntExtra("isExit", 0);
            if (tag == 1) {
                finish();
            } else if (tag == 2) {
                handler1.removeCallbacks(run);
                handler1.postDelayed(run, 1000);
                currentUploadIndex = -1;
                isSaveModel = true;
                uploadHandler.sendEmptyMessage(0);
            }
        }

        // The calendar result is three dash-separated integers, applied to the first page; the
        // time result below also goes to the first page.
        if (requestCode == CHOOSE_CALENDAR_CODE && resultCode == -1) {
            String date = data.getStringExtra("date");
            String[] split = date.split("-");
            if (split != null) {
                modelFragments.get(0).setDateTime(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            }
        }
        if (requestCode == CHOOSE_CALENDAR_TIME_CODE && resultCode == -1) {
            String time = data.getStringExtra("time");
            if (!TextUtils.isEmpty(time)) {
                modelFragments.get(0).setTime(time);
            }
        }
        // Result of the photo edit SDK: its thumbnail is placed at the cursor through message 5,
        // and the edited file's path is kept in filterImageUrl.
        if (requestCode == 50016 && resultCode == -1) {// 滤镜编辑结果
            PGEditResult result = PGEditSDK.instance().handleEditResult(data);
            Bitmap thumbNail = result.getThumbNail();
            filterImageUrl = result.getReturnPhotoPath();
            if (thumbNail != null && !TextUtils.isEmpty(filterImageUrl)) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = thumbNail;
                handler.sendMessage(msg);
            }
        }
    }

    // 记录用户选择的滤镜
    String filterImageUrl;// 滤镜处理后图片的本地路径

    // Serves one fragment per entry of curSceneInfo, reusing or creating entries of
    // modelFragments. mode controls refreshes: MODE_ADD keeps existing pages in place, while
    // MODE_DEF and MODE_SORT make every page be recreated. The no-argument notifyDataSetChanged
    // resets mode to MODE_DEF.
    class SceneChangeAdapter extends FragmentStatePagerAdapter {
        public static final String MODE_DEF = "mode_def";
        public static final String MODE_SORT = "mode_sort";
        public static final String MODE_ADD = "mode_add";

        public SceneChangeAdapter(FragmentManager fm) {
            super(fm);
        }

        public String mode = MODE_DEF;// 刷新方式

        /**
         * Sets mode, which getItemPosition reads during this refresh, and refreshes.
         */
        public void notifyDataSetChanged(String mode) {
            this.mode = mode;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The page count includes null placeholders, and is 0 after finish nulls the list.
            return curSceneInfo == null ? 0 : curSceneInfo.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            try {
                // An exception while instantiating is printed and null is returned for that page.
                obj = super.instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            boolean result = false;
            try {
                // A page matches a view only when the object is a fragment whose root view is that
                // view.
                result = o == null ? false : ((Fragment) o).getView() == null ? false : ((Fragment) o).getView() == view ? true : false;// 模仿FragmentManger.isViewFromObject
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and request every page again, which runs
            // destroyItem's save and getItem's rebuild.
            return mode.equals(MODE_ADD) ? POSITION_UNCHANGED : POSITION_NONE;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public void notifyDataSetChanged() {
            mode = MODE_DEF;
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {

            // 此处负责利用position填充到指定的scene容器里面去
            try {
                // Creates a fragment only when none exists for position. A null scene gets a blank
                // SceneModelFragment, a scene with id baidu_map gets a BaiduMapFragment, and any
                // other scene gets a SceneModelFragment restored from its saved content. Scene
                // fragments receive the image, date, time and filter listeners.
                if (position >= modelFragments.size() || modelFragments.get(position) == null) {
                    if (curSceneInfo.get(position) == null) {
                        SceneModelFragment scene = new SceneModelFragment();
                        scene.setOnChooseImageFragmentCallbackListener(onChooseImageFragmentCallbackListener);
                        scene.setOnDateTimePickListener(dateTimePickerListener);
                        scene.setOnTimePickListener(timePickerListener);
                        scene.setFilterImageCallbackListener(filterImageCallbackListener);
                        // A position past the end of the list is appended; otherwise the fragment
                        // is inserted at position, shifting later ones.
                        if (modelFragments.size() == 0 || position >= modelFragments.size()) {// 默认选择
                            if (!modelFragments.contains(scene) && !scene.isAdded()) {
                                modelFragments.add(scene);
                            }
                        } else {
                            if (!modelFragments.contains(scene) && !scene.isAdded()) {
                                modelFragments.add(position, scene);
                            }
                        }
                    } else if (curSceneInfo.get(position).getId().equals("baidu_map")) {
                        BaiduMapFragment baiduMapFragment = new BaiduMapFragment(curSceneInfo.get(position));
                        if (modelFragments.size() == 0 || position >= modelFragments.size()) {// 默认选择
                            if (!modelFragments.contains(baiduMapFragment) && !baiduMapFragment.isAdded()) {
                                modelFragments.add(baiduMapFragment);
                            }
                        } else {
                            if (!modelFragments.contains(baiduMapFragment) && !baiduMapFragment.isAdded()) {
                                modelFragments.add(position, baiduMapFragment);
                            }
                        }
                    } else {
                        SceneModelFragment scene = new SceneModelFragment(curSceneInfo.get(position));
                        if (curSceneInfo.get(position).getFrameContentInfo() != null) {
                            scene.setFrameContentInfo(curSceneInfo.get(position).getFrameContentInfo());
                        }
                        scene.setOnChooseImageFragmentCallbackListener(onChooseImageFragmentCallbackListener);
                        scene.setOnDateTimePickListener(dateTimePickerListener);
                        scene.setOnTimePickListener(timePickerListener);
                        scene.setFilterImageCallbackListener(filterImageCallbackListener);
                        if (modelFragments.size() == 0 || position >= modelFragments.size()) {// 默认选择
                            if (!modelFragments.contains(scene) && !scene.isAdded()) {
                                modelFragments.add(scene);
                            }
                        } else {
                            if (!modelFragments.contains(scene) && !scene.isAdded()) {
                                modelFragments.add(position, scene);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // If the position is still past the end, the last fragment is returned instead.
            return position >= modelFragments.size() ? modelFragments.get(modelFragments.size() - 1) : modelFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Before the state adapter releases a page, its content map is copied into the
            // matching scene so a recreated fragment can restore it.
            try {// 保存复原以及分享生成操作
                if (curSceneInfo != null && modelFragments != null) {
                    if (position < curSceneInfo.size() && curSceneInfo.get(position) != null) {
                        if (position < modelFragments.size() && modelFragments.get(position) != null) {
                            if(modelFragments.get(position).getModelUploadInfo() != null){
                                curSceneInfo.get(position).setFrameContentInfo(modelFragments.get(position).getModelUploadInfo());
                            }
                        }
                    }
                }
                super.destroyItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // A page asked for an image: the tapped page and slot become both the anchor for addTouchModel
    // and the fill cursor, the picker receiver is registered and the file list screen opens.
    private SceneModelFragment.OnChooseImageFragmentCallbackListener onChooseImageFragmentCallbackListener = new SceneModelFragment.OnChooseImageFragmentCallbackListener() {

        @Override
        public void onChoose(SceneModelFragment sceneModelFragmentBase, int chooseImageIndex) {
            if (modelFragments != null) {
                int indexOf = modelFragments.indexOf(sceneModelFragmentBase);
                if (indexOf >= 0) {
                    chooseImagePosition = indexOf;
                    CreateModelActivity.this.chooseImageIndex = chooseImageIndex;
                    curFramePosition = chooseImagePosition;
                    curImageIndex = CreateModelActivity.this.chooseImageIndex;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(CHOOSE_PICS_ACTION);
                    registerReceiver(receiver, intentFilter);
                    Intent intent = new Intent(CreateModelActivity.this, ModelImgFileListActivity.class);
                    startActivity(intent);
                }
            }

        }

    };

    // Records the page and slot being filtered so the message 5 handler places the thumbnail
    // there.
    private Listener<SceneModelFragment, Integer> filterImageCallbackListener = new Listener<SceneModelFragment, Integer>() {

        @Override
        public void onCallBack(SceneModelFragment param, Integer data) {
            if (modelFragments != null) {
                int indexOf = modelFragments.indexOf(param);
                if (indexOf >= 0) {
                    chooseImagePosition = indexOf;
                    chooseImageIndex = data;
                    curFramePosition = chooseImagePosition;
                    curImageIndex = chooseImageIndex;
                }
            }
        }
    };

    // Picker delivery: unregisters itself at once, marks the work edited, adds pages if the images
    // will not fit, then sends one message 4 per path in order, so the handler fills consecutive
    // slots from the cursor, and finally 273 to scroll.
    BroadcastReceiver receiver = new BroadcastReceiver() {// 接收选择结果

        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            ArrayList<String> pathList = intent.getStringArrayListExtra("pics");
            if (pathList != null && pathList.size() > 0) {
                isEdit = true;
                addTouchModel(pathList.size());
                Iterator<String> iterator = pathList.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = next;
                    handler.sendMessage(msg);
                }
                // Checked before the queued messages advance the cursor, so this tests the tapped
                // page.
                if (curFramePosition < modelFragments.size()) {
                    handler.sendEmptyMessage(273);
                }

            }
        }
    };
    // Opens the calendar; the first page receives the date in onActivityResult.
    private SceneModelFragment.DateTimePickListener dateTimePickerListener = new SceneModelFragment.DateTimePickListener() {

        @Override
        public void onDateTimePick() {
            Intent intent = new Intent(CreateModelActivity.this, SceneCalendarActivity.class);
            startActivityForResult(intent, CHOOSE_CALENDAR_CODE);
            overridePendingTransition(R.anim.pop_in, 0);
        }
    };

    // Opens the time picker; the first page receives the time in onActivityResult.
    private SceneModelFragment.TimePickListener timePickerListener = new SceneModelFragment.TimePickListener() {

        @Override
        public void onTimePick() {
            Intent intent = new Intent(CreateModelActivity.this, TimePickerActivity.class);
            startActivityForResult(intent, CHOOSE_CALENDAR_TIME_CODE);
            overridePendingTransition(R.anim.pop_in, 0);
        }
    };

    // Same rule as the back button: with picked images, the exit prompt decides.
    @Override
    public void onBackPressed() {
        if (isEdit) {
            startActivityForResult(new Intent(CreateModelActivity.this, ModelExitTipActivity.class), EXIT_MODEL_CODE);
            overridePendingTransition(R.anim.pop_in, 0);
        } else {
            super.onBackPressed();
        }
    }

    // If resuming throws, the screen is closed instead of crashing.
    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // Broadcasts close when edits were made, then releases the page lists and adapter, stops the
    // keyboard poll, broadcasts action_exit and unregisters the upload receiver. Errors during
    // cleanup are printed, so the exit animation is still applied.
    @Override
    public void finish() {
        super.finish();
        if (isEdit) {
            Intent intent = new Intent();
            intent.setAction("close_action_reciver");
            sendBroadcast(intent);
        }
        if (modelFragments != null) {
            Iterator<SceneModelFragmentBase> iterator = modelFragments.iterator();
            while (iterator.hasNext()) {
                SceneModelFragmentBase next = iterator.next();
            }
        }
        try {
            modelFragments = null;
            curSceneInfo.clear();
            pagerAdapter.notifyDataSetChanged();
            sceneInfos = null;
            pagerAdapter = null;
            curSceneInfo = null;

            handler1.removeCallbacks(run);
            run = null;
            Intent mainintent = new Intent();
            mainintent.putExtra("showColorView", false);//是否显示底部view
            mainintent.setAction("action_exit");
            sendBroadcast(mainintent);
            if (generateProductJsonReciver != null) {
                unregisterReceiver(generateProductJsonReciver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, R.anim.push_right_out);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        // Cover snapshots are skipped from now until the screen is created again.
        isOnLowMemory = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.broadcastCallbackActivity(this);
        if (fixedThreadPool != null) {
            // shutdown lets image saves and snapshots already queued finish but accepts no new
            // work.
            fixedThreadPool.shutdown();
        }
    }
}
