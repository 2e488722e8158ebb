/*
 * Base for workers that send packets over a short connector and report the outcome as a
 * RespondData code. checkUser compares the application's current user id with the id captured for
 * the submission. sendPacket checks the user before sending, maps each send failure to its own
 * code, and then calls check again, which also looks at cancellation.
 */
package com.selvolor.common.cc.data.worker;

import android.content.Context;

import com.selvolor.common.cc.connector.BaseShortConnector;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.exception.UserChangedException;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;

import java.io.IOException;

/**
 * 工作基类
 */
public abstract class BaseWorker extends com.selvolor.common.data.worker.BaseWorker {

    /**
     * BaseWorker
     * 
     * @param context
     */
    public BaseWorker(Context context) {
        super(context);
    }

    /**
     * 检查用户
     * 
     * @return
     */
    protected int checkUser() {
        // Returns 0 when the ids match and ERROR_USER_HAS_SIGNED_OUT otherwise.
        int result = RespondCode.ERROR_USER_HAS_SIGNED_OUT;
        String currentUserId = getApplication().getUserId_2();
        if (Util.isNullOrEmpty(currentUserId)) {
            Logger.i(getClass().getName(), "User signed out, currentUserId is null or empty.");
            return result;
        }
        String submitingCurrentUserId = getSubmitingCurrentUserId();
        // A blank submitting id skips the comparison; a non-blank one must match the current id,
        // ignoring case.
        if (Util.isNullOrEmpty(submitingCurrentUserId)
                || Util.equalsIgnoreCase(submitingCurrentUserId, currentUserId)) {
            return 0;
        }
        Logger.w(getClass().getName(), "User changed, submitingCurrentUserId: "
                + submitingCurrentUserId + ", currentUserId: " + currentUserId);
        return result;
    }

    /**
     * 检查
     * 
     * @return
     */
    protected int check() {
        int result = checkUser();
        // Cancellation is only checked once the user check passes, so a user mismatch takes
        // priority.
        if (result == 0 && isStopped()) {
            Logger.i(getClass().getName(), "Worker was cancelled.");
            return -2147483647;
        }
        return result;
    }

    /**
     * 发送数据包
     * 
     * @param connector
     * @param requestPacket
     * @return
     */
    protected RespondData.One<Packet> sendPacket(BaseShortConnector connector,
            Packet requestPacket) {
        if (connector == null) {
            throw new IllegalArgumentException("connector is null");
        }
        // Inner-class syntax: One needs an enclosing RespondData instance.
        RespondData.One<Packet> respondData = new RespondData().new One<>();
        int result = checkUser();
        if (result != 0) {
            respondData.setRespondCode(result);
            return respondData;
        }
        // The user is checked before the null-packet check, so a signed-out user wins even when
        // the packet is null.
        if (requestPacket == null) {
            Logger.e(getClass().getName(), "Failed to build packet. Request packet is null");
            respondData.setRespondCode(RespondCode.ERROR_REQUEST_PARAMS_INVALID);
            return respondData;
        }
        try {
            Packet respondPacket = connector.send(requestPacket);
            if (respondPacket == null) {
                Logger.e(getClass().getName(), "Respond packet is null.");
                respondData.setRespondCode(RespondCode.ERROR_REPOND_PACKET_IS_NULL);
            } else {
                respondData.setRespondCode(0);
                respondData.setData(respondPacket);
            }
        } catch (UserChangedException e) {
            Logger.i(getClass().getName(), "Failed to send packet.", e);
            respondData.setRespondCode(RespondCode.ERROR_USER_HAS_SIGNED_OUT);
        } catch (IOException e) {
            Logger.e(getClass().getName(), "Failed to send packet.", e);
            respondData.setRespondCode(-2147483646);
        } catch (InvalidPacketException e) {
            Logger.e(getClass().getName(), "Failed to send packet.", e);
            respondData.setRespondCode(RespondCode.ERROR_REPOND_DATA_INVALID);
        } catch (Exception e) {
            Logger.e(getClass().getName(), "Failed to send packet.", e);
            respondData.setRespondCode(Integer.MIN_VALUE);
        }
        // Runs after the send too: if the user changed or the worker was stopped meanwhile, its
        // code replaces even a success code, although the response packet stays set.
        result = check();
        if (result != 0) {
            respondData.setRespondCode(result);
        }
        return respondData;
    }

}
