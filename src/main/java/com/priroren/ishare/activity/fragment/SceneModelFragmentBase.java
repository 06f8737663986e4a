/*
 * Abstract base for scene model fragments that holds the current SceneInfo and ModelUploadInfo.
 * Subclasses must supply the first upload URL, the final upload, the frame content map, and the id
 * and type of each touch view by index. The other hooks do nothing unless overridden.
 */
package com.priroren.ishare.activity.fragment;

import android.graphics.Bitmap;

import com.priroren.ishare.model.TouchFragmentBaseInterface;
import com.priroren.ishare.pojo.FrameContentInfo;
import com.priroren.ishare.pojo.ModelUploadInfo;
import com.priroren.ishare.pojo.SceneInfo;

import java.util.Map;

public abstract class SceneModelFragmentBase extends HTXSFragment implements TouchFragmentBaseInterface {

    public SceneInfo sceneInfo;
    public ModelUploadInfo uploadInfo;

    public abstract String getFirstUploadUrl();

    public void doUploadAllImage() {
    }

    public void startViewAnimation() {

    }

    public void setSceneInfo(SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
        if (sceneInfo != null) {
            if (getActivity() != null) {

            } else {

            }
        }
    }


    public void addTouchImageUrl(int index, String imageUrl) {
    }

    public void addTouchImage(int index, Bitmap image, String imageUrl) {
    }


    public abstract void uploadAllImageFinal(SceneModelFragment.OnUploadCompleteListener listener);


    public void setDateTime(int year, int month, int day) {
    }

    public void setTime(String time) {
    }

    /**
     * A null map is ignored. Otherwise an existing uploadInfo is updated in place, or a new one is
     * created and named by sceneInfo's id, which needs setSceneInfo to have been called first with
     * a non-null value.
     */
    public void setFrameContentInfo(Map<String, FrameContentInfo> frameContentInfo) {
        if (frameContentInfo != null) {
            if (uploadInfo != null) {
                uploadInfo.setFrameContentInfo(frameContentInfo);
            } else {
                uploadInfo = new ModelUploadInfo();
                uploadInfo.setScene_name(sceneInfo.getId());
                uploadInfo.setFrameContentInfo(frameContentInfo);
            }
        }
    }

    public abstract Map<String, FrameContentInfo> getModelUploadInfo();

    public abstract String getTouchViewIndexViewId(int index);

    public abstract int getTouchViewIndexViewType(int index);

}
