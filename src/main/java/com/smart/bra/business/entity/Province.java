/*
 * Holds the naming data for one province (id, name, capital, abbreviation and several name forms)
 * as a plain Serializable bean with getters and setters and no logic.
 */
package com.smart.bra.business.entity;

import java.io.Serializable;

public class Province implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read older streams after compatible edits;
	 * changing it makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7926900636722298920L;

	/**
	 * Boxed, so an unset id is null rather than 0.
	 */
	private Integer mProvinceId;

	private String mProvince;

	private String mProvinceCapital;

	private String mProvinceAbbreviation;

	private String mProvinceFullName;

	private String mProvinceShortName;

	private String mProvinceFirstName;

	public Integer getProvinceId() {
		return mProvinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.mProvinceId = provinceId;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		this.mProvince = province;
	}

	public String getProvinceCapital() {
		return mProvinceCapital;
	}

	public void setProvinceCapital(String provinceCapital) {
		this.mProvinceCapital = provinceCapital;
	}

	public String getProvinceAbbreviation() {
		return mProvinceAbbreviation;
	}

	public void setProvinceAbbreviation(String provinceAbbreviation) {
		this.mProvinceAbbreviation = provinceAbbreviation;
	}

	public String getProvinceFullName() {
		return mProvinceFullName;
	}

	public void setProvinceFullName(String provinceFullName) {
		this.mProvinceFullName = provinceFullName;
	}

	public String getProvinceShortName() {
		return mProvinceShortName;
	}

	public void setProvinceShortName(String provinceShortName) {
		this.mProvinceShortName = provinceShortName;
	}

	public String getProvinceFirstName() {
		return mProvinceFirstName;
	}

	public void setProvinceFirstName(String provinceFirstName) {
		this.mProvinceFirstName = provinceFirstName;
	}

}
