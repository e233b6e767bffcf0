/*
 * Gathers app-wide constants: server base strings, home menu codes, page codes for WebActivity,
 * help and unlock codes, and key strings.
 */
package com.solvevo.zygo_clean.util;

public class Constants {

    /**
     * Not final, so any code can reassign it at runtime.
     */
    public static String URL = "http://app.example/apis/";//发布服务器地址

    /**
     * ScanUtil accepts any scanned string that contains this value.
     */
    public static String SCANQRSTR = "http://app.example";


    /**********************
     * 首页界面菜单跳转
     *******************/
    public static final int MAIN = 0;//首页
    /**
     * These menu codes share values with the page codes below (1, 2, 3, 5 and 9), so a number
     * means something only within its own group.
     */
    public static final int USUALLY_ADDRESS = 1;//常用地址
    public static final int SEARCH = 2;//附近wifi查询
    public static final int HELP = 3;//帮助
    public static final int USER_INFO_HEAD = 5;//个人信息头像
    public static final int USUALLY_ADDRESS_CHANGE = 9;//常用地址修改


    /**
     * Passed as the "web" extra to WebActivity; each value from 1 to 11 selects one field of the
     * Web bean in from().
     */
    public static final int YHXY = 1;//用户协议
    public static final int YJSM = 2;//押金说明
    public static final int CZXY = 3;//运营合作
    public static final int FWTK = 4;//服务条款
    public static final int SYBZ = 5;//使用帮助
    public static final int TKSM = 6;//抵用券规则
    public static final int YHQSYSM = 7;//风险提醒
    public static final int XYGZJX = 8;//常见问题
    public static final int ZBDC = 9;//问题反馈
    public static final int CZSM = 10;//免费声明中间页面
    public static final int GYWM = 11;//关于我们页面

    public static final int HELP_LOCK = 25;//如何开锁
    public static final int HELP_TOOL = 26;//如何租借雨伞和充电宝
    public static final int HELP_WARNING = 27;//风险提醒页面

    public static final int MANUAL_LOCK = 34;//手动开锁
    public static final int SCAN_LOCK = 33;//扫码开锁

    /**
     * Used as a key string; its value carries no meaning of its own.
     */
    public static final String P_ISFIRSTLOAD = "asfaagdse";//判断是否是首次进入app

    public static final String P_User_Id = "userId";

    public static final String USE_TIME = "useTime";//使用时间

    public static final String PUSH = "isReceivePush";//是否收推送,是true;否false

    /**
     * Key names only; the values stored under them are kept elsewhere.
     */
    public static final String USER_TOKEN = "userToken";
    public static final String USER_SECRET = "userSecret";

}
