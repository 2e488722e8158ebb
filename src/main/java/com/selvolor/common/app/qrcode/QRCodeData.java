package com.selvolor.common.app.qrcode;

import com.selvolor.common.data.entity.Command;

public class QRCodeData {

	private String mAppName;
	private int mDeviceType;
	private int mCommandCode;
	private String[] mParams;
	private Command mCommand;
	
	/**
	 * Gets the application name.
	 * @return Application name.
	 */
	public String getAppName() {
		return mAppName;
	}
	
	/**
	 * Sets the application name.
	 * @param appName Application name.
	 */
	public void setAppName(String appName) {
		mAppName = appName;
	}

	/**
	 * Gets the device type.
	 * @return Device type.
	 */
	public int getDeviceType() {
		return mDeviceType;
	}
	
	/**
	 * Sets the device type.
	 * @param deviceType Device type.
	 */
	public void setDeviceType(int deviceType) {
		mDeviceType = deviceType;
	}

	/**
	 * Gets the command code.
	 * @return Command code.
	 */
	public int getCommandCode() {
		return mCommandCode;
	}
	
	/**
	 * Sets the command code.
	 * @param commandCode Command code.
	 */
	public void setCommandCode(int commandCode) {
		mCommandCode = commandCode;
	}

	/**
	 * Gets the parameters.
	 * @return Parameters.
	 */
	public String[] getParams() {
		return mParams;
	}
	
	/**
	 * Sets the parameters.
	 * @param params Parameters.
	 */
	public void setParams(String[] params) {
		mParams = params;
	}

	/**
	 * Gets the command.
	 * @return Command.
	 */
	public Command getCommand() {
		return mCommand;
	}
	
	/**
	 * Sets the command.
	 * @param command Command.
	 */
	public void setCommand(Command command) {
		mCommand = command;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CommandCode: ").append(mCommandCode).append(", ");
		sb.append("AppName: ").append(mAppName).append(", ");
		sb.append("DeviceType: ").append(mDeviceType).append(", ");
		sb.append("Command: ").append(mCommand).append(", ");
		sb.append("param[");
		if (mParams != null && mParams.length > 0) {
			for (String params : mParams) {
				sb.append(params).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}
}
