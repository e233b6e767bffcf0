/*
 * Maps each order kind to the 16-bit code that getOrder writes big-endian as the first two
 * plaintext bytes.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

public enum NLOrderType {
    //1、获取Token,获取锁端信息
    TOKEN(1537),

    //2、车锁开锁
    OPEN_LOCK(1281),
    ;

    final int value;

    NLOrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
