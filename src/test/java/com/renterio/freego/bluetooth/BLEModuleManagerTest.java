/*
 * Drives the module JS knows as BluetoothLockManager through the React bridge, with Robolectric's
 * package manager, adapter, bound-service and GATT shadows playing the phone and the lock. Before
 * each test, MainActivity is set up to obtain the bridge, and every device event JS would receive
 * is recorded in events. The start() helper binds a fresh BLEService and calls start; openTwx()
 * then walks the lock through scan, connect, service discovery and two replies, recording every
 * characteristic write in written. reply() only works after openTwx() has set gatt, so tests
 * always call start(), then openTwx(), then reply(). idle() moves the paused main looper's clock
 * forward, so timeouts of tens of seconds run instantly.
 */
package com.renterio.freego.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.renterio.freego.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.service.BLEService;
import so.ofo.bluetooth.utils.BleSystemUtils;

/** BluetoothLockManager as JS's side calls it, with a TWX lock played through Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BLEModuleManagerTest {
    /**
     * Passed to start without colons; openTwx scans the same address written with colons.
     */
    private static final String MAC = "AABBCCDDEEFF";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both lists are filled by callbacks in arrival order, and tests compare them in that order.
     */
    private final List<String> events = new ArrayList<>(), written = new ArrayList<>();
    private BluetoothAdapter adapter;
    private CatalystInstance bridge;
    private Activity activity;
    /**
     * Set only by openTwx, always to the most recent connection to the scanned device.
     */
    private BluetoothGatt gatt;

    /** What JS's side gets back: each settling of the promise. */
    static class JsPromise implements Promise {
        final List<String> settled = new ArrayList<>();

        public void resolve(Object value) {
            settled.add("resolve " + value);
        }

        /**
         * Only the code is kept and the message is dropped, so assertions compare strings such as
         * "reject BLE_UNLOCK_TO_POP_TIP".
         */
        public void reject(String code, String message) {
            settled.add("reject " + code);
        }

        public void reject(Throwable e) {
            settled.add("reject " + e);
        }
    }

    @Before
    public void start() {
        // By default every test starts with BLE reported as supported and the adapter on; tests
        // that need either one off change it afterwards.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BleSystemUtils.getBluetoothAdapter(app);
        shadowOf(adapter).setEnabled(true);
        // With this off, unbinding does not call onServiceDisconnected on the connection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes that setting up MainActivity has already created the React context; if it has
        // not, getCurrentReactContext() is null and this line throws.
        bridge = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        // Each device event is stored as "name data", with data in its map toString form, for
        // example "BLE_UNLOCK_PROGRESS {progress=80%}".
        bridge.addJSModuleListener(RCTDeviceEventEmitter.class, (name, data) -> events.add(name + " " + data));
    }

    @After
    public void stop() {
        // Tears down the BLEModule that getInstance hands out, after every test including failed
        // ones.
        BLEModule.getInstance(app).destroy();
    }

    @Test
    public void startUnlocksTwxLock() {
        // Type 5 with no new password: the expected outcome is four writes in this order, seven
        // events, and the seventh one reporting 80% progress.
        JsPromise p = start(5, "");
        openTwx();
        assertEquals(Arrays.asList("resolve BLE_UNLOCK_SUCCESS"), p.settled);
        assertEquals(Arrays.asList("#tk", "+J", "? ", "? "), written);
        assertEquals(7, events.size());
        assertEquals("BLE_UNLOCK_PROGRESS {progress=80%}", events.get(6));
    }

    @Test
    public void startWithNewPwdsResetsTwxPassword() {
        // A non-empty newpwds adds a password change after the open; the lock's "K:1234" reply
        // completes it, and the reset event comes last.
        JsPromise p = start(10, "1234");
        openTwx();
        reply("K:1234");
        assertEquals(Arrays.asList("resolve BLE_UNLOCK_SUCCESS"), p.settled);
        assertEquals(Arrays.asList("#tk", "+J", "? ", "+K\"1234\"", "?K", "? "), written);
        assertEquals("BLE_UNLOCK_RESET_PWD {}", events.get(events.size() - 1));
    }

    @Test
    public void listenLockEndResolvesWhenLockCloses() {
        start(5, "");
        openTwx();
        JsPromise end = new JsPromise();
        call("listenLockEnd", end);
        // An "N" reply leaves the close listener unsettled; only "J" followed by 3000 ms of looper
        // time resolves it.
        reply("N");
        assertTrue(end.settled.isEmpty());
        reply("J");
        idle(3000);
        assertEquals(Arrays.asList("resolve BT_LOCK_CLOSE_SUCCESS"), end.settled);
    }

    @Test
    public void stopListenerDropsTheLock() {
        start(5, "");
        openTwx();
        JsPromise end = new JsPromise();
        call("listenLockEnd", end);
        call("stopListener");
        // After stopListener the connection is closed and no service stays bound, so a later "J"
        // reaches no listener and the earlier promise never settles.
        idle(0);
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        reply("J");
        assertTrue(end.settled.isEmpty());
    }

    @Test
    public void exportsConstantsAndTellsBleSupport() {
        Map<String, Object> c = bridge.getNativeModule(BLEModuleManager.class).getConstants();
        // The module exports 11 constants; lockTypeNokeLock has the value 2.
        assertEquals(11, c.size());
        assertEquals(2, c.get("lockTypeNokeLock"));
        JsPromise yes = new JsPromise(), no = new JsPromise(), start = new JsPromise();
        call("isSupportBLE", yes);
        // With BLE support turned off, isSupportBLE rejects with "fail" and start rejects toward
        // the password page instead of scanning.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        call("isSupportBLE", no);
        call("start", options(5, ""), start);
        assertEquals(Arrays.asList("resolve success"), yes.settled);
        assertEquals(Arrays.asList("reject fail"), no.settled);
        assertEquals(Arrays.asList("reject BLE_UNLOCK_TO_PWD_PAGE"), start.settled);
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenUnlocks() {
        shadowOf(adapter).setEnabled(false);
        JsPromise p = start(5, "");
        // With the adapter off, start asks for ACTION_REQUEST_ENABLE through
        // startActivityForResult; turning the adapter on and answering RESULT_OK lets the same
        // unlock go on to succeed.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        result(asked, Activity.RESULT_OK);
        openTwx();
        assertEquals(Arrays.asList("resolve BLE_UNLOCK_SUCCESS"), p.settled);
    }

    @Test
    public void decliningBluetoothRejectsToPwdPage() {
        shadowOf(adapter).setEnabled(false);
        JsPromise p = start(5, "");
        // A cancelled request rejects at once. Turning Bluetooth on afterwards starts no scan, and
        // 35 s of looper time adds no second settlement.
        result(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("reject BLE_UNLOCK_TO_PWD_PAGE"), p.settled);
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(state(BluetoothAdapter.STATE_ON));
        idle(0);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        idle(35000);
        assertEquals(1, p.settled.size());
    }

    @Test
    public void stopListenerWhileAskingForBluetoothEndsTheUnlock() {
        shadowOf(adapter).setEnabled(false);
        // Stopping while the enable request is still open also ends the unlock: a later STATE_ON
        // starts no scan, and the promise is never settled at all.
        JsPromise p = start(5, "");
        call("stopListener");
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(state(BluetoothAdapter.STATE_ON));
        idle(0);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(p.settled.isEmpty());
    }

    @Test
    public void eachFailureRejectsToPopTip() {
        // Three failure paths: an unsupported lock type 1, a type 5 run that sees no device within
        // 35 s, and Bluetooth turning off mid-run. Each call to start() binds its own fresh
        // service.
        JsPromise notSupported = start(1, "");
        JsPromise notFound = start(5, "");
        idle(35000);
        JsPromise bluetoothDrops = start(5, "");
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(state(BluetoothAdapter.STATE_TURNING_OFF));
        idle(0);
        for (JsPromise p : Arrays.asList(notSupported, notFound, bluetoothDrops)) {
            assertEquals(Arrays.asList("reject BLE_UNLOCK_TO_POP_TIP"), p.settled);
        }
    }

    @Test
    public void getBluetoothStateTellsOnAndOff() {
        JsPromise on = new JsPromise(), off = new JsPromise();
        call("getBluetoothState", on);
        shadowOf(adapter).setEnabled(false);
        call("getBluetoothState", off);
        // Compared against the exported constants rather than fixed values, so the test follows
        // whatever values the module exports.
        assertEquals(Arrays.asList("resolve " + constant("bluetoothStateOn")), on.settled);
        assertEquals(Arrays.asList("resolve " + constant("bluetoothStateOff")), off.settled);
    }

    @Test
    public void unlockProgressComesUnderItsConstantName() {
        start(5, "");
        // Starting alone is enough to emit the 80% progress event, and it is the first event
        // recorded.
        assertEquals(constant("unlockProgressEventName") + " {progress=80%}", events.get(0));
    }

    @Test
    public void lockLockedComesUnderItsConstantName() {
        start(5, "");
        openTwx();
        call("listenLockEnd", new JsPromise());
        reply("J");
        assertEquals(constant("lockLockedEventName") + " {}", events.get(events.size() - 1));
    }

    @Test
    public void bluetoothStateChangeComesUnderItsConstantName() {
        // Adapter state broadcasts are forwarded even without a start call; events holds exactly
        // these two, in order, so nothing else is emitted here.
        app.sendBroadcast(state(BluetoothAdapter.STATE_OFF));
        app.sendBroadcast(state(BluetoothAdapter.STATE_ON));
        idle(0);
        Object name = constant("bluetoothStateChangeEventName");
        assertEquals(Arrays.asList(name + " " + constant("bluetoothStateOff"), name + " " + constant("bluetoothStateOn")), events);
    }

    @Test
    public void resetPasswordResetsTwxPassword() {
        start(5, "");
        openTwx();
        call("resetPassword", "4321");
        idle(300);
        reply("K:4321");
        // openTwx accounts for the first four writes; the reset adds exactly the new password
        // followed by a check.
        assertEquals(Arrays.asList("+K\"4321\"", "?K"), written.subList(4, written.size()));
        assertEquals("BLE_UNLOCK_RESET_PWD {}", events.get(events.size() - 1));
    }

    private Object constant(String name) {
        return bridge.getNativeModule(BLEModuleManager.class).getConstants().get(name);
    }

    private JsPromise start(int type, String newpwds) {
        // The service a bind would create on a device (Robolectric hands out a registered one).
        ContextProvider.setContext(app);
        // A new service per call, registered as the binder for BLEService, so every bindService in
        // a test gets the instance created here.
        BLEService service = Robolectric.setupService(BLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
        JsPromise p = new JsPromise();
        call("start", options(type, newpwds), p);
        // Runs what start posted, so the first progress event or an immediate rejection is
        // recorded before the promise is returned.
        idle(0);
        return p;
    }

    /**
     * Builds the options map start expects: type, info holding mac and token, and newpwds. The
     * empty string means no password change.
     */
    private static Map<String, Object> options(int type, String newpwds) {
        Map<String, Object> info = new HashMap<>(), o = new HashMap<>();
        info.put("mac", MAC);
        info.put("token", "tk");
        o.put("type", type);
        o.put("info", info);
        o.put("newpwds", newpwds);
        return o;
    }

    private void call(String method, Object... args) {
        // Arguments go over in the given order, with the Promise last where the method takes one,
        // just as the bridge would pass them from JS.
        bridge.callNativeMethod("BluetoothLockManager", method, args);
    }

    private void result(ShadowActivity.IntentForResult asked, int code) {
        // Delivers the enable-request answer to MainActivity, then idles so the module's reaction
        // runs.
        shadowOf(activity).receiveResult(asked.intent, code, null);
        idle(0);
    }

    private static Intent state(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    /** The lock is seen, connects, shows its service, takes the token and opens. */
    private void openTwx() {
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        // Feeds the module's only LE scan callback with the device at -60 dBm and an empty scan
        // record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle(0);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the last GATT, because each start in a test may connect again and the newest
        // connection is the live one.
        gatt = gatts.get(gatts.size() - 1);
        // Builds the RX service with both the RX and TX characteristics, each writable and
        // notifiable, with one descriptor each.
        BluetoothGattService s = new BluetoothGattService(UUIDS.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID u : new UUID[]{UUIDS.RX_CHAR_UUID, UUIDS.TX_CHAR_UUID}) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(u, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
            s.addCharacteristic(ch);
        }
        shadowOf(gatt).addDiscoverableService(s);
        final BluetoothGattCallback in = shadowOf(gatt).getGattCallback();
        // Wraps the module's own callback: connection, discovery and notifications are forwarded
        // to it, but write confirmations are only recorded in written and never reach the module.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                in.onConnectionStateChange(g, status, state);
            }

            public void onServicesDiscovered(BluetoothGatt g, int status) {
                in.onServicesDiscovered(g, status);
            }

            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                in.onCharacteristicChanged(g, c);
            }

            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.add(new String(c.getValue()));
            }
        });
        // The connection, then "ok", then "N", each given 300 ms, are the steps every test here
        // relies on for an open. The closing 35 s lets every delayed task the open scheduled run
        // out.
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle(300);
        reply("ok");
        idle(300);
        reply("N");
        idle(35000);
    }

    private void reply(String value) {
        // Lock replies arrive as notifications on the TX characteristic, and getBytes uses the
        // platform's default charset.
        BluetoothGattCharacteristic c = gatt.getService(UUIDS.RX_SERVICE_UUID).getCharacteristic(UUIDS.TX_CHAR_UUID);
        c.setValue(value.getBytes());
        // Goes through the wrapper installed by openTwx, which passes the change on to the module.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms, running each task that falls due, then runs
        // whatever is due now; idle(0) runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
