/*
 * Turns the numeric search type into a BaseSearchProcessor: 0 gives an EventSearchProcessor, 1
 * gives a FoodMaterialSearchProcessor, and any other value throws IllegalArgumentException.
 */
package com.smart.bra.business.search;

import android.app.Activity;

import com.selvolor.common.log.Logger;
import com.smart.bra.business.search.processor.BaseSearchProcessor;
import com.smart.bra.business.search.processor.EventSearchProcessor;
import com.smart.bra.business.search.processor.FoodMaterialSearchProcessor;

/**
 * 
 * 搜索统一处理的工厂类
 * <p>
 * <b>依据搜索类型生成搜索处理器</b>
 * </p>
 */
public class SearchProcessorFactory {
    
    private static final String TAG = "SearchProcessorFactory";
    

    /**
     * 依据类型创建搜索处理器
     * 
     * @param activity
     * @param type 0: 事件, 1: 食材
     * @return
     */
    public static BaseSearchProcessor create(Activity activity, int type) {
        Logger.d(TAG, "Create type value is: " + type);
        
        BaseSearchProcessor searchProcessor;
        
        switch (type) {
            case 0:
                // Each call makes a new processor bound to the given activity; nothing is cached.
                searchProcessor = new EventSearchProcessor(activity);
                break;
            case 1:
                searchProcessor = new FoodMaterialSearchProcessor(activity);
                break;
            default:
                // Every value other than 0 and 1 ends here, including 2 and above.
                throw new IllegalArgumentException("Illegal type, type value must be equals or larger than zero.");
        }
        
        return searchProcessor;
    }
    
}
