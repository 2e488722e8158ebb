/*
 * Screen that shows one SearchProcessorFragment inside its frame layout; the fragment takes its
 * TYPE from this activity's intent. onCreate sets the layout and then adds the fragment, forcing
 * the transaction to run at once.
 */
package com.smart.bra.business.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.selvolor.widget.app.BaseScreenshotFragmentActivity;
import com.smart.bra.business.R;

/**
 * 
 * 统一搜索FragmentActivity
 */
public class SearchProcessorFragmentActivity extends BaseScreenshotFragmentActivity {
    
    private static final String TAG = "SearchProcessorFragmentActivity";
    
    
    private FragmentManager mFragmentManager;
    private SearchProcessorFragment mSearchProcessorFragment;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 防止内存重启
        if (savedInstanceState != null) {
            // A restored instance is finished instead of rebuilding its state; finish() does not
            // return early, so the layout and fragment are still set up below.
            finish();
        }
        
        setContentView(R.layout.smart_bra_biz_search_processor_fragment_layout);
        
        showSearchFragment();
    }
    
    /**
     * 添加SearchProcessorFragment
     */
    private void showSearchFragment() {
        // The support fragment manager is fetched lazily and kept for reuse.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        
        mSearchProcessorFragment = new SearchProcessorFragment();
        
        // Replace clears anything already in the frame, and the fragment is tagged with its
        // class's simple name.
        fragmentTransaction.replace(R.id.hg_uws_search_processor_fragment_framelayout, mSearchProcessorFragment, //
                SearchProcessorFragment.class.getSimpleName());
        fragmentTransaction.commit();
        
        try {
            // Runs the commit now instead of later in the message loop and reports whether any
            // pending transaction ran; any exception it throws is only logged.
            boolean commit = mFragmentManager.executePendingTransactions();
            
            Log.i(TAG, "FragmentManager.executePendingTransactions method has commit " + (commit == true ? "success" : "failed"));
        } catch (Exception e) {
            Log.e(TAG, "Commit FriendGroupFragment with FragmentManager.executePendingTransactions method error.", e);
        }
    }
    
}
