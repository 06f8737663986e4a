/*
 * A text view in a fixed font whose gravity, color, editing background and optionally delayed
 * animation are set by callers. Construction centers the text, adds small side padding, applies
 * the font and sets the editing background. Callers store an animator set and delay through
 * setAnimatorSet, then call playAnimation. With a positive delay the view hides, and the paired
 * handler later shows it and starts the set.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.priroren.ishare.R;
import com.priroren.ishare.share2.FontUtils;
import com.priroren.ishare.view.animation.AnimationInterface;

import org.ql.utils.DensityUtils;

public class SpecialFontTextView extends TextView implements AnimationInterface{

	private Context context;
	private double YPercent;
	private boolean editable = true;
	
	private int textDirection = Gravity.CENTER;
	private int animationDelay = 0;  //默认无延时
	private String viewId;
	AnimatorSet animatorSet;
	/**
	 * Built with the no-argument Handler constructor, so delayed messages run on the looper of the
	 * thread that constructed this view.
	 */
	private Handler AnimHandler = new AnimationHandler(this);
	
	public SpecialFontTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public SpecialFontTextView(Context ctx, AttributeSet as){
		super(ctx, as);
		this.context = ctx;
		initView();
	}
	
	public void setXPercent(double xPercent) {
		YPercent = xPercent;
	}
	public double getYPercent(){
		return YPercent;
	}
	
	public void setTextViewEditable(boolean edit){
		editable = edit;
		//移除文本框
		if(!edit){
			setBackgroundResource(0);
		}
	}
	public boolean getTextViewEditable(){
		return editable;
	}
	
	/**
	 * A missing leading '#' is added after any other '#' is stripped, so "ff0000" becomes
	 * "#ff0000". Empty or null input leaves the color unchanged.
	 */
	public void setTextColor(String colorStr){
		if(!TextUtils.isEmpty(colorStr)){
			if(colorStr.indexOf("#") != 0){
				colorStr = "#" + colorStr.replaceAll("#", "");
			}
			setTextColor(Color.parseColor(colorStr));
		}
	}
	
	/**
	 * Codes 1 and 2 give left and right, and any other value centers. The chosen gravity is kept
	 * for getTextPosition.
	 */
	public void setTextPosition(int textPosition){
		//只提供居左、居中、居右
		if(textPosition == 1){
			this.setGravity(Gravity.LEFT);
			textDirection = Gravity.LEFT;
		}
		else if(textPosition == 2){
			this.setGravity(Gravity.RIGHT);
			textDirection = Gravity.RIGHT;
		}
		else{
			this.setGravity(Gravity.CENTER);
			textDirection = Gravity.CENTER;
		}
		
	}
	
	public int getTextPosition(){
		return textDirection;
	}
	
	
	public String getViewId(){
		return viewId;
	}
	
	public void setViewId(String viewId){
		this.viewId = viewId;
	}
	
	/**
	 * 设置文本框处于编辑状态
	 */
	public void setTextOnFocus(){
		setBackgroundResource(R.drawable.btn_font_func_shape_bg);
	}
	
	public void clearTextFocus(){
		
		
	}
	
	
	private void initView(){
		
		
		this.setGravity(Gravity.CENTER);
		
		//设置padding
		int padding = DensityUtils.dip2px(context, 2);
		setPadding(padding, 0, padding, 0);
		
		//设置字体
		FontUtils.applyFont(context,"Raleway_Thin.ttf",this);
		
		// Field initializers run before the constructor body that calls this, so editable still
		// holds its initial true here.
		if(editable){
			setTextOnFocus();
		}		
		
	}

	@Override
	public void playAnimation() {
		// The delay is in milliseconds. The view stays GONE until the handler's message arrives,
		// while a zero or negative delay starts the set at once.
		if(animationDelay > 0){
			setVisibility(View.GONE);
			AnimHandler.sendEmptyMessageDelayed(0, animationDelay);
		}
		else if(animatorSet != null){
			animatorSet.start();
		}
	}

	@Override
	public void setAnimatorSet(AnimatorSet animatorSet) {
		setAnimatorSet(animatorSet, 0);
	}

	@Override
	public void setAnimatorSet(AnimatorSet animatorSet, int delay) {
		this.animatorSet = animatorSet;
		animationDelay = delay;
	}

	@Override
	public void setAnimatorSet(AnimatorSet animatorSet, int delay,
			boolean isKeyFrameAnimation) {
		this.animatorSet = animatorSet;
		animationDelay = delay;
	}
	
}
