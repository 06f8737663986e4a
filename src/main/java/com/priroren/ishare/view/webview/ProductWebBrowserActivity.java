/*
 * Shows an album's web page in a WebView under a header that shrinks and grows as the user drags,
 * with buttons to share, open comments and, for the owner, edit. onCreate reads the intent extras,
 * looks up the views and wires the drag and swipe-back layouts. initParams fills the header from
 * the passed AlbumInfo or the current user, sizes the WebView and loads the URL. Drag progress
 * reaches doPercentChange, which resizes, moves and fades the header views. Editing is a chain:
 * startEditModel fetches edit data, downloadNotHaveModel queues modules missing from local
 * storage, handler downloads them one at a time through downloadWebJson, and convertToScene parses
 * each module into frame data before opening the editor.
 */
package com.priroren.ishare.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priroren.ishare.R;
import com.priroren.ishare.activity.CommentActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.GenerateModelDataController;
import com.priroren.ishare.controller.ModelController;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.FrameContentInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ModelUploadInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.UploadModelInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.share.ShareManager;
import com.priroren.ishare.view.FlexibleView;
import com.priroren.ishare.view.SimpleDragLayout;
import com.priroren.ishare.view.SimpleDragLayout.OnDragListener;
import com.priroren.ishare.view.SwipeBackLayout;
import com.priroren.ishare.view.SwipeBackLayout.OnSwipeScrollOrignListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.ql.utils.DensityUtils;

/**
 * web页面预览
 */
@SuppressLint({ "SimpleDateFormat" })
public class ProductWebBrowserActivity extends BaseWebBrowserActivity implements View.OnClickListener {
	// Intent extra key holding the page address that initParams loads and that the share action
	// sends.
	public static final String EXTRA_URL = "url";
	// Request code checked in onActivityResult; a successful login with this code pushes the
	// user's data into the page.
	public static final int LOGIN_REQUEST_CODE = 1;
	private String url;
	
	private View headerLayout;
	private DisplayImageOptions options;
	private DisplayImageOptions headerOptions;
	private View detailLayout;
	private RelativeLayout.LayoutParams headerLayoutParams;
	private RelativeLayout.LayoutParams headerParams;
	private RelativeLayout.LayoutParams backViewParams;
	// Shows the album's comment count; clicking it opens the comment screen.
	private TextView messageNum;
	// The next four values are pixel sizes computed once in initParams from dp values and used by
	// doPercentChange on every drag step.
	private int minNavHeight;
	private int maxNavHeight;
	private int headerTopMargin;
	private int headerH;

	private View webviewParent;
	
	private RelativeLayout.LayoutParams titleVLayoutParams ;
	private RelativeLayout.LayoutParams  shareViewParams;
	private View shareView ;
	private TextView publishDate;
	private TextView readNum;
	private View cover;
	FlexibleView flexibleView;

	private View backView;
	private ImageView headerImg;
	SimpleDragLayout dragLayout;
	private TextView userName;
	TextView titleV;
	String title;
	String enterId1;
	// Holds edit data while module downloads are still pending; the handler converts it once the
	// queue is done and then clears modelInfo1.
	UploadModelInfo modelInfo1;
	SwipeBackLayout swipeBackLayout;
	String upUrl = "http://assets.example/scene" ;
	String placeImgUrl = "http://assets.example/default/" ;
	String pImg = "http://assets.example/" ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AlbumInfo albumInfo;
	private ImageView headerBg;
	// True shows the edit button and, when no AlbumInfo was passed, lets initParams build one from
	// the intent title and share image.
	boolean isOwn = false;
	// Set when the drag layout leaves the UP state while the page is at its top; the next
	// swipe-back check clears the WebView's focus and cache once and resets it.
	boolean clear = false;
	@SuppressLint("HandlerLeak")
	private Handler dragHandle = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
           dragLayout.setDragable(true,true);
        }
      };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_web_browser);
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		// Only an AlbumInfo is kept; any other object, or none, leaves albumInfo null, so the
		// header falls back to the owner branch or stays empty.
		Object temp = intent.getSerializableExtra("data");
		isOwn = intent.getBooleanExtra("isOwn", false);
		ownShareImage = intent.getStringExtra("ownShareImage");
		title = intent.getStringExtra("title");
		if(temp instanceof AlbumInfo){
			albumInfo = (AlbumInfo)temp ;
		}
		initView();
		if(isOwn){
			findViewById(R.id.edit).setVisibility(View.VISIBLE);
			findViewById(R.id.edit).setOnClickListener(this);
		}
		dragLayout = (SimpleDragLayout)findViewById(R.id.drag_layout);
		flexibleView = (FlexibleView) findViewById(R.id.flexibleView);
		flexibleView.setActivity(this);
		titleV = (TextView) flexibleView.findViewById(R.id.title);
		userName = (TextView) flexibleView.findViewById(R.id.userName);
		publishDate = (TextView) flexibleView.findViewById(R.id.publishDate);
		readNum = (TextView) flexibleView.findViewById(R.id.readNum);
		headerImg = (ImageView) flexibleView.findViewById(R.id.headerImg);
		headerBg = (ImageView) flexibleView.findViewById(R.id.headerBg);
		headerLayout = flexibleView.findViewById(R.id.headerLayout);
		backView = flexibleView.findViewById(R.id.btn_back);
		shareView = flexibleView.findViewById(R.id.showShareDialog);
		webviewParent = findViewById(R.id.webviewParent);
		detailLayout = findViewById(R.id.detailLayout);
		messageNum = (TextView) findViewById(R.id.messageNum);
		cover = findViewById(R.id.cover);
		// Must follow the view lookups above, because initParams reads their layout params and
		// fills their text.
		initParams();
		messageNum.setOnClickListener(this);
		flexibleView.findViewByRootId(R.id.btn_back).setOnClickListener(this);
		flexibleView.findViewByRootId(R.id.showShareDialog).setOnClickListener(this);
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.activity_swipeback_base, null);
		swipeBackLayout.attachToActivity(ProductWebBrowserActivity.this);
		swipeBackLayout.setOnSwipeScrollOrignListener(new OnSwipeScrollOrignListener(){
			@Override
			public boolean swipebackEnable() {
				if(clear){
					webviewUtil.getWebview().clearFocus();
					webviewUtil.getWebview().clearCache(true);
					clear =  false;
				}
				if(dragLayout.getCurrentStatus() == SimpleDragLayout.UP){
					return true; 
				}else{
					if(webviewUtil.getWebview().canScrollVertically(-1)){
						return false;
					}else{
						return true;
					}
				}
			}});
		// Collapse offset is the 47 dp nav height, so the header does not collapse past the nav
		// bar; each drag step calls doPercentChange.
		dragLayout.setOverDrag(true).setCollapseOffset(minNavHeight).listener(new OnDragListener()
		{
			
			@Override
			public void onPercentChange(float percent)
			{
				doPercentChange (percent);
			}
			
			@Override
			public void onStatusChange(int currentStatus)
			{
				// Acts only while the page is at its top: UP shows the scroll bar and cancels the
				// pending cache clear, any other state hides the bar and arms it.
				if(!webviewUtil.getWebview().canScrollVertically(-1)){
					if(currentStatus == SimpleDragLayout.UP){
						webviewUtil.getWebview().setVerticalScrollBarEnabled(true);
						clear = false;
					}else{
						webviewUtil.getWebview().setVerticalScrollBarEnabled(false);
						clear = true;
					}
				}
				 
			}
		});
		// Dragging is enabled at once and again after the delayed message.
		dragHandle.sendEmptyMessageDelayed(0, 300);
		dragLayout.setDragable(true,true);
	}

	// Builds image options, captures layout params for later resizing, fills the header, sizes the
	// WebView and finally loads the URL.
	private void initParams()
	{
		// Avatar options: rounded corners with a 65 dp radius, no memory cache, and the same
		// placeholder for loading, empty URI and failure.
		headerOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_image).
				showImageOnFail(R.drawable.head_image).cacheInMemory(false).
				showImageOnLoading(R.drawable.head_image).bitmapConfig(Bitmap.Config.RGB_565).
				imageScaleType(ImageScaleType.EXACTLY).
				displayer(
						new RoundedBitmapDisplayer(
								DensityUtils.dip2px(this, 65)
										)).build(); 
		options = (new DisplayImageOptions.Builder())
				.cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// These params objects are kept and changed in place by doPercentChange, so each later
		// setLayoutParams reuses them.
		headerLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
		headerParams = (RelativeLayout.LayoutParams) headerImg.getLayoutParams();
		minNavHeight =  DensityUtils.dip2px(this, 47);
		headerTopMargin = DensityUtils.dip2px(this, 64);
		maxNavHeight = DensityUtils.dip2px(this, 109);
		headerH = DensityUtils.dip2px(this, 65);
		backViewParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
		titleVLayoutParams = (RelativeLayout.LayoutParams) titleV.getLayoutParams();
		shareViewParams = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
		if(albumInfo != null){
			try
			{
				// A nickname wrapped in double quotes has them stripped before Unicode decoding,
				// so "\"abc\"" is decoded from abc; a null or empty name shows "~", and any
				// exception falls back to the raw name.
				if(albumInfo.getNickname()!=null
						&&albumInfo.getNickname().startsWith("\"")&&albumInfo.getNickname().endsWith("\"")){
					String charSequence = albumInfo.getNickname().substring(1, albumInfo.getNickname().length()-1);
					userName.setText(AppUtils.decodeUnicode(charSequence));
				}else{
					if(!TextUtils.isEmpty(albumInfo.getNickname())){
						userName.setText(albumInfo.getNickname());
					}else{
						userName.setText("~");
					}
				}
			}
			catch (Exception e1)
			{
				userName.setText(albumInfo.getNickname());
				e1.printStackTrace();
			}
				// cre_time is parsed with AppUtils.dateTimeFormat; an empty value or a parse error
				// leaves the current date.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy.MM.dd");
				Date date = new Date();
				try {
					if(!TextUtils.isEmpty(albumInfo.getCre_time())){
						date = AppUtils.dateTimeFormat.parse(albumInfo.getCre_time());
					}else{
						date = new Date();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				String time = sdf.format(date);
				// Replaces the first two year digits with "20": "2019.05.03" becomes "20" +
				// "19.05.03", the same text.
				String cdate = "20"+time.substring(2, time.length());
				publishDate.setText(cdate);
			// A read count of zero or less is shown as 1.
			if(albumInfo.getRead_count()  > 0){
				readNum.setText("" + albumInfo.getRead_count());
			}else{
				readNum.setText("" + 1);
			}
			
			messageNum.setText(albumInfo.getComment()+ "");
			ImageViewAware aw = new ImageViewAware(headerImg,true);
			// Header image and background use the same thumbnail URL built for the screen width;
			// only the first is rounded.
			imageLoader.displayImage(AppUtils.buildThumbnailUrl(albumInfo.getHeadimgurl(),DensityUtils.getScreenWidth(this)),aw,headerOptions);
			imageLoader.displayImage(AppUtils.buildThumbnailUrl(albumInfo.getHeadimgurl(),DensityUtils.getScreenWidth(this)),headerBg,options);
		}else if(isOwn){
			// Reached only when no AlbumInfo was passed, so a new one is built whose title is the
			// intent title plus a space, giving the share action a title and image.
			if(albumInfo == null){
				albumInfo = new AlbumInfo();
				albumInfo.setTitle(title + " ");
				albumInfo.setShare_img(ownShareImage);
			}else{
				albumInfo.setTitle(title+" ");
				albumInfo.setShare_img(ownShareImage);
			}
			
			// With no current user the header keeps its layout defaults.
			if(AppUtils.getCurrentUser() != null){
				readNum.setText("1 阅读数");
				userName.setText(AppUtils.getCurrentUser().getUser_name());
				ImageViewAware aw = new ImageViewAware(headerImg,true);
				imageLoader.displayImage(AppUtils.getCurrentUser().getHeadimgurl(),aw,headerOptions);
				imageLoader.displayImage(AppUtils.getCurrentUser().getHeadimgurl(),headerBg,options);
			}
		}
		
		//设置WebView的高度
		int height = DensityUtils.getScreenHeight(this) - DensityUtils.dip2px(this,65);
		try {
			if(AppUtils.hasSoftKeys(this)){
				height -= AppUtils.getNavigationBarHeight(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) webviewParent.getLayoutParams();
		lParams.height = height;
		webviewParent.setLayoutParams(lParams);
		// Loaded only after the WebView's parent has its final height.
		loadUrl(url);
	}
	
	@SuppressLint("NewApi")
	final void doPercentChange (float percent){
		 if (titleV != null)
		    {
		        // The dp value is truncated before conversion: percent 1 gives 59 dp, 0 gives 119
		        // dp, 0.5 gives 89 dp.
		        float topMargin = DensityUtils.dip2px(this,(int) (60 * (1 - percent) + 59));
		        titleVLayoutParams.topMargin =(int) topMargin;
		        titleV.setLayoutParams(titleVLayoutParams);
		    }
			if (headerImg != null)
			{
				// Avatar side is 65 dp times percent, so it shrinks to nothing when collapsed.
				headerParams.height = (int) (headerH * percent);
				headerParams.width = (int) (headerH * percent);
				headerImg.setLayoutParams(headerParams);
			}
			if (headerLayout != null)
			{
				// Header block moves from 64 dp down to 129 dp as percent drops from 1 to 0.
				float topMargin = headerTopMargin + headerH * (1 - percent);
				headerLayoutParams.topMargin = (int) topMargin;
				headerLayout.setLayoutParams(headerLayoutParams);
			}
			if (backView != null)
			{
				// Back and share buttons share the same offset: 0 when expanded, 109 dp when
				// collapsed.
				backViewParams.topMargin = (int) (maxNavHeight * (1 - percent));
				backView.setLayoutParams(backViewParams);
			}
			if (shareView != null)
			{
				shareViewParams.topMargin = (int) (maxNavHeight * (1 - percent));
				shareView.setLayoutParams(shareViewParams);
			}
			// setAlpha needs API 11, so on older systems only sizes and margins change; the cover
			// fades to half of percent.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				userName.setAlpha(percent);
				if(cover!=null){
					cover.setAlpha(((float)(percent * 0.5)));
				}
				if(detailLayout!=null){
					detailLayout.setAlpha(percent);
				}
			}
	}

	public void showNavTool()
	{
		// Fires whatever click handling flexibleView has, as if the user tapped it.
		flexibleView.performClick();
	}

	@Override
	public void onClick(View v)
	{
		// Back finishes with a slide-out animation; share needs albumInfo, or nothing happens.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.showShareDialog:
			try {
				if(albumInfo != null){
					if(!TextUtils.isEmpty(albumInfo.getShare_img())){
						// replaceAll takes a regex, but "#debug" has no special characters, so
						// every literal "#debug" is removed from the shared address.
						String temUrl = url.replaceAll("#debug", "");
						ShareManager.getInstance().initSsoHandlers(this);
						// The album title wins when non-empty, otherwise the intent title is
						// shared; with no share image a bundled bitmap is used instead of an image
						// URL.
						if(!TextUtils.isEmpty(albumInfo.getTitle())){
							title = albumInfo.getTitle();
						}
						ShareManager.getInstance().shareWithImageUrl(
								ProductWebBrowserActivity.this,
								title,
								temUrl, 
								albumInfo.getShare_img(), 
								shareCallbackListener);
					}else{
						String temUrl = url.replaceAll("#debug", "");
						ShareManager.getInstance().initSsoHandlers(this);
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle_share);
						if(!TextUtils.isEmpty(albumInfo.getTitle())){
							title = albumInfo.getTitle();
						}
						ShareManager.getInstance().shareWithBitmap(
								ProductWebBrowserActivity.this,
								title,
								temUrl, 
								bm, 
								shareCallbackListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.edit:
			// Editing starts only with a non-empty client token and an album that has an enterid;
			// otherwise the click does nothing.
			if(!TextUtils.isEmpty(AppUtils.clientToken)){
				if(albumInfo != null){
					if(!TextUtils.isEmpty(albumInfo.getEnterid())){
						startEditModel(albumInfo.getEnterid());
					}
				}
			}
			break;
		case R.id.messageNum:
			if(albumInfo != null){
				String modelId = albumInfo.getEnterid();
				// Opens comments for the album's enterid.
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("enterid", modelId);
				this.startActivity(intent);
			}
			break;
		}
	}
	
	//进入编辑
	private void startEditModel(final String modelId){
		// Dialog 1 stays up during the request and is dismissed first thing in the callback; a
		// non-null result whose retmsg is not 1 closes it with no message.
		showDialog(1);
		GenerateModelDataController.getEditJson(this, modelId,AppUtils.clientToken, new Listener<Void, ResultDataInfo<UploadModelInfo>>(){
			@Override
			public void onCallBack(Void v, ResultDataInfo<UploadModelInfo> result)
			{
				dismissDialog(1);
				if(result != null){
					try {
						if(result.getRetmsg() == 1 && result.getData() != null){
							UploadModelInfo info = result.getData();
							//不存在就下载
							downloadNotHaveModel(info);
							// downloadNotHaveModel only posts a message, so downloads start later;
							// if any ids are still queued the data is stashed for the handler,
							// otherwise it is converted now and the handler, finding nothing
							// stashed, does nothing.
							if(downloadIndex < nodownloadModelId.size()){
								modelInfo1 = info;
								enterId1 = modelId;
							}else{
								//转为scene
								convertToScene(info,modelId);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						AppUtils.showToast(ProductWebBrowserActivity.this,"服务操作失败,请稍后再试!");
					}
				}else{
					AppUtils.showToast(ProductWebBrowserActivity.this,"服务操作失败,请稍后再试!");
				}
			}
		});
	}
	
	
	// An id containing "scene" is checked in the scene store, any other in the model store; each
	// missing id is appended to the queue, and the handler is always poked, even when modules is
	// null.
	final void downloadNotHaveModel(UploadModelInfo info){
		List<UploadModelInfo.ModelModules> modules = info.getModules();
		boolean isScene = false;
		if(modules != null){
			for (int k = 0; k <  modules.size(); k++)
			{
				String model_id = modules.get(k).getA_id();
				if( model_id.indexOf("scene") == -1){
					isScene = false;
				}else{
					isScene = true;
				}
				if(isScene?!SceneAdminHelper.getInstance().isSceneExist(model_id):!ModelAdminHelper.getInstance().isModelExist(model_id)){
					nodownloadModelId.add(model_id);
				}
			}
		}
		handler.sendEmptyMessage(0);
	}
	
	
	
	// Ids awaiting download, consumed in order; downloadIndex moves only after a successful
	// insert, and neither is reset between edits.
	List<String> nodownloadModelId = new ArrayList<>();
	int downloadIndex = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Downloads run one at a time. Each success posts the next message, and once the index
			// is past the end of the list any waiting edit data is converted.
			if(downloadIndex <= nodownloadModelId.size()-1)
				downloadWebJson(nodownloadModelId.get(downloadIndex));
			else if(modelInfo1 != null){
				UploadModelInfo info = modelInfo1;
				modelInfo1 = null;
				try {
					convertToScene(info, enterId1);
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(ProductWebBrowserActivity.this,"服务操作失败,请稍后再试!");
				}
			}
		};
	};
	
	final void downloadWebJson(String model_id) {
		boolean isScene = model_id.indexOf("scene") == -1 ? false : true;
		// Model ids carry a digit in their second character that picks the request type: an id
		// whose second character is 4 requests "pic4"; a non-digit there throws
		// NumberFormatException.
		int picSize = isScene?0:Integer.parseInt((model_id.charAt(1) + ""));
		ModelController.loadModelJson(this, "", isScene ? "scene" : "pic"
				+ picSize, model_id, new Listener<Void, ResultDataInfo<SceneInfo>>() {
			// The anonymous listener receives its id and kind through setValue, which returns
			// itself so it can be passed inline.
			private boolean isScene;
			private String modelId;
			
			public Listener<Void, ResultDataInfo<SceneInfo>> setValue(String modelId,boolean isScene){
				this.modelId = modelId;
				this.isScene = isScene;
				return this;
			}
			
			@Override
			public void onCallBack(Void v, ResultDataInfo<SceneInfo> result) {
				// Any failed response stops the chain: the index does not advance and no further
				// message is posted.
				if (result == null || result.getRetmsg() != 1 || result.getData() == null) {
					onFailure();
					return;
				}
				List<SceneInfo> temp = new ArrayList<SceneInfo>();
				temp.add(result.getData());
				try {
					if (isScene) {
						SceneAdminHelper.getInstance().insertScene(temp, false);
					}else{
						ModelAdminHelper.getInstance().insertModels(temp, false);
					}
					// Advancing and posting only after the insert keeps downloads strictly one at
					// a time; an exception during the insert stops the chain without a message.
					downloadIndex += 1;
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			final void onFailure() {
				dismissDialog(1);
				AppUtils.showToast(ProductWebBrowserActivity.this,"服务操作失败,请稍后再试!");
			}

		}.setValue(model_id,isScene));
	}


	
	private String ownShareImage;
	// Reads the first boolean argument; no argument counts as failure.
	public Listener<Void, Boolean> shareCallbackListener = new Listener<Void, Boolean>() {

		@Override
		public void onListener(Void apiObj, Boolean... obj) {
			boolean shareSucess = false;
			if (obj.length >= 1) {
				shareSucess = obj[0];
			}
			if (shareSucess) {
				AppUtils.showToast(ProductWebBrowserActivity.this, "分享成功", true);
			} else {
				AppUtils.showToast(ProductWebBrowserActivity.this, "分享失败", true);
			}
		}
	};

	@Override
	public HTXSWebViewUtil.Adapter getAdapter(){
		return new HTXSWebViewUtil.Adapter(){

			protected void clearFocus() {
				webviewUtil.getWebview().clearFocus();
			}

			protected boolean canScrollVertically(int direction) {
				return webviewUtil.getWebview().canScrollVertically(direction);
			}
			
		};
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2)
	{
		// All three conditions are needed: the login request code, an OK result, and a user with a
		// non-empty token.
		if (requestCode == LOGIN_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK && AppUtils.getCurrentUser() != null
				&& !TextUtils.isEmpty(AppUtils.clientToken)) {
			UserInfo user = AppUtils.getCurrentUser();
			StringBuffer dataBuffer = new StringBuffer();
			// Builds {"name":…,"avatar":…,"token":…} with each value escaped by JSONObject.quote;
			// a null field becomes the text "null".
			dataBuffer.append("{\"name\":").append(JSONObject.quote(String.valueOf(user.getUser_name()))).append(",");
			dataBuffer.append("\"avatar\":").append(JSONObject.quote(String.valueOf(user.getHeadimgurl()))).append(",");
			dataBuffer.append("\"token\":").append(JSONObject.quote(String.valueOf(user.getToken()))).append("}");

			// Without a bridge the user data is silently dropped.
			if(getWebViewJavascriptBridge() != null){
				getWebViewJavascriptBridge().callHandler("setUserData",
						dataBuffer.toString());
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// When goBack returns false the default back handling runs; the slide-out animation is
		// applied in both cases.
		boolean result = goBack();
		if (!result)
		{
			super.onBackPressed();
		}
		overridePendingTransition(0, R.anim.push_right_out);
	}
	
	@Override
	public void finish()
	{
		// References are released after super.finish; a second call hits a null field and ends in
		// the catch.
		super.finish();
		try
		{
			albumInfo = null;
			if(dragHandle!=null){
				dragHandle.removeMessages(0);
			}
			dragLayout.listener(null);
			dragLayout = null;
			flexibleView.setActivity(null);
			swipeBackLayout.setOnSwipeScrollOrignListener(null);
			swipeBackLayout = null;
			dragHandle = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// A drawable that is null or not a BitmapDrawable throws here, the catch takes it, and
			// the remaining bitmaps are left as they are.
			BitmapDrawable img = (BitmapDrawable) headerBg.getDrawable();
			BitmapDrawable img2 = (BitmapDrawable) headerImg.getDrawable();
			if (!img.getBitmap().isRecycled()) img.getBitmap().recycle();
			if (!img2.getBitmap().isRecycled()) img2.getBitmap().recycle();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public String getEnterId() {
		// Null when no album is set, including after finish clears it.
		return albumInfo!=null?albumInfo.getEnterid():null;
	}
	
	// Each module is matched to a stored SceneInfo; modules not found are skipped, and only
	// modules whose content parses are added to the list passed to the editor.
	final void convertToScene(UploadModelInfo info,String modelId){
		List<UploadModelInfo.ModelModules> ks = info.getModules();
		List<SceneInfo> list = new ArrayList<SceneInfo>();
		String activity = info.getActivity_name();
		if(ks != null){
			for (int k = 0; k <  ks.size(); k++)
			{
				ModelUploadInfo upload = new ModelUploadInfo();
				
				SceneInfo sceneInfo = getSceneInfoById(ks.get(k).getA_id(), activity);
				if(sceneInfo == null){
					
				}else{
					String content = ks.get(k).getContent();
					// Example: "{a={type=2, scale=1.5}, b=[]}" loses its first brace, and "[]"
					// becomes "{}", giving "a={type=2, scale=1.5}, b={}}"; a trailing "}}" would
					// lose one brace instead.
					if(content.length() > 2){
						//将 key={...} 形式的内容拆分为各个帧
						Map<String, String> frameContents = new LinkedHashMap<String, String>();
						String temp = content;
						String content2 = "";
						if(temp.indexOf("{") == 0){
							temp = temp.substring(1, temp.length());
						}
						if(temp.lastIndexOf("}}") == temp.length() - 2){
							temp = temp.substring(0, temp.length() - 1);
						}
						
						if(temp.contains("[]")){
							content2 = temp.replaceAll("\\[\\]", "\\{\\}");
						}else{
							content2 = temp;
						}
						// Each pass takes the key before the next '='; a non-empty frame ends at
						// the first '}' after "type", so the example yields a → "{type=2,
						// scale=1.5}" and " b" → "" before the text runs out.
						while(content2.length() > 1){
							String key = content2.substring(0, content2.indexOf("="));
							int indexL = content2.indexOf("{");
							if(!(content2.indexOf("}") == indexL + 1)){
								int index = content2.indexOf("}",content2.indexOf("type"));
								String frameValue = content2.substring(indexL, index + 1);
								// The first non-empty frame for a key is kept; a key first seen
								// empty can still be filled by a later frame.
								if(TextUtils.isEmpty(frameContents.get(key))){
									frameContents.put(key, frameValue);
								}
								if(index + 1 < content2.length()){
									if(content2.charAt(index + 1) == ',' ){
										index++;
									}
								}
								if(index + 1 < content2.length()){
										index++;
										content2 = content2.substring(index , content2.length());
								}else{
									content2 = content2.substring(index , content2.length());
								}
							}else{
								frameContents.put(key, "");
								if(content2.indexOf(",") > 0){
									int indexTemp = content2.indexOf(",") + 1;
									content2 = content2.substring(indexTemp , content2.length());
								}else{
									content2 = "" ;
								}
							}
						}
						
						Map<String, FrameContentInfo> frameContentInfo = new LinkedHashMap<String, FrameContentInfo>();
						for(Map.Entry<String, String> entry : frameContents.entrySet()){
							FrameContentInfo content11 = new FrameContentInfo();
							String key = entry.getKey();
							if(key != null){
								key = key.trim();
							}
							String value = entry.getValue();
							// Each field's value starts after the next '=' following its name;
							// empty frames keep only their trimmed key with a blank
							// FrameContentInfo.
							if(!TextUtils.isEmpty(value)){
								content11.setFrame_name(key);
								
								if(value.indexOf("img_url") >= 0){
									int indexImg = value.indexOf("img_url");
									int indexE = value.indexOf("=",indexImg) + 1;
									int indexImg1 = value.indexOf(",",indexImg);
									int indexImg2 = value.indexOf("}",indexImg);
									indexImg1 = Math.min(indexImg1, indexImg2);
									if(indexImg1<0){
										indexImg1 = value.length();
									}
									// Commas and closing braces are stripped from the taken URL
									// text.
									String imgC = value.substring(indexE, indexImg1).replaceAll(",","").replaceAll("\\}","");
									content11.setImage_url(imgC);
								}
								if(value.indexOf("rotation") >= 0){
									int indexImg = value.indexOf("rotation");
									int indexE = value.indexOf("=",indexImg) + 1;
									int indexImg1 = value.indexOf(",",indexImg);
									int indexImg2 = value.indexOf("}",indexImg);
									// Unlike img_url, a missing comma falls back to the closing
									// brace here, and the nearer of the two ends the number.
									if(indexImg1 < 0 || (indexImg2 >= 0 && indexImg2 < indexImg1)) indexImg1 = indexImg2;
									if(indexImg1 < 0){
										indexImg1 = value.length();
									}
									String imgC = value.substring(indexE, indexImg1);
									float rotation = Float.parseFloat(imgC);
									content11.setRotation(rotation);
								}
								if(value.indexOf("text") >= 0){
									int indexImg = value.indexOf("text");
									int indexE = value.indexOf("=",indexImg) + 1;
									int indexImg1 = value.indexOf(",",indexImg);
									int indexImg2 = value.indexOf("}",indexImg);
									if(indexImg1 < 0 || (indexImg2 >= 0 && indexImg2 < indexImg1)) indexImg1 = indexImg2;
									if(indexImg1 < 0){
										indexImg1 = value.length();
									}
									// Text whose value opens with '{' is not set; quotes are
									// removed from the rest.
									if(value.charAt(indexE) != '{'){
										String content1 = value.substring(indexE, indexImg1).replaceAll("\"","");
										content11.setText(content1);
									}
								}
								if(value.indexOf("translate") >= 0){
									int indexImg = value.indexOf("translate");
									int indexE = value.indexOf("=",indexImg) + 1;
									// Value runs to the first ']' after the name;
									// "translate=[10.5,20]" gives {10.5, 20}, and fewer than two
									// parts sets nothing.
									int indexImg1 = value.indexOf("]",indexImg);
									if(indexImg1 < 0){
										indexImg1 = value.length();
									}
									String imgC = value.substring(indexE, indexImg1);
									imgC = imgC.replace("[", "");
									imgC = imgC.replace("]", "");
									
									String[] cont = imgC.split(",");
									if(cont != null){
										if(cont.length  >= 2){
											float di = Float.parseFloat(cont[0]);
											float dj = Float.parseFloat(cont[1]);
											float[] data = new float[]{di,dj};
											content11.setTranslate(data);
										}
									}
								}
								if(value.indexOf("type") >= 0){
									int indexImg = value.indexOf("type");
									int indexE = value.indexOf("=",indexImg) + 1;
									int indexImg1 = value.indexOf(",",indexImg);
									int indexImg2 = value.indexOf("}",indexImg);
									indexImg1 = Math.min(indexImg1, indexImg2);
									if(indexImg1 < 0){
										indexImg1 = value.length();
									}
									// Only the single character after '=' is taken, so types are
									// one digit; "type=2" gives 2.
									String imgC = value.substring(indexE, indexE + 1).replaceAll(",","").replaceAll("\\}","");
									
									int rotation = Integer.parseInt(imgC);
									content11.setType(rotation);
								}
								if(value.indexOf("scale") >= 0){
									int indexImg = value.indexOf("scale");
									int indexE = value.indexOf("=",indexImg) + 1;
									int indexImg1 = value.indexOf(",",indexImg);
									int indexImg2 = value.indexOf('}',indexImg);
									indexImg1 = Math.min(indexImg1, indexImg2);
									if(indexImg1 < 0){
										indexImg1 = value.length();
									}
									String imgC = value.substring(indexE, indexImg1).replaceAll(",","").replaceAll("\\}","");
									float rotation = Float.parseFloat(imgC);
									content11.setScale(rotation);
								}

							}
							// After trimming, the first entry for a key wins.
							if(frameContentInfo.get(key) == null){
								frameContentInfo.put(key, content11);
							}
						}
						upload.setFrameContentInfo(frameContentInfo);
						sceneInfo.setFrameContentInfo(frameContentInfo);
						list.add(sceneInfo);
					}else{
						// Content of two characters or fewer clears the frame data, and the scene
						// is not added to the list.
						sceneInfo.setFrameContentInfo(null);
					}
				}
			}
			try
			{
				// Opens the editor in mode 1 with the album fields and the parsed list; any
				// failure to start it is ignored, and nothing opens when modules is null.
				Intent intent = new Intent(this,CreateModelActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("shareTitle", info.getTitle());
				intent.putExtra("enterId", modelId);
				intent.putExtra("shareImage", info.getShare_img());
				intent.putExtra("activity_name", info.getActivity_name());
				intent.putExtra("musicUrl", info.getMusic_url());
				SerializableList s = new SerializableList();
				s.setDataList(list);
				intent.putExtra("data",s);
				startActivity(intent);
			}
			catch (Exception e)
			{
			}
		}
	}

	
	//类型转换
		private SceneInfo getSceneInfoById(String id, String activtitName)
		{
			// Ids containing "scene" come from the scene store, others from the model store; the
			// returned object gets the looked-up id and type 0 for scenes or 1 for models.
			boolean isScene = id.indexOf("scene") == -1 ? false : true;
			SceneInfo sceneInfo = null;
			if (isScene)
			{
				if (id.equals("scene_none"))
				{
					// "scene_none" gets the activity number appended: "travel" gives
					// "scene_none7", an unknown name "scene_none1".
					id = "scene_none" + getActivityType(activtitName);
				}
				sceneInfo = SceneAdminHelper.getInstance().getSceneInfoById(id);
			}
			else
			{
				sceneInfo = ModelAdminHelper.getInstance().getModelInfoById(id);
			}
			if (sceneInfo != null)
			{
				sceneInfo.setId(id);
				if (isScene)
				{
					sceneInfo.setType(0);
				}
				else
				{
					sceneInfo.setType(1);
				}
			}
			return sceneInfo;
		}
		
		private int getActivityType(String value)
		{
			// The result is the 1-based position of the first match, so the repeated "wedding"
			// always yields 1; value must be non-null, since equals is called on it.
			String[] activityTitle = new String[] { "wedding", "lovers",
					"pets", "parents", "bestie", "enjoyalone", "travel", "wedding" };
			int ac = 1;
			for (int k = 0; k < activityTitle.length; k++)
			{
				if (value.equals(activityTitle[k]))
				{
					ac = k + 1;
					break;
				}
			}
			return ac;
		}
}
