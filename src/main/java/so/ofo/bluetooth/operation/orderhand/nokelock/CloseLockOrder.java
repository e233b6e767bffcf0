/*
 * Recognises the lock's close-lock reply and reads whether closing succeeded, matching on the hex
 * prefix of the reply's decrypted first 16 bytes.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.log.Logger;

/**
 * 锁车指令
 */
public class CloseLockOrder extends NokeLockBaseOrder{
    private final String TAG="CloseLockOrder";

    public CloseLockOrder() {
    }

    @Override
    protected NLOrderType getOrderType() {
        return null;
    }

    @Override
    public boolean isMyOrder(UUID charUUID, byte[] value) {
        String values = getHexStr(value);
        Logger.i(TAG, "close lock order is my order valuse:" + values);
        //检查前两字节为关锁指令
        return !TextUtils.isEmpty(values) && values.startsWith("0508");
    }

    /**
     * 判断锁车是否成功
     * return false 关锁失败 true 关锁成功
     */
    public boolean isCloseLock(byte[] value) {
        String values = getHexStr(value);
        // Success needs decrypted bytes 2 and 3 to be 01 and 00; a reply under 16 bytes yields a
        // null string and so false.
        boolean result = !TextUtils.isEmpty(values) && values.startsWith("05080100");
        Logger.i(TAG,"close content:" + values +",result + " + result);
        return result;
    }
}
