/*
 * Shows the signed-in user's own shared works in a pull-to-refresh list, and handles editing,
 * sharing, deleting and privacy changes for each item. A refresh runs onRefresh, then
 * loadShareData, which fills both the adapter and myshareInfo. The adapter's callbacks record
 * currentEnterId and oparationTag, then open a confirm dialog; its sure button runs the matching
 * controller call and patches myshareInfo in place. Editing goes startEditModel →
 * downloadNotHaveModel → handler → downloadWebJson (repeated) → convertToScene. Along that path,
 * modelInfo1, enterId1, nodownloadModelId and downloadIndex carry state between the asynchronous
 * steps.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.animation.AnimationAdapter;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.controller.GenerateModelDataController;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.controller.MyModelController;
import com.priroren.ishare.controller.MyShareAlbunController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.FrameContentInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelUploadInfo;
import com.priroren.ishare.pojo.MyShareAlbumInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.UploadModelInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.share.ShareManager;
import com.priroren.ishare.view.adapter.MyShareListViewAdapter;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.swipeview.SwipeRefreshListView;

import org.ql.utils.ToastUtils;
import org.ql.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh and load-more listener for the list. Only onRefresh does work, so every
 * refresh reloads the whole list rather than fetching further pages.
 */
public class MyShareFragment extends HTXSFragment implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshListView.OnLoadMoreListener{

	/**
	 * Used both as the delay before the first row animates and as the delay between row
	 * animations.
	 */
	private static final int INITIAL_DELAY_MILLIS = 700;

	MyShareListViewAdapter adapter;
	AlertDialog alertDialog;
	SwipeRefreshListView productList;
	
	public void setOnSlideTopListener(
			Listener<Integer, Boolean> onSlideTopListener) {
		this.onSlideTopListener = onSlideTopListener;
	}
	
	
	public void setOnShareLoadedListener(Listener<Void, Integer> onShareLoadedListener) {
		this.onShareLoadedListener = onShareLoadedListener;
	}
	
	
	public void setOnRefreshCompleteListener(
			Listener<Void, Void> onRefreshCompleteListener) {
		this.onRefreshCompleteListener = onRefreshCompleteListener;
	}

	/**
	 * Receives (0, true) whenever the list sits at its top or has no rows, and (0, false)
	 * otherwise, on every scroll callback.
	 */
	Listener<Integer,Boolean> onSlideTopListener;
	/**
	 * Receives the total number of works, summed over all groups after a successful load.
	 */
	Listener<Void,Integer> onShareLoadedListener;
	/**
	 * Called after every load response, whether it succeeded or failed.
	 */
	Listener<Void,Void> onRefreshCompleteListener;
	/**
	 * Group list last loaded from the server; each group holds a data list of works that the
	 * confirm actions search by enterid and update in place.
	 */
	List<MyShareAlbumInfo> myshareInfo = new ArrayList<MyShareAlbumInfo>();
	
	View nodataView;
	/**
	 * Tag passed by the adapter's delete callback and forwarded unchanged to delMyshareAlbum.
	 */
	int deltag = 0;
	/**
	 * Selects what the confirm dialog's sure button does: "private" and "open" run dealMyModel,
	 * and any other value deletes.
	 */
	String oparationTag = "private";
	String currentEnterId;
	
	/**
	 * Group index and item index of the work last matched by currentEnterId, filled by the confirm
	 * callbacks before they change that item.
	 */
	int [] currentP = new int[2];
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_product, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * Wraps the list adapter in an AnimationAdapter so rows animate in, and wires the adapter's
	 * four action callbacks into this fragment. startRefresh at the end triggers onRefresh, which
	 * performs the first data load.
	 */
	protected void initView() {

		productList = (SwipeRefreshListView) findViewById(R.id.productList);
		adapter = new MyShareListViewAdapter(getActivity());
		adapter.setEditListenerCallback(editListenerCallback);
		adapter.setShareListenerCallback(shareListenerCallback);
		adapter.setDelListenerCallback(delListenerCallback);
		adapter.setPrivateListenerCallback(privateListenerCallback);
		AnimationAdapter animAdp2 = new AnimationAdapter(adapter);

		animAdp2.setListView(productList.getRefreshableView());
		assert animAdp2.getAnimator() != null;
		animAdp2.getAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
		animAdp2.getAnimator().setAnimationDelayMillis(INITIAL_DELAY_MILLIS);
		animAdp2.getAnimator().setAnimationsEnabled(true);
		productList.getRefreshableView().setAdapter(animAdp2);
		productList.setPullRefreshEnabled(true);
		productList.setPullLoadEnabled(false, false);
		productList.setOnRefreshListener(this);
		productList.setOnLoadMoreListener(this);
		productList.startRefresh();

		nodataView = findViewById(R.id.nodataView);
		// The tag set by loadShareData decides the click. list_nodata_show, used when the network
		// is up but there are no works, opens SceneChooseActivity and closes this activity; tag 0,
		// used for network trouble, retries the refresh.
		nodataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((Integer)v.getTag()==R.drawable.list_nodata_show){
					Intent cintent = new Intent(getActivity(), SceneChooseActivity.class);
					startActivity(cintent);
					getActivity().finish();
				}else
					productList.startRefresh();
			}
		});
		productList.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Treats the list as at the top when its first child's top equals the
						// list's top padding. With no child at all, which is the case for an empty
						// list, it also reports top.
						View c = ((ListView) productList.getRefreshableView())
								.getChildAt(0);
						if (c != null)
							if (c.getTop() == ((ListView) productList
									.getRefreshableView()).getPaddingTop()) {
								if (onSlideTopListener != null)
									onSlideTopListener.onCallBack(0, true);
							} else {
								if (onSlideTopListener != null)
									onSlideTopListener.onCallBack(0, false);
							}
						else {
							if (onSlideTopListener != null)
								onSlideTopListener.onCallBack(0, true);
						}
					}
				});
	}
	
	/**
	 * Shows dialog 1 and fetches the edit data for the work. Only a response with retmsg 1 and
	 * non-null data goes on: it is stored in modelInfo1 and enterId1 so the handler can reach it
	 * after the downloads. Every other outcome closes the dialog and shows a toast.
	 */
	final void startEditModel(final String enterId){
		getActivity().showDialog(1);
		GenerateModelDataController.getEditJson(getActivity(), enterId, AppUtils.clientToken, new Listener<Void, ResultDataInfo<UploadModelInfo>>() {

			@Override
			public void onCallBack(Void v, ResultDataInfo<UploadModelInfo> result) {
				if(result!=null&&result.getRetmsg()==1){
					final UploadModelInfo modelInfo = result.getData();
					if(modelInfo!=null){
						modelInfo1 = modelInfo;
						enterId1 = enterId;
						downloadNotHaveModel(modelInfo);
					}else{
						dismissDialog();
						ToastUtils.showToast(AppContext.getContext(), "数据获取失败，请重试");
					}
				}else{
					dismissDialog();
					ToastUtils.showToast(AppContext.getContext(), "数据获取失败，请重试");
				}
			}
		});
	}
	
	
	String enterId1 ;
	UploadModelInfo modelInfo1; 
	
	/**
	 * Exceptions from dismissDialog are ignored. Activity.dismissDialog throws when dialog 1 was
	 * never shown, and the paths here can call this more than once.
	 */
	final void dismissDialog(){
		try {
			getActivity().dismissDialog(1);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the editor's scene list from the fetched modules and starts CreateModelActivity in
	 * mode 1. A module whose id has no local record is skipped. A module whose content is two
	 * characters or shorter gets a null frame map and is also left out of sceneList.
	 */
	final void convertToScene(UploadModelInfo modelInfo,String enterId){
		List<UploadModelInfo.ModelModules> modelModulesInfos = modelInfo.getModules();
		List<SceneInfo> sceneList = new ArrayList<SceneInfo>();
		String activityName = modelInfo.getActivity_name();
		if (modelModulesInfos != null) {
			for (int i = 0; i < modelModulesInfos.size(); i++) {
				ModelUploadInfo uinfo = new ModelUploadInfo();
				String tempModeId = modelModulesInfos.get(i).getA_id();
				SceneInfo singsceneInfo = getSceneInfoById(tempModeId,activityName);
				if (singsceneInfo != null) {
					String content = modelModulesInfos.get(i).getContent();
					if(content.length() > 2){
						// split the serialized content into frame name -> raw frame value
						Map<String,String> framecontentMap = new LinkedHashMap<String, String>();
						// Strips the outer braces: "{a={x=1, type=2}}" becomes "a={x=1, type=2}".
						// Only one of a trailing "}}" is removed, so the inner frame keeps its
						// closing brace.
						if (content.indexOf("{") == 0){
							content = content.substring(1, content.length());
						}
						if (content.lastIndexOf("}}") == content.length() - 2) {
							content = content.substring(0, content.length() - 1);
						}
						// Rewrites empty arrays "[]" as "{}", so the loop below treats them as
						// empty frames.
						String temphash = content.replaceAll("\\[\\]", "\\{\\}");
						// Each pass takes the key up to the first "=". A frame whose first "{" is
						// followed directly by "}" maps to "". Any other frame's value runs from
						// its "{" to the first "}" after "type", so every non-empty frame needs a
						// type field. For example, "a={img_url=u, type=1}, b={}" yields a →
						// "{img_url=u, type=1}" and " b" → "". A leftover single "}" at the end
						// stops the loop through the length check.
						while(temphash.length() > 1){
							String key = temphash.substring(0, temphash.indexOf("="));
							int firstindex = temphash.indexOf("{");
							int lastindex = 0;
							if(temphash.indexOf("}") == firstindex + 1){
								framecontentMap.put(key, "");
								int tempindex = temphash.indexOf(",");
								if(tempindex > 0)
								temphash = temphash.substring(tempindex + 1, temphash.length());
								else
									temphash = "";
							}else{
								lastindex = temphash.indexOf("}",temphash.indexOf("type"));
								String value = temphash.substring(firstindex, lastindex + 1);
								// A key keeps its first non-empty value; a later duplicate only
								// replaces an earlier empty one.
								if(TextUtils.isEmpty(framecontentMap.get(key))){
									framecontentMap.put(key, value);
								}
								if(lastindex + 1 < temphash.length() && temphash.charAt(lastindex + 1) == ',')
									lastindex++;
								if(lastindex + 1 < temphash.length())
									temphash = temphash.substring(lastindex + 1, temphash.length());
								else temphash = temphash.substring(lastindex, temphash.length());
							}
						}
						// parse each raw frame value into its fields
						Map<String,FrameContentInfo> frameMap = new LinkedHashMap<String, FrameContentInfo>();
						// Second pass: each raw value is searched by field name. Every field ends
						// at the nearer of the next "," or "}". When either delimiter is missing,
						// Math.min gives -1 and the field runs to the end of the string; the
						// replaceAll calls then strip any stray comma or brace.
						for(Map.Entry<String, String> entry : framecontentMap.entrySet()){
							FrameContentInfo finfo = new FrameContentInfo();
							String tempkey = entry.getKey();
							if(tempkey != null)
								tempkey = tempkey.trim();
							String tempvalue = entry.getValue();
							// An empty raw value still gets a FrameContentInfo in frameMap, but
							// with no frame name and only default fields.
							if(!TextUtils.isEmpty(tempvalue)){
								finfo.setFrame_name(tempkey);
								if(tempvalue.indexOf("img_url") >= 0){
									int tStart = tempvalue.indexOf("img_url");
									int tIndex = tempvalue.indexOf("=", tStart);
									int tLength = Math.min(tempvalue.indexOf(",", tStart), tempvalue.indexOf("}", tStart));
									if(tLength < 0)
										tLength = tempvalue.length();
									finfo.setImage_url(tempvalue.substring(tIndex + 1, tLength).replaceAll(",", "").replaceAll("\\}", ""));
								}
								
								if(tempvalue.indexOf("rotation") >= 0){
									int tStart = tempvalue.indexOf("rotation");
									int tIndex = tempvalue.indexOf("=", tStart);
									int tLength = Math.min(tempvalue.indexOf(",", tStart), tempvalue.indexOf("}", tStart));
									if(tLength < 0)
										tLength = tempvalue.length();
									finfo.setRotation(Float.parseFloat(tempvalue.substring(tIndex + 1, tLength).replaceAll(",", "").replaceAll("\\}", "")));
								}
								
								if(tempvalue.indexOf("text") >= 0){
									int tStart = tempvalue.indexOf("text");
									int tIndex = tempvalue.indexOf("=", tStart);
									int tLength = Math.min(tempvalue.indexOf(",", tStart), tempvalue.indexOf("}", tStart));
									if(tLength < 0)
										tLength = tempvalue.length();
									// A text value that begins with "{" is skipped, leaving the
									// text unset.
									if(tempvalue.charAt(tIndex + 1) != '{')
										finfo.setText(tempvalue.substring(tIndex + 1, tLength).replaceAll("\"", "").replaceAll("\\}", ""));
								}
								
								if(tempvalue.indexOf("translate") >= 0){
									int tStart = tempvalue.indexOf("translate");
									int tIndex = tempvalue.indexOf("=", tStart);
									// The translate field ends at "]" and is split on commas.
									// "translate=[10.5, 20]" gives "10.5" and " 20";
									// Float.parseFloat ignores the surrounding whitespace. Fewer
									// than two parts leaves translate unset.
									int tLength = tempvalue.indexOf("]", tStart);
									if(tLength < 0)
										tLength = tempvalue.length();
									String[] tArr = tempvalue.substring(tIndex + 1, tLength).replace("[", "").replace("]", "").split(",");
									if(tArr != null && tArr.length >= 2){
										finfo.setTranslate(new float[]{
												Float.parseFloat(tArr[0]),
												Float.parseFloat(tArr[1])
										});
									}
								}
								
								if(tempvalue.indexOf("type") >= 0){
									int tStart = tempvalue.indexOf("type");
									int tIndex = tempvalue.indexOf("=", tStart);
									int tLength = Math.min(tempvalue.indexOf(",", tStart), tempvalue.indexOf("}", tStart));
									if(tLength < 0)
										tLength = tempvalue.length();
									// Only the one character after "=" is parsed, so "type=3"
									// gives 3. A multi-digit type is cut to its first digit.
									finfo.setType(Integer.parseInt(tempvalue.substring(tIndex + 1, tIndex + 2).replaceAll(",", "").replaceAll("\\}", "")));
								}
								
								if(tempvalue.indexOf("scale") >= 0){
									int tStart = tempvalue.indexOf("scale");
									int tIndex = tempvalue.indexOf("=", tStart);
									int tLength = Math.min(tempvalue.indexOf(",", tStart), tempvalue.indexOf('}', tStart));
									if(tLength < 0)
										tLength = tempvalue.length();
									finfo.setScale(Float.parseFloat(tempvalue.substring(tIndex + 1, tLength).replaceAll(",", "").replaceAll("\\}", "")));
								}
								
							}
							// Keys are trimmed, so when two raw keys differ only by spaces, the
							// first one wins.
							if(frameMap.get(tempkey) == null){
								frameMap.put(tempkey, finfo);
							}
						}
						uinfo.setFrameContentInfo(frameMap);
						singsceneInfo.setFrameContentInfo(frameMap);
						sceneList.add(singsceneInfo);
					}else
						singsceneInfo.setFrameContentInfo(null);
				}
			}
				// Runs only when the module list is non-null. Any exception while building or
				// starting the editor intent is ignored.
				try {
					Intent pintent = new Intent(getActivity(), CreateModelActivity.class);
					pintent.putExtra("mode", 1);
					pintent.putExtra("shareTitle",modelInfo.getTitle());
					pintent.putExtra("enterId",enterId);
					pintent.putExtra("shareImage",modelInfo.getShare_img());
					pintent.putExtra("activity_name",modelInfo.getActivity_name());
					pintent.putExtra("musicUrl",modelInfo.getMusic_url());
					SerializableList<SceneInfo> slist = new SerializableList<SceneInfo>();
					slist.setDataList(sceneList);
					pintent.putExtra("data", slist);
					startActivity(pintent);
				} catch (Exception e1) {} 
		}
	
	}
	
	/**
	 * Queue of module ids not present locally, and the cursor of the next one to download. Both
	 * are shared by downloadNotHaveModel, the handler and downloadWebJson.
	 */
	List<String> nodownloadModelId = new ArrayList<String>();
	int downloadIndex = 0;
	/**
	 * Ids containing "scene" are checked in the scene table and all others in the model table;
	 * missing ones are queued. The message is sent even when nothing is missing, so the handler
	 * then goes straight to convertToScene.
	 */
	final void downloadNotHaveModel(UploadModelInfo info){
		List<UploadModelInfo.ModelModules> modules = info.getModules();
		if(modules!=null){
			for(int i=0;i<modules.size();i++){
				String m_id = modules.get(i).getA_id();
				boolean isScene = m_id.indexOf("scene")==-1?false:true;
				boolean exist = false;
				if(isScene){
					exist = SceneAdminHelper.getInstance().isSceneExist(m_id);
				}else{
					exist = ModelAdminHelper.getInstance().isModelExist(m_id);
				}
				
				if(!exist){
					nodownloadModelId.add(m_id);
				}
			}
		}
		handler.sendEmptyMessage(0);
	}
	
	// downloads the missing modules one by one, then opens the editor
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Each message either starts the next download and advances the cursor, or, once the
		// cursor reaches the queue size, resets it to 0, closes the dialog and builds the scenes.
		// downloadWebJson posts a new message from its callback, so downloads run one at a time.
		// With two missing ids: download 0 (cursor 1), download 1 (cursor 2), then convert.
		public void handleMessage(android.os.Message msg) {
			if(downloadIndex>=nodownloadModelId.size()){
				dismissDialog();
				downloadIndex = 0;
				if(modelInfo1!=null)
				convertToScene(modelInfo1, enterId1);
				else
					ToastUtils.showToast(getActivity(), "加载失败！请重试");
			}else{
				if(downloadIndex<nodownloadModelId.size())
					downloadWebJson(nodownloadModelId.get(downloadIndex));
				downloadIndex++;
			}
		};
	};
	
	
	
	/**
	 * Scenes use topic "scene". Other ids use "pic" plus the digit at index 1, so "m2_7" requests
	 * "pic2". A non-scene id without a digit there makes Integer.parseInt throw.
	 */
	final void downloadWebJson(final String m_id){
		boolean isScene = m_id.indexOf("scene")==-1?false:true;
		int pageNum = 0;
		if(!isScene){
			pageNum = Integer.parseInt(m_id.charAt(1)+"");
		}
		String topic = isScene?"scene":"pic"+pageNum;
		ModelController.loadModelJson(getActivity(), "", topic, m_id, new Listener<Void, ResultDataInfo<SceneInfo>>() {

			@Override
			public void onCallBack(Void v, ResultDataInfo<SceneInfo> result) {
				if(result!=null&&result.getRetmsg()==1){
					if(result.getData()!=null){
						SceneInfo sceneInfo = result.getData();
						// Every downloaded item gets the same scene directory base as its dir
						// path.
						sceneInfo.setDir_path(upUrl);
						if(sceneInfo.getView_info()!=null){
							for(int i=0;i<sceneInfo.getView_info().size();i++){
							ViewInfo view =	sceneInfo.getView_info().get(i);
							if(view!=null){
								// For type 0 views, a bare place image name becomes placeImgUrl +
								// name + ".jpg" and a bare mask name becomes pImg + name + ".png".
								// Each name is then cleared unless it contains "http". When a URL
								// is already present, the name is cleared instead.
								if(view.getType()==0){
									
									if(!TextUtils.isEmpty(view.getPlace_image())&&TextUtils.isEmpty(view.getPlace_image_url())){
										view.setPlace_image_url(placeImgUrl+view.getPlace_image()+".jpg");
										if(!view.getPlace_image().contains("http"))
											view.setPlace_image(null);
									}else if(!TextUtils.isEmpty(view.getPlace_image_url())){
										view.setPlace_image(null);
									}
									
									if(!TextUtils.isEmpty(view.getMask_image())&&TextUtils.isEmpty(view.getMask_image_url())){
										view.setMask_image_url(pImg+view.getMask_image()+".png");
										if(!view.getMask_image().contains("http"))
											view.setMask_image(null);
									}else if(!TextUtils.isEmpty(view.getMask_image_url())){
										view.setMask_image(null);
									}
								}else if(view.getType()==2){ 
									if(!TextUtils.isEmpty(view.getPlace_image_url())){
										view.setPlace_image(null);
									}else if(!TextUtils.isEmpty(view.getPlace_image())){
										view.setPlace_image_url(pImg+view.getPlace_image()+".png");
										if(!view.getPlace_image().contains("http"))
											view.setPlace_image(null);
									}
								} 
							}
						}}
						
						// Falls back to the requested id, so the stored record can later be found
						// by getSceneInfoById under the same id.
						if(TextUtils.isEmpty(sceneInfo.getId())){
							sceneInfo.setId(m_id);
						}
						
						if(isScene){
							SceneAdminHelper.getInstance().insertScene(sceneInfo, false);
						}else{
							ModelAdminHelper.getInstance().insertModel(sceneInfo, false);
						}
						
					}
				}
				// Posts in every case, including failure, so the queue keeps moving. A module that
				// failed to download is then looked up locally in convertToScene and, if not
				// found, left out.
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	
	 /**
	  * Base addresses: the first is set as each downloaded item's dir path, and the other two
	  * prefix bare image names in downloadWebJson.
	  */
	 String upUrl = "http://static.example/scene";
	 String placeImgUrl = "http://static.example/default/";
	 String pImg = "http://static.example/";
	 
	
	/**
	 * Loads a scene or model from local storage. A stored "scene_none" id is rewritten with the
	 * activity's number, so activity "pets" looks up "scene_none3". The returned record is given
	 * the looked-up id and type 0 for scenes or 1 for models.
	 */
	private SceneInfo getSceneInfoById(String id,String activityName){
		boolean isScene = id.indexOf("scene") == -1 ? false : true;
		SceneInfo sceneInfo = null;
		if(isScene){
			if(id.equals("scene_none")){
				id = "scene_none" + getActivityType(activityName); 
			}
			sceneInfo = SceneAdminHelper.getInstance().getSceneInfoById(id);
		}else{
			sceneInfo = ModelAdminHelper.getInstance().getModelInfoById(id);
		}
		if(sceneInfo != null){
			sceneInfo.setId(id);
			if(isScene){
				sceneInfo.setType(0);
			}else{
				sceneInfo.setType(1);
			}
		}
		return sceneInfo;
	}
	
	/**
	 * Returns the 1-based position of the name in the array, for example "travel" → 7. "wedding"
	 * matches its first entry and gives 1, and an unknown name also gives 1.
	 */
	private int getActivityType(String activityName){
		String activityNames[] = {"wedding","lovers","pets","parents","bestie","enjoyalone","travel","wedding"};
			for(int i = 0; i < activityNames.length; i++){
				if(activityName.equals(activityNames[i]))
					return i + 1;
			}
		return 1;
	}
	
	/**
	 * Empty ids are ignored. Otherwise the id is remembered and the edit flow starts.
	 */
	private Listener<Void,String> editListenerCallback = new Listener<Void, String>() {
		@Override
		public void onCallBack(Void v, final String enterId) {
			if(!TextUtils.isEmpty(enterId)){
				currentEnterId = enterId;
				startEditModel(enterId);
			}
		}
	}; 
	
	/**
	 * Records the item and its tag, switches the confirm action to delete, and shows the confirm
	 * dialog, whose buttons are handled by funcClickListener.
	 */
	private Listener<Integer,String> delListenerCallback = new Listener<Integer, String>() {
		@Override
		public void onCallBack(Integer tag, String enterId) {
			if (!TextUtils.isEmpty(enterId)) {
				currentEnterId = enterId;
				deltag = tag;
				oparationTag = "delete";
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(true);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View areaView = inflater.inflate(R.layout.layout_myshare_dialog,null);
				areaView.findViewById(R.id.btn_cancel).setOnClickListener(funcClickListener);
				areaView.findViewById(R.id.btn_sure).setOnClickListener(funcClickListener);
				TextView temp = (TextView)areaView.findViewById(R.id.tip);
				TextView temp1 = (TextView)areaView.findViewById(R.id.title);
				temp1.setText("删除");
				temp.setText("删除后不可恢复,确定删除吗？");
				builder.setView(areaView);
				alertDialog = builder.create();
				alertDialog.show();
			}
		}
	};
	
	/**
	 * Builds the target link from a fixed host plus the item's URL, with any "#debug" removed. It
	 * shares the item's share image URL when one exists, and otherwise a bundled icon bitmap.
	 * Exceptions are printed and the share is dropped.
	 */
	private Listener<Void,AlbumInfo> shareListenerCallback = new Listener<Void, AlbumInfo>() {
		@Override
		public void onCallBack(Void v, AlbumInfo info) {
			if(info!=null){
			try {
			String targetUrl = "http://works.example"+info.getUrl();
			if(!TextUtils.isEmpty(info.getShare_img())){
				targetUrl = targetUrl.replaceAll("#debug", "");
				ShareManager.getInstance().initSsoHandlers(getActivity());
				ShareManager.getInstance().shareWithImageUrl(getActivity(), info.getTitle(),targetUrl, info.getShare_img(), null);
			}else{
				targetUrl = targetUrl.replaceAll("#debug", "");
				ShareManager.getInstance().initSsoHandlers(getActivity());
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle_share);
				ShareManager.getInstance().shareWithBitmap(getActivity(), info.getTitle(),targetUrl, bit, null);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		  }
		}
	}; 
	
	/**
	 * The tag from the adapter becomes oparationTag directly. "private" shows the privacy wording
	 * and any other tag shows the public wording.
	 */
	private Listener<String ,String> privateListenerCallback = new Listener<String, String>() {
		@Override
		public void onCallBack(String tag, String enterId) {
			currentEnterId = enterId;
			oparationTag = tag;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(true);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View areaView = inflater.inflate(R.layout.layout_myshare_dialog,null);
			areaView.findViewById(R.id.btn_cancel).setOnClickListener(funcClickListener);
			areaView.findViewById(R.id.btn_sure).setOnClickListener(funcClickListener);
			TextView temp1 = (TextView)areaView.findViewById(R.id.title);
			TextView temp = (TextView)areaView.findViewById(R.id.tip);
			if(oparationTag.equals("private")){
				temp1.setText("设为隐私");
				temp.setText("设为隐私后将无法在热门内容中看到,是否确定操作？");
			}else{
				temp1.setText("设为公开");
				temp.setText("设为公开有机会再热门内容只看到，是否确定操作？");
			}
			builder.setView(areaView);
			alertDialog = builder.create();
			alertDialog.show();
		}
	};
	
	
	/**
	 * The cancel button only closes the dialog. The sure button closes it, shows dialog 1 and runs
	 * the action chosen by oparationTag. funcDel reopens the same confirm dialog for delete,
	 * reusing the current currentEnterId.
	 */
	View.OnClickListener funcClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				if(alertDialog!=null)
					alertDialog.dismiss();
				break;
			case R.id.btn_sure:
			    alertDialog.dismiss();
				getActivity().showDialog(1);
				// The private and open branches send the same dealMyModel request. They differ
				// only in the hot value written locally on success: "-1" for private, "0" for
				// open. The search does not stop at the first match, so the last work with that
				// enterid is the one updated.
				if (oparationTag.equals("private")) {
					MyModelController.dealMyModel(getActivity(),
							AppUtils.clientToken, currentEnterId, new Listener<Void, ResultInfo>() {
								@Override
								public void onCallBack(Void v, ResultInfo info) {
									try {
										getActivity().dismissDialog(1);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if (info != null && info.getRetmsg()==1) {
										ToastUtils.showToast(AppContext.getContext(), "操作成功!");
										boolean isFlag = false;
										for (int j = 0; j < myshareInfo.size(); j++) {
											if (myshareInfo.get(j) != null
													&& myshareInfo.get(j).getData() != null)
												for (int k = 0; k < myshareInfo
														.get(j).getData().size(); k++) {
													if (myshareInfo.get(j).getData()
															.get(k).getEnterid().equals(currentEnterId)) {
														currentP[0] = j;
												    	currentP[1] = k;
														isFlag = true;
													}
												}
										}
										if(isFlag){
											myshareInfo.get(currentP[0]).getData().get(currentP[1]).setHot("-1");
											adapter.setData(myshareInfo);
										}
									} else {
										ToastUtils.showToast(AppContext.getContext(), "操作失败!");
									}
								}
							});
				}else if(oparationTag.equals("open")){
					MyModelController.dealMyModel(getActivity(),
							AppUtils.clientToken, currentEnterId, new Listener<Void, ResultInfo>() {
								@Override
								public void onCallBack(Void v, ResultInfo info) {
									try {
										getActivity().dismissDialog(1);
									} catch (Exception e1) {
									}
									if (info != null && info.getRetmsg()==1) {
										ToastUtils.showToast(AppContext.getContext(), "操作成功!");
										boolean isFlag = false;
										for (int j = 0; j < myshareInfo.size(); j++) {
											if (myshareInfo.get(j) != null
													&& myshareInfo.get(j).getData() != null)
												for (int k = 0; k < myshareInfo
														.get(j).getData().size(); k++) {
													if (myshareInfo.get(j).getData()
															.get(k).getEnterid().equals(currentEnterId)) {
														currentP[0] = j;
												    	currentP[1] = k;
														isFlag = true;
													}
												}
										}
										if(isFlag){
											myshareInfo.get(currentP[0]).getData().get(currentP[1]).setHot("0");
											adapter.setData(myshareInfo);
										}
									} else {
										ToastUtils.showToast(AppContext.getContext(), "操作失败!");
									}
								}
							});
				}else{
					// On success, the matched work is removed from its group locally. A full
					// refresh follows whatever the result, so the list is reloaded from the server
					// either way.
					MyModelController.delMyshareAlbum(getActivity(), deltag,
							AppUtils.clientToken, currentEnterId, new Listener<Void, ResultInfo>() {
								@Override
								public void onCallBack(Void v, ResultInfo info) {
									try {
										getActivity().dismissDialog(1);
									} catch (Exception e1) {
									}
									if (info!=null&&info.getRetmsg()==1) {
										ToastUtils.showToast(AppContext.getContext(), "操作成功!");
										boolean isFlag = false;
										for (int j = 0; j < myshareInfo.size(); j++) {
											if (myshareInfo.get(j) != null
													&& myshareInfo.get(j).getData() != null)
												for (int k = 0; k < myshareInfo
														.get(j).getData().size(); k++) {
													if (myshareInfo.get(j).getData()
															.get(k).getEnterid().equals(currentEnterId)) {
														currentP[0] = j;
												    	currentP[1] = k;
														isFlag = true;
													}
												}
										}
										if(isFlag){
											myshareInfo.get(currentP[0]).getData().remove(currentP[1]);
											adapter.setData(myshareInfo);
										}
									}
									productList.startRefresh();
								}
					});
				}
				break;
			case R.id.funcDel:
				oparationTag = "delete";
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(true);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View areaView = inflater.inflate(R.layout.layout_myshare_dialog,null);
				areaView.findViewById(R.id.btn_cancel).setOnClickListener(this);
				areaView.findViewById(R.id.btn_sure).setOnClickListener(this);
				TextView temp = (TextView)areaView.findViewById(R.id.tip);
				TextView temp1 = (TextView)areaView.findViewById(R.id.title);
				temp1.setText("删除");
				temp.setText("删除后不可恢复,确定删除吗？");
				builder.setView(areaView);
				alertDialog = builder.create();
				alertDialog.show();
				break;
			}

		}
	}; 
	
	/**
	 * Ends the refresh spinner first, then handles the response. Non-empty data hides nodataView,
	 * feeds the adapter, replaces myshareInfo and reports the total work count; groups of 3 and 2
	 * report 5. Otherwise nodataView is shown. Its "make one" prompt and list_nodata_show tag
	 * appear only when the network is up and the adapter is empty. In every other case, including
	 * an empty reply while the adapter still holds earlier rows, it shows the network toast and
	 * tag 0.
	 */
	private void loadShareData(){
		MyShareAlbunController.getMyShareAlbum(getActivity(), 
				AppUtils.clientToken, 
				new Listener<Void, ResultDataInfo<List<MyShareAlbumInfo>>>() {
			@Override
			public void onCallBack(Void v, ResultDataInfo<List<MyShareAlbumInfo>> myshareAlbuminfo) {
				productList.onRefreshComplete();
				if(onRefreshCompleteListener!=null)
					onRefreshCompleteListener.onCallBack(null, null);
				if(myshareAlbuminfo!=null&&adapter!=null&&myshareAlbuminfo.getData()!=null&&myshareAlbuminfo.getData().size()>0){
					nodataView.setVisibility(View.GONE);
					adapter.setData(myshareAlbuminfo.getData());
					myshareInfo = myshareAlbuminfo.getData();
					
					if(onShareLoadedListener!=null&&myshareAlbuminfo.getData()!=null){
						int result = 0;
						for(MyShareAlbumInfo info : myshareAlbuminfo.getData()){
							if(info.getData() != null){
								result += info.getData().size();
							}
						}
						onShareLoadedListener.onCallBack(null, result);
					}
	
					
				}else{
					boolean available = NetworkUtils.isNetworkAvailable(getActivity());
					nodataView.setVisibility(View.VISIBLE);
					if(available && adapter.getCount()<=0){
						nodataView.setTag(R.drawable.list_nodata_show);
						if(adapter.getCount()==0){
							AppUtils.showNoDataView(getActivity(), nodataView, R.drawable.list_nodata_show,"你还没自己的作品呢，快去做一个吧！");
						}
					}else{
						nodataView.setTag(0);
						ToastUtils.showToast(getActivity(), "网络不给力，请检查网络！");
						AppUtils.showNoDataView(getActivity(), nodataView, 0,"");
					}
				}
				
			}
		});
	}
	
	@Override
	public void onLoadMore(final boolean isButtom) {
		
	}

	/**
	 * Each pull-to-refresh reloads the full share list.
	 */
	@Override
	public void onRefresh() {
		loadShareData();
	}
	
	/**
	 * Does nothing until initView has created productList.
	 */
	public void startRefresh(){
		if(productList!=null)
		productList.startRefresh();
	}
}
