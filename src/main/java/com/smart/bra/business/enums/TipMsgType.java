/*
 * Maps the three notice kinds (audio call, video call, file) to and from integer codes and
 * localized string resources, and any code or text that matches none of them resolves to
 * Tip_Unknown. Callers turn a stored code into a constant with valueOf(int), or a displayed label
 * with valueOf(Context, String), then read the label or icon from that constant.
 */
package com.smart.bra.business.enums;

import android.content.Context;
import android.content.res.Resources;

import com.smart.bra.business.R;

/**
 * 提示信息类型
 * 
 */
public enum TipMsgType {
	/** 空 */
	Tip_Unknown(-255),
	/** 语音通话 */
	Tip_Audio(0),
	/** 视频通话 */
	Tip_Video(1),
	/** 文件传输 */
	Tip_File (2);
	
	// 定义私有变量
	private int mVale;

	// 构造函数，枚举类型只能为私有
	private TipMsgType(int value) {
		mVale = value;
	}
	
	/**
	 * 
	 * 取提示信息描述<BR>
	 * 
	 * @param context
	 * 
	 * @return String -提示信息描述
	 */
	public String getTipDescription(Context context) {
		// Stays empty for Tip_Unknown (-255), since none of the cases below match its value.
		String description = "";
		
		Resources resources = context.getResources();
		
		switch (mVale) {
		case 0:
			description = resources.getString(R.string.smart_bra_biz_session_audio_call_text);
			break;
		case 1:
			description = resources.getString(R.string.smart_bra_biz_session_video_call_text);
			break;
		case 2:
			description = resources.getString(R.string.smart_bra_biz_session_file_noti_text);
			break;
		}
		
		return description;
	}
	
	/**
	 * 
	 * 取提示信息描述图表资源标识<BR>
	 * 
	 * @return int -提示信息描述图表资源标识
	 */
	public int getTipDescriptionPicResId() {
		// -1 is returned for every constant except Tip_File, so callers must check for it before
		// using the result as a drawable id.
		int tipDescriptionPicResId = -1;
		
		switch (mVale) {
		case 2:
			tipDescriptionPicResId = R.drawable.prhh_widget_file;
			break;
		}
		
		return tipDescriptionPicResId;
	}
	
	/**
	 * 取提示信息类型值
	 * 
	 * @return int
	 */
	public int value() {
		return mVale;
	}
	
	/**
	 * 
	 * 取提示信息类型<BR>
	 * 
	 * @param value - 提示信息类型值
	 * 
	 * @return TipMsgType -提示信息类型
	 */
	public static TipMsgType valueOf(int value) {
		// Overloads the enum's built-in valueOf(String); any code other than 0, 1 or 2, for
		// example -255 or 7, yields Tip_Unknown.
		TipMsgType tipMsgType = Tip_Unknown;
		
		switch (value) {
		case 0:
			tipMsgType = Tip_Audio;
			break;
		case 1:
			tipMsgType = Tip_Video;
			break;
		case 2:
			tipMsgType = Tip_File;
			break;
		}
		
		return tipMsgType;
	}
	
	/**
	 * 
	 * 取提示信息类型<BR>
	 * 
	 * @param context
	 * @param regexContent - 待匹配内容(忽略大小写)
	 * 
	 * @return TipMsgType -提示信息类型
	 */
	public static TipMsgType valueOf(Context context, String regexContent) {
		TipMsgType tipMsgType = Tip_Unknown;
		
		Resources resources = context.getResources();
		
		// Compares the input against each current localized label in turn, ignoring case; a null
		// regexContent matches none of them and gives Tip_Unknown.
		if (resources.getString(R.string.smart_bra_biz_session_audio_call_text).equalsIgnoreCase(regexContent)) {
			tipMsgType = Tip_Audio;
		}
		else if (resources.getString(R.string.smart_bra_biz_session_video_call_text).equalsIgnoreCase(regexContent)) {
			tipMsgType = Tip_Video;
		}
		else if (resources.getString(R.string.smart_bra_biz_session_file_noti_text).equalsIgnoreCase(regexContent)) {
			tipMsgType = Tip_File;
		}
		
		return tipMsgType;
	}
}
