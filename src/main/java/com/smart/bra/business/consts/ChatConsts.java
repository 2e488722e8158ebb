/*
 * Chat screen constants: the emotion grid is 3 rows by 7 columns, so 21 cells per page, plus two
 * button codes and a one-character mention separator.
 */
package com.smart.bra.business.consts;

public class ChatConsts
{
    /*表情页每页显示的行数*/
    public static final int EMOTION_PAGE_VERTICAL_SIZE = 3;
    /*表情页每页显示的列数*/
    public static final int EMOTION_PAGE_HORIZONTAL_SIZE = 7;

    public static final int SHOW_AUDIO_BUTTON      = 11;
    public static final int SHOW_SEND_BUTTON      = 12;

    public static final String CHAT_CONTENT_AT_TARGET_SPECIAL_CHARS  = "\u2005";
}
