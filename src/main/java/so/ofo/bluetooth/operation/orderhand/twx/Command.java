package so.ofo.bluetooth.operation.orderhand.twx;

/**
 * 命令标识符
 */

public class Command {
    public static final String OPEN_SUCCESS = "N";//开锁成功
    public static final String OPEN_FAILED = "F";//开锁失败
    public static final String LOCK_OPEN = "+J";//开 锁命令
    public static final String LOCK_CLOSE = "J";//关锁标识符
    public static final String LOCK_STATUS = "? ";//查询锁状态
    public static final String RESET_SECRET = "+K";//设置密码命令
    public static final String QUERY_SECRET_INDEX = "K:";//返回 K: 新密码
    public static final String QUERY_SECRET = "?K";//查询密码命令
    public static final String LOCK_RESET = "+r"; //锁合上 ok 时,车锁会弹开
    public static final String LOCK_SERIES_NUMBER = "?n"; //判断序列号
    public static final String TOKEN_OK = "ok"; // 线协商成功
}
