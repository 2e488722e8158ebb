/*
 * Exposes the shared birthday-editing screen in this package with no changes.
 */
package com.smart.bra.phone.ui.asld;

import com.smart.bra.business.owner.ui.BaseModifyBirthdayActivity;

public class ModifyBirthdayActivity extends BaseModifyBirthdayActivity
{

}
