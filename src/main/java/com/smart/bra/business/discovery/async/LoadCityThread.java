/*
 * Makes sure the city table has data, copying it in through CityManager when the count is zero. It
 * then reads cities with the argument 24 and passes them to a weakly held callback on this
 * background thread.
 */
package com.smart.bra.business.discovery.async;

import android.content.Context;

import com.selvolor.common.core.Action;
import com.smart.bra.business.db.CityDbHelper;
import com.smart.bra.business.discovery.CityManager;
import com.smart.bra.business.entity.City;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoadCityThread extends Thread {

    private Context mContext;

    private WeakReference<Action.One<List<City>>> mActionRef;

    public LoadCityThread(Context context, Action.One<List<City>> action) {
        super("Load_City_Thread");
        mContext = context.getApplicationContext();
        mActionRef = new WeakReference<Action.One<List<City>>>(action);
    }

    @Override
    public void run() {
        super.run();

        CityDbHelper cityDbHelper = new CityDbHelper(mContext);
        int count = cityDbHelper.getCityCount();
        if (count == 0) {
            CityManager.getInstance(mContext).copyData();
        }

        // Fetched after the possible copy, so a callback whose owner was collected during the copy
        // gets nothing.
        Action.One<List<City>> action = mActionRef.get();
        if (action != null) {
            action.invoke(new CityDbHelper(mContext).getCitys(24));
        }
    }

}
