/*
 * Builds the rows of a two-column, sectioned scene picker for a PinnedSectionListView. setNavInfo
 * must supply the groups before setData. setData clears the derived state, and mergerSceneList
 * sorts scenes into groups by scene type and flattens them into tarSceneData: one header row per
 * group, then rows of up to two scenes. getView reads those rows and either inflates a header
 * layout or binds a recycled two-cell layout, turning each cell's image path into an asset, file
 * or http URI for the shared ImageLoader. A tap reads the SceneInfo stored in the cell's tag and,
 * depending on mode, starts CreateModelActivity, reports a download request or hands the scene to
 * OnChangeSceneListener.
 */
package com.priroren.ishare.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.SceneActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SceneNavInfo;
import com.priroren.ishare.view.swipeview.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ql.utils.DensityUtils;

@SuppressLint("UseSparseArrays")
public class SceneChooseAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Must be a SceneActivity when mode is empty, because tapping a ready scene casts it to call
	 * finishWithoutAnim.
	 */
	Activity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Called with the scene id when a scene whose webModel is not 0 is tapped in default mode;
	 * while it is null such taps do nothing.
	 */
	Listener<Void, String> downloadCallback;
	private LayoutInflater inflater;
	private int lastVisibleItem;
	/**
	 * Compared with lastVisibleItem only for position 0 on Meizu devices, in getItemViewType.
	 */
	private int currentVisibleItem;
	private List<SceneNavInfo> sceneNavInfos = new ArrayList<SceneNavInfo>();
	/**
	 * Flattened rows keyed by list position from 0: each value is either a one-element list
	 * holding a SceneNavInfo header or a list of one or two SceneInfo cells.
	 */
	private SparseArray<List<Object>> tarSceneData = new SparseArray<List<Object>>();
	/**
	 * Scenes per group id, filled by mergerSceneList; group order in the list follows this
	 * HashMap's iteration order, which is not tied to the order of sceneNavInfos.
	 */
	private Map<Integer, ArrayList<SceneInfo>> navInfoMap = new HashMap<Integer, ArrayList<SceneInfo>>();
	/**
	 * Empty selects the default tap behaviour, "get_url" routes taps to onChangeSceneListener, and
	 * any other value makes taps do nothing.
	 */
	String mode = "";
	private int innerPadding = 0;
	private int itemHeight;
	/**
	 * Remote base directory swapped into a right-hand scene's dir_path when that scene matches
	 * SceneActivity.downloadUrlFace.
	 */
	private String upUrl = "http://scenes.cdn.example/scene";
	/**
	 * One LayoutParams taken from the first inflated cell and then shared by every cell view of
	 * every row, so setting its height reaches all of them.
	 */
	private RelativeLayout.LayoutParams params;

	public SceneChooseAdapter(Activity context) {
		this.context = context;
		initParams();
	}

	public void setDownloadCallback(Listener<Void, String> downloadCallback) {
		this.downloadCallback = downloadCallback;
	}

	OnChangeSceneListener onChangeSceneListener;

	public void setOnChangeSceneListener(OnChangeSceneListener onChangeSceneListener) {
		this.onChangeSceneListener = onChangeSceneListener;
	}

	public interface OnChangeSceneListener {
		public void onChoose(SceneInfo info);
	}

	/**
	 * Images skip the memory cache and decode as RGB_565 to cut memory per bitmap. For itemHeight,
	 * on a 1080 px wide screen where dip2px(30) gives 90, (1080 - 90) / 2 = 495 and 495 * 504 /
	 * 320 = 779 after integer division.
	 */
	private void initParams() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		inflater = LayoutInflater.from(context);
		innerPadding = DensityUtils.dip2px(context, 10);
		// two columns side by side, images scaled to a 320x504 aspect ratio
		itemHeight = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30)) / 2 * 504 / 320;
	}

	public void setNavInfo(List<SceneNavInfo> sceneNavInfos) {
		this.sceneNavInfos = sceneNavInfos;
	}

	public void setCurVisibleItem(int currentVisibleItem) {
		this.currentVisibleItem = currentVisibleItem;
	}

	// 规则：
	// 1，每一个大的分组有一个标签，同时放置到列表最前
	// 2，可见按照2排序，再往下推
	// 3，最后一排补充空格
	public void setData(List<SceneInfo> list) {
		// Both derived structures are rebuilt from scratch, so a second call replaces rows rather
		// than appending them; with no groups set through setNavInfo, no rows result.
		tarSceneData.clear();
		navInfoMap.clear();
		mergerSceneList(list);

	}

	@Override
	public int getCount() {
		return tarSceneData != null ? tarSceneData.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * On Meizu devices the type of the pinned first row comes from the visible-item fields instead
	 * of its content; elsewhere the row's first element decides.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0 && AppUtils.getBrand().equalsIgnoreCase("Meizu")) {
			return lastVisibleItem < currentVisibleItem ? 0 : 1;
		} else {
			return getViewType(tarSceneData.get(position));
		}
	}

	// 如果是第一个元素为组的话，返回0，其余的都返回1
	public int getViewType(List<Object> list) {
		if (list.get(0) instanceof SceneInfo) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole row list rather than a single scene; positions past the end give null.
		return position < tarSceneData.size() ? tarSceneData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only the first row is pinned.
	 */
	@Override
	public boolean isItemViewTypePinned(int position) {
		return position == 0;
	}

	/**
	 * Wraps the floating pinned view in a full-width LinearLayout with list layout params.
	 */
	@Override
	public View resetFloatView(View paramView) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(paramView);
		return linearLayout;
	}

	/**
	 * Header rows are inflated fresh on every call. Scene rows reuse convertView only when it
	 * carries a ViewHolder tag, which header views never have, so a recycled header is never bound
	 * as a scene row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<Object> objs = tarSceneData.get(position);
		int viewType = getViewType(objs);
		if (viewType == 0) {
			SceneNavInfo info = (SceneNavInfo) objs.get(0);
			convertView = inflater.inflate(R.layout.view_scene_choose_nav, null);
			TextView navName = (TextView) convertView.findViewById(R.id.navName);
			TextView navNum = (TextView) convertView.findViewById(R.id.navNum);
			navName.setText(info.getShowName());
			navNum.setText("共" + info.getNum() + "个");
		} else if (viewType == 1) {
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_scene_choose_new, null);
				holder.showImg1 = (ImageView) convertView.findViewById(R.id.imgView1);
				holder.showImg2 = (ImageView) convertView.findViewById(R.id.imgView2);
				holder.showName1 = (TextView) convertView.findViewById(R.id.showName1);
				holder.showName2 = (TextView) convertView.findViewById(R.id.showName2);
				holder.sceneLayoutLeft = convertView.findViewById(R.id.sceneLayoutLeft);
				holder.sceneLayoutRight = convertView.findViewById(R.id.sceneLayoutRight);
				holder.topLayout1 = convertView.findViewById(R.id.topLayout1);
				holder.topLayout2 = convertView.findViewById(R.id.topLayout2);
				holder.shape1 = convertView.findViewById(R.id.shape1);
				holder.shape2 = convertView.findViewById(R.id.shape2);
				holder.noDownLeft = convertView.findViewById(R.id.noDownshapeLeft);
				holder.noDownRight = convertView.findViewById(R.id.noDownshapeRight);
				convertView.setTag(holder);
				// The params instance is captured once and reused, so every cell in every row gets
				// the same itemHeight.
				if (params == null) {
					params = (RelativeLayout.LayoutParams) holder.topLayout1.getLayoutParams();
				}
				params.height = itemHeight;
				holder.topLayout1.setLayoutParams(params);
				holder.topLayout2.setLayoutParams(params);
				holder.showImg1.setLayoutParams(params);
				holder.showImg2.setLayoutParams(params);
				holder.shape1.setLayoutParams(params);
				holder.shape2.setLayoutParams(params);
				holder.noDownLeft.setLayoutParams(params);
				holder.noDownRight.setLayoutParams(params);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The first scene row under a header also gets top padding; later rows pad only the
			// bottom, leaving one innerPadding gap between rows.
			if(position > 0 && getViewType(tarSceneData.get(position - 1)) == 0)
				convertView.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
			else
				convertView.setPadding(innerPadding, 0, innerPadding, innerPadding);

			final SceneInfo leftInfo = (SceneInfo) objs.get(0);
			SceneInfo rightInfo = null;
			if (objs.size() > 1) {
				rightInfo = (SceneInfo) objs.get(1);
			}
			holder.showName1.setText(leftInfo.getWords());
			String urls = leftInfo.getDir_path() + "/" + leftInfo.getId() + ".jpg";
			if (!urls.contains("http://") && !urls.contains("/storage")) {
				urls = ImageDownloader.Scheme.ASSETS.wrap(urls);
			} else if (urls.contains("/storage") && !urls.contains("file://")) {
				urls = ImageDownloader.Scheme.FILE.wrap(urls);
			} else {
				if (!urls.contains("http://") && !urls.contains("file://")) {
					urls = ImageDownloader.Scheme.FILE.wrap(urls);
				}
			}
			imageLoader.displayImage(urls, holder.showImg1, options);
			// webModel 1 shows the not-downloaded overlay, and the same value sends a tap to
			// downloadCallback.
			holder.noDownLeft.setVisibility(leftInfo.getWebModel() == 1 ? View.VISIBLE : View.GONE);
			// The tag carries the scene to imgClickListener1 and is set again on each bind because
			// the row view is recycled.
			holder.sceneLayoutLeft.setTag(leftInfo);
			holder.sceneLayoutLeft.setOnClickListener(imgClickListener1);
			if (rightInfo != null) {
				holder.sceneLayoutRight.setVisibility(View.VISIBLE);
				holder.showName2.setText(rightInfo.getWords() + "");
				urls = rightInfo.getDir_path() + "/" + rightInfo.getId() + ".jpg";

				if (!urls.contains("http://") && !urls.contains("/storage")) {
					urls = ImageDownloader.Scheme.ASSETS.wrap(urls);
				} else if (urls.contains("/storage") && !urls.contains("file://")) {
					// Only the right cell makes this check. When its id matches the pending
					// SceneActivity.downloadUrlFace, the scene is repointed at upUrl and loaded
					// over http, and the static marker is cleared so the switch happens once.
					if (SceneActivity.downloadUrlFace != null && SceneActivity.downloadUrlFace.equals(rightInfo.getId())) {
						rightInfo.setDir_path(upUrl);
						urls = upUrl + "/" + rightInfo.getId() + ".jpg";
						SceneActivity.downloadUrlFace = null;
					} else {
						urls = ImageDownloader.Scheme.FILE.wrap(urls);
					}
				} else {
					if (!urls.contains("http://") && !urls.contains("file://")) {
						urls = ImageDownloader.Scheme.FILE.wrap(urls);
					}
				}
				imageLoader.displayImage(urls, holder.showImg2, options);
				holder.noDownRight.setVisibility(rightInfo.getWebModel() == 1 ? View.VISIBLE : View.GONE);
				holder.sceneLayoutRight.setTag(rightInfo);
				holder.sceneLayoutRight.setOnClickListener(imgClickListener1);
			} else {
				// A group with an odd count ends in a row that shows only the left cell.
				holder.sceneLayoutRight.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView showImg1;
		View topLayout1;
		View shape1;
		View noDownLeft;
		TextView showName1;
		View sceneLayoutLeft;
		ImageView showImg2;
		View topLayout2;
		View shape2;
		View noDownRight;
		TextView showName2;
		View sceneLayoutRight;
	}

	/**
	 * The first pass matches every scene against every group's type list and appends it once per
	 * matching type, so a scene can land in several groups; a group id gets an entry as soon as
	 * any scene exists, even with no matches. The second pass emits a header with the count for
	 * each group, then its scenes two per row; 5 scenes give [s0, s1], [s2, s3], [s4].
	 */
	private void mergerSceneList(List<SceneInfo> list) {
		for (SceneInfo info : list) {
			for (SceneNavInfo navInfo : sceneNavInfos) {
				List<Integer> ids = navInfo.getType();
				Integer ID = navInfo.getId();
				if (!navInfoMap.containsKey(ID)) {
					navInfoMap.put(ID, new ArrayList<SceneInfo>());
				}
				for (Integer id : ids) {
					if (info.getScene_type() == id) {
						navInfoMap.get(ID).add(info);
					}
				}
			}
		}
		int index = 0;
		for (Map.Entry<Integer, ArrayList<SceneInfo>> entry : navInfoMap.entrySet()) {
			Integer navID = entry.getKey();
			ArrayList<SceneInfo> infos = entry.getValue();
			List<Object> objs = new ArrayList<Object>();
			for (SceneNavInfo navInfo : sceneNavInfos) {
				if (navInfo.getId() == navID) {
					// The header's count is the size of its group list, duplicates included.
					navInfo.setNum(navInfoMap.get(navInfo.getId()).size());
					objs.add(navInfo);
					tarSceneData.put(index++, objs);
				}
			}

			List<Object> objects = null;
			for (int i = 0; i < infos.size(); i++) {
				if (objects == null) {
					objects = new ArrayList<Object>();
				}
				SceneInfo info = infos.get(i);
				// A list already holding one scene takes the second and is closed; a lone scene is
				// flushed only if it is the group's last.
				if (objects.size() >= 1) {
					objects.add(info);
					tarSceneData.put(index++, objects);
					objects = null;
				} else {
					objects.add(info);
					if (i >= infos.size() - 1) {
						tarSceneData.put(index++, objects);
					}
				}
			}
		}
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Ignores views whose tag is not a SceneInfo. In default mode a ready scene (webModel 0)
	 * starts CreateModelActivity with the scene as the chooseScene extra, then closes the hosting
	 * SceneActivity without animation.
	 */
	private View.OnClickListener imgClickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object instanceof SceneInfo) {
				SceneInfo info = (SceneInfo) object;
				if (TextUtils.isEmpty(mode)) {
					if (info.getWebModel() == 0) {
						Intent intent = new Intent(context, CreateModelActivity.class);
						intent.putExtra("chooseScene", info);
						context.startActivity(intent);
						((SceneActivity) context).finishWithoutAnim();
					} else {
						if (downloadCallback != null) {
							downloadCallback.onCallBack(null, info.getId());
						}
					}
				} else if (mode.equals("get_url")) {
					if (onChangeSceneListener != null) {
						onChangeSceneListener.onChoose(info);
					}
				}
			}
		}
	};

}
