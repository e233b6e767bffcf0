/*
 * Integer codes for the lock models this module handles, with a check that accepts only those
 * codes.
 */
package so.ofo.bluetooth.constants;

/**
 * @describe 锁类型
 */
public class LockType {
    /**
     * 同位素锁
     */
    public final static int LOCK_TWX = 5;
    /**
     * 迅行锁--Noke
     */
    public final static int LOCK_NOKE_LOCK = 6;
    /**
     * 米兆钟科技--MrZhang
     */
    public final static int LOCK_MR_ZHANG = 7;


    /**
     * 同位素锁
     */
    public final static int LOCK_TWX2 = 10;

    /**
     * Returns true only for 5, 6, 7 and 10; any other code, such as 8 or 0, is unsupported.
     */
    public static boolean isLockSupport(int lockType) {
        switch(lockType){
            case LockType.LOCK_TWX:
            case LockType.LOCK_NOKE_LOCK:
            case LockType.LOCK_MR_ZHANG:
            case LockType.LOCK_TWX2:
                return true;
            default:
                return false;
        }
    }
}
