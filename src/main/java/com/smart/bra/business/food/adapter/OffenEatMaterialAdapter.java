/*
 * Lists often-eaten materials as plain name rows and reports each tap to the owner's Handler as
 * message 202, carrying the tapped Material. setData replaces the rows, and setItemHeight stores a
 * height and triggers a redraw.
 */
package com.smart.bra.business.food.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.bra.business.R;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.util.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class OffenEatMaterialAdapter extends BaseAdapter {

	private List<Material> mDatas = new ArrayList<Material>();
	private int mItemHeight = -1;
	private LayoutInflater mLayoutInflater;
	/**
	 * Handler given at construction that receives tap messages; when it is null, taps do nothing.
	 */
	private Handler mHandler;

	public OffenEatMaterialAdapter(Context context, Handler handler) {
		mLayoutInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	/**
	 * Copies the entries into the adapter's own list; null just empties it.
	 */
	public void setData(List<Material> datas) {
		mDatas.clear();
		if (null != datas) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}
	
	public List<Material> getData() {
		return mDatas;
	}

	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
	}

	/**
	 * 设置everyItem的高度
	 * 
	 * @param itemHeight
	 */
	public void setItemHeight(int itemHeight) {
		if (mItemHeight != itemHeight) {
			this.mItemHeight = itemHeight;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Material getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.smart_bra_biz_offen_eat_material_inner_every_item_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.materialNameTv = (TextView) convertView
					.findViewById(R.id.material_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Material material = getItem(position);
		viewHolder.materialNameTv.setText(material.getMaterialName());
		// The listener is set again on every bind and replaces the one from the row's earlier use,
		// so a recycled row reports the material it shows now.
		addMaterialListeners(viewHolder.materialNameTv, material);
		return convertView;
	}
	
	private void addMaterialListeners(final TextView materialNameTv, final Material material) {
		materialNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message what is 202 and obj is the Material itself. sendToTarget only queues it,
				// so the Handler runs it after onClick returns, on its looper's thread.
				if (null != mHandler) {
					// tell the owner which often-eaten material was tapped
					mHandler.obtainMessage(202, 
							material).sendToTarget();
				}
			}
		});
	}
	
	private class ViewHolder {
		TextView materialNameTv;
	}
}
