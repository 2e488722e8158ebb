/*
 * Runs after parsing for account commands of message type 3 and turns the parsed data into the
 * value returned to callers. A check-code request yields the Integer respond code, a registration
 * yields the parsed data unchanged, and a password change yields its data only when the code is 0.
 */
package com.smart.bra.business.user.worker.register;

import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;

public class RegisterProcessor extends BaseProcessor {

	public static final String VERSION = "2.0";
	
	
	public RegisterProcessor(BaseWorker worker) {
		super(worker);
	}
	
	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * For command 3, paras must hold at least three strings: mobile, new password and device type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T execute(Command command, boolean result,
			RespondData parsedData,Object... paras) {
		
		if (command.getMessageType() != 3) {
			throw new IllegalArgumentException("Unknow command in RegisterWorker: " + command);
		}

		switch (command.getMessageCommand()) {
		case 1:
			return (T)processGetCheckCode(parsedData);
		case 2:
			return (T)processRegisterAccount((RespondData.One<String>)parsedData);
		case 3:
			return (T)processModifyPassword(command,result,
					(RespondData.Two<String, String>)parsedData,(String)paras[0],(String)paras[1],(String)paras[2]);

		default:
			throw new IllegalArgumentException("Unknow command in RegisterWorker: " + command);
		}
	}
	
	/**
	 * The respond code is autoboxed into an Integer, so callers get an object rather than an int.
	 */
	private Integer processGetCheckCode(RespondData parsedData) {
		return parsedData.getRespondCode();
	}
	private RespondData.One<String> processRegisterAccount(RespondData.One<String> parsedData) {
		return parsedData;
	}
	
	
	private RespondData.Two<String, String> processModifyPassword(Command command,
			boolean result,RespondData.Two<String, String> parsedData,String Mobile,String NewPWD,String DevType)
	{
		// Any non-zero code, whether it came from the server head or from the parser's failure
		// codes, makes this return null, so callers must treat null as failure.
		int ret=parsedData.getRespondCode();
		if(ret!=0)
		{
			return null;
		}
		
		return parsedData;
	}

	
	
	
}
