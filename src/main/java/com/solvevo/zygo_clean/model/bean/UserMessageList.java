package com.solvevo.zygo_clean.model.bean;

/**
 * 用户消息
 */
public class UserMessageList {
}
