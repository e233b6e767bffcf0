/*
 * Reports a login as true only when the cached user exists and has a non-empty user id.
 */
package com.solvevo.zygo_clean.util;

import android.text.TextUtils;

public class LoginUtil {

	/**
	 * 返回的是否登录成功
	 */
	public static boolean isLogin() {

		return AppHolder.getInstance().user != null
				&& !TextUtils.isEmpty(AppHolder.getInstance().user.getUser_id());
	}
}
