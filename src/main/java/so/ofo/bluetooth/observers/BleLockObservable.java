/*
 * Observable that marks itself changed before each notification, because java.util.Observable
 * skips notifying while unchanged and resets the flag on each notify; this way every call reaches
 * all registered observers.
 */
package so.ofo.bluetooth.observers;

import java.util.Observable;

import so.ofo.bluetooth.log.Logger;

public class BleLockObservable extends Observable {

    private final String TAG = "BleLockObservable";

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
        Logger.i(TAG, "notifyObservers");
    }


    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
        Logger.i(TAG, "notifyObservers:"+data);
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
        Logger.i(TAG, "setChanged");
    }
}
