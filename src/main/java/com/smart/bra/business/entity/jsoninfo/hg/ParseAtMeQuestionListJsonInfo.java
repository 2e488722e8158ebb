/*
 * Holds a reply whose AtQuestionList key Jackson reads into Question entries, returned by one
 * getter without copying.
 */
package com.smart.bra.business.entity.jsoninfo.hg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.Question;

import java.util.List;

/**
 * 回复了我的 列表
 * 
 * 
 */
public class ParseAtMeQuestionListJsonInfo {
	
	@JsonProperty("AtQuestionList")
	private List<Question> mAtQuestionList;

	public List<Question> getAtQuestionList() {
		return mAtQuestionList;
	}


	
}
