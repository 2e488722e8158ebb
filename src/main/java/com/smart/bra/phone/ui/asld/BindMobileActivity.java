/*
 * Bind-mobile screen; all behaviour comes from BaseBindMobileActivity.
 */
package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.owner.ui.BaseBindMobileActivity;

public class BindMobileActivity extends BaseBindMobileActivity {
}
