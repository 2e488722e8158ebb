/*
 * Holds a server reply whose UserInfo key Jackson reads into a list of users, exposed by one
 * getter.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.User;

import java.util.List;

public class ParseAddAttentionMemberJsonInfo {

	@JsonProperty("UserInfo")
	private List<User> mUserList;

	public List<User> getUserList() {
		return mUserList;
	}

}
