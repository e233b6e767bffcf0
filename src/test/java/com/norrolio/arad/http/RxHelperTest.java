/*
 * Checks RxHelper.handleResult. A successful IHttpModel reply is unwrapped to its data and
 * delivered on the main thread, with null data passed on as null. An unsuccessful reply becomes an
 * error whose message is the reply's message. The helper run subscribes, then pumps the main
 * looper until a result arrives.
 */
package com.norrolio.arad.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxHelperTest {

    /**
     * Minimal reply whose success flag, message and data are fixed at construction.
     */
    static class Reply<T> implements IHttpModel<T> {
        final boolean ok;
        final String msg;
        final T data;

        Reply(boolean ok, String msg, T data) {
            this.ok = ok;
            this.msg = msg;
            this.data = data;
        }

        public boolean isSuccess() {
            return ok;
        }

        public String getMessage() {
            return msg;
        }

        public T getData() {
            return data;
        }
    }

    /**
     * Records each onNext or onError as a string, so one list shows both which callback fired and
     * what it carried.
     */
    private List<String> run(Reply<String> reply) throws InterruptedException {
        final List<String> got = new ArrayList<>();
        Observable.just((IHttpModel<String>) reply).compose(RxHelper.<String>handleResult())
                .subscribe(new Subscriber<String>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        got.add("error " + e.getMessage());
                    }

                    public void onNext(String s) {
                        // Data must be delivered on the main looper's thread.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        got.add("next " + s);
                    }
                });
        // Delivery can be queued for later, so this waits up to 200 × 10 ms = 2 s, idling the main
        // looper each pass, until a result lands.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return got;
    }

    @Test
    public void dataOnMainThreadNullKeptServerFailureAsError() throws InterruptedException {
        assertEquals("[next bike]", run(new Reply<>(true, "ok", "bike")).toString());
        // A success with null data still reaches onNext, as null, and is not turned into an error.
        assertEquals("[next null]", run(new Reply<String>(true, "ok", null)).toString());
        assertEquals("[error 没有预约]", run(new Reply<String>(false, "没有预约", null)).toString());
    }
}
