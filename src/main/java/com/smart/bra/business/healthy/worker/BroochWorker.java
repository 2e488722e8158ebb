/*
 * Entry point for brooch commands. work sends each command to one of three request methods. Each
 * method checks its arguments and the logged-in user, builds a request packet, and sends it
 * through a BroochConnector. It then checks two error codes: the transport code first, then the
 * reply header's. BroochParser parses the reply only when both are zero. In every case, including
 * a failed network check, the result goes to BroochProcessor, and its return value is what work
 * returns. Bad arguments throw IllegalArgumentException, while network and server failures travel
 * as respond codes and end as null from the processor.
 */
package com.smart.bra.business.healthy.worker;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.connector.BroochConnector;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.entity.UploadingTarget;

import java.util.List;

public class BroochWorker extends BaseWorker {

    // Constant fields
    private static final String TAG = "BroochWorker";
    /**
     * Worker, parser and processor all match each command's message type against this value; the
     * three command constants below are the message-command values their switches branch on.
     */
    public static final byte WORKER_TYPE = 8;

    public static final short COMMAND_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER = 1;
    public static final short COMMAND_GET_ATTENTION_HISTORY_HEART_RATE_LIST_FROM_SERVER = 2;
    public static final short COMMAND_RECONNECTED_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER = 3;

    public BroochWorker(Context context) {
        super(context);
    }

    @Override
    public byte getType() {
        return WORKER_TYPE;
    }

    @Override
    public BaseBuilder getBuilder(String version) {
        // The version argument is ignored; each call creates a new builder, and getParser and
        // getProcessor do the same for their types.
        return new BroochBuilder(this);
    }

    @Override
    public BaseParser getParser(String version) {
        return new BroochParser(this);
    }

    @Override
    public BaseProcessor getProcessor(String version) {
        return new BroochProcessor(this);
    }

    @Override
    protected <T> T work(Command command, boolean isAsync, Object... params) {
        // Same type guard as the parser and processor, so a foreign command fails before any
        // argument is cast.
        if (command.getMessageType() != WORKER_TYPE) {
            throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        Object respondData = null;
        // params are positional and their order per command must match what the processor casts
        // later, since the same params are forwarded to it unchanged.
        switch (command.getMessageCommand()) {
            case COMMAND_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER:
                respondData = submitHistoryHeartRateDataToServer(
                                    command, isAsync,
                                    (String) params[0],
                                    (byte[]) params[1],
                                    (Long) params[2]
                                );
                break;

            case COMMAND_GET_ATTENTION_HISTORY_HEART_RATE_LIST_FROM_SERVER:
                respondData = getAttentionHistoryHeartRateListFromServer(
                                    command, isAsync,
                                    (String) params[0],
                                    (String) params[1],
                                    (Long) params[2],
                                    (Long) params[3],
                                    (Integer) params[4]
                                );
                break;

            case COMMAND_RECONNECTED_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER:
                respondData = reconnectedSubmitHistoryHeartRateDataToServer(
                                    command, isAsync,
                                    (UploadingTarget) params[0]
                                );
                break;

            default:
                throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        return (T) respondData;
    }

    /**
     * Needs a non-empty MAC and heart rate bytes; uploadingId may be null, which tells the
     * processor there is no pending row to delete.
     */
    private <T> T submitHistoryHeartRateDataToServer(Command command, boolean isAsync, String broochMac, byte[] heartRateData, Long uploadingId) {
        if (Util.isNullOrEmpty(broochMac)) {
            throw new IllegalArgumentException("broochMac is null or empty.");
        }

        if (heartRateData == null || heartRateData.length == 0) {
            throw new IllegalArgumentException("heartRateData is null or empty.");
        }

        // The user id and type come from the application rather than the caller, and both must be
        // present to build the packet.
        BaseApplication app = getApplication();
        String selfUserId = app.getUserId_2();
        UserType userType = app.getUserType();
        if (Util.isNullOrEmpty(selfUserId)) {
            throw new IllegalArgumentException("userId is null or empty.");
        }

        if (userType == null) {
            throw new IllegalArgumentException("userType is null.");
        }

        // Created empty to carry failure codes; on a full success it is replaced by the parser's
        // own object.
        RespondData.Three<List<HeartRate>, String, String> respondData = new RespondData().new Three<>();
        if (!isPastCommonCheck()) {
            // When offline, no packet is sent, yet the processor still runs and returns null
            // because the code is nonzero.
            respondData.setRespondCode(-2147483639);
            return getProcessor(BroochProcessor.VERSION).execute(command, isAsync, respondData, broochMac, heartRateData, uploadingId);
        }

        // Build packet, send request packet and get respond packet
        BroochConnector connector = new BroochConnector(getApplication());
        BaseBuilder builder = getBuilder("2.0");
        Packet requestPacket = (Packet) builder.buildPacket(command, selfUserId, userType, broochMac, heartRateData);
        // The inherited sendPacket reports the transport result as its respond code and the reply
        // packet as its data.
        RespondData.One<Packet> respondPacketData = sendPacket(connector, requestPacket);

        int respondCode = respondPacketData.getRespondCode();
        respondData.setRespondCode(respondCode);
        if (respondCode == 0) {
            Packet respondPacket = respondPacketData.getData();
            // A transport success can still carry a server error in the reply header, and that
            // code replaces the transport code; for example, transport 0 with header 5 leaves code
            // 5, so parsing is skipped and the processor returns null.
            respondCode = respondPacket.getHead().getErrorCode();
            respondData.setRespondCode(respondCode);
            if (respondCode != 0) {
                Logger.e(TAG, "Failed to submit history heart rate data to server, error code: " + respondCode);
            } else {
                BroochParser parser = (BroochParser) getParser(BroochParser.VERSION);
                // respondData is replaced by the parser's result, whose code is 0 or one of its
                // two parse-failure codes.
                respondData = parser.parsePacket(command, respondPacket);
            }
        }

        // The processor receives the same arguments that came in, so its casts see the same order
        // as the one work used.
        return getProcessor(BroochProcessor.VERSION).execute(command, isAsync, respondData, broochMac, heartRateData, uploadingId);
    }

    /**
     * targetId must be non-empty and pullCount positive; broochMac, startTime and endTime go to
     * the builder unchecked and may be null.
     */
    private <T> T getAttentionHistoryHeartRateListFromServer(Command command, boolean isAsync, String targetId, String broochMac, Long startTime, Long endTime, int pullCount) {
        if (Util.isNullOrEmpty(targetId)) {
            throw new IllegalArgumentException("targetId is null or empty.");
        }

        if (pullCount <= 0) {
            // For example, a pullCount of 0 or -1 throws here, before any network check.
            throw new IllegalArgumentException("pullCount must be larger than zero.");
        }

        BaseApplication app = getApplication();
        String selfUserId = app.getUserId_2();
        UserType userType = app.getUserType();
        if (Util.isNullOrEmpty(selfUserId)) {
            throw new IllegalArgumentException("userId is null or empty.");
        }

        if (userType == null) {
            throw new IllegalArgumentException("userType is null.");
        }

        RespondData.Three<List<HeartRate>, Long[], String> respondData = new RespondData().new Three<>();
        if (!isPastCommonCheck()) {
            respondData.setRespondCode(-2147483639);
            // The offline path forwards all five request values, so the processor's five-element
            // params casts still line up.
            return getProcessor(BroochProcessor.VERSION).execute(command, isAsync, respondData, targetId, broochMac, startTime, endTime, pullCount);
        }

        // Build packet, send request packet and get respond packet
        BroochConnector connector = new BroochConnector(getApplication());
        BaseBuilder builder = getBuilder("2.0");
        Packet requestPacket = (Packet) builder.buildPacket(command, selfUserId, userType, targetId, broochMac, startTime, endTime, pullCount);
        RespondData.One<Packet> respondPacketData = sendPacket(connector, requestPacket);

        int respondCode = respondPacketData.getRespondCode();
        respondData.setRespondCode(respondCode);
        if (respondCode == 0) {
            Packet respondPacket = respondPacketData.getData();
            respondCode = respondPacket.getHead().getErrorCode();
            respondData.setRespondCode(respondCode);
            if (respondCode != 0) {
                Logger.e(TAG, "Failed to get attention history heart rate list from server, error code: " + respondCode);
            } else {
                BroochParser parser = (BroochParser) getParser(BroochParser.VERSION);
                respondData = parser.parsePacket(command, respondPacket);
            }
        }

        return getProcessor(BroochProcessor.VERSION).execute(command, isAsync, respondData, targetId, broochMac, startTime, endTime, pullCount);
    }

    /**
     * Everything the request needs beyond the user comes from the UploadingTarget, including the
     * MAC the processor later compares.
     */
    private <T> T reconnectedSubmitHistoryHeartRateDataToServer(Command command, boolean isAsync, UploadingTarget uploadingTarget) {
        if (uploadingTarget == null) {
            throw new IllegalArgumentException("uploadingTarget is null.");
        }

        BaseApplication app = getApplication();
        String selfUserId = app.getUserId_2();
        UserType userType = app.getUserType();
        if (Util.isNullOrEmpty(selfUserId)) {
            throw new IllegalArgumentException("userId is null or empty.");
        }

        if (userType == null) {
            throw new IllegalArgumentException("userType is null.");
        }

        RespondData.Three<List<HeartRate>, String, String> respondData = new RespondData().new Three<>();
        if (!isPastCommonCheck()) {
            respondData.setRespondCode(-2147483639);
            return getProcessor(BroochProcessor.VERSION).execute(command, isAsync, respondData, uploadingTarget);
        }

        // Build packet, send request packet and get respond packet
        BroochConnector connector = new BroochConnector(getApplication());
        BaseBuilder builder = getBuilder("2.0");
        // The whole target is handed to the builder, unlike the normal submit, which passes the
        // MAC and bytes separately.
        Packet requestPacket = (Packet) builder.buildPacket(command, selfUserId, userType, uploadingTarget);
        RespondData.One<Packet> respondPacketData = sendPacket(connector, requestPacket);

        int respondCode = respondPacketData.getRespondCode();
        respondData.setRespondCode(respondCode);
        if (respondCode == 0) {
            Packet respondPacket = respondPacketData.getData();
            respondCode = respondPacket.getHead().getErrorCode();
            respondData.setRespondCode(respondCode);
            if (respondCode != 0) {
                Logger.e(TAG, "Failed to submit history heart rate data to server, error code: " + respondCode);
            } else {
                BroochParser parser = (BroochParser) getParser(BroochParser.VERSION);
                respondData = parser.parsePacket(command, respondPacket);
            }
        }

        // Only the target is forwarded, matching the single cast in the processor's reconnected
        // case.
        return getProcessor(BroochProcessor.VERSION).execute(command, isAsync, respondData, uploadingTarget);
    }

    /**
     * True unless the state is NETWORK_NO or NETWORK_UNKNOWN; any other NetworkState value passes.
     */
    private boolean isPastCommonCheck() {
        NetworkState state = Util.getNetworkState(getApplication());
        return (state != NetworkState.NETWORK_NO && state != NetworkState.NETWORK_UNKNOWN);
    }
}
