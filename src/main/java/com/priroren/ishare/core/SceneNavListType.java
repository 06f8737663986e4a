package com.priroren.ishare.core;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.SceneNavInfo;

import java.util.List;

/**
 * 场景导航类型
 */
class SceneNavListType extends TypeToken<List<SceneNavInfo>> {
}
