/*
 * Turns a food-command response packet into typed RespondData for the five food commands.
 * parsePacket switches on the command code and calls one method per command. Each of those methods
 * reads the packet body as JSON through the shared object mapper. It starts with respond code 0
 * and replaces it with one negative code when the body is null or empty, and with another when
 * reading throws. Photo results are then filled in with the food URL prefix from ServerConfig and
 * helpers from OusandaivBusiness. The delete command has no body to read and only copies the head
 * error code.
 */
package com.smart.bra.business.food.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.entity.jsoninfo.asld.ParseAddFoodPhotoToServerJsonInfo;
import com.smart.bra.business.entity.jsoninfo.asld.ParseFoodPhotoListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.asld.ParseMaterialListJsonInfo;
import com.smart.bra.business.owner.OusandaivBusiness;

import java.util.List;

public class FoodParser extends BaseParser {
	/** Worker parser version. */
	public static final String VERSION = "2.0";
	
	/** Logger tag. */
	private static final String TAG = "FoodParser"; 

	/**
	 * Worker parser version.
	 * 
	 * @return Version
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	public FoodParser(BaseWorker worker) {
		super(worker);
	}

	@Override
	public <T extends RespondData> T parsePacket(Command command, BasePacket respondPacket, Object... params) {
		// The command codes 1 to 5 only mean food commands together with WORKER_TYPE, so a packet
		// for another worker is rejected before the switch.
		if (command.getMessageType() != FoodWorker.WORKER_TYPE) {
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}
		
		RespondData parseData = null;
		switch (command.getMessageCommand()) {
		case FoodWorker.COMMAND_ADD_FOOD_PHOTO_TO_SERVER:
			// Every branch casts to the cc Packet because the body and head accessors used below
			// are on that type; any other BasePacket throws ClassCastException here.
			parseData = parseAddFoodPhotoToServer((Packet) respondPacket);
			break;
		case FoodWorker.COMMAND_GET_FOOD_PHOTO_LIST_FROM_SERVER:
			parseData = parseGetFoodPhotoListFromServer((Packet) respondPacket);
			break;
		case FoodWorker.COMMAND_SEARCH_MATERIAL_FROM_SERVER:
			parseData = parseSearchMaterialFromServer((Packet) respondPacket);
			break;
		case FoodWorker.COMMAND_DELETE_FOOD_PHOTO_TO_SERVER:
			parseData = parseDeleteFoodPhotoToServer((Packet) respondPacket);
			break;
		case FoodWorker.COMMAND_GET_OFFEN_EAT_FOODS_FROM_SERVER:
			parseData = parseGetOffenEatFoodsFromServer((Packet) respondPacket);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}
		
		// Unchecked cast: the caller's T must match the RespondData subtype built by the branch,
		// or the caller gets a ClassCastException when it assigns the result.
		return (T) parseData;
	}
	
	private RespondData.Two<DeliciousFood, String> parseAddFoodPhotoToServer(Packet respondPacket) {
		// Two is an inner class of RespondData, so a throwaway outer instance is needed to create
		// it.
		RespondData.Two<DeliciousFood, String> parseData = new RespondData().new Two<DeliciousFood, String>();
		// The result starts as success and is only overwritten on an empty body or a failed read.
		parseData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response add food photo to server json is null or empty");
			// An empty body gets its own negative code, separate from the read-failure code below,
			// and both data slots stay null.
			parseData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseAddFoodPhotoToServer: " + json);
			try {
				ParseAddFoodPhotoToServerJsonInfo addFoodJsonInfo = JsonUtil.
						getJsonObjectMapper().readValue(json, ParseAddFoodPhotoToServerJsonInfo.class); 
				List<DeliciousFood> deliciousFoodList = addFoodJsonInfo.getFoodList();
				// Only the first food of the response is used; with a null or empty list Data1
				// stays null but the user id is still set below.
				if (deliciousFoodList != null && !deliciousFoodList.isEmpty()) {
					DeliciousFood deliciousFood = deliciousFoodList.get(0);
					// The material text is derived from the raw material field before the cover
					// URL and combined-material name are adjusted on the same object.
					deliciousFood.setFoodMaterialText(OusandaivBusiness.formatFoodMaterialText(deliciousFood.getFoodMaterial()));
					
					String httpPrefix = ServerConfig.getInstance(getApplication()).getFoodUrl();
					OusandaivBusiness.initCoverUrl(httpPrefix, deliciousFood);
					OusandaivBusiness.convertSimpleCombineMaterialName(deliciousFood);
					
					parseData.setData1(deliciousFood);
				}
				// The user id from the response is kept so FoodProcessor can compare it with the
				// current user before returning the food.
				parseData.setData2(addFoodJsonInfo.getUserId());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse add food photo to server info, json: " + json, e);
				parseData.setRespondCode(-2147483640);
			}
		}
		
		return parseData;
	}
	
	private RespondData.Two<List<DeliciousFood>, Long[]> parseGetFoodPhotoListFromServer(Packet respondPacket) {
		RespondData.Two<List<DeliciousFood>, Long[]> parseData = new RespondData().new Two<List<DeliciousFood>, Long[]>();
		parseData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get food photo list from server json is null or empty");
			parseData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseGetFoodPhotoListFromServer: " + json);
			try {
				ParseFoodPhotoListJsonInfo foodPhotoListJsonInfo = JsonUtil.
						getJsonObjectMapper().readValue(json, ParseFoodPhotoListJsonInfo.class);
				List<DeliciousFood> foodList = foodPhotoListJsonInfo.getFoodList();
				Long latestTime = foodPhotoListJsonInfo.getLatestTime();
				Long oldestTime = foodPhotoListJsonInfo.getOldestTime();
				
				// Data1 is set to the same list object that the loop then changes in place, and is
				// set again after it.
				parseData.setData1(foodPhotoListJsonInfo.getFoodList());
				
				String httpPrefix = ServerConfig.getInstance(getApplication()).getFoodUrl();
				// A missing food list makes this loop throw, which the catch turns into the
				// read-failure code.
				for (DeliciousFood deliciousFood : foodList) {
					deliciousFood.setFoodMaterialText(OusandaivBusiness.formatFoodMaterialText(deliciousFood.getFoodMaterial()));
					OusandaivBusiness.initCoverUrl(httpPrefix, deliciousFood);
					OusandaivBusiness.convertSimpleCombineMaterialName(deliciousFood);
				}
				parseData.setData1(foodList);
				
				// Data2 is always a two-element array in the order latest, oldest, and either
				// element may be null if the JSON lacks it.
				parseData.setData2(new Long[] {latestTime, oldestTime});
			} catch (Exception e) {
				Logger.e(TAG, "Failed to get food photo list from server info, json: " + json, e);
				parseData.setRespondCode(-2147483640);
			}
		}
		
		return parseData;
	}
	
	private RespondData.One<List<Material>> parseSearchMaterialFromServer(Packet respondPacket) {
		RespondData.One<List<Material>> parseData = new RespondData().new One<List<Material>>();
		parseData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response search material from server json is null or empty");
			parseData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseSearchMaterialFromServer: " + json);
			try {
				ParseMaterialListJsonInfo materialListJsonInfo = JsonUtil.getJsonObjectMapper()
						.readValue(json, ParseMaterialListJsonInfo.class);
				// The material list is passed through unchanged and may be null.
				parseData.setData(materialListJsonInfo.getMaterialList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse search material from server info, json: " + json, e);
				parseData.setRespondCode(-2147483640);
			}
		}
		
		return parseData;
	}
	
	private RespondData parseDeleteFoodPhotoToServer(Packet respondPacket) {
		RespondData parseData = new RespondData();
		// The respond code is just the head error code; FoodWorker only calls the parser when that
		// code is 0.
		parseData.setRespondCode(respondPacket.getHead().getErrorCode());
		
		return parseData;
	}
	
	private RespondData.One<List<Material>> parseGetOffenEatFoodsFromServer(Packet respondPacket) {
		RespondData.One<List<Material>> parseData = new RespondData().new One<List<Material>>();
		parseData.setRespondCode(0);
		
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get offen eat foods from server json is null or empty");
			parseData.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseGetOffenEatFoodsFromServer: " + json);
			try {
				ParseMaterialListJsonInfo materialListJsonInfo = JsonUtil
						.getJsonObjectMapper().readValue(json, ParseMaterialListJsonInfo.class);
				// Same JSON shape as the material search; FoodProcessor later cuts this list down
				// to five entries.
				parseData.setData(materialListJsonInfo.getMaterialList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse get offen eat foods from server info, json: " + json, e);
				parseData.setRespondCode(-2147483640);
			}
		}
		
		return parseData;
	}
}
