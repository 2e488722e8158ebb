/*
 * Keeps a city id and a city name for each user in one private SharedPreferences file. Each key is
 * a fixed prefix, an underscore and the user id, so user "1001" maps to "City_ID_1001" and
 * "City_1001". A single lazily created instance seeds the defaults "24" and "贵阳" for the current
 * user on construction. The getters read storage on every call and store the default when nothing
 * is saved. The per-user getters and setters skip storage, and the getters return null, when
 * Util.isNullOrEmpty rejects the user id; the visitor setters use a fixed key suffix instead.
 */
package com.smart.bra.business.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;

/**
 * 城市配置
 */
public class CityConfig {

    /**
     * All users share this one file, and their entries differ only by the user id suffix on each
     * key.
     */
    private static final String SP_NAME = "CK_CityConfig";

    private static final String KEY_CITY_ID = "City_ID";
    private static final String KEY_CITY = "City";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CityConfig mInstance = null;
    private BaseMainApplication mApp;

    /**
     * Only the first call builds the instance, so the contexts passed to later calls are ignored.
     */
    public static CityConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CityConfig.class) {
                if (mInstance == null) {
                    mInstance = new CityConfig(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private CityConfig(Context context) {
        // The application object must be a BaseMainApplication, or this cast throws
        // ClassCastException.
        mApp = (BaseMainApplication) context.getApplicationContext();
        initConfig();
    }

    private void initConfig() {
        // The user id is read once here, so defaults are seeded only for whoever is current when
        // the singleton is first built.
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

            String cityIdKey = KEY_CITY_ID + "_" + userId;
            String cityId = sharedPreferences.getString(cityIdKey, null);
            if (Util.isNullOrEmpty(cityId)) {
                // Goes through setCityId, which reads the user id again and writes under the same
                // key built above.
                setCityId("24");
            }

            String cityKey = KEY_CITY + "_" + userId;
            String city = sharedPreferences.getString(cityKey, null);
            if (Util.isNullOrEmpty(city)) {
                setCity("贵阳");
            }
        }
    }

    /**
     * Unlike the other accessors, this takes the user id as an argument and so can clear any
     * user's entries; it returns whether the commit succeeded.
     */
    public boolean remove(String userId) {
        boolean b = false;
        SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String cityIdKey = KEY_CITY_ID + "_" + userId;
        String cityKey = KEY_CITY + "_" + userId;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(cityIdKey);
        editor.remove(cityKey);
        // Both removals go into one commit, so the id and the name are dropped together.
        b = editor.commit();
        return b;
    }

    public String getCityId() {
        String cityId = null;
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String key = KEY_CITY_ID + "_" + userId;
            cityId = sharedPreferences.getString(key, null);
            // The default is written back, so later reads find a stored value and skip this
            // branch.
            if (Util.isNullOrEmpty(cityId)) {
                cityId = "24";
                setCityId(cityId);
            }
        }
        // Stays null when there is no current user id.
        return cityId;
    }

    public void setCityId(String cityId) {
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String key = KEY_CITY_ID + "_" + userId;
            editor.putString(key, cityId);
            // commit writes synchronously on the calling thread; when there is no user id the
            // value is dropped without notice.
            editor.commit();
        }
    }

    public String getCity() {
        String city = null;
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String key = KEY_CITY + "_" + userId;
            city = sharedPreferences.getString(key, null);
            if (Util.isNullOrEmpty(city)) {
                city = "贵阳";
                setCity(city);
            }
        }
        // Null when there is no current user id; otherwise the stored name or the default "贵阳".
        return city;
    }

    public void setCity(String city) {
        String userId = mApp.getUserId_2();
        if (!Util.isNullOrEmpty(userId)) {
            SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String key = KEY_CITY + "_" + userId;
            editor.putString(key, city);
            editor.commit();
        }
    }

    //----------------------------------------------------------------------------------------------

    public void setDefaultVisitorCityId(String cityId) {
        // This does not depend on the logged-in user: String.valueOf(Long.MAX_VALUE) gives
        // "9223372036854775807", so the key is "City_ID_9223372036854775807".
        String userId = String.valueOf(Long.MAX_VALUE);
        SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = KEY_CITY_ID + "_" + userId;
        editor.putString(key, cityId);
        editor.commit();
    }

    public void setDefaultVisitorCity(String city) {
        // Uses the same fixed suffix as setDefaultVisitorCityId, giving the key
        // "City_9223372036854775807".
        String userId = String.valueOf(Long.MAX_VALUE);
        SharedPreferences sharedPreferences = mApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = KEY_CITY + "_" + userId;
        editor.putString(key, city);
        editor.commit();
    }
}
