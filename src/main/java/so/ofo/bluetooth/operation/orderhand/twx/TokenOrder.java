/*
 * Builds the token command as # followed by the server key, read from GlobalParams on each
 * getOrder call.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import so.ofo.bluetooth.GlobalParams;

/**
 * 开锁令牌
 */

public class TokenOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return ("#" + GlobalParams.getServerKey()).getBytes();
    }
}
