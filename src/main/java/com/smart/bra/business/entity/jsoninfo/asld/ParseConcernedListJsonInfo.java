/*
 * Holds a reply whose UserList key Jackson reads into a list of users, returned by one getter.
 */
package com.smart.bra.business.entity.jsoninfo.asld;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.User;

import java.util.List;

public class ParseConcernedListJsonInfo {

	@JsonProperty("UserList")
	private List<User> mUserList;

	public List<User> getUserList() {
		return mUserList;
	}

}
