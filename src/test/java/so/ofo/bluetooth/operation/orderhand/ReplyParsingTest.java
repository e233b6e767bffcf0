/*
 * Robolectric tests that start each lock order handler on an OperateBLE with no GATT connection,
 * then imitate the lock's replies by sending the data-change broadcasts BroadCastUtil builds. The
 * main looper is drained after each send, so each reply is handled before the next one goes out.
 * setUp registers an observer on the BleObserverModel singleton that records every ResultBean's
 * result code in arrival order, and each test compares that list with the codes it expects.
 * Because the context, observers, params and handler are all process-wide, tearDown destroys them
 * so that no test sees another's state.
 */
package so.ofo.bluetooth.operation.orderhand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static so.ofo.bluetooth.BLEModuleTest.KEY16;
import static so.ofo.bluetooth.BLEModuleTest.aes;
import static so.ofo.bluetooth.BLEModuleTest.bytes;
import static so.ofo.bluetooth.BLEModuleTest.pkcs5;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.GlobalParams;
import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.observers.BleObserverModel;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.operation.orderhand.mrzhang.MrZhangOrderHandler;
import so.ofo.bluetooth.operation.orderhand.mrzhang.ResetOrder;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockParams;
import so.ofo.bluetooth.operation.orderhand.twx.TwxOrderHandler;
import so.ofo.bluetooth.utils.BroadCastUtil;

/** Each handler fed the data broadcasts OperateBLE makes from a lock's replies (no GATT: writes drop). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyParsingTest {
    /**
     * Robolectric's application; it is used both as the context given to ContextProvider and as
     * the sender of every broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes in the order the observer saw them; the tests compare the whole list, so an
     * extra, missing or reordered code fails the test.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Set by start so that tearDown can destroy whichever handler the test used; every test calls
     * start, so it is never null in tearDown.
     */
    private BaseOrderHandler handler;

    @Before
    public void setUp() {
        ContextProvider.setContext(app);
        // The cast assumes every notification carries a ResultBean; any other argument type would
        // throw inside the observer.
        BleObserverModel.getInstance().addObserver((o, arg) -> codes.add(((ResultBean) arg).getResult()));
        // The target order and server key are set before any handler starts, so they are already
        // in place when start runs.
        GlobalParams.setTargetOrder(OrderType.OPEN_LOCK);
        GlobalParams.setServerKey("sk");
    }

    @After
    public void tearDown() {
        // The handler is destroyed before the observer model and the context it may still use.
        handler.destroy();
        BleObserverModel.getInstance().destroy();
        ContextProvider.destroy();
    }

    @Test
    public void twxRepliesAreReadAsText() {
        start(new TwxOrderHandler());
        // Six one-letter replies are sent as plain ASCII with no characteristic UUID.
        for (String r : new String[]{"J", "F", "N", "N", "J", "J"}) change(null, r.getBytes());
        // The reset password is set before the K replies, so "K:1234" carries the password the
        // handler was given and "K:9999" carries a different one.
        GlobalParams.setResetPwd("1234");
        change(null, "K:1234".getBytes());
        change(null, "K:9999".getBytes());
        // Eight replies produce five codes, so not every reply reports a result.
        assertEquals(Arrays.asList(5, 7, 11, 15, 16), codes);
    }

    @Test
    public void nokeRepliesAreDecryptedAndReadByPrefix() {
        // NokeLockParams is a singleton, so its token is cleared first; the token asserted below
        // must then come from this reply and not from an earlier test.
        NokeLockParams.getInstance().setToken(null);
        start(new NokeLockOrderHandler());
        // The asserts below show how the head is read: the token is the four bytes 9, 8, 7, 6 that
        // follow the 4; the chip type is 1; the version "18.3" joins 0x12 (18) and 3 with a dot;
        // and the device type is 5.
        change(null, noke(6, 2, 4, 9, 8, 7, 6, 1, 0x12, 3, 5));
        NokeLockParams p = NokeLockParams.getInstance();
        assertArrayEquals(bytes(9, 8, 7, 6), p.getToken());
        assertEquals("18.3", p.getVersion());
        assertEquals(1, p.getChipType());
        assertEquals(5, p.getDeviceType());
        change(null, noke(5, 2, 1, 0));
        change(null, noke(5, 2, 2, 0));
        change(null, noke(5, 8, 1, 0));
        change(null, noke(5, 8, 0, 1));
        change(null, noke(6, 3, 1, 0));
        // The same head as the first reply above, but sent unencrypted, unlike every other Noke
        // reply.
        change(null, bytes(5, 2, 1, 0));
        // Seven replies in this test produce four codes.
        assertEquals(Arrays.asList(7, 10, 11, 12), codes);
    }

    @Test
    public void mrZhangRepliesAreReadByCharacteristicAndField() throws Exception {
        // KEY16 serves as the local key and also as the value of the two characteristic reads
        // below.
        GlobalParams.setLocalKey(KEY16);
        start(new MrZhangOrderHandler());
        // These are sent as "ble_character_read" rather than as change events, so the handler sees
        // them as reads of the open-lock and secret-key characteristics.
        send("ble_character_read", UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, KEY16);
        send("ble_character_read", UUIDS.MR_ZH_SECRET_KEY_CHAR_UUID, KEY16);
        change(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, mz("0,1"));
        change(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, mz("1,0"));
        // The same "0,1" frame cut to 19 bytes, one short of the 20-byte frame mz builds.
        change(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID, Arrays.copyOf(mz("0,1"), 19));
        change(UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID, mz("1,0"));
        change(UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID, mz("0,1"));
        // RX_CHAR_UUID is not one of the open-lock or close-lock characteristics used above.
        change(UUIDS.RX_CHAR_UUID, mz("1,1"));
        assertEquals(Arrays.asList(5, 7, 10, 10, 11, 12), codes);
        // The ResetOrder frame has the same layout as mz's frames: bytes 0 to 1 are 0, 1; bytes 2
        // to 17 decrypt with KEY16 to "ACK^LOCK" zero-padded to 16 bytes; bytes 18 to 19 are "CK".
        byte[] ack = new ResetOrder().getOrder();
        assertArrayEquals(bytes(0, 1), Arrays.copyOf(ack, 2));
        assertArrayEquals(Arrays.copyOf("ACK^LOCK".getBytes(), 16), aes(Cipher.DECRYPT_MODE, KEY16, Arrays.copyOfRange(ack, 2, 18)));
        assertEquals("CK", new String(ack, 18, 2));
    }

    private void start(BaseOrderHandler h) {
        handler = h;
        // A fresh OperateBLE is used each time; the idle lets anything start posts to the main
        // looper run before the first reply arrives.
        h.start(new OperateBLE());
        idle();
    }

    private void change(UUID uuid, byte[] value) {
        // A null UUID sends a change event that names no characteristic, as the Twx and Noke tests
        // do.
        send("ble_character_change", uuid, value);
    }

    private void send(String status, UUID uuid, byte[] value) {
        BroadCastUtil.sendBroadCastBLEDataChange(app, status, value, uuid);
        // Robolectric delivers the broadcast through the main looper, so without this idle the
        // receivers would not run before the next send or assert.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] noke(int... head) {
        // Zero-pads the head to one 16-byte block and encrypts it with the test helper aes under a
        // fixed 16-byte key; copyOf would cut any head longer than 16 bytes.
        return aes(Cipher.ENCRYPT_MODE, new byte[16], Arrays.copyOf(bytes(head), 16));
    }

    private static byte[] mz(String text) throws Exception {
        // A 20-byte frame whose bytes 2 to 17 are the first 16 bytes of pkcs5(text) and whose
        // first two and last two bytes stay zero; arraycopy throws if pkcs5 returns fewer than 16
        // bytes.
        byte[] frame = new byte[20];
        System.arraycopy(pkcs5(text), 0, frame, 2, 16);
        return frame;
    }
}
