/*
 * Turns the server's reply to a bind or unbind request into a RespondData.One<Integer>.
 * parsePacket accepts only message type 1 with one of BindWorker's two command codes, and handles
 * both the same way. The header's error code is copied into both the data and the respond code, so
 * callers read a single code as the result.
 */
package com.smart.bra.business.user.worker.bind;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.log.Logger;

/**
 * 绑定接收到的数据包解析器.
 */
public class BindParser extends BaseParser {
    /**
     * 日志信息
     */
    private static final String TAG = "BindParser";

    /**
     * 版本
     */
    public static final String VERSION = "2.0";

    public BindParser(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public <T extends RespondData> T parsePacket(Command command, BasePacket packet, Object... objs) {
        T respondData = null;
        // Any other type or command throws IllegalArgumentException, and a packet that is not a
        // Packet fails the cast.
        switch (command.getMessageType()) {
            case 1:
                switch (command.getMessageCommand()) {
                    case BindWorker.COMMAND_TELBIND:
                        respondData = (T) parseBindInfoFromServer((Packet) packet);
                        break;
                    case BindWorker.COMMAND_TELUNBIND:
                        respondData = (T) parseBindInfoFromServer((Packet) packet);
                        break;
                    default:
                        throw new IllegalArgumentException("BindParserUnknow command message in BindParser, command: " + command);
                }
                break;
            default:
                throw new IllegalArgumentException("BindParserUnknow command type in BindParser , command:" + command);
        }

        return respondData;
    }

    /**
     * 解析从服务器返回的绑定数据
     *
     * @param respondPacket 接收到的绑定数据包
     * @return 解析后的绑定信息返回码
     */
    private RespondData.One<Integer> parseBindInfoFromServer(Packet respondPacket) {
        // The respond code starts at 0 and is overwritten below on both paths.
        RespondData.One<Integer> respondData = new RespondData().new One<>();
        respondData.setRespondCode(0);

        // This read is outside the try, so an exception here, such as a missing head, propagates
        // instead of being logged.
        int respondCode = respondPacket.getHead().getErrorCode();
        // The do/while(false) lets break skip the fallback code. If the try completes, for example
        // with a header error code of 0, both the data and the code become 0. If it throws, the
        // catch logs the error and execution falls through to the fixed failure code.
        do {
            try {
                respondData.setData(respondCode);
                respondData.setRespondCode(respondPacket.getHead().getErrorCode());
                break;
            } catch (Exception e) {
                Logger.e(TAG, "Failed to parse bind account in BindParser.", e);
            }
            // A fixed failure code, used only when setting the fields above throws.
            respondData.setRespondCode(-2147483640);
        } while (false);

        return respondData;
    }
}
