/*
 * Constants for the events module: page sizes for local and network loads, date patterns, retry
 * counts, an exit delay, feature switches and broadcast action names. Several names also appear in
 * OusandaiConsts with the same values: the exit delay of 2000 and the ticket retry counts of 50
 * and 100. They are separate fields, so editing one class leaves the other unchanged. The
 * picture-split string is the same single character as ChatConsts' mention separator, again held
 * in an independent constant.
 */
package com.smart.bra.business.consts;

public class EventConsts
{
    /**
     * 网站的首页
     */
    public static final String HG_HOME_URL  = "http://www.sample-home.example";
                                           
    // 是否需要加固定大小显示在每一页的的最后位置
    public static final boolean IS_NEED_SHOW_FIXED_SIZE_IN_EVERY_PAGE  = true;
                                           
    /**
     * 是否需要显示 Bottom Bar 的服务协议
     */
    public static final boolean IS_NEED_SHOW_SERVER_PROTOCOL_FILE  = true;

    /**
     * 活动用于拆分图片的特殊字符
     */
    public static final String SPILT_PIC_SPECIAL_CHARS = "\u2005";

    /**
     * 第三方登录的时设置默认密码
     */
    public static String THIRD_PART_DEFAULT_PASSWORD  = "YOUR_DEFAULT_PASSWORD";

    /**
     * 退出应用程序的时间限制，当停留在用户指定的页面时，如果超过这个时间，则再点击 Back Button 是退出应用程序，否则当前仅仅退到主页面
     */
    public static final int  MAX_EXIT_APP_DELAY_TIME  = 2000;

    /**
     * 一次加载本地活动数据的数量
     */
    public static final int DEFAULT_EVENT_LOAD_LOCAL_COUNT  = 10;

    /**
     * 一次加载网络活动数据的数量
     */
    public static final int DEFAULT_EVENT_LOAD_NETWORK_COUNT  = 10;

    /**
     * 活动列表的数据最后更新的时间表示的格式
     */
    public static final String DEFAULT_EVENT_MOBILE_DATE_FORMAT  = "yyyy.MM.dd";

    // 在活动详情里面加载获取门票时，出现了错误，因为服务器返回的门票的列表为空
    public static final int DEFAULT_TRY_COUNT_WHEN_TICKET_IS_NULL  = 50;

    // 在活动详情里面加载获取门票时，出现了错误，因为服务器返回的门票的列表为空
    public static final int DEFAULT_TRY_COUNT_WHEN_TICKET_IS_NULL_IN_EVENT_DETAIL  = 100;

    /**
     * 活动详情-当网络重连的时候，在异常为空的情况下，尝试获取活动详情的次数
     */
    public static final int DEFAULT_LOAD_EVENT_DETAIL_INFO_TRY_COUNT  = 10;

    /**
     * 活动详情-一次加载活动的提问的数据的个数
     */
    public static final int DEFAULT_LOAD_EVENT_QUESTION_COUNT  = 5;

    /**
     * 活动详情-活动提问的回复-使用的时间显示格式
     */
    public static final String DEFAULT_EVENT_QUESTION_DATE_FORMAT  = "yyyy.MM.dd";

    /**
     * 活动提问-回复的加载个数
     */
    public static final int DEFAULT_LOAD_COMMENT_QUESTION_COUNT  = 10;

    /**
     * 酷明边上面的点击查看与我相关个数的个数
     */
    public static final int DEFAULT_LOAD_AT_ME_QUESTION_COUNT  = 10;

    /**
     * 提交支付宝支付后，需要转化成相应格式去掉后面的秒数
     */
    public static final String DEFAULT_ORDER_ALIPAY_DATE_FORMAT  = "yyyy.MM.dd HH:mm";

    /**
     * Receivers must register for these exact strings, because the value is what matches, not the
     * constant name.
     */
    public static final String ACTION_REFRESH_EVENTS_LIST  = "com.hg.uws.action.ACTION_REFRESH_EVENTS_LIST";

    public static final String ACTION_CHANGE_LOCATION_CITY  = "com.hg.uws.action.ACTION_CHANGE_LOCATION_CITY";
}
