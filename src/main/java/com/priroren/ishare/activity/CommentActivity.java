/*
 * Shows the comments for one entry, identified by the "enterid" extra, in a two-page ViewPager:
 * page 0 is a scrolling barrage and page 1 is a list. Both fragments are created by the pager
 * adapter and share the messageData list. loadMessageList fills that list and hands it to both,
 * and posting a comment puts the server's returned items at its front. exchangeText acts as both
 * label and page switch: its tag holds the drawable id it currently shows, and onClick reads that
 * tag to pick the target page. A tap on an item in either fragment makes the next post a reply,
 * and a rightward swipe on page 0 closes the screen.
 */
package com.priroren.ishare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.fragment.BarrageViewFragment;
import com.priroren.ishare.activity.fragment.CommentViewFragment;
import com.priroren.ishare.activity.fragment.FragmentPagerAdapter;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.CommentMessageController;
import com.priroren.ishare.pojo.CommentMessageInfo;
import com.priroren.ishare.pojo.CommentMessageListInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.view.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.tip.LoadFailTip;

public class CommentActivity extends HTXSFragmentActivity implements View.OnClickListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String enterid;
    private DisplayImageOptions options;
    private CommentFragmentPageAdapter pageAdapter;
    /**
     * Assigned inside the pager adapter's constructor, so it is set once initView has built the
     * adapter. The load callback uses it without a null check.
     */
    CommentViewFragment commentViewFragment;
    BarrageViewFragment barrageViewFragment;
    private ViewPager viewPager;
    TextView exchangeText;
    EditText inputText;
    // 右滑关闭页面的距离阈值
    private int clostnap;
    private float lastX;
    /**
     * Comes from the launching intent and is preferred over the loaded list size when page 0's
     * label is rebuilt. After a successful post it is replaced by the list size.
     */
    String commentCount;
    private InputMethodManager imm;
    ProgressWheel progressWheel;
    private ImageView headerView;
    List<CommentMessageInfo> messageData = new ArrayList<CommentMessageInfo>();
    /**
     * The progress wheel's bar colour cycles through these entries, one step per progress update.
     */
    static final int[] colors = {0xff32c2fd, 0xffe91e63};
    /**
     * Index into colors, kept within 0..colors.length-1 by the wrap in the progress callback.
     */
    int currentColorIndex;
    String replyUserId; // 回复的消息的用户
    /**
     * Starts at 0, matching the pager's first page. It is only updated by onPageSelected, and the
     * load callback and touch handling read it to know which page is showing.
     */
    int currentItem;// view pager的焦点位置
    /** 是否已重新加载过一次评论列表 */
    boolean secordLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent intent = getIntent();
        enterid = intent.getStringExtra("enterid");
        commentCount = intent.getStringExtra("commentCount");
        initView();
    }

    private void initView() {
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_image_grey)
                .showImageOnFail(R.drawable.head_image_grey).showImageOnLoading(R.drawable.head_image_grey)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 40))).build();
        clostnap = DensityUtils.dipToPx(this, 30);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter must be built before loadMessageList runs, because its constructor creates
        // the two fragments that the load callback feeds.
        pageAdapter = new CommentFragmentPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        exchangeText = (TextView) findViewById(R.id.exchangeCommentList);
        // Every state of the label stores a drawable id in this tag, so the Integer unboxing in
        // onClick never meets a null tag.
        exchangeText.setTag(R.drawable.icon_tanmu_set);
        if (!TextUtils.isEmpty(commentCount)) {
            exchangeText.setText("评论: " + commentCount);
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.exchangeCommentList).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        inputText = (EditText) findViewById(R.id.inputText);
        progressWheel = (ProgressWheel) findViewById(R.id.loadding);
        progressWheel.setCallback(new ProgressWheel.ProgressCallback() {

            @Override
            public void onProgressUpdate(float progress) {
                // With two colours the bar alternates: index 0 becomes 1, and 1 reaches the length
                // 2 and wraps back to 0.
                currentColorIndex += 1;
                if (currentColorIndex >= colors.length)
                    currentColorIndex = 0;
                progressWheel.setBarColor(colors[currentColorIndex]);
            }
        });

        headerView = (ImageView) findViewById(R.id.header);
        String headerUrl = null;
        if (AppUtils.getCurrentUser() != null) {
            headerUrl = AppUtils.getCurrentUser().getHeadimgurl();
        }
        // Any value without "http:" or "https:" is treated as a local path and wrapped with the file
        // scheme. A null URL goes to the loader as is, which shows the empty-URI placeholder.
        if (headerUrl != null && !headerUrl.contains("http:") && !headerUrl.contains("https:")) {
            headerUrl = ImageDownloader.Scheme.FILE.wrap(headerUrl);
        }
        imageLoader.displayImage(headerUrl, headerView, options);
        // 加载评论列表
        loadMessageList();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentItem = arg0;
                // Page 0 shows the input bar and restarts the barrage. Any other page hides the
                // input bar and stops the barrage, so it does not run behind the list.
                if (arg0 == 0) {
                    exchangeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_list, 0, 0, 0);
                    // The count passed in by the launching intent wins over the loaded size. For
                    // example, an extra of "12" shows "评论: 12" even if only 10 items were loaded.
                    if (!TextUtils.isEmpty(commentCount)) {
                        exchangeText.setText("评论: " + commentCount);
                    } else {
                        exchangeText.setText("评论: " + messageData.size());
                    }
                    exchangeText.setTag(R.drawable.icon_comment_list);
                    findViewById(R.id.commentLayout).setVisibility(View.VISIBLE);
                    if (barrageViewFragment != null) {
                        barrageViewFragment.startBarrageView();
                    }
                } else {
                    exchangeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tanmu_set, 0, 0, 0);
                    exchangeText.setText("切回弹幕");
                    exchangeText.setTag(R.drawable.icon_tanmu_set);
                    findViewById(R.id.commentLayout).setVisibility(View.GONE);
                    if (barrageViewFragment != null) {
                        barrageViewFragment.stopBarrageView();
                    }

                }
            }
        });
    }

    final void loadMessageList() {

        // The reply handler below keeps progressWheel and exchangeText in step with the outcome on
        // every path.
        CommentMessageController.getCommentMessageList(this, enterid, "", AppUtils.clientToken,

        new Listener<Void, ResultDataInfo<CommentMessageListInfo>>() {

            @Override
            public void onCallBack(Void param, ResultDataInfo<CommentMessageListInfo> result) {
                // The spinner is hidden on every outcome, including a retry, so it does not come
                // back while the reload runs.
                progressWheel.setVisibility(View.GONE);

                if (result != null && result.getData() != null) {
                    if (result.getData().getData() != null) {
                        // messageData is created with the activity and never reassigned, so the
                        // check always passes. Clearing and refilling keeps the same list instance
                        // that both fragments were given.
                        if (messageData != null) {
                            messageData.clear();
                        }
                        messageData.addAll(result.getData().getData());
                        commentViewFragment.setData(messageData);
                        barrageViewFragment.setData(messageData);
                        // Here the label shows the size of the list just loaded, not the intent's
                        // commentCount.
                        if (currentItem == 0) {
                            exchangeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_list, 0, 0, 0);
                            exchangeText.setTag(R.drawable.icon_comment_list);
                            exchangeText.setText("评论: " + messageData.size());
                        } else {
                            exchangeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tanmu_set, 0, 0, 0);
                            exchangeText.setText("切回弹幕");
                            exchangeText.setTag(R.drawable.icon_tanmu_set);
                        }
                    } else {
                        // A response without an inner list triggers one reload. Once secordLoad is
                        // true, later empty or failed responses no longer request again.
                        if (!secordLoad) {
                            loadMessageList();
                        }
                        secordLoad = true;
                    }
                } else {
                    if (!secordLoad) {
                        loadMessageList();
                    }
                    secordLoad = true;
                    // The failure tip is shown on every null response, including the one that
                    // triggers the reload.
                    LoadFailTip.show(CommentActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_close:
            finish();
            break;
        case R.id.exchangeCommentList:

            // The tag tells which state the label is in: the barrage-icon state means "go to page
            // 0", and any other tag means "go to page 1".
            if ((Integer) exchangeText.getTag() == R.drawable.icon_tanmu_set) {
                exchangeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_list, 0, 0, 0);
                exchangeText.setText("评论: " + messageData.size());
                exchangeText.setTag(R.drawable.icon_comment_list);
                viewPager.setCurrentItem(0);
            } else {
                exchangeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tanmu_set, 0, 0, 0);
                exchangeText.setText("切回弹幕");
                exchangeText.setTag(R.drawable.icon_tanmu_set);
                viewPager.setCurrentItem(1);
            }

            break;
        case R.id.submit:
            // 输入验证 1.友情提示语言 ,2.用户是否登录: （未登录不能评论） ，3. 评论内容不能为空
            if (TextUtils.isEmpty(inputText.getText().toString())) {
                ToastUtils.showToast(this, "你还没输入内容呢");
            } else if (TextUtils.isEmpty(AppUtils.clientToken)) {
                ShareNavigator.openLoginPage(this);
            } else {
                progressWheel.setVisibility(View.VISIBLE);
                // replyUserId is null for a plain comment. It holds the user chosen through
                // onCommentItemClickListener when replying.
                CommentMessageController.addComment(this, enterid, AppUtils.clientToken, replyUserId, inputText
                        .getText().toString(), new Listener<Void, ResultDataInfo<CommentMessageController.commentRetData>>() {

                    @Override
                    public void onCallBack(Void param, ResultDataInfo<CommentMessageController.commentRetData> result) {
                        progressWheel.setVisibility(View.GONE);
                        // The post counts as successful only if the server returns a non-empty
                        // list of new comments.
                        if (result != null && result.getData() != null && result.getData().getData() != null
                                && result.getData().getData().size() > 0) {
                            // 添加到首位; the pages are handed the list again, which they ignore while it is empty
                            messageData.addAll(0, result.getData().getData());
                            commentViewFragment.setData(messageData);
                            barrageViewFragment.setData(messageData);
                            ToastUtils.showToast(CommentActivity.this, "评论成功！");
                            inputText.setText("");
                            inputText.setHint("你也有话说...");
                            // The label is set to the comment count even when page 1 is showing.
                            // commentCount is synced so later page switches show the new total,
                            // for example 10 loaded plus 1 posted gives "11".
                            exchangeText.setText("评论: " + messageData.size());
                            commentCount = String.valueOf(messageData.size());
                            // Clearing the reply target makes the next post a plain comment until
                            // another item is tapped.
                            replyUserId = null;
                            toggleSoftInputMethod(false);
                        } else {
                            ToastUtils.showToast(CommentActivity.this, "评论失败，请重试");
                        }
                    }

                });
            }

            break;
        default:
            break;
        }

    }

    /** 显示隐藏软键盘 */
    public void toggleSoftInputMethod(boolean isShow) {
        // The input method service is fetched lazily on the first show or hide and then cached.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (isShow)
            imm.showSoftInput(inputText, 0);
        else
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    /**
     * A fixed two-page adapter. Its constructor also creates the outer activity's fragments, so
     * the same two instances are returned on every getItem call.
     */
    private class CommentFragmentPageAdapter extends FragmentPagerAdapter {

        public CommentFragmentPageAdapter(FragmentManager fm) {
            super(fm);
            initFragment();
        }

        private void initFragment() {
            barrageViewFragment = new BarrageViewFragment();
            barrageViewFragment.setOnCommentItemClickListener(onCommentItemClickListener);
            commentViewFragment = new CommentViewFragment(enterid);
            commentViewFragment.setOnCommentItemClickListener(onCommentItemClickListener);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the barrage and every other position is the comment list.
            return position == 0 ? barrageViewFragment : commentViewFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Called by either fragment when an item is tapped: param1 becomes the reply target's user id
     * and param2 is shown in the hint. The input bar is made visible even on page 1, where it is
     * otherwise hidden, and the keyboard is opened.
     */
    private Listener<String, String> onCommentItemClickListener = new Listener<String, String>() {

        @Override
        public void onCallBack(String param1, String param2) {
            findViewById(R.id.commentLayout).setVisibility(View.VISIBLE);
            replyUserId = param1;
            inputText.setHint("回复:" + param2);
            toggleSoftInputMethod(true);
        }
    };

    /**
     * The barrage is stopped while the activity is not in the foreground.
     */
    public void onPause() {
        super.onPause();
        if (barrageViewFragment != null) {
            barrageViewFragment.stopBarrageView();
        }
    };

    public void onResume() {
        super.onResume();
        // The barrage restarts only when comments have been loaded, so an empty barrage is not
        // started on resume.
        if (messageData != null && messageData.size() > 0 && barrageViewFragment != null) {
            barrageViewFragment.startBarrageView();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation applies to every finish call: the close button, the swipe and a
        // confirmed action.
        this.overridePendingTransition(0, R.anim.push_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe is tracked only on page 0, where dragging right cannot move the pager further
        // back. On page 1 the same drag turns the page instead.
        if (currentItem == 0) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:

                // Only the horizontal distance between down and up counts; vertical movement is
                // ignored. A 100 px drag closes the page only if clostnap is below 100 px.
                if (ev.getX() - lastX > clostnap) {

                    finish();
                }
                break;
            default:
                break;
            }
        }
        // Every event still goes to the normal dispatch, so the pager and its children receive it
        // even when the swipe closed the page.
        return super.dispatchTouchEvent(ev);
    }
}
