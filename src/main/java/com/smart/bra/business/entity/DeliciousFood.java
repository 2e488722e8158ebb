/*
 * Carries one recipe entry read from JSON through Jackson, with @JsonProperty mapping keys such as
 * FoodID and SumCalorie onto the private fields. It is also Serializable, so instances can be
 * written with Java serialization. Cover MD5 and creation time go through custom deserializers.
 * The cover URL, plain material text and combined material names have no JSON key and are filled
 * only through their setters.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;
import com.smart.bra.business.entity.deserialize.CustomMD5Deserialize;

import java.io.Serializable;
import java.util.List;

/**
 * 美食实体类
 */
public class DeliciousFood implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering it makes
	 * older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7661699220503495877L;

	/** 美食Id */
	@JsonProperty("FoodID")
	private String mFoodId;
	/** 食品标题 */
	@JsonProperty("Title")
	private String mFoodTitle;
	/** 副标题 */
	@JsonProperty("SubTitle")
	private String mFoodSubTitle;
	/** 做法描述 */
	@JsonProperty("Content")
	private String mFoodContent;

	/** 封面图片url */
	private String mFoodCoverUrl;
	/** 封面图片MD5 */
	@JsonProperty("CoverMD5")
	@JsonDeserialize(using = CustomMD5Deserialize.class)
	private String mFoodCoverMD5;

	/** 卡路里 */
	@JsonProperty("SumCalorie")
	private Double mFoodSumCalorie;
	/** 食材 */
	@JsonProperty("Material")
	private List<Material> mFoodMaterial;
	/** 简单的食材文本信息 */
	private String mFoodMaterialText;
	/** 贴士 */
	@JsonProperty("TipContent")
	private String mFoodTipContent;
	/** 创建日期 */
	@JsonProperty("CreateTime")
	@JsonDeserialize(using = CustomLongDeserialize.class)
	private Long mFoodCreateTime;

	/** 合并食材名称数据 */
	private String mSimpleCombineMaterialName;

	public String getFoodId() {
		return mFoodId;
	}

	public void setFoodId(String foodId) {
		mFoodId = foodId;
	}

	public String getFoodTitle() {
		return mFoodTitle;
	}

	public void setFoodTitle(String foodTitle) {
		mFoodTitle = foodTitle;
	}

	public String getFoodSubTitle() {
		return mFoodSubTitle;
	}

	public void setFoodSubTitle(String foodSubTitle) {
		mFoodSubTitle = foodSubTitle;
	}

	public String getFoodContent() {
		return mFoodContent;
	}

	public void setFoodContent(String foodContent) {
		mFoodContent = foodContent;
	}

	public String getFoodCoverUrl() {
		return mFoodCoverUrl;
	}

	public void setFoodCoverUrl(String foodCoverUrl) {
		mFoodCoverUrl = foodCoverUrl;
	}

	/**
	 * Holds whatever CustomMD5Deserialize produced for the JSON key CoverMD5, not necessarily the
	 * raw string sent.
	 */
	public String getFoodCoverMD5() {
		return mFoodCoverMD5;
	}

	public void setFoodCoverMD5(String foodCoverMD5) {
		mFoodCoverMD5 = foodCoverMD5;
	}

	public Double getFoodSumCalorie() {
		return mFoodSumCalorie;
	}

	public void setFoodSumCalorie(Double foodSumCalorie) {
		mFoodSumCalorie = foodSumCalorie;
	}

	/**
	 * Returns the stored list itself, so adding or removing elements through the result changes
	 * this entity; null when Material was absent.
	 */
	public List<Material> getFoodMaterial() {
		return mFoodMaterial;
	}

	public void setFoodMaterial(List<Material> foodMaterial) {
		mFoodMaterial = foodMaterial;
	}

	public String getFoodMaterialText() {
		return mFoodMaterialText;
	}

	public void setFoodMaterialText(String foodMaterialText) {
		mFoodMaterialText = foodMaterialText;
	}

	public String getFoodTipContent() {
		return mFoodTipContent;
	}

	public void setFoodTipContent(String foodTipContent) {
		mFoodTipContent = foodTipContent;
	}

	/**
	 * A Long, null if never set, filled from CreateTime through CustomLongDeserialize.
	 */
	public Long getFoodCreateTime() {
		return mFoodCreateTime;
	}

	public void setFoodCreateTime(Long foodCreateTime) {
		mFoodCreateTime = foodCreateTime;
	}

	/**
	 * Not bound to any JSON key; stays null until a caller sets it.
	 */
	public String getSimpleCombineMaterialName() {
		return mSimpleCombineMaterialName;
	}

	public void setSimpleCombineMaterialName(String simpleCombineMaterialName) {
		mSimpleCombineMaterialName = simpleCombineMaterialName;
	}
}
