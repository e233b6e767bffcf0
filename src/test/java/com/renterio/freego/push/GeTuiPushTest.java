/*
 * A Robolectric test starts push and the main activity, hands a client id and two transmitted
 * messages to the push SDK's intent service, and checks which RCTDeviceEventEmitter events reach
 * JS. Each event is recorded as its name plus its payload map.
 */
package com.renterio.freego.push;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renterio.freego.MainActivity;
import com.renterio.freego.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GeTuiPushTest {

    @Test
    public void clientIdAndMessagesReachJsAsRemoteNotifications() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        GeTuiModuleManager.initPush(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The listener hangs off the current React context, which only exists after the activity
        // is set up.
        ReactInstanceManager rim = app.getReactNativeHost().getReactInstanceManager();
        final List<String> events = new ArrayList<>();
        rim.getCurrentReactContext().getCatalystInstance().addJSModuleListener(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + ((ReadableMap) data).getMap("payload").toHashMap()));

        GTIntentService service = Robolectric.setupService(PushManager.getInstance().getPushIntentService());
        service.onReceiveClientId(app, "cid-1");
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload("hello".getBytes());
        service.onReceiveMessageData(app, message);
        // An empty payload sends no event: only two events are expected.
        message.setPayload(new byte[0]);
        service.onReceiveMessageData(app, message);

        assertEquals("[receiveRemoteNotification {cid=cid-1}, receiveRemoteNotification {msg=hello}]", events.toString());
    }
}
