/*
 * Toggles one image in the picker grid between chosen and unchosen. It keeps the activity's three
 * parallel selection lists, the confirm button and the numbered badges in step with each other.
 * The order of chosenPositions gives each badge its number.
 */
package com.priroren.ishare.file;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priroren.ishare.R;

import org.ql.utils.ToastUtils;

/**
 *
 * 类名： ImgChooseListener<br>
 */
class ImgChooseListener implements ModelImgsActivity.ItemChooseCallback {
	final ModelImgsActivity activity;
	ImgChooseListener(ModelImgsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemChosen(View item, int position,CheckBox checkBox,View checkLayout,TextView indexLabel) {
		// The position indexes the same image list that the grid adapter was built from.
		String imgPath = activity.folder.imagePaths.get(position);
		activity.chosenViews.trimToSize();

		if(checkBox.isChecked()){
			checkBox.setChecked(false);
			// The Integer cast removes the value rather than the index: choosing position 5 and
			// then unchoosing it removes the element 5 wherever it sits.
			activity.chosenPositions.remove((Integer)position);
			activity.chosenViews.remove(item);
			activity.chosenPaths.remove(imgPath);
			// The button shows the chosen count over the limit, for example 2/9.
			activity.chooseButton.setText("确定("+activity.chosenPaths.size()+"/"+activity.maxCount+")");
			if(activity.chosenPaths.size() <= 0){
	    		activity.chooseButton.setBackgroundResource(R.drawable.model_img_choose_no_sure);
	    	}else{
	    		activity.chooseButton.setBackgroundResource(R.drawable.btn_img_choose_sure);
	    	}
			checkLayout.setVisibility(View.GONE);
			indexLabel.setVisibility(View.GONE);
			//刷新
			for(View v:activity.chosenViews){
				int tid = (Integer) v.getTag();
				if(activity.chosenPositions.indexOf(tid)>=0){
					v.findViewById(R.id.chooseIndex).setVisibility(View.VISIBLE);
					((TextView)v.findViewById(R.id.chooseIndex)).setText(new StringBuilder().append(activity.chosenPositions.indexOf((Integer)tid)+1).toString());
					((CheckBox)v.findViewById(R.id.checkBox1)).setChecked(true);
				}
			}
		}else{
			// At the limit only a message is shown, and the selection stays as it was.
			if(activity.chosenPaths != null && activity.chosenPaths.size() >= activity.maxCount){
				if(activity.singleChoice){
	    			ToastUtils.show(activity, "您只需选择一张图片哦");
	    		}else{
	    			ToastUtils.show(activity, "最多只允许同时选择"+activity.maxCount+"张图片哦！");
	    		}
			}else{
				activity.chosenPositions.add((Integer)position);
				activity.chosenViews.add(item);
				checkBox.setChecked(true);
				activity.chosenPaths.add(imgPath);
				activity.chooseButton.setText("确定("+activity.chosenPaths.size()+"/"+activity.maxCount+")");
				if(activity.chosenPaths.size() <= 0){
		    		activity.chooseButton.setBackgroundResource(R.drawable.model_img_choose_no_sure);
		    	}else{
		    		activity.chooseButton.setBackgroundResource(R.drawable.btn_img_choose_sure);
		    	}
				checkLayout.setVisibility(View.VISIBLE);
				// The position was just appended, so its badge number equals the new chosen count.
				if(activity.chosenPositions.contains(position)){
					indexLabel.setVisibility(View.VISIBLE);
					indexLabel.setText(new StringBuilder().append(activity.chosenPositions.indexOf(position)+1).toString());
				}
			}
		}
	}
}
