/*
 * Process-wide static store for the current lock operation: the lock type, server key, target
 * device value and order that BLEController sets, plus a local key, a reset password and an
 * open-lock flag. Every caller shares one set of values with no synchronization, so each new
 * request overwrites the previous one.
 */
package so.ofo.bluetooth;

import so.ofo.bluetooth.operation.orderhand.OrderType;

public class GlobalParams {
    private static int lockType;
    private static String serverKey;
    private static String targetDeviceVal;

    /**
     * The setter keeps the caller's array itself, so later changes to that array show up here.
     */
    private static byte[] localKey;

    private static OrderType targetOrder;
    private static String resetPwd;
    private static boolean isOpenLock;

    public static int getLockType() {
        return lockType;
    }

    public static void setLockType(int lockType) {
        GlobalParams.lockType = lockType;
    }

    public static String getServerKey() {
        return serverKey;
    }

    public static void setServerKey(String serverKey) {
        GlobalParams.serverKey = serverKey;
    }

    public static String getTargetDeviceVal() {
        return targetDeviceVal;
    }

    public static void setTargetDeviceVal(String targetDeviceVal) {
        GlobalParams.targetDeviceVal = targetDeviceVal;
    }

    public static byte[] getLocalKey() {
        return localKey;
    }

    public static void setLocalKey(byte[] localKey) {
        GlobalParams.localKey = localKey;
    }

    public static void setTargetOrder(OrderType targetOrder) {
        GlobalParams.targetOrder = targetOrder;
    }

    public static OrderType getTargetOrder() {
        return targetOrder;
    }

    public static String getResetPwd() {
        return resetPwd;
    }

    public static void setResetPwd(String resetPwd) {
        GlobalParams.resetPwd = resetPwd;
    }

    public static boolean isOpenLock() {
        return isOpenLock;
    }

    public static void setIsOpenLock(boolean isOpenLock) {
        GlobalParams.isOpenLock = isOpenLock;
    }

    /**
     * Only isOpenLock is reset; every other field keeps its last value.
     */
    public static void clear() {
        setIsOpenLock(false);
    }
}
