/*
 * Opens the first back-facing camera through the no-argument Camera.open.
 */
package com.google.widget.zxing.camera.open;

import android.hardware.Camera;

public final class DefaultOpenCameraInterface implements OpenCameraInterface {

	@Override
	public Camera open() {
		return Camera.open();
	}
}
