/*
 * Wraps a Baidu LocationClient in a lazily created process-wide singleton that requests
 * high-accuracy bd09ll fixes with address and device direction. A caller starts it through start,
 * optionally with a one-shot callback that is held only weakly. Each non-null fix reaching
 * onReceiveLocation updates the cached coordinates, address and city, is broadcast as an intent,
 * stops the client, and then runs and drops the pending callback. The getters return whatever the
 * last fix left, which is null before any fix and, for coordinates and city, null after a fix
 * without an address.
 */
package com.smart.bra.business.chat;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action;
import com.selvolor.common.util.Util;

import java.lang.ref.WeakReference;

/**
 * 定位管理器。
 */
public class LocationManager implements BDLocationListener
{
    /**
     * 单例对象线程共享声明。
     */
    private static volatile LocationManager mInstance = null;
    
    /**
     * 应用程序对象。
     */
    private BaseApplication mApp;
    
    /**
     * 定位客户端。
     */
    private LocationClient mLocationClient;
    
    /**
     * These cache the last non-null fix and are overwritten in onReceiveLocation. X holds
     * longitude and Y holds latitude. X, Y and city are reset to null when either address string
     * is empty, while the two address fields keep the values just read.
     */
    private String mDetailAddress;
    private String mSimpleAddress;
    private Double mCoordinateX;
    private Double mCoordinateY;
    private String mCity;
    
    /**
     * 定位动作引用。
     */
    private WeakReference<Action.One<BDLocation>> mActionRef;
    
    /**
     * 构造单例对象。
     * 
     * @param context 上下文对象
     * @return 单例对象
     */
    public static LocationManager getInstance(Context context)
    {
        // This uses double-checked locking. The outer check skips the lock once the instance
        // exists, and the inner check stops two threads that both saw null from each building a
        // client. Because the field is volatile, the published instance is visible to other
        // threads.
        if (mInstance == null)
        {
            synchronized (LocationManager.class)
            {
                if (mInstance == null)
                {
                    // Only the application context is passed on, so the singleton does not keep a
                    // reference to an Activity given by the caller.
                    mInstance = new LocationManager(context.getApplicationContext());
                }
            }
        }
        
        return mInstance;
    }
    
    /**
     * 构造函数，初始化类实例。
     * 
     * @param context 上下文对象
     */
    private LocationManager(Context context)
    {
        // The cast requires the application object to extend BaseApplication; otherwise the first
        // getInstance call throws a ClassCastException.
        mApp = (BaseApplication)context.getApplicationContext();
        
        mLocationClient = new LocationClient(context);
        // Registering this instance routes every fix from the client to onReceiveLocation.
        mLocationClient.registerLocationListener(this);
        
        // This must run after the client is created, because init applies its options to that
        // client.
        init();
    }
    
    /**
     * 设置百度定位的相关配置。
     */
    private void init()
    {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式：高精度
        option.setCoorType("bd09ll"); // 设置返回的定位结果的坐标类型
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
        // These defaults, including the 5000 ms scan span, remain until setLocationClientOption
        // replaces them.
        mLocationClient.setLocOption(option);
    }
    
    /**
     * 启动定位。
     * 
     * @param isForcedStartAgain 是否强制重启定位
     */
    public void start(boolean isForcedStartAgain)
    {
        // A forced start stops the client first so that it restarts even while running. Otherwise
        // start does nothing if the client is already started.
        if (isForcedStartAgain)
        {
            stop();
            mLocationClient.start();
        }
        else
        {
            if (!mLocationClient.isStarted())
            {
                mLocationClient.start();
            }
        }
    }
    
    /**
     * 启动定位。
     * 
     * @param isForcedStartAgain 是否强制重启定位
     * @param action 收到定位结果后调用。
     */
    public void start(boolean isForcedStartAgain, Action.One<BDLocation> action)
    {
        // The callback is held weakly, so the caller must keep its own strong reference until a
        // fix arrives; if the callback is collected first, it is silently skipped. A later call
        // replaces any callback still pending.
        mActionRef = new WeakReference<Action.One<BDLocation>>(action);
        
        start(isForcedStartAgain);
    }
    
    /**
     * 停止定位。
     */
    public void stop()
    {
        mLocationClient.stop();
    }
    
    /**
     * 设置定位客户端选项。
     * 
     * @param option 定位客户端选项，不允许为空
     */
    public void setLocationClientOption(LocationClientOption option)
    {
        if (option == null)
        {
            throw new IllegalArgumentException("LocationClientOption is null.");
        }
        
        mLocationClient.setLocOption(option);
    }
    
    @Override
    public void onReceiveLocation(BDLocation baiduLocation)
    {
        // Failure and success broadcasts share this action string, and receivers tell them apart
        // by the IS_LOCATIONED extra.
        Intent intent = new Intent("com.hg.uws.action.ACTION_RECV_BAIDU_LOCATION");
        // 判定定位结果是否合法
        if (baiduLocation == null)
        {
            // A null fix only broadcasts failure: the client keeps running and any pending
            // callback stays pending.
            intent.putExtra("IS_LOCATIONED", false);
            mApp.sendBroadcast(intent);
        }
        else
        {
            mCoordinateX = baiduLocation.getLongitude();
            mCoordinateY = baiduLocation.getLatitude();
            mDetailAddress = baiduLocation.getAddrStr();
            mSimpleAddress = baiduLocation.getDistrict();
            mCity = baiduLocation.getCity();
            
            // 地址为空时，视为定位失败
            if (Util.isNullOrEmpty(mDetailAddress) || Util.isNullOrEmpty(mSimpleAddress))
            {
                // Clearing the coordinates makes the success block below skip, so a fix without an
                // address produces exactly one failure broadcast.
                mCoordinateX = null;
                mCoordinateY = null;
                mCity = null;
                intent.putExtra("IS_LOCATIONED", false);
                mApp.sendBroadcast(intent);
            }
            
            // 经纬度均不为空时，广播定位结果
            if ((mCoordinateX != null) && (mCoordinateY != null))
            {
                intent.putExtra("IS_LOCATIONED", true);
                intent.putExtra("COORDINATE_X", mCoordinateX);
                intent.putExtra("COORDINATE_Y", mCoordinateY);
                intent.putExtra("DETAIL_ADDRESS", mDetailAddress);
                intent.putExtra("SIMPLE_ADDRESS", mSimpleAddress);
                intent.putExtra("CITY", mCity);
                
                mApp.sendBroadcast(intent);
            }
            
            // 收到定位结果后，停止定位，等待下次定位
            stop();
            
            // The callback still runs for a fix without an address and receives the raw
            // BDLocation. The reference is then dropped so later fixes do not call it. If the
            // target was already collected, the empty reference stays until the next start with a
            // callback.
            if (mActionRef != null)
            {
                Action.One<BDLocation> action = mActionRef.get();
                if (action != null)
                {
                    action.invoke(baiduLocation);
                    mActionRef.clear();
                    mActionRef = null;
                }
            }
        }
    }
    
    /**
     * 获取最近一次定位的X坐标（经度）。
     * 
     * @return 返回最近一次定位的X坐标（经度）
     */
    public Double getCoordinateX()
    {
        return mCoordinateX;
    }
    
    /**
     * 获取最近一次定位的Y坐标（纬度）。
     * 
     * @return 返回最近一次定位的Y坐标（纬度）
     */
    public Double getCoordinateY()
    {
        return mCoordinateY;
    }
    
    /**
     * 获取最近一次定位的详细地址。
     * 
     * @return 返回最近一次定位的详细地址
     */
    public String getDetailAddress()
    {
        return mDetailAddress;
    }
    
    /**
     * 获取最近一次定位的简易地址。
     * 
     * @return 返回最近一次定位的简易地址
     */
    public String getSimpleAddress()
    {
        return mSimpleAddress;
    }
    
    /**
     * 获取最近一次定位所在城市。
     * 
     * @return 返回最近一次定位所在城市
     */
    public String getCity()
    {
        return mCity;
    }
}
