/*
 * Registers accounts, requests verification codes and changes passwords by turning a typed command
 * into a server round trip. work() checks the message type and passes the positional params to one
 * of three private methods. Each method validates its arguments, calls RouteManager.link(), builds
 * a packet with the "2.0" builder, sends it through a connector, reads the error code from the
 * response head, parses the packet on success, and hands the RespondData to the processor. A
 * nonzero code at any stage skips the later network steps, but the processor still runs.
 */
package com.smart.bra.business.user.worker.register;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.connector.AuthenticateConnector;
import com.smart.bra.business.connector.VerificationConnector;
import com.smart.bra.business.route.RouteManager;
import com.smart.bra.business.user.RegisterManager;

public class RegisterWorker extends BaseWorker {

	private final static String TAG = "RegisterWorker";

	// 工人类型
	public final static byte WORKER_TYPE = 3;

	// 获取验证码的命令类型
	public final static short COMMAND_GET_CHECK_CODE_FROM_SERVER = 1;
	// 注册账号的指令类型
	public final static short COMMAND_REGISTER_ACCOUNT_TO_SERVER = 2;
	// 修改密码的命令类型
	public final static short COMMAND_MODIFY_PASSWORD_TO_SERVER = 3;

	public RegisterWorker(Context context) {
		super(context);
	}

	/**
	 * Returns 0 for every command without looking at any user state.
	 */
	@Override
	protected int checkUser() {
		return 0;
	}

	@Override
	public byte getType() {
		return WORKER_TYPE;
	}

	/**
	 * The packet version is ignored, and each call creates a new builder bound to this worker;
	 * getParser and getProcessor follow the same pattern.
	 */
	@Override
	public BaseBuilder getBuilder(String packetVersion) {
		return new RegisterBuilder(this);
	}

	@Override
	public BaseParser getParser(String packetVersion) {
		return new RegisterParser(this);
	}

	@Override
	public BaseProcessor getProcessor(String packetVersion) {
		return new RegisterProcessor(this);
	}

	/**
	 * params are read by position and cast without checks, so the wrong order or type raises
	 * ClassCastException and a short array raises ArrayIndexOutOfBoundsException. For example,
	 * command 2 needs twelve entries, with a UserType at index 4 and an Integer at index 10.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	protected <T> T work(Command command, boolean isAsyncCommand,
			Object... params) {
		if (command.getMessageType() != WORKER_TYPE) {
			throw new IllegalArgumentException("Unknow command in "
					+ RegisterWorker.class.getSimpleName() + ": " + command);
		}

		Object data = null;
		switch (command.getMessageCommand()) {
		case COMMAND_GET_CHECK_CODE_FROM_SERVER:
			data = getCheckCodeFromServer(command, isAsyncCommand,
					(String) params[0], (String) params[1], (Boolean) params[2]);
			break;
		case COMMAND_REGISTER_ACCOUNT_TO_SERVER:
			data = registerAccountToServer(command, isAsyncCommand,
					(String) params[0], (String) params[1], (String) params[2],
					(String) params[3], (UserType) params[4],
					(String) params[5], (String) params[6], (String) params[7],
					(String) params[8], (String) params[9],
					(Integer) params[10], (String) params[11]);
			break;
		case COMMAND_MODIFY_PASSWORD_TO_SERVER:
			data = modifyPassword(command, isAsyncCommand, (String) params[0],
					(String) params[1], (String) params[2]);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in "
					+ RegisterWorker.class.getSimpleName() + ": " + command);
		}

		return (T) data;
	}

	/**
	 * 从服务器获取验证码
	 * @param command
	 * @param isAsyncCommand
	 * @param account
	 * @param type
	 * @return
	 */
	private <T> T getCheckCodeFromServer(Command command,
			boolean isAsyncCommand, String account, String type, boolean isReg) {
		// The null check must run before trim() to avoid a NullPointerException; the trimmed check
		// rejects whitespace-only input such as "  ".
		if (Util.isNullOrEmpty(account) || Util.isNullOrEmpty(account.trim()) || !Util.isMobile(account)) {
			throw new IllegalArgumentException(
					"account is null or empty or illegal.");
		}
		// Only "1" or "2" are accepted; the value is passed unchanged to both the builder and the
		// parser.
		if (!"1".equalsIgnoreCase(type) && !"2".equalsIgnoreCase(type)) {
			throw new IllegalArgumentException("type is illegal.");
		}

		RespondData respondData = new RespondData();
		BaseApplication application = getApplication();
		RouteManager routeManager = new RouteManager(application);
		// If link() throws, the exception is only logged and the respond code keeps the value a
		// new RespondData starts with.
		try {
			respondData.setRespondCode(routeManager.link());
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get svrList from server.", e);
		}
		int respondCode = respondData.getRespondCode();
		if (respondCode == 0) {
			// 向服务器请求验证码
			VerificationConnector connector = new VerificationConnector(
					application);

			// 建立Packet
			Packet requestPacket = (Packet) getBuilder("2.0")
					.buildPacket(command, account, type, isReg);

			RespondData.One<Packet> serverRespondData = sendPacket(connector,
					requestPacket);

			respondCode = serverRespondData.getRespondCode();
			// The transport code is stored first, so a failed send still reaches the processor
			// with a nonzero code.
			respondData.setRespondCode(respondCode);
			if (respondCode == 0) {
				Packet serverRespondPacket = serverRespondData.getData();
				int errorCode = serverRespondPacket.getHead().getErrorCode();
				// The server's head error code overwrites the transport code and becomes the final
				// code when it is nonzero.
				respondData.setRespondCode(errorCode);

				if (errorCode != 0) {
					Logger.e(TAG, "Failed to get check code from server, error code: "
							+ errorCode);
				} else {
					// On success the parser's RespondData replaces the local one, so the processor
					// receives the parsed result rather than a bare code.
					respondData = getParser("2.0")
							.parsePacket(command, serverRespondPacket, account, type);
				}
			}
		}

		// Runs on success and on every failure path, so the processor is the single exit point for
		// the result.
		return getProcessor("2.0").execute(command,
				isAsyncCommand, respondData);
	}

	/**
	 * 向服务器注册账号
	 * @param command
	 * @param isAsyncCommand
	 * @param account
	 * @param password
	 * @param mobile
	 * @param checkCode
	 * @param userType
	 * @param userName
	 * @param gender
	 * @param email
	 * @param nickName
	 * @param headUrl
	 * @param areaId
	 * @param remarks
	 * @return
	 */
	private <T> T registerAccountToServer(Command command, boolean isAsyncCommand,
			String account, String password, String mobile, String checkCode, UserType userType,
			String userName, String gender, String email, String nickName, String headUrl,
			int areaId, String remarks) {
		// The checks run in order and the first failure throws. headUrl, areaId and remarks are
		// not validated, and email and nickName may be empty but not null.
		if (Util.isNullOrEmpty(account) || Util.isNullOrEmpty(account.trim())
				|| !RegisterManager.isAccountLegal(account)) {
			throw new IllegalArgumentException(
					"account is null or empty or illegal.");
		}
		if (Util.isNullOrEmpty(password) || Util.isNullOrEmpty(password.trim())
				|| !RegisterManager.isPasswordLegal(password)) {
			throw new IllegalArgumentException(
					"password is null or empty or illegal.");
		}

		if (!Util.isMobile(mobile)) {
			throw new IllegalArgumentException("Mobile number is illegal.");
		}
		if (Util.isNullOrEmpty(checkCode)) {
			throw new IllegalArgumentException("checkCode is null or empty.");
		}

		if (userType == null || userType == UserType.Unknown) {
			throw new IllegalArgumentException("userType is illegal.");
		}
		if (Util.isNullOrEmpty(userName)) {
			throw new IllegalArgumentException("userName is null or empty.");
		}
		// gender must be exactly "0" or "1"; for example, "2" or "" is rejected.
		if (Util.isNullOrEmpty(gender)
				|| (!"0".equalsIgnoreCase(gender) && !"1"
						.equalsIgnoreCase(gender))) {
			throw new IllegalArgumentException("Gender must be 0 or 1.");
		}
		if (email == null) {
			throw new IllegalArgumentException("email is null.");
		}
		if (nickName == null) {
			throw new IllegalArgumentException("nickName is null.");
		}

		// The One<String> result is created as an inner-class instance of a fresh RespondData.
		RespondData.One<String> respondData = new RespondData().new One<String>();
		BaseApplication application = getApplication();
		RouteManager routeManager = new RouteManager(application);
		try {
			respondData.setRespondCode(routeManager.link());
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get svrList from server.", e);
		}
		int respondCode = respondData.getRespondCode();
		if (respondCode == 0) {
			// 向服务器请求注册CC账号
			AuthenticateConnector connector = new AuthenticateConnector(
					application);

			// 建立Packet
			Packet requestPacket = (Packet) getBuilder("2.0")
					.buildPacket(command, account, password, mobile, checkCode,
							userType, userName, gender, email, nickName, headUrl,
							areaId, remarks);

			RespondData.One<Packet> serverRespondData = sendPacket(connector,
					requestPacket);

			respondCode = serverRespondData.getRespondCode();
			respondData.setRespondCode(respondCode);
			if (respondCode == 0) {
				Packet serverRespondPacket = serverRespondData.getData();
				int errorCode = serverRespondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);

				if (errorCode != 0) {
					Logger.e(TAG,
							"Failed to register cc account to server, error code: "
									+ errorCode);
				} else {
					// The parser's return value is cast unchecked to the String-carrying result
					// type used by this command.
					respondData = (RespondData.One<String>) getParser("2.0")
							.parsePacket(command, serverRespondPacket);
				}
			}
		}

		return getProcessor("2.0").execute(command,
				isAsyncCommand, respondData);
	}

	/**
	 * 请求服务器修改密码
	 * @param command
	 * @param isAsyncCommand
	 * @param mobile
	 * @param checkCode
	 * @param newPwd
	 * @return
	 */
	private <T> T modifyPassword(Command command, boolean isAsyncCommand,
			String mobile, String checkCode, String newPwd) {
		// The application must be a BaseMainApplication, or this cast throws ClassCastException.
		BaseMainApplication application = (BaseMainApplication) getApplication();

		RespondData.Two<String, String> respondData = new RespondData().new Two<String, String>();

		RouteManager routeManager = new RouteManager(application);
		try {
			respondData.setRespondCode(routeManager.link());
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get svrList from server.", e);
		}

		int respondCode = respondData.getRespondCode();
		if (respondCode == 0) {
			// 建立packet
			Packet requestPacket = (Packet) getBuilder("2.0")
					.buildPacket(command, mobile, checkCode, newPwd);

			AuthenticateConnector authenticateConnector = new AuthenticateConnector(
					getApplication());
			RespondData.One<Packet> packetRespondData = sendPacket(
					authenticateConnector, requestPacket);
			respondCode = packetRespondData.getRespondCode();
			respondData.setRespondCode(respondCode);
			if (respondCode == 0) {
				// 解析服务器返回的packet
				Packet respondPacket = packetRespondData.getData();
				int errorCode = respondPacket.getHead().getErrorCode();
				respondData.setRespondCode(errorCode);

				if (errorCode != 0)
					Logger.e(TAG,
							"Failed to modify user password, error code: "
									+ errorCode);
				else {
					// mobile and newPwd are passed to the parser along with the packet, unlike the
					// registration parse, which receives only the packet.
					respondData = (RespondData.Two<String, String>) getParser(
							"2.0").parsePacket(command,
							respondPacket, mobile, newPwd);
				}
			}

		}

		// Unlike the other two commands, the processor also receives mobile, checkCode and newPwd
		// after the RespondData.
		return (T) getProcessor("2.0").execute(
				command, isAsyncCommand, respondData, mobile, checkCode, newPwd);
	}

}
