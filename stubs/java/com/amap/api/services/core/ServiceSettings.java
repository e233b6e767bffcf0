// Stand-in for AMap search SDK's ServiceSettings: the search stand-ins make no network calls,
// so the protocol is only kept.
package com.amap.api.services.core;

public class ServiceSettings {
    public static final int HTTP = 1, HTTPS = 2;
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private int protocol = HTTP;

    public static ServiceSettings getInstance() { return INSTANCE; }
    public void setProtocol(int p) { protocol = p; }
    public int getProtocol() { return protocol; }
}
