/*
 * Builds a new ApiRequest on each call for the share, hot, newest, banner and ranking lists. Each
 * method fills in an endpoint and form parameters, then hands the request to fetchResultAsync with
 * a TypeToken naming the generic wrapper to parse into, and the parsed result goes to the caller's
 * Listener. Every method is static and synchronized, so calls lock the class object while the
 * request is set up, and no state is kept between calls. All but getRanking turn the cache off,
 * and getRanking builds its URL through ApiUrls instead of a fixed string.
 */
package com.priroren.ishare.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.core.ApiUrls;
import com.priroren.ishare.request.ApiRequest;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.BannerInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.MyShareAlbumInfo;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.RankingInfo;
import com.priroren.ishare.pojo.ResultDataInfo;

import java.util.List;

/**
 * 分享内容相关的接口
 *
 */
public class MyShareAlbunController {
	public static synchronized void getMyShareAlbum(final Context context,
                                                    final String token,
                                                    Listener<Void, ResultDataInfo<List<MyShareAlbumInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取我的分享内容的列表");
        request.setUrl("http://api.example/newmodule/index.php/app/appgetcreatedata");
		request.addParam("token", token);
		request.setUseCache(false);
		// The empty anonymous subclass is needed because Gson's TypeToken reads the full generic
		// type ResultDataInfo<List<MyShareAlbumInfo>> from its superclass, which a plain class
		// literal would lose to erasure.
		request.fetchResultAsync(
			context,
			new TypeToken<ResultDataInfo<List<MyShareAlbumInfo>>>() {
			},
			listener);
	}

    public static synchronized void getHotAlbum(
            final Context context,
            final String action,
            final int page,
            Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>> listener) {
            ApiRequest request = new ApiRequest();
            request.setName("获取热门内容的列表");
        request.setUrl("http://api.example/newmodule/index.php/app/appgethotlist");
            request.addParam("page", page);
        // An empty or null action, or the value "all", sends no action parameter, so only the page
        // goes out; for example, action "music" with page 2 sends page=2 and action=music, while
        // "all" with page 2 sends only page=2.
        if (!TextUtils.isEmpty(action) && !action.equals("all")) {
            request.addParam("action", action);
        }
        request.setUseCache(false);
        request.fetchResultAsync(
                context,
                new TypeToken<ResultDataInfo<PageInfo<AlbumInfo>>>() {
                },
                listener);
    }

    public static synchronized void getNewAlbum(
            final Context context,
            final String action,
            final int page,
            Listener<Void, ResultDataInfo<PageInfo<AlbumInfo>>> listener) {
        ApiRequest request = new ApiRequest();
        request.setName("获取最新内容的列表");
        request.setUrl("http://api.example/newmodule/index.php/app/getnewest");
        request.addParam("page", page);
        // Same filter as getHotAlbum: "all" means no category restriction, so the parameter is
        // left off.
        if (!TextUtils.isEmpty(action) && !action.equals("all")) {
            request.addParam("action", action);
        }
        request.setUseCache(false);
        request.fetchResultAsync(
                context,
                new TypeToken<ResultDataInfo<PageInfo<AlbumInfo>>>() {
                },
                listener);
    }

    public static synchronized void getBannerInfo(final Context context, String action,
            Listener<Void, ResultDataInfo<List<BannerInfo>>> listener) {
        ApiRequest request = new ApiRequest();
        request.setName("获取banner");
        request.setUrl("http://api.example/newmodule/index.php/app/banner");
        request.setUseCache(false);
        // Unlike the list methods, action is added without filtering, so "all" or an empty value
        // is passed through as given.
        request.addParam("action", action);
        request.fetchResultAsync(
                context,
                new TypeToken<ResultDataInfo<List<BannerInfo>>>() {
                },
                listener);
    }

    public static synchronized void getRanking(
            final Context context,
            Listener<Void, ResultDataInfo<RankingInfo>> listener) {
        ApiRequest request = new ApiRequest();
        request.setName("获取排行榜");
        // There is no setUseCache call here, so ApiRequest's default cache setting applies to the
        // ranking list.
        request.setUrl(ApiUrls.buildApiUrl("/index.php?M=index&a=appgetranklist"));
        request.fetchResultAsync(
                context,
                new TypeToken<ResultDataInfo<RankingInfo>>() {
                },
                listener);
    }
}
