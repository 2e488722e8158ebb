/*
 * Watches the accelerometer between start() and stop() and calls the registered OnShakeListener
 * when the reading changes fast enough. A sample closer than 70 ms to the last processed one is
 * dropped. Each processed sample is compared with the previous one: the length of the change is
 * divided by the elapsed milliseconds, multiplied by 10000, and tested against 3000.
 */
package com.selvolor.widget.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** 摇晃监听器(加速度传感器) **/
public class ShakeListener implements SensorEventListener {
	/**
	 * Speed (change of acceleration per 100 ms) above which a move counts as a shake.
	 */
	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private OnShakeListener mOnShakeListener;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without the sensor service or an accelerometer, mSensor stays null, and start() and
		// stop() then do nothing.
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	/** 开始监听 */
	public void start() {
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void stop() {
		if (mSensor != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - mLastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		// The time and the last values move only for accepted samples, so the interval always
		// spans two processed readings.
		mLastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - mLastX;
		float deltaY = y - mLastY;
		float deltaZ = z - mLastZ;
		mLastX = x;
		mLastY = y;
		mLastZ = z;

		// For example, a change of length 25 over 80 ms gives 25 / 80 * 10000 = 3125, which counts
		// as a shake.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇晃回调接口 */
	public interface OnShakeListener {
		void onShake();
	}
}
