/*
 * Shows toasts built in code and holds at most one at a time in the static sToast: each toast is
 * built only after dismiss() has cancelled the previous one, which also recycles its icon bitmap
 * when that bitmap came through the bitmap or resource-id overloads. Plain-text toasts use a
 * vertical layout with white 15sp text, the gravity variants add another background and a fixed
 * offset, and the icon variants place a 40dp image left of the text. The bitmap and resource-id
 * icon overloads can return null, so their results need a null check before show().
 */
package com.selvolor.widget.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolor.common.log.Logger;
import com.selvolor.widget.R;

public class CustomToast extends Toast {
    /**
     * The last toast made by any make method; because it is static, a new toast from anywhere in
     * the app replaces the one showing.
     */
    private static Toast sToast = null;
    private static final String TAG = "CustomToast";
    /**
     * Id given to the icon ImageView so that makeText and recycleBitmap can find it again inside
     * the toast view.
     */
    private static final int IMAGEVIEW_ID = 1;
    /**
     * Pixel limit that applies to the icon bitmap's width and to its height.
     */
    private static final int CUSTOM_INFO_BITMAP_MAX_WIDTH = 72;
    
    public CustomToast(Context context) {
        super(context);
    }
    
    public static void showShortText(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_LONG).show();
    }
    
    public static Toast makeText(Context context, CharSequence text, int duration) {
        dismiss();
        sToast = new Toast(context);
        LinearLayout linearLayout = createToastLayout(context, text);
        linearLayout.setBackgroundResource(R.drawable.prhh_widget_toast_frame_holo);
        sToast.setView(linearLayout);
        sToast.setDuration(duration);
        return sToast;
    }
    
    public static void showGrivityShortText(Context context, CharSequence text, int gravity) {
        makeGrivityText(context, text, gravity, Toast.LENGTH_SHORT).show();
    }

    public static void showGrivityLongText(Context context, CharSequence text, int gravity) {
        makeGrivityText(context, text, gravity, Toast.LENGTH_LONG).show();
    }
    
    public static Toast makeGrivityText(Context context, CharSequence text, int gravity, int duration) {
        dismiss();
        sToast = new Toast(context);
        LinearLayout linearLayout = createToastLayout(context, text);
        linearLayout.setBackgroundResource(R.drawable.prhh_widget_toast_frame_light_black);
        sToast.setView(linearLayout);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The y offset is 75dp converted to pixels and truncated, e.g. density 2.0 gives 150 px
        // from the gravity edge.
        sToast.setGravity(gravity, 0, (int) (75 * dm.density));
        sToast.setDuration(duration);
        return sToast;
    }
    
    private static LinearLayout createToastLayout(Context context, CharSequence text) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.WHITE);
        linearLayout.addView(textView, 
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        return linearLayout;
    }
    
    /**
     * 创建带小图标的Toast
     * @param context
     * @param text
     * @param infoBitmap
     * @param duration
     * @return
     */
    public static Toast makeText(Context context, CharSequence text,
    		Bitmap infoBitmap, int duration) {
        Toast toast = null;
    	// Each failed check only logs and leaves toast null, e.g. a 72x72 bitmap passes but an
    	// 80x60 one is refused because its width is over the limit.
    	if (infoBitmap == null) {
    		Logger.e(TAG, "InfoBitmap is null.");
    	} else if (infoBitmap.isRecycled()) {
    	    Logger.e(TAG, "InfoBitmap is recycled, please use another bitmap.");
    	} else if (infoBitmap.getWidth() > CUSTOM_INFO_BITMAP_MAX_WIDTH
    			|| infoBitmap.getHeight() > CUSTOM_INFO_BITMAP_MAX_WIDTH) {
    	    Logger.e(TAG, "Please use a info icon size ( width and height ) less than " 
    	            + CUSTOM_INFO_BITMAP_MAX_WIDTH);
    	} else {
    	    BitmapDrawable infoDrawable = new BitmapDrawable(infoBitmap);
    	    toast = makeText(context, text, infoDrawable, duration);
    	    // Tagging the ImageView with its own drawable marks the bitmap as handed over, so the
    	    // next dismiss() recycles it; the caller must not use the bitmap after the toast is
    	    // replaced.
    	    toast.getView().findViewById(IMAGEVIEW_ID).setTag(infoDrawable);
    	}
        return toast;
    }
    
    /**
     * 创建带小图标的Toast
     * @param context
     * @param text
     * @param infoDrawable
     * @param duration
     * @return
     */
    public static Toast makeText(Context context, 
            CharSequence text, Drawable infoDrawable, int duration) {
        // A caller's drawable is left alone on the next dismiss(): its bitmap may be shared.
        dismiss();
        sToast = new Toast(context);
        sToast.setView(createToastLayoutWithDrawable(context, text, infoDrawable));
        sToast.setDuration(duration);
        return sToast;
    }
    
    private static LinearLayout createToastLayoutWithDrawable(Context context, 
    		CharSequence text, Drawable infoDrawable) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(context);
        imageView.setId(IMAGEVIEW_ID);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(dip2px(context, 40),
        		dip2px(context, 40)));
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setImageDrawable(infoDrawable);
        linearLayout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);
        // The 5 left margin is in raw pixels and is not converted with dip2px.
        lp.setMargins(5, 0, 0, 0);
        linearLayout.addView(textView, lp);
        linearLayout.setBackgroundResource(R.drawable.prhh_widget_toast_frame_holo);
        return linearLayout;
    }
    
    /**
     * 从资源中解码Bitmap生成一个带小图标的Toast
     * @param context
     * @param text
     * @param infoBitmapResId
     * @param duration
     * @return
     */
    public static Toast makeText(Context context, CharSequence text,
    		int infoBitmapResId, int duration) {
    	Toast toast = null;
    	try {
    	    // decodeResource returns null when the resource can't be decoded, which the bitmap
    	    // overload turns into a logged null result; an OutOfMemoryError while decoding falls
    	    // back to a text-only toast instead.
    	    toast = makeText(context, text, 
                    BitmapFactory.decodeResource(context.getResources(), infoBitmapResId), duration);
    	} catch (OutOfMemoryError e) {
            Logger.e(TAG, "MakeText OutOfMemoryError.");
            toast = makeText(context, text, duration);
        } 
    	return toast;
    }
    
    public static Toast makeText(Context context, int resId, int duration)
                                throws Resources.NotFoundException {
        // Throws Resources.NotFoundException when resId names no text resource.
        return makeText(context, context.getResources().getText(resId), duration);
    }
    
    public static void dismiss() {
        // Does nothing when no toast is held; setting sToast to null after the recycle keeps a
        // second call from cancelling or recycling again.
        if (sToast != null) {
            sToast.cancel();
            recycleBitmap();
            sToast = null;
        }
    }
    
    private static void recycleBitmap() {
        // Runs only from dismiss() after its null check on sToast; the view is a LinearLayout
        // because every make method sets one.
        LinearLayout linearLayout = (LinearLayout) sToast.getView();
        if (linearLayout != null) {
            ImageView imageView = (ImageView) linearLayout.findViewById(IMAGEVIEW_ID);
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // only the drawable that the bitmap overload made (tagged there) is recycled
                if (drawable instanceof BitmapDrawable && imageView.getTag() == drawable) {
                    Bitmap infoBitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (infoBitmap != null && !infoBitmap.isRecycled()) {
                        infoBitmap.recycle();
                        // Clearing the image keeps the ImageView from holding a bitmap that has
                        // been recycled.
                        imageView.setImageBitmap(null);
                    }
                }
            }
        }
    }
    
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 5dp at density 1.75 is
        // 8.75, plus 0.5 is 9.25, cast to 9.
        return (int) (dpValue * scale + 0.5f);
    }
    
}
