package so.ofo.bluetooth.constants;

/**
 * @describe 配置参数
 */
public class Config {
    /**
     * 开关锁超时时间
     */
    public final static int OPEN_LOCK_OUT_TIME = 35000;
    //连续多次开锁间隔时间
    public final static int ORDER_INTERVAL_TIME = 300;
}
