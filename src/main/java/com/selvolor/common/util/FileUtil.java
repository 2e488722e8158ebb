/*
 * File-system helpers: external-storage state and free space, app directory lookup, recursive
 * delete and copy, stream reading and file-name trimming. Copy and delete recurse through
 * directories. Copy failures are logged through Logger rather than thrown, while readAllText
 * passes IOException on to the caller.
 */
package com.selvolor.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.selvolor.common.log.Logger;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 外部存储是否已挂载
     */
    public static boolean checkSDCard() {
        // Only the fully mounted state counts; read-only or absent storage returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 外部存储的可用字节数
     */
    public static long getSDCardFreeBlocks() {
        StatFs statFs = new StatFs(getSDCardDir());
        // Returns bytes, not blocks: 1000 free blocks of 4096 bytes give 4096000.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * 应用在外部存储上的目录，外部存储不可用时为应用数据目录
     */
    public static String getAppExternalStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the data
        // directory is used instead.
        return dir == null ? getAppPersistentDataDirectory(context) : dir.getAbsolutePath();
    }

    /**
     * 应用数据目录(databases、shared_prefs 等的父目录)
     */
    public static String getAppPersistentDataDirectory(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFileOrDirectory(String path) {
        deleteFileOrDirectory(new File(path));
    }

    public static void deleteFileOrDirectory(File file) {
        // listFiles is null for plain files, so only directories recurse; children are deleted
        // first so the directory is empty when its own delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        file.delete();
    }

    /**
     * 复制文件或整个目录，失败只记日志
     */
    public static void copyFile(Context context, File src, File dst) {
        if (src.isDirectory()) {
            // The target directory is created before its children are copied into it.
            dst.mkdirs();
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyFile(context, child, new File(dst, child.getName()));
                }
            }
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Creates missing parent directories so a nested destination can be opened.
            dst.getParentFile().mkdirs();
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // The error is logged, not rethrown, and a partial destination file may remain.
            Logger.e(TAG, "Failed to copy " + src + " to " + dst, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "Failed to close stream.", e);
            }
        }
    }

    /**
     * 以 UTF-8 读出流中全部文本，不关闭流
     */
    public static String readAllText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Collects the whole stream in memory and decodes it once, so multi-byte characters split
        // across chunks still decode correctly.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * "a.b.jpg" gives "a.b"; a name without a dot is returned as it is.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        // The last dot wins, so only the final extension is removed; ".profile" gives an empty
        // string.
        int index = fileName.lastIndexOf('.');
        return index < 0 ? fileName : fileName.substring(0, index);
    }
}
