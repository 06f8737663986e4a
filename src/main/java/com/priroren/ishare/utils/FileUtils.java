/*
 * Turns bundled asset files into the app's pojo objects using the shared Gson instance from
 * AppUtils. Two loaders scan the "scene" and "model" asset folders. For each subfolder they read a
 * JSON file named after it and tag the resulting SceneInfo with its folder path and a type of 0 or
 * 1. The config loaders each read one fixed asset, parse it into a map-shaped inner class, and
 * flatten that map into a list, turning nested values back into JSON strings. Those loaders are
 * synchronized on the class, so only one runs at a time, and they return null instead of throwing.
 */
package com.priroren.ishare.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.AnimationInfo;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.pojo.ModelMadeInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.WebSceneInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ql.utils.AssetUtils;

/**
 * 客户端本地 文件相关
 *
 */
public class FileUtils {

    /**
     * Lists each subfolder under the "scene" asset directory and parses its same-named JSON file
     * into a SceneInfo. Errors from listing or reading propagate as IOException, and a file that
     * Gson maps to null is skipped.
     */
    public static List<SceneInfo> getAssetsScene(Context mContext) throws IOException {
        List<SceneInfo> list = new ArrayList<SceneInfo>();
        String[] sceneNames = mContext.getResources().getAssets().list("scene");
        for (String sceneName : sceneNames) {
            // For folder "beach" this builds "scene/beach/beach.json"; the replace removes any
            // slash from the name when forming the file name.
            String sFilePath = "scene/" + sceneName + "/" + sceneName.replace("/", "") + ".json";
            String sceneJson = AssetUtils.readAsset(mContext, sFilePath, true);
            SceneInfo info = AppUtils.getGson().fromJson(sceneJson, SceneInfo.class);
            if (info != null) {
                // Records the asset folder the JSON came from.
                info.setDir_path("scene/" + sceneName);
                // Type 0 marks entries from "scene"; getAssetsModel uses 1 for entries from
                // "model".
                info.setType(0);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Same procedure as getAssetsScene over "model". A null context returns null, and any
     * exception stops the scan and returns the entries parsed up to that point.
     */
    public static List<SceneInfo> getAssetsModel(Context mContext) throws IOException {
        if (mContext == null) {
            return null;
        }
        List<SceneInfo> list = new ArrayList<SceneInfo>();
        try {
            String[] sceneNames = mContext.getResources().getAssets().list("model");
            for (String sceneName : sceneNames) {

                String sFilePath = "model/" + sceneName + "/" + sceneName.replace("/", "") + ".json";
                String sceneJson = AssetUtils.readAsset(mContext, sFilePath, true);
                SceneInfo info = AppUtils.getGson().fromJson(sceneJson, SceneInfo.class);
                if (info != null) {
                    info.setDir_path("model/" + sceneName);
                    info.setType(1);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        return list;

    }

    /**
     * Opens an asset as an image, appending ".png" when the name lacks it ("icon" becomes
     * "icon.png", "a.png" stays as is). Returns null if the asset cannot be opened.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String name) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            if(!name.endsWith(".png")) {
                name += ".png";
            }
            InputStream is = am.open(name);
            // BitmapUtils is tried first; BitmapFactory is the fallback on the same stream when
            // that yields null.
            image = BitmapUtils.getBitmapByStream(is);
            if(image == null) {
                image = BitmapFactory.decodeStream(is);
            }
            is.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }



    /**
     * Gson target for model_made.json: one map from a type key to a list of strings.
     */
    public class ModelMadeEntity {
        Map<String, List<String>> modelMadeInfo;

        public Map<String, List<String>> getModelMadeInfo() {
            return modelMadeInfo;
        }

        public void setModelMadeInfo(Map<String, List<String>> modelMadeInfo) {
            this.modelMadeInfo = modelMadeInfo;
        }

    }


    /**
     * Reads model_made.json and flattens each map entry into one ModelMadeInfo. Any read or parse
     * failure, or a missing map, returns null.
     */
    public synchronized static List<ModelMadeInfo> getModelMadeInfoFromAssetsFile(Context context) {
        try {
            String fileName = "model_made.json";
            String sceneJson = AssetUtils.readAsset(context, fileName, true);
            ModelMadeEntity entity = AppUtils.getGson().fromJson(sceneJson, ModelMadeEntity.class);

            if (entity != null && entity.getModelMadeInfo() != null) {
                List<ModelMadeInfo> list = new ArrayList<ModelMadeInfo>();
                for (Map.Entry<String, List<String>> entry : entity.getModelMadeInfo().entrySet()) {
                    ModelMadeInfo info = new ModelMadeInfo();
                    info.setType(entry.getKey());
                    // The list is kept as re-serialized JSON text: entry "chair" with ["a","b"]
                    // gives type "chair" and list_str as the string ["a","b"].
                    info.setList_str(AppUtils.getGson().toJson(entry.getValue()));
                    list.add(info);
                }
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Gson target for model_data.json: outer map from type to a per-type wrapper.
     */
    public class ModelDataEntity {
        private Map<String, ModelDataEntityTypeInfo> ModelDataInfo;

        public Map<String, ModelDataEntityTypeInfo> getModelDataInfo() {
            return ModelDataInfo;
        }

        public void setModelDataInfo(Map<String, ModelDataEntityTypeInfo> modelDataInfo) {
            ModelDataInfo = modelDataInfo;
        }

    }

    /**
     * Per-type wrapper: a map from id to a flat string map.
     */
    public class ModelDataEntityTypeInfo {
        private Map<String, Map<String, String>> modelDataEntityTypeInfo;

        public Map<String, Map<String, String>> getModelDataEntityTypeInfo() {
            return modelDataEntityTypeInfo;
        }

        public void setModelDataEntityTypeInfo(
                Map<String, Map<String, String>> modelDataEntityTypeInfo) {
            this.modelDataEntityTypeInfo = modelDataEntityTypeInfo;
        }

    }

    /**
     * Flattens two map levels into one ModelDataInfo per (type, id) pair. Types whose wrapper or
     * inner map is null are skipped, and failures return null.
     */
    public synchronized static List<ModelDataInfo> getModelDataInfoFromAssetsFile(Context context) {

        try {

            String fileName = "model_data.json";
            String sceneJson = AssetUtils.readAsset(context, fileName, true);
            ModelDataEntity entity = AppUtils.getGson().fromJson(sceneJson, ModelDataEntity.class);
            if (entity != null && entity.getModelDataInfo() != null) {
                List<ModelDataInfo> list = new ArrayList<ModelDataInfo>();
                for (Map.Entry<String, ModelDataEntityTypeInfo> entry : entity.getModelDataInfo().entrySet()) {
                    String type = entry.getKey();
                    ModelDataEntityTypeInfo entityTypeInfo = entry.getValue();
                    if (entityTypeInfo == null || entityTypeInfo.getModelDataEntityTypeInfo() == null) {
                        continue;
                    }
                    for (Map.Entry<String, Map<String, String>> entryContent : entityTypeInfo.getModelDataEntityTypeInfo().entrySet()) {
                        ModelDataInfo info = new ModelDataInfo();
                        info.setType(type);
                        info.setA_id(entryContent.getKey());
                        // Type "t", id "7" and {"k":"v"} give type "t", a_id "7" and content as
                        // the string {"k":"v"}.
                        info.setContent(AppUtils.getGson().toJson(entryContent.getValue()));
                        list.add(info);

                    }
                }
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }
    
    /**
     * Gson target for modelAnimation.json: view id mapped to a comma-separated animation spec.
     */
    public class AnimationMap {
    	
    	Map<String, String> datas;

		public Map<String, String> getDatas() {
			return datas;
		}

		public void setDatas(Map<String, String> datas) {
			this.datas = datas;
		}
    }

    /**
     * Builds one AnimationInfo per map key. Any exception, including a malformed number, makes the
     * whole call return null rather than a partial list.
     */
    public synchronized static List<AnimationInfo> getModelAnimationsFromAssets(Context context) {
    	try {
			String fileName = "modelAnimation.json";
			String animationJson = AssetUtils.readAsset(context, fileName, true);
			
			AnimationMap animationMap = AppUtils.getGson().fromJson(animationJson, AnimationMap.class);
			if (animationMap != null) {
				 Map<String, String> datas = animationMap.getDatas();
				 List<AnimationInfo> list = new ArrayList<>();
				 Iterator<String> iterator = datas.keySet().iterator();
				 while (iterator.hasNext()) {
					 String key = (String) iterator.next();
					 String value = datas.get(key);
					 AnimationInfo ani = new AnimationInfo();
					 ani.setViewId(key);
					 // Splits on an ASCII comma or the full-width comma U+FF0C, so specs written
					 // with either separator parse the same.
					 String[] strs = value.split(",|\uff0c");
					 // With fewer than three fields only the view id is set, and the entry is
					 // still added.
					 if(strs != null && strs.length >= 3){
						ani.setAnimationName(strs[0]);
				        // "fadeIn,1.5,0.2" gives name fadeIn, time 1.5 and delay 0.2;
				        // "move,1,0,10,20,90" also sets x 10, y 20 and rotate 90.
				        ani.setAnimationTime(Double.parseDouble(strs[1]));
				        ani.setAnimationDelay(Double.parseDouble(strs[2]));
				        
				        if (strs.length >= 6) {
				        	ani.setX(Integer.parseInt(strs[3]));
							ani.setY(Integer.parseInt(strs[4]));
							ani.setRotate(Integer.parseInt(strs[5]));
						}
					 }
					
					 list.add(ani);
					 
				 }
				 
				return list;
			}
		} catch (Exception e) {

		}
		return null;
	}

    /**
     * Parses webscene.config as a JSON array. The TypeToken subclass keeps the List element type
     * that erasure would otherwise lose. Returns null on failure.
     */
    public synchronized static List<WebSceneInfo> getWebSceneInfoFromAssets(Context context) {
        try {
            String fileName = "webscene.config";
            String sceneJson = AssetUtils.readAsset(context, fileName, true);
            List<WebSceneInfo> resList = AppUtils.getGson().fromJson(sceneJson, new TypeToken<List<WebSceneInfo>>() {
            }.getType());
            return resList;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * General form of the loaders above: the caller supplies the asset path and a TypeToken, e.g.
     * new TypeToken<List<WebSceneInfo>>(){}, and gets null on any failure.
     */
    public synchronized static <T> T getAssertConfig(Context context, String filePath, TypeToken<T> typeToken) {
        try {
            String fileName = filePath;
            String str = AssetUtils.readAsset(context, fileName, true);
            T resList = AppUtils.getGson().fromJson(str, typeToken.getType());
            return resList;
        } catch (Exception e) {

        }
        return null;
    }

}
