// Stand-in for GeTui push SDK's PushManager: keeps the app context and the GTIntentService class
// the app registers, which is where the push SDK would deliver (getPushIntentService).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context mContext;
    private Class<? extends GTIntentService> mPushIntentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        mPushIntentService = userIntentService;
    }

    public Class<? extends GTIntentService> getPushIntentService() {
        return mContext == null ? null : mPushIntentService;
    }
}
