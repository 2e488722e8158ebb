package com.selvolor.common.enums;

/**
 * MediaPlayer 播放状态
 *
 */
public enum MediaPlayerStatus {
	/** 初始化 */
	Initial,
	/** 播放 */
	Started,
	/** 暂停播放 */
	Paused,
	/** 恢复播放 */
	Resumed,
	/** 停止播放 */
	Stoped,
}
