/*
 * Pins down how CryptUtils behaves for each AES mode: which inputs and keys round-trip and which
 * make it return null instead. The tests also check that its HMAC-SHA1 output is lowercase hex,
 * and how the ConvertUtils hex and byte helpers handle case, sign and null.
 */
package so.ofo.bluetooth.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static so.ofo.bluetooth.BLEModuleTest.KEY16;
import static so.ofo.bluetooth.BLEModuleTest.bytes;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AES modes and HMAC the lock orders rest on, and the hex conversions they use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptUtilsTest {
    private static final String ACK = "ACK^LOCK";

    @Test
    public void aesModesRoundTrip() {
        byte[] block = "0123456789ABCDEF".getBytes();
        assertArrayEquals(block, CryptUtils.decrypt(CryptUtils.encrypt(block, KEY16), KEY16));
        // The two-argument encrypt rejects a 15-byte input, which is not a multiple of 16, by
        // returning null.
        assertNull(CryptUtils.encrypt(new byte[15], KEY16));

        byte[] zero = CryptUtils.encrypt(KEY16, ACK, CryptUtils.AES_MODEL_ZERO);
        // Zero mode pads the 8-byte "ACK^LOCK" with 8 zero bytes to fill one block; decrypting in
        // no-padding mode leaves those zeros in place.
        assertArrayEquals(Arrays.copyOf(ACK.getBytes(), 16), CryptUtils.decrypt(KEY16, zero, CryptUtils.AES_MODEL_NO));
        byte[] key17 = new byte[17];
        System.arraycopy(KEY16, 0, key17, 1, 16);
        // A 17-byte key whose last 16 bytes are KEY16 gives the same ciphertext as KEY16 itself,
        // so the extra leading byte is ignored.
        assertArrayEquals(zero, CryptUtils.encrypt(key17, ACK, CryptUtils.AES_MODEL_ZERO));
        // The key may also be given as KEY16's hex string, with the same result.
        assertArrayEquals(zero, CryptUtils.encrypt(ConvertUtils.hexByte2HexStr(KEY16), ACK, CryptUtils.AES_MODEL_ZERO));
        // An 8-byte key is rejected with null rather than an exception.
        assertNull(CryptUtils.encrypt(new byte[8], ACK, CryptUtils.AES_MODEL_ZERO));

        byte[] plain = CryptUtils.encrypt(KEY16, "0123456789abcdef", CryptUtils.AES_MODEL_NO);
        assertEquals("0123456789abcdef", new String(CryptUtils.decrypt(KEY16, plain, CryptUtils.AES_MODEL_NO)));
        // With no padding, an 8-character text cannot fill a block, so encrypt returns null.
        assertNull(CryptUtils.encrypt(KEY16, ACK, CryptUtils.AES_MODEL_NO));
        // Reading the no-padding ciphertext as PKCS5 gives null.
        assertNull(CryptUtils.decrypt(KEY16, plain, CryptUtils.AES_MODEL_PKCS5));
    }

    @Test
    public void hmacSha1IsLowerCaseHex() {
        // The expected HMAC-SHA1 value is 40 lowercase hex digits.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                CryptUtils.encryptSha1("key", "The quick brown fox jumps over the lazy dog"));
        // A call with an empty key gives null.
        assertNull(CryptUtils.encryptSha1("", "1700000000"));
    }

    @Test
    public void hexConversionsRoundTrip() {
        byte[] b = bytes(0, 15, -1, -128, 127);
        // Each byte becomes two lowercase digits: 0 gives "00", 15 gives "0f", -1 gives "ff", -128
        // gives "80" and 127 gives "7f".
        assertEquals("000fff807f", ConvertUtils.hexByte2HexStr(b));
        // Parsing accepts uppercase digits and maps "FF" and "80" back to the negative bytes -1
        // and -128.
        assertArrayEquals(b, ConvertUtils.hexStr2ByteArr("000FFF807F"));
        assertEquals("80", ConvertUtils.byte2HexStr((byte) -128));
        assertNull(ConvertUtils.hexByte2HexStr(null));
        assertNull(ConvertUtils.hexStr2ByteArr(null));
        assertNull(ConvertUtils.hexByte2Str(null));
        assertEquals("1,0", ConvertUtils.hexByte2Str("1,0".getBytes()));
        // A null part is skipped, and the other parts are joined in argument order.
        assertArrayEquals(bytes(1, 2, 3), ConvertUtils.combineMulByteArr(bytes(1), null, bytes(2, 3)));
    }
}
