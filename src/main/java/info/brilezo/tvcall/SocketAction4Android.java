/*
 * Defines the integer action codes that tag the messages this app exchanges over its socket
 * connection with the server. Each code names one request, operation or push. The large codes fall
 * into numeric bands: 1001–1009 cover account, branch and login data, 2001–2037 fetch data,
 * 2101–2171 carry operations, 2201–2237 sync data, and 2301–2303 handle table locking. A few small
 * codes (-1, 3, 4, 10) sit outside these bands. No two constants share a value. Because they are
 * interface fields, every constant is implicitly public static final and is inlined at compile
 * time, so changing a value means recompiling every user of it.
 */
package info.brilezo.tvcall;

public interface SocketAction4Android {

    //[安卓app]客户端上传异常
    int ACTION_UPLOAD_EXCEPTION = 10;

    /**
     * This is the only negative code, so it cannot collide with any real action code, which are
     * all positive.
     */
    int ACTION_END = -1;

    //1002 [客户端]从服务端获取账户信息
    int ACTION_GET_ACCOUNT = 1002;

    //1001 [客户端]获取当前登陆用户，所属是分店的信息
    int ACTION_GET_SUBBRANCH = 1001;

    //1005 [客户端]从服务端获取当前班次考勤
    int ACTION_GET_WORK_RECORD = 1005;

    //1006 [客户端]获取当前所属分店的所有账号信息
    int ACTION_GET_ALL_STAFF_ACCOUNT = 1006;

    //1004 [客户端]从服务端获取现金柜信息
    int ACTION_GET_CASH_BOX = 1004;

    //1003 [客户端]从服务端获取分店设置数据
    int ACTION_GET_SUBBRANCH_SETTING = 1003;

    //1007 [客户端]获取最新版本客户版本号信息
    int ACTION_GET_CLIENT_VERSION_CODE = 1007;

    /**
     * Fills the last free slot before 1009 in the 1000s account and login group, which runs from
     * 1001 to 1009 without gaps.
     */
    int ACTION_KITCHEN_LOGIN = 1008;

    //1009 [客户端]服务器强制登陆
    int ACTION_MESSAGE_FORCE_LOGIN = 1009;

    /**
     * Login and logout use single-digit codes, outside every four-digit band in this interface.
     */
    int ACTION_MESSAGE_LOGIN = 3;

    int ACTION_MESSAGE_LOGOUT = 4;

    //2002 [商家端]获取分店楼层桌位信息
    int ACTION_GET_SUBBRANCH_FLOOR = 2002;

    //2003 [客户端]获取分店桌位数据
    int ACTION_GET_SUBBRANCH_TABLE = 2003;

    //2004 [商家端]获商品特殊需求信息
    int ACTION_GET_PRODUCT_METHOD = 2004;

    //2005 [商家端]获商品数据信息
    int ACTION_GET_PRODUCT_DATA = 2005;

    //2006 [商家端]获商品分类数据信息
    int ACTION_GET_PRODUCT_CATEGORY = 2006;

    /**
     * Falls in the 2000s fetch band, between product category (2006) and member info (2009).
     */
    int ACTION_GET_PRODUCT_MAKE = 2008;

    int ACTION_GET_MEMBER_INFO = 2009;

    int ACTION_GET_ORDER_INFO = 2010;

    /**
     * 2037 is the highest fetch code; it is declared here, out of numeric order, which has no
     * effect on how the constants behave.
     */
    int ACTION_GET_UNION_RECORD = 2037;

    int ACTION_GET_NOTIFY_INFO = 2011;

    //获取外卖订单历史
    int ACTION_GET_TAKEOUT_ORDER = 2012;

    //[客户端]获取曲线流水
    int ACTION_GET_TRADE = 2013;

    //[客户端]获取详细流水
    int ACTION_GET_TRADE_DETAIL = 2014;

    /**
     * 2036 is declared among the 2010s codes, next to the trade codes, rather than in numeric
     * position.
     */
    int ACTION_GET_MARKET_DISCOUNT = 2036;

    //获取快餐及外卖流水
    int ACTION_GET_FAST_ORDER = 2015;

    //获取支付方式列表
    int ACTION_GET_PAY_MODEL = 2016;

    //[客户端]获取订单流水
    int ACTION_GET_ORDER_TRADE = 2031;

    //获取订单流水详情
    int ACTION_GET_ORDER_TRADE_DETAIL = 2032;

    //获取代金券退款详情
    int ACTION_GET_ORDER_REFUND = 2033;

    //加载打印机列表
    int ACTION_GET_PRINTERS = 2034;

    //加载产品定镀列表
    int ACTION_GET_PRODUCT_PRICE = 2035;

    //加载快餐结账详情
    int ACTION_GET_DIALOG_CURR_ORDER_DETAIL = 2022;

    //加载当前订单历史详情
    int ACTION_GET_CURR_ORDER_DETAIL = 2017;

    /**
     * 2018 to 2021 complete the run of 2017 to 2022 with no gaps.
     */
    int ACTION_GET_MEMBER_ADDRESS = 2018;

    int ACTION_GET_KITCHEN_ORDER = 2019;

    int ACTION_GET_FAST_TABLE_ORDER = 2020;

    int ACTION_GET_FAST_MODEL = 2021;

    //2107 [商家端]商家主动改单
    int ACTION_OPERATOR_HAND_MARKING = 2107;

    //2101 [客户端]开台
    int ACTION_OPEN_TABLE = 2101;

    //2102 [客户端]点菜
    int ACTION_ORDER_DISH = 2102;

    //2103 [商家端]发送服务员添加优惠码给服务器
    int ACTION_OPERATOR_COUPON = 2103;

    //2104 [商家端]发送服务员添加折扣信息给服务器
    int ACTION_OPERATOR_DISCOUNT = 2104;

    //2105 [商家端]发送服务员添加赠菜给服务器
    int ACTION_OPERATOR_GIVE = 2105;

    //2106 [商家端]发送服务员请求买单给服务器
    int ACTION_OPERATOR_HAND_UP = 2106;

    //2108 [商家端]打印分单
    int ACTION_OPERATOR_PRINT_ORDER = 2108;

    //2109 [商家端]服务员呼叫催单
    int ACTION_OPERATOR_REMIND = 2109;

    //2110 [商家端]服员员结账外卖订单
    int ACTION_TAKEOUT_ORDER_DISH = 2110;

    //2111 [商家端]修改密码
    int ACTION_CHANGE_PASSWORD = 2111;

    /**
     * Belongs to the 2100s operation band; 2113 and 2114 follow it as further manage codes.
     */
    int ACTION_MANAGE_STATUS = 2112;

    //2113 [商家端]管理绑定会员卡优惠券
    int ACTION_MANAGE_COUPON = 2113;

    int ACTION_MANAGE_DISCOUNT = 2114;

    //2115 [商家端]管理外卖订单状态
    int ACTION_UPDATE_TAKEOUT_ORDER_STATUS = 2115;

    //2116 [商家端]清台
    int ACTION_CLEAR_TABLE = 2116;

    //2117 [商家端]修改或重设现金账号密码
    int ACTION_CASH = 2117;

    //2118 [商家端]快餐定单结账
    int ACTION_FAST_ORDER_DISH = 2118;

    /**
     * Declared among the 2110s, but its value 2146 sits next to ACTION_SET_KITCHEN_PRESENTER
     * (2145) and ACTION_PRINT_QUEUE (2147).
     */
    int ACTION_CHANGE_KITCHEN_PRESENTER = 2146;

    int ACTION_CREDIT = 2119;

    //2120 [商家端]更改快餐订单状态
    int ACTION_UPDATE_FAST_ORDER_STATUS = 2120;

    //2121 [商家端]打印快餐账单
    int ACTION_FAST_PRINT_ORDER = 2121;

    //2122 [商家端]强制退出
    int ACTION_MESSAGE_EXIT = 2122;

    //2123 [商家端]店员退菜
    int ACTION_OPERATOR_RETURN = 2123;

    //2124 [商家端]更新会员信息
    int ACTION_ADD_UPDATE_MEMBER = 2124;

    //2125 [商家端]打印外卖单状态
    int ACTION_TAKEOUT_ORDER_PRINT = 2125;

    /**
     * 2126 to 2128 continue the unbroken operation run from 2101 to 2154.
     */
    int ACTION_CLIENT_START_DUTY = 2126;

    int ACTION_HAND_OVER = 2127;

    int ACTION_NOT_DEAL = 2128;

    //2129 [商家端]打开钱箱
    int ACTION_OPEN_CASH_BOX = 2129;

    //2130 [商家端]划菜
    int ACTION_MARK_DISH = 2130;

    //2131 [商家端]快餐划单
    int ACTION_FAST_MARK_DISH = 2131;

    //2132 [商家端]快餐退单
    int ACTION_FAST_OPERATOR_RETURN = 2132;

    //2133 [商家端]重置产品销量
    int ACTION_MANAGE_RESET_PRODUCT = 2133;

    //2134 [商家端]补单重算,换台等操作
    int ACTION_TABLE_OPERATION = 2134;

    //2135 [商家端]划菜权限校验
    int ACTION_VALIDATE_PERMISSION = 2135;

    //2136 [商家端]查看外卖完整定单信息
    int ACTION_DELIVERY_ORDER_DETAIL = 2136;

    //2137 [商家端]通知已读
    int ACTION_MAKE_NOTICE_READ = 2137;

    //2138 [商家端]清客关台
    int ACTION_CLEAR_SHARE_TABLE = 2138;

    //2139 [商家端]排号JSON
    int ACTION_START_QUEUE = 2139;

    //[商家端]排队数据JSON
    int ACTION_QUEUE = 2140;

    //[商家端]转菜
    int ACTION_SHIFT_PRODUCT = 2141;

    //[商家端]快速换台
    int ACTION_FAST_CHANGE_TABLE = 2142;

    //2143 [商家端]划菜状态下重验定单
    int ACTION_RECHECK = 2143;

    //2144 [商家端]数据同步触发厨师机发起，请求负责人
    int ACTION_KITCHEN_PRESENTER = 2144;

    /**
     * Together with 2144 and 2146 this forms the kitchen presenter trio, and its value comes right
     * before 2147.
     */
    int ACTION_SET_KITCHEN_PRESENTER = 2145;

    //2147 [商家端]客户端触发票据打印请求
    int ACTION_PRINT_QUEUE = 2147;

    int ACTION_KITCHEN_TIME_OUT = 2148;

    //2149 [商家端]后台更新定单
    int ACTION_UPDATE_ORDER = 2149;

    /**
     * 2150 to 2154 form a contiguous block; 2155 is not assigned in this interface.
     */
    int ACTION_WX_PAY = 2150;
    //查询定单
    int ACTION_QUERY_ORDER = 2151;
    int ACTION_QUERY_ORDER_TRADE = 2152;
    //查询会员
    int ACTION_QUERY_MEMBER_DATA = 2153;
    int ACTION_RE_CHECKOUT = 2154;
    /**
     * Jumps from 2154 to 2166; the codes from 2156 to 2164 are declared further down, out of
     * numeric order.
     */
    int ACTION_QUERY_TRADE_DETAIL = 2166;
    int ACTION_TAKE_OUT_CANCEL_DETAIL = 2167;
    //处理微会员退款定单
    int ACTION_HANDLE_UNION_RECORD_REFUND = 2168;
    //刷新定单
    int ACTION_GET_ORDER = 2169;

    /**
     * 2161 fills the gap between 2160 and 2162, which are declared below.
     */
    int ACTION_OPERATOR_WEIGHT = 2161;
    //TV叫号请求,服务端回应TV叫号广播时使用
    int ACTION_TV_QUEUE_CALL = 2171;
    //查询会员和地址
    int ACTION_QUERY_MEMBER_AND_ADDRESS_DATA = 2156;
    //打印预结账单
    int ACTION_PRINT_PRE_CHECKOUT = 2158;
    //微信支付超时
    int ACTION_WX_PAY_TIME_OUT = 2157;
    //修改点菜聊天消息
    int ACTION_UPDATE_CHAT_IS_RECEIVE = 2160;
    //提交点菜聊天消息
    int ACTION_CHAT_DATA_SUBMIT = 2159;
    //获取微信聚合支付流水
    int ACTION_QUERY_PAY_RECORDS = 2162;
    //刷新微信聚合支付流水
    int ACTION_REFRESH_PAY_RECORD = 2163;
    //微信聚合支付流水
    int ACTION_RECORD_PAY_SUCCEED = 2164;

    /**
     * Lowest code in the fetch band; its sync counterpart ACTION_SYNC_DICT_REASON is 2201, exactly
     * 200 higher.
     */
    int ACTION_GET_DICT_REASON = 2001;

    //2027[服务端]获取通知公告
    int ACTION_GET_NOTICE = 2027;

    /**
     * 2028 and 2029 are the queue table and queue order fetches; their sync counterparts are 2237
     * and 2223.
     */
    int ACTION_GET_QUEUE_TABLE = 2028;

    int ACTION_GET_QUEUE_ORDER = 2029;

    int ACTION_GET_WORK_RECORDDATAS = 2030;

    /**
     * 2023 to 2026 fill the slots between 2022 and 2027.
     */
    int ACTION_GET_CHECKOUT_ORDER_DETAIL = 2023;

    //2024 获取并刷新下班数据
    int ACTION_GET_OFF_WORK_RECORD = 2024;

    int ACTION_GET_NOT_DEAL_RECORD = 2025;

    int ACTION_GET_STAFF_ACCOUNT = 2026;

    /**
     * 2007 pairs with ACTION_SYNC_BUYER_ACCOUNT at 2207.
     */
    int ACTION_GET_BUYER_ACCOUNT = 2007;

    /**
     * From 2201 to 2208 each sync code is its fetch code plus 200; for example, floor 2002 maps to
     * 2202 and product make 2008 maps to 2208. From 2209 on, that pairing no longer holds.
     */
    int ACTION_SYNC_DICT_REASON = 2201;

    //2202[客户端]同步服务器楼层数据
    int ACTION_SYNC_SUBBRANCH_FLOOR = 2202;

    //2203[客户端]同步最新桌位数据
    int ACTION_SYNC_SUBBRANCH_TABLE = 2203;

    //2204 [客户端]同步最新产品特殊需求数据
    int ACTION_SYNC_PRODUCT_METHOD = 2204;

    //2205 [客户端]同步最新产品数据
    int ACTION_SYNC_PRODUCT_DATA = 2205;

    //2206 [客户端]同步最新产品分类数据
    int ACTION_SYNC_PRODUCT_CATEGORY = 2206;

    /**
     * Keeps the +200 pairing with ACTION_GET_BUYER_ACCOUNT (2007).
     */
    int ACTION_SYNC_BUYER_ACCOUNT = 2207;

    //2208 [客户端]同步最新制作方法数据
    int ACTION_SYNC_PRODUCT_MAKE = 2208;

    //2209 [客户端]同步最新外卖定单
    int ACTION_SYNC_TAKEOUT_ORDER = 2209;

    //2210 [客户端]同步最新快餐订单
    int ACTION_SYNC_FAST_ORDER = 2210;

    /**
     * 2211 to 2216 are contiguous sync codes for order trade, info, detail, method and property
     * data.
     */
    int ACTION_SYNC_ORDER_TRADE_DATA = 2211;

    //2212 [客户端]同步最新快餐定单信息
    int ACTION_SYNC_ORDER_INFO_DATA = 2212;

    //2213 [客户端]同步最新快餐定单产品项数据
    int ACTION_SYNC_ORDER_DETAIL_DATA = 2213;

    //2214 [客户端]同步最新数据
    int ACTION_SYNC_TRADE_DETAIL_DATA = 2214;

    //2215 [客户端]同步最新数据
    int ACTION_SYNC_ORDER_METHOD_DATA = 2215;

    //2216 [客户端]同步最新数据
    int ACTION_SYNC_ORDER_PROPERTY_DATA = 2216;

    //2217 [客户端]同步最新数据
    int ACTION_SYNC_WORK_RECORD = 2217;

    //2218 [客户端]同步最新数据
    int ACTION_SYNC_MEMBER_DATA = 2218;

    //2219 [客户端]同步会员地址数据
    int ACTION_SYNC_MEMBER_ADDRESS_DATA = 2219;

    /**
     * 2220 sits between the member address sync (2219) and the cash box sync (2221).
     */
    int ACTION_SYNC_SWITCH = 2220;

    //2221 [客户端]同步现金柜数据
    int ACTION_SYNC_CASH_BOX_DATA = 2221;

    //2222 [客户端]同步最新通知公告
    int ACTION_SYNC_NOTICE_DATA = 2222;

    //同步最新排队定单
    int ACTION_SYNC_QUEUE_ORDER_DATA = 2223;

    //同步人员配置
    int ACTION_SYNC_STAFF_ACCOUNT_DATA = 2224;

    //同步商家微会员退款流水
    int ACTION_SYNC_ORDER_REFUND = 2225;

    /**
     * 2226 and 2227 continue the sync run; the branch setting is fetched as 1003 but synced as
     * 2227, so this pair does not follow the +200 rule.
     */
    int ACTION_SYNC_WORK_RECORD_DETAIL = 2226;

    int ACTION_SYNC_SUBBRANCH_SETTING = 2227;

    //同步打印机信息
    int ACTION_SYNC_PRINTER = 2228;

    //同步打印机设置
    int ACTION_SYNC_PRINTER_SETTING = 2229;

    /**
     * 2228 to 2235 continue without gaps; 2236 is skipped, and the queue table sync uses 2237.
     */
    int ACTION_SYNC_LOGIN_USERNAME = 2230;

    //同步支付设置
    int ACTION_SYNC_PAY_MODEL = 2231;

    int ACTION_SYNC_REASON = 2232;

    //同步产品定镀
    int ACTION_SYNC_PRODUCT_PRICE = 2233;

    //同步商品详细实收
    int ACTION_SYNC_MARKET_DISCOUNT = 2234;

    int ACTION_SYNC_UNION_RECORD = 2235;

    //同步排号桌位
    int ACTION_SYNC_QUEUE_TABLE = 2237;

    /**
     * The locking band holds only 2301 to 2303; no other constant in this interface uses the
     * 2300s.
     */
    int ACTION_APPLY_LOCK_TABLE = 2301;

    int ACTION_LOCK_TABLE = 2302;

    int ACTION_APPLY_UNLOCK_TABLE = 2303;

}
