package com.pridalor.mobile.utils;

import com.selvolor.common.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** The current time in the given SimpleDateFormat pattern. */
	public static String getCurrentDate(String format) {
		return DateUtil.formatDate(new Date(), new SimpleDateFormat(format));
	}
}
