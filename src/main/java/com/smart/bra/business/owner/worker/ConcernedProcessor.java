/*
 * Applies the parsed server reply of each follow-related command to local storage and turns it
 * into the value that ConcernedWork returns. execute casts respondData and params to the types for
 * the command and calls one private method. Every method acts only when the respond code is 0;
 * otherwise it returns null, or false in the delete case. Add and list write users through
 * UserDbHelper and their ids through ConcernedUserDbHelper, delete removes one id through
 * ConcernedUserDbHelper, and the two status commands only unwrap the Boolean.
 */
package com.smart.bra.business.owner.worker;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.entity.RespondData.One;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.smart.bra.business.db.ConcernedUserDbHelper;
import com.smart.bra.business.db.UserDbHelper;
import com.smart.bra.business.entity.User;

import java.util.List;

/**
 * 关注处理类。
 */
public class ConcernedProcessor extends BaseProcessor {
	// 版本号。
	public static final String VERSION = "2.0";

	/**
	 * 构造函数。
	 * 
	 * @param worker
	 *            该类的所属处理者。
	 */
	public ConcernedProcessor(BaseWorker worker) {
		super(worker);
	}

	/**
	 * 获取该类的版本号。
	 * 
	 * @return 该类的版本号。
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * 处理工作流程。
	 * 
	 * @param command
	 *            工作流程的命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param respondData
	 *            应答数据对象。
	 * @param params
	 *            其它参数数组【根据不同的命令可以无。】。
	 * @return 处理结果对象。
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T execute(Command command, boolean isPacketChecked,
			RespondData respondData, Object... params) {
		// Same type and command guard as ConcernedParser, so both switch over the same five
		// commands.
		if (command.getMessageType() != ConcernedWork.WORKER_TYPE)
			throw new IllegalArgumentException("Unknow command in "
					+ ConcernedWork.class.getSimpleName() + ": " + command);

		Object res;
		switch (command.getMessageCommand()) {
		case ConcernedWork.COMMAND_ADD_ATTENTION_MEMBER_TO_SERVER:
			// params must follow the order ConcernedWork passes: target id first, then verify
			// info. A short array throws ArrayIndexOutOfBoundsException, and a wrong element type
			// throws ClassCastException.
			res = this.processAddAttentionMember(command, isPacketChecked,
					(One<User>) respondData, (String) params[0],
					(String) params[1]);
			break;
		case ConcernedWork.COMMAND_GET_ATTENTION_MEMBERS_FROM_SERVER:
			res = this.processGetAttentionMembers(command, isPacketChecked,
					(One<List<User>>) respondData);
			break;
		case ConcernedWork.COMMAND_SET_MYSELF_IF_SHOULD_BE_ATTENTIONED_TO_SERVER:
			res = this.processSetMyselfIfShouldBeAttentioned(command,
					isPacketChecked, (One<Boolean>) respondData,
					(Boolean) params[0]);
			break;
		case ConcernedWork.COMMAND_DELETE_ATTENTION_MEMBER_TO_SERVER:
			res = this.processDeleteAttentionMember(command, isPacketChecked,
					respondData, (String) params[0]);
			break;
		case ConcernedWork.COMMAND_GET_ATTENTIONED_STATUS_FROM_SERVER:
			res = this.processGetAttentionedStatus(command, isPacketChecked,
					(One<Boolean>) respondData);
			break;
		default:
			throw new IllegalArgumentException("Unknow command in "
					+ ConcernedWork.class.getSimpleName() + ": " + command);
		}

		// Unchecked cast to the caller's T: User, List<User>, Boolean or Boolean, depending on the
		// command.
		return (T) res;
	}

	/**
	 * 处理添加关注成员返回的数据。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param respondData
	 *            应答数据对象。
	 * @param targetId
	 *            被关注人的编号。
	 * @param verifyInfo
	 *            验证信息（响当考虑好了后输入比较好的语，如“你好吗”、“没有什么”、“看看被关注的人的心情”等。）。
	 * @return 添加关注成员返回的数据处理结果。
	 */
	private User processAddAttentionMember(Command command,
			boolean isPacketChecked, One<User> respondData, String targetId,
			String verifyInfo) {
		User res = null;
		// ConcernedWork feeds each stage's code into the same object. A code of 0 here therefore
		// means the network check, the transport, the packet head and JSON parsing all succeeded.
		if (respondData.getRespondCode() == 0) {
			// 保存用户信息至数据库。
			res = respondData.getData();
			UserDbHelper helper = new UserDbHelper(this.getApplication());
			// The user record is written before its id is recorded as followed, so the followed-id
			// write comes second.
			helper.replace(res);
			
			ConcernedUserDbHelper helper2 = new ConcernedUserDbHelper(this.getApplication());
			helper2.replace(res.getUserId());
		}
		return res;
	}

	/**
	 * 处理从服务器获取关注成员返回的数据。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param respondData
	 *            应答数据对象。
	 * @return 从服务器获取关注成员返回的数据处理结果。
	 */
	private List<User> processGetAttentionMembers(Command command,
			boolean isPacketChecked, One<List<User>> respondData) {
		List<User> res = null;
		if (respondData.getRespondCode() == 0) {
			// 保存用户信息至数据库。
			res = respondData.getData();
			UserDbHelper helper = new UserDbHelper(this.getApplication());
			// The whole list is stored in the user table first, then handed to
			// replaceConcernedUsers in one call.
			helper.replace(res);
			
			ConcernedUserDbHelper helper2 = new ConcernedUserDbHelper(this.getApplication());
			helper2.replaceConcernedUsers(res);
		}

		return res;
	}

	/**
	 * 处理设置自身关注值返回的数据。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param respondData
	 *            应答数据对象。
	 * @param isConcerned
	 *            是否允许自身被关注值。
	 * @return 设置自身关注值返回的数据处理结果。
	 */
	private Boolean processSetMyselfIfShouldBeAttentioned(Command command,
			boolean isPacketChecked, One<Boolean> respondData,
			boolean isConcerned) {
		Boolean res = null;
		// The result is the flag reported in the server's reply, not the value that was sent. null
		// means the request failed at some stage.
		if (respondData.getRespondCode() == 0)
			res = respondData.getData();

		return res;
	}

	/**
	 * 处理删除关注成员返回的数据。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param respondData
	 *            应答数据对象。
	 * @param targetId
	 *            被删除关注的人的编号。
	 * @return 删除关注成员返回的数据处理结果。
	 */
	private Boolean processDeleteAttentionMember(Command command,
			boolean isPacketChecked, RespondData respondData,
			String targetId) {
		// Starts as false rather than null, so this method returns a non-null Boolean. The local
		// entry for targetId is removed only after the server accepted the delete.
		Boolean res = false;
		if (respondData.getRespondCode() == 0) {
			res = true;
			new ConcernedUserDbHelper(this.getApplication()).delete(targetId);
		}

		return res;
	}

	/**
	 * 处理获取被关注状态返回的数据。
	 * 
	 * @param command
	 *            工作命令。
	 * @param isPacketChecked
	 *            发送的数据包是否已经经过检查。
	 * @param respondData
	 *            应答数据对象。
	 * @return 获取被关注状态返回的数据处理结果。
	 */
	private Boolean processGetAttentionedStatus(Command command,
			boolean isPacketChecked, One<Boolean> respondData) {
		Boolean res = null;
		// null signals failure, which lets callers tell it apart from a real false status.
		if (respondData.getRespondCode() == 0)
			res = respondData.getData();

		return res;
	}
}
