/*
 * Turns server response packets of message type 7 into typed RespondData results. parsePacket
 * rejects any other message type, then picks a parser by message command 1 to 8 and throws
 * IllegalArgumentException for any other command. Command 2 copies the packet header's error code.
 * Every other parser reads the body as JSON and sets respond code 0 on success, -2147483641 when
 * the body is null or empty, and -2147483640 when parsing throws; fields set before the failure
 * stay set. Commands 7 and 8 both map the body onto ParseUnJoinedOrderListJsonInfo.
 */
package com.smart.bra.business.merchant.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.Trade;
import com.smart.bra.business.entity.jsoninfo.hg.ParseDetailOrderInfoJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseHasJoinedOrderListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseUnJoinedOrderListJsonInfo;

import java.util.List;
import java.util.Map;

/**
 * 功能：订单、支付处理Parser；
 */
public class OrderPayParser extends BaseParser {

	private static final String TAG = "OrderPayParser";
	/**
	 * Returned by getVersion.
	 */
	public static final String VERSION = "2.0";

	public OrderPayParser(BaseWorker parent) {
		super(parent);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * The return type is an unchecked cast, so the caller must expect the type that matches the
	 * command; for example, command 1 yields RespondData.Two<String, Double>, and assigning it to
	 * another RespondData subtype fails with ClassCastException at the caller.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends RespondData> T parsePacket(Command command, BasePacket respondPacket, Object... params) {

		// 7：订单、支付消息类型
		if (command.getMessageType() != 7) {
			throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + command);
		}

		RespondData result = null;
		switch (command.getMessageCommand()) {

		case 1:

			// Every case casts the packet to Packet; a BasePacket of another kind throws
			// ClassCastException here.
			result = parseGetMerchantAvailableCashFromServer((Packet) respondPacket);
			break;

		case 2:

			result = parseCheckOrderSequenceFromServer((Packet) respondPacket);
			break;

		case 3:

			result = parseEventRefundToServer((Packet) respondPacket);
			break;

		case 4:

			result = parseWithDrawalsToServer((Packet) respondPacket);
			break;

		case 5:

			result = parseGetDetailOrderInfoFromServer((Packet) respondPacket);
			break;

		case 6:

			result = parseGetHasJoinedOrdersFromServer((Packet) respondPacket);
			break;

		case 7:

			result = parseGetUnJoinedOrdersFromServer((Packet) respondPacket);
			break;

		case 8:

			result = parseGetAllOrdersFromServer((Packet) respondPacket);
			break;

		default:

			throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + command);
		}

		return (T) result;
	}

	/**
	 * @功能：解析获取商户可用现金返回信息
	 */
	private RespondData.Two<String, Double> parseGetMerchantAvailableCashFromServer(Packet respondPacket) {

		// The Two holder is an inner class, so an outer RespondData instance is created only to
		// build it.
		RespondData.Two<String, Double> respondData = new RespondData().new Two<String, Double>();
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get merchant available cash json is null or empty");
			// Returns before any JSON work, leaving both data fields unset.
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		Logger.d(TAG, "Response register hg account json: " + json);

		try {
			@SuppressWarnings("unchecked")
			Map<String, String> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);
			// A missing UserID key leaves data1 null without raising an error.
			String userId = respondMap.get("UserID");
			respondData.setData1(userId);
			// A missing TotalCash gives parseDouble a null and throws NullPointerException; a
			// non-numeric string throws NumberFormatException. Both reach the catch below, with
			// data1 already set.
			respondData.setData2(Double.parseDouble(respondMap.get("TotalCash")));

		} catch (Exception e) {
			Logger.e(TAG, "Failed to get merchant available cash from server, json: " + json);
			respondData.setRespondCode(-2147483640);
			return respondData;
		}

		return respondData;
	}

	/**
	 * @功能：解析检查订单流水号返回信息
	 */
	private RespondData parseCheckOrderSequenceFromServer(Packet respondPacket) {

		RespondData respondData = new RespondData();
		// No body is read; the header's error code becomes the respond code as is.
		respondData.setRespondCode(respondPacket.getHead().getErrorCode());

		return respondData;
	}

	/**
	 * @功能：解析报名赛事退款给玩家返回信息
	 */
	private RespondData.Two<String, String> parseEventRefundToServer(Packet respondPacket) {

		RespondData.Two<String, String> respondData = new RespondData().new Two<String, String>();
		// Success code is set first and only overwritten on the two failure paths.
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response parse event refund to server json is null or empty");
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		@SuppressWarnings("unchecked")
		Map<String, String> respondMap;
		try {
			respondMap = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);

			// Absent keys yield null data fields, and the respond code stays 0.
			respondData.setData1(respondMap.get("EventID"));
			respondData.setData2(respondMap.get("UserID"));
		} catch (Exception e) {
			Logger.e(TAG, "Failed to parse event refund to server, json: " + json);
			respondData.setRespondCode(-2147483640);
		}

		return respondData;
	}

	/**
	 * @功能：解析提现申请返回信息
	 */
	private RespondData.One<String> parseWithDrawalsToServer(Packet respondPacket) {

		// Single-value holder: only UserID is taken from the response.
		RespondData.One<String> respondData = new RespondData().new One<String>();
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response parse with drawals to server json is null or empty");
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		@SuppressWarnings("unchecked")
		Map<String, String> respondMap;
		try {
			respondMap = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);

			// A response without UserID still counts as success, with null data.
			respondData.setData(respondMap.get("UserID"));
		} catch (Exception e) {
			Logger.e(TAG, "Failed to parse with drawals to server, json: " + json);
			respondData.setRespondCode(-2147483640);
		}

		return respondData;
	}

	/**
	 * @功能：解析获取交易订单详细信息返回信息
	 */
	private RespondData.Two<String, Trade> parseGetDetailOrderInfoFromServer(Packet respondPacket) {

		// data1 holds the user id and data2 the first trade of the parsed list.
		RespondData.Two<String, Trade> respondData = new RespondData().new Two<String, Trade>();
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get detail order info json is null or empty");
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		Logger.d(TAG, "parseGetDetailOrderInfoFromServer: " + json);

		try {
			ParseDetailOrderInfoJsonInfo json2JavaOjbect = JsonUtil.getJsonObjectMapper().readValue(json,
					ParseDetailOrderInfoJsonInfo.class);

			respondData.setData1(json2JavaOjbect.getUserId());
			// Only the first trade is kept; an empty list throws IndexOutOfBoundsException and a
			// missing list throws NullPointerException, both caught below, with data1 already set.
			respondData.setData2(json2JavaOjbect.getTradeList().get(0));
		} catch (Exception e) {
			Logger.e(TAG, "Failed to parse get detail order info from server info, json: " + json, e);
			respondData.setRespondCode(-2147483640);
		}

		return respondData;
	}

	/**
	 * @功能：解析获取已参加赛事交易订单简单信息返回信息
	 */
	private RespondData.Three<String, String, List<Trade>> parseGetHasJoinedOrdersFromServer(Packet respondPacket) {

		// data1 is the event id, data2 the user id, data3 the trade list.
		RespondData.Three<String, String, List<Trade>> respondData = new RespondData().new Three<String, String, List<Trade>>();
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get has joined orders json is null or empty");
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		Logger.d(TAG, "parseGetHasJoinedOrdersFromServer: " + json);

		try {
			ParseHasJoinedOrderListJsonInfo json2JavaOjbect = JsonUtil.getJsonObjectMapper().readValue(json,
					ParseHasJoinedOrderListJsonInfo.class);

			respondData.setData1(json2JavaOjbect.getEventId());
			respondData.setData2(json2JavaOjbect.getUserId());
			// The list is passed through unchanged and is null if the JSON lacks it.
			respondData.setData3(json2JavaOjbect.getTradeList());
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get has joined orders info from server info, json: " + json, e);
			respondData.setRespondCode(-2147483640);
		}

		return respondData;
	}

	/**
	 * @功能：解析获取未参加赛事交易订单简单信息返回信息
	 */
	private RespondData.Three<String, String, List<Trade>> parseGetUnJoinedOrdersFromServer(Packet respondPacket) {

		// Same field layout as the joined-orders result, parsed from
		// ParseUnJoinedOrderListJsonInfo.
		RespondData.Three<String, String, List<Trade>> respondData = new RespondData().new Three<String, String, List<Trade>>();
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get un joined orders json is null or empty");
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		Logger.d(TAG, "parseGetUnJoinedOrdersFromServer: " + json);

		try {
			ParseUnJoinedOrderListJsonInfo json2JavaOjbect = JsonUtil.getJsonObjectMapper().readValue(json,
					ParseUnJoinedOrderListJsonInfo.class);

			respondData.setData1(json2JavaOjbect.getEventId());
			respondData.setData2(json2JavaOjbect.getUserId());
			// No check is made for an empty or null trade list; callers must handle both.
			respondData.setData3(json2JavaOjbect.getTradeList());
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get un joined orders info from server info, json: " + json, e);
			respondData.setRespondCode(-2147483640);
		}

		return respondData;
	}

	/**
	 * @功能：解析获取所有交易订单简单信息返回信息
	 */
	private RespondData.Three<String, String, List<Trade>> parseGetAllOrdersFromServer(Packet respondPacket) {

		// Builds the same three-field result as commands 6 and 7.
		RespondData.Three<String, String, List<Trade>> respondData = new RespondData().new Three<String, String, List<Trade>>();
		respondData.setRespondCode(0);

		// 判断是否成功
		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get all orders json is null or empty");
			respondData.setRespondCode(-2147483641);
			return respondData;
		}

		Logger.d(TAG, "parseGetUnJoinedOrdersFromServer: " + json);

		try {
			// Command 8 reuses the un-joined JSON type, so the all-orders response must carry the
			// same event id, user id and trade list fields.
			ParseUnJoinedOrderListJsonInfo json2JavaOjbect = JsonUtil.getJsonObjectMapper().readValue(json,
					ParseUnJoinedOrderListJsonInfo.class);

			respondData.setData1(json2JavaOjbect.getEventId());
			respondData.setData2(json2JavaOjbect.getUserId());
			respondData.setData3(json2JavaOjbect.getTradeList());
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get all orders info from server info, json: " + json, e);
			// Failure leaves any fields already set in place and only changes the code.
			respondData.setRespondCode(-2147483640);
		}

		return respondData;
	}
}
