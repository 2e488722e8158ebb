/*
 * Static helpers that the UI layer calls directly, with no shared state: they pick the title bar
 * color, save and read the per-user color choice in the application's SharedPreferences, and
 * format or parse epoch-second timestamps, birthdays and numbers. They also reduce heart-rate,
 * body-measurement and food lists to averages, maxima and earliest or latest times, and load
 * drawables or local image files into views. Food materials are converted between Material lists
 * and a JSON text with a MaterialList array. The only call order that matters is that a user id
 * must exist before the color preference can be saved or read per user.
 */
package com.smart.bra.business.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.DateUtil;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.ServerTimeUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.ImageUtil;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.HeartCylinder;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.entity.jsoninfo.asld.ParseMaterialListJsonInfo;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欧珊代业务类
 * 
 */
public class OusandaivBusiness {

	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String TAG = "OusandaivBusiness";

	/**
	 * 根据用户保存的标题栏背景色获取对应的颜色值
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationBackgroundResId(Context context) {
		// The cast assumes the application object is a BaseMainApplication; any other Application
		// type makes this throw ClassCastException.
		BaseMainApplication app = (BaseMainApplication) context.getApplicationContext();
		NavigationBackgroundColorType nColorType = app.getNavgationBackgroundColorType();
		int color = 0;
		// Returns a resolved color int from getColor, not a resource id; UNKNOW, DEFAULT and any
		// unlisted constant all fall back to the same default navigation color.
		switch (nColorType) {
		case UNKNOW:
			color = app.getResources().getColor(R.color.prhh_widget_custom_navigation_bg);
			break;
		case DEFAULT:
			color = app.getResources().getColor(R.color.prhh_widget_custom_navigation_bg);
			break;
		case OUSANDAIV_RED:
			color = app.getResources().getColor(R.color.prhh_widget_custom_navigation_ousandaiv_red_bg);
			break;
		case OUSANDAIV_BLUE:
			color = app.getResources().getColor(R.color.prhh_widget_custom_navigation_ousandaiv_blue_bg);
			break;
		case HG_BLUE:
			color = app.getResources().getColor(R.color.prhh_widget_custom_navigation_heygoing_blue_bg);
			break;
		default:
			color = app.getResources().getColor(R.color.prhh_widget_custom_navigation_bg);
			break;
		}
		return color;
	}

	/**
	 * 将秒为单位的时间转换为yyyy.MM.dd HH:mm格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toFoodPhotoTimeString(Long time) {
		// Times are in seconds, so they are multiplied by 1000 for Date; for example 86400 becomes
		// 86,400,000 ms, one day after the epoch, formatted in the device's default time zone. A
		// null time yields an empty string rather than an exception, and the same pattern holds
		// for the other to...String methods.
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy.MM.dd HH:mm"));
	}

	/**
	 * 将秒为单位的时间转换为yyyy-MM-dd格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toBirthdayTimeString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy-MM-dd"));
	}

	/**
	 * 根据生日计算秒数
	 * 
	 * @param birthday
	 * @return
	 */
	public static Long getBirthdayTime(String birthday) {
		// Returns seconds since the epoch, the unit the to...String methods expect; an empty
		// birthday or one that fails to parse as yyyy-MM-dd yields 0 instead of null.
		Long birthdayTime = 0l;
		if (Util.isNullOrEmpty(birthday)) {
			birthdayTime = 0l;
		} else {
			try {
				// Dividing the parsed milliseconds by 1000 truncates, so "1970-01-02" parsed at
				// midnight local time gives the offset in whole seconds.
				birthdayTime = DateUtil.parseDate(birthday, new SimpleDateFormat("yyyy-MM-dd")).getTime() / 1000;
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse birthday, birthday: " + birthday, e);
				birthdayTime = 0l;
			}
		}
		return birthdayTime;
	}

	/**
	 * 根据生日时间获取年龄
	 * 
	 * @param birthdayTime
	 *            单位：秒
	 * @return
	 */
	public static int getAge(Long birthdayTime) {
		// Only the calendar years are subtracted, so a birthday at the end of 1990 against a
		// server date at the start of 2020 gives 30. birthdayTime must be non-null, because it is
		// unboxed for the multiplication.
		int currentYear = ServerTimeUtil.getServerTime().getYear();
		int birthyear = new Date(birthdayTime * 1000).getYear();
		return currentYear - birthyear;
	}

	/** 将秒为单位的时间转换为yyyy/MM/dd格式字符串 */
	public static String toDayViewTitleString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy/MM/dd"));
	}

	/**
	 * 将秒为单位的时间转换为HH:mm格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toDayViewItemString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("HH:mm"));
	}

	/**
	 * 将秒为单位的时间转换为yyyy.MM.dd格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toWeekViewItemString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy.MM.dd"));
	}

	/**
	 * 将秒为单位的时间转换为yyyy.MM.dd格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toMonthViewItemString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy.MM.dd"));
	}

	/**
	 * 将秒为单位的时间转换为HH:mm格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toBuyAndHeartExponentString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("HH:mm"));
	}

	/**
	 * 将秒为单位的时间转换为yyyy.MM.dd HH:mm格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toAttentionMemberHeartRateString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy.MM.dd HH:mm"));
	}

	/**
	 * 将秒为单位的时间转换为yyyy.MM.dd HH:mm格式字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String toBwhItemTimeString(Long time) {
		return time == null ? "" : DateUtil.formatDate(new Date(time * 1000), new SimpleDateFormat("yyyy.MM.dd HH:mm"));
	}

	/**
	 * 存储用户保存的标题栏背景色
	 * 
	 * @param context
	 * @param navgationBackgroundColorType
	 * @return
	 */
	public static boolean saveNavigationBackgroundColorType(Context context,
			NavigationBackgroundColorType navgationBackgroundColorType) {
		// Preferences are keyed per user as "Navigation_" plus the user id, so without a user id
		// nothing is stored and false is returned.
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		String userId = app.getUserId_2();
		if (Util.isNullOrEmpty(userId)) {
			Logger.w(TAG, "userId is null or empty.");
			return false;
		}
		SharedPreferences.Editor editor = app.getBaseSharedPreferences().edit();
		editor.putInt("Navigation_" + userId, navgationBackgroundColorType.value());
		// commit writes synchronously and returns whether the write succeeded, which becomes this
		// method's result.
		return editor.commit();
	}

	/**
	 * 获取在此之前用户保存的标题栏背景色
	 * 
	 * @param context
	 * @return
	 */
	public static NavigationBackgroundColorType getNavigationBackgroundColorType(Context context) {
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		String userId = app.getUserId_2();
		if (Util.isNullOrEmpty(userId)) {
			Logger.w(TAG, "userId is null or empty.");
			return NavigationBackgroundColorType.DEFAULT;
		}
		// Reads the same per-user key written by saveNavigationBackgroundColorType, falling back
		// to DEFAULT when nothing has been stored for this user.
		return NavigationBackgroundColorType.valueOf(app.getBaseSharedPreferences().getInt("Navigation_" + userId,
				NavigationBackgroundColorType.DEFAULT.value()));
	}

	/**
	 * 解析Double参数
	 * 
	 * @param content
	 * @return
	 */
	public static Double parseDouble(String content) {
		Double parsedNumber = null;
		try {
			// Null, empty and whitespace-only input return null before parsing; otherwise the
			// trimmed text is parsed, so " 3.5 " gives 3.5.
			if (Util.isNullOrEmpty(content) || Util.isNullOrEmpty(content.trim())) {
				return null;
			}
			content = content.trim();
			parsedNumber = Double.parseDouble(content);
		} catch (Exception e) {
			// A malformed value such as "abc" is logged and null is returned, so callers cannot
			// tell bad input apart from empty input.
			Logger.e(TAG, "Failed to parse double number, content: " + content, e);
		}
		return parsedNumber;
	}

	/**
	 * 解析Long参数
	 * 
	 * @param content
	 * @return
	 */
	public static Long parseLong(String content) {
		Long parsedNumber = null;
		try {
			// Same handling as parseDouble: blank input gives null, " 42 " gives 42, and a
			// malformed or overflowing value is logged and gives null.
			if (Util.isNullOrEmpty(content) || Util.isNullOrEmpty(content.trim())) {
				return null;
			}
			content = content.trim();
			parsedNumber = Long.parseLong(content);
		} catch (Exception e) {
			Logger.e(TAG, "Failed to parse long number, content: " + content, e);
		}
		return parsedNumber;
	}

	/**
	 * 根据心率列表获取平均值
	 * 
	 * @param heartRates
	 * @return
	 */
	public static Integer getAverageHeartRateValue(List<HeartRate> heartRates) {
		// A null or empty list yields 0 instead of null.
		if (heartRates == null || heartRates.isEmpty()) {
			return 0;
		}
		int zeroCount = 0;
		int sumValue = 0;
		// Zero readings are left out of both the sum and the count, so [70, 0, 80] averages to 150
		// / 2 = 75.
		for (HeartRate heartRate : heartRates) {
			int tempHeartRateValue = heartRate.getContent();
			if (tempHeartRateValue == 0) {
				zeroCount++;
				continue;
			}
			sumValue += tempHeartRateValue;
		}
		int div = heartRates.size() - zeroCount;
		// If every reading is zero the divisor is 0 and the sum, also 0, is returned. Integer
		// division truncates, so [70, 71] gives 70.
		return div == 0 ? sumValue : sumValue / div;
	}

	/**
	 * 根据心脏筒列表获取最大值
	 * 
	 * @param heartCylinders
	 * @return
	 */
	public static Integer getMaxHeartCylinderValue(List<HeartCylinder> heartCylinders) {
		if (heartCylinders == null || heartCylinders.isEmpty()) {
			return 0;
		}
		// Starting from Integer.MIN_VALUE makes the first element always replace it, so negative
		// values are handled too; an empty or null list returns 0.
		int tempHeartRateValue = Integer.MIN_VALUE;
		for (HeartCylinder heartCylinder : heartCylinders) {
			if (heartCylinder.getValue() > tempHeartRateValue) {
				tempHeartRateValue = heartCylinder.getValue();
			}
		}
		return tempHeartRateValue;
	}

	/**
	 * 根据心率列表获取最大值
	 * 
	 * @param heartRates
	 * @return
	 */
	public static Integer getMaxHeartRateValue(List<HeartRate> heartRates) {
		if (heartRates == null || heartRates.isEmpty()) {
			return 0;
		}
		// Same scan as getMaxHeartCylinderValue, reading getContent instead of getValue.
		int tempHeartRateValue = Integer.MIN_VALUE;
		for (HeartRate heartRate : heartRates) {
			if (heartRate.getContent() > tempHeartRateValue) {
				tempHeartRateValue = heartRate.getContent();
			}
		}
		return tempHeartRateValue;
	}

	/**
	 * 获取列表中创建时间最晚的时间（其中若获取到的时间为空，则也返回空，特此说明）
	 * 
	 * @param datas
	 * @return
	 */
	public static Long getLatestBwhTime(List<Bwh> datas) {
		// datas must be non-null, since isEmpty is called without a check; an empty list returns
		// null.
		if (!datas.isEmpty()) {
			Long latestTime = Long.MIN_VALUE;
			for (Bwh bwh : datas) {
				Long tempTime = bwh.getCreateTime();
				// Null create times are skipped, so [null, 5, 9] yields 9.
				if (tempTime != null && tempTime > latestTime) {
					latestTime = tempTime;
				}
			}
			// 若全部均为null，则获取到的时间仍是负无穷，需要重新处理
			if (latestTime.equals(Long.MIN_VALUE)) {
				latestTime = null;
			}
			return latestTime;
		}
		return null;
	}

	/**
	 * 获取列表中创建时间最早的时间
	 * 
	 * @param datas
	 * @return
	 */
	public static Long getOldestBwhTime(List<Bwh> datas) {
		// latestTime here tracks the smallest create time seen; Long.MAX_VALUE stays as the
		// sentinel only when every create time is null, and it is then turned into null.
		if (!datas.isEmpty()) {
			Long latestTime = Long.MAX_VALUE;
			for (Bwh bwh : datas) {
				Long tempTime = bwh.getCreateTime();
				if (tempTime != null && tempTime < latestTime) {
					latestTime = tempTime;
				}
			}
			if (latestTime.equals(Long.MAX_VALUE)) {
				latestTime = null;
			}
			return latestTime;
		}
		return null;
	}

	/**
	 * 获取列表中创建时间最晚的时间
	 * 
	 * @param datas
	 * @return
	 */
	public static Long getLatestHeartRateTime(List<HeartRate> datas) {
		// Same scan as getLatestBwhTime over heart rates: nulls are skipped, and an all-null or
		// empty list returns null. datas must be non-null.
		if (!datas.isEmpty()) {
			Long latestTime = Long.MIN_VALUE;
			for (HeartRate heartRate : datas) {
				Long tempTime = heartRate.getCreateTime();
				if (tempTime != null && tempTime > latestTime) {
					latestTime = tempTime;
				}
			}
			if (latestTime.equals(Long.MIN_VALUE)) {
				latestTime = null;
			}
			return latestTime;
		}
		return null;
	}

	/**
	 * 获取列表中创建时间最早的时间
	 * 
	 * @param datas
	 * @return
	 */
	public static Long getOldestHeartRateTime(List<HeartRate> datas) {
		// Mirror of getOldestBwhTime over heart rates, with Long.MAX_VALUE as the "nothing found"
		// sentinel.
		if (!datas.isEmpty()) {
			Long latestTime = Long.MAX_VALUE;
			for (HeartRate heartRate : datas) {
				Long tempTime = heartRate.getCreateTime();
				if (tempTime != null && tempTime < latestTime) {
					latestTime = tempTime;
				}
			}
			if (latestTime.equals(Long.MAX_VALUE)) {
				latestTime = null;
			}
			return latestTime;
		}
		return null;
	}

	/**
	 * 获取列表中创建时间最晚的时间
	 * 
	 * @param datas
	 * @return
	 */
	public static Long getLatestFoodPhotoTime(List<DeliciousFood> datas) {
		// Uses getFoodCreateTime, with the same null-skipping and sentinel-to-null handling as the
		// other latest-time methods.
		if (!datas.isEmpty()) {
			Long latestTime = Long.MIN_VALUE;
			for (DeliciousFood deliciousFood : datas) {
				Long tempTime = deliciousFood.getFoodCreateTime();
				if (tempTime != null && tempTime > latestTime) {
					latestTime = tempTime;
				}
			}
			if (latestTime.equals(Long.MIN_VALUE)) {
				latestTime = null;
			}
			return latestTime;
		}
		return null;
	}

	/**
	 * 获取列表中创建时间最早的时间
	 * 
	 * @param datas
	 * @return
	 */
	public static Long getOldestFoodPhotoTime(List<DeliciousFood> datas) {
		// Earliest food create time; [7, null, 3] yields 3, and a list with only null times yields
		// null.
		if (!datas.isEmpty()) {
			Long latestTime = Long.MAX_VALUE;
			for (DeliciousFood deliciousFood : datas) {
				Long tempTime = deliciousFood.getFoodCreateTime();
				if (tempTime != null && tempTime < latestTime) {
					latestTime = tempTime;
				}
			}
			if (latestTime.equals(Long.MAX_VALUE)) {
				latestTime = null;
			}
			return latestTime;
		}
		return null;
	}

	/**
	 * 用系统默认应用打开链接
	 * 
	 * @param context
	 * @param url
	 */
	public static void doOpenDefaultApp(Context context, String url) {
		// ACTION_VIEW lets Android choose the handling app from the URI scheme; if no app can
		// handle it, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context such as the application or a service
		// requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws an exception.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 将User列表转换为Attention列表
	 * 
	 * @param users
	 * @return
	 */
	public static List<Attention> convertAttentions(List<User> users) {
		// Always returns a new list, empty for null or empty input, never null. Only user id,
		// account, nick name and user name are copied into each Attention.
		List<Attention> attentions = new ArrayList<Attention>();
		if (users == null || users.isEmpty()) {
			return attentions;
		}
		for (User user : users) {
			Attention attention = new Attention();
			attention.setUserId(user.getUserId());
			attention.setUserAccount(user.getUserAccount());
			attention.setNickName(user.getNickName());
			attention.setUserName(user.getUserName());
			attentions.add(attention);
		}
		return attentions;
	}

	/**
	 * 根据背景值的类型设置图片（资源id或本地文件路径）
	 * 
	 * @param view
	 * @param background
	 */
	public static void setImageBackground(View view, Object background) {
		// A null background clears the view's background drawable.
		if (background == null) {
			view.setBackgroundDrawable(null);
		} else if (background instanceof Integer) {
			// An Integer is treated as a drawable resource id. Views of a type not listed below
			// are left unchanged.
			int resourceId = (Integer) background;
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(resourceId);
			} else if (view instanceof ImageButton) {
				((ImageButton) view).setImageResource(resourceId);
			} else if (view instanceof Button) {
				((Button) view).setBackgroundResource(resourceId);
			} else if (view instanceof LinearLayout) {
				((LinearLayout) view).setBackgroundResource(resourceId);
			} else if (view instanceof RelativeLayout) {
				((RelativeLayout) view).setBackgroundResource(resourceId);
			}
		} else {
			// Any other value is turned into a file path with String.valueOf; a path that does not
			// exist clears the background and returns early.
			String path = String.valueOf(background);
			File diskFile = new File(path);
			if (!diskFile.exists()) {
				view.setBackgroundDrawable(null);
				return;
			}
			// 读取图片旋转的角度，确保显示时是正确方向
			int degrees = ImageUtil.readImageDegrees(path);
			// 根据图片大小解析图片，当出现较大对象时，防止OOM出现
			Bitmap bitmap = null;
			// Files over 2048 * 1024 = 2,097,152 bytes are decoded through
			// ImageUtil.zoomPicture2Bitmap rather than at full size by BitmapFactory.
			if (diskFile.length() > 2048 * 1024) {
				bitmap = ImageUtil.zoomPicture2Bitmap(path, 2048);
			} else {
				bitmap = BitmapFactory.decodeFile(path);
			}
			// 将图片根据其旋转角度变换为需要的效果
			Bitmap tempBitmap = null;
			try {
				// Only a positive rotation triggers rotateBitmap; 0 keeps the decoded bitmap as it
				// is.
				if (degrees > 0) {
					tempBitmap = ImageUtil.rotateBitmap(bitmap, degrees);
					// The original bitmap is recycled only when rotation produced a different
					// object; if the same instance came back it is still the one to display.
					if (bitmap != tempBitmap) {
						bitmap.recycle();
					}
				} else {
					// 不可缺少，否则将无法显示
					tempBitmap = bitmap;
				}
				Logger.v(TAG, "setImageBackground, degrees: " + degrees);
			} catch (Error e) {
				Logger.e(TAG, "", e);
				tempBitmap = bitmap;
			}
			// Image views receive the bitmap as their content, while Button and layouts get it
			// wrapped in a BitmapDrawable as their background.
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(tempBitmap);
			} else if (view instanceof ImageButton) {
				((ImageButton) view).setImageBitmap(tempBitmap);
			} else if (view instanceof Button) {
				((Button) view).setBackgroundDrawable(new BitmapDrawable(tempBitmap));
			} else if (view instanceof LinearLayout) {
				((LinearLayout) view).setBackgroundDrawable(new BitmapDrawable(tempBitmap));
			} else if (view instanceof RelativeLayout) {
				((RelativeLayout) view).setBackgroundDrawable(new BitmapDrawable(tempBitmap));
			}
		}
	}

	/**
	 * 解析FoodMaterialText
	 * 
	 * @param foodMaterialText
	 * @return
	 */
	public static List<Material> parseFoodMaterialText(String foodMaterialText) {
			// Jackson maps the text onto ParseMaterialListJsonInfo; any exception, such as
			// malformed JSON, is logged and null is returned instead of a list.
			try {
			ParseMaterialListJsonInfo jsonInfo = JsonUtil.getJsonObjectMapper().readValue(
			        foodMaterialText, ParseMaterialListJsonInfo.class);
			return jsonInfo.getMaterialList();
	    } catch (Exception e) {
		    Logger.e(TAG, "", e);
	    }
		return null;
	}

	/**
	 * 格式化FoodMaterialText
	 * 
	 * @param foodMaterials
	 * @return
	 */
	public static String formatFoodMaterialText(List<Material> foodMaterials) {
		StringWriter sw = null;
		JsonGenerator jsonGenerator = null;
		try {
			// Output has the form {"MaterialList":[{"MaterialID":...,"NumberShares":...}]}, with
			// one object per material in list order.
			sw = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(sw);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeArrayFieldStart("MaterialList");
			// A null list throws inside the try, and the catch turns that into a null result.
			for (Material foodMaterial : foodMaterials) {
				jsonGenerator.writeStartObject();

				jsonGenerator.writeStringField("MaterialID", foodMaterial.getMaterialId());
				jsonGenerator.writeStringField("MaterialName", foodMaterial.getMaterialName());
				// Quantity, Calories and NumberShares are passed through String.valueOf, so
				// numeric fields come out as JSON strings, not numbers.
				jsonGenerator.writeStringField("Quantity", String.valueOf(foodMaterial.getQuantity()));
				jsonGenerator.writeStringField("Units", foodMaterial.getUnits());

				jsonGenerator.writeStringField("Calories", String.valueOf(foodMaterial.getCalories()));
				jsonGenerator.writeStringField("CalorieUnits", foodMaterial.getCalorieUnits());
				jsonGenerator.writeStringField("NumberShares", String.valueOf(foodMaterial.getNumberShares()));

				jsonGenerator.writeEndObject();
			}
			jsonGenerator.writeEndArray();
			jsonGenerator.writeEndObject();
			// The generator buffers output, so flush must run before reading the StringWriter, or
			// the text may be incomplete.
			jsonGenerator.flush();
			return sw.toString();
		} catch (Exception e) {
			return null;
		} finally {
			// The finally block closes both the writer and the generator on success and on
			// failure; an IOException from close is only printed.
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 补充美食封面图片URL
	 * 
	 * @param httpPrefix
	 * @param deliciousFood
	 */
	public static void initCoverUrl(String httpPrefix, DeliciousFood deliciousFood) {
		// getFoodCoverMD5 must be non-null, because lastIndexOf is called on it directly.
		String coverMD5 = deliciousFood.getFoodCoverMD5();
		int index = coverMD5.lastIndexOf(".");
		if (index > -1) {
			// 带扩展名时去掉扩展名
			if (!Util.isNullOrEmpty(httpPrefix)) {
				deliciousFood.setFoodCoverUrl(httpPrefix + "/" + coverMD5.substring(0, index) + ".data");
			}
		} else {
			// 仅为32位MD5时直接拼接
			if (coverMD5.length() == 32) {
				if (!Util.isNullOrEmpty(httpPrefix)) {
					deliciousFood.setFoodCoverUrl(httpPrefix + "/" + coverMD5 + ".data");
				}
			}
		}
	}

	/**
	 * 将材料名进行简单组合
	 * 
	 * @param deliciousFood
	 */
	public static void convertSimpleCombineMaterialName(DeliciousFood deliciousFood) {
		List<Material> materials = deliciousFood.getFoodMaterial();
		if (materials == null || materials.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Names are joined with two spaces each, so ["egg", "milk"] first builds "egg  milk  ".
		for (Material material : materials) {
			sb.append(material.getMaterialName()).append("  ");
		}
		// Deleting the last two characters removes the trailing separator, giving "egg  milk";
		// with a non-empty list at least two characters are always present.
		if (sb.length() >= 2) {
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
		}
		deliciousFood.setSimpleCombineMaterialName(sb.toString());
	}

	/**
	 * 初始化头像表情
	 * 
	 * @return
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, List<Integer>> initExpressionMap() {
		// Double-brace initialization builds anonymous HashMap and ArrayList subclasses; each call
		// returns a new map of keys 1 to 4, each mapped to a list of drawable ids.
		Map<Integer, List<Integer>> expressionMap = new HashMap<Integer, List<Integer>>() {
			{
				put(1, new ArrayList<Integer>() {
					{
						add(R.drawable.smart_bra_biz_expression_happiness_1);
						add(R.drawable.smart_bra_biz_expression_happiness_2);
						add(R.drawable.smart_bra_biz_expression_happiness_3);
						add(R.drawable.smart_bra_biz_expression_happiness_4);
						add(R.drawable.smart_bra_biz_expression_happiness_5);
					}
				});
				put(2, new ArrayList<Integer>() {
					{
						add(R.drawable.smart_bra_biz_expression_sweat_no_word_1);
						add(R.drawable.smart_bra_biz_expression_sweat_no_word_2);
						add(R.drawable.smart_bra_biz_expression_sweat_no_word_3);
						add(R.drawable.smart_bra_biz_expression_sweat_no_word_4);
					}
				});
				// Key 3 gets the same five happiness drawables as key 1, but in a separate list
				// object, so changing one list does not affect the other.
				put(3, new ArrayList<Integer>() {
					{
						add(R.drawable.smart_bra_biz_expression_happiness_1);
						add(R.drawable.smart_bra_biz_expression_happiness_2);
						add(R.drawable.smart_bra_biz_expression_happiness_3);
						add(R.drawable.smart_bra_biz_expression_happiness_4);
						add(R.drawable.smart_bra_biz_expression_happiness_5);
					}
				});
				// Key 4 holds the four sad drawables, and key 2 holds the four sweat drawables.
				put(4, new ArrayList<Integer>() {
					{
						add(R.drawable.smart_bra_biz_expression_sad_1);
						add(R.drawable.smart_bra_biz_expression_sad_2);
						add(R.drawable.smart_bra_biz_expression_sad_3);
						add(R.drawable.smart_bra_biz_expression_sad_4);
					}
				});
			}
		};
		return expressionMap;
	}

}
