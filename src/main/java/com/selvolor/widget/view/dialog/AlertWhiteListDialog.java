/*
 * Builds a white-themed dialog whose layout holds a title, an optional list and up to two buttons,
 * through a fluent Builder that stores settings and turns them into views only in create(). The
 * list comes from one of three adapter modes picked with setAdapterMode, which must be called
 * before the matching list setter or that setter throws. create() inflates the layout, forwards
 * button and row clicks to the stored DialogInterface.OnClickListener callbacks with the dialog as
 * first argument, and hides whatever was left unset; show() is create() followed by Dialog.show().
 */
package com.selvolor.widget.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.widget.R;

public class AlertWhiteListDialog extends Dialog {
	public AlertWhiteListDialog(Context context, int theme) {
		super(context, theme);
	}

	public AlertWhiteListDialog(Context context) {
		super(context);
	}

	/**
	 * Keeps the settings until create(); the three view fields below are null until create() has
	 * run, so the style setters further down have no effect before it.
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		/**
		 * Filled by setItems, setSingleChoiceItems or setCustomerModifyAdapter; when it is still
		 * null, create() hides the list.
		 */
		BaseAdapter mAdapter;
		private int mDrawableResId;
		OnClickListener mNegativeButtonClickListener;
		OnClickListener mPositiveButtonClickListener;
		OnClickListener mListViewItemsClickListener;
		/**
		 * Values for setAdapterMode; mAdapterMode starts at 0, which matches none of them, so
		 * every list setter throws until a mode has been set.
		 */
		public static int ARRAY_ITEMS_ADAPTER_MODE = 1;
		public static int SINGLE_CHOICE_ADAPTER_MODE = 2;
		public static int CUSTOMER_MODIFY_ADAPTER_MODE = 3;
		private int mAdapterMode;
		private RelativeLayout mDialogRootView;
		private LinearLayout mTitleLayout;
		private TextView mTitleTv;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setAdapterMode(int adapterMode) {
			mAdapterMode = adapterMode;
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * 可以设置dialog的线条， 背景图等； 数据 客户端自己填充
		 * 
		 * @param adapter
		 * @param listener
		 */
		public Builder setCustomerModifyAdapter(BaseAdapter adapter,
				OnClickListener listener) {
			// Accepted only after setAdapterMode(CUSTOMER_MODIFY_ADAPTER_MODE); the caller's
			// adapter is used as given, and a row click passes the list position as the listener's
			// second argument.
			if (mAdapterMode != CUSTOMER_MODIFY_ADAPTER_MODE) {
				throw new IllegalArgumentException(
						"Wrong AdapterMode in AlertWhiteListDialog: "
								+ mAdapterMode);
			}
			mAdapter = adapter;
			mListViewItemsClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(positiveButtonText);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(negativeButtonText);
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Every call inflates a new layout and a new dialog, and repoints mDialogRootView,
		 * mTitleLayout and mTitleTv at that layout, so the style setters act on the dialog built
		 * last. A button with no text is hidden, and the other button takes the single-button
		 * background while the divider is hidden; with neither text the whole bottom bar is
		 * hidden.
		 */
		@SuppressLint("InflateParams")
		public AlertWhiteListDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AlertWhiteListDialog dialog = new AlertWhiteListDialog(
					mContext, R.style.prhh_widget_white_dialog);
			View layout = inflater.inflate(
					R.layout.prhh_widget_white_list_custom_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mDialogRootView = (RelativeLayout) layout.findViewById(R.id.dialog_root_view);
			
			mTitleLayout = (LinearLayout) layout.findViewById(R.id.title_layout);
			mTitleTv = (TextView) layout.findViewById(R.id.title);
			mTitleTv.setText(mTitle);
			Button positiveButton = (Button) layout
					.findViewById(R.id.positive_button);
			Button negativeButton = (Button) layout
					.findViewById(R.id.negative_button);
			if (mPositiveButtonText != null) {
				positiveButton.setText(mPositiveButtonText);
				// A button with text but no listener is shown but does nothing on click; the
				// handler only forwards to the listener and does not dismiss the dialog, so the
				// listener has to.
				if (mPositiveButtonClickListener != null) {
					positiveButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mPositiveButtonClickListener.onClick(
											dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				positiveButton.setVisibility(View.GONE);
				negativeButton.setBackgroundResource(0);
				negativeButton
						.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_ok_cancel_button_bg);
				layout.findViewById(R.id.diliver_view).setVisibility(View.GONE);
			}
			if (mNegativeButtonText != null) {
				negativeButton.setText(mNegativeButtonText);
				if (mNegativeButtonClickListener != null) {
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNegativeButtonClickListener.onClick(
											dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				negativeButton.setVisibility(View.GONE);
				positiveButton.setBackgroundResource(0);
				positiveButton
						.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_ok_cancel_button_bg);
				layout.findViewById(R.id.diliver_view).setVisibility(View.GONE);
			}
			if (mNegativeButtonText == null && mPositiveButtonText == null) {
				layout.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}
			ListView mListView = (ListView) layout.findViewById(R.id.listview);
			if (mAdapter != null) {
				mListView.setAdapter(mAdapter);
				if (mListViewItemsClickListener != null) {
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// For the single-choice adapter the tapped row becomes the
									// checked one and the list redraws before the listener runs,
									// so the listener already sees the new choice; the position is
									// sent as the which argument, e.g. tapping the third row sends
									// 2.
									if (mAdapter instanceof SingleChoiceAdapter) {
										((SingleChoiceAdapter) mAdapter)
												.setDataChange(position);
									}
									mListViewItemsClickListener.onClick(dialog,
											position);
								}
							});
				}
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * 设置标题是否显示
		 * @param isVisiable
		 */
		public void setTitleLayoutVisibility(boolean isVisiable) {
			// Before create() the field is null and the call is silently ignored; the same holds
			// for the two setters below.
			if (mTitleLayout != null) {
				mTitleLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
			}
		}
		
		/**
		 * 设置自定义背景
		 * @param color 颜色值
		 */
		public void setDialogBackground(int color) {
			if (mDialogRootView != null) {
				mDialogRootView.setBackgroundColor(color);
			}
		}
		
		/**
		 * 设置标题颜色
		 * @param color 颜色值
		 */
		public void setTitleTextColor(int color) {
			if (mTitleTv != null) {
				mTitleTv.setTextColor(color);
			}
		}

		/**
		 * items is either an Integer array resource id, resolved through getTextArray, or a
		 * CharSequence[] used directly; any other type fails the cast with a ClassCastException.
		 * Each entry becomes one row of prhh_widget_single_text_layout.
		 */
		@SuppressWarnings("unchecked")
		public Builder setItems(Object items, OnClickListener listener) {
			if (mAdapterMode != ARRAY_ITEMS_ADAPTER_MODE) {
				throw new IllegalArgumentException(
						"Wrong AdapterMode in AlertWhiteListDialog: "
								+ mAdapterMode);
			}
			CharSequence[] listViewItems = null;
			if (items instanceof Integer) {
				listViewItems = mContext.getResources().getTextArray(
						(Integer) items);
			} else {
				listViewItems = (CharSequence[]) items;
			}
			mAdapter = new ArrayAdapter<CharSequence>(mContext,
					R.layout.prhh_widget_single_text_layout, listViewItems);
			mListViewItemsClickListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, OnClickListener listener) {
			if (mAdapterMode != SINGLE_CHOICE_ADAPTER_MODE) {
				throw new IllegalArgumentException(
						"Wrong AdapterMode in AlertWhiteListDialog: "
								+ mAdapterMode);
			}
			mListViewItemsClickListener = listener;
			SingleChoiceAdapter adapter = new SingleChoiceAdapter(mContext);
			// The check-box drawable is copied into the adapter at this point, so
			// setCheckBoxDrawableResId has to come before this call to take effect.
			adapter.setCheckBoxButtonDrawableResId(mDrawableResId);
			// checkedItem is the index shown as checked; a value outside the array, such as -1,
			// leaves every box unchecked until a row is tapped.
			adapter.setData(items, checkedItem);
			mAdapter = adapter;
			return this;
		}

		public Builder setCheckBoxDrawableResId(int drawableResId) {
			mDrawableResId = drawableResId;
			return this;
		}

		public AlertWhiteListDialog show() {
			AlertWhiteListDialog dialog = create();
			dialog.show();
			return dialog;
		}

		/**
		 * Draws each text with a check box and keeps a single checked index; the check state is
		 * set again from mCheckItems on every getView, so recycled rows never keep an old tick.
		 */
		class SingleChoiceAdapter extends BaseAdapter {
			private CharSequence[] mCharSequence;
			private LayoutInflater mInflater;
			private Context mContext;
			private int mCheckItems;
			private int mDrawableResId;

			public SingleChoiceAdapter(Context context) {
				mContext = context;
				mInflater = LayoutInflater.from(mContext);
			}
			
			public void setCheckBoxButtonDrawableResId(int drawableResId) {
			    mDrawableResId = drawableResId;
			}

			@Override
			public int getCount() {
				return mCharSequence.length;
			}

			@Override
			public Object getItem(int position) {
				return mCharSequence[position];
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so only the position identifies a row.
				return 0;
			}

			public void setData(CharSequence[] charSequence, int checkItems) {
				mCharSequence = charSequence;
				mCheckItems = checkItems;
				notifyDataSetChanged();
			}

			public void setDataChange(int checkItems) {
				mCheckItems = checkItems;
				notifyDataSetChanged();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// A row is inflated and its views cached in a ViewHolder tag only when there is no
				// convertView to reuse; otherwise the cached views are taken from the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.prhh_widget_single_choice_adapter_layout,
							null);
					viewHolder = new ViewHolder();
					viewHolder.textView = (TextView) convertView
							.findViewById(R.id.text_view);
					viewHolder.checkBox = (CheckBox) convertView
							.findViewById(R.id.check_box);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.textView.setText(mCharSequence[position]);
				// 0 means no drawable was set, so the layout's own check-box look is kept.
				if (mDrawableResId != 0) {
					viewHolder.checkBox.setButtonDrawable(mDrawableResId);
				}
				if (position == mCheckItems) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
				return convertView;
			}

			private class ViewHolder {
				TextView textView;
				CheckBox checkBox;
			}
		}
	}
}
