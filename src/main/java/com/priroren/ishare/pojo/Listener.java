/*
 * Both hooks are empty, so subclasses override only what they use; processPackage always passes a
 * null key.
 */
package com.priroren.ishare.pojo;

/**
 * 通用回调,按需重写
 * 
 */
public class Listener<K, V> {

	public void onCallBack(K key, V value) {
	}

	public void onListener(K key, V... values) {
	}

	/**
	 * 转交给onCallBack
	 */
	public void processPackage(V value) {
		onCallBack(null, value);
	}
}
