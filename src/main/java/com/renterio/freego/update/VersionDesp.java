/*
 * Groups version, url, build and md5 strings as package-private fields without behaviour.
 */
package com.renterio.freego.update;

public class VersionDesp {
    String version;
    String url;
    String build;
    String md5;
}
