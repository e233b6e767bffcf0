/*
 * Shared base for the MrZhang lock commands: an event belongs to a command when its characteristic
 * UUID matches, compared by string form; the value bytes are not examined, so commands sharing a
 * characteristic would both match.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.operation.orderhand.BaseOrder;

public abstract class MrZhangBaseOrder extends BaseOrder {

    protected final String TAG = "MrZhangOrder";
    @Override
    public boolean isMyOrder(UUID characterUUID,byte[] value) {
        if(characterUUID != null && getCharacterUUID() != null
                && getCharacterUUID().toString().equals(characterUUID.toString()))
        {
            return true;
        }
        return false;
    }
}
