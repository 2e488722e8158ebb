/*
 * Shows a paid event's details and collects a reservation count, payer name and phone, then runs
 * the payment on a PayThread. onCreate reads the Event from the intent, binds views, fills in the
 * event info and wires listeners, in that order. The plus and minus icons are the only way to
 * change the count, and each change recomputes the total shown. Pressing pay validates the input
 * in checkInner and starts a PayThread that reports back through mAction. The screen closes when
 * that callback reports success.
 */
package com.smart.bra.phone.ui.hg;

import java.math.BigDecimal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.phone.R;
import com.smart.bra.phone.util.PayThread;

/**
 * 报名支付界面
 */
public class RegistrationPayActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {

    private static final String TAG = "RegistrationPayActivity";

    private CustomNavigationView mCustomNavigationView;
    private RelativeLayout mEventDetailTopLayout;
    private TextView mEventNameTv;
    private TextView mEventMoneyTv;
    private TextView mEventTimeTv;
    private TextView mEventJoinAmountTv;
    private TextView mUnitPriceTv;
    /**
     * Reservation count as text. It is disabled in showViews, so only changeReservationNumber
     * edits it. Its text feeds the total price, the validation and the PayThread arguments.
     */
    private EditText mReservationNumberEdit;
    private ImageView mRegistrationPayMinusIv;
    private ImageView mRegistrationPayPlusIv;
    private TextView mTotalPriceTv;
    private EditText mPayUsernameEdit;
    private EditText mPayPhoneNumberEdit;
    private Button mPayButton;
    private CheckBox mAgreeCheckbox;
    private TextView mUserProtocalTv;

    private ImageCacheManager mImageCacheManager;
    private MobileManager mMobileManager;
    /**
     * The payment request in progress, if any. It is interrupted and replaced on each new pay
     * attempt and interrupted again in onDestroy.
     */
    private PayThread                  mPayThread;
    private ProgressDialog             mProgressDialog;
    /**
     * Callback handed to PayThread, receiving success, an optional error message and result
     * content.
     */
    private Action.Three<Boolean, String, String> mAction;

    /**
     * Event read from the "EVENT" extra. It is never null after getIntents, because a missing
     * extra throws.
     */
    private Event mEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a missing event fails onCreate before any layout is
        // inflated or view is looked up.
        getIntents();
        setContentView(R.layout.hg_uws_phone_registration_pay_layout);
        initParams();
        findViewById();
        // showViews needs the fields set by findViewById, and both run before addListeners, so no
        // click can reach a null view.
        showViews();
        addListeners();
    }

    private void getIntents() {
        Intent intent = getIntent();
        mEvent = (Event)intent.getSerializableExtra("EVENT");
        if(mEvent == null){
            throw new IllegalArgumentException("Event is null.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cover on every resume. This relies on mImageCacheManager having been created
        // by showViews during onCreate.
        updateCoverUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPayThread) {
            // Interrupting the pay thread and dropping the reference keeps a late request from
            // outliving the screen.
            mPayThread.interrupt();
            mPayThread = null;
        }
        if(mImageCacheManager != null){
            mImageCacheManager.destroy();
        }
    }

    /**
     * 初始化入口参数数据
     */
    private void initParams(){
        mMobileManager = MobileManager.getInstance(this);
    }

    /**
     * 从XML中寻找控件
     */
    private void findViewById(){
        mCustomNavigationView = (CustomNavigationView)findViewById(R.id.custom_navigation_layout);
        mEventDetailTopLayout = (RelativeLayout)findViewById(R.id.event_detail_top_layout);

        mEventNameTv = (TextView)findViewById(R.id.event_name_tv);
        mEventMoneyTv = (TextView)findViewById(R.id.event_money_tv);
        mEventTimeTv = (TextView)findViewById(R.id.event_time_tv);
        mEventJoinAmountTv = (TextView)findViewById(R.id.event_join_amount_tv);
        mUnitPriceTv = (TextView)findViewById(R.id.unit_price_tv);
        mReservationNumberEdit = (EditText)findViewById(R.id.reservation_number_edit);
        mRegistrationPayMinusIv = (ImageView)findViewById(R.id.registration_pay_minus_iv);
        mRegistrationPayPlusIv = (ImageView)findViewById(R.id.registration_pay_plus_iv);
        mTotalPriceTv = (TextView)findViewById(R.id.total_price_tv);
        mPayUsernameEdit = (EditText)findViewById(R.id.pay_username_edit);
        mPayPhoneNumberEdit = (EditText)findViewById(R.id.pay_phone_number_edit);
        mPayButton = (Button)findViewById(R.id.pay_button);
        mAgreeCheckbox = (CheckBox)findViewById(R.id.agree_checkbox);
        mUserProtocalTv = (TextView)findViewById(R.id.user_protocal_tv);
    }

    /**
     * View点击事件
     */
    private void addListeners(){
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mRegistrationPayMinusIv.setOnClickListener(this);
        mRegistrationPayPlusIv.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mUserProtocalTv.setOnClickListener(this);
    }

    /**
     * UI赋值方法调用
     */
    private void showViews(){
        initProgressDialog();
        getImageCacheManager();
        // With direct typing off, the count can only move by one step through plus/minus, which
        // keep it between 0 and the event's max capacity.
        mReservationNumberEdit.setEnabled(false);
        mUnitPriceTv.setText(String.format(
                getString(R.string.smart_bra_biz_registration_pay_unit_price),
                mEvent.getCurrentPrice()));
        setEventInfo();
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置活动信息
     */
    private void setEventInfo(){
        // 活动名
        mEventNameTv.setText(mEvent.getTitle());
        // 已完成金额
        mEventMoneyTv.setText(String.format(
                getString(R.string.smart_bra_biz_event_detail_has_payed_total_price),
                (mEvent.getValidateCount() == null || mEvent.getCurrentPrice() == null  ? BigDecimal.valueOf(0.0) : BigDecimal.valueOf(mEvent.getCurrentPrice().doubleValue()).multiply(BigDecimal.valueOf(mEvent.getValidateCount().longValue()))).toPlainString()));
        // 活动时间
        mEventTimeTv.setText(String.format(
                getString(R.string.smart_bra_biz_event_detail_event_start_time),
                mEvent.getStartTime() == null ? "" : EventBusiness.toEventTimeString(mEvent.getStartTime())));
        // 已参加人数
        mEventJoinAmountTv.setText(String.format(
                getString(R.string.smart_bra_biz_event_detail_has_joined_count),
                String.valueOf(mEvent.getJoinedCount() == null ? 0L : mEvent.getJoinedCount().longValue())));
        // 单价
        mUnitPriceTv.setText(String.format(
                getString(R.string.smart_bra_biz_registration_pay_unit_price),
                String.valueOf(mEvent.getCurrentPrice() == null ? "" : mEvent.getCurrentPrice())
        ));
        // 费用
        mTotalPriceTv.setText(String.format(
                getString(R.string.smart_bra_biz_registration_pay_total_price),
                mEvent.getCurrentPrice() == null ? "" : "0.0"
        ));
    }

    /**
     * Creates the cache manager on first call and returns the same instance afterwards. It is set
     * up with the default event background as the loading image and an EventImageCacheImpl
     * listener.
     */
    private ImageCacheManager getImageCacheManager(){
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            mImageCacheManager.init(null);
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_discovery_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(this));
        }
        return mImageCacheManager;
    }

    private void updateCoverUrl(){
        // With no cover URL, no image load is started.
        if(mEvent == null || Util.isNullOrEmpty(mEvent.getCoverUrl())){
            return;
        }
        // 缓存键：活动ID + 分隔符 + 封面地址
        mImageCacheManager.loadImage(String.valueOf(mEvent.getEventId()) + "\u2005"
                + mEvent.getCoverUrl(), mEventDetailTopLayout);
    }
    /**
     * View 点击方法
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Routes the four clickable views by id: protocol text, pay button, plus and minus.
        int viewId = v.getId();
        if (viewId == R.id.user_protocal_tv) { // 支付宝协议
            startActivity(new Intent(this, UserAlipayProtocolActivity.class));
        } else if (viewId == R.id.pay_button) { // 支付
            payToServer();
        } else if (viewId == R.id.registration_pay_plus_iv) { // 预定数增加
            changeReservationNumber(true);
        } else if (viewId == R.id.registration_pay_minus_iv) { // 预定数减少
            changeReservationNumber(false);
        }
    }

    /**
     * 左边返回键监听
     * @param v View
     */
    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    /**
     * 支付
     */
    private void payToServer(){
        // Nothing is sent unless every check in checkInner passes; a failing check has already
        // shown its own toast.
        if(checkInner()){
            if (null != mPayThread) {
                // Only one payment request runs at a time; an earlier one is interrupted first.
                mPayThread.interrupt();
                mPayThread = null;
            }
            // The button stays disabled and the non-cancelable dialog stays up until the callback
            // re-enables the button and dismisses the dialog.
            mPayButton.setEnabled(false);
            mProgressDialog.show();
            mAction = new Action().new Three<Boolean, String, String>() {
                @Override
                public void invoke(final Boolean result, final String errorMsg, final String resultInfoContent){
                    // Skips UI work once the activity is finishing. Otherwise it posts to the UI
                    // thread so the dialog, button and toast are touched there.
                    if (RegistrationPayActivity.this != null && !RegistrationPayActivity.this.isFinishing()) {
                        RegistrationPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialog.dismissProgressDialog(mProgressDialog);
                                mPayButton.setEnabled(true);
                                // Any error message is shown whether or not the payment succeeded.
                                if(errorMsg != null) {
                                    CustomToast.showShortText(RegistrationPayActivity.this,errorMsg);
                                }
                                // Only a successful result closes the screen; on failure the user
                                // stays and can press pay again.
                                if(result){
                                    RegistrationPayActivity.this.finish();
                                }
                            }
                        });
                    }
                }
            };

            // The amount is the unit price times the count, computed in BigDecimal, e.g. price
            // 19.9 and count 2 give "39.8". The count and unit price are also passed separately as
            // strings.
            mPayThread = new PayThread(this,mEvent.getTitle(),
                    BigDecimal.valueOf(mEvent.getCurrentPrice()).multiply(BigDecimal.valueOf(Integer.parseInt(mReservationNumberEdit.getText().toString()))).toPlainString(),mEvent.getTitle(),
                    getUserId_2(),mEvent.getEventId(),
                    mPayUsernameEdit.getText().toString(),
                    mPayPhoneNumberEdit.getText().toString(),
                    mReservationNumberEdit.getText().toString(),
                    String.valueOf(mEvent.getCurrentPrice()),
                    mAction);
            mPayThread.start();
        }
    }

    /**
     * 改变预定数量的加减方法
     * @param isAddNumber 传入true表示加预定数，传入false表示减预定数
     */
    private void changeReservationNumber(boolean isAddNumber){
        // Without a price no total can be computed, so the count is left unchanged and only an
        // error is logged.
        if (mEvent.getCurrentPrice() == null){
            Logger.e(TAG,"mEvent.getCurrentPrice() is null, eventId: "
                    + mEvent.getEventId());
            return;
        }
        String numberContent = mReservationNumberEdit.getText().toString();
        // An empty count is treated as 0 and written back, so the field always holds a number
        // after this.
        if(Util.isNullOrEmpty(numberContent)){
            numberContent = "0";
            mReservationNumberEdit.setText(numberContent);
        }
        int number = Integer.parseInt(numberContent);
        if (isAddNumber) {
            // The count stops at the max capacity, e.g. with capacity 3 it goes 0→1→2→3 and
            // further plus presses do nothing.
            if (number >= mEvent.getMaxCapacityCount()){
                return;
            }
            number++;
            mReservationNumberEdit.setText(String.valueOf(number));
        } else {
            // The count never drops below 0.
            if (number <= 0){
                return;
            }
            number--;
            mReservationNumberEdit.setText(String.valueOf(number));
        }
        // Total shown is price times the new count, e.g. 12.5 × 3 gives "37.5".
        BigDecimal priceAll = BigDecimal.valueOf(mEvent.getCurrentPrice()).multiply(BigDecimal.valueOf(number));
        // 费用
        mTotalPriceTv.setText(String.format(
                getString(R.string.smart_bra_biz_registration_pay_total_price),
                priceAll.toPlainString()));
    }

    /**
     * 校验数据
     * @return  true 正确，false 错误
     */
    private boolean checkInner(){
        // Checks run in a fixed order (bound mobile, count, payer name, payer phone, agreement),
        // and only the first failing one shows a toast.
        boolean isTrue = false;
        String selfUserId = getUserId_2();
        if(Util.isNullOrEmpty(selfUserId)){
            // A missing user id or user record throws instead of returning false, so these are
            // treated as states the screen cannot handle.
            throw new IllegalArgumentException("selfUserId is null or empty.");
        }
        User selfUser = mMobileManager.getUser(selfUserId);
        if(selfUser == null){
            throw new IllegalArgumentException("selfUser is null.");
        }
        // 判断是否绑定手机，未绑定则提示去设置界面绑定
        if(Util.isNullOrEmpty(selfUser.getBindMobile())
                || !Util.isMobile(selfUser.getBindMobile())){
            // The account must have a valid bound mobile number before any payment input is
            // checked.
            CustomToast.showShortText(this, getString(
                    R.string.smart_bra_biz_registration_pay_mobile_please_go_to_setting_ui_to_bind_mobile));

        } else{
            // 判断预定数
            String reservationNumberStr = mReservationNumberEdit.getText().toString();
            // The count here has already been kept numeric and non-negative by
            // changeReservationNumber.
            int reservationNumber = Integer.parseInt(reservationNumberStr);
            if(reservationNumber <= 0){
                CustomToast.showShortText(this, getString(
                        R.string.smart_bra_biz_registration_pay_reservation_number_is_zero));
            } else {
                // 判断用户名
                String payUserName = mPayUsernameEdit.getText().toString();
                // A name made only of whitespace is rejected the same as an empty one.
                if(Util.isNullOrEmpty(payUserName) || Util.isNullOrEmpty(payUserName.trim())){
                    CustomToast.showShortText(getApplicationContext(), getString(
                            R.string.smart_bra_biz_registration_pay_user_name_is_empty));
                } else {
                    // 判断手机号
                    String payMobile = mPayPhoneNumberEdit.getText().toString();
                    // The payer phone must be non-blank and pass Util.isMobile.
                    if(Util.isNullOrEmpty(payMobile) || Util.isNullOrEmpty(payMobile.trim())
                            || !Util.isMobile(payMobile)){
                        CustomToast.showShortText(getApplicationContext(), getString(
                                R.string.smart_bra_biz_registration_pay_mobile_is_illegal));
                    } else {
                        // 判断同意协议是否
                        if(!mAgreeCheckbox.isChecked()){
                            CustomToast.showShortText(getApplicationContext(), getString(
                                    R.string.smart_bra_biz_registration_pay_check_box_is_not_choosed));
                        } else {
                            // Reached only when all five checks pass.
                            isTrue = true;
                        }
                    }
                }
            }
        }
        return isTrue;
    }
}
