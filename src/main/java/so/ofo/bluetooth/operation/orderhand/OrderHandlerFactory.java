/*
 * Maps a lock type code to the handler for its protocol and builds a new handler on each call; the
 * two Twx codes share one handler class.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.constants.LockType;
import so.ofo.bluetooth.operation.orderhand.mrzhang.MrZhangOrderHandler;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.twx.TwxOrderHandler;

public class OrderHandlerFactory {

    public BaseOrderHandler createOrderHandler(int lockType)
    {
        // A lock type not listed falls through the switch and null is returned, so callers must
        // check before calling start; each created handler has already registered its receiver.
        BaseOrderHandler orderHandler = null;
        switch (lockType)
        {
            case LockType.LOCK_TWX:
            case LockType.LOCK_TWX2:
                orderHandler = new TwxOrderHandler();
                break;
            case LockType.LOCK_NOKE_LOCK:
                orderHandler = new NokeLockOrderHandler();
                break;
            case LockType.LOCK_MR_ZHANG:
                orderHandler = new MrZhangOrderHandler();
                break;
        }
        return orderHandler;
    }
}
