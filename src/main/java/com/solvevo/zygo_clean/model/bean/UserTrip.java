package com.solvevo.zygo_clean.model.bean;

/**
 * 骑行历史
 */
public class UserTrip {
}
