/*
 * Lists ranking entries: setData swaps in the list, and getView inflates or reuses a row through a
 * ViewHolder, loads a rounded avatar and shows each entry's title as the user name. setData does
 * not refresh the view, so the host must call notifyDataSetChanged after it.
 */
package com.priroren.ishare.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.AlbumInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;

public class RankingAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<AlbumInfo> mRankingList = new ArrayList<AlbumInfo>();
	private Context mContext;

	public RankingAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list passed to setData counts as empty.
		return mRankingList == null ? 0 : mRankingList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRankingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// holder和Adapterview绑定
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ranking_listview_item, null);
			holder = new ViewHolder();
			holder.ranking = (ImageView) convertView
					.findViewById(R.id.iv_weekly_rank_ranking);
			holder.userPhoto = (ImageView) convertView
					.findViewById(R.id.iv_weekly_rank_userphoto);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_weekly_rank_username);
			holder.readAmount = (TextView) convertView
					.findViewById(R.id.tv_weekly_rank_readamount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Options are rebuilt for each row, with a corner radius of 23 dp converted to pixels for
		// the screen density; the launcher icon covers the loading, empty and failure cases.
		if (mRankingList.size() > 0) {
			// 设置显示
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher) // 设置图片正在加载时显示图片
					.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或不正确时显示的图片
					.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码出错时显示的图片
					.displayer(
							new RoundedBitmapDisplayer(DensityUtils.dipToPx(mContext,
									23))).build();
			// Every row loads the same fixed avatar address instead of one taken from the entry.
			imageLoader.displayImage(
					"http://images.app.example/default/p1_a_1.jpg",
					holder.userPhoto, options);
			Log.e("TAG", "url---" + mRankingList.get(position).getUrl());
			// The entry's title fills the user name field.
			holder.userName.setText(mRankingList.get(position).getTitle());
		}
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setData(List<AlbumInfo> rankingList) {
		// Keeps the caller's list itself, not a copy, so later changes to it appear on the next
		// redraw; nothing redraws until notifyDataSetChanged is called.
		mRankingList = rankingList;
	}

	private static class ViewHolder {
		ImageView ranking;
		ImageView userPhoto;
		TextView userName;
		TextView readAmount;
	}
}
