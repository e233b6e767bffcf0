/*
 * Requests the lock's session token and, on the reply, stores the token, chip type, device type
 * and version in NokeLockParams for later orders. Its getOrder repeats the base layout without the
 * token: code bytes 06 01, payload 01 01, then 12 random bytes, all encrypted with NOKE_LOCK_KEY.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import java.util.UUID;

import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

/**
 * 获取Token指令
 */
public class TokenOrder extends NokeLockBaseOrder {

    private final String TAG = "TokenOrder";

    public TokenOrder() {
        byte[] datas = new byte[]{0x1, 0x01};
        add(datas);
    }

    @Override
    protected NLOrderType getOrderType() {
        return NLOrderType.TOKEN;
    }

    @Override
    public boolean isMyOrder(UUID charUUID, byte[] value) {
        String values = getHexStr(value);
        byte[] vBytes = ConvertUtils.hexStr2ByteArr(values);
        boolean isTokenOrder = false;

        // A match needs exactly 16 decrypted bytes starting 06 02, so isMyOrder updates the shared
        // NokeLockParams as a side effect instead of only testing the reply.
        if (vBytes != null && vBytes.length == 16 && vBytes[0] == 0x6 && vBytes[1] == 0x2) {
            Logger.i(TAG, "isTokenOrder....");
            byte[] subBytes = new byte[4];
            //拷贝Token，第3～6字节
            System.arraycopy(vBytes,3,subBytes,0,4);
            //保存芯片类型，第7字节
            byte chipType = vBytes[7];
            //保存设备类型，第10字节
            byte deviceType = vBytes[10];
            //保存设备版本号，第8、9字节

            int bigNumber = Integer.parseInt(values.substring(16,18),16);
            // The version bytes come from hex characters 16 to 19, which are bytes 8 and 9, joined
            // in decimal, so 0x01 and 0x0A give "1.10".
            int lowerNumber = Integer.parseInt(values.substring(18,20),16);

            NokeLockParams.getInstance().setChipType(chipType);
            NokeLockParams.getInstance().setDeviceType(deviceType);
            NokeLockParams.getInstance().setVersion(bigNumber+"."+lowerNumber);
            //保存Token
            NokeLockParams.getInstance().setToken(subBytes);
            isTokenOrder = true;
        }

        // Logs the decrypted reply, its byte count and the outcome on every call, whether it
        // matches or not.
        Logger.i(TAG, "Token order isMyOrder:" + values + ",length:" + (vBytes != null ? vBytes.length : "null") + ",isTokenOrder:" + isTokenOrder);
        return isTokenOrder;
    }



    /**
     * Token指令不拼接token，不足16个字节时随机补齐
     */
    @Override
    public byte[] getOrder() {
        StringBuilder s = new StringBuilder();
        int cmd = getOrderType().getValue();
        int h = (cmd >> 8) & 0xff;
        int l = cmd & 0xff;
        //数据指令 2 个byte
        s.append(ConvertUtils.byte2HexStr((byte) h));
        s.append(ConvertUtils.byte2HexStr((byte) l));

        for (int i = 0; i < size(); i++) {
            byte b = get(i);
            s.append(ConvertUtils.byte2HexStr(b));
        }

        if (s.length() / 2 < 16) {
            int pos = s.length() / 2;
            for (int i = pos; i < 16; i++) {
                byte b = (byte) random.nextInt(127);
                s.append(ConvertUtils.byte2HexStr(b));
            }
        }

        byte[] src = ConvertUtils.hexStr2ByteArr(s.toString());
        return CryptUtils.encrypt(src, NOKE_LOCK_KEY);
    }
}
