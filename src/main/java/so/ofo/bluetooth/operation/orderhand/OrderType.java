/*
 * Command kinds with numeric ids; toString gives the id as text, so OPEN_LOCK prints as "1" rather
 * than its name.
 */
package so.ofo.bluetooth.operation.orderhand;

public enum OrderType {
    OPEN_LOCK(1),
    CLOSE_LOCK(2),
    WRITE_LOCK_PWD(3),
    READ_LOCK_PWD(4),
    ;

    private int orderId;
    OrderType(int orderId)
    {
        this.orderId = orderId;
    }

    public String toString()
    {
        return String.valueOf(orderId);
    }
}
