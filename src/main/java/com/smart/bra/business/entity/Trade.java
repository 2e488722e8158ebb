/*
 * Maps one order record from JSON into a serializable object: Jackson fills each field from the
 * key named in its @JsonProperty, and fields marked @JsonDeserialize are converted by the named
 * custom deserializer instead of the default one. The remaining members are plain accessors with
 * no checks, so a field whose key is absent stays null.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomDoubleDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;
import com.smart.bra.business.entity.deserialize.CustomOneUrlDeserialize;
import com.smart.bra.business.entity.deserialize.OrderSeqListDeserialize;

import java.io.Serializable;
import java.util.List;

public class Trade implements Serializable {
	/**
	 * Fixes the serialized form's version; changing it makes instances serialized earlier fail to
	 * load.
	 */
	private static final long serialVersionUID = 5438582492131088712L;

	@JsonProperty("OrderID")
	private String mOrderId;
	@JsonProperty("EventID")
	private String mEventId;
	@JsonProperty("EventTitle")
	private String mEventTitle;
	/**
	 * Filled through CustomOneUrlDeserialize rather than read as a plain string, so its value is
	 * whatever that deserializer returns.
	 */
	@JsonProperty("CoverUrl")
	@JsonDeserialize(using = CustomOneUrlDeserialize.class)
	private String mCoverUrl;
	/**
	 * Price and TotalFee both go through CustomDoubleDeserialize, so they convert the same way;
	 * both are boxed Double and null when the key is missing.
	 */
	@JsonProperty("Price")
	@JsonDeserialize(using = CustomDoubleDeserialize.class)
	private Double mPrice;

	@JsonProperty("Subject")
	private String mSubject;
	@JsonProperty("Body")
	private String mBody;
	@JsonProperty("TotalFee")
	@JsonDeserialize(using = CustomDoubleDeserialize.class)
	private Double mTotalFee;
	@JsonProperty("PayTime")
	private Long mPayTime;
	/**
	 * The JSON key is PayState while the field and accessors say PayStatus, so renaming either
	 * side alone breaks the mapping.
	 */
	@JsonProperty("PayState")
	private String mPayStatus;
	@JsonProperty("PayType")
	private String mPayType;
	@JsonProperty("PayNo")
	private String mPayNo;
	@JsonProperty("PayID")
	private String mPayID;
	/**
	 * PayID1 is a key and field separate from PayID, and each holds its own value.
	 */
	@JsonProperty("PayID1")
	private String mPayID1;

	@JsonProperty("Quantity")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mQuantity;
	@JsonProperty("RemarkName")
	private String mRemarkName;
	@JsonProperty("RemarkMobile")
	private String mRemarkMobile;
	/**
	 * The list is built by OrderSeqListDeserialize, and setSeqList and getSeqList store and return
	 * the same list object without copying it.
	 */
	@JsonProperty("SeqList")
	@JsonDeserialize(using = OrderSeqListDeserialize.class)
	private List<String> mSeqList;

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	public String getEventId() {
		return mEventId;
	}

	public void setEventId(String eventId) {
		this.mEventId = eventId;
	}

	public String getEventTitle() {
		return mEventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.mEventTitle = eventTitle;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.mCoverUrl = coverUrl;
	}

	public Double getPrice() {
		return mPrice;
	}

	public void setPrice(Double price) {
		this.mPrice = price;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public Double getTotalFee() {
		return mTotalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.mTotalFee = totalFee;
	}
	
	public Long getPayTime() {
		return mPayTime;
	}

	public void setPayTime(Long payTime) {
		this.mPayTime = payTime;
	}

	public String getPayStatus() {
		return mPayStatus;
	}

	public void setPayStatus(String payStatus) {
		this.mPayStatus = payStatus;
	}

	public String getPayType() {
		return mPayType;
	}

	public void setPayType(String payType) {
		this.mPayType = payType;
	}

	public String getPayNo() {
		return mPayNo;
	}

	/**
	 * The parameter carries the field's name, so this. is what directs the assignment to the
	 * field.
	 */
	public void setPayNo(String mPayNo) {
		this.mPayNo = mPayNo;
	}

	public String getPayID() {
		return mPayID;
	}

	public void setPayID(String payID) {
		this.mPayID = payID;
	}

	public String getPayID1() {
		return mPayID1;
	}

	public void setPayID1(String payID1) {
		this.mPayID1 = payID1;
	}

	public Integer getQuantity() {
		return mQuantity;
	}

	public void setQuantity(Integer quantity) {
		this.mQuantity = quantity;
	}

	public String getRemarkName() {
		return mRemarkName;
	}

	public void setRemarkName(String remarkName) {
		this.mRemarkName = remarkName;
	}

	public String getRemarkMobile() {
		return mRemarkMobile;
	}

	public void setRemarkMobile(String remarkMobile) {
		this.mRemarkMobile = remarkMobile;
	}

	public List<String> getSeqList() {
		return mSeqList;
	}

	public void setSeqList(List<String> seqList) {
		this.mSeqList = seqList;
	}
	
}
