/*
 * Play-icon click handler for MusicTypeFragment: it reads the row index from the icon's tag,
 * updates the adapter's highlighted row, and reports the picked music to the fragment's callback.
 */
package com.priroren.ishare.activity.fragment;

import android.view.View;
import android.widget.ImageView;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.BackgroundMusicInfo;

class MusicPlayClickListener implements View.OnClickListener {

    final MusicTypeFragment fragment;

    MusicPlayClickListener(MusicTypeFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        //防止出现闪退
        if (fragment.musicSrcList.size() == 0) {
            return ;
        }
        final ImageView playView = (ImageView) v;
        String arg = (String) v.getTag();
        String[] args = arg.split("\\|");
        // Prefixing 0 makes an empty index parse as 0 and leaves other values unchanged, e.g. "3"
        // becomes "03", which parses to 3.
        int position = Integer.parseInt(0 + args[0]);
        int tag = Integer.parseInt(args[1]);
        String playUrl = fragment.musicSrcList.get(position % fragment.musicSrcList.size()).getMusicurl();
        String name = fragment.musicSrcList.get(position % fragment.musicSrcList.size()).getSrc_name();
        // Tapping the row that is already highlighted only resets its own icon and tag; any other
        // row becomes the play item and the whole list redraws.
        if (fragment.musicAdapter.getPlayItem() == position) {
            playView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.music_choose));
            playView.setTag(position + "|" + R.drawable.music_choose);
        } else {
            fragment.musicAdapter.setPlayItem(position);
            fragment.musicAdapter.notifyDataSetChanged();
        }
        if(fragment.musicPlayListener!=null){
            // The callback receives this fragment's type position and the picked item, even when
            // that item was already playing.
            fragment.musicPlayListener.onCallBack(fragment.playTypePosition, fragment.musicSrcList.get(position % fragment.musicSrcList.size()));
        }
    }

}
