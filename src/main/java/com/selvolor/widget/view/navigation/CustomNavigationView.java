/*
 * Inflates a fixed title bar layout into this RelativeLayout and sets up its left, centre and
 * right parts from XML attributes at construction. Parts whose attributes are given are filled in
 * and made visible; the others keep whatever visibility the inflated layout gives them. Clicks on
 * five of the parts all arrive at onClick, which routes each click to the matching listener
 * interface when one is set. Public setters and getters let code change the title, text sizes,
 * background colour and the small progress area later.
 */
package com.selvolor.widget.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.enums.NavigationBackgroundColorType;
import com.selvolor.widget.R;

/**
 * 顶部导航栏: 左侧图片/按钮/文字, 中间标题, 右侧图片/按钮/文字。
 * 各部件只在布局中给出对应属性(custom_navigation_view_style)时显示; 背景色取自background属性,
 * 否则取type属性(NavigationBackgroundColorType的值), 缺省时跟随应用当前的导航栏背景色类型。
 */
public class CustomNavigationView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Target for both the attribute background drawable and setNavgationBackgroundColor.
	 */
	private View mRootView;
	private ImageView mLeftImageView;
	private Button mLeftButton;
	private TextView mLeftTextView;
	private View mLeftLittleProgressLayout;
	private TextView mCenterTextView;
	private ImageView mRightImageView;
	private Button mRightButton;
	private TextView mRightTextView;

	private OnNavigationLeftImageViewListener mOnNavigationLeftImageViewListener;
	private OnNavigationLeftButtonListener mOnNavigationLeftButtonListener;
	private OnNavigationLeftTextViewListener mOnNavigationLeftTextViewListener;
	private OnNavigationRightImageViewListener mOnNavigationRightImageViewListener;
	private OnNavigationRightButtonListener mOnNavigationRightButtonListener;

	public CustomNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true as attachToRoot adds the layout's views as children of this view, so the
		// findViewById calls below search inside it.
		LayoutInflater.from(context).inflate(R.layout.prhh_widget_custom_navigation_layout, this, true);
		mRootView = findViewById(R.id.nav_root_view);
		mLeftImageView = (ImageView) findViewById(R.id.nav_left_iv);
		mLeftButton = (Button) findViewById(R.id.nav_left_button);
		mLeftTextView = (TextView) findViewById(R.id.nav_left_tv);
		mLeftLittleProgressLayout = findViewById(R.id.left_little_progress_layout);
		mCenterTextView = (TextView) findViewById(R.id.nav_center_title_tv);
		mRightImageView = (ImageView) findViewById(R.id.nav_right_iv);
		mRightButton = (Button) findViewById(R.id.nav_right_button);
		mRightTextView = (TextView) findViewById(R.id.nav_right_tv);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.custom_navigation_view_style);
		// An explicit background drawable takes priority; the colour type is read only when no
		// drawable is given.
		Drawable background = ta.getDrawable(R.styleable.custom_navigation_view_style_background);
		if (background != null) {
			mRootView.setBackgroundDrawable(background);
		} else {
			// DEFAULT applies when the application is not a BaseApplication; otherwise the app's
			// current type becomes the fallback for the type attribute.
			NavigationBackgroundColorType appType = NavigationBackgroundColorType.DEFAULT;
			if (context.getApplicationContext() instanceof BaseApplication) {
				appType = ((BaseApplication) context.getApplicationContext()).getNavgationBackgroundColorType();
			}
			// The attribute holds the enum's int value; the app type's value() is used when the
			// layout omits it.
			int type = ta.getInt(R.styleable.custom_navigation_view_style_type, appType.value());
			setNavgationBackgroundColor(getResources().getColor(getBackgroundColorResId(NavigationBackgroundColorType.valueOf(type))));
		}
		// Each show helper acts only on attributes that are present, so a missing attribute leaves
		// its view untouched.
		showImage(mLeftImageView, ta.getDrawable(R.styleable.custom_navigation_view_style_left_iv));
		showButton(mLeftButton, ta.getDrawable(R.styleable.custom_navigation_view_style_left_btn_bg),
				ta.getString(R.styleable.custom_navigation_view_style_left_btn_text));
		showText(mLeftTextView, ta.getString(R.styleable.custom_navigation_view_style_left_tv));
		showText(mCenterTextView, ta.getString(R.styleable.custom_navigation_view_style_center_tv));
		showImage(mRightImageView, ta.getDrawable(R.styleable.custom_navigation_view_style_right_iv));
		showButton(mRightButton, ta.getDrawable(R.styleable.custom_navigation_view_style_right_btn_bg),
				ta.getString(R.styleable.custom_navigation_view_style_right_btn_text));
		showText(mRightTextView, ta.getString(R.styleable.custom_navigation_view_style_right_tv));
		ta.recycle();

		// All five clickable parts share this view as their listener, and onClick tells them apart
		// by reference.
		mLeftImageView.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mLeftTextView.setOnClickListener(this);
		mRightImageView.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	/**
	 * Three named types map to their own colours; every other type, DEFAULT included, uses the
	 * plain navigation colour.
	 */
	private static int getBackgroundColorResId(NavigationBackgroundColorType type) {
		switch (type) {
		case OUSANDAIV_RED:
			return R.color.prhh_widget_custom_navigation_ousandaiv_red_bg;
		case OUSANDAIV_BLUE:
			return R.color.prhh_widget_custom_navigation_ousandaiv_blue_bg;
		case HG_BLUE:
			return R.color.prhh_widget_custom_navigation_heygoing_blue_bg;
		default:
			return R.color.prhh_widget_custom_navigation_bg;
		}
	}

	private static void showImage(ImageView view, Drawable drawable) {
		if (drawable != null) {
			view.setImageDrawable(drawable);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Background and text are applied independently, and the button is shown if either was given;
	 * text alone keeps the layout's own background.
	 */
	private static void showButton(Button button, Drawable background, String text) {
		if (background != null) {
			button.setBackgroundDrawable(background);
		}
		if (text != null) {
			button.setText(text);
		}
		if (background != null || text != null) {
			button.setVisibility(View.VISIBLE);
		}
	}

	private static void showText(TextView view, String text) {
		if (text != null) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by reference; a click on a part with no listener set is
		// dropped.
		if (v == mLeftImageView && mOnNavigationLeftImageViewListener != null) {
			mOnNavigationLeftImageViewListener.onLeftImageView(v);
		} else if (v == mLeftButton && mOnNavigationLeftButtonListener != null) {
			mOnNavigationLeftButtonListener.onLeftButton(v);
		} else if (v == mLeftTextView && mOnNavigationLeftTextViewListener != null) {
			mOnNavigationLeftTextViewListener.onLeftTextView(v);
		} else if (v == mRightImageView && mOnNavigationRightImageViewListener != null) {
			mOnNavigationRightImageViewListener.onRightImageView(v);
		} else if (v == mRightButton && mOnNavigationRightButtonListener != null) {
			mOnNavigationRightButtonListener.onRightButton(v);
		}
	}

	/**
	 * Sets a plain colour as the root background, which takes the place of a drawable set from the
	 * attribute.
	 */
	public void setNavgationBackgroundColor(int color) {
		mRootView.setBackgroundColor(color);
	}

	/**
	 * Shows the title even when the constructor left it untouched because the attribute was
	 * missing.
	 */
	public void setCenterTextViewContent(String content) {
		mCenterTextView.setText(content);
		mCenterTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setLeftLittleProgressLayoutVisibility(int visibility) {
		mLeftLittleProgressLayout.setVisibility(visibility);
	}

	public View getLeftLittleProgressLayout() {
		return mLeftLittleProgressLayout;
	}

	public TextView getLeftTextView() {
		return mLeftTextView;
	}

	public Button getRightButton() {
		return mRightButton;
	}

	/**
	 * TextView.setTextSize with a plain number is in scaled pixels (sp); the two setters below
	 * behave the same way.
	 */
	public void setLeftButtonTextSize(int size) {
		mLeftButton.setTextSize(size);
	}

	public void setLeftTextViewTextSize(int size) {
		mLeftTextView.setTextSize(size);
	}

	public void setRightButtonTextSize(int size) {
		mRightButton.setTextSize(size);
	}

	/**
	 * One listener is kept per part; setting null stops click delivery for that part.
	 */
	public void setOnNavigationLeftImageViewListener(OnNavigationLeftImageViewListener listener) {
		mOnNavigationLeftImageViewListener = listener;
	}

	public void setOnNavigationLeftButtonListener(OnNavigationLeftButtonListener listener) {
		mOnNavigationLeftButtonListener = listener;
	}

	public void setOnNavigationLeftTextViewListener(OnNavigationLeftTextViewListener listener) {
		mOnNavigationLeftTextViewListener = listener;
	}

	public void setOnNavigationRightImageViewListener(OnNavigationRightImageViewListener listener) {
		mOnNavigationRightImageViewListener = listener;
	}

	public void setOnNavigationRightButtonListener(OnNavigationRightButtonListener listener) {
		mOnNavigationRightButtonListener = listener;
	}

	/** 左侧图片点击监听 */
	public interface OnNavigationLeftImageViewListener {
		void onLeftImageView(View view);
	}

	/** 左侧按钮点击监听 */
	public interface OnNavigationLeftButtonListener {
		void onLeftButton(View view);
	}

	/** 左侧文字点击监听 */
	public interface OnNavigationLeftTextViewListener {
		void onLeftTextView(View view);
	}

	/** 右侧图片点击监听 */
	public interface OnNavigationRightImageViewListener {
		void onRightImageView(View view);
	}

	/** 右侧按钮点击监听 */
	public interface OnNavigationRightButtonListener {
		void onRightButton(View view);
	}
}
