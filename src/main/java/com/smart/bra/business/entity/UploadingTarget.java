/*
 * Holds one pending upload: an id, a MAC address string, raw byte content and a creation time,
 * with a toString that lists all four inside brackets.
 */
package com.smart.bra.business.entity;

public class UploadingTarget {
	private Long mId;
	private String mMacAddress;
	private byte[] mContent;
	private Long mCreateTime;
	
	public Long getId() {
		return mId;
	}
	
	public void setId(Long id) {
		mId = id;
	}
	
	public String getMacAddress() {
		return mMacAddress;
	}
	
	public void setMacAddress(String macAddress) {
		mMacAddress = macAddress;
	}
	
	public byte[] getContent() {
		return mContent;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getContent.
	 */
	public void setContent(byte[] content) {
		mContent = content;
	}
	
	public Long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(Long createTime) {
		mCreateTime = createTime;
	}
	
	@Override
	public String toString() {
		StringBuilder targetDetail = new StringBuilder();
		
		// Output takes the form [ Id: ..., MacAddress: ..., Content: ..., CreateTime: ... ], with
		// null printed for unset fields.
		targetDetail.append("[ ");
		targetDetail.append("Id: ").append(mId).append(", ");
		targetDetail.append("MacAddress: ").append(mMacAddress).append(", ");
		targetDetail.append("Content: ").append(mContent).append(", ");
		targetDetail.append("CreateTime: ").append(mCreateTime);
		targetDetail.append(" ]");
		
		return targetDetail.toString();
	}
}
