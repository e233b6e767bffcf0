/*
 * Supplies a transformer that unwraps IHttpModel responses for subscribers.
 */
package com.norrolio.arad.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxHelper {

    /**
     * 在 io 线程请求，在主线程交出 data（可为 null）；服务器返回失败时以它的 message 发出 onError
     */
    public static <T> Observable.Transformer<IHttpModel<T>, T> handleResult() {
        return new Observable.Transformer<IHttpModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<IHttpModel<T>> observable) {
                // subscribeOn moves the upstream request onto the io scheduler, and observeOn
                // delivers both data and errors on the main thread.
                return observable.flatMap(new Func1<IHttpModel<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(IHttpModel<T> model) {
                        // flatMap turns each response into either its data or an error, so a
                        // failed response ends the stream through onError instead of emitting
                        // anything.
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
