/*
 * Runs BLEModule's lock operations end to end against Robolectric's Bluetooth shadows, watching
 * the ResultBean codes the module reports to an observer. Each test first makes BLE present and
 * enabled and binds BLEService in process. The helpers play the lock's side. reach calls openLock
 * and feeds a scan result, link connects the newest GATT client with the given services and wraps
 * its callback in Recorder, and reply pushes characteristic notifications. Recorder logs each
 * characteristic write and notification enable, so tests check both bytes and order. Time-driven
 * steps advance the main looper by set spans, so waits of 300 ms or 35 s cost no real time.
 */
package so.ofo.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockParams;
import so.ofo.bluetooth.service.BLEService;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;

/** Each operation from BLEModule down to the GATT, with a lock played through Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLEModuleTest {
    /**
     * The standard client characteristic configuration descriptor; each test characteristic
     * carries one, so subscribing to notifications produces a descriptor write.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID NOKE_WRITE = UUIDS.NOKE_LOCK_CHAR_UUID, NOKE_NOTIFY = UUIDS.NOKE_LOCK_NOTIFY_CHAR_UUID;
    /**
     * 16-byte AES key served by the keyed lock in opensMrZhangLock; pkcs5 encrypts with it too.
     */
    public static final byte[] KEY16 = "0123456789abcdef".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the observer and by Recorder; opensTwxLockOfBothTypes clears them by hand between
     * its rounds.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<UUID> notified = new ArrayList<>(), writtenTo = new ArrayList<>();
    private final List<byte[]> written = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BLEModule module;
    /**
     * The client last wired up by link; reply and the assertions act on this one.
     */
    private BluetoothGatt gatt;

    @Before
    public void start() {
        // LE must be a system feature and the adapter enabled; otherwise openLock reports only
        // code 10, as saysWhetherBleIsSupportedAndOn shows.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BleSystemUtils.getBluetoothAdapter(app);
        shadowOf(adapter).setEnabled(true);
        // The instance is kept across getInstance calls until destroyed; stop destroys it so each
        // test starts with a new one.
        module = BLEModule.getInstance(app);
        module.addObserver((o, arg) -> codes.add(((ResultBean) arg).getResult()));
        // Stops Robolectric from calling onServiceDisconnected on unbind, so teardown feeds no
        // disconnect back into the module.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The real service is created in process and its binder is handed to whoever binds it, so
        // the module's bind connects at once.
        BLEService service = Robolectric.setupService(BLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
    }

    @After
    public void stop() {
        BLEModule.getInstance(app).destroy();
    }

    @Test
    public void opensTwxLockOfBothTypes() {
        // Types 5 and 10 must give identical codes, subscriptions and writes; everything is torn
        // down and rebuilt between rounds because the instance and the records would otherwise
        // carry over.
        for (int type : new int[]{5, 10}) {
            openTwx(type);
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), codes);
            assertEquals(Arrays.asList(UUIDS.TX_CHAR_UUID), notified);
            // Writes read as text in order; the token passed to openLock appears in the first.
            assertEquals(Arrays.asList("#tk", "+J", "? ", "? "), texts());
            assertEquals(UUIDS.RX_CHAR_UUID, writtenTo.get(3));
            stop();
            codes.clear(); notified.clear(); writtenTo.clear(); written.clear();
            start();
        }
    }

    @Test
    public void resetsTwxPassword() {
        openTwx(5);
        codes.clear(); written.clear();
        module.resetLockPwd("1234");
        idle(300);
        reply(UUIDS.TX_CHAR_UUID, "K:1234".getBytes());
        assertEquals(Arrays.asList("+K\"1234\"", "?K"), texts());
        // The password and a query are written; after the lock echoes K:1234, three 14s are
        // followed by 15.
        assertEquals(Arrays.asList(14, 14, 14, 15), codes);
    }

    @Test
    public void reportsLockClosingToObservers() {
        openTwx(5);
        // After N then J arrive on TX, the module reports code 11 within three seconds and writes
        // nothing further.
        reply(UUIDS.TX_CHAR_UUID, "N".getBytes());
        reply(UUIDS.TX_CHAR_UUID, "J".getBytes());
        written.clear();
        idle(3000);
        assertEquals(11, (int) codes.get(codes.size() - 1));
        assertTrue(written.isEmpty());
    }

    @Test
    public void opensNokeLock() {
        // Clears any token left in the shared parameters so this run starts without one.
        NokeLockParams.getInstance().setToken(null);
        // reach always offers the device AA:BB:CC:DD:EE:FF, whose address without colons is this
        // target.
        reach(6, "AABBCCDDEEFF", service(UUIDS.NOKE_LOCK_UUID, NOKE_WRITE, NOKE_NOTIFY));
        idle(300);
        // Each notification is one encrypted 16-byte ECB block; bytes 3 to 6 of this first one, 9
        // 8 7 6, come back as bytes 9 to 12 of the open command, after six ASCII '0' characters.
        reply(NOKE_NOTIFY, aes(Cipher.ENCRYPT_MODE, new byte[16], bytes(6, 2, 4, 9, 8, 7, 6, 1, 2, 3, 5, 0, 0, 0, 0, 0)));
        reply(NOKE_NOTIFY, aes(Cipher.ENCRYPT_MODE, new byte[16], bytes(5, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
        // 35 seconds of looper time lets the module's timeouts run out, so the code list is
        // complete.
        idle(35000);
        assertEquals(Arrays.asList(1, 2, 3, 4, 7), codes);
        assertEquals(Arrays.asList(NOKE_NOTIFY), notified);
        assertEquals(Arrays.asList(NOKE_WRITE, NOKE_WRITE), writtenTo);
        assertArrayEquals(bytes(6, 1, 1, 1), Arrays.copyOf(aes(Cipher.DECRYPT_MODE, new byte[16], written.get(0)), 4));
        byte[] open = aes(Cipher.DECRYPT_MODE, new byte[16], written.get(1));
        assertArrayEquals(bytes(5, 1, 6, '0', '0', '0', '0', '0', '0', 9, 8, 7, 6), Arrays.copyOf(open, 13));
    }

    @Test
    public void opensMrZhangLock() throws Exception {
        // This lock's key is read from a separate service; type 7 makes reach pass sk as the
        // token, which is also the HMAC key used below.
        BluetoothGattService keys = service(UUIDS.MR_ZH_SECRET_KEY_SERVICE_UUID, UUIDS.MR_ZH_SECRET_KEY_CHAR_UUID);
        reach(7, "MZ-LOCK", keys, service(UUIDS.MR_ZH_UUID, UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID));
        BluetoothGattCharacteristic key = keys.getCharacteristic(UUIDS.MR_ZH_SECRET_KEY_CHAR_UUID);
        key.setValue(KEY16);
        // Delivers the key characteristic as a read result; the module then encrypts its writes
        // with it.
        shadowOf(gatt).readIncomingCharacteristic(key);
        // 1800 ms of looper time, enough for all four writes to be recorded, as asserted below.
        idle(300 * 6);
        byte[] answer = new byte[20];
        // A 20-byte answer: bytes 2 to 17 hold 1,0,1 encrypted with PKCS5 padding to a single
        // 16-byte block; bytes 0, 1, 18 and 19 stay zero.
        System.arraycopy(pkcs5("1,0,1"), 0, answer, 2, 16);
        reply(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, answer);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7), codes);
        assertEquals(Arrays.asList(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID), notified);
        assertEquals(4, written.size());
        // Decrypting bytes 2 to 17 of the first write gives a 10-character string ts.
        String ts = new String(aes(Cipher.DECRYPT_MODE, KEY16, Arrays.copyOfRange(written.get(0), 2, 18))).trim();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("sk".getBytes(), "HmacSHA1"));
        StringBuilder h = new StringBuilder();
        for (byte b : mac.doFinal(ts.getBytes())) h.append(String.format("%02x", b));
        // Expected frame contents: ts, then its HMAC-SHA1 under sk as 40 hex digits split into 8,
        // 16 and 16 characters.
        String[] parts = {ts, h.substring(0, 8), h.substring(8, 24), h.substring(24)};
        for (int i = 0; i < 4; i++) {
            byte[] f = written.get(i);
            assertEquals(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, writtenTo.get(i));
            // Frame i starts with bytes i and 4, then 16 encrypted bytes, then the last two
            // characters of its part in plain ASCII.
            assertArrayEquals(bytes(i, 4), Arrays.copyOf(f, 2));
            assertEquals(parts[i], new String(aes(Cipher.DECRYPT_MODE, KEY16, Arrays.copyOfRange(f, 2, 18))).trim());
            assertEquals(parts[i].substring(parts[i].length() - 2), new String(f, 18, 2));
        }
        assertEquals(10, ts.length());
    }

    @Test
    public void saysWhetherBleIsSupportedAndOn() {
        assertTrue(BleSystemUtils.isSupportBLE(app));
        assertTrue(BleSystemUtils.isBleOpen(app));
        shadowOf(adapter).setEnabled(false);
        assertFalse(BleSystemUtils.isBleOpen(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(BleSystemUtils.isSupportBLE(app));
        // With LE unsupported and the adapter off, openLock reports only code 10 and goes no
        // further.
        module.openLock(5, "tk", "AABBCCDDEEFF");
        idle(0);
        assertEquals(Arrays.asList(10), codes);
    }

    @Test
    public void tearsModuleDownWhenBluetoothTurnsOff() {
        reach(5, "AABBCCDDEEFF", service(UUIDS.RX_SERVICE_UUID, UUIDS.RX_CHAR_UUID, UUIDS.TX_CHAR_UUID));
        shadowOf(adapter).setEnabled(false);
        Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        // The module's receiver comes first; a device then drops the ones it unregistered, Robolectric would not.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(off)) {
            // Only the module's own status receiver is called, directly; other receivers for the
            // action are skipped.
            if (r instanceof BLEModule.BleStatusReceiver) r.onReceive(app, off);
        }
        idle(0);
        codes.clear();
        // A scan-status broadcast after teardown must produce no codes.
        BroadCastUtil.sendBroadCastBLEStatus(app, "ble_scan_ing");
        idle(35000);
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(codes.isEmpty());
        // getInstance now builds a new module, the old one having been discarded.
        assertNotSame(module, BLEModule.getInstance(app));
        // A password reset after that, on the old module or a new one, is ignored.
        module.resetLockPwd("1234");
        BLEModule.getInstance(app).resetLockPwd("1234");
    }

    @Test
    public void serviceThatNeverConnectsTimesOut() {
        // The default module is destroyed first so that getInstance builds one around the context
        // below.
        module.destroy();
        // The bind is accepted, but the service does not connect.
        BLEModule slow = BLEModule.getInstance(new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                return true;
            }
        });
        slow.addObserver((o, arg) -> codes.add(((ResultBean) arg).getResult()));
        slow.openLock(5, "tk", "AABBCCDDEEFF");
        // No connection is ever made, so after 35 s of looper time the bind wait runs out and only
        // code 10 is reported.
        idle(35000);
        assertEquals(Arrays.asList(10), codes);
    }

    @Test
    public void droppedLinkFailsAtOnceAndReconnectsOnAFreshClient() {
        BluetoothGattService twx = service(UUIDS.RX_SERVICE_UUID, UUIDS.RX_CHAR_UUID, UUIDS.TX_CHAR_UUID);
        reach(5, "AABBCCDDEEFF", twx);
        BluetoothGatt first = gatt;
        // Dropping the link once services are found gives code 8 at once, without waiting out a
        // timeout.
        shadowOf(first).notifyDisconnection(first.getDevice().getAddress());
        idle(0);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 8), codes);
        codes.clear(); notified.clear();
        // No scan result is fed this time, so codes start at 2; the module opens a new client to
        // the same device, link takes it, and the first one is closed.
        module.openLock(5, "tk", "AABBCCDDEEFF");
        idle(0);
        link(first.getDevice(), twx);
        assertTrue(shadowOf(first).isClosed());
        assertEquals(Arrays.asList(2, 3, 4, 5), codes);
        assertEquals(Arrays.asList(UUIDS.TX_CHAR_UUID), notified);
    }

    @Test
    public void anotherLockGetsItsOwnConnection() {
        reach(5, "AABBCCDDEEFF", service(UUIDS.RX_SERVICE_UUID, UUIDS.RX_CHAR_UUID, UUIDS.TX_CHAR_UUID));
        BluetoothGatt first = gatt;
        codes.clear(); notified.clear();
        // A different target gets a fresh scan and its own client; the earlier client is closed
        // and the new one goes through codes 1 to 5.
        module.openLock(5, "tk", "112233445566");
        idle(0);
        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -60, new byte[0]);
        idle(0);
        link(other, service(UUIDS.RX_SERVICE_UUID, UUIDS.RX_CHAR_UUID, UUIDS.TX_CHAR_UUID));
        assertTrue(shadowOf(first).isClosed());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), codes);
        assertEquals(Arrays.asList(UUIDS.TX_CHAR_UUID), notified);
    }

    private void openTwx(int type) {
        // A full open: the lock is found and connected, ok arrives on TX after 300 ms and N after
        // another 300 ms, then 35 s lets the module's later timers run.
        reach(type, "AABBCCDDEEFF", service(UUIDS.RX_SERVICE_UUID, UUIDS.RX_CHAR_UUID, UUIDS.TX_CHAR_UUID));
        idle(300);
        reply(UUIDS.TX_CHAR_UUID, "ok".getBytes());
        idle(300);
        reply(UUIDS.TX_CHAR_UUID, "N".getBytes());
        idle(35000);
    }

    /** openLock, then the lock is seen, connects and shows its services: codes 1 to 4. */
    private void reach(int type, String target, BluetoothGattService... services) {
        // Type 7 is the only type given sk as the token; all others get tk.
        module.openLock(type, type == 7 ? "sk" : "tk", target);
        idle(0);
        // The same device is offered for any target: named MZ-LOCK, the target in
        // opensMrZhangLock, and with an address matching AABBCCDDEEFF.
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(device).setName("MZ-LOCK");
        // getSingleLeScanCallback needs exactly one active LE scan, so openLock must have started
        // scanning by now.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle(0);
        link(device, services);
    }

    /** The client just opened to the device connects and shows its services. */
    private void link(BluetoothDevice device, BluetoothGattService... services) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest client is the one the module just opened; earlier ones belong to prior
        // connections.
        gatt = gatts.get(gatts.size() - 1);
        for (BluetoothGattService s : services) shadowOf(gatt).addDiscoverableService(s);
        // Recorder is installed before connecting so that descriptor and write callbacks from the
        // connection are recorded.
        shadowOf(gatt).setGattCallback(new Recorder(shadowOf(gatt).getGattCallback()));
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle(0);
    }

    private void reply(UUID uuid, byte[] value) {
        // Every characteristic with that UUID, in any service, gets the value and is signalled as
        // changed, the way a lock notification arrives.
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) {
                c.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            }
        }
        idle(0);
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward, running delayed tasks that fall due; the
        // following idle runs anything they posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> texts() {
        List<String> list = new ArrayList<>();
        // Uses the platform charset, which gives the same text for the ASCII commands written
        // here.
        for (byte[] b : written) list.add(new String(b));
        return list;
    }

    private static BluetoothGattService service(UUID uuid, UUID... chars) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : chars) {
            // Each characteristic can be read, written and notified, and carries a CCCD, so the
            // module can subscribe to any of them.
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(c, BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            ch.addDescriptor(new BluetoothGattDescriptor(CCCD, 0));
            s.addCharacteristic(ch);
        }
        return s;
    }

    public static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    public static byte[] aes(int mode, byte[] key, byte[] in) {
        try {
            // No padding: input must be a multiple of 16 bytes or doFinal throws, and the test
            // then fails with an AssertionError.
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] pkcs5(String text) throws Exception {
        // PKCS5 padding: the 5 bytes of 1,0,1 grow to one 16-byte block.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY16, "AES"));
        return c.doFinal(text.getBytes());
    }

    /** Passes the lock's events on to OperateBLE's callback and notes what the phone writes. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback in;

        Recorder(BluetoothGattCallback in) {
            this.in = in;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            in.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            in.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            in.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            in.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Writes are recorded, not forwarded; the value is cloned because the same
            // characteristic object takes each later value.
            writtenTo.add(c.getUuid());
            written.add(c.getValue().clone());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Every descriptor write must enable notifications; any other value fails the test
            // inside the callback.
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, d.getValue());
            notified.add(d.getCharacteristic().getUuid());
        }
    }
}
