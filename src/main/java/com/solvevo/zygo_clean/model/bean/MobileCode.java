package com.solvevo.zygo_clean.model.bean;

/**
 * 短信验证码
 */
public class MobileCode {
}
