/*
 * Hands an apk file to the system package installer through a VIEW intent.
 */
package com.selvolor.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvolor.common.log.Logger;

import java.io.File;

public class InstallApkUtils {
    private static final String TAG = "InstallApkUtils";

    /**
     * 启动系统安装器安装 apk，路径为空时只记日志
     */
    public static void installAPK(Context context, String apkPath) {
        if (Util.isNullOrEmpty(apkPath)) {
            Logger.e(TAG, "Apk path is empty.");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk MIME type routes the file URI to the installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // This flag is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
