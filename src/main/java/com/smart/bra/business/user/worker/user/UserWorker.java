/*
 * Wraps each user-related server request in one round trip, built on the shared BaseWorker. work()
 * reads the command key and sends it to one private method, which checks its inputs and builds a
 * request packet with UserBuilder. It then sends the packet through an AuthenticateConnector or an
 * OrganizationConnector. If both the transport code and the packet header error code are 0, it
 * replaces its result with whatever UserParser returns. Every path, success or failure, ends in
 * UserProcessor.execute, and its return value is what the caller gets.
 */
package com.smart.bra.business.user.worker.user;

import android.content.Context;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.connector.AuthenticateConnector;
import com.smart.bra.business.connector.OrganizationConnector;
import com.smart.bra.business.entity.City;
import com.smart.bra.business.entity.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 用户工作器
 */
public class UserWorker extends BaseWorker {

	/**
	 * Log tag for every Logger.e call in this class, so failures from all commands share one tag.
	 */
	private static final String TAG = "UserWorker";

	/**
	 * getType() returns this value, and work() rejects any command whose message type differs from
	 * it. Commands sent to this worker must therefore carry message type 2.
	 */
	public static final byte WORKER_TYPE = 2;

	// ////////////////////////////////////////////////////////////
	// Command
	// ////////////////////////////////////////////////////////////

	/**
	 * 获取用户自身信息，自动保存
	 */
	public static final short COMMAND_GET_SELF_INFO_FROM_SERVER = 0x0001;

	/**
	 * 获取用户自身信息，不保存
	 */
	public static final short COMMAND_GET_SELF_INFO_NOT_SAVE_FROM_SERVER = 0x0002;

	/**
	 * 获取用户权限
	 */
	public static final short COMMAND_GET_SELF_PERMISSION_FROM_SERVER = 0x0003;

	/**
	 * 获取用户信息
	 */
	public static final short COMMAND_GET_USER_INFO_FROM_SERVER = 0x0004;

	/**
	 * 查询简版用户信息
	 */
	public static final short COMMAND_GET_SIMPLE_USERS_FROM_SERVER = 0x0005;

	/**
	 * 查询详细用户信息
	 */
	public static final short COMMAND_GET_DETAILED_USERS_FROM_SERVER = 0x0006;

	/**
	 * 修改用户信息
	 */
	public static final short COMMAND_MODIFY_USER_INFO_TO_SERVER = 0x0007;

	/**
	 * 修改自定义头像
	 */
	public static final short COMMAND_MODIFY_CUSTOM_AVATAR_TO_SERVER = 0x0008;

	/**
	 * 修改密码
	 */
	public static final short COMMAND_MODIFY_PASSWORD_TO_SERVER = 0x0009;

	/**
	 * 修改用户账户
	 */
	public static final short COMMAND_MODIFY_USER_ACCOUNT_TO_SERVER = 0x000A;

	/**
	 * 修改绑定手机号
	 */
	public static final short COMMAND_MODIFY_BIND_MOBILE_TO_SERVER = 0x000B;

	/**
	 * 修改用户性别
	 */
	public static final short COMMAND_MODIFY_USER_GENDER_TO_SERVER = 0x000C;

	/**
	 * 修改用户地区
	 */
	public static final short COMMAND_MODIFY_USER_AREA_TO_SERVER = 0x000D;

	/**
	 * 修改用户昵称
	 */
	public static final short COMMAND_MODIFY_USER_NICK_NAME_TO_SERVER = 0x000E;

	/**
	 * 修改用户身高
	 */
	public static final short COMMAND_MODIFY_USER_HEIGHT_TO_SERVER = 0x000F;

	/**
	 * 修改用户体重
	 */
	public static final short COMMAND_MODIFY_USER_WEIGHT_TO_SERVER = 0x0010;

	/**
	 * 修改用户生日
	 */
	public static final short COMMAND_MODIFY_USER_BIRTHDAY_TO_SERVER = 0x0011;

	// ////////////////////////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////////////////////////

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public UserWorker(Context context) {
		// No state of its own is set up; the context goes only to BaseWorker, and getApplication()
		// below depends on that.
		super(context);
	}

	@Override
	public byte getType() {
		return WORKER_TYPE;
	}

	/**
	 * The protocolVersion argument is ignored and a new UserBuilder bound to this worker is made
	 * on each call. The request methods below pass "2.0" anyway.
	 */
	@Override
	public BaseBuilder getBuilder(String protocolVersion) {
		return new UserBuilder(this);
	}

	/**
	 * As with the builder, a new UserParser is made per call whatever the version string is, so
	 * parsers hold no state across requests here.
	 */
	@Override
	public BaseParser getParser(String protocolVersion) {
		return new UserParser(this);
	}

	/**
	 * A new UserProcessor is made per call. Its execute() gives the value that each request method
	 * returns.
	 */
	@Override
	public BaseProcessor getProcessor(String protocolVersion) {
		return new UserProcessor(this);
	}

	@Override
	protected <T> T work(Command command, boolean isAsync, Object... args) {
		// This check runs before the key is read, so a command meant for another worker fails here
		// even if its key matches one of the constants below.
		if (command.getMessageType() != WORKER_TYPE) {
			throw new IllegalArgumentException(
					"Unknow command in UserWorker: " + command);
		}

		// Stays null only if a case returns null. Unknown keys throw before the return.
		Object result = null;

		// 根据收到的Command的Key选择相应的处理操作
		short key = command.getMessageCommand();
		// Each case casts args by position with no count or type check. Too few args cause an
		// index error, and a wrong type causes a ClassCastException before any request is sent.
		switch (key) {
		case COMMAND_GET_SELF_INFO_FROM_SERVER:
			// args[0] is the current user's id. getSelfInfo checks it for null or empty before
			// sending.
			result = getSelfInfo(command, isAsync, (String) args[0]);
			break;
		case COMMAND_GET_SELF_INFO_NOT_SAVE_FROM_SERVER:
			result = getSelfInfoNotSave(command, isAsync, (String) args[0]);
			break;
		case COMMAND_GET_SELF_PERMISSION_FROM_SERVER:
			result = getSelfPermission(command, isAsync, (String) args[0]);
			break;
		case COMMAND_GET_USER_INFO_FROM_SERVER:
			// args[0] is the target user id and args[1] the company id, in that order.
			result = getUserInfo(command, isAsync, (String) args[0],
					(String) args[1]);
			break;
		case COMMAND_GET_SIMPLE_USERS_FROM_SERVER:
			// The literal true is the isPullSimpleUserInfo flag. Both this case and the
			// detailed-users case end in getUsers, and this flag is the only difference apart from
			// the command key.
			result = getSimpleUsers(command, isAsync, (Collection<String>) args[0],
					true);
			break;
		case COMMAND_GET_DETAILED_USERS_FROM_SERVER:
			// false here asks getUsers for the non-simple form, through the same path as the
			// simple query.
			result = getDetailedUsers(command, isAsync, (Collection<String>) args[0],
					false);
			break;
		case COMMAND_MODIFY_USER_INFO_TO_SERVER:
			// The whole User object is passed. modifyUserInfo takes the user id from it, not from
			// the application.
			result = modifyUserInfo(command, isAsync, (User) args[0]);
			break;
		case COMMAND_MODIFY_CUSTOM_AVATAR_TO_SERVER:
			// args[0] is the user id and args[1] the avatar path. This case goes to the public
			// modifyCustomAvatar.
			result = modifyCustomAvatar(command, isAsync, (String) args[0],
					(String) args[1]);
			break;
		case COMMAND_MODIFY_PASSWORD_TO_SERVER:
			// Old password first, then new. Swapping them would send them to the builder in the
			// wrong roles.
			result = modifyPassword(command, isAsync, (String) args[0],
					(String) args[1]);
			break;
		case COMMAND_MODIFY_USER_ACCOUNT_TO_SERVER:
			result = modifyUserAccount(command, isAsync, (String) args[0]);
			break;
		case COMMAND_MODIFY_USER_NICK_NAME_TO_SERVER:
			// The switch order does not follow the constant order; only the key value matters for
			// dispatch.
			result = modifyUserNickName(command, isAsync, (String) args[0]);
			break;
		case COMMAND_MODIFY_BIND_MOBILE_TO_SERVER:
			// args[0] is the new mobile number and args[1] the check code. Both are validated in
			// modifyBindMobile.
			result = modifyBindMobile(command, isAsync, (String) args[0],
					(String) args[1]);
			break;
		case COMMAND_MODIFY_USER_GENDER_TO_SERVER:
			result = modifyUserGender(command, isAsync, (String) args[0]);
			break;
		case COMMAND_MODIFY_USER_AREA_TO_SERVER:
			// args[0] must be a City. It is passed to the builder and the processor without a null
			// check.
			result = modifyUserArea(command, isAsync, (City) args[0]);
			break;
		case COMMAND_MODIFY_USER_HEIGHT_TO_SERVER:
			// Height and weight are boxed Doubles, so args must hold a Double, not an Integer or
			// Float, or the cast throws.
			result = modifyUserHeight(command, isAsync, (Double) args[0]);
			break;
		case COMMAND_MODIFY_USER_WEIGHT_TO_SERVER:
			result = modifyUserWeight(command, isAsync, (Double) args[0]);
			break;
		case COMMAND_MODIFY_USER_BIRTHDAY_TO_SERVER:
			// The birthday must be boxed as a Long, so an Integer argument fails this cast.
			result = modifyUserBirthday(command, isAsync, (Long) args[0]);
			break;
		// Keys not listed above are rejected even when the message type matched.
		default:
			throw new IllegalArgumentException(
					"Unknow command in UserWorker: " + command);
		}

		// An unchecked cast. The caller's expected type must match what UserProcessor.execute
		// returns for this command, or a ClassCastException comes at the call site.
		return (T) result;
	}

	/**
	 * 获取当前登录用户信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param selfUserId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getSelfInfo(Command command, boolean isAsync,
			String selfUserId) {
		// The id is checked before any packet is built, so a null or empty id throws without
		// network traffic.
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
 
		// Made through an outer RespondData instance because One is an inner class. It is the
		// result object on both failure paths.
		RespondData.One<User> result = new RespondData().new One<User>();

		// 发送数据请求，并获取返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()),
				(Packet) getBuilder("2.0").buildPacket(
						command, selfUserId));

		// A non-zero transport code means the exchange failed. The response packet is then not
		// read, and that code is what the processor sees.
		int respondCode = respondPacketData.getRespondCode();
		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			// The header error code overwrites the transport code. For example, transport 0 and
			// header 5 give a result code of 5, a log line, and no parsing.
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG,
						"Failed to get self info, error code: " + errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<User>) getParser("2.0")
						.parsePacket(command, respondPacket);
			}
		}

		// Only command, isAsync and result go to the processor. The command key is what separates
		// this from the not-save variant.
		return getProcessor("2.0").execute(command, isAsync, result);
	}

	/**
	 * 获取当前登录用户信息（不保存）
	 * 
	 * @param command
	 * @param isAsync
	 * @param selfUserId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getSelfInfoNotSave(Command command, boolean isAsync,
			String selfUserId) {
		// The same flow as getSelfInfo with the same connector. The two differ only by command
		// key, which the builder, parser and processor all receive.
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		RespondData.One<User> result = new RespondData().new One<User>();

		// 发送数据请求，并获取返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()),
				(Packet) getBuilder("2.0").buildPacket(
						command, selfUserId));

		int respondCode = respondPacketData.getRespondCode();
		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG,
						"Failed to get self info, error code: " + errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<User>) getParser("2.0")
						.parsePacket(command, respondPacket);
			}
		}

		return getProcessor("2.0").execute(command, isAsync, result);
	}

	/**
	 * 获取当前登录用户权限
	 * 
	 * @param command
	 * @param isAsync
	 * @param selfUserId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getSelfPermission(Command command, boolean isAsync,
			String selfUserId) {
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// Permissions come back as a list of string maps. The parser fills this type only on a
		// zero header error code.
		RespondData.One<List<Map<String, String>>> result = new RespondData().new One<List<Map<String, String>>>();

		// 发送数据请求，并获取返回数据
		Packet requestPacket = (Packet) getBuilder("2.0")
				.buildPacket(command, selfUserId);
		// Unlike the self-info calls, this request goes through an OrganizationConnector.
		RespondData.One<Packet> respondPacketData = sendPacket(
				new OrganizationConnector(getApplication()), requestPacket);

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			// getData() is read only after a zero transport code, so the packet head is not
			// touched when the exchange failed.
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to get self permission, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<List<Map<String, String>>>) getParser("2.0")
						.parsePacket(command, respondPacket);
			}
		}

		// On failure the processor gets the pre-built result holding only the code. On success it
		// gets the parser's object.
		return getProcessor("2.0").execute(command, isAsync, result);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param userId
	 * @param companyId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getUserInfo(Command command, boolean isAsync, String userId,
			String companyId) {
		// The target user id must be non-empty.
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		// companyId is only checked for null, so an empty string passes and goes into the request.
		if (companyId == null) {
			throw new IllegalArgumentException("companyId is null.");
		}
		BaseMainApplication application = (BaseMainApplication) getApplication();
		RespondData.One<User> result = new RespondData().new One<User>();

		// The current user's id and default company id come from the application and go ahead of
		// the target ids in the request, in the order selfUserId, selfCompanyId, userId,
		// companyId.
		String selfUserId = application.getUserId_2();
		String selfCompanyId = application.getUserDefaultCompanyId();

		Packet requestPacket = (Packet) getBuilder("2.0")
				.buildPacket(command, selfUserId, selfCompanyId, userId,
						companyId);

		// 发送数据请求，并获取返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new OrganizationConnector(application), requestPacket);

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);

			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG,
						"Failed to get user info, error code: " + errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<User>) getParser("2.0")
						.parsePacket(command, respondPacket);
			}
		}

		// The target userId goes along to the processor, so it can tell which user the result is
		// about.
		return getProcessor("2.0").execute(command, isAsync, result,
				userId);
	}

	/**
	 * 查询简版用户信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param userIds
	 * @param isPullSimpleUserInfo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getSimpleUsers(Command command, boolean isAsync,
			Collection<String> userIds, boolean isPullSimpleUserInfo) {
		// Delegates to getUsers with the flag chosen in work(), which is true for this command.
		return (T) getUsers(command, isAsync, userIds, isPullSimpleUserInfo);
	}

	/**
	 * 查询详细用户信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param userIds
	 * @param isPullSimpleUserInfo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getDetailedUsers(Command command, boolean isAsync,
			Collection<String> userIds, boolean isPullSimpleUserInfo) {
		// Delegates to getUsers with the flag chosen in work(), which is false for this command.
		return (T) getUsers(command, isAsync, userIds, isPullSimpleUserInfo);
	}

	/**
	 * 查询用户信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param userIds
	 * @param isPullSimpleUserInfo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getUsers(Command command, boolean isAsync,
			Collection<String> userIds, boolean isPullSimpleUserInfo) {
		// The caller does not pass the current user id here; it is read from the application. A
		// missing login makes the check below throw.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();

		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("selfUserId is null or empty.");
		}

		// An empty collection is rejected like null, so a batch query always names at least one
		// user.
		if (userIds == null || userIds.isEmpty()) {
			throw new IllegalArgumentException("userIds is null or empty.");
		}

		RespondData.One<List<User>> result = new RespondData().new One<List<User>>();

		// 发送数据请求，并获取返回数据
		Packet requestPacket = (Packet) getBuilder("2.0")
				.buildPacket(command, selfUserId, userIds,
						isPullSimpleUserInfo);
		// Batch user queries use the OrganizationConnector.
		RespondData.One<Packet> respondPacketData = sendPacket(
				new OrganizationConnector(getApplication()), requestPacket);

		int respondCode = respondPacketData.getRespondCode();
		
		result.setRespondCode(respondCode);

		// 如果发送数据请求成功
		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			// For example, header error 3 leaves the result with code 3 and no user list. The
			// processor still runs.
			result.setRespondCode(errorCode);

			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG,
						"Failed to get users, error code: " + errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<List<User>>) getParser("2.0")
						.parsePacket(command, respondPacket);
			}
		}

		// selfUserId, not the requested ids, is passed to the processor.
		return getProcessor("2.0").execute(command, isAsync, result,
				selfUserId);
	}

	/**
	 * 
	 * modifyUserInfo：修改当前用户信息
	 * 
	 * @param command
	 * @param isAsync
	 * @param selfUser
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserInfo(Command command, boolean isAsync,
			User selfUser) {
		// Both the object and its user id must be present. The id is checked but the whole object
		// goes to the builder.
		if (selfUser == null) {
			throw new IllegalArgumentException("selfUser is null.");
		}

		String userId = selfUser.getUserId();
		if (Util.isNullOrEmpty(userId)) {
			throw new IllegalArgumentException("userId is null or empty");
		}

		// Kept for the connector below. The user id here comes from selfUser, not from the
		// application.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		// Unlike most methods, no result is made up front. It is made only if the parser is not
		// reached or returns null.
		RespondData result = null;

		// 发送数据请求，并获取返回数据
		Packet requestPacket = (Packet) getBuilder("2.0")
				.buildPacket(command, selfUser);
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(application), requestPacket);

		int respondCode = respondPacketData.getRespondCode();

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			// respondCode is reused to hold the header error code, so the fallback below records
			// whichever code stopped the request.
			respondCode = respondPacket.getHead().getErrorCode();
					
			if (respondCode != 0) {
				Logger.e(TAG, "Failed to modify userinfo, error code: " + respondCode);
			} else {
				// 从数据包中解析出实际数据
				result = getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// This covers a transport failure, a non-zero header code, or a null parser result. For
		// example, transport 0 and header 7 give a plain RespondData with code 7.
		if (result == null) {
			result = new RespondData();
			result.setRespondCode(respondCode);
		}

		// The submitted User goes to the processor with the result.
		return getProcessor("2.0").execute(command, isAsync, result,
				selfUser);
	}

	/**
	 * 
	 * modifyCustomAvatar：修改自定义头像
	 * 
	 * @param command
	 * @param isAsync
	 * @param selfUserId
	 * @param customAvatarPath
	 * @return
	 */
	public <T> T modifyCustomAvatar(Command command, boolean isAsync,
			String selfUserId, String customAvatarPath) {
		// The only public request method here. Only the user id is checked, and customAvatarPath
		// goes to the builder unchecked.
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("selfUserId is null or empty.");
		}
		// 创建返回结果
		RespondData result = new RespondData();

		// 执行数据请求和返回数据
		RespondData.One<Packet> respondPacketData = this.sendPacket(
				new AuthenticateConnector(getApplication()),
				(Packet) getBuilder("2.0").buildPacket(
						command, selfUserId, customAvatarPath));

		// 处理返回结果
		int respondCode = respondPacketData.getRespondCode();
		// The transport code is recorded first and then replaced by the header error code if the
		// exchange succeeded.
		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			// No parser is called for this command, so the result holds only a code, and a
			// non-zero header code is not logged.
			result.setRespondCode(errorCode);
		}

		// The processor gets no extra argument for this command, only the code-bearing result.
		return getProcessor("2.0").execute(command, isAsync, result);
	}

	/**
	 * 修改用户密码
	 * 
	 * @param command
	 * @param isAsync
	 * @param oldPwd
	 * @param newPwd
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyPassword(Command command, boolean isAsync,
			String oldPwd, String newPwd) {
		BaseMainApplication application = (BaseMainApplication) getApplication();
		// The user id comes from the application, not from args. Neither password is checked for
		// null or empty before building.
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		
		// Left null until parsing succeeds. The fallback below fills it on any failure.
		RespondData.One<Map<String, String>> result = null;

		// 发送数据请求，并获取服务器返回数据
		Packet requestPacket = (Packet) getBuilder("2.0")
				.buildPacket(command, selfUserId, oldPwd, newPwd);
		// Password changes go through the AuthenticateConnector.
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), requestPacket);

		int respondCode = respondPacketData.getRespondCode();

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			// As in modifyUserInfo, the header error code replaces respondCode, so the fallback
			// records it.
			respondCode = respondPacket.getHead().getErrorCode();

			// On success the parser also receives selfUserId and newPwd, beyond the command and
			// packet.
			if (respondCode != 0) {
				Logger.e(TAG,
						"Failed to modify user password, error code: "
								+ respondCode);
			} else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<Map<String, String>>) getParser(
						"2.0").parsePacket(command,
						respondPacket, selfUserId, newPwd);
			}
		}

		// The fallback result is an empty One with only the last code set. Transport failure or a
		// non-zero header code leads here.
		if (result == null) {
			result = new RespondData().new One<Map<String, String>>();
			result.setRespondCode(respondCode);
		}
		// newPwd, not oldPwd, goes to the processor.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				newPwd);
	}

	/**
	 * 修改用户账户
	 * 
	 * @param command
	 * @param isAsync
	 * @param account
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserAccount(Command command, boolean isAsync,
			String account) {
		// The user id is taken from the application. The new account string is passed on without a
		// check.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// Pre-filled result used when the request fails at either the transport or the header
		// level.
		RespondData.One<String> result = new RespondData().new One<String>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, account));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		// The packet is read only after a zero transport code.
		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG,
						"Failed to modify user account, error code: "
								+ errorCode );
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<String>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The requested account string goes to the processor along with the result.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				account);
	}

	/**
	 * modifyBindMobile：修改用户绑定的手机号
	 * 
	 * @param command
	 * @param isAsync
	 * @param newBindMobile
	 * @param checkCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyBindMobile(Command command, boolean isAsync,
			String newBindMobile, String checkCode) {
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		// The number must pass Util.isMobile before the check code is looked at. Each failure
		// throws before any packet is sent.
		if (!Util.isMobile(newBindMobile)) {
			throw new IllegalArgumentException("Bind mobile number is illegal.");
		}
		// An empty check code is rejected here rather than left to the server.
		if (Util.isNullOrEmpty(checkCode)) {
			throw new IllegalArgumentException("checkCode is null or empty.");
		}

		// A One<String> result. On success it is replaced by the parser's output for this command.
		RespondData.One<String> result = new RespondData().new One<String>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, newBindMobile,
								checkCode));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify bind mobile, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<String>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The new mobile number is passed on to the processor; the check code is not.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				newBindMobile);
	}

	/**
	 * 修改用户性别
	 * 
	 * @param command
	 * @param isAsync
	 * @param gender
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserGender(Command command, boolean isAsync,
			String gender) {
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}
		
		// Only "0" or "1" pass. For example, "2" or "" throws. equalsIgnoreCase acts like equals
		// for these digit strings.
		if (Util.isNullOrEmpty(gender)
				|| (!"0".equalsIgnoreCase(gender) && !"1"
						.equalsIgnoreCase(gender))) {
			throw new IllegalArgumentException("Gender must be 0 or 1.");
		}

		// Created after validation, so invalid input leaves no result object.
		RespondData.One<String> result = new RespondData().new One<String>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, gender));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		// The transport code is kept unless the exchange succeeded, and then the header code
		// replaces it.
		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();

			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify user gender, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<String>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The gender value sent goes to the processor with the result.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				gender);
	}

	/**
	 * 修改用户地区
	 * 
	 * @param command
	 * @param isAsync
	 * @param city
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserArea(Command command, boolean isAsync, City city) {
		// The user id is checked, but city is not, so a null City reaches the builder.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// The same One<String> result pattern as the other modify calls.
		RespondData.One<String> result = new RespondData().new One<String>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, city));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify user area, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<String>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The City object is passed to the processor after the request.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				city);
	}

	/**
	 * 
	 * modifyUserNickName：修改用户昵称
	 * 
	 * @param command
	 * @param isAsync
	 * @param nickName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserNickName(Command command, boolean isAsync,
			String nickName) {
		// Only the user id is checked. The nickname goes to the builder as given, even if null or
		// empty.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// Holds the transport or header code when the request fails.
		RespondData.One<String> result = new RespondData().new One<String>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, nickName));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();

			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify user nickname, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<String>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The nickname goes to the processor with the result.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				nickName);
	}

	/**
	 * 
	 * modifyUserHeight：修改用户身高
	 * 
	 * @param command
	 * @param isAsync
	 * @param userHeight
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserHeight(Command command, boolean isAsync,
			Double userHeight) {
		// The user id comes from the application. userHeight may be null, since only the cast in
		// work() stands before it.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// Typed One<Double> to match the height value. The parser result replaces it on success.
		RespondData.One<Double> result = new RespondData().new One<Double>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, userHeight));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();

			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify user height, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<Double>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The height sent goes to the processor with the result.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				userHeight);
	}

	/**
	 * 
	 * modifyUserWeight：修改用户体重
	 * 
	 * @param command
	 * @param isAsync
	 * @param userWeight
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserWeight(Command command, boolean isAsync,
			Double userWeight) {
		// The same flow as modifyUserHeight, with the weight value instead.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// Typed One<Double> for the weight. The parser result replaces it on success.
		RespondData.One<Double> result = new RespondData().new One<Double>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, userWeight));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify user weight, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<Double>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The weight sent goes to the processor with the result.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				userWeight);
	}

	/**
	 * 
	 * modifyUserBirthday：修改用户出生日期
	 * 
	 * @param command
	 * @param isAsync
	 * @param birthday
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T modifyUserBirthday(Command command, boolean isAsync,
			Long birthday) {
		// The birthday is a Long taken as is, with no range or null check before building.
		BaseMainApplication application = (BaseMainApplication) getApplication();
		String selfUserId = application.getUserId_2();
		
		if (Util.isNullOrEmpty(selfUserId)) {
			throw new IllegalArgumentException("userId is null or empty.");
		}

		// Typed One<Long> to match the birthday value passed in.
		RespondData.One<Long> result = new RespondData().new One<Long>();

		// 发送请求，并获取服务器返回数据
		RespondData.One<Packet> respondPacketData = sendPacket(
				new AuthenticateConnector(getApplication()), (Packet) getBuilder("2.0")
						.buildPacket(command, selfUserId, birthday));

		int respondCode = respondPacketData.getRespondCode();

		result.setRespondCode(respondCode);

		if (respondCode == 0) {
			Packet respondPacket = respondPacketData.getData();
			int errorCode = respondPacket.getHead().getErrorCode();
			
			result.setRespondCode(errorCode);
			
			// 如果错误码返回的不成功
			if (errorCode != 0) {
				Logger.e(TAG, "Failed to modify user birthday, error code: "
						+ errorCode);
			}
			// 成功返回
			else {
				// 从数据包中解析出实际数据
				result = (RespondData.One<Long>) getParser(
						"2.0").parsePacket(command,
						respondPacket);
			}
		}

		// The birthday value goes to the processor with the result, as in the other field-level
		// modify calls.
		return (T) getProcessor("2.0").execute(command, isAsync, result,
				birthday);
	}

}
