/*
 * Subclasses supply a layout id, the ids whose clicks to route, the keyboard choice and view
 * setup. onCreate applies them in that order, sending every routed click to the one listener given
 * at construction.
 */
package com.selvolor.widget.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.selvolor.widget.R;

import java.util.List;

/**
 * 自定义对话框基类: 子类给出布局、关心点击的控件id, 并在initView中取得控件; 点击交给构造时传入的监听器。
 */
public abstract class BaseCustomDialog extends Dialog {
	private View.OnClickListener mOnClickListener;

	public BaseCustomDialog(Activity activity, View.OnClickListener onClickListener) {
		super(activity, R.style.prhh_widget_custom_dialog);
		mOnClickListener = onClickListener;
	}

	/**
	 * Runs on the first show(), so the views exist as soon as show() returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = getLayoutInflater().inflate(getLayoutId(), null);
		setContentView(rootView);
		// getConcernedIds must not return null. Ids missing from the layout are skipped, and every
		// view that is found gets the constructor's listener.
		for (Integer id : getConcernedIds()) {
			View view = rootView.findViewById(id);
			if (view != null) {
				view.setOnClickListener(mOnClickListener);
			}
		}
		getWindow().setSoftInputMode(isShowKeyboardWhenStart() ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView comes last, after the content view and the listeners are set.
		initView(rootView);
	}

	/** 启动时是否显示软键盘 */
	protected abstract boolean isShowKeyboardWhenStart();

	/** 对话框布局id */
	protected abstract int getLayoutId();

	/** 需要响应点击的控件id */
	protected abstract List<Integer> getConcernedIds();

	/** 初始化控件 */
	protected abstract void initView(View rootView);
}
