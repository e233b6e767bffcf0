package com.solvevo.zygo_clean.model.bean;

/**
 * 优惠券
 */
public class UserDiscount {
}
