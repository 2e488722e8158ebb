/*
 * Final stage of a Bwh request, given the RespondData already filled by the worker and parser. For
 * an add, it stores the server's copy of the record in the local database and returns it. For a
 * list, it removes incomplete records and returns the rest. Any nonzero response code gives null.
 */
package com.smart.bra.business.owner.worker;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.BwhDbHelper;
import com.smart.bra.business.entity.Bwh;

import java.util.Iterator;
import java.util.List;

public class BwhProcessor extends BaseProcessor {

	public static final String VERSION = "2.0";

	public BwhProcessor(BaseWorker worker) {
		super(worker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T execute(Command command, boolean isAsync, RespondData data,Object... args) {
		T t = null;
		if(command.getMessageType() == BwhWorker.WORKER_TYPE) {
			switch(command.getMessageCommand()) {
				case BwhWorker.COMMAND_ADD_BWH_TO_SERVER:
					// args[0] must be the Bwh that was sent. For the list command, args[2] is
					// unboxed from Integer to int, so a null there throws NullPointerException.
					t = (T)processAddBwh(command, isAsync, (RespondData.Two<Bwh, String>)data, (Bwh)args[0]);
					break;
				case BwhWorker.COMMAND_GET_BWH_LIST_FROM_SERVER:
					t = (T)processGetBwhList(command, isAsync, (RespondData.Two<List<Bwh>, Long[]>)data, (Long)args[0], (Long)args[1], (Integer)args[2]);
					break;
				default:
					throw new IllegalArgumentException("Unknow command in BwhWorker: " + command);
			}
		} else {
			throw new IllegalArgumentException("Unknow command in BwhWorker: " + command);
		}
		return t;
	}

	/**
	 * A zero code alone is not enough. The user id echoed by the server must equal the current
	 * user id, ignoring case, or null is returned. If the server sent no record, there is no
	 * database write and null comes back.
	 */
	private Bwh processAddBwh(Command command, boolean isAsync, RespondData.Two<Bwh, String> respondData, Bwh bwh) {
		if(respondData.getRespondCode() == 0) {
			String userId = getApplication().getUserId_2();
			if(!Util.isNullOrEmpty(userId) && userId.equalsIgnoreCase(respondData.getData2())) {
				Bwh serverBwh = respondData.getData1();
				if(serverBwh != null) {
					(new BwhDbHelper(getApplication())).replace(serverBwh);
				}
				return serverBwh;
			}
		}
		return null;
	}

	/**
	 * The filter removes records in place from the list the parser produced, so that same list is
	 * returned. For example, bust/underbust pairs (85,70), (0,70) and (90,null) leave only
	 * (85,70).
	 */
	private List<Bwh> processGetBwhList(Command command, boolean isAsync,
										RespondData.Two<List<Bwh>, Long[]> respondData, Long startTime, Long endTime, int pullCount) {
		List<Bwh> bwhs;
		if(respondData.getRespondCode() != 0) {
			// A failure code gives null rather than an empty list, so callers can tell failure
			// apart from no data.
			bwhs = null;
		} else {
			bwhs = respondData.getData1();

			// 去掉胸围或下胸围为空或为0的记录
			if (bwhs != null && !bwhs.isEmpty()){
				Iterator<Bwh> bwhIterator = bwhs.iterator();
				while(bwhIterator.hasNext()){
					Bwh tempBwh = bwhIterator.next();
					if (tempBwh.getBustPoint() == null || tempBwh.getBustPoint() == 0){
						bwhIterator.remove();
					}else if (tempBwh.getUnderBust() == null || tempBwh.getUnderBust() == 0){
						bwhIterator.remove();
					}
				}
			}
		}
		return bwhs;
	}
}
