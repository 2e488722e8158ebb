/*
 * Lets a user request a refund for an event. It shows the event's paid total, start time and
 * joined count, plus the sequence codes when the user has joined, then collects bank card number,
 * bank area and owner name. The Event, sequence list and order id arrive as intent extras or from
 * saved state under the same keys, so getIntents and onSaveInstanceState must stay in step. On the
 * refund button, checkInner validates input and timing on the UI thread. refund then sends the
 * request through OrderPayWorker on ThreadPool and returns to the UI thread to dismiss the
 * progress dialog, toast the outcome and finish on success.
 */
package com.smart.bra.phone.ui.hg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.ServerTimeUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.merchant.worker.OrderPayWorker;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.phone.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class EventRefundActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {

    private static final String TAG    = "EventRefundActivity";
    
    /**
     * Background view that receives the event cover image in updateCoverUrl.
     */
    private RelativeLayout      mEventRefundTopLayout;
    private TextView            mEventNameTv;
    private TextView            mEventMoneyTv;
    private TextView            mEventTimeTv;
    private TextView            mEventJoinAmountTv;
    private TextView            mEventJoinStatusTv;
    private TextView            mEventSequenceCodeTv;
    
    private EditText            mBankCardNumberEdit;
    private EditText            mBankAreaEdit;
    private EditText            mBankOwnerNameEdit;
    private Button              mRefundButton;
    
    private CustomNavigationView mCustomNavigationView;
    private ProgressDialog       mProgressDialog;
    private ImageCacheManager    mImageCacheManager;
    
    /**
     * Required: getIntents throws IllegalArgumentException when it is absent, so later methods
     * dereference it without a null check.
     */
    private Event                mEvent;
    /**
     * May be null; getSequenceCode then shows an empty string, and the list is passed unchanged to
     * the refund request.
     */
    private ArrayList<String>    mSequences;
    /**
     * Read with getString, so it is null when the extra was not supplied; it is forwarded as is to
     * the refund request.
     */
    private String               mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hg_uws_phone_event_refund_layout);
        
        // Must run before showViews, which reads mEvent to fill the text views.
        getIntents(savedInstanceState);
        
        findViewById();
        
        // showViews creates mImageCacheManager, which onResume uses; onResume runs after onCreate,
        // so the manager exists by then.
        showViews();
        
        addListeners();
    }
    
    private void getIntents(Bundle savedInstanceState) {
        // A fresh start reads the launching intent and a re-creation reads the bundle written by
        // onSaveInstanceState, so the two sources are never mixed.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mEvent = (Event) intent.getSerializableExtra("EVENT");
            mSequences = intent.getStringArrayListExtra("SEQUENCE");
            mOrderId = intent.getStringExtra("ORDER_ID");
        } else {
            mEvent = (Event) savedInstanceState.getSerializable("EVENT");
            mSequences = savedInstanceState.getStringArrayList("SEQUENCE");
            mOrderId = savedInstanceState.getString("ORDER_ID");
        }
        
        if (mEvent == null) {
            throw new  IllegalArgumentException("mEvent is null.");
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Keys match those read in getIntents; renaming one without the other loses the value
        // after re-creation.
        outState.putSerializable("EVENT", mEvent);
        outState.putStringArrayList("SEQUENCE", mSequences);
        outState.putString("ORDER_ID", mOrderId);
    }
    
    private void findViewById() {
        
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        
        mEventRefundTopLayout = (RelativeLayout) findViewById(R.id.event_refund_top_layout);
        
        mEventNameTv = (TextView) findViewById(R.id.event_name_tv);
        mEventMoneyTv = (TextView) findViewById(R.id.event_money_tv);
        mEventTimeTv = (TextView) findViewById(R.id.event_time_tv);
        mEventJoinAmountTv = (TextView) findViewById(R.id.event_join_amount_tv);
        mEventJoinStatusTv = (TextView) findViewById(R.id.event_join_status_tv);
        mEventSequenceCodeTv = (TextView) findViewById(R.id.event_sequence_code_tv);
        
        mBankCardNumberEdit = (EditText) findViewById(R.id.bank_card_number_edit);
        mBankAreaEdit = (EditText) findViewById(R.id.bank_area_edit);
        mBankOwnerNameEdit = (EditText) findViewById(R.id.bank_owner_name_edit);
        mRefundButton = (Button) findViewById(R.id.refund_button);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, not only once, so returning to the screen requests the cover
        // through the cache again.
        updateCoverUrl();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (mImageCacheManager != null) {
            // Releases the cache manager that getImageCacheManager created during onCreate.
            mImageCacheManager.destroy();
        }
    }
    
    private void showViews() {
        
        initProgressDialog();
        
        getImageCacheManager();
        
        setEventInfo();
    }
    
    private void addListeners() {
        
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        
        mRefundButton.setOnClickListener(this);
    }
    
    private void initProgressDialog() {
        mProgressDialog = com.selvolor.widget.view.dialog.ProgressDialog.createProgressDialog(this);
        
        // Both flags keep the dialog up until refund's UI-thread callback dismisses it, so it
        // cannot be dismissed by touch while a request is pending.
        mProgressDialog.setCancelable(false);
        
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
 
    private void setEventInfo() {
        mEventNameTv.setText(mEvent.getTitle());
        
        // The paid total is price times validated count, or 0.0 when either is null. For example,
        // price 12.5 and count 3 give 37.5, which toPlainString shows as "37.5"; a missing value
        // shows "0.0".
        BigDecimal money = mEvent.getValidateCount() == null || mEvent.getCurrentPrice() == null ? BigDecimal.valueOf(0.0) : BigDecimal.valueOf(mEvent.getCurrentPrice().doubleValue()).multiply(BigDecimal.valueOf(mEvent.getValidateCount().longValue()));
        
        mEventMoneyTv.setText(String.format(getString(R.string.smart_bra_biz_event_detail_has_payed_total_price), money.toPlainString()));
        
        // A null start time fills the placeholder with an empty string instead of calling
        // EventBusiness.toEventTimeString.
        mEventTimeTv.setText(String.format(getString(R.string.smart_bra_biz_event_detail_event_start_time), mEvent.getStartTime() == null ? "" : EventBusiness.toEventTimeString(mEvent.getStartTime())));
        
        // A null joined count is shown as 0.
        mEventJoinAmountTv.setText(String.format(getString(R.string.smart_bra_biz_event_detail_has_joined_count), String.valueOf(mEvent.getJoinedCount() == null ? 0L : mEvent.getJoinedCount().longValue())));
        
        // isJoined returns a Boolean, so the null check comes first to avoid unboxing null. When
        // the user has not joined, both views keep their layout text.
        if (mEvent.isJoined() != null && mEvent.isJoined()) {
            mEventJoinStatusTv.setText(R.string.smart_bra_biz_event_refund_seq_list_text);
            mEventSequenceCodeTv.setText(getSequenceCode());
        }
    }
    
    /**
     * Puts one code per line after a leading newline: ["A", "B"] gives "\nA\nB\n", an empty list
     * gives "\n" and a null list gives "".
     */
    private String getSequenceCode() {
        if (mSequences == null) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        
        for (String seq : mSequences) {
            sb.append(seq).append("\n");
        }
        
        return sb.toString();
    }
    
    /**
     * Builds the manager once, with the default background as loading image and
     * EventImageCacheImpl as listener; later calls return the same instance.
     */
    private ImageCacheManager getImageCacheManager() {
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            
            mImageCacheManager.init(null);
            
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_discovery_item_default_bg);
            
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(this));
        }
        
        return mImageCacheManager;
    }
    
    private void updateCoverUrl() {
        // Skips loading when the cover URL is null or empty.
        if (mEvent != null && !Util.isNullOrEmpty(mEvent.getCoverUrl())) {
            // cache key: event id and cover url joined by a separator character
            mImageCacheManager.loadImage(mEvent.getEventId() + "\u2005" + mEvent.getCoverUrl(), mEventRefundTopLayout);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the refund button is registered with this listener in addListeners.
        if (v.getId() == R.id.refund_button) {
            
            refund();
            
        }
    }
    
    private void refund() {
        // checkInner shows its own toast when a check fails, so nothing else happens here when it
        // returns false.
        if (checkInner()) {
            
            // Values are read into finals on the UI thread before the background task starts,
            // since view access belongs on the UI thread.
            final String eventId = mEvent.getEventId();
            final String bankCardNumber = mBankCardNumberEdit.getText().toString();
            final String bankArea = mBankAreaEdit.getText().toString();
            final String bankOwnerName = mBankOwnerNameEdit.getText().toString();
            
            // The dialog is shown before the work is queued; the UI-thread callback dismisses it
            // on both result branches.
            mProgressDialog.show();
            
            ThreadPool.queueWork(new Runnable() {
                
                @Override
                public void run() {
                    OrderPayWorker worker = new OrderPayWorker(getApplicationContext());
                    
                    // Runs on a ThreadPool thread; the result is cast to Boolean and carried into
                    // the UI callback.
                    final Boolean result = (Boolean) worker.invoke(new Command((byte) 7, (short) 3), 
                            eventId, mOrderId, mSequences, bankCardNumber, bankArea, bankOwnerName);
                    
                    final EventRefundActivity uiActivity = EventRefundActivity.this;
                    // When the screen is already finishing, the result is dropped, with no
                    // dismissal or toast.
                    if (uiActivity == null || uiActivity.isFinishing()) {
                        return;
                    }
                    
                    uiActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            
                            // The dialog is dismissed before the toast, whatever the result.
                            ProgressDialog.dismissProgressDialog(mProgressDialog);

                            if (result) {
                                
                                CustomToast.showShortText(uiActivity, uiActivity.getString(R.string.smart_bra_biz_trade_detail_refund_success));
                                
                                // Closes the screen only on success; on failure the form stays
                                // filled so the user can try again.
                                finish();
                                
                            } else {
                                CustomToast.showShortText(uiActivity, uiActivity.getString(R.string.smart_bra_biz_trade_detail_refund_failed));
                            }
                        }
                        
                    });
                }
            });
        }
    }
    
    /**
     * Returns true only when every check passes, stopping at the first one that fails. A missing
     * user id or event id throws IllegalArgumentException; an empty field or a failed time check
     * shows a toast and returns false.
     */
    private boolean checkInner() {
        boolean result = false;
        
        String selfUserId = getUserId_2();
        if (Util.isNullOrEmpty(selfUserId)) {
            throw new  IllegalArgumentException("selfUserId is null or empty.");
        }
        
        String eventId = mEvent.getEventId();
        String bankCardNumber = mBankCardNumberEdit.getText().toString();
        String bankArea = mBankAreaEdit.getText().toString();
        String bankOwnerName = mBankOwnerNameEdit.getText().toString();
        
        if (Util.isNullOrEmpty(eventId)) {
            throw new  IllegalArgumentException("eventId is null or empty.");
        }
        
        // The trim test rejects whitespace-only input: "   " is not empty but trims to "", so it
        // fails.
        if (Util.isNullOrEmpty(bankCardNumber) || Util.isNullOrEmpty(bankCardNumber.trim())) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_event_refund_bank_card_number_is_empty));
            return result;
        }
        
        if (Util.isNullOrEmpty(bankArea) || Util.isNullOrEmpty(bankArea.trim())) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_event_refund_bank_area_is_empty));
            return result;
        }
        
        if (Util.isNullOrEmpty(bankOwnerName) || Util.isNullOrEmpty(bankOwnerName.trim())) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_event_refund_bank_card_number_is_empty));
            return result;
        }
        
        try {
            // Refund is allowed only when both the server time in seconds and
            // getLocalCurrentTime0ClockSeconds are at or below the value
            // getSpecifyTime0ClockSeconds gives for the start time. For example, 86,400,500 ms
            // becomes 86,400 s by integer division, which passes against a bound of 86,400 but
            // fails against 86,399.
            if (!(ServerTimeUtil.getServerTime().getTime()/1000 <= EventBusiness.getSpecifyTime0ClockSeconds(mEvent.getStartTime()) 
                    && EventBusiness.getLocalCurrentTime0ClockSeconds() <= EventBusiness.getSpecifyTime0ClockSeconds(mEvent.getStartTime()))) {
                
                CustomToast.showShortText(this, getString(R.string.smart_bra_biz_event_refund_cannot_exec_on_event_start_day));
                return result;
            }
                
        } catch (Exception e) {
            // Any exception while reading the times is logged and treated the same as a refused
            // time.
            Logger.e(TAG, "Failed to check time.", e);
            
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_event_refund_cannot_exec_on_event_start_day));
            return result;
        }
        
        result = true;
        
        return result;
    }

    @Override
    public void onLeftImageView(View v) {
        // The navigation bar's back arrow closes the screen.
        finish();
    }
}
