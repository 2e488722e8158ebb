/*
 * Turns a server reply packet for the brooch worker into a RespondData.Three, choosing one of two
 * JSON layouts from the command's message command. Both parse paths start with code 0 and read the
 * body text. An empty body gets one negative code and a JSON failure gets another. Otherwise the
 * parsed heart rate list and two identifying fields go into the three data slots. The worker calls
 * parsePacket only after the transport and header error codes are both zero, then hands the result
 * to BroochProcessor.
 */
package com.smart.bra.business.healthy.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.HeartRate;
import com.smart.bra.business.entity.jsoninfo.asld.ParseAttentionHistoryHeartRateListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.asld.ParseSubmitHistoryHeartRateToServerJsonInfo;

import java.util.List;

public class BroochParser extends BaseParser {

    // Constant fields
    private static final String TAG = "BroochParser";
    /**
     * The key the worker passes to getParser; BroochWorker.getParser ignores its argument and
     * returns a new parser each call.
     */
    public static final String VERSION = "2.0";

    public BroochParser(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public <T extends RespondData> T parsePacket(Command command, BasePacket packet, Object... params) {
        // Packets meant for another worker type are rejected; the message type must equal
        // BroochWorker.WORKER_TYPE, which is 8.
        if (command.getMessageType() != BroochWorker.WORKER_TYPE) {
            throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        // The RespondData generic type T is a RespondData.Three<List<HeartRate>, String, String>.
        // 1.REQUIRED, The list of HeartRate
        // 2.REQUIRED, The userId
        // 3.REQUIRED, The broochMac

        // The RespondData generic type T is a RespondData.Three<List<HeartRate>, Long[], String>.
        // 1.REQUIRED, The list of HeartRate
        // 2.REQUIRED, The Long[] contains two elements. First element is latest time. Last element is oldest time.
        // 3.REQUIRED, The broochMac

        RespondData.Three<?, ?, ?> respondData = null;
        switch (command.getMessageCommand()) {
            case BroochWorker.COMMAND_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER:
            case BroochWorker.COMMAND_RECONNECTED_SUBMIT_HISTORY_HEART_RATE_DATA_TO_SERVER:
                // Both submit commands share one reply layout, so normal and reconnected uploads
                // parse the same way; the cast means any BasePacket that is not a Packet throws
                // ClassCastException.
                respondData = parseSubmitHistoryHeartRateDataToServer((Packet) packet);
                break;

            case BroochWorker.COMMAND_GET_ATTENTION_HISTORY_HEART_RATE_LIST_FROM_SERVER:
                respondData = parseGetAttentionHistoryHeartRateListFromServer((Packet) packet);
                break;

            default:
                throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        // Unchecked cast: the caller's T must match the layout chosen above, for example
        // Three<List<HeartRate>, Long[], String> for the attention command, or a
        // ClassCastException surfaces at the caller's assignment.
        return (T) respondData;
    }

    private RespondData.Three<List<HeartRate>, String, String> parseSubmitHistoryHeartRateDataToServer(Packet respondPacket) {
        // Initialize the respond data entity.
        RespondData.Three<List<HeartRate>, String, String> respondData = new RespondData().new Three<>();
        // 0 is the success code the processor checks; each failure below overwrites it before
        // returning.
        respondData.setRespondCode(0);

        // Get body content from respond packet.
        String json = respondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response submit history heart rate data to server json is null or empty");
            // An empty body still returns a non-null object, so the processor sees a nonzero code
            // and stores nothing.
            respondData.setRespondCode(-2147483641);
            return respondData;
        }

        // Parse body content to POJO.
        Logger.d(TAG, "parseSubmitHistoryHeartRateDataToServer: " + json);
        try {
            ParseSubmitHistoryHeartRateToServerJsonInfo jsonInfo = JsonUtil.getJsonObjectMapper().readValue(json, ParseSubmitHistoryHeartRateToServerJsonInfo.class);
            // The slots are filled before the MAC loop, so if that loop throws, the caller still
            // gets these values, but with the failure code set in the catch, and the processor
            // then discards them.
            respondData.setData1(jsonInfo.getHeartRateList());
            respondData.setData2(jsonInfo.getUserId());
            respondData.setData3(jsonInfo.getBroochMac());

            // Assign properties.
            String broochMac = jsonInfo.getBroochMac();
            List<HeartRate> heartRates = jsonInfo.getHeartRateList();
            // Each record gets the reply's MAC stamped on it; a null list throws
            // NullPointerException here, and the catch turns it into the parse-failure code.
            for (HeartRate heartRate : heartRates) {
                heartRate.setBroochMac(broochMac);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to submit history heart rate data to server info, json: " + json, e);
            // Every exception from parsing or the loop maps to this one code; the exception itself
            // is only logged.
            respondData.setRespondCode(-2147483640);
        }

        return respondData;
    }

    private RespondData.Three<List<HeartRate>, Long[], String> parseGetAttentionHistoryHeartRateListFromServer(Packet respondPacket) {
        // Initialize the respond data entity.
        RespondData.Three<List<HeartRate>, Long[], String> respondData = new RespondData().new Three<>();
        respondData.setRespondCode(0);

        // Get body content from respond packet.
        String json = respondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response get attention history heart rate list from server json is null or empty");
            respondData.setRespondCode(-2147483641);
            return respondData;
        }

        // Parse body content to POJO.
        Logger.d(TAG, "parseGetAttentionHistoryHeartRateListFromServer: " + json);
        try {
            ParseAttentionHistoryHeartRateListJsonInfo jsonInfo = JsonUtil.getJsonObjectMapper().readValue(json, ParseAttentionHistoryHeartRateListJsonInfo.class);
            Long latestTime = jsonInfo.getLatestTime();
            Long oldestTime = jsonInfo.getOldestTime();

            respondData.setData1(jsonInfo.getHeartRateList());
            // The two boxed times are paired latest first and oldest second, as the layout note in
            // parsePacket states; a null value stays null inside the array.
            respondData.setData2(new Long[] {latestTime, oldestTime});
            respondData.setData3(jsonInfo.getBroochMac());
        } catch (Exception e) {
            Logger.e(TAG, "Failed to get attention history heart rate list from server info, json: " + json, e);
            // Unlike the submit path, no per-record MAC is set here; the MAC travels only in
            // data3.
            respondData.setRespondCode(-2147483640);
        }

        return respondData;
    }
}
