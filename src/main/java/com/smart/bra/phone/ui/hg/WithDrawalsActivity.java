/*
 * Withdraws cash to a bank card. Each onResume fetches the available balance through
 * OrderPayWorker on a ThreadPool worker and shows it. That displayed text is the balance
 * checkInner compares against, so the form is refused until a fetch succeeds. Pressing the button
 * validates the inputs, shows a modal progress dialog and sends the amount and bank details
 * through OrderPayWorker on another worker. Back on the UI thread, a true result opens
 * WithDrawalsResultActivity and anything else shows a failure toast.
 */
package com.smart.bra.phone.ui.hg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.merchant.worker.OrderPayWorker;
import com.smart.bra.phone.R;

public class WithDrawalsActivity extends BaseActivity implements View.OnClickListener, CustomNavigationView.OnNavigationLeftImageViewListener {
    
    private CustomNavigationView mCustomNavigationView;
    
    private TextView mAvailableCashAmountTv;
    private TextView mAvailableCashLableTv;
    
    private EditText mWithDrawalsAmountEdit;
    private EditText mBankCardNumberEdit;
    private EditText mBankAreaEdit;
    private EditText mBankOwnerNameEdit;
    
    private Button mWithDrawalsButton;
    
    /**
     * Shared by the balance fetch and the submit. Back and outside taps cannot cancel it, so only
     * the worker callbacks dismiss it.
     */
    private ProgressDialog mProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hg_uws_phone_with_drawals_layout);

        this.findViewById();
        this.showViews();
        this.addListeners();
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) this.findViewById(R.id.custom_navigation_layout);
        
        mAvailableCashAmountTv = (TextView) this.findViewById(R.id.available_cash_amount_tv);
        mAvailableCashLableTv = (TextView) this.findViewById(R.id.available_cash_lable_tv);
        
        mWithDrawalsAmountEdit = (EditText) this.findViewById(R.id.with_drawals_amount_edit);
        mBankCardNumberEdit = (EditText) this.findViewById(R.id.bank_card_number_edit);
        mBankAreaEdit = (EditText) this.findViewById(R.id.bank_area_edit);
        mBankOwnerNameEdit = (EditText) this.findViewById(R.id.bank_owner_name_edit);
        
        mWithDrawalsButton = (Button) this.findViewById(R.id.with_drawals_button);
    }

    private void showViews() {
        this.initProgressDialog();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Refetched on every resume, so the balance is current when the user comes back from the
        // result screen.
        this.getCash();
    }
    
    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
    
    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mWithDrawalsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        
        if (v.getId() == R.id.with_drawals_button) {
            this.withDrawals();
        }
    }
    
    private void getCash() {
        ThreadPool.queueWork(new Runnable() {
            
            @Override
            public void run() {
                // A blocking call made on the pool thread; its result is cast to Double and may be
                // null.
                final Double amountCash = (Double) new OrderPayWorker(WithDrawalsActivity.this.getApplicationContext()).invoke(new Command((byte) 7, (short) 1));
                
                final Activity activity = WithDrawalsActivity.this;
                if ((activity != null) && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            
                            // A null balance leaves the label hidden and the amount blank, which
                            // makes checkInner reject a withdrawal.
                            if (amountCash != null) {
                                ProgressDialog.dismissProgressDialog(mProgressDialog);
                                
                                mAvailableCashLableTv.setVisibility(View.VISIBLE);
                                mAvailableCashAmountTv.setText(String.valueOf(amountCash));
                            }
                        }
                    });
                }
            }
        });
    }
    
    private void withDrawals() {
        if (this.checkInner()) {
            // Runs only after checkInner passes. The amount is normalised through Double, so "12"
            // is sent as "12.0" and ".5" as "0.5".
            final String withDrawalsAmount = String.valueOf(Double.parseDouble(mWithDrawalsAmountEdit.getText().toString()));
            // All inputs are read here on the UI thread and captured as finals, so the worker
            // never touches the views.
            final String bankCardNumber = mBankCardNumberEdit.getText().toString();
            final String bankArea = mBankAreaEdit.getText().toString();
            final String bankOwnerName = mBankOwnerNameEdit.getText().toString();
            
            mProgressDialog.show();
            
            ThreadPool.queueWork(new Runnable() {
                
                @Override
                public void run() {
                    final Boolean result = (Boolean) new OrderPayWorker(WithDrawalsActivity.this.getApplicationContext()).invoke(new Command((byte) 7, (short) 4),
                            withDrawalsAmount, bankCardNumber, bankArea, bankOwnerName);

                    final Activity activity = WithDrawalsActivity.this;
                    // If the activity is finishing when the worker returns, the dialog dismissal
                    // and the result are dropped.
                    if ((activity != null) && !activity.isFinishing()) {
                        final Activity toastActivity = WithDrawalsActivity.this;
                        activity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                ProgressDialog.dismissProgressDialog(mProgressDialog);
                                // A null result counts as failure. In the success branch result is
                                // true, so RESULT is always 1.
                                if ((result != null) && result) {
                                    Intent intent = new Intent(WithDrawalsActivity.this, WithDrawalsResultActivity.class);
                                    intent.putExtra("RESULT", result ? 1 : 0);
                                    WithDrawalsActivity.this.startActivity(intent);
                                } else {
                                    CustomToast.showShortText(toastActivity, toastActivity.getString(R.string.smart_bra_biz_with_drawals_failed));
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Checks run in order, and the first failure shows its toast and returns false; a missing user
     * id throws instead. The amount must be non-blank, not zero, numeric or a float, and not above
     * the shown balance, compared as floats. For example, 120 against 100.0 is refused, while 100
     * against 100.0 passes because only a larger amount fails. After that, the card number must be
     * non-blank and numeric, and the bank area and owner name must be non-blank.
     */
    private boolean checkInner() {
        String selfUserId = this.getUserId_2();
        if (Util.isNullOrEmpty(selfUserId)) {
            throw new IllegalArgumentException("selfUserId is null or empty.");
        }
        
        // Blank here means the balance fetch has not succeeded yet.
        String availableCashAmount = mAvailableCashAmountTv.getText().toString();
        if (Util.isNullOrEmpty(availableCashAmount)) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_with_drawals_failed_to_get_available_cash));
            return false;
        }
        
        String withDrawalsAmount = mWithDrawalsAmountEdit.getText().toString();
        String bankCardNumber = mBankCardNumberEdit.getText().toString();
        String bankArea = mBankAreaEdit.getText().toString();
        String bankOwnerName = mBankOwnerNameEdit.getText().toString();
        
        // A value of only spaces counts as empty, as it does for the bank fields below.
        if (Util.isNullOrEmpty(withDrawalsAmount) || Util.isNullOrEmpty(withDrawalsAmount.trim())) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_with_drawals_available_cash_amount_is_empty));
            return false;
        } else if (Util.isZero(withDrawalsAmount)) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_with_drawals_cannot_equals_zero));
            return false;
        } else if (!Util.isNumberic(withDrawalsAmount) && !Util.isFloat(withDrawalsAmount)) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_with_drawals_cash_must_be_normal));
            return false;
        } else if (Float.parseFloat(withDrawalsAmount) > Float.parseFloat(availableCashAmount)) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_with_drawals_cash_is_too_large));
            return false;
        } else if (Util.isNullOrEmpty(bankCardNumber) || Util.isNullOrEmpty(bankCardNumber.trim())) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_event_refund_bank_card_number_is_empty));
            return false;
        } else if (!Util.isNumberic(bankCardNumber)) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_bank_Illegal_card_number));
            return false;
        } else if (Util.isNullOrEmpty(bankArea) || Util.isNullOrEmpty(bankArea.trim())) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_event_refund_bank_area_is_empty));
            return false;
        } else if (Util.isNullOrEmpty(bankOwnerName) || Util.isNullOrEmpty(bankOwnerName.trim())) {
            CustomToast.showShortText(this, this.getString(R.string.smart_bra_biz_event_refund_bank_card_number_is_empty));
            return false;
        }
        
        return true;
    }

    @Override
    public void onLeftImageView(View v) {
        this.finish();
    }

}
