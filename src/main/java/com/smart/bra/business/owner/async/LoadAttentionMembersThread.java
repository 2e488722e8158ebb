/*
 * Loads the users the current user follows and passes them to a weakly held callback as Attention
 * objects. After waiting up to 10 seconds for a connection ticket, a first load shows the locally
 * cached users. ConcernedWork then pulls the list from the server, the local tables are rewritten
 * with it and the callback runs again with the server list. On a first load the callback can
 * therefore run twice; failures pass null.
 */
package com.smart.bra.business.owner.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.core.Action;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.auth.LoginManager;
import com.smart.bra.business.db.ConcernedUserDbHelper;
import com.smart.bra.business.db.UserDbHelper;
import com.smart.bra.business.entity.Attention;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.owner.worker.ConcernedWork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadAttentionMembersThread extends Thread {
	private static final String TAG = "LoadAttentionMembersThread";
	private BaseApplication mApp;
	private WeakReference<Action.One<List<Attention>>> mActionRef;
	/**
	 * null marks a first load, which also shows the cached users; any other value goes straight to
	 * the server.
	 */
	private Boolean mIsUpToDownRefresh;
	/**
	 * Kept so interrupt() can stop the server request while it runs.
	 */
	private ConcernedWork mConcernedWork;

	public LoadAttentionMembersThread(Context context,
			Boolean isUpToDownRefresh,
			Action.One<List<Attention>> action) {
		super("Load_Attention_Members_Thread");
		mApp = ((BaseApplication) context.getApplicationContext());
		mIsUpToDownRefresh = isUpToDownRefresh;
		mActionRef = new WeakReference<>(action);
	}

	public void interrupt() {
		if (null != mConcernedWork) {
			mConcernedWork.stop();
			mConcernedWork = null;
		}
		super.interrupt();
	}

	public void run() {
		super.run();

		Action.One<List<Attention>> action = mActionRef.get();

		if (null == action) {
			return;
		}

		// Wait up to 10 seconds for the connection ticket
		int count = 50;
		TicketConfig ticketConfig = TicketConfig
				.getInstance(mApp);

		while ((count > 0)
				&& (Util.isNullOrEmpty(ticketConfig.getTicket()))) {
			count--;
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}

			Logger.d("LoadAttentionMembersThread", "count: " + count);
		}

		// Count 0 with still no ticket means every wait failed; the long connection is restored
		// and the callback gets null.
		if ((count == 0)
				&& (Util.isNullOrEmpty(ticketConfig.getTicket()))) {
			new LoginManager(mApp).restoreLongConnector(mApp.getUserId_2(), true);
			action.invoke(null);
			return;
		}

		Action.One<List<Attention>> action1 = mActionRef
				.get();
		if (null == action1) {
			return;
		}

		ConcernedUserDbHelper db = new ConcernedUserDbHelper(
				mApp);

		// On the first load, show the cached users before pulling from the server
		if (null == mIsUpToDownRefresh) {
			List<User> localUsers = new ArrayList<>(db
					.getConcernedUsers(-1, -1).values());
			List<Attention> attentions;
			if ((null != localUsers) && (!localUsers.isEmpty())) {
				attentions = OusandaivBusiness
						.convertAttentions(localUsers);

				// Skipped when the cache is empty, so then only the server result reaches the
				// callback.
				action1.invoke(attentions);
			}
		}
		Logger.d("LoadAttentionMembersThread", "Start to pull concerned users...");

		mConcernedWork = new ConcernedWork(mApp);
		List<User> serverUsers = (List) mConcernedWork.invoke(new Command(
				(byte) 11, (short) 2));

		Action.One<List<Attention>> action2 = this.mActionRef
				.get();
		if (null == action2) {
			return;
		}

		// A null reply leaves the cached tables untouched.
		if (null == serverUsers) {
			action2.invoke(null);
			return;
		}

		// delete is called with no condition before the server users are written, first to the
		// user table and then to the concerned-user table.
		db.delete(null, null);
		new UserDbHelper(mApp).replace(serverUsers);
		db.replaceConcernedUsers(serverUsers);

		Action.One<List<Attention>> action3 = this.mActionRef
				.get();
		if (null == action3) {
			return;
		}

		action3.invoke(OusandaivBusiness
						.convertAttentions(serverUsers));
	}
}
