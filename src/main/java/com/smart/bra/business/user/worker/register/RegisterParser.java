/*
 * Turns server reply packets for account commands of message type 3 into RespondData results,
 * using the same dispatch numbers as the builder. A check-code reply yields only the head's error
 * code. A registration reply yields the user ID read from the JSON body. A password-change reply
 * echoes the caller's mobile and new password along with the head's error code.
 */
package com.smart.bra.business.user.worker.register;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;

import java.util.Map;

public class RegisterParser extends BaseParser{

	private static final String TAG = "RegisterParser";
	public static final String VERSION = "2.0";
	
	public RegisterParser(BaseWorker worker) {
		super(worker);
	}
	
	@Override
	public String getVersion() {
		return VERSION;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends RespondData> T parsePacket(Command command,BasePacket packet,Object... args){
		
		if (command.getMessageType() != 3) {
			throw new IllegalArgumentException("Unknow command in RegisterWorker: " + command);
		}
		
		switch (command.getMessageCommand()) {
		case 1:
			return (T) parseGetCheckCodeFromServer((Packet)packet,(String)args[0],(String)args[1]);
		case 2:
			return (T) parseRegisterAccountToServer((Packet)packet);
		case 3:
			
			return (T) parseModifyPassword((Packet)packet,(String)args[0],(String)args[1]);

		default:
			throw new IllegalArgumentException("Unknow command in RegisterWorker: " + command);
		}
	}
	
	private RespondData parseGetCheckCodeFromServer(
			Packet respondPacket,String USER_ACCOUNT,String TYPE) {
		
		RespondData respondData = new RespondData();
		// The body is not read here; only the head's error code decides the result.
		respondData.setRespondCode(respondPacket.getHead().getErrorCode());
		return respondData;
	}

	/**
	 * The respond code starts at 0 and is overwritten only by the two failure branches, so success
	 * depends on the body and not on the head's error code.
	 */
	@SuppressWarnings("unchecked")
	private RespondData.One<String> parseRegisterAccountToServer(
			Packet respondPacket) {
		
		RespondData respondData = new RespondData();
		RespondData.One<String> resp= respondData.new One<String>();
		
		resp.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG,

					 "Response register hg account json is null or empty");
			// An empty or null body gets this code, which is kept distinct from the parse-failure
			// code below.
			resp.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG,
					 "Response register hg account json: "
							 + json);
			try {
				Map<String, String> retMap=JsonUtil.getJsonObjectMapper()
						.readValue(json, Map.class);
				
				// If "UserID" is missing the data is null while the code stays 0; a non-string
				// value would fail only when it is later read as a String.
				String userId=retMap.get("UserID");
				resp.setData(userId);
			} catch (Exception e) {
				Logger.e(TAG,
						"Failed to parse register hg account to server, json: "
								+ json );
				// Malformed JSON gets this second negative code.
				resp.setRespondCode(-2147483640);
			}
		}
		
		return resp;
	}
	
	/**
	 * A non-empty body is required, but its content is not parsed; it is only logged on failure.
	 */
	private RespondData.Two<String, String> parseModifyPassword(
			Packet respondPacket,String Mobile,String NewPWD) {
		
		RespondData respondData = new RespondData();
		RespondData.Two<String, String> resp= respondData.new Two<String, String>();
		resp.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG,
					 "Response parse modify password json is null or empty");
			resp.setRespondCode(-2147483641);
		} else {
			try {
				resp.setData1(Mobile);
				resp.setData2(NewPWD);
				// The code from the head replaces the initial 0, so a server error is reported
				// even though the mobile and password are already set.
				resp.setRespondCode(respondPacket.getHead().getErrorCode());
			} catch (Exception e) {
				Logger.e(TAG,
						"Failed to parse modify user password to server, json: "
								+ json, e);
				resp.setRespondCode(-2147483640);
			}
		}
		
		return resp;
	}
}
