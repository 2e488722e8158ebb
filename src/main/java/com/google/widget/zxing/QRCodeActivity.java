/*
 * Runs a barcode scanner screen. The back camera previews into a SurfaceView, and single frames
 * are decoded one at a time on a HandlerThread with ZXing's MultiFormatReader. A found code is
 * shown with the buttons of the ResultHandler made for it. The camera opens only when both a
 * surface and the camera permission are present, and it is released on pause. Only one frame is in
 * flight at a time: the next is requested on the UI thread after a failed decode, or when the user
 * presses the continue button.
 */
package com.google.widget.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.widget.zxing.camera.exposure.DefaultExposureInterface;
import com.google.widget.zxing.camera.open.DefaultOpenCameraInterface;
import com.google.widget.zxing.result.ResultHandler;
import com.google.widget.zxing.result.ResultHandlerFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selvolor.common.log.Logger;
import com.selvolor.widget.R;
import com.selvolor.widget.app.BaseActivity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫: 相机预览, 逐帧在后台线程解码, 解出结果后交给对应的ResultHandler显示并提供操作
 */
public class QRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "QRCodeActivity";
	private static final int REQUEST_CAMERA_PERMISSION = 1;

	private SurfaceView mPreviewView;
	private TextView mStatusView;
	private View mResultView;
	private TextView mTypeTextView;
	private TextView mContentsTextView;
	private LinearLayout mResultButtonView;
	private Camera mCamera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; initCamera needs a live surface to
	 * preview into.
	 */
	private boolean mHasSurface;
	/**
	 * Set after a refused or cancelled request and never cleared in this instance, so later
	 * onResume calls do not ask again.
	 */
	private boolean mPermissionDenied;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	/**
	 * Used only on the decode thread; decode resets it after every frame.
	 */
	private MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prhh_widget_qr_code_capture);
		mPreviewView = (SurfaceView) findViewById(R.id.qr_code_preview_view);
		mStatusView = (TextView) findViewById(R.id.qr_code_status_view);
		mResultView = findViewById(R.id.qr_code_result_view);
		mTypeTextView = (TextView) findViewById(R.id.qr_code_type_text_view);
		mContentsTextView = (TextView) findViewById(R.id.qr_code_contents_text_view);
		mResultButtonView = (LinearLayout) findViewById(R.id.qr_code_result_button_view);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes the reader spend more time per frame for better accuracy.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		mReader.setHints(hints);
		mDecodeThread = new HandlerThread(TAG);
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = mPreviewView.getHolder();
		// When the activity comes back with its surface intact, surfaceCreated will not fire
		// again, so the camera is opened here.
		if (mHasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// With a live surface the callback stays registered, so surfaceDestroyed can still clear
		// mHasSurface.
		if (!mHasSurface) {
			mPreviewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the decode looper; runnables still queued on it are dropped.
		mDecodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// An empty grantResults means the request was cancelled, which counts as a refusal.
			mPermissionDenied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
			// Without a surface yet, surfaceCreated opens the camera later.
			if (!mPermissionDenied && mHasSurface) {
				initCamera(mPreviewView.getHolder());
			}
		}
	}

	private void initCamera(SurfaceHolder holder) {
		// onResume, surfaceCreated and the permission result can each get here, so a second call
		// does nothing.
		if (mCamera != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!mPermissionDenied) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			}
			return;
		}
		try {
			mCamera = new DefaultOpenCameraInterface().open();
			if (mCamera == null) {
				// Thrown so the catch below shows the error status like any other failure.
				throw new IllegalStateException("No back-facing camera.");
			}
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is used only when the camera lists it; otherwise the default mode
			// stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			new DefaultExposureInterface().setExposure(parameters, false);
			mCamera.setParameters(parameters);
			// This rotates only what the surface shows. Frames given to onPreviewFrame keep the
			// sensor orientation, so decode uses the preview size's width and height unchanged.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			restartPreviewAndDecode();
		} catch (Exception e) {
			Logger.e(TAG, "Failed to open camera.", e);
			// Releases a camera opened before the failure, so a later resume can open it again.
			closeCamera();
			mStatusView.setText(R.string.prhh_widget_qr_code_msg_camera_framework_bug);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void restartPreviewAndDecode() {
		mResultView.setVisibility(View.GONE);
		mStatusView.setText(R.string.prhh_widget_qr_code_msg_default_status);
		mStatusView.setVisibility(View.VISIBLE);
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, width, height);
			}
		});
	}

	/**
	 * Runs on the decode thread. A frame without a code asks the camera for the next one.
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			// The whole frame is the crop area. ZXing reads the leading width*height bytes as
			// luminance, which fits the default NV21 preview format; a 640x480 frame uses its
			// first 307200 bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			rawResult = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧中没有可识别的码
		} finally {
			// Reset in finally so that state from this frame, found or not, does not carry into
			// the next.
			mReader.reset();
		}
		final Result result = rawResult;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The camera was closed by onPause while this frame was decoding, so the result is
				// dropped and no frame is requested.
				if (mCamera == null) {
					return;
				}
				if (result != null) {
					handleDecode(result);
				} else {
					// No code found: ask for exactly one more frame.
					mCamera.setOneShotPreviewCallback(QRCodeActivity.this);
				}
			}
		});
	}

	private void handleDecode(Result rawResult) {
		// Frames stop here; no new one-shot callback is set until the continue button calls
		// restartPreviewAndDecode.
		final ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		mStatusView.setVisibility(View.GONE);
		mResultView.setVisibility(View.VISIBLE);
		mTypeTextView.setText(resultHandler.getDisplayTitle());
		mContentsTextView.setText(resultHandler.getDisplayContents());
		// Removes the previous result's buttons, so each result shows exactly its action button
		// and the continue button.
		mResultButtonView.removeAllViews();
		addResultButton(resultHandler.getButtonText(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultHandler.handleButtonPress();
			}
		});
		// 继续扫描
		addResultButton(R.string.prhh_widget_qr_code_button_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restartPreviewAndDecode();
			}
		});
	}

	private void addResultButton(int textResId, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(textResId);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 splits the row equally between the buttons.
		mResultButtonView.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}
}
