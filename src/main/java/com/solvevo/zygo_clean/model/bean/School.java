package com.solvevo.zygo_clean.model.bean;

/**
 * 学校
 */
public class School {
}
