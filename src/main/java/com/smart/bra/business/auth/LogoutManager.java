/*
 * Ends the current user's session locally and, unless the logout is forced, also asks the server
 * to end it. logout does nothing when no user id is set. Otherwise it clears bubble views, stops
 * heartbeat upload and file tasks, queues requestToLogout on the thread pool and waits half a
 * second, then stops the main center connector and clears user data and notifications.
 * requestToLogout builds a small JSON body, wraps it in a packet and sends it only if the
 * connector can send data at that moment.
 */
package com.smart.bra.business.auth;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Action;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.util.NotificationUtil;
import com.selvolor.widget.view.bubble.CoverManager;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.ble.upload.UploadHeartManager;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.enums.LogoutType;
import com.smart.bra.business.file.FileManager;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;

/*****************************************************************************
 * 登出管理类。
 *
 *****************************************************************************/
public class LogoutManager {
    private static final String TAG = "LogoutManager";

    /** application */
    private BaseMainApplication mApp;

    /*************************************************************************
     * 构造函数。
     * 
     * @param context application
     *************************************************************************/
    public LogoutManager(Context context) {
        // Only the application context is kept; the cast throws ClassCastException if the
        // application class is not a BaseMainApplication.
        mApp = (BaseMainApplication) context.getApplicationContext();
    }

    /*************************************************************************
     * 退出登录。
     * 
     * @param type 退出类型
     *************************************************************************/
    public void logout(LogoutType type) {
        // The id is read once into a final local, so the queued request sends this id even if the
        // application's user id changes before it runs.
        final String currentUserId = mApp.getUserId_2();
        // 如果没有登陆则直接返回
        if (Util.isNullOrEmpty(currentUserId)) {
            Logger.i(TAG, "The user has logged out, type: " + type);
            return;
        }

        // 如果该用户是已经登陆的则进行登出操作
        Logger.d(TAG, "The user(" + currentUserId + ") logout, type: " + type);
        // 清除气泡视图
        CoverManager.getInstance().cleanViews();
        // 停止心跳上传
        UploadHeartManager.getInstance(mApp).stop();
        FileManager.getInstance(mApp).stopAllTask(false);
        // 非强制退出时向服务器发送注销请求
        if (type != LogoutType.FORCED_LOGOUT) {
            // 注销要发送联网请求
            ThreadPool.queueWork(new Runnable() {

                @Override
                public void run() {
                    requestToLogout(currentUserId, null);
                }
            });
            // 等待0.5秒
            try {
                // The half-second pause is the only coordination with the queued request, since
                // there is no join; nothing guarantees the request has reached the connector
                // before it is stopped below.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
        }

        // 断开网络
        MainCenterConnector.getInstance(mApp).stop();

        // 清除用户数据
        UserManager userManager = new UserManager(mApp);
        // User data is cleared only after the connector is stopped.
        userManager.clearUserData();

        // 清除所有notification通知
        NotificationUtil.cancelNotification(mApp);

        // 程序退出时关闭更新检查标记
        if (type == LogoutType.EXIT) {
            // Only EXIT turns off the update-check flag; every other logout type leaves it
            // unchanged.
            UpdateConfig.getInstance(mApp).setCheckUpdate(false);
        }
    }

    /*************************************************************************
     * 请求注销
     * 
     * @param userId 要注销的用户ID
     * @param action 回调定义
     * @return true 发送成功，false 发送失败
     *************************************************************************/
    public boolean requestToLogout(String userId, final Action.One<Boolean> action) {
        // Returns false when the body cannot be built or the connector cannot send; otherwise it
        // returns the result of connector.send, while the delivery result arrives later through
        // action.
        DeviceType userDeviceType = mApp.getDeviceType();
        String body = null;
        // 构造消息体
        StringWriter writer = null;
        JsonGenerator jGenerator = null;
        try {
            writer = new StringWriter();
            jGenerator = JsonUtil.createJsonGenerator(writer);
            jGenerator.writeStartObject();
            // This produces a flat object such as
            // {"UserID":"u1","DevType":"<n>","IP":...,"Mac":...}, where DevType is the device
            // type's numeric value written as a string and Mac is filled from Util.getDeviceId.
            jGenerator.writeStringField("UserID", userId);
            jGenerator.writeStringField("DevType", String.valueOf(userDeviceType.value()));
            jGenerator.writeStringField("IP", Util.getLocalIPAddress());
            jGenerator.writeStringField("Mac", Util.getDeviceId(mApp));
            jGenerator.writeEndObject();
            // The generator buffers its output, so without this flush writer.toString() could
            // return an incomplete body.
            jGenerator.flush();
            body = writer.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in requestLogout.", e);
            return false;
        } finally {
            // Close failures are only printed; body is already built by then, so they do not
            // change the result.
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (jGenerator != null)
                try {
                    jGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // 创建数据包
        Packet packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, userDeviceType, new Command((byte) 3,
                (short) 2), body, null);
        // The three-argument sent callback is narrowed to the caller's one-argument action, which
        // drops the packet and any error and passes on only the Boolean result.
        if (action != null) {
            packet.setSentAction(new Action().new Three<Packet, Boolean, Throwable>() {

                @Override
                public void invoke(Packet packet, Boolean result, Throwable error) {
                    action.invoke(result);
                }
            });
        }
        MainCenterConnector connector = MainCenterConnector.getInstance(mApp);
        // When the connector reports it cannot send, the packet is dropped with a warning rather
        // than queued, and any action passed in is not invoked by this method.
        if (connector.canSendData()) {
            return connector.send(packet);
        } else {
            Logger.w(TAG, "MainCenterConnector disconnected");
            return false;
        }
    }

}
