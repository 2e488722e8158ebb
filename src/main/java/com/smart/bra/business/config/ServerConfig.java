/*
 * Keeps one process-wide set of server IPs, ports and web addresses in memory, backed by a private
 * SharedPreferences file named by SP_NAME. getInstance builds the single instance on its first
 * call, and the constructor reads every stored key once. Getters return only the cached field and
 * never touch storage. Each setter updates its field, then writes the same value to the file with
 * a blocking commit, so the value is there at the next process start. Only the route entries have
 * real defaults; every other IP or URL reads as null and every other port as 0 until a setter has
 * stored one.
 */
package com.smart.bra.business.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务配置表
 * @ClassName: ServerConfig 
 *
 */
public class ServerConfig {
	// 根服IP地址
	public static final String ROOT_IP = "203.0.113.10";
	
	// 根服端口
	public static final int ROOT_PORT = 6001;
	
	// 共享参数名称
	private static final String SP_NAME = "CK_ServerList";
	
	// 路由服务器IP地址
	private static final String KEY_ROUTE_IP = "Route_IP";
	/**
	 * Falls back to ROOT_IP when the file has no entry, so the route server is the only address
	 * usable on a fresh install before any setter runs.
	 */
	private String mRouteIP = null;
	
	// 路由服务器端口
	private static final String KEY_ROUTE_PORT = "Route_Port";
	/**
	 * Falls back to ROOT_PORT, so a fresh install reads 6001 here alongside ROOT_IP.
	 */
	private int mRoutePort = 0;
	
	// 贯联服务器IP地址
	private static final String KEY_LINK_IP = "Link_IP";
	/**
	 * From here on, IP fields start as null; a null after construction means the key was absent
	 * from the file.
	 */
	private String mLinkIP = null;
	
	// 贯联服务器端口
	private static final String KEY_LINK_PORT = "Link_Port";
	/**
	 * From here on, port fields read 0 when no port is stored, so callers cannot tell "never set"
	 * apart from an explicit setter call with 0.
	 */
	private int mLinkPort = 0;
	
	// 鉴权服务器IP地址
	private static final String KEY_AUTHENTICATE_IP = "Authenticate_IP";
	private String mAuthenticateIP = null;
	
	// 鉴权服务器端口
	private static final String KEY_AUTHENTICATE_PORT = "Authenticate_Port";
	private int mAuthenticatePort = 0;
	
	// 核实服务器IP地址
	private static final String KEY_VERIFICATION_IP = "Verification_IP";
	private String mVerificationIP = null;
	
	// 核实服务器端口
	private static final String KEY_VERIFICATION_PORT = "Verification_Port";
	private int mVerificationPort = 0;
	
	// 胸卡服务器IP地址
	private static final String KEY_BROOCH_IP = "Brooch_IP";
	private String mBroochIP = null;
	
	// 胸卡服务器端口
	private static final String KEY_BROOCH_PORT = "Brooch_Port";
	private int mBroochPort = 0;
	
	// Bwh服务器IP地址
	private static final String KEY_BWH_IP = "Bwh_IP";
	private String mBwhIP = null;
	
	// Bwh服务器端口
	private static final String KEY_BWH_PORT = "Bwh_Port";
	private int mBwhPort = 0;
	
	// 饭票指令服务器IP
	private static final String KEY_FOOD_IP = "Food_IP";
	private String mFoodIP = null;
	
	// 饭票指令服务器端口
	private static final String KEY_FOOD_PORT = "Food_Port";
	private int mFoodPort = 0;
	
	// 关注服务器IP地址
	private static final String KEY_CONCERNED_IP = "Concerned_IP";
	private String mConcernedIP = null;
	
	// 关注服务器端口
	private static final String KEY_CONCERNED_PORT = "Concerned_Port";
	private int mConcernedPort = 0;
	
	// 代理服务器IP地址
	private static final String KEY_PROXY_IP = "Proxy_IP";
	private String mProxyIP = null;
	
	// 代理服务器端口
	private static final String KEY_PROXY_PORT = "Proxy_Port";
	private int mProxyPort = 0;
	
	// 文件服务器IP地址
	private static final String KEY_FILE_IP = "File_IP";
	private String mFileIP = null;
	
	// 文件服务器端口
	private static final String KEY_FILE_PORT = "File_Port";
	private int mFilePort = 0;
	
	// 升级服务器IP地址
	private static final String KEY_UPDATE_IP = "Update_IP";
	private String mUpdateIP = null;
	
	// 升级服务器端口
	private static final String KEY_UPDATE_PORT = "Update_Port";
	private int mUpdatePort = 0;
	
	// 注册地址
	private static final String KEY_REGISTER_URL = "Register_Url";
	/**
	 * The URL fields below have no port partner and no non-null default; each is filled only from
	 * its own key.
	 */
	private String mRegisterUrl = null;
	
	// 找回密码地址
	private static final String KEY_FIND_PASSWORD_URL = "Find_Password_Url";
	private String mFindPasswordUrl = null;
	
	// 用户头像地址
	private static final String KEY_HEADPHOTO_URL = "HeadPhoto_Url";
	private String mHeadPhotoUrl = null;
	
	// 饭票地址	
	private static final String KEY_FOOD_URL = "Food_Url";
	private String mFoodUrl = null;
	
	// 支付宝信息地址	
	private static final String KEY_PAY_INFO_URL = "Pay_Info_Url";
	private String mPayInfoUrl = null;
	
	// 查询支付宝地址	
	private static final String KEY_CHECK_ALIPAY_URL = "Check_Alipay_Url";
	private String mCheckAlipayUrl = null;
	
	// 关于我们协议地址
	private static final String KEY_ABOUT_US_PROTOCOL_URL = "About_Us_Protocol_Url";
	private String mAboutUsProtocolUrl = null;
	
	// 注册协议地址
	private static final String KEY_REGISTER_PROTOCOL_URL = "Register_Protocol_Url";
	private String mRegisterProtocolUrl = null;
	
	// 支付宝支付协议地址
	private static final String KEY_USER_ALIPAY_PROTOCOL_URL = "User_Alipay_Protocol_Url";
	private String mUserAlipayProtocolUrl = null;
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object,
	 * so another thread never sees a half-filled instance.
	 */
	private static volatile ServerConfig mInstance = null;
	/**
	 * Holds the application context, not the caller's, so the singleton does not keep an Activity
	 * alive; every setter reopens the preferences file through it.
	 */
	private Context mContext;
	
	/**
	 * Private, so the only way to get an instance is getInstance. The constructor reads all keys
	 * once, so values written to this file by code other than these setters after construction are
	 * not seen by the cached fields.
	 */
	private ServerConfig(Context context) {
		mContext = context.getApplicationContext();
		// Opens the same file name in the same private mode that the setters use, so reads here
		// and writes there share one store.
		SharedPreferences sharedPreferences = 
				context.getSharedPreferences(SP_NAME, 
						Context.MODE_PRIVATE);
		// Worked case: on a fresh install neither route key exists, so the fields become ROOT_IP
		// and 6001. After setRouteIP with a new address and a process restart, this line reads the
		// stored address instead.
		mRouteIP = sharedPreferences.getString(KEY_ROUTE_IP, ServerConfig.ROOT_IP);
		mRoutePort = sharedPreferences.getInt(KEY_ROUTE_PORT, ServerConfig.ROOT_PORT);	
		
		// A null default means a process that has never stored a link address sees null here and
		// must not use it as a host without checking.
		mLinkIP = sharedPreferences.getString(KEY_LINK_IP, null);
		mLinkPort = sharedPreferences.getInt(KEY_LINK_PORT, 0);	
		
		mAuthenticateIP = sharedPreferences.getString(KEY_AUTHENTICATE_IP, null);
		mAuthenticatePort = sharedPreferences.getInt(KEY_AUTHENTICATE_PORT, 0);	
		
		mVerificationIP = sharedPreferences.getString(KEY_VERIFICATION_IP, null);
		mVerificationPort = sharedPreferences.getInt(KEY_VERIFICATION_PORT, 0);	
		
		mBroochIP = sharedPreferences.getString(KEY_BROOCH_IP, null);
		mBroochPort= sharedPreferences.getInt(KEY_BROOCH_PORT, 0);	
		
		mBwhIP = sharedPreferences.getString(KEY_BWH_IP, null);
		mBwhPort= sharedPreferences.getInt(KEY_BWH_PORT, 0);	
		
		mFoodIP = sharedPreferences.getString(KEY_FOOD_IP, null);
		mFoodPort = sharedPreferences.getInt(KEY_FOOD_PORT, 0);	
		
		mConcernedIP = sharedPreferences.getString(KEY_CONCERNED_IP, null);
		mConcernedPort = sharedPreferences.getInt(KEY_CONCERNED_PORT, 0);	
		
		mProxyIP = sharedPreferences.getString(KEY_PROXY_IP, null);
		mProxyPort = sharedPreferences.getInt(KEY_PROXY_PORT, 0);	
		
		mFileIP = sharedPreferences.getString(KEY_FILE_IP, null);
		mFilePort = sharedPreferences.getInt(KEY_FILE_PORT, 0);	
		
		mUpdateIP = sharedPreferences.getString(KEY_UPDATE_IP, null);
		mUpdatePort = sharedPreferences.getInt(KEY_UPDATE_PORT, 0);	
		
		// The URL keys are read the same way as the IPs: the stored string, or null if nothing was
		// saved.
		mRegisterUrl = sharedPreferences.getString(KEY_REGISTER_URL, null);
		mFindPasswordUrl = sharedPreferences.getString(KEY_FIND_PASSWORD_URL, null);
		mHeadPhotoUrl = sharedPreferences.getString(KEY_HEADPHOTO_URL, null);
		mFoodUrl = sharedPreferences.getString(KEY_FOOD_URL, null);
		mPayInfoUrl = sharedPreferences.getString(KEY_PAY_INFO_URL, null);
		mCheckAlipayUrl = sharedPreferences.getString(KEY_CHECK_ALIPAY_URL, null);
		mAboutUsProtocolUrl = sharedPreferences.getString(KEY_ABOUT_US_PROTOCOL_URL, null);
		mRegisterProtocolUrl = sharedPreferences.getString(KEY_REGISTER_PROTOCOL_URL, null);
		mUserAlipayProtocolUrl = sharedPreferences.getString(KEY_USER_ALIPAY_PROTOCOL_URL, null);
	}
	
	// 获取路由服务器列表实例对象
	public static ServerConfig getInstance(Context context) {
		// The first check skips the lock once the instance exists, so later calls cost only one
		// volatile read.
		if (null == mInstance) {
			// Locking on the class object serializes the first creation across threads.
			synchronized (ServerConfig.class) {
				// The second check stops a thread that waited on the lock from building a second
				// instance after another thread has already created one.
				if (null == mInstance) {
					mInstance = new ServerConfig(context);
				}
			}
		}
		// The context passed on later calls is ignored; the instance keeps the application context
		// from its first call.
		return mInstance;
	}
	
	public String getRouteIP() {
		return mRouteIP;
	}
	
	/**
	 * Updates memory before disk, so getRouteIP returns the new value even while the write is
	 * still in progress. Passing null to putString removes the key, so after a restart the
	 * constructor falls back to ROOT_IP again.
	 */
	public void setRouteIP(String routeIP) {
		mRouteIP = routeIP;
		SharedPreferences sharedPreferences = 
				mContext.getSharedPreferences(SP_NAME, 
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_ROUTE_IP, routeIP);
		// commit writes synchronously and blocks the calling thread until the file is saved. Its
		// boolean result is not checked, so a failed write leaves the field changed while the old
		// value stays in the file.
		edit.commit();
	}
	
	public int getRoutePort() {
		return mRoutePort;
	}
	
	/**
	 * Any int is stored as given. If the value saved here is 7000, the next process start reads
	 * 7000 instead of ROOT_PORT.
	 */
	public void setRoutePort(int routePort) {
		mRoutePort = routePort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_ROUTE_PORT, routePort);
		edit.commit();
	}
	
	public String getLinkIP() {
		return mLinkIP;
	}
	
	/**
	 * Storing null removes the key, and the next constructor call reads null again because this
	 * key has no fallback.
	 */
	public void setLinkIP(String linkIP) {
		mLinkIP = linkIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_LINK_IP, linkIP);
		edit.commit();
	}
	
	public int getLinkPort() {
		return mLinkPort;
	}
	
	/**
	 * Same pattern as the other port setters: the field changes first, then a blocking commit
	 * writes the int under KEY_LINK_PORT.
	 */
	public void setLinkPort(int linkPort) {
		mLinkPort = linkPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_LINK_PORT, linkPort);
		edit.commit();
	}
	
	public String getAuthenticateIP() {
		return mAuthenticateIP;
	}

	/**
	 * Each setter opens its own editor and commits only its own key. Changing an IP and its port
	 * together therefore takes two separate disk writes, and a failure between them leaves only
	 * one of the two saved.
	 */
	public void setAuthenticateIP(String authenticateIP) {
		mAuthenticateIP = authenticateIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_AUTHENTICATE_IP, authenticateIP);
		edit.commit();
	}

	public int getAuthenticatePort() {
		return mAuthenticatePort;
	}

	public void setAuthenticatePort(int authenticatePort) {
		mAuthenticatePort = authenticatePort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_AUTHENTICATE_PORT, authenticatePort);
		edit.commit();
	}

	public String getVerificationIP() {
		return mVerificationIP;
	}

	public void setVerificationIP(String verificationIP) {
		mVerificationIP = verificationIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_VERIFICATION_IP, verificationIP);
		edit.commit();
	}

	public int getVerificationPort() {
		return mVerificationPort;
	}

	/**
	 * The in-memory field is updated even if the commit that follows does not succeed.
	 */
	public void setVerificationPort(int verificationPort) {
		mVerificationPort = verificationPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_VERIFICATION_PORT, verificationPort);
		edit.commit();
	}

	public String getBroochIP() {
		return mBroochIP;
	}

	public void setBroochIP(String broochIP) {
		mBroochIP = broochIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_BROOCH_IP, broochIP);
		edit.commit();
	}

	public int getBroochPort() {
		return mBroochPort;
	}

	public void setBroochPort(int broochPort) {
		mBroochPort = broochPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_BROOCH_PORT, broochPort);
		edit.commit();
	}

	public String getBwhIP() {
		return mBwhIP;
	}

	/**
	 * Stored under KEY_BWH_IP. Keys in the file are matched by exact string, so renaming a KEY_
	 * constant makes previously saved values unreadable.
	 */
	public void setBwhIP(String bwhIP) {
		mBwhIP = bwhIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_BWH_IP, bwhIP);
		edit.commit();
	}

	public int getBwhPort() {
		return mBwhPort;
	}

	public void setBwhPort(int bwhPort) {
		mBwhPort = bwhPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_BWH_PORT, bwhPort);
		edit.commit();
	}
	
	public String getFoodIP() {
		return mFoodIP;
	}
	
	/**
	 * Stores the food server IP separately from mFoodUrl; the two use different keys and do not
	 * update each other.
	 */
	public void setFoodIP(String foodIP) {
		mFoodIP = foodIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_FOOD_IP, foodIP);
		edit.commit();
	}

	public int getFoodPort() {
		return mFoodPort;
	}

	public void setFoodPort(int foodPort) {
		mFoodPort = foodPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_FOOD_PORT, foodPort);
		edit.commit();
	}
	
	public String getConcernedIP() {
		return mConcernedIP;
	}

	public void setConcernedIP(String concernedIP) {
		mConcernedIP = concernedIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_CONCERNED_IP, concernedIP);
		edit.commit();
	}

	public int getConcernedPort() {
		return mConcernedPort;
	}

	public void setConcernedPort(int concernedPort) {
		mConcernedPort = concernedPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_CONCERNED_PORT, concernedPort);
		edit.commit();
	}

	public String getProxyIP() {
		return mProxyIP;
	}

	/**
	 * A null proxy IP removes its key, so the next start sees null here, the same as a device that
	 * never set one.
	 */
	public void setProxyIP(String proxyIP) {
		mProxyIP = proxyIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_PROXY_IP, proxyIP);
		edit.commit();
	}

	public int getProxyPort() {
		return mProxyPort;
	}

	public void setProxyPort(int proxyPort) {
		mProxyPort = proxyPort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_PROXY_PORT, proxyPort);
		edit.commit();
	}

	public String getFileIP() {
		return mFileIP;
	}

	public void setFileIP(String fileIP) {
		mFileIP = fileIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_FILE_IP, fileIP);
		edit.commit();
	}

	public int getFilePort() {
		return mFilePort;
	}

	public void setFilePort(int filePort) {
		mFilePort = filePort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_FILE_PORT, filePort);
		edit.commit();
	}

	public String getUpdateIP() {
		return mUpdateIP;
	}

	/**
	 * Same write-through pattern: the field is set first, then one blocking commit writes
	 * KEY_UPDATE_IP.
	 */
	public void setUpdateIP(String updateIP) {
		mUpdateIP = updateIP;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_UPDATE_IP, updateIP);
		edit.commit();
	}

	public int getUpdatePort() {
		return mUpdatePort;
	}

	public void setUpdatePort(int updatePort) {
		mUpdatePort = updatePort;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(KEY_UPDATE_PORT, updatePort);
		edit.commit();
	}

	public String getRegisterUrl() {
		return mRegisterUrl;
	}

	/**
	 * URL setters work like the IP setters: the string is stored as given and null removes the
	 * key.
	 */
	public void setRegisterUrl(String registerUrl) {
		mRegisterUrl = registerUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_REGISTER_URL, registerUrl);
		edit.commit();
	}

	/**
	 * The getter name ends in UrlUrl, but it returns the value stored under KEY_FIND_PASSWORD_URL,
	 * read once in the constructor.
	 */
	public String getFindPasswordUrlUrl() {
		return mFindPasswordUrl;
	}

	/**
	 * Pairs with getFindPasswordUrlUrl; both use the single field mFindPasswordUrl.
	 */
	public void setFindPasswordUrlUrl(String findPasswordUrl) {
		mFindPasswordUrl = findPasswordUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_FIND_PASSWORD_URL, findPasswordUrl);
		edit.commit();
	}

	public String getHeadPhotoUrl() {
		return mHeadPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		mHeadPhotoUrl = headPhotoUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_HEADPHOTO_URL, headPhotoUrl);
		edit.commit();
	}
	
	public String getFoodUrl() {
		return mFoodUrl;
	}
	
	public void setFoodUrl(String foodUrl) {
		mFoodUrl = foodUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_FOOD_URL, foodUrl);
		edit.commit();
	}

	public String getPayInfoUrl() {
		return mPayInfoUrl;
	}

	/**
	 * Runs a blocking disk write, so calling it often on the UI thread adds one write per call.
	 */
	public void setPayInfoUrl(String payInfoUrl) {
		mPayInfoUrl = payInfoUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_PAY_INFO_URL, payInfoUrl);
		edit.commit();
	}

	public String getCheckAlipayUrl() {
		return mCheckAlipayUrl;
	}

	/**
	 * Updates mCheckAlipayUrl independently of mPayInfoUrl; neither setter changes the other
	 * value.
	 */
	public void setCheckAlipayUrl(String checkAlipayUrl) {
		mCheckAlipayUrl = checkAlipayUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_CHECK_ALIPAY_URL, checkAlipayUrl);
		edit.commit();
	}

	public String getAboutUsProtocolUrl() {
		return mAboutUsProtocolUrl;
	}

	/**
	 * The stored string is not checked or normalized, so the getter returns exactly what was
	 * passed in.
	 */
	public void setAboutUsProtocolUrl(String aboutUsProtocolUrl) {
		mAboutUsProtocolUrl = aboutUsProtocolUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_ABOUT_US_PROTOCOL_URL, aboutUsProtocolUrl);
		edit.commit();
	}

	public String getRegisterProtocolUrl() {
		return mRegisterProtocolUrl;
	}

	/**
	 * Like every setter here, the new value persists across restarts only if this commit succeeds.
	 */
	public void setRegisterProtocolUrl(String registerProtocolUrl) {
		mRegisterProtocolUrl = registerProtocolUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_REGISTER_PROTOCOL_URL, registerProtocolUrl);
		edit.commit();
	}

	public String getUserAlipayProtocolUrl() {
		return mUserAlipayProtocolUrl;
	}

	/**
	 * The last setter follows the same sequence as the others: assign the field, open the file
	 * through the application context, put one key, then commit.
	 */
	public void setUserAlipayProtocolUrl(String userAlipayProtocolUrl) {
		mUserAlipayProtocolUrl = userAlipayProtocolUrl;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_USER_ALIPAY_PROTOCOL_URL, userAlipayProtocolUrl);
		// Nothing reloads the file after this commit; later reads come from
		// mUserAlipayProtocolUrl, which was set just before the write.
		edit.commit();
	}
}
