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
                        return Observable.error(new ServerException(model.getCode(), model.getMsg()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 服务器返回的错误
     */
    public static class ServerException extends RuntimeException {
        public final int code;

        public ServerException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
