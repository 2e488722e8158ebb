/*
 * Hosts a search screen whose layout and behaviour come from a BaseSearchProcessor chosen by a
 * "TYPE" value. onCreateView reads TYPE from the host activity's intent or the fragment arguments
 * and builds the processor through SearchProcessorFactory. It then inflates the processor's
 * layout, hands the processor the root view and a flag callback, calls init, and wires the
 * pull-refresh, item-click and scroll listeners to this fragment. From then on, each lifecycle,
 * listener and activity-result call is forwarded to the processor, so mSearchProcessor must be set
 * before any of them fires.
 */
package com.smart.bra.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.selvolor.common.core.Action;
import com.selvolor.widget.app.BaseFragment;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.search.processor.BaseSearchProcessor;

/**
 * 
 * 搜索统一fragment处理
 */
public class SearchProcessorFragment extends BaseFragment // 
        implements AdapterView.OnItemClickListener, // 
        PullRefreshView.OnPullDownListener, // 
        View.OnClickListener, // 
        AbsListView.OnScrollListener {
    
    
    private View mRootView;
    /**
     * Created in getArguments during onCreateView and null before that.
     */
    private BaseSearchProcessor mSearchProcessor;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, since the inflate below needs the processor's layout id.
        getArguments(savedInstanceState);
        
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        mRootView = inflater.inflate(mSearchProcessor.getContentViewId(), null);
        // The root view must exist before initParams passes it on; addListeners runs after init so
        // it reads the pull-refresh and list views from the processor only once init has run.
        initParams();
        addListeners();
        
        return mRootView;
    }
    
    /**
     * Receives events the processor raises through its action; it is empty here, so those events
     * are dropped unless a subclass overrides it.
     */
    protected void handlerFlagEvent(Object obj1, Object obj2, Integer flag) {
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        mSearchProcessor.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mSearchProcessor.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mSearchProcessor.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        mSearchProcessor.onStop();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The processor's onDestroy is tied to the view being destroyed, not to the fragment
        // itself.
        mSearchProcessor.onDestroy();
    }
    
    private void initParams() {
        mSearchProcessor.setAction(new Action().new Three<Object, Object, Integer>() {
            
            @Override
            public void invoke(Object input1, Object input2, Integer flag) {
                handlerFlagEvent(input1, input2, flag);
            }
        });
        mSearchProcessor.setRootView(mRootView);
        
        mSearchProcessor.init();
    }
    
    private void addListeners() {
        // A processor without a pull-refresh view or list view simply gets no listeners for it.
        if (mSearchProcessor.getPullRefreshView() != null) {
            mSearchProcessor.getPullRefreshView().setOnPullDownListener(this);
        }
        if (mSearchProcessor.getListView() != null) {
            mSearchProcessor.getListView().setOnItemClickListener(this);
            mSearchProcessor.getListView().setOnScrollListener(this);
        }
    }

    /**
     * 获取传递参数
     * 
     * @param savedInstanceState
     * @throws IllegalArgumentException TYPE类型不正确或者未设置
     */
    private void getArguments(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        Bundle arguments = getArguments();
        
        // The TYPE checks below reject missing data; when both sources exist, the lookup that
        // follows decides which one wins.
        if (intent == null && arguments == null) {
            throw new IllegalArgumentException("Illegal data, recieve data is null.");
        }
        if (arguments == null && intent != null && intent.hasExtra("TYPE") == false) {
            throw new IllegalArgumentException("Illegal data, at least need 'TYPE' field.");
        }
        if (intent == null && arguments != null && arguments.containsKey("TYPE") == false) {
            throw new IllegalArgumentException("Illegal data, at least need 'TYPE' field.");
        }
        
        int type;
        // The intent extra takes precedence over the arguments. Example: intent TYPE=1 and
        // arguments TYPE=0 give type 1.
        if (intent != null && intent.hasExtra("TYPE")) {
            // -1 is the missing-value default and is rejected below; other negative values pass
            // here and are rejected by the factory.
            type = intent.getIntExtra("TYPE", -1);
        } else if (arguments != null && arguments.containsKey("TYPE")) {
            type = arguments.getInt("TYPE", -1);
        } else {
            throw new IllegalArgumentException("Illegal data, at least need 'TYPE' field.");
        }
        
        if (type == -1) {
            throw new IllegalArgumentException("Illegal type, type value must be equals or larger than zero.");
        }
        
        // The processor is built with the host activity, not with this fragment.
        mSearchProcessor = SearchProcessorFactory.create(getActivity(), type);
    }
    
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mSearchProcessor.onScrollStateChanged(view, scrollState);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mSearchProcessor.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override
    public void onClick(View v) {
        mSearchProcessor.onClick(v);
    }
    
    @Override
    public void onRefresh() {
        mSearchProcessor.onRefresh();
    }
    
    @Override
    public void onLoadMore() {
        mSearchProcessor.onLoadMore();
    }
    
    @Override
    public int getFootViewBackgroundColor() {
        return mSearchProcessor.getFootViewBackgroundColor();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSearchProcessor.onItemClick(parent, view, position, id);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onResult receives the result code first and the request code second.
        mSearchProcessor.onResult(resultCode, requestCode, data);
    }
    
}
