/*
 * Empty base class for the history fragments, adding nothing to BaseFragment.
 */
package com.smart.bra.business.healthy.fragment;

import com.selvolor.widget.app.BaseFragment;

public class BaseHistoryFragment extends BaseFragment {

}
