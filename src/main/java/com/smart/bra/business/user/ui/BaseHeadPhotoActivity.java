/*
 * Lets the user pick an avatar from the gallery or take one with the camera, crops it to a square
 * in the system crop activity, saves the crop as a JPEG and uploads it. The navigation bar's right
 * button opens the picker or the camera according to the TYPE extra. onActivityResult sends each
 * result on to cropping, and the crop lands in setPicToView, which reveals the submit button.
 * Submit registers an upload under one fixed key with the FileManager and a database row, and a
 * successful upload posts message 11 to mHandler, which starts ModifyCustomIconAsyncTask with the
 * uploaded file's MD5. The handler finishes the screen with result 10011 on message 13, or
 * dismisses the progress dialog and shows a failure toast on 12 or 14.
 */
package com.smart.bra.business.user.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvolor.common.core.Func;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.util.ImageUtil;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.chat.MessageManager;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.enums.FileServerType;
import com.smart.bra.business.enums.FileTransferStatus;
import com.smart.bra.business.enums.FileTransferType;
import com.smart.bra.business.file.FileManager;
import com.smart.bra.business.file.FileUploadTask;
import com.smart.bra.business.user.async.ModifyCustomIconAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设置头像界面
 */
public abstract class BaseHeadPhotoActivity extends BaseActivity implements View.OnClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightButtonListener {

    private static final String TAG = "BaseHeadPhotoActivity";

    /**
     * File name the camera writes to inside the app's user directory; its hash code also forms the
     * upload key, so every avatar upload from this screen shares one key.
     */
    public static final String SMART_BRA_AVATAR = "smart_bra_avatar.jpg";

    /**
     * Request codes passed by the launching methods and dispatched on in onActivityResult.
     */
    public static final int CODE_OPEN_SYSTEM_PHOTO = 11111;
    public static final int CODE_OPEN_CAMERA_TAKE_PHOTO = 22222;
    public static final int CODE_OPEN_CAMERA_CROP = 33333;

    // 打开系统相册
    public static final int TYPE_OPEN_SYSTEM_PHOTO = 1;
    // 打开照相机拍照
    public static final int TYPE_OPEN_CAMERA_TAKE_PHOTO = 2;

    private BaseMainApplication mApp;

    private FileManager mFileManager;

    // 自定义NavigationBar
    private CustomNavigationView mCustomNavigationView;

    /**
     * Optional file passed in as the PHOTO_FILE extra; when present, showViews sends it straight
     * to the crop activity.
     */
    private File mPhotoFile;

    /**
     * Decides what the right navigation button opens; it defaults to TYPE_OPEN_SYSTEM_PHOTO when
     * the extra is absent, and any value other than 1 or 2 makes the button do nothing.
     */
    private int mType;

    private Handler mHandler;

    private ProgressDialog mProgressDialog;
    private ImageView mHeadPhotoIv;
    private Button mSubmitButton;

    /**
     * Key under which the upload task and its transfer row are stored; showViews sets it, and
     * submit and onDestroy use it to find an existing task.
     */
    private String mCustomAvatarFileKey;
    /**
     * Path of the last crop saved by setPicToView; it stays null until a crop is saved, and
     * getFileTransferParams throws while it is null.
     */
    private String mCurrentCustomIconPath;

    private ModifyCustomIconAsyncTask mModifyCustomIconAsyncTask;

    /**
     * Hook for subclasses; onClick calls it for every clicked view except the submit button.
     */
    public abstract void onClickListener(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the extras and the FileManager are read before showViews, which may start
        // cropping mPhotoFile and computes the upload key, and the views are found before
        // showViews hides the submit button.
        getIntents();

        initParams();

        setContentView(R.layout.smart_bra_biz_head_photo_layout);

        findViewById();

        initHandler();

        showViews();

        addListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ProgressDialog.dismissProgressDialog(mProgressDialog);
        mProgressDialog = null;

        // Cancels and drops an upload still held under the avatar key so it does not outlive the
        // screen; here the status is Canceled, while a resubmit stops the old task as Paused.
        if (mFileManager.containsTask(mCustomAvatarFileKey)) {
            mFileManager.stopTask(mCustomAvatarFileKey, FileTransferStatus.Canceled);
            mFileManager.removeTask(mCustomAvatarFileKey);
        }
    }

    private void getIntents() {
        Intent intent = getIntent();
        mPhotoFile = (File) intent.getSerializableExtra("PHOTO_FILE");
        mType = intent.getIntExtra("TYPE", TYPE_OPEN_SYSTEM_PHOTO);
    }

    private void initParams() {
        mApp = (BaseMainApplication) getApplicationContext();
        mFileManager = FileManager.getInstance(mApp);
    }

    private void findViewById() {
        this.mCustomNavigationView = (CustomNavigationView) this.findViewById(R.id.custom_navigation_layout);
        this.mHeadPhotoIv = (ImageView) this.findViewById(R.id.head_photo_iv);
        this.mSubmitButton = (Button) this.findViewById(R.id.submit_button);
    }

    private void showViews() {

        if (mPhotoFile != null) {
            startPhotoZoom(Uri.fromFile(mPhotoFile));
        }

        // The key comes only from the constant file name's hash and the value 0, so it is the same
        // every time this screen opens.
        mCustomAvatarFileKey = MessageManager.getMessageKey(getCustomAvatarId(), 0);

        // Submit stays hidden until setPicToView has a saved crop to upload.
        mSubmitButton.setVisibility(View.GONE);

        initProgressDialog();
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        // The user cannot dismiss the dialog; only messages 12 and 14 or onDestroy close it, and
        // the success path finishes the screen.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void addListeners() {
        this.mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        this.mCustomNavigationView.setOnNavigationRightButtonListener(this);

        this.mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.submit_button) {
            submitAvatarFileToServer();
        } else {
            onClickListener(v);
        }
    }

    @Override
    public void onLeftImageView(View v) {
        this.finish();
    }

    @Override
    public void onRightButton(View v) {
        if (mType == TYPE_OPEN_SYSTEM_PHOTO) {
            handlerChooseSystemPhotoEvent();
        } else if (mType == TYPE_OPEN_CAMERA_TAKE_PHOTO) {
            handlerTakePhotoEvent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Runs whenever data is non-null, whatever the resultCode.
            case CODE_OPEN_SYSTEM_PHOTO:
                if (data != null) {
                    Uri uri = data.getData();
                    // 所选图片的文件路径
                    String imgPath;

                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column; if the cursor is empty or lacks the column, the URI's own path is
                    // used instead.
                    Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        imgPath = columnIndex != -1 ? cursor.getString(columnIndex) : null;
                    } else {
                        imgPath = null;
                    }
                    if (imgPath == null) {
                        imgPath = uri.getPath();
                    }

                    // Without an SD card a toast is shown and nothing is cropped; a file of length
                    // 0 is skipped silently, and java.io.File.length also returns 0 for a missing
                    // file.
                    if (!FileUtil.checkSDCard()) {
                        CustomToast.makeText(this.getApplicationContext(), R.string.smart_bra_biz_user_take_photo_no_sdcard, Toast.LENGTH_SHORT).show();
                    } else {
                        File fileTemp = new File(imgPath);
                        if (fileTemp.length() != 0) {
                            startPhotoZoom(Uri.fromFile(fileTemp));
                        }
                    }
                }
                break;
            case CODE_OPEN_CAMERA_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (!FileUtil.checkSDCard()) {
                        Toast.makeText(this.getApplicationContext(), R.string.smart_bra_biz_user_take_photo_no_sdcard, Toast.LENGTH_SHORT).show();
                    } else {
                        // Reads back the file the camera wrote to through EXTRA_OUTPUT in
                        // handlerTakePhotoEvent.
                        File fileTemp = getPhotoFile(true);
                        if (fileTemp.length() != 0) {
                            String photoPath = fileTemp.getPath();
                            // Before cropping, the photo is recompressed in place as JPEG, with
                            // the screen's shorter side as the size argument; for example, a 1080
                            // x 1920 screen passes 1080.
                            ImageUtil.compressImageToFile(photoPath, photoPath, Bitmap.CompressFormat.JPEG, getSideLength(), -1);
                            startPhotoZoom(Uri.fromFile(fileTemp));
                        }
                    }
                }
                break;
            case CODE_OPEN_CAMERA_CROP:
                // The crop activity returns its bitmap in this intent's extras, which setPicToView
                // reads.
                if (resultCode == RESULT_OK && data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从系统相册选择图片
     */
    private void handlerChooseSystemPhotoEvent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CODE_OPEN_SYSTEM_PHOTO);
    }

    /**
     * 拍照事件
     */
    private void handlerTakePhotoEvent() {
        // Without an SD card only a toast is shown; the user directory is created if needed, and
        // if mkdirs fails the camera is not launched because it would have nowhere to write.
        if (!FileUtil.checkSDCard()) {
            CustomToast.makeText(this, this.getResources().getString(R.string.smart_bra_biz_user_take_photo_no_sdcard), Toast.LENGTH_SHORT).show();
        } else {
            File parentFile = getPhotoParentFile();
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    CustomToast.makeText(this, this.getResources().getString(R.string.smart_bra_biz_user_take_photo_create_dir_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // 调用相机拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 拍照结果保存的文件
            File fileTemp = getPhotoFile(false);
            // The camera writes its full-size photo to this file, and the
            // CODE_OPEN_CAMERA_TAKE_PHOTO branch reads it back from the same path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileTemp));
            startActivityForResult(intent, CODE_OPEN_CAMERA_TAKE_PHOTO);
        }
    }

    /**
     * 调用系统的裁剪事件
     *
     * @param uri 文件uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks the crop action for a 1:1 crop scaled to 150 x 150 pixels. With return-data set,
        // the bitmap comes back in the result's "data" extra under CODE_OPEN_CAMERA_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_OPEN_CAMERA_CROP);
    }

    /**
     * 处理裁剪界面返回的图片
     */
    private void setPicToView(Intent picdata) {
        // With a bitmap, saves it as a JPEG (quality 100) to a new random path, which submit later
        // uploads; without one, shows the last saved file scaled to 100 x 100. Submit is shown
        // only when a bitmap is present and, if newly cropped, was saved.
        Bundle extras = picdata.getExtras();
        // A result without extras leaves the image view and the submit button unchanged.
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            boolean saved = true;
            if (photo == null) {
                if (mCurrentCustomIconPath != null) {
                    // With no bitmap returned, the previously saved crop is reloaded at 100 x 100;
                    // if none was saved, photo stays null and submit is hidden.
                    photo = ImageUtil.zoomImage(mCurrentCustomIconPath, 100, 100);
                }
            } else {
                // Each new crop gets a fresh random JPG path in the application's custom avatar
                // directory, replacing the path that submit will upload.
                mCurrentCustomIconPath = ImageUtil.randomPicPath(((BaseMainApplication) getBaseApplication()).getCustomAvatarDirPath(), FileType.JPG);

                // The stream is closed in finally; a failure to open, write or close is logged and
                // clears saved, and so does compress returning false.
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(mCurrentCustomIconPath);
                    saved = photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    saved = false;
                    Logger.e(TAG, "", e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            saved = false;
                            Logger.e(TAG, "", e);
                        }
                    }
                }
            }

            mHeadPhotoIv.setImageBitmap(photo);
            mSubmitButton.setVisibility(photo == null || !saved ? View.GONE : View.VISIBLE);
        }
    }

    private File getPhotoFile(boolean isNeedSeparator) {
        String photoParentPath = getPhotoParentPath();
        // With true the name gets a leading separator; java.io.File joins parent and child so that
        // both forms name the same file in the user directory.
        String photoName = (isNeedSeparator ? File.separator : "") + SMART_BRA_AVATAR;
        return new File(photoParentPath, photoName);
    }

    private File getPhotoParentFile() {
        return new File(getPhotoParentPath());
    }

    /**
     * Builds <app external storage directory>/user, the folder the camera photo goes to.
     */
    private String getPhotoParentPath() {
        StringBuilder photoParentPathBuilder = new StringBuilder();
        String appstorageDirectory = FileUtil.getAppExternalStorageDirectory(this);
        photoParentPathBuilder.append(appstorageDirectory).append(File.separator).append("user");

        return photoParentPathBuilder.toString();
    }

    /**
     * Returns the shorter screen side in pixels from the display's width and height; a 720 x 1280
     * screen gives 720.
     */
    private int getSideLength() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();

        return Math.min(screenWidth, screenHeight);
    }

    /**
     * Replaces any earlier upload: an existing task under the key is stopped as Paused and
     * removed, its transfer row is deleted and a fresh row inserted, and then a new task starts
     * under the same key.
     */
    private void submitAvatarFileToServer() {
        if (mFileManager.containsTask(mCustomAvatarFileKey)) {
            mFileManager.stopTask(mCustomAvatarFileKey, FileTransferStatus.Paused);
            mFileManager.removeTask(mCustomAvatarFileKey);
        }

        FileTransferDbHelper helper = new FileTransferDbHelper(mApp);
        helper.delete(mCustomAvatarFileKey);

        // Throws IllegalArgumentException if no crop has been saved or the saved file no longer
        // exists.
        FileTransferParams fileTransferParams = getFileTransferParams();
        helper.insert(fileTransferParams);

        // On success the callback posts message 11 carrying the uploaded file's MD5; a null result
        // posts nothing from here, but the task also holds mHandler, whose error-code cases lead
        // to message 12.
        Func.Three<Context, Object, FileTransferParams, Boolean> onCompletedEventHandler =
                new Func().new Three<Context, Object, FileTransferParams, Boolean>() {
                    @Override
                    public Boolean invoke(Context context, Object obj, FileTransferParams p) {
                        if (p == null) {
                            // 提交头像失败
                        } else {
                            // 提交头像成功
                            mHandler.obtainMessage(11, p.getFileMD5()).sendToTarget();
                        }

                        return true;
                    }
                };

        mProgressDialog.show();
        FileUploadTask fileUploadTask = new FileUploadTask(mApp, fileTransferParams);
        // Only one attempt is made; a failed upload has to be resubmitted by the user.
        fileUploadTask.setTryCount(1);
        fileUploadTask.setHandler(mHandler);
        fileUploadTask.setOnCompletedEvent(onCompletedEventHandler, null);

        mFileManager.addTask(mCustomAvatarFileKey, fileUploadTask);
        mFileManager.startTask(mCustomAvatarFileKey);
    }

    /**
     * Describes the saved crop as a TCP head-photo upload starting at zero progress. For example,
     * /a/b/c.jpg gives parent /a/b, name c.jpg and extension .jpg (with the dot), and the file
     * type is looked up from that extension.
     */
    private FileTransferParams getFileTransferParams() {

        if (mCurrentCustomIconPath == null) {
            throw new IllegalArgumentException("CurrentCustomIconPath is null or empty.");
        }

        File fileIconFile = new File(mCurrentCustomIconPath);
        if (!fileIconFile.exists()) {
            throw new IllegalArgumentException("CurrentCustomIcon is not exists, path: " + mCurrentCustomIconPath);
        }

        int index = mCurrentCustomIconPath.lastIndexOf(File.separator);
        String parentPath = mCurrentCustomIconPath.substring(0, index);
        String fileName = mCurrentCustomIconPath.substring(index + 1);

        index = fileName.lastIndexOf(".");
        // A name without a dot has no extension to derive the file type from, so the method throws
        // instead.
        if (index < 0) {
            throw new IllegalArgumentException("CurrentCustomIcon has no extension, path: " + mCurrentCustomIconPath);
        }

        String fileExtension = fileName.substring(index);

        FileTransferParams fileTransferParams = new FileTransferParams();
        fileTransferParams.setFileKey(mCustomAvatarFileKey);
        fileTransferParams.setTransferType(FileTransferType.TCP);
        fileTransferParams.setDownload(false);
        fileTransferParams.setFileSize(fileIconFile.length());
        fileTransferParams.setFileType(FileType.extensionOf(fileExtension));
        fileTransferParams.setFileParentPath(parentPath);
        fileTransferParams.setFileName(fileName);
        fileTransferParams.setFileExtension(fileExtension);
        fileTransferParams.setFileServerType(FileServerType.HeadPhoto);
        fileTransferParams.setTransferStatus(FileTransferStatus.Default);
        fileTransferParams.setFileTotalProgress(0L);
        fileTransferParams.setFileCompletedProgress(0L);

        return fileTransferParams;
    }

    /**
     * String.hashCode is fixed by the Java spec, so this id and the upload key built from it stay
     * the same across runs.
     */
    private String getCustomAvatarId() {
        return String.valueOf(SMART_BRA_AVATAR.hashCode());
    }

    private void initHandler() {
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The upload finished, so any earlier modify request is cancelled and a new
                    // one is sent with the user id, the MD5 from msg.obj, the local crop path and
                    // mHandler for its replies.
                    case 11:
                        // 头像文件上传成功，提交修改头像请求
                        if (mModifyCustomIconAsyncTask != null) {
                            mModifyCustomIconAsyncTask.cancel(true);
                            mModifyCustomIconAsyncTask = null;
                        }
                        mModifyCustomIconAsyncTask = new ModifyCustomIconAsyncTask(
                                mApp,
                                mApp.getUserId_2(),
                                (String) msg.obj,
                                mCurrentCustomIconPath,
                                mHandler);
                        mModifyCustomIconAsyncTask.execute();

                        break;

                    // These transfer error codes are all turned into message 12, the shared
                    // failure path.
                    case 7000003:
                    case 7000004:
                    case 7000005:
                    case 7000006:
                    case 7000007:
                    case 7000008:
                    case 7000009:
                    case 7000013:

                        // 文件传输出错，按修改头像失败处理
                        mHandler.obtainMessage(12).sendToTarget();
                        break;

                    // Message 13 reports success: a toast is shown, result 10011 is returned with
                    // the launching intent and the screen finishes.
                    case 13:
                        Intent intent = getIntent();
                        Toast.makeText(BaseHeadPhotoActivity.this.getApplicationContext(), R.string.smart_bra_biz_user_modify_custom_icon_success, Toast.LENGTH_SHORT)
                                .show();
                        BaseHeadPhotoActivity.this.setResult(10011, intent);
                        BaseHeadPhotoActivity.this.finish();
                        break;

                    // Messages 12 and 14 report failure: the dialog closes, submit is enabled
                    // again and a failure toast is shown, so the user can retry.
                    case 12:
                    case 14:
                        ProgressDialog.dismissProgressDialog(mProgressDialog);
                        mSubmitButton.setEnabled(true);
                        Toast.makeText(BaseHeadPhotoActivity.this, R.string.smart_bra_biz_user_modify_custom_icon_failed, Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        };
    }

}
