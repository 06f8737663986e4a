/*
 * A scene-model fragment for map scenes that only inflates its layout. Every
 * SceneModelFragmentBase query returns null or zero, and its setters, upload method and click
 * handler do nothing. Its one piece of state is uploadInfo, which either constructor builds with a
 * frame-content map that is never null.
 */
package com.priroren.ishare.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.FrameContentInfo;
import com.priroren.ishare.pojo.ModelUploadInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.view.TouchImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class BaiduMapFragment extends SceneModelFragmentBase implements OnClickListener
{
	/**
	 * The no-argument constructor is the one Android uses when it re-creates a fragment; it sets
	 * no sceneInfo and no scene name.
	 */
	public BaiduMapFragment() {
		uploadInfo=new ModelUploadInfo();
		uploadInfo.setFrameContentInfo(new LinkedHashMap<String, FrameContentInfo>());
	}
	
	/**
	 * Uses the scene's id as the scene name and takes the scene's frame-content map. When the
	 * scene has none, it falls back to an empty LinkedHashMap, which keeps insertion order.
	 */
	public BaiduMapFragment(SceneInfo sceneInfo)
	{
		this.sceneInfo=sceneInfo;
		uploadInfo=new ModelUploadInfo();
		uploadInfo.setScene_name(this.sceneInfo.getId());
		if(sceneInfo.getFrameContentInfo()==null)
		{
			uploadInfo.setFrameContentInfo(new LinkedHashMap<String, FrameContentInfo>());
		}else
		{
			uploadInfo.setFrameContentInfo(sceneInfo.getFrameContentInfo());
		}
	}

	
	@Override
	public String getFirstUploadUrl()
	{
			return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null root means layout parameters on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.activity_fragment_baidu_map, null, false);
		return view;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView()
	{
		
	}

	@Override
	public void onClick(View v)
	{
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public int getTouchImageNum()
	{
		return 0;
	}

	@Override
	public TouchImageView getTouchImageView(int _index)
	{
		return null;
	}
	@Override
	public List<TouchImageView> getAllTouchImageView()
	{
		return null;
	}

	@Override
	public void setIndex(int index)
	{
	}

	@Override
	public Bitmap getViewGroupBitmap()
	{
		return null;
	}

	@Override
	public String getTouchViewIndexViewId(int i)
	{
		return null;
	}

	@Override
	public int getTouchViewIndexViewType(int i)
	{
		return 0;
	}

	@Override
	public List<TouchImageView> getTouchImageView(int firstType, int secondType)
	{
		return null;
	}

	@Override
	public void uploadAllImageFinal(SceneModelFragment.OnUploadCompleteListener _onUploadCompleteListener)
	{
	}

	@Override
	public Map<String, FrameContentInfo> getModelUploadInfo()
	{
		return null;
	}
}
