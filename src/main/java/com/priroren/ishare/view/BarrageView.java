/*
 * A RelativeLayout that floats comments across itself in separate rows, like a bullet-comment
 * overlay. startBarrageView stores the list, works out how many 34dp rows fit, and posts
 * tanmuThread after 500 ms. Each run of tanmuThread picks a random comment index and sends it to
 * testHandler, which builds and animates one row. It also signals tanmuHandler to post the next
 * run 700 ms later, so the loop repeats until stopBarrageView clears the pending work.
 * existMarginValues holds the top margins of rows in flight; each animation's end frees its margin
 * and removes its view.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.CommentMessageInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.utils.AnimationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ql.utils.DensityUtils;

/**
 * 弹幕View
 */
public class BarrageView extends RelativeLayout {
    /**
     * Delay in milliseconds between two spawns, applied by tanmuHandler after each tick.
     */
    private static final int PERTIME = 700;
    private Context context;
    /**
     * Top margins currently occupied by moving rows; its size is compared with linesCount to cap
     * how many rows run at once.
     */
    Set<Integer> existMarginValues = new HashSet<>();
    /**
     * Number of 34dp rows that fit in the padded height; it stays 0 until the view has been laid
     * out.
     */
    private int linesCount;
    /**
     * Blocks a second loop from starting while one runs; only stopBarrageView resets it.
     */
    private boolean isStart = false;
    List<CommentMessageInfo> commentList;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    static int defaultTextColor = 0xff333333;
    static int defaultTextSize = 16;
    /**
     * Height between the top and bottom padding, cached once it is nonzero.
     */
    private int validHeightSpace;

    Listener<String, String> onCommentItemClickListener;

    public BarrageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BarrageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    public void setOnCommentItemClickListener(Listener<String, String> onCommentItemClickListener) {
        this.onCommentItemClickListener = onCommentItemClickListener;

    }

    public void setData(List<CommentMessageInfo> list) {
        this.commentList = list;
    }

    /**
     * Starts only with a nonempty list and only when not already running; a call while running
     * ignores the new list.
     */
    public void startBarrageView(List<CommentMessageInfo> commentMessageInfos) {
        if (commentMessageInfos != null && commentMessageInfos.size() > 0 && !isStart) {
            isStart = true;
            setData(commentMessageInfos);
            initParams();
        }

    }

    public void stopBarrageView() {

        // Both the repost message and the posted runnable must be removed, otherwise the loop
        // would reschedule itself.
        tanmuHandler.removeMessages(0);
        tanmuHandler.removeCallbacks(tanmuThread);
        removeAllViews();
        isStart = false;
    }

    private void initView() {
        int space = DensityUtils.dp2px(context, 15);
        // The top padding is 15dp and the bottom padding is 45dp; both are subtracted from the
        // height used for rows.
        setPadding(0, space, 0, space * 3);
        // Each avatar shows head_image while loading, on failure or for an empty URI, and is
        // rounded with a 30dp radius.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_image)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_image)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.head_image)
                // 设置图片在下载期间显示的图片

                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(context, 30))).build();
    }

    private void initParams() {
        if (commentList == null || commentList.size() == 0) {
            return;
        }
        // Before layout, getBottom() - getTop() is 0, so both values stay 0 and showTanmu measures
        // again later. Example at density 2: an 800px view minus 30px + 90px padding gives 680px,
        // and 680 / 68 = 10 rows.
        if (validHeightSpace == 0) {
            validHeightSpace = getBottom() - getTop() - getPaddingTop() - getPaddingBottom();
        }
        if (linesCount == 0) {
            linesCount = validHeightSpace / DensityUtils.dp2px(context, 34);
        }
        // Removing first keeps repeated calls from scheduling two loops.
        tanmuHandler.removeCallbacks(tanmuThread);
        tanmuHandler.postDelayed(tanmuThread, 500);
    }

    /**
     * Message 0 posts tanmuThread again after PERTIME on this handler, which closes the spawn
     * loop.
     */
    Handler tanmuHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    postDelayed(tanmuThread, PERTIME);
                    break;
                default:
                    break;
            }
        }
    };

    Runnable tanmuThread = new Runnable() {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            if (commentList == null || commentList.size() == 0)
                return;
            int length = commentList.size();
            // Math.random() is below 1, so the index falls in the range 0 to length - 1.
            int ramIndex = (int) (Math.random() * length);
            Message msg = new Message();
            msg.arg1 = ramIndex;
            msg.what = 0;
            testHandler.sendMessage(msg);
            tanmuHandler.sendEmptyMessage(0);
        }
    };

    Handler testHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int index = msg.arg1;
            CommentMessageInfo tanmuInfo = commentList.get(index);
            showTanmu(tanmuInfo, defaultTextSize, defaultTextColor);
        }
    };

    final void showTanmu(final CommentMessageInfo info, float fontSize, int fontColor) {
        if (linesCount <= 0) {
            validHeightSpace = getBottom() - getTop() - getPaddingTop() - getPaddingBottom();
            linesCount = validHeightSpace / DensityUtils.dp2px(context, 34);
        }
        // Spawns only when a row is free and fewer rows are in flight than there are comments;
        // otherwise this tick shows nothing. This also keeps the search loop in getRandomTopMargin
        // from running with every margin taken.
        if (existMarginValues.size() < linesCount
                && (commentList == null || existMarginValues.size() < commentList.size())) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_tanmu_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.headerView = (ImageView) view.findViewById(R.id.headerImg);
            holder.commentText = (TextView) view.findViewById(R.id.commentText);
            view.setTag(holder);
            // The reply prefix is added only when a reply nickname exists and differs from the
            // poster's nickname, and only when the content does not already contain it.
            if (!TextUtils.isEmpty(info.getReplynickname()) && !info.getNickname().equals(info.getReplynickname())) {
                if (!TextUtils.isEmpty(info.getReplynickname()) && !info.getContent().contains("回复") ){//内容已含“回复”时不再加前缀

                    // A nickname containing a literal backslash-u sequence is passed through
                    // AppUtils.decodeUnicode before display.
                    if(info.getReplynickname().indexOf("\\u") != -1 ){//如果是emotice表情，转码（转码同样适用于文字）
                        holder.commentText.setText("回复" + AppUtils.decodeUnicode(info.getReplynickname()) + ": " + info.getContent());
                    }else{
                        holder.commentText.setText("回复" + info.getReplynickname() + ": " + info.getContent());
                    }

                } else {
                    holder.commentText.setText(info.getContent());
                }

            } else {
                holder.commentText.setText(info.getContent());
            }
            imageLoader.displayImage(info.getHeadimgurl(), holder.headerView, options);
            // startX is the width from the left padding to the right edge; startX and endY are
            // handed to AnimationHelper.createTranslateAnim.
            int startX = getRight() - getLeft() - getPaddingLeft();
            int endY = -DensityUtils.getScreenHeight(context);
            final int tempTopMagin = getRandomTopMargin();
            // The reserved margin is stored as a tag keyed by the commentText id, so the end
            // listener knows which row to free.
            view.setTag(R.id.commentText,tempTopMagin);
            RelativeLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_TOP);
            params.topMargin = tempTopMagin;
            view.setLayoutParams(params);
            Animation anim = AnimationHelper.createTranslateAnim(context, startX, endY);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set has no remove(int), so the value is boxed and removed as an element, not
                    // as a position.
                    int index = (int) view.getTag(R.id.commentText);
                    existMarginValues.remove(index);
                    removeView(view);

                }
            });
            view.startAnimation(anim);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null) {
                        // Reports the poster's uid and nickname, even when the row is shown as a
                        // reply.
                        onCommentItemClickListener.onCallBack(info.getUid(), info.getNickname());
                    }

                }
            });
            addView(view);
        }
    }

    private static class ViewHolder {
        ImageView headerView;
        TextView commentText;

    }

    /**
     * Picks a random free row and reserves its margin before returning it. Example: 680px and 10
     * rows give a 68px step, so index 3 returns 204; an occupied margin is redrawn.
     */
    private int getRandomTopMargin() {
        if (validHeightSpace == 0) {
            validHeightSpace = getBottom() - getTop() - getPaddingTop() - getPaddingBottom();
        }
        if (linesCount == 0) {
            linesCount = validHeightSpace / DensityUtils.dp2px(context, 34);
        }

        int tempTopMagin;
        do {
            int index = (int) (Math.random() * linesCount);
            // Integer division spaces the rows evenly; the leftover pixels at the bottom are never
            // used.
            tempTopMagin = index * (validHeightSpace / linesCount);
        } while (existMarginValues.contains(tempTopMagin));
        existMarginValues.add(tempTopMagin);
        return tempTopMagin;
    }
}
