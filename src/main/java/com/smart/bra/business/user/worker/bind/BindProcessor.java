/*
 * Reduces the parsed bind or unbind response to one Integer result code. execute accepts only
 * message type 1 with one of BindWorker's two command codes. It returns a nonzero respond code as
 * it is, and otherwise returns the data value.
 */
package com.smart.bra.business.user.worker.bind;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;

/**
 * 用户 绑定工具类.
 */
public class BindProcessor extends BaseProcessor {

    /** 日志信息 */
    private static final String TAG = "BindProcessor";

    /** 绑定数据处理版本 */
    public static final String VERSION = "2.0";

    public BindProcessor(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public <T> T execute(Command command, boolean isAsync, RespondData data, Object... objs) {
        T result = null;
        switch (command.getMessageType()) {
            case 1:
                switch (command.getMessageCommand()) {
                    case BindWorker.COMMAND_TELBIND:
                        result = (T) recvBindAccountParser(command, (RespondData.One<Integer>) data);
                        break;
                    case BindWorker.COMMAND_TELUNBIND:
                        result = (T) recvBindAccountParser(command, (RespondData.One<Integer>) data);
                        break;
                    default:
                        throw new IllegalArgumentException("BindProcessor:Unknow command message in BindWorker, command: " + command);
                }
                break;
            default:
                throw new IllegalArgumentException("BindProcessor:Unknow command in BindWorker: " + command);
        }

        return result;
    }

    /**
     * 处理从服务器返回的绑定信息
     *
     * @param command 被处理的数据对应的命令
     * @param data    待处理的响应数据
     * @return 绑定结果码
     */
    private Integer recvBindAccountParser(Command command, RespondData.One<Integer> data) {
        Integer bindAccount;
        // A nonzero code wins: a code of 5 with data 0 returns 5, while a code of 0 with data 2
        // returns 2.
        if (data.getRespondCode() != 0) {
            bindAccount = data.getRespondCode();
        } else {
            // Unboxing null data throws NullPointerException; in BindWorker's flow a code of 0
            // only comes back from the parser, which has already set the data.
            bindAccount = data.getData().intValue();
        }
        return bindAccount;
    }

}
