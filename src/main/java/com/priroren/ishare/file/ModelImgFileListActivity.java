/*
 * Shows the albums found on the device as a grid, one cell per folder with its name, its image
 * count and up to three thumbnails. onCreate reads the single-choice flag and calls initViews,
 * which shows a loading dialog, builds the adapter and queues LoadFoldersTask on a single-thread
 * executor. The task fills folders and folderItems, then through the handler gives the rows to the
 * adapter; UpdateHandler refreshes the grid and dismisses the dialog. Tapping a cell plays two
 * animations, and when the second one ends ImgsLaunchListener opens that folder's images. A static
 * reference lets ModelImgsActivity close this screen after images are sent.
 */
package com.priroren.ishare.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ql.utils.LogUtils;

/**
 * 功能：显示本地相册图片
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class ModelImgFileListActivity extends HTXSActivity implements
      AdapterView.OnItemClickListener{
    private GridView imageGrid;
    // Filled by LoadFoldersTask on the executor thread, in the same order as the grid rows.
    List<FileTraversal> folders;
    FolderScanner folderScanner;
    List<HashMap<String, String>> folderItems;
    ImgFileAdapter adapter;
    private Animation clickAnim;
    private Animation addAnim;
    // Read from the "chooseSingleImg" extra and passed on to ModelImgsActivity.
    boolean chooseSingle;//单选
    // Caches, per grid position, the thumbnail path of that folder's first image, so scrolling
    // back to a row does not look it up again.
    private SparseArray<String> thumbCache = new SparseArray<String>();
    // A single thread, so folder scans run one at a time and off the main thread.
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    @SuppressLint("HandlerLeak")
	Handler handler = new UpdateHandler(this);
    // Set in initViews and cleared by ModelImgsActivity.tobreak, which finishes this screen
    // through it.
    public static ModelImgFileListActivity activeInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_file_list_layout);
        chooseSingle = this.getIntent().getBooleanExtra("chooseSingleImg", false);
        initViews();
    }

    private void loadFolders() {
        executor.execute(new LoadFoldersTask(this));
    }

    private void initViews() {
        activeInstance = this;
        try{
            // UpdateHandler dismisses dialog 1 once the folders are loaded; if showing it fails,
            // the error is logged and loading goes on.
            showDialog(1);
        }catch(Exception e){
            LogUtils.log("error", "dialog have dismiss----");
        }
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.procuct_click_anim_red);
        addAnim = AnimationUtils.loadAnimation(this, R.anim.product_click_anim_add);

        // 初始化图片显示
        imageGrid = (GridView) findViewById(R.id.listView1);
        // The adapter must exist before loadFolders runs, because LoadFoldersTask only posts its
        // results when activity.adapter is non-null.
        adapter = new ImgFileAdapter(this);
        imageGrid.setAdapter(adapter);

        // 读取相册
        loadFolders();
        
        imageGrid.setOnItemClickListener(this);
        // 退出
        View backBtn = findViewById(R.id.review_button);
        backBtn.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position,
							long id) {
    	final int tid = position;
		// Starting addAnim right after clickAnim replaces it on this view, so addAnim is the
		// animation whose end opens the folder.
		view.startAnimation(clickAnim);
		view.startAnimation(addAnim);
		// addAnim is one shared object, so a later tap replaces this listener and the last tapped
		// position is the one opened.
		addAnim.setAnimationListener(new ImgsLaunchListener(this, tid));
    }

    /**
     * 照片适配器
     */
    class ImgFileAdapter extends BaseAdapter {

        /**
         * Null until LoadFoldersTask's posted runnable calls setItems; until then getCount returns
         * 0.
         */
        List<HashMap<String,String>> items;
        String countKey = "filecount";
        String nameKey = "filename";
        String img1Key = "imgpath1";
        String img2Key = "imgpath2";
        String img3Key = "imgpath3";
        ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Memory caching is off, and RGB_565 uses 2 bytes per pixel, half of what ARGB_8888 uses.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        private LayoutInflater inflater;

        public ImgFileAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<HashMap<String,String>> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
        	return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder kept in a recycled view's tag, or inflates a new cell and stores a
            // holder on it.
            ImgFileHolder holder = null;
            try{
                if (convertView == null) {
                    holder = new ImgFileHolder();
                    convertView = inflater.inflate(R.layout.item_activity_img_file_layout, null);
                    holder.thumb1 = (ImageView) convertView.findViewById(R.id.img1);
                    holder.thumb2 = (ImageView) convertView.findViewById(R.id.img2);
                    holder.thumb3 = (ImageView) convertView.findViewById(R.id.img3);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.countView = (TextView) convertView.findViewById(R.id.imgNum);
                    convertView.setTag(holder);
                } else {
                    holder = (ImgFileHolder) convertView.getTag();
                }
            }catch(Exception e){

                // 可能是内存不够导致
                if (convertView == null) {
                    imageLoader.clearMemoryCache();
                    Runtime.getRuntime().gc();
                    convertView = inflater.inflate(R.layout.item_activity_img_file_layout, null);
                    holder.thumb1 = (ImageView) convertView.findViewById(R.id.img1);
                    holder.thumb2 = (ImageView) convertView.findViewById(R.id.img2);
                    holder.thumb3 = (ImageView) convertView.findViewById(R.id.img3);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.countView = (TextView) convertView.findViewById(R.id.imgNum);
                    convertView.setTag(holder);
                }
            }

            // 相册名称
            holder.titleView.setText(items.get(position).get(nameKey));

            // 图片数量
            holder.countView.setText(items.get(position).get(countKey));

            // 第一张图片
            ImageViewAware imageAware = new ImageViewAware(holder.thumb1, true);
            // Only the first thumbnail path is cached; the second and third are looked up on every
            // bind.
            if(thumbCache.get(position) == null){
            	String path = BitmapUtils.getImageThumbnail(ModelImgFileListActivity.this,
                        ModelImgFileListActivity.this.getContentResolver(), items.get(position).get(img1Key));
            	thumbCache.put(position,path);
            }
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(
            		thumbCache.get(position)), imageAware, displayOptions);

            // 第2张图片
            if (items.get(position).get(img2Key) != null) {
                imageAware = new ImageViewAware(holder.thumb2, true);
                String thumbnail2 = BitmapUtils.getImageThumbnail(ModelImgFileListActivity.this,
                        ModelImgFileListActivity.this.getContentResolver(), items.get(position).get(img2Key));
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(
                       thumbnail2), imageAware, displayOptions);
            }else{
                // A null URI clears the view, so a recycled cell does not keep another folder's
                // second image.
                imageLoader.displayImage(null,holder.thumb2,displayOptions);
            }

            // 第3张图片
            if (items.get(position).get(img3Key) != null) {
                imageAware = new ImageViewAware(holder.thumb3, true);
                String thumbnail3 = BitmapUtils.getImageThumbnail(ModelImgFileListActivity.this,
                        ModelImgFileListActivity.this.getContentResolver(), items.get(position).get(img3Key));
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(
                        thumbnail3), imageAware, displayOptions);
            }else{
                imageLoader.displayImage(null,holder.thumb3,displayOptions);
            }
            return convertView;
        }
    }

    // Holds the views of one folder cell; it is stored in the cell's tag.
    private static class ImgFileHolder {
        public ImageView thumb1;
        public ImageView thumb2;
        public ImageView thumb3;
        public TextView titleView;
        public TextView countView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        folderScanner = null;
        // shutdown accepts no new tasks but lets an already queued scan finish.
        executor.shutdown();
        executor = null;
        folders = null;
        folderItems = null;
    }

 
}
