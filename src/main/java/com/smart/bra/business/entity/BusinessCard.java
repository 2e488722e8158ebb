/*
 * Carries a contact card inside a chat message by adding person, phone, mail and company fields to
 * the four fields inherited from ChatMsgExpandParams (head photo, title, name, content). Instances
 * are mutable holders. ChatMsg.copyOf recognises this subtype and calls copyOf here, so a copied
 * message gets a field-by-field duplicate instead of a shared card. toString puts the base text
 * first and its own after it, which keeps a card readable in logs.
 */
package com.smart.bra.business.entity;

import com.smart.bra.business.enums.SessionType;

public class BusinessCard extends ChatMsgExpandParams
{
	/**
	 * Fixed so that serialized cards stay readable after the class is recompiled, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 3733423323121072582L;

	private String mTargetId;
	/**
	 * Typed with the same SessionType enum that ChatMsg uses for its own target type.
	 */
	private SessionType mTargetType;
	private String mTargetRealName;
	private String mTargetProfessionalName;
	private String mTargetNickName;
	private String mTargetMobile;
	private String mTargetOfficePhone;
	private String mTargetHomePhone;
	private String mTargetQQ;
	private String mTargetEmail;
	private String mCompanyName;
	private String mCompanyWebSite;
	private String mCompanyAddress;
	private String mCompanyEmail;
	private String mCompanyFax;
	/**
	 * Boxed, so a card with no known update time holds null rather than zero; callers that unbox
	 * it must check for null first.
	 */
	private Long mUpdatedTime;

	public String getTargetId()
	{
		return mTargetId;
	}

	public void setTargetId(String targetId)
	{
		this.mTargetId = targetId;
	}

	public SessionType getTargetType()
	{
		return mTargetType;
	}

	public void setTargetType(SessionType targetType)
	{
		this.mTargetType = targetType;
	}

	public String getTargetRealName()
	{
		return mTargetRealName;
	}

	public void setTargetRealName(String targetRealName)
	{
		this.mTargetRealName = targetRealName;
	}

	public String getTargetProfessionalName()
	{
		return mTargetProfessionalName;
	}

	public void setTargetProfessionalName(String targetProfessionalName)
	{
		this.mTargetProfessionalName = targetProfessionalName;
	}

	public String getTargetNickName()
	{
		return mTargetNickName;
	}

	public void setTargetNickName(String targetNickName)
	{
		this.mTargetNickName = targetNickName;
	}

	public String getTargetMobile()
	{
		return mTargetMobile;
	}

	public void setTargetMobile(String targetMobile)
	{
		this.mTargetMobile = targetMobile;
	}

	public String getTargetOfficePhone()
	{
		return mTargetOfficePhone;
	}

	public void setTargetOfficePhone(String targetOfficePhone)
	{
		this.mTargetOfficePhone = targetOfficePhone;
	}

	public String getTargetHomePhone()
	{
		return mTargetHomePhone;
	}

	public void setTargetHomePhone(String targetHomePhone)
	{
		this.mTargetHomePhone = targetHomePhone;
	}

	public String getTargetQQ()
	{
		return mTargetQQ;
	}

	public void setTargetQQ(String targetQQ)
	{
		this.mTargetQQ = targetQQ;
	}

	public String getTargetEmail()
	{
		return mTargetEmail;
	}

	public void setTargetEmail(String targetEmail)
	{
		this.mTargetEmail = targetEmail;
	}

	public String getCompanyName()
	{
		return mCompanyName;
	}

	public void setCompanyName(String companyName)
	{
		this.mCompanyName = companyName;
	}

	public String getCompanyWebSite()
	{
		return mCompanyWebSite;
	}

	public void setCompanyWebSite(String companyWebSite)
	{
		this.mCompanyWebSite = companyWebSite;
	}

	public String getCompanyAddress()
	{
		return mCompanyAddress;
	}

	public void setCompanyAddress(String companyAddress)
	{
		this.mCompanyAddress = companyAddress;
	}

	public String getCompanyEmail()
	{
		return mCompanyEmail;
	}

	public void setCompanyEmail(String companyEmail)
	{
		this.mCompanyEmail = companyEmail;
	}

	public String getCompanyFax()
	{
		return mCompanyFax;
	}

	public void setCompanyFax(String companyFax)
	{
		this.mCompanyFax = companyFax;
	}

	public Long getUpdatedTime()
	{
		return mUpdatedTime;
	}

	public void setUpdatedTime(Long updatedTime)
	{
		this.mUpdatedTime = updatedTime;
	}

	/**
	 * Copies the four base fields through ChatMsgExpandParams.copyOf, then every card field one by
	 * one. Because each is a String, a Long or an enum, sharing the references still leaves the
	 * two cards independent. A null argument throws NullPointerException at the first getter call
	 * inside the base copy. This is an overload of the base copyOf, not an override, so it runs
	 * only when the argument's static type is BusinessCard, as after ChatMsg.copyOf's cast.
	 */
	public void copyOf(BusinessCard businessCard)
	{
		super.copyOf(businessCard);

		this.mTargetId = businessCard.getTargetId();
		this.mTargetType = businessCard.getTargetType();
		this.mTargetRealName = businessCard.getTargetRealName();
		this.mTargetProfessionalName = businessCard.getTargetProfessionalName();
		this.mTargetNickName = businessCard.getTargetNickName();
		this.mTargetMobile = businessCard.getTargetMobile();
		this.mTargetOfficePhone = businessCard.getTargetOfficePhone();
		this.mTargetHomePhone = businessCard.getTargetHomePhone();
		this.mTargetQQ = businessCard.getTargetQQ();
		this.mTargetEmail = businessCard.getTargetEmail();
		this.mCompanyName = businessCard.getCompanyName();
		this.mCompanyWebSite = businessCard.getCompanyWebSite();
		this.mCompanyAddress = businessCard.getCompanyAddress();
		this.mCompanyEmail = businessCard.getCompanyEmail();
		this.mCompanyFax = businessCard.getCompanyFax();
		this.mUpdatedTime = businessCard.getUpdatedTime();
	}

	@Override
	public String toString()
	{
		// Starts from the base class text, so the result is two bracketed groups back to back,
		// e.g. "[HeadPhoto: a, Title: null, Name: b, Content: c][TargetId: 7, ...]"; null fields
		// print as the word null.
		StringBuilder builder = new StringBuilder(super.toString());

		builder.append("[TargetId: ").append(mTargetId).append(", ");
		builder.append("TargetType: ").append(mTargetType).append(", ");
		builder.append("TargetRealName: ").append(mTargetRealName).append(", ");
		builder.append("TargetProfessionalName: ").append(mTargetProfessionalName).append(", ");
		builder.append("TargetNickName: ").append(mTargetNickName).append(", ");
		builder.append("TargetMobile: ").append(mTargetMobile).append(", ");
		builder.append("TargetOfficePhone: ").append(mTargetOfficePhone).append(", ");
		builder.append("TargetHomePhone: ").append(mTargetHomePhone).append(", ");
		builder.append("TargetQQ: ").append(mTargetQQ).append(", ");
		builder.append("TargetEmail: ").append(mTargetEmail).append(", ");
		builder.append("CompanyName: ").append(mCompanyName).append(", ");
		builder.append("CompanyWebSite: ").append(mCompanyWebSite).append(", ");
		builder.append("CompanyAddress: ").append(mCompanyAddress).append(", ");
		builder.append("CompanyEmail: ").append(mCompanyEmail).append(", ");
		builder.append("CompanyFax: ").append(mCompanyFax).append(", ");
		builder.append("UpdatedTime: ").append(mUpdatedTime).append("]");

		return builder.toString();
	}
}
