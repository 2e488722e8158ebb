package com.smart.bra.business.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvolor.widget.view.dialog.BaseCustomDialog;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog popup to choose how many shares of a material to add.
 * 
 */
public class SelectMaterialDialog extends BaseCustomDialog {

    /** material name text view. */
    private TextView mMaterialNameTv;
    /** number of shares text view. */
    private TextView mNumberSharesTv;
    /** the material being chosen, a copy of the one passed to setData. */
    private Material mMaterial;

    public SelectMaterialDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity, onClickListener);
    }

    @Override
    protected boolean isShowKeyboardWhenStart() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smart_bra_biz_select_material_dialog_layout;
    }

    @Override
    protected List<Integer> getConcernedIds() {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.increase_tv);
        ids.add(R.id.decrease_tv);
        ids.add(R.id.material_send_tv);
        ids.add(R.id.material_cancel_tv);
        return ids;
    }

    @Override
    protected void initView(View rootView) {
        mMaterialNameTv = (TextView) rootView.findViewById(R.id.material_name_tv);
        mNumberSharesTv = (TextView) rootView.findViewById(R.id.number_shares_tv);
    }

    /**
     * Must run after show(). The material is copied so the caller's item keeps its shares until
     * the choice is sent; a material without shares starts at 1.
     */
    public void setData(Material material) {
        if (material == null) {
            throw new IllegalArgumentException("material is null.");
        }
        mMaterial = new Material();
        material.copyOf(mMaterial);
        if (mMaterial.getNumberShares() == null || mMaterial.getNumberShares() < 1) {
            mMaterial.setNumberShares(1);
        }
        mMaterialNameTv.setText(mMaterial.getMaterialName());
        showNumberShares();
    }

    public Material getData() {
        return mMaterial;
    }

    /**
     * Adds or removes one share; the count never goes below 1.
     */
    public void updateNumberShares(boolean increase) {
        int shares = mMaterial.getNumberShares() + (increase ? 1 : -1);
        mMaterial.setNumberShares(Math.max(1, shares));
        showNumberShares();
    }

    private void showNumberShares() {
        mNumberSharesTv.setText(String.format(getContext().getString(R.string.smart_bra_biz_selected_material_how_much_in_every_material),
                mMaterial.getNumberShares()));
    }
}
