/*
 * Lays out a flat list of AlbumInfo as rows of three cells, so getCount reports rows and getView
 * turns a row position into the list indices position*3, position*3+1 and position*3+2. Each
 * filled cell gets a thumbnail through the shared ImageLoader, a title and a read count. The
 * cell's layout is tagged with its flat index. Clicking a cell opens the album page and posts a
 * delayed message to the handler, which then writes the read count plus one into that cell's
 * TextView. setData swaps the whole list and triggers a rebind.
 */
package com.priroren.ishare.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class CutomGridViewAdapter extends BaseAdapter {


    Context            context;
    private ImageLoader        imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and shared by every displayImage call: no memory caching, the
     * default drawable while loading, on failure or for an empty URI, and RGB_565 bitmaps scaled
     * EXACTLY.
     */
    private DisplayImageOptions options;
    List<AlbumInfo>               infos = new ArrayList<AlbumInfo>();
    /**
     * Thumbnail size in pixels, converted from 150 dp, passed to buildThumbnailUrl for every cell.
     */
    private int bitHeigth;
    private DecimalFormat df1;
    public CutomGridViewAdapter(Context context) {
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(false).showImageForEmptyUri(R.drawable.image_default)
                .showImageOnLoading(R.drawable.image_default).showImageOnFail(R.drawable.image_default).bitmapConfig(Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        bitHeigth = DensityUtils.dip2px(context, 150);
        // Formats read counts above 10000 after dividing by 10000, with one decimal, e.g. 25000
        // gives 2.5 and is shown as "2.5w".
        df1 = new DecimalFormat("###.0");
    }

    /**
     * The list is kept by reference, not copied; null is tolerated by the row count, which then
     * reports zero rows.
     */
    public void setData(List<AlbumInfo> albumInfos) {
        this.infos = albumInfos;
        notifyDataSetChanged();
    }

    // Number of rows, three albums per row
    private int getComlCount() {
        // Ceiling of size/3: 7 albums give 7/3 = 2 full rows plus 1 for the remainder, so 3 rows,
        // the last holding one album.
        return infos == null ? 0 : infos.size() / 3 + (infos.size() % 3 > 0 ? 1 : 0);
    }

    @Override
    public int getCount() {
        return getComlCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position itself rather than an AlbumInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout params on the item's root come only from what
            // the list applies.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_gridview, null);
            viewHolder.showImg1 = (ImageView) convertView .findViewById(R.id.imgView1);
            viewHolder.showImg2 = (ImageView) convertView .findViewById(R.id.imgView2);
            viewHolder.showImg3 = (ImageView) convertView .findViewById(R.id.imgView3);
            viewHolder.readNum1 = (TextView) convertView.findViewById(R.id.readNum1);
            viewHolder.readNum2 = (TextView) convertView.findViewById(R.id.readNum2);
            viewHolder.readNum3 = (TextView) convertView.findViewById(R.id.readNum3);
            viewHolder.tip1 = (TextView) convertView.findViewById(R.id.tip1);
            viewHolder.tip2 = (TextView) convertView.findViewById(R.id.tip2);
            viewHolder.tip3 = (TextView) convertView.findViewById(R.id.tip3);
            
            viewHolder.albumLayoutLeft = convertView.findViewById(R.id.albumLayoutLeft);
            viewHolder.albumLayoutCenter = convertView.findViewById(R.id.albumLayoutCenter);
            viewHolder.albumLayoutRight = convertView.findViewById(R.id.albumLayoutRight);
            // The holder is stored on the row so recycled rows reuse the looked-up views instead
            // of calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first cell of a valid row always exists, because the ceiling row count keeps
        // position*3 below the list size; the second and third cells stay null past the end.
        AlbumInfo albumInfo1 = this.infos.get(position * 3);
        AlbumInfo albumInfo2 = null;
        AlbumInfo albumInfo3 = null;
        if (position * 3 + 1 < this.infos.size()) {
            albumInfo2 = this.infos.get(position * 3 + 1);
        }
        if (position * 3 + 2 < this.infos.size()) {
            albumInfo3 = this.infos.get(position * 3 + 2);
        }
        viewHolder.showImg1.setBackgroundColor(AppUtils.getConstantCode());
        String url1 = AppUtils.buildThumbnailUrl(albumInfo1.getShare_img(), bitHeigth);
        imageLoader.displayImage(url1, viewHolder.showImg1, options);
        if(!TextUtils.isEmpty(albumInfo1.getTitle())){
            viewHolder.tip1.setText(albumInfo1.getTitle());
        }else{
            viewHolder.tip1.setText("--");
        }
        // Only counts strictly above 10000 are abbreviated; exactly 10000 is shown as "10000".
        if(albumInfo1.getRead_count()>10000)
        {
            viewHolder.readNum1.setText(df1.format(albumInfo1.getRead_count()/10000.0f)+"w");
        }
        else
        {
            viewHolder.readNum1.setText(""+albumInfo1.getRead_count());
        }
        // The flat index is re-tagged on every bind because recycled rows previously held other
        // albums; the click listeners read it back.
        viewHolder.albumLayoutLeft.setTag(position * 3);
        viewHolder.albumLayoutLeft.setOnClickListener(this.imgClickListener1);
        if (albumInfo2 != null) {
            // Visibility has to be reset here because a recycled row may have had this cell made
            // INVISIBLE for a shorter last row.
            viewHolder.albumLayoutCenter.setVisibility(View.VISIBLE);
            if(albumInfo2.getRead_count()>10000)
            {
                viewHolder.readNum2.setText(df1.format(albumInfo2.getRead_count()/10000.0f)+"w");
            }
            else
            {
                viewHolder.readNum2.setText(""+albumInfo2.getRead_count());
            }
            if(!TextUtils.isEmpty(albumInfo2.getTitle())){
                viewHolder.tip2.setText(albumInfo2.getTitle());
            }else{
                viewHolder.tip2.setText("--");
            }
            // Scale type is set in code for the second and third images only; the first image
            // keeps whatever the layout defines.
            viewHolder.showImg2.setScaleType(ScaleType.CENTER_CROP);
            viewHolder.showImg2.setBackgroundColor(AppUtils.getConstantCode());
            String url2 = AppUtils.buildThumbnailUrl(albumInfo2.getShare_img(), bitHeigth);
            imageLoader.displayImage(url2, viewHolder.showImg2, options);
            viewHolder.albumLayoutCenter.setTag(position * 3 +1);
            viewHolder.albumLayoutCenter.setOnClickListener(this.imgClickListener2);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells of a
            // short last row keep their column width.
            viewHolder.albumLayoutCenter.setVisibility(View.INVISIBLE);
        }
        if (albumInfo3 != null) {
            viewHolder.albumLayoutRight.setVisibility(View.VISIBLE);
            if(albumInfo3.getRead_count()>10000)
            {
                viewHolder.readNum3.setText(df1.format(albumInfo3.getRead_count()/10000.0f)+"w");
            }
            else
            {
                viewHolder.readNum3.setText(""+albumInfo3.getRead_count());
            }
            if(!TextUtils.isEmpty(albumInfo3.getTitle())){
                viewHolder.tip3.setText(albumInfo3.getTitle());
            }else{
                viewHolder.tip3.setText("--");
            }
            viewHolder.showImg3.setScaleType(ScaleType.CENTER_CROP);
            viewHolder.showImg3.setBackgroundColor(AppUtils.getConstantCode());
            String url3 = AppUtils.buildThumbnailUrl(albumInfo3.getShare_img(), bitHeigth);
            imageLoader.displayImage(url3, viewHolder.showImg3, options);
            viewHolder.albumLayoutRight.setTag(position * 3 +2);
            viewHolder.albumLayoutRight.setOnClickListener(this.imgClickListener3);
        } else {
            viewHolder.albumLayoutRight.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Handles the left cell. The tagged index is checked against the current list size before use.
     * The album page is opened with a fixed host prefix joined to the album's path. A displayed
     * count is then scheduled to rise by one.
     */
    private OnClickListener imgClickListener1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (index < infos.size()) {
                AlbumInfo info = infos.get(index);
                ShareNavigator.openProductPage(context,  "http://media.example"+info.getUrl(),info);
                
                // Looked up within the clicked cell's layout rather than through the holder.
                TextView readNumView = (TextView) v.findViewById(R.id.readNum1);
                Message message = new Message();
                message.what = 0;
                message.obj = readNumView;
                try {
                    // A plain count such as "57" becomes 58; the abbreviated form throws and
                    // returns before anything is scheduled.
                    message.arg1 = Integer.parseInt(readNumView.getText().toString())+1;
                } catch (NumberFormatException e) {
                    // Abbreviated counts such as "1.2w" are not incremented
                    return;
                }
                // The update reaches the TextView one second later, through the handler on the
                // thread that created it.
                handler.sendMessageDelayed(message, 1000);
            }
        }
    };
    
    
  // Shows the incremented read count shortly after an album was opened
  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only obj, the target TextView, and arg1, the new count, are used; what is always 0
            // and is not checked.
            TextView readNumView = (TextView) msg.obj;
            int  num = msg.arg1;
            readNumView.setText(num+"");
        }
    };
    
    /**
     * Same flow as the left-cell listener, but for the center cell and its readNum2 view.
     */
    private OnClickListener imgClickListener2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (index < infos.size()) {
                AlbumInfo info = infos.get(index);
                ShareNavigator.openProductPage(context,  "http://media.example"+info.getUrl(),info);
                
                TextView readNumView = (TextView) v.findViewById(R.id.readNum2);
                Message message = new Message();
                message.what = 0;
                message.obj = readNumView;
                try {
                    message.arg1 = Integer.parseInt(readNumView.getText().toString())+1;
                } catch (NumberFormatException e) {
                    // Abbreviated counts such as "1.2w" are not incremented
                    return;
                }
                handler.sendMessageDelayed(message, 1000);
            }
        }
    };
    /**
     * Same flow as the left-cell listener, but for the right cell and its readNum3 view.
     */
    private OnClickListener imgClickListener3 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (index < infos.size()) {
                AlbumInfo info = infos.get(index);
                ShareNavigator.openProductPage(context,  "http://media.example"+info.getUrl(),info);
                
                TextView readNumView = (TextView) v.findViewById(R.id.readNum3);
                Message message = new Message();
                message.what = 0;
                message.obj = readNumView;
                try {
                    message.arg1 = Integer.parseInt(readNumView.getText().toString())+1;
                } catch (NumberFormatException e) {
                    // Abbreviated counts such as "1.2w" are not incremented
                    return;
                }
                handler.sendMessageDelayed(message, 1000);
            }
          }
      };
      
    /**
     * Caches the three images, read counts, titles and cell layouts of one row, attached to the
     * row view as its tag.
     */
    private static class ViewHolder {
        public ImageView showImg1;
        public ImageView showImg2;
        public ImageView showImg3;
        public TextView readNum1;
        public TextView readNum2;
        public TextView readNum3;
        public TextView tip1;
        public TextView tip2;
        public TextView tip3;
        public View albumLayoutLeft;
        public View albumLayoutCenter;
        public View albumLayoutRight;
    }
}
