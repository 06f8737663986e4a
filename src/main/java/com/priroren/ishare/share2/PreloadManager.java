package com.priroren.ishare.share2;

import android.content.Context;

import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据预加载管理
 */
public class PreloadManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static PreloadManager instance;

    /**
     * 缓存模板
     */
    static List<SceneInfo> sceneCache = new ArrayList<SceneInfo>();

    /**
     * 缓存模型
     */
    static List<SceneInfo> modelCache = new ArrayList<SceneInfo>();

    /**
     * One worker thread, so loads and imports run one at a time in the order they are submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public static PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    /**
     * 获取模板列表
     * 
     * @param context
     *            上下文
     * @param isRefresh
     *            是否刷新
     * @param listener
     *            监听接口
     */
    public synchronized void loadScenes(final Context context, boolean isRefresh, final Listener<Void, List<SceneInfo>> listener) {
        if (sceneCache == null) {
            sceneCache = new ArrayList<SceneInfo>();
        }
        // Clearing forces the load branch below even when data was cached.
        if (isRefresh) {
            sceneCache.clear();
        }
        // A non-empty cache answers synchronously on the caller's thread, with a copy of it.
        // Otherwise the listener is called later from the executor thread. An empty result is not
        // remembered, so the next call loads again. The caches are read and refilled only under
        // this manager's lock.
        if (sceneCache != null && sceneCache.size() != 0) { // has data
            if (listener != null) {
                listener.onCallBack(null, new ArrayList<SceneInfo>(sceneCache));
            }
        } else { // no data
            // The task refills sceneCache itself before calling the listener.
            executor.execute(new SceneLoadTask(this, context, listener));
        }
    }

    /**
     * 获取所有已入库的模型列表
     * 
     * @param context
     *            上下文
     * @param isRefresh
     *            是否刷新
     * @param listener
     *            监听接口
     */
    public synchronized void loadModels(final Context context, boolean isRefresh, final Listener<Void, List<SceneInfo>> listener) {
        if (modelCache == null) {
            modelCache = new ArrayList<SceneInfo>();
        }
        if (isRefresh) {
            modelCache.clear();
        }
        if (modelCache != null && modelCache.size() != 0) { // has data
            if (listener != null) {
                listener.onCallBack(null, new ArrayList<SceneInfo>(modelCache));
            }
        } else { // no data
            // The task refills modelCache itself before calling the listener.
            executor.execute(new ModelLoadTask(this, context, listener));
        }
    }

    /**
     * 导入模型数据到数据库
     * 
     * @param context
     *            上下文
     */
    public void importModelData(final Context context) {
        // Queued behind any pending load or import tasks.
        executor.execute(new ModelDataImportTask(this, context));
    }

    /**
     * 导入默认模型制作信息到数据库
     * 
     * @param context
     *            上下文
     */
    public void importModelMade(final Context context) {
        executor.execute(new ModelMadeImportTask(this, context));
    }

    /**
     * 导入默认模型动画信息到数据库
     * 
     * @param context
     *            上下文
     */
    public void importModelAnimations(final Context context) {
        executor.execute(new ModelAnimationImportTask(this, context));
    }

}
