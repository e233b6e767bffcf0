/*
 * AES and HMAC-SHA1 helpers. The string encrypt overloads take a hex or raw key and dispatch on a
 * mode name either to ECB without padding or to a path that zero-pads the text and encrypts with
 * AES/CBC under an all-zero IV. The byte-array encrypt and decrypt use ECB without padding, and a
 * third decrypt takes any transformation name. Cipher and Mac failures are caught inside and come
 * back as null, so callers must check the result.
 */
package so.ofo.bluetooth.utils;

import android.util.Log;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtils {
    /**
     * These names double as selectors in encrypt(byte[], String, String), which handles only
     * AES_MODEL_NO and AES_MODEL_ZERO; any other name, PKCS5 included, yields null there.
     */
    public static final String AES_MODEL_NO = "AES/ECB/NoPadding";
    /**
     * Never passed to Cipher.getInstance here; it only selects encryptZeroPadding.
     */
    public static final String AES_MODEL_ZERO = "AES/ECB/ZeroPadding";
    public static final String AES_MODEL_PKCS5 = "AES/ECB/PKCS5Padding";
    private static final String TAG = "CryptUtils";
    //AES/CBC/NoPadding这个模式不需要Padding,但是必须要一个初始化向量
    private static final String AES_MODEL_CBC_NO = "AES/CBC/NoPadding";

    /**
     * 需要加密的字符串先转换成字节数组,再调用字节数组加密方法
     *
     * @param key   十六进制字符串形式的密钥
     * @param str   需要加密的字符串
     * @param model 加密模式
     */
    public static byte[] encrypt(String key, String str, String model) {
        byte[] keyByteArray = ConvertUtils.hexStr2ByteArr(key);
        return encrypt(keyByteArray, str, model);
    }

    /**
     * @param keyByte 加密密钥字节数组
     * @param str     需要加密的字符串 将字符串转化为字节数组再加密
     * @param model   加密模式
     * @return byte[] 加密后的字节数组
     */
    public static byte[] encrypt(byte[] keyByte, String str, String model) {
        byte[] encryptedResult = null;//加密结果临时存储
        // A null model throws NullPointerException from the string switch before any cipher work.
        switch (model) {
            case AES_MODEL_NO://无补位加密方式
                encryptedResult = encryptNoPadding(keyByte, str);
                break;
            case AES_MODEL_ZERO://零补位加密方式
                encryptedResult = encryptZeroPadding(keyByte, str);
                break;
        }
        return encryptedResult;
    }

    /**
     * 加密(无补位加密方式) 字节数组输入，字节数组输出
     *
     * @param byteContent byte[]
     * @param byteKey     byte[]
     * @return byte[] 加密后的byte[]
     */
    public static byte[] encrypt(byte[] byteContent, byte[] byteKey) {
        byte[] encryptedResult = null;
        try {
            // The key must be 16, 24 or 32 bytes and, with no padding, the content length a
            // multiple of 16; otherwise init or doFinal throws, the trace is printed and null is
            // returned.
            SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");// 格式化加密密钥
            // ECB encrypts each 16-byte block on its own, with no IV.
            Cipher cipher = Cipher.getInstance(AES_MODEL_NO);// 创建密码器(无补充加密模式)
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);//初始化密码器为加密模式
            encryptedResult = cipher.doFinal(byteContent);// 加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedResult;
    }

    /**
     * 解密(无补位解密方式) 字节数组输入，字节数组输出
     *
     * @param byteContent byte[]
     * @param byteKey     byte[]
     * @return byte[] 解密后的byte[]
     */
    public static byte[] decrypt(byte[] byteContent, byte[] byteKey) {
        byte[] decryptedResult = null;
        try {
            SecretKeySpec sKeySpec = new SecretKeySpec(byteKey, "AES");// 格式化解密密钥
            Cipher cipher = Cipher.getInstance(AES_MODEL_NO);// 创建密码器(无补充解密模式)
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);//初始化密码器为解密模式
            // No padding is stripped, so zero-padded plaintext comes back with its trailing zeros.
            decryptedResult = cipher.doFinal(byteContent);// 解密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedResult;
    }

    /**
     * Here model goes straight to Cipher.getInstance, so it must be a real transformation name
     * such as AES_MODEL_NO or AES_MODEL_PKCS5; CBC modes need an IV for decryption and none is
     * given, so init throws and null is returned.
     */
    public static byte[] decrypt(byte[] key, byte[] contentByte, String model) {
        byte[] decryptedResult = null;//解密结果临时存储
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");// 格式化解密密钥
            Cipher cipher = Cipher.getInstance(model);// 创建指定模式的密码器
            cipher.init(Cipher.DECRYPT_MODE, keySpec);//初始化密码器为解密模式
            decryptedResult = cipher.doFinal(contentByte);// 解密
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decryptedResult;
    }

    /**
     * 加密(无补位加密方式)
     */
    private static byte[] encryptNoPadding(byte[] key, String content) {
        byte[] encryptedResult = null;//加密结果临时存储
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");// 格式化加密密钥
            Cipher cipher = Cipher.getInstance(AES_MODEL_NO);// 创建密码器(无补充加密模式)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);//初始话密码器为加密模式
            // getBytes uses the platform default charset, and the byte length must be a multiple
            // of 16, such as 16 ASCII characters; any other length throws, is logged, and gives
            // null.
            encryptedResult = cipher.doFinal(content.getBytes());// 加密
            Log.i(TAG, "NoPadding:" + ConvertUtils.hexByte2HexStr(encryptedResult));
        } catch (Exception ex) {
            Log.i(TAG, "encrypt NoPadding exception.." + ex.getMessage());
        }
        return encryptedResult;
    }

    /**
     * 加密(零位加密方式)
     *
     * @param key     加密密钥
     * @param content 需加密的内容
     */
    private static byte[] encryptZeroPadding(byte[] key, String content) {
        byte[] encryptedResult = null;//加密结果临时存储
        // Only the first byte is dropped: a 17-byte key becomes 16, while an 18-byte key becomes
        // 17 and is rejected below with null.
        if (key.length > 16) {
            key = Arrays.copyOfRange(key, 1, key.length);
        }
        if (key.length != 16) {
            return null;
        } else {
            // With a fixed zero IV, equal text under the same key always gives the same
            // ciphertext.
            byte[] IV = new byte[16];//初始化向量用为0对应的byte字节数组
            // Padding examples: 5 bytes become 16 (5/16+1 = 1 block), 20 become 32, and 16 or 32
            // stay as they are; empty content stays empty and encrypts to an empty array.
            byte[] clearAESKey = content.getBytes();
            // 当被加密数据不满足16位的时候 或者 肯定不等于0/16的时候 要补零
            if (clearAESKey.length % 16 != 0) {
                // 进行16位补零，放到当前数组里面
                clearAESKey = Arrays.copyOf(clearAESKey, (clearAESKey.length / 16 + 1) * 16);
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec IvS = new IvParameterSpec(IV);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvS);
                encryptedResult = cipher.doFinal(clearAESKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "zeroPadding:" + ConvertUtils.hexByte2HexStr(encryptedResult));
        }
        return encryptedResult;
    }

    /**
     * HmacSHA1签名，返回十六进制字符串
     */
    public static String encryptSha1(String key, String str) {
        String result = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // Key and message are converted with the platform default charset; an empty key makes
            // SecretKeySpec throw, which is caught and gives null. On success the 20-byte
            // HMAC-SHA1 value is hex-encoded by ConvertUtils.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            mac.init(secretKey);
            byte[] byteHMAC = mac.doFinal(str.getBytes());
            result = ConvertUtils.hexByte2HexStr(byteHMAC);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "encryptSha1_exception");
        }
        return result;
    }
}
