/*
 * Base for the twx orders: each one writes to the RX service and RX characteristic and by default
 * claims any reply as its own, so a subclass supplies only its command bytes or narrows reply
 * matching.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;

/**
 * 这些命令都是往RX服务的RX Character发送
 */

public abstract class TwxBaseOrder extends BaseOrder {

    @Override
    public UUID getServiceUUID() {
        return UUIDS.RX_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.RX_CHAR_UUID;
    }

    @Override
    public boolean isMyOrder(UUID charUUID, byte[] backValue) {
        return true;
    }
}
