/*
 * Shows a message dialog with an optional icon and OK and Cancel buttons, and reports the pressed
 * button to an AbDialogOnClickListener.
 */
package com.pridalor.mobile.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Message dialog with OK and Cancel buttons that report to an AbDialogOnClickListener.
 */
public class AbAlertDialogFragment extends DialogFragment {

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	private AbDialogOnClickListener mListener;

	static AbAlertDialogFragment newInstance(int icon, String title, String message, AbDialogOnClickListener listener) {
		AbAlertDialogFragment fragment = new AbAlertDialogFragment();
		// Icon, title and message go in the arguments Bundle, which the system restores when it
		// re-creates the fragment.
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		args.putString("title", title);
		args.putString("message", message);
		fragment.setArguments(args);
		// The listener is kept only in a field, so a re-created fragment has none, and its buttons
		// then just close the dialog.
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any button other than positive counts as negative; cancelling with back calls
				// neither method.
				if (mListener != null && which == DialogInterface.BUTTON_POSITIVE) {
					mListener.onPositiveClick();
				} else if (mListener != null) {
					mListener.onNegativeClick();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, onClick)
				.setNegativeButton(android.R.string.cancel, onClick);
		// An icon of 0 means no icon.
		if (getArguments().getInt("icon") != 0) {
			builder.setIcon(getArguments().getInt("icon"));
		}
		return builder.create();
	}
}
