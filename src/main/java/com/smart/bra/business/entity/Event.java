/*
 * Models one community event as delivered in JSON: Jackson binds each @JsonProperty key onto a
 * private field. Many fields go through custom deserializers chosen per type, such as
 * EventTypeDeserialize for the type, CustomHgLongTimeDeserialize for every time value and
 * ContentUrlsDeserialize for URL arrays. The class is also Serializable with a fixed
 * serialVersionUID. Apart from binding it holds no logic: getters return fields as stored, setters
 * overwrite them, and no rule ties related fields such as start and end time, joined count and
 * capacity, or the two prices.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.ContentFormatHtmlDeserialize;
import com.smart.bra.business.entity.deserialize.ContentUrlsDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.entity.deserialize.CustomDoubleDeserialize;
import com.smart.bra.business.entity.deserialize.CustomHgLongTimeDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;
import com.smart.bra.business.entity.deserialize.CustomOneUrlDeserialize;
import com.smart.bra.business.entity.deserialize.EventTypeDeserialize;
import com.smart.bra.business.enums.EventType;

import java.io.Serializable;

/**
 * 社群活动
 * <p>
 * 事件表(Event)实体类
 */
public class Event implements Serializable {

	/** 默认串行化ID */
	private static final long serialVersionUID = 2252315964241822725L;

	/** 唯一主键 */
	@JsonProperty("EventID")
	private String mEventId;
	/**
	 * Bound to the JSON key AssociateID as a plain string with no custom conversion.
	 */
	@JsonProperty("AssociateID")
	private String mAssociateId;
	/**
	 * The Type key is turned into the EventType enum by EventTypeDeserialize, so only an enum
	 * constant or null can be stored here.
	 */
	@JsonProperty("Type")
	@JsonDeserialize(using = EventTypeDeserialize.class)
	private EventType mEventType;
	/**
	 * DataType is read through CustomIntegerDeserialize into a boxed Integer, which stays null
	 * when the key is missing.
	 */
	@JsonProperty("DataType")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mDataType;
	/**
	 * The JSON key is AreaID although the field and its accessors speak of a city; the annotation,
	 * not the field name, decides the binding.
	 */
	@JsonProperty("AreaID")
	@JsonDeserialize(using = CustomIntegerDeserialize.class)
	private Integer mCityId;
	/**
	 * AreaName likewise fills mCity, read by getCity.
	 */
	@JsonProperty("AreaName")
	private String mCity;

	/** 广告宣传标题 */
	@JsonProperty("AdvTitle")
	private String mAdvertorialTitle;
	/** 广告宣传内容 */
	@JsonProperty("AdvContent")
	@JsonDeserialize(using = ContentFormatHtmlDeserialize.class)
	private String mAdvertorialContent;
	/** 广告宣传Url */
	@JsonProperty("AdvContentUrl")
	@JsonDeserialize(using = ContentUrlsDeserialize.class)
	private String[] mAdvertorialContentUrls;

	/** 主题 */
	@JsonProperty("Title")
	private String mTitle;
	/**
	 * SubTitle is bound as is; only Content, AdvContent and Journey pass through
	 * ContentFormatHtmlDeserialize.
	 */
	@JsonProperty("SubTitle")
	private String mSubTitle;
	/**
	 * Content gets the same ContentFormatHtmlDeserialize treatment as AdvContent and Journey, so
	 * this field holds that deserializer's result rather than the raw JSON text.
	 */
	@JsonProperty("Content")
	@JsonDeserialize(using = ContentFormatHtmlDeserialize.class)
	private String mContent;
	/** 内容包含的资源Url */
	@JsonProperty("ContentUrl")
	@JsonDeserialize(using = ContentUrlsDeserialize.class)
	private String[] mContentUrls;

	/** 截止参加时间 */
	@JsonProperty("DeadlineTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mJoinDeadlineTime;
	/** 开始时间 */
	@JsonProperty("BTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mStartTime;
	/** 结束时间 */
	@JsonProperty("ETime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mEndTime;

	/**
	 * Address is a plain string with no custom conversion.
	 */
	@JsonProperty("Address")
	private String mAddress;
	/**
	 * Journey is formatted by ContentFormatHtmlDeserialize, the same as Content.
	 */
	@JsonProperty("Journey")
	@JsonDeserialize(using = ContentFormatHtmlDeserialize.class)
	private String mJourney;
	/**
	 * The JSON key Memo fills mRemarks, exposed through getRemarks and setRemarks.
	 */
	@JsonProperty("Memo")
	private String mRemarks;

	/** 价格 */
	@JsonProperty("OriginalPrice")
	@JsonDeserialize(using = CustomDoubleDeserialize.class)
	private Double mOriginalPrice;
	/**
	 * CurrentPrice and OriginalPrice are each read independently through CustomDoubleDeserialize;
	 * this class never compares them or derives one from the other.
	 */
	@JsonProperty("CurrentPrice")
	@JsonDeserialize(using = CustomDoubleDeserialize.class)
	private Double mCurrentPrice;

	/** 评价分数 */
	@JsonProperty("EvaluationScore")
	private String mEvaluationScore;

	/** 最大容纳人数 */
	@JsonProperty("Max")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mMaxCapacityCount;
	/** 已参加活动人数 */
	@JsonProperty("JoinedCount")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mJoinedCount;
	/** 已核销的数量 */
	@JsonProperty("ValidateCount")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mValidateCount;

	/** 前端打开地址 */
	@JsonProperty("OpenUrl")
	@JsonDeserialize(using = CustomOneUrlDeserialize.class)
	private String mOpenUrl;
	/** 活动封面地址Url */
	@JsonProperty("CoverUrl")
	@JsonDeserialize(using = CustomOneUrlDeserialize.class)
	private String mCoverUrl;

	/** 是否已经收藏 */
	@JsonProperty("IsStoreUp")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsStoredUp;
	/** 是否已经点赞 */
	@JsonProperty("IsPraised")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsPraised;
	/** 是否已经参加 */
	@JsonProperty("IsJoined")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsJoined;
	/** 是否已经核销 */
	@JsonProperty("IsValidate")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsValidate;

	/** 排序 */
	@JsonProperty("OrderSequence")
	private String mOrderSequence;
	/** 点赞次数 */
	@JsonProperty("PraiseCount")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mPraiseCount;
	/** 评论次数 */
	@JsonProperty("CommentCount")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mCommentCount;
	/** 浏览次数 */
	@JsonProperty("BrowseCount")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mBrowseCount;

	/** 发布日期 */
	@JsonProperty("PublishTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mPublishTime;
	/** 发布者用户Id */
	@JsonProperty("PublishUserID")
	private String mPublishUserId;
	/** 发布者姓名 */
	@JsonProperty("PublishUserName")
	private String mPublishUserName;
	/** 发布者头像Url */
	@JsonProperty("PublishUserHead")
	private String mPublishUserHeadUrl;

	/** 是否有效 */
	@JsonProperty("Enable")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsEnabled;
	/** 是否过期 */
	@JsonProperty("IsOverDue")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsOverDue;
	/** 是否结束 */
	@JsonProperty("IsOverEnd")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsOverEnd;
	/** 报名或付款时间 */
	@JsonProperty("JoinedTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mJoinedTime;
	/** 取消报名时间 */
	@JsonProperty("UnJoinedTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mUnJoinedTime;
	/** 收藏时间 */
	@JsonProperty("CollectTime")
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mCollectionTime;

	/** 创建人 */
	private String mCreatedUserName;
	/** 创建日期 */
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mCreatedTime;
	/** 最后修改人 */
	private String mLastUpdatedBy;
	/** 最后修改日期 */
	@JsonDeserialize(using = CustomHgLongTimeDeserialize.class)
	private Long mLastUpdatedTime;

	/**
	 * Returns the unique key read from EventID; null until set, since nothing assigns it by
	 * default.
	 */
	public String getEventId() {
		return mEventId;
	}

	public void setEventId(String eventId) {
		mEventId = eventId;
	}

	public String getAssociateId() {
		return mAssociateId;
	}

	public void setAssociateId(String associateId) {
		mAssociateId = associateId;
	}

	/**
	 * May return null when Type was missing or never set, since the field is not initialised.
	 */
	public EventType getEventType() {
		return mEventType;
	}

	public void setEventType(EventType eventType) {
		mEventType = eventType;
	}

	public Integer getDataType() {
		return mDataType;
	}

	public void setDataType(Integer dataType) {
		mDataType = dataType;
	}

	public Integer getCityId() {
		return mCityId;
	}

	public void setCityId(Integer cityId) {
		mCityId = cityId;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getAdvertorialTitle() {
		return mAdvertorialTitle;
	}

	public void setAdvertorialTitle(String advertorialTitle) {
		mAdvertorialTitle = advertorialTitle;
	}

	public String getAdvertorialContent() {
		return mAdvertorialContent;
	}

	public void setAdvertorialContent(String advertorialContent) {
		mAdvertorialContent = advertorialContent;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into an element of the result
	 * changes this event; getContentUrls behaves the same.
	 */
	public String[] getAdvertorialContentUrls() {
		return mAdvertorialContentUrls;
	}

	public void setAdvertorialContentUrls(String[] advertorialContentUrls) {
		mAdvertorialContentUrls = advertorialContentUrls;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public void setSubTitle(String subTitle) {
		mSubTitle = subTitle;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String[] getContentUrls() {
		return mContentUrls;
	}

	public void setContentUrls(String[] contentUrls) {
		mContentUrls = contentUrls;
	}

	/**
	 * Deadline, start and end times are independent Long values from CustomHgLongTimeDeserialize;
	 * no ordering between them is checked here.
	 */
	public Long getJoinDeadlineTime() {
		return mJoinDeadlineTime;
	}

	public void setJoinDeadlineTime(Long joinDeadlineTime) {
		mJoinDeadlineTime = joinDeadlineTime;
	}

	public Long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(Long startTime) {
		mStartTime = startTime;
	}

	public Long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Long endTime) {
		mEndTime = endTime;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getJourney() {
		return mJourney;
	}

	public void setJourney(String journey) {
		mJourney = journey;
	}

	public String getRemarks() {
		return mRemarks;
	}

	public void setRemarks(String remarks) {
		mRemarks = remarks;
	}

	public Double getOriginalPrice() {
		return mOriginalPrice;
	}

	public void setOriginalPrice(Double originalPrice) {
		mOriginalPrice = originalPrice;
	}

	public Double getCurrentPrice() {
		return mCurrentPrice;
	}

	public void setCurrentPrice(Double currentPrice) {
		mCurrentPrice = currentPrice;
	}

	/**
	 * The score is kept as a String, so comparing two scores with compareTo is lexicographic: "10"
	 * sorts before "9".
	 */
	public String getEvaluationScore() {
		return mEvaluationScore;
	}

	public void setEvaluationScore(String evaluationScore) {
		mEvaluationScore = evaluationScore;
	}

	/**
	 * Capacity, joined count and validated count are separate Long values; nothing here keeps the
	 * joined count at or below capacity.
	 */
	public Long getMaxCapacityCount() {
		return mMaxCapacityCount;
	}

	public void setMaxCapacityCount(Long maxCapacityCount) {
		mMaxCapacityCount = maxCapacityCount;
	}

	public Long getJoinedCount() {
		return mJoinedCount;
	}

	public void setJoinedCount(Long joinedCount) {
		mJoinedCount = joinedCount;
	}

	public Long getValidateCount() {
		return mValidateCount;
	}

	public void setValidateCount(Long validateCount) {
		mValidateCount = validateCount;
	}

	/**
	 * OpenUrl and CoverUrl each pass through CustomOneUrlDeserialize, which yields a single String
	 * rather than the arrays produced for content URLs.
	 */
	public String getOpenUrl() {
		return mOpenUrl;
	}

	public void setOpenUrl(String openUrl) {
		mOpenUrl = openUrl;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		mCoverUrl = coverUrl;
	}

	/**
	 * Returns a boxed Boolean that is null until set, so unboxing it directly throws
	 * NullPointerException; the other is-prefixed getters here behave the same.
	 */
	public Boolean isStoredUp() {
		return mIsStoredUp;
	}

	/**
	 * Writes the same field that isStoredUp reads, despite the slightly different name.
	 */
	public void setStoreUp(Boolean isStoredUp) {
		mIsStoredUp = isStoredUp;
	}

	public Boolean isPraised() {
		return mIsPraised;
	}

	public void setPraised(Boolean isPraised) {
		mIsPraised = isPraised;
	}

	public Boolean isJoined() {
		return mIsJoined;
	}

	public void setJoined(Boolean isJoined) {
		mIsJoined = isJoined;
	}

	public Boolean isValidate() {
		return mIsValidate;
	}

	public void setValidate(Boolean isValidate) {
		mIsValidate = isValidate;
	}

	/**
	 * OrderSequence is also a String; sorting events by it compares characters, not numbers, as
	 * with the evaluation score.
	 */
	public String getOrderSequence() {
		return mOrderSequence;
	}

	public void setOrderSequence(String orderSequence) {
		mOrderSequence = orderSequence;
	}

	/**
	 * Praise, comment and browse counts are stored as read; setPraised does not touch the praise
	 * count, so a caller that toggles the flag has to adjust the count separately.
	 */
	public Long getPraiseCount() {
		return mPraiseCount;
	}

	public void setPraiseCount(Long praiseCount) {
		mPraiseCount = praiseCount;
	}

	public Long getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(Long commentCount) {
		mCommentCount = commentCount;
	}

	public Long getBrowseCount() {
		return mBrowseCount;
	}

	public void setBrowseCount(Long browseCount) {
		mBrowseCount = browseCount;
	}

	public Long getPublishTime() {
		return mPublishTime;
	}

	public void setPublishTime(Long publishTime) {
		mPublishTime = publishTime;
	}

	public String getPublishUserId() {
		return mPublishUserId;
	}

	public void setPublishUserId(String publishUserId) {
		mPublishUserId = publishUserId;
	}

	public String getPublishUserName() {
		return mPublishUserName;
	}

	public void setPublishUserName(String publishUserName) {
		mPublishUserName = publishUserName;
	}

	/**
	 * PublishUserHead is stored without CustomOneUrlDeserialize, unlike OpenUrl and CoverUrl, so
	 * it holds the JSON string as sent.
	 */
	public String getPublishUserHeadUrl() {
		return mPublishUserHeadUrl;
	}

	public void setPublishUserHeadUrl(String publishUserHeadUrl) {
		mPublishUserHeadUrl = publishUserHeadUrl;
	}

	/**
	 * Enable, IsOverDue and IsOverEnd are separate flags from the JSON; none is computed from the
	 * start, end or deadline times.
	 */
	public Boolean isEnabled() {
		return mIsEnabled;
	}

	public void setEnabled(Boolean isEnabled) {
		mIsEnabled = isEnabled;
	}

	public Boolean isOverDue() {
		return mIsOverDue;
	}

	public void setOverDue(Boolean isOverDue) {
		mIsOverDue = isOverDue;
	}

	public Boolean isOverEnd() {
		return mIsOverEnd;
	}

	public void setOverEnd(Boolean isOverEnd) {
		mIsOverEnd = isOverEnd;
	}

	/**
	 * Joined, unjoined and collection times are independent; calling setJoined(false) leaves
	 * getJoinedTime unchanged.
	 */
	public Long getJoinedTime() {
		return mJoinedTime;
	}

	public void setJoinedTime(Long joinedTime) {
		mJoinedTime = joinedTime;
	}

	public Long getUnJoinedTime() {
		return mUnJoinedTime;
	}

	public void setUnJoinedTime(Long unJoinedTime) {
		mUnJoinedTime = unJoinedTime;
	}

	public Long getCollectionTime() {
		return mCollectionTime;
	}

	public void setCollectionTime(Long collectionTime) {
		mCollectionTime = collectionTime;
	}

	/**
	 * Creator name and last editor carry no JSON key annotation, unlike the fields above.
	 */
	public String getCreatedUserName() {
		return mCreatedUserName;
	}

	public void setCreatedUserName(String createdUserName) {
		mCreatedUserName = createdUserName;
	}

	public Long getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(Long createdTime) {
		mCreatedTime = createdTime;
	}

	public String getLastUpdatedBy() {
		return mLastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		mLastUpdatedBy = lastUpdatedBy;
	}

	public Long getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	/**
	 * Like every setter here it accepts null and overwrites without checks.
	 */
	public void setLastUpdatedTime(Long lastUpdatedTime) {
		mLastUpdatedTime = lastUpdatedTime;
	}
}
