package com.priroren.ishare.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.animation.AnimationAdapter;
import com.priroren.ishare.activity.SectionCustomActivity;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.TopicListInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Shows a fixed list of six categories built from parallel arrays, where index i of tags,
 * facesImage, titles, details and iconType all describe the same entry. Tapping a row plays a
 * short scale pulse; when the pulse ends, a TopicListInfo is filled from the arrays at that index
 * and SectionCustomActivity is started with it and the row's top offset. Scrolling reports whether
 * the list is at its top to onSlideTopListener under key 0. Taps can be switched off from outside
 * through setItemClickable.
 */
public class TypeFragment extends HTXSFragment {
    public static final String ACTIONTYPE_WEDDING = "wedding";
    public static final String ACTIONTYPE_LOVERS = "lovers";
    public static final String ACTIONTYPE_BESTIE = "bestie";
    public static final String ACTIONTYPE_ENJOYALONE = "enjoyalone";
    public static final String ACTIONTYPE_TRAVEL = "travel";
    public static final String ACTIONTYPE_PARENTS = "parents";
    private static final int INITIAL_DURATION_MILLIS = 500;
    private static final int INITIAL_DELAY_MILLIS = 200;
    /**
     * These hold the same values, in the same order, as the ACTIONTYPE constants, and each one is
     * copied into activity_name for its row.
     */
    String[] tags = new String[]{"wedding", "lovers","bestie","enjoyalone","travel","parents"};
    /**
     * The row count comes from this array's length, so every other parallel array needs at least
     * this many entries.
     */
    String[] facesImage = {
            ImageDownloader.Scheme.DRAWABLE.wrap("2130838089"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130838086"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130838084"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130838085"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130838088"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130838087"),};
    String[] titles = new String[]{"婚礼","情侣","闺蜜","独享","旅行","亲子"};
    String[] details  =new String[]{"用一辈子，铭刻我俩的新故事","我只喜欢你，在任何时候","闺房秘照，男生止步","独家私藏的恣意与美态","世界么么哒，我想带你去看看","大手拉小手，宝贝向前走"};
    String[] iconType = {ImageDownloader.Scheme.DRAWABLE.wrap("2130837679"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130837676"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130837674"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130837675"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130837678"),
            ImageDownloader.Scheme.DRAWABLE.wrap("2130837677")
    };

    Listener<Integer, Boolean> onSlideTopListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_type, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        final ListView listView = (ListView) findViewById(R.id.listView);

        // Entry animation is configured with a 200 ms delay and a 500 ms duration, but it is
        // switched off just below.
        AnimationAdapter animAdapter = new AnimationAdapter(new TypeFaceAdapter(), 1.3f);
        animAdapter.setAbsListView(listView);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        animAdapter.getViewAnimator().setAnimationDurationMillis(INITIAL_DURATION_MILLIS);
        animAdapter.getViewAnimator().setShouldAnimate(false);

        listView.setAdapter(animAdapter);
        // Reports at-top changes on every scroll callback, using 0 as the key that identifies this
        // list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View childAt = ((ListView) listView).getChildAt(0);
                if (childAt != null && childAt.getTop() == ((ListView) listView).getPaddingTop()) {
                    //回到顶部
                    if (onSlideTopListener != null)
                        onSlideTopListener.onCallBack(0, true);
                } else {
                    if (onSlideTopListener != null)
                        onSlideTopListener.onCallBack(0, false);

                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // While clickable is false, taps play no pulse and start nothing.
                if (clickable) {
                    // The row's top is read at tap time, before the pulse runs, and passed on as
                    // deltaY.
                    final int top = view.getTop();

                    AnimatorSet animatorSet = new AnimatorSet();
                    // Scales the row from 1.0 up to 1.3 and back to 1.0 on both axes over 300 ms,
                    // slowing as it goes.
                    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.3f, 1.0f),
                            ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.3f, 1.0f));
                    animatorSet.setDuration(300L);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // For example, tapping position 4 sends the "travel" tag together with
                            // the fifth image, title, detail and icon.
                            TopicListInfo info = new TopicListInfo();
                            info.setActivity_name(tags[position]);
                            info.setImgurl(facesImage[position]);
                            info.setTitle(titles[position]);
                            info.setDetail(details[position]);
                            info.setTypeIcon(iconType[position]);

                            // The fragment may have been detached during the 300 ms pulse, and
                            // getActivity() then returns null, so nothing is started.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), SectionCustomActivity.class);
                            intent.putExtra("topicInfo", info);
                            intent.putExtra("deltaY",top);

                            getActivity().startActivity(intent);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    animatorSet.start();
                }
            }

        });

    }

    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    private class TypeFaceAdapter extends BaseAdapter {
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Images are cached on disk but not in memory, and are decoded as RGB_565.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.image_default)
                .showImageOnLoading(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        @Override
        public int getCount() {
            // Returns six rows, one for each entry in facesImage.
            return facesImage.length;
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_typeface_image, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Because getCount equals facesImage.length, the position is always in range and the
            // modulo leaves it unchanged; for example, 5 % 6 = 5.
            imageLoader.displayImage(facesImage[(position % facesImage.length)], holder.imageView, options);
            // Reads titles at the same index, so titles must be at least as long as facesImage.
            holder.textView.setText(titles[position]);
            return convertView;
        }

    }

    /**
     * Read by the item click listener, which is set up in initView.
     */
    boolean clickable = true;

    public void setItemClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnSlideTopListener(Listener<Integer, Boolean> onSlideTopListener) {
        this.onSlideTopListener = onSlideTopListener;
    }
}
