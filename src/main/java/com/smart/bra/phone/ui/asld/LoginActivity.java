/*
 * Drives the login screen, which offers password login and third-party login through ShareSDK for
 * Wechat, SinaWeibo and QQ. Clicks are routed by view id in onClickListener. A platform login
 * either reuses a stored authorization at once, or clears it and authorizes again through the
 * PlatformActionListener callbacks. Each path posts a message to LoginHandler, which turns the
 * platform's user data into a ThirdBind and hands it to the inherited login method. Every platform
 * account is removed after each callback, so a later attempt starts a new authorization.
 */
package com.smart.bra.phone.ui.asld;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.ServerTimeUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.entity.ThirdBind;
import com.smart.bra.business.enums.ThirdType;
import com.smart.bra.business.ui.BaseLoginActivity;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginActivity  extends BaseLoginActivity implements PlatformActionListener {
	
	private static final String TAG = "LoginActivity";
	
	/**
	 * Created in onCreate; the platform callbacks and thirdPartLoginInner post to it, so they
	 * depend on onCreate having run first.
	 */
	private LoginHandler mLoginHandler;
	
	/**
	 * The four message codes (100 to 103) are distinct and are only read by the switch in
	 * LoginHandler.handleMessage.
	 */
	private static final int MESSSAGE_THIRD_PART_LOGIN_WITH_USERID_EXISTS = 100;
	
	private static final int MESSSAGE_THIRD_PART_LOGIN_WITH_COMPLETE_INVOKED = 101;
	
	private static final int MESSSAGE_THIRD_PART_LOGIN_WITH_ERROR_INVOKED = 102;
	
	private static final int MESSSAGE_THIRD_PART_LOGIN_WITH_CANCEL_INVOKED = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK must be initialized before the getPlatform calls made by the three platform
        // login methods.
        ShareSDK.initSDK(this);
        // A Handler built without a Looper binds to the thread that runs onCreate, so messages
        // posted from platform callbacks are handled there.
        mLoginHandler = new LoginHandler(this);  
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_uws_phone_login_layout;
    }

    @Override
    public Class<?> getTargetClass() {
        return MainActivity.class;
    }

    @Override
    public void findViewById() {
        // Each view is handed to the base class through its setter; an id missing from the layout
        // given by getLayoutId yields null here.
        this.setCustomNavigationView((CustomNavigationView) this.findViewById(R.id.custom_navigation_layout));
        this.setLoginUserEdit((EditText) this.findViewById(R.id.login_usernameEdit));
        this.setLoginPwdEdit((EditText) this.findViewById(R.id.login_passwordEdit));
        this.setLoginSubmit((Button) this.findViewById(R.id.login_submit_button));
        this.setForgotPassWordButton((Button) this.findViewById(R.id.forgot_password_button));
        this.setRegisterButton((Button) this.findViewById(R.id.register_button));
        this.setClearUsernameIv((ImageView) this.findViewById(R.id.login_clear_username_iv));
        this.setClearPasswordIv((ImageView) this.findViewById(R.id.login_clear_passwd_iv));

        this.setLoginWeiboImageView((ImageView)this.findViewById(R.id.login_weibo_iv));
        this.setLoginWeichatImageView((ImageView)this.findViewById(R.id.login_weichat_iv));
        this.setLoginTencentImageView((ImageView)this.findViewById(R.id.login_tencent_iv));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClickListener(View mView) {
        // Ids not matched below fall through, and the click does nothing.
        int nId = mView.getId();

        if (nId == R.id.login_submit_button) {
            login();
        } else if (nId == R.id.forgot_password_button) {

            Intent nForgotPasswordIntent = new Intent(LoginActivity.this,
                    ForgetPasswordActivity.class);
            startActivity(nForgotPasswordIntent);
        } else if (nId == R.id.register_button) {

            Intent nRegisterIntent = new Intent(LoginActivity.this,
                    RegisterActivity.class);
            startActivity(nRegisterIntent);
        } else if (nId == R.id.login_weibo_iv) {
            weiboLogin();
        } else if (nId == R.id.login_tencent_iv) {
            qqLogin();
        } else if (nId == R.id.login_weichat_iv) {
            weichatLogin();
        } else if (nId == R.id.login_clear_username_iv){
            clearLoginUserName();
        } else if (nId == R.id.login_clear_passwd_iv){
            this.toggleLoginPassword();
        }
    }

    /**
     * If the typed account is non-empty and matches the account held by the application or by
     * AutoLoginManager, a toast is shown and no login is attempted. Otherwise the inherited login
     * gets a null ThirdBind; the handler calls the same method with a ThirdBind for third-party
     * login.
     */
    private void login() {
        String userEditContent = this.getLoginUserEdit().getText().toString();
        BaseApplication mBaseApplication = this.getBaseApplication();
        AutoLoginManager loginManager = AutoLoginManager.getInstance(this);
        //当前登录的用户重试登录
        if (!Util.isNullOrEmpty(userEditContent ) && (userEditContent.equals(mBaseApplication.getUserAccount()) || userEditContent.equals(loginManager.getUserLoginAccount()))){
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_you_login_input_user_has_logined));
        } else {
            login(null);
        }
    }

    /**
     * Weichat登录
     */
    @Override
    protected void weichatLogin() {
        // The three platform methods differ only in the platform name passed to getPlatform.
        String mPlatformName = Wechat.NAME;
        this.thirdPartLoginInner(ShareSDK.getPlatform(this, mPlatformName));
    }

    /**
     * 微博登录
     */
    @Override
    public void weiboLogin() {
        String mPlatformName = SinaWeibo.NAME;
        this.thirdPartLoginInner(ShareSDK.getPlatform(this, mPlatformName));
    }

    /**
     * QQ登录
     */
    @Override
    public void qqLogin() {
        String mPlatformName = QQ.NAME;
        this.thirdPartLoginInner(ShareSDK.getPlatform(this, mPlatformName));
    }

    /**
     * When the platform is valid and has a stored non-empty user id, a ThirdBind is built from its
     * stored data and posted, and the method returns without authorizing. If getThirdBind returns
     * null for an unrecognized platform name, nothing is posted. In every other case the method
     * clears the account, registers this activity as listener, then calls authorize and showUser,
     * and the result comes back through onComplete, onError or onCancel.
     */
    private void thirdPartLoginInner(Platform plat) {
        Log.d(TAG, "Start " + plat.getName() + " platform login...");

        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {

                Log.v(TAG, plat.getName() + " exists this userId: " + userId);

                // 继续走后续流程
                ThirdBind mThirdBind = this.getThirdBind(plat.getName(), plat.getDb().getUserId(),
                        plat.getDb().getUserName(), plat.getDb().getUserIcon(), plat.getDb().getUserGender());

                if (mThirdBind != null) {
                    mLoginHandler.obtainMessage(MESSSAGE_THIRD_PART_LOGIN_WITH_USERID_EXISTS, mThirdBind).sendToTarget();
                }
                return;
            }
        }

        // Clearing the stored account first makes authorize start from no saved credentials.
        plat.removeAccount(true);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        plat.authorize();
        plat.showUser(null);

        Log.d(TAG, "End " + plat.getName() + " platform login...");
    }

    /**
     * The account is cleared here so the next attempt authorizes again. The handler only logs this
     * message.
     */
    @Override
    public void onError(Platform plat, int action, Throwable t) {
        plat.removeAccount(true);
        mLoginHandler.obtainMessage(MESSSAGE_THIRD_PART_LOGIN_WITH_ERROR_INVOKED).sendToTarget();
    }

    /**
     * Packs the platform name, open id, user name, icon and gender into one string separated by
     * U+2005. This lets a single message object carry all five fields. For example, "QQ", "123",
     * "Ann", "icon", "f" become five fields that the handler splits back apart.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        String strPlatName = plat.getName();
        //获取openId
        String strOpenId = plat.getDb().getUserId();
        // A null id becomes empty text, not the text "null", so the handler's empty-id check
        // rejects it. The other fields get no such mapping and would appear as "null".
        if (strOpenId == null) {
            strOpenId = "";
        }
        //出现分隔效果
        String content = strPlatName + '\u2005'
                + strOpenId + '\u2005'
                + plat.getDb().getUserName() + '\u2005'
                + plat.getDb().getUserIcon() + '\u2005'
                + plat.getDb().getUserGender();

        // The account is removed only after its stored fields have been copied into content.
        plat.removeAccount(true);
        mLoginHandler.obtainMessage(MESSSAGE_THIRD_PART_LOGIN_WITH_COMPLETE_INVOKED, content).sendToTarget();
    }

    @Override
    public void onCancel(Platform mPlatform, int action) {
        mPlatform.removeAccount(true);
        mLoginHandler.obtainMessage(MESSSAGE_THIRD_PART_LOGIN_WITH_CANCEL_INVOKED).sendToTarget();
    }


    /**
     * Maps the platform name to a ThirdType and returns null for any name not listed. Gender "m"
     * or "男" (any case) becomes "1", any other non-empty value "0", and null or empty "1". The
     * third-party account is always set to empty text.
     */
    private ThirdBind getThirdBind(String strFrom, String strOpenId, String strUserNickName, String strUserHeadUrl,
                                   String strUserGender){

        ThirdType mThirdType = null;
        String s_third_account = "";
        String s_third_open_id = strOpenId;
        String s_third_nick_name = strUserNickName;
        String s_third_gender = null;
        String s_third_head_url = strUserHeadUrl;

        if ("Wechat".equals(strFrom) || "WechatMoments".equals(strFrom)) {
            //微信
            mThirdType = ThirdType.Weichat;
        } else if("SinaWeibo".equals(strFrom)) {
            //新浪微博
            mThirdType = ThirdType.SinaWeibo;
        } else if ("QZone".equals(strFrom) || "QQ".equals(strFrom)) {
            //腾讯
            mThirdType = ThirdType.QQ;
            //修改缩略图为中等的尺寸
            if(!Util.isNullOrEmpty(s_third_head_url)) {
                // QQ avatar URLs have their last path segment replaced. For example, a URL ending
                // in "/40" becomes one ending in "/100", and a URL with no slash is kept as it is.
                int nIndex = s_third_head_url.lastIndexOf("/");
                if(nIndex > -1){
                    s_third_head_url = s_third_head_url.substring(0,nIndex) + "/100";
                }
            }
        } else {
            return  null;
        }

        if(!Util.isNullOrEmpty(strUserGender)){
            if("m".equalsIgnoreCase(strUserGender) ||
                    "男".equalsIgnoreCase(strUserGender)){
                s_third_gender = "1";
            } else {
                s_third_gender = "0";
            }
        } else {
            s_third_gender = "1";
        }

        ThirdBind mThirdBind = new ThirdBind();
        mThirdBind.setThirdOpenId(s_third_open_id);
        mThirdBind.setThirdType(mThirdType);
        mThirdBind.setThirdAccount(s_third_account);

        mThirdBind.setThirdNickName(s_third_nick_name);
        mThirdBind.setThirdGender(s_third_gender);
        mThirdBind.setThirdHeadUrl(s_third_head_url);
        // Both timestamps get the same server time, so a new binding starts with pulled and
        // updated times equal.
        mThirdBind.setLastPulledTime(ServerTimeUtil.getServerTime().getTime());
        mThirdBind.setLastUpdatedTime(mThirdBind.getLastPulledTime());

        Logger.d(TAG, "ThirdBind: "  + mThirdBind.toString());

        return mThirdBind;

    }

    /**
     * 基于第三方的登录处理方式
     */
    private static final class LoginHandler extends Handler{

        /**
         * The Handler is static and holds the activity only weakly, so messages still queued don't
         * keep a destroyed activity in memory.
         */
        private final WeakReference<LoginActivity> mTarget;

        public LoginHandler(LoginActivity mLoginActivity) {
            mTarget = new WeakReference<LoginActivity>(mLoginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final LoginActivity mLoginActivity = mTarget.get();
            // Messages arriving after the activity is collected or finishing are dropped.
            if (mLoginActivity == null || mLoginActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MESSSAGE_THIRD_PART_LOGIN_WITH_USERID_EXISTS:
                    mLoginActivity.login((ThirdBind) msg.obj);
                    break;

                case MESSSAGE_THIRD_PART_LOGIN_WITH_COMPLETE_INVOKED:
                    String content = (String) msg.obj;
                    Logger.d(TAG, "handleMessage content: " + content);
                    // A limit of -1 keeps trailing empty fields. For example, "QQ", "id", "n",
                    // "icon" and an empty gender still split into five entries, so infos[4]
                    // exists. A message whose second field is empty is only logged, and no login
                    // happens.
                    String[] infos = content.split("\u2005", -1);
                    // 如果openid为空问题
                    if (Util.isNullOrEmpty(infos[1]) ) {
                        Logger.w(TAG, "handleMessage openid is null, content: " + content);
                        return;
                    }

                    ThirdBind mThirdBind = mLoginActivity.getThirdBind(infos[0], infos[1], infos[2], infos[3], infos[4]);
                    mLoginActivity.login(mThirdBind);
                    break;

                // The error and cancel cases only log, because the callback already cleared the
                // account.
                case MESSSAGE_THIRD_PART_LOGIN_WITH_ERROR_INVOKED:
                    Logger.d(TAG,"handleMessage error invoked");
                    break;

                case MESSSAGE_THIRD_PART_LOGIN_WITH_CANCEL_INVOKED:
                    Logger.d(TAG,"handleMessage cancel invoked");
                    break;

                default:
                    // Do nothing
                    break;
            }
        }
    }


	@Override
	public void closeAuthActivity(Boolean isCloseCurrActivity) {
		// The current activity is finished only when the flag is true; with false, it stays open.
		if(isCloseCurrActivity){
            finish();
        }
	}


}
