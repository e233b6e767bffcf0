/*
 * Process-wide event bus over a PublishSubject: posts reach only subscribers present at that
 * moment, and serializing it lets several threads post.
 */
package com.renterio.freego.base;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线: post 的对象交给此刻已订阅 toObservable 的观察者
 */
public class RxBus {
    private static volatile RxBus sDefault;
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        // Double-checked locking on the volatile field creates the single instance once.
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) sDefault = new RxBus();
            }
        }
        return sDefault;
    }

    public void post(Object o) {
        mBus.onNext(o);
    }

    public Observable<Object> toObservable() {
        return mBus;
    }
}
