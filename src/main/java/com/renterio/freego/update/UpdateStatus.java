/*
 * Lists the stages an update passes through and maps each one to the integer status code sent to
 * JS, collapsing the detailed stages into fewer JS states.
 */
package com.renterio.freego.update;

enum UpdateStatus {
    IDLE,
    BEGING_DOWNLOADING,
    DLOADING,
    END_DOWNLOADING,
    VERIFY_DL,
    MERGE,
    UNZIP,
    VERIFY_FULL,
    MOVE_ZIP,
    UPDATE_VER,
    UP_FINISH_ERR,
    UP_FINISH_OK;

    public int toJSStatus() {
        int result = 0;
        // Several stages share one code: DLOADING and END_DOWNLOADING both report
        // DOWNLOADING_PACKAGE, and every stage from VERIFY_DL through UPDATE_VER reports
        // INSTALLING_UPDATE; every constant has a case, so the initial 0 is always replaced.
        switch (this) {
            case IDLE:
                result = JSConstant.IDEL;
                break;
            case BEGING_DOWNLOADING:
                result = JSConstant.BEGIN_DOWNLOAD;
                break;
            case DLOADING:
                result = JSConstant.DOWNLOADING_PACKAGE;
                break;
            case END_DOWNLOADING:
                result = JSConstant.DOWNLOADING_PACKAGE;
                break;
            case VERIFY_DL:
                result = JSConstant.INSTALLING_UPDATE;
                break;
            case MERGE:
                result = JSConstant.INSTALLING_UPDATE;
                break;
            case UNZIP:
                result = JSConstant.INSTALLING_UPDATE;
                break;
            case VERIFY_FULL:
                result = JSConstant.INSTALLING_UPDATE;
                break;
            case MOVE_ZIP:
                result = JSConstant.INSTALLING_UPDATE;
                break;
            case UPDATE_VER:
                result = JSConstant.INSTALLING_UPDATE;
                break;
            case UP_FINISH_OK:
                result = JSConstant.UP_TO_DATE;
                break;
            case UP_FINISH_ERR:
                result = JSConstant.ERROR;
                break;
        }
        return result;
    }
}
