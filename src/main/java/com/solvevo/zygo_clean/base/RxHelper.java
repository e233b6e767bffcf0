/*
 * Builds an RxJava 1 Transformer for HttpModel streams. A successful model is unwrapped to its
 * data. A failed one ends the stream with a RuntimeException carrying msg. Applied with compose(),
 * the upstream runs on the io scheduler and results arrive on the Android main thread.
 */
package com.solvevo.zygo_clean.base;

import com.solvevo.zygo_clean.model.HttpModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 取出HttpModel中的数据，code不是成功时以msg作为错误；请求在io线程，结果回到主线程
 */
public class RxHelper {

    public static <T> Observable.Transformer<HttpModel<T>, T> handleResult() {
        return new Observable.Transformer<HttpModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<HttpModel<T>> observable) {
                return observable.flatMap(new Func1<HttpModel<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(HttpModel<T> model) {
                        if (model.isSuccess()) {
                            return Observable.just(model.getData());
                        }
                        return Observable.error(new RuntimeException(model.getMessage()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
