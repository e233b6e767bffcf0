package so.ofo.bluetooth.utils;

/**
 * Conversions between bytes and hex or plain strings used by the lock orders.
 */
public class ConvertUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Two hex digits per byte, no separators; null for null.
     */
    public static String hexByte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(byte2HexStr(b));
        }
        return sb.toString();
    }

    /**
     * Exactly two hex digits, negative bytes included.
     */
    public static String byte2HexStr(byte b) {
        return new String(new char[]{HEX[(b >> 4) & 0x0f], HEX[b & 0x0f]});
    }

    /**
     * Parses two hex digits per byte; null for null.
     */
    public static byte[] hexStr2ByteArr(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * The bytes read as text; null for null.
     */
    public static String hexByte2Str(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    /**
     * Joins the arrays in order, skipping nulls.
     */
    public static byte[] combineMulByteArr(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array == null ? 0 : array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }
        return result;
    }
}
