// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 flavour; not served by any
// registry): a real runtime permission request through a headless fragment, one Permission per name.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            // Each name here is either granted or asked. RxPermissions also answers a name revoked
            // by policy as denied without asking, and keeps the order of the arguments; this stub
            // emits the granted names first.
            if (mActivity.checkPermission(p, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23) {
                list.add(Observable.just(new Permission(p, true, false)));
            } else {
                ask.add(p);
            }
        }
        if (!ask.isEmpty()) {
            FragmentManager fm = mActivity.getFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            list.add(fragment.request(ask.toArray(new String[0])));
        }
        return Observable.concat(Observable.from(list));
    }

    public static class PermissionsFragment extends Fragment {

        private final List<ReplaySubject<Permission>> mSubjects = new ArrayList<>();

        Observable<Permission> request(String[] permissions) {
            ReplaySubject<Permission> subject = ReplaySubject.create();
            mSubjects.add(subject);
            requestPermissions(permissions, mSubjects.size());
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ReplaySubject<Permission> subject = mSubjects.get(requestCode - 1);
            for (int i = 0; i < permissions.length; i++) {
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            subject.onCompleted();
        }
    }
}
