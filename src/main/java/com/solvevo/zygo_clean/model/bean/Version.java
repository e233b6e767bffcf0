/*
 * Wraps Android update info in a nested class that is also Serializable, so the whole object can
 * be serialized. version, desc, linkurl and force are all strings, so force is compared as text
 * rather than as a boolean.
 */
package com.solvevo.zygo_clean.model.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {
    private Android android;

    public Android getAndroid() {
        return android;
    }

    public static class Android implements Serializable {
        private String version;
        private String desc;
        private String linkurl;
        private String force;

        public String getVersion() {
            return version;
        }

        public String getDesc() {
            return desc;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getForce() {
            return force;
        }
    }
}
