/*
 * Fixed int action codes for the socket exchange, each code naming one kind of message. Fields
 * declared in an interface are implicitly public static final, so these can serve as switch case
 * labels even without the final keyword. The codes fall into numeric bands: small values for
 * heartbeat, login, file, update and payment actions, 1001 for register, 1003–1064 for fetches,
 * 2001–2029 for uploads, 4001–4046 for syncs and 6001–6015 for member and card actions.
 * ACTION_SERVER_LOGIN and ACTION_MESSAGE_LOGIN share the value 3, so any code comparison treats
 * the two as the same action.
 */
package info.brilezo.tvcall;

// Socket交互动作类
public interface SocketAction4Internet {

    /**
     * The only negative code, set apart from every positive action value below; like every other
     * field here it is a compile-time constant.
     */
    public static int ACTION_END = -1;

    // 服务器发送心跳
    public static int ACTION_HEART_SERVER2CLIENT = 1;

    // 客户端发送心跳
    public static int ACTION_HEART_CLIENT2SERVER = 2;

    // 注册
    public static int ACTION_REGISTER = 1001;

    // 服务器登录
    public static int ACTION_SERVER_LOGIN = 3;

    // 远程消息登录
    public static int ACTION_MESSAGE_LOGIN = 3;

    // 远程消息登出
    public static int ACTION_MESSAGE_LOGOUT = 4;

    // 文件登录
    public static int ACTION_FILE_LOGIN = 5;

    // 文件登出
    public static int ACTION_FILE_LOGOUT = 6;

    // 传递文件到服务端
    public static int ACTION_FILE_FROM_CLIENT = 8;

    // 传递文件到客户端
    public static int ACTION_FILE_FROM_SERVER = 7;

    // 软件更新
    public static int ACTION_UPDATE_PROGRAM = 9;

    // 上传异常
    public static int ACTION_UPLOAD_EXCEPTION = 10;

    // 订单退款数据
    public static int ACTION_ORDER_REFUND_DATA = 11;

    // 微信或支付宝支付
    public static int ACTION_WX_OR_ALI_PAY = 12;

    // 获取重要数据的最后一次更新数据
    public static int ACTION_GET_SIGNIFICANT_LAST_DATA = 17;

    // 查询订单支付结果
    public static int ACTION_QUERY_ORDER_RESULT = 14;

    // 查询支付记录
    public static int ACTION_QUERY_PAY_RECORD = 15;

    // 上传订单数据
    public static int ACTION_UPLOAD_ORDER_INFO_DATA = 2001;

    // 上传订单明细数据
    public static int ACTION_UPLOAD_ORDER_DETAIL_DATA = 2002;

    // 上传订单制法数据
    public static int ACTION_UPLOAD_ORDER_METHOD_DATA = 2003;

    // 上传订单属性数据
    public static int ACTION_UPLOAD_ORDER_PROPERTY_DATA = 2004;

    // 上传订单交易数据
    public static int ACTION_UPLOAD_ORDER_TRADE_DATA = 2005;

    // 上传订单交易明细数据
    public static int ACTION_UPLOAD_ORDER_TRADE_DETAIL_DATA = 2006;

    // 上传分店餐桌数据
    public static int ACTION_UPLOAD_SUBBRANCH_TABLE = 2007;

    // 上传开班记录
    public static int ACTION_UPLOAD_WORK_RECORD = 2008;

    // 上传产品数据
    public static int ACTION_UPLOAD_PRODUCT = 2009;

    // 上传买家记录
    public static int ACTION_UPLOAD_BUYER_RECORD = 2010;

    // 上传订单退款
    public static int ACTION_UPLOAD_ORDER_REFUND = 2011;

    // 上传工作时间
    public static int ACTION_UPLOAD_WORK_TIME = 2012;

    // 上传会员钱包
    public static int ACTION_UPLOAD_MEMBER_WALLET = 2013;

    // 上传会员信息
    public static int ACTION_UPLOAD_MEMBER_INFORMATION = 2014;

    // 上传分店零用金
    public static int ACTION_UPLOAD_SUBBRANCH_CASHBOX = 2015;

    // 上传分店设置
    public static int ACTION_UPLOAD_SUBBRANCH_SETTING = 2016;

    // 上传排队订单
    public static int ACTION_UPLOAD_QUEUE_ORDER = 2017;

    // 上传应用公告
    public static int ACTION_UPLOAD_APP_NOTICE = 2018;

    // 上传订单小票
    public static int ACTION_UPLOAD_ORDER_RECEIPT = 2019;

    // 上传开班记录详情
    public static int ACTION_UPLOAD_WORK_RECORD_DETAIL = 2020;

    // 上传秒杀记录
    public static int ACTION_UPLOAD_MARKET_SECOND_KILL_RECORD = 2022;

    // 上传秒杀产品
    public static int ACTION_UPLOAD_MARKET_SECOND_KILL_PRODUCT = 2023;

    // 上传抽奖记录
    public static int ACTION_UPLOAD_MARKET_LUCKY_DRAW_RECORD = 2024;

    // 上传订台记录
    public static int ACTION_UPLOAD_BOOK_RECORD = 2025;

    // 上传信贷记录
    public static int ACTION_UPLOAD_CREDIT_RECORD = 2026;

    // 上传信贷客户
    public static int ACTION_UPLOAD_CREDIT_USER = 2027;

    // 上传清台记录
    public static int ACTION_UPLOAD_CLEAR_TABLE_RECORD = 2028;

    // 上传双出记录
    public static int ACTION_UPLOAD_UNION_RECORD = 2029;

    // 同步分店信息
    public static int ACTION_SYNC_SUBBRANCH_INFO = 4026;

    // 同步分店设置信息
    public static int ACTION_SYNC_SUBBRANCH_SETTING_INFO = 4027;

    // 上传数据库
    public static int ACTION_UPLOAD_DATABASE = 4028;

    // 同步其他信息
    public static int ACTION_SYNC_SOMETHING_DATA = 4029;

    // 同步分店钱箱
    public static int ACTION_SYNC_SUBBRANCH_CASHBOX = 4030;

    // 同步拉格活动数据
    public static int ACTION_SYNC_DRAW_ACTIVITY = 4032;

    // 同步拉格产品数据
    public static int ACTION_SYNC_DRAW_PRODUCT = 4033;

    // 同步拉格记录数据
    public static int ACTION_SYNC_DRAW_RECORD = 4034;

    // 同步秒杀数据
    public static int ACTION_SYNC_SECOND_KILL_ACTIVITY = 4035;

    // 同步秒杀数据
    public static int ACTION_SYNC_SECOND_KILL_PRODUCT = 4036;

    // 同步秒杀数据
    public static int ACTION_SYNC_SECOND_KILL_RECORD = 4037;

    // 同步会员等级
    public static int ACTION_SYNC_MEMBER_LEVEL = 4038;

    // 同步会员充值设置
    public static int ACTION_SYNC_MEMBER_RECHARGE_SETTING = 4039;

    // 同步会员充值记录
    public static int ACTION_SYNC_MEMBER_RECHARGE_RECORD = 4040;

    // 同步分店点餐/牌机设置
    public static int ACTION_SYNC_EAT_SUBBRANCH_CASH_REGISTER_SETTING = 4041;

    // 同步折扣
    public static int ACTION_SYNC_MARKET_DISCOUNT = 4042;

    // 同步产品价格
    public static int ACTION_SYNC_PRODUCT_PRICE = 4043;

    // 同步订台桌型
    public static int ACTION_SYNC_BOOK_TABLE_TYPE = 4044;

    // 同步订台记录
    public static int ACTION_SYNC_BOOK_RECORD = 4045;

    // 同步订台设置
    public static int ACTION_SYNC_BOOK_SETTING = 4046;

    // 同步账号
    public static int ACTION_SYNC_ACCOUNT = 4019;

    // 同步订单退款
    public static int ACTION_SYNC_ORDER_REFUND = 4020;

    // 同步公告
    public static int ACTION_SYNC_NOTICE = 4021;

    // 同步队列餐桌
    public static int ACTION_SYNC_QUEUE_TABLE = 4022;

    // 同步支付模式
    public static int ACTION_SYNC_PAY_MODEL = 4023;

    // 同步队列订单
    public static int ACTION_SYNC_QUEUE_ORDER = 4024;

    // 同步会员信息
    public static int ACTION_SYNC_MEMBER_INFO = 4025;

    // 同步原因
    public static int ACTION_SYNC_REASON = 4018;

    // 同步分店楼层
    public static int ACTION_SYNC_SUBBRANCH_FLOOR = 4017;

    // 同步餐桌
    public static int ACTION_SYNC_SUBBRANCH_TABLE = 4016;

    // 同步打印设置
    public static int ACTION_SYNC_PRINT_SETTING = 4015;

    // 同步打印开关
    public static int ACTION_SYNC_PRINT_SWITCH = 4014;

    // 同步打印设备
    public static int ACTION_SYNC_PRINT_DEVICE = 4012;

    // 同步产品制法
    public static int ACTION_SYNC_PRODUCT_METHOD = 4011;

    // 同步产品制法
    public static int ACTION_SYNC_PRODUCT_MAKE = 4009;

    // 同步产品分类
    public static int ACTION_SYNC_PRODUCT_CATEGORY = 4008;

    // 同步产品
    public static int ACTION_SYNC_PRODUCT = 4003;

    // 创建微信交易信息
    public static int ACTION_CREATE_WX_TRADE = 4002;

    // 下载微信订单
    public static int ACTION_DOWNLOAD_WX_ORDER = 4001;

    // 获取订单信息
    public static int ACTION_GET_ORDER_INFORMATION = 1026;

    // 获取订单详细信息
    public static int ACTION_GET_ORDER_DETAIL = 1027;

    // 获取订单属性
    public static int ACTION_GET_ORDER_PROPERTY = 1028;

    //获取订单制法
    public static int ACTION_GET_ORDER_METHOD = 1029;

    //获取订单地址
    public static int ACTION_GET_ORDER_ADDRESS = 1030;

    //获取订单交易
    public static int ACTION_GET_ORDER_TRADE = 1031;

    //获取支付记录详情
    public static int ACTION_GET_ORDER_TRADE_DETAIL = 1032;

    //获取店员账号
    public static int ACTION_GET_STAFF_ACCOUNT = 1033;

    //获取分店钱箱
    public static int ACTION_GET_SUBBRANCH_CASHBOX = 1036;

    //获取订单退款
    public static int ACTION_GET_ORDER_REFUND = 1037;

    //获取工作时间
    public static int ACTION_GET_WORK_TIME = 1038;

    //获取会员等级
    public static int ACTION_GET_MEMBER_LEVEL = 1039;

    //获取会员钱包记录
    public static int ACTION_GET_MEMBER_WALLET_RECORD = 1040;

    //获取会员充值设置
    public static int ACTION_GET_MEMBER_RECHARGE_SETTING = 1041;

    //获取排队设置
    public static int ACTION_GET_QUEUE_SETTING = 1042;

    //获取排队餐桌
    public static int ACTION_GET_QUEUE_TABLE = 1043;

    //获取排队订单
    public static int ACTION_GET_QUEUE_ORDER = 1044;

    //获取公告信息
    public static int ACTION_GET_NOTICE = 1045;

    //获取拼接小票的数据
    public static int ACTION_GET_RECEIPT = 1046;

    //获取开班记录详情
    public static int ACTION_GET_WORK_RECORD_DETAIL = 1047;

    //获取秒杀数据
    public static int ACTION_GET_MARKET_SECOND_KILL_ACTIVITY = 1048;

    //获取秒杀产品数据
    public static int ACTION_GET_MARKET_SECOND_KILL_PRODUCT = 1049;

    //获取秒杀记录数据
    public static int ACTION_GET_MARKET_SECOND_KILL_RECORD = 1050;

    //获取拉格活动数据
    public static int ACTION_GET_MARKET_DRAW_ACTIVITY = 1051;

    //获取拉格产品数据
    public static int ACTION_GET_MARKET_DRAW_PRODUCT = 1052;

    //获取拉格记录数据
    public static int ACTION_GET_MARKET_DRAW_RECORD = 1053;

    //获取餐牌机设置
    public static int ACTION_GET_EAT_SUBBRANCH_CASH_REGISTER_SETTING = 1054;

    //获取产品价格
    public static int ACTION_GET_PRODUCT_PRICE = 1055;

    //获取折扣
    public static int ACTION_GET_MARKET_DISCOUNT = 1056;

    //获取订台桌型
    public static int ACTION_GET_BOOK_TABLE_TYPE = 1057;

    //获取订台记录
    public static int ACTION_GET_BOOK_RECORD = 1058;

    //获取订台设置
    public static int ACTION_GET_BOOK_SETTING = 1059;

    //获取分店营业时间
    public static int ACTION_GET_SUBBRANCH_BUSINESS_TIME = 1060;

    //获取信贷记录
    public static int ACTION_GET_CREDIT_RECORD = 1061;

    //获取信贷客户
    public static int ACTION_GET_CREDIT_USER = 1062;

    //获取清台记录
    public static int ACTION_GET_CLEAR_TABLE_RECORD = 1063;

    //获取双出记录
    public static int ACTION_GET_UNION_RECORD = 1064;

    //获取账号
    public static int ACTION_GET_ACCOUNT_INFO = 1015;

    //获取会员信息
    public static int ACTION_GET_MEMBER_INFORMATION = 1024;

    //获取买家列表
    public static int ACTION_GET_BUYER_LIST = 1022;

    //获取原因列表
    public static int ACTION_GET_REASON_LIST = 1021;

    //获取支付模式
    public static int ACTION_GET_PAY_MODEL = 1020;

    //获取打印设置
    public static int ACTION_GET_PRINT_SETTING_LIST = 1019;

    //获取打印开关
    public static int ACTION_GET_SWITCH_LIST = 1018;

    //获取打印模板
    public static int ACTION_GET_TEMPLATE_LIST = 1017;

    //获取打印机列表
    public static int ACTION_GET_PRINTER_LIST = 1016;

    //获取订单时间
    public static int ACTION_GET_ORDER_TIME = 1014;

    //获取制法
    public static int ACTION_GET_METHOD = 1013;

    //获取用户信息
    public static int ACTION_GET_USER_INFO = 1012;

    //获取系列产品
    public static int ACTION_GET_PACKAGE = 1011;

    //获取产品
    public static int ACTION_GET_PRODUCT = 1010;

    //获取产品分类
    public static int ACTION_GET_PRODUCT_CATEGORY = 1009;

    //获取产品制法
    public static int ACTION_GET_PRODUCT_MAKE = 1008;

    //获取商户餐桌
    public static int ACTION_GET_SUBBRANCH_TABLE = 1007;

    //获取商户楼层
    public static int ACTION_GET_SUBBRANCH_FLOOR = 1006;

    //获取模块设置
    public static int ACTION_GET_MODULE_SETTING = 1005;

    // 获取分店设置
    public static int ACTION_GET_SUBBRANCH_SETTING = 1004;

    // 获取分店
    public static int ACTION_GET_SUBBRANCH = 1003;

    // ACTION_GET_EXCEED_7_DAY_INFO
    public static int ACTION_GET_EXCEED_7_DAY_INFO = 6001;

    // ACTION_GET_MEMBER_LIST
    public static int ACTION_GET_MEMBER_LIST = 6002;

    // ACTION_GET_MEMBER_WALLET_RECORDLIST
    public static int ACTION_GET_MEMBER_WALLET_RECORDLIST = 6003;

    //更新会员信息
    public static int ACTION_UPDATE_MEMBER_INFORMATION = 6004;

    //会员充值
    public static int ACTION_MEMBER_RECHARGE = 6005;

    //会员消费
    public static int ACTION_MEMBER_PAY = 6006;

    //精确搜索会员
    public static int ACTION_SEARCH_MEMBER_EXACTLY = 6007;

    //会员充值退款
    public static int ACTION_MEMBER_RECHARGE_REFUND = 6008;

    //获取会员地址
    public static int ACTION_GET_MEMBER_ADDRESS = 6009;

    //获取会员消费详情
    public static int ACTION_GET_MEMBER_CONSUME_DETAIL = 6010;

    //获取会员卡信息
    public static int ACTION_GET_CARD_INFO = 6011;

    //验证卡信息
    public static int ACTION_VERIFY_CARD = 6012;

    //创建实体卡
    public static int ACTION_ADD_ENTITY_CARD = 6013;

    //绑定实体卡
    public static int ACTION_BIND_ENTITY_CARD = 6014;

    //会员离岗统计
    public static int MEMBER_OFF_DUTY_STATISTIC = 6015;

}
