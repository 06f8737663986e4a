package com.priroren.ishare.pojo;

/**
 * 场景分类
 */
public class SceneCategory {

}
