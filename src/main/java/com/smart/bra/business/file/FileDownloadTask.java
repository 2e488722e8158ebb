/*
 * Downloads one file described by a FileTransferParams, either over a packet protocol on TCP or
 * over HTTP, writing into a ".tmp" sibling of the target path and renaming it over the target once
 * its MD5 matches. onPreExecute picks a free file name, and doInBackground runs the pre-transfer
 * hook, then the retry loop of the chosen transport, then the completion hook, reporting each
 * outcome to the task's Handler as a numeric message. Each transport first learns the file's size
 * and location, stores them, then fetches data from the completed offset and saves progress to the
 * database row and the shared params after every step. The field mRemainingCount is one attempt
 * budget shared by the outer and inner loops, where -1 means no limit.
 */
package com.smart.bra.business.file;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.exception.UserChangedException;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.log.Logger;
import com.selvolor.common.net.http.HttpDownload;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.MD5Util;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.config.ServerConfig;
import com.smart.bra.business.connector.FileInfoConnector;
import com.smart.bra.business.connector.FileTransferConnector;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.enums.FileTransferStatus;
import com.smart.bra.business.enums.FileTransferType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Task for a single download; the constructor refuses params that are not a download, and
 * doInBackground removes the task from FileManager on every path that reaches its end or its early
 * returns.
 */
public class FileDownloadTask extends AbsFileAsyncTask {

    private static final String TAG = "FileDownloadTask";

    /**
     * Chunk size on a 2G network: 128 * 1024 = 131072 bytes, used as the requested TCP Length or
     * the HTTP receive buffer size.
     */
    private static final int DEFAULT_DOWNLOAD_SIZE_2G = 128 * 1024;

    /**
     * Chunk size on any other network state: 512 * 1024 = 524288 bytes.
     */
    private static final int DEFAULT_DOWNLOAD_SIZE_NOT_2G = 512 * 1024;

    private BaseMainApplication mApp;

    /**
     * Attempts left for the current run, set from getTryCount() in doInBackground; -1 disables
     * every budget check. A step that succeeds gives its attempt back, so only failures in a row
     * use the budget up.
     */
    private int mRemainingCount = -1;

    private FileManager mFileManager;

    /**
     * The download check runs before the FileManager and application fields are set, so a wrong
     * params object fails fast with IllegalArgumentException.
     */
    public FileDownloadTask(Context context, FileTransferParams fileTransferParams) {
        super(context, fileTransferParams);
        if (!fileTransferParams.isDownload()) {
            throw new IllegalArgumentException("fileTransferParams is not download, fileTransferParams: " + fileTransferParams);
        }
        mFileManager = FileManager.getInstance(context);
        mApp = getApplication();
    }

    @Override
    protected void onPreExecute() {
        FileTransferParams fileTransferParams = getFileTransferParams();
        // Only a transfer still in Default status gets a name chosen here; a resumed transfer
        // keeps its name and its existing temp file.
        if (fileTransferParams.getTransferStatus() == FileTransferStatus.Default) {
            String fileParentPath = fileTransferParams.getFileParentPath();
            String fileName = fileTransferParams.getFileName();
            String fileExtension = fileTransferParams.getFileExtension();
            String fileNameWithoutExtension = FileUtil.getFileNameWithoutExtension(fileName);

            int count = 0;
            File tmpFile = null;
            // Searches for a name where neither the file nor its ".tmp" exists; for name "a.jpg"
            // with extension ".jpg", a taken name gives "a(1).jpg", then "a(2).jpg", and so on,
            // each built from the original base name.
            while (true) {
                tmpFile = new File(fileParentPath + File.separator + fileName + ".tmp");
                File file = new File(fileParentPath + File.separator + fileName);

                if (!tmpFile.exists() && !file.exists()) {
                    break;
                }
                count++;
                fileName = fileNameWithoutExtension + "(" + count + ")" + fileExtension;
            }

            try {
                // Creating the empty temp file claims the chosen name, so a later search on the
                // same folder skips it.
                tmpFile.createNewFile();
            } catch (IOException e) {
                // When the temp file cannot be created, the task is stopped, removed from
                // FileManager and message 7000011 is sent; returning here skips
                // super.onPreExecute().
                Logger.e(TAG, "Failed to create file: " + tmpFile
                        + ", fileTransferParams: " + fileTransferParams, e);
                setRunning(false);
                String fileKey = fileTransferParams.getFileKey();
                mFileManager.removeTask(FileDownloadTask.this);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000011,
                            FileTransferStatus.Default.value(), 0, fileKey).sendToTarget();
                }
                return;
            }

            // Only a changed name (count above zero) is written to the database row and the
            // params, then message 7000000 carries the updated params to the Handler.
            if (count > 0) {
                ContentValues cv = new ContentValues();
                cv.put("File_Name", fileName);
                new FileTransferDbHelper(mApp).update(fileTransferParams.getId(), cv);
                fileTransferParams.setFileName(fileName);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000000,
                            fileTransferParams).sendToTarget();
                }
            }
        }

        // Runs after any rename so the base class sees the final file name.
        super.onPreExecute();
    }

    @Override
    protected Long doInBackground(Void... params) {
        // The budget is reloaded on each run, so a restarted task gets a full set of attempts
        // again.
        mRemainingCount = getTryCount();

        FileTransferParams fileTransferParams = getFileTransferParams();
        String fileKey = fileTransferParams.getFileKey();

        // A task already stopped before the background work starts only removes itself and reports
        // the progress it already has.
        if (!isRunning()) {
            mFileManager.removeTask(this);
            return fileTransferParams.getFileCompletedProgress();
        }

        // The pre-transfer hook gates the download: any result other than Boolean.TRUE, including
        // null, cancels this run.
        Func.Three<Context, Object, FileTransferParams, Boolean> onPreTransferEventHandler = //
                getOnPreTransferEventHandler();
        if (onPreTransferEventHandler != null) {
            Boolean canTranser = onPreTransferEventHandler.invoke(mApp,
                    getOnPreTransferEventArg(), fileTransferParams);

            if (canTranser != Boolean.TRUE) {
                // Only a task still marked running is paused here; message 7000003 then carries
                // whatever status the params hold, so a task that was stopped elsewhere keeps its
                // status.
                if (isRunning()) {
                    setRunning(false);
                    updateFileTransferStatus(FileTransferStatus.Paused);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000003,
                            fileTransferParams.getTransferStatus().value(), 0, fileKey)
                            .sendToTarget();
                }
                mFileManager.removeTask(this);
                return fileTransferParams.getFileCompletedProgress();
            }
        }

        boolean isSuccess = false;

        // TCP is used only for the TCP transfer type; every other type goes through HTTP.
        FileTransferType fileTransferType = fileTransferParams.getTransferType();
        if (fileTransferType == FileTransferType.TCP) {
            isSuccess = downloadByTCP(fileTransferParams);
        } else {
            isSuccess = downloadByHTTP(fileTransferParams);
        }

        Logger.v(TAG, "Download result: " + isSuccess
                + ", fileTransferParams: " + fileTransferParams);

        // On success the completion hook runs first; if it does not return Boolean.TRUE, message
        // 7000004 is sent, and message 7000002 follows in both cases.
        if (isSuccess) {
            Func.Three<Context, Object, FileTransferParams, Boolean> onCompletedEventHandler = //
                    getOnCompletedEventHandler();

            if (onCompletedEventHandler != null) {
                Boolean result = onCompletedEventHandler.invoke(mApp,
                        getOnCompletedEventArg(), fileTransferParams);

                if (result != Boolean.TRUE) {
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000004,
                                FileTransferStatus.Completed.value(), 0, fileKey)
                                .sendToTarget();
                    }
                }
            }

            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000002,
                        fileKey).sendToTarget();
            }
        } else {
            // The failure message 7000007 is sent only when a limited budget reached zero while
            // the task was still running; paths that stop the task themselves send their own
            // message instead.
            if (mRemainingCount != -1 && mRemainingCount <= 0) {
                if (isRunning()) {
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000007,
                                fileTransferParams.getTransferStatus().value(), 0, fileKey)
                                .sendToTarget();
                    }
                }
            }
        }
        // Both outcomes end here by clearing the running flag and leaving FileManager; the
        // returned value is the completed byte count held in the params.
        setRunning(false);

        mFileManager.removeTask(this);

        return fileTransferParams.getFileCompletedProgress();
    }

    /**
     * Outer retry loop for TCP: each pass spends one attempt and calls doDownloadByTCP, logging
     * any exception and waiting 5 seconds between passes. With a try count of 3 and no progress,
     * the passes run with 2, 1 and 0 left, and after the third failure the transfer is marked
     * Paused. An interrupted sleep ends the loop as a failure.
     */
    private boolean downloadByTCP(FileTransferParams fileTransferParams) {
        boolean isSuccess = false;

        while (isRunning()) {
            if (mRemainingCount != -1 && mRemainingCount <= 0) {
                break;
            }

            if (mRemainingCount != -1 && mRemainingCount > 0) {
                mRemainingCount--;
            }

            NetworkState networkState = Util.getNetworkState(mApp);

            try {
                // The network state is read on every pass, so moving to or from 2G changes the
                // chunk size at the next attempt.
                int defaultDownloadSize = (networkState == NetworkState.NETWORK_2G) ? DEFAULT_DOWNLOAD_SIZE_2G
                        : DEFAULT_DOWNLOAD_SIZE_NOT_2G;
                boolean result = doDownloadByTCP(fileTransferParams, defaultDownloadSize);
                if (result) {
                    isSuccess = true;
                    break;
                }

                // A stop requested during the attempt ends the loop at once instead of sleeping
                // and retrying.
                if (!isRunning()) {
                    break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "Failed to download, RemainingCount: " + mRemainingCount
                        + ", fileTransferParams: " + fileTransferParams, e);
            }

            // The Paused status is written only while still running, so a task stopped with
            // another status such as Invalid keeps it.
            if (isRunning() && mRemainingCount != -1 && mRemainingCount <= 0) {
                updateFileTransferStatus(FileTransferStatus.Paused);
                break;
            }

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                break;
            }
        }

        return isSuccess;
    }

    /**
     * One TCP attempt: checks storage and the temp file, learns size and file server address,
     * stores them, then requests chunks on one connection until the file is complete, the task
     * stops, the budget runs out or a send fails. The result is true only once the whole file is
     * in place with a matching MD5.
     */
    private Boolean doDownloadByTCP(FileTransferParams fileTransferParams, int defaultDownloadSize) {
        if (!checkFile(fileTransferParams)) {
            return false;
        }

        RespondData.Two<Boolean, FileTransferParams> respondData = onPreDownloadByTCP(
                fileTransferParams);
        String fileKey = fileTransferParams.getFileKey();
        // Code 0 continues; every other code, including the negative codes set in
        // onPreDownloadByTCP, ends this attempt and leaves the retry to downloadByTCP.
        switch (respondData.getRespondCode()) {
            // the server rejected the file: mark the transfer invalid
            case 5005:
            case 5002: {
                setRunning(false);
                updateFileTransferStatus(FileTransferStatus.Invalid);
                // Deleting the temp file means nothing of the rejected file stays behind.
                File file = new File(fileTransferParams.getFilePath() + ".tmp");
                file.delete();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000010,
                            FileTransferStatus.Invalid.value(), 0, fileKey).sendToTarget();
                }
                return false;
            }

            case 0: {
                break;
            }

            default: {
                return false;
            }
        }

        // The address must be "host:port" with exactly one colon, for example "host:9000" splits
        // into the host and "9000"; any other shape pauses the transfer and sends message 7000013.
        String[] domain = respondData.getData2().getFileServerSaveUrl().split(":");
        if (domain == null || domain.length != 2) {
            setRunning(false);
            updateFileTransferStatus(FileTransferStatus.Paused);
            // the file server's address is malformed
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000013,
                        FileTransferStatus.Paused.value(), 0, fileKey).sendToTarget();
            }

            return false;
        }

        // Storing the reply first puts total size and offset into the params, which
        // buildRequestDownloadPacket reads for each chunk.
        saveRespondDataByTCP(respondData);

        // Data1 is true when onPreDownloadByTCP found the file already complete and verified, so
        // the attempt succeeds with no chunk requests.
        if (respondData.getData1()) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000000,
                        fileTransferParams).sendToTarget();
            }
            return true;
        }

        // Gives back the attempt downloadByTCP spent, since the size query succeeded; from here
        // each chunk spends and refunds its own attempt.
        if (mRemainingCount != -1 && mRemainingCount >= 0) {
            mRemainingCount++;
        }
        File tmpFile = new File(fileTransferParams.getFilePath() + ".tmp");

        try {
            // A port that is not a number throws here and is caught below, ending the attempt with
            // false.
            FileTransferConnector connector = new FileTransferConnector(mApp, domain[0],
                    Integer.parseInt(domain[1]));

            // Chunk loop: each pass requests the bytes from the current completed offset and
            // appends them to the temp file.
            while (isRunning()) {
                // Data1 becomes true only after the last chunk passed the MD5 check, so the next
                // pass returns success here.
                if (respondData.getData1()) {
                    return respondData.getData1();
                }

                if (mRemainingCount != -1 && mRemainingCount <= 0) {
                    break;
                }

                // Re-checked before each chunk so a removed SD card or lack of space pauses the
                // download, and recorded progress is matched to the temp file length before the
                // offset is sent.
                if (!checkFile(fileTransferParams)) {
                    return false;
                }

                if (mRemainingCount != -1 && mRemainingCount > 0) {
                    mRemainingCount--;
                }

                Packet requestPacket = null;

                try {
                    // A body that cannot be built waits 5 seconds and retries the same chunk; the
                    // attempt spent for it is not refunded.
                    requestPacket = buildRequestDownloadPacket(fileTransferParams,
                            defaultDownloadSize);
                } catch (IOException e) {
                    Logger.e(TAG, "Failed to create the body in doDownloadByTCP"
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams, e);
                    try {
                        Thread.sleep(5000);
                        continue;
                    } catch (InterruptedException e1) {
                        return false;
                    }
                }

                Packet respondPacket = null;

                try {
                    // A changed user stops the task, an IOException ends this attempt, and any
                    // other exception leaves the reply null so the chunk is retried below.
                    respondPacket = connector.send(requestPacket);
                } catch (UserChangedException e) {
                    Logger.w(TAG, "Failed to send packet in doDownloadByTCP"
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams, e);
                    setRunning(false);
                    return false;
                } catch (IOException e) {
                    Logger.e(TAG, "Failed to send packet in doDownloadByTCP"
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams, e);
                    return false;
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to send packet in doDownloadByTCP"
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams, e);
                }

                if (respondPacket == null) {
                    Logger.e(TAG, "Failed to download file by tcp, resopon packet is null"
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        return false;
                    }
                    continue;
                }

                // A nonzero header error code waits 5 seconds and requests the same offset again,
                // keeping the attempt spent.
                int errorCode = respondPacket.getHead().getErrorCode();
                if (errorCode != 0) {
                    Logger.e(TAG, "Failed to download file by tcp, errorCode: " + errorCode
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        return false;
                    }
                    continue;
                }

                // The parsed reply replaces respondData; its params hold only the new completed
                // progress and no server address, so saveRespondDataByTCP takes its progress-only
                // branch.
                respondData = parseRespondDownloadPacketByTCP(respondPacket);
                if (!isRunning()) {
                    return false;
                }

                // A nonzero code here means the body could not be read or the data length did not
                // match, so nothing is written and the chunk is requested again after 5 seconds.
                if (respondData.getRespondCode() != 0) {
                    try {
                        Thread.sleep(5000);
                        continue;
                    } catch (InterruptedException e) {
                        return false;
                    }
                }

                // The chunk bytes travel in the packet's reserved area and are appended to the
                // temp file; no buffer means a zero-length chunk and nothing is written.
                byte[] buffer = respondPacket.getReservedArea().getData();
                if (buffer != null) {
                    FileOutputStream fs = null;
                    try {
                        fs = new FileOutputStream(tmpFile, true);
                        fs.write(buffer);
                    } finally {
                        if (fs != null) {
                            try {
                                fs.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                // After the last chunk, the MD5 of the whole temp file decides: a mismatch resets
                // progress to 0 and empties the temp file so the loop restarts from offset 0,
                // while a match replaces the target file with the temp file.
                if (respondData.getData1()) {
                    String fileMD5 = fileTransferParams.getFileMD5();
                    String downloadFileMD5 = MD5Util.getMD5(tmpFile);
                    if (!fileMD5.equalsIgnoreCase(downloadFileMD5)) {
                        Logger.e(TAG, "The md5 of file is wrong in doDownloadByTCP"
                                + ", downloadFileMD5: " + downloadFileMD5
                                + ", fileTransferParams: " + fileTransferParams);

                        respondData.setData1(false);
                        respondData.getData2().setFileCompletedProgress(0L);

                        try {
                            tmpFile.delete();
                            tmpFile.getParentFile().mkdirs();
                            tmpFile.createNewFile();
                        } catch (IOException e) {
                            Logger.e(TAG, "Failed to create file(in doDownloadByTCP): " + tmpFile
                                    + ", fileTransferParams: " + fileTransferParams, e);
                            setRunning(false);
                            updateFileTransferStatus(FileTransferStatus.Paused);
                            Handler handler = getHandler();
                            if (handler != null) {
                                handler.obtainMessage(7000011,
                                        FileTransferStatus.Paused.value(), 0, fileKey)
                                        .sendToTarget();
                            }

                            return false;
                        }
                    } else {
                        File newFile = new File(fileTransferParams.getFilePath());
                        newFile.delete();
                        tmpFile.renameTo(newFile);
                    }
                }

                // Progress, and Completed status once the file is done, go to the database row and
                // the params, then message 7000000 carries the params so listeners can show
                // progress.
                saveRespondDataByTCP(respondData);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000000,
                            fileTransferParams).sendToTarget();
                }

                // A chunk that succeeded returns its attempt: with 3 left, the top of the loop
                // drops it to 2 and this line brings it back to 3.
                if (mRemainingCount != -1 && mRemainingCount >= 0) {
                    mRemainingCount++;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to download file by tcp"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setData1(false);
        }

        return respondData.getData1();
    }

    /**
     * Learns what is needed before transfer: with a stored server address it decides locally,
     * without one it asks the info server with command (15, 3). In the result Data1 means already
     * complete, Data2 holds the params to store and the respond code is 0 on success.
     */
    private RespondData.Two<Boolean, FileTransferParams> onPreDownloadByTCP(
            FileTransferParams fileTransferParams) {
        RespondData.Two<Boolean, FileTransferParams> respondData = new RespondData(). //
                new Two<Boolean, FileTransferParams>();
        respondData.setData1(false);

        //如果本地参数中有且下载数据完整，直接返回该数据
        if (fileTransferParams.getFileServerSaveUrl() != null) {
            // With a known address no request is sent; when completed equals total, the MD5 of the
            // final file (status Completed) or of the temp file decides between done and a restart
            // from an empty temp file. The live params object is returned as Data2, so storing it
            // writes these values back onto itself.
            boolean isDownloaded = false;
            int respondCode = 0;
            // Progress values are compared with equals on Long objects; when they differ, the code
            // stays 0 with Data1 false, so the download resumes from the stored progress.
            if (fileTransferParams.getFileTotalProgress().
                    equals(fileTransferParams.getFileCompletedProgress())) {
                boolean isLoaded = fileTransferParams.getTransferStatus() == //
                        FileTransferStatus.Completed;

                String filePath = fileTransferParams.getFilePath();
                File file = new File(filePath);
                File tmpFile = new File(filePath + ".tmp");

                String fileMD5 = fileTransferParams.getFileMD5();
                String downloadFileMD5 = MD5Util.getMD5(isLoaded ? file : tmpFile);
                if (fileMD5.equalsIgnoreCase(downloadFileMD5)) {
                    if (!isLoaded) {
                        file.delete();
                        tmpFile.renameTo(file);
                        fileTransferParams.setTransferStatus(FileTransferStatus.Completed);
                    }
                    isDownloaded = true;
                } else {
                    Logger.e(TAG, "The md5 of file is wrong in onPreDownloadByTCP"
                            + ", downloadFileMD5: " + downloadFileMD5
                            + ", fileTransferParams: " + fileTransferParams);

                    fileTransferParams.setFileCompletedProgress(0L);
                    fileTransferParams.setTransferStatus(FileTransferStatus.Running);

                    try {
                        file.delete();
                        tmpFile.delete();
                        tmpFile.getParentFile().mkdirs();
                        tmpFile.createNewFile();
                    } catch (IOException e) {
                        Logger.e(TAG, "Failed to create file(in onPreDownloadByTCP): " + tmpFile
                                + ", fileTransferParams: " + fileTransferParams, e);
                        // The nonzero code 7000011 makes doDownloadByTCP take its default branch
                        // and return false after the task was paused here.
                        respondCode = 7000011;
                        setRunning(false);
                        updateFileTransferStatus(FileTransferStatus.Paused);
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.obtainMessage(7000011,
                                    FileTransferStatus.Paused.value(), 0,
                                    fileTransferParams.getFileKey()).sendToTarget();
                        }
                    }
                }
            }

            respondData.setData1(isDownloaded);
            respondData.setData2(fileTransferParams);
            respondData.setRespondCode(respondCode);
            return respondData;
        }

        // Each local failure below sets its own nonzero code and returns; any nonzero code ends
        // the attempt in doDownloadByTCP, which leaves retries to downloadByTCP.
        Packet requestPacket = null;

        try {
            requestPacket = buildRequestOnPreDownloadPacket(fileTransferParams);
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in onPreDownloadByTCP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483643);
            return respondData;
        }

        Packet respondPacket = null;

        try {
            FileInfoConnector connector = new FileInfoConnector(mApp);
            respondPacket = connector.send(requestPacket);
        } catch (UserChangedException e) {
            // A changed user stops the task as well, so the outer loop ends instead of retrying.
            setRunning(false);
            Logger.w(TAG, "Failed to send packet onPreDownloadByTCP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483644);
            return respondData;
        } catch (IOException e) {
            Logger.e(TAG, "Failed to send packet onPreDownloadByTCP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483646);
            return respondData;
        } catch (InvalidPacketException e) {
            Logger.e(TAG, "Failed to send packet onPreDownloadByTCP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483640);
            return respondData;
        } catch (Exception e) {
            Logger.e(TAG, "Failed to send packet onPreDownloadByTCP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(Integer.MIN_VALUE);
            return respondData;
        }

        if (respondPacket == null) {
            Logger.e(TAG, "onPreDownloadByTCP failed, resopon packet is null"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams);
            respondData.setRespondCode(-2147483642);
            return respondData;
        }

        // The header error code is passed on unchanged; this is the only place here that sets
        // codes such as 5002 or 5005 checked in doDownloadByTCP.
        int errorCode = respondPacket.getHead().getErrorCode();
        if (errorCode != 0) {
            Logger.e(TAG, "onPreDownloadByTCP failed, errorCode: " + errorCode
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams);
            respondData.setRespondCode(errorCode);
            return respondData;
        }

        respondData = parseRespondOnPreDownloadPacketByTCP(respondPacket);

        return respondData;
    }

    /**
     * Stores a reply in two shapes: with a server address, size, address, total and completed
     * progress are written; without one, only completed progress plus Completed status when Data1
     * is true. Each value goes to the database row first and then onto the task's own params.
     */
    private void saveRespondDataByTCP(RespondData.Two<Boolean, FileTransferParams> respondData) {
        boolean isDownloaded = respondData.getData1();
        FileTransferParams respondParams = respondData.getData2();
        FileTransferParams currentParams = getFileTransferParams();

        Long fileSize = respondParams.getFileSize();
        Long fileTotalProgress = respondParams.getFileTotalProgress();
        Long fileCompletedProgress = respondParams.getFileCompletedProgress();
        String fileServerSaveUrl = respondParams.getFileServerSaveUrl();

        ContentValues cv = new ContentValues();

        if (fileServerSaveUrl == null) {
            cv.put("File_Completed_Progress", fileCompletedProgress);
            if (isDownloaded) {
                cv.put("Transfer_Status",
                        FileTransferStatus.Completed.value());
            }
        } else {
            cv.put("File_Size", fileSize);
            cv.put("File_Server_Save_Url", fileServerSaveUrl);
            cv.put("File_Total_Progress", fileTotalProgress);
            cv.put("File_Completed_Progress", fileCompletedProgress);
        }

        new FileTransferDbHelper(mApp).update(currentParams.getId(), cv);

        if (fileServerSaveUrl == null) {
            currentParams.setFileCompletedProgress(fileCompletedProgress);
            if (isDownloaded) {
                currentParams.setTransferStatus(FileTransferStatus.Completed);
            }
        } else {
            currentParams.setFileSize(fileSize);
            currentParams.setFileServerSaveUrl(fileServerSaveUrl);
            currentParams.setFileTotalProgress(fileTotalProgress);
            currentParams.setFileCompletedProgress(fileCompletedProgress);
        }
    }

    /**
     * Precondition run before each attempt and each chunk: pauses and returns false when the SD
     * card is unavailable (message 7000009), space is short (7000012) or the temp file cannot be
     * recreated (7000011); otherwise it matches recorded progress to the files on disk and returns
     * true.
     */
    private boolean checkFile(FileTransferParams fileTransferParams) {
        if (!FileUtil.checkSDCard()) {
            setRunning(false);
            updateFileTransferStatus(FileTransferStatus.Paused);
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000009,
                        FileTransferStatus.Paused.value(), 0, fileTransferParams.getFileKey())
                        .sendToTarget();
            }
            return false;
        }

        Double percent;

        // Space needed is the remaining fraction times the file size: total 1,000,000 with 250,000
        // completed gives 0.75, so 750,000 is compared with the value from
        // FileUtil.getSDCardFreeBlocks().
        percent = 1.0 - Double.valueOf(fileTransferParams.getFileCompletedProgress()) /
                fileTransferParams.getFileTotalProgress();
        if (percent * fileTransferParams.getFileSize() > FileUtil.getSDCardFreeBlocks()) {

            setRunning(false);
            updateFileTransferStatus(FileTransferStatus.Paused);
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000012,
                        FileTransferStatus.Paused.value(), 0, fileTransferParams.getFileKey())
                        .sendToTarget();
            }
            return false;
        }

        File file = new File(fileTransferParams.getFilePath());
        File tmpFile = new File(fileTransferParams.getFilePath() + ".tmp");
        FileTransferStatus fileTransferStatus = fileTransferParams.getTransferStatus();
        // A temp file longer than the total cannot belong to this file and is restarted from 0; a
        // shorter one that differs from recorded progress wins, so recorded 300,000 with 262,144
        // bytes on disk becomes 262,144 and the next request starts there.
        if (tmpFile.exists()) {
            long tmpFileLength = tmpFile.length();
            if (tmpFileLength > fileTransferParams.getFileTotalProgress()) {
                try {
                    tmpFile.delete();
                    tmpFile.getParentFile().mkdirs();
                    tmpFile.createNewFile();
                } catch (IOException e) {
                    Logger.e(TAG, "Failed to create file(in checkFile): " + tmpFile
                            + ", fileTransferParams: " + fileTransferParams, e);
                    setRunning(false);
                    updateFileTransferStatus(FileTransferStatus.Paused);
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000011,
                                FileTransferStatus.Paused.value(), 0,
                                fileTransferParams.getFileKey()).sendToTarget();
                    }

                    return false;
                }

                fileTransferParams.setFileCompletedProgress(0L);
                fileTransferParams.setTransferStatus(FileTransferStatus.Running);

                ContentValues cv = new ContentValues();
                cv.put("File_Completed_Progress", 0);
                cv.put("Transfer_Status", FileTransferStatus.Running.value());
                new FileTransferDbHelper(mApp).update(fileTransferParams.getId(), cv);
            } else if (tmpFileLength != fileTransferParams.getFileCompletedProgress()) {
                fileTransferParams.setFileCompletedProgress(tmpFileLength);
                fileTransferParams.setTransferStatus(FileTransferStatus.Running);

                ContentValues cv = new ContentValues();
                cv.put("File_Completed_Progress", tmpFileLength);
                cv.put("Transfer_Status", FileTransferStatus.Running.value());
                new FileTransferDbHelper(mApp).update(fileTransferParams.getId(), cv);
            }
        } else if (fileTransferParams.getFileTotalProgress() != file.length()) {
            try {
                tmpFile.delete();
                tmpFile.getParentFile().mkdirs();
                tmpFile.createNewFile();
            } catch (IOException e) {
                Logger.e(TAG, "Failed to create file(in checkFile): " + tmpFile
                        + ", fileTransferParams: " + fileTransferParams, e);
                setRunning(false);
                updateFileTransferStatus(FileTransferStatus.Paused);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000011,
                            FileTransferStatus.Paused.value(), 0, fileTransferParams.getFileKey())
                            .sendToTarget();
                }

                return false;
            }

            fileTransferParams.setFileCompletedProgress(0L);
            fileTransferParams.setTransferStatus(FileTransferStatus.Running);

            ContentValues cv = new ContentValues();
            cv.put("File_Completed_Progress", 0);
            cv.put("Transfer_Status", FileTransferStatus.Running.value());
            new FileTransferDbHelper(mApp).update(fileTransferParams.getId(), cv);
        } else {
            if (fileTransferStatus != FileTransferStatus.Completed) {
                long fileTotalProgress = fileTransferParams.getFileTotalProgress();
                fileTransferParams.setFileCompletedProgress(fileTotalProgress);
                fileTransferParams.setTransferStatus(FileTransferStatus.Completed);

                ContentValues cv = new ContentValues();
                cv.put("File_Completed_Progress", fileTotalProgress);
                cv.put("Transfer_Status", FileTransferStatus.Completed.value());
                new FileTransferDbHelper(mApp).update(fileTransferParams.getId(), cv);
            }
        }

        return true;
    }

    /**
     * Builds the size query: a JSON body with the file's MD5 and the current ticket, sent as
     * command (15, 3) with the default cipher and the application's device type.
     */
    private Packet buildRequestOnPreDownloadPacket(FileTransferParams fileTransferParams) throws IOException {
        StringWriter sw = null;
        JsonGenerator jsonGenerator = null;

        try {
            sw = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(sw);

            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("MD5", fileTransferParams.getFileMD5());

            TicketConfig ticketConfig = TicketConfig.getInstance(mApp);
            jsonGenerator.writeStringField("Ticket", ticketConfig.getTicket());

            jsonGenerator.writeEndObject();

            jsonGenerator.flush();

            String body = sw.toString();
            return PacketFactory.createPacket(
                    CipherFactory.DEFAULT_CIPHER_TYPE,
                    mApp.getDeviceType(),
                    new Command((byte) 15, (short) 3),
                    body,
                    null);
        } finally {
            // The writer and generator are closed even when building fails; close errors are only
            // printed.
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one chunk request asking for Length = min(total - offset, downloadSize) bytes from
     * Offset = completed progress; total 1,000,000, offset 917,504 and size 524,288 give Length
     * 82,496. All values are sent as strings, with command (15, 4).
     */
    private Packet buildRequestDownloadPacket(FileTransferParams fileTransferParams, int downloadSize)
            throws IOException {
        StringWriter sw = null;
        JsonGenerator jsonGenerator = null;

        try {
            sw = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(sw);

            long offset = fileTransferParams.getFileCompletedProgress();
            long totalFileSize = fileTransferParams.getFileTotalProgress();

            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("MD5", fileTransferParams.getFileMD5());
            jsonGenerator.writeStringField("CheckCode", "");
            jsonGenerator.writeStringField("Offset", String.valueOf(offset));
            jsonGenerator.writeStringField("Length",
                    String.valueOf(Math.min(totalFileSize - offset, downloadSize)));
            jsonGenerator.writeStringField("Type",
                    String.valueOf(fileTransferParams.getFileServerType().value()));

            TicketConfig ticketConfig = TicketConfig.getInstance(mApp);
            jsonGenerator.writeStringField("Ticket", ticketConfig.getTicket());

            jsonGenerator.writeEndObject();

            jsonGenerator.flush();

            String body = sw.toString();
            return PacketFactory.createPacket(
                    CipherFactory.DEFAULT_CIPHER_TYPE,
                    mApp.getDeviceType(),
                    new Command((byte) 15, (short) 4),
                    body,
                    null);
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGenerator != null) {
                try {
                    jsonGenerator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "Size" and "Domain" from the JSON reply into new params with total equal to size and
     * completed 0. An empty body gives code -2147483641, and a body that cannot be parsed, or
     * lacks a numeric Size, gives -2147483640.
     */
    private RespondData.Two<Boolean, FileTransferParams> parseRespondOnPreDownloadPacketByTCP(
            Packet packet) {

        RespondData.Two<Boolean, FileTransferParams> respondData = new RespondData().
                new Two<Boolean, FileTransferParams>();
        respondData.setData1(false);

        String json = packet.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "'parseRespondOnPreDownloadPacketByTCP' respond json is null or empty"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + getFileTransferParams());
            respondData.setRespondCode(-2147483641);
            return respondData;
        }

        try {
            @SuppressWarnings("unchecked")
            HashMap<String, String> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, HashMap.class);

            long fileSize = Long.parseLong(respondMap.get("Size"));
            String fileServerSaveUrl = respondMap.get("Domain");
            long fileTotalProgress = fileSize;
            // Completed starts at 0 here, but the checkFile call in the chunk loop replaces it
            // with the temp file's length, so an existing partial file is resumed.
            long fileCompletedProgress = 0;

            FileTransferParams tempFileTransferParams = new FileTransferParams();
            tempFileTransferParams.setFileSize(fileSize);
            tempFileTransferParams.setFileServerSaveUrl(fileServerSaveUrl);
            tempFileTransferParams.setFileTotalProgress(fileTotalProgress);
            tempFileTransferParams.setFileCompletedProgress(fileCompletedProgress);

            respondData.setData2(tempFileTransferParams);
            respondData.setRespondCode(0);
            return respondData;
        } catch (Exception e) {
            Logger.e(TAG,
                    "Failed to parse json in 'parseRespondOnPreDownloadPacketByTCP': "
                            + json
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + getFileTransferParams(),
                    e);
            Logger.e(TAG, "Failed to parse json in 'parseRespondOnPreDownloadPacketByTCP': "
                    + json
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + getFileTransferParams());
            respondData.setRespondCode(-2147483640);
            return respondData;
        }
    }

    /**
     * Accepts a chunk reply only when the reserved-area byte count equals the reply's Length, then
     * sets completed progress to Offset + Length. Data1 is true when that equals the total: offset
     * 917,504 plus length 82,496 reaches a total of 1,000,000.
     */
    private RespondData.Two<Boolean, FileTransferParams> parseRespondDownloadPacketByTCP(
            Packet packet) {
        RespondData.Two<Boolean, FileTransferParams> respondData = new RespondData()
                .new Two<Boolean, FileTransferParams>();
        respondData.setData1(false);

        String json = packet.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "'parseRespondDownloadPacketByTCP' respond json is null or empty"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + getFileTransferParams());
            respondData.setRespondCode(-2147483641);
            return respondData;
        }

        try {
            @SuppressWarnings("unchecked")
            HashMap<String, String> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, HashMap.class);

            long offset = Long.parseLong(respondMap.get("Offset"));
            int length = Integer.parseInt(respondMap.get("Length"));
            byte[] buffer = packet.getReservedArea().getData();
            // A zero Length is valid only with no buffer, and a present buffer must be exactly
            // Length bytes; anything else falls through to code -2147483640.
            if ((buffer == null && length == 0)
                    || (buffer != null && buffer.length == length)) {
                long fileCompletedProgress = offset + length;

                FileTransferParams tempFileTransferParams = new FileTransferParams();
                tempFileTransferParams.setFileCompletedProgress(fileCompletedProgress);

                boolean isValid = tempFileTransferParams.getFileCompletedProgress().
                        equals(getFileTransferParams().getFileTotalProgress());
                respondData.setData1(isValid);

                respondData.setData2(tempFileTransferParams);
                respondData.setRespondCode(0);
                return respondData;
            }

            Logger.e(TAG, "Failed to parse json in 'parseRespondDownloadPacketByTCP': "
                    + json
                    + ", buffer.length: " + (buffer == null ? 0 : buffer.length)
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + getFileTransferParams());
        } catch (Exception e) {
            Logger.e(TAG, "Failed to parse json in 'parseRespondDownloadPacketByTCP': "
                    + json
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + getFileTransferParams(),
                    e);
        }

        respondData.setRespondCode(-2147483640);
        return respondData;
    }

    /**
     * Outer retry loop for HTTP, the same as downloadByTCP: one attempt per pass, chunk size from
     * the current network state, 5 seconds between passes, and Paused once a limited budget
     * reaches zero while running.
     */
    private boolean downloadByHTTP(FileTransferParams fileTransferParams) {
        boolean isSuccess = false;

        while (isRunning()) {
            if (mRemainingCount != -1 && mRemainingCount <= 0) {
                break;
            }

            if (mRemainingCount != -1 && mRemainingCount > 0) {
                mRemainingCount--;
            }

            NetworkState networkState = Util.getNetworkState(mApp);

            try {
                int defaultDownloadSize = (networkState == NetworkState.NETWORK_2G) ? DEFAULT_DOWNLOAD_SIZE_2G
                        : DEFAULT_DOWNLOAD_SIZE_NOT_2G;
                boolean result = doDownloadByHTTP(fileTransferParams, defaultDownloadSize);
                if (result) {
                    isSuccess = true;
                    break;
                }

                if (!isRunning()) {
                    break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "Failed to download by http"
                        + ", RemainingCount: " + mRemainingCount
                        + ", fileTransferParams: " + fileTransferParams, e);
            }

            if (isRunning() && mRemainingCount != -1 && mRemainingCount <= 0) {
                updateFileTransferStatus(FileTransferStatus.Paused);
                break;
            }

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                break;
            }
        }

        return isSuccess;
    }

    /**
     * Same local check as onPreDownloadByTCP when an address is stored; otherwise asks the server
     * for the file length at the address built from the configured head photo URL and the file's
     * MD5. The respond code is 0 on success, 7000011 when the temp file cannot be recreated, and
     * negative on request failures.
     */
    private RespondData.Two<Boolean, FileTransferParams> onPreDownloadByHTTP(
            FileTransferParams fileTransferParams) {

        RespondData.Two<Boolean, FileTransferParams> respondData = new RespondData(). //
                new Two<Boolean, FileTransferParams>();
        respondData.setData1(false);

        ServerConfig serverConfig = ServerConfig.getInstance(mApp);

        //如果本地参数中有且下载数据完整，直接返回该数据
        if (fileTransferParams.getFileServerSaveUrl() != null) {
            boolean isDownloaded = false;
            int respondCode = 0;
            if (fileTransferParams.getFileTotalProgress().
                    equals(fileTransferParams.getFileCompletedProgress())) {
                boolean isLoaded = fileTransferParams.getTransferStatus() == //
                        FileTransferStatus.Completed;

                String filePath = fileTransferParams.getFilePath();
                File file = new File(filePath);
                File tmpFile = new File(filePath + ".tmp");

                String fileMD5 = fileTransferParams.getFileMD5();
                String downloadFileMD5 = MD5Util.getMD5(isLoaded ? file : tmpFile);
                if (fileMD5.equalsIgnoreCase(downloadFileMD5)) {
                    if (!isLoaded) {
                        file.delete();
                        tmpFile.renameTo(file);
                        fileTransferParams.setTransferStatus(FileTransferStatus.Completed);
                    }
                    isDownloaded = true;
                } else {
                    Logger.e(TAG, "The md5 of file is wrong in onPreDownloadByHTTP"
                            + ", downloadFileMD5: " + downloadFileMD5
                            + ", fileTransferParams: " + fileTransferParams);

                    fileTransferParams.setFileCompletedProgress(0L);
                    fileTransferParams.setTransferStatus(FileTransferStatus.Running);

                    try {
                        file.delete();
                        tmpFile.delete();
                        tmpFile.getParentFile().mkdirs();
                        tmpFile.createNewFile();
                    } catch (IOException e) {
                        Logger.e(TAG, "Failed to create file(in onPreDownloadByHTTP): " + tmpFile
                                + ", fileTransferParams: " + fileTransferParams, e);
                        respondCode = 7000011;
                        setRunning(false);
                        updateFileTransferStatus(FileTransferStatus.Paused);
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.obtainMessage(7000011,
                                    FileTransferStatus.Paused.value(), 0,
                                    fileTransferParams.getFileKey()).sendToTarget();
                        }
                    }
                }
            } else {
                // The address is the configured head photo URL, a separator, the file's MD5 and
                // ".data"; an incomplete download whose stored address differs from it starts over
                // from 0 at the new address.
                String fileServerSaveUrl = serverConfig.getHeadPhotoUrl() + File.separator
                        + fileTransferParams.getFileMD5() + ".data";
                if (!fileServerSaveUrl.equalsIgnoreCase(fileTransferParams.getFileServerSaveUrl())) {
                    fileTransferParams.setFileCompletedProgress(0L);
                    fileTransferParams.setFileServerSaveUrl(fileServerSaveUrl);
                }
            }

            respondData.setData1(isDownloaded);
            respondData.setData2(fileTransferParams);
            respondData.setRespondCode(respondCode);
            return respondData;
        }

        try {
            String fileServerSaveUrl = serverConfig.getHeadPhotoUrl() + File.separator
                    + fileTransferParams.getFileMD5() + ".data";
            // Only the length is fetched here; total and size both take it and completed starts at
            // 0, which the chunk loop's checkFile call then adjusts to the temp file.
            HttpDownload downloader = new HttpDownload(fileServerSaveUrl);

            long fileSize = downloader.getFileLength();
            long fileTotalProgress = fileSize;
            long fileCompletedProgress = 0;

            FileTransferParams tempFileTransferParams = new FileTransferParams();
            tempFileTransferParams.setFileSize(fileSize);
            tempFileTransferParams.setFileTotalProgress(fileTotalProgress);
            tempFileTransferParams.setFileCompletedProgress(fileCompletedProgress);
            tempFileTransferParams.setFileServerSaveUrl(fileServerSaveUrl);
            respondData.setData2(tempFileTransferParams);
            respondData.setRespondCode(0);
            return respondData;
        } catch (IOException e) {
            Logger.e(TAG, "Failed to send packet onPreDownloadByHTTP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483646);
            return respondData;
        } catch (Exception e) {
            Logger.e(TAG, "Failed to send packet onPreDownloadByHTTP"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(Integer.MIN_VALUE);
            return respondData;
        }
    }

    /**
     * One HTTP attempt: checks storage, learns size and address, stores them, then streams from
     * the completed offset through a callback that appends each buffer and saves progress. It
     * returns true only when the file is complete with a matching MD5.
     */
    private Boolean doDownloadByHTTP(
            FileTransferParams fileTransferParams, int defaultDownloadSize) {

        if (!checkFile(fileTransferParams)) {
            return false;
        }

        RespondData.Two<Boolean, FileTransferParams> respondData =
                onPreDownloadByHTTP(fileTransferParams);
        String fileKey = fileTransferParams.getFileKey();
        switch (respondData.getRespondCode()) {
            case 0:
                break;
            // the server rejected the file: mark the transfer invalid
            case 5005:
            case 5002: {
                setRunning(false);
                updateFileTransferStatus(FileTransferStatus.Invalid);
                File file = new File(fileTransferParams.getFilePath() + ".tmp");
                file.delete();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000010,
                            FileTransferStatus.Invalid.value(), 0, fileKey).sendToTarget();
                }
                return false;
            }

            default: {
                return false;
            }
        }

        // In the HTTP flow the reply's params always hold an address, so saving writes the full
        // metadata row before any data is fetched.
        saveRespondDataByHTTP(respondData);

        if (respondData.getData1()) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000000,
                        fileTransferParams).sendToTarget();
            }
            return true;
        }

        // Gives back the attempt downloadByHTTP spent, since the length query succeeded; each pass
        // of the loop below spends and refunds its own attempt.
        if (mRemainingCount != -1 && mRemainingCount >= 0) {
            mRemainingCount++;
        }

        File tmpFile = new File(fileTransferParams.getFilePath() + ".tmp");

        try {
            // One downloader serves all passes of this attempt, with a receive buffer of the
            // chosen chunk size.
            HttpDownload downloader = new HttpDownload(fileTransferParams.getFileServerSaveUrl());
            downloader.setRecvBufferSize(defaultDownloadSize);

            respondData.setData1(false);
            while (isRunning()) {
                if (respondData.getData1()) {
                    return respondData.getData1();
                }

                if (mRemainingCount != -1 && mRemainingCount <= 0) {
                    break;
                }

                if (!checkFile(fileTransferParams)) {
                    return false;
                }

                if (mRemainingCount != -1 && mRemainingCount > 0) {
                    mRemainingCount--;
                }

                // The offset comes from the params just matched by checkFile to the temp file
                // length, so the request resumes where the bytes on disk end.
                long tempFileOffset = fileTransferParams.getFileCompletedProgress();
                final long totalFileSize = fileTransferParams.getFileSize();
                try {
                    downloader.download(tempFileOffset, new Func().
                            new Three<byte[], Integer, Boolean, Boolean>() {

                        // The callback keeps its own running offset, starting from the resume
                        // offset, because the local variable cannot be changed from inside it.
                        private long mTempFileOffset = tempFileOffset;

                        // Called for each received buffer; returning true asks for more data and
                        // returning false stops the download, which also happens once the task is
                        // no longer running.
                        @Override
                        public Boolean invoke(byte[] downloadBuffer, Integer effectiveLength, Boolean isContinue) {
                            if (!isRunning()) {
                                return false;
                            }

                            FileOutputStream fs = null;

                            try {
                                try {
                                    fs = new FileOutputStream(tmpFile, true);
                                    // Only the first effectiveLength bytes of the buffer are
                                    // valid; a write failure returns false, leaving progress at
                                    // the last saved buffer.
                                    fs.write(downloadBuffer, 0, effectiveLength);
                                } catch (Exception e) {
                                    Logger.d(TAG, "Failed to write file"
                                            + ", fileTransferParams: " + getFileTransferParams(), e);
                                    return false;
                                }
                            } finally {
                                if (fs != null) {
                                    try {
                                        fs.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }

                            mTempFileOffset += effectiveLength;
                            // The download counts as complete when the offset reaches the file
                            // size, which the pre-download step set equal to the total.
                            boolean isDownloaded = (mTempFileOffset == totalFileSize);
                            respondData.setData1(isDownloaded);
                            respondData.getData2().setFileCompletedProgress(mTempFileOffset);
                            // Progress is stored after every buffer, so an interrupted stream
                            // resumes from the last byte written.
                            saveRespondDataByHTTP(respondData);
                            // returning false stops the download once the whole file is written
                            return isDownloaded ? false : true;
                        }
                    });
                } catch (Exception e) {
                    // A failure to start or continue the stream waits 5 seconds and retries from
                    // the saved progress without refunding the attempt.
                    Logger.e(TAG, "Failed to create the body in doDownloadByHTTP"
                            + ", RemainingCount: " + mRemainingCount
                            + ", fileTransferParams: " + fileTransferParams, e);
                    try {
                        Thread.sleep(5000);
                        continue;
                    } catch (InterruptedException e1) {
                        return false;
                    }
                }

                if (!isRunning()) {
                    return false;
                }

                // Compares progress after the call with the offset before it, so a call that
                // delivered no bytes can be told apart from one that moved the file forward.
                boolean isWritten = respondData.getData2().getFileCompletedProgress() > tempFileOffset;

                // Same final check as the TCP path: an MD5 mismatch resets progress to 0 with an
                // empty temp file, and a match renames the temp file over the target.
                if (respondData.getData1() && respondData.getData2().getFileCompletedProgress()
                        .longValue() == totalFileSize) {
                    String fileMD5 = fileTransferParams.getFileMD5();
                    String downloadFileMD5 = MD5Util.getMD5(tmpFile);
                    if (!fileMD5.equalsIgnoreCase(downloadFileMD5)) {
                        Logger.e(TAG, "The md5 of file is wrong in doDownloadByHTTP"
                                + ", downloadFileMD5: " + downloadFileMD5
                                + ", fileTransferParams: " + fileTransferParams);

                        respondData.setData1(false);
                        respondData.getData2().setFileCompletedProgress(0L);

                        try {
                            tmpFile.delete();
                            tmpFile.getParentFile().mkdirs();
                            tmpFile.createNewFile();
                        } catch (IOException e) {
                            Logger.e(TAG, "Failed to create file(in doDownloadByHTTP): " + tmpFile
                                    + ", fileTransferParams: " + fileTransferParams, e);
                            setRunning(false);
                            updateFileTransferStatus(FileTransferStatus.Paused);
                            Handler handler = getHandler();
                            if (handler != null) {
                                handler.obtainMessage(7000011,
                                        FileTransferStatus.Paused.value(), 0,
                                        fileTransferParams.getFileKey()).sendToTarget();
                            }
                            return false;
                        }
                    } else {
                        File newFile = new File(fileTransferParams.getFilePath());
                        newFile.delete();
                        tmpFile.renameTo(newFile);
                    }
                }

                saveRespondDataByHTTP(respondData);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000000,
                            fileTransferParams).sendToTarget();
                }

                // A call that wrote nothing keeps its attempt and is repeated after 5 seconds.
                if (!isWritten) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return false;
                    }
                    continue;
                }

                // A pass that wrote data returns its attempt, so only passes without progress use
                // up the budget.
                if (mRemainingCount != -1 && mRemainingCount >= 0) {
                    mRemainingCount++;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to download by http"
                    + ", RemainingCount: " + mRemainingCount
                    + ", fileTransferParams: " + fileTransferParams, e);
            respondData.setData1(false);
        }

        return respondData.getData1();
    }

    /**
     * Same storage rules as saveRespondDataByTCP: the address-bearing shape writes size, address,
     * total and completed progress, and the address-free shape writes progress and, when done,
     * Completed status, first to the row and then to the task's params.
     */
    private void saveRespondDataByHTTP(RespondData.Two<Boolean, FileTransferParams> respondData) {
        boolean isDownloaded = respondData.getData1();
        FileTransferParams respondParams = respondData.getData2();
        FileTransferParams currentParams = getFileTransferParams();

        Long fileSize = respondParams.getFileSize();
        Long fileTotalProgress = respondParams.getFileTotalProgress();
        Long fileCompletedProgress = respondParams.getFileCompletedProgress();
        String fileServerSaveUrl = respondParams.getFileServerSaveUrl();

        ContentValues cv = new ContentValues();

        if (fileServerSaveUrl == null) {
            cv.put("File_Completed_Progress", fileCompletedProgress);
            if (isDownloaded) {
                cv.put("Transfer_Status",
                        FileTransferStatus.Completed.value());
            }
        } else {
            cv.put("File_Size", fileSize);
            cv.put("File_Server_Save_Url", fileServerSaveUrl);
            cv.put("File_Total_Progress", fileTotalProgress);
            cv.put("File_Completed_Progress", fileCompletedProgress);
        }

        new FileTransferDbHelper(mApp).update(currentParams.getId(), cv);

        if (fileServerSaveUrl == null) {
            currentParams.setFileCompletedProgress(fileCompletedProgress);
            if (isDownloaded) {
                currentParams.setTransferStatus(FileTransferStatus.Completed);
            }
        } else {
            currentParams.setFileSize(fileSize);
            currentParams.setFileServerSaveUrl(fileServerSaveUrl);
            currentParams.setFileTotalProgress(fileTotalProgress);
            currentParams.setFileCompletedProgress(fileCompletedProgress);
        }
    }

}
