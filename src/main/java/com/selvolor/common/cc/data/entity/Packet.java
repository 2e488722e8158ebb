/*
 * Builds and reads one framed binary message made of a 2-byte flag, a 1-byte head length, an
 * 18-byte head, a body and a reserved area. parse reads the head first, because the head carries
 * the cipher type, the body byte count and the reserved-area byte count that tell it how to slice
 * the rest. toBytes works the other way: it encrypts the body, writes the resulting counts back
 * into the head, and then lays out all four parts. Both directions build their cipher through
 * CipherFactory from this packet's key and IV, so those must be set before either call.
 */
package com.selvolor.common.cc.data.entity;

import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cipher.BaseCipher;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.CipherType;
import com.selvolor.common.util.NumberConvert;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 数据包
 */
public class Packet extends BasePacket {

	/** 前导长度：头标志(2字节) + 头长度(1字节) */
	public static final byte FRONT_LENGTH = 3;

	/**
	 * Byte size of the serialized head; parse requires the third byte to equal it, and it is the
	 * offset from the head to the body.
	 */
	public static final byte HEAD_LENGTH = (byte) 18;

	public static final byte VERSION = 0x1;

	/**
	 * Big-endian order for the 2-byte body length prefix and for the output buffer.
	 */
	public static final ByteOrder BYTE_ORDER = ByteOrder.BIG_ENDIAN;

	/** 头标志 */
	public static final byte[] HEAD_FLAG = {
			'C',
			'K',
	};

	/** 头 */
	private Head mHead;
	/** 实体 */
	private Body mBody;
	/** 保留区 */
	private ReservedArea mReservedArea;

	/**
	 * Passed to CipherFactory.createCipher in both parse and toBytes; it is not part of the wire
	 * bytes.
	 */
	private byte[] mSecretKey;

	private byte[] mIV;

	/**
	 * Only stored and returned here; transient, so Java serialization skips it.
	 */
	private transient Action.Three<Packet, Boolean, Throwable> mSentAction;

	/**
	 * Packet
	 */
	public Packet() {
		super();
	}

	/**
	 * Packet，从指定的字节数组(使用BigEndian:大端序)初始化
	 * 
	 * @param data
	 * @throws InvalidPacketException
	 */
	public Packet(byte[] data) throws InvalidPacketException {
		super(data);
	}

	/**
	 * Packet，从指定的字节数组(使用BigEndian:大端序)的指定起始索引处初始化
	 * 
	 * @param data
	 * @param start
	 * @throws InvalidPacketException
	 */
	public Packet(byte[] data, int start) throws InvalidPacketException {
		super(data, start);
	}

	/**
	 * @param head
	 *            头
	 * @param body
	 *            实体
	 * @param reservedArea
	 *            保留区
	 */
	public Packet(Head head, Body body, ReservedArea reservedArea) {
		// Keeps the given references as they are; any of them may be null, but toBytes needs a
		// head.
		this.mHead = head;
		this.mBody = body;
		this.mReservedArea = reservedArea;
	}

	/**
	 * 获取 头
	 * 
	 * @return
	 */
	public Head getHead() {
		return this.mHead;
	}

	/**
	 * 设置 头
	 * 
	 * @param head
	 *            头
	 */
	public void setHead(Head head) {
		this.mHead = head;
	}

	/**
	 * 获取 实体
	 * 
	 * @return
	 */
	public Body getBody() {
		return this.mBody;
	}

	/**
	 * 设置 实体
	 * 
	 * @param body
	 *            实体
	 */
	public void setBody(Body body) {
		this.mBody = body;
	}

	/**
	 * 获取 保留区
	 * 
	 * @return
	 */
	public ReservedArea getReservedArea() {
		return this.mReservedArea;
	}

	/**
	 * 设置 保留区
	 * 
	 * @param reservedArea
	 *            保留区
	 */
	public void setReservedArea(ReservedArea reservedArea) {
		this.mReservedArea = reservedArea;
	}

	/**
	 * 获取 密钥
	 * 
	 * @return
	 */
	public byte[] getSecretKey() {
		return this.mSecretKey;
	}

	/**
	 * 设置 密钥
	 * 
	 * @param secretKey
	 *            密钥
	 */
	public void setSecretKey(byte[] secretKey) {
		this.mSecretKey = secretKey;
	}

	/**
	 * 获取 IV向量
	 * 
	 * @return
	 */
	public byte[] getIV() {
		return this.mIV;
	}

	/**
	 * 设置 IV向量
	 * 
	 * @param iv
	 *            IV向量
	 */
	public void setIV(byte[] iv) {
		this.mIV = iv;
	}

	/**
	 * 获取 数据包发送后的回调Action
	 * 
	 * @return
	 */
	public Action.Three<Packet, Boolean, Throwable> getSentAction() {
		return this.mSentAction;
	}

	/**
	 * 设置 数据包发送后的回调Action
	 * 
	 * @param sentAction
	 *            数据包发送后的回调Action
	 */
	public void setSentAction(Action.Three<Packet, Boolean, Throwable> sentAction) {
		this.mSentAction = sentAction;
	}

	/**
	 * 实体数据前存放原始数据长度的字节数(分组加密时为2)
	 * 
	 * @return
	 */
	public short getLengthAheadOfRealBody() {
		int lenByte = 0;
		// Needs mHead to be set with a non-null cipher type, or this throws NullPointerException;
		// AES, DES and DESede reserve 2 bytes so the unencrypted body length can be stored in
		// front of the ciphertext.
		CipherType cipherType = mHead.getCipherType();
		switch (cipherType) {
		case AES:
		case DES:
		case DESede:
			lenByte = 2;
			break;
		default:
			lenByte = 0;
			break;
		}
		return (short) lenByte;
	}

	/**
	 * 从指定的字节数组(使用BigEndian:大端序)的指定起始索引处初始化
	 * 
	 * @param data
	 *            数据
	 * @param start
	 *            起始索引
	 * @throws InvalidPacketException
	 */
	@Override
	public void parse(byte[] data, int start) throws InvalidPacketException {
		// 判断参数
		int len = start + FRONT_LENGTH;
		// Only the 3 leading bytes are checked here; longer reads later rely on the counts in the
		// head.
		if (data == null || data.length < len) {
			throw new IllegalArgumentException("data is invalid");
		}
		// 解析头标志
		if (!(data[start] == HEAD_FLAG[0] && data[start + 1] == HEAD_FLAG[1])) {
			throw new IllegalArgumentException("the flag of data is not 'HG'");
		}

		// 解析头长度
		if (!(data[start + 2] == HEAD_LENGTH)) {
			throw new IllegalArgumentException("data is invalid, "
					+ "the length of head is not " + HEAD_LENGTH + ": " + data[start + 2]);
		}

		// 解析头
		Head head = new Head(data, start + FRONT_LENGTH);
		// The head is kept even if a later step throws, so a failed parse can leave a new head
		// with the old body.
		mHead = head;
		// bodyCount covers the length prefix plus the ciphertext, not the plain body.
		short bodyCount = head.getBodyCount();
		int reservedAreaCount = head.getReservedAreaCount();
		if (bodyCount < 0) {
			throw new IllegalArgumentException("The count of body is negative: " + bodyCount);
		}
		if (reservedAreaCount < 0) {
			throw new IllegalArgumentException("The count of reserved area is negative: " + reservedAreaCount);
		}
		// 解析实体
		byte[] bodyBytes = null;
		short bodyDataLength = 0;
		// Example with AES and bodyCount 34: the prefix is 2, so 32 bytes are decrypted starting
		// at start+23 (3+18+2), and the plain length is read as a short at start+21.
		if (bodyCount > 0) {
			short lengthAheadOfRealBody = getLengthAheadOfRealBody();
			if (bodyCount < lengthAheadOfRealBody) {
				throw new IllegalArgumentException("The count of body is less than 'lengthAheadOfRealBody': " + bodyCount + ", " + lengthAheadOfRealBody);
			}
			if (bodyCount > lengthAheadOfRealBody) {
				try {
					BaseCipher cipher = CipherFactory.createCipher(head.getCipherType(), mSecretKey, mIV);
					bodyBytes = cipher.decrypt(data, start + FRONT_LENGTH + HEAD_LENGTH + lengthAheadOfRealBody, bodyCount - lengthAheadOfRealBody);
				} catch (Exception e) {
					throw new InvalidPacketException("Failed to decrypt the body of packet.", e);
				}
				// Stream-style types have no prefix, so the decrypted size is the body length.
				if (lengthAheadOfRealBody == 0) {
					bodyDataLength = (short) bodyBytes.length;
				}else {
					bodyDataLength = NumberConvert.convertShort(data, start + FRONT_LENGTH + HEAD_LENGTH, BYTE_ORDER);
				}
			} else {
				// A bodyCount equal to the prefix size means an empty body with no ciphertext.
				bodyBytes = new byte[0];
				bodyDataLength = (short) 0;
			}
		}
		// 解析保留区
		byte[] reservedAreaBytes = null;
		if (reservedAreaCount > 0) {
			// The reserved area must fit in what remains after the flag, head and full body.
			if (reservedAreaCount > data.length - (start + FRONT_LENGTH + HEAD_LENGTH + bodyCount)) {
				throw new InvalidPacketException("The count of reserved area exceeds the data: " + reservedAreaCount);
			}
			reservedAreaBytes = new byte[reservedAreaCount];
			System.arraycopy(data,
					start + FRONT_LENGTH + HEAD_LENGTH + bodyCount,
					reservedAreaBytes, 0, reservedAreaCount);
		}
		// When bodyCount is 0, Body gets null bytes and length 0.
		mBody = new Body(bodyBytes, 0, bodyDataLength);
		mReservedArea = new ReservedArea(reservedAreaBytes);
	}

	/**
	 * 转换成字节数组(使用BigEndian:大端序)
	 * 
	 * @return
	 * @throws InvalidPacketException
	 */
	@Override
	public byte[] toBytes() throws InvalidPacketException {
		if (mHead == null) {
			throw new NullPointerException("Head is null");
		}
		byte[] bodyBytes = null;
		short bodyLength = 0;
		short bodyDataLength = 0;
		short encryptedBodyDataLength = 0;
		byte[] reservedAreaBytes = null;
		int reservedAreaCount = 0;
		// Works out the prefix size before the body is encrypted, because it changes both the
		// counts and the layout.
		short lengthAheadOfRealBody = getLengthAheadOfRealBody();
		// 实体
		byte[] originalBodyDataBytes = mBody == null ? null : mBody.toBytes();
		// Block-cipher packets always carry a body, so a missing body is encrypted as zero bytes
		// and still gets its prefix.
		if (lengthAheadOfRealBody != 0 && originalBodyDataBytes == null) {
			originalBodyDataBytes = new byte[0];
		}
		if (originalBodyDataBytes != null) {
			try {
				BaseCipher cipher = CipherFactory.createCipher(mHead.getCipherType(), mSecretKey, mIV);
				bodyBytes = cipher.encrypt(originalBodyDataBytes);
			} catch (Exception e) {
				throw new InvalidPacketException("Failed to encrypt the packet.", e);
			}
			// Lengths are cast to short, so the plain body and the encrypted body plus its prefix
			// must each stay below 32768 bytes.
			bodyDataLength = (short) originalBodyDataBytes.length;
			encryptedBodyDataLength = (short) bodyBytes.length;
			bodyLength = (short) (encryptedBodyDataLength + lengthAheadOfRealBody);
		}
		// 保留区
		reservedAreaBytes = mReservedArea == null ? null : mReservedArea.toBytes();
		if (reservedAreaBytes != null) {
			reservedAreaCount = reservedAreaBytes.length;
		}
		// The counts are written into the head before mHead.toBytes, so the serialized head
		// matches the bytes that follow it.
		mHead.setBodyCount(bodyLength);
		mHead.setReservedAreaCount(reservedAreaCount);
		// 总长度
		int count = FRONT_LENGTH + HEAD_LENGTH + bodyLength + reservedAreaCount;
		// Example: AES, a body that encrypts to 16 bytes and a 4-byte reserved area give
		// 3+18+(16+2)+4 = 43 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(count);
		byteBuffer.order(BYTE_ORDER);
		// 头标识
		byteBuffer.put(HEAD_FLAG);
		// 头长度
		byteBuffer.put(HEAD_LENGTH);
		// 头
		byteBuffer.put(mHead.toBytes());
		// 实体
		if (bodyLength != encryptedBodyDataLength) {
			byteBuffer.putShort(bodyDataLength);
		}
		if (bodyBytes != null) {
			byteBuffer.put(bodyBytes);
		}
		// 保留区
		if (reservedAreaBytes != null) {
			byteBuffer.put(reservedAreaBytes);
		}
		// The buffer was sized exactly, so its backing array is the finished packet.
		return byteBuffer.array();
	}
}
