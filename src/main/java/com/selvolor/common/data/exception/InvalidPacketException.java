/*
 * Checked exception for an invalid data packet. Its four constructors pass through to Exception's,
 * and the no-argument form supplies a fixed default message.
 */
package com.selvolor.common.data.exception;

/**
 * 无效数据包异常
 *
 */
public class InvalidPacketException extends Exception {
	private static final long serialVersionUID = 6929698900882437122L;

	public InvalidPacketException() {
		super("A InvalidPacketException has occurred.");
    }
	
	public InvalidPacketException (String detailMessage) {
		super(detailMessage);
	}
	
	public InvalidPacketException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public InvalidPacketException (Throwable throwable) {
		super(throwable);
	}
}
