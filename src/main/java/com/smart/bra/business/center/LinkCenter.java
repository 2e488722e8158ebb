/*
 * Handles type 18 messages whose command 1 carries a Bwh recommendation for the signed-in user.
 * recvBwhRecommend parses the JSON body and drops messages addressed to another user. It then
 * stores the recommendation URL and remarks on the matching local Bwh record, updates the
 * notification flag, and broadcasts a refresh intent carrying the BwhID.
 */
package com.smart.bra.business.center;

import android.content.Context;
import android.content.Intent;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.center.BaseCenter;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.BwhDbHelper;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.owner.NotificationConfig;

import org.json.JSONObject;

public class LinkCenter extends BaseCenter {

	private static final String TAG = "LinkCenter";

    public LinkCenter(Context context) {
	    super(context);
    }

	@Override
	public byte getMessageType() {
		return 18;
	}

	@Override
	public short[] getMessageCommands() {
		return new short[] {
						1
				};
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void execute(T param) {
		if (param == null) {
			Logger.e(TAG, "param is wrong.");
			return;
		}

		if (param instanceof Packet) {
			Packet packet = (Packet) param;
			
			switch (packet.getHead().getCommand().getMessageCommand()) {
			case 1:
				recvBwhRecommend(packet);
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * 接收Bwh推荐
	 * @param packet
	 */
	private void recvBwhRecommend(Packet packet) {
		String contentJson = packet.getBody().getContent();
		if (Util.isNullOrEmpty(contentJson)) {
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(contentJson);
			BaseApplication application = getApplication();
			String userId = application.getUserId_2();
			// The message is dropped when no user is signed in or when UserID differs; the
			// comparison ignores case, so "ABC" matches "abc".
			if (Util.isNullOrEmpty(userId)
					|| !userId.equalsIgnoreCase(
							String.valueOf(jsonObject.get("UserID")))) {
				return;
			}
			
			// 获得Bwh信息对象
			String jsonString = String.valueOf(jsonObject.get("BwhInfo"));
			jsonObject = new JSONObject(jsonString);
			String bwhId = jsonObject.getString("BwhID");
			if (Util.isNullOrEmpty(bwhId)) {
				return;
			}
			
			// 查询Bwh记录
			BwhDbHelper bwhDbHelper = new BwhDbHelper(application);
			Bwh bwh = bwhDbHelper.getBwh(bwhId);
			// When no local record exists nothing is stored, but the notification flag update and
			// broadcast below still happen.
			if (bwh != null) {
				// 保存最新推荐
				String recmUrl = jsonObject.getString("RecmUrl");
				String remarks = jsonObject.getString("RecmRemarks");
				bwh.setRecommendUrl(recmUrl);
				bwh.setRecommendRemarks(remarks);
				bwhDbHelper.replace(bwh);
			}
			
			// 更新通知标志并发送广播
			NotificationConfig notificationConfig = NotificationConfig.getInstance(application);
			notificationConfig.updateBwhNotificationFlag();
			Intent intent = new Intent("com.smart.bra.action.ACTION_REFRESH_RECV_BWH_RECOMMEND");
			intent.putExtra("BWHID", bwhId);
			application.sendBroadcast(intent);
			
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		} 
	}
}
