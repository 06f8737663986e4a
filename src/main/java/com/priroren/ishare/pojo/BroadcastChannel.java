package com.priroren.ishare.pojo;

/**
 * 频道信息
 */
public class BroadcastChannel {

}
