/*
 * Builds the set-password command as +K followed by the reset password in double quotes, so
 * password 1234 is sent as +K"1234".
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import so.ofo.bluetooth.GlobalParams;

/**
 * 重置锁密码命令
 */

public class ResetPwdOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        String secretStr = GlobalParams.getResetPwd();
        return (Command.RESET_SECRET + "\"" + secretStr + "\"").getBytes();
    }

}
