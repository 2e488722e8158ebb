/*
 * Builds the request packets for commands 1 to 5 of message type 11. buildPacket casts the
 * positional args for the chosen command and passes them to one private builder. Each builder
 * writes a flat JSON object of string fields: UserID, DevType, LoginType and Ticket always, plus
 * up to two request-specific fields. It then wraps that object with PacketFactory, using the
 * default cipher type, under Command(8, n), where n equals the incoming command number. A JSON
 * write failure is logged and yields a null packet rather than an exception.
 */
package com.smart.bra.business.owner.worker;

import com.fasterxml.jackson.core.JsonGenerator;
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
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Holds no mutable fields of its own, only constants and whatever the base class keeps from the
 * worker. Each build creates a fresh writer and generator, so one instance can serve repeated
 * builds in any order.
 */
public class ConcernedBuilder extends BaseBuilder{
    private static final String TAG = "ConcernedBuilder";

    /**
     * Public so callers can compare against it without an instance; getVersion hands back this
     * same constant.
     */
    public static final String VERSION="2.0";

    public ConcernedBuilder(BaseWorker worker){
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Dispatches first on message type, then on command. Args are positional and cast without
     * checks, so a missing element throws ArrayIndexOutOfBoundsException and a wrong type throws
     * ClassCastException before any JSON is written. The result is cast unchecked to T, so a
     * caller whose T is not assignable from Packet fails at its own assignment.
     */
    @Override
    public <T extends BasePacket> T buildPacket(Command cmd, Object... args) {
        Packet packet;
        // Only message type 11 is accepted here, yet every builder sends with message type 8.
        // Anything else raises IllegalArgumentException instead of returning null.
        if (cmd.getMessageType() == 11) {
            switch (cmd.getMessageCommand()) {
                case 1:
                    // Command 1 needs four args in this order: the value sent as UserID, the
                    // UserType, the value sent as UserAccount (args[2]) and the value sent as
                    // Verify.
                    String selfInfoAdd = (String) args[0];
                    UserType type = (UserType)args[1];
                    String myId=(String) args[2];
                    String  verify=(String)args[3];
                    packet = buildAddAttentionMemberPacket(selfInfoAdd,type,myId,verify);
                    break;
                case 2:
                    String selfInfoGet = (String) args[0];
                    UserType types = (UserType)args[1];
                    packet = buildGetAttentionMembersPacket(selfInfoGet,types);
                    break;
                case 3:
                    String serial = (String) args[0];
                    UserType typeConcern = (UserType)args[1];
                    // Unboxing the Boolean means a null third argument throws NullPointerException
                    // here.
                    boolean isConcern = (Boolean)args[2];
                    packet = buildSetMyselfIfShouldBeAttentionedPacket(serial,typeConcern,isConcern);
                    break;
                case 4:
                    String serialDeleteAttention = (String) args[0];
                    UserType TypeDeleteAttention = (UserType)args[1];
                    String targetId=(String) args[2];
                    packet = buildDeleteAttentionMemberPacket(serialDeleteAttention,TypeDeleteAttention,targetId);
                    break;
                case 5:
                    String serialGetAttentioned= (String) args[0];
                    UserType typeGetAttentioned = (UserType)args[1];
                    packet = buildGetAttentionedStatusPacket(serialGetAttentioned,typeGetAttentioned);
                    break;

                default:
                    // Unlisted command numbers of type 11, for example 6, end here, and the
                    // command's text goes into the message.
                    throw new IllegalArgumentException("Unknow command in ConcernedWork: " + cmd);
            }
        } else {
            throw new IllegalArgumentException("Unknow command in ConcernedWork: " + cmd);
        }
        return (T) packet;
    }
    /*关注的人--添加关注的人*/
    private Packet buildAddAttentionMemberPacket(String selfUserId, UserType type,String userAccount,String verify) {
        // Starts as null so the IOException path falls through to return null; callers of
        // buildPacket must be ready for that.
        Packet packet = null;
        StringWriter stringWriter = null;
        JsonGenerator jsonGenerator = null;
        try {
            stringWriter = new StringWriter();
            // The generator writes into the in-memory StringWriter, so the body exists only as
            // text until toString is called below.
            jsonGenerator = JsonUtil.createJsonGenerator(stringWriter);
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("UserID",selfUserId );
            // Every field is written as a JSON string, numbers included; a device type value of 2
            // is sent as "2", not 2.
            jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            // LoginType is derived from the UserType by UserManager, so the same UserType always
            // yields the same login type text within one run of that mapping.
            jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(type)));
            jsonGenerator.writeStringField("UserAccount", userAccount);
            jsonGenerator.writeStringField("Verify",verify);
            // The ticket is fetched through TicketConfig on each build rather than held in this
            // class, so each packet carries whatever ticket TicketConfig returns at that moment.
            jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            jsonGenerator.writeEndObject();
            // The flush must come before reading the writer; without it, buffered fields could be
            // missing from the body string.
            jsonGenerator.flush();

            String body = stringWriter.toString();
            Logger.d(TAG, "Request self info in buildAddAttentionMemberPacket");

            // The outgoing Command(8, 1) mirrors incoming command 1; the JSON text is handed to
            // the factory as the packet body.
            packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(),
                    new Command((byte) 8, (short) 1), body, null);
        } catch (IOException e) {
            // Only IOException is caught. Runtime exceptions from the ticket lookup, the login
            // type mapping or PacketFactory reach the caller of buildPacket.
            Logger.e(TAG, "Failed to create the body in buildAddAttentionMemberPacket, selfUserId: " + selfUserId, e);
        } finally {
            // Closing a StringWriter has no effect per the JDK. Closing it before the generator
            // therefore does not stop the generator's own close from flushing into it.
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Close failures are only printed, so cleanup can never replace or null out the packet
            // already built.
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null exactly when writing the JSON body threw an IOException.
        return packet;
    }

    /*关注的人--得到关注的人列表*/
    private Packet buildGetAttentionMembersPacket(String selfUserId,UserType type) {
        // Same layout as the add builder but with only the four common fields, sent as Command(8,
        // 2).
        Packet packet = null;
        StringWriter stringWriter = null;
        JsonGenerator jsonGenerator = null;
        try {
            stringWriter = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(stringWriter);
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("UserID", selfUserId);
            jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(type)));
            // Field order here matches the other builders, with Ticket written last.
            jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            jsonGenerator.writeEndObject();
            jsonGenerator.flush();
            String body = stringWriter.toString();
            Logger.d(TAG, "Request self info in buildGetAttentionMembersPacket");

            packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(),
                    new Command((byte) 8, (short) 2), body, null);
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetAttentionMembersPacket, selfUserId: " + selfUserId, e);
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }

    /*关注的人--设置我是否被关注*/
    private Packet buildSetMyselfIfShouldBeAttentionedPacket(String selfUserId, UserType type,boolean isConcern) {
        // Same pattern as the other builders, adding one IsConcerned field and sending Command(8,
        // 3).
        Packet packet = null;
        StringWriter stringWriter = null;
        JsonGenerator jsonGenerator = null;
        try {
            stringWriter = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(stringWriter);
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("UserID", selfUserId);
            jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(type)));
            // The flag goes out as text, not as a JSON boolean: true becomes "1" and false becomes
            // "0".
            jsonGenerator.writeStringField("IsConcerned", isConcern?"1":"0");
            jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            jsonGenerator.writeEndObject();
            jsonGenerator.flush();
            String body = stringWriter.toString();
            Logger.d(TAG, "Request self info in buildSetMyselfIfShouldBeAttentionedPacket");

            // The command number 3 here must stay in step with case 3 of buildPacket, just as each
            // builder's number matches its case.
            packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(),
                    new Command((byte) 8, (short) 3), body, null);
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildSetMyselfIfShouldBeAttentionedPacket, selfUserId: " + selfUserId, e);
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }

    /*删除关注的人*/
    private Packet buildDeleteAttentionMemberPacket(String selfUserId, UserType type,String targetId) {
        // Same pattern, adding a TargetId field taken from args[2] of command 4, and sending
        // Command(8, 4).
        Packet packet = null;
        StringWriter stringWriter = null;
        JsonGenerator jsonGenerator = null;
        try {
            stringWriter = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(stringWriter);
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("UserID", selfUserId);
            jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(type)));
            // TargetId is written as given, so an empty targetId is sent as an empty string
            // without any check here.
            jsonGenerator.writeStringField("TargetId", targetId);
            jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            jsonGenerator.writeEndObject();
            jsonGenerator.flush();
            String body = stringWriter.toString();
            Logger.d(TAG, "Request self info in buildDeleteAttentionMemberPacket");

            // Outgoing Command(8, 4) mirrors incoming command 4.
            packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(),
                    new Command((byte) 8, (short) 4), body, null);
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildDeleteAttentionMemberPacket, selfUserId: " + selfUserId, e);
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }

    /*是否被关注*/
    private Packet buildGetAttentionedStatusPacket(String selfUserId, UserType type) {
        // Writes the same four fields as the list builder, so only Command(8, 5) tells these two
        // requests apart.
        Packet packet = null;
        StringWriter stringWriter = null;
        JsonGenerator jsonGenerator = null;
        try {
            stringWriter = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(stringWriter);
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("UserID", selfUserId);
            jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
            jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(type)));
            jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket());
            jsonGenerator.writeEndObject();
            jsonGenerator.flush();
            String body = stringWriter.toString();
            Logger.d(TAG, "Request self info in buildGetAttentionedStatusPacket");

            // Uses the same device type as the DevType field above, so the body and the packet
            // header describe the same device.
            packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(),
                    new Command((byte) 8, (short) 5), body, null);
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetAttentionedStatusPacket, selfUserId: " + selfUserId, e);
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // As in the other builders, null here means the JSON write failed and was only logged.
        return packet;
    }

}
