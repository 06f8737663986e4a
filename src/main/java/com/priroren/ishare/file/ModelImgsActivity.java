/*
 * Shows the images of one folder as a three-column grid in which the user picks up to maxCount of
 * them: nine by default, or one in single-choice mode. onCreate takes the FileTraversal and the
 * mode flag from the launching intent. The adapter sends each cell tap through two animations to
 * ImgChooseListener, which edits chosenPositions, chosenViews and chosenPaths. getView redraws the
 * checkmarks and badge numbers from chosenPositions, so the selection survives view recycling.
 * sendfiles broadcasts the chosen paths under "pics", with an action that depends on the mode, and
 * then closes both this screen and the album list.
 */
package com.priroren.ishare.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;

/**
 * 本地相册图片显示
 */
@SuppressLint("UseSparseArrays")
public class ModelImgsActivity extends HTXSActivity {

    FileTraversal folder;
    private GridView imageGrid;
    private ImgsAdapter adapter;
    /**
     * Created at the end of onCreate; it holds the paths in the order they were chosen and is the
     * list that sendfiles broadcasts.
     */
    ArrayList<String> chosenPaths;
    /**
     * Positions in the order they were chosen; each one's index plus one is its badge number.
     */
    ArrayList<Integer> chosenPositions = new ArrayList<Integer>();
    Button chooseButton;
    int maxCount = 9;// 最多允许选择的图片数量
    boolean singleChoice = false;

    // 图片缓存
    private SparseArray<String> thumbCache = new SparseArray<String>();
    /**
     * Used only to renumber the visible badges after an image is unchosen; the renumbering checks
     * each view's tag against chosenPositions.
     */
    ArrayList<View> chosenViews = new ArrayList<View>();//被选择的图片所在view

    // 点击动画
    Animation clickAnim;
    Animation addAnim;

    @SuppressLint("UseSparseArrays")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_layout);
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.procuct_click_anim_red);
        addAnim = AnimationUtils.loadAnimation(this, R.anim.product_click_anim_add);
        imageGrid = (GridView) findViewById(R.id.gridView1);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no folder to show, so the screen closes.
        if(bundle == null){
        	finish();
        	return;
        }
        this.folder = bundle.getParcelable("data");
        singleChoice = bundle.getBoolean("chooseSingleImg");

        chooseButton = (Button)findViewById(R.id.chooseButton);
        // In single-choice mode the limit drops to 1; in multi mode the button keeps its layout
        // text until the first choice is made.
        if(singleChoice){
        	maxCount = 1;
        	chooseButton.setText("确定(0/1)");
        }

        TextView title  = (TextView) findViewById(R.id.title);
        title.setText(folder.folderName);

        adapter = new ImgsAdapter(this, folder.imagePaths, callback);
        imageGrid.setAdapter(adapter);

        // 要发送的图片
        chosenPaths = new ArrayList<String>();
    }

    /**
     * Set during field initialization, so it exists before onCreate hands it to the adapter.
     */
    ItemChooseCallback callback = new ImgChooseListener(this);

    /**
     * 回调函数，用于处理图片点击选中事件
     */
    public static interface ItemChooseCallback {
        /**
         * item is the tapped pad, position is its grid index, and the other three arguments are
         * views inside that cell.
         */
        public void onItemChosen(View item, int position, CheckBox checkBox,View checkLayout,TextView indexLabel);
    }

    /**
     * 图片适配器
     */
    class ImgsAdapter extends BaseAdapter {

        ItemChooseCallback callback;
        List<String> paths;
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options;
        private LayoutInflater inflater;
        private int columnWidth;
        private RelativeLayout.LayoutParams itemParams;
        /**
         * One listener serves every cell; the position is read from the pad's tag at click time.
         */
        private View.OnClickListener clickListener =  new PadClickListener(this);

        class PadAnimListener implements Animation.AnimationListener {

        	View v;

        	int tid;

        	CheckBox checkBox;

        	View checkLayout;

        	TextView indexLabel;

			/**
			 * Keeps the tapped cell's views until addAnim ends, then passes them to the callback.
			 */
			PadAnimListener(PadClickListener pl, View v, int tid, CheckBox checkBox,
					View checkLayout, TextView indexLabel){
				this.v = v;
				this.tid = tid;
				this.checkBox = checkBox;
				this.checkLayout =checkLayout;
				this.indexLabel = indexLabel;
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				callback.onItemChosen(v,tid,checkBox,checkLayout,indexLabel);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
        }
        class PadClickListener implements View.OnClickListener {

			ImgsAdapter adapter;
        	PadClickListener(ImgsAdapter adapter){
				this.adapter = adapter;
        	}
        	public void onClick(final View v) {
        		if (v != null) {
        			// getView stored the cell's position in this tag.
        			final int tid = (Integer) v.getTag();
        			final CheckBox checkBox = (CheckBox) v
        					.findViewById(R.id.checkBox1);
        			View checkLayout = v.findViewById(R.id.checkLayout);
        			TextView indexLabel = (TextView) v
        					.findViewById(R.id.chooseIndex);
        			v.startAnimation(clickAnim);
        			v.startAnimation(addAnim);
        			// Only the end of addAnim triggers the choice; because addAnim is shared, a
        			// second tap before it ends replaces this listener.
        			addAnim.setAnimationListener(new PadAnimListener(this, v,tid,checkBox,checkLayout,indexLabel));
        		}
        	}
        };

        public ImgsAdapter(Context context,List<String> paths,ItemChooseCallback callback) {
            this.paths = paths;
            this.callback = callback;
            options = new DisplayImageOptions.Builder()
            .cacheInMemory(false).showImageOnFail(R.drawable.image_default)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
            inflater = LayoutInflater.from(context);
            // Three columns with four 5 dp gaps: on a 1080 px wide screen at 3x density this is
            // (1080 - 15*4)/3 = 340 px per cell.
            columnWidth = (DensityUtils.getScreenWidth(context) - DensityUtils
                    .dpToPx(context, 5) * 4) / 3;
            // Each thumbnail and overlay fills the column width and is columnWidth tall.
            itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, columnWidth);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImgsViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new ImgsViewHolder();
                    convertView = inflater.inflate(R.layout.item_activity_imgs_layout, null);
                    holder.thumb = (ImageView) convertView.findViewById(R.id.imageView1);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                    holder.checkLayout = convertView.findViewById(R.id.checkLayout);
                    holder.clickPad = convertView.findViewById(R.id.clickPad);
                    holder.indexLabel = (TextView) convertView.findViewById(R.id.chooseIndex);
                    holder.thumb.setLayoutParams(itemParams);
                    holder.checkLayout.setLayoutParams(itemParams);
                    convertView.setTag(holder);
                } else {
                    holder = (ImgsViewHolder) convertView.getTag();
                }
            } catch (Exception e) {
                // 可能是内存不够导致
                ImageLoader.getInstance().clearMemoryCache();
                Runtime.getRuntime().gc();
                convertView = inflater.inflate(R.layout.item_activity_imgs_layout, null);
                holder.thumb = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                holder.checkLayout = convertView.findViewById(R.id.checkLayout);
                holder.clickPad = convertView.findViewById(R.id.clickPad);
                holder.indexLabel = (TextView) convertView.findViewById(R.id.chooseIndex);
                convertView.setTag(holder);
            }
            // The selection state is rebuilt from chosenPositions on every bind, since a recycled
            // cell may carry another position's checkmark.
            if(chosenPositions.contains(position)){
            	holder.checkLayout.setVisibility(View.VISIBLE);
            	holder.indexLabel.setVisibility(View.VISIBLE);
            	holder.indexLabel.setText(new StringBuilder().append(chosenPositions.indexOf(position)+1).toString());
            	holder.checkBox.setChecked(true);
            }else{
            	holder.checkLayout.setVisibility(View.GONE);
            	holder.indexLabel.setVisibility(View.GONE);
            	holder.checkBox.setChecked(false);
            }
            holder.clickPad.setTag(position);
            holder.clickPad.setOnClickListener(clickListener);
            // 显示图片
            ImageViewAware imageAware = new ImageViewAware(holder.thumb, true);
            // Thumbnail paths are cached by position; the folder's path list does not change while
            // this screen is open, so a position always identifies the same image.
            if(thumbCache.get(position) == null){
            	String path = BitmapUtils.getImageThumbnail(ModelImgsActivity.this,
                        ModelImgsActivity.this.getContentResolver(), paths.get(position));
            	thumbCache.put(position,path);
            }
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(
            		thumbCache.get(position)), imageAware, options);
            return convertView;
        }
    }

    private static class ImgsViewHolder {
        ImageView thumb;
        CheckBox checkBox;
        View checkLayout;
        View clickPad;
        TextView indexLabel;
    }

    // 返回按钮事件
    public void tobreak(View view) {
    	// Any call not made by the back button, including sendfiles passing null, also finishes
    	// the album list through its static reference; the back button closes only this screen.
    	if(view == null || view.getId() != R.id.review_button){
    		if(ModelImgFileListActivity.activeInstance != null){
        		ModelImgFileListActivity.activeInstance.finish();
        		ModelImgFileListActivity.activeInstance = null;
        	}
    		super.finish();
    	}else{
    		super.finish();
    	}
    }

    // 选择并发送图片
    public void sendfiles(View view){
    	// With nothing chosen, a message is shown and the screen stays open.
    	if(chosenPaths.size() <= 0){
    		ToastUtils.show(this, "你还没选择图片呢！");
    	}else{
    		// 传回图片
    		Intent intent = new Intent();
    		if(singleChoice){
    			// The action tells receivers which mode produced the list: one action for single
    			// choice and another for multiple choice.
    			intent.setAction("choose_face_pic");
    		}else{
    			intent.setAction("choose_pics_action");
    		}
            intent.putStringArrayListExtra("pics", chosenPaths);
            this.sendBroadcast(intent);
            this.tobreak(null);
    	}
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
        chosenPaths = null;
        // The cache is cleared before the field is dropped.
        thumbCache.clear();
        thumbCache = null;
        chosenPositions = null;
    }
}
