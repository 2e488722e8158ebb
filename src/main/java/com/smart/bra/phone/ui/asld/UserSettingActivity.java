/*
 * Shows the signed-in user's profile (account, nickname, gender, height, weight, birthday and
 * avatar) and sends each tap to the matching editor. Text fields open UserSettingEditActivity with
 * a TYPE extra, and the birthday opens ModifyBirthdayActivity. The avatar goes through the camera
 * or the gallery and then HeadPhotoActivity, while gender is changed in place through a dialog and
 * a background UserWorker call. onResume registers a refresh receiver, fills the views from the
 * cached user and queues a reload; onPause unregisters the receiver, so refresh broadcasts are
 * handled only while the screen is in the foreground.
 */
package com.smart.bra.phone.ui.asld;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolor.common.app.BaseBroadcastReceiver;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.util.ImageUtil;
import com.selvolor.widget.view.dialog.AlertWhiteListDialog;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.app.MobileManager;
import com.smart.bra.business.auth.AutoLoginManager;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.user.UserStateBusiness;
import com.smart.bra.business.user.async.SelfInfoRunnable;
import com.smart.bra.business.user.worker.user.UserAvatarUtil;
import com.smart.bra.business.user.worker.user.UserWorker;
import com.smart.bra.business.util.HeadIconParser;
import com.smart.bra.business.view.TakePhotoPopupWindow;
import com.smart.bra.phone.R;

import java.io.File;

/**
 * 用户设置
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener {

    // 自定义导航视图
    private CustomNavigationView mCustomNavigationView;

    // 用户的根布局
    private View mRootView;

    // 用户的头像布局
    private RelativeLayout mHeadPhotoLayout;

    // 用户的头像
    private ImageView mHeadPhotoIv;

    // 用户的昵称布局
    private RelativeLayout mNickNameLayout;

    // 用户的性别布局
    private RelativeLayout mGenderLayout;

    // 用户的身高布局
    private RelativeLayout mUserHeightLayout;

    // 用户的体重布局
    private RelativeLayout mUserWeightLayout;

    // 用户的生日布局
    private RelativeLayout mBirthdayLayout;
    // 用户的账号名称
    private TextView mUserAccountTv;

    // 用户的昵称名称
    private TextView mNickNameTv;

    // 用户的性别名称
    private TextView mGenderTv;

    // 用户的身高名称
    private TextView mUserHeightTv;

    // 用户的体重名称
    private TextView mUserWeightTv;

    // 用户的生日名称
    private TextView mBirthdayTv;

    // 设备管理
    private MobileManager mMobileManager;

    // 头像解析
    private HeadIconParser mHeadIconParser;

    // 自定义弹出窗口
    private TakePhotoPopupWindow mTakePhotoPopupWindow;

    // 修改相关信息的广播接收者
    private ChangeUserInfoReceiver mChangeUserInfoReceiver;

    // 进度对话框
    private ProgressDialog mProgressDialog;

    // 用户处理
    private UserWorker mUserWorker;

    // 性别选择对话框
    private AlertWhiteListDialog mGenderAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_uws_phone_user_setting_layout);
        // The order matters: the singletons must exist before onResume calls loadSelfUserInfo, and
        // the views must be found before addListeners attaches handlers to them.
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    /**
     * 初始化相关参数
     */
    private void initParams() {
        // Both singletons are later read by loadSelfUserInfo, which needs the cached user from
        // MobileManager and the photo-name lookup from HeadIconParser.
        mMobileManager = MobileManager.getInstance(this);
        mHeadIconParser = HeadIconParser.getInstance(this);
    }

    /**
     * 查找相关控件
     */
    private void findViewById() {
        // This no-argument private method only overloads Activity.findViewById(int); each call
        // with an id here goes to the framework method, not back into this one.
        mRootView = findViewById(R.id.root_view);
        mCustomNavigationView = (CustomNavigationView)findViewById(R.id.custom_navigation_layout);
        mHeadPhotoLayout = (RelativeLayout)findViewById(R.id.head_photo_layout);
        mHeadPhotoIv = (ImageView)findViewById(R.id.head_photo_iv);
        mNickNameLayout = (RelativeLayout)findViewById(R.id.nick_name_layout);
        mGenderLayout = (RelativeLayout)findViewById(R.id.gender_layout);
        mUserHeightLayout = (RelativeLayout)findViewById(R.id.user_height_layout);
        mUserWeightLayout = (RelativeLayout)findViewById(R.id.user_weight_layout);
        mBirthdayLayout = (RelativeLayout)findViewById(R.id.birthday_layout);
        mUserAccountTv = (TextView)findViewById(R.id.user_account_tv);
        mNickNameTv = (TextView)findViewById(R.id.nick_name_tv);
        mGenderTv = (TextView)findViewById(R.id.gender_tv);
        mUserHeightTv = (TextView)findViewById(R.id.user_height_tv);
        mUserWeightTv = (TextView)findViewById(R.id.user_weight_tv);
        mBirthdayTv = (TextView)findViewById(R.id.birthday_tv);
    }

    /**
     * 展示View
     */
    private void showViews() {
        initProgressDialog();
    }

    /**
     * 初始化进度对话框
     */
    private void initProgressDialog() {
        // The dialog is not cancelable by the user. It is dismissed only from the UI callback in
        // modifyUserGender, so it stays up for the whole gender update.
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置控件的监听器
     */
    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        // Each editable row registers both its layout and its text view, so a tap on either
        // reaches the same onClick branch. The account has only its text view registered.
        mHeadPhotoLayout.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mUserHeightLayout.setOnClickListener(this);
        mUserWeightLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mUserAccountTv.setOnClickListener(this);
        mNickNameTv.setOnClickListener(this);
        mGenderTv.setOnClickListener(this);
        mUserHeightTv.setOnClickListener(this);
        mUserWeightTv.setOnClickListener(this);
        mBirthdayTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause. A new receiver is created on
        // each resume.
        registerRec();
        // Fills the views right away from the locally cached user.
        loadSelfUserInfo();
        // Queues a background reload. The receiver reloads the views again when a matching refresh
        // broadcast arrives.
        updateUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is cleared after unregistering, so a receiver is never unregistered twice;
        // Android throws IllegalArgumentException for a receiver that is not registered.
        if (null != mChangeUserInfoReceiver) {
            unregisterReceiver(mChangeUserInfoReceiver);
            mChangeUserInfoReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker that modifyUserGender may have created lazily. A null field means no
        // gender change was ever started.
        if (null != mUserWorker) {
            mUserWorker.stop();
            mUserWorker = null;
        }
        // Open popups and dialogs are dismissed so no window is left attached to a destroyed
        // activity.
        if (mTakePhotoPopupWindow != null) {
            mTakePhotoPopupWindow.dismiss();
            mTakePhotoPopupWindow = null;
        }
        if (mGenderAlertDialog != null) {
            mGenderAlertDialog.dismiss();
            mGenderAlertDialog = null;
        }
    }

    /**
     * 注册广播
     */
    private void registerRec() {
        // Listens only for the refresh-user action; ChangeUserInfoReceiver checks the same action
        // again.
        mChangeUserInfoReceiver = new ChangeUserInfoReceiver();
        IntentFilter filter = new IntentFilter(
                "com.szlanyou.action.REFRESH_USER");
        registerReceiver(mChangeUserInfoReceiver, filter);
    }

    /**
     * 左边图片点击事件
     * @param v View
     */
    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids from the photo popup's two items (take_photo_tv and choose_photo_tv) also reach this
        // switch, alongside the rows of the page itself.
        int resId = v.getId();
        switch (resId) {
            case R.id.head_photo_layout:
                startTakePhotoPopupWindow();
                break;
            case R.id.take_photo_tv:
                // The popup is closed before the camera or gallery starts, so it is not left
                // showing when the user comes back.
                mTakePhotoPopupWindow.dismiss();
                handlerTakePhotoEvent();
                break;
            case R.id.choose_photo_tv:
                mTakePhotoPopupWindow.dismiss();
                handlerChooseSystemPhotoEvent();
                break;
            case R.id.user_account_tv:
                // TYPE 1 edits the account name.
                startActivity(new Intent(this, UserSettingEditActivity.class).putExtra("TYPE", 1));
                break;
            // Row layout and text view share one handler, and so do the other field pairs below.
            case R.id.nick_name_layout:
            case R.id.nick_name_tv:
                handlerNickNameEvent();
                break;
            case R.id.gender_layout:
            case R.id.gender_tv:
                handlerGenderEvent();
                break;
            case R.id.user_height_layout:
            case R.id.user_height_tv:
                handlerUserHeightEvent();
                break;
            case R.id.user_weight_layout:
            case R.id.user_weight_tv:
                handlerUserWeightEvent();
                break;
            case R.id.birthday_layout:
            case R.id.birthday_tv:
                handlerBirthdayEvent();
                break;
        }
    }

    /**
     * 弹出拍照/选择照片的窗口
     */
    private void startTakePhotoPopupWindow() {
        AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(this);
        // When getThirdBind returns a value, only a toast is shown and no popup opens;
        // handlerGenderEvent applies the same check.
        if (null != autoLoginManager.getThirdBind()) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_third_user_cannot_modify_head_icon));
        } else {
            // Any earlier popup is dismissed and dropped first, so at most one popup exists at a
            // time.
            if (mTakePhotoPopupWindow != null) {
                mTakePhotoPopupWindow.dismiss();
                mTakePhotoPopupWindow = null;
            }
            mTakePhotoPopupWindow = new TakePhotoPopupWindow(this, this);
            // Anchored to the root view and shown at the bottom, horizontally centred, with no
            // offset.
            mTakePhotoPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 加载当前用户信息
     */
    private void loadSelfUserInfo() {
        // For visitors nothing is loaded, and the views keep their layout defaults.
        UserType type = getUserType();
        if(type != UserType.Visitor) {
            // A null user leaves every view unchanged.
            User user = mMobileManager.getUser(getUserId_2());
            if (null != user) {
                mUserAccountTv.setText(user.getUserAccount());
                mNickNameTv.setText(user.getNickName());
                // Only 0 maps to female; any other value, for example 1 or 2, shows the male
                // label. modifyUserGender uses the same mapping.
                mGenderTv.setText(user.getGender() == 0 ? getString(R.string.smart_bra_biz_user_gender_female)
                        : getString(R.string.smart_bra_biz_user_gender_male));
                // A null height shows an empty string. Otherwise the number is followed by a space
                // and a unit suffix, for example 165 plus the suffix; weight below works the same
                // way.
                mUserHeightTv.setText(user.getHeight() == null ? ""
                        : user.getHeight() + " \u5398\u7c73");
                mUserWeightTv.setText(user.getWeight() == null ? ""
                        : user.getWeight() + " \u65a4");
                mBirthdayTv.setText(OusandaivBusiness.toBirthdayTimeString(user.getBirthday()));
                String photoName = user == null ? null : user.getHeadPhoto();
                // A network URL is turned into a local path by UserAvatarUtil. Any other value is
                // treated as a photo name and resolved through HeadIconParser before it is set on
                // the image view.
                if (Util.isNetworkUrl(photoName)) {
                    photoName = UserAvatarUtil
                            .getThirdHeadPhotoPath(this, photoName);
                    UserStateBusiness.setIconImageBackground(mHeadPhotoIv,
                            photoName);
                } else {
                    UserStateBusiness.setIconImageBackground(mHeadPhotoIv,
                            mHeadIconParser.getHeadPhotoByPhotoName(photoName));
                }
            }
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        UserType type = getUserType();
        if(type != UserType.Visitor) {
            // The reload runs on ThreadPool, not on the UI thread. Visitors skip it, as in
            // loadSelfUserInfo.
            SelfInfoRunnable infoRunnable = new SelfInfoRunnable(this, null);
            ThreadPool.queueWork(infoRunnable);
        }
    }

    /**
     * 点击选择系统照片的控件
     */
    private void handlerChooseSystemPhotoEvent() {
        // Picks from external image media. The result returns to onActivityResult under request
        // code 11111.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 11111);
    }

    /**
     * 点击拍照的控件
     */
    private void handlerTakePhotoEvent() {
        // Without an SD card nothing is launched; a toast explains why.
        if (!FileUtil.checkSDCard()) {
            CustomToast.makeText(this, getResources().getString(R.string.smart_bra_biz_user_take_photo_no_sdcard),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 创建目录
        File file = getPhotoParentFile();
        // The directory is created only when it is missing. If mkdirs fails, the camera is not
        // started, because it would have nowhere to write.
        if (!file.exists() && !file.mkdirs()) {
            CustomToast.makeText(this, getResources().getString(R.string.smart_bra_biz_user_take_photo_create_dir_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image into this file. onActivityResult then
        // reads that file back instead of the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(false)));
        startActivityForResult(intent, 22222);
    }

    /**
     * 昵称事件处理
     */
    private void handlerNickNameEvent() {
        Intent intent = new Intent(this, UserSettingEditActivity.class);
        // TYPE 3 opens the nickname editor.
        intent.putExtra("TYPE", 3);
        startActivity(intent);
    }

    /**
     * 性别事件处理
     */
    private void handlerGenderEvent() {
        AutoLoginManager autoLoginManager = AutoLoginManager.getInstance(this);
        if (null != autoLoginManager.getThirdBind()) {
            CustomToast.showShortText(this, getString(R.string.smart_bra_biz_user_modify_third_user_cannot_modify_gender));
        } else {

            Resources res = getResources();
            if (mGenderAlertDialog != null) {
                mGenderAlertDialog.dismiss();
                mGenderAlertDialog = null;
            }
            // The current label picks the preselected item: 1 when it equals the male string
            // ignoring case, otherwise 0. The gender array is expected to list female at index 0,
            // because the chosen index is sent directly as the sex value.
            int checkItemIndex = mGenderTv.getText().toString().
                    equalsIgnoreCase(res.getString(R.string.smart_bra_biz_user_gender_male)) ? 1 : 0;
            String[] sexArr = res.getStringArray(R.array.smart_bra_biz_user_gender_array);

            // 创建AlertDlialog.Builder类
            AlertWhiteListDialog.Builder builder = new AlertWhiteListDialog.Builder(this);
            builder.setTitle(res.getString(R.string.smart_bra_biz_user_sex));

            builder.setAdapterMode(AlertWhiteListDialog.Builder.SINGLE_CHOICE_ADAPTER_MODE)
                    .setCheckBoxDrawableResId(R.drawable.smart_bra_biz_selector_checkbox_gender_bg)
                    .setSingleChoiceItems(sexArr, checkItemIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped index, 0 or 1, becomes the sex value passed to
                            // modifyUserGender.
                            modifyUserGender(which);
                            dialog.dismiss();
                        }
                    });

            // 创建AlertDialog.
            mGenderAlertDialog = builder.create();
            // Tapping outside closes the dialog without changing anything.
            mGenderAlertDialog.setCanceledOnTouchOutside(true);
            // 展示AlertDialog.
            mGenderAlertDialog.show();
        }
    }

    /**
     * 用户身高事件处理
     */
    private void handlerUserHeightEvent() {
        Intent intent = new Intent(this, UserSettingEditActivity.class);
        // TYPE 4 opens the height editor.
        intent.putExtra("TYPE", 4);
        startActivity(intent);
    }

    /**
     * 用户体重事件处理
     */
    private void handlerUserWeightEvent() {
        Intent intent = new Intent(this, UserSettingEditActivity.class);
        // TYPE 5 opens the weight editor.
        intent.putExtra("TYPE", 5);
        startActivity(intent);
    }

    /**
     * 生日事件处理
     */
    private void handlerBirthdayEvent() {
        Intent intent = new Intent(this, ModifyBirthdayActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those passed to startActivityForResult: 11111 for the gallery
        // and 22222 for the camera.
        switch (requestCode)
        {
        // 从相册选择照片
        case 11111:
        {
            // A cancelled pick usually returns no intent, and the method stops here.
            if (null == data) {
                return;
            }
            String photoPath = null;
            // Asks the content URI for its DATA column to get a file-system path for the chosen
            // image.
            Cursor cursor = managedQuery(data.getData(), new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                final int columIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (-1 != columIndex) {
                    photoPath = cursor.getString(columIndex);
                }
            }
            // 返回通过相册返回的路径为null时，调用data的getPath()方法。
            if (null == photoPath) {
                // When the query yields no path, the URI's own path is used instead; for a file
                // URI this is the file path itself.
                photoPath = data.getData().getPath();
            }
            if (!FileUtil.checkSDCard()) {
                CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_user_take_photo_no_sdcard, Toast.LENGTH_SHORT).show();
                return;
            }
            File photoFile = new File(photoPath);
            // File.length() returns 0 both for an empty file and for one that does not exist, so
            // either case stops here.
            if (0 == photoFile.length()) {
                return;
            }
            Intent intent = new Intent(this, HeadPhotoActivity.class);
            intent.putExtra("PHOTO_FILE", photoFile);
            // TYPE 1 tells HeadPhotoActivity that the image came from the gallery; the camera
            // branch sends 2.
            intent.putExtra("TYPE", 1);
            startActivity(intent);
        }
        break;
        // 拍照
        case 22222:
        {
            // A cancelled capture returns another result code and is ignored.
            if (resultCode == RESULT_OK) {
                if (!FileUtil.checkSDCard()) {
                    Toast.makeText(getApplicationContext(), R.string.smart_bra_biz_user_take_photo_no_sdcard, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The leading separator is absorbed when File joins the parent and the child, so
                // this names the same file that handlerTakePhotoEvent gave the camera.
                File photoFile = getPhotoFile(true);
                if (0 == photoFile.length()) {
                    return;
                }
                String photoPath = photoFile.getPath();
                // The photo is compressed in place to JPEG, since source and target paths are the
                // same, with the shorter screen side as the size bound. For example, on a 1080 by
                // 1920 screen the bound is 1080.
                ImageUtil.compressImageToFile(photoPath, photoPath,
                        Bitmap.CompressFormat.JPEG, getSideLength(), -1);

                Intent intent = new Intent(this, HeadPhotoActivity.class);
                intent.putExtra("PHOTO_FILE", photoFile);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        }
        break;
        default:
            break;
        }
    }

    /**
     * 根据参数获取拍照的图片file
     * @param isNeedSeparator true--需要文件路径分割符; false--不需要
     * @return 返回图片File
     */
    private File getPhotoFile(boolean isNeedSeparator) {
        // The flag only adds a separator in front of the fixed file name; every photo goes to the
        // same file, overwriting the previous one.
        return new File(getPhotoParentFile(), (isNeedSeparator ? File.separator : "")
                + "smart_bra_avatar.jpg");
    }

    /**
     * 获取拍照的图片存放的父文件夹
     * @return 返回父文件夹
     */
    private File getPhotoParentFile() {
        return new File(getPhotoParentPath());
    }

    /**
     * 获取拍照的图片存放的父文件夹路径
     * @return 返回父文件夹路径
     */
    private String getPhotoParentPath() {
        // Photos live under the app's external storage directory, in the user subfolder.
        return FileUtil.getAppExternalStorageDirectory(
                this) + File.separator + "user";
    }

    /**
     * 获取正方形边长
     * @return 返回边长
     */
    private int getSideLength() {
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("deprecation")
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        @SuppressWarnings("deprecation")
        int height = display.getHeight();
        @SuppressWarnings("deprecation")
        int width = display.getWidth();
        // Taking the smaller side keeps the result the same in both orientations; for example, 720
        // by 1280 and 1280 by 720 both give 720.
        return Math.min(width, height);
    }

    /**
     * 修改用户的性别信息
     * @param sex 性别
     */
    private void modifyUserGender(final int sex) {
        // The progress dialog is shown before work is queued and is closed only in the UI callback
        // below.
        mProgressDialog.setMessage(R.string.smart_bra_biz_user_modify_userinfo_data_handlering);
        mProgressDialog.show();
        // The worker is created lazily on the UI thread on first use and reused after that;
        // onDestroy stops it and clears the field.
        if (null == mUserWorker) {
            mUserWorker = new UserWorker(getApplicationContext());
        }
        // The background task captures this local copy, so it keeps using the same worker even if
        // onDestroy later clears the field.
        final UserWorker userWorker = mUserWorker;
        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                // The worker's result is read as an Integer error code, where 0 means success. The
                // sex value is sent as text, for example "1".
                final int errorCode =  (Integer)userWorker.invoke(
                        new Command((byte) 2, (short) 12),
                        String.valueOf(sex));
                // The UI is updated only while the activity is not finishing.
                if (null != UserSettingActivity.this && !UserSettingActivity.this.isFinishing()) {
                    final Activity activity = UserSettingActivity.this;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog is closed on both success and failure.
                            ProgressDialog.dismissProgressDialog(mProgressDialog);
                            if (0 == errorCode) {
                                CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_user_modify_user_cfg_success));
                                // The label changes only on success, using the same 0-means-female
                                // mapping as loadSelfUserInfo.
                                mGenderTv.setText(sex == 0 ? getString(R.string.smart_bra_biz_user_gender_female)
                                        : getString(R.string.smart_bra_biz_user_gender_male));
                            } else {
                                CustomToast.showShortText(activity, getString(R.string.smart_bra_biz_user_bad_net_modify_userinfo_failed));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 修改用户信息的广播
     */
    private class ChangeUserInfoReceiver extends BaseBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The base receiver's handling runs first; this class then adds its own checks.
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.szlanyou.action.REFRESH_USER".equals(action)) {
                String userId = intent.getStringExtra("USER_ID");
                // Broadcasts without a user id, or for another user, are ignored. The id is
                // compared without regard to case.
                if (null != userId && userId.equalsIgnoreCase(getUserId_2())) {
                    // Only the presence of the INVALID_USER extra matters, not its value. When
                    // present, the screen closes; otherwise the views reload from the cached user.
                    if (intent.hasExtra("INVALID_USER")) {
                        UserSettingActivity.this.finish();
                    } else {
                        loadSelfUserInfo();
                    }
                }
            }
        }
    }
}
