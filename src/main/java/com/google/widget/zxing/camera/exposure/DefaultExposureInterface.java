/*
 * Exposure strategy that leaves the camera parameters untouched, whatever newSetting says.
 */
package com.google.widget.zxing.camera.exposure;

import android.hardware.Camera;

/**
 * 默认的曝光处理实现类
 * 
 * 
 */
public final class DefaultExposureInterface implements ExposureInterface {

	@Override
	public void setExposure(Camera.Parameters p, boolean newSetting) {
		// Do nothing by default
	}

}
