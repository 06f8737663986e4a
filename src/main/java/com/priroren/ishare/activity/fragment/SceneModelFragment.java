/*
 * Renders one scene template as a fixed-size canvas of editable text views and movable touch-image
 * frames, and keeps each frame's content (local image path, uploaded URL, text, scale, rotation,
 * translation) in a map keyed by view id inside uploadInfo. The scene comes from the constructor
 * or setSceneInfo; onActivityCreated or setSceneInfo then builds a CustomImageViewGroup, and
 * initViews fills it while recording every created view in showViews. Picked images arrive by
 * touch index, counted over type-0 entries only, and are mapped to view ids before the map is
 * updated. Local images are uploaded either all at once or one by one through the handler, and the
 * returned URLs are written back into the same map. getModelUploadInfo copies the live view state
 * back into the map before returning it.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelAnimationHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.upload.FileUploader;
import com.priroren.ishare.upload.UploadCallbacks;
import com.priroren.ishare.pojo.AnimationInfo;
import com.priroren.ishare.pojo.FrameContentInfo;
import com.priroren.ishare.pojo.FrameInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelUploadInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.UploadImagecallbackInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.view.CustomImageViewGroup;
import com.priroren.ishare.view.SpecialFontTextView;
import com.priroren.ishare.view.TouchImageView;
import com.priroren.ishare.view.animation.AnimationInterface;
import com.priroren.ishare.view.animation.ModelAnimationUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.ql.utils.LogUtils;
import org.ql.utils.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import us.renbenix.edit.sdk.PGEditActivity;
import us.renbenix.edit.sdk.base.PGEditSDK;

@SuppressLint({ "ValidFragment", "UseSparseArrays", "HandlerLeak" })
public class SceneModelFragment extends SceneModelFragmentBase {

	// Container found by R.id.viewBg; it holds the single CustomImageViewGroup, centred, and is
	// emptied before a new scene is shown.
	private ViewGroup showBg;
	private CustomImageViewGroup showsImg;
	// Canvas size in pixels from R.dimen.canvasW/canvasH; frame percentages in initViews are
	// scaled against these.
	private int VWidth, VHeight;
	// Shared layout params for the canvas group; setSceneInfo builds them itself when
	// onActivityCreated has not run yet.
	private RelativeLayout.LayoutParams params;
	DateTimePickListener dateTimePickListener;

	// One entry per view_info element, keyed by the trimmed view id, in the order initViews
	// created them; setDateTime and setTime rely on that order lining up with view_info positions.
	private Map<String, AnimationInterface> showViews;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	// Memory caching is off, so each load decodes again, and EXACTLY scales to the requested
	// ImageSize.
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.bitmapConfig(Bitmap.Config.RGB_565)// 不需要透明效果，用RGB_565，省内存
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	OnUploadCompleteListener onCompleteListener;
	TimePickListener timePickListener;

	@SuppressLint("InlinedApi")
	public SceneModelFragment(SceneInfo info) {
		super();
		// The scene id is stored as the upload scene name.
		sceneInfo = info;
		uploadInfo = new ModelUploadInfo();
		uploadInfo.setScene_name(sceneInfo.getId());

		// Reusing the scene's own frame content lets initViews restore earlier text, images and
		// transforms, because it only creates entries for view ids that are missing.
		if (info.getFrameContentInfo() == null) {
			uploadInfo.setFrameContentInfo(new LinkedHashMap<String, FrameContentInfo>());
		} else {
			uploadInfo.setFrameContentInfo(info.getFrameContentInfo());
		}
	}

	// Leaves sceneInfo unset, so no views are built until setSceneInfo is called.
	public SceneModelFragment() {
		super();
		uploadInfo = new ModelUploadInfo();
		uploadInfo.setFrameContentInfo(new LinkedHashMap<String, FrameContentInfo>());

	}

	// Walks the frames in map order and returns the first non-empty uploaded URL. When none is
	// found it returns the last URL it read, which may be empty or null, or "" if no entry had
	// content.
	@Override
	public String getFirstUploadUrl() {
		if (uploadInfo != null) {
			FrameContentInfo info;
			String url = "";
			for (Entry<String, FrameContentInfo> entry : uploadInfo.getFrameContentInfo().entrySet()) {
				info = entry.getValue();
				if (info != null) {
					url = info.getImage_url();
					if (!TextUtils.isEmpty(url)) {
						return url;
					}
				}
			}
			return url;
		}
		return "";
	}

	// Maps a touch index to a view id by counting only type-0 entries. For example, with types [1,
	// 0, 2, 0], index 1 is the second type-0 entry, view_info[3]. Returns null when the index is
	// out of range.
	@Override
	public String getTouchViewIndexViewId(int index) {
		if (sceneInfo != null) {
			int i = -1;
			List<ViewInfo> viewInfo = sceneInfo.getView_info();
			if (viewInfo != null) {
				for (ViewInfo info : viewInfo) {
					if (info.getType() == 0) {
						i++;
						if (i == index) {
							return info.getView_id();
						}
					}
				}
			}
		}
		return null;
	}

	// Uses the same counting as getTouchViewIndexViewId, so a match always returns 0; 2 is
	// returned when no type-0 entry has that index.
	@Override
	public int getTouchViewIndexViewType(int index) {
		if (sceneInfo != null) {
			int i = -1;
			List<ViewInfo> viewInfo = sceneInfo.getView_info();
			if (viewInfo != null) {
				for (ViewInfo info : viewInfo) {
					if (info.getType() == 0) {
						i++;
						if (i == index) {
							return info.getType();
						}
					}
				}
			}
		}
		return 2;
	}

	// postInvalidate queues a redraw and may be called off the UI thread; exceptions are only
	// logged.
	public void invalidateView() {
		try {
			if (getView() != null) {
				getView().postInvalidate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地路径加载图片
	 */
	@Override
	public void addTouchImageUrl(int index, String moban1) {
		// Any exception in this method is caught and logged, so a failed pick leaves earlier state
		// as it was.
		try {
			if (index < 0) {// 索引有错，说明插入失败
				return;
			}

			String viewId = getTouchViewIndexViewId(index);
			// Setting a new local path clears the stored URL, so both upload paths treat the frame
			// as not yet uploaded.
			if (!TextUtils.isEmpty(viewId) && uploadInfo.getFrameContentInfo().get(viewId) != null) {
				uploadInfo.getFrameContentInfo().get(viewId).setLocal_img(moban1);
				uploadInfo.getFrameContentInfo().get(viewId).setImage_url("");
			}

			String uri = ImageDownloader.Scheme.FILE.wrap(moban1);

			final TouchImageView touchImageView = getTouchImageView(index);
			// When the frame view exists, the file is decoded asynchronously at the view's size
			// and shown on completion; the frame becomes movable only after that.
			if (touchImageView != null) {// 模板初始化完成后加载走这里
				ImageSize ims = null;
				try {
					// The catch uses the canvas dimensions as the decode size whenever reading the
					// view size throws.
					ims = new ImageSize(touchImageView.getWidth(), touchImageView.getHeight());
				} catch (Exception e) {
					// 宽高不确定的情况
					ims = new ImageSize(AppContext.getInstance().getResources()
							.getDimensionPixelSize(R.dimen.canvasW), AppContext.getInstance().getResources()
							.getDimensionPixelSize(R.dimen.canvasH));
				}
				imageLoader.loadImage(uri, ims, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null && touchImageView != null) {
							touchImageView.setImageBitmap(loadedImage, true);
							touchImageView.setMoveable(true);
						}
					}
				});
			} else if (uploadInfo != null && sceneInfo != null) {

				// Views are not built yet, so only the data map is updated; initViews later loads
				// the image from local_img.
				if (viewId != null) {
					viewId = viewId.trim();
				}

				// A missing map is rebuilt from view_info with an entry per view, keyed by
				// untrimmed id and holding only name and type.
				if (uploadInfo.getFrameContentInfo() == null) {
					Map<String, FrameContentInfo> frameCntInfo = new HashMap<String, FrameContentInfo>();
					for (ViewInfo v : sceneInfo.getView_info()) {
						FrameContentInfo info = new FrameContentInfo();
						info.setFrame_name(v.getView_id());
						info.setType(v.getType());
						frameCntInfo.put(v.getView_id(), info);
					}

					uploadInfo.setFrameContentInfo(frameCntInfo);
				}

				if (uploadInfo.getFrameContentInfo().containsKey(viewId)) {
					uploadInfo.getFrameContentInfo().get(viewId).setLocal_img(moban1);
				} else {
					FrameContentInfo info = new FrameContentInfo();
					info.setFrame_name(viewId);
					// 这些地方很容易有空指针，所以需要辅助if
					if (sceneInfo.getView_info() != null && sceneInfo.getView_info().get(index) != null) {
						// The type is resolved through the touch-index lookup, which yields 0 for
						// a real touch frame or 2 otherwise; 2 is also used when view_info is
						// missing.
						info.setType(getTouchViewIndexViewType(index));
					} else {
						info.setType(2);
					}
					info.setLocal_img(moban1);
					uploadInfo.getFrameContentInfo().put(viewId, info);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地文件加载
	 */
	@Override
	public void addTouchImage(int index, Bitmap bitmap, String path) {
		// Same bookkeeping as addTouchImageUrl, but the caller supplies the decoded bitmap, and
		// nothing happens to the view when it or the bitmap is null.
		if (index < 0) {// 索引有错，说明插入失败
			return;
		}

		String viewId = getTouchViewIndexViewId(index);
		// Clearing the URL marks the frame for upload again.
		if (!TextUtils.isEmpty(viewId) && uploadInfo.getFrameContentInfo().get(viewId) != null) {
			uploadInfo.getFrameContentInfo().get(viewId).setLocal_img(path);
			uploadInfo.getFrameContentInfo().get(viewId).setImage_url("");
		}

		TouchImageView touchImageView = getTouchImageView(index);
		if (touchImageView != null && bitmap != null) {
			touchImageView.setImageBitmap(bitmap, true);
			touchImageView.setMoveable(true);
		}
	}

	// Starts an upload for every frame that has a local image but no URL. The uploads are not
	// chained: no handler is passed, so nothing reports when they finish.
	@Override
	public void doUploadAllImage() {

		if (uploadInfo == null || uploadInfo.getFrameContentInfo().size() == 0) {
			return;
		}

		for (Entry<String, FrameContentInfo> entry : uploadInfo.getFrameContentInfo().entrySet()) {
			String localImg = entry.getValue().getLocal_img();
			if (!TextUtils.isEmpty(localImg) && TextUtils.isEmpty(entry.getValue().getImage_url())) { // 有本地图且尚未上传
				doImageUpload(null, entry.getKey(), entry.getValue().getLocal_img(), null);
			}
		}
	}

	// Uploads one local file and, on success, stores the returned address as the frame's
	// image_url. When h is given, every outcome sends a message with what=0 and obj set to the
	// success flag, which lets the sequential handler advance whether the upload worked or not.
	final void doImageUpload(final TouchImageView touchImageView, final String viewId, String imageUrl,
			final Handler h) {
		// While the upload runs the view is flagged as uploading; uploadFail or the success branch
		// clears the flag.
		if (touchImageView != null)
			touchImageView.setUploading(true);
		try {

			FileUploader.upload(getActivity(), "http://uploads.example/upload/index.php/index/appupload", null,
					new String[] { imageUrl }, null, new UploadCallbacks.UploadCallback() {
						/**
						 * retmsg 为 1 时表示上传成功
						 */
						@Override
						public void msg(String s) {
							LogUtils.d("my_tag", "上传返回----->" + s);
							try {
								if (TextUtils.isEmpty(s)) {
									uploadFail(touchImageView);

									if (null != h) {
										Message message = new Message();
										message.what = 0;
										message.obj = false;
										h.sendMessage(message);
									}
								} else {
									// The reply is parsed as JSON. Success needs retmsg == 1 and
									// non-empty data; anything else, including a parse error
									// caught below, counts as failure.
									UploadImagecallbackInfo ui = AppUtils.getGson().fromJson(s, UploadImagecallbackInfo.class);
									if (ui.getRetmsg() != 1 || TextUtils.isEmpty(ui.getData())) {
										uploadFail(touchImageView);

										if (null != h) {
											Message message = new Message();
											message.what = 0;
											message.obj = false;
											h.sendMessage(message);
										}
									} else {
										// The viewId entry must still exist in the map, or this
										// throws and the catch reports failure.
										uploadInfo.getFrameContentInfo().get(viewId).setImage_url(ui.getData());// 设置网络地址
										if (touchImageView != null) {
											touchImageView.setMoveable(true);
											touchImageView.setUploading(false);
										}

										if (null != h) {
											Message message = new Message();
											message.what = 0;
											message.obj = true;
											h.sendMessage(message);
										}
									}

								}

							} catch (Exception e) {
								uploadFail(touchImageView);
								if (null != h) {
									Message message = new Message();
									message.what = 0;
									message.obj = false;
									h.sendMessage(message);
								}
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// On failure the frame is made immovable and its uploading flag is cleared; null views are
	// ignored.
	final void uploadFail(final TouchImageView touchImageView) {
		// 失败操作
		if (touchImageView != null) {
			touchImageView.setMoveable(false);
			touchImageView.setUploading(false);
		}
	}

	// Replaces the scene: clears the container, builds a new canvas group with this fragment's
	// listeners and repopulates it. Null input is ignored.
	@Override
	public void setSceneInfo(SceneInfo sceneInfo) {
		if (sceneInfo != null) {
			super.setSceneInfo(sceneInfo);
			if (showBg != null) {
				showBg.removeAllViews();
			}
			showsImg = new CustomImageViewGroup(getActivity(), this.sceneInfo);
			showsImg.setOnChooseImageCallbackListener(onChooseImageCallbackListener);
			showsImg.setOnExChangeImageCallbackListener(onExChangeImageCallbackListener);
			showsImg.setAnimationEndListener(this.onAnimationEndListener);
			showsImg.setOnDealwithImageListener(this.onDealwithImageListener);
			// Params are created lazily here because this can run before onActivityCreated.
			if (params == null) {
				VWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.canvasW);
				VHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.canvasH);
				params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(VWidth, VHeight));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			// When the container does not exist yet the group is built but not attached;
			// onActivityCreated later builds and attaches its own group.
			if (showBg != null) {
				showBg.addView(showsImg, params);
			}
			// Dropping the map makes initViews start a fresh LinkedHashMap, so content from the
			// previous scene is discarded.
			uploadInfo.setFrameContentInfo(null);
			initViews(showsImg);
		}

	}

	// Opens the photo editor on the frame's local image. v is the view id and index is passed on
	// to filterImageCallbackListener before the editor starts.
	private Listener<Integer, String> onDealwithImageListener = new Listener<Integer, String>() {

		@Override
		public void onCallBack(Integer index, String v) {

			if (TextUtils.isEmpty(v) || uploadInfo.getFrameContentInfo() == null
					|| uploadInfo.getFrameContentInfo().get(v) == null)
				return;

			String imagePath = uploadInfo.getFrameContentInfo().get(v).getLocal_img();
			if (!TextUtils.isEmpty(imagePath)) {
				// The output path inserts "_new" before the last extension, so "/a/b.jpg" becomes
				// "/a/b_new.jpg".
				String targetPath = imagePath.substring(0, imagePath.lastIndexOf(".")) + "_new"
						+ imagePath.substring(imagePath.lastIndexOf("."));

				if (filterImageCallbackListener != null) {
					filterImageCallbackListener.onCallBack(SceneModelFragment.this, index);
				}

				PGEditSDK.instance().startEdit(getActivity(), PGEditActivity.class, imagePath, targetPath);
			} else {
				ToastUtils.show(getActivity(), "对不起，滤镜暂时只支持本地图片的美化");
			}
		}
	};
	// Told which fragment and index are about to be filtered, before the editor opens.
	Listener<SceneModelFragment, Integer> filterImageCallbackListener;

	OnChooseImageFragmentCallbackListener onChooseImageFragmentCallbackListener;

	// Passes a frame tap from the canvas group to the outer listener, adding this fragment so the
	// caller knows which page it came from.
	private CustomImageViewGroup.OnChooseImageCallbackListener onChooseImageCallbackListener = new CustomImageViewGroup.OnChooseImageCallbackListener() {

		@Override
		public void onChoose(int index) {
			if (onChooseImageFragmentCallbackListener != null) {
				onChooseImageFragmentCallbackListener.onChoose(SceneModelFragment.this, index);
			}
		}
	};

	// Called when two touch frames swap images. The indices are touch indices and are turned into
	// view ids before the lookup.
	private CustomImageViewGroup.OnExChangeImageCallbackListener onExChangeImageCallbackListener = new CustomImageViewGroup.OnExChangeImageCallbackListener() {

		@Override
		public void onExchange(int un1, int un2) {
			String s1 = getTouchViewIndexViewId(un1);
			String s2 = getTouchViewIndexViewId(un2);

			if (uploadInfo == null || uploadInfo.getFrameContentInfo() == null) {
				return;
			}

			FrameContentInfo f1 = uploadInfo.getFrameContentInfo().get(s1);
			FrameContentInfo f2 = uploadInfo.getFrameContentInfo().get(s2);

			// Only the local path and URL are swapped; each frame keeps its own scale, rotation,
			// translation and type.
			if (f1 != null && f2 != null) {
				String t1 = f1.getLocal_img();
				String t2 = f1.getImage_url();

				f1.setLocal_img(f2.getLocal_img());
				f1.setImage_url(f2.getImage_url());

				f2.setLocal_img(t1);
				f2.setImage_url(t2);
			}
		}
	};

	// Redraws the fragment view whenever a view animation ends.
	public Listener<Void, Void> onAnimationEndListener = new Listener<Void, Void>() {

		@Override
		public void onCallBack(Void v, Void v1) {
			invalidateView();
		}
	};
	// Handles taps on text views. The tag is the view_info position set in initViews.
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			if (v instanceof TextView) {
				// A type-1 text whose action is "date_pick" opens a picker instead of editing.
				if (sceneInfo.getView_info() != null && sceneInfo.getView_info().get(index) != null
						&& sceneInfo.getView_info().get(index).getType() == 1
						&& sceneInfo.getView_info().get(index).getText_action() != null
						&& sceneInfo.getView_info().get(index).getText_action().equals("date_pick")) {

					// A placeholder containing ':' and shorter than 10 characters is treated as a
					// time and uses the time picker, if one is set; every other date_pick text
					// falls back to the date-time picker.
					if (sceneInfo.getView_info().get(index).getPlace_text().indexOf(":") >= 0
							&& sceneInfo.getView_info().get(index).getPlace_text().length() < 10 && timePickListener!=null) {
						timePickListener.onTimePick();
					} else {
						if (dateTimePickListener != null) {
							dateTimePickListener.onDateTimePick();
						}
					}

				} else {
					SpecialFontTextView editText = ((SpecialFontTextView) v);
					editText.setTextOnFocus();
					// The toolbar variant depends on whether the text sits below the vertical
					// midpoint (Y percent above 50).
					if(editText.getYPercent()>50.0){
						((CreateModelActivity)getActivity()).showEditTextToolbarLine((TextView) v);
					}else{
						((CreateModelActivity)getActivity()).showEditTextToolbarRela((TextView) v);
					}
				}
			}
		}
	};

	// Position in view_info of the frame being uploaded by the handler chain; it is reset to -1
	// before each run.
	int currentUploadIndex = -1;

	// Drives the sequential upload. Each message moves to the next view_info entry, and
	// doImageUpload sends the next message when its upload ends. For three views the messages
	// visit indices 0, 1 and 2, and the fourth message calls onComplete.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			currentUploadIndex++;
			if (sceneInfo != null && sceneInfo.getView_info() != null
					&& sceneInfo.getView_info().size() > currentUploadIndex) {
				String viewId = sceneInfo.getView_info().get(currentUploadIndex).getView_id();
				// Entries that are missing or already have a URL are skipped, so finished uploads
				// are not sent again.
				if (uploadInfo.getFrameContentInfo() != null && uploadInfo.getFrameContentInfo().get(viewId) != null
						&& TextUtils.isEmpty(uploadInfo.getFrameContentInfo().get(viewId).getImage_url())) {

					if (!TextUtils.isEmpty(uploadInfo.getFrameContentInfo().get(viewId).getLocal_img())) {
						doImageUpload(null, viewId, uploadInfo.getFrameContentInfo().get(viewId).getLocal_img(),
								handler);
					} else {
						// Frames with no local image post the next step straight away so the chain
						// keeps going.
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}

			} else {
				// Called with null; the listener gets no per-frame results.
				onCompleteListener.onComplete(null);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		View testView = inflater.inflate(R.layout.activity_fragment_scene_model, null, false);
		return testView;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here rather than in onCreateView because findViewById needs the created view.
		showBg = (ViewGroup) findViewById(R.id.viewBg);

		VWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.canvasW);
		VHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.canvasH);

		params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(VWidth, VHeight));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Views are built only when a scene was supplied through the constructor; otherwise
		// setSceneInfo builds them later.
		if (sceneInfo != null)
		{

			showsImg = new CustomImageViewGroup(getActivity(), this.sceneInfo);
			showsImg.setOnChooseImageCallbackListener(onChooseImageCallbackListener);
			showsImg.setOnExChangeImageCallbackListener(onExChangeImageCallbackListener);
			showsImg.setAnimationEndListener(this.onAnimationEndListener);
			showsImg.setOnDealwithImageListener(this.onDealwithImageListener);
			showBg.addView(showsImg, params);

			initViews(showsImg);

		}

	}

	// Creates a view for each view_info entry, adds it to vieGroup and records it in showViews,
	// creating frame content entries that are missing. When the map holds saved content, the saved
	// text, images and transforms are restored.
	private void initViews(ViewGroup vieGroup) {
		if (uploadInfo.getFrameContentInfo() == null) {
			uploadInfo.setFrameContentInfo(new LinkedHashMap<String, FrameContentInfo>());
		}

		if (sceneInfo == null || sceneInfo.getView_info() == null || sceneInfo.getView_info().size() <= 0) {
			return;
		}

		showViews = new LinkedHashMap<String, AnimationInterface>();

		// view_info entries are expected to have non-null frames; the position i becomes the text
		// views' tag.
		for (int i = 0; i < sceneInfo.getView_info().size(); i++) {

			FrameInfo frameInfo = sceneInfo.getView_info().get(i).getFrames();
			int type = sceneInfo.getView_info().get(i).getType();

			String place_text = sceneInfo.getView_info().get(i).getPlace_text();
			if (!TextUtils.isEmpty(place_text) && place_text.indexOf("<br>") != -1) {
				place_text = place_text.replaceAll("<br>", "\n");
			}

			String view_id = sceneInfo.getView_info().get(i).getView_id();
			if (view_id != null) {
				view_id = view_id.trim();
			}

			double top = frameInfo.getY();
			// 宽高按画布尺寸的百分比计算
			int width = (int) ((frameInfo.getWidth()) * VWidth / 100.0);
			int height = (int) ((frameInfo.getHeight()) * VHeight / 100.0);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

			// 处理模板动画
			AnimationInfo modelViewAnimInfo = ModelAnimationHelper.getInstance()
					.getModelViewAnimInfo(view_id);

			// 只在第一次加载的时候进行 frame参数的初始化--和frameId的初始化
			if (uploadInfo.getFrameContentInfo().get(view_id) == null) {
				FrameContentInfo frameContentInfo = new FrameContentInfo();
				frameContentInfo.setType(type);
				frameContentInfo.setText(place_text);
				frameContentInfo.setFrame_name(view_id);
				frameContentInfo.setScale(1);
				uploadInfo.getFrameContentInfo().put(view_id, frameContentInfo);
			}
			// Type 1 gives an editable text view, type 2 with non-empty placeholder text gives a
			// read-only text view, and anything else, including type 0, gives a touch image frame.
			if (type >= 1 && type < 2) {// 加入的是文字
				SpecialFontTextView mTextView = new SpecialFontTextView(getActivity());
				mTextView.setViewId(view_id);

				FrameContentInfo info = uploadInfo.getFrameContentInfo().get(view_id);
				// Saved text takes priority over the template placeholder.
				if (info != null && !TextUtils.isEmpty(info.getText())) {
					mTextView.setText(info.getText());
				} else {
					mTextView.setText(place_text);
				}
				mTextView.setXPercent(top);
				if (sceneInfo.getView_info().get(i).getText_info() != null) {
					int text_size = sceneInfo.getView_info().get(i).getText_info().getText_size();
					int text_position = sceneInfo.getView_info().get(i).getText_info().getText_position();
					String text_color = sceneInfo.getView_info().get(i).getText_info().getText_color();

					if (text_size > 0) {
						mTextView.setTextSize(text_size);
					}
					if (!TextUtils.isEmpty(text_color)) {
						mTextView.setTextColor(text_color);
					}
					mTextView.setTextPosition(text_position);
				}

				mTextView.setTag(i);

				mTextView.setOnClickListener(clickListener);

				showViews.put(view_id, mTextView);
				vieGroup.addView(mTextView, params);
				// 处理动画
				if (modelViewAnimInfo != null) {
					// The animation delay is in seconds and is converted to whole milliseconds, so
					// 0.5 becomes 500.
					mTextView.setAnimatorSet(ModelAnimationUtils.getInstance().getPlayAnimation(mTextView,
							modelViewAnimInfo), (int) (modelViewAnimInfo.getAnimationDelay() * 1000.0));

				}
			} else if (!TextUtils.isEmpty(sceneInfo.getView_info().get(i).getPlace_text()) && type == 2) {// 加入的是背景文字
				// Read-only text gets no click listener, so clickListener is never triggered for
				// it.
				SpecialFontTextView mTextView = new SpecialFontTextView(getActivity());
				mTextView.setText(place_text);
				mTextView.setTextViewEditable(false);
				mTextView.setXPercent(top);
				if (sceneInfo.getView_info().get(i).getText_info() != null) {
					int text_size = sceneInfo.getView_info().get(i).getText_info().getText_size();
					int text_position = sceneInfo.getView_info().get(i).getText_info().getText_position();
					String text_color = sceneInfo.getView_info().get(i).getText_info().getText_color();

					if (text_size > 0) {
						mTextView.setTextSize(text_size);
					}
					if (!TextUtils.isEmpty(text_color)) {
						mTextView.setTextColor(text_color);
					}
					mTextView.setTextPosition(text_position);
				}

				mTextView.setTag(i);

				showViews.put(view_id, mTextView);
				vieGroup.addView(mTextView, params);

				// 处理动画
				if (modelViewAnimInfo != null) {
					mTextView.setAnimatorSet(ModelAnimationUtils.getInstance().getPlayAnimation(mTextView,
							modelViewAnimInfo), (int) (modelViewAnimInfo.getAnimationDelay() * 1000.0));

				}
			} else {

				// The FrameInfo itself is used as this view's tag, unlike the integer position on
				// text views.
				TouchImageView imageView = new TouchImageView(getActivity());
				imageView.setType(type);
				imageView.setViewId(view_id);

				/** ViewId, AnimationInterface---- */
				showViews.put(view_id, imageView);

				imageView.setTag(frameInfo);
				vieGroup.addView(imageView, params);

				// 加入遮罩
				if (!TextUtils.isEmpty(sceneInfo.getView_info().get(i).getMask_image())) {
					// The mask is loaded synchronously from the scene folder. A path with no .png
					// or .jpg ending gets ".png".
					String mask = sceneInfo.getDir_path() + "/"
							+ sceneInfo.getView_info().get(i).getMask_image();

					if (!mask.endsWith(".png") && !mask.endsWith(".jpg")) {
						mask += ".png";
					}

					if (!mask.contains("file://") && !mask.contains("/storage")) {
						mask = ImageDownloader.Scheme.ASSETS.wrap(mask);
					} else if (!mask.contains("file://") && mask.contains("/storage")) {
						mask = ImageDownloader.Scheme.FILE.wrap(mask);
					} else if (sceneInfo.getView_info().get(i).getMask_image().contains("file://")) {
						mask = sceneInfo.getView_info().get(i).getMask_image();
					}

					ImageSize ims = new ImageSize(width, height);
					Bitmap loadImageSync = imageLoader.loadImageSync(mask, ims);
					SoftReference<Bitmap> soft = new SoftReference<Bitmap>(//
							loadImageSync);

					imageView.setImageMask(soft.get(), false);

				} else if (!TextUtils.isEmpty(sceneInfo.getView_info().get(i).getMask_image_url())) {
					imageView.setImageMaskUrl(sceneInfo.getView_info().get(i).getMask_image_url());
				}

				/** 为本地图片 */

				FrameContentInfo frameCitntInfo = uploadInfo.getFrameContentInfo().get(view_id);
				if (frameCitntInfo != null && !TextUtils.isEmpty(frameCitntInfo.getLocal_img())) {
					// A saved local image wins over a saved URL and over template placeholders.
					String local_img = ImageDownloader.Scheme.FILE.wrap(frameCitntInfo.getLocal_img());

					if (!local_img.endsWith(".png") && !local_img.endsWith(".jpg")) {
						local_img += ".png";
					}
					ImageSize ims = new ImageSize(imageView.getWidth(), imageView.getHeight());

					SoftReference<Bitmap> soft;
					try {

						// A load that throws is tried once more with the other extension, ".jpg"
						// and ".png" swapped. A null result is not retried here.
						Bitmap loadImageSync = imageLoader.loadImageSync(local_img, ims, options);
						soft = new SoftReference<Bitmap>(loadImageSync);

					} catch (Exception e) {
						// 换另一种后缀重试
						if (local_img.endsWith(".jpg")) {
							local_img = local_img.substring(0, local_img.length() - 4) + ".png";
						} else if (local_img.endsWith(".png")) {
							local_img = local_img.substring(0, local_img.length() - 4) + ".jpg";
						}
						soft = new SoftReference<Bitmap>(imageLoader.loadImageSync(local_img, ims, options));

					}

					imageView.setImageBitmap(soft.get());
					imageView.setMoveable(true);

					// The saved transforms are applied right after the bitmap is set. Scale is
					// only applied above 1, and rotation only when positive.
					if (frameCitntInfo.getRotation() > 0) {
						imageView.rotateTouchImage(frameCitntInfo.getRotation());
					}
					if (frameCitntInfo.getScale() > 1) {
						imageView.scaleTouchImageView((float) frameCitntInfo.getScale());
					}
					if (frameCitntInfo.getTranslate() != null) {
						imageView.translateTouchImageView(frameCitntInfo.getTranslate()[0], //
								frameCitntInfo.getTranslate()[1]);
					}

				} else

				/** 为网络图片 */
				if (!TextUtils.isEmpty(frameCitntInfo.getImage_url())) {

					// The URL branches use the Delay variants of the transform calls and then set
					// the image from the URL.
					String moban = frameCitntInfo.getImage_url();

					if (frameCitntInfo.getRotation() > 0) {
						imageView.rotateTouchImageDelay(frameCitntInfo.getRotation());
					}
					if (frameCitntInfo.getScale() > 1) {
						imageView.scaleTouchImageViewDelay((float) frameCitntInfo.getScale());
					}
					if (frameCitntInfo.getTranslate() != null) {
						imageView.translateTouchImageViewDelay(frameCitntInfo.getTranslate()[0], //
								frameCitntInfo.getTranslate()[1]);
					}

					imageView.setImageBitmapUrl(moban);
					imageView.setMoveable(true);

					/** 模板自带的占位图 */
				} else if (sceneInfo.getView_info().get(i).getPlace_image() != null) {
					// Template placeholder in the scene folder, with the same path and scheme
					// rules as the mask.
					String moban = sceneInfo.getDir_path() + "/" + sceneInfo.getView_info().get(i).getPlace_image();

					if (!moban.endsWith(".png") && !moban.endsWith(".jpg")) // 说明没有后缀;
					{
						moban += ".png";
					}
					if (!moban.contains("file://") && !moban.contains("/storage")) {
						moban = ImageDownloader.Scheme.ASSETS.wrap(moban);
					} else if (!moban.contains("file://") && moban.contains("/storage")) {
						moban = ImageDownloader.Scheme.FILE.wrap(moban);
					} else if (sceneInfo.getView_info().get(i).getPlace_image().contains("file://")) {
						moban = sceneInfo.getView_info().get(i).getPlace_image();
					}

					ImageSize ims = new ImageSize(imageView.getWidth(), imageView.getHeight());

					SoftReference<Bitmap> soft;

					try {
						Bitmap loadImageSync = imageLoader.loadImageSync(moban, ims, options);

						// A null bitmap is turned into an exception so that the other extension is
						// tried too.
						if (loadImageSync == null) {
							throw new Exception();
						} else {
							soft = new SoftReference<Bitmap>(loadImageSync);
						}

					} catch (Exception e) {
						// 换另一种后缀重试
						if (moban.endsWith(".jpg")) {
							moban = moban.substring(0, moban.length() - 4) + ".png";
						} else if (moban.endsWith(".png")) {
							moban = moban.substring(0, moban.length() - 4) + ".jpg";
						}

						soft = new SoftReference<Bitmap>(imageLoader.loadImageSync(moban, ims, options));
					}

					// If neither extension loads, the placeholder URL is used when there is one.
					if (soft.get() != null) {
						imageView.setImageBitmap(soft.get());
					} else if (sceneInfo.getView_info().get(i).getPlace_image_url() != null) {
						imageView.setImageBitmapUrl(sceneInfo.getView_info().get(i).getPlace_image_url());
					}

					if (frameCitntInfo.getRotation() > 0) {
						imageView.rotateTouchImage(frameCitntInfo.getRotation());
					}
					if (frameCitntInfo.getScale() > 1) {
						imageView.scaleTouchImageView((float) frameCitntInfo.getScale());
					}
					if (frameCitntInfo.getTranslate() != null) {
						imageView.translateTouchImageView(frameCitntInfo.getTranslate()[0], //
								frameCitntInfo.getTranslate()[1]);
					}

				}

				else if (sceneInfo.getView_info().get(i).getPlace_image_url() != null) {

					// Used only when there is no saved content and no local placeholder.
					String moban = sceneInfo.getView_info().get(i).getPlace_image_url();

					if (frameCitntInfo.getRotation() > 0) {
						imageView.rotateTouchImageDelay(frameCitntInfo.getRotation());
					}
					if (frameCitntInfo.getScale() > 1) {
						imageView.scaleTouchImageViewDelay((float) frameCitntInfo.getScale());
					}
					if (frameCitntInfo.getTranslate() != null) {
						imageView.translateTouchImageViewDelay(frameCitntInfo.getTranslate()[0], //
								frameCitntInfo.getTranslate()[1]);
					}

					imageView.setImageBitmapUrl(moban);
				}

				if (modelViewAnimInfo != null) {

					// Animation names containing rotate/Rotate or roll/Roll pass the extra true
					// flag to setAnimatorSet.
					boolean rotating = false;
					if (modelViewAnimInfo.getAnimationName() != null) {

						if (modelViewAnimInfo.getAnimationName().contains("rotate")
								|| modelViewAnimInfo.getAnimationName().contains("roll")
								|| modelViewAnimInfo.getAnimationName().contains("Roll")
								|| modelViewAnimInfo.getAnimationName().contains("Rotate")) {
							rotating = true;
						}
					}

					if (rotating) {
						imageView.setAnimatorSet(ModelAnimationUtils.getInstance().getPlayAnimation(imageView,
								modelViewAnimInfo), (int) (modelViewAnimInfo.getAnimationDelay() * 1000.0), true);
					} else {
						imageView.setAnimatorSet(ModelAnimationUtils.getInstance().getPlayAnimation(imageView,
								modelViewAnimInfo), (int) (modelViewAnimInfo.getAnimationDelay() * 1000.0));
					}

				}

			}

		}

		// Type-0 scenes with scene_common 1 get a full-size tip overlay above the frames.
		if (sceneInfo != null && sceneInfo.getType() == 0 && sceneInfo.getScene_common() == 1) {

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getActivity());
			View testView = inflater.inflate(R.layout.scene_none_tip_layout, null);

			((TextView) testView.findViewById(R.id.text)).setText(AppUtils
					.getSceneName(sceneInfo.getScene_type()) + "自定义场景\r\n" + "此页生成后不显示");

			vieGroup.addView(testView, params);

		}
	}

	// Asks the canvas group when one exists; otherwise counts the type-0 entries in view_info,
	// matching the touch-index counting.
	@Override
	public int getTouchImageNum() {
		if (showsImg != null) {
			return showsImg.getTouchImageNum();
		} else {
			if (sceneInfo != null && sceneInfo.getView_info() != null) {
				int xx = 0;
				for (ViewInfo v : sceneInfo.getView_info()) {
					if (v.getType() == 0) {
						xx++;
					}
				}
				return xx;
			}
		}
		return 0;
	}

	// Returns null until a canvas group has been built.
	@Override
	public TouchImageView getTouchImageView(int index) {
		if (showsImg != null) {
			return showsImg.getTouchImageView(index);
		}
		return null;
	}

	@Override
	public List<TouchImageView> getAllTouchImageView() {
		if (showsImg != null) {
			return showsImg.getAllTouchImageView();
		}
		return null;
	}

	@Override
	public List<TouchImageView> getTouchImageView(int startIndex, int collectNum) {
		if (showsImg != null) {
			return showsImg.getTouchImageView(startIndex, collectNum);
		}
		return null;
	}

	// Has no effect in this class.
	@Override
	public void setIndex(int index) {

	}

	// A snapshot is returned only when isChooseImage finds some image content; otherwise null.
	@Override
	public Bitmap getViewGroupBitmap() {
		if (isChooseImage() && showsImg != null) {
			return showsImg.getViewGroupBitmap();
		}
		return null;
	}

	// True if any frame has a local path or URL, or any view_info entry has a placeholder URL. It
	// is false when the map is null, even if placeholders exist.
	private boolean isChooseImage() {
		if (uploadInfo != null && uploadInfo.getFrameContentInfo() != null) {
			for (Entry<String, FrameContentInfo> entry : uploadInfo.getFrameContentInfo().entrySet()) {
				FrameContentInfo info = entry.getValue();
				if (!TextUtils.isEmpty(info.getLocal_img()) || !TextUtils.isEmpty(info.getImage_url())) {
					return true;
				}
			}

			if (sceneInfo != null && sceneInfo.getView_info() != null) {
				for (ViewInfo v : sceneInfo.getView_info()) {
					if (!TextUtils.isEmpty(v.getPlace_image_url())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Told which fragment and touch index were tapped.
	public interface OnChooseImageFragmentCallbackListener {
		void onChoose(SceneModelFragment fragment, int index);
	}

	public void setOnChooseImageFragmentCallbackListener(
			OnChooseImageFragmentCallbackListener onChooseImageFragmentCallbackListener) {
		this.onChooseImageFragmentCallbackListener = onChooseImageFragmentCallbackListener;
	}

	// The handler chain calls onComplete with null.
	public interface OnUploadCompleteListener {
		void onComplete(int[] args);
	}

	// Returns the live content map, not a copy, after writing into it the current scale, rotation,
	// translation and frame name of type-0 touch frames and the current text of type-1 text views.
	// Ids without a built view keep their stored values.
	@Override
	public Map<String, FrameContentInfo> getModelUploadInfo() {
		if (uploadInfo != null && uploadInfo.getFrameContentInfo() != null) {
			Map<String, FrameContentInfo> frameInfo = uploadInfo.getFrameContentInfo();
			for (Entry<String, FrameContentInfo> entry : frameInfo.entrySet()) {
				if (entry == null) {
					break;
				}
				String vieId = entry.getKey();
				FrameContentInfo info = entry.getValue();

				if (TextUtils.isEmpty(vieId) || showViews == null || showViews.get(vieId) == null) {
					continue;
				}
				if (info != null && showViews.get(vieId) instanceof TouchImageView) {
					TouchImageView touchImageView = (TouchImageView) showViews.get(vieId);
					if (touchImageView.getType() == 0) {
						info.setScale(touchImageView.getScale());
						info.setRotation(touchImageView.getTouchImageRotate());
						info.setTranslate(new float[] { touchImageView.getDeltaX(),
								touchImageView.getDeltaY() });
						info.setFrame_name(touchImageView.getViewId());
					}

				} else if (info != null && info.getType() == 1 && showViews.get(vieId) instanceof TextView) {
					// Text is cleared when the entry has no frame name.
					SpecialFontTextView textView = (SpecialFontTextView) showViews.get(vieId);
					if (textView != null) {
						if (!(textView.getText() == null || TextUtils.isEmpty(info.getFrame_name()))) {
							info.setText(textView.getText().toString());
						} else {
							info.setText("");
						}
					}
				}
			}
			return frameInfo;
		}

		return null;
	}

	// Used by clickListener for date_pick texts that are not treated as a time.
	public void setOnDateTimePickListener(DateTimePickListener dateTimePickListener) {
		this.dateTimePickListener = dateTimePickListener;
	}

	public interface DateTimePickListener {
		void onDateTimePick();
	}

	public void setFilterImageCallbackListener(Listener<SceneModelFragment, Integer> l) {
		this.filterImageCallbackListener = l;
	}

	// Writes the picked date into every date_pick text whose placeholder has no ':'. The map
	// position is used as the view_info index, which depends on showViews keeping one entry per
	// view_info element in the same order.
	@Override
	public void setDateTime(int year, int month, int day) {
		int currentPos = 0;
		for (Entry<String, AnimationInterface> entry : showViews.entrySet()) {
			if (entry.getValue() != null && entry.getValue() instanceof TextView) {
				TextView mTextView = (TextView) entry.getValue();
				if (sceneInfo.getView_info().get(currentPos).getText_action() != null
						&& sceneInfo.getView_info().get(currentPos).getText_action().equals("date_pick")
						&& sceneInfo.getView_info().get(currentPos).getPlace_text().indexOf(":") < 0) {

					// Month and day are padded to two digits, so 3 becomes "03". Placeholders
					// longer than 7 characters get year.month.day, those of 3 to 7 characters get
					// the month name for the 1-based month, and shorter ones get the day only.
					String months = (month < 10 ? "0" + month : month + "");
					String day2 = (day < 10 ? "0" + day : day + "");

					// <yyyy.mm.dd><mm.dd><dd> 根据模板的文字，格式，去设置日期
					if (sceneInfo.getView_info().get(currentPos).getPlace_text().length() > 7) {
						mTextView.setText(year + "." + months + "." + day2);
					} else if (sceneInfo.getView_info().get(currentPos).getPlace_text().length() > 2) {
						mTextView.setText(AppUtils.getMonthName(month - 1));
					} else {
						mTextView.setText(day2);
					}
				}
			}
			currentPos++;
		}
	}

	// Uses the same time test as clickListener, a ':' and fewer than 10 characters, so only time
	// placeholders receive the string.
	@Override
	public void setTime(String time) {
		int currentPos = 0;
		for (Entry<String, AnimationInterface> entry : showViews.entrySet()) {
			if (entry.getValue() != null && entry.getValue() instanceof TextView) {
				TextView mTextView = (TextView) entry.getValue();
				if (sceneInfo.getView_info().get(currentPos).getText_action() != null
						&& sceneInfo.getView_info().get(currentPos).getText_action().equals("date_pick")
						&& sceneInfo.getView_info().get(currentPos).getPlace_text().indexOf(":") >= 0
						&& sceneInfo.getView_info().get(currentPos).getPlace_text().length() < 10) {
					mTextView.setText(time);
				}
			}
			currentPos++;
		}
	}

	// Starts the handler chain that uploads frames one at a time in view_info order and then calls
	// onComplete.
	@Override
	public 	void uploadAllImageFinal(OnUploadCompleteListener onComplete) {

		// 通过handler逐帧依次上传

		this.onCompleteListener = onComplete;

		// Resetting to -1 means the first message handles position 0.
		currentUploadIndex = -1;

		handler.sendEmptyMessage(0);

	}

	public interface TimePickListener {
		void onTimePick();
	}

	public void setOnTimePickListener(TimePickListener timePickListener) {
		this.timePickListener = timePickListener;
	}

	// Plays the animation of every view built by initViews. Nothing happens before showViews
	// exists.
	@Override
	public void startViewAnimation() {
		if (showViews != null) {
			for (Entry<String, AnimationInterface> entry : showViews.entrySet()) {
				if (entry.getValue() != null) {
					entry.getValue().playAnimation();
				}
			}

		}
	}
}
