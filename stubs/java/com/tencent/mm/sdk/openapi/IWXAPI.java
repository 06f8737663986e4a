// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (see WXAPIFactory for what it does).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
