/*
 * Builds the lock-status query, the bytes of Command.LOCK_STATUS, for the RX characteristic.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

/**
 * 发送锁状态命令
 * 会返回一个表示锁打开的字符:N
 */

public class LockStatusOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.LOCK_STATUS.getBytes();
    }
}
