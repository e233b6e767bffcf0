package com.solvevo.zygo_clean.model.bean;

/**
 * 信用分记录
 */
public class UserCreditHistory {
}
