/*
 * Lists sequence entries, each stored as a "sequence,status" string, showing the status as text
 * and a checkbox only for status "0". getView splits each entry with getSequenceInfo and maps the
 * status through getStatusText. Each checkbox shows whether its sequence is in mSelectedSequences,
 * and nothing in this class adds to or removes from that set; callers change it through
 * getSelectedSequences and then refresh the list. The status texts are loaded from resources once,
 * in the constructor.
 */
package com.smart.bra.business.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 序列号列表Adapter（smart_bra_biz_trade_detail_inner_sequence_every_item_layout）
 */
public class SequenceAdapter extends BaseAdapter {
    /******************************** Constants ********************************/

    /**
     * 日志Tag
     */
    private static final String TAG = "SequenceAdapter";

    /******************************** Fields ***********************************/

    /**
     * 资源处理器
     */
    private Resources mResources;
    /**
     * 布局解释器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 列表数据
     */
    private List<String> mDatas = new ArrayList<String>();

    /**
     * 已选序列号集合
     */
    private Set<String> mSelectedSequences = new HashSet<String>();

    /**
     * 状态 - 文本
     */
    private String mStatusUnknow;
    /**
     * These hold the texts for status codes 0 to 3; getStatusText picks between them.
     */
    private String mStatusUnChecked;
    private String mStatusHasChecked;
    private String mStatusInRefunding;
    private String mStatusHasRefund;

    /******************************** Methods **********************************/

    public SequenceAdapter(Context context, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();

        // Must come after mResources is assigned, because initText reads its strings through it.
        initText();
    }

    private void initText() {
        // This text is used for any status other than "0" to "3".
        mStatusUnknow = mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_status_un_know);
        mStatusUnChecked = mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_status_un_checked);
        mStatusHasChecked = mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_status_has_checked);
        mStatusInRefunding = mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_status_in_refunding);
        mStatusHasRefund = mResources.getString(R.string.smart_bra_biz_all_my_order_in_one_event_status_has_refund);
    }

    /**
     * 获取选中的序列号集合
     */
    public Set<String> getSelectedSequences() {
        // Returns the live set, not a copy. Callers add or remove sequences here and call
        // notifyDataSetChanged to update the checkboxes.
        return mSelectedSequences;
    }

    /**
     * 设置数据
     */
    public void setData(List<String> data) {
        // Copies the entries, and null empties the list. The selected set is not cleared, so a
        // selection shows again for a sequence that is still listed.
        mDatas.clear();

        if (data != null) {
            mDatas.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<String> getData() {
        // Returns the internal list itself.
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_trade_detail_inner_sequence_every_item_layout, null);
            convertView.setBackgroundResource(R.drawable.smart_bra_biz_selector_item_color_click_white_gray_bg);

            holder = new ViewHolder();
            holder.subRootView = (RelativeLayout) convertView.findViewById(R.id.sub_root_view);
            holder.sequenceTv = (TextView) convertView.findViewById(R.id.sequence_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.itemCheckBox = (CheckBox) convertView.findViewById(R.id.item_check_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String seq = getItem(position);

        // For "A100,1" this gives ["A100","1"]. A null or empty entry gives null, and the else
        // branch blanks the row.
        String[] seqArray = getSequenceInfo(seq);
        if (seqArray != null) {
            // Made visible first because a reused row may have had it hidden.
            holder.itemCheckBox.setVisibility(View.VISIBLE);

            String seqContent = seqArray[0];
            String seqStatus = seqArray[1];

            // The tag holds only the sequence part, without the status.
            holder.subRootView.setTag(seqContent);
            holder.sequenceTv.setText(seqContent);
            holder.statusTv.setText(getStatusText(seqStatus));

            // Only status "0" entries can be selected. For example, "A100,0" shows a checkbox that
            // is checked when "A100" is in the set, while "A100,1" hides it; INVISIBLE still takes
            // up layout space.
            if ("0".equalsIgnoreCase(seqStatus)) {
                holder.itemCheckBox.setChecked(mSelectedSequences.contains(seqContent));
            } else {
                holder.itemCheckBox.setVisibility(View.INVISIBLE);
            }
        } else {
            // Reused rows are cleared here so no text or tag from an earlier entry remains.
            holder.subRootView.setTag(null);
            holder.sequenceTv.setText("");
            holder.statusTv.setText("");
            holder.itemCheckBox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 获取序列号信息数组，[0]:序列号；[1]:状态
     */
    public String[] getSequenceInfo(String seq) {
        String[] infoArray = null;

        if (!Util.isNullOrEmpty(seq)) {
            try {
                // The -1 limit keeps trailing empty fields: "A100," gives ["A100",""], and the
                // empty status then maps to the unknown text.
                infoArray = seq.split(",", -1);
            } catch (Exception e) {
                // On failure the error is logged and null is returned.
                Logger.e(TAG, "", e);
            }
        }

        return infoArray;
    }

    /**
     * 获取状态文本
     */
    public String getStatusText(String status) {
        // "0" to "3" map to the unchecked, checked, refunding and refunded texts, and anything
        // else maps to the unknown text. Calling equalsIgnoreCase on the literal makes a null
        // status safe and sends it to the unknown text.
        String text = "0".equalsIgnoreCase(status) ? mStatusUnChecked : ("1".equalsIgnoreCase(status) ? mStatusHasChecked
                : ("2".equalsIgnoreCase(status) ? mStatusInRefunding : ("3".equalsIgnoreCase(status) ? mStatusHasRefund : mStatusUnknow)));
        return text;
    }

    /**
     * item的ViewHolder定义
     */
    private class ViewHolder {
        // 标题等
        private RelativeLayout subRootView;
        private TextView sequenceTv;
        private TextView statusTv;

        // 单选
        private CheckBox itemCheckBox;
    }

}
