package com.smart.bra.business.util;

import android.content.Context;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.entity.User;

import java.io.File;

/**
 * default avatar.
 * 
 */
public class HeadIconParser {
    /** tag. */
    private static final String TAG = "HeadIconParser";

    /** HeadIconParser's instance. */
    private static volatile HeadIconParser mInstance;

    /** default user's head icon. */
    public static final String DEFAULT_AVATAR_NAME = "hg_uws_biz_default_user_icon_bg";
    /** entity- User's dao object. */
    private MobileManager mMobileManager;
    /** default user's head icon resource id. */
    private int mDefaultAvatarResId;

    private BaseMainApplication mApp;

    /**
     * singleton model. return HeadIconParser's instance.
     * 
     * @param context
     *            context
     * @return HeadIconParser's instance
     */
    public static HeadIconParser getInstance(Context context) {
        // Double-checked locking; it relies on mInstance being volatile. Only the application
        // context is kept, so no activity is held by the singleton.
        if (mInstance == null) {
            synchronized (HeadIconParser.class) {
                if (mInstance == null) {
                    mInstance = new HeadIconParser(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private HeadIconParser(Context context) {
        mApp = (BaseMainApplication) context.getApplicationContext();
        mMobileManager = MobileManager.getInstance(context);
        // The default avatar is looked up by drawable name; getIdentifier yields 0 when no such
        // drawable exists.
        mDefaultAvatarResId = mApp.getResources().getIdentifier(DEFAULT_AVATAR_NAME, "drawable", mApp.getPackageName());
    }

    /**
     * get the user's head icon by userId.
     * 
     * @param userId
     *            user's identifier
     * @return full path or resource id
     */
    public Object getHeadPhotoByUserId(String userId) {
        // Returns either an Integer resource id (the default avatar) or a String file path, so
        // callers must handle both types.
        Object headPhotoFullPathObj = mDefaultAvatarResId;

        if (userId == null) {
            return headPhotoFullPathObj;
        }

        User user = mMobileManager.getUser(userId);
        if (user == null) {
            return headPhotoFullPathObj;
        }

        String iconName = user.getHeadPhoto();
        if (Util.isNullOrEmpty(iconName)) {
            return headPhotoFullPathObj;
        } else {
            // Splits at the last dot and upper-cases the part before it. For example, "abc.png"
            // gives "ABC".
            String headPhoto;
            String endFixIconName;
            try {
                // Takes the extension from the last dot. A name with no dot makes lastIndexOf return
                // -1, substring throws, and the default avatar is used.
                int dotIndex = iconName.lastIndexOf(".");
                headPhoto = iconName.substring(0, dotIndex).toUpperCase();
                endFixIconName = iconName.substring(dotIndex, iconName.length());
            } catch (Exception e) {
                // it is not a proper image path.
                Logger.d(TAG, "cannot parse other format headphoto, headphoto：" + iconName);
                return mDefaultAvatarResId;
            }
            String headPhotoFullPath = String.format(mApp.getString(R.string.smart_bra_biz_user_photo_path),
                    mApp.getCustomAvatarDirPath(), File.separator, headPhoto + endFixIconName);
            headPhotoFullPathObj = headPhotoFullPath;
            // The path is returned only if the file is already on disk; otherwise the default
            // resource id is returned.
            if (FileUtil.exists(headPhotoFullPath)) {
                return headPhotoFullPathObj;
            }
        }
        return mDefaultAvatarResId;
    }

    /**
     * get the user's head icon by photoName.
     * 
     * @param headPhotoName
     *            user's head icon
     * @return full path or resource id
     */
    public Object getHeadPhotoByPhotoName(String headPhotoName) {
        Object headPhotoFullPathObj = mDefaultAvatarResId;
        if (Util.isNullOrEmpty(headPhotoName)) {
            return headPhotoFullPathObj;
        } else {
            // Same resolution as getHeadPhotoByUserId, but starting from a photo name instead of a
            // user lookup.
            String headPhoto;
            String endFixIconName;
            try {
                int dotIndex = headPhotoName.lastIndexOf(".");
                headPhoto = headPhotoName.substring(0, dotIndex).toUpperCase();
                endFixIconName = headPhotoName.substring(dotIndex, headPhotoName.length());
            } catch (Exception e) {
                // it is not a proper image path.
                Logger.d(TAG, "cannot parse other format headphoto, headphoto：" + headPhotoName);
                return mDefaultAvatarResId;
            }
            String headPhotoFullPath = String.format(mApp.getString(R.string.smart_bra_biz_user_photo_path),
                    mApp.getCustomAvatarDirPath(), File.separator, headPhoto + endFixIconName);
            headPhotoFullPathObj = headPhotoFullPath;
            if (FileUtil.exists(headPhotoFullPath)) {
                return headPhotoFullPathObj;
            }
        }
        return mDefaultAvatarResId;
    }
}
