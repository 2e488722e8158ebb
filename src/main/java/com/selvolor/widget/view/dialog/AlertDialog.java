/*
 * Builds a themed dialog from a fixed layout. The Builder collects a title, a message and up to
 * two button texts with their listeners. create() inflates the layout, fills the text views and
 * wires each button, and show() is create() followed by showing the dialog.
 */
package com.selvolor.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvolor.widget.R;

/**
 * 自定义样式的提示对话框: 标题、消息、确定与取消按钮
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonClickListener;
		private OnClickListener mNegativeButtonClickListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A button without text is hidden; a button without a listener just closes the dialog.
		 */
		public AlertDialog create() {
			// The layout must contain the title, message, positive_button and negative_button
			// views. A null title or message leaves its view empty.
			final AlertDialog dialog = new AlertDialog(mContext, R.style.prhh_widget_custom_dialog);
			dialog.setContentView(R.layout.prhh_widget_custom_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(mTitle);
			((TextView) dialog.findViewById(R.id.message)).setText(mMessage);
			setButton(dialog, (Button) dialog.findViewById(R.id.positive_button), mPositiveButtonText,
					mPositiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) dialog.findViewById(R.id.negative_button), mNegativeButtonText,
					mNegativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void setButton(final AlertDialog dialog, Button button, String text, final OnClickListener listener,
				final int which) {
			// The text alone decides visibility, so a listener given with null text is never used.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given, the dialog stays open. The listener receives the
					// dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and must dismiss the dialog
					// itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
