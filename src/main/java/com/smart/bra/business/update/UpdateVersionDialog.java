/*
 * Dialog made through its nested Builder. The Builder stores a context and a content view, and
 * create builds the dialog with a fixed theme and sets that view.
 */
package com.smart.bra.business.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selvolor.widget.R;

/**
 * 版本更新对话框，内容视图由调用方填充。
 */
public class UpdateVersionDialog extends Dialog {

	public UpdateVersionDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private View mContentView;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setContentView(View contentView) {
			mContentView = contentView;
			return this;
		}

		public UpdateVersionDialog create() {
			// The theme comes from the widget library's resources. Call setContentView before
			// create, or the stored view is still null when it is handed to the dialog.
			UpdateVersionDialog dialog = new UpdateVersionDialog(mContext, R.style.prhh_widget_white_dialog);
			dialog.setContentView(mContentView);
			return dialog;
		}
	}
}
