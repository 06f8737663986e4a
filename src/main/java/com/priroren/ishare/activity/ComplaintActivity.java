/*
 * Lists six fixed report reasons and lets the user mark one. A row tap stores its position in the
 * adapter and redraws the list, and each row shows its marker image only when its position matches
 * the stored choice.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.R;

public class ComplaintActivity extends HTXSActivity {
    private ListView listView;
    ComplaintListViewAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
    };

    /** 初始化举报原因列表 */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ComplaintListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Redrawing after storing the position makes every visible row rebind, so the old
                // choice loses its marker and the new one gains it.
                if (adapter != null) {
                    adapter.setChooseItem(arg2);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    class ComplaintListViewAdapter extends BaseAdapter {

        /**
         * -1 matches no row, so nothing is marked until the first tap.
         */
        private int chooseItem = -1;

        private ComplaintListViewAdapter() {
        }

        public void setChooseItem(int chooseItem) {
            this.chooseItem = chooseItem;
        }

        /**
         * The row count comes from this array's length, so adding a reason here adds a row.
         */
        private String[] strs = new String[] { "诱导分享", "色情低俗", "谣言", "政治敏感", "其它 (收集隐私信息等)", "侵权举报(诽谤、抄袭、冒用...)" };

        public int getCount() {
            return strs.length;
        }

        /**
         * Rows are addressed only by position: item lookups return no object and every id is 0.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none can be recycled. Its child views are
            // cached in a ViewHolder kept in the view's tag to avoid repeated lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ComplaintActivity.this).inflate(R.layout.complaint_item_layout, null);
                holder.mTextView = (TextView) convertView.findViewById(R.id.mTextView);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTextView.setText(strs[position]);
            // Visibility is set on both branches because a recycled view may still show the marker
            // from the row it last displayed.
            holder.mImageView.setVisibility(chooseItem == position ? View.VISIBLE : View.GONE);
            return convertView;
        }

    }

    /**
     * Holds one row's text and marker views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView mTextView;
        ImageView mImageView;
    }
}
