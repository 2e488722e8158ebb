/*
 * Thin subclass of the report screen: creation defers to the base class, and the returnECGTest
 * hook is overridden to do nothing.
 */
package com.smart.bra.phone.ui.asld;

import android.os.Bundle;

import com.pridalor.mobile.ble.report.ReportAll_Activity;

public class ReportAllActivitys extends ReportAll_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void returnECGTest() {

	}

}
