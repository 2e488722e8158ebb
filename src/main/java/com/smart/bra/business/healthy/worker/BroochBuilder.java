/*
 * Turns three heart-rate commands into JSON request packets. buildPacket accepts only message type
 * 8, dispatches on the message command (1, 2 or 3) and casts the positional objs to each builder's
 * parameters. Every builder writes a flat JSON object of string fields through a Jackson generator
 * over a StringWriter. Each object includes the user id, the device type, a login type derived
 * from the user type and the ticket from TicketConfig, and the text is wrapped in a Packet with
 * the default cipher type and an outgoing command of type 5 whose sub-command equals the incoming
 * one. A builder that hits an IOException logs it and returns null instead of a packet.
 */
package com.smart.bra.business.healthy.worker;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.ble.util.NumberConvert;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.UploadingTarget;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;

/**
 * the builder to build the brooch request packets.
 */
public class BroochBuilder extends BaseBuilder {

    private static final String TAG = "BroochBuilder";

    public static final String VERSION = "2.0";

    public BroochBuilder(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BasePacket> T buildPacket(Command command, Object... objs) {
        // Any other message type is rejected here, and any message command other than 1, 2 or 3 is
        // rejected by the default branch, both with IllegalArgumentException.
        if (command.getMessageType() != 8) {
            throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        Packet packet = null;
        switch (command.getMessageCommand()) {
            case 1:
                packet = buildSubmitHistoryHeartRateDataPacket((String) objs[0], (UserType) objs[1], (String) objs[2],
                        (byte[]) objs[3]);
                break;
            case 2:
                packet = buildGetAttentionHistoryHeartRateListPacket((String) objs[0], (UserType) objs[1], (String) objs[2],
                        (String) objs[3], (Long) objs[4], (Long) objs[5], (Integer) objs[6]);
                break;
            case 3:
                packet = buildReconnectedSubmitHistoryHeartRateDataPacket((String) objs[0], (UserType) objs[1], (UploadingTarget) objs[2]);
                break;
            default:
                throw new IllegalArgumentException("Unknow command in BroochWorker: " + command);
        }

        // Unchecked cast: the type the caller expects must be Packet or a supertype of it,
        // otherwise the ClassCastException surfaces where the caller uses the result.
        return (T) packet;
    }

    /**
     * build the submit history heart rate data packet
     */
    private Packet buildSubmitHistoryHeartRateDataPacket(String selfUserId, UserType mUserType, String broochMac,
            byte[] heartRateData) {
        String body = null;
        JsonGenerator generator = null;
        StringWriter writer = null;
        try {
            // How the bytes map to integers is left to NumberConvert; this method only joins the
            // resulting values.
            int[] heartRates = NumberConvert.convert(heartRateData);

            // split value by ";"
            int len = heartRates.length;
            StringBuilder heartRateBuilder = new StringBuilder();
            // Appends a separator after every value and then drops the last one, so [72, 75, 80]
            // becomes "72;75;80".
            for (int i = 0; i < len; i++) {
                heartRateBuilder.append(heartRates[i]).append(";");
            }

            // Requires at least one heart rate: with none the builder is empty, deleting index -1
            // throws StringIndexOutOfBoundsException, and the IOException handler below does not
            // catch it.
            heartRateBuilder.deleteCharAt(heartRateBuilder.length() - 1);

            writer = new StringWriter();
            generator = JsonUtil.createJsonGenerator(writer);
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            generator.writeStringField("LoginType",
                    String.valueOf(UserManager.getLoginType(mUserType)));
            generator.writeStringField("BroochMac", broochMac);
            generator.writeStringField("HRList", heartRateBuilder.toString());
            // The ticket is read from TicketConfig each time a packet is built, not stored in this
            // class.
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            generator.writeEndObject();
            generator.flush();
            body = writer.toString();
        } catch (IOException e) {
            Logger.e(TAG,
                    "Failed to create the body in buildGetEventDetailInfoPacket, selfUserId: "
                            + selfUserId, e);
            return null;
        } finally {
            // Writer and generator are each closed in their own try, so a failure closing one does
            // not stop the other from closing; close errors are only printed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildGetEventDetailInfoPacket");
        // Reached only when the body was built; for incoming command 8/1 the packet carries
        // command 5/1.
        Packet packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(), new Command((byte) 5, (short) 1), body, null);

        return packet;
    }

    /**
     * build the get attention history heart rate list packet
     */
    private Packet buildGetAttentionHistoryHeartRateListPacket(String selfUserId, UserType mUserType, String targetId,
            String broochMac, Long startTime, Long endTime, int pullCount) {
        String body = null;
        JsonGenerator generator = null;
        StringWriter writer = null;
        try {
            writer = new StringWriter();
            generator = JsonUtil.createJsonGenerator(writer);
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            generator.writeStringField("LoginType",
                    String.valueOf(UserManager.getLoginType(mUserType)));
            // String.valueOf turns a null targetId into the text "null" instead of leaving the
            // field out.
            generator.writeStringField("TargetID", String.valueOf(targetId));
            generator.writeStringField("BroochMac", Util.isNullOrEmpty(broochMac) ? "" : broochMac);
            // The unboxed pull count is written as text; for example, 20 becomes "20".
            generator.writeStringField("Count", String.valueOf(pullCount));
            // Both time bounds treat null and 0 alike as unset and send an empty string; any other
            // value, for example 1500, is sent as its decimal text "1500".
            generator.writeStringField("STime", startTime == null ? "" :
                    startTime.equals(0L) ? "" : String.valueOf(startTime));
            generator.writeStringField("ETime", endTime == null ? "" :
                    endTime.equals(0L) ? "" : String.valueOf(endTime));

            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            generator.writeEndObject();
            generator.flush();
            body = writer.toString();
        } catch (IOException e) {
            Logger.e(TAG,
                    "Failed to create the body in buildGetAttentionHistoryHeartRateListPacket, selfUserId: "
                            + selfUserId, e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildGetAttentionHistoryHeartRateListPacket");
        Packet packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(), new Command((byte) 5, (short) 2), body, null);

        return packet;
    }

    /**
     * build the reconnected submit history heart rate data packet
     */
    private Packet buildReconnectedSubmitHistoryHeartRateDataPacket(String selfUserId, UserType mUserType,
            UploadingTarget uploadingTarget) {
        String body = null;
        JsonGenerator generator = null;
        StringWriter writer = null;
        try {
            // Joins the values the same way as the first submit builder and also needs at least
            // one of them; here the bytes, the MAC and the time all come from the UploadingTarget.
            int[] heartRates = NumberConvert.convert(uploadingTarget.getContent());

            // split value by ";"
            int len = heartRates.length;
            StringBuilder heartRateBuilder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                heartRateBuilder.append(heartRates[i]).append(";");
            }

            heartRateBuilder.deleteCharAt(heartRateBuilder.length() - 1);

            writer = new StringWriter();
            generator = JsonUtil.createJsonGenerator(writer);
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            generator.writeStringField("LoginType",
                    String.valueOf(UserManager.getLoginType(mUserType)));
            generator.writeStringField("BroochMac", uploadingTarget.getMacAddress());
            // A null creation time is sent as an empty string instead of being converted to text.
            generator.writeStringField("Time", uploadingTarget.getCreateTime() == null ? "" :
                    uploadingTarget.getCreateTime().equals(0) ? "" : String.valueOf(uploadingTarget.getCreateTime()));
            generator.writeStringField("HRList", heartRateBuilder.toString());
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            generator.writeEndObject();
            generator.flush();
            body = writer.toString();
        } catch (IOException e) {
            Logger.e(TAG,
                    "Failed to create the body in buildReconnectedSubmitHistoryHeartRateDataPacket, selfUserId: "
                            + selfUserId, e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildReconnectedSubmitHistoryHeartRateDataPacket");
        // Wrapped like the other two builders, with outgoing sub-command 3 to match incoming
        // command 3.
        Packet packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(), new Command((byte) 5, (short) 3), body, null);

        return packet;
    }

}
