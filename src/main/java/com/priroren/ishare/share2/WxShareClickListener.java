/*
 * Sends a web page link to WeChat when one of the share sheet's buttons is tapped. The link,
 * thumbnail bytes, title and description are fixed at construction; onClick wraps them in a
 * webpage media message, picks the chat or timeline scene from the tapped view's id, sends the
 * request through the given API and then dismisses the sheet.
 */
package com.priroren.ishare.share2;

import android.view.View;

import com.priroren.ishare.R;
import com.priroren.ishare.view.BottomView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WxShareClickListener implements View.OnClickListener {
    private final String url;
    private final byte[] thumbData;
    private final String title;
    private final String description;
    private final IWXAPI api;
    private final BottomView bottomView;

    WxShareClickListener(String url, byte[] thumbData, String title, String description, IWXAPI api, BottomView bottomView) {
        this.url = url;
        this.thumbData = thumbData;
        this.title = title;
        this.description = description;
        this.api = api;
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View v) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.thumbData = thumbData;
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;

        req.message.thumbData = thumbData;
        req.message.title = title;
        req.message.description = description;
        // One listener serves both buttons, so the id alone chooses the scene; any other id sends
        // nothing and leaves the sheet open.
        switch (v.getId()) {
            // 聊天界面
            case R.id.wxChat:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                bottomView.dismissBottomView();
                break;
            // 朋友圈
            case R.id.wxCircle:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
                bottomView.dismissBottomView();
                break;
            default:
                break;
        }
    }
}
