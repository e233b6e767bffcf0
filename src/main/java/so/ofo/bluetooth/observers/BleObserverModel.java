/*
 * Holds one process-wide BleLockObservable behind a lazily created singleton and passes observer
 * registration and notifications through to it. notifyAll hands data to every registered observer,
 * and the observable marks itself changed first. Null observers are ignored on add and delete.
 */
package so.ofo.bluetooth.observers;

import java.util.Observer;

import so.ofo.bluetooth.log.Logger;

public class BleObserverModel {

    private final String TAG = "BleObserverModel";
    private static BleObserverModel sBleModel;
    private BleLockObservable mBleObservable;

    private BleObserverModel() {
        mBleObservable = new BleLockObservable();
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists.
     */
    public static BleObserverModel getInstance() {
        if (sBleModel == null) {
            synchronized (BleObserverModel.class) {
                if (sBleModel == null) {
                    sBleModel = new BleObserverModel();
                }
            }
        }
        return sBleModel;
    }

    /**
     * 通知蓝牙状态改变到所有观察者
     *
     * @param data data
     */
    public void notifyAll(Object data) {
        Logger.i(TAG, "notifyAll");
        mBleObservable.notifyObservers(data);
    }

    public void addObserver(Observer observer) {
        if (observer != null) {
            Logger.i(TAG, "bleObservers add observer");
            mBleObservable.addObserver(observer);
        }
    }

    /**
     * 移除Observer
     *
     * @param observer observer
     */
    public void deleteObserver(Observer observer) {
        if (observer != null) {
            Logger.i(TAG, "bleObservers delete observer");
            mBleObservable.deleteObserver(observer);
        }
    }

    /**
     * Removes all observers and clears the singleton so the next getInstance builds a new model;
     * callers should fetch the instance again rather than keep this one.
     */
    public void destroy() {
        if (mBleObservable != null) {
            mBleObservable.deleteObservers();
        }
        mBleObservable = null;
        sBleModel = null;
    }

}
