/*
 * Shows a grid of templates for one text mode. It merges the stored models from PreloadManager
 * with remote models that are not yet downloaded, which are cached per mode in the static
 * nodownInfos map. Tapping a stored entry returns it to the hosting activity as its result.
 * Tapping a remote entry fetches its JSON and normalises the image fields. On wifi it stores the
 * model at once; on other networks it writes a config file, then downloads the cover and layer
 * images one by one through handler-posted steps. Bitmaps are saved on a three-thread pool, and
 * downloadEnd waits for those saves before it records the model and reloads the stored list.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.model.ModelReplaceActivity;
import com.priroren.ishare.pojo.DownloadModelInfo;
import com.priroren.ishare.pojo.Downloader;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.ql.utils.DensityUtils;
import org.ql.utils.FileUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;

/**
 * Only the int constructor sets content; the empty constructor keeps mode_type at its default of 1
 * and leaves content unset.
 */
@SuppressLint("ValidFragment")
public class ModelChooseFragment extends HTXSFragment {

	public ModelChooseFragment() {
	}

	GridView sceneGrid;

	SceneGridAdapter sceneAdapter;

	List<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();

	/**
	 * Download queue for the current model: each entry pairs a remote URL with a save path and a
	 * kind (0 cover, 1 placed image, 2 mask); startDownload walks it with curIndex and clears it
	 * when the run ends or the cover fails.
	 */
	List<Downloader> downloader = new ArrayList<Downloader>();

	ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	int mode_type = 1;// 默认少字 ;纯图=0；多字=2

	/**
	 * Static, so it is shared by every instance and outlives a single fragment; it is keyed by
	 * content and holds remote models that are not yet downloaded, and entries are removed once
	 * their model is stored.
	 */
	static Map<String, ArrayList<SceneInfo>> nodownInfos = new HashMap<String, ArrayList<SceneInfo>>();

	String content;

	String upUrl = "http://cdn.example/scene";

	String placeImgUrl = "http://cdn.example/default/";

	String pImg = "http://cdn.example/";

	/**
	 * Maps type to the content key: 0 gives only_pic, 1 gives less_word and any other value gives
	 * more_word; content is both the nodownInfos key and the list-query argument.
	 */
	public ModelChooseFragment(int type) {
		this.mode_type = type;
		if (mode_type == 0) {
			content = "only_pic";
		} else if (mode_type == 1) {
			content = "less_word";
		} else {
			content = "more_word";
		}
	}

	/**
	 * Three threads run bitmap saves and the wait before downloadEnd; onDestroy shuts the pool
	 * down, after which no saves are queued and downloadEnd is no longer scheduled.
	 */
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

	/**
	 * Futures of the saves queued during the current run; they are copied and cleared when the
	 * queue is exhausted.
	 */
	private final List<Future<?>> saveTasks = new ArrayList<Future<?>>();

	private int gridPaddingBottom;

	/**
	 * Any message refreshes the grid, so loader callbacks send an empty message instead of
	 * touching the adapter directly; steps run on the looper of the thread that created the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			sceneAdapter.notifyDataSetChanged();
		}
	};

	Listener<Integer, Boolean> slideTopListener;

	public void setSlideTopListener(Listener<Integer, Boolean> recommendListener) {
		this.slideTopListener = recommendListener;
	}

	private String downloadUrlFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scene_replace_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		sceneGrid = (GridView) findViewById(R.id.sceneGrid);
		sceneAdapter = new SceneGridAdapter();
		sceneGrid.setAdapter(sceneAdapter);
		// Stored models are requested before remote ones; the web callback skips ids already
		// present in sceneInfos at the moment it runs.
		loadLocalModelList(false);
		loadWebModel();

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// Remote entries are built in loadWebModel with webModel 1; any other value is
				// treated as already stored and is returned straight away.
				if (sceneInfos.get(pos).getWebModel() == 0) {
					Intent i = new Intent();
					i.putExtra("model", (Serializable) sceneInfos.get(pos));
					if (ModelReplaceActivity.addNewTag == 1)
						i.putExtra("nochoose", true);

					if (getActivity() instanceof ModelReplaceActivity)
						((ModelReplaceActivity) getActivity()).setAddReturn(true);
					getActivity().setResult(Activity.RESULT_OK, i);
					getActivity().finish();
				} else {
					downloadWebJson(sceneInfos.get(pos).getId());
				}
			}
		});

		gridPaddingBottom = DensityUtils.dip2px(getActivity(), 10);
		sceneGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View childView = view.getChildAt(0);
				// The grid is at the top when its first child's top equals the top padding; every
				// scroll reports true or false to the listener, and an empty grid reports false.
				if (childView != null
						&& childView.getTop() == sceneGrid.getPaddingTop()) {
					if (slideTopListener != null)
						slideTopListener.onCallBack(mode_type, true);
				} else if (slideTopListener != null)
					slideTopListener.onCallBack(mode_type, false);
			}
		});

	}

	final void downloadWebJson(final String model_id) {
		getActivity().showDialog(1);
		// The second character of the id must be a single digit; for example, id a3xyz gives the
		// argument pic3. Shorter ids throw from charAt, and a non-digit throws
		// NumberFormatException.
		char posC = model_id.charAt(1);
		int pos = Integer.parseInt(posC + "");
		ModelController.loadModelJson(getActivity(), "",
				"pic" + pos, model_id,
				new Listener<Void, ResultDataInfo<SceneInfo>>() {

					@Override
					public void onCallBack(Void param,
							final ResultDataInfo<SceneInfo> dataInfo) {
						// Only a response with retmsg 1 and data is processed; otherwise the
						// dialog is dismissed and the toast is chosen by whether a network is
						// available.
						if (dataInfo != null && dataInfo.getRetmsg() == 1
								&& dataInfo.getData() != null) {
							final SceneInfo info = dataInfo.getData();
							// dir_path starts as the remote scene base, so the cover URL stays
							// remote unless downloadImgAndConfig replaces it with the local
							// folder.
							info.setDir_path(upUrl);
							info.setMode_type(mode_type);
							if (info.getView_info() != null) {
								for (int s = 0; s < info.getView_info().size(); s++) {
									ViewInfo vInfo = info.getView_info()
											.get(s);
									// 数据处理

									if (vInfo != null && vInfo.getType() == 0) {
										if (!TextUtils.isEmpty(vInfo
												.getPlace_image())
												&& TextUtils.isEmpty(vInfo
														.getPlace_image_url())) {
											vInfo.setPlace_image_url(placeImgUrl
													+ vInfo.getPlace_image()
													+ ".jpg");
											if (!vInfo.getPlace_image()
													.contains("http"))
												vInfo.setPlace_image(null);

										} else if (!TextUtils.isEmpty(vInfo
												.getPlace_image_url()))
											vInfo.setPlace_image(null);
										if (!TextUtils.isEmpty(vInfo
												.getMask_image())
												&& TextUtils.isEmpty(vInfo
														.getMask_image_url())) {
											vInfo.setMask_image_url(pImg
													+ vInfo.getMask_image()
													+ ".png");
											if (!vInfo.getMask_image()
													.contains("http"))
												vInfo.setMask_image(null);
										} else if (!TextUtils.isEmpty(vInfo
												.getMask_image_url()))
											vInfo.setMask_image(null);
									} else if (vInfo != null
											&& vInfo.getType() == 2) {
										// For type 2 an existing URL wins; otherwise the URL is
										// built from pImg with .png, and only the place image is
										// handled.
										if (!TextUtils.isEmpty(vInfo
												.getPlace_image_url()))
											vInfo.setPlace_image(null);
										else if (!TextUtils.isEmpty(vInfo
												.getPlace_image())) {
											vInfo.setPlace_image_url(pImg
													+ vInfo.getPlace_image()
													+ ".png");
											if (!vInfo.getPlace_image()
													.contains("http"))
												vInfo.setPlace_image(null);
										}
									}
								}
							}

							// On wifi the model is stored with its remote image URLs and no files
							// are downloaded. It is also dropped from the pending remote list, and
							// the preload cache is refreshed before returning it as the result.
							if (NetworkUtils
									.getNetworkType(getActivity())
									.equals("wifi")) {
								try {
									getActivity().dismissDialog(1);
								} catch (Exception e) {
								}
								ModelAdminHelper.getInstance().insertModel(
										info, false);
								// Removing the entry by id keeps it from being shown again as
								// undownloaded when the list is rebuilt.
								final ArrayList<SceneInfo> tList = nodownInfos
										.get(content);
								int delPos = -1;
								if (tList != null) {
									for (int s = 0; s < tList.size(); s++) {
										if (tList.get(s).getId()
												.equals(info.getId())) {
											delPos = s;
											break;
										}
									}
								}
								if (delPos >= 0)
									tList.remove(delPos);

								PreloadManager.getInstance().loadModels(
										getActivity(), true, null);
								Intent i = new Intent();
								i.putExtra("model", (Serializable) info);
								if (getActivity() instanceof ModelReplaceActivity)
									((ModelReplaceActivity) getActivity()).setAddReturn(true);
								getActivity().setResult(Activity.RESULT_OK, i);
								getActivity().finish();
							} else {
								// Exceptions from file creation or the path check in
								// downloadImgAndConfig land here, so a failure shows a toast and
								// starts no download.
								try {
									downloadImgAndConfig(info);

								} catch (Exception e) {
									try {
										getActivity().dismissDialog(1);
									} catch (Exception ex) {
									}
									ToastUtils.show(AppContext.getInstance(), "下载失败！请重试！");
								}
							}
						} else {
							boolean netState = NetworkUtils.isNetworkAvailable(getActivity());
							try {
								getActivity().dismissDialog(1);
							} catch (Exception e) {
							}
							if (netState)
								ToastUtils.show(getActivity(), "加载失败！请重试！");
							else
								ToastUtils.show(getActivity(), "网络不给力！请检查网络！");
						}
					}
				});
	}

	final void downloadImgAndConfig(SceneInfo info) throws IOException {
		// Models live under the app's folder on external storage, one subfolder per id, with the
		// JSON named after the id.
		String path = "Android/data/" + AppContext.getInstance().getPackageName()
				+ "/model";
		File sdRoot = Environment.getExternalStorageDirectory();
		File modelRoot = new File(sdRoot, path);
		File dir = new File(sdRoot, path + "/" + info.getId());
		File configFile = new File(dir, info.getId() + ".json");
		// The id is used as both a directory name and a file name. An id that resolves outside the
		// model root throws here. The caller's catch reports the failure, so nothing is written
		// or downloaded.
		if (!isInDir(modelRoot, dir.getPath())
				|| !isInDir(dir, configFile.getPath()))
			throw new IOException("Invalid model id: " + info.getId());
		if (!dir.exists())
			dir.mkdirs();
		info.setDir_path(dir.getAbsolutePath());
		if (!configFile.exists())
			configFile.createNewFile();
		// The JSON already carries the local dir_path but is written before the image fields are
		// rewritten to file URIs below. Those later changes reach storage only through insertModel
		// in downloadEnd.
		FileUtils.writeFile(configFile.getAbsolutePath(), AppUtils
				.getGson().toJson(info));

		// 1.封面
		// 封面图
		downloadUrlFace = info.getId();
		// The cover is queued first, at index 0; a failure at that index aborts the whole run.
		String downFace = upUrl + "/" + info.getId() + ".jpg";
		String saveFacePath = dir.getAbsolutePath() + "/" + info.getId()
				+ ".jpg";
		Downloader downFaceInfo = new Downloader(downFace, saveFacePath, 0);
		downloader.add(downFaceInfo);
		// 2.贴图和mask图
		List<ViewInfo> pInfos = info.getView_info();
		if (pInfos != null) {
			for (int s = 0; s < pInfos.size(); s++) {
				ViewInfo vInfo = pInfos.get(s);

				// Only types 0 and 2 get local images. With a view_id the files are named
				// viewId.png and viewIdmask.png; for example, v2 gives v2.png and v2mask.png.
				// Without one, the image name is used, with .png appended if missing. An entry
				// whose path fails isInDir is skipped, and its field is left unchanged.
				if (vInfo.getType() == 0 || vInfo.getType() == 2) {
					String placePicRemoteUrl = vInfo.getPlace_image_url();
					String maskPicRemoteUrl = vInfo.getMask_image_url();
					String myImgPath = dir.getAbsolutePath() + "/";
					if (!TextUtils.isEmpty(placePicRemoteUrl)) {
						if (vInfo.getView_id() != null
								&& !TextUtils.isEmpty(vInfo.getView_id())) {
							if (isInDir(dir, myImgPath + vInfo.getView_id() + ".png")) {
								vInfo.setPlace_image(ImageDownloader.Scheme.FILE.wrap(myImgPath
										+ vInfo.getView_id() + ".png"));
								Downloader value = new Downloader(
										placePicRemoteUrl, myImgPath
												+ vInfo.getView_id() + ".png",
										1);
								downloader.add(value);
							}
						} else if (vInfo.getPlace_image() != null
								&& !TextUtils.isEmpty(vInfo.getPlace_image())
								&& isInDir(dir, myImgPath + vInfo.getPlace_image())) {
							String localPlacePicUrl = myImgPath
									+ vInfo.getPlace_image();
							if (!localPlacePicUrl.endsWith(".png"))
								localPlacePicUrl += ".png";
							vInfo.setPlace_image(ImageDownloader.Scheme.FILE.wrap(localPlacePicUrl));
							Downloader value = new Downloader(
									placePicRemoteUrl, localPlacePicUrl,
									1);
							downloader.add(value);
						}
					}
					if (!TextUtils.isEmpty(maskPicRemoteUrl)) {
						if (vInfo.getView_id() != null
								&& !TextUtils.isEmpty(vInfo.getView_id())) {
							if (isInDir(dir, myImgPath + vInfo.getView_id() + "mask.png")) {
								vInfo.setMask_image(ImageDownloader.Scheme.FILE.wrap(myImgPath
										+ vInfo.getView_id() + "mask.png"));
								Downloader value = new Downloader(maskPicRemoteUrl,
										myImgPath + vInfo.getView_id() + "mask.png",
										2);
								downloader.add(value);
							}
						} else if (vInfo.getMask_image() != null
								&& !TextUtils.isEmpty(vInfo.getMask_image())
								&& isInDir(dir, myImgPath + vInfo.getMask_image())) {
							String localMaskPicUrl = myImgPath
									+ vInfo.getMask_image();
							if (!localMaskPicUrl.endsWith(".png"))
								localMaskPicUrl += ".png";
							vInfo.setMask_image(ImageDownloader.Scheme.FILE.wrap(localMaskPicUrl));
							Downloader value = new Downloader(
									maskPicRemoteUrl, localMaskPicUrl,
									2);
							downloader.add(value);
						}
					}
				}
			}
		}
		startDownload(info);
	}

	/**
	 * Both paths are made canonical, which resolves .. segments and links, and a separator is
	 * appended to the base. That way model/ab is not taken as inside model/a, and the folder
	 * itself does not count as inside. Example: /x/model/../other becomes /x/other and is
	 * rejected.
	 */
	private static boolean isInDir(File dir, String path) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

	private void startDownload(final SceneInfo info) {
		// downloads the queued images one after another, then finishes
		run = new Runnable() {

			@Override
			public void run() {
				// curIndex starts at -1, so the first post handles entry 0. Each later step is
				// posted only after the previous load completes or fails, so downloads run
				// strictly one at a time.
				curIndex++;
				if (curIndex < downloader.size()) {
					final Downloader value = downloader.get(curIndex);
					imageLoader.loadImage(value.getUrl(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// Only a cover failure resets the run and skips downloadEnd; a
									// failed layer image is skipped and the next entry is posted.
									if (curIndex == 0) {
										curIndex = -1;
										downloader.clear();
										try {
											getActivity().dismissDialog(1);
										} catch (Exception e) {
										}
										ToastUtils.show(AppContext.getInstance(), "下载失败！请重试！");
									} else
										handler.post(run);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, final Bitmap loadedImage) {
									// Saving runs on the pool, and the next download is posted
									// right away without waiting. downloadEnd waits for the
									// queued saves before it runs.
									if (loadedImage != null && !fixedThreadPool.isShutdown()) {
										saveTasks.add(fixedThreadPool
												.submit(new Runnable() {

													@Override
													public void run() {
														BitmapUtils.saveBitmapToLocal(
																new File(
																		value.getSaveUrl()),
																loadedImage,
																false);
													}
												}));
									}
									handler.post(run);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					// State is reset before waiting, and the saves are awaited on a pool thread so
					// the main looper is not blocked. If the pool is already shut down,
					// downloadEnd is never reached.
					curIndex = -1;
					downloader.clear();
					final List<Future<?>> pending = new ArrayList<Future<?>>(saveTasks);
					saveTasks.clear();
					if (!fixedThreadPool.isShutdown())
						fixedThreadPool.execute(new Runnable() {

							@Override
							public void run() {
								for (Future<?> f : pending) {
									try {
										f.get();
									} catch (Exception e) {
									}
								}
								handler.post(new Runnable() {

									@Override
									public void run() {
										// A detached fragment has no activity, so completion is
										// silently dropped.
										if (getActivity() != null)
											downloadEnd(info);
									}
								});
							}
						});
				}
			}
		};
		handler.post(run);
	}

	Runnable run;
	int curIndex = -1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending step stops the sequential queue from advancing after destruction;
		// saves already submitted to the pool still run.
		if (run != null)
			handler.removeCallbacks(run);
		fixedThreadPool.shutdown();
	}

	/**
	 * Follows the same store-and-remove steps as the wifi path, but it stays on the screen and
	 * reloads the grid instead of finishing.
	 */
	final void downloadEnd(final SceneInfo info) {
		try {
			getActivity().dismissDialog(1);
		} catch (Exception e) {
		}
		ModelAdminHelper.getInstance().insertModel(info, false);
		ToastUtils.show(getActivity(), "模板下载成功！");
		final ArrayList<SceneInfo> tList = nodownInfos.get(content);
		int delPos = -1;
		if (tList != null) {
			for (int s = 0; s < tList.size(); s++) {
				if (tList.get(s).getId().equals(info.getId())) {
					delPos = s;
					break;
				}
			}
		}
		if (delPos >= 0)
			tList.remove(delPos);
		loadLocalModelList(true);
	}

	/**
	 * sceneInfos is replaced by the models whose mode_type matches, followed by this mode's
	 * undownloaded remote entries. A null result leaves the list unchanged.
	 */
	private void loadLocalModelList(boolean isRefresh) {
		final PreloadManager preloadManager = PreloadManager.getInstance();
		preloadManager.loadModels(getActivity(), isRefresh,
				new Listener<Void, List<SceneInfo>>() {

					@Override
					public void onCallBack(Void param,
							List<SceneInfo> dataInfos) {
						if (dataInfos != null) {
							if (sceneInfos != null)
								sceneInfos.clear();

							for (SceneInfo cinfo : dataInfos) {
								if (cinfo.getMode_type() == mode_type)
									sceneInfos.add(cinfo);
							}

							if (nodownInfos != null && nodownInfos.size() > 0
									&& nodownInfos.get(content) != null)
								sceneInfos.addAll(nodownInfos.get(content));

							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	private void loadWebModel() {
		// The remote list is fetched only while the cache for this content is missing or empty;
		// otherwise loadLocalModelList has already appended the cached entries.
		if (nodownInfos == null || nodownInfos.get(content) == null
				|| nodownInfos.get(content).size() <= 0) {
			// The stored ids are read before the request, so models stored while it is in flight
			// are not counted.
			final List<String> allModelId = ModelAdminHelper.getInstance()
					.getAllModelId();

			ModelController.loadModelList(getActivity(), "", "iShare1.0",
					content,
					new Listener<Void, ResultDataInfo<List<DownloadModelInfo>>>() {

						@Override
						public void onCallBack(Void param,
								ResultDataInfo<List<DownloadModelInfo>> dataInfo) {
							if (dataInfo != null && dataInfo.getRetmsg() == 1
									&& dataInfo.getData() != null) {
								ArrayList<SceneInfo> tList = new ArrayList<SceneInfo>();
								for (int i = 0; i < dataInfo.getData().size(); i++) {
									DownloadModelInfo model = dataInfo.getData()
											.get(i);
									// Entries whose a_class contains scene are ignored. A remote
									// model is added only if its id is neither among the stored
									// ids nor already in sceneInfos.
									if (!model.getA_class().contains("scene")) {
										// without the local id list nothing is added
										boolean ding = true;
										if (allModelId != null) {
											ding = allModelId.contains(model
													.getA_id());
										}
										if (!ding) {
											ding = false;
											SceneInfo localInfo = new SceneInfo();
											localInfo.setId(model.getA_id());
											localInfo.setDir_path(upUrl);
											localInfo.setWebModel(1);

											for (int s = 0; s < sceneInfos
													.size(); s++) {
												if (sceneInfos.get(s).getId()
														.equals(model.getA_id())) {
													ding = true;
													break;
												}
											}
											if (!ding)
												tList.add(localInfo);
										}
									}
								}
								// The cache is replaced even by an empty result, which makes the
								// next load fetch again.
								nodownInfos.put(content, tList);
								// 网络添加
								sceneInfos.addAll(nodownInfos.get(content));
								// notify
								handler.sendEmptyMessage(0);
							}
						}
					});

		}
	}

	class SceneGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sceneInfos == null ? 0 : sceneInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return sceneInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_model_choose_column, null);
				vHolder.downloadLayout = convertView
						.findViewById(R.id.downloadLayout);
				vHolder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			SceneInfo info = sceneInfos.get(position);

			String faceUrl = info.getDir_path() + "/" + info.getId() + ".jpg";
			if (!faceUrl.contains("http://") && !faceUrl.contains("/storage")) {
				faceUrl = ImageDownloader.Scheme.ASSETS.wrap(faceUrl);
			} else if (faceUrl.contains("/storage")) {
				if (!faceUrl.contains("file://")) {
					if (downloadUrlFace != null
							&& downloadUrlFace.equals(info.getId())) {
						faceUrl = ImageDownloader.Scheme.FILE.wrap(faceUrl);
					} else if (!faceUrl.contains("http://")) {
						faceUrl = ImageDownloader.Scheme.FILE.wrap(faceUrl);
					}
				}
			}
			vHolder.downloadLayout
					.setVisibility(info.getWebModel() == 1 ? View.VISIBLE
							: View.GONE);
			imageLoader.displayImage(faceUrl, new ImageViewAware(
					vHolder.imgView, true), options);
			// The last item gets bottom padding, and items 0 to 2, when not last, get top padding.
			// For example, with five items, 4 gets bottom padding, 0 to 2 get top padding and 3
			// gets none.
			if (position >= sceneInfos.size() - 1)
				convertView.setPadding(0, 0, 0, gridPaddingBottom);
			else if (position <= 2)
				convertView.setPadding(0, gridPaddingBottom, 0, 0);
			else
				convertView.setPadding(0, 0, 0, 0);
			return convertView;
		}
	}

	/**
	 * Kept in the recycled view's tag so lookups happen only when a view is first inflated.
	 */
	private static class ViewHolder {
		ImageView imgView;
		View downloadLayout;
	}

}
