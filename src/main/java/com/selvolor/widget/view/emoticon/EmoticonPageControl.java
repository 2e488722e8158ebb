/*
 * Records a ScrollLayout's child count and registers a data-load listener that compares each
 * reported screen index with that count.
 */
package com.selvolor.widget.view.emoticon;

public class EmoticonPageControl {
	
	private int mPageCount;
	
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		mPageCount = scrollViewGroup.getChildCount();
		scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
			
			@Override
			public void onScreenDataLoadChange(int currentIndex) {
				if(mPageCount == currentIndex + 1) {
				}
			}
		});
	}

}
