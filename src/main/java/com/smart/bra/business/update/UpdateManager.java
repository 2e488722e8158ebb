/*
 * Checks a server for a newer app version, downloads the install package with resume support and
 * shows an upgrade dialog. start() retries getServerVersion, which calls getLatestVersionInfo;
 * that method links a route, sends a JSON request packet and stores the reply in the shared
 * UpdateConfig through saveServerUpgradeInfo. When an update is needed and a network is present,
 * start() broadcasts an intent. download() appends to the package file from its current length and
 * verifies the total size and MD5, and check() returns the file path once its length matches the
 * stored size. showVersionDialog builds the dialog, whose button tags drive each click and queue
 * UpdatingRunnable work; the mIsStopDownApk flag links the cancel button to the running download.
 */
package com.smart.bra.business.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Action;
import com.selvolor.common.core.Func;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.log.Logger;
import com.selvolor.common.net.http.HttpDownload;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.InstallApkUtils;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.MD5Util;
import com.selvolor.common.util.Util;
import com.selvolor.widget.view.dialog.CustomNumberProgressBar;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.UpdateConfig;
import com.smart.bra.business.connector.UpdateConnector;
import com.smart.bra.business.route.RouteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

/**
 * 升级管理。
 *
 */
public class UpdateManager
{

    private static final String TAG = "UpdateManager";

    /**
     * The OK and cancel tags reuse the string values "1" to "4", but each click handler compares
     * only its own button's tag, so equal values for the two buttons never collide.
     */
    public static final String OK_BTN_UNFORCED_UPGRADE = "1";

    public static final String CANCEL_BTN_DISMISS_DIALOG = "1";

    public static final String OK_BTN_UNFORCED_INSTALL = "2";

    public static final String CANCEL_BTN_DISMISS_DIALOG_AND_STOP_DOWN_THREAD = "2";

    public static final String OK_BTN_FORCED_UPGRADE = "3";

    public static final String CANCEL_BTN_EXIT_APP = "3";

    public static final String OK_BTN_FORCED_INSTALL = "4";

    public static final String CANCEL_BTN_EXIT_APP_AND_STOP_DOWN_THREAD = "4";

    /**
     * Values for the upgradeType argument of showVersionDialog; only NEED_INSTALL is tested there.
     */
    public static final int NEED_UPDATE = 1;

    public static final int NEED_INSTALL = 2;

    /**
     * Result codes returned by download().
     */
    public static final int DOWNLOAD_SUCCESS = 0;

    public static final int DOWNLOAD_FAIL = 1;

    public static final int DOWNLOAD_CAN_NOT = 2;

    public static final int DOWNLOAD_NO_NEED = 3;

    /**
     * Static, so it is shared by every caller of the singleton: start() sets it to refuse a second
     * concurrent check, and stop() clears it so the retry loop ends at its next pass.
     */
    private static volatile boolean mRunning = false;

    private static volatile UpdateManager mInstance = null;

    /**
     * Read by the download chunk callback on every chunk, so once stopDownloadApk sets it, the
     * next chunk ends the transfer; setStopDownApk lets callers clear it again before a new
     * download.
     */
    private volatile boolean mIsStopDownApk = false;

    private BaseMainApplication mApp;

    private UpdateConfig mUpdateConfig;

    private Resources mRes;

    /**
     * The dialog currently held; dismissVersionDialog dismisses it and sets this to null, so at
     * most one dialog is referenced at a time.
     */
    private UpdateVersionDialog mVersionDialog;

    /**
     * Double-checked locking on the volatile field creates one instance; the application context
     * is used, so no Activity passed in is kept alive by the singleton.
     */
    public static UpdateManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (UpdateManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new UpdateManager(context.getApplicationContext());
                }
            }
        }

        return mInstance;
    }

    /**
     * 从服务器获取最新版本号。
     *
     * @return
     */
    public String getServerVersion()
    {
        // Returns null on any failure. When the server answers with an error code,
        // getLatestVersionInfo stores the app's own version, so that version is returned rather
        // than null.
        if (!getLatestVersionInfo())
        {
            return null;
        }

        return mUpdateConfig.getLatestVersion();
    }

    public void clearUpgradeInfo()
    {
        try
        {
            // 清除升级包
            FileUtil.deleteFileOrDirectory(getUpgradeFilePath());
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Failed to delete upgrade install package.", e);
        }

        // Resets the stored info with needUpdate false, so afterwards check() returns null and
        // download() returns DOWNLOAD_NO_NEED.
        mUpdateConfig.setCheckUpdate(false);
        saveServerUpgradeInfo("", "", 0, "", "", false, false);
    }

    /**
     * 开始检测版本信息。
     *
     */
    public void start()
    {
        // Returns at once if another check holds mRunning. The check and the set below are
        // separate steps.
        if (mRunning)
        {
            Logger.i(TAG, "Check the version is running.");
            return;
        }

        mRunning = true;
        Logger.i(TAG, "Start to check the version.");

        // The Boolean is true when the server answered and false when every attempt failed. Only
        // the true path deletes the downloaded upgrade directory when no update is needed, so a
        // failed check keeps a partial package for a later resume.
        Action action = new Action();
        Action.One<Boolean> readVersionAndNotified = action.new One<Boolean>() {

            public void invoke(Boolean one)
            {
                Logger.i(TAG, "Check the version completed, LatestVersion: " + mUpdateConfig.getLatestVersion() + ", NeedUpdate: " + mUpdateConfig.isNeedUpdate() + ", IsForced: " +
                        mUpdateConfig.isForcedUpdate() + ", DownloadUrl: " + mUpdateConfig.getUpgradePackageDownloadUrl());
                if (mUpdateConfig.isNeedUpdate())
                {
                    // No broadcast is sent while offline or when the network state is unknown,
                    // even though an update is recorded.
                    NetworkState netwokState = Util.getNetworkState(mApp);
                    if (netwokState == NetworkState.NETWORK_NO || netwokState == NetworkState.NETWORK_UNKNOWN)
                    {
                        return;
                    }
                    Intent intent = new Intent("com.szlanyou.action.UPDATE");
                    intent.putExtra("NEED_UPDATE", mUpdateConfig.isNeedUpdate());
                    intent.putExtra("IS_FORCED", mUpdateConfig.isForcedUpdate());
                    mApp.sendBroadcast(intent);
                }
                else
                {
                    // 服务端无更新版本时，才删除已下载的更新包
                    if (one)
                    {
                        File upgradeDir = new File(FileUtil.getAppPersistentDataDirectory(mApp) + File.separator + "upgrade");
                        FileUtil.deleteFileOrDirectory(upgradeDir);
                    }
                }
            }
        };

        // Trace: the first four failures decrement tryTimes to 4, 3, 2 and 1 and each sleeps 6
        // seconds; the fifth makes it 0 and reports false. That is five attempts with about 24
        // seconds of waiting. If stop() clears mRunning between attempts, the loop exits without
        // invoking the callback.
        int tryTimes = 5;
        while (mRunning)
        {
            String version = getServerVersion();
            if (version != null)
            {
                readVersionAndNotified.invoke(true);
                break;
            }
            else if (--tryTimes > 0)
            {
                try
                {
                    long delay = 6 * 1000;
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                    // 被中断时直接进入下一次重试
                }
            }
            else
            {
                readVersionAndNotified.invoke(false);
                break;
            }
        }
        // Cleared on every exit path of the loop, so a later start() can run again.
        mRunning = false;
    }

    /**
     * 停止检测版本信息。
     *
     */
    public void stop()
    {
        Logger.d(TAG, "Stop to check the version.");
        mRunning = false;
    }

    /**
     * 检测是否下载完成，如果下载完成，返回安装包的路径。
     *
     * @return
     */
    public String check()
    {
        // Reports only a complete file. A file longer than the stored size is deleted, and a
        // shorter one is left in place so download() can resume it. The MD5 is not checked here.
        long packageSize = mUpdateConfig.getUpgradePackageSize();
        if (!mUpdateConfig.isNeedUpdate() || packageSize <= 0)
        {
            return null;
        }

        String path = getUpgradeFilePath();
        File file = new File(path);
        if (!file.exists())
        {
            return null;
        }

        long fileLength = file.length();
        if (fileLength == packageSize)
        {
            return path;
        }
        else if (fileLength > packageSize)
        {
            file.delete();
        }

        return null;
    }

    /**
     * 下载安装包。
     *
     * @return
     */
    public int download(final Action.Two<Long, Long> downloadAction)
    {
        // Uses the values saved by the last successful getLatestVersionInfo, so the version check
        // must run first.
        if (!mUpdateConfig.isNeedUpdate())
        {
            Logger.w(TAG, "No need to update.");
            return DOWNLOAD_NO_NEED;
        }

        String latestVersion = mUpdateConfig.getLatestVersion();
        String packageMD5 = mUpdateConfig.getUpgradePackageMD5();
        String packageDownloadUrl = mUpdateConfig.getUpgradePackageDownloadUrl();
        final long packageSize = mUpdateConfig.getUpgradePackageSize();
        if (packageSize <= 0 || Util.isNullOrEmpty(latestVersion) || Util.isNullOrEmpty(packageMD5) || Util.isNullOrEmpty(packageDownloadUrl))
        {
            Logger.e(TAG, "Can not update, LatestVersion: " + latestVersion + ", UpgradePackageMD5: " + packageMD5 + ", UpgradePackageSize: " + packageSize + ", UpgradePackageDownloadUrl: " + packageDownloadUrl);
            return DOWNLOAD_CAN_NOT;
        }

        FileOutputStream os = null;
        File file = new File(getUpgradeFilePath());

        // 创建更新目录
        File parent = file.getParentFile();
        // Creates the upgrade directory, which may be on the SD card or in app data depending on
        // getUpgradeDirPath.
        if (!parent.exists())
        {
            parent.mkdirs();
        }

        // 获取更新包已下载的大小
        long tempUpgradePackageOffset = 0;
        // The length of an existing file becomes the resume offset. Example: 400,000 bytes on disk
        // means the transfer continues from byte 400,000.
        if (file.exists())
        {
            tempUpgradePackageOffset = file.length();
        }

        // A file already at full size is verified by MD5 before the network is skipped. On a
        // match, the progress callback fires once with offset equal to size. On a mismatch, the
        // file is deleted and the download restarts from zero.
        if (tempUpgradePackageOffset == packageSize)
        {
            String md5 = MD5Util.getMD5(file);
            if (md5.equalsIgnoreCase(mUpdateConfig.getUpgradePackageMD5()))
            {
                if (downloadAction != null)
                {
                    downloadAction.invoke(tempUpgradePackageOffset, packageSize);
                }

                return DOWNLOAD_SUCCESS;
            }

            Logger.w(TAG, "The md5 of the upgrade package is invalid.");
            file.delete();
            tempUpgradePackageOffset = 0;
        }
        else if (tempUpgradePackageOffset > packageSize)
        {
            file.delete();
            tempUpgradePackageOffset = 0;
        }

        final long upgradePackageOffset = tempUpgradePackageOffset;
        try
        {
            Logger.d(TAG, "UpgradePackageSize: " + packageSize + ", UpgradePackageOffset: " + upgradePackageOffset);

            HttpDownload download = new HttpDownload(packageDownloadUrl);
            // Opened in append mode so new bytes land after the existing offset; the same offset
            // is passed to HttpDownload.download below.
            os = new FileOutputStream(file, true);
            final FileOutputStream fos = os;
            download.setRecvBufferSize(50 * 1024);
            Func func = new Func();
            // Called for each received buffer; pos is the number of valid bytes. Returning true
            // continues the download and false ends it: when the stop flag is set, when the offset
            // reaches packageSize, or when a write fails. Example: size 1,000,000 and offset
            // 400,000 means chunks are written until offset equals 1,000,000, then false.
            Func.Three<byte[], Integer, Boolean, Boolean> responseFunc = func.new Three<byte[], Integer, Boolean, Boolean>() {
                // Running file offset, seeded with the resume point and advanced by each chunk so
                // progress reports absolute bytes rather than bytes of this session.
                private long offset = upgradePackageOffset;// 文件偏移量

                public Boolean invoke(byte[] buff, Integer pos, Boolean three)
                {
                    try
                    {
                        fos.write(buff, 0, pos);
                        offset += pos;

                        if (downloadAction != null)
                        {
                            downloadAction.invoke(offset, packageSize);
                        }

                        if (mIsStopDownApk)
                        {
                            return false;
                        }
                        else if (offset == packageSize)
                        {
                            Logger.d(TAG, "Dwonload upgrade package completed: " + offset);
                            return false;
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.e(TAG, "Failed to download upgrade package.", e);
                        return false;
                    }

                    return true;
                }
            };

            // The returned size is added to the resume offset and compared with the expected total
            // below.
            long size = download.download(upgradePackageOffset, responseFunc);
            // Closed before hashing so every written byte is on disk. The finally block closes it
            // again, which has no effect on an already closed FileOutputStream.
            os.close();

            // 合计大小是否一致
            if (size + upgradePackageOffset == packageSize)
            {
                String md5 = MD5Util.getMD5(file);
                if (md5.equalsIgnoreCase(mUpdateConfig.getUpgradePackageMD5()))
                {
                    return DOWNLOAD_SUCCESS;
                }

                Logger.w(TAG, "The md5 of the upgrade package is invalid.");
                // A full-size file with the wrong MD5 is deleted so the next attempt starts from
                // zero instead of resuming corrupt data.
                file.delete();
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Failed to download upgrade package.", e);
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return DOWNLOAD_FAIL;
    }

    /**
     * 获取最新版本的信息。
     *
     * @return
     */
    private boolean getLatestVersionInfo()
    {
        // The route link must return 0 before any request is sent; an exception or any other code
        // fails the check.
        RouteManager manager = new RouteManager(mApp);

        int result = -1;
        try
        {
            result = manager.link();
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Failed to link route.", e);
            return false;
        }

        if (result != 0)
        {
            Logger.e(TAG, "Failed to link route, errorCode: " + result);
            return false;
        }

        try
        {
            DeviceType deviceType = mApp.getDeviceType();
            String appVersion = mApp.getApplicationVersionForServer();

            JsonGenerator jsonGen = null;
            StringWriter sw = null;

            String json = null;
            try
            {
                sw = new StringWriter();
                jsonGen = JsonUtil.createJsonGenerator(sw);
                jsonGen.writeStartObject();
                // The request carries the device type, the platform name and the app version;
                // Brand and Model are sent empty.
                jsonGen.writeStringField("DevType", String.valueOf(deviceType.value()));
                jsonGen.writeStringField("Brand", "");
                jsonGen.writeStringField("Model", "");
                jsonGen.writeStringField("SysVersion", "Android");
                jsonGen.writeStringField("ProgramVersion", appVersion);
                jsonGen.writeEndObject();
                jsonGen.flush();

                json = sw.toString();
            }
            catch (IOException e)
            {
                Logger.e(TAG, "Failed to create the json of get latest version info.");
                return false;
            }
            finally
            {
                if (sw != null)
                {
                    try
                    {
                        sw.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (jsonGen != null)
                {
                    try
                    {
                        jsonGen.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            UpdateConnector connector = new UpdateConnector(mApp);
            // The packet wraps the JSON with the default cipher and the device type, and
            // UpdateConnector sends it and returns the reply.
            Packet packet = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, deviceType, new Command((byte) 21, (short) 1), json, null);

            Packet respondPacket = connector.send(packet);
            if (respondPacket == null)
            {
                Logger.e(TAG, "Failed to get latest upgrade info, respond packet is null.");
                return false;
            }

            int errorCode = respondPacket.getHead().getErrorCode();
            // A non-zero error code is treated as "no update": the app's own version is stored
            // with needUpdate false, and true is returned so start() stops retrying.
            if (errorCode != 0)
            {
                Logger.d(TAG, "Get latest upgrade info(errorCode): " + errorCode);
                saveServerUpgradeInfo("", "", 0, appVersion, "", false, false);
                return true;
            }

            json = respondPacket.getBody().getContent();
            Logger.d(TAG, "Get latest upgrade info(json): " + json);

            @SuppressWarnings("unchecked")
            Map<String, String> map = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);
            String downloadUrl = map.get("URL");
            String packageMD5 = map.get("MD5");
            // A missing FileSize makes parseLong throw, and a missing ProgramVersion makes
            // equalsIgnoreCase below throw. Both are caught by the outer catch and return false,
            // so start() retries.
            long packageSize = Long.parseLong(map.get("FileSize"));
            String latestVersion = map.get("ProgramVersion");
            String remark = map.get("Remark");
            // Any successful reply with a package is treated as needing an update. IsEnforce
            // counts as forced unless it equals "0"; a missing value is therefore forced.
            boolean needUpdate = true;
            boolean isForberUpdate = !"0".equalsIgnoreCase(map.get("IsEnforce"));

            // 版本有更新时 删除之前的升级目录
            if (!latestVersion.equalsIgnoreCase(mUpdateConfig.getLatestVersion()))
            {
                // 清除数据目录下的升级目录
                File upgradeDir = new File(FileUtil.getAppPersistentDataDirectory(mApp) + File.separator + "upgrade");
                FileUtil.deleteFileOrDirectory(upgradeDir);
                // 清除安装包目录
                FileUtil.deleteFileOrDirectory(getUpgradeDirPath());
            }

            saveServerUpgradeInfo(downloadUrl, packageMD5, packageSize, latestVersion, remark, needUpdate, isForberUpdate);

            return true;
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Failed to get update server url.", e);
        }

        return false;
    }

    /**
     * 保存从服务器获取的升级信息。
     *
     * @param downloadUrl
     * @param packageMD5
     * @param packageSize
     * @param latestVersion
     * @param remark
     * @param needUpdate
     * @param isForberUpdate
     */
    private void saveServerUpgradeInfo(String downloadUrl, String packageMD5, long packageSize, String latestVersion, String remark, boolean needUpdate, boolean isForberUpdate)
    {
        // Writes every field into the shared UpdateConfig that check(), download() and the dialog
        // read later.
        mUpdateConfig.setUpgradePackageDownloadUrl(downloadUrl);
        mUpdateConfig.setUpgradePackageMD5(packageMD5);
        mUpdateConfig.setUpgradePackageSize(packageSize);
        mUpdateConfig.setLatestVersion(latestVersion);
        mUpdateConfig.setRemark(remark);
        mUpdateConfig.setNeedUpdate(needUpdate);
        mUpdateConfig.setForcedUpdate(isForberUpdate);
    }

    /**
     * 获取安装包的保存目录。
     *
     * @return
     */
    private String getUpgradeDirPath()
    {
        StringBuilder buffer = new StringBuilder();
        // Without an SD card the package goes under the app's persistent data directory; otherwise
        // it goes to a folder named after the app on the SD card.
        if (!FileUtil.checkSDCard())
        {
            buffer.append(FileUtil.getAppPersistentDataDirectory(mApp));
        }
        else
        {
            buffer.append(FileUtil.getSDCardDir());
            buffer.append(File.separator);
            buffer.append(mApp.getName());
        }
        buffer.append(File.separator);
        buffer.append("upgrade");

        return buffer.toString();
    }

    /**
     * 获取安装包路径。
     *
     * @return
     */
    private String getUpgradeFilePath()
    {
        // One fixed file name, so only a single package exists at a time, and its length is the
        // resume offset used by download().
        return getUpgradeDirPath() + File.separator + "Update.apk";
    }

    /**
     * @param isStopDownApk the isStopDownApk to set
     */
    public void setStopDownApk(boolean isStopDownApk)
    {
        this.mIsStopDownApk = isStopDownApk;
    }

    /**
     * @return the isStopDownApk
     */
    public boolean isStopDownApk()
    {
        return mIsStopDownApk;
    }

    /**
     * 显示版本。
     *
     * @param activity
     * @param isForced
     * @param upgradeType
     */
    public void showVersionDialog(Activity activity, final boolean isForced, final int upgradeType)
    {
        // A caller's activity that is already finishing cannot host a dialog.
        if (activity != null && activity.isFinishing())
        {
            Logger.d(TAG, "Current activity is finished, isForced: " + isForced + ", upgradeType: " + upgradeType + ", activity: " + activity);
            return;
        }

        Logger.d(TAG, "Before Calculator, isForced: " + isForced + ", upgradeType: " + upgradeType + ", activity: " + activity);

        boolean isFromMainBroadcast = false;
        Activity topActivity = activity;
        // A null activity marks a call made from the update broadcast. The current activity is
        // taken and its getParent() chain is walked to the outermost activity, which then hosts
        // the dialog.
        if (activity == null)
        {
            isFromMainBroadcast = true;
            topActivity = mApp.getCurrentActivity();
            if (topActivity == null)
            {
                return;
            }

            Activity parent = topActivity.getParent();
            while (parent != null)
            {
                topActivity = parent;
                parent = topActivity.getParent();
            }
        }

        Logger.d(TAG, "After Calculator, isForced: " + isForced + ", upgradeType: " + upgradeType + ", activity: " + topActivity);

        if (topActivity.isFinishing())
        {
            Logger.d(TAG, "Current activity is finished, isForced: " + isForced + ", upgradeType: " + upgradeType + ", activity: " + topActivity);
            return;
        }

        final boolean isFomMainBroadcast = isFromMainBroadcast;
        final Activity dialogActivity = topActivity;

        LayoutInflater inflater = LayoutInflater.from(topActivity);
        View view = inflater.inflate(R.layout.smart_bra_biz_update_dialog_layout, null);

        final Button btnOK = (Button) view.findViewById(R.id.btn_ok);
        TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.text_content);
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        final CustomNumberProgressBar notiPb = (CustomNumberProgressBar) view.findViewById(R.id.noti_progress_bar);
        final View diliverView = view.findViewById(R.id.diliver_view);
        final View buttonLayoutView = view.findViewById(R.id.button_layout);

        // Any earlier dialog is dismissed before the field is replaced, so the old one is not left
        // showing.
        dismissVersionDialog();
        UpdateVersionDialog.Builder builder = new UpdateVersionDialog.Builder(topActivity);
        builder.setContentView(view);
        mVersionDialog = builder.create();
        // Not cancelable, so a forced update can only be left through the exit button.
        mVersionDialog.setCancelable(false);

        tvTitle.setText(mUpdateConfig.isForcedUpdate() ? mRes.getString(R.string.smart_bra_biz_update_version_force_upgrade) : mRes.getString(R.string.smart_bra_biz_update_version_upgrade));
        notiPb.setVisibility(View.GONE);
        tvContent.setText(mUpdateConfig.getRemark());
        btnOK.setEnabled(true);

        // The tags chosen here decide what each click does. With NEED_INSTALL, UpdatingRunnable is
        // queued at once with a null tag, before any click.
        if (isForced)
        {
            btnOK.setEnabled(true);
            btnOK.setText(mRes.getString(R.string.smart_bra_biz_update_force_upgrade));
            btnOK.setTag(OK_BTN_FORCED_UPGRADE);
            btnCancel.setText(mRes.getString(R.string.smart_bra_biz_update_force_exit));
            btnCancel.setTag(CANCEL_BTN_EXIT_APP);
            if (upgradeType == NEED_INSTALL)
            {
                ThreadPool.queueWork(new UpdatingRunnable(topActivity, null, NEED_INSTALL, isForced, btnOK, btnCancel, tvContent, notiPb, diliverView));
            }
        }
        else
        {
            btnOK.setEnabled(true);
            btnOK.setText(mRes.getString(R.string.smart_bra_biz_update_now));
            btnOK.setTag(OK_BTN_UNFORCED_UPGRADE);
            btnCancel.setText(mRes.getString(R.string.smart_bra_biz_update_next_time));
            btnCancel.setTag(CANCEL_BTN_DISMISS_DIALOG);
            if (upgradeType == NEED_INSTALL)
            {
                ThreadPool.queueWork(new UpdatingRunnable(topActivity, null, NEED_INSTALL, isForced, btnOK, btnCancel, tvContent, notiPb, diliverView));
            }
        }

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The tag acts as the dialog's state. Each branch updates the tags, so a later
                // click on the same button follows the new state.
                String okBtnTag = (String) btnOK.getTag();

                // Unforced upgrade: hides OK, turns cancel into a stop-download button, shows the
                // progress bar and queues UpdatingRunnable with upgradeType -1.
                if (OK_BTN_UNFORCED_UPGRADE.equals(okBtnTag))
                {
                    btnOK.setEnabled(false);
                    btnOK.setVisibility(View.GONE);
                    diliverView.setVisibility(View.GONE);
                    btnCancel.setBackgroundResource(0);
                    btnCancel.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_ok_cancel_button_bg);
                    btnCancel.setText(mRes.getString(R.string.smart_bra_biz_update_cancel_right_now));
                    btnCancel.setTag(CANCEL_BTN_DISMISS_DIALOG_AND_STOP_DOWN_THREAD);
                    notiPb.setVisibility(View.VISIBLE);

                    ThreadPool.queueWork(new UpdatingRunnable(dialogActivity, okBtnTag, -1, isForced, btnOK, btnCancel, tvContent, notiPb, diliverView));
                }
                else if (OK_BTN_UNFORCED_INSTALL.equals(okBtnTag))
                {
                    // 安装已下载的安装包
                    UpdateManager.this.dismissVersionDialog();
                    // Installs from check(), which returns a path only when the file length
                    // matches the stored size, and null otherwise.
                    InstallApkUtils.installAPK(dialogActivity, UpdateManager.mInstance.check());
                }
                else if (OK_BTN_FORCED_UPGRADE.equals(okBtnTag))
                {
                    // Forced upgrade: the same swap as the unforced one, but cancel now exits the
                    // app instead of only stopping the download.
                    btnOK.setEnabled(false);
                    btnOK.setVisibility(View.GONE);
                    btnCancel.setBackgroundResource(0);
                    btnCancel.setBackgroundResource(R.drawable.prhh_widget_selector_white_dialog_ok_cancel_button_bg);
                    btnCancel.setText(mRes.getString(R.string.smart_bra_biz_update_force_close));
                    btnCancel.setTag(CANCEL_BTN_EXIT_APP_AND_STOP_DOWN_THREAD);
                    notiPb.setVisibility(View.VISIBLE);

                    ThreadPool.queueWork(new UpdatingRunnable(dialogActivity, okBtnTag, -1, isForced, btnOK, btnCancel, tvContent, notiPb, diliverView));
                }
                else if (OK_BTN_FORCED_INSTALL.equals(okBtnTag))
                {
                    // 强制更新，立即安装APK
                    InstallApkUtils.installAPK(dialogActivity, UpdateManager.mInstance.check());
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String cancelBtnTag = (String) btnCancel.getTag();
                // An empty tag dismisses the dialog and stops the download. None of the branches
                // below then match, so nothing else runs.
                if (Util.isNullOrEmpty(cancelBtnTag))
                {
                    Logger.i(TAG, "btnCancel is null.");
                    UpdateManager.this.dismissVersionDialog();
                    UpdateManager.this.stopDownloadApk();
                }

                if (CANCEL_BTN_DISMISS_DIALOG.equals(cancelBtnTag))
                {
                    UpdateManager.this.dismissVersionDialog();

                    // A "next time" dismissal of a dialog raised by the broadcast sets the
                    // check-update flag in UpdateConfig.
                    if (isFomMainBroadcast)
                    {
                        mUpdateConfig.setCheckUpdate(true);
                    }
                }
                else if (CANCEL_BTN_DISMISS_DIALOG_AND_STOP_DOWN_THREAD.equals(cancelBtnTag))
                {
                    UpdateManager.this.dismissVersionDialog();
                    UpdateManager.this.stopDownloadApk();
                }
                else if (CANCEL_BTN_EXIT_APP.equals(cancelBtnTag))
                {
                    // Both exit tags leave through exitApp, which dismisses the dialog, stops the
                    // version check and exits the application.
                    UpdateManager.this.exitApp();
                }
                else if (CANCEL_BTN_EXIT_APP_AND_STOP_DOWN_THREAD.equals(cancelBtnTag))
                {
                    UpdateManager.this.exitApp();
                }
            }
        });

        // 当前界面为登录界面时不弹出提示框
        if (isFromMainBroadcast && !mApp.isBackground())
        {
            Class<?> activityClazz = mApp.getSignInActivityClass();
            Activity curActivity = mApp.getCurrentActivity();
            if (activityClazz != null && activityClazz.getName().equals(curActivity.getClass().getName()))
            {
                mVersionDialog = null;
                Logger.d(TAG, "Activity is conflicted, isForced: " + isForced + ", upgradeType: " + upgradeType + ", activity: " + topActivity);
                return;
            }
        }

        // The listener acts only when the dismissed dialog is still the current one, so a replaced
        // dialog closing later does not clear its successor.
        mVersionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dialog == mVersionDialog)
                {
                    UpdateManager.this.dismissVersionDialog();
                }
            }
        });

        // Checked again just before show(), because the activity may have started finishing while
        // the dialog was being built.
        if (topActivity.isFinishing())
        {
            mVersionDialog = null;
            Logger.d(TAG, "Current activity is finished, isForced: " + isForced + ", upgradeType: " + upgradeType + ", activity: " + dialogActivity);
            return;
        }

        mVersionDialog.show();
    }

    private UpdateManager(Context context)
    {
        // The cast requires the application object to be a BaseMainApplication.
        mApp = (BaseMainApplication) context.getApplicationContext();
        mUpdateConfig = UpdateConfig.getInstance(context);
        mRes = mApp.getResources();
    }

    // 弹出框 (升级 退出应用)
    private void exitApp()
    {
        // Dismisses the dialog and ends the retry loop before the app exits, so neither outlives
        // the exit.
        UpdateManager.this.dismissVersionDialog();
        UpdateManager.this.stop();
        mApp.exit();
    }

    public void dismissVersionDialog()
    {
        if (mVersionDialog != null)
        {
            mVersionDialog.dismiss();
            mVersionDialog = null;
        }
    }

    // 停止下载APK
    private void stopDownloadApk()
    {
        // Sets the flag checked by the download callback, which ends the transfer at its next
        // chunk, and also stops any running version check.
        mIsStopDownApk = true;
        stop();
    }

}
