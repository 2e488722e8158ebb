/*
 * Turns server response packets for the two Bwh commands into RespondData.Two results. The JSON
 * body is read with the shared ObjectMapper into a per-command info class. The response code
 * starts at 0 (success) and is replaced by one fixed negative code when the body is empty, or by
 * another when reading fails. BwhWorker calls this only after the packet header's error code is 0.
 */
package com.smart.bra.business.owner.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.entity.jsoninfo.asld.ParseAddBwhToServerJsonInfo;
import com.smart.bra.business.entity.jsoninfo.asld.ParseBwhListJsonInfo;

import java.util.List;

public class BwhParser extends BaseParser {

	private static final String TAG = "BwhParser";

	public static final String VERSION = "2.0";

	public BwhParser(BaseWorker worker) {
		super(worker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * The response packet is cast to Packet, so another BasePacket subtype would throw
	 * ClassCastException. Unknown message types or commands throw IllegalArgumentException, as in
	 * the builder.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends RespondData> T parsePacket(Command command, BasePacket respondPacket, Object... args) {
		T data = null;
		if(command.getMessageType() == BwhWorker.WORKER_TYPE) {
			switch(command.getMessageCommand()) {
				case BwhWorker.COMMAND_ADD_BWH_TO_SERVER:
					data = (T)parseAddBwhToServer((Packet)respondPacket);
					break;
				case BwhWorker.COMMAND_GET_BWH_LIST_FROM_SERVER:
					data = (T)parseGetBwhListFromServer((Packet)respondPacket);
					break;
				default:
					throw new IllegalArgumentException("Unknow command in BwhWorker: " + command);
			}
		} else {
			throw new IllegalArgumentException("Unknow command in BwhWorker: " + command);
		}
		return data;
	}

	/**
	 * data1 is the first record of the returned list and data2 is the user id the server echoes
	 * back. An empty or missing list makes get(0) throw, and that is caught like any other parse
	 * failure.
	 */
	private RespondData.Two<Bwh, String> parseAddBwhToServer(Packet respondPacket) {
		RespondData.Two<Bwh, String> respondData = (new RespondData()).new Two<>();
		respondData.setRespondCode(0);
		String json = respondPacket.getBody().getContent();
		if(Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response add bwh to server json is null or empty");
			// A null or empty body leaves data1 and data2 unset and sets only this code.
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseAddBwhToServer: "+json);
			try {
				ParseAddBwhToServerJsonInfo jsonInfo = JsonUtil.getJsonObjectMapper().readValue(json, ParseAddBwhToServerJsonInfo.class);
				respondData.setData1(jsonInfo.getBwhList().get(0));
				respondData.setData2(jsonInfo.getUserId());
			} catch(Exception e) {
				Logger.e(TAG, "Failed to parse add bwh from server info, json: "+json, e);
				// Any exception, whether malformed JSON or an empty list, is logged together with
				// the raw JSON and mapped to this single code.
				respondData.setRespondCode(-2147483640);
			}
		}
		return respondData;
	}

	private RespondData.Two<List<Bwh>, Long[]> parseGetBwhListFromServer(Packet respondPacket) {
		RespondData.Two<List<Bwh>, Long[]> respondData = (new RespondData()).new Two<>();
		respondData.setRespondCode(0);
		String json = respondPacket.getBody().getContent();
		if(Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get bwh list json is null or empty");
			respondData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseGetBwhListFromServer: "+json);
			try {
				ParseBwhListJsonInfo jsonInfo = JsonUtil.getJsonObjectMapper().readValue(json, ParseBwhListJsonInfo.class);
				Long latestTime = jsonInfo.getLatestTime();
				Long oldestTime = jsonInfo.getOldestTime();
				respondData.setData1(jsonInfo.getBwhList());
				// The order is fixed: index 0 holds the latest time and index 1 the oldest time.
				// Either may be null if the info object leaves it unset.
				respondData.setData2(new Long[] { latestTime, oldestTime });
			} catch(Exception e) {
				Logger.e(TAG, "Failed to parse get bwh list from server info, json: "+json, e);
				respondData.setRespondCode(-2147483640);
			}
		}
		return respondData;
	}
}
