/*
 * Shows a two-column grid of scene thumbnails for one scene type and turns a tapped scene into a
 * list of the scene plus its filled-in templates. onActivityCreated runs initParams, initView and
 * loadLocalSceneList in that order, so the item height, animations and adapter exist before any
 * data arrives; data sources append to sceneInfos and post message 0 to handler, which refreshes
 * the grid. On a tap, a web scene whose templates are not all stored locally first has each
 * missing template fetched in turn through downloadModelHandler and downloadWebJson. The finished
 * list then either opens CreateModelActivity or, when mode is "get_url", becomes the host
 * activity's result. clickIndex, specialType, activity_name, downloadModelStr and downIndex carry
 * state between the tap, the download chain and the final dispatch.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSFragmentActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.ModelDataAdminHelper;
import com.priroren.ishare.db.ModelMadeAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.pojo.ModelMadeInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.pojo.WebSceneInfo;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ql.utils.DensityUtils;

/**
 * Suppresses the lint checks for fragment constructors with arguments and for the anonymous
 * Handler subclasses below.
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class SceneFragment extends HTXSFragment {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	// Bitmaps skip the memory cache, decode as RGB_565 (2 bytes per pixel instead of 4 for
	// ARGB_8888) and are scaled exactly to the target view size.
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY)
	.build();
	
	
	// Mixes SceneInfo and WebSceneInfo entries in the order they were appended; the adapter and
	// the click handler pick their branch with instanceof.
	List<Object> sceneInfos = new ArrayList<Object>();
	SceneGridAdapter sceneAdapter;
	GridView sceneGrid;
	
	//场景类型
	int scene_type = 0;
	
	// Stored on each tap so downloadModelHandler can find the tapped WebSceneInfo again after its
	// downloads finish.
	int clickIndex = 0;
	
	Animation animation1;
	Animation animation2;
	
	// Assigned only when a web scene is handled, and passed on as an extra only when non-empty.
	String activity_name;
	
	// Receives a grid index derived from scene_type and whether the grid is scrolled to its top.
	Listener<Integer, Boolean> onSlideTopListener;
	// Holds the scene key or web theme of the tapped item; it is the key for stored template
	// values and is sent on as the "specialType" extra.
	String specialType = "";
	// Makes setWebScene accept a list at most once per instance; later calls are ignored even with
	// new data.
	private  boolean isaddWebScene = false;
	
	public  SceneFragment(){
		
	}
	// Prefix for web scene thumbnail names and the dir_path given to downloaded templates.
	String urlH="http://cdn.photoapp.example/scene/";
	public  SceneFragment(int scene_type){
		this.scene_type = scene_type;
	}
	//操作模式：为空时进入编辑页，get_url 时返回结果
	String mode;
	//保存参数
	private String initActivity_name;
	
	public  SceneFragment(int scene_type,String mode){
		this.scene_type = scene_type;
		this.mode = mode;
	}
	
	
	public  SceneFragment(int scene_type,String initActivity_name,String mode){
		this.scene_type = scene_type;
		this.initActivity_name = initActivity_name;
		this.mode = mode;
		
	}
	
	// Set after the first PreloadManager callback so later callbacks do not append the same local
	// and asset scenes again.
	boolean isaddLocalWebScene=false;
	/**
	 * 设置场景，网络数据
	 * @param list
	 */
	
	public void setWebScene(List<WebSceneInfo> list){

		if(!this.isaddWebScene && list!=null){
			isaddWebScene=true;

			if(list!=null){
				if(sceneInfos==null){
					sceneInfos=new ArrayList<Object>();
				}
				
			boolean isAdd=false;	
				for(WebSceneInfo info : list){

					// Entries whose theme is "fatherday" or "mother" are skipped; getTheme must
					// not return null here, since equals is called on it.
					if(info!=null && !info.getTheme().equals("fatherday") && !info.getTheme().equals("mother")){
						sceneInfos.add(info);
						isAdd=true;
					}
				}
				
				// Only refreshes when something was appended; handler is null once onDestroy has
				// run.
				if(handler!=null && isAdd){
					handler.sendEmptyMessage(0);
				}
			}
		}
	}
	
	
	
	private  int itemHeight;
	
	
	private RelativeLayout.LayoutParams params ;
	
	
	private void initParams(){
		animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.procuct_click_anim_red);
		animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.product_click_anim_add);
		// Two columns over the screen width less 24dp, scaled to a 320:504 aspect; e.g. 1080px
		// wide at density 3 gives (1080-72)/2 = 504, then 504*504/320 = 793 with integer division.
		itemHeight = ((DensityUtils.getScreenWidth(getActivity())-DensityUtils.dip2px(getActivity(), 24))/2)*504/320;
	}
	
	
	
	public void setOnSlideTopListener(Listener<Integer, Boolean> onSlideTopListener) {
		this.onSlideTopListener = onSlideTopListener;
	}
	
	
	
	private  void  loadWebScene(){
		// webSceneInfos is static, so the asset list is read once and shared by every instance
		// until onDestroy clears it.
		if(webSceneInfos==null || webSceneInfos.size()==0){
			webSceneInfos = FileUtils.getWebSceneInfoFromAssets(AppContext.getContext());
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_scene_choose,container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: the adapter built in initView must exist before loadLocalSceneList posts
		// a refresh.
		super.onActivityCreated(savedInstanceState);
		initParams();
		initView();
		loadLocalSceneList();
	}
	

	// Bound to the Looper of the thread that creates the fragment; message 0 only tells the
	// adapter its data changed.
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (sceneAdapter != null) {
				sceneAdapter.notifyDataSetChanged();
			}
		}
	};
	

	static List<WebSceneInfo > webSceneInfos;
	private void loadLocalSceneList(){
		loadWebScene();
		PreloadManager.getInstance().loadScenes(AppContext.getContext(), false, new Listener<Void, List<SceneInfo>>() {

			@Override
			public void onCallBack(Void v, List<SceneInfo> data) {
				if (data != null) {
					if (sceneInfos == null) {
						sceneInfos = new ArrayList<Object>();
					}
					
					// If the grid already holds more entries than the callback delivers, the local
					// scenes are dropped; e.g. 5 entries held and 3 delivered adds none of the 3.
					if(sceneInfos.size()>data.size()){
						data.clear();
					}
					if(!isaddLocalWebScene ){
					for (SceneInfo info : data) {
						if (info.getScene_type() == scene_type)
							sceneInfos.add(info); // 筛选
						}
					}
					// Asset web scenes of the same scene_type follow the local scenes, and only on
					// the first callback.
					if(webSceneInfos!=null &&!isaddLocalWebScene ){
					for (WebSceneInfo info : webSceneInfos) {
						if (info.getScene_type() == scene_type)
							sceneInfos.add(info); // 筛选
						}
					}
					isaddLocalWebScene=true;
					
					if (handler != null){
						handler.sendEmptyMessage(0);
					}
				}
			}
		});
		
	}
	
	
	private  void  initView(){
		
		sceneGrid = (GridView)findViewById(R.id.sceneGrid);
		sceneAdapter = new SceneGridAdapter();
		sceneGrid.setAdapter(sceneAdapter);
		sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				clickIndex = position;
				//区分网络数据，本地数据
				downloadModelStr=null;
				// Final so the animation listener below can hand it on after the animation ends.
				final List<Object> list = new ArrayList<Object>();
				if( sceneInfos.get(position) instanceof SceneInfo){
					//-本地场景数据
					SceneInfo si =(SceneInfo) sceneInfos.get(position);
					// The stored record for this scene key holds a JSON array of ids, read into
					// modelMadeList.
					ModelMadeInfo mmi = ModelMadeAdminHelper.getInstance().queryModelMade(AppUtils.getSceneKey(si.getScene_type()));
					if(mmi!=null){
						String[] modelMadeList = (String[]) AppUtils.getGson().fromJson(
							mmi.getList_str(), new TypeToken<String[]>() {
							}.getType());
						list.add(si);
						specialType=AppUtils.getSceneKey(si.getScene_type());
						for(String str:modelMadeList){
							// For a local scene the scene itself is already first in the list, so
							// ids naming a scene are skipped.
							if(str.contains("scene"))continue;
							SceneInfo modelInfo = ModelAdminHelper.getInstance().getModelInfoById(str);
							if(modelInfo!=null){
								List<ViewInfo> place_infos=modelInfo.getView_info();
								// Saved view values are looked up by template id together with
								// specialType.
								ModelDataInfo data = ModelDataAdminHelper.getInstance().queryModelData(modelInfo.getId(), specialType);
								if(data!=null){
									Map<String, String> viewValues = AppUtils.parseViewValues(data.getContent());
									if(viewValues!=null)
									for(ViewInfo info : place_infos){
										if(info!=null){
											String name = viewValues.get(info.getView_id());
											// Types 0 and 2 take a non-empty value as an image url
											// and drop the held image; type 1 takes the value as
											// text even when it is null. The ViewInfo objects are
											// changed in place.
											if(info.getType()==0 || info.getType()==2){
												if(!TextUtils.isEmpty(name)){
												info.setPlace_image_url(name);
												info.setPlace_image(null);
												}
											}else if(info.getType()==1){
												info.setPlace_text(name);
											}
										}
									}
								}
								list.add(modelInfo);
							}
						}
					}
				}else{
				//-线上场景数据
				WebSceneInfo info =(WebSceneInfo) sceneInfos.get(position);
				activity_name=info.getActivity_name();
				ModelMadeInfo modelMade = ModelMadeAdminHelper.getInstance().queryModelMade(info.getTheme());
				if(modelMade!=null){
					String[] modelMadeList = (String[]) AppUtils.getGson().fromJson(
							modelMade.getList_str(), new TypeToken<String[]>() {
							}.getType());
					specialType =info.getTheme();
					for(String str : modelMadeList){
						// Ids containing "scene" add a scene record; a "scene_none" id resolves
						// through getSceneNoneStr, any other uses the web scene's a_id instead of
						// the id itself.
						if(str.contains("scene")){//判断是模板，还是照片
							SceneInfo si ;
							if(str.contains("scene_none")){
								String noneId = getSceneNoneStr(info.getActivity_name());
								si=SceneAdminHelper.getInstance().getSceneInfoById(noneId);
								if(si!=null){//如果这个零场景有素材，添加进去
									
									list.add(si);
								}
							}else{
									String a_id=info.getA_id();
									si=SceneAdminHelper.getInstance().getSceneInfoById(a_id);
									if(si!=null){
										list.add(si);
								}
							}
						}else{//是模板
							SceneInfo modelInfo = ModelAdminHelper.getInstance().getModelInfoById(str);
							if(modelInfo!=null){
								List<ViewInfo> place_infos=modelInfo.getView_info();
								ModelDataInfo data = ModelDataAdminHelper.getInstance().queryModelData(modelInfo.getId(), specialType);
								
								if(data!=null){
									Map<String, String> viewValues = AppUtils.parseViewValues(data.getContent());
									if(viewValues!=null)
										for(ViewInfo pi : place_infos){
											if(pi!=null){
												String name = viewValues.get(pi.getView_id());
												if(pi.getType()==0 || pi.getType()==2){
													if(!TextUtils.isEmpty(name)){
													pi.setPlace_image_url(name);
													pi.setPlace_image(null);
													}
												}else if(pi.getType()==1){
													pi.setPlace_text(name);
												}
											}
										}
									
								}
								list.add(modelInfo);
							}else{
								if(downloadModelStr==null)downloadModelStr=new ArrayList<String>();
								downloadModelStr.add(str);
							}
						}
					}	
				}
			}
				//加载网络数据 
				if(downloadModelStr!=null && downloadModelStr.size()>0){
					((HTXSFragmentActivity)getActivity()).showDialog();
					// Starts the download chain; the tap animation and dispatch are skipped and
					// downloadModelHandler does the dispatch once all downloads return.
					downloadModelHandler.sendEmptyMessage(0);
				}else{
					view.startAnimation(animation1);
					view.startAnimation(animation2);
					// The listener is attached after startAnimation is called; it still fires
					// because the animation runs on later frames.
					animation2.setAnimationListener(new Animation.AnimationListener() {
						

						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@SuppressLint("NewApi")
						@Override
						public void onAnimationEnd(Animation animation) {
							
							
							// With no mode the editor opens and closeReciver is registered so a
							// CLOSE_TAG broadcast finishes this screen.
							if (TextUtils.isEmpty(mode)) {
								SerializableList<Object> mList = new SerializableList<Object>();
								mList.setDataList(list);
								Intent intent = new Intent(getActivity(),CreateModelActivity.class);
								intent.putExtra("modelMadeList", mList);
								intent.putExtra("specialType", specialType);
								if(!TextUtils.isEmpty(activity_name))intent.putExtra("activity_name", activity_name);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);

								IntentFilter filter = new IntentFilter();
								filter.addAction(CLOSE_TAG);
								getActivity().registerReceiver(closeReciver, filter);
								
							} else if (mode.equals("get_url")) {
								SerializableList<Object> mList = new SerializableList<Object>();
								mList.setDataList(list);
								Intent intent = new Intent();
								intent.putExtra("path", mList);
								intent.putExtra("specialType", specialType);
								if(!TextUtils.isEmpty(activity_name))intent.putExtra("activity_name", activity_name);
								getActivity().setResult(Activity.RESULT_OK,
										intent);
								((SceneChooseActivity) getActivity())
										.finishWithAnim();
							}
						}

					});
					
				}
			}
		});
		
		sceneGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At top means the first visible child starts at the top padding; an empty grid
				// counts as at top.
				View c= sceneGrid.getChildAt(0);
				if(c!=null){
					int top = c.getTop();					
					if (top== sceneGrid.getPaddingTop()) {
						if(onSlideTopListener!=null)
							onSlideTopListener.onCallBack(scene_type>2?(scene_type-1):scene_type, true);
					}else{
						if(onSlideTopListener!=null)
							onSlideTopListener.onCallBack(scene_type>2?(scene_type-1):scene_type, false);
						
					}
				}else{
					if(onSlideTopListener!=null)
						onSlideTopListener.onCallBack(scene_type>2?(scene_type-1):scene_type, true);
				}
				
			}
		});
		
		
		
		
	}
	
	// Maps an activity name to its placeholder scene id, e.g. "lovers" to "scene_none_lover";
	// unknown names fall back to the enjoyalone id, and a null name throws.
	final String  getSceneNoneStr(String activity_name){
		String id ;
		if(activity_name.equals("wedding")){
			id ="scene_none_wedding";
    	}else if(activity_name.equals("lovers")){
    		id ="scene_none_lover";
    	}else if(activity_name.equals("parents")){
    		id ="scene_none_family";
    	}else if(activity_name.equals("bestie")){
    		id="scene_none_bestie";
    	}else if(activity_name.equals("enjoyalone")){
    		id="scene_none_enjoyalone";
    	}else if(activity_name.equals("travel")){
    		id="scene_none_travel";
    	}else{
    		id="scene_none_enjoyalone";
    	}
		return id;
	} 
	
	// Reads sceneInfos directly, so every append must be followed by a refresh message.
	class SceneGridAdapter extends BaseAdapter {
		
		/**
		 * Converted to pixels when the adapter is built, which needs an attached activity.
		 */
		private int topPadding =DensityUtils.dip2px(getActivity(), 15);
		private int customPadding =DensityUtils.dip2px(getActivity(), 11);

		public SceneGridAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Returns 0 once onDestroy has nulled the list.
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
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_scene_choose_column, null);
				holder.imgView = (ImageView) view.findViewById(R.id.imgView);
				view.setTag(holder);
				if(params==null){
					// The first inflated image's LayoutParams object is kept and reused for every
					// new cell, each time with height set to itemHeight.
					params = (RelativeLayout.LayoutParams) holder.imgView.getLayoutParams();
				}
				params.height = itemHeight; 
				holder.imgView.setLayoutParams(params);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			Object mo = sceneInfos.get(position);

			//动态设置padding
			if(position<2){
				view .setPadding(0, topPadding, 0, 0);
			}else if(position>=sceneInfos.size()-1){
				view .setPadding(0, customPadding, 0, customPadding);
			}else{
				view .setPadding(0, customPadding, 0, 0);
			}
			
			if(mo instanceof SceneInfo){
				SceneInfo model  = (SceneInfo) mo;
			
				String url =model.getDir_path()+"/"+model.getId()+".jpg";
				if (!url.contains("http://") && !url.contains("/storage") ) {
					url =ImageDownloader.Scheme.ASSETS.wrap(url);
				}else if(url.contains("/storage") && !url.contains("file://")){
					url =ImageDownloader.Scheme.FILE.wrap(url);
				}else if(!url.contains("http://") && !url.contains("file://")){
					url =ImageDownloader.Scheme.FILE.wrap(url);
				}
				// The second argument lets the loader measure the view's actual size when
				// decoding.
				ImageViewAware iva = new ImageViewAware(holder.imgView, true);
				imageLoader.displayImage(url, iva, options);
			}else{
				WebSceneInfo info = (WebSceneInfo) mo;
				ImageViewAware iva = new ImageViewAware(holder.imgView, true);
				String url ="";
				// With a usable a_id the thumbnail is named after a_id, unless activity_name
				// differs from theme; e.g. a_id "a7", activity "travel", theme "summer" gives urlH
				// + "summer.jpg". getActivity_name must not be null here.
				if(!TextUtils.isEmpty(info.getA_id()) && !info.getA_id().equals("scene_none")){
					url =urlH+info.getA_id()+".jpg";
					if(!info.getActivity_name().equals(info.getTheme())){
						url=urlH+info.getTheme()+".jpg";
					}
				}else if(!TextUtils.isEmpty(info.getTheme())){
					url=urlH+info.getTheme()+".jpg";
				}else if(info.getImage_url()!=null){
					url= info.getImage_url();
				}
				// Any URL without "http:" or "https:", including an empty one, is looked up in assets.
				if(!url.contains("http:") && !url.contains("https:")){
					 url =ImageDownloader.Scheme.ASSETS.wrap(url);
				}
				imageLoader.displayImage(url, iva, options);
			}
			return view;
		}

	}
	

	
	// Static so it holds no reference to the fragment; it caches the cell's only looked-up view.
	private static class ViewHolder {
		ImageView imgView;
	}

	// Template ids missing locally for the tapped web scene, consumed in order by
	// downloadModelHandler through downIndex.
	ArrayList<String> downloadModelStr;

	
	
	/**
	 * 收到关闭广播时结束页面
	 */
	BroadcastReceiver closeReciver = new BroadcastReceiver() {
		// Finishes the host screen; the host must be a SceneChooseActivity.
		@Override
		public void onReceive(Context context, Intent intent) {
			((SceneChooseActivity) getActivity()).finishWithAnim();
		}
	};
	
	// Action that the receiver registered on each dispatch listens for.
	public final static String CLOSE_TAG = "close_action_reciver";
	
	
	// Index of the next id to download; reset to 0 when the queue is finished.
	int  downIndex=0;
	// Each message either downloads the next queued id or, once all are done, rebuilds and
	// dispatches the list. With 2 ids: message 1 downloads id 0, its callback sends message 2 for
	// id 1, whose callback sends message 3, where 2 >= 2 finishes.
	Handler downloadModelHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if(downloadModelStr!=null){
				if(downIndex>=downloadModelStr.size()){
					downIndex=0;
					((HTXSFragmentActivity)getActivity()).dismissDialog();
					// Reloads the preloaded templates after new ones were inserted; no listener is
					// given.
					PreloadManager.getInstance().loadModels(AppContext.getContext(), true, null);
					final List<Object> list = new ArrayList<Object>();
					//线上场景数据
					WebSceneInfo info =(WebSceneInfo) sceneInfos.get(clickIndex);
					activity_name=info.getActivity_name();
					ModelMadeInfo modelMade = ModelMadeAdminHelper.getInstance().queryModelMade(info.getTheme());
					if(modelMade!=null){
						String[] modelMadeList = (String[]) AppUtils.getGson().fromJson(
								modelMade.getList_str(), new TypeToken<String[]>() {
								}.getType());
						specialType =info.getTheme();
						for(String str : modelMadeList){
							if(str.contains("scene")){//判断是模板，还是照片
								SceneInfo si ;
								if(str.contains("scene_none")){
									String id = getSceneNoneStr(info.getActivity_name());
									si=SceneAdminHelper.getInstance().getSceneInfoById(id);
									if(si!=null){//如果这个零场景有素材，添加进去
										list.add(si);
									}
								}else{
										String a_id=info.getA_id();
										si=SceneAdminHelper.getInstance().getSceneInfoById(a_id);
										if(si!=null){
										list.add(si);
									}
								}
							}else{//是模板
								SceneInfo modelInfo = ModelAdminHelper.getInstance().getModelInfoById(str);
								if(modelInfo!=null){
									List<ViewInfo> place_infos=modelInfo.getView_info();
									ModelDataInfo data = ModelDataAdminHelper.getInstance().queryModelData(modelInfo.getId(), specialType);
									if(data!=null){
										Map<String, String> viewValues = AppUtils.parseViewValues(data.getContent());
										if(viewValues!=null)
											for(ViewInfo pi : place_infos){
												if(pi!=null){
													String name = viewValues.get(pi.getView_id());
													if(pi.getType()==0 || pi.getType()==2){
														if(!TextUtils.isEmpty(name)){
														pi.setPlace_image_url(name);
														pi.setPlace_image(null);
														}
													}else if(pi.getType()==1){
														pi.setPlace_text(name);
													}
												}
											}
									}
									list.add(modelInfo);	
								}
							}
						}	
					}
					// Same dispatch as after the tap animation, but with no animation played.
					if (TextUtils.isEmpty(mode)) {
						SerializableList<Object> mList = new SerializableList<Object>();
						mList.setDataList(list);
						Intent intent = new Intent(getActivity(),CreateModelActivity.class);
						intent.putExtra("modelMadeList", mList);
						intent.putExtra("specialType", specialType);
						if(!TextUtils.isEmpty(activity_name))intent.putExtra("activity_name", activity_name);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);

						IntentFilter filter = new IntentFilter();
						filter.addAction(CLOSE_TAG);
						getActivity().registerReceiver(closeReciver, filter);
						
					} else if (mode.equals("get_url")) {
						SerializableList<Object> mList = new SerializableList<Object>();
						mList.setDataList(list);
						Intent intent = new Intent();
						intent.putExtra("path", mList);
						intent.putExtra("specialType", specialType);
						if(!TextUtils.isEmpty(activity_name))intent.putExtra("activity_name", activity_name);
						getActivity().setResult(Activity.RESULT_OK,intent);
						((SceneChooseActivity) getActivity())
								.finishWithAnim();
					}
					
				}else{
					// Post-increment moves the index before the download returns, so the next
					// message takes the following id.
					String string = downloadModelStr.get(downIndex++);
					downloadWebJson(string);
				}
			}
		};
	};

	

	final void downloadWebJson(String string){
		// The template group comes from the id's second character as a digit, e.g. "p3xyz" yields
		// "pic3"; a non-digit there throws NumberFormatException.
		int i =Integer.parseInt(new StringBuilder(String.valueOf(string.charAt(1))).toString());
		ModelController.loadModelJson(getActivity(), "","pic"+i, string, new Listener<Void, ResultDataInfo<SceneInfo>>() {

					@Override
					public void onCallBack(Void v,	ResultDataInfo<SceneInfo> data) {
						// A template is stored only when retmsg is 1 and data is present; its
						// dir_path is set to urlH first so its images resolve against the web
						// prefix.
						if (data != null && data.getRetmsg() == 1 && data.getData()!=null) {
						data.getData().setDir_path(urlH);
							ModelAdminHelper.getInstance().insertModel(data.getData(),false);
							
						}
						// Sent on success or failure, so the chain always advances to the next id
						// or the final dispatch.
						downloadModelHandler.sendEmptyMessage(0);
					}
				});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static list makes the next instance reload the scenes from assets.
		sceneInfos =null;
		webSceneInfos = null;
		handler.removeMessages(0);
		// Once null, setWebScene and the load callback skip their refresh.
		handler=null;
		// Drops any pending step so the download chain stops with the fragment.
		downloadModelHandler.removeMessages(0);
		downloadModelStr = null;
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which happens if no dispatch ran.
		try {
			if (closeReciver != null)
				getActivity().unregisterReceiver(closeReciver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
