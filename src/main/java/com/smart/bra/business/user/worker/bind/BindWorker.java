/*
 * Entry point for the phone bind and unbind commands (message type 1, commands 1 and 3). It
 * returns a new builder, parser or processor on every call, whatever version string is passed.
 * work checks the command and calls bind. bind builds the request, sends it through an
 * AuthenticateConnector, parses the reply only when sending returned 0, and then lets the
 * processor turn the result into an Integer code.
 */
package com.smart.bra.business.user.worker.bind;

import android.content.Context;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.connector.AuthenticateConnector;

/**
 * 绑定工人.
 */
public class BindWorker extends BaseWorker {
    /**
     * 手机绑定的消息命令
     **/
    public static final short COMMAND_TELBIND = 0x0001;
    /**
     * 手机解绑定的消息命令
     **/
    public static final short COMMAND_TELUNBIND = 0x0003;


    /**
     * 该工人(Worker)的类型
     */
    public static final byte WORKER_TYPE = 0x0001;

    public BindWorker(Context context) {
        super(context);
    }

    @Override
    public byte getType() {
        return WORKER_TYPE;
    }

    @Override
    public BaseBuilder getBuilder(String version) {
        return new BindBuilder(this);
    }

    @Override
    public BaseParser getParser(String version) {
        return new BindParser(this);
    }

    @Override
    public BaseProcessor getProcessor(String version) {
        return new BindProcessor(this);
    }

    @Override
    protected <T> T work(Command command, boolean isAsync, Object... objs) {
        T result = null;
        // The same four-entry objs layout as in BindBuilder is passed on unchanged; other types or
        // commands throw IllegalArgumentException.
        switch (command.getMessageType()) {
            case 1:
                switch (command.getMessageCommand()) {
                    // 手机绑定
                    case BindWorker.COMMAND_TELBIND:
                        result = bind(command, isAsync, (String) objs[0], (Boolean) objs[1], (String) objs[2], (String) objs[3]);
                        break;
                    // 手机解绑定
                    case BindWorker.COMMAND_TELUNBIND:
                        result = bind(command, isAsync, (String) objs[0], (Boolean) objs[1], (String) objs[2], (String) objs[3]);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknow command message in BindWorker, command: " + command);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknow command type in BindWorker, command: " + command);
        }
        return result;
    }

    private <T> T bind(Command command, boolean isAsync, String account, Boolean mIsPhoneDevice, String VerificationCode, String userId) {
        BaseMainApplication mApp = (BaseMainApplication) getApplication();
        // The logged-in user ID is read from the application and handed to the processor; it is
        // separate from the userId argument that goes into the request body.
        String currentUserId = mApp.getUserId_2();

        RespondData.One<Integer> respondData = new RespondData().new One<>();
        respondData.setRespondCode(0);

        // The builder returns null when it fails to write the JSON body, and that null is passed
        // on to sendPacket here.
        RespondData.One<Packet> respondPacketData = sendPacket(new AuthenticateConnector(mApp), (Packet) getBuilder(BindBuilder.VERSION).buildPacket(command, account, mIsPhoneDevice, VerificationCode, userId));
        int respondCode = respondPacketData.getRespondCode();
        respondData.setRespondCode(respondCode);
        // Only a send code of 0 leads to parsing, which replaces respondData. Any other code stays
        // in respondData with no data, so the processor returns it directly. For example, a send
        // code of 7 yields 7.
        if (respondCode == 0) {
            Packet respondPacket = (Packet) respondPacketData.getData();
            respondPacket.getHead().getErrorCode();

            respondData = (RespondData.One<Integer>) getParser(BindParser.VERSION).parsePacket(command, respondPacket);
        }
        // The processor always produces an Integer, so callers must read T as Integer.
        return getProcessor(BindProcessor.VERSION).execute(command, isAsync, respondData, currentUserId);
    }
}
