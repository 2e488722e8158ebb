/*
 * Applies a parsed brooch reply to local state and decides what the worker's caller finally
 * receives. execute casts the RespondData and the positional params for each command. The two
 * submit commands first check that the reply belongs to the current user and to the uploaded
 * brooch; if so, they delete the pending upload row, store the returned heart rates and send a
 * broadcast. The attention command only filters the reply. A nonzero respond code makes every path
 * return null, so network, server and parse failures all look the same to the caller.
 */
package com.smart.bra.business.healthy.worker;

import android.content.Intent;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.BroochToBeUploadDbHelper;
import com.smart.bra.business.db.HeartRateDbHelper;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.entity.UploadingTarget;

import java.util.List;

public class BroochProcessor extends BaseProcessor {

    // Constant fields
    public static final String VERSION = "2.0";

    public BroochProcessor(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public <T> T execute(Command command, boolean isAsync, RespondData data, Object... params) {
        if (command.getMessageType() != BroochWorker.WORKER_TYPE) {
            throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        RespondData.Three<List<HeartRate>, Long[], String> respondListData = null;
        RespondData.Three<List<HeartRate>, String, String> respondData = null;
        List<HeartRate> data1 = null;
        switch (command.getMessageCommand()) {
            case BroochWorker.COMMAND_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER:
                // The params order must match what BroochWorker passes: MAC, raw heart rate bytes,
                // then an optional pending-upload id.
                respondData = (RespondData.Three<List<HeartRate>, String, String>) data;
                data1 = processSubmitHistoryHeartRateData(
                            command, isAsync,
                            respondData,
                            (String) params[0],
                            (byte[]) params[1],
                            (Long) params[2]
                        );
                break;

            case BroochWorker.COMMAND_RECONNECTED_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER:
                respondData = (RespondData.Three<List<HeartRate>, String, String>) data;
                data1 = processReconnectedSubmitHistoryHeartRateData(
                            command, isAsync,
                            respondData,
                            (UploadingTarget) params[0]
                        );
                break;

            case BroochWorker.COMMAND_GET_ATTENTION_HISTORY_HEART_RATE_LIST_FROM_SERVER:
                respondListData = (RespondData.Three<List<HeartRate>, Long[], String>) data;
                // params[4] is unboxed into the int pullCount, so a null there throws
                // NullPointerException.
                respondListData = processGetAttentionHistoryHeartRateList(
                        command, isAsync,
                        respondListData,
                        (String) params[0],
                        (String) params[1],
                        (Long) params[2],
                        (Long) params[3],
                        (Integer) params[4]
                );
                break;

            default:
                throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        // The attention command returns the whole Three, or null; both submit commands return only
        // the stored heart rate list, or null.
        return (T) ((command.getMessageCommand() == BroochWorker.COMMAND_GET_ATTENTION_HISTORY_HEART_RATE_LIST_FROM_SERVER) ? respondListData : data1);
    }

    /**
     * Returns the stored list only when the reply's user id and MAC match, compared ignoring case;
     * a mismatch returns null and leaves the pending row and the heart rate table unchanged.
     */
    private List<HeartRate> processSubmitHistoryHeartRateData(Command command, boolean isAsync, RespondData.Three<List<HeartRate>, String, String> respondData, String broochMac, byte[] heartRateData, Long uploadingId) {
        List<HeartRate> data = null;

        // Check respond code
        if (respondData.getRespondCode() != 0) {
            return data;
        }

        // Check params
        // 1.Check whether userId is equal
        // 2.Check whether broochMac is equal
        String userId = getApplication().getUserId_2();
        // broochMac is the caller's argument, already checked non-empty by the worker; a null user
        // id in the reply compares as not equal, so the reply is dropped.
        if (!Util.isNullOrEmpty(userId) && userId.equalsIgnoreCase(respondData.getData2()) && broochMac.equalsIgnoreCase(respondData.getData3())) {
            // Remove from db helper
            if (uploadingId != null) {
                // The pending row is deleted before the records are written, so if replace throws,
                // the pending row is already gone.
                new BroochToBeUploadDbHelper(getApplication()).delete(uploadingId.longValue());
            }

            data = respondData.getData1();

            // Replace into db helper
            new HeartRateDbHelper(getApplication()).replace(data);

            // Send broadcast
            Intent intent = new Intent("com.hg.uws.action.ACTION_NORMAL_UPLOADED_HISTORY_HEART_RATES_DATA");
            intent.putExtra("BROOCH_MAC", broochMac);
            // RESULT is true only for a non-null, non-empty list; an empty reply still deletes the
            // pending row and broadcasts false.
            intent.putExtra("RESULT", (data != null && !data.isEmpty()));
            getApplication().sendBroadcast(intent);
        }

        return data;
    }

    private RespondData.Three<List<HeartRate>, Long[], String> processGetAttentionHistoryHeartRateList(Command command, boolean isAsync, RespondData.Three<List<HeartRate>, Long[], String> respondData, String targetId, String broochMac, Long startTime, Long endTime, int pullCount) {

        // Check respond code
        if (respondData.getRespondCode() != 0) {
            // Returns null rather than the failed object, so the caller cannot tell a failure code
            // apart from a reply without a MAC.
            return null;
        }

        // Check params
        // 1.Check whether has data
        if (Util.isNullOrEmpty(respondData.getData3())) {
            // data3, the MAC from the reply, is used as the sign that data arrived; a reply with
            // records but no MAC is dropped.
            return null;
        }

        return respondData;
    }

    private List<HeartRate> processReconnectedSubmitHistoryHeartRateData(Command command, boolean isAsync, RespondData.Three<List<HeartRate>, String, String> respondData, UploadingTarget uploadingTarget) {
        List<HeartRate> data = null;

        // Check respond code
        if (respondData.getRespondCode() != 0) {
            return data;
        }

        // Check params
        // 1.Check whether userId is equal
        // 2.Check whether broochMac is equal
        String userId = getApplication().getUserId_2();
        // Same checks as the normal submit, but the MAC and the pending-row id come from the
        // UploadingTarget; a null getMacAddress throws NullPointerException here.
        if (!Util.isNullOrEmpty(userId) && userId.equalsIgnoreCase(respondData.getData2()) && uploadingTarget.getMacAddress().equalsIgnoreCase(respondData.getData3())) {
            // Remove from db helper
            if (uploadingTarget.getId() != null) {
                new BroochToBeUploadDbHelper(getApplication()).delete(uploadingTarget.getId().longValue());
            }

            data = respondData.getData1();

            // Replace into db helper
            new HeartRateDbHelper(getApplication()).replace(data);

            // Send broadcast
            Intent intent = new Intent("com.hg.uws.action.ACTION_RECONNECTED_UPLOADED_HISTORY_HEART_RATES_DATA");
            // Uses a different action from the normal submit but the same two extras.
            intent.putExtra("BROOCH_MAC", uploadingTarget.getMacAddress());
            intent.putExtra("RESULT", (data != null && !data.isEmpty()));
            getApplication().sendBroadcast(intent);
        }

        return data;
    }
}
