/*
 * Redraws one view on each animation tick and tells the drawable's loop whether to keep it.
 */
package com.selvolor.widget.gif;

import android.view.View;

public class GifUpdater {

	private String mId;
	private View mView;

	public GifUpdater(String id, View view) {
		mId = id;
		mView = view;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Returns false only for a null view, which makes GifDrawable drop this updater; a hidden view
	 * stays registered but is not invalidated.
	 */
	public boolean update() {
		boolean result = false;
		if (mView != null) {
			result = true;
			if (mView.isShown()) {
				mView.postInvalidate();
			}
		}
		return result;
	}
}
