package com.solvevo.zygo_clean.model.api;

import com.solvevo.zygo_clean.model.HttpModel;
import com.solvevo.zygo_clean.model.PageModel;
import com.solvevo.zygo_clean.model.bean.ActivityCenter;
import com.solvevo.zygo_clean.model.bean.ActivityInfo;
import com.solvevo.zygo_clean.model.bean.Bike;
import com.solvevo.zygo_clean.model.bean.BikeInfo;
import com.solvevo.zygo_clean.model.bean.ConfigInfo;
import com.solvevo.zygo_clean.model.bean.CreditFu;
import com.solvevo.zygo_clean.model.bean.FenceParking;
import com.solvevo.zygo_clean.model.bean.MobileCode;
import com.solvevo.zygo_clean.model.bean.MoneyDetails;
import com.solvevo.zygo_clean.model.bean.OtherQuestion;
import com.solvevo.zygo_clean.model.bean.OtherQuestionContent;
import com.solvevo.zygo_clean.model.bean.Pay;
import com.solvevo.zygo_clean.model.bean.PayDepositSet;
import com.solvevo.zygo_clean.model.bean.PostTrip;
import com.solvevo.zygo_clean.model.bean.RangeInfo;
import com.solvevo.zygo_clean.model.bean.ReserveBike;
import com.solvevo.zygo_clean.model.bean.ScanSucInfo;
import com.solvevo.zygo_clean.model.bean.School;
import com.solvevo.zygo_clean.model.bean.Share;
import com.solvevo.zygo_clean.model.bean.ShareGiving;
import com.solvevo.zygo_clean.model.bean.SpotInfo;
import com.solvevo.zygo_clean.model.bean.TopUpConfig;
import com.solvevo.zygo_clean.model.bean.UseBikeMoney;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserCredit;
import com.solvevo.zygo_clean.model.bean.UserCreditHistory;
import com.solvevo.zygo_clean.model.bean.UserDiscount;
import com.solvevo.zygo_clean.model.bean.UserMessageList;
import com.solvevo.zygo_clean.model.bean.UserNotLoginHelp;
import com.solvevo.zygo_clean.model.bean.UserReserve;
import com.solvevo.zygo_clean.model.bean.UserTrip;
import com.solvevo.zygo_clean.model.bean.UserTripData;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.model.bean.UsuallyAddress;
import com.solvevo.zygo_clean.model.bean.Version;
import com.solvevo.zygo_clean.model.bean.Web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 基础接口放这里面
 */
public interface ApiService {

    /** 注册 登陆 */
    @FormUrlEncoded
    @POST("user/login")
    Observable<HttpModel<User>> registerNLogin(
            @Field("mobile") String phone, @Field("guid") String guid,
            @Field("code") String phoneCode);

    /** 发送短信验证码 */
    @FormUrlEncoded
    @POST("verify/mobileCode")
    Observable<HttpModel<MobileCode>> sendSMSCode(@Field("mobile") String mobile);

    /** 获取版本信息 */
    @GET("config/version")
    Observable<HttpModel<Version>> checkVersion();

    /** 获取用户个人信息 */
    @FormUrlEncoded
    @POST("user/info")
    Observable<HttpModel<User>> userInfo(
            @Field("accessToken") String accessToken, @Field("accessSecret") String accessSecret
    );

    /** 退出登陆 */
    @FormUrlEncoded
    @POST("user/logout")
    Observable<HttpModel<Object>> logout(@Field("a") String a);

    /** 修改昵称 */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<HttpModel<User>> userNickname(@Field("unickname") String unickname);

    /** 修改头像 */
    @FormUrlEncoded
    @POST("user/avatar")
    Observable<HttpModel<Map<String, String>>> userHead(@Field("pic") String img);

    /** 实名认证 */
    @FormUrlEncoded
    @POST("user/vtruename")
    Observable<HttpModel<Object>> realName(@Field("truename") String truename,
                                           @Field("idcard") String idcard);

    /** 获取学校列表 */
    @GET("misc/school_list")
    Observable<HttpModel<List<School>>> schoolList();

    /** 学生认证 */
    @FormUrlEncoded
    @POST("user/vschool")
    Observable<HttpModel<Object>> realSchool(@Field("school_id") String school_id,
                                             @Field("school_idcard") String school_idcard);

    /** 获取用户优惠券 */
    @FormUrlEncoded
    @POST("promo/lists")
    Observable<HttpModel<List<UserDiscount>>> userDiscount(@Field("a") String a);

    /** 获取app活动信息 */
    @GET("activity/center")
    Observable<HttpModel<ArrayList<ActivityCenter>>> activityCenter();

    /** 获取用户使用的车信息 */
    @FormUrlEncoded
    @POST("user/currentTrip")
    Observable<HttpModel<UserUse>> userUse(@Field("a") String a);

    /** 获取用户骑行历史记录 */
    @FormUrlEncoded
    @POST("user/trip")
    Observable<HttpModel<PageModel<UserTrip>>> userTrip(@Field("page") String page,
                                                        @Field("pagesize") String pagesize);

    /** 获取用户限时优惠机会 */
    @FormUrlEncoded
    @POST("promo/bind")
    Observable<HttpModel<UserDiscount>> getDiscount(@Field("number_id") String number_id);

    /** 预约单车 */
    @FormUrlEncoded
    @POST("reserve/add")
    Observable<HttpModel<ReserveBike>> reserveBike(@Field("imei") String imei);

    /** 获取用户当前已经预约过的车预约记录  */
    @FormUrlEncoded
    @POST("reserve/my")
    Observable<HttpModel<UserReserve>> userReserve(@Field("a") String a);

    /** 取消预约 */
    @FormUrlEncoded
    @POST("reserve/clear")
    Observable<HttpModel<Object>> reserveCancle(@Field("id") String id);

    /** 单车开锁 */
    @FormUrlEncoded
    @POST("device/unlock")
    Observable<HttpModel<UserUse>> scanUnlock(
            @Field("type") String type,
            @Field("no") String no);

    /** 查询车辆详情 */
    @FormUrlEncoded
    @POST("vehicle/info")
    Observable<HttpModel<BikeInfo>> eqpinfo(
            @Field("imei") String imei);

    /** 按铭牌号获取找车详情 */
    @FormUrlEncoded
    @POST("vehicle/info")
    Observable<HttpModel<BikeInfo>> getBikeInfo(
            @Field("imei") String imei);

    /** 按铭牌号获取剩余电量 */
    @FormUrlEncoded
    @POST("device/infoByImei")
    Observable<HttpModel<BikeInfo>> getBikeElec(
            @Field("imei") String imei);

    /** 请求用户的推荐码 */
    @GET("misc/share")
    Observable<HttpModel<Share>> share();

    /** 用户上报故障 */
    @FormUrlEncoded
    @POST("misc/feedback")
    Observable<HttpModel<Object>> reportError(
            @Field("imei") String imei,
            @Field("type") int type,
            @Field("pic") String pic,
            @Field("checkbox_val") String checkbox_val,
            @Field("content") String content);

    /** 单车扫码 */
    @FormUrlEncoded
    @POST("vehicle/scan")
    Observable<HttpModel<ScanSucInfo>> scan(
            @Field("type") String type,
            @Field("no") String no);

    /** 开锁 */
    @FormUrlEncoded
    @POST("vehicle/unlock")
    Observable<HttpModel<UserUse>> unlock(@Field("imei") String imei);

    /** 单车还车 */
    @FormUrlEncoded
    @POST("vehicle/back")
    Observable<HttpModel<UserUse>> backBike(
            @Field("trip_id") String trip_id,
            @Field("wall") String wall,
            @Field("stake") String stake);

    /** 用户钱包明细 */
    @FormUrlEncoded
    @POST("charge/logs")
    Observable<HttpModel<PageModel<MoneyDetails>>> moneyDetail(
            @Field("page") String page,
            @Field("pagesize") String pagesize);

    /** 单车还车 */
    @FormUrlEncoded
    @POST("vehicle/back")
    Observable<HttpModel<UserUse>> back(
            @Field("trip_id") String trip_id,
            @Field("range") String range);

    /** 查询车辆列表 */
    @FormUrlEncoded
    @POST("vehicle/location")
    Observable<HttpModel<List<Bike>>> bikeList(
            @Field("lat") String lat,
            @Field("lon") String lon,
            @Field("distance") String distance);

    /** 获取围栏停车区 */
    @FormUrlEncoded
    @POST("Rail/map")
    Observable<HttpModel<FenceParking>> fenceParking(
            @Field("a") String a,
            @Field("imei") String imei);

    /**
     * 跟据gps的坐标求出车在的位置
     */
    @FormUrlEncoded
    @POST("rail/range")
    Observable<HttpModel<RangeInfo>> range(
            @Field("lng") String lng,
            @Field("lat") String lat);

    /**
     * 在停车区还车可以显示定位出停车区的经纬度范围name
     */
    @FormUrlEncoded
    @POST("rail/spot")
    Observable<HttpModel<SpotInfo>> spot(
            @Field("level") int level,
            @Field("lng") String lng,
            @Field("lat") String lat);

    /** 更新地址信息*/
    @FormUrlEncoded
    @POST("user/address")
    Observable<HttpModel<Object>> updateAddress(
            @Field("id") String trip_id,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("address") String address,
            @Field("address_ext") String address_ext,
            @Field("state") String state);

    /**
     * 还车后接口
     */
    @FormUrlEncoded
    @POST("user/consume")
    Observable<HttpModel<Object>> userConsume(
            @Field("id") String trip_id,
            @Field("juli") String juli,
            @Field("paitan") String paitan,
            @Field("haoneng") String haoneng);

    /** 同步路线信息 */
    @FormUrlEncoded
    @POST("user/saveDetailTripData")
    Observable<HttpModel<Object>> postTripData(
            @Field("id") String trip_id,
            @Field("route_info") String route_info,
            @Field("juli") String juli,
            @Field("paitan") String paitan,
            @Field("haoneng") String haoneng);

    /** 获取路线信息 */
    @FormUrlEncoded
    @POST("user/getDetailTripData")
    Observable<HttpModel<UserTripData>> getTripData(@Field("id") String trip_id);

    /** 获取app基本信息 */
    @GET("config/info")
    Observable<HttpModel<ConfigInfo>> configInfo();

    /** 单车还车优惠提示 */
    @FormUrlEncoded
    @POST("user/settrip")
    Observable<HttpModel<PostTrip>> postTrip(
            @Field("id") String trip_id,
            @Field("unlock_addre") String unlock_addre,
            @Field("locked_addre") String locked_addre);

    /** 信用分记录 */
    @FormUrlEncoded
    @POST("user/scoreLog")
    Observable<HttpModel<List<UserCreditHistory>>> userCreditHistory(@Field("a") String a);

    /** 上月信用分 */
    @FormUrlEncoded
    @POST("user/lastMonthScore")
    Observable<HttpModel<UserCredit>> userCredit(@Field("a") String a);

    /** 信用扣分记录 */
    @FormUrlEncoded
    @POST("user/negativeRecord")
    Observable<HttpModel<PageModel<CreditFu>>> userCreditFu(
            @Field("page") String page,
            @Field("pageszie") String pageszie);

    /** 其他问题分类 */
    @GET("misc/helpOtherCategory")
    Observable<HttpModel<List<OtherQuestion>>> otherQuestionList();

    /** 其他问题内容 */
    @FormUrlEncoded
    @POST("misc/helpOtherList")
    Observable<HttpModel<List<OtherQuestionContent>>> otherQuestionContent(@Field("id") String id);

    /** 获取用户无法登陆的帮助 */
    @GET("misc/unlock_help")
    Observable<HttpModel<List<UserNotLoginHelp>>> notUserCenterList();

    /** 获取用户无法登陆的帮助 */
    @GET("misc/help")
    Observable<HttpModel<List<UserNotLoginHelp>>> notUserMainHelp();

    /** 用户消息 */
    @FormUrlEncoded
    @POST("user/message")
    Observable<HttpModel<UserMessageList>> userMessage(
            @Field("page")String page, @Field("pagesize") String pagesize);

    /** 获取网页信息 */
    @GET("misc/webpage")
    Observable<HttpModel<Web>> web();

    /** 获取活动公告 */
    @GET("activity/notice")
    Observable<HttpModel<ActivityInfo>> getActivityInfo();

    /** 获取用户使用某台车所使用的金额 */
    @FormUrlEncoded
    @POST("user/getTripPrice")
    Observable<HttpModel<UseBikeMoney>> userUseMoney(@Field("id") String id);

    /** 充值列表 */
    @GET("config/recharge")
    Observable<HttpModel<ArrayList<TopUpConfig>>> recharge();

    /** 充值 */
    @FormUrlEncoded
    @POST("charge/pay")
    Observable<HttpModel<Pay>> chargeMoney(
            @Field("amount") String amount,
            @Field("payment") String payment);

    /** 一些常用地址 */
    @FormUrlEncoded
    @POST("user/addressList")
    Observable<HttpModel<List<UsuallyAddress>>> usuallyAddress(@Field("a") String a);

    /** 获取押金信息 */
    @FormUrlEncoded
    @POST("deposit/info")
    Observable<HttpModel<PayDepositSet>> payDepositSet(@Field("a") String a);

    /** 获取押金支付宝的订单信息 */
    @FormUrlEncoded
    @POST("deposit/order")
    Observable<HttpModel<Pay>> payDeposit(@Field("payment") String payment);

    /** 押金退款申请 */
    @FormUrlEncoded
    @POST("deposit/refund")
    Observable<HttpModel<Object>> applyRefund(@Field("a") String a);

    /** 分享赠送 */
    @FormUrlEncoded
    @POST("trip/share")
    Observable<HttpModel<ShareGiving>> shareGiving(@Field("a") String a);

    /** 单车停车 */
    @FormUrlEncoded
    @POST("vehicle/stop")
    Observable<HttpModel<Object>> bikekStop(@Field("trip_id") String trip_id);
}
