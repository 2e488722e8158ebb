/*
 * Listens to the device's default light sensor and filters its readings. registerListener and
 * unRegisterListener attach and detach it. onSensorChanged drops foreign or malformed events, asks
 * the OnLightListener whether readings are wanted, throttles accepted readings to one per 200 ms
 * and stores the latest value.
 */
package com.selvolor.widget.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selvolor.common.log.Logger;

/** 光感器监听器 **/
public class LightListener implements SensorEventListener{
	private static final String TAG = "LightListener";
	private static final int UPTATE_INTERVAL_TIME = 200;
	private Sensor mLightSensor;
	private SensorManager mSensorManager;
	/**
	 * -1 marks that no reading has been stored yet.
	 */
	private float mLastLightValue = -1f;
	private Context mContext;

	// 定义监听的接口变量
	private OnLightListener mOnLightListener;

	/**
	 * Time of the last accepted reading; starting at zero lets the first event pass the throttle.
	 */
	private long mLastUpdateTime;

	public LightListener(Context context){
		mContext = context;

		init();
	}

	/**
	 * init
	 * 初始化
	 * */
	private void init(){
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if(mSensorManager != null){
			// getDefaultSensor returns null on devices without a light sensor, which turns
			// register and unregister into no-ops.
			mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		}
	}

	/**
	 * registerListener
	 * 注册监听器
	 * */
	public void registerListener(){
		if(mLightSensor != null){
			mSensorManager.registerListener(this, mLightSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * unRegisterListener
	 * 注销监听器
	 * */
	public void unRegisterListener(){
		if(mLightSensor != null){
			mSensorManager.unregisterListener(this, mLightSensor);
		}
	}

	/**
	 * OnLightListener
	 * 定义光感器接口
	 * */
	public interface OnLightListener{
		/**
		 * onLight
		 * 监听光感器回调方法
		 * */
		void onLight(Boolean bool);

		/**
		 * onNeedSensorChangedValues
		 * 返回是否需要回调方法
		 * */
		boolean onNeedSensorChangedValues();
	}

	/**
	 * setOnLightListener
	 * 设置光感器监听器
	 * */
	public void setOnLightListener(OnLightListener onLightListener){
		mOnLightListener = onLightListener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_LIGHT){
			Logger.e(TAG, "It's may some error on SensorEvent or Mobile Device.");
			return;
		}

		// Without a listener, every event is logged and dropped, even though the sensor may still
		// be registered.
		if(mOnLightListener == null){
			Logger.e(TAG, "LightListener's OnLightListener method must be invoked.");
		}else{
			if(!mOnLightListener.onNeedSensorChangedValues()){									//判断是否需要处理传感器值
				return;
			}

			long currentUpdateTime = System.currentTimeMillis();									//传感器值修改时间
			long timeInterval = currentUpdateTime - mLastUpdateTime;								//两次修改传感器值差时间间隔
			// Example: after an event accepted at 1000 ms, an event at 1150 ms gives 150 < 200 and
			// is dropped, while one at 1250 ms passes. Events rejected here or by the need check
			// leave the timestamp unchanged.
			if(timeInterval < UPTATE_INTERVAL_TIME){
				return;
			}
			mLastUpdateTime = currentUpdateTime;													//记录本次更新时间，作为下一次对比使用

			float currentLightValue = event.values[0];												//获取当前光感器传感器值

			if(mLastLightValue == -1){
				mLastLightValue = currentLightValue;
			}else{
				mLastLightValue = currentLightValue;
			}

		}
	}

}
