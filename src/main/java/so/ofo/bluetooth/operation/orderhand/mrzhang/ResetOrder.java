/*
 * Builds the single reset frame written after a confirmed close: the fixed text ACK^LOCK is
 * AES-encrypted with the local key and placed between the two-byte header 0,1 and the text's last
 * two characters.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class ResetOrder extends MrZhangBaseOrder {

    private String TAG = "OperateBLE";

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_RESET_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_RESET_LOCK_CHAR_UUID;
    }


    public byte[] getOrder()
    {
        // Read at call time, so the key from the lock must already be stored in GlobalParams or
        // the encryption has no key.
        byte[] secret_key = getLocalKey();
        String resetCommand = "ACK^LOCK";
        byte[] order1 = new byte[2];
        order1[0] = 0; //复位标志位
        order1[1] = 1;
        byte[] baseResetOrder = CryptUtils.encrypt(secret_key, resetCommand, "AES/ECB/ZeroPadding");//复位指令加密
        // For ACK^LOCK the trailer is the two bytes of "CK".
        byte[] lastTwo = resetCommand.substring(resetCommand.length() - 2).getBytes();//复位指令最后两位
        byte[] resetOrder = ConvertUtils.combineMulByteArr(order1, baseResetOrder, lastTwo);//把标志位+加密后的指令+指令最后两位byte数组合并
        Logger.i(TAG, "resetOrder:" + ConvertUtils.hexByte2HexStr(resetOrder));
        return resetOrder;
    }
}
