/*
 * Feeds a list view where each row shows two album entries side by side, taking entries 2n and
 * 2n+1 of the album list for row n and leaving the right half invisible when the list runs out.
 * Each half gets a square thumbnail, a title (or "--") and a read count shortened to "w" units
 * above 10000. Each half's layout is tagged with its list index, which the two click listeners
 * read to play a click animation and open the album page. A delayed handler message then writes
 * the updated read count back into the tapped text view.
 */
package com.priroren.ishare.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;

public class WeddingGridViewAdapter extends BaseAdapter {
	Context context;// 上下文对象
	/**
	 * One shared loader instance; every thumbnail request in getView goes through it with the
	 * options built in the constructor.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	List<AlbumInfo> infos = new ArrayList<AlbumInfo>(); // 数据集合
	/**
	 * Cached from the first inflated row and then applied to both images of every later row, so
	 * all thumbnails share one params object whose height is set to imageWidth.
	 */
	private RelativeLayout.LayoutParams params; // 固定imageview大小
	private DisplayImageOptions options; // 显示图像设置
    Animation animation1; 
    Animation animation2;
    /**
     * Checked when a half is tapped, not when its animation ends, so turning it off only stops
     * taps that arrive afterwards.
     */
    boolean clickable = true;
    
    /**
     * Width of one of the two images in a row; bitHeigth holds the same value and is passed as the
     * thumbnail size.
     */
    private int imageWidth;      //ImageView的宽高
    private int bitHeigth;
    private int mPadding;
    /**
     * Formats read counts in ten-thousands with one decimal; its output follows the device locale,
     * which is why the click code turns ',' back into '.' before parsing.
     */
    private DecimalFormat        df1;
 

	/**
	 * Update the data in the adapter At the same time it will call
	 * notifyDataSetChanged();
	 */
	public void setData(List<AlbumInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}
	
	/**
	 * Update the data in the adapter The call will not notify UI update the data
	 */
	public void setDataWithoutNotify(List<AlbumInfo> infos) {
		// Rows keep showing the old list until the caller notifies; click listeners still index
		// into the new list right away.
		this.infos = infos;
	}

	/**
	 * Number of rows, i.e. half the entry count rounded up: 5 entries give 5 % 2 + 5 / 2 = 1 + 2 =
	 * 3 rows, and a null list gives 0.
	 */
	private int getComlCount() {
		return infos == null ? 0 : infos.size() % 2 + infos.size() / 2;
	}
	

	public WeddingGridViewAdapter(Context context) {
		this.context = context;
		// Memory caching is off and one default drawable covers empty URIs, loading and failures;
		// RGB_565 uses less memory per thumbnail than the default config.
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).showImageForEmptyUri(R.drawable.image_default)
				.showImageOnLoading(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		animation1 = AnimationUtils.loadAnimation(context,R.anim.procuct_click_anim_red);
		animation2 = AnimationUtils.loadAnimation(context,R.anim.product_click_anim_add);
        // Screen width minus the converted 5-unit gap, split in two; e.g. a 1080 px screen and a
        // gap that converts to 15 px give (1080 - 15) / 2 = 532 px per image.
        imageWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.toPixels(context, 5)) / 2; // 5表示2个imgview的间距
        bitHeigth = imageWidth;
        df1 = new DecimalFormat("###.0");
        // Top padding put on every row except the first.
        mPadding = DensityUtils.dipToPx(context, 6);
	}

	@Override
	public int getCount() {
		return getComlCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than an AlbumInfo, so callers cannot fetch entries
		// through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wedding_gridview, null);
			holder.showImg1 = (ImageView) convertView.findViewById(R.id.imgView1);
			holder.showImg2 = (ImageView) convertView.findViewById(R.id.imgView2);
			holder.readNum1 = (TextView) convertView.findViewById(R.id.readNum1);
			holder.readNum2 = (TextView) convertView.findViewById(R.id.readNum2);
			holder.tip1 = (TextView) convertView.findViewById(R.id.tip1);
			holder.tip2 = (TextView) convertView.findViewById(R.id.tip2);
			// 固定化 imagview 大小
			holder.albumLayoutLeft = (View) convertView.findViewById(R.id.albumLayoutLeft);
			holder.albumLayoutRight = (View) convertView.findViewById(R.id.albumLayoutRight);
			// Only the first inflated row supplies the params; later rows reuse that object
			// instead of their own.
			if (params == null) {
				params = (RelativeLayout.LayoutParams) holder.showImg1.getLayoutParams();
			}
			// Setting the height to the computed width makes each thumbnail square.
			params.height = imageWidth;
			holder.showImg1.setLayoutParams(params);
			holder.showImg2.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row n starts at entry 2n; getCount's rounding up means 2n is always in range, while 2n +
		// 1 may not be.
		AlbumInfo info = infos.get(position*2);  //根据postion得到动态的列表（有序）
		AlbumInfo info1 = null;
		if(position*2+1<infos.size()){
			info1 = infos.get(position*2+1);
		}else{
			        //最后一个info1 =null
		}
		holder.showImg1.setBackgroundColor(AppUtils.getConstantCode());
       String afterUrl = AppUtils.buildThumbnailUrl(info.getShare_img(), bitHeigth);
		imageLoader.displayImage(afterUrl, holder.showImg1, options); // 第一个ImageView 加载图片
		if(!TextUtils.isEmpty(info.getTitle())){
			holder.tip1.setText(info.getTitle());
		}else{
			holder.tip1.setText("--");
		}
		// Strictly greater than 10000, so exactly 10000 still shows as "10000"; 25000 shows as
		// 25000 / 10000 = 2.5, formatted "2.5w".
		if(info.getRead_count() > 10000){
			holder.readNum1.setText(df1.format((float)(info.getRead_count()/10000f)) + "w");
		}else{
			holder.readNum1.setText(""+info.getRead_count());
		}
		// The list index, not the row number, is stored so the click listener can find the entry
		// directly.
		holder.albumLayoutLeft.setTag(position*2);
		holder.albumLayoutLeft.setOnClickListener(imgClickListener1);
		if(info1!=null){
			holder.albumLayoutRight.setVisibility(View.VISIBLE);
			if(info1.getRead_count() > 10000){
				holder.readNum2.setText(df1.format((float)(info1.getRead_count()/10000f)) + "w");
			}else{
				holder.readNum2.setText(""+info1.getRead_count());
			}
			if(!TextUtils.isEmpty(info1.getTitle())){
			    holder.tip2.setText(info1.getTitle());
			}else{
				holder.tip2.setText("--");
			}
			holder.showImg2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.showImg2.setBackgroundColor(AppUtils.getConstantCode());
			String afterUrl2 = AppUtils.buildThumbnailUrl(info1.getShare_img(), bitHeigth);
			imageLoader.displayImage(afterUrl2, holder.showImg2, options); // 第二个ImageView 加载图片
			holder.albumLayoutRight.setTag(position*2+1);
			holder.albumLayoutRight.setOnClickListener(imgClickListener2);
		}else{
			// INVISIBLE rather than GONE keeps the left half at its usual width on an odd last
			// row.
			holder.albumLayoutRight.setVisibility(View.INVISIBLE);
		}
		// The first row gets no top gap, so spacing appears only between rows.
		if(position == 0){
			convertView.setPadding(0, 0, 0, 0);
		}else{
			convertView.setPadding(0,mPadding, 0, 0);
		}
		return convertView;
	}
	
	 private static class ViewHolder {
		 public View albumLayoutLeft; //两张图片（左）的布局
		 public View albumLayoutRight; //两张图片（右）的布局
		 
	     public ImageView showImg1;
	     public ImageView showImg2;
	     public TextView readNum1;
	     public TextView readNum2;
	     public TextView tip1;
	     public TextView tip2;
	  }
	 
	 /*
	  * 点击事件（左）
	  * 
	  */
	 private View.OnClickListener imgClickListener1 = new View.OnClickListener(){

		@Override
		public void onClick(final View v) {
			// The tag is read before the animation starts, so the index refers to the list as it
			// was at tap time.
			if(clickable){
				final int position = (Integer) v.getTag();
				v.startAnimation(animation1);
				v.startAnimation(animation2);
				// The listener is attached to the shared animation2 object on every tap, replacing
				// the one set by any earlier tap on either side.
				animation2.setAnimationListener(new Animation.AnimationListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						// The list can be swapped through setData while the animation runs, so the
						// index is checked against the current size first.
						if (position < infos.size()) {
							final AlbumInfo info = infos.get(position);
							final String detailUrl;
							// A URL without "http:" or "https:" is treated as a path and joined to
							// the fixed host.
							if (info.getUrl().contains("http:") || info.getUrl().contains("https:")) {
								detailUrl = info.getUrl();
							} else {
								detailUrl = "http://cdn.albums.example" + info.getUrl();
							}
							// View.getX/getY exist only from API 11, so older devices open the
							// page without a scale-up transition.
							if (Build.VERSION.SDK_INT < 11) {
								ShareNavigator.openProductPage(context, detailUrl, info);
							} else {
								final ActivityOptionsCompat option;
								option = ActivityOptionsCompat						
										.makeScaleUpAnimation(
												v,
												(int) (v.getX() + (v.getWidth()/2)),
												(int) (v.getY() + (v.getHeight()/2)),
												v.getWidth(), v.getHeight());
								ShareNavigator.openProductPageWithOptions(context, detailUrl, info, option);
							}
							TextView view = (TextView) v.findViewById(R.id.readNum1);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = view;
							// A "w" count is turned back into a plain number with no +1 (e.g.
							// "1.2w" becomes 1.2 × 10000 = 12000); a plain count is parsed and
							// increased by one.
							if(((TextView)v.findViewById(R.id.readNum1)).getText().toString().contains("w")){
								String viewCount = ((TextView)v.findViewById(R.id.readNum1)).getText().toString().replace("w","").replace(',', '.').trim();
								msg.arg1 = (int)(Double.parseDouble(viewCount)*10000);
								info.setRead_count((int)(Double.parseDouble(viewCount)*10000));
							}else{
							msg.arg1 = Integer.parseInt(((TextView)v.findViewById(R.id.readNum1)).getText().toString()) + 1;
							info.setRead_count(Integer.parseInt(((TextView)v.findViewById(R.id.readNum1)).getText().toString()) + 1);
							}
							// After one second the handler overwrites the text with the plain
							// number; rebinding the row later reformats it from the updated entry.
							handler.sendMessageDelayed(msg, 1000);
						}
					}
				});
			}
		}};
		
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){
			public void handleMessage(Message msg){
				TextView view = (TextView) msg.obj;
				int readCount = msg.arg1;
				view.setText(readCount + "");			}
		};
	 
	 /*
	  * 点击事件（右）
	  * 
	  */
	 private View.OnClickListener imgClickListener2 = new View.OnClickListener() {
	
		@Override
		public void onClick(final View v) {
			if(clickable){
				final int position = (Integer) v.getTag();
				v.startAnimation(animation1);
				v.startAnimation(animation2);
				animation2.setAnimationListener(new Animation.AnimationListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						// Same flow as the left listener but with the right half's read count
						// view.
						if (position < infos.size()) {
							final AlbumInfo info = infos.get(position);
							final String detailUrl;
							if (info.getUrl().contains("http:") || info.getUrl().contains("https:")) {
								detailUrl = info.getUrl();
							} else {
								detailUrl = "http://cdn.albums.example" + info.getUrl();
							}
							if (Build.VERSION.SDK_INT < 11) {
								ShareNavigator.openProductPage(context, detailUrl, info);
							} else {
								final ActivityOptionsCompat option;
								option = ActivityOptionsCompat						
										.makeScaleUpAnimation(
												v,
												(int) (v.getX() + (v.getWidth()/2)),
												(int) (v.getY() + (v.getHeight()/2)),
												v.getWidth(), v.getHeight());
								ShareNavigator.openProductPageWithOptions(context, detailUrl, info, option);
							}
							TextView view = (TextView) v.findViewById(R.id.readNum2);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = view;
							if(view.getText().toString().contains("w")){
								String viewCount = view.getText().toString().replace("w","").replace(',', '.').trim();
								msg.arg1 = (int)(Double.parseDouble(viewCount)*10000);
								info.setRead_count((int)(Double.parseDouble(viewCount)*10000));
							}else{
							msg.arg1 = Integer.parseInt(((TextView)v.findViewById(R.id.readNum2)).getText().toString()) + 1;
							info.setRead_count(Integer.parseInt(((TextView)v.findViewById(R.id.readNum2)).getText().toString()) + 1);
							}
							handler.sendMessageDelayed(msg, 1000);
						}
					}
				});
			}
		}

		};		
	  /*
	  * 设置布局item是否可以点击
	  * 
	  */
	public void setItemClickable(boolean isClick){
		// Gates both click listeners; rows already bound need no refresh because the flag is read
		// at click time.
		clickable = isClick;
	}
}
