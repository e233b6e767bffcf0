/*
 * Builds the four-frame open-lock command and decodes the lock's reply. Each frame is a two-byte
 * header (frame index 0 to 3, then 4), the AES/ECB ciphertext of a text made with the local key,
 * and the last two characters of that text. Frame one carries the seconds timestamp; frames two to
 * four carry slices of CryptUtils.encryptSha1 over the server key and that timestamp. The reply,
 * like the close report, is 20 bytes whose middle 16 decrypt to comma-separated text.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class OpenLockOrder extends MrZhangBaseOrder {

    private final String OPEN_SUCCESS_STATUS = "1";

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_OPEN_LOCK_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID;
    }

    @Override
    public List<byte[]> getOrders()
    {
        String serverKey = getServerKey();
        byte[] localKey = getLocalKey();
        // Seconds since the epoch, narrowed to int, as decimal text; a timestamp ending in "37"
        // makes the trailer of frame one the ASCII bytes of '3' and '7'.
        String timeStamp = String.valueOf((int)(System.currentTimeMillis() / 1000));
        Logger.i(TAG,"timestamp:"+timeStamp);

        // The hash text must have at least 24 characters or the substring calls below throw;
        // frames three and four overlap unless it has 32 or more.
        String timeStampHash = CryptUtils.encryptSha1(serverKey,timeStamp);

        //协议第一组
        String timeStamp1 = timeStamp;
        //时间戳用密钥AES加密
        byte[] timeStamp1_2 = CryptUtils.encrypt(localKey,timeStamp1,"AES/ECB/ZeroPadding");
        //取最后两位
        byte[] timeStamp1_3 = timeStamp1.substring(timeStamp1.length()-2).getBytes();
        byte[] order1_1 = new byte[2];
        order1_1[0] = 0;
        order1_1[1] = 4;
        byte[] order1 = ConvertUtils.combineMulByteArr(order1_1,timeStamp1_2,timeStamp1_3);
        Log.i(TAG,"order1_length:"+order1.length+":"+ConvertUtils.hexByte2HexStr(order1));


        //协议第二组
        String timeStamp2 = timeStampHash.substring(0,8);
        //用密钥AES加密
        byte[] timeStamp2_2 = CryptUtils.encrypt(localKey,timeStamp2,"AES/ECB/ZeroPadding");
        //取最后两位
        byte[] timeStamp2_3 = timeStamp2.substring(timeStamp2.length()-2).getBytes();
        //协议首位标志
        byte[] order2_1 = new byte[2];
        order2_1[0] = 1;
        order2_1[1] = 4;
        byte[] order2 = ConvertUtils.combineMulByteArr(order2_1,timeStamp2_2,timeStamp2_3);
        Log.i(TAG,"order2_length:"+order2.length+":"+ConvertUtils.hexByte2HexStr(order2));

        //协议第三组 这里不用补0
        String timeStamp3 = timeStampHash.substring(8,24);
        //用AES无补0加密
        byte[] timeStamp3_2 = CryptUtils.encrypt(localKey,timeStamp3,"AES/ECB/NoPadding");
        //取最后两位
        byte[] timeStamp3_3 = timeStamp3.substring(timeStamp3.length()-2).getBytes();

        //协议首位标志
        byte[] order3_1 = new byte[2];
        order3_1[0] = 2;
        order3_1[1] = 4;
        byte[] order3 = ConvertUtils.combineMulByteArr(order3_1,timeStamp3_2,timeStamp3_3);
        Log.i(TAG,"order3_length:"+order3.length+":"+ConvertUtils.hexByte2HexStr(order3));


        //协议第四组
        String timeStamp4 = timeStampHash.substring(timeStampHash.length() - 16);

        //协议首位标志
        byte[] order4_1 = new byte[2];
        order4_1[0] = 3;
        order4_1[1] = 4;
        byte[] timeStamp4_2 = CryptUtils.encrypt(localKey,timeStamp4,"AES/ECB/NoPadding");
        //取最后两位
        byte[] timeStamp4_3 = timeStamp4.substring(timeStamp4.length()-2).getBytes();
        byte[] order4 = ConvertUtils.combineMulByteArr(order4_1,timeStamp4_2,timeStamp4_3);
        Log.i(TAG,"order4_length:"+order4.length+":"+ConvertUtils.hexByte2HexStr(order4));

        // Frames are listed in header order 0 to 3; the handler passes the list unchanged to
        // characterWriteWithNotify.
        List<byte[]> orders = new ArrayList<>();
        orders.add(order1);
        orders.add(order2);
        orders.add(order3);
        orders.add(order4);

        return orders;

    }

    public boolean isOpen(byte[] resultArr)
    {
        boolean isOpenSuccess = false;
        // A null reply or one of any other length counts as not opened, with no decryption.
        if(resultArr != null && resultArr.length == 20)
        {
            byte[]  secret_key = getLocalKey();
            byte[] realOrder = new byte[16];
            // Skips the 2-byte header and takes the 16 cipher bytes; the last 2 bytes are ignored.
            System.arraycopy(resultArr,2,realOrder,0,16);
            byte[] openResultHex = CryptUtils.decrypt(secret_key,realOrder,"AES/ECB/PKCS5Padding");
            String openResult = ConvertUtils.hexByte2Str(openResultHex);
            Logger.i(TAG,"openLockResult:"+openResult);
            if(!TextUtils.isEmpty(openResult))
            {
                String[] openResults = openResult.split(",");
                if(openResults.length > 0)
                {
                    // Unlike the close report, success is read from the last field: "0,1" counts
                    // as opened, "1,0" does not.
                    if(OPEN_SUCCESS_STATUS.equals(openResults[openResults.length-1]))
                    {
                        isOpenSuccess = true;
                    }
                }
            }

        }
        return isOpenSuccess;
    }

}
