package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;

/**
 * Reads the lock's own AES key from its key characteristic.
 */
public class SecretKeyOrder extends MrZhangBaseOrder {

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_SECRET_KEY_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_SECRET_KEY_CHAR_UUID;
    }
}
