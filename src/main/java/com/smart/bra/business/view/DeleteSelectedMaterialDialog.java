package com.smart.bra.business.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.selvolor.widget.view.dialog.BaseCustomDialog;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog popup to ask user if to delete the selected material or not.
 * 
 */
public class DeleteSelectedMaterialDialog extends BaseCustomDialog {

    /** title text view. */
    private TextView mTitleTv;
    /** content text view. */
    private TextView mContentTv;
    /** selected material. */
    private Material mMaterial;

    private Resources mResources;

    /**
     * constructor.
     * 
     * @param activity
     *            the activity
     * @param onClickListener
     *            {@link View.OnClickListener}
     */
    public DeleteSelectedMaterialDialog(Activity activity, View.OnClickListener onClickListener) {
        // Resources come from the application context, so no activity is held through them.
        super(activity, onClickListener);
        mResources = activity.getApplicationContext().getResources();
    }

    /**
     * 
     * customize the UI. don't show keyboard when dialog start.
     * 
     * @return {@inheritDoc}
     */
    @Override
    protected boolean isShowKeyboardWhenStart() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.smart_bra_biz_delete_just_selected_material_layout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Integer> getConcernedIds() {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.custom_dialog_btn_ok);
        ids.add(R.id.custom_dialog_btn_cancel);
        // The ok and cancel button ids are handed to the base class together with the click
        // listener.
        return ids;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView(View rootView) {
        // title text view
        mTitleTv = (TextView) rootView.findViewById(R.id.custom_dialog_title_text);
        // content text view
        mContentTv = (TextView) rootView.findViewById(R.id.custom_dialog_content_text);
    }

    /**
     * 
     * set data. set dialog title and content.
     * 
     * @param material
     *            the selected material.
     */
    public void setData(Material material) {
        // mTitleTv and mContentTv are set only in initView, so setData must run after the base
        // class has inflated the layout.
        if (material == null) {
            throw new IllegalArgumentException("material is null.");
        }
        mMaterial = material;

        // set dialog title
        mTitleTv.setText(mMaterial.getMaterialName());
        // set dialog content
        mContentTv.setText(mResources.getString(R.string.smart_bra_biz_if_deleted_offen_eat_material));
    }

    /**
     * 
     * get the selected material.
     * 
     * @return the selected material
     */
    public Material getData() {
        // Null until setData has been called.
        return mMaterial;
    }

}
