package com.smart.bra.business.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;

import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.view.AtFunctionImageSpan;

import java.io.File;
import java.util.UUID;

/**
 * business utils.
 * 
 */
public class BizUtil {
    /** tag. */
    private static final String TAG = "MyUtil";

    /**
     * get the organization dept hierarchy.
     * 
     * @param parentOrgIdList
     *            like1;2;3;4
     * @return the current layer in the structure(1;2 represents 1 layer).
     */
    public static int getCurrentLayer(String parentOrgIdList) {
        // A null or empty list counts as the first layer.
        int result = 1;
        if (Util.isNullOrEmpty(parentOrgIdList)) {
            return 1;
        }
        // 处理中文分号
        parentOrgIdList = parentOrgIdList.trim();
        String properParentOrgIdList = parentOrgIdList;
        if (parentOrgIdList.contains("；")) {
            properParentOrgIdList = parentOrgIdList.replaceAll("；", ";");
        }
        String[] layerIdSource = null;
        try {
            layerIdSource = properParentOrgIdList.split(";");
        } catch (Exception e) {
            Logger.e(TAG, "parentOrgIdList: " + properParentOrgIdList + ", and parentOrgIdList.split error.", e);
            return -1;
        }
        if (layerIdSource == null) {
            Logger.e(TAG, "parentOrgIdList.split error, result is null.");
            return -1;
        } else {
            // One layer per separator. "1;2" has 2 parts and gives 1; "1;2;3;4" gives 3.
            // String.split drops trailing empty parts, so "1;2;" also gives 1.
            result = layerIdSource.length - 1;
        }
        return result;
    }

    /**
     * Returns a new, unused file path in audioCacheFolder, creating the folder first if needed.
     * The name is a dash-free UUID plus the type's extension. No file is created.
     */
    public static String randomAudioPath(final String audioCacheFolder, final FileType audioType) {
        File file = new File(audioCacheFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new StringBuilder().append(audioCacheFolder).append(File.separator)
                .append(UUID.randomUUID().toString().replace("-", "")).append(audioType.extension()).toString();
    }

    /**
     * parse user's intent.
     * 
     * @param userId
     *            user's identifier
     * @return user's intent, contains userId.
     */
    public static Intent getUserIntent(String userId) {
        Intent intent = new Intent();
        intent.putExtra("USER_ID", userId);
        return intent;
    }

    /**
     * add AtFunctionImageSpan to the SpannableStringBuilder.
     * 
     * @param context
     *            the application context
     * @param s
     *            SpannableStringBuilder
     * @param drawTextOnBitmap
     *            the text which will be drawn on span's bitmap
     * @param inVisiableProtocolText
     *            the text protocol which will be added to the SpannableStringBuilder
     * @param textSize
     *            the text size which will be drawn on span's bitmap
     * @param paint
     *            the text 's paint
     * @return return a SpannableStringBuilder which have appended AtFunctionImageSpan
     */
    public static SpannableStringBuilder appendAtFunctionImageSpan(Context context, SpannableStringBuilder s,
            String drawTextOnBitmap, String inVisiableProtocolText, int textSize, Paint paint) {
        // A null builder is replaced, so callers always get a builder back that holds the span.
        if (s == null) {
            s = new SpannableStringBuilder();
        }
        // Taken before the append so the span covers exactly the appended protocol text.
        int start = s.length();
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);
        }
        float baseline;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Width is the measured text width rounded down, and height is the font's full
        // ascent-to-descent. A string that measures under one pixel wide gives width 0, which
        // Bitmap.createBitmap rejects.
        Bitmap b = Bitmap.createBitmap((int) (paint.measureText(drawTextOnBitmap)), textHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Integer arithmetic: a height of 40 puts the baseline at 30. That leaves the lower
        // quarter for descenders.
        baseline = textHeight * 3 / 4;
        c.drawText(drawTextOnBitmap, 0, baseline, paint);
        s.append(inVisiableProtocolText);
        DynamicDrawableSpan span = new AtFunctionImageSpan(context, b);
        // Exclusive on both ends, so text typed right before or after the span is not drawn as
        // part of the image.
        s.setSpan(span, start, start + inVisiableProtocolText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    /**
     * create AtFunctionImageSpan.
     * 
     * @param context
     *            the application context
     * @param drawTextOnBitmap
     *            the text which will be drawn on span's bitmap
     * @param textSize
     *            the text size which will be drawn on span's bitmap
     * @param paint
     *            the text 's paint
     * @return return a AtFunctionImageSpan
     */
    public static AtFunctionImageSpan createAtFunctionImageSpan(Context context, String drawTextOnBitmap, int textSize,
            Paint paint) {
        // Same bitmap drawing as appendAtFunctionImageSpan, but the span is returned unattached to
        // any text.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);
        }
        float baseline;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        Bitmap b = Bitmap.createBitmap((int) (paint.measureText(drawTextOnBitmap)), textHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        baseline = textHeight * 3 / 4;
        c.drawText(drawTextOnBitmap, 0, baseline, paint);

        return new AtFunctionImageSpan(context, b);
    }

    /**
     * parse second.
     * 
     * @param context
     *            context
     * @param time
     *            second
     * @return suiting format
     */
    public static String parseSeconds(Context context, int time) {
        String timeString = "";
        Resources res = context.getResources();
        // Values of 86400 (one day) or more match no branch and return an empty string.
        if (time < 60) { // seconds
            timeString = String.format(res.getString(R.string.smart_bra_biz_second_text), time);
        } else if (time < 3600) { // minutes
            timeString = String.format(res.getString(R.string.smart_bra_biz_minute_second_text), time / 60, time % 60);
        } else if (time < 86400) { // hours
            // For example, 3725 seconds gives 1 hour, 2 minutes, 5 seconds.
            timeString = String.format(res.getString(R.string.smart_bra_biz_hour_minute_second_text), time / 3600, // hours
                    (time % 3600) / 60, // minutes
                    time % 60);
        }
        return timeString;
    }

}
