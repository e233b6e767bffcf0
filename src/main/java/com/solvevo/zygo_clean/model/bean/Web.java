/*
 * Holds eleven named page links, each a Page with a title and linkurl. Any entry never set stays
 * null, so callers check it before opening its link.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 网页链接
 */
public class Web {
    private Page yhxy;
    private Page yjsm;
    private Page czxy;
    private Page fwtk;
    private Page sybz;
    private Page tksm;
    private Page yhq_sysm;
    private Page xy_gzjx;
    private Page zbdc;
    private Page czsm;
    private Page gywm;

    public Page getYhxy() {
        return yhxy;
    }

    public Page getYjsm() {
        return yjsm;
    }

    public Page getCzxy() {
        return czxy;
    }

    public Page getFwtk() {
        return fwtk;
    }

    public Page getSybz() {
        return sybz;
    }

    public Page getTksm() {
        return tksm;
    }

    public Page getYhq_sysm() {
        return yhq_sysm;
    }

    public Page getXy_gzjx() {
        return xy_gzjx;
    }

    public Page getZbdc() {
        return zbdc;
    }

    public Page getCzsm() {
        return czsm;
    }

    public Page getGywm() {
        return gywm;
    }

    /**
     * The shape every entry shares: a display title and the URL to load.
     */
    public static class Page {
        private String title;
        private String linkurl;

        public String getTitle() {
            return title;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
