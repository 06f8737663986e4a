/*
 * Shows the background music list for one play type and highlights at most one row as playing.
 * ShowMusicAdapter stores the highlighted index and tags every play icon with "index|drawable",
 * which MusicPlayClickListener splits on tap; MusicLayoutClickListener forwards row taps to that
 * icon. Both listeners read musicSrcList, musicAdapter and musicPlayListener directly, so these
 * fields stay package-private. The adapter is built in onActivityCreated, and setPlayItemPosition
 * lets the host clear the highlight when another type becomes active.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.BackgroundMusicInfo;
import com.priroren.ishare.pojo.Listener;

import java.util.List;

@SuppressLint("ValidFragment")
public class MusicTypeFragment extends HTXSFragment {

    /**
     * Index of the music type this fragment shows; it is sent back with every play callback and
     * compared in setPlayItemPosition.
     */
    int playTypePosition;
    /**
     * Null when the no-argument or single-argument constructor is used, in which case the adapter
     * reports zero rows.
     */
    List<BackgroundMusicInfo> musicSrcList;
    ShowMusicAdapter musicAdapter;
    private ListView musicList;
    Listener<Integer,BackgroundMusicInfo> musicPlayListener;
    /**
     * One listener of each kind is shared by all rows; the row index travels in the view tags
     * instead.
     */
    private View.OnClickListener musicItemClickListener = new MusicLayoutClickListener(this);
    private View.OnClickListener musicPlayClick=new MusicPlayClickListener(this);
    public MusicTypeFragment() {

    }

    public MusicTypeFragment(int playTypePosition){
        this.playTypePosition = playTypePosition;
    }

    public MusicTypeFragment(int playTypePosition, List<BackgroundMusicInfo> musicSrcList){
        this.playTypePosition = playTypePosition;
        this.musicSrcList = musicSrcList;
    }

    public void setMusicPlayListener(Listener<Integer, BackgroundMusicInfo> musicPlayListener) {
        this.musicPlayListener = musicPlayListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_type_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        musicList = findViewById(R.id.musicList);
        // Created here rather than at construction, because the adapter takes its inflater from
        // getActivity().
        musicAdapter = new ShowMusicAdapter();
        musicList.setAdapter(musicAdapter);
    }

    class ShowMusicAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; only the type at position 0 starts with its first row
         * highlighted.
         */
        private int playPosition = -1;

        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        public ShowMusicAdapter() {
            if(playTypePosition == 0) {
                playPosition = 0;
            }
        }

        @Override
        public int getCount() {
            return musicSrcList != null ? musicSrcList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        public void setPlayItem(int position) {
            this.playPosition = position;
        }

        public int getPlayItem() {
            return playPosition;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_music_background_choose, null);
                viewHolder.musicName = (TextView) convertView.findViewById(R.id.musicName);
                viewHolder.musicPlay = (ImageView) convertView.findViewById(R.id.musicPlay);
                viewHolder.musicLayout = convertView.findViewById(R.id.musicLayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Because getCount equals the list size, the modulo leaves position unchanged here,
            // e.g. position 2 in a 5-item list stays 2.
            int index = position % musicSrcList.size();
            BackgroundMusicInfo musicInfo = musicSrcList.get(index);
            viewHolder.musicName.setText(musicInfo.getSrc_name());
            viewHolder.musicLayout.setTag(index);
            viewHolder.musicLayout.setOnClickListener(musicItemClickListener);
            String tag = index + "|" + (index == playPosition ? R.drawable.music_choose : R.drawable.music_no_choose);
            // The highlighted row gets one opaque text color and every other row a gray one.
            viewHolder.musicName.setTextColor(index == playPosition ? 0xFF03A9F4 : 0xFF989898);
            viewHolder.musicPlay.setTag(tag);
            viewHolder.musicPlay.setImageDrawable(getResources().getDrawable(index == playPosition ? R.drawable.music_choose : R.drawable.music_no_choose));
            viewHolder.musicPlay.setOnClickListener(musicPlayClick);
            return convertView;
        }
    }

    /**
     * Clears the highlight unless the given position is this fragment's own type; musicAdapter is
     * null until onActivityCreated, so calling earlier throws.
     */
    public void setPlayItemPosition(int position) {
        if(position != playTypePosition) {
            musicAdapter.setPlayItem(-1);
            musicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Caches a recycled row's child views in its tag so getView skips repeated lookups.
     */
    private static class ViewHolder {
        private TextView musicName;
        private ImageView musicPlay;
        private View musicLayout;
    }

}
