/*
 * Abstraction over how an opened Camera instance is obtained.
 */
package com.google.widget.zxing.camera.open;

import android.hardware.Camera;

/**
 * 打开Camera接口
 * 
 * 
 */
public interface OpenCameraInterface {
	Camera open();
}
