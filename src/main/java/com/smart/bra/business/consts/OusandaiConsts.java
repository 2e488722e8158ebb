/*
 * Constants for the profile and body-data screens: editing limits for height and weight, refresh
 * intervals for heart-exponent and buy data, and date patterns for the day, week and month views.
 * They also set page sizes for heart records, the classroom feed and food photos, plus a few
 * broadcast actions. Some names and values repeat those in EventConsts, yet each class keeps its
 * own copy.
 */
package com.smart.bra.business.consts;

public class OusandaiConsts
{
    /**
     * 是否需要加固定大小显示在每一页的的最后位置
     */
    public static final boolean IS_NEED_SHOW_FIXED_SIZE_IN_EVERY_PAGE  = true;

    /**
     * 修改身高和体重的最大值与最小值
     */
    public static final int USER_INFO_EDIT_MAX_HEIGHT  = 239;
    /**
     * Height spans 119 to 239 and weight 59 to 259; keep each MIN below its MAX when changing
     * them.
     */
    public static final int USER_INFO_EDIT_MIN_HEIGHT  = 119;
    public static final int USER_INFO_EDIT_MAX_WEIGHT  = 259;
    public static final int USER_INFO_EDIT_MIN_WEIGHT  = 59;

    /**
     * 生日的格式信息
     */
    public static final String DEFAULT_BIRTHDAY_DATE_FORMAT  = "yyyy-MM-dd";

    /**
     * Same 2000 as EventConsts.MAX_EXIT_APP_DELAY_TIME, but a separate field.
     */
    public static final int  MAX_EXIT_APP_DELAY_TIME  = 2000;

    /**
     * 20 * 60 = 1200 for all four intervals; read in seconds, that is twenty minutes.
     */
    public static final long DEFAULT_CHECK_LOAD_LATEST_HEART_EXPONENT_DATA_OF_TIME  = 20 * 60;
    public static final long DEFAULT_CHECK_LOAD_LATEST_BUY_BUY_BUY_DATA_OF_TIME  = 20 * 60;

    public static final long DEFAULT_LOAD_LATEST_BUY_BUY_BUY_DATA_OF_TIME  = 20 * 60;

    public static final long DEFAULT_LOAD_LATEST_HEART_EXPONENT_DATA_OF_TIME  = 20 * 60;

    /**
     * 默认的购买与心动指数格式
     */
    public static final String DEFAULT_BUY_AND_HEART_EXPONENT_DATE_FORMAT  = "HH:mm";

    /**
     * 默认罩杯的精确的小数点位数
     */
    public static final int DEFAULT_BUST_EXACT_NUMBER_OF_DECIMAL_PLACES  = 1;

    /**
     * Coupon 网页的地址
     */
    public static final String LANGSHA_WEI_CITY_URL  = "http://shop.example/Shop/index/sid/5/pid/1896165.html";

    /**
     * The millisecond value 24 * 60 * 60 * 1000 = 86,400,000 is computed in int and then widened
     * to long. It fits in int, but a longer span written the same way, such as 30 days
     * (2,592,000,000), would overflow before widening unless a literal carries an L suffix.
     */
    public static final long ONE_DAY_IN_SECONDS  = 24 * 60 * 60;
    public static final long ONE_DAY_IN_MILLISECONDS  = 24 * 60 * 60 * 1000;

    public static final int DEFAULT_BUST_DOWN_EXACT_NUMBER_OF_DECIMAL_PLACES  = 1;

    public static final int DEFAULT_TRY_COUNT_WHEN_TICKET_IS_NULL  = 50;
    public static final int DEFAULT_TRY_COUNT_WHEN_TICKET_IS_NULL_IN_EVENT_DETAIL  = 100;

    /**
     * The week and month views share one pattern, so their dates are formatted identically.
     */
    public static final String DEFAULT_WEEK_VIEW_DATE_FORMAT  = "yyyy.MM.dd";
    public static final String DEFAULT_MONTH_VIEW_DATE_FORMAT  = "yyyy.MM.dd";
    public static final String DEFAULT_DAY_VIEW_DATE_FORMAT  = "HH:mm";
    public static final String DEFAULT_DAY_VIEW_TITLE_DATE_FORMAT  = "yyyy/MM/dd";

    /**
     * 心动记录加载时候一次加载的个数
     */
    public static final int DEFAULT_ATTENTION_HEART_LOAD_NETWORK_COUNT  = 20;

    /**
     * 心动记录加载时候一次加载的个数
     */
    public static final int DEFAULT_ATTENTION_HEART_LOAD_LOCAL_COUNT  = 20;

    /**
     * 心动记录加载时候的加载更多的格式
     */
    public static final String DEFAULT_ATTENTION_MEMBER_HEART_RATE_DATE_FORMAT  = "yyyy.MM.dd HH:mm";

    /**
     * The month view loads a fixed 30 days, whatever the length of the calendar month.
     */
    public static final int LOAD_DAY_COUNT_OF_WEEK_VIEW  = 7;
    public static final int LOAD_DAY_COUNT_OF_MONTH_VIEW  = 30;
    public static final int   LOAD_DAY_COUNT_OF_DAY_VIEW  = 1;

    /**
     * 微课堂动态的默认加载件数
     */
    public static final int DEFAULT_BWH_LOAD_NETWORK_COUNT  = 20;
    public static final int DEFAULT_BWH_LOAD_LOCAL_COUNT  = 20;

    /**
     * 微课堂动态的默认的时间显示格式
     */
    public static final String DEFAULT_BWH_ITEM_TIME_DATE_FORMAT  = "yyyy.MM.dd HH:mm";

    /**
     * 微课堂动态刷新广播的 Action
     */
    public static final String ACTION_REFRESH_RECV_BWH_RECOMMEND  = "com.smart.bra.action.ACTION_REFRESH_RECV_BWH_RECOMMEND";

    /**
     * 食物广角图片一次加载的个数
     */
    public static final int DEFAULT_FOOD_PHOTO_LOAD_NETWORK_COUNT  = 20;

    /**
     * 上传历史心动指数重试的次数
     */
    public static final int DEFAULT_UPLOAD_HISTORY_RATE_DATA_TRY_COUNT  = 10;

    /**
     * 食物广角图片一次加载的个数
     */
    public static final int DEFAULT_FOOD_PHOTO_LOAD_LOCAL_COUNT  = 20;

    /**
     * 食物广角刷新广播的 Action
     */
    public static final String ACTION_REFRESH_FOOD_PHOTO_LIST  = "com.smart.bra.action.ACTION_REFRESH_FOOD_PHOTO_LIST";

    /**
     * 食物广角的时间显示格式
     */
    public static final String DEFAULT_FOOD_PHOTO_DATE_FORMAT  = "yyyy.MM.dd HH:mm";

    /**
     * 最大的封面图片的大小
     */
    public static final int MAX_COVER_PICTRUE_SIZE  = 2 * 1024 * 1024;

    /**
     * 经常吃的食材的最大个数
     */
    public static final int MAX_OFFEN_EAT_MATERIAL_COUNT  = 5;
}
