/*
 * Holds the app's request addresses as string constants. It has base hosts for the user API,
 * ticketing, bike and bus services, plus relative paths that callers append to the matching base,
 * as checkUpdate does with USER_API_URL plus latestVersion. Some entries are already full URLs and
 * are used as they stand.
 */
package com.dorvanex.changyun.utils;

/**
 * Every member is a static final String, so each value is inlined at compile time into the classes
 * that read it. Changing a value needs those classes rebuilt.
 */
public class UrlUtils {
 /**
  * The base has no trailing slash and each relative path starts with one, so plain concatenation
  * yields a well-formed URL.
  */
 public static final String USER_API_URL = "http://app.transit.example:8888";
 public static final String TICKET_URL = "http://ddt.ticketing.example";
 public static final String checkUserLogin = "/api/checkUserLogin";//查询用户基本信息
 public static final String sendLoginCode = "/api/sendLoginCode";//前端获取验证码
 public static final String sendNewLoginCode = "/api/sendNewLoginCode";//前端获取验证码(新建验证码提供给票务平台)
 public static final String codeLogin = "/api/codeLogin";//登录
 public static final String getNews = "/api/getNews";//查询最新动态
 public static final String latestVersion = "/api/latestVersion";//获取安卓最新安装包版本信息

 /**协议url*/
 public static final String userAgreementUrl = "/static/wechat/html/userAgreement.html";
 /**
  * These static page paths need a base host prepended just like the API paths; this class does not
  * fix which base they use.
  */
 public static final String walletIntroductionUrl = "/static/wechat/html/walletIntroduction.html";
 public static final String bicycleInstructionUrl = "/static/wechat/html/bicycleInstruction.html";

 /**消息模块*/
 public static final String getMessage = "/api/getMessage";//查询用户消息
 public static final String checkUnreadMessage = "/api/checkUnreadMessage";//检测用户是否有未读消息

 /**反馈模块URL*/
 public static final String getFeedback = "/api/getFeedback";//查询用户反馈
 public static final String saveFeedback = "/api/saveFeedback";//用户新增反馈
 public static final String getFeedbackDetail = "/api/getFeedbackDetail";//查询反馈详情

 /**优惠券模块URL*/
 public static final String getFreeOrder = "/api/getFreeOrder";//获取优惠券
 public static final String saveFreeOrder = "/api/saveFreeOrder";//保存优惠券

 /**钱包密码模块*/
 public static final String setPayPassword = "/api/setPayPassword";//设置支付密码
 public static final String checkPayPassword = "/api/checkPayPassword";//检测支付密码

 /**修改手机号码*/
 public static final String getCodeVerify = "/api/getCodeVerify";//图片验证码验证
 public static final String sendChangeCode = "/api/sendChangeCode";//修改手机号发送验证码
 public static final String ChangPhone = "/api/changePhone";//更改手机号码

 /**实名认证*/
 public static final String completeRealName  = "/api/completeRealName";//实名认证信息上传（含再次上传）
 public static final String uploadDriverLicense = "/api/uploadDriverLicense";//上传驾驶证
 public static final String realName = "/api/realName";//完成实名认证
 public static final String queryRealNameResult = "/api/queryRealNameResult";//查询实名认证结果

 public static final String querySharedCarAuth = "/api/querySharedCarAuth"; //是否有权限乘车
 public static final String noticeShareCar = "/api/noticeShareCar"; //开关手机扫码
 /**上传图片*/
 public static final String upload = "/manage/picture/upload";

 /**
  * This path already carries a query string with width, height and position, so any further
  * parameter must be joined with & rather than ?.
  */
 public static final String getAD = "/advertisingManagement/advertisement/getAD?width=640&height=260&position=Home";


 /*票务模块*/
 public static final String TICKET_ORDER = "http://app.transit.example:8888/wechat/ticket/orderForJDT/list";//查询订单列表
 /**
  * The ticket entries are absolute URLs on the user API host, so prefixing them with USER_API_URL
  * again would produce a broken address.
  */
 public static final String TICKET_ORDER_DETAIL = "http://app.transit.example:8888/wechat/ticket/orderForJDT/detail";//查询订单详情
 public static final String TICKET_ADD_CONTACTS = "http://app.transit.example:8888/wechat/ticketForJDT/getContactList";//查询联系人列表

/*----------------------------------------------------云单车----------------------------------------------------*/
 public static final String BIKE_API_URL = "http://app.transit.example:8082";
 /**
  * Bike paths are appended to BIKE_API_URL, which shares the user API's host name but uses another
  * port.
  */
 public static final String bikeOrderList = "/api/order/list.ashx";//获取用户的所有骑行订单
 public static final String newlist = "/api/order/newlist.ashx";//获取用户的所有骑行订单
 public static final String rideSummary = "/api/order/summary.ashx";//骑行汇总
 public static final String nearbyBikeStation = "/api/station/nearby.ashx";//获取附近的自行车停放点
 public static final String searchByQuery = "/api/station/search.ashx";
 public static final String searchById = "/api/station/single.ashx";
 public static final String rentUrl = "/api/biz/rent.ashx";//Scan URL for borrowing a car
 public static final String returnBike = "/api/biz/returnbike.ashx";//还自行车
 public static final String checkBikeBiz = "/api/biz/checkstatus.ashx";//检查骑行事务状态
 public static final String chargeBikeOrder = "/api/order/charge.ashx";//车辆异常，收取赔偿账单
 public static final String checkBikeOrder = "/api/order/checkstatus.ashx";//检查订单状态
 public static final String rentBikeSuccess = "/api/biz/rentconfirm.ashx";//租车成功
 public static final String restoreBikeSuccess = "/api/biz/restoreconfirm.ashx";//还车成功
 /**
  * restoreConfirm holds the same path as restoreBikeSuccess, so either name reaches the same
  * endpoint.
  */
 public static final String restoreConfirm = "/api/biz/restoreconfirm.ashx";
 public static final String bikeOrderFinish = "/api/order/close.ashx";//结算并完成订单
 public static final String NearbyUnPile = "/api/Station/NearbyUnPile.ashx";
 public static final String SearchUnPile = "/api/Station/SearchUnPile.ashx";
 public static final String RentUnPile = "/api/biz/RentUnPile.ashx";
 public static final String RentSuccess = "/api/biz/RentSuccess.ashx";
 public static final String RestoreSuccess = "/api/biz/RestoreSuccess.ashx";


 /*----------------------------------------------------公交----------------------------------------------------*/
 public static final String BUS_API_URL = "http://gjapp.transit.example:25961/bus";
 /**
  * Bus paths are appended to BUS_API_URL, whose value already ends in a path segment, so each
  * result sits under that segment.
  */
 public static final String busSwitch2Search = "/search/switch2.json";
 public static final String busStationDetail = "/station.json";
 public static final String busStationSearch = "/search/station.json";
 public static final String busLineSearch = "/search/line.json";
 public static final String lineDetail = "/latestio.json";
 public static final String nearbyBusStation = "/extend/station.json";
 /**
  * getBalance and myPurseDownload are complete addresses on their own hosts and take no base
  * prefix. The download address's query value is used exactly as written.
  */
 public static final String getBalance = "http://203.0.113.10:60037/Purse/CHYGetBalance";
 public static final String myPurseDownload = "http://use.wallet.example/index.php?dat=cm91dGU9ZG8vYWN0L3Rlc3Rpbmc=";
}
