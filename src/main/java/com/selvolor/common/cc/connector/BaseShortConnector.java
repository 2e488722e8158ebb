package com.selvolor.common.cc.connector;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.exception.UserChangedException;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 基础的短连接
 */
public abstract class BaseShortConnector {

	// 当前连接的用户ID
	private String mConnectingCurrentUserId = null;
	// 每个连接对应的用户ID
	private final Map<TcpClient, String> mClientUserIds = Collections.synchronizedMap(new WeakHashMap<TcpClient, String>());
	// 缓存的大小
	private volatile int mRecvBufferSize = 8 * 1024;
	private final BaseApplication mApp;

	/**
	 * Ctor.
	 *
	 * @param context the context
	 */
	public BaseShortConnector(Context context) {
		// The application context must be a BaseApplication, or construction fails with a
		// ClassCastException.
		mApp = (BaseApplication)context.getApplicationContext();
	}

	/**
	 * Get the application.
	 *
	 * @return the application
	 */
	public <T extends BaseApplication> T getApplication() {
		// Unchecked cast: the caller chooses T, and a wrong type fails with a ClassCastException
		// where the result is used.
		return (T)mApp;
	}

	/**
	 * Gets connector type.
	 *
	 * @return the connector type
	 */
	public abstract byte getConnectorType();

	/**
	 * 获取比如连接时的用户ID
	 *
	 * @return 用户ID
	 */
	public String getConnectingCurrentUserId() {
		return mConnectingCurrentUserId;
	}

	/**
	 * Set the recv buffer size(byte).
	 *
	 * @param recvBufferSize the recv buffer size(byte)
	 */
	public void setRecvBufferSize(int recvBufferSize) {
		// Zero and negative sizes are rejected. The value is read in connect, so a change affects
		// only connections opened afterwards.
		if (recvBufferSize <= 0) {
			throw new IllegalArgumentException("recvBufferSize <= 0");
		}
		mRecvBufferSize = recvBufferSize;
	}

	/**
	 * 连接并获取短连接，并对用户ID进行安全检查
	 *
	 * @param funcSend the action
	 * @param <T> the return type
	 * @throws UserChangedException the user changed exception
	 * @throws IOException the io exception
	 * @throws InvalidPacketException the invalid packet exception
	 */
	public <T> T send(Func.One<TcpClient, T> funcSend) throws UserChangedException, IOException, InvalidPacketException, InterruptedException {
		if (funcSend == null) {
			throw new IllegalArgumentException("funcSend is null");
		}

		T result = null;
		List<String> outExc = new ArrayList<String>();
		// One new connection per call. connect closes its own client on failure, and the finally
		// below closes this one whether funcSend returns or throws.
		TcpClient client = this.connect(outExc);
		try {

			result = funcSend.invoke(client);
		}
		finally {

            if (client != null) {

                client.close();
            }
		}

		return result;
	}

	/**
	 * 发送分组
	 *
	 * @param sendPacket 发送的分组
	 * @return 接收到的分组
	 * @throws UserChangedException 用户已变更异常
	 * @throws IOException IO异常
	 * @throws InvalidPacketException 无效的分组异常
	 * @throws InterruptedException 线程中断异常
	 */
	public Packet send(Packet sendPacket) throws UserChangedException, IOException, InvalidPacketException, InterruptedException {
		if (sendPacket == null) {
			throw new IllegalArgumentException("packet is null.");
		}

		Packet recvPacket = null;
		List<String> outExc = new ArrayList<String>();
		TcpClient client = this.connect(outExc);
		try {

			recvPacket = this.send(client, sendPacket);
		}
		finally {

            if (client != null) {

                client.close();
            }
		}

		return recvPacket;
	}

	/**
	 * 发送分组并获取返回的分组
	 *
	 * @param client 连接的客户端
	 * @param sendPacket 发送的分组
	 * @return 接收的分组
	 * @throws UserChangedException 用户已变更异常
	 * @throws IOException IO异常
	 * @throws InvalidPacketException 无效的分组异常
	 * @throws InterruptedException 线程中断异常
	 */
	public Packet send(TcpClient client, Packet sendPacket) throws UserChangedException, IOException, InvalidPacketException, InterruptedException {
		client.sendPacket(sendPacket);
		final RespondData.One<Packet> respondData = new RespondData().new One<>();
		client.receivePacket(new Func().new One<Packet, Boolean>() {
			@Override
			public Boolean invoke(Packet recvPacket) {
				respondData.setData(recvPacket);
				// Returning false stops receiving, so only the first reply packet is read per
				// request.
				return false;
			}
		});
		// The user is checked again after the reply arrives, so a reply that comes after a user
		// switch raises UserChangedException instead of being returned.
		String userId = mClientUserIds.containsKey(client) ? mClientUserIds.get(client) : mConnectingCurrentUserId;
		checkUser(userId);

		return respondData.getData();
	}

	/**
	 * 连接到服务器
	 *
	 * @param outExc 异常处理
	 * @return the tcp client
	 * @throws IOException the io exception
	 * @throws UserChangedException the user changed exception
	 */
	protected TcpClient connect(List<String> outExc) throws IOException, UserChangedException, InterruptedException {
		TcpClient client = null;
		boolean exceptionIsThrown = true;
		try {
			// The user ID is captured before connecting, kept for this client and also stored on
			// the instance. It is rechecked once the socket is open.
			String userId = mApp.getUserId_2();
			mConnectingCurrentUserId = userId;
			client = new TcpClient(this.getServerIP(), this.getServerPort());
			mClientUserIds.put(client, userId);
			client.setRecvBufferSize(mRecvBufferSize);
			client.connect();
			checkUser(userId);
			// This is set only after every step succeeds. Any exception leaves it true, so the
			// half-opened client is closed, while a successful client is handed to the caller
			// open.
			exceptionIsThrown = false;

			return client;
		}
		finally {

            if (client != null && exceptionIsThrown) {

                client.close();
            }
		}
	}

	/**
	 * 检查用户信息
	 *
	 * @param oldCurrentUserId 原来的用户ID
	 * @throws UserChangedException 用户改变异常
	 */
	private void checkUser(String oldCurrentUserId) throws UserChangedException {
		String newCurrentUserId = mApp.getUserId_2();
		boolean oldUserIdIsEmpty = Util.isNullOrEmpty(oldCurrentUserId);
		// Null and empty count as the same (no) user. IDs are compared ignoring case. Empty old
		// with non-empty new is a change, and non-empty old with null new is also a change.
		if ((oldUserIdIsEmpty && !Util.isNullOrEmpty(newCurrentUserId)) ||
				(!oldUserIdIsEmpty && !oldCurrentUserId.equalsIgnoreCase(newCurrentUserId))) {

			throw new UserChangedException(String.format("User is changed, old user id: %s, new user id: %s", oldCurrentUserId, newCurrentUserId));
		}
	}

	/**
	 * 获取服务器IP
	 *
	 * @return 服务器IP
	 */
	public abstract String getServerIP();

	/**
	 * 获取服务器端口
	 *
	 * @return 服务器端口
	 */
	public abstract int getServerPort();

}
