/*
 * Entry point for Bwh network requests: adding a measurement record and pulling a list of records.
 * work dispatches on the command code. Each operation checks its inputs and the current user,
 * checks the network, builds a packet with BwhBuilder and sends it through BwhConnector. It then
 * checks the transport code and the header error code, and on success parses the reply with
 * BwhParser. Whatever the outcome, the RespondData goes to BwhProcessor, whose return value
 * becomes the result.
 */
package com.smart.bra.business.owner.worker;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.connector.BwhConnector;
import com.smart.bra.business.entity.Bwh;

import java.util.List;

public class BwhWorker extends BaseWorker {

	private static final String TAG = "BwhWorker";

	/**
	 * Builder, parser and processor all accept a command only when its message type equals this
	 * value.
	 */
	public static final byte WORKER_TYPE = 10;
	
	// 发送添加Bwh信息到服务器
	public static final short COMMAND_ADD_BWH_TO_SERVER = 1;
	// 从服务器拉取Bwh列表
	public static final short COMMAND_GET_BWH_LIST_FROM_SERVER = 2;

	public BwhWorker(Context context) {
		super(context);
	}

	@Override
	public byte getType() {
		return WORKER_TYPE;
	}

	@Override
	public BaseBuilder getBuilder(String version) {
		// Every call creates a new builder; getParser and getProcessor do the same for their
		// types.
		return new BwhBuilder(this);
	}

	@Override
	public BaseParser getParser(String version) {
		return new BwhParser(this);
	}

	@Override
	public BaseProcessor getProcessor(String version) {
		return new BwhProcessor(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T work(Command command, boolean isAsync, Object... args) {
		T t = null;
		if(command.getMessageType() == WORKER_TYPE) {
			switch(command.getMessageCommand()) {
				case COMMAND_ADD_BWH_TO_SERVER:
					t = (T)addBwhToServer(command, isAsync, (Bwh)args[0]);
					break;
				case COMMAND_GET_BWH_LIST_FROM_SERVER:
					t = (T)getBwhListFromServer(command, isAsync, (Long)args[0], (Long)args[1], (Integer)args[2]);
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
	 * 发送添加Bwh信息到服务器
	 */
	private <T> T addBwhToServer(Command command, boolean isAsync, Bwh bwh) {
		// Input and login checks throw before any network work, so the processor is never reached
		// for them.
		if(bwh == null) {
			throw new IllegalArgumentException("bwh is null.");
		}
		BaseApplication application = getApplication();
		String selfUserId = application.getUserId_2();
		UserType userType = application.getUserType();
		if(Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if(userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}

		RespondData.Two<Bwh, String> respondData = (new RespondData()).new Two<>();

		// If there is no usable network, nothing is sent. The processor still runs and gets this
		// code, so it returns null.
		if(!isPastCommonCheck()) {
			// 不满足基本检测
			respondData.setRespondCode(-2147483639);
		} else {
			// 创建Packet
			Packet packet = (Packet)(getBuilder(BwhBuilder.VERSION).buildPacket(command, selfUserId, userType, bwh));

			// 发送请求
			RespondData.One<Packet> respondPacketData = sendPacket(new BwhConnector(getApplication()), packet);

			// A transport failure keeps its own code, and data1 and data2 stay unset.
			int respondCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(respondCode);

			// 判断请求返回
			if(respondCode == 0) {
				Packet respondPacket = respondPacketData.getData();
				// The request reached the server, so the server's own error code from the packet
				// header now decides success.
				respondCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(respondCode);
				// On success the parser's RespondData replaces this one, so the code it sets (0,
				// or its own parse error code) is what the processor sees.
				if(respondCode != 0) {
					Logger.e(TAG, "Failed to add bwh to server, error code: "+respondCode);
				} else {
					// 解析返回信息
					respondData = (RespondData.Two<Bwh, String>) (getParser(BwhParser.VERSION).parsePacket(command, respondPacket));
				}
			}
		}

		// 处理返回结果
		return (T)(getProcessor(BwhProcessor.VERSION).execute(command, isAsync, respondData, bwh));
	}

	/**
	 * 从服务器拉取BWH列表
	 */
	private <T> T getBwhListFromServer(Command command, boolean isAsync, Long startTime, Long endTime, int pullCount) {
		// Only pullCount is range-checked. The start and end times may be null or 0, and the
		// builder sends either as an empty bound.
		if(pullCount <= 0) {
			throw new IllegalArgumentException("pullCount must be larger than zero.");
		}
		BaseApplication application = getApplication();
		String selfUserId = application.getUserId_2();
		UserType userType = application.getUserType();
		if(Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if(userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}

		RespondData.Two<List<Bwh>, Long[]> respondData = (new RespondData()).new Two<>();

		// The same network check and failure code are used as in the add path.
		if(!isPastCommonCheck()) {
			// 不满足基本检测
			respondData.setRespondCode(-2147483639);
		} else {
			// 创建Packet
			Packet packet = (Packet)(getBuilder(BwhBuilder.VERSION).buildPacket(command, selfUserId, userType, startTime, endTime, pullCount));

			// 发送请求
			RespondData.One<Packet> respondPacketData = sendPacket(new BwhConnector(getApplication()), packet);

			int respondCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(respondCode);

			// 判断请求返回
			if(respondCode == 0) {
				Packet respondPacket = respondPacketData.getData();
				// The header error code overrides the transport code that was set just above.
				respondCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(respondCode);
				if(respondCode != 0) {
					Logger.e(TAG, "Failed to get bwh list from server, error code: "+respondCode);
				} else {
					// 解析返回信息
					respondData = (RespondData.Two<List<Bwh>, Long[]>) (getParser(BwhParser.VERSION).parsePacket(command, respondPacket));
				}

			}
		}

		// 处理返回结果
		return (T)(getProcessor(BwhProcessor.VERSION).execute(command, isAsync, respondData, startTime, endTime, pullCount));
	}

	/**
	 * Passes for every network state except NETWORK_NO and NETWORK_UNKNOWN.
	 */
	private boolean isPastCommonCheck() {
		NetworkState networkState = Util.getNetworkState(getApplication());
		return networkState != NetworkState.NETWORK_NO && networkState != NetworkState.NETWORK_UNKNOWN;
	}
}
