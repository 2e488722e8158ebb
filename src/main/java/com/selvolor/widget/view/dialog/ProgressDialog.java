package com.selvolor.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolor.common.log.Logger;
import com.selvolor.widget.R;

/**
 * Keeps at most one dialog in a static field, so creating a new dialog first dismisses the one
 * already held.
 */
public class ProgressDialog extends Dialog {
	private static final String TAG 					= "ProgressDialog";

	private static ProgressDialog sProgressDialog 			= null;

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog createProgressDialog(Context context) {
		if(sProgressDialog != null) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
		
		sProgressDialog = new ProgressDialog(context, R.style.prhh_widget_custom_progressdialog);
		sProgressDialog.setContentView(R.layout.prhh_widget_custom_progressdialog);
		sProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return sProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The frame animation is started here rather than at creation because an AnimationDrawable
		// does not run before its window is attached.
		ImageView imageView = (ImageView) findViewById(R.id.loading_imageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
	
	/**
	 * setMessage
	 * 
	 * @param msg
	 */
	public ProgressDialog setMessage(CharSequence msg) {
		// Acts on this dialog, which dismissProgressDialog(dialog) may have dropped from the static
		// field, and returns it so calls can be chained.
		TextView tvMsg = (TextView) findViewById(R.id.message);
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
		return this;
	}
	
	/**
	 * setMessage
	 * 
	 * @param msg
	 */
	public ProgressDialog setMessage(int msg) {
		TextView tvMsg = (TextView) findViewById(R.id.message);
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
		return this;
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null) {
			if (dialog == sProgressDialog) {
				sProgressDialog = null;
			}
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Logger.e(TAG, "Dismiss ProgressDialog error", e);
			}
		}
	}

	/**
	 * Like the overload when given the held dialog, this also clears the static reference, so the next
	 * create has nothing to dismiss.
	 */
	public static void dismissProgressDialog() {
		try {
			if (sProgressDialog != null) {
				sProgressDialog.dismiss();
				sProgressDialog = null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "Dismiss ProgressDialog error", e);
		}
	}

}
