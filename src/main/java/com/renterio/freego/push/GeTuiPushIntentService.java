/*
 * Receives callbacks from the GeTui push SDK as its intent service. Two of them reach React
 * Native: the client id and non-empty transparent message payloads. Both go through
 * GeTuiModuleManager.sendEvent with event name "receiveRemoteNotification" and key "payload", plus
 * "cid" or "msg" and the value. The remaining callbacks only log.
 */
package com.renterio.freego.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiPushIntentService extends GTIntentService {

    private static final String TAG = "Push.PushIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i(TAG, "Push.PushIntentService::onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i(TAG, "onReceiveClientId -> clientid = " + clientid);
        // Forwarded on every client id callback, so JS may receive the same cid more than once.
        GeTuiModuleManager.sendEvent(
                "receiveRemoteNotification",
                "payload",
                "cid",
                clientid
        );
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();

        // Null or zero-length payloads are logged and dropped, so JS only gets messages with
        // content.
        if(payload != null && payload.length !=0) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.i(TAG, "Push.PushIntentService::onReceiveMessageData:" + data);
            GeTuiModuleManager.sendEvent(
                    "receiveRemoteNotification",
                    "payload",
                    "msg",
                    data
            );
        } else {
            Log.i(TAG, "Push.PushIntentService::onReceiveMessageData:empty message");
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i(TAG, "Push.PushIntentService::onReceiveOnlineState:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        String appid = gtCmdMessage.getAppid();
        Log.i(TAG, "Push.PushIntentService::onReceiveCommandResult:" + appid);
    }
}
