/*
 * Holds one lock's type, password-reset data and the LockInfo needed to unlock it over Bluetooth.
 * BLEUnlockPresenter reads the type and the LockInfo token and MAC to open the lock, then uses
 * isResetPwd and getNewPwds to decide whether to send new passwords afterwards.
 */
package com.renterio.freego.bluetooth;

import android.text.TextUtils;

public class Lock {

    private int type;
    /**
     * Defaults to true, so a reset follows whenever a non-blank newPwds is set, unless this is
     * cleared.
     */
    private boolean isResetPwd = true;
    private String dateTime;
    private String newPwds;
    private LockInfo info;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the isResetPwd
     */
    public boolean isResetPwd() {
        // Example: newPwds of "  " trims to empty and gives false, as does a null newPwds.
        return isResetPwd && getNewPwds() != null && !TextUtils.isEmpty(getNewPwds().trim());
    }

    /**
     * @param isResetPwd the isResetPwd to set
     */
    public void setResetPwd(boolean isResetPwd) {
        this.isResetPwd = isResetPwd;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * @return the newPwds
     */
    public String getNewPwds() {
        return newPwds;
    }

    /**
     * @param newPwds the newPwds to set
     */
    public void setNewPwds(String newPwds) {
        this.newPwds = newPwds;
    }

    public LockInfo getInfo() {
        return info;
    }

    public void setInfo(LockInfo info) {
        this.info = info;
    }

    public boolean isBleLock() {
        // Only these four types count as BLE; mechanical (1) and any other value give false.
        return (Constants.LOCK_TYPE_TWX == getType())
                || (Constants.LOCK_TYPE_TWX2 == getType())
                || (Constants.LOCK_TYPE_MR_ZHANG == getType())
                || (Constants.LOCK_TYPE_NOKE_LOCK == getType())
                ;
    }

}
