/*
 * Holds the default names for the preferences file, image cache folder and log folder, plus a
 * debug address, as plain public mutable fields with no logic.
 */
package com.norrolio.arad;

/**
 * 实现一些自定义的属性，如偏好设置名字、图片缓存文件夹等
 */
public class AradApplicationConfig {

    public String preferencesName = "arad_freego_preference";// 默认的偏好设置名字

    public String imageCacheFolder = "arad_freego_Cache";// 默认的存储图片的文件夹名字

    public String logFolder = "arad_freego_Log";// 保存日志的文件夹名字

    public String debugServer = "";// 调试地址，用来记录地址

}
