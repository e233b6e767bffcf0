/*
 * Checks the API client from APIFactory against an in-process BikeServer, with
 * RxHelper.handleResult turning each response into either a value or a Throwable that carries the
 * server's message. The server is started once for the class on a free port, and its URL is handed
 * to APIFactory through a system property before the test asks for the client. Every call goes
 * through await, which pumps the Robolectric main looper so that results arrive on the main thread
 * as they would in the app.
 */
package com.solvevo.zygo_clean.model.api;

import android.app.Application;
import android.os.Looper;

import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserUse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.Subscriber;
import stubs.server.BikeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** ApiService + RxHelper against the server replacement: data or the server's message, on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APIFactoryTest {

    /**
     * Shared by the whole class: set in startServer and stopped in stopServer.
     */
    private static BikeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and url() then reports the port it took.
        server = BikeServer.start(0);
        // The property keyed by APIFactory.DEBUG_SERVER carries this server's URL and is set
        // before the test calls getApiInstance.
        System.setProperty(APIFactory.DEBUG_SERVER, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property before stopping keeps the URL of a dead server out of later test
        // classes in the same JVM.
        System.clearProperty(APIFactory.DEBUG_SERVER);
        server.stop();
    }

    /** Subscribes as the screens do and runs the main looper until the result arrives: {value, error}. */
    private static <T> Object[] await(Observable<T> o) throws InterruptedException {
        // Slot 0 holds the last onNext value, slot 1 the error, and slot 2 turns non-null once the
        // stream ends either way; the array lets the anonymous subscriber write back into this
        // method.
        final Object[] r = new Object[3];
        o.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                r[2] = true;
            }

            @Override
            public void onError(Throwable e) {
                // Fails the test if the error is delivered off the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                r[1] = e;
                r[2] = true;
            }

            @Override
            public void onNext(T t) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                r[0] = t;
            }
        });
        // Polls at most 1000 times with a 10 ms sleep, about 10 seconds, idling the main looper on
        // each pass so that posted deliveries run; on timeout all slots stay null.
        for (int i = 0; i < 1000 && r[2] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return r;
    }

    @Test
    public void errorsCarryTheServerMessageAndLoginOpensASession() throws Exception {
        ApiService api = APIFactory.getApiInstance();
        Object[] r = await(api.userUse(null).compose(RxHelper.<UserUse>handleResult()));
        assertNull(r[0]);
        assertEquals("请先登录", ((Throwable) r[1]).getMessage());

        await(api.sendSMSCode("13800000001").compose(RxHelper.handleResult()));
        String code = server.smsCode("13800000001");
        // Always sends a code that differs from the stored one: "0001" if the server stored
        // "0000", otherwise "0000".
        r = await(api.registerNLogin("13800000001", "guid", code.equals("0000") ? "0001" : "0000")
                .compose(RxHelper.<User>handleResult()));
        assertEquals("验证码错误", ((Throwable) r[1]).getMessage());

        r = await(api.registerNLogin("13800000001", "guid", code).compose(RxHelper.<User>handleResult()));
        User user = (User) r[0];
        assertEquals("10001", user.getUser_id());
        assertEquals(3, user.getRegister_step());
        assertEquals(1, user.getDeposit_pay());
        assertEquals(20.0, Double.parseDouble(user.getMoney()), 0);

        // The same call that failed without a login now succeeds, so the session opened by
        // registerNLogin carries over to later calls.
        r = await(api.userUse(null).compose(RxHelper.<UserUse>handleResult()));
        assertNull(r[1]);
        assertEquals("0", ((UserUse) r[0]).getRide());
    }
}
