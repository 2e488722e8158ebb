/*
 * Jackson targets for user-info replies. Both nested classes read the same UserList array into a
 * list of User.
 */
package com.smart.bra.business.user.worker.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.smart.bra.business.entity.User;

import java.util.List;

/**
 * 用户信息应答的JSON结构。
 */
public class JsonInfo {

	/**
	 * 获取单个用户信息的应答：列表中的第一个用户。
	 */
	public static class UserJsonInfo {
		/**
		 * Annotating the private field lets Jackson fill it without a setter. If the key is
		 * absent, getUsers returns null.
		 */
		@JsonProperty("UserList")
		private List<User> mUsers;

		public List<User> getUsers() {
			return mUsers;
		}
	}

	/**
	 * 批量获取用户信息的应答。
	 */
	public static class UsersJsonInfo {
		@JsonProperty("UserList")
		private List<User> mUsers;

		public List<User> getUsers() {
			return mUsers;
		}
	}
}
