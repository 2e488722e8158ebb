/*
 * Signs a user in to the authenticate server over TCP and applies the result to app state. login,
 * loginOtherUser and reconnect all go through signIn, which builds the JSON request, waits for one
 * reply packet and returns the user ID, ticket and User along with a result code. The static
 * mSignedInUserId records who is signed in on the long connection. login and reconnect set it,
 * loginOtherUser clears it, and restoreLongConnector reads it to skip a rebuild that is not
 * needed. restoreLongConnector runs on its own thread and holds the class lock while it checks
 * status and prepares the connector.
 */
package com.smart.bra.business.auth;

import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvolor.common.cc.connector.LongConnectorStatus;
import com.selvolor.common.cc.connector.TcpClient;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.exception.UserChangedException;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.app.Datas;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.ble.upload.UploadHeartManager;
import com.smart.bra.business.center.MainCenterConnector;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.entity.ThirdBind;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.enums.UserStatus;
import com.smart.bra.business.file.FileManager;
import com.smart.bra.business.route.RouteManager;
import com.smart.bra.business.user.UserManager;
import com.smart.bra.business.user.UserStateBusiness;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录管理：在长连接上向鉴权服务器登录（3,1），长连接重建时重新登录。
 */
public class LoginManager {

    private static final String TAG = "LoginManager";

    /** 数据库名称的扩展名 */
    private static final String DB_NAME_EXTENSION = ".db";

    /** 长连接上已登录的用户ID */
    private static volatile String mSignedInUserId = null;

    /**
     * The cast is unchecked, so the application must be a BaseMainApplication.
     */
    private BaseMainApplication mApp;

    public LoginManager(Context context) {
        mApp = (BaseMainApplication) context.getApplicationContext();
    }

    /**
     * 在长连接上登录，成功后长连接为已连接状态，用户数据已恢复。
     * 
     * @return 0 成功；3011 账号不存在；3001 密码错误；其他为失败
     */
    public int login(String loginAccount, String pwd, UserStatus userStatus, UserType userType, ThirdBind thirdBind)
            throws UserChangedException, IOException, InvalidPacketException, InterruptedException {
        ServerConfig serverConfig = ServerConfig.getInstance(mApp);
        MainCenterConnector connector = MainCenterConnector.getInstance(mApp);
        // The shared connector is stopped and reset before it is pointed at the authenticate
        // server, so sign-in runs on the connection opened here.
        connector.stop();
        connector.reset();
        connector.setRemoteEndPoint(serverConfig.getAuthenticateIP(), serverConfig.getAuthenticatePort());
        connector.connect();

        RespondData.Four<String, String, User, ThirdBind> respondData = signIn(connector.getTcpClient(),
                loginAccount, pwd, userStatus, userType, thirdBind);
        // Only a zero code changes state. The ticket, saved auto-login fields, user settings,
        // current user and third-party binding are stored, then the status, and the signed-in ID
        // last.
        if (respondData.getRespondCode() == 0) {
            String userId = respondData.getData1();
            User user = respondData.getData3();
            TicketConfig.getInstance(mApp).setTicket(respondData.getData2());

            AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(mApp);
            autoLoginManager.setUserId(userId);
            autoLoginManager.setUserLoginAccount(loginAccount);
            autoLoginManager.setUserAccount(user.getUserAccount());
            autoLoginManager.setUserName(user.getUserName());
            autoLoginManager.setUserPassword(pwd);
            autoLoginManager.setUserType(user.getUserType());
            autoLoginManager.restoreDbName();
            autoLoginManager.restoreHeyGoingData();
            UserStateBusiness.initUserSettings(mApp);
            MobileManager.getInstance(mApp).replaceUser(user);
            // A password login clears any earlier third-party binding, so a later reconnect, which
            // reads the stored binding, does not send it.
            if (thirdBind != null) {
                autoLoginManager.setThirdBind(thirdBind);
            } else {
                autoLoginManager.clearThirdBind();
            }
            mApp.setUserStatus(userStatus);
            mSignedInUserId = userId;
        }
        // Server error codes and signIn's local negative codes are returned unchanged; exceptions
        // from connecting or I/O propagate to the caller.
        return respondData.getRespondCode();
    }

    /**
     * 登录另一个用户，当前长连接不变；成功后设置长连接的地址，由调用方重建长连接。
     * 
     * @return 失败返回null或结果码不为0
     */
    public RespondData.Four<String, String, User, ThirdBind> loginOtherUser(String loginAccount, String pwd,
            UserStatus userStatus, UserType userType, ThirdBind thirdBind) {
        ServerConfig serverConfig = ServerConfig.getInstance(mApp);
        // Uses its own TcpClient, leaving the long connection and its state alone; the finally
        // block closes it on every path.
        TcpClient tcpClient = new TcpClient(serverConfig.getAuthenticateIP(), serverConfig.getAuthenticatePort());
        try {
            tcpClient.connect();
            RespondData.Four<String, String, User, ThirdBind> respondData = signIn(tcpClient, loginAccount, pwd,
                    userStatus, userType, thirdBind);
            if (respondData.getRespondCode() == 0) {
                // Only the connector's endpoint is set here; the ticket and saved login data are
                // left to the caller, which gets them in the returned data.
                MainCenterConnector.getInstance(mApp).setRemoteEndPoint(serverConfig.getAuthenticateIP(),
                        serverConfig.getAuthenticatePort());
                // Cleared because the long connection no longer carries a signed-in user;
                // restoreLongConnector compares userId against this field before skipping a
                // rebuild.
                mSignedInUserId = null;
            }
            return respondData;
        } catch (Exception e) {
            Logger.e(TAG, "Failed to login other user, account: " + loginAccount, e);
            return null;
        } finally {
            tcpClient.close();
        }
    }

    /**
     * 长连接重连时在新连接上重新登录。
     * 
     * @return 0 成功
     */
    public int reconnect(TcpClient tcpClient, String oldUserId, String loginAccount, String pwd, UserStatus userStatus)
            throws IOException, InvalidPacketException, InterruptedException {
        // Sends the stored user type and third-party binding, so a third-party user signs in again
        // with a blank password.
        RespondData.Four<String, String, User, ThirdBind> respondData = signIn(tcpClient, loginAccount, pwd,
                userStatus, mApp.getUserType(), AutoLoginManager.getInstance(mApp).getThirdBind());
        if (respondData.getRespondCode() == 0) {
            // A new ticket replaces the old one; on failure both the ticket and the signed-in ID
            // are left as they were.
            TicketConfig.getInstance(mApp).setTicket(respondData.getData2());
            mSignedInUserId = respondData.getData1();
        } else {
            Logger.w(TAG, "Failed to re-login, old userId: " + oldUserId + ", code: " + respondData.getRespondCode());
        }
        return respondData.getRespondCode();
    }

    /**
     * 登录或重连成功后：允许更新消息拉取时间，上传未上传的心率。
     */
    public void doAfterAuthenticate(boolean isReconnect) {
        Logger.d(TAG, "doAfterAuthenticate, isReconnect: " + isReconnect);
        // isReconnect is only logged; the same steps run after a first login and after a
        // reconnect.
        Datas.CAN_UPDATE_LAST_PULL_MSG_TIME = true;
        UploadHeartManager uploadHeartManager = UploadHeartManager.getInstance(mApp);
        uploadHeartManager.start();
        uploadHeartManager.uploadHearts(mApp.getUserId_2());
    }

    public String getDbNameExtension() {
        return DB_NAME_EXTENSION;
    }

    /**
     * 进程重建后按已登录的用户恢复数据库名称和文件传输记录。
     */
    public void configLoginUserInfo(String userId) {
        // The database name is the user ID plus ".db": user u1 gives u1.db.
        mApp.setDbName(userId + getDbNameExtension());
        FileManager.getInstance(mApp).initialize();
    }

    /**
     * 恢复长连接：在子线程中以重连方式连接鉴权服务器并登录。
     * 
     * @param force 已为该用户连接时是否也重建
     */
    public void restoreLongConnector(final String userId, final boolean force) {
        // Returns at once; all the work happens on a named background thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                MainCenterConnector connector = MainCenterConnector.getInstance(mApp);
                ServerConfig serverConfig = ServerConfig.getInstance(mApp);
                // The class lock makes concurrent restores check the status and prepare the
                // connector one at a time; the reconnect itself runs after the lock is released.
                synchronized (LoginManager.class) {
                    LongConnectorStatus status = connector.getStatus();
                    // Skips when a reconnect is already under way, or, unless force is set, when
                    // the connector is started and the same user (compared case-insensitively) is
                    // signed in on it.
                    if (status == LongConnectorStatus.Reconnecting || (!force
                            && status == LongConnectorStatus.Started && Util.equalsIgnoreCase(userId, mSignedInUserId))) {
                        return;
                    }
                    try {
                        // With no authenticate address yet, the route is looked up first; a
                        // failure there is only logged, and the address check below decides
                        // whether to continue.
                        if (Util.isNullOrEmpty(serverConfig.getAuthenticateIP())) {
                            new RouteManager(mApp).link();
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "Failed to link route before restoring, userId: " + userId, e);
                    }
                    if (Util.isNullOrEmpty(serverConfig.getAuthenticateIP())) {
                        Logger.w(TAG, "No authenticate server, userId: " + userId);
                        return;
                    }
                    connector.setRemoteEndPoint(serverConfig.getAuthenticateIP(), serverConfig.getAuthenticatePort());
                    // Reset and disconnect come after the endpoint is set, so the reconnect that
                    // follows uses the new address.
                    connector.reset();
                    connector.disconnect(true);
                }
                connector.reconnect();
            }
        }, "Restore_Long_Connector_Thread").start();
    }

    /**
     * 打开登录界面（可从非Activity的上下文调用）。
     */
    public void startSignInActivity(Context context) {
        // Saved auto-login data is cleared and all activities are finished before the sign-in
        // screen opens.
        AutoLoginManager.getInstance(mApp).clear();
        mApp.finishAllActivities();
        Intent intent = new Intent(context, mApp.getSignInActivityClass());
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发送登录包（3,1）并读取应答：UserID、Ticket、User，第三方信息为请求的。
     */
    private RespondData.Four<String, String, User, ThirdBind> signIn(TcpClient tcpClient, String loginAccount,
            String pwd, UserStatus userStatus, UserType userType, ThirdBind thirdBind)
            throws IOException, InvalidPacketException, InterruptedException {
        ObjectMapper objectMapper = JsonUtil.getJsonObjectMapper();
        Map<String, String> body = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps the fields in insertion order in the JSON; text() turns null values
        // into empty strings.
        body.put("Account", text(loginAccount));
        // A third-party sign-in sends an empty password plus the binding's type, open ID and
        // nickname; a password sign-in leaves those three empty.
        body.put("PWD", thirdBind == null ? text(pwd) : "");
        body.put("DevType", String.valueOf(mApp.getDeviceType().value()));
        body.put("LoginType", String.valueOf(UserManager.getLoginType(userType)));
        body.put("Status", String.valueOf(userStatus.value()));
        body.put("ThirdType", thirdBind == null ? "" : String.valueOf(thirdBind.getThirdType().value()));
        body.put("OpenID", thirdBind == null ? "" : text(thirdBind.getThirdOpenId()));
        body.put("NickName", thirdBind == null ? "" : text(thirdBind.getThirdNickName()));
        Packet packetRequest = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, mApp.getDeviceType(),
                new Command((byte) 3, (short) 1), objectMapper.writeValueAsString(body), null);

        // A one-element array lets the anonymous callback store the reply.
        final Packet[] packetRespond = new Packet[1];
        tcpClient.sendPacket(packetRequest);
        // The callback keeps the packet it is given and returns false; if no packet arrives, the
        // slot stays null.
        tcpClient.receivePacket(new Func().new One<Packet, Boolean>() {

            @Override
            public Boolean invoke(Packet packet) {
                packetRespond[0] = packet;
                return false;
            }
        });

        RespondData.Four<String, String, User, ThirdBind> respondData = new RespondData().new Four<String, String, User, ThirdBind>();
        // A missing reply packet gives a fixed local negative code rather than a server code.
        if (packetRespond[0] == null) {
            respondData.setRespondCode(-2147483642);
            return respondData;
        }
        int errorCode = packetRespond[0].getHead().getErrorCode();
        respondData.setRespondCode(errorCode);
        // A non-zero server code is returned as it is, with no data.
        if (errorCode != 0) {
            Logger.e(TAG, "Failed to login, account: " + loginAccount + ", error code: " + errorCode);
            return respondData;
        }
        String json = packetRespond[0].getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            respondData.setRespondCode(-2147483641);
            return respondData;
        }
        try {
            // A missing UserID or Ticket field makes get return null, the call on that null
            // throws, and the catch turns it into the parse-failure code.
            JsonNode node = objectMapper.readTree(json);
            respondData.setData1(node.get("UserID").asText());
            respondData.setData2(node.get("Ticket").asText());
            respondData.setData3(objectMapper.treeToValue(node.get("User"), User.class));
            // The fourth value is the binding from the request; it is not read from the reply.
            respondData.setData4(thirdBind);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to parse login json: " + json, e);
            respondData.setRespondCode(-2147483640);
        }
        // A reply without a usable User also gets the parse-failure code, even when parsing threw
        // nothing.
        if (respondData.getData3() == null) {
            respondData.setRespondCode(-2147483640);
        }
        return respondData;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
