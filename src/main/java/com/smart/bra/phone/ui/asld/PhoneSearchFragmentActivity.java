/*
 * Hosts the shared search fragment through a phone-only subclass and acts on its result events.
 * onCreate sets the layout, replaces the container with a new fragment and forces the transaction
 * to run at once. In the fragment, event type 0 opens the event detail screen, and type 1 returns
 * the chosen materials to the caller with result code 100 and closes this screen.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.selvolor.widget.app.BaseFragmentActivity;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.search.SearchProcessorFragment;
import com.smart.bra.phone.R;
import com.smart.bra.phone.ui.hg.EventDetailRegistrationActivity;

import java.util.ArrayList;

/**
 * <p>
 * 搜索界面（专用于Phone版使用）
 * </p>
 * 
 */
public class PhoneSearchFragmentActivity extends BaseFragmentActivity {

    private static final String TAG = "PhoneSearchFragmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation from saved state the activity calls finish, but this onCreate still goes
        // on to set the layout and add a fresh fragment.
        if (savedInstanceState != null) {
            finish();
        }

        setContentView(R.layout.smart_bra_biz_search_processor_fragment_layout);

        showSearchFragment();

    }

    /**
     * 显示搜索Fragment
     */
    private void showSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Begin to commit with framework.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PhoneSearchProcessorFragment phoneSearchProcessorFragment = new PhoneSearchProcessorFragment();
        // Uses replace rather than add, tagged with the fragment class's simple name, so the
        // container holds only this fragment.
        fragmentTransaction.replace(R.id.hg_uws_search_processor_fragment_framelayout,
                phoneSearchProcessorFragment, PhoneSearchProcessorFragment.class.getSimpleName());

        fragmentTransaction.commit();

        // Try to execute commit action immediately.
        try {
            // Runs the committed replace synchronously instead of on a later main-loop pass. The
            // returned boolean is true only when pending transactions were executed; any exception
            // is logged and swallowed.
            boolean commitFlag = fragmentManager.executePendingTransactions();
            Log.i(TAG, "FragmentManager.executePendingTransactions method has commit "
                    + (commitFlag ? "success" : "failed"));
        } catch (Exception exception) {
            Log.e(TAG,
                    "Commit FriendGroupFragment with FragmentManager.executePendingTransactions method error.",
                    exception);
        }

    }

    /**
     * SearchProcessorFragment(Phone版搜索使用)
     */
    public static class PhoneSearchProcessorFragment extends SearchProcessorFragment {

        /**
         * The base handling always runs first, and then this dispatches on type; other type values
         * get only the base handling. Because type is an Integer compared with int literals, it is
         * unboxed, so it must not be null. data1 is cast according to type: an Event for 0 and a
         * Material list for 1.
         */
        @Override
        protected void handlerFlagEvent(Object data1, Object data2, Integer type) {
            super.handlerFlagEvent(data1, data2, type);

            if (type == 0) {
                startEventDetailUi((Event) data1);
            } else if (type == 1) {
                selectedMaterial((ArrayList<Material>) data1);
            }
        }

        /**
         * 跳转至事件或活动详细界面
         */
        private void startEventDetailUi(Event event) {
            Intent intent = new Intent(getActivity(), EventDetailRegistrationActivity.class);
            // The detail screen reads the event under EVENT and the detail mode under
            // EVENT_DTAIL_TYPE, so these keys must match there.
            intent.putExtra("EVENT", event);
            intent.putExtra("EVENT_DTAIL_TYPE", 0);
            getActivity().startActivity(intent);

        }

        /**
         * 选择记忆素材
         * @param materials
         */
        private void selectedMaterial(ArrayList<Material> materials) {
            Intent intent = new Intent();
            intent.putExtra("MATERIALS", materials);
            // Result code 100, with the list under MATERIALS, is delivered to the screen that
            // started this one for a result once finish runs.
            getActivity().setResult(100, intent);
            getActivity().finish();
        }
    }
}
