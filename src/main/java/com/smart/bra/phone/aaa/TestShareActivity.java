/*
 * Shows one text view that starts a WeChat login through ShareSDK when tapped, and stores a
 * summary of each login outcome. authorize either keeps an existing valid session that has a user
 * id, or clears the account, registers this activity as the listener, and asks for authorization
 * and the user profile. The onComplete, onError and onCancel callbacks each build a "key: value; "
 * string. They pass it to the TestShareServerConfig singleton, which saves it, and they also log
 * it. ShareSDK is initialised in onCreate and stopped in onDestroy, and share and login call
 * initSDK again before using it.
 */
package com.smart.bra.phone.aaa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.selvolor.common.log.Logger;

import java.util.HashMap;

public class TestShareActivity extends Activity implements PlatformActionListener {
	private static final String TAG = "TestShareActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before authorize calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.BLACK);
		tv.setText("Login");
		// The whole screen is this one view, so a tap anywhere on it starts the login flow.
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				authorize();
			}
		});
		setContentView(tv);
		Log.v(TAG, "---------------  onCreate  --------------------");
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "---------------  onDestroy  --------------------");
		// Stops the SDK before the activity is torn down, pairing the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "---------------  onResume  --------------------");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "---------------  onStart  --------------------");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "---------------  onPause  --------------------");
	}

	/**
	 * Runs the same flow as the text view's click handler, with another initSDK call first; the
	 * View parameter is the shape used by click handlers.
	 */
	public void login(View v) {
		ShareSDK.initSDK(this);
		authorize();
	}

	private void authorize() {
		Logger.d(TAG, "微信登陆 start...........");
		Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
		// With a valid session and a non-empty user id the method returns early, so no callback
		// fires and the stored summaries stay unchanged.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				Log.v(TAG, "!TextUtils.isEmpty(userId) ---------" + userId);
				return;
			}
		}
		// Clearing the stored account forces a new authorization; the listener is set before
		// authorize and showUser so their results reach this activity's callbacks.
		plat.removeAccount();
		plat.SSOSetting(true);
		plat.setPlatformActionListener(this);
		plat.authorize();
		// Passing null asks for the profile of the account just authorized; the profile fields
		// come back in the res map of onComplete.
		plat.showUser(null);// 获取用户信息
		Logger.d(TAG, "微信登陆 plat.showUser(null)...........");
	}

	public void onError(Platform platform, int action, Throwable t) {
		Log.d(TAG, "---------onError------------");
		printErrorInfo(platform, action);
	}

	/**
	 * For a successful call, res carries the profile fields that printCompleteInfo reads.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.d(TAG, "---------onComplete------------");
		printCompleteInfo(platform, action, res);
	}

	public void onCancel(Platform platform, int action) {
		Log.d(TAG, "---------onCancel------------");
		printCancelInfo(platform, action);
	}

	/**
	 * Builds the OnekeyShare content (title, text, links, comment, site) and opens its share
	 * interface.
	 */
	public void share(View v) {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(this);

		// title标题
		oks.setTitle("分享");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("测试分享文字 http://www.baidu.com");
		// imageUrl是图片的网络地址，imagePath是图片的本地路径
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		// The local image is test.jpg at the root of external storage, and the same path is set as
		// both the image path and the file path.
		String path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/test.jpg").toString();
		oks.setImagePath(path);
		oks.setFilePath(path);
		// url是分享的链接
		oks.setUrl("http://share.example/");
		// comment是我对这条分享的评论
		oks.setComment(("Tester -- Comment"));
		// site是分享此内容的网站名称
		oks.setSite("Tester -- Site");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Fields from a null PlatformDb become empty strings, so the stored value is then "UserId: ;
	 * UserName: ; UserGender: ; UserIcon: ; arg1: " followed by the action and "; ".
	 */
	private void printCancelInfo(Platform platform, int action) {
		TestShareServerConfig serverConfig = TestShareServerConfig.getInstance(this);
		System.out.println("----------  onCancel  -----------");
		PlatformDb db = platform.getDb();
		boolean isGood = db != null;
		StringBuilder sb = new StringBuilder();
		sb.append("UserId: ").append(isGood ? db.getUserId() : "").append("; ");
		sb.append("UserName: ").append(isGood ? db.getUserName() : "").append("; ");
		sb.append("UserGender: ").append(isGood ? db.getUserGender() : "").append("; ");
		sb.append("UserIcon: ").append(isGood ? db.getUserIcon() : "").append("; ");
		sb.append("arg1: ").append(action).append("; ");
		serverConfig.setOnCancel(sb.toString());
		Logger.d(TAG, "onCancel: " + sb.toString());
	}

	/**
	 * Expects res to hold id, name, description and profile_image_url entries, because toString is
	 * called on each of them directly.
	 */
	private void printCompleteInfo(Platform platform, int action, HashMap<String, Object> res) {
		TestShareServerConfig serverConfig = TestShareServerConfig.getInstance(this);
		System.out.println("----------  onComplete  -----------");
		String id = res.get("id").toString();
		String name = res.get("name").toString();
		String description = res.get("description").toString();
		String profile_image_url = res.get("profile_image_url").toString();
		String info = "ID: " + id + ";\n用户名： " + name + ";\n描述：" + description + ";\n用户头像地址：" + profile_image_url;
		// This info string is only printed; the stored summary is built separately below.
		System.out.println("用户资料: " + info);

		StringBuilder sb = new StringBuilder();
		PlatformDb db = platform.getDb();
		boolean isGood = db != null;
		// The stored summary puts the response fields first, then the PlatformDb fields prefixed
		// with Db, then the action.
		sb.append("UserId: ").append(res.get("id").toString()).append("; ");
		sb.append("UserName: ").append(res.get("name").toString()).append("; ");
		sb.append("Description: ").append(res.get("description").toString()).append("; ");
		sb.append("ProfileImageUrl: ").append(res.get("profile_image_url").toString()).append("; ");
		sb.append("DbUserId: ").append(isGood ? db.getUserId() : "").append("; ");
		sb.append("DbUserName: ").append(isGood ? db.getUserName() : "").append("; ");
		sb.append("DbUserGender: ").append(isGood ? db.getUserGender() : "").append("; ");
		sb.append("DbUserIcon: ").append(isGood ? db.getUserIcon() : "").append("; ");
		sb.append("arg1: ").append(action).append("; ");
		serverConfig.setOnComplete(sb.toString());
		Logger.d(TAG, "onComplete: " + sb.toString());
	}

	/**
	 * Uses the same format as printCancelInfo under the error key; the Throwable passed to onError
	 * is not recorded.
	 */
	private void printErrorInfo(Platform platform, int action) {
		TestShareServerConfig serverConfig = TestShareServerConfig.getInstance(this);
		System.out.println("----------  onError  -----------");

		// 获取用户资料
		PlatformDb db = platform.getDb();
		boolean isGood = db != null;
		StringBuilder sb = new StringBuilder();
		sb.append("UserId: ").append(isGood ? db.getUserId() : "").append("; ");
		sb.append("UserName: ").append(isGood ? db.getUserName() : "").append("; ");
		sb.append("UserGender: ").append(isGood ? db.getUserGender() : "").append("; ");
		sb.append("UserIcon: ").append(isGood ? db.getUserIcon() : "").append("; ");
		sb.append("arg1: ").append(action).append("; ");
		serverConfig.setOnError(sb.toString());
		Logger.d(TAG, "onError: " + sb.toString());
	}

}
