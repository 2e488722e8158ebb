/*
 * Runs each of the five follow-related requests end to end. work dispatches on the command number.
 * Each private method validates its arguments and the logged-in user's id and type, checks the
 * network, builds a packet with ConcernedBuilder and sends it through a ConcernedConnector.
 * ConcernedParser turns a successful reply into a RespondData, and that same object then goes to
 * ConcernedProcessor, which stores results and produces the returned value. The processor
 * therefore runs even when an earlier step failed, and it judges only by the respond code. Bad
 * arguments or a missing login throw IllegalArgumentException before any network use, while
 * network and server failures come back only as respond codes.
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
import com.smart.bra.business.connector.ConcernedConnector;
import com.smart.bra.business.entity.User;

import java.util.List;

/**
 * 关注的工作流程。
 */
public class ConcernedWork extends BaseWorker {
	// 模块类名。
	private static final String TAG = "ConcernedWork";

	/**
	 * 工作者类型。
	 */
	public static final byte WORKER_TYPE = 11;

	// 获取该工作流程的命令。
	// 1、添加关注到服务器。
	/**
	 * 添加关注到服务器。
	 */
	public static final short COMMAND_ADD_ATTENTION_MEMBER_TO_SERVER = 1;
	// 2、从服务器获取关注人员。
	/**
	 * 从服务器获取关注人员。
	 */
	public static final short COMMAND_GET_ATTENTION_MEMBERS_FROM_SERVER = 2;
	// 3、给服务器发送是否允许自身被关注。
	/**
	 * 给服务器发送是否允许自身被关注。
	 */
	public static final short COMMAND_SET_MYSELF_IF_SHOULD_BE_ATTENTIONED_TO_SERVER = 3;
	// 4、删除关注到服务器。
	/**
	 * 删除关注到服务器。
	 */
	public static final short COMMAND_DELETE_ATTENTION_MEMBER_TO_SERVER = 4;
	// 5、从服务器获取被关注状态。
	/**
	 * 从服务器获取被关注状态。
	 */
	public static final short COMMAND_GET_ATTENTIONED_STATUS_FROM_SERVER = 5;
	
	/**
	 * 构造函数。
	 * 
	 * @param context
	 *            上下文对象。
	 */
	public ConcernedWork(Context context) {
		super(context);
	}

	/**
	 * 获取该工作处理者的类型。
	 * 
	 * @return 工作处理者的类型。
	 */
	@Override
	public byte getType() {
		// This value is compared with each Command's message type in work, in the parser and in
		// the processor.
		return ConcernedWork.WORKER_TYPE;
	}

	/**
	 * 获取实现关注构建的实现类的对象。
	 * 
	 * @param version
	 *            版本号。
	 * @return 该类。
	 */
	@Override
	public BaseBuilder getBuilder(String version) {
		// Each call creates a new ConcernedBuilder bound to this worker, whatever version is
		// passed; the parser and processor getters below behave the same way.
		return new ConcernedBuilder(this);
	}

	/**
	 * 获取实现关注解析的实现类的对象。
	 * 
	 * @param version
	 *            版本号。
	 * @return 该类。
	 */
	@Override
	public BaseParser getParser(String version) {
		return new ConcernedParser(this);
	}

	/**
	 * 获取实现关注处理的实现类的对象。
	 * 
	 * @param version
	 *            版本号。
	 * @return 该类。
	 */
	@Override
	public BaseProcessor getProcessor(String version) {
		return new ConcernedProcessor(this);
	}

	/**
	 * 工作流程。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param params
	 *            其它参数数组【根据不同的命令可以无。】。
	 * @return 工作返回结果。
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected <T> T work(Command command, boolean isPacketChecked,
			Object... params) {
		// A command of another worker type is rejected before any params are read.
		if (command.getMessageType() != ConcernedWork.WORKER_TYPE)
			throw new IllegalArgumentException("Unknow command in "
					+ ConcernedWork.class.getSimpleName() + ": " + command);

		Object res;
		switch (command.getMessageCommand()) {
		case COMMAND_ADD_ATTENTION_MEMBER_TO_SERVER:
			// params[0] is the target id and params[1] the verify info; the same order is
			// forwarded to the processor.
			res = this.addAttentionMemberToServer(command, isPacketChecked,
					(String) params[0], (String) params[1]);
			break;
		case COMMAND_GET_ATTENTION_MEMBERS_FROM_SERVER:
			res = this.getAttentionMembersFromServer(command, isPacketChecked);
			break;
		case COMMAND_SET_MYSELF_IF_SHOULD_BE_ATTENTIONED_TO_SERVER:
			res = this.setMyselfIfShouldBeAttentionedToServer(command,
					isPacketChecked, (Boolean) params[0]);
			break;
		case COMMAND_DELETE_ATTENTION_MEMBER_TO_SERVER:
			res = this.deleteAttentionMemberToServer(command, isPacketChecked,
					(String) params[0]);
			break;
		case COMMAND_GET_ATTENTIONED_STATUS_FROM_SERVER:
			res = this.getAttentionedStatusFromServer(command, isPacketChecked);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in "
					+ ConcernedWork.class.getSimpleName() + ": " + command);
		}

		return (T) res;
	}

	/**
	 * 添加关注到服务器。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param targetId
	 *            被关注人的编号。
	 * @param verifyInfo
	 *            验证信息（响当考虑好了后输入比较好的语，如“你好吗”、“没有什么”、“看看被关注的人的心情”等。）。
	 * @return 关注对象。
	 */
	private <T> T addAttentionMemberToServer(Command command,
			boolean isPacketChecked, String targetId, String verifyInfo) {
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(targetId))
			throw new IllegalArgumentException("userAccount is null or empty.");
		// A null verify text is sent as an empty string, so only targetId is mandatory.
		if (verifyInfo == null)
			verifyInfo = "";

		BaseApplication application = this.getApplication();
		// The requester comes from the application's login state, not from params, so these calls
		// throw unless a user id and user type are present.
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Created before the network check so that every outcome that doesn't throw, including
		// having no network, reaches the processor with a respond code.
		RespondData.One<User> respondData = new RespondData().new One<User>();

		// With no network or an unknown network state, building and sending are skipped. The fixed
		// code set here is non-zero, so the processor returns null without touching storage.
		if (!this.isPastCommonCheck())
			respondData
					.setRespondCode(-2147483639);
		else {
			// 注意：超时时长使用默认值。
			// 构建数据包。
			Packet sendPacket = this.getBuilder("2.0")
					.buildPacket(command, userId, userType, targetId,
							verifyInfo);

			// The builder receives the requester id, user type, target id and verify info in that
			// order. The reply comes back wrapped in a One<Packet> that carries a transport code.
			RespondData.One<Packet> respondPacketData = this.sendPacket(
					new ConcernedConnector(this.getApplication()), sendPacket);
			// 判断通信处理是否成功。
			int errorCode = respondPacketData.getRespondCode();
			// The transport code is stored first, so a failed send reaches the processor with that
			// code and no data.
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				// 判断返回的数据包，是否错误。
				Packet respondPacket = respondPacketData.getData();
				// Reached only after the transport succeeded; the reply head's error code then
				// replaces the transport code.
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				// On head code 0 the parser's result replaces respondData entirely, so the
				// processor checks the parser's code. For example, a reply with head code 0 but an
				// empty body ends with the empty-body code, and the method returns null.
				if (errorCode != 0)
					Logger.e(TAG,
							"Failed to add attention member to server, error code: "
									+ errorCode);
				else {
					// 解析返回的数据包。
					respondData = this.getParser(ConcernedParser.VERSION)
							.parsePacket(command, respondPacket);
				}
			}
		}

		// 处理返回的数据包。
		return this.getProcessor(ConcernedProcessor.VERSION).execute(command,
				isPacketChecked, respondData, targetId, verifyInfo);
	}

	/**
	 * 从服务器获取关注人员。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @return 关注人员列表。
	 */
	private <T> T getAttentionMembersFromServer(Command command,
			boolean isPacketChecked) {
		// 获取用户信息。
		BaseApplication application = this.getApplication();
		// Same login requirement as add, but no target: the packet carries only the requester's id
		// and type.
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// On a 0 code this is replaced by the parser's One<List<User>>, which the processor writes
		// to the user table and the followed-id table.
		RespondData.One<List<User>> respondData = new RespondData().new One<List<User>>();

		if (!this.isPastCommonCheck())
			respondData
					.setRespondCode(-2147483639);
		else {
			// 注意：超时时长使用默认值。
			// 构建数据包。
			Packet sendPacket = this.getBuilder("2.0")
					.buildPacket(command, userId, userType);

			RespondData.One<Packet> respondPacketData = this.sendPacket(
					new ConcernedConnector(this.getApplication()), sendPacket);
			// 判断通信处理是否成功。
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				// 判断返回的数据包，是否错误。
				Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				// A non-zero head code is only logged; the processor receives it and returns null.
				if (errorCode != 0)
					Logger.e(TAG,
							"Failed to get attention members from server, error code: "
									+ errorCode);
				else {
					// 解析返回的数据包。
					respondData = this.getParser(ConcernedParser.VERSION)
							.parsePacket(command, respondPacket);
				}
			}
		}

		// 处理返回的数据包。
		return this.getProcessor(ConcernedProcessor.VERSION).execute(command,
				isPacketChecked, respondData);
	}

	/**
	 * 给服务器发送是否允许自身被关注。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param isAllowated
	 *            是否允许自身被关注。
	 * @return 设置自身该值的返回值。
	 */
	private <T> T setMyselfIfShouldBeAttentionedToServer(Command command,
			boolean isPacketChecked, boolean isAllowated) {
		// 获取用户信息。
		BaseApplication application = this.getApplication();
		// Same login requirement as the other requests; isAllowated is the only extra value sent.
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		RespondData.One<Boolean> respondData = new RespondData().new One<Boolean>();

		if (!this.isPastCommonCheck())
			respondData
					.setRespondCode(-2147483639);
		else {
			// 注意：超时时长使用默认值。
			// 构建数据包。
			Packet sendPacket = this.getBuilder("2.0")
					.buildPacket(command, userId, userType, isAllowated);

			// isAllowated was passed as the builder's last argument and is forwarded again to the
			// processor.
			RespondData.One<Packet> respondPacketData = this.sendPacket(
					new ConcernedConnector(this.getApplication()), sendPacket);
			// 判断通信处理是否成功。
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				// 判断返回的数据包，是否错误。
				Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				// On success the processor returns the server's concerned flag from the reply, not
				// isAllowated itself.
				if (errorCode != 0)
					Logger.e(TAG,
							"Failed to set myself if should be attentioned to server, error code: "
									+ errorCode);
				else {
					// 解析返回的数据包。
					respondData = this.getParser(ConcernedParser.VERSION)
							.parsePacket(command, respondPacket);
				}
			}
		}

		// 处理返回的数据包。
		return this.getProcessor(ConcernedProcessor.VERSION).execute(command,
				isPacketChecked, respondData, isAllowated);
	}
	
	/**
	 * 删除关注到服务器。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param targetId
	 *            被删除关注的人的编号。
	 * @return 是否删除成功。
	 */
	private <T> T deleteAttentionMemberToServer(Command command,
			boolean isPacketChecked, String targetId) {
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(targetId))
			throw new IllegalArgumentException("targetId is null or empty.");

		// targetId is checked before the login state, so a missing target throws first even when
		// no user is logged in.
		BaseApplication application = this.getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// Plain RespondData is used because the delete reply is read only for its head code; the
		// parser copies nothing else.
		RespondData respondData = new RespondData();

		if (!this.isPastCommonCheck())
			respondData
					.setRespondCode(-2147483639);
		else {
			// 注意：超时时长使用默认值。
			// 构建数据包。
			Packet sendPacket = this.getBuilder("2.0")
					.buildPacket(command, userId, userType, targetId);

			RespondData.One<Packet> respondPacketData = this.sendPacket(
					new ConcernedConnector(this.getApplication()), sendPacket);
			// 判断通信处理是否成功。
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				// 判断返回的数据包，是否错误。
				Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				// With head code 0 the parser returns a new RespondData with that same 0, so the
				// processor returns true and deletes targetId locally. Any earlier non-zero code
				// makes it return false.
				if (errorCode != 0)
					Logger.e(TAG,
							"Failed to delete attention member to server, error code: "
									+ errorCode);
				else {
					// 解析返回的数据包。
					respondData = this.getParser(ConcernedParser.VERSION)
							.parsePacket(command, respondPacket);
				}
			}
		}

		// 处理返回的数据包。
		return this.getProcessor(ConcernedProcessor.VERSION).execute(command,
				isPacketChecked, respondData, targetId);
	}

	/**
	 * 从服务器获取被关注状态。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @return 被关注状态，失败时为null。
	 */
	private <T> T getAttentionedStatusFromServer(Command command,
			boolean isPacketChecked) {
		// 获取用户信息。
		BaseApplication application = this.getApplication();
		String userId = application.getUserId_2();
		UserType userType = application.getUserType();
		// 验证参数是否正确。
		if (Util.isNullOrEmpty(userId))
			throw new IllegalArgumentException("userId is null or empty.");
		if (userType == null)
			throw new IllegalArgumentException("userType is null.");

		// One<Boolean> is used so the processor can return null on failure, separate from a real
		// false status.
		RespondData.One<Boolean> respondData = new RespondData().new One<Boolean>();

		if (!this.isPastCommonCheck())
			respondData
					.setRespondCode(-2147483639);
		else {
			// 注意：超时时长使用默认值。
			// 构建数据包。
			Packet sendPacket = this.getBuilder("2.0")
					.buildPacket(command, userId, userType);

			RespondData.One<Packet> respondPacketData = this.sendPacket(
					new ConcernedConnector(this.getApplication()), sendPacket);
			// 判断通信处理是否成功。
			int errorCode = respondPacketData.getRespondCode();
			respondData.setRespondCode(errorCode);
			if (errorCode == 0) {
				// 判断返回的数据包，是否错误。
				Packet respondPacket = respondPacketData.getData();
				errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);
				// The status reply is parsed with the same JSON info class as the set-myself
				// reply.
				if (errorCode != 0)
					Logger.e(TAG,
							"Failed to get attentioned status from server, error code: "
									+ errorCode);
				else {
					// 解析返回的数据包。
					respondData = this.getParser(ConcernedParser.VERSION)
							.parsePacket(command, respondPacket);
				}
			}
		}

		// 处理返回的数据包。
		return this.getProcessor(ConcernedProcessor.VERSION).execute(command,
				isPacketChecked, respondData);
	}

	/**
	 * 一般检查。
	 * 
	 * @return 一般检查结果，true为通过。
	 */
	private boolean isPastCommonCheck() {
		// Only NETWORK_NO and NETWORK_UNKNOWN fail the check; every other state passes, and the
		// server itself isn't contacted here.
		NetworkState state = Util.getNetworkState(this.getApplication());
		if (state == NetworkState.NETWORK_NO
				|| state == NetworkState.NETWORK_UNKNOWN) {
			return false;
		}
		return true;
	}
}
