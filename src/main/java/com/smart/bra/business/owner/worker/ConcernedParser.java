/*
 * Turns the server's reply packet for each of the five follow-related commands into a RespondData
 * object, which ConcernedWork then hands to ConcernedProcessor. parsePacket checks the message
 * type, then switches on the command number to one private method. Four of those methods read the
 * body's JSON through the shared Jackson object mapper; the delete case reads only the error code
 * in the packet head. Each JSON method starts from respond code 0 and replaces it with one fixed
 * code when the body is empty and a different fixed code on any parse exception, so callers can
 * tell the two failures apart.
 */
package com.smart.bra.business.owner.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.entity.RespondData.One;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.entity.jsoninfo.asld.ParseAddAttentionMemberJsonInfo;
import com.smart.bra.business.entity.jsoninfo.asld.ParseConcernedListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.asld.ParseSetMyselfIfShouldBeAttentionedJsonInfo;

import java.util.List;

/**
 * 关注解析类。
 */
public class ConcernedParser extends BaseParser {
	// 模块类名。
	private static final String TAG = "ConcernedParser";
	// 版本号。
	public static final String VERSION = "2.0";

	/**
	 * 构造函数。
	 * 
	 * @param worker
	 *            该类所属的处理者。
	 */
	public ConcernedParser(BaseWorker worker) {
		super(worker);
	}

	/**
	 * 获取该类的版本号。
	 * 
	 * @return 该类的版本号。
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * 解析从服务器获取的应答数据包。
	 * 
	 * @param command
	 *            命令对象。
	 * @param respondPacket
	 *            数据包对象。
	 * @param params
	 *            其它参数数组【根据不同的命令可以无。】。
	 * @return 应答数据对象。
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends RespondData> T parsePacket(Command command,
			BasePacket respondPacket, Object... params) {
		// Rejects packets meant for another worker before the switch. The default branch below
		// does the same for an unknown command number within this type, so every cast below only
		// ever sees follow-related commands.
		if (command.getMessageType() != ConcernedWork.WORKER_TYPE)
			throw new IllegalArgumentException("Unknow command in "
					+ ConcernedWork.class.getSimpleName() + ": " + command);

		RespondData res;
		switch (command.getMessageCommand()) {
		case ConcernedWork.COMMAND_ADD_ATTENTION_MEMBER_TO_SERVER:
			// Each branch casts to the cc Packet subtype; a BasePacket of any other subtype would
			// throw ClassCastException here.
			res = this.parseAddAttentionMemberToServer((Packet) respondPacket);
			break;
		case ConcernedWork.COMMAND_GET_ATTENTION_MEMBERS_FROM_SERVER:
			res = this
					.parseGetAttentionMembersFromServer((Packet) respondPacket);
			break;
		case ConcernedWork.COMMAND_SET_MYSELF_IF_SHOULD_BE_ATTENTIONED_TO_SERVER:
			res = this
					.parseSetMyselfIfShouldBeAttentionedToServer((Packet) respondPacket);
			break;
		case ConcernedWork.COMMAND_DELETE_ATTENTION_MEMBER_TO_SERVER:
			res = this
					.parseDeleteAttentionMemberToServer((Packet) respondPacket);
			break;
		case ConcernedWork.COMMAND_GET_ATTENTIONED_STATUS_FROM_SERVER:
			res = this
					.parseGetAttentionedStatusFromServer((Packet) respondPacket);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in "
					+ ConcernedWork.class.getSimpleName() + ": " + command);
		}

		// Unchecked cast, so the caller must expect the type that matches the command: One<User>
		// for add, One<List<User>> for the member list, One<Boolean> for the two status commands
		// and plain RespondData for delete. A mismatch only fails where the caller uses the value.
		return (T) res;
	}

	/**
	 * 解析添加关注到服务器操作的返回值。
	 * 
	 * @param respondPacket
	 *            服务器响应包对象。
	 * @return 解析结果。
	 */
	private One<User> parseAddAttentionMemberToServer(Packet respondPacket) {
		// One is an inner class, so an enclosing RespondData instance is created only to construct
		// it. The code starts at 0 and is overwritten only on failure.
		One<User> res = new RespondData().new One<User>();
		res.setRespondCode(0);

		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG,
					"Response add attention member to server json is null or empty");
			// Empty-body code, different from the parse-failure code below; setData is never
			// called on this path.
			res.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseAddAttentionMemberToServer: " + json);
			try {
				ParseAddAttentionMemberJsonInfo parseInfo = JsonUtil
						.getJsonObjectMapper().readValue(json,
								ParseAddAttentionMemberJsonInfo.class);
				// Only the first user of the parsed list is kept. An empty list throws here and is
				// caught below, so it yields the parse-failure code rather than a null user.
				User userInfo = parseInfo.getUserList().get(0);
				res.setData(userInfo);
			} catch (Exception e) {
				Logger.e(TAG,
						"Failed to parse add attention member from server info, json: "
								+ json, e);
				// Every exception collapses into this one code after the raw JSON is logged,
				// whether the JSON is malformed or the index above is out of range.
				res.setRespondCode(-2147483640);
			}
		}

		return res;
	}

	/**
	 * 解析从服务器获取关注人员操作的返回值。
	 * 
	 * @param respondPacket
	 *            服务器响应包对象。
	 * @return 解析结果。
	 */
	private One<List<User>> parseGetAttentionMembersFromServer(Packet respondPacket) {
		One<List<User>> res = new RespondData().new One<List<User>>();
		res.setRespondCode(0);

		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG,
					"Response get attention members json is null or empty");
			res.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseGetAttentionMembersFromServer: " + json);
			try {
				ParseConcernedListJsonInfo parseInfo = JsonUtil
						.getJsonObjectMapper().readValue(json,
								ParseConcernedListJsonInfo.class);
				List<User> userList = parseInfo.getUserList();
				// Whatever list the JSON info holds is passed on unchanged with code 0.
				res.setData(userList);
			} catch (Exception e) {
				Logger.e(TAG,
						"Failed to parse get attention members from server info, json: "
								+ json, e);
				res.setRespondCode(-2147483640);
			}
		}

		return res;
	}

	/**
	 * 解析设置自身关注值给服务器操作的返回值。
	 * 
	 * @param respondPacket
	 *            服务器响应包对象。
	 * @return 解析结果。
	 */
	private One<Boolean> parseSetMyselfIfShouldBeAttentionedToServer(Packet respondPacket) {
		One<Boolean> res = new RespondData().new One<Boolean>();
		res.setRespondCode(0);

		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG,
					"Response to set myself if should be attentioned json is null or empty");
			res.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseSetMyselfIfShouldBeAttentionedToServer: " + json);
			try {
				ParseSetMyselfIfShouldBeAttentionedJsonInfo parseInfo = JsonUtil
						.getJsonObjectMapper().readValue(json,
								ParseSetMyselfIfShouldBeAttentionedJsonInfo.class);
				// The reply's concerned flag becomes the result data.
				res.setData(parseInfo.isConcerned());
			} catch (Exception e) {
				Logger.e(TAG,
						"Failed to set myself if should be attentioned to server info, json: "
								+ json, e);
				res.setRespondCode(-2147483640);
			}
		}

		return res;
	}
	
	/**
	 * 解析从服务器删除关注成员操作的返回值。
	 * 
	 * @param respondPacket
	 *            服务器响应包对象。
	 * @return 解析结果。
	 */
	private RespondData parseDeleteAttentionMemberToServer(Packet respondPacket) {
		RespondData res = new RespondData();

		// No body is read; the result carries only the head's error code. ConcernedWork calls the
		// parser only when that code is 0, so on that path the result code is 0 as well.
		res.setRespondCode(respondPacket.getHead().getErrorCode());

		return res;
	}
	
	/**
	 * 解析从服务器获取被关注状态操作的返回值。
	 * 
	 * @param respondPacket
	 *            服务器响应包对象。
	 * @return 解析结果。
	 */
	private One<Boolean> parseGetAttentionedStatusFromServer(Packet respondPacket) {
		One<Boolean> res = new RespondData().new One<Boolean>();
		res.setRespondCode(0);

		String json = respondPacket.getBody().getContent();
		if (Util.isNullOrEmpty(json)) {
			Logger.e(TAG, "Response get attentioned status json is null or empty");
			res.setRespondCode(-2147483641);
		} else {
			Logger.d(TAG, "parseGetAttentionedStatusFromServer: " + json);
			try {
				// Uses the same JSON info class as the set-myself reply, so both status replies
				// are read through the same concerned flag.
				ParseSetMyselfIfShouldBeAttentionedJsonInfo parseInfo = JsonUtil
						.getJsonObjectMapper().readValue(json,
								ParseSetMyselfIfShouldBeAttentionedJsonInfo.class);
				res.setData(parseInfo.isConcerned());
			} catch (Exception e) {
				Logger.e(TAG,
						"Failed to get attentioned status from server info, json: "
								+ json, e);
				res.setRespondCode(-2147483640);
			}
		}
		
		return res;
	}
}
