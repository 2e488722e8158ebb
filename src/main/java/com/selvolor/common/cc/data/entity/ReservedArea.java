/*
 * Holds the raw bytes of a packet's reserved region. The slicing constructor checks its range and
 * copies that slice, while setData, getData and toBytes hand the same array in and out without
 * copying.
 */
package com.selvolor.common.cc.data.entity;

/**
 * 保留区
 */
public class ReservedArea {

	/** 数据 */
	private byte[] mData;

	/**
	 * ReservedArea
	 */
	public ReservedArea() {
		super();
	}

	/**
	 * 使用指定的字节数据初始化
	 * 
	 * @param data
	 */
	public ReservedArea(byte[] data) {
		// Null data leads to start 0 and count 0, which leaves mData null.
		this(data, 0, data == null ? 0 : data.length);
	}

	/**
	 * ReservedArea，根据指定的字节数据的指定索引处的数据初始化
	 * 
	 * @param data
	 * @param start
	 * @param count
	 */
	public ReservedArea(byte[] data, int start, int count) {
		// 判断参数
		if (start < 0) {
			throw new IllegalArgumentException("start should not be less than 0");
		}
		if (count < 0) {
			throw new IllegalArgumentException("count should not be less than 0");
		}
		// Null data is allowed only with a zero start and a zero count.
		if (data == null) {
			if (start > 0) {
				throw new IllegalArgumentException("data is null, and start greater than 0");
			}
			if (count > 0) {
				throw new IllegalArgumentException("data is null, and count greater than 0");
			}
		}
		// 解析
		if (data != null) {
			// Needs start+count to be no more than data.length; start+count can overflow for very
			// large arguments.
			if (data.length < (start + count)) {
				throw new IllegalArgumentException("the length(" + data.length
						+ ") of data should not be less than " + (start + count));
			}
			mData = new byte[count];
			System.arraycopy(data, start, mData, 0, count);
		}
	}

	/**
	 * 获取 数据
	 * 
	 * @return
	 */
	public byte[] getData() {
		return this.mData;
	}

	/**
	 * 设置 数据
	 * 
	 * @param data
	 *            数据
	 */
	public void setData(byte[] data) {
		this.mData = data;
	}
	
	/**
	 * 转换成字节数组
	 * 
	 * @return
	 */
	public byte[] toBytes() {
		// Returns the stored array itself, or null, so callers share it.
		return mData;
	}
}
