/*
 * Holds one row of the VERSION table: an app key, a file path, a version name, a build number, an
 * MD5 text and an update time. Plain getters and setters only; VersionDao reads and writes the
 * fields through them.
 */
package com.renterio.freego.greendao.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One installed JS bundle version of an app key: where it was unzipped and its build number.
 */
@Entity
public class Version {
    /**
     * Left null on a new object so the database assigns the next row id on insert; VersionDao then
     * writes it back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String appKey;
    private String path;
    private String versionName;
    private String buildNumber;
    private String md5;
    /**
     * Boxed so a missing time stays null and is stored as NULL instead of 0.
     */
    private Long updateTime;

    /**
     * Argument order matches the table's column order, which VersionDao.readEntity depends on when
     * calling this constructor.
     */
    public Version(Long id, String appKey, String path, String versionName,
            String buildNumber, String md5, Long updateTime) {
        this.id = id;
        this.appKey = appKey;
        this.path = path;
        this.versionName = versionName;
        this.buildNumber = buildNumber;
        this.md5 = md5;
        this.updateTime = updateTime;
    }

    /**
     * No-argument form for creating an empty object that the setters fill in.
     */
    public Version() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getBuildNumber() {
        return this.buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
