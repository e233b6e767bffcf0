/*
 * Names the close-lock notification characteristic and decodes the lock's close report: a 20-byte
 * frame whose bytes 2 to 17 are AES-decrypted with the local key and read as comma-separated text.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class CloseLockOrder extends MrZhangBaseOrder {

    private final String TAG = "OperateBLE";

    /**
     * Compared with the first comma-separated field of the decrypted report.
     */
    private final String CLOSE_SUCCESS_STATUS = "1";

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_CLOSE_LOCK_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID;
    }

    public boolean isCloseLock(byte[] resultArr)
    {
        boolean flag = false;
        // A null frame or one of any other length counts as not closed, with no decryption
        // attempted.
        if(resultArr != null && resultArr.length == 20)
        {
            byte[]  secret_key = getLocalKey();
            byte[] realOrder = new byte[16];
            // Skips the 2-byte header and takes the 16 cipher bytes; the last 2 bytes are not
            // used.
            System.arraycopy(resultArr,2,realOrder,0,16);
            byte[] closeResultHex = CryptUtils.decrypt(secret_key,realOrder,"AES/ECB/PKCS5Padding");
            String closeResult = ConvertUtils.hexByte2Str(closeResultHex);
            Logger.i(TAG,"closeResult:"+closeResult);
            if(!TextUtils.isEmpty(closeResult))
            {
                String[] result = closeResult.split(",");
                if(result.length > 0)
                {
                    // For example, decrypted text "1,5" splits to ["1","5"] and gives true; a
                    // first field of "0" gives false.
                    if(CLOSE_SUCCESS_STATUS.equals(result[0]))
                    {
                        flag = true;
                    }
                }
            }
        }
        return flag;

    }

}
