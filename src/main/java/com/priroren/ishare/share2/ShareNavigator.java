/*
 * Static helpers that turn app data into activity launches: web pages, product pages, the login
 * screen, an image gallery, scene template lists, topic screens and app-market pages, plus a
 * bottom sheet for sharing a web link to WeChat. Several URL helpers funnel into
 * openCustomWebPage, which copies only non-empty values into intent extras. handleBannerAction and
 * handlePushMessage read an integer action type from a banner or push payload and either call
 * those helpers or build a TopicListInfo themselves. The class holds no fields; it only reads
 * AppUtils.needRefresh and the scene lists from AppUtils.
 */
package com.priroren.ishare.share2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.GalleryActivity;
import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.activity.SectionCustomActivity;
import com.priroren.ishare.activity.TopicDetailInfoActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.core.WeChatManager;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.BannerInfo;
import com.priroren.ishare.pojo.ImageViewerData;
import com.priroren.ishare.pojo.PushMessageInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.TopicListInfo;
import com.priroren.ishare.view.BottomView;
import com.priroren.ishare.view.webview.CustomWebBrowserActivity;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import org.ql.utils.ToastUtils;

import java.util.List;

public class ShareNavigator {


    /**
     * Passes no title, icon or enter id, so once the call reaches openCustomWebPage only extra_url
     * is put into the intent.
     */
    public static void openUrl(final Context context, String url) {
        openUrlWithTitle(context, url, (String) null, (String) null);
    }

    /**
     * Passes a null title and an empty comment count, so beside the URL only the non-empty ones
     * among icon and enterid become extras.
     */
    public static void openUrlWithTitle(final Context context, String url, String icon, String enterid) {
        openCustomWebPage(context, null, url, icon, enterid, "");
    }

    /**
     * Uses an empty comment count, so extra_commentcount is never set on this path.
     */
    public static void openShareWebPage(final Context context, String title, String url, String icon, String enterid) {
        openCustomWebPage(context, title, url, icon, enterid, "");
    }

    /**
     * Each optional value is checked with TextUtils.isEmpty, which treats null and "" alike, so
     * the extra is left out instead of being stored empty and the receiver sees a missing key. For
     * example title "Hi", icon null, enterid "" and totalCount "12" give the extras extra_url,
     * extra_title and extra_commentcount only. url itself is stored as given, even when null.
     */
    public static void openCustomWebPage(final Context context, String title, String url, String icon, String enterid, String totalCount) {
        Intent intent = new Intent(context, CustomWebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        if (!TextUtils.isEmpty(icon))
            intent.putExtra("extra_face_image", icon);
        if (!TextUtils.isEmpty(enterid))
            intent.putExtra("enterid", enterid);
        if (!TextUtils.isEmpty(title))
            intent.putExtra("extra_title", title);
        if (!TextUtils.isEmpty(totalCount)) {
            intent.putExtra("extra_commentcount", totalCount);
        }

        context.startActivity(intent);
    }


    /**
     * handlePushMessage calls this; FLAG_ACTIVITY_NEW_TASK lets the page start from a Context that
     * is not an Activity, and callback.activity is set to true for the browser to read. No title,
     * icon or other extras are passed.
     */
    public static void openUrlAsCallback(final Context context, String url) {
        Intent intent = new Intent(context, CustomWebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callback.activity", true);
        context.startActivity(intent);
    }

    public static void openProductPage(Context context, String url, AlbumInfo data) {
        Intent intent = new Intent(context, ProductWebBrowserActivity.class);
        if (AppUtils.needRefresh) {
            if (!url.contains("#debug")) {
                url += "#debug=true";
            }
        }
        // The album goes in as the data extra; when it is null the key is left out.
        if (data != null) {
            intent.putExtra("data", data);
        }
        intent.putExtra("url", url);
        // overridePendingTransition right after startActivity sets the animation for this launch;
        // 0 means the current screen gets no exit animation.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.bottomview_anim_enter,
                0);

    }

    /**
     * Same URL and album handling as openProductPage, but the launch goes through ActivityCompat
     * with the caller's options bundle; options must be non-null and context must be an Activity.
     */
    public static void openProductPageWithOptions(final Context context, String url, AlbumInfo album, ActivityOptionsCompat options) {
        Intent intent = new Intent(context, ProductWebBrowserActivity.class);
        if (AppUtils.needRefresh) {
            if (!url.contains("#debug")) {
                url += "#debug=true";
            }
        }
        if (album != null) {
            intent.putExtra("data", album);
        }
        intent.putExtra("url", url);
        ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
    }

    public static void openLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    /**
     * Shows a share bottom sheet and wires both of its buttons to one WxShareClickListener, which
     * picks chat or timeline from the tapped view's id. data is the thumbnail byte array sent with
     * the webpage message. Tapping the root view itself dismisses the sheet through
     * DismissClickListener.
     */
    public static void showShareDialog(Context context, String url, String title, String description, byte[] data) {
        final BottomView bv = new BottomView(context, R.style.BottomViewTheme_Defalut, R.layout.ishare_share_dialog_layout);
        // The WeChat API object comes from the shared WeChatManager instance and is handed to the
        // listener as is.
        IWXAPI api = WeChatManager.getInstance().api;
        bv.showBottomView(true);
        WxShareClickListener wxClickListener = new WxShareClickListener(url, data, title, description, api, bv);
        bv.getView().findViewById(R.id.wxChat).setOnClickListener(wxClickListener);
        bv.getView().findViewById(R.id.wxCircle).setOnClickListener(wxClickListener);
        bv.getView().setOnClickListener(new DismissClickListener(bv));
    }


    /**
     * Finds the activities that can handle a market details link for this app's own package. If
     * one belongs to the market matching the app's channel meta-data, it tries to open that market
     * directly; when none matches or each direct launch fails, the user picks from a dialog
     * listing all handlers; with no handlers a toast is shown instead.
     */
    public static void openMarketChooser(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());   //包名
        final Intent it = new Intent();
        it.setData(uri);
        final PackageManager pacMan = context.getPackageManager();
        // This result is also what the fallback dialog lists, so both paths offer the same set of
        // handlers.
        final List<ResolveInfo> pacs = pacMan.queryIntentActivities(it, 1);
        if (pacs != null && !pacs.isEmpty()) {    //存在相关的应用市场
            // The channel is compared case-insensitively with the code that resolveChannelName
            // derives from each handler's activity class name.
            String channel = AppUtils.getMetaData(context, "UMENG_CHANNEL");
            boolean opened = false;
            // The first handler whose code matches and whose launch succeeds ends the loop; a
            // failed launch moves on to the next matching handler. Null entries are skipped.
            for (ResolveInfo activityInfo : pacs) {
                if (activityInfo != null) {
                    String name = activityInfo.activityInfo.name;
                    String c = resolveChannelName(name);
                    if (channel.equalsIgnoreCase(c)) {
                        opened = launchMarketApp(context, channel, activityInfo);
                        if (opened) break;
                    }
                }
            }

            // Reached when no handler matched the channel or every direct launch failed; the
            // dialog's adapter lists all handlers and AppChooserListener receives the same base
            // intent used for the query.
            if (!opened) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择");
                AppListAdapter adapter = new AppListAdapter(context, R.layout.ql_alert_select_item, pacs, pacMan);
                builder.setAdapter(adapter, new AppChooserListener(adapter, it, context));
                builder.show();
            }

        } else {   //木有应用市场
            ToastUtils.show(context, "没有可选应用市场！");
        }
    }

    /**
     * Maps an activity class name to a channel code by substring, testing in this fixed order so
     * the first hit wins: "com.tencent.x.Detail" gives "tencent". Some codes differ from the
     * substring searched for, and all codes returned here are the strings launchMarketApp branches
     * on. A name with no known substring gives "unknow".
     */
    private static String resolveChannelName(String name) {
        if (name.contains("tencent")) {
            return "tencent";
        } else if (name.contains("qihoo")) {
            return "qihu360";
        } else if (name.contains("xiaomi")) {
            return "xiaomi";
        } else if (name.contains("meizu")) {
            return "meizu";
        } else if (name.contains("wandoujia")) {
            return "wandoujia";
        } else if (name.contains("huawei")) {
            return "huawei";
        } else if (name.contains("lenovo")) {
            return "lephone";
        } else if (name.contains("baidu")) {
            return "baidu";
        } else if (name.contains("sougou")) {
            return "sougou";
        }
        return "unknow";
    }

    /**
     * Builds an explicit launcher intent for the market activity tied to the given channel code,
     * keeping the market details URI as data. An unrecognized channel leaves both names null, so
     * nothing starts and false is returned. opened is set only after startActivity returns, so any
     * exception, such as a component that is not installed, is printed and gives false, which lets
     * openMarketChooser fall back to its dialog.
     */
    public static boolean launchMarketApp(Context context, String channel, ResolveInfo activityInfo) {
        boolean opened = false;
        Intent marketIntent = new Intent();
        marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        String className = null;
        String packName = null;
        if (channel.equalsIgnoreCase("xiaomi")) {
            packName = "com.xiaomi.market";
            className = "com.xiaomi.market.ui.AppDetailActivity";
        } else if (channel.equalsIgnoreCase("tencent")) {
            packName = "com.tencent.android.qqdownloader";
            className = "com.tencent.pangu.link.LinkProxyActivity";
        } else if (channel.equalsIgnoreCase("meizu")) {
            packName = "com.meizu.mstore";
            className = "com.meizu.flyme.appcenter.activitys.AppMainTabActivity";
        } else if (channel.equalsIgnoreCase("baidu")) {
            packName = "com.baidu.appsearch";
            className = "com.baidu.appsearch.UrlHandlerActivity";
        } else if (channel.equalsIgnoreCase("huawei")) {
            packName = "com.huawei.appmarket";
            className = "com.huawei.appmarket.framework.AppDetailActivity";
        } else if (channel.equalsIgnoreCase("qihu360")) {
            packName = "com.qihoo.appstore";
            className = "com.qihoo.appstore.activities.SearchDistributionActivity";
        } else if (channel.equalsIgnoreCase("lephone")) {
            packName = "com.lenovo.leos.appstore";
            className = "com.lenovo.leos.appstore.activities.AppDetailAcitivity";
        } else if (channel.equalsIgnoreCase("sougou")) {
            packName = "com.sogou.androidtool";
            className = "com.sogou.androidtool.details.AppDetailsActivity";
        } else if (channel.equalsIgnoreCase("wandoujia")) {
            packName = "com.wandoujia.phoenix2";
            className = "com.wandoujia.jupiter.activity.DetailActivity";
        }

        try {
            // Both names are set in the same branch, so they are either both present or both null.
            if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packName)) {
                ComponentName cn = new ComponentName(packName, className);
                // ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component opens that exact
                // activity; FLAG_ACTIVITY_NEW_TASK allows launching from a non-Activity context.
                marketIntent.setAction(Intent.ACTION_MAIN);
                marketIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setComponent(cn);
                context.startActivity(marketIntent);
                opened = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return opened;
    }

    /**
     * Dispatches on the banner's action type: 0 opens a product page built from the nested data, 1
     * opens a web page, 2 opens scene templates for an activity name, 3 opens a topic screen. A
     * null banner or any other type does nothing.
     */
    public static void handleBannerAction(Context context, BannerInfo d) {
        if (d != null) {
            if (d.getActionType() == 0) {
                // Type 0 needs nested data with a non-empty relative URL; otherwise nothing opens.
                if ((d.getData() != null) && !TextUtils.isEmpty(d.getData().getUrl())) {
                    AlbumInfo ai = new AlbumInfo();
                    ai.setTitle(d.getTitle());
                    ai.setEnterid(d.getEnterid());
                    ai.setCre_time(d.getData().getCre_time());
                    ai.setHeadimgurl(d.getData().getHeadimgurl());
                    ai.setNickname(d.getData().getNickname());
                    // The banner's own image wins; the nested data's share image is used only when
                    // the banner image is null or empty.
                    ai.setShare_img(d.getImgurl());
                    if (TextUtils.isEmpty(ai.getShare_img())) {
                        ai.setShare_img(d.getData().getShare_img());
                    }
                    ai.setUrl(d.getData().getUrl());
                    ai.setRead_count(d.getData().getRead_count());
                    ai.setComment(d.getData().getComment());
                    ShareNavigator.openProductPage(context, "http://static.example" + d.getData().getUrl(), ai);
                }
            } else if (d.getActionType() == 1) {
                if (!TextUtils.isEmpty(d.getUrl())) {
                    if (d.getUrl().contains("http://") || d.getUrl().contains("https://")) {
                        ShareNavigator.openShareWebPage(context, d.getTitle(), d.getUrl(), d.getImgurl(), null);
                    } else {
                        ShareNavigator.openShareWebPage(context, d.getTitle(), "http://static.example" + d.getUrl(), d.getImgurl(), d.getEnterid());
                    }
                }
            } else if (d.getActionType() == 2) {
                // Goes on only if the banner or its nested data carries an activity name.
                if (!TextUtils.isEmpty(d.getActivity_name()) || (d.getData() != null && d.getData().getActivity_name() != null)) {
                    String activity_name = d.getActivity_name();
                    // Name precedence: a non-null theme in the nested data overrides everything,
                    // then the banner's own name, then the nested data's name. For example banner
                    // name "travel" with data theme "wedding" looks up "wedding"; with a null
                    // theme and an empty banner name, data name "lovers" is used.
                    if (d.getData() != null && d.getData().getTheme() != null)
                        activity_name = d.getData().getTheme();
                    else if (TextUtils.isEmpty(activity_name) && d.getData() != null)
                        activity_name = d.getData().getActivity_name();

                    List<SceneInfo> ms = AppUtils.getSceneList(activity_name);
                    // Nothing starts when AppUtils returns no scenes for the name.
                    if (ms != null && ms.size() > 0) {
                        // The scene list is wrapped in a SerializableList, which is what the
                        // modelMadeList extra carries.
                        SerializableList<SceneInfo> data = new SerializableList<SceneInfo>();
                        data.setDataList(ms);
                        Intent intent = new Intent(context, CreateModelActivity.class);
                        intent.putExtra("modelMadeList", data);
                        intent.putExtra("specialType", activity_name);
                        context.startActivity(intent);
                    }
                }
            } else if (d.getActionType() == 3) {
                // Type 3 needs nested data with a non-null activity name; that name decides which
                // screen opens.
                if (d.getData() != null && d.getData().getActivity_name() != null) {
                    TopicListInfo ti = null;
                    String activity_name = d.getData().getActivity_name();
                    String theme = d.getData().getTheme();
                    // For the six built-in section names, a theme equal to the name or empty opens
                    // SectionCustomActivity and any other theme opens TopicDetailInfoActivity;
                    // names outside the six always open TopicDetailInfoActivity. For example name
                    // "travel" with theme "travel" opens the section screen, with theme "beach"
                    // the detail screen.
                    if (activity_name.equals("wedding") || activity_name.equals("lovers") || activity_name.equals("parents")
                            || activity_name.equals("bestie") || activity_name.equals("enjoyalone") || activity_name.equals("travel")) {
                        if (activity_name.equals(theme) || TextUtils.isEmpty(theme)) {
                            ti = new TopicListInfo();
                            ti.setActivity_name(activity_name);
                            ti.setImgurl(d.getData().getImg());
                            ti.setTitle(d.getData().getTitle());
                            ti.setDetail(d.getData().getDetailTitle());
                            ti.setPv(d.getData().getPv());
                            ti.setTotal_uv(d.getData().getUv());
                            // The total is filled from pv, the same value passed to setPv.
                            ti.setTotal(d.getData().getPv());
                            // The icon is a drawable resource id wrapped as an image-loader URI;
                            // inside this branch the name is always one of the six, so the final
                            // wedding fallback is not reached here.
                            ti.setTypeIcon(activity_name.equals("wedding") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding))
                                    : activity_name.equals("lovers") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_lovers))
                                    : activity_name.equals("parents") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_parents))
                                    : activity_name.equals("bestie") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_bestie))
                                    : activity_name.equals("enjoyalone") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_enjoyalone))
                                    : activity_name.equals("travel") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_travel))
                                    : ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding)));
                            Intent intent = new Intent(context, SectionCustomActivity.class);
                            intent.putExtra("topicInfo", ti);
                            // deltaY is 0 on every banner path.
                            intent.putExtra("deltaY", 0);
                            context.startActivity(intent);
                        } else {
                            ti = new TopicListInfo();
                            ti.setActivity_name(activity_name);
                            ti.setImgurl(d.getData().getImg());
                            ti.setTitle(d.getData().getTitle());
                            ti.setDetail(d.getData().getDetailTitle());
                            ti.setPv(d.getData().getPv());
                            ti.setTotal_uv(d.getData().getUv());
                            ti.setTotal(d.getData().getPv());
                            ti.setTypeIcon(activity_name.equals("wedding") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding))
                                    : activity_name.equals("lovers") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_lovers))
                                    : activity_name.equals("parents") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_parents))
                                    : activity_name.equals("bestie") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_bestie))
                                    : activity_name.equals("enjoyalone") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_enjoyalone))
                                    : activity_name.equals("travel") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_travel))
                                    : ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding)));
                            Intent intent = new Intent(context, TopicDetailInfoActivity.class);
                            intent.putExtra("topicInfo", ti);
                            intent.putExtra("deltaY", 0);
                            context.startActivity(intent);
                        }
                    } else {
                        ti = new TopicListInfo();
                        ti.setActivity_name(activity_name);
                        ti.setImgurl(d.getData().getImg());
                        ti.setTitle(d.getData().getTitle());
                        ti.setDetail(d.getData().getDetailTitle());
                        // Here the name is none of the six, so the chain always reaches its last
                        // arm and every such topic gets the wedding icon, e.g. "graduation" shows
                        // the wedding drawable.
                        ti.setTypeIcon(activity_name.equals("wedding") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding))
                                : activity_name.equals("lovers") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_lovers))
                                : activity_name.equals("parents") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_parents))
                                : activity_name.equals("bestie") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_bestie))
                                : activity_name.equals("enjoyalone") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_enjoyalone))
                                : activity_name.equals("travel") ? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_travel))
                                : ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding)));
                        ti.setPv(d.getData().getPv());
                        ti.setTotal_uv(d.getData().getUv());
                        ti.setTotal(d.getData().getPv());
                        Intent intent = new Intent(context, TopicDetailInfoActivity.class);
                        intent.putExtra("topicInfo", ti);
                        intent.putExtra("deltaY", 0);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * imageData must be non-null; its URL list and current index become the piclist and index
     * extras.
     */
    public static void openGallery(Context context, ImageViewerData imageData) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("piclist", imageData.getUrls());
        intent.putExtra("index", imageData.getCurrentIndex());
        context.startActivity(intent);
    }

    /**
     * Looks up scene templates for the name and opens the model screen only when at least one
     * exists; FLAG_ACTIVITY_NEW_TASK lets push handling call this from a non-Activity context.
     */
    public static void openSceneModels(Context context, final String scene) {
        List<SceneInfo> sceneList = AppUtils.getSceneList(scene);
        if (sceneList != null && sceneList.size() != 0) {
            SerializableList<SceneInfo> data = new SerializableList<SceneInfo>();
            data.setDataList(sceneList);
            Intent intent = new Intent(context, CreateModelActivity.class);
            intent.putExtra("modelMadeList", data);
            intent.putExtra("specialType", scene);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Dispatches a push payload by action type: 0 and 3 open a URL in the callback browser, 1
     * opens a topic screen, 2 opens scene templates or the scene chooser, and every launch carries
     * FLAG_ACTIVITY_NEW_TASK. Any exception inside is printed and swallowed, so a bad payload
     * opens nothing instead of reaching the caller; a null message or another type does nothing.
     */
    public static void handlePushMessage(Context context, PushMessageInfo message) {
        try {
            if (message != null) {
                // The four arrays are indexed in parallel by section: wedding 0, lovers 1, bestie
                // 2, enjoyalone 3, travel 4, parents 5. This order differs from the one in
                // handleBannerAction, so a new section needs entries at the same index in all four
                // arrays and in the index mapping below.
                String[] sectionResId = new String[6];
                sectionResId[0] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.po_btn_wedding));
                sectionResId[1] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.po_btn_lovers));
                sectionResId[2] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.po_btn_bestie));
                sectionResId[3] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.po_btn_enjoyalone));
                sectionResId[4] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.po_btn_travel));
                sectionResId[5] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.po_btn_parents));

                String[] sectionTitle = new String[6];
                sectionTitle[0] = "婚礼";
                sectionTitle[1] = "情侣";
                sectionTitle[2] = "闺蜜";
                sectionTitle[3] = "独享";
                sectionTitle[4] = "旅行";
                sectionTitle[5] = "亲子";

                String[] sectionDetail = new String[6];
                sectionDetail[0] = "用一辈子，铭刻我俩的新故事";
                sectionDetail[1] = "我只喜欢你，在任何时候";
                sectionDetail[2] = "闺房秘照，男生止步";
                sectionDetail[3] = "独家私藏的恣意与美态";
                sectionDetail[4] = "世界么么哒，我想带你去看看";
                sectionDetail[5] = "大手拉小手，宝贝向前走";

                String[] sectionIcon = new String[6];
                sectionIcon[0] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_wedding));
                sectionIcon[1] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_lovers));
                sectionIcon[2] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_bestie));
                sectionIcon[3] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_enjoyalone));
                sectionIcon[4] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_travel));
                sectionIcon[5] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.home_btn_parents));


                switch (message.getActionType()) {
                    case 0:
                        // The top-level URL takes precedence; the nested data URL is used only
                        // when the top-level one is null or empty and the nested one is non-null.
                        if (!TextUtils.isEmpty(message.getUrl())) {
                            openUrlAsCallback(context, message.getUrl());
                        } else if (message.getData() != null && message.getData().getUrl() != null) {
                            openUrlAsCallback(context, message.getData().getUrl());
                        }
                        break;
                    case 1:
                        if (message.getData() != null) {

                            TopicListInfo ti = new TopicListInfo();
                            ti.setActivity_name(message.getData().getActivity_name());
                            String sectionName = message.getData().getActivity_name();
                            // For the six known sections the image, title, detail and icon come
                            // only from the local arrays, and the message's own image and titles
                            // are ignored.
                            if (sectionName.equals("wedding") || sectionName.equals("lovers") || sectionName.equals("bestie") ||
                                    sectionName.equals("enjoyalone") || sectionName.equals("travel") || sectionName.equals("parents")) {
                                // Each line changes index only for its own name, so exactly one
                                // applies; e.g. "enjoyalone" ends at 3 and picks the fourth entry
                                // of every array.
                                int index = 0;
                                index = sectionName.equals("wedding") ? 0 : index;
                                index = sectionName.equals("lovers") ? 1 : index;
                                index = sectionName.equals("bestie") ? 2 : index;
                                index = sectionName.equals("enjoyalone") ? 3 : index;
                                index = sectionName.equals("travel") ? 4 : index;
                                index = sectionName.equals("parents") ? 5 : index;

                                ti.setImgurl(sectionResId[index]);
                                ti.setTitle(sectionTitle[index]);
                                ti.setDetail(sectionDetail[index]);
                                ti.setTypeIcon(sectionIcon[index]);
                                Intent intent = new Intent(context, SectionCustomActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("topicInfo", ti);
                                context.startActivity(intent);
                            } else {
                                // Other sections take image, title and detail from the message
                                // itself, each only when non-empty, and get no icon.
                                if (!TextUtils.isEmpty(message.getImg())) {
                                    ti.setImgurl(message.getImg());
                                }

                                if (!TextUtils.isEmpty(message.getTitle())) {
                                    ti.setTitle(message.getTitle());
                                }

                                if (!TextUtils.isEmpty(message.getDetailTitle())) {
                                    ti.setDetail(message.getDetailTitle());
                                }
                                Intent intent = new Intent(context, TopicDetailInfoActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("topicInfo", ti);
                                context.startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        if (message.getData() != null) {
                            // A non-empty theme opens its scene templates, or nothing if none
                            // exist; otherwise the scene chooser opens in open_only mode at the
                            // page AppUtils gives for the theme, which on this path is null or
                            // empty.
                            if (!TextUtils.isEmpty(message.getData().getTheme())) {
                                ShareNavigator.openSceneModels(context, message.getData().getTheme());
                            } else {
                                int page = AppUtils.getSceneIndex(message.getData().getTheme());
                                Intent intent = new Intent(context, SceneChooseActivity.class);     //直接打开场景(只模板)
                                intent.putExtra("mode", "open_only");
                                intent.putExtra("page", page);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            // Without nested data the chooser opens with no page extra.
                            Intent intent = new Intent(context, SceneChooseActivity.class);    //直接打开场景(只模板)
                            intent.putExtra("mode", "open_only");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                    case 3:
                        // Same URL precedence as case 0.
                        if (!TextUtils.isEmpty(message.getUrl())) {
                            openUrlAsCallback(context, message.getUrl());
                        } else if (message.getData() != null && message.getData().getUrl() != null) {
                            openUrlAsCallback(context, message.getData().getUrl());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
