/*
 * Listens to the default proximity sensor and turns each accepted reading into a yes/no callback.
 * An event must pass the type check and the listener's onNeedSensorChangedValues gate, and
 * readings are throttled to one per 200 ms. Each accepted reading is reported through onProximity:
 * true when the distance reaches the sensor's maximum range, false otherwise. Registration is
 * skipped on devices without the sensor.
 */
package com.selvolor.widget.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selvolor.common.log.Logger;

/** 近距离感器件监听器 **/
public class ProximityListener implements SensorEventListener{
	private static final String TAG = "ProximityListener";
	private static final int UPTATE_INTERVAL_TIME = 200;
	private Sensor mProximitySensor;
	private SensorManager mSensorManager;
	private Context mContext;

	/**
	 * Zero until the first accepted reading, so the first event always clears the 200 ms throttle.
	 */
	private long mLastUpdateTime;

	// 定义监听事件
	private OnProximityListener mOnProximityListener;

	public ProximityListener(Context context){
		mContext = context;

		init();
	}

	/**
	 * init
	 * 初始化
	 * */
	private void init(){
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);

		if(mSensorManager != null){
			// Null when the device has no proximity sensor; register and unregister then do
			// nothing.
			mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	/**
	 * registerListener
	 * 注册监听器
	 * */
	public void registerListener(){
		if(mProximitySensor != null){
			mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * unRegisterListener
	 * 注销监听器
	 * */
	public void unRegisterListener(){
		if(mProximitySensor != null){
			mSensorManager.unregisterListener(this , mProximitySensor);
		}
	}

	/** 定义近距离回调接口**/
	public interface OnProximityListener{
		void onProximity(Boolean bool);

		/**
		 * onNeedSensorChangedValues
		 * 返回是否需要回调方法
		 * */
		boolean onNeedSensorChangedValues();
	}

	/**
	 * setOnProximityListener
	 * 设置近距离监听器
	 * */
	public void setOnProximityListener(OnProximityListener proximityListener){
		mOnProximityListener = proximityListener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event == null || event.sensor ==null || event.sensor.getType() != Sensor.TYPE_PROXIMITY){
			Logger.e(TAG, "It's may some error on SensorEvent or Mobile Device.");
			return;
		}

		// Events that arrive with no listener set are only logged.
		if(mOnProximityListener == null){
			Logger.e(TAG, "ProximityListener's OnProximityListener method must be invoked.");
		}else{
			if(!mOnProximityListener.onNeedSensorChangedValues()){
				return;
			}

			long currentUpdateTime = System.currentTimeMillis();									//传感器值修改时间
			long timeInterval = currentUpdateTime - mLastUpdateTime;
			if(timeInterval < UPTATE_INTERVAL_TIME){
				return;
			}
			mLastUpdateTime = currentUpdateTime;

			float distance = event.values[0];
			// mProximitySensor is non-null here for events delivered after registerListener, which
			// only registers a non-null sensor. Example: with a maximum range of 5.0, a reading of
			// 5.0 reports true and 0.0 reports false.
			if(distance >= mProximitySensor.getMaximumRange()){
				mOnProximityListener.onProximity(true);
			}else{
				mOnProximityListener.onProximity(false);
			}
		}
	}
}
