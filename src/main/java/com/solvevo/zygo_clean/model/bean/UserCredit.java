package com.solvevo.zygo_clean.model.bean;

/**
 * 上月信用分
 */
public class UserCredit {
}
