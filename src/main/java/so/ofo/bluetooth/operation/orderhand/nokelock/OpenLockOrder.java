/*
 * Builds the encrypted open-lock request and reads the lock's reply to it. The payload is 0x06
 * followed by the six NOKE_LOCK_OPEN_LOCK_PWD bytes, copied when the instance is built; the base
 * getOrder adds the order code and token.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.log.Logger;

/**
 * 开锁指令
 */
public class OpenLockOrder extends NokeLockBaseOrder{
    private final String TAG="OpenLockOrder";

    public OpenLockOrder() {
        byte[] datas = new byte[]{0x06,NOKE_LOCK_OPEN_LOCK_PWD[0],NOKE_LOCK_OPEN_LOCK_PWD[1],
                NOKE_LOCK_OPEN_LOCK_PWD[2], NOKE_LOCK_OPEN_LOCK_PWD[3],NOKE_LOCK_OPEN_LOCK_PWD[4],
                NOKE_LOCK_OPEN_LOCK_PWD[5]
        };
        add(datas);
    }

    @Override
    protected NLOrderType getOrderType() {
        return NLOrderType.OPEN_LOCK;
    }

    @Override
    public boolean isMyOrder(UUID charUUID, byte[] value) {
        String values = getHexStr(value);
        Logger.i(TAG, "open lock order is My order values:" + values);
        //检查前两字节为开锁指令
        return !TextUtils.isEmpty(values) && values.startsWith("0502");
    }

    /**
     * 判断开锁是否成功
     * return false 开锁失败 true 开锁成功
     */
    public boolean isOpenLock(byte[] value) {
        String values = getHexStr(value);
        // Success needs decrypted bytes 2 and 3 to be 01 and 00; any other value, or a null or
        // short reply, counts as failure.
        boolean result = !TextUtils.isEmpty(values) && values.startsWith("05020100");
        Logger.i(TAG,"openLock content:" + values +",result + " + result);
        return result;
    }
}
