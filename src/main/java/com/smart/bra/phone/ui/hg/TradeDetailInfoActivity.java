/*
 * Shows one trade, found by the ORDER_ID extra, and lets the user pick sequences of it for a
 * refund. Each onResume starts a LoadTradeDetailThread. Its callback stores the Trade and Event on
 * the UI thread and fills the text views and the SequenceAdapter, and the content stays hidden
 * until the first successful load. Only sequences whose status is "0" can be selected. The refund
 * bar shows while the adapter's selected set is non-empty, and its button passes the event, trade,
 * order id and selection to EventRefundActivity.
 */
package com.smart.bra.phone.ui.hg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.ScrollDisableListView;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.home.adapter.SequenceAdapter;
import com.smart.bra.business.home.async.LoadTradeDetailThread;
import com.smart.bra.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TradeDetailInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener {
    
    /**
     * Required order id from the ORDER_ID extra; it is set once in onCreate and reused by every
     * reload in getData.
     */
    private String mOrderId; 
    
    private MobileManager mMobileManager;
    
    /**
     * The current loader; getData replaces it each time and onDestroy interrupts it.
     */
    private LoadTradeDetailThread mLoadTradeDetailThread;
    private Action.Three<Boolean, Trade, Event> mAction;
    
    private CustomNavigationView mCustomNavigationView;
    private LinearLayout mSubRootView;
    private TextView mPrivateMobileTv;//机主手机
    private TextView mSubjectTv;// 商品名称
    private TextView mBodyTv;//商品描述
    private TextView mOrderIdTv;//订单编号
    private TextView mOrderStatusTv;//状态
    private TextView mPayTimeTv;//支付时间
    private TextView mRemarkMobileTv;//赠送手机
    private TextView mRemarkNameTv;//赠送人
    private TextView mQuantityTv;//数量
    private TextView mTotalFeeTv;//价格
    private ScrollDisableListView mSeqListView;
    
    private LinearLayout mRefundLayout;
    private Button mRefundButton;
    
    /**
     * Trade and Event from the latest successful load. Both stay null until then, and
     * updateTradeInfo and the refund launch read them.
     */
    private Trade mTrade;
    private Event mEvent;
    
    private SequenceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hg_uws_phone_trade_detail_info_layout);
        
        // Order matters: the intent check runs first so a missing order id stops creation, and
        // views are looked up before showViews and addListeners use them.
        this.getIntents();
        this.initParams();
        this.findViewById();
        this.showViews();
        this.addListeners();
    }

    private void getIntents() {
        mOrderId = this.getIntent().getStringExtra("ORDER_ID");
        if (Util.isNullOrEmpty(mOrderId)) {
            throw new IllegalArgumentException("mOrderId is null or empty.");
        }
    }
    
    private void initParams() {
        mMobileManager = MobileManager.getInstance(this);
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) this.findViewById(R.id.custom_navigation_layout);
        mSubRootView = (LinearLayout) this.findViewById(R.id.sub_root_view);
        mPrivateMobileTv = (TextView) this.findViewById(R.id.private_mobile_tv);
        mSubjectTv = (TextView) this.findViewById(R.id.subject_tv);
        mBodyTv = (TextView) this.findViewById(R.id.body_tv);
        mOrderIdTv = (TextView) this.findViewById(R.id.order_id_tv);
        mOrderStatusTv = (TextView) this.findViewById(R.id.order_status_tv);
        mPayTimeTv = (TextView) this.findViewById(R.id.pay_time_tv);
        mRemarkMobileTv = (TextView) this.findViewById(R.id.remark_mobile_tv);
        mRemarkNameTv = (TextView) this.findViewById(R.id.remark_name_tv);
        mQuantityTv = (TextView) this.findViewById(R.id.quantity_tv);
        mTotalFeeTv = (TextView) this.findViewById(R.id.total_fee_tv);
        mSeqListView = (ScrollDisableListView) this.findViewById(R.id.seq_listview);
        
        mRefundLayout = (LinearLayout) this.findViewById(R.id.refund_layout);
        mRefundButton = (Button) this.findViewById(R.id.refund_button);
    }

    private void showViews() {
        // Both stay hidden until a load succeeds, so no blank fields or refund bar show in the
        // meantime.
        mSubRootView.setVisibility(View.GONE);
        mRefundLayout.setVisibility(View.GONE);
        
        // Starts with no data; setData fills it once the trade is loaded.
        mAdapter = new SequenceAdapter(this, null);
        mSeqListView.setAdapter(mAdapter);
    }
    
    private void updateTradeInfo() {
        // Does nothing until the load callback has set both Trade and Event.
        if ((mTrade != null) && (mEvent != null)) {
            User selfUser = mMobileManager.getUser(this.getUserId_2());
            
            mPrivateMobileTv.setText(selfUser.getMobile());
            mSubjectTv.setText(mTrade.getSubject());
            mBodyTv.setText(mTrade.getBody());
            mOrderIdTv.setText(mTrade.getOrderId());
            mOrderStatusTv.setText(EventBusiness.getPayStatus(this, mTrade.getPayStatus()));
            
            // Empty text when the trade has no pay time, so the view is cleared instead of keeping
            // an older value.
            String payTimeStr = "";
            if (mTrade.getPayTime() != null) {
                payTimeStr = EventBusiness.toOrderPayTimeString(mTrade.getPayTime());
            }
            mPayTimeTv.setText(payTimeStr);
            
            mRemarkMobileTv.setText(mTrade.getRemarkMobile());
            mRemarkNameTv.setText(mTrade.getRemarkName());
            mQuantityTv.setText(String.valueOf(mTrade.getQuantity()));
            // The fee is inserted into a format string resource, so its wording and layout follow
            // that resource.
            mTotalFeeTv.setText(String.format(this.getString(R.string.smart_bra_biz_all_my_order_in_one_event_total_fee), mTrade.getTotalFee()));
            
            List<String> seqList = mTrade.getSeqList();
            mAdapter.setData(seqList);
            // Runs after setData so earlier selections are checked against the freshly loaded
            // sequences.
            this.updateBottomRefundLayou(seqList);
        }
    }
    
    /**
     * Trims the adapter's selection to sequences that are still selectable, then shows the refund
     * bar only if any remain. getSequenceInfo gives a pair where index 0 is the sequence and index
     * 1 its status. A selected sequence whose status is no longer "0", for example "1" after a
     * reload, is removed from the set returned by getSelectedSequences, and that set is then read
     * back from the adapter for the visibility check. With a null or empty list nothing is removed
     * and only the visibility is updated.
     */
    private void updateBottomRefundLayou(List<String> seqList) {
        if (seqList != null && !seqList.isEmpty()) {
            Set<String> selectedSequences = mAdapter.getSelectedSequences();
            
            for (String seq : seqList) {
                String[] info = mAdapter.getSequenceInfo(seq);
                if (info != null) {
                    String sequence = info[0];
                    String status = info[1];
                    if (!"0".equalsIgnoreCase(status) && selectedSequences.contains(sequence)) {
                        selectedSequences.remove(sequence);
                    }
                }
            }
        }
        
        mRefundLayout.setVisibility((mAdapter.getSelectedSequences().isEmpty()) ? View.GONE : View.VISIBLE);
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mRefundButton.setOnClickListener(this);
        mSeqListView.setOnItemClickListener(this);
    }
    
    @Override
    public void onLeftImageView(View v) {
        this.finish();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloads on every resume, so the trade is refreshed when the user comes back from the
        // refund screen.
        this.getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refund_button) {
            this.startEventRefundActivity();
        }
    }
    
    private void startEventRefundActivity() {
        Set<String> selectedSequences = mAdapter.getSelectedSequences();
        // Shows a toast instead of starting an empty refund request when nothing is selected.
        if (selectedSequences.isEmpty()) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_trade_detail_please_choose_seq_first));
        } else {
            // Copied into an ArrayList because putStringArrayListExtra takes that type; the cast
            // below holds since the list was built as one.
            List<String> sequences = new ArrayList<String>(selectedSequences);
            Intent intent = new Intent(this, EventRefundActivity.class);
            intent.putExtra("EVENT", mEvent);
            intent.putExtra("TRADE", mTrade);
            intent.putExtra("ORDER_ID", mTrade.getOrderId());
            intent.putStringArrayListExtra("SEQUENCE", (ArrayList<String>) sequences);
            // Uses request code 0. onActivityResult only defers to the superclass, and the refresh
            // comes from onResume.
            this.startActivityForResult(intent, 0);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose info is null or whose status is not "0" ignore the click. A selectable row
        // toggles its sequence in the adapter's selected set, so tapping the same row twice
        // selects it and then deselects it.
        String[] seqArray = mAdapter.getSequenceInfo(mAdapter.getItem(position));
        if (seqArray != null) {
            String status = seqArray[1];
            if ("0".equalsIgnoreCase(status)) {
                String sequence = seqArray[0];
                Set<String> selectedSequences = mAdapter.getSelectedSequences();
                if (selectedSequences.contains(sequence)) {
                    selectedSequences.remove(sequence);
                } else {
                    selectedSequences.add(sequence);
                }
                // Redraws the rows so the selection shows, and the refund bar then follows whether
                // any sequence is selected.
                mAdapter.notifyDataSetChanged();
                
                mRefundLayout.setVisibility((mAdapter.getSelectedSequences().isEmpty()) ? View.GONE : View.VISIBLE);
            }
        }
    }
    
    private void getData() {
        // An earlier load is interrupted and dropped, so only the newest loader keeps a reference.
        if (mLoadTradeDetailThread != null) {
            mLoadTradeDetailThread.interrupt();
            mLoadTradeDetailThread = null;
        }
        
        mAction = new Action().new Three<Boolean, Trade, Event>() {
            
            @Override
            public void invoke(final Boolean result, final Trade trade, final Event event) {
                // On a failed load nothing changes, so the screen keeps its previous content or
                // stays hidden.
                if (result) {
                    final Activity activity = TradeDetailInfoActivity.this;
                    // Skips the update once the activity is finishing. The callback is handed to a
                    // background thread, so view changes are posted to the UI thread.
                    if ((activity != null) && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                mSubRootView.setVisibility(View.VISIBLE);
                                
                                // The fields are set before updateTradeInfo, which returns early
                                // unless both are non-null.
                                mTrade = trade;
                                mEvent = event;
                                updateTradeInfo();
                            }
                        });
                    }
                }
                
            }
        };
        mLoadTradeDetailThread = new LoadTradeDetailThread(this, mOrderId, mAction);
        mLoadTradeDetailThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending load when the screen is destroyed.
        if (mLoadTradeDetailThread != null) {
            mLoadTradeDetailThread.interrupt();
            mLoadTradeDetailThread = null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
