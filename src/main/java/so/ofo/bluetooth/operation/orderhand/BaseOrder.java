/*
 * A single lock command: subclasses name the GATT service and characteristic it uses and decide
 * whether an incoming characteristic event belongs to them, while handlers take the bytes to write
 * from getOrder or getOrders; keys are read from GlobalParams on each call.
 */
package so.ofo.bluetooth.operation.orderhand;

import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.GlobalParams;

public abstract class BaseOrder {

    private byte[] localKey;
    private String serverKey;
    /**
     * Starts true; a handler may clear it after the first write so later writes skip enabling
     * notifications.
     */
    private boolean isNeedOpenNotify = true;

    public abstract UUID getServiceUUID();

    public abstract UUID getCharacterUUID();

    public abstract boolean isMyOrder(UUID characterUUID, byte[] value);


    /**
     * Defaults return null; single-frame commands override getOrder, multi-frame commands override
     * getOrders.
     */
    public byte[] getOrder()
    {

        return null;
    }

    public List<byte[]> getOrders()
    {
        return null;
    }

    public boolean isNeedOpenNotify() {
        return isNeedOpenNotify;
    }

    public void setIsNeedOpenNotify(boolean isNeedOpenNotify) {
        this.isNeedOpenNotify = isNeedOpenNotify;
    }

    public String getServerKey() {
        return GlobalParams.getServerKey();
    }

    public byte[] getLocalKey() {
        return GlobalParams.getLocalKey();
    }

}
