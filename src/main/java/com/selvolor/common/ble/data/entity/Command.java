/*
 * A value pair of message type and message command with value-based equals and hashCode, so it can
 * serve as a map key or be compared by content.
 */
package com.selvolor.common.ble.data.entity;

/**
 * 命令消息
 */
public class Command {
    /**
     * 消息类型
     */
    private byte mMessageType;
    /**
     * 消息命令
     */
    private byte mMessageCommand;

    public Command(byte messageType, byte messageCommand) {
        mMessageType = messageType;
        mMessageCommand = messageCommand;
    }

    public byte getMessageType() {
        return mMessageType;
    }

    public void setMessageType(byte mMessageType) {
        this.mMessageType = mMessageType;
    }

    public byte getMessageCommand() {
        return mMessageCommand;
    }

    public void setMessageCommand(byte mMessageCommand) {
        this.mMessageCommand = mMessageCommand;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Bytes are signed; type 2 and command 1 hash to 31 * (31 + 1) + 2 = 994, and both at
        // (byte) 0xff give 31 * 30 - 1 = 929.
        result = prime * result + mMessageCommand;
        result = prime * result + mMessageType;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class is compared, so an instance of a subclass never equals a plain Command.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Command other = (Command) obj;
        if (mMessageCommand != other.mMessageCommand) {
            return false;
        }
        if (mMessageType != other.mMessageType) {
            return false;
        }
        return true;
    }
}
