package com.selvolor.common.enums;

/**
 * No explicit codes, so ordinal() is set by declaration order. Reordering changes it.
 */
public enum CallType {
	IDLE,		// 空口对讲
	VOIP,		// IP对讲
	AUDIO,		// 语音通话
	VIDEO		// 视频通话
}
