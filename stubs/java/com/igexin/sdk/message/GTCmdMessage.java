// Stand-in for GeTui push SDK's GTCmdMessage: a command result, for an app id.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
