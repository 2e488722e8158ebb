/*
 * Abstract base for event loaders: the constructor stores a success-period type, a city id, a
 * default fetch count and a command code, which the getters expose unchanged. Subclasses supply
 * getData, which returns events paired with a list of strings for a user and a beforeTime bound,
 * and stop.
 */
package com.smart.bra.business.home;

import android.content.Context;

import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.enums.SuccessfulPeriodType;

import java.util.List;

/**
 * 活动管理器基类.
 */
public abstract class BaseEventManager {

	private final SuccessfulPeriodType mSuccessfulPeriodType;
	private final int mCityId;
	private int mDefaultCount;
	private short mEeventCommand;

	/**
	 * No argument is checked, so a null successfulPeriodType is stored and later returned as is.
	 */
	public BaseEventManager(SuccessfulPeriodType successfulPeriodType,
			int cityId, int defaultCount, short eventCommand) {

		mSuccessfulPeriodType = successfulPeriodType;
		mCityId = cityId;
		mDefaultCount = defaultCount;
		mEeventCommand = eventCommand;
	}

	/**
	 * 获取成功区间类型.
	 * 
	 * @return 成功区间类型
	 */
	public SuccessfulPeriodType getSuccessfulPeriodType() {

		return mSuccessfulPeriodType;
	}

	/**
	 * 获取城市ID.
	 * 
	 * @return 城市ID
	 */
	public int getCityId() {

		return mCityId;
	}

	/**
	 * 获取获取数据的时候默认个数.
	 * 
	 * @return 默认个数
	 */
	public int getDefaultCount() {

		return mDefaultCount;
	}

	/**
	 * 获取指令.
	 * 
	 * @return 指令
	 */
	public short getEeventCommand() {

		return mEeventCommand;
	}

	/**
	 * 得到Event数据.
	 * 
	 * @param context
	 *            应用上下文
	 * @param userId
	 *            用户ID
	 * @param beforeTime
	 *            最旧的活动时间
	 * 
	 * @return 得到数据
	 */
	public abstract RespondData.Two<List<Event>, List<String>> getData(
			Context context, String userId, Long beforeTime);

	/**
	 * 停止.
	 */
	public abstract void stop();
}
