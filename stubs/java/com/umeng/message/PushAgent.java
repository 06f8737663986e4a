// Stands in for the Umeng push SDK's com.umeng.message.PushAgent: starting registers the install,
// which gets its registration id from UmengRegistrar.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		UmengRegistrar.getRegistrationId(context);
	}
}
