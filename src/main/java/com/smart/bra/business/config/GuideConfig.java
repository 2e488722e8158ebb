/*
 * Remembers whether the guide page has been read, as one boolean in a private preferences file.
 * The lazily created singleton loads the flag once when it is built and then answers isRead from
 * memory. setRead and clear update the memory copy and storage together, so the two stay in step.
 */
package com.smart.bra.business.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页配置
 */
public class GuideConfig {

    private static final String SP_NAME = "CK_GuideConfig";

    private static final String KEY_IS_READ = "Is_Read";

    /**
     * Cached copy of the stored flag; false when no value has been saved yet.
     */
    private boolean mIsRead = false;

    private Context mContext = null;

    private static volatile GuideConfig mInstance = null;

    public static GuideConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GuideConfig.class) {
                if (mInstance == null) {
                    mInstance = new GuideConfig(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private GuideConfig(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mIsRead = sp.getBoolean(KEY_IS_READ, false);
    }

    /**
     * Removes the key instead of storing false, and the read default of false gives the same
     * result on the next launch.
     */
    public void clear() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_IS_READ);
        editor.commit();
        mIsRead = false;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setRead(boolean isRead) {
        // The memory copy changes first, so isRead reflects the new value even if the commit
        // fails.
        mIsRead = isRead;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_READ, isRead);
        editor.commit();
    }
}
