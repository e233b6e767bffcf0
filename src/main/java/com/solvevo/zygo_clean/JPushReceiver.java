/*
 * Parses the push message's JSON text extra. Only "lock" messages act: the coordinates are stored
 * first and the event is posted after. Lock handlers can therefore read locked_lat and locked_lng
 * as already updated.
 */
package com.solvevo.zygo_clean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.model.EventModel;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送自定义消息。关锁：{"type":"lock","lat":纬度,"lng":经度}，保存关锁位置并发出关锁事件
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JsonObject message = new JsonParser().parse(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)).getAsJsonObject();
        if ("lock".equals(message.get("type").getAsString())) {
            // lat and lng are stored as strings, in one chained edit ended by flush.
            Arad.preferences.putString("locked_lat", message.get("lat").getAsString())
                    .putString("locked_lng", message.get("lng").getAsString()).flush();
            Arad.bus.post(new EventModel.Lock());
        }
    }
}
