/*
 * Extends the WebView JavaScript bridge with named handlers that page scripts call to read user
 * data, show navigation, open login, comments or an image gallery, and start creating content from
 * a theme. The clickButton path turns a theme into a scene list through loadTheme, which reads
 * stored theme configuration and the local scene and model tables. If nothing is found, it fetches
 * the web configuration, stores it and retries. Model ids missing locally are queued in
 * downloadModelStr and fetched one at a time by downloadModelHandler and downloadWebJson, which
 * pass messages back and forth until the queue is used up. Then CreateModelActivity opens for the
 * theme held in the theme field.
 */
package com.priroren.ishare.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.activity.CommentActivity;
import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.ModelDataAdminHelper;
import com.priroren.ishare.db.ModelMadeAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.ImageViewerData;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.pojo.ModelMadeInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneDataConfig;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.pojo.WebConfigSceneDataPojo;
import com.priroren.ishare.pojo.WebSceneInfo;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.share2.ShareNavigator;

import org.ql.utils.net.NetworkUtils;
import org.ql.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class JSUriBridge extends WebViewJavascriptBridge{


	private static final long serialVersionUID = 1L;
	/**
	 * Host activity. Several handlers and loadTheme cast it to specific browser or HTXSActivity
	 * types, so those paths assume the host is one of them.
	 */
	Activity activity;
	public JSUriBridge(Activity activity, HTXSWebViewUtil webView,
			WVJBHandler messageHandler) {
		super(activity, webView, messageHandler);
		this.activity=activity;
		registerHandle();
	}
	
	private void registerHandle(){
		// Test handler: logs and toasts the payload, answers the JS callback if one was given,
		// then calls the page's showAlert handler with "42".
		this.registerHandler("handler1", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				Log.e("my_tag", "handler1 got:"+data);
				ToastUtils.show(activity, "哈罗。。。。。hanlder1执行了");
				
				if(jsCallback!=null){
					jsCallback.callback("handler1 answer");
				}			
				callHandler("showAlert","42");
			}
		});
		
		// Shows the navigation tool on whichever of the two browser activity types hosts the page;
		// any other host is ignored.
		this.registerHandler("swipeDown", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				if(activity!=null&&activity instanceof WebBrowserActivity ){
					((WebBrowserActivity)activity).showNavTool();
				}
				
				if(activity!=null&&activity instanceof ProductWebBrowserActivity ){
					((ProductWebBrowserActivity)activity).showNavTool();
				}
				
			}
		});
		
		
		
		
		// Answers with a JSON object built by string concatenation: name, avatar, deviceid and
		// token when a user is logged in and a client token exists.
		this.registerHandler("getUserData", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				if(AppUtils.getCurrentUser()!=null&&!TextUtils.isEmpty(AppUtils.clientToken)){
					UserInfo userInfo=AppUtils.getCurrentUser();
					StringBuffer sb=new StringBuffer();
					sb.append("{\"name\":\""+userInfo.getUser_name()+"\",");
					sb.append("\"avatar\":\""+userInfo.getHeadimgurl()+"\",");
					sb.append("\"deviceid\":\""+AppUtils.getDeviceId2()+"\",");
					sb.append("\"token\":\""+userInfo.getToken()+"\"");
					sb.append("}");
					
					jsCallback.callback(sb.toString());
				}else{
					// Otherwise only the device id is sent. If that is empty, no answer is sent
					// and the JS callback is never invoked.
					if(!TextUtils.isEmpty(AppUtils.getDeviceId2())){
						StringBuffer sb=new StringBuffer();
						sb.append("{\"deviceid\":\""+AppUtils.getDeviceId2()+"\"");
						sb.append("}");
						
						jsCallback.callback(sb.toString());
					}
				}
				
			}
		});
		
		
		
		
		
		// Dispatches on the "type" field of the JSON payload; an empty payload does nothing.
		this.registerHandler("clickButton", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				if(!TextUtils.isEmpty(data)){
					
					// Gson fills type, activity_name and theme; a payload without type leaves it
					// 0, which is CREATENEW_BTN.
					final RetType retType = AppUtils.getGson().fromJson(data,RetType.class);
					int buttonIndex=retType.getType();
					switch (buttonIndex) {
					case CREATENEW_BTN:
						if(activity!=null){
							// An empty theme falls back to activity_name, so either field can name
							// the theme.
							if(TextUtils.isEmpty(retType.getTheme())){
								retType.setTheme(retType.getActivity_name());
							}
							if(!TextUtils.isEmpty(retType.getTheme())){
								
								 List<SceneInfo> sceneList = null;
								 // Stored in the field before loadTheme because
								 // downloadModelHandler reads it later, once queued downloads
								 // finish.
								 theme=retType.getTheme();
								sceneList= loadTheme(retType.getTheme());
								// loadTheme returns null when it has queued downloads and an empty
								// list when no configuration exists; both cases fall to the else
								// branch, which fetches the web configuration.
								if(sceneList!=null&&sceneList.size()>0){
									activity.finish();
									SerializableList<SceneInfo> model = new SerializableList<SceneInfo>();
									model.setDataList(sceneList);
									Intent intent = new Intent(activity, CreateModelActivity.class);
									intent.putExtra("modelMadeList", model);
									intent.putExtra("specialType",retType.getTheme());
									intent.putExtra("callback.activity", true);
									// The host is finished before the editor starts with NEW_TASK
									// and CLEAR_TOP, so the web page does not stay beneath it.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
									activity.startActivity(intent);
								}else{
									try {
										// Managed dialog id 1 is shown while the configuration
										// loads.
										activity.showDialog(1);
										ModelController.loadConfigWebScene(activity,
												false, new Listener<Void, WebConfigSceneDataPojo>() {

													@Override
													public void onCallBack(
															Void data,
															WebConfigSceneDataPojo pojo) {
														// A null pojo or config means the fetch failed and
														// goes to the toast branch below.
														if(pojo!=null&&pojo.getConfig()!=null){
															SceneDataConfig scene_data_config = pojo.getConfig().getData();
															Map<String, String[]> scene_config = pojo.getScene_config();
															Map<String, Map<String,  Map<String, String>>> other_theme=pojo.getOther_theme();
															List<WebSceneInfo> list=new ArrayList<WebSceneInfo>();
															list.addAll(scene_data_config.getScene_al());
															list.addAll(scene_data_config.getScene_bt());
															list.addAll(scene_data_config.getScene_hot());
															list.addAll(scene_data_config.getScene_lv());
															list.addAll(scene_data_config.getScene_pr());
															list.addAll(scene_data_config.getScene_tr());
															list.addAll(scene_data_config.getScene_wd());
															
															
															try {
																
																// Each scene_config entry maps a theme to an id
																// array, stored as JSON. loadTheme later reads it
																// back through queryModelMade(theme) and parses it
																// as String[].
																for (Entry<String, String[]> entry : scene_config.entrySet()) {
                                                              
																	if(entry!=null){
																		ModelMadeInfo modelMadeInfo = new ModelMadeInfo();
																		modelMadeInfo.setType(entry.getKey());
																		modelMadeInfo.setList_str(AppUtils.getGson().toJson(entry.getValue()));
																		ModelMadeAdminHelper.getInstance().insertOrUpdateModelMade(modelMadeInfo);
																	}
																}
																// other_theme maps theme, then model id, then a
																// view-id-to-value map. Each model becomes a
																// ModelDataInfo (a_id = model id, type = theme,
																// content = JSON of the map), which loadTheme
																// overlays onto that model's views.
																for (Entry<String,  Map<String, Map<String, String>>> entry : other_theme.entrySet()) {
																	       Map<String,  Map<String, String>>  other_theme_scene_map = other_theme.get(entry.getKey());
															        	   List<ModelDataInfo> modelDataInfos = new ArrayList<ModelDataInfo>();
															        	   for( Entry<String, Map<String, String>> model : other_theme_scene_map.entrySet()){
															        		   if(model!=null){
															        			  ModelDataInfo modelDataInfo = new ModelDataInfo();
															        			  modelDataInfo.setA_id(model.getKey());
															        			  modelDataInfo.setType(entry.getKey());
															        			  modelDataInfo.setContent(AppUtils.getGson().toJson(model.getValue()));
															        			  modelDataInfos.add(modelDataInfo);
															        		   }
															        	   }
															        	   ModelDataAdminHelper.getInstance().insertOrUpdateModelDataList(modelDataInfos,false);
																}
																
																
															} catch (Exception e) {
																// Storage errors are only logged; the retry below
																// still runs with whatever was saved.
																e.printStackTrace();
															}
															
															
															// Retry against the newly stored configuration. If
															// it is still empty, nothing launches and the host
															// stays open.
															List<SceneInfo> sceneList = loadTheme(retType.getTheme());
															if(sceneList!=null&&sceneList.size()>0){
																activity.finish();
																SerializableList<SceneInfo> model = new SerializableList<SceneInfo>();
																model.setDataList(sceneList);
																Intent intent = new Intent(activity, CreateModelActivity.class);
																intent.putExtra("modelMadeList", model);
																intent.putExtra("specialType",retType.getTheme());
																intent.putExtra("callback.activity", true);
																intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
																activity.startActivity(intent);
															}
														}else{
															// The toast text depends on whether the network is
															// up; either way the host closes.
															if(NetworkUtils.isNetworkAvailable(AppContext.getContext()))
															ToastUtils.show(AppContext.getContext(), "数据加载失败！");
															else
															ToastUtils.show(AppContext.getContext(), "网络连接错误，请检查网络！");
															
															activity.finish();
														}
													}
										        });
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
								
							}else{
								// With no theme at all, the scene chooser opens at the page
								// AppUtils.getSceneIndex derives from activity_name.
								activity.finish();
								Intent intent=new Intent(activity,SceneChooseActivity.class);
								intent.putExtra("page", AppUtils.getSceneIndex(retType.getActivity_name()));
								intent.putExtra("callback.activity", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activity.startActivity(intent);
							}
						}
						
						break;
						
					// Types 1 and 2 only close the host activity; any other type is ignored.
					case EXAMPLE_BTN:
						if(activity!=null){
							activity.finish();
						}
						break;
						
					case MOREEXAMPLE_BTN:
						if(activity!=null){
							activity.finish();
						}
						break;

					default:
						break;
					}
				}
				
			}
		});
		
		
		this.registerHandler("register", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				Intent intent = new Intent(activity,LoginActivity.class);
				// Request code 1 identifies the login result to the host activity.
				activity.startActivityForResult(intent, 1);
			}
		});
		
		
		
		
		this.registerHandler("showCommet", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				// Does nothing while CommentActivity is already on top. The cast requires the host
				// to be a BaseWebBrowserActivity.
				if(!AppUtils.isTopActivity(activity, "CommentActivity")){
					String enterId=((BaseWebBrowserActivity)activity).getEnterId();
			 	Intent intent2=new Intent(activity,CommentActivity.class);
			 	// This unbraced if covers only the commentCount extra. enterid is always added and
			 	// the activity always started.
			 	if(activity instanceof CustomWebBrowserActivity)
					intent2.putExtra("commentCount",((CustomWebBrowserActivity)activity).getCommentCount());
					intent2.putExtra("enterid",enterId);
					activity.startActivity(intent2);
					}
			}
		});
		
		this.registerHandler("previewImage", new WVJBHandler() {
			
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				// Opens the gallery at the image matching "current", found by exact string match.
				// For example, urls [a, b, c] with current b gives index 1; no match keeps index
				// 0.
				if(!TextUtils.isEmpty(data)){
					ImageViewerData imageData = AppUtils.getGson().fromJson(data,ImageViewerData.class);
					if(imageData!=null&&imageData.getUrls()!=null){
						String currentImageUrl = imageData.getCurrent();
						int currentIndex=0;
						for(int i=0;i<imageData.getUrls().size();i++){
							if(imageData.getUrls().get(i).equals(currentImageUrl)){
								currentIndex=i;
								break;
							}
						}
						imageData.setCurrentIndex(currentIndex);  
						ShareNavigator.openGallery(activity, imageData);
					}
				}
				
				
				
			}
		});
		
		
	}
	
	
	/**
	 * Gson target for the clickButton payload.
	 */
	class RetType{
		int type;
		String activity_name;
		String theme;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getActivity_name() {
			return activity_name;
		}
		public void setActivity_name(String activity_name) {
			this.activity_name = activity_name;
		}
		public String getTheme() {
			return theme;
		}
		public void setTheme(String theme) {
			this.theme = theme;
		}
	}
	

	/**
	 * Values of RetType.type that clickButton switches on.
	 */
	private static final int CREATENEW_BTN=0;
	private static final int EXAMPLE_BTN=1;
	private static final int MOREEXAMPLE_BTN=2;
	/**
	 * Model ids found missing by loadTheme, consumed in order by downloadModelHandler through
	 * downIndex; created lazily on first miss.
	 */
	ArrayList<String> downloadModelStr;
	/**
	 * Directory path assigned to every model stored by downloadWebJson.
	 */
	String urlH="http://cdn.example/scene/";
	
	
	
	
	/**
	 * Theme of the latest create request, read when downloads finish.
	 */
	String theme;
	/**
	 * Builds the scenes for a theme from the stored id array. Ids containing "scene" come from the
	 * scene table, and "scene_none" is replaced by the theme's scene-type default. Other ids are
	 * models, filled with the theme's stored view values. Returns null after starting downloads if
	 * any model is missing.
	 */
	final List<SceneInfo> loadTheme(String theme){
		List<SceneInfo> sceneList = new ArrayList<SceneInfo>();
		WebSceneInfo webSceneInfo = new WebSceneInfo();
		webSceneInfo.setScene_type(AppUtils.getSceneType(theme));
		webSceneInfo.setSpecial(theme);
		ModelMadeInfo modelMadeInfo=ModelMadeAdminHelper.getInstance().queryModelMade(webSceneInfo.getSpecial());
		if(modelMadeInfo!=null){
			// An empty list results when no configuration is stored for the theme.
			String[] list = AppUtils.getGson().fromJson(modelMadeInfo.getList_str(), new TypeToken<String[]>(){}.getType());
			
			for(int i=0;i<list.length;i++){
				if(list[i].contains("scene")){
					
					if(list[i].contains("scene_none")){
						// The placeholder id is swapped for the "none" scene of this theme's scene
						// type.
						String scene_none_id = AppUtils.getSceneNoneId(webSceneInfo.getScene_type());
						SceneInfo sceneInfo=SceneAdminHelper.getInstance().getSceneInfoById(scene_none_id);
						if(sceneInfo!=null){
							sceneList.add(sceneInfo);
						}
					}else{
						SceneInfo sceneInfo=SceneAdminHelper.getInstance().getSceneInfoById(list[i]);
						if(sceneInfo!=null){
							sceneList.add(sceneInfo);
						}
					}
				}else{
					SceneInfo sceneInfo=ModelAdminHelper.getInstance().getModelInfoById(list[i]);
					
					if(sceneInfo!=null){
						List<ViewInfo> viewInfoList = sceneInfo.getView_info();
						
						// Per-theme values keyed by model id and theme, as stored from
						// other_theme.
						ModelDataInfo modelDataInfo = ModelDataAdminHelper.getInstance().queryModelData(sceneInfo.getId(),webSceneInfo.getSpecial());
						if(modelDataInfo!=null){
							Map<String,String> mapData = AppUtils.parseViewValues(modelDataInfo.getContent());
							if(mapData!=null){
								for(ViewInfo viewInfo:viewInfoList){
									if(viewInfo!=null){
										String viewValue=mapData.get(viewInfo.getView_id());
										
										// type 1 is text, types 0 and 2 are images
										if(viewInfo.getType()==1){
											// Text views take the value even when it is null,
											// clearing the placeholder text.
											viewInfo.setPlace_text(viewValue);
										}else if(viewInfo.getType()==0||viewInfo.getType()==2){
											// Image views keep their current placeholder when the
											// value is empty; otherwise the URL replaces it and
											// the local image is cleared.
											if(!TextUtils.isEmpty(viewValue)){
												viewInfo.setPlace_image_url(viewValue);
												viewInfo.setPlace_image(null);
											}
										}
									}
								}
							}
						}
						
						// Models are added even without stored values, keeping their defaults.
						sceneList.add(sceneInfo);
					}else{
						if(downloadModelStr==null){
							downloadModelStr=new ArrayList<String>();
						}
						// Missing models are collected rather than skipped, so the editor opens
						// only after every id can be resolved.
						downloadModelStr.add(list[i]);
					}
				}
			}
		}
		
		// Pending downloads hand the work to downloadModelHandler; returning null tells callers
		// not to launch the editor themselves.
		if(downloadModelStr!=null&&downloadModelStr.size()>0){
			((HTXSActivity)activity).showDialog();
			downloadModelHandler.sendEmptyMessage(0);
			sceneList=null;
		}
		
		return sceneList;
	}
	
    /**
     * Position of the next id in downloadModelStr to fetch.
     */
    int downIndex=0;
    // Downloads the missing models one after another, then opens the editor.
    Handler downloadModelHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(downloadModelStr!=null){
				// All ids processed. The index resets, the dialog closes, models are preloaded and
				// the scene list is rebuilt with AppUtils.getSceneList rather than loadTheme.
				if(downIndex>=downloadModelStr.size()){
					downIndex=0;
					((HTXSActivity)activity).dismissDialog();
					List<SceneInfo> sceneList = null;
					PreloadManager.getInstance().loadModels(AppContext.getContext(), true, null);
					sceneList=	AppUtils.getSceneList(theme);
					if(sceneList!=null&&sceneList.size()>0){
						activity.finish();
						SerializableList<SceneInfo> model = new SerializableList<SceneInfo>();
						model.setDataList(sceneList);
						Intent intent = new Intent(activity, CreateModelActivity.class);
						intent.putExtra("modelMadeList", model);
						intent.putExtra("specialType",theme);
						intent.putExtra("callback.activity", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
				}else{
					// Each message fetches one id. The download callback posts the next message,
					// so fetches run strictly one after another.
					String type=downloadModelStr.get(downIndex++);
				    downloadWebJson(type);	
				}
				
			}
		}
	};
	
	  /**
	   * Fetches one model's JSON and stores it, then always re-triggers the handler, so a failed
	   * download does not stall the queue.
	   */
	  final void downloadWebJson(final String type){
    	 // Uses the second character of the id as a digit. For example, an id "x3ab" gives 3 and
    	 // requests "pic3"; a non-digit there throws NumberFormatException.
    	 int idx=Integer.parseInt(new StringBuilder(String.valueOf(type.charAt(1))).toString());
	    	ModelController.loadModelJson(activity, "","pic"+idx, type, new Listener<Void, ResultDataInfo<SceneInfo>>() {

				@Override
				public void onCallBack(Void data, ResultDataInfo<SceneInfo> resultDataInfo) {
					// Only retmsg 1 with data counts as success; the model is saved with urlH as
					// its directory path.
					if(resultDataInfo!=null&&resultDataInfo.getRetmsg()==1 && resultDataInfo.getData()!=null){
						resultDataInfo.getData().setDir_path(urlH);
						ModelAdminHelper.getInstance().insertModel(resultDataInfo.getData(),false);
						
					}
					downloadModelHandler.sendEmptyMessage(0);
				}
			});
    }
	
	
}
