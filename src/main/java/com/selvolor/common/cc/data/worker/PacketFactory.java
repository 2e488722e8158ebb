package com.selvolor.common.cc.data.worker;

import com.selvolor.common.cc.data.entity.Body;
import com.selvolor.common.cc.data.entity.Head;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.entity.ReservedArea;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.CipherType;
import com.selvolor.common.enums.DeviceType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据包工厂
 */
public class PacketFactory {

	private static AtomicInteger mSessionId = new AtomicInteger(0);

	/**
	 * 生成会话Id
	 * 
	 * @return
	 */
	public static int generateSessionId() {
		return mSessionId.incrementAndGet();
	}

	/**
	 * 创建普通数据包，版本号使用默认的，会话Id自动递增生成
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * @param deviceType
	 *            设备类型
	 * @param command
	 *            命令
	 * @param data
	 *            数据
	 * @param reservedAreaBuffer
	 * @return
	 */
	public static Packet createPacket(CipherType cipherType, DeviceType deviceType,
			Command command, String data, byte[] reservedAreaBuffer) {
		Head head = new Head();
		head.setVersion(Packet.VERSION);
		head.setCipherType(cipherType);
		head.setDeviceType(deviceType);
		head.setCommand(command);
		head.setSessionId(generateSessionId());
		Body body = new Body();
		body.setContent(data);
		ReservedArea reservedArea = new ReservedArea();
		reservedArea.setData(reservedAreaBuffer);
		Packet packet = new Packet(head, body, reservedArea);
		return packet;
	}

	/**
	 * 创建普通数据包，版本号使用默认的
	 * 
	 * @param cipherType
	 *            加密解密类型
	 * @param deviceType
	 *            设备类型
	 * @param command
	 *            命令
	 * @param sessionId
	 *            会话Id
	 * @param data
	 *            数据
	 * @param reservedAreaBuffer
	 * @return
	 */
	public static Packet createPacket(CipherType cipherType, DeviceType deviceType,
			Command command, int sessionId, String data, byte[] reservedAreaBuffer) {
		Head head = new Head();
		head.setVersion(Packet.VERSION);
		head.setCipherType(cipherType);
		head.setDeviceType(deviceType);
		head.setCommand(command);
		head.setSessionId(sessionId);
		Body body = new Body();
		body.setContent(data);
		ReservedArea reservedArea = new ReservedArea();
		reservedArea.setData(reservedAreaBuffer);
		Packet packet = new Packet(head, body, reservedArea);
		return packet;
	}

	/**
	 * 创建普通数据包，会话Id自动递增生成
	 * 
	 * @param version
	 *            版本号
	 * @param cipherType
	 *            加密解密类型
	 * @param deviceType
	 *            设备类型
	 * @param command
	 *            命令
	 * @param data
	 *            数据
	 * @param reservedAreaBuffer
	 * @return
	 */
	public static Packet createPacket(byte version, CipherType cipherType, DeviceType deviceType,
			Command command, String data, byte[] reservedAreaBuffer) {
		Head head = new Head();
		head.setVersion(version);
		head.setCipherType(cipherType);
		head.setDeviceType(deviceType);
		head.setCommand(command);
		head.setSessionId(generateSessionId());
		Body body = new Body();
		body.setContent(data);
		ReservedArea reservedArea = new ReservedArea();
		reservedArea.setData(reservedAreaBuffer);
		Packet packet = new Packet(head, body, reservedArea);
		return packet;
	}

	/**
	 * 创建普通数据包
	 * 
	 * @param version
	 *            版本号
	 * @param cipherType
	 *            加密解密类型
	 * @param deviceType
	 *            设备类型
	 * @param command
	 *            命令
	 * @param sessionId
	 *            会话Id
	 * @param data
	 *            数据
	 * @param reservedAreaBuffer
	 * @return
	 */
	public static Packet createPacket(byte version, CipherType cipherType, DeviceType deviceType,
			Command command, int sessionId, String data, byte[] reservedAreaBuffer) {
		Head head = new Head();
		head.setVersion(version);
		head.setCipherType(cipherType);
		head.setDeviceType(deviceType);
		head.setCommand(command);
		head.setSessionId(sessionId);
		Body body = new Body();
		body.setContent(data);
		ReservedArea reservedArea = new ReservedArea();
		reservedArea.setData(reservedAreaBuffer);
		Packet packet = new Packet(head, body, reservedArea);
		return packet;
	}
}
