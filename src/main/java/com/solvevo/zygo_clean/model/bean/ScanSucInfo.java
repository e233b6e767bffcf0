package com.solvevo.zygo_clean.model.bean;

/**
 * 扫码结果
 */
public class ScanSucInfo {
}
