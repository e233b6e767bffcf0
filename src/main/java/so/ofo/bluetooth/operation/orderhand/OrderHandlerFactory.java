package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.orderhand.mrzhang.MrZhangOrderHandler;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.twx.TwxOrderHandler;

public class OrderHandlerFactory {

    public BaseOrderHandler createOrderHandler(int lockType)
    {
        BaseOrderHandler orderHandler = null;
        switch (lockType)
        {
            case 5:
            case 10:
                orderHandler = new TwxOrderHandler();
                break;
            case 6:
                orderHandler = new NokeLockOrderHandler();
                break;
            case 7:
                orderHandler = new MrZhangOrderHandler();
                break;
        }
        return orderHandler;
    }
}
