/*
 * Shows a weekly ranking in a refreshable list. onCreate sets up the window and layout, attaches a
 * RankingAdapter, and then asks MyShareAlbunController for ranking data. The callback hands the
 * result's week data to the adapter.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.priroren.ishare.R;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.RankingInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.view.RefreshListView;
import com.priroren.ishare.view.adapter.RankingAdapter;

public class RankingActivity extends HTXSActivity {
	
    private RefreshListView mListView;
    RankingAdapter mRankingAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The title-bar flag has to be requested before setContentView, or Android rejects it.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_ranking_container);
	    
	    mListView = (RefreshListView) findViewById(R.id.listview_weekly_rank);
	    mRankingAdapter = new RankingAdapter(this);
		mListView.setAdapter(mRankingAdapter);
		// The load starts only after the adapter exists, so the callback has somewhere to put
		// data.
		loadRankingData();
	}
	
	private void loadRankingData(){
		MyShareAlbunController.getRanking(this, new Listener<Void, ResultDataInfo<RankingInfo>>() {
			
			@Override
			public void onCallBack(Void t, ResultDataInfo<RankingInfo> result) {
				// A null result or a missing adapter is logged and leaves the list unchanged.
				if(result == null || mRankingAdapter == null){
					Log.e("TAG JSON", "NO DATA");
					return;
				}
				
				// Only refresh the list when the weekly ranking has entries
				if(result.getData().getWeekdata().size()>0){
					mRankingAdapter.setData(result.getData().getWeekdata());
					// The list redraws only after this notification.
					mRankingAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
