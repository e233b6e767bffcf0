/*
 * Nested classes act as event types told apart only by their class; all but LoginEvent have no
 * fields, and LoginEvent carries the logged-in User.
 */
package com.solvevo.zygo_clean.model;

import com.solvevo.zygo_clean.model.bean.User;

/**
 * eventBus 主要用来分发事件 不携带内容
 */

public class EventModel {

    /** 登陆成功 */
    public static class LoginEvent {
        public User mUser;
        /**
         * Keeps the given reference as it is, so mUser is null when a null user is passed in.
         */
        public LoginEvent(User user) {
            mUser = user;
        }
    }
    /** 退出成功 */
    public static class SignOutEvent {
    }

    /** 个人资料发生改变 */
    public static class ChangeUserInfoEvent {
    }

    /** 关锁  */
    public static class Lock {
    }

    /** 开锁  */
    public static class Unlock {
    }

    /** 使用暂停  */
    public static class UseStop {
    }

    /** 上传骑行记录 */
    public static class UploadTrip {
    }

    /** 还车成功返回刷新 */
    public static class ReturnVehicleSucAfter {
    }

    /**
     * Like the other empty classes here, these four carry no data; the event's class is the whole
     * message.
     */
    public static class HaveReverse {
    }
    public static class SuccessUnlock {
    }
    public static class NotUnlock {
    }
    public static class UserUnlockEsc {
    }
}
