/*
 * Represents one user profile, filled from JSON by Jackson and extended with locally set fields.
 * Annotated fields take their values from the key named in @JsonProperty, several of them through
 * custom deserializers. Unannotated fields such as the pinyin names, real name, register type,
 * signature and the two timestamps have no key bound here and are set through their setters.
 * Accessors read and write fields directly with no validation.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.selvolor.common.enums.UserType;
import com.smart.bra.business.entity.deserialize.CustomAsldLongDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.entity.deserialize.CustomDoubleDeserialize;
import com.smart.bra.business.entity.deserialize.CustomHeadPhotoDeserialize;
import com.smart.bra.business.entity.deserialize.UserTypeDeserialize;
import com.smart.bra.business.enums.RegisterType;

public class User {
	@JsonProperty("UserType")
	@JsonDeserialize(using = UserTypeDeserialize.class)
	private UserType mUserType = UserType.Unknown;
	@JsonProperty("UserID")
	private String mUserId;
	@JsonProperty("UserAccount")
	private String mUserAccount;
	@JsonProperty("NickName")
	private String mNickName;
	/**
	 * The key Name fills mUserName, which getUserName reads, and is separate from both NickName
	 * and mRealName.
	 */
	@JsonProperty("Name")
	private String mUserName;
	/**
	 * The pinyin forms of the nickname, user name and real name are plain fields set only through
	 * their setters; nothing here derives them from the names.
	 */
	private String mNickNamePinyin;
	private String mUserNamePinyin;

	/**
	 * Not mapped to any JSON key here; it starts as RegisterType.Unknown and changes only through
	 * setRegisterType.
	 */
	private RegisterType mRegisterType = RegisterType.Unknown;

	/**
	 * Converted by CustomBooleanDeserialize into a boxed Boolean, so isEnabled returns null when
	 * the key is absent, and using that result directly in an if would throw on unboxing.
	 */
	@JsonProperty("Enable")
	@JsonDeserialize(using = CustomBooleanDeserialize.class)
	private Boolean mIsEnabled;

	/**
	 * The key Sex maps to the gender field; as an Integer it is null when the key is absent.
	 */
	@JsonProperty("Sex")
	private Integer mGender;
	private String mRealName;
	private String mRealNamePinyin;
	@JsonProperty("Email")
	private String mEmail;
	@JsonProperty("Mobile")
	private String mMobile;
	/**
	 * The key Tip maps to mRemarks, which getRemarks reads.
	 */
	@JsonProperty("Tip")
	private String mRemarks;

	@JsonProperty("BindMobile")
	private String mBindMobile;
	@JsonProperty("BindEmail")
	private String mBindEmail;
	/**
	 * BindWeixin and its OpenID key fill the fields spelled WeiChat, so searching for one spelling
	 * misses the other.
	 */
	@JsonProperty("BindWeixin")
	private String mBindWeiChat;
	@JsonProperty("BindWeibo")
	private String mBindWeibo;
	@JsonProperty("BindQQ")
	private String mBindQQ;
	/**
	 * Each OpenID key is held apart from the matching Bind key, so a binding and its open id are
	 * set independently.
	 */
	@JsonProperty("BindWeixinOpenID")
	private String mBindWeiChatOpenId;
	@JsonProperty("BindWeiboOpenID")
	private String mBindWeiboOpenId;
	@JsonProperty("BindQQOpenID")
	private String mBindQQOpenId;

	/**
	 * Birthday is a boxed Long produced by CustomAsldLongDeserialize rather than by default number
	 * reading.
	 */
	@JsonProperty("Birthday")
	@JsonDeserialize(using = CustomAsldLongDeserialize.class)
	private Long mBirthday;
	/**
	 * The key HeadUrl goes through CustomHeadPhotoDeserialize and lands in mHeadPhoto.
	 */
	@JsonProperty("HeadUrl")
	@JsonDeserialize(using = CustomHeadPhotoDeserialize.class)
	private String mHeadPhoto;
	/**
	 * Height and Weight share CustomDoubleDeserialize, so they accept input the same way.
	 */
	@JsonProperty("Height")
	@JsonDeserialize(using = CustomDoubleDeserialize.class)
	private Double mHeight;
	@JsonProperty("Weight")
	@JsonDeserialize(using = CustomDoubleDeserialize.class)
	private Double mWeight;

	private String mSignature;

	/**
	 * Neither timestamp has a JSON key here; both stay null until their setters are called.
	 */
	private Long mLastUpdatedTime;
	private Long mLastPulledTime;

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}

	public UserType getUserType() {
		return mUserType;
	}

	public void setUserType(UserType userType) {
		this.mUserType = userType;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String realName) {
		this.mRealName = realName;
	}

	public void setRegisterType(RegisterType registerType) {
		mRegisterType = registerType;
	}

	public RegisterType getRegisterType() {
		return mRegisterType;
	}

	public Boolean isEnabled() {
		return mIsEnabled;
	}

	public void setEnabled(Boolean isEnabled) {
		this.mIsEnabled = isEnabled;
	}

	public String getUserNamePinyin() {
		return mUserNamePinyin;
	}

	public void setUserNamePinyin(String userNamePinyin) {
		this.mUserNamePinyin = userNamePinyin;
	}

	public String getNickNamePinyin() {
		return mNickNamePinyin;
	}

	public void setNickNamePinyin(String nickNamePinyin) {
		this.mNickNamePinyin = nickNamePinyin;
	}

	public String getRealNamePinyin() {
		return mRealNamePinyin;
	}

	public void setRealNamePinyin(String realNamePinyin) {
		this.mRealNamePinyin = realNamePinyin;
	}

	public Integer getGender() {
		return mGender;
	}

	public void setGender(Integer gender) {
		this.mGender = gender;
	}

	public Double getHeight() {
		return mHeight;
	}

	public void setHeight(Double height) {
		this.mHeight = height;
	}

	public Double getWeight() {
		return mWeight;
	}

	public void setWeight(Double weight) {
		this.mWeight = weight;
	}

	public Long getBirthday() {
		return mBirthday;
	}

	public void setBirthday(Long birthday) {
		this.mBirthday = birthday;
	}

	public String getHeadPhoto() {
		return mHeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.mHeadPhoto = headPhoto;
	}

	public String getSignature() {
		return mSignature;
	}

	public void setSignature(String signature) {
		this.mSignature = signature;
	}

	public String getRemarks() {
		return mRemarks;
	}

	public void setRemarks(String remarks) {
		this.mRemarks = remarks;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getBindMobile() {
		return mBindMobile;
	}

	public void setBindMobile(String bindMobile) {
		this.mBindMobile = bindMobile;
	}

	public String getBindEmail() {
		return mBindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.mBindEmail = bindEmail;
	}

	public String getBindWeiChat() {
		return mBindWeiChat;
	}

	public void setBindWeiChat(String bindWeiChat) {
		this.mBindWeiChat = bindWeiChat;
	}

	public String getBindWeibo() {
		return mBindWeibo;
	}

	public void setBindWeibo(String bindWeibo) {
		this.mBindWeibo = bindWeibo;
	}

	public String getBindQQ() {
		return mBindQQ;
	}

	public void setBindQQ(String bindQQ) {
		this.mBindQQ = bindQQ;
	}

	public String getBindWeiChatOpenId() {
		return mBindWeiChatOpenId;
	}

	/**
	 * The parameter shadows the field, so this. is required; the same holds for the Weibo and QQ
	 * open id setters below.
	 */
	public void setBindWeiChatOpenId(String mBindWeiChatOpenId) {
		this.mBindWeiChatOpenId = mBindWeiChatOpenId;
	}

	public String getBindWeiboOpenId() {
		return mBindWeiboOpenId;
	}

	public void setBindWeiboOpenId(String mBindWeiboOpenId) {
		this.mBindWeiboOpenId = mBindWeiboOpenId;
	}

	public String getBindQQOpenId() {
		return mBindQQOpenId;
	}

	public void setBindQQOpenId(String mBindQQOpenId) {
		this.mBindQQOpenId = mBindQQOpenId;
	}

	public Long getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	public void setLastUpdatedTime(Long lastUpdatedTime) {
		this.mLastUpdatedTime = lastUpdatedTime;
	}

	public Long getLastPulledTime() {
		return mLastPulledTime;
	}

	public void setLastPulledTime(Long lastPulledTime) {
		this.mLastPulledTime = lastPulledTime;
	}
}
