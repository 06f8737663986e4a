// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: a plain stand-in for WeChat
// sign-in and share. WeChat counts as installed. A SendAuth.Req is answered as WeChat does, by
// starting the app's own <package>.wxapi.WXEntryActivity (FLAG_ACTIVITY_NEW_TASK) with the String
// extras "code" and "state" (the request's state). The code is made once per install and kept in the
// app's preferences: it stands for the one WeChat user of this phone, so a second sign-in reaches the
// same account. Any other request, such as a SendMessageToWX.Req share, is accepted.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendAuth.Req) {
					Intent intent = new Intent();
					intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SharedPreferences prefs = app.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
					if (!prefs.contains("code")) {
						prefs.edit().putString("code", UUID.randomUUID().toString().replace("-", "")).apply();
					}
					intent.putExtra("code", prefs.getString("code", null));
					intent.putExtra("state", ((SendAuth.Req) req).state);
					app.startActivity(intent);
				}
				return true;
			}
		};
	}
}
