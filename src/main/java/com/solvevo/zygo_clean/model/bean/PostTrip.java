package com.solvevo.zygo_clean.model.bean;

/**
 * 行程地址
 */
public class PostTrip {
}
