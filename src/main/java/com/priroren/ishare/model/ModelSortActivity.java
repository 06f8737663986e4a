/*
 * Lets the user reorder and delete scene entries in a draggable grid, then hands the edited list
 * back. onCreate reads the "data" list, sets the first entry aside when its type is 0, and copies
 * only the type-1 entries into lists. The adapter displays that list, and the drag and delete
 * listeners change it. Each real change sets the static HAVE_CHANGE flag, and finish returns the
 * list, with the type-0 entry restored at the front, only when that flag is set.
 */
package com.priroren.ishare.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.ql.views.dragreordergridview.DragReorderGridView;
import org.ql.views.dragreordergridview.DragReorderListAdapter;
import org.ql.views.dragreordergridview.DragReorderListener;

public class ModelSortActivity extends HTXSActivity {
	/**
	 * Static, so it is shared by every instance and read directly by the drag and delete
	 * listeners; onCreate clears it so that edits from an earlier screen are not counted here.
	 */
	static boolean HAVE_CHANGE = false;
	/**
	 * Package-visible because the listeners access it directly; each grid position is an index
	 * into this list.
	 */
	List<SceneInfo> lists = new ArrayList<SceneInfo>();

	private DragReorderListener mDragReorderListener;
	DragReorderGridView mGridView1;
	private ColumnAdapter mAdapter1;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private SceneInfo firstScene;
	/**
	 * Sent back as the "index" extra only when it is zero or more.
	 */
	private int turnToPageIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_scene_sort);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mDragReorderListener = new ModelSortDragListener(this);

		Intent intent = getIntent();
		SerializableList sList = null;
		try {
			// A missing extra yields null, and a wrong type fails the cast, which is caught;
			// either way the screen opens with an empty grid.
			sList = (SerializableList) intent.getSerializableExtra("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sList != null) {
			List<SceneInfo> list = sList.getDataList();
			if (list != null) {
				// The first entry is recorded whatever its type. A type-1 first entry stays in the
				// list and is kept by the loop below; a type-0 one is removed here and re-added in
				// finish.
				if (list != null && list.size() > 0) {
					firstScene = list.get(0);
				}
				if (firstScene != null && firstScene.getType() == 0) {
					list.remove(0);
				}
				// Null entries and entries of any type other than 1 are dropped, so they are not
				// part of the returned list.
				for (SceneInfo info : list) {
					if (info != null && info.getType() == 1) {
						lists.add(info);
					}
				}
			}
		}

		HAVE_CHANGE = false;

		initView();
	}

	private void initView() {
		// Memory caching is off, and RGB_565 uses 2 bytes per pixel instead of 4, which keeps the
		// cover bitmaps small.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		mAdapter1 = new ColumnAdapter(this);
		mGridView1 = (DragReorderGridView) findViewById(R.id.grid1);
		mGridView1.setAdapter(mAdapter1);
		mGridView1.setDragReorderListener(mDragReorderListener);
		findViewById(R.id.closeWindow).setOnClickListener(new ModelSortCloseClickListener(this));
		findViewById(R.id.btn_back).setOnClickListener(new ModelSortBackClickListener(this));
		mGridView1.setOnItemClickListener(new ModelSortItemClickListener(this));
	}

	@Override
	public void finish() {
		// RESULT_OK is set on every close through this method. The "data" extra is added only
		// after an edit, so an unedited close returns an intent without it.
		Intent intent = new Intent();
		if (HAVE_CHANGE) {
			SerializableList list = new SerializableList<SceneInfo>();
			if (firstScene != null && firstScene.getType() == 0) {
				// Puts the type-0 entry back at index 0, so the returned order is the fixed first
				// entry followed by the reordered type-1 entries.
				lists.add(0, firstScene);
			}
			list.setDataList(lists);
			intent.putExtra("data", list);
		}
		if (turnToPageIndex >= 0) {
			intent.putExtra("index", turnToPageIndex);
		}
		setResult(RESULT_OK, intent);
		super.finish();
		overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
	}

	// Closes the screen without setting a result
	void superFinish() {
		super.finish();
	}

	/**
	 * Adapter over lists that also accepts reorders from the drag grid; every cell reports itself
	 * as enabled and reorderable.
	 */
	class ColumnAdapter extends BaseAdapter implements DragReorderListAdapter {

		private Context context;
		private View.OnClickListener onImgDelListener = new ColumnAdapterImgDelClickListener(ModelSortActivity.this, this);

		public ColumnAdapter(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Moves an entry by removing it and then inserting it: with [A,B,C], moving 0 to 2 removes
		 * A to give [B,C], then inserts it at 2 to give [B,C,A]. Equal positions are a no-op and
		 * do not set the flag.
		 */
		public void reorder(int fromPosition, int toPosition) {
			if (fromPosition != toPosition) {
				SceneInfo item = lists.remove(fromPosition);
				lists.add(toPosition, item);
				notifyDataSetChanged();
				HAVE_CHANGE = true;
			}
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_column_edit_item, null);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.imgView1);
				holder.delImage = convertView.findViewById(R.id.imgDel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SceneInfo info = lists.get(position);
			// With no cover set, the path is built as dir_path/id.jpg; for example, dir "scenes"
			// and id 7 give "scenes/7.jpg".
			String path = info.getCoverBitmap() != null ? info.getCoverBitmap() : info.getDir_path() + "/" + info.getId() + ".jpg";
			if (info.getWebModel() == 0 && !path.contains("http") && !path.contains("/storage")) {
				path = ImageDownloader.Scheme.ASSETS.wrap(path);
			} else if (path.contains("/storage") && !path.contains("file://")) {
				path = ImageDownloader.Scheme.FILE.wrap(path);
			}

			imageLoader.displayImage(path, holder.coverImage, options);
			// The tag is rewritten on every bind because recycled cells move between positions;
			// the delete listener reads it to find which entry to remove.
			holder.delImage.setTag(position);
			holder.delImage.setOnClickListener(onImgDelListener);

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public boolean isReorderableItem(int position) {
			return true;
		}

	}

	private static class ViewHolder {
		ImageView coverImage;
		View delImage;
	}
}
