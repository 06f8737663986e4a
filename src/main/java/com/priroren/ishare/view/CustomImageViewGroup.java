/*
 * Positions image and text children at frames given as percentages of a fixed canvas size. It lets
 * the user long-press one image, drag a translucent copy of it over the others, and drop it to
 * swap the two bitmaps. Non-type-2 TouchImageViews are added to childViews together with a
 * matching entry in frameTouchArea, so index i means the same frame in both lists. A long press
 * sets isPress, which makes onInterceptTouchEvent take the gesture. onTouchEvent then moves the
 * copy and picks the nearest overlapped frame, and on ACTION_UP setAnim animates the copy, swaps
 * bitmaps and resets the drag state. A tap shows a popup whose buttons act on the image tapped
 * last.
 */
package com.priroren.ishare.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.FrameInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;

@SuppressLint("ViewConstructor")
public class CustomImageViewGroup extends ViewGroup implements View.OnClickListener{
	/**
	 * Canvas size in pixels, read from dimension resources in initParams; every frame percentage
	 * is scaled against these.
	 */
	private float VWidth =0f, VHeight=0f;
	
	private SceneInfo sceneInfo;

	Activity context;
	List<TouchImageView> childViews = new ArrayList<TouchImageView>();
	/**
	 * Kept parallel to childViews: entry i is child i's frame in pixels, or null when that child's
	 * tag is not a FrameInfo.
	 */
	private List<android.graphics.Rect> frameTouchArea=new ArrayList<android.graphics.Rect>();
	private Point firstMovePoint;
	LinearLayout animLayout;
	/**
	 * Left and top of the pressed view at long-press time; the drag copy starts here and flies
	 * back here when no swap happens.
	 */
	int[] start_location;
	boolean isPress = false;
	ImageView popImg;
	ImageView intersectImage;
	/**
	 * Index of the frame chosen as drop target; onTouchEvent sets it to -99 on each move until an
	 * overlapping frame is found.
	 */
	int curIntersectRect=-1;
	/**
	 * Squared distance from the finger to the centre of the best frame so far; 0 means no
	 * candidate has been seen yet on this move.
	 */
	private float saveDx;
	/**
	 * childViews index of the image being dragged; reset to -1 when the drop animation ends.
	 */
	int pressRectIndex=-1;
	PopupWindow popWindow;
	
	private FrameInfo[] frameInfos;
	
	/**
	 * childViews index of the image tapped last; every popup button acts on this index.
	 */
	int currentClickIndex =0;
	
	Listener<Void, Void> onAnimationEndListener;
	
	private OnExChangeImageCallbackListener onExChangeImageCallbackListener;
	
	OnChooseImageCallbackListener onChooseImageCallbackListener;
	
	private Listener<Integer, String> onDealwithImageListener;
		
	public CustomImageViewGroup(Activity context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initParams();
	}
	
	public CustomImageViewGroup(Activity context, SceneInfo sceneInfo) {
		super(context);
		this.context = context;
		this.sceneInfo = sceneInfo;
		initParams();
	}
	
	public void setSceneInfo(SceneInfo sceneInfo){
		this.sceneInfo = sceneInfo;
	}
	
	public void setAnimationEndListener(Listener<Void, Void> onAnimationEndListener){
		this.onAnimationEndListener = onAnimationEndListener;
	}

	public interface OnExChangeImageCallbackListener {
	    public void onExchange(int downImgIndex, int upImgIndex);  
	}
	
	public interface OnChooseImageCallbackListener {
	    public void onChoose(int postion);  
	}
	
	/**
	 * 
	 * 图片处理事件
	 * @param onDealwithImageListener
	 */
	public void setOnDealwithImageListener(Listener<Integer, String> onDealwithImageListener){
		this.onDealwithImageListener = onDealwithImageListener;
	}
	
	/**
	 * 
	 * 弹出列表控件
	 * @param width
	 * @param height
	 */
	private  PopupWindow createPopupList(int width, int height){
		// Sizes arrive in dp and are converted to pixels for the current screen density.
		width =  DensityUtils.dipToPx(context, width);
		height =  DensityUtils.dipToPx(context, height);
		View view = LayoutInflater.from(context).inflate( R.layout.model_img_matrix_pop__layout,null);
		view.findViewById(R.id.func_choose_img1).setOnClickListener(this);
		view.findViewById(R.id.func_choose_img).setOnClickListener(this);
		view.findViewById(R.id.func_rotate_img).setOnClickListener(this);
		view.findViewById(R.id.func_scale_add).setOnClickListener(this);
		view.findViewById(R.id.func_scale_dec).setOnClickListener(this);
		PopupWindow popWindow = new PopupWindow(view,width,height);
		popWindow.setBackgroundDrawable(new BitmapDrawable());  
        popWindow.setOutsideTouchable(true);  
        //更新popupwindow的状态  
        popWindow.update();
		return popWindow;
	}
	
	
	/**
	 * 
	 * 获取视图位图
	 * @param v
	 */
	public Bitmap getAddDrawBitMap(View v) {
		return BitmapUtils.convertViewToBitmap(v);
	}
	
	/**
	 * 获取视图图像
	 */
	public Bitmap getViewGroupBitmap(){
		return BitmapUtils.convertViewToBitmap(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child i is matched to frameInfos[i] by its position among all children. Any child past
		// the frames, such as the animation layer, is placed at the origin at its measured size.
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if((child instanceof TouchImageView||child instanceof SpecialFontTextView)&&
					frameInfos!=null&&i<frameInfos.length){
				// Example: width 50 and VWidth 600 give a 300px wide child, and x 10 gives a left
				// edge at 60px.
				int w = (int)(frameInfos[i].getWidth()*VWidth/100); 
				int h = (int)(frameInfos[i].getHeight()*VHeight/100);
				int x = (int)(frameInfos[i].getX()*VWidth/100);
				int y = (int)(frameInfos[i].getY()*VHeight/100);
				child.layout(x, y, w+x, h+y);
			}else{
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports exactly the sizes in the specs, whatever their mode, so the group takes all the
        // space it is offered.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
	
	/**
	 * Builds the full-size transparent overlay that holds the dragged copy above the images. It is
	 * added as the last child, so it is drawn over them.
	 */
	final LinearLayout createAnimLayout() {
		 animLayout =new LinearLayout(context);
		 LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		 animLayout.setLayoutParams(para);
		 animLayout.setId(Integer.MAX_VALUE);
		 animLayout.setBackgroundResource(android.R.color.transparent);
		 removeView(animLayout);
		 addView(animLayout);
		 return animLayout;
	}
	
	/**
	 * 
	 * 添加到动画层
	 * @param vg
	 * @param view
	 * @param location
	 */
	final View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		// Only sets margins from location as layout params; the caller still has to add the view
		// to the layer itself.
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 
	 * 添加图片控件
	 */
	@Override
	public void addView(View child,
			android.view.ViewGroup.LayoutParams params) {
		// Every TouchImageView gets long-press, click and animation-end listeners. Only those
		// whose type is not 2 join childViews and frameTouchArea, so type-2 images can never be
		// dragged or used as drop targets.
		super.addView(child, params);
		if(child instanceof  TouchImageView){
			child.setOnLongClickListener(longPressListener);
			child.setOnClickListener(imgClickListener);
			((TouchImageView) child).setAnimationEndListener(animationListener);
			if(((TouchImageView)child).getType()!=2){
					childViews.add(((TouchImageView)child));
					((TouchImageView)child).setOnIamgeViewTouchListener(imgViewTouchListener);
					Object obj = child.getTag();
					if(obj instanceof FrameInfo){
						FrameInfo info = (FrameInfo)obj;
						// The frame is computed from VWidth and VHeight when the child is added.
						// Example: x 25, y 10, width 50 and height 40 on a 600x800 canvas give
						// Rect(150, 80, 450, 400).
						int w = (int)(info.getWidth()*VWidth/100); 
						int h = (int)(info.getHeight()*VHeight/100);
						int x = (int)(info.getX()*VWidth/100);
						int y = (int)(info.getY()*VHeight/100);
						android.graphics.Rect temp = 
								new android.graphics.Rect(x,y,w+x,h+y);
						frameTouchArea.add(temp);
					}else{
						frameTouchArea.add(null);
					}
			
			}
		}
	}
	
	/**
	 * Passes an image's animation-end event on to the listener set through
	 * setAnimationEndListener, if there is one.
	 */
	public Listener<Void, Void> animationListener = new Listener<Void, Void>(){
		@Override
		public void onCallBack(Void p, Void r) {
			if(onAnimationEndListener!=null)
			onAnimationEndListener.onCallBack(null, null);
		}
	};
	
	/**
	 * Images are made untouchable during a drag; any image reporting ACTION_UP makes all of them
	 * touchable again.
	 */
	private TouchImageView.OnImageViewTouchListener imgViewTouchListener =new TouchImageView.OnImageViewTouchListener(){
		@Override
		public void onTouch(TouchImageView source, int action) {
			if(childViews!=null&&childViews.size()!=0){
				for(TouchImageView img:childViews){
					if(action == MotionEvent.ACTION_UP){
						img.setTouchImageViewTouchable(true);
					}
				}
			}
		}
	};
	private OnLongClickListener longPressListener = new OnLongClickListener(){
		@Override
		public boolean onLongClick(View v) {
			// Views not in childViews, such as type-2 images, are not draggable.
			if(childViews.indexOf(v)<0){
				return false;
			}
			isPress = true;
			if(v instanceof TouchImageView){
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				start_location = new int[2];
				start_location[0]=v.getLeft();
				start_location[1]= v.getTop();
				popImg =  new ImageView(context);
				// Alpha 170 of 255 makes the dragged copy partly see-through.
				popImg.setAlpha(170);
				popImg.setImageBitmap(getAddDrawBitMap(v));
				if(animLayout==null){
					createAnimLayout();
				}
				addViewToAnimLayout(animLayout, popImg, start_location);
				animLayout.addView(popImg); 
				curIntersectRect= childViews.indexOf(v);
				pressRectIndex =  curIntersectRect;
				// Every image is shown except the pressed one, so the copy looks lifted out of its
				// frame while it is dragged.
				for(int i=0;i<childViews.size();i++){
					childViews.get(i).setShowImg(true);
					childViews.get(i).setTouchImageViewTouchable(false);
				}
				childViews.get(curIntersectRect).setShowImg(false);
			}
				return false;
		}
	};
		
	
	private OnClickListener imgClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Moveable images toggle the tool popup; the others report their index straight to the
			// choose callback.
			currentClickIndex =  childViews.indexOf(v);
			if(currentClickIndex<0){
				return;
			}
			if(childViews.get(currentClickIndex).getMoveable()){
				if(popWindow!=null){
					if(!popWindow.isShowing()){
						// A negative offset places the popup above the view. Example: a 200px view
						// and 30dp at density 2 give -(200+60) = -260px.
						int yoffset = -(v.getHeight()+DensityUtils.dipToPx(context, 30));
						popWindow.showAsDropDown(v, 0, yoffset);
					}else{
						popWindow.dismiss();
					}		
				}
			}else{
				if(onChooseImageCallbackListener!=null){
					int index =  childViews.indexOf(v);
					if(index>=0){
						onChooseImageCallbackListener.onChoose(index);
					}
				}
			}
			
		}
	};
	
	@SuppressLint("NewApi")
	private void initParams(){
		setBackgroundColor(Color.WHITE);
		// Canvas size comes from the canvasW and canvasH dimensions.
		VWidth = context.getResources().getDimensionPixelSize(R.dimen.canvasW);
		VHeight = context.getResources().getDimensionPixelSize(R.dimen.canvasH);
		if(sceneInfo!=null)
			if(sceneInfo.getView_info()!=null&&sceneInfo.getView_info().size()>0){
				// frameInfos gets one entry per ViewInfo of the scene. This runs only from the
				// constructors, so a later setSceneInfo call does not rebuild it.
				frameInfos =  new FrameInfo[sceneInfo.getView_info().size()];
				for(int i=0;i<sceneInfo.getView_info().size();i++){
					frameInfos[i] = ((ViewInfo) sceneInfo.getView_info().get(i)).getFrames();		
				}
		}
		// The popup is built once, 185x30 dp, and reused on every tap.
		popWindow =  createPopupList(185, 30);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// Once a long press sets isPress, the rest of the gesture is taken from the children and
		// sent to onTouchEvent.
		return isPress;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent  parent = getParent();
		// Asks the parent not to intercept, so a scrolling container does not take over a drag.
		parent.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg1) {
		switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if(firstMovePoint!=null){
					firstMovePoint.set((int)arg1.getX(), (int)arg1.getY());
				}
				if(popImg!=null){
					int wPopImg = popImg.getWidth()/2;
					int hPopImg = popImg.getHeight()/2;
					// The target search starts over on every move event.
					curIntersectRect = -99;
					saveDx =0;
					// Keeps the copy centred on the finger using half its size on each side.
					popImg.layout((int)arg1.getX()-wPopImg, (int)arg1.getY()-hPopImg, (int)arg1.getX()+wPopImg, (int)arg1.getY()+hPopImg);
					for(int i=0;i<frameTouchArea.size();i++){
						
						android.graphics.Rect r =  frameTouchArea.get(i);
						// A frame qualifies when the copy's rect and the frame intersect or either
						// contains the other. The pressed image's own frame and null entries are
						// skipped.
						if(pressRectIndex!=i&&r!=null&&(r.intersects((int)arg1.getX()-wPopImg, (int)arg1.getY()-hPopImg, 
								(int)arg1.getX()+wPopImg, (int)arg1.getY()+hPopImg)||
							r.contains((int)arg1.getX()-wPopImg, (int)arg1.getY()-hPopImg, 
									(int)arg1.getX()+wPopImg, (int)arg1.getY()+hPopImg)||
							new android.graphics.Rect((int)arg1.getX()-wPopImg, (int)arg1.getY()-hPopImg, 
										(int)arg1.getX()+wPopImg, (int)arg1.getY()+hPopImg).contains(r))
							){
							if(intersectImage!=null)
								animLayout.removeView(intersectImage);
							if(curIntersectRect<0){
								curIntersectRect = i;
							}
							// The squared distance from the finger to the frame centre decides
							// between overlapping frames. Example: finger (100,100) and centre
							// (130,140) give 900+1600 = 2500.
							float dx = (arg1.getX()-r.centerX())*(arg1.getX()-r.centerX());
							float dy = (arg1.getY()-r.centerY())*(arg1.getY()-r.centerY());
							// The first overlapping frame sets the baseline that later frames must
							// match or beat.
							if(saveDx == 0f){
								saveDx = dx+dy;
							}
							if(dx+dy<=saveDx){
								curIntersectRect = i;
								saveDx = dy+dx;
								childViews.get(i).setDrawIntersect(true);
							}else{
								childViews.get(i).setDrawIntersect(false);
							}
						}else{
							if(intersectImage!=null&&animLayout!=null){
								animLayout.removeView(intersectImage);
							}
							// Guards the lookup so an index is used in childViews only when it
							// exists there.
							if(i>=0&&i<childViews.size())
							childViews.get(i).setDrawIntersect(false);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP: 
				// The drag ends here, so later events are no longer intercepted.
				isPress = false;
				if(curIntersectRect>=0){
					// A swap happens only when the target is another frame and that image is
					// moveable. The copy then flies to the target's top-left corner; otherwise it
					// returns to start_location.
					if(curIntersectRect!=pressRectIndex&&childViews.get(curIntersectRect).getMoveable()){
						if(onExChangeImageCallbackListener!=null){
							onExChangeImageCallbackListener.onExchange(pressRectIndex, curIntersectRect);
						}
						for(TouchImageView child:childViews){
							child.setDrawIntersect(false);
						}
						setAnim(
								popImg, 
								new int[]{frameTouchArea.get(curIntersectRect).left,frameTouchArea.get(curIntersectRect).top},
								new int[]{(int)arg1.getX(),(int)arg1.getY()}, true);			
						for(TouchImageView child:childViews){
							child.setDrawIntersect(false);
						}
					}else{
						setAnim(
								popImg, 
								start_location,
								new int[]{(int)arg1.getX(),(int)arg1.getY()}, false);	
						for(TouchImageView child:childViews){
							child.setDrawIntersect(false);
						}
					}
				}else{
					setAnim(
							popImg, 
							start_location,
							new int[]{(int)arg1.getX(),(int)arg1.getY()}, false);
					for(TouchImageView child:childViews){
						child.setDrawIntersect(false);
					}
				}
				break;
			default:
				break;
		}
		// After ACTION_UP this is false, so the group stops consuming the gesture.
		return isPress?true:false;
	}
	
	/**
	 * 
	 * @param view
	 * @param location1
	 * @param location2
	 * @param changeImage
	 *            动画是否改变两个ImageView中图片。
	 */
	private void setAnim(final View view, int[] location1, int[] location2,
			final boolean changeImage) {
		// start_location is null until a long press has happened; in that case no animation runs.
		if (location1 == null || location2 == null) {
			return;
		}
		int x1 = location1[0];
		int y1 = location1[1];
		int x2 = location2[0];
		int y2 = location2[1];
		// The copy is centred on the finger, so its left edge is x2 - w/2, and this offset brings
		// that edge to x1. Example: target left 300, finger 120, width 200 give 300-120+100 = 280,
		// moving the edge from 20 to 300.
		int xRelat = x1 - x2+view.getWidth()/2;
		int yRelat = y1 - y2+view.getHeight()/2;
		TranslateAnimation translateAnim = new TranslateAnimation(0, xRelat,
				0, yRelat);
		translateAnim.setInterpolator(new AccelerateInterpolator());
		translateAnim.setRepeatCount(0);
		// The copy is hidden when the animation ends, so its end position is not kept.
		translateAnim.setFillAfter(false);
		translateAnim.setDuration(200);
		view.startAnimation(translateAnim);
		translateAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (changeImage) {
					// The two bitmaps are read first and then written crosswise, which swaps the
					// pressed image and the target.
					Bitmap bit0 = childViews.get(pressRectIndex).getBitmap();
					Bitmap bit1 = childViews.get(curIntersectRect).getBitmap();
					childViews.get(pressRectIndex).setImageBitmap(bit1, true);
					childViews.get(curIntersectRect).setImageBitmap(bit0, true);
				}
				for(int i=0;i<childViews.size();i++){
					// Images stay untouchable until the next ACTION_UP reported through
					// imgViewTouchListener.
					childViews.get(i).setTouchImageViewTouchable(false);
				}
				// Clears the overlay and shows the pressed image again. pressRectIndex is reset
				// last because the steps above still index with it.
				view.setVisibility(View.GONE);
				animLayout.removeAllViews();
				intersectImage = null;
				childViews.get(pressRectIndex).setShowImg(true);
				childViews.get(pressRectIndex).invalidate();
				pressRectIndex = -1;
			}
		});
	}

	public void setOnExChangeImageCallbackListener(OnExChangeImageCallbackListener onExChangeImageCallbackListener){
		this.onExChangeImageCallbackListener = onExChangeImageCallbackListener;
	}
	
	public void setOnChooseImageCallbackListener(OnChooseImageCallbackListener onChooseImageCallbackListener){
		this.onChooseImageCallbackListener =  onChooseImageCallbackListener;
	}
	
	public int getTouchImageNum(){
		if(childViews!=null){
				return childViews.size();
		}
		return 0;
	}
	
	public TouchImageView getTouchImageView(int index){
		if(childViews==null||getTouchImageNum()<=0||index<0){
			return null;
		}
		return childViews.get(index);
	}
	
	public List<TouchImageView> getAllTouchImageView(){
		if(childViews==null){
			return null;
		}
		return childViews;
	}
	
	public void setTouchImages(List<Bitmap> imgs){
		
	}
	
	/**
	 * Returns images startIndex to endIndex, both included, or null when the range falls outside
	 * childViews or runs backwards.
	 */
	public List<TouchImageView> getTouchImageView(int startIndex,int endIndex){
		if(childViews!=null){
			List<TouchImageView> result = new ArrayList<TouchImageView>();
			if(startIndex<0||endIndex>childViews.size()-1||startIndex>endIndex){
				return null;
			}
			while(startIndex<=endIndex){
				result.add(childViews.get(startIndex));
				startIndex++;
			}
			return result;
		}
		return null;
	}
	
	/**
	 * An index past the end gives the neutral scale 1.0 instead of a lookup.
	 */
	public float getTouchImageScale(int index){
		if(index>=childViews.size()){
			return 1.0f;
		}
		return childViews.get(index).getScale();
	}
	
	public float getTouchImageDeltaX(int index){
		if(index>=childViews.size()){
			return 0;
		}
		return childViews.get(index).getDeltaX();
	}
	
	public float getTouchImageDeltaY(int index){
		if(index>=childViews.size()){
			return 0f;
		}
		return childViews.get(index).getDeltaY();
	}

	/**
	 * Handles the popup's buttons; each acts on the image at currentClickIndex.
	 */
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.func_choose_img1:
				// Below API level 14 this tool only shows a toast.
				if(Build.VERSION.SDK_INT<14){
					ToastUtils.showToast(context, "对不起，你的系统版本暂时不支持改功能！");
					return;
				}
				if(currentClickIndex>=0&&currentClickIndex<childViews.size()){
					// The callback gets the index and the image's view id, and only when that id
					// is not empty.
					if(onDealwithImageListener!=null
						&&!TextUtils.isEmpty(childViews.get(currentClickIndex).getViewId())){
							onDealwithImageListener.onCallBack(currentClickIndex, childViews.get(currentClickIndex).getViewId());
					}
					if(popWindow!=null&&popWindow.isShowing()){
						popWindow.dismiss();
					}
				}
				break;
			case R.id.func_choose_img:
				if(onChooseImageCallbackListener!=null
						&&currentClickIndex>=0){
							onChooseImageCallbackListener.onChoose(currentClickIndex);
					}
				break;
			case R.id.func_rotate_img:
				if(currentClickIndex>=0&&currentClickIndex<childViews.size()){
					childViews.get(currentClickIndex).rotateTouchImage();
				}
				break;
			case R.id.func_scale_add:
				if(currentClickIndex>=0&&currentClickIndex<childViews.size()){
					childViews.get(currentClickIndex).scaleAdd(true,-1f);
				}
				break;
			case R.id.func_scale_dec:
				
				if(currentClickIndex>=0&&currentClickIndex<childViews.size()){
					childViews.get(currentClickIndex).scaleAdd(false,-1f);
				}
				break;
		}
	}
	
	
	
}
