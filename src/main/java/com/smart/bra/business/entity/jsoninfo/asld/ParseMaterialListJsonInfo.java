/*
 * Holds a reply whose MaterialList key Jackson reads into Material entries; the getter returns
 * that list itself, not a copy.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.Material;

import java.util.List;

/**
 * 美原料列表返回
 * 
 */
public class ParseMaterialListJsonInfo {

	@JsonProperty("MaterialList")
	private List<Material> mMaterialList;

	public List<Material> getMaterialList() {
		return mMaterialList;
	}

}
