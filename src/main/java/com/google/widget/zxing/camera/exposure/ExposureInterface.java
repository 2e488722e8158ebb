/*
 * Strategy for applying or resetting exposure on given camera parameters.
 */
package com.google.widget.zxing.camera.exposure;

import android.hardware.Camera;

/**
 * 设置或重置当前的暴露设置
 * 
 * 
 */
public interface ExposureInterface {
	void setExposure(Camera.Parameters parameters, boolean newSetting);
}
