/*
 * Requests one page of the topic activity list from a fixed endpoint with caching off and delivers
 * the parsed ResultDataInfo<PageInfo<TopicActivityInfo>> to the caller's Listener.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.request.ApiRequest;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.TopicActivityInfo;

public class TopicActivityController {

    public static void getTopicActivityList(
            final Context context,
            final int page,
            Listener<Void, ResultDataInfo<PageInfo<TopicActivityInfo>>> listener) {
        ApiRequest request = new ApiRequest();
        request.setName("获取话题列表");
        // The page number goes straight into the request with no range check here, so zero or
        // negative pages are sent as given.
        request.addParam("page", page);
        request.setUseCache(false);
        request.setUrl("http://api.example/newmodule/index.php/app/theme");
        request.fetchResultAsync(context,
                new TypeToken<ResultDataInfo<PageInfo<TopicActivityInfo>>>() {
                },
                listener);
    }

}
