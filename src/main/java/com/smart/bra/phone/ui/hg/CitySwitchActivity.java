/*
 * Phone city-switch screen that adds nothing of its own to the shared base class.
 */
package com.smart.bra.phone.ui.hg;

import com.smart.bra.business.discovery.ui.BaseCitySwitchActivity;

public class CitySwitchActivity extends BaseCitySwitchActivity
{
}
