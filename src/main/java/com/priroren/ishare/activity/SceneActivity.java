/*
 * Shows a scene picker whose list merges scenes already stored locally, loaded through
 * PreloadManager, with scenes the server offers that are not yet downloaded; picking a listed
 * scene returns it to the caller as the "path" extra. When the adapter reports a scene's URL
 * through downloadCallback, downloadWebJson fetches its JSON and rewrites its image fields. On
 * wifi it stores the scene and opens CreateModelActivity. Otherwise downloadImgAndConfig writes a
 * config file and queues image downloads, and startDownload runs them one at a time on the main
 * handler until downloadEnd stores the scene and reloads the list.
 */
package com.priroren.ishare.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.DownloadModelInfo;
import com.priroren.ishare.pojo.DownloadSceneInfo;
import com.priroren.ishare.pojo.Downloader;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.utils.BitmapUtils;
import com.priroren.ishare.view.SwipeBackLayout;
import com.priroren.ishare.view.adapter.SceneChooseAdapter;
import com.priroren.ishare.view.swipeview.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ql.utils.FileUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.network.NetworkUtils;

public class SceneActivity extends HTXSActivity implements
		View.OnClickListener {
	/**
	 * Static, so it keeps the id of the last scene whose files were queued, across instances of
	 * this activity.
	 */
	public static String downloadUrlFace;
	PinnedSectionListView sceneList;
	SceneChooseAdapter adapter;
	/**
	 * Combined list handed to the adapter: stored scenes first, then the entries of nodownInfos;
	 * getSceneData rebuilds it from scratch on each load.
	 */
	List<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();
	// 未下载场景
	List<SceneInfo> nodownInfos = new ArrayList<SceneInfo>();
	// 下载任务
	List<Downloader> downloader = new ArrayList<Downloader>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	private String mode = "";
	String upUrl = "http://cdn.example/scene";
	String placeImgUrl = "http://cdn.example/default/";
	String pImg = "http://cdn.example/";
	SwipeBackLayout swipeBackLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scene_choose_new);
		// May be null when the intent carries no "mode" extra, replacing the empty-string default.
		mode = this.getIntent().getStringExtra("mode");
		initView();
	}

	// 场景切换监听
	private SceneChooseAdapter.OnChangeSceneListener onChangeSceneListener = new SceneChooseAdapter.OnChangeSceneListener() {
		@Override
		public void onChoose(SceneInfo info) {
			Intent intent = new Intent();
			intent.putExtra("path", info);
			setResult(Activity.RESULT_OK, intent);
			SceneActivity.this.finish();

		}
	};

	private void initView() {
		sceneList = (PinnedSectionListView) findViewById(R.id.sceneList);
		adapter = new SceneChooseAdapter(this);
		sceneList.setAdapter(adapter);
		adapter.setDownloadCallback(downloadCallback);
		findViewById(R.id.btn_close).setOnClickListener(this);
		if (adapter != null) {
			adapter.setMode(mode);
			adapter.setOnChangeSceneListener(onChangeSceneListener);
			// The two loads below run their callbacks independently; whichever finishes last still
			// shows both kinds, because getSceneData re-appends nodownInfos after clearing.
			adapter.setNavInfo(AppUtils.loadSceneNavList());
		}
		getSceneData(false);
		loadWebScene();
		sceneList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					adapter.setCurVisibleItem(firstVisibleItem);
				}
				View v = sceneList.getChildAt(0);
				// Sliding back is allowed only while the first row sits flush with the list's top
				// padding, so a downward drag inside the list scrolls it instead of closing the
				// screen.
				if (v != null && v.getTop() == sceneList.getPaddingTop()) {
					// 第一行滑到了顶部
					if (swipeBackLayout != null)
						swipeBackLayout.SlideLayoutEnable(true);
				} else {
					if (swipeBackLayout != null)
						swipeBackLayout.SlideLayoutEnable(false);
				}
			}
		});

		// The swipe layout is created after the scroll listener is set, which is why onScroll
		// checks it for null.
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_swipeback_base, null);
		swipeBackLayout.attachToActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_close:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the bottom exit animation replaces the default
		// transition.
		overridePendingTransition(0, R.anim.bottomview_anim_exit);
		// the home screen, covered by its colour reveal when it opened this, plays the reverse
		sendBroadcast(new Intent(SceneChooseActivity.ACTION_EXIT));
	}

	/**
	 * Closes without the exit animation and without the exit broadcast that finish() sends.
	 */
	public void finishWithoutAnim() {
		super.finish();
	}

	private Listener<Void, String> downloadCallback = new Listener<Void, String>() {

		@Override
		public void onCallBack(Void t, String u) {
			// The adapter passes the scene URL; an empty or null value starts nothing.
			if (!TextUtils.isEmpty(u))
				downloadWebJson(u);
		}
	};

	/**
	 * 下载场景json
	 * 
	 * @param url
	 */
	final void downloadWebJson(String url) {

		// Dialog id 1 is the progress dialog that every later path closes; the empty catches
		// absorb the exception dismissDialog throws when no dialog with that id is showing.
		showDialog(1);
		ModelController.loadModelJson(this, "", "scene",
				url, new Listener<Void, ResultDataInfo<SceneInfo>>() {

					@Override
					public void onCallBack(Void t,
							ResultDataInfo<SceneInfo> u) {
						// A retmsg of 1 with data present is the only case treated as success;
						// anything else shows the failure toast at the bottom.
						if (u != null && u.getRetmsg() == 1
								&& u.getData() != null) {
							SceneInfo info = u.getData();
							// Starts as the server folder; downloadImgAndConfig replaces it with
							// the local scene directory.
							info.setDir_path(upUrl);
							if (info.getView_info() != null) {
								for (int i = 0; i < info.getView_info().size(); i++) {
									ViewInfo vi = info.getView_info().get(i);
									if (vi != null && vi.getType() == 0) {
										if (!TextUtils.isEmpty(vi
												.getPlace_image())
												&& TextUtils.isEmpty(vi
														.getPlace_image_url())) {
											// A bare placeholder name becomes placeImgUrl + name +
											// ".jpg"; for example "a1" gives placeImgUrl +
											// "a1.jpg". The name field is then cleared unless it
											// already contains "http", so the URL field becomes
											// the download source.
											vi.setPlace_image_url(placeImgUrl
													+ vi.getPlace_image()
													+ ".jpg");
											if (!vi.getPlace_image().contains(
													"http"))
												vi.setPlace_image(null);
										} else if (!TextUtils.isEmpty(vi
												.getPlace_image_url())) {
											vi.setPlace_image(null);
										}
										if (!TextUtils.isEmpty(vi
												.getMask_image())
												&& TextUtils.isEmpty(vi
														.getMask_image_url())) {
											// Masks and type-2 placeholders use pImg with ".png"
											// rather than the default folder with ".jpg".
											vi.setMask_image_url(pImg
													+ vi.getMask_image()
													+ ".png");
											if (!vi.getMask_image().contains(
													"http"))
												vi.setMask_image(null);
										} else if (!TextUtils.isEmpty(vi
												.getMask_image_url())) {
											vi.setMask_image(null);
										}
									} else if (vi != null && vi.getType() == 2) {
										if (!TextUtils.isEmpty(vi
												.getPlace_image())
												&& TextUtils.isEmpty(vi
														.getPlace_image_url())) {
											vi.setPlace_image_url(pImg
													+ vi.getPlace_image()
													+ ".png");
											if (!vi.getPlace_image().contains(
													"http"))
												vi.setPlace_image(null);
										} else if (!TextUtils.isEmpty(vi
												.getPlace_image_url())) {
											vi.setPlace_image(null);
										}
									}
								}

							}

							// On wifi, nothing is downloaded here: the scene is stored with its
							// remote image URLs, the preload cache is refreshed, and the editor
							// opens with it.
							if (NetworkUtils.getNetworkType(
									SceneActivity.this).equals("wifi")) {
								try {
									SceneActivity.this.dismissDialog(1);
								} catch (Exception e) {
								}
								SceneAdminHelper.getInstance().insertScene(info,
										false);
								PreloadManager.getInstance().loadScenes(
										SceneActivity.this, true, null);
								Intent i = new Intent(SceneActivity.this,
										CreateModelActivity.class);
								i.putExtra("chooseScene", info);
								startActivity(i);
								SceneActivity.this.finish();
								return;
							}
							try {
								// An IOException, including the one thrown for a scene id that
								// escapes the scene root, ends up in the catch below.
								downloadImgAndConfig(info);
							} catch (Exception e) {
								try {
									SceneActivity.this.dismissDialog(1);
								} catch (Exception e1) {
								}
								ToastUtils.show(SceneActivity.this, "加载失败！请重试！");
							}
							return;
						}
						ToastUtils.show(SceneActivity.this, "加载失败！请重试！");
					}
				});

	}

	// 下载场景的背景图、配置文件和脸模图片
	final void downloadImgAndConfig(SceneInfo info) throws IOException {
		// Scene files live under the app's folder on external storage, one subdirectory per scene
		// id.
		String dir = "Android/data/"
				+ AppContext.getContext().getPackageName() + "/scene";
		File _d = Environment.getExternalStorageDirectory();
		File root = new File(_d, dir);
		_d = new File(_d, dir + "/" + info.getId());
		// The scene id comes from the server and becomes a directory name, so it must not lead out
		// of the scene root. The caller in downloadWebJson catches the IOException, closes the
		// dialog and shows the failure, so the download does not start.
		if (!isWithin(root, _d)) {
			throw new IOException("Invalid scene id: " + info.getId());
		}
		if (!_d.exists()) {
			_d.mkdirs();
		}
		info.setDir_path(_d.getAbsolutePath());
		// 写入配置文件
		_d = new File(_d, info.getId() + ".json");
		if (!_d.exists()) {
			_d.createNewFile();
		}
		FileUtils.writeFile(_d.getAbsolutePath(), AppUtils.getGson()
				.toJson(info));
		downloadUrlFace = info.getId();
		// The background image is always queued first at index 0, saved as id.jpg beside the JSON;
		// startDownload treats a failure at that index as fatal.
		String url = upUrl + "/" + info.getId() + ".jpg";
		String savePath = _d.getParent() + "/" + info.getId() + ".jpg";
		Downloader d = new Downloader(url, savePath, 0);
		downloader.add(d);
		List<ViewInfo> viewInfos = info.getView_info();
		if (viewInfos == null) {
			return;
		}
		// Every per-view target path must resolve inside this directory; a failing check skips the
		// rest of that view, mask included.
		File sceneDir = _d.getParentFile();
		for (int i = 0; i < viewInfos.size(); i++) {
			ViewInfo vi = viewInfos.get(i);
			if (vi.getType() != 0 && vi.getType() != 2)
				continue;
			String mask = vi.getMask_image_url();

			String place = vi.getPlace_image_url();
			if (!TextUtils.isEmpty(place)) {
				if (!TextUtils.isEmpty(vi.getView_id())) {
					if (!isWithin(sceneDir, new File(_d.getParent() + "/"
							+ vi.getView_id() + ".png")))
						continue;
					// The third Downloader argument is 0 for the background, 1 for a placeholder
					// and 2 for a mask; the view's field now points at the local file the download
					// will write.
					vi.setPlace_image(ImageDownloader.Scheme.FILE
							.wrap(_d.getParent() + "/" + vi.getView_id()
									+ ".png"));
					d = new Downloader(place, _d.getParent() + "/"
							+ vi.getView_id() + ".png",
							1);
					downloader.add(d);
				} else if (!TextUtils.isEmpty(vi.getPlace_image())) {
					if (!isWithin(sceneDir, new File(_d.getParent() + "/"
							+ vi.getPlace_image())))
						continue;
					// Without a view id, the stored image name becomes the file name, with ".png"
					// added when missing; crop strips the file scheme again to get the save path.
					String uri = ImageDownloader.Scheme.FILE.wrap(_d
							.getParent() + "/" + vi.getPlace_image());
					if (!uri.endsWith(".png")) {
						uri += ".png";
					}
					vi.setPlace_image(uri);
					d = new Downloader(place, ImageDownloader.Scheme.FILE.crop(uri),
							1);
					downloader.add(d);
				}
			}
			if (!TextUtils.isEmpty(mask)) {
				if (!TextUtils.isEmpty(vi.getView_id())) {
					if (!isWithin(sceneDir, new File(_d.getParent() + "/"
							+ vi.getView_id() + "mask.png")))
						continue;
					vi.setMask_image(ImageDownloader.Scheme.FILE
							.wrap(_d.getParent() + "/" + vi.getView_id()
									+ "mask.png"));

					d = new Downloader(mask, _d.getParent() + "/"
							+ vi.getView_id() + "mask.png",
							2);
					downloader.add(d);
				} else if (!TextUtils.isEmpty(vi.getMask_image())) {
					if (!isWithin(sceneDir, new File(_d.getParent() + "/"
							+ vi.getMask_image())))
						continue;
					String uri = ImageDownloader.Scheme.FILE.wrap(_d
							.getParent() + "/" + vi.getMask_image());
					if (!uri.endsWith(".png")) {
						uri += ".png";
					}
					vi.setMask_image(uri);
					d = new Downloader(mask, ImageDownloader.Scheme.FILE.crop(uri),
							2);
					downloader.add(d);
				}
			}

		}

		startDownload(info);

	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. With base
	 * /x/scene, /x/scene/../other becomes /x/other and fails, and /x/scene2 fails because the
	 * prefix must include the separator.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(basePath)
				|| path.startsWith(basePath + File.separator);
	}

	/**
	 * -1 means no download is running; the runnable increments it before each use, so the first
	 * pass reads index 0.
	 */
	int curIndex = -1;

	Runnable run;

	private void startDownload(final SceneInfo info) {
		run = new Runnable() {

			@Override
			public void run() {
				// Each completion or later failure posts this runnable again, so images load one
				// at a time in queue order, all on the main thread.
				curIndex++;
				if (curIndex < downloader.size()) {
					final Downloader d = downloader.get(curIndex);
					// 下载
					imageLoader.loadImage(d.getUrl(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Only a background failure aborts the whole scene; a failed
							// placeholder or mask is skipped and the queue moves on.
							if (curIndex == 0) {
								curIndex = -1;
								downloader.clear();
								try {
									SceneActivity.this.dismissDialog(1);
								} catch (Exception e) {
								}
								ToastUtils.show(AppContext.getContext(),
										"下载失败！请重试！");
							} else {
								handler.post(run);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							if (loadedImage != null) {
								// The bitmap is written on its own thread so file output does not
								// run inside the loader callback.
								new Thread() {
									public void run() {
										File file = new File(d.getSaveUrl());
										BitmapUtils.saveBitmapToLocal(file,
												loadedImage, false);
									};
								}.start();
							}
							handler.post(run);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
				} else {
					// Resetting the index and clearing the queue lets a later scene download start
					// from an empty queue.
					curIndex = -1;
					downloader.clear();
					downloadEnd(info);
				}
			}
		};
		handler.post(run);
	}

	/**
	 * Any message, in practice what 0, only refreshes the adapter; the download chain uses post()
	 * on this handler instead.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
		}

	};

	final void downloadEnd(SceneInfo info) {
		try {
			this.dismissDialog(1);
		} catch (Exception e) {
		}
		SceneAdminHelper.getInstance().insertScene(info, false);
		ToastUtils.show(this, "场景下载成功！");
		int i = -1;
		// Dropping the scene from the not-downloaded list stops the refresh below from showing it
		// twice, since it now comes back among the stored scenes.
		for (int j = 0; j < nodownInfos.size(); j++) {
			if(nodownInfos.get(j).getId().equals(info.getId())){
				i = j;
				break;
			}
		}
		if (i >= 0)
			nodownInfos.remove(i);
		getSceneData(true);
	}

	/**
	 * Maps the server category to a scene type, for example "pets" to 3; an unknown category falls
	 * back to 1, the same as "wedding". A null argument would throw on equals.
	 */
	final int getActivityType(String type) {
		int acType = 1;
		if (type.equals("wedding")) {
			acType = 1;
		} else if (type.equals("lover")) {
			acType = 2;
		} else if (type.equals("pets")) {
			acType = 3;
		} else if (type.equals("parents")) {
			acType = 4;
		} else if (type.equals("bestie")) {
			acType = 5;
		} else if (type.equals("enjoyalone")) {
			acType = 6;
		} else if (type.equals("travel")) {
			acType = 7;
		}
		return acType;
	}

	/**
	 * 获取未下载的场景列表
	 */
	private void loadWebScene() {
		// Ids of scenes already stored, read before the request so the callback can exclude them.
		final List<String> downIds = SceneAdminHelper.getInstance().getAllSceneId();
		ModelController.loadSceneList(this, "", "iShare1.0",
				"scene",
				new Listener<Void, ResultDataInfo<List<DownloadSceneInfo>>>() {

					@Override
					public void onCallBack(Void t,
							ResultDataInfo<List<DownloadSceneInfo>> u) {
						if (u != null && u.getRetmsg() == 1
								&& u.getData() != null) {
							boolean re = false;
							for (int j = 0; j < u.getData().size(); j++) {
								DownloadSceneInfo info = u.getData().get(j);
								if (info == null || info.getData() == null)
									continue;
								// 遍历场景列表
								for (int i = 0; i < info.getData().size(); i++) {
									DownloadModelInfo dInfo = info.getData()
											.get(i);
									// Only entries whose class contains "scene", that are not
									// stored and not already listed become placeholders, marked
									// webModel 1 with the server folder as their path.
									if (dInfo != null
											&& dInfo.getA_class() != null

											&& dInfo.getA_class().contains(
													"scene")) {

										// 如果已下载列表中没包含
										if (downIds != null
												&& !downIds.contains(dInfo
														.getA_id())) {
											SceneInfo sInfo = new SceneInfo();
											boolean con = false;
											// 是否在当前列表中
											for (SceneInfo itr : sceneInfos) {
												if (itr.getId().equals(
														dInfo.getA_id())) {
													con = true;
												}
											}
											if (!con) {
												sInfo.setId(dInfo.getA_id());
												sInfo.setDir_path(upUrl);
												sInfo.setScene_type(getActivityType(dInfo
														.getMore_class()));
												sInfo.setWebModel(1);
												sInfo.setWords(dInfo.getWords());
												nodownInfos.add(sInfo);
												sceneInfos.add(sInfo);
												re = true;
											}
										}
									}
								}
							}
							// The adapter is updated only when at least one new entry was added.
							if (re) {
								adapter.setData(sceneInfos);
								handler.sendEmptyMessage(0);
							}
						}
					}
				});
	}

	/**
	 * 获取已下载的场景列表
	 * 
	 * @param refresh
	 */
	private void getSceneData(boolean refresh) {

		PreloadManager.getInstance().loadScenes(this, refresh,
				new Listener<Void, List<SceneInfo>>() {

					@Override
					public void onCallBack(Void t, List<SceneInfo> u) {
						// A null list leaves the current list untouched.
						if (null != u && adapter != null) {
							if (sceneInfos != null) {
								sceneInfos.clear();
							}
							for (SceneInfo i : u) {
								sceneInfos.add(i);
							}
							if (nodownInfos != null && nodownInfos.size() > 0)
								sceneInfos.addAll(nodownInfos);
							adapter.setData(sceneInfos);
							handler.sendEmptyMessage(0);
						}
					}

				});
	}

}
