package com.renterio.freego.bluetooth;

/**
 * The lock's BLE address and the token that opens it.
 */
public class LockInfo {
    private String mac;
    private String token;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
