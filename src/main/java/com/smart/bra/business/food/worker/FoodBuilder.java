/*
 * Turns food requests into outgoing packets whose body is a JSON object. buildPacket reads the
 * incoming command's message type and command number, casts the varargs request to the types the
 * matching private builder expects, and passes them on. Each builder writes the caller fields
 * (UserID, DevType, LoginType) first and the ticket from TicketConfig last, with its own fields in
 * between. It then wraps the text through PacketFactory with the default cipher type and a Command
 * of type 6 whose number equals the incoming command number. An IOException while writing the body
 * is logged, and the builder returns null instead of a packet.
 */
package com.smart.bra.business.food.worker;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * Bound to a BaseWorker through the BaseBuilder constructor; getApplication, used below for the
 * device type and the ticket, is inherited rather than defined here.
 */
public class FoodBuilder extends BaseBuilder {

	/**
	 * Log tag shared by the error and debug messages of every builder below.
	 */
	private static final String TAG = "FoodBuilder";

	/**
	 * Value reported by getVersion.
	 */
	public static final String VERSION = "2.0";

	public FoodBuilder(BaseWorker worker) {

		super(worker);
	}

	@Override
	public String getVersion() {

		return VERSION;
	}

	@Override
	public <T extends BasePacket> T buildPacket(Command command, Object... request) {

		Packet packet = null;
		// Only message type 9 is handled; any other type, or a command number outside 1 to 5
		// within it, throws IllegalArgumentException rather than returning null.
		switch (command.getMessageType()) {
		case 9:
			switch (command.getMessageCommand()) {
			case 1:
				packet = buildAddFoodPhotoPacket((String) request[0], (UserType) request[1], (DeliciousFood) request[2]);
				break;
			case 2:
				// Index 4 is unboxed to a primitive int, so it must be a non-null Integer, while
				// the two time bounds may be null Longs.
				packet = buildGetFoodPhotoListPacket((String) request[0], (UserType) request[1], (Long) request[2], (Long) request[3], (int) request[4]);
				break;
			case 3:
				packet = buildSearchMaterialPacket((String) request[0], (UserType) request[1], (String) request[2]);
				break;
			case 4:
				packet = buildDeleteFoodPhotoPacket((String) request[0], (UserType) request[1], (String) request[2]);
				break;
			case 5:
				packet = buildGetOffenEatFoodsPacket((String) request[0], (UserType) request[1]);
				break;
			default:
				throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknow command in FoodWorker: " + command);
		}

		// Unchecked cast: the caller's T must accept a Packet, or the ClassCastException surfaces
		// at the call site. The value is null when a builder hit an IOException.
		return (T) packet;
	}

	// 添加美食照片
	private Packet buildAddFoodPhotoPacket(String selfUserId, UserType userType, DeliciousFood deliciousFood) {

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;

		try {
			writer = new StringWriter();
			// The generator writes into the in-memory writer, and its output is only complete in
			// the writer after flush.
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId); // 本地身份
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value())); // 本地设备类型
			// LoginType is derived from the caller's UserType by UserManager and sent as its
			// decimal string.
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			// A null or empty title, subtitle or content is sent as an empty string, so those keys
			// always carry a string value; CoverMD5 below gets no such substitution.
			jsonGenerator.writeStringField("Title", Util.isNullOrEmpty(deliciousFood.getFoodTitle()) ? "" : deliciousFood.getFoodTitle());
			jsonGenerator.writeStringField("SubTitle", Util.isNullOrEmpty(deliciousFood.getFoodSubTitle()) ? "" : deliciousFood.getFoodSubTitle());
			jsonGenerator.writeStringField("Content", Util.isNullOrEmpty(deliciousFood.getFoodContent()) ? "" : deliciousFood.getFoodContent());
			jsonGenerator.writeStringField("CoverMD5", deliciousFood.getFoodCoverMD5());
			List<Material> materialList = deliciousFood.getFoodMaterial();
			jsonGenerator.writeArrayFieldStart("Material");
			// Writes one JSON object per material in list order; an empty list yields "Material":
			// [].
			for (Material material : materialList) {
				jsonGenerator.writeStartObject();
				jsonGenerator.writeStringField("MaterialID", material.getMaterialId());
				jsonGenerator.writeStringField("MaterialName", material.getMaterialName());
				// Numeric material values are sent as their String.valueOf text rather than as
				// JSON numbers, the same convention used for SumCalorie and Count.
				jsonGenerator.writeStringField("Quantity", String.valueOf(material.getQuantity()));
				jsonGenerator.writeStringField("Units", material.getUnits());
				jsonGenerator.writeStringField("Calories", String.valueOf(material.getCalories()));
				jsonGenerator.writeStringField("CalorieUnits", material.getCalorieUnits());
				jsonGenerator.writeStringField("NumberShares", String.valueOf(material.getNumberShares()));
				jsonGenerator.writeEndObject();
			}
			jsonGenerator.writeEndArray();
			jsonGenerator.writeStringField("SumCalorie", String.valueOf(deliciousFood.getFoodSumCalorie()));
			// The ticket is read from the TicketConfig instance each time a packet is built and is
			// always the last field.
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket()); // 场票
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			// The flush above must come first, or output still buffered in the generator would be
			// missing from body.
			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildAddFoodPhotoPacket, selfUserId: " + selfUserId, e);
			// The finally block still runs before this null is returned, so both resources are
			// closed on failure as well.
			return null;
		} finally {
			// Close failures are only printed; body has already been captured, so they do not
			// change the returned packet.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildAddFoodPhotoPacket");
		// The outgoing command is type 6, number 1, matching incoming type 9, command 1.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 6, (short) 1), body, null);
	}

	// 根据时间获取FoodPhoto列表
	private Packet buildGetFoodPhotoListPacket(String selfUserId, UserType userType, Long start, Long end, int count) {

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;

		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId); // 本地身份
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value())); // 本地设备类型
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			// Count is sent as text; for example, count 20 becomes "20".
			jsonGenerator.writeStringField("Count", String.valueOf(count));
			// A null or zero bound is sent as an empty string; for example, start 1500 gives
			// "1500", and start 0 or null gives "". equals(0L) compares against a boxed Long, so
			// it matches the value zero.
			jsonGenerator.writeStringField("STime", start != null ? (!start.equals(0L) ? String.valueOf(start) : "") : "");
			jsonGenerator.writeStringField("ETime", end != null ? (!end.equals(0L) ? String.valueOf(end) : "") : "");
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket()); // 场票
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetFoodPhotoListPacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildGetFoodPhotoListPacket");
		// The outgoing command is type 6, number 2, matching incoming command 2.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 6, (short) 2), body, null);

	}

	// 搜索相关食材
	private Packet buildSearchMaterialPacket(String selfUserId, UserType userType, String materialName) {

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;

		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId); // 本地身份
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value())); // 本地设备类型
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			// materialName is written unchanged as the search term, with no empty check.
			jsonGenerator.writeStringField("MaterialName", materialName);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket()); // 场票
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildSearchMaterialPacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildSearchMaterialPacket");
		// The outgoing command is type 6, number 3, matching incoming command 3.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 6, (short) 3), body, null);
	}

	// 删除
	private Packet buildDeleteFoodPhotoPacket(String selfUserId, UserType userType, String foodId) {
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;

		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId); // 本地身份
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value())); // 本地设备类型
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			// foodId is written unchanged and is not checked for null or empty here.
			jsonGenerator.writeStringField("FoodID", foodId);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket()); // 场票
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildDeleteFoodPhotoPacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildDeleteFoodPhotoPacket");
		// The outgoing command is type 6, number 4, matching incoming command 4.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 6, (short) 4), body, null);
	}

	// 获取常吃的食物
	private Packet buildGetOffenEatFoodsPacket(String selfUserId, UserType userType) {

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;

		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();
			jsonGenerator.writeStringField("UserID", selfUserId); // 本地身份
			jsonGenerator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value())); // 本地设备类型
			jsonGenerator.writeStringField("LoginType", String.valueOf(UserManager.getLoginType(userType)));
			// This request carries only the caller fields and the ticket, with no parameters of
			// its own.
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(getApplication()).getTicket()); // 场票
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();
			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetOffenEatFoodsPacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG, "Request self info in buildGetOffenEatFoodsPacket");
		// The outgoing command is type 6, number 5, matching incoming command 5.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, getApplication().getDeviceType(), new Command((byte) 6, (short) 5), body, null);
	}
}
