/*
 * Asks the lock for its current password, then recognises and parses the reply, which is the K:
 * prefix followed by the password, so TwxOrderHandler can compare it with the password it wrote.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import java.util.UUID;

import so.ofo.bluetooth.log.Logger;

/**
 * 查询密码命令
 */

public class QueryPwdOrder extends TwxBaseOrder {
    private String TAG = "QueryPwdOrder";
    @Override
    public byte[] getOrder() {
        return Command.QUERY_SECRET.getBytes();
    }

    /**
     * Claims a reply only when its text starts with K:, whatever the characteristic UUID; a null
     * reply is never claimed, and every non-null reply checked here is logged.
     */
    @Override
    public boolean isMyOrder(final UUID charUUID, final byte[] backValue) {
        boolean isMine = false;
        if(backValue != null){
            String backStr = new String(backValue);
            Logger.i(TAG,"query Secret Order return:" + backStr);
            if (backStr.startsWith(Command.QUERY_SECRET_INDEX)) {
                isMine = true;
            }
        }
        return isMine;
    }

    /**
     * Drops the first two characters, the K: prefix, so K:1234 yields 1234; a null reply or one of
     * two or fewer characters yields null.
     */
    public String getNewSecret(byte[] backValue){
        if(backValue != null){
            String backStr = new String(backValue);
            if(backStr.length() > 2){
                return backStr.substring(2);
            }
        }
        return null;
    }
}
