/*
 * Carries the details of one status change, either a progress value or an error code with text,
 * and turns them into a map for the React Native bridge.
 */
package com.renterio.freego.update;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

class ExtraMessage {
    private int process = 0;

    private ErrCode errCode = ErrCode.NO_ERROR;
    private String message = "";

    /**
     * Progress form: the error code stays NO_ERROR.
     */
    public ExtraMessage(int process, String message) {
        this.process = process;
        this.message = message;
    }

    /**
     * Error form: progress stays 0.
     */
    public ExtraMessage(ErrCode err, String msg) {
        this.errCode = err;
        this.message = msg;
    }

    public ErrCode getErrCode() {
        return errCode;
    }

    /**
     * The error code is sent as its ordinal, so NO_ERROR becomes 0.
     */
    public WritableMap toWritableMap() {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putInt("process", process);
        writableMap.putInt("errCode", errCode.toJSErrCode());
        writableMap.putString("message", message);
        return writableMap;
    }

    @Override
    public String toString() {
        return "[process:" + process + ",errCode:" + errCode + ",message:" + message + "]";
    }
}
