/*
 * Supplies the unlock command, the bytes of Command.LOCK_OPEN, for writing to the RX
 * characteristic.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

/**
 * 开锁命令
 */

public class OpenLockOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.LOCK_OPEN.getBytes();
    }
}
