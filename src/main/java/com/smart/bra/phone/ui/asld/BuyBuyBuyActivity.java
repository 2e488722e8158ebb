/*
 * Screen whose behaviour comes entirely from BaseBuyBuyBuyActivity, with nothing added here.
 */
package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.healthy.ui.BaseBuyBuyBuyActivity;

public class BuyBuyBuyActivity extends BaseBuyBuyBuyActivity {
}
