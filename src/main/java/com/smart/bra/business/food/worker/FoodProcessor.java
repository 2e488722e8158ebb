/*
 * Last stage of each food command: it turns the parsed RespondData from FoodWorker, plus the
 * original request arguments, into the value the caller gets back. Any non-zero respond code gives
 * null, or false for delete. Only delete has a side effect: after the server confirms, it removes
 * the local row through DeliciousFoodDbHelper. Adding a photo returns the food only when the
 * response's user id matches the signed-in user. The often-eaten list is limited to five entries.
 */
package com.smart.bra.business.food.worker;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.DeliciousFoodDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.Material;

import java.util.List;

public class FoodProcessor extends BaseProcessor {
	/** Worker processor version. */
	public static final String VERSION = "2.0";
	
	/**
	 * Worker processor version.
	 * 
	 * @return Version
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	public FoodProcessor(BaseWorker worker) {
		super(worker);
	}
	
	@Override
	public <T> T execute(Command command, boolean isUi, RespondData parseData, Object... params) {
		// Same worker-type guard as in FoodParser, so commands from other workers cannot reach the
		// switch.
		if (command.getMessageType() != FoodWorker.WORKER_TYPE) {
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}
		
		Object executeData = null;
		switch (command.getMessageCommand()) {
		case FoodWorker.COMMAND_ADD_FOOD_PHOTO_TO_SERVER:
			// The params positions must match the order in which FoodWorker passes them to
			// execute; a wrong type throws ClassCastException.
			executeData = processAddFoodPhoto(command, isUi, 
					(RespondData.Two<DeliciousFood, String>) parseData, (DeliciousFood) params[0]);
			break;
		case FoodWorker.COMMAND_GET_FOOD_PHOTO_LIST_FROM_SERVER:
			// params[2] is unboxed into the int pullCount, so a null there throws
			// NullPointerException.
			executeData = processGetFoodPhotoList(command, isUi, 
					(RespondData.Two<List<DeliciousFood>, Long[]>) parseData, 
					(Long) params[0], (Long) params[1], (Integer) params[2]);
			break;
		case FoodWorker.COMMAND_SEARCH_MATERIAL_FROM_SERVER:
			executeData = processSearchMaterial(command, isUi, 
					(RespondData.One<List<Material>>) parseData, (String) params[0]);
			break;
		case FoodWorker.COMMAND_DELETE_FOOD_PHOTO_TO_SERVER:
			executeData = processDeleteFoodPhoto(command, isUi, parseData, (String) params[0]);
			break;
		case FoodWorker.COMMAND_GET_OFFEN_EAT_FOODS_FROM_SERVER:
			executeData = processGetOffenEatFoods(command, isUi, 
					(RespondData.One<List<Material>>) parseData);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}
		
		// Unchecked cast: the caller's T must match what the branch returns: DeliciousFood, a
		// List, or Boolean.
		return (T) executeData;
	}
	
	private DeliciousFood processAddFoodPhoto(Command command, boolean isUi,
			RespondData.Two<DeliciousFood, String> parseData, DeliciousFood deliciousFood) {
		DeliciousFood returnFood = null;
		if (parseData.getRespondCode() == 0) {
			String userId = getApplication().getUserId_2();
			// The user id comparison ignores case, and a null response id makes equalsIgnoreCase
			// return false, so the result is null even on code 0.
			if (!Util.isNullOrEmpty(userId) && userId.equalsIgnoreCase(parseData.getData2())) {
				returnFood = parseData.getData1();
			}
		}
		
		return returnFood;
	}
	
	private List<DeliciousFood> processGetFoodPhotoList(Command command, boolean isUi,
			RespondData.Two<List<DeliciousFood>, Long[]> parseData, Long startTime, Long endTime, int pullCount) {
		List<DeliciousFood> returnList = null;
		// Data1 is returned only on code 0, already processed by FoodParser; the time bounds in
		// Data2 are not passed on.
		if (parseData.getRespondCode() == 0) {
			returnList = parseData.getData1();
		}
		
		return returnList;
	}
	
	private List<Material> processSearchMaterial(Command command, boolean isUi,
			RespondData.One<List<Material>> parseData, String materialName) {
		List<Material> returnList = null;
		if (parseData.getRespondCode() == 0) {
			returnList = parseData.getData();
		}
		
		return returnList;
	}
	
	private Boolean processDeleteFoodPhoto(Command command, boolean isUi, RespondData parseData, String id) {
		Boolean returnFlag = false;
		// The local record is only deleted after the server reports success; with any other code
		// the database is not touched.
		if (parseData.getRespondCode() == 0) {
			DeliciousFoodDbHelper foodDbHelper = new DeliciousFoodDbHelper(getApplication());
			int deleteCount = foodDbHelper.delete(id);
			// True needs at least one local row removed, so a photo that the server deleted but
			// that was never stored locally still gives false.
			if (deleteCount > 0) {
				returnFlag = true;
			}
		}
		
		return returnFlag;
	}
	
	private List<Material> processGetOffenEatFoods(Command command, boolean isUi,
			RespondData.One<List<Material>> parseData) {
		List<Material> offenEatFoods = null;
		if (parseData.getRespondCode() == 0) {
			offenEatFoods = parseData.getData();
			if (offenEatFoods != null && !offenEatFoods.isEmpty()) {
				int size = offenEatFoods.size();
				// Example: 8 materials become the first five through subList, a view backed by the
				// parsed list; 5 or fewer are returned as they are.
				if (size > 5) {
					offenEatFoods = offenEatFoods.subList(0, 5);
				}
			}
		}
		
		return offenEatFoods;
	}
}
