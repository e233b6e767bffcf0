/*
 * Integer codes for unlock methods and lock hardware types; Lock.isBleLock treats types 5, 10, 7
 * and 6 as Bluetooth locks.
 */
package com.renterio.freego.bluetooth;

public class Constants {

    /**
     * Unlock-method codes form a separate range from lock types, where 1 means mechanical.
     */
    public static final int UNLOCK_TYPE_MECHANICAL = 0;
    
    public final static int UNLOCK_TYPE_BLE = 1;
    /** 机械锁类型 **/
    public static final int LOCK_TYPE_MECHANICAL = 1;
    /** TWX硬件 **/
    public static final int LOCK_TYPE_TWX = 5;

    /** TWX2硬件 **/
    public static final int LOCK_TYPE_TWX2 = 10;
    /** SW定制锁类型 */
    public static final int LOCK_TYPE_MR_ZHANG = 7;

    /** Noke 锁 */
    public static final int LOCK_TYPE_NOKE_LOCK = 6;
    
   
}
