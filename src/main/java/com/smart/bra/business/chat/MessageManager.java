/*
 * Static helpers for the chat screens. Volatile flags record whether the user is in a chat and
 * with which target. Message timestamps become relative labels measured from today's midnight by
 * server time, or fixed-format strings. The class also builds message keys and @-mention strings,
 * caches classes loaded by name, compresses large pictures into thumbnails, and wipes a user's
 * external files and six helper tables. There is no instance state: all shared data lives in
 * volatile static fields or a ConcurrentHashMap.
 */
package com.smart.bra.business.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.DateUtil;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.ServerTimeUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.ImageUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.db.BroochToBeUploadDbHelper;
import com.smart.bra.business.db.BwhDbHelper;
import com.smart.bra.business.db.ConcernedUserDbHelper;
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.ChatMsg;
import com.smart.bra.business.enums.ChatMsgType;
import com.smart.bra.business.enums.SessionType;
import com.smart.bra.business.file.FileManager;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天消息管理。
 */
public class MessageManager
{
    private static final String TAG = "MessageManager";
    
    /**
     * In a SimpleDateFormat pattern S counts milliseconds, so SSSSSS zero-pads the millisecond
     * value to six digits rather than giving microseconds; for example, 45 ms is written as
     * 000045.
     */
    private static final String MSG_SERVER_ALL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSS";
    private static final String MSG_MOBILE_ALL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String MSG_MOBILE_TIME_FORMAT = "HH:mm";
    private static final String MSG_MOBILE_DATE_FORMAT = "yyyy-MM-dd";
    
    /**
     * 用户是否在聊天界面中。
     */
    private static volatile boolean mInChat = false;
    
    /**
     * 用户当前聊天界面中，聊天对象的类型。
     */
    private static volatile SessionType mTargetTypeInChat = SessionType.Unknown;
    
    /**
     * 用户当前聊天界面中，聊天对象ID。
     */
    private static volatile String mTargetIdInChat = null;
    
    /**
     * 用户当前聊天界面中，被删除好友ID。
     */
    private static volatile String mDeleteFriendIdInChat = null;
    
    /**
     * 用户当前聊天界面中，被关注消息ID。
     */
    private static volatile String mFocusedMessageInChat = null;
    
    /**
     * Chat类对象缓存管理。
     */
    private static ConcurrentHashMap<String, Class<?>> mChatClassMap = new ConcurrentHashMap<String, Class<?>>();
    
    /**
     * Each of the five chat-state values is volatile, so a write becomes visible to other threads
     * without locking. They are set by separate calls, though, so a reader may see a new target
     * type alongside an old target ID.
     */
    public static boolean inChat()
    {
        return mInChat;
    }
    
    public static void setInChat(boolean inChat)
    {
        mInChat = inChat;
    }
    
    public static SessionType getTargetTypeInChat()
    {
        return mTargetTypeInChat;
    }
    
    public static void setTargetTypeInChat(SessionType targetTypeInChat)
    {
        mTargetTypeInChat = targetTypeInChat;
    }
    
    public static String getTargetIdInChat()
    {
        return mTargetIdInChat;
    }
    
    public static void setTargetIdInChat(String targetIdInChat)
    {
        mTargetIdInChat = targetIdInChat;
    }
    
    public static String getDeleteFriendIdInChat()
    {
        return mDeleteFriendIdInChat;
    }
    
    public static void setDeleteFriendIdInChat(String deleteFriendIdInChat)
    {
        mDeleteFriendIdInChat = deleteFriendIdInChat;
    }
    
    public static String getFocusedMessageInChat()
    {
        return mFocusedMessageInChat;
    }
    
    public static void setFocusedMessageInChat(String focusedMessageInChat)
    {
        mFocusedMessageInChat = focusedMessageInChat;
    }
    
    /**
     * 初始化消息管理器。
     * 
     * @param context 上下文对象
     */
    public static void initialize(Context context)
    {
    }
    
    /**
     * 把时间戳对象格式化为详细时间显示的字符串，格式为（15:34、星期六 15:34、2015-08-28 15:34等）。
     * 
     * @param timestamp 时间戳对象
     * @return 格式化后的详细时间字符串
     */
    public static String toMsgDetailedTimeText(Context context, Timestamp timestamp)
    {
        String timeText = null;
        
        // A null timestamp gives an empty string rather than null, and each formatter below does
        // the same.
        if (timestamp == null)
        {
            timeText = "";
        }
        else
        {
            // The reference point is midnight at the start of today, taken from server time and
            // read in the device's default time zone.
            Calendar todayCal = Calendar.getInstance();
            todayCal.setTime(ServerTimeUtil.getServerTime());
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            
            // The result is positive when the message is before today's midnight; for example, a
            // message at 23:00 yesterday gives 3,600,000.
            long diffMillisecond = todayCal.getTimeInMillis() - timestamp.getTime();
            
            // Messages at or after tomorrow's midnight, or more than six days before today's
            // midnight, show date and time, for example 2015-08-28 15:34.
            if ((diffMillisecond <= -1000 * 60 * 60 * 24) || (diffMillisecond > 1000L * 60 * 60 * 24 * 6))
            {
                timeText =
                    DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_DATE_FORMAT + " "
                        + MSG_MOBILE_TIME_FORMAT));
            }
            else if (diffMillisecond <= 0)
            {
                // Any time today falls here, with a difference above minus one day and at most
                // zero, and is shown as HH:mm only.
                timeText =
                    DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_TIME_FORMAT));
            }
            else if (diffMillisecond <= 1000 * 60 * 60 * 24)
            {
                // Up to exactly 24 hours before today's midnight is yesterday, labelled with entry
                // 7 of the day list, which follows the seven weekday entries at indexes 0 to 6. A
                // message at exactly yesterday's midnight gives 86,400,000 and lands here.
                timeText =
                    context.getResources().getStringArray(R.array.smart_bra_biz_msg_day_list)[7]
                        + " "
                        + DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_TIME_FORMAT));
            }
            else
            {
                // This covers messages two to six days back. DAY_OF_WEEK runs from 1 for Sunday to
                // 7 for Saturday, so the index is 0 for Sunday through 6 for Saturday; for
                // example, a Wednesday message uses entry 3.
                Calendar cal = Calendar.getInstance();
                cal.setTime(timestamp);
                // DAY_OF_WEEK 取值为 1-7
                int dateIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
                timeText =
                    context.getResources().getStringArray(R.array.smart_bra_biz_msg_day_list)[dateIndex]
                        + " " + DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_TIME_FORMAT));
            }
        }
        
        return timeText;
    }
    
    /**
     * 把时间戳对象格式化为简要时间显示的字符串，格式为（15:34、星期六、2015-08-28等）。
     * 
     * @param timestamp 时间戳对象
     * @return 格式化后的简要时间字符串
     */
    public static String toMsgSimpleTimeText(Context context, Timestamp timestamp)
    {
        String timeText = null;
        
        if (timestamp == null)
        {
            timeText = "";
        }
        else
        {
            Calendar todayCal = Calendar.getInstance();
            todayCal.setTime(ServerTimeUtil.getServerTime());
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            
            long diffMillisecond = todayCal.getTimeInMillis() - timestamp.getTime();
            
            // The day bands match toMsgDetailedTimeText, but the time is dropped outside today.
            // Far-off messages show only the date, yesterday shows only entry 7, earlier days in
            // the week show only the weekday, and today still shows HH:mm.
            if ((diffMillisecond <= -1000 * 60 * 60 * 24) || (diffMillisecond > 1000L * 60 * 60 * 24 * 6))
            {
                timeText =
                    DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_DATE_FORMAT));
            }
            else if (diffMillisecond <= 0)
            {
                timeText =
                    DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_TIME_FORMAT));
            }
            else if (diffMillisecond <= 1000 * 60 * 60 * 24)
            {
                timeText =
                    context.getResources().getStringArray(R.array.smart_bra_biz_msg_day_list)[7];
            }
            else
            {
                Calendar cal = Calendar.getInstance();
                cal.setTime(timestamp);
                // DAY_OF_WEEK 取值为 1-7
                int dateIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
                timeText =
                    context.getResources().getStringArray(R.array.smart_bra_biz_msg_day_list)[dateIndex];
            }
        }
        
        return timeText;
    }
    
    /**
     * 把时间戳对象格式化为消息时间格式的字符串（格式：yyyy-MM-dd HH:mm:ss）。
     * 
     * @param timestamp 时间戳对象
     * @return 格式化后的消息时间格式字符串
     */
    public static String toMsgTimeText(Timestamp timestamp)
    {
        String timeText = null;
        
        if (timestamp == null)
        {
            timeText = "";
        }
        else
        {
            // This gives second precision with no fraction; toMsgServerTimeText produces the
            // six-digit form.
            timeText =
                DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_MOBILE_ALL_TIME_FORMAT));
        }
        
        return timeText;
    }
    
    /**
     * 把时间戳对象格式化为格式：yyyy-MM-dd HH:mm:ss.SSSSSS的字符串。
     * 
     * @param timestamp 时间戳对象
     * @return 格式化后的字符串
     */
    public static String toMsgServerTimeText(Timestamp timestamp)
    {
        String timeText = null;
        
        if (timestamp == null)
        {
            timeText = "";
        }
        else
        {
            timeText =
                DateUtil.formatTimestamp(timestamp, new SimpleDateFormat(MSG_SERVER_ALL_TIME_FORMAT));
        }
        
        return timeText;
    }
    
    /**
     * 把格式为yyyy-MM-dd HH:mm:ss.SSSSSS的字符串解析为Timestamp对象。
     * 
     * @param timeText 需要解析的时间文本
     * @return 返回解析后的服务器时间对象，文本为空时返回null
     */
    public static Timestamp parseMsgServerTime(String timeText)
    {
        Timestamp timestamp = null;
        
        // Null or empty text returns null without calling the parser, and malformed text is left
        // to DateUtil.parseTimestamp.
        if (!Util.isNullOrEmpty(timeText))
        {
            timestamp = DateUtil.parseTimestamp(timeText);
        }
        
        return timestamp;
    }
    
    /**
     * 获取消息的主键。
     * 
     * @param msgId 消息ID。
     * @param sequence 序列号。
     * @return 返回消息的主键。
     */
    public static String getMessageKey(String msgId, int sequence)
    {
        // For example, msgId "abc" with sequence 2 gives "abc_2", and a null msgId gives "null_2".
        return msgId + "_" + sequence;
    }
    
    /**
     * 获取AT消息对象的特殊符号。
     * 
     * @return 返回AT消息对象的特殊符号
     */
    public static String getAtTargetSpecialChars(boolean withAtPrefix, String targetName)
    {
        // U+2005 is the four-per-em space appended after the name; for example, (true, "Tom")
        // gives "@Tom" followed by that space, and (false, "Tom") drops the @.
        return (withAtPrefix ? "@" : "") + targetName + "\u2005";
    }
    
    /**
     * 获取AT消息对象的特殊协议字符串。
     * 
     * @return 返回AT消息对象的特殊协议字符串
     */
    public static String getAtTargetProtocolContent(String targetId, String targetName)
    {
        // For example, targetId "42" and name "Tom" give /y["42;Tom"], with the two values
        // inserted as they are.
        return "/y[\"" + targetId + ";" + targetName + "\"]";
    }
    
    /**
     * 获取指定类名的CLASS实例。
     * 
     * @return 返回指定类名的CLASS实例
     */
    public static Class<?> getChatClass(String className)
    {
        // On a miss the class is loaded and cached. A ClassNotFoundException is logged and null is
        // returned without caching, so the lookup is retried on the next call. Two threads that
        // miss together may both load the class; Class.forName with the same loader returns the
        // same Class object.
        Class<?> entityClass = mChatClassMap.get(className);
        
        if (entityClass == null)
        {
            try
            {
                entityClass = Class.forName(className);
                mChatClassMap.put(className, entityClass);
            }
            catch (ClassNotFoundException e)
            {
                Logger.e(TAG, "", e);
            }
        }
        
        return entityClass;
    }
    
    /**
     * 保存缩略图的限制，图片压缩到该范围内。
     */
    private static final int IMAGE_MAX_SIZE = 256 * 1024; // 256KB
    
    /**
     * 缩略图文件名前缀。
     */
    private static final String IMAGE_THUMBNAIL_PREFIX = "thumbnail_";
    
    /**
     * 创建聊天图片的缩略图。
     * 
     * @param context 上下文对象
     * @param picFilePath 图片文件路径
     * @return 返回生成的缩略图文件路径
     */
    public static String createThumbnail(Context context, String picFilePath)
    {
        if (Util.isNullOrEmpty(picFilePath))
        {
            throw new IllegalArgumentException("picFilePath is null or empty.");
        }
        
        String thumbnailPath = null;
        
        File picFile = new File(picFilePath);
        // Only existing files larger than 262,144 bytes get a thumbnail. A missing or smaller file
        // returns null, meaning no thumbnail was made.
        if (picFile.exists() && (picFile.length() > IMAGE_MAX_SIZE))
        {
            // The thumbnail keeps the source file name with the thumbnail_ prefix; for example,
            // a.jpg becomes thumbnail_a.jpg in the application's thumbnail directory.
            thumbnailPath =
                ((BaseMainApplication)context.getApplicationContext()).getThumbnailDirPath() + File.separator
                    + IMAGE_THUMBNAIL_PREFIX + picFile.getName();
            File thumbnailFile = new File(thumbnailPath);
            
            // Any earlier file at that path is deleted first, so the compressor writes new output
            // there.
            if (thumbnailFile.exists())
            {
                thumbnailFile.delete();
            }
            
            // The image is compressed as JPEG with IMAGE_MAX_SIZE as the size limit. The result of
            // compression is not checked, so the path is returned either way.
            ImageUtil.compressImageToFile(picFilePath,
                thumbnailPath,
                Bitmap.CompressFormat.JPEG,
                -1,
                IMAGE_MAX_SIZE);
        }
        
        return thumbnailPath;
    }
    
    /**
     * 由图片消息构造适用于视界的图片。
     * 
     * @param picChatMsg 图片消息对象
     * @param dynamicWidth 动态宽度
     * @return 返回构造好的图片对象
     */
    public static Drawable getDrawable(ChatMsg picChatMsg, int dynamicWidth)
    {
        if (picChatMsg == null)
        {
            throw new IllegalArgumentException("picChatMsg is null.");
        }
        
        // Only picture messages are accepted; any other type throws with that type in the message.
        if (picChatMsg.getMessageType() != ChatMsgType.Picture)
        {
            throw new IllegalArgumentException("picChatMsg is invalid: " + picChatMsg.getMessageType());
        }
        
        // The thumbnail is preferred, and when its path is null or empty the original file is
        // scaled to dynamicWidth instead.
        String picFilePath = picChatMsg.getThumbnailPath();
        if (Util.isNullOrEmpty(picFilePath))
        {
            picFilePath = picChatMsg.getOriginalPath();
        }
        
        return ImageUtil.zoomPicture2Drawable(picFilePath, dynamicWidth);
    }
    
    /**
     * 清除用户的数据。
     * 
     * @param context 上下文对象
     */
    public static void clearUserData(Context context)
    {
        // The cast requires the application to be a BaseMainApplication. File tasks are stopped
        // before the user's folder is deleted, so no running transfer is left writing into it. The
        // six helper tables are then each given delete with null for both arguments.
        BaseMainApplication applicaton = (BaseMainApplication)context.getApplicationContext();
        
        // 停止文件管理器的任务
        FileManager.getInstance(applicaton).stopAllTask(true);
        
        // 清理存储器
        if (FileUtil.checkSDCard())
        {
            // Only the user/<account> folder under the application's external storage is removed,
            // and only when the SD card check passes. Other accounts' folders are left alone.
            FileUtil.deleteFileOrDirectory(FileUtil.getAppExternalStorageDirectory(context) + File.separator
                + "user" + File.separator + applicaton.getUserAccount());
        }
        
        // 删除数据库记录
        new BroochToBeUploadDbHelper(context).delete(null, null);
        new BwhDbHelper(context).delete(null, null);
        new ConcernedUserDbHelper(context).delete(null, null);
        new DeliciousFoodDbHelper(context).delete(null, null);
        new FileTransferDbHelper(context).delete(null, null);
        new HeartRateDbHelper(context).delete(null, null);
    }
    
    /**
     * 清除聊天记录。
     * 
     * @param context 上下文对象
     * @param targetId 目标ID
     * @param targetType 目标类型
     */
    public static void clearChatRecords(Context context, String targetId, SessionType targetType)
    {
    }
}
