package com.pridalor.mobile.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class AbDialogUtil {

	/**
	 * Shows a message dialog in the given FragmentActivity; an icon of 0 shows none.
	 */
	public static AbAlertDialogFragment showAlertDialog(Context context, int icon, String title, String message,
			AbAlertDialogFragment.AbDialogOnClickListener listener) {
		AbAlertDialogFragment fragment = AbAlertDialogFragment.newInstance(icon, title, message, listener);
		fragment.show(((FragmentActivity) context).getSupportFragmentManager(), AbAlertDialogFragment.class.getName());
		return fragment;
	}
}
