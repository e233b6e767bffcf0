/*
 * Supplies the Command.LOCK_RESET bytes for writing to the RX characteristic.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

/**
 * 锁合上 ok 时,车锁会弹开
 */

public class ResetOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.LOCK_RESET.getBytes();
    }

}
