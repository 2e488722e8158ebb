/*
 * Builds the request packet for the bind and unbind commands. buildPacket accepts only message
 * type 1 with one of BindWorker's two command codes, and sends both to one method with the
 * arguments account, phone flag, check code and user ID. That method writes a JSON object of five
 * string fields and wraps it in a Packet with the default cipher, the application's device type
 * and a fixed Command(8, 11). It returns null if writing the JSON fails.
 */
package com.smart.bra.business.user.worker.bind;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;

import java.io.IOException;
import java.io.StringWriter;

/**
 * 绑定请求数据包构造器
 */
public class BindBuilder extends BaseBuilder {
    /** 日志信息 */
    private static final String TAG = "BindBuilder";

    /** 绑定数据解析版本 */
    public static final String VERSION = "2.0";

    public BindBuilder(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public <T extends BasePacket> T buildPacket(Command command, Object... objs) {
        T packet = null;
        // Any message type other than 1, or any other command code, throws
        // IllegalArgumentException.
        switch (command.getMessageType()) {
            case 1:
                switch (command.getMessageCommand()) {
                    // 手机绑定
                    case BindWorker.COMMAND_TELBIND:
                        // objs needs at least four entries in this order: account String, Boolean
                        // phone flag, check code String, user ID String. A wrong type throws
                        // ClassCastException, and too few entries throw
                        // ArrayIndexOutOfBoundsException. The raw command code becomes the Action,
                        // so bind sends Action "1".
                        packet = (T) buildBindPacket((int) command.getMessageCommand(), (String) objs[0],
                                (Boolean) objs[1], (String) objs[2], (String) objs[3]);
                        break;
                    // 手机解绑定
                    case BindWorker.COMMAND_TELUNBIND:
                        // The arguments are laid out the same way; here the Action becomes "3".
                        packet = (T) buildBindPacket((int) command.getMessageCommand(), (String) objs[0],
                                (Boolean) objs[1], (String) objs[2], (String) objs[3]);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown command message in BindWorker, command: " + command);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown command type in BindBuild, command: " + command);
        }
        return packet;
    }

    /**
     * 构造绑定/解绑请求数据包, 构造请求体失败时返回 null
     */
    private Packet buildBindPacket(Integer acTion, String account, Boolean mIsPhoneDevice, String code, String userId) {

        StringWriter stringWriter = null;
        JsonGenerator writer = null;
        String devType;
        try {
            // buildPacket always passes a boxed int, so this check only guards other callers.
            if (acTion == null)
                throw new IllegalArgumentException("BindAction(1-4) is unknown");

            // true picks the Android_Phone value and false the Android_Pad value; a null flag
            // throws NullPointerException, which the IOException handler below does not catch.
            if (mIsPhoneDevice)
                devType = String.valueOf(DeviceType.Android_Phone.value());
            else
                devType = String.valueOf(DeviceType.Android_Pad.value());

            stringWriter = new StringWriter();
            writer = JsonUtil.createJsonGenerator(stringWriter);
            writer.writeStartObject();
            // Every field is written as a JSON string, including the numeric ones, for example
            // DevType as decimal text and Action as "1" or "3".
            writer.writeStringField("UserID", userId);
            writer.writeStringField("DevType", devType);
            writer.writeStringField("Action", String.valueOf(acTion));
            writer.writeStringField("CheckCode", code);
            writer.writeStringField("Account", account);

            writer.writeEndObject();
            // The flush is needed so that the generator's buffered output reaches the StringWriter
            // before toString reads it.
            writer.flush();
            String requestBodyBind = stringWriter.toString();
            Logger.d(TAG, "Request bind relation in buildBindPacket\uff1aUserId: " + userId + ", DevType: " + devType + ", Action: " + acTion + ", Account: " + account);

            // The outer packet uses the same Command(8, 11) for bind and unbind; only the Action
            // field inside the body tells them apart.
            Packet bindPacket = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(),
                    new Command((byte) 8, (short) 11), requestBodyBind, null);
            return bindPacket;
        } catch (IOException e) {
            // Only IOException is handled here: it is logged and the method falls through to
            // return null. Other exceptions propagate to the caller.
            Logger.e(TAG, "Failed to create the body in building Bind RequestPacket, UserId: " + userId + ", Action: " + acTion + ", Account" + account, e);
        } finally {
            // The finally block closes both writers whether the build succeeded or failed, and a
            // failure to close is printed but not rethrown.
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
