/*
 * Bound service that owns one OperateBLE for its lifetime; a client binds, casts the IBinder to
 * LocalBinder, calls getService and then getOperateBLE to reach the shared instance.
 */
package so.ofo.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import so.ofo.bluetooth.operation.ble.OperateBLE;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEService extends Service {
    private final LocalBinder mLocalBinder = new LocalBinder();
    private final OperateBLE mOperateBLE = new OperateBLE();

    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mLocalBinder;
    }

    public OperateBLE getOperateBLE() {
        return mOperateBLE;
    }
}
