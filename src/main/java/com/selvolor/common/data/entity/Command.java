package com.selvolor.common.data.entity;

/**
 * The command, used for identifying the different messages.
 */
@SuppressWarnings("unused")
public class Command {

	/**
	 * The message type, e.g. query type, or control type, etc.
	 */
	private byte mMessageType;

	/**
	 * Get the message type.
	 * 
	 * @return The message type.
	 */
	public byte getMessageType() {
		return mMessageType;
	}

	/**
	 * Set the message type.
	 * 
	 * @param messageType
	 *            The message type.
	 */
	public void setMessageType(byte messageType) {
		mMessageType = messageType;
	}

	/**
	 * The message command, which indicates the command for the special
	 * operation.
	 */
	private short mMessageCommand;

	/**
	 * Get the message command.
	 * 
	 * @return The message command.
	 */
	public short getMessageCommand() {
		return mMessageCommand;
	}

	/**
	 * Set the message command.
	 * 
	 * @param messageCommand
	 *            The message command.
	 */
	public void setMessageCommand(short messageCommand) {
		mMessageCommand = messageCommand;
	}

	/**
	 * Default constructor.
	 */
	public Command() {

	}

	/**
	 * Constructor with message type and message command.
	 * 
	 * @param messageType
	 *            The message type.
	 * @param messageCommand
	 *            The message command.
	 */
	public Command(byte messageType, short messageCommand) {
		mMessageType = messageType;
		mMessageCommand = messageCommand;
	}

	/*
	 * 
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Byte and short are widened with their sign, so negative values subtract. Example:
		// command 2, type 1 gives 31 * (31 + 2) + 1 = 1024.
		result = prime * result + mMessageCommand;
		result = prime * result + mMessageType;
		return result;
	}

	/*
	 * 
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This requires an exact class match, so a subclass instance never equals a plain Command,
		// which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		Command other = (Command) obj;
		// Compares the same two fields hashCode uses, so equal commands hash alike. Both fields
		// are mutable, and changing one while the object is a hash key makes it unreachable by
		// lookup.
		if (mMessageCommand != other.mMessageCommand)
			return false;
		if (mMessageType != other.mMessageType)
			return false;
		return true;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "[MessageType: " + mMessageType + ", MessageCommand: "
				+ mMessageCommand + "]";
	}
}
