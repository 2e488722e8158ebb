package com.selvolor.common.data.entity;

import com.selvolor.common.data.exception.InvalidPacketException;

/**
 * The basic class of message packets that are parsed from and converted to
 * bytes.
 */
@SuppressWarnings("unused")
public abstract class BasePacket {

	/**
	 * Default constructor.
	 */
	public BasePacket() {

	}

	/**
	 * Constructor with the message packet.
	 * 
	 * @param data
	 *            The packet data.
	 * @exception InvalidPacketException
	 *                The exception that can be thrown when the passed message's
	 *                format is invalid.
	 */
	public BasePacket(byte[] data) throws InvalidPacketException {
		// Delegates with begin 0, so parsing starts at the first byte of data.
		this(data, 0);
	}

	/**
	 * Constructor with the message packet and the pass position,
	 * 
	 * @param data
	 *            The packet data.
	 * @param begin
	 *            The begin position of the packet.
	 * @exception InvalidPacketException
	 *                The exception that can be thrown when the passed message's
	 *                format is invalid.
	 */
	public BasePacket(byte[] data, int begin) throws InvalidPacketException {
		// parse runs before the subclass's field initializers and constructor body. Any subclass
		// field with an initializer will overwrite what parse assigned to it. The default
		// constructor never calls parse.
		parse(data, begin);
	}

	/**
	 * Parse the message packet, which has specific protocol.
	 * 
	 * @param data
	 *            The packet data.
	 * @param begin
	 *            The begin position of the packet.
	 * @exception InvalidPacketException
	 *                The exception that can be thrown when the passed message's
	 *                format is invalid.
	 */
	public abstract void parse(byte[] data, int begin)
			throws InvalidPacketException;

	/**
	 * Convert the entity object to the bytes as the packet.
	 * 
	 * @return The packet bytes.
	 * @exception InvalidPacketException
	 *                The exception that can be thrown when the passed message's
	 *                format is invalid.
	 */
	public abstract byte[] toBytes() throws InvalidPacketException;
}
