/*
 * Application-wide constants for chat, sessions, images and screen routing. The class extends a
 * base constants class with the same simple name, so callers that reach this class also see every
 * static field it inherits. A field declared here with a matching name hides the inherited one.
 */
package com.smart.bra.business.consts;

public class Consts extends com.selvolor.common.app.Consts
{
    /* 一次拉取历史消息记录的个数 */
    public static final int MESSAGE_DEFAULT_COUNT           = 15;
    public static final int LYCC_MAX_USERS_COUNT            = 100000;
                                                          
    /**
     * ARGB value: alpha 0xB0 is 176 of 255 and red, green and blue are all zero, which gives a
     * black backdrop at about 69% opacity.
     */
    public static final int POPUP_WINDOW_BACKGROUND_COLOR   = 0xb0000000;
                                                             
    /**
     * There are two separate caps of 100 for unread tips, one per session item and one overall, so
     * changing one does not change the other.
     */
    public static final int MAX_SESSION_ITEM_UNREAD_TIP_MSG_COUNT = 100;
                                                             
    public static final int MAX_UNREAD_TIP_MSG_COUNT = 100;
                                                             
    public static final int MAX_SESSION_RECORDS = 50;
                                                             
    public static final int MAX_FILE_NAME_LENGHT = 100;    // 临时文件名最大长度
                                                             
    public static final int MAX_PICTURE_WIDTH = 450;       // 最大图片宽度
                                                             
    public static final int HEADICON_RESULT_CODE = 10010;  // 员工头像
                                                             
    public static final int CUST_HEADICON_RESULT_CODE = 10011; // 客户的头像
                                                             
    public static final String SERVER_DEFAULT_DATE_FORMAT     = "yyyy-MM-dd HH:mm:ss.SSSSSS";
                                                             
    public static final int DEFAULT_LOAD_MORE_SIZE = 50;
                                                             
    public static final int DEFAULT_LOAD_SIZE = 1000;
                                                             
    public static final String HORIZONTAL_ARROWS = " \u203A ";
                                                             
    /**
     * The id is a String, so compare it with equals, not ==.
     */
    public static final String SYSTEM_USER_ID = "0"; // 系统账号的 id
                                                             
    /**
     * 4096 = 4 * 1024.
     */
    public static final int SEND_TEXT_MAX_LENGTH = 4096;   // 聊天信息发送 text 的最大长度
                                                             
    /**
     * The pad and phone session entries hold the same class name, as do the personal and group
     * chat entries below, so code that matches on these values cannot tell those cases apart.
     */
    public static final String PAD_SESSION_CHAT_ACTIVITY = "com.szlanyou.lycc.ui.MainActivity"; // PAD端会话页面
                                                             // Activity
    public static final String PHONE_SESSION_CHAT_ACTIVITY = "com.szlanyou.lycc.ui.MainActivity";// Phone端会话页面
                                                             // Activity
    public static final String PHONE_PERSONAL_CHAT_ACTIVITY = "com.szlanyou.lycc.ui.ChattingFragmentActivity"; // Phone端私聊页面
                                                             // Activity
    public static final String PHONE_GROUP_CHAT_ACTIVITY = "com.szlanyou.lycc.ui.ChattingFragmentActivity"; // Phone端群聊页面
                                                             // Activity
    public static final String PHONE_SYSTEM_MSG_ACTIVITY = "com.szlanyou.lycc.ui.SystemMsgActivity";// Phone系统消息页面
                                                             // Activity
                                                             
    public static final int SYSTEM_SELF_IMAGE     = 23;    // 头像使用系统照片
    /**
     * The photo-source codes 22 to 25 and the result codes 10010, 10011, 10020 and 10021 are all
     * distinct, which lets one result handler tell the cases apart; keep new codes clear of them.
     */
    public static final int APP_RES_IMAGE         = 22;    // 选取应用操作目录下的照片
    public static final int TAKE_PHOTO_IMAGE      = 24;    // 头像使用摄像头
    public static final int SYSTEM_CUT_PICTURE    = 25;    // 裁剪完毕
                                                             
    public static final int INDIVIDUAL_USER_TYPE  = 4;
    public static final int FINISH_ORG_ACTIVITY_RESULT = 10020; // 关闭前一个 Activity
    public static final int VOIP_HANDLER_MESSAGE = 10021;
}
