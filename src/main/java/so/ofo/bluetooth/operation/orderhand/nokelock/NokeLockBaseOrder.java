/*
 * Builds and parses the lock's 16-byte encrypted frames. getOrder lays out, in order, the two-byte
 * code from getOrderType, the payload a subclass queued with add, the four-byte token that
 * TokenOrder stored in NokeLockParams, and random filler, then encrypts it with NOKE_LOCK_KEY.
 * getHexStr decrypts replies so subclasses can match hex prefixes.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

/**
 * 诺可锁的公共基类
 */
public class NokeLockBaseOrder extends BaseOrder {

    private final String TAG="NokeLockBaseOrder";
    // 16字节密钥，需替换为实际值
    public static byte[] NOKE_LOCK_KEY = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * OpenLockOrder reads this only when an instance is built, so a later change reaches only
     * instances built afterwards.
     */
    public static byte[] NOKE_LOCK_OPEN_LOCK_PWD = new byte[]{'0','0','0','0','0','0'};

    @Override
    public UUID getServiceUUID() {
        return UUIDS.NOKE_LOCK_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.NOKE_LOCK_CHAR_UUID;
    }

    /**
     * 暂存的指令数据
     */
    private final List<Byte> datas = new ArrayList<>();

    /**
     * 构建诺可指令时，默认填充到16个字节使用
     */
    protected Random random = new Random();

    /**
     * Appends bytes in call order; nothing here clears the list, so every getOrder call re-emits
     * the same payload.
     */
    protected void add(byte... data) {
        if (data != null) {
            for (byte b : data) {
                datas.add(b);
            }
        }
    }

    protected int size(){
        return datas.size();
    }

    public byte get(int position) {
        return datas.get(position);
    }

    /**
     * 诺可锁的公共基类只处理发送协议封装。接收的包含判断，交由子类处理
     */
    @Override
    public boolean isMyOrder(UUID charUUID, byte[] value) {
       return false;
    }

    /*
    * 解密数据的结果
    * */
    protected String getHexStr(byte[] value) {
        String values = null;
        // A null reply or one under 16 bytes gives null; bytes past the sixteenth are ignored, and
        // the key is read on every call.
        if (value != null && value.length >= 16){
            byte[] value2 = new byte[16];
            System.arraycopy(value,0,value2,0,16);
            byte[] vBytes = CryptUtils.decrypt(value2, NOKE_LOCK_KEY);
            values =  ConvertUtils.hexByte2HexStr(vBytes);
        }
        return values;
    }

    /**
     * 获取该指令类型
     */
    protected NLOrderType getOrderType() {
        return NLOrderType.OPEN_LOCK;
    }

    /**
     * 此方法会自动拼接上面orderType， 和token和下面全随机值数据。
     */
    @Override
    public byte[] getOrder() {
        StringBuilder s = new StringBuilder();
        //获取指令类型
        int cmd = getOrderType().getValue();
        //转换成 16进制的大端表示法
        int h = (cmd >> 8) & 0xff;
        // For OPEN_LOCK, 1281 splits into h = 0x05 and l = 0x01, so the plaintext starts with hex
        // 0501.
        int l = cmd & 0xff;
        s.append(ConvertUtils.byte2HexStr((byte) h));
        s.append(ConvertUtils.byte2HexStr((byte) l));

        for (int i = 0; i < size(); i++) {
            byte b = get(i);
            s.append(ConvertUtils.byte2HexStr(b));
        }

        //追加4字节Token
        byte[] token = null;
        // Without a stored token of at least four bytes, the token is skipped and only logged, and
        // random filler takes its place.
        if (NokeLockParams.getInstance().getToken() == null || NokeLockParams.getInstance().getToken().length < 4) {
            Logger.i(TAG, "nokelock base get order token error");
        } else {
            token = NokeLockParams.getInstance().getToken();
            for (int i = 0; i < 4; i++) {
                s.append(ConvertUtils.byte2HexStr(token[i]));
            }
        }

        // Each byte is two hex characters, so length/2 counts bytes; the open-lock frame holds 2 +
        // 7 + 4 = 13 bytes and gets 3 random ones, each from 0 to 126.
        if (s.length() / 2 < 16) {
            int pos = s.length() / 2;
            for (int i = pos; i < 16; i++) {
                //16个字节不满的情况下，随机填充；
                byte b = (byte) random.nextInt(127);
                s.append(ConvertUtils.byte2HexStr(b));
            }
        }

        byte[] src = ConvertUtils.hexStr2ByteArr(s.toString());
        //加密16字节的数据
        return CryptUtils.encrypt(src, NOKE_LOCK_KEY);
    }
}
