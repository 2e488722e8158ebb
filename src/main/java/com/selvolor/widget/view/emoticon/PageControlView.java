/*
 * Draws a row of page dots for a ScrollLayout. bindScrollViewGroup takes the child count as the
 * page total, draws dots for the current screen and redraws them on each screen change. Each
 * redraw clears the row and adds one image per page, using the focused drawable for the current
 * page. It adds arrow images when the computed window leaves pages outside it.
 */
package com.selvolor.widget.view.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolor.widget.R;

/**
 * @Description: 添加页圆点指示器类
 * 
 */
public class PageControlView extends LinearLayout {
	private Context mContext;
	private int mCount;

	/**
	 * Call after the ScrollLayout has its pages, since the count is read once here and not
	 * refreshed later.
	 */
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		mCount = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 初始化成员变量
	private void init(Context context) {
		mContext = context;
	}

	// Generate PageControl
	private void generatePageControl(int currentIndex) {
		// Views are rebuilt on every call rather than updated, so old dots never linger.
		this.removeAllViews();
		
		int pageNum = mCount;// page中一屏显示出来的总数
		int pageSum = mCount;// page总数量
		// Example: mCount 4 and currentIndex 3 give pageNo 4; 4 % 4 is 0, so increment and begin
		// are 0, four dots are drawn and the fourth is focused.
		int pageNo = currentIndex + 1;// 当前是第几页（从1开始）
		
		// With zero or one page no views are added, leaving the row empty.
		if (pageSum > 1) {
			// 当前页所在的屏序号（从0开始）
			int increment = (pageNo % pageNum == 0) ? pageNo / pageNum - 1 : pageNo / pageNum;
			// 本屏第一个点之前的页数
			int begin = pageNum * increment;
			if (begin < 0) {
				begin = 0;
			}
			
			// 添加左方向箭头
			if (pageNo > pageNum) {
				ImageView imageViewShow1 = new ImageView(mContext);
				imageViewShow1.setImageResource(R.drawable.prhh_widget_emoticon_left_direction_pic);
				this.addView(imageViewShow1);
			}
			
			// 主体点的生成
			for (int i = 0; i < pageNum; i++) {
				// 防止超过实际页数时继续生成点
				if (begin + i + 1 > pageSum) {
					break;
				}
				
				if (pageSum < 2) {
					break;
				}
				
				ImageView imageViewShow = new ImageView(mContext);
				// 本页在主体页数内的页数
				int num = begin + i + 1;
				if(num == pageNo) {
					imageViewShow.setImageResource(R.drawable.prhh_widget_emoticon_page_indicator_focused);
				} else {
					imageViewShow.setImageResource(R.drawable.prhh_widget_emoticon_page_indicator);
				}
					
				this.addView(imageViewShow);
			}
			
			// 添加右方向箭头
			if(pageSum > begin + pageNum) {
				ImageView imageViewShow2 = new ImageView(mContext);
				imageViewShow2.setImageResource(R.drawable.prhh_widget_emoticon_right_direction_pic);
				this.addView(imageViewShow2);
			}
		}
	}
}
