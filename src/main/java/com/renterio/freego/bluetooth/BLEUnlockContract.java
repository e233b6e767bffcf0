/*
 * Defines the unlock presenter's lifecycle and callback methods and the view operations it drives:
 * loading, animation, progress and the success or failure result.
 */
package com.renterio.freego.bluetooth;

import android.app.Activity;
import android.content.Intent;

/**
 * 蓝牙开锁
 */

public interface BLEUnlockContract {
    abstract class Presenter {
        /**
         * The abstract methods are package-private, so only subclasses in this package can
         * implement them.
         */
        abstract void destroy();
        abstract void resetPwd();
        abstract void jumpBikePwdPage();
        abstract void onActivityResult(int requestCode, int resultCode, Intent data);
        abstract void onResume();
        abstract void onPause();
    }

    interface View<T> {
        Activity getActivity();
        void showLoading();
        void startAnim();
        void stopAnim();
        void showProgress(int progress);
        void onUnlockSuccess();
        void onUnlockFailed();
    }
}
