/*
 * Entry point for food commands of worker type 0x09. work dispatches on the command code to one
 * method per command. Each method checks its arguments and the signed-in user's id and type, and
 * needs a network state other than none or unknown. It then builds a packet with FoodBuilder,
 * sends it through FoodConnector, and calls FoodParser only when both the transport code and the
 * head error code are 0. The processor always runs last and its result becomes the caller's
 * result. The respond code it sees is the transport code, then the head code, then the parser's
 * code, or a fixed negative code when there is no network.
 */
package com.smart.bra.business.food.worker;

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
import com.smart.bra.business.connector.FoodConnector;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.Material;

import java.util.List;

public class FoodWorker extends BaseWorker {
	/** Worker type. */
	public static final byte WORKER_TYPE = (byte) 0x09;
	
	/** Worker command: add food photo to server. */
	public static final short COMMAND_ADD_FOOD_PHOTO_TO_SERVER = 1;
	
	/** Worker command: get food photo list from server. */
	public static final short COMMAND_GET_FOOD_PHOTO_LIST_FROM_SERVER = 2;
	
	/** Worker command: search material from server. */
	public static final short COMMAND_SEARCH_MATERIAL_FROM_SERVER = 3;
	
	/** Worker command: delete food photo to server. */
	public static final short COMMAND_DELETE_FOOD_PHOTO_TO_SERVER = 4;
	
	/** Worker command: get offen eat foods from server. */
	public static final short COMMAND_GET_OFFEN_EAT_FOODS_FROM_SERVER = 5;
	
	/** Logger tag. */
	private static final String TAG = "FoodWorker";
	
	/**
	 * Worker type.
	 * 
	 * @return Type
	 */
	@Override
	public byte getType() {
		return WORKER_TYPE;
	}
	
	public FoodWorker(Context context) {
		super(context);
	}
	
	/**
	 * The version argument is ignored, and a new builder, parser or processor is created on every
	 * call.
	 */
	@Override
	public BaseBuilder getBuilder(String version) {
		return new FoodBuilder(this);
	}
	
	@Override
	public BaseParser getParser(String version) {
		return new FoodParser(this);
	}
	
	@Override
	public BaseProcessor getProcessor(String version) {
		return new FoodProcessor(this);
	}
	
	/**
	 * Expected params per command: add takes a DeliciousFood; list takes Long start, Long end,
	 * Integer pullCount; search takes a material name; delete takes a food id; often-eaten takes
	 * none.
	 */
	@Override
	protected <T> T work(Command command, boolean isUi, Object... params) {
		T workContent = null;
		if (command.getMessageType() != FoodWorker.WORKER_TYPE) {
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}
		
		switch (command.getMessageCommand()) {
		case FoodWorker.COMMAND_ADD_FOOD_PHOTO_TO_SERVER:
			workContent = addFoodPhotoToServer(command, isUi, (DeliciousFood) params[0]);
			break;
		case FoodWorker.COMMAND_GET_FOOD_PHOTO_LIST_FROM_SERVER:
			workContent = getFoodPhotoListFromServer(
					command, isUi, (Long) params[0], (Long) params[1], (Integer) params[2]);
			break;
		case FoodWorker.COMMAND_SEARCH_MATERIAL_FROM_SERVER:
			workContent = searchMaterialFromServer(command, isUi, (String) params[0]);
			break;
		case FoodWorker.COMMAND_DELETE_FOOD_PHOTO_TO_SERVER:
			workContent = deleteFoodPhotoToServer(command, isUi, (String) params[0]);
			break;
		case FoodWorker.COMMAND_GET_OFFEN_EAT_FOODS_FROM_SERVER:
			workContent = getOffenEatFoodsFromServer(command, isUi);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}
		
		return workContent;
	}
	
	private <T> T addFoodPhotoToServer(Command command, boolean isUi, DeliciousFood deliciousFood) {
		if (deliciousFood == null) {
			throw new IllegalArgumentException("deliciousFood is null.");
		}
		
		BaseApplication application = getApplication();
		// A missing user id or user type throws instead of returning an error code, so callers
		// must be signed in before sending any food command.
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.Two<DeliciousFood, String> workerData = new RespondData().new Two<DeliciousFood, String>();
		// When the network check fails, no packet is built or sent.
		if (isPastCommonCheck()) {
			RespondData.One<Packet> connectData = sendPacket(
					new FoodConnector(getApplication()), (Packet) getBuilder("2.0")
					.buildPacket(command, userId, userType, deliciousFood));
			// The transport code is copied first so that a send failure shows up even though no
			// head code is read.
			workerData.setRespondCode(connectData.getRespondCode());
			if (connectData.getRespondCode() == 0) {
				Packet packet = connectData.getData();
				
				int connectorCode = packet.getHead().getErrorCode();
				// The head error code replaces the transport code; a non-zero value is only
				// logged, and workerData keeps no data.
				workerData.setRespondCode(connectorCode);
				switch (connectorCode) {
				case 0:
					// On success workerData is replaced by the parser's object, so its code (0, or
					// a negative code for an empty or unreadable body) is final.
					workerData = (RespondData.Two<DeliciousFood, String>) 
							getParser(FoodParser.VERSION).parsePacket(command, packet);
					break;
				default: 
					Logger.e(TAG, "Failed to add food photo to server, error code: " + connectorCode);
					break;
				}
			}
		} else {
			// A negative code marks the missing network, so the processor returns null without any
			// server call.
			workerData.setRespondCode(-2147483639);
		}
		
		// The processor runs on every path, so failures reach the caller as null instead of
		// exceptions; the food is passed on as params[0].
		return (T) getProcessor(FoodProcessor.VERSION)
				.execute(command, isUi, workerData, deliciousFood);
	}
	
	private <T> T getFoodPhotoListFromServer(Command command, boolean isUi, 
			Long startTime, Long endTime, int pullCount) {
		// Zero or negative counts are rejected before any user or network checks.
		if (pullCount <= 0) {
			throw new IllegalArgumentException("pullCount must be larger than zero.");
		}
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.Two<List<DeliciousFood>, Long[]> workerData = 
				new RespondData().new Two<List<DeliciousFood>, Long[]>();
		if (isPastCommonCheck()) {
			RespondData.One<Packet> connectData = sendPacket(
					new FoodConnector(getApplication()), (Packet) getBuilder("2.0")
					.buildPacket(command, userId, userType, startTime, endTime, pullCount));
			workerData.setRespondCode(connectData.getRespondCode());
			if (connectData.getRespondCode() == 0) {
				Packet packet = connectData.getData();
				
				int connectorCode = packet.getHead().getErrorCode();
				workerData.setRespondCode(connectorCode);
				switch (connectorCode) {
				case 0:
					workerData = (RespondData.Two<List<DeliciousFood>, Long[]>) 
							getParser(FoodParser.VERSION).parsePacket(command, packet);
					break;
				default: 
					Logger.e(TAG, "Failed to get food photo list from server, error code: " + connectorCode);
					break;
				}
			}
		} else {
			workerData.setRespondCode(-2147483639);
		}
		
		return (T) getProcessor(FoodProcessor.VERSION)
				.execute(command, isUi, workerData, startTime, endTime, pullCount);
	}
	
	private <T> T searchMaterialFromServer(Command command, boolean isUi, String materialName) {
		// An empty search term throws rather than sending an empty query.
		if (Util.isNullOrEmpty(materialName)) {
			throw new IllegalArgumentException("materialName is null or empty.");
		}
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.One<List<Material>> workerData = new RespondData().new One<List<Material>>();
		if (isPastCommonCheck()) {
			RespondData.One<Packet> connectData = sendPacket(
					new FoodConnector(getApplication()), (Packet) getBuilder("2.0")
					.buildPacket(command, userId, userType, materialName));
			workerData.setRespondCode(connectData.getRespondCode());
			if (connectData.getRespondCode() == 0) {
				Packet packet = connectData.getData();
				
				int connectorCode = packet.getHead().getErrorCode();
				workerData.setRespondCode(connectorCode);
				switch (connectorCode) {
				case 0:
					workerData = (RespondData.One<List<Material>>) 
							getParser(FoodParser.VERSION).parsePacket(command, packet);
					break;
				default:
					Logger.e(TAG, "Failed to search material from server, error code: " + connectorCode);
					break;
				}
			}
		} else {
			workerData.setRespondCode(-2147483639);
		}
		
		return (T) getProcessor(FoodProcessor.VERSION)
				.execute(command, isUi, workerData, materialName);
	}
	
	private <T> T deleteFoodPhotoToServer(Command command, boolean isUi, String id) {
		if (Util.isNullOrEmpty(id)) {
			// The message says foodId, but the argument is the id that FoodProcessor later deletes
			// from the local database.
			throw new IllegalArgumentException("foodId is null or empty.");
		}
		
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData workerData = new RespondData();
		if (isPastCommonCheck()) {
			RespondData.One<Packet> connectData = sendPacket(
					new FoodConnector(getApplication()), (Packet) getBuilder("2.0")
					.buildPacket(command, userId, userType, id));
			workerData.setRespondCode(connectData.getRespondCode());
			if (connectData.getRespondCode() == 0) {
				Packet packet = connectData.getData();
				
				int connectorCode = packet.getHead().getErrorCode();
				workerData.setRespondCode(connectorCode);
				switch (connectorCode) {
				case 0:
					// No cast is needed because the delete parse returns a plain RespondData
					// carrying the head code, which is 0 here.
					workerData = getParser(FoodParser.VERSION).parsePacket(command, packet);
					break;
				default:
					Logger.e(TAG, "Failed to delete food photo to server, error code: " + connectorCode);
					break;
				}
			}
		} else {
			workerData.setRespondCode(-2147483639);
		}
		
		// The local row is deleted inside the processor, and only when this respond code is 0.
		return (T) getProcessor(FoodProcessor.VERSION)
				.execute(command, isUi, workerData, id);
	}
	
	private <T> T getOffenEatFoodsFromServer(Command command, boolean isUi) {
		BaseApplication application = getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		if (userType == null) {
			throw new IllegalArgumentException("userType is null.");
		}
		
		RespondData.One<List<Material>> workerData = new RespondData().new One<List<Material>>();
		if (isPastCommonCheck()) {
			RespondData.One<Packet> connectData = sendPacket(
					new FoodConnector(getApplication()), (Packet) getBuilder("2.0")
					.buildPacket(command, userId, userType));
			workerData.setRespondCode(connectData.getRespondCode());
			if (connectData.getRespondCode() == 0) {
				Packet packet = connectData.getData();
				
				int connectorCode = packet.getHead().getErrorCode();
				workerData.setRespondCode(connectorCode);
				switch (connectorCode) {
				case 0:
					workerData = (RespondData.One<List<Material>>) 
							getParser(FoodParser.VERSION).parsePacket(command, packet);
					break;
				default:
					Logger.e(TAG, "Failed to get offen eat foods from server, error code: " + connectorCode);
					break;
				}
			}
		} else {
			workerData.setRespondCode(-2147483639);
		}
		
		// The processor cuts the returned materials down to at most five.
		return (T) getProcessor(FoodProcessor.VERSION)
				.execute(command, isUi, workerData);
	}
	
	private boolean isPastCommonCheck() {
		NetworkState networkState = Util.getNetworkState(getApplication());
		// Only NETWORK_NO and NETWORK_UNKNOWN block a request; every other network state passes
		// the check.
		return !(networkState == NetworkState.NETWORK_NO
				|| networkState == NetworkState.NETWORK_UNKNOWN);
	}
}
