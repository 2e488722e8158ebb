/*
 * Uploads a local file to a file server as a background task, one server-chosen block at a time,
 * retrying on failure and saving progress as it goes. doInBackground runs an optional pre-transfer
 * hook, calls upload, then reports the result through the Handler and removes the task from
 * FileManager. upload checks the file and its MD5, then calls doUpload with 5-second waits between
 * tries. doUpload first asks FileInfoConnector (command 15/1) where to send and from which offset,
 * then sends the requested byte ranges (command 15/2) to that host:port until a reply sets Finish.
 * Each reply passes through saveRespondData into the database row and the params from
 * getFileTransferParams(), and mRemainingCount is the try budget that upload and doUpload both
 * spend and give back.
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
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.MD5Util;
import com.selvolor.common.util.Util;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.connector.FileInfoConnector;
import com.smart.bra.business.connector.FileTransferConnector;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.enums.FileTransferStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Results reach the UI as Handler messages with codes from 7000000 up; most carry a
 * FileTransferStatus value in arg1 and the file key in obj, while 7000000 carries the params
 * themselves.
 */
public class FileUploadTask extends AbsFileAsyncTask {

    private static final String TAG = "FileUploadTask";

    /**
     * Starting capacity of the block buffer; ByteArrayBuffer grows past it if the server asks for
     * a longer block.
     */
    private static final int DEFAULT_CAPACITY = 512 * 1024;
    /**
     * Largest single read from the file; each block is built from reads of at most this size.
     */
    private static final int DEFAULT_TEMP_CAPACITY = 64 * 1024;

    /**
     * Tries left, set from getTryCount() when doInBackground starts. A value of -1 is never
     * decremented, so tries are unbounded. upload spends one per attempt; doUpload gives that one
     * back, spends one per block send and returns it for each accepted block. Reaching 0 therefore
     * means that many failures since the last success.
     */
    private int mRemainingCount = -1;
    private FileManager mFileManager;
    private BaseMainApplication mApp;

    /**
     * Download params are rejected with IllegalArgumentException, because this task only sends.
     */
    public FileUploadTask(Context context, FileTransferParams fileTransferParams) {
        super(context, fileTransferParams);
        if (fileTransferParams.isDownload()) {
            throw new IllegalArgumentException("fileTransferParams is not upload, fileTransferParams: " + fileTransferParams);
        }
        mFileManager = FileManager.getInstance(context);
        mApp = getApplication();
    }

    @Override
    protected Long doInBackground(Void... params) {
        Long fileCompletedProgress = 0L;
        mRemainingCount = getTryCount();
        FileTransferParams fileTransferParams = getFileTransferParams();
        String fileKey = fileTransferParams.getFileKey();
        do {
            // The task was stopped before it began, so it is dropped from FileManager and the
            // stored progress is returned without contacting the server.
            if (!isRunning()) {
                mFileManager.removeTask(this);
                fileCompletedProgress = fileTransferParams.getFileCompletedProgress();
                break;
            }
            // A pre-transfer handler can veto the upload. Any result other than Boolean.TRUE
            // pauses the task, sends 7000003 with the current status and exits.
            Func.Three<Context, Object, FileTransferParams, Boolean> onPreTransferEventHandler = getOnPreTransferEventHandler();
            if (onPreTransferEventHandler != null) {
                boolean isIntercept = onPreTransferEventHandler.invoke(mApp, getOnPreTransferEventArg(), fileTransferParams) == Boolean.TRUE;
                if (!isIntercept) {
                    // The status is set to Paused only if nothing else has stopped the task first,
                    // so a status set by another stop is kept.
                    if (isRunning()) {
                        setRunning(false);
                        updateFileTransferStatus(FileTransferStatus.Paused);
                    }

                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000003,
                                fileTransferParams.getTransferStatus().value(), 0, fileKey).sendToTarget();
                    }

                    mFileManager.removeTask(this);

                    fileCompletedProgress = fileTransferParams.getFileCompletedProgress();
                    break;
                }
            }
            // This blocks the background thread through every retry and 5-second wait.
            boolean result = upload(fileTransferParams);
            Logger.v(TAG, "Upload result: " + result + ", fileTransferParams: " + fileTransferParams);
            if (result) {
                // On success, 7000004 is sent only when a completion handler exists and does not
                // return Boolean.TRUE. The 7000002 message with the key follows in every success
                // case.
                Func.Three<Context, Object, FileTransferParams, Boolean> onCompletedEventHandler = getOnCompletedEventHandler();
                if (onCompletedEventHandler != null) {
                    boolean isIntercept = onCompletedEventHandler.invoke(mApp, getOnCompletedEventArg(), fileTransferParams) == Boolean.TRUE;

                    if (!isIntercept) {
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.obtainMessage(7000004,
                                    FileTransferStatus.Completed.value(), 0, fileKey).sendToTarget();
                        }
                    }
                }

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000002, fileKey).sendToTarget();
                }
            } else {
                // 7000007 is sent only when the try budget ran out while the task was still
                // running. A stop from elsewhere, or unbounded tries, sends nothing here.
                if (mRemainingCount != -1 && mRemainingCount <= 0 && isRunning()) {
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000007,
                                fileTransferParams.getTransferStatus().value(), 0, fileKey).sendToTarget();
                    }
                }
            }
            // Every path that reaches this point stops the task and removes it from FileManager,
            // whether the upload succeeded or failed.
            setRunning(false);
            mFileManager.removeTask(this);
            fileCompletedProgress = fileTransferParams.getFileCompletedProgress();
        } while (false);
        return fileCompletedProgress;
    }

    /**
     * Returns true only when doUpload reports the whole file finished. If no MD5 is known yet, it
     * is computed once and stored in both the File_MD5 column and the params, so later runs skip
     * hashing.
     */
    private boolean upload(FileTransferParams fileTransferParams) {
        File file = checkFile(fileTransferParams);
        if (file == null) {
            return false;
        }

        String fileMD5 = fileTransferParams.getFileMD5();
        if (Util.isNullOrEmpty(fileMD5)) {
            fileMD5 = MD5Util.getMD5(file);
            if (Util.isNullOrEmpty(fileMD5)) {
                // If the MD5 cannot be computed, the task is marked Invalid and 7000005 is sent.
                // Unlike checkFile, this path does not call setRunning(false).
                updateFileTransferStatus(FileTransferStatus.Invalid);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000005,
                            FileTransferStatus.Invalid.value(), 0, fileTransferParams.getFileKey()).sendToTarget();
                }
                return false;
            }

            ContentValues cv = new ContentValues();
            cv.put("File_MD5", fileMD5);
            new FileTransferDbHelper(mApp).update(fileTransferParams.getId(), cv);
            fileTransferParams.setFileMD5(fileMD5);
        }

        // Each pass spends one try, calls doUpload and waits 5 seconds before the next. With 2
        // tries where doUpload spends nothing and fails both times, the budget goes 2 to 1, then 1
        // to 0, and the budget check below pauses the task and leaves.
        while (true && isRunning()) {
            if (mRemainingCount != -1 && mRemainingCount <= 0) {
                break;
            }

            if (mRemainingCount != -1 && mRemainingCount > 0) {
                --mRemainingCount;
            }
            try {
                boolean result = doUpload(fileTransferParams);
                if (result) {
                    return true;
                }

                // A failed doUpload that also cleared the running flag is final, so there is no
                // retry. This happens on a user change, a bad file, a bad save URL or a short
                // read.
                if (!isRunning()) {
                    break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "Failed to upload, RemainingCount: " + mRemainingCount +
                        ", fileTransferParams: " + fileTransferParams, e);
            }

            // The budget is spent while the task is still running. Marking it Paused leaves
            // mRemainingCount at 0 with isRunning true, which is what makes doInBackground send
            // 7000007.
            if (isRunning()) {
                if (mRemainingCount != -1 && mRemainingCount <= 0) {
                    updateFileTransferStatus(FileTransferStatus.Paused);
                    break;
                }
            }

            try {
                // An interrupt during the wait ends the retries, and upload returns false.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                break;
            }
        }
        return false;
    }

    /**
     * Runs one upload session: a pre-upload query, then block sends until a reply sets Finish or
     * something fails. Returns true only when the last reply says finished.
     */
    private Boolean doUpload(FileTransferParams fileTransferParams) {
        Boolean result = false;
        RespondData.Two<Boolean, FileTransferParams> respondData = onPreUpload(fileTransferParams);
        // Any nonzero code from onPreUpload fails this attempt, whether it is a local failure or a
        // server error; upload decides whether to retry.
        if (respondData.getRespondCode() != 0) {
            return result;
        }

        // Unless the server reports the file finished, the save URL must be "host:port". Anything
        // else pauses the task with 7000013 instead of retrying.
        String fileServerSaveUrl = respondData.getData2().getFileServerSaveUrl();
        String[] domain = fileServerSaveUrl == null ? null : fileServerSaveUrl.split(":");
        if (!respondData.getData1() && (domain == null || domain.length != 2)) {
            setRunning(false);
            updateFileTransferStatus(FileTransferStatus.Paused);

            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000013,
                        FileTransferStatus.Paused.value(), 0, fileTransferParams.getFileKey()).sendToTarget();
            }
            return result;
        }
        // The server's save URL and next block range are stored before any bytes are sent. If the
        // pre-upload reply already says finished, the session succeeds at once and reports
        // 7000000.
        saveRespondData(respondData);
        if (respondData.getData1()) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000000, fileTransferParams).sendToTarget();
            }
            result = true;
            return result;
        }

        String fileKey = fileTransferParams.getFileKey();
        // The file is checked again because it may have changed since the MD5 step; a failure here
        // has already stopped the task.
        File file = checkFile(fileTransferParams);
        if (file == null) {
            return result;
        }

        // Give back the try consumed by the caller; each block below consumes its own
        if (mRemainingCount != -1 && mRemainingCount >= 0) {
            ++mRemainingCount;
        }
        byte[] bytes = new byte[DEFAULT_TEMP_CAPACITY];
        ByteArrayBuffer buffer = new ByteArrayBuffer(DEFAULT_CAPACITY);
        try {
            // The host and port come from the save URL. A non-numeric port throws here, and the
            // outer catch ends the session with false.
            FileTransferConnector connector = new FileTransferConnector(mApp, domain[0], Integer.parseInt(domain[1]));
            // The loop ends when the task stops, when a reply sets Finish, or when the budget
            // reaches 0. For example, with 3 tries and every send failing, the budget goes 3, 2,
            // 1, 0 over three 5-second waits and the method returns false.
            while (true && isRunning() && !respondData.getData1() && (mRemainingCount == -1 || mRemainingCount > 0)) {
                if (mRemainingCount != -1 && mRemainingCount > 0) {
                    --mRemainingCount;
                }

                // The offset and length are the ones saveRespondData last stored, so each pass
                // sends exactly the range the server asked for next.
                long fileSize = fileTransferParams.getFileSize();
                long tempFileServerOffset = fileTransferParams.getTempFileServerOffset();
                int tempFileServerLength = fileTransferParams.getTempFileServerLength();
                int len = 0;
                buffer.setLength(0);

                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(file);
                    // The file is reopened for each block and moved forward to the requested
                    // offset by skipping bytes.
                    fs.skip(tempFileServerOffset);
                    int read;
                    while (true) {
                        // Each read is capped at 64 KiB and at what is left of the block. For a
                        // 150000-byte block, reads of 65536, 65536 and 18928 bytes bring len to
                        // 150000 and the loop stops. A block length of 0 makes a 0-byte read,
                        // which leaves len at 0 and ends the loop at once.
                        int readLen = Math.min(DEFAULT_TEMP_CAPACITY, tempFileServerLength - len);
                        read = fs.read(bytes, 0, readLen);
                        // If the file ends before the block is full, len stays short, and the
                        // check after the loop catches it.
                        if (read == -1) {
                            break;
                        }
                        len += read;
                        buffer.append(bytes, 0, read);
                        if (len == tempFileServerLength) {
                            break;
                        }
                    }
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // A short read, or a range past the recorded size, means the file no longer
                // matches what the server expects. This is final: the task stops, is marked
                // Invalid and sends 7000006 instead of retrying.
                if (len < tempFileServerLength || len + tempFileServerOffset > fileSize) {
                    Logger.e(TAG, "Failed to read file, len: " + len +
                            ", file offset: " + tempFileServerOffset +
                            ", file size: " + fileSize +
                            ", RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams);
                    setRunning(false);
                    updateFileTransferStatus(FileTransferStatus.Invalid);

                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000006,
                                FileTransferStatus.Invalid.value(), 0, fileKey).sendToTarget();
                    }

                    return result;
                }

                // A failure to build the packet has already used this pass's try, so the code just
                // waits and loops to try again.
                Packet requestPacket, respondPacket = null;
                try {
                    requestPacket = buildRequestUploadPacket(fileTransferParams, buffer.toByteArray());
                } catch (IOException e) {
                    Logger.e(TAG, "Failed to create the body in doUpload, RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams, e);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        return result;
                    }
                    continue;
                }

                // Send failures split three ways. A user change stops the task. An I/O error ends
                // this session, and upload retries it with a new pre-upload query. Any other
                // exception leaves the reply null, and the same range is retried here after 5
                // seconds.
                try {
                    respondPacket = connector.send(requestPacket);
                } catch (UserChangedException e) {
                    Logger.w(TAG, "Failed to send packet in doUpload, RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams, e);
                    setRunning(false);
                    return result;
                } catch (IOException e) {
                    Logger.e(TAG, "Failed to send packet in doUpload, RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams, e);
                    return result;
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to send packet in doUpload, RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams, e);
                }
                if (respondPacket == null) {
                    Logger.e(TAG, "Failed to upload file, resopon packet is null, RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return result;
                    }
                    continue;
                }

                // A nonzero error code in the reply header counts as a failed try, and the same
                // range is resent after 5 seconds.
                int errorCode = respondPacket.getHead().getErrorCode();
                if (errorCode != 0) {
                    Logger.e(TAG, "Failed to upload file, errorCode: " + errorCode +
                            ", RemainingCount: " + mRemainingCount +
                            ", fileTransferParams: " + fileTransferParams);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return result;
                    }
                    continue;
                }

                // The parsed reply replaces respondData, so its Finish flag drives both the loop
                // condition and the return value.
                respondData = parseRespondUploadPacket(respondPacket);
                // A stop during the send beats the reply: the method returns false without saving
                // it, even if the reply said finished.
                if (!isRunning()) {
                    return result;
                }

                // The block was accepted: the new progress and next range are stored, 7000000
                // reports progress, and the try is given back, so the budget only falls on
                // failures in a row.
                if (respondData.getRespondCode() == 0) {
                    saveRespondData(respondData);
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(7000000, fileTransferParams).sendToTarget();
                    }

                    if (mRemainingCount != -1 && mRemainingCount >= 0) {
                        ++mRemainingCount;
                    }

                } else {
                    // A reply that could not be parsed keeps the old range, and the same block is
                    // resent after the wait.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to upload file, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams, e);
            return result;
        }
        // True only when the last parsed reply had Finish set.
        return respondData.getData1();
    }

    /**
     * Sends the pre-upload query through FileInfoConnector. It returns code 0 with the parsed
     * reply, or a nonzero code: a separate negative constant for each local failure kind, or the
     * server's header error code unchanged. A user change also stops the task.
     */
    private RespondData.Two<Boolean, FileTransferParams> onPreUpload(FileTransferParams fileTransferParams) {
        RespondData.Two<Boolean, FileTransferParams> respondData = (new RespondData()).new Two<Boolean, FileTransferParams>();
        Packet requestPacket;
        try {
            requestPacket = buildRequestOnPreUploadPacket(fileTransferParams);
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in onPreUpload, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483643);
            return respondData;
        }

        Packet respondPacket = null;
        try {
            FileInfoConnector connector = new FileInfoConnector(mApp);
            respondPacket = connector.send(requestPacket);
        } catch (UserChangedException e) {
            setRunning(false);
            Logger.w(TAG, "Failed to send packet onPreUpload, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483644);
            return respondData;
        } catch (IOException e) {
            Logger.e(TAG, "Failed to send packet onPreUpload, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483646);
            return respondData;
        } catch (InvalidPacketException e) {
            Logger.e(TAG, "Failed to send packet onPreUpload, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(-2147483640);
            return respondData;
        } catch (Exception e) {
            Logger.e(TAG, "Failed to send packet onPreUpload, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams, e);
            respondData.setRespondCode(Integer.MIN_VALUE);
            return respondData;
        }

        // A null reply gets its own code, so it is not mistaken for a server error.
        if (respondPacket == null) {
            Logger.e(TAG, "onPreUpload failed, resopon packet is null, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams);
            respondData.setRespondCode(-2147483642);
            return respondData;
        }

        int errorCode = respondPacket.getHead().getErrorCode();
        if (errorCode != 0) {
            Logger.e(TAG, "onPreUpload failed, errorCode: " + errorCode +
                    ", RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + fileTransferParams);
            respondData.setRespondCode(errorCode);
            return respondData;
        }

        // Parsing can itself set a nonzero code; the caller treats that like any other failure.
        respondData = parseRespondOnPreUploadPacket(respondPacket);
        return respondData;
    }

    /**
     * Applies a server reply to the database row and to the params from getFileTransferParams().
     * Pre-upload replies carry a save URL, so only the URL changes in the row. Upload replies have
     * no URL, so their Total and UpBlock progress is written instead.
     */
    private void saveRespondData(RespondData.Two<Boolean, FileTransferParams> respondData) {
        boolean finished = respondData.getData1();
        FileTransferParams respondParams = respondData.getData2();
        FileTransferParams currentParams = getFileTransferParams();
        String fileServerSaveUrl = respondParams.getFileServerSaveUrl();
        Long fileTotalProgress = respondParams.getFileTotalProgress();
        Long fileCompletedProgress = respondParams.getFileCompletedProgress();
        ContentValues cv = new ContentValues();

        // When the reply says finished, completed progress is forced to equal total. Total falls
        // back to the stored value, and a missing or zero total becomes -1. For example, a
        // finished reply with no Total and a stored total of 0 writes -1 for both.
        if (finished) {
            if (fileTotalProgress == null) {
                fileTotalProgress = currentParams.getFileTotalProgress();
            }

            if (fileTotalProgress == null || fileTotalProgress == 0) {
                fileTotalProgress = -1L;
            }
            fileCompletedProgress = fileTotalProgress;

            cv.put("File_Total_Progress", fileTotalProgress);
            cv.put("File_Completed_Progress", fileCompletedProgress);
            cv.put("Transfer_Status", FileTransferStatus.Completed.value());
        }

        // Exactly one of the save URL or the progress pair is written beyond the finished columns,
        // depending on which kind of reply this is.
        if (fileServerSaveUrl != null) {
            cv.put("File_Server_Save_Url", fileServerSaveUrl);
        } else {
            cv.put("File_Total_Progress", fileTotalProgress);
            cv.put("File_Completed_Progress", fileCompletedProgress);
        }

        // One update call writes every changed column for this row id.
        new FileTransferDbHelper(mApp).update(currentParams.getId(), cv);

        if (finished) {
            currentParams.setFileTotalProgress(fileTotalProgress);
            currentParams.setFileCompletedProgress(fileCompletedProgress);
            currentParams.setTransferStatus(FileTransferStatus.Completed);
        }

        if (fileServerSaveUrl != null) {
            currentParams.setFileServerSaveUrl(fileServerSaveUrl);
        } else {
            currentParams.setFileTotalProgress(fileTotalProgress);
            currentParams.setFileCompletedProgress(fileCompletedProgress);
        }
        // The next block range is copied into memory only, not the database. A new session gets a
        // fresh range anyway, because doUpload always starts with onPreUpload.
        currentParams.setTempFileServerOffset(respondParams.getTempFileServerOffset());
        currentParams.setTempFileServerBlock(respondParams.getTempFileServerBlock());
        currentParams.setTempFileServerLength(respondParams.getTempFileServerLength());
    }

    /**
     * Returns the file only when it exists, is a regular file and has exactly the recorded size.
     * Otherwise it stops the task, marks it Invalid and returns null, sending 7000006 for a size
     * mismatch or 7000008 for a missing or non-regular file.
     */
    private File checkFile(FileTransferParams fileTransferParams) {
        File file = new File(fileTransferParams.getFilePath());
        if (file.exists() && file.isFile()) {
            if (file.length() != fileTransferParams.getFileSize()) {
                file = null;

                setRunning(false);
                updateFileTransferStatus(FileTransferStatus.Invalid);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(7000006,
                            FileTransferStatus.Invalid.value(), 0, fileTransferParams.getFileKey()).sendToTarget();
                }
            }
        } else {
            file = null;

            setRunning(false);
            updateFileTransferStatus(FileTransferStatus.Invalid);

            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(7000008,
                        FileTransferStatus.Invalid.value(), 0, fileTransferParams.getFileKey()).sendToTarget();
            }
        }

        return file;
    }

    /**
     * Builds the pre-upload request: a JSON object with MD5, server type, size, file name and
     * ticket, every value written as a string, sent as command (15, 1) with no binary part. A null
     * file name becomes the text "null" through String.valueOf.
     */
    private Packet buildRequestOnPreUploadPacket(FileTransferParams fileTransferParams) throws IOException {
        String content = null;
        StringWriter sw = null;
        JsonGenerator jsonGenerator = null;
        try {
            sw = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(sw);

            {
                jsonGenerator.writeStartObject();

                jsonGenerator.writeStringField("MD5", fileTransferParams.getFileMD5());
                jsonGenerator.writeStringField("Type", String.valueOf(fileTransferParams.getFileServerType().value()));
                jsonGenerator.writeStringField("Size", String.valueOf(fileTransferParams.getFileSize()));
                jsonGenerator.writeStringField("FileName", String.valueOf(fileTransferParams.getFileName()));
                jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(mApp).getTicket());

                jsonGenerator.writeEndObject();
            }

            // The generator must be flushed before the writer is read, or buffered JSON would be
            // missing from content.
            jsonGenerator.flush();
            content = sw.toString();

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

        Packet requestPacket = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, mApp.getDeviceType(),
                new Command((byte) 15, (short) 1), content, null);
        return requestPacket;
    }

    /**
     * Uses the same JSON plus the block number, offset and length the server asked for, and an
     * empty CheckCode. The block bytes travel as the packet's binary part under command (15, 2).
     */
    private Packet buildRequestUploadPacket(FileTransferParams fileTransferParams, byte[] fileBuffer) throws IOException {
        String content = null;
        StringWriter sw = null;
        JsonGenerator jsonGenerator = null;
        try {
            sw = new StringWriter();
            jsonGenerator = JsonUtil.createJsonGenerator(sw);

            {
                jsonGenerator.writeStartObject();

                jsonGenerator.writeStringField("MD5", fileTransferParams.getFileMD5());
                jsonGenerator.writeStringField("Block", String.valueOf(fileTransferParams.getTempFileServerBlock()));
                jsonGenerator.writeStringField("CheckCode", "");
                jsonGenerator.writeStringField("Offset", String.valueOf(fileTransferParams.getTempFileServerOffset()));
                jsonGenerator.writeStringField("Length", String.valueOf(fileTransferParams.getTempFileServerLength()));
                jsonGenerator.writeStringField("Type", String.valueOf(fileTransferParams.getFileServerType().value()));
                jsonGenerator.writeStringField("Size", String.valueOf(fileTransferParams.getFileSize()));
                jsonGenerator.writeStringField("FileName", String.valueOf(fileTransferParams.getFileName()));
                jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(mApp).getTicket());

                jsonGenerator.writeEndObject();
            }

            jsonGenerator.flush();
            content = sw.toString();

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

        Packet requestPacket = PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, mApp.getDeviceType(),
                new Command((byte) 15, (short) 2), content, fileBuffer);
        return requestPacket;
    }

    /**
     * Expects a JSON object of string values: Offset, Block, Length, Domain and Finish. A missing
     * or non-numeric number field, or a value that is not a string, ends up in the catch with a
     * nonzero code and Finish left false. Only the exact value "1" counts as finished.
     */
    private RespondData.Two<Boolean, FileTransferParams> parseRespondOnPreUploadPacket(Packet packet) {
        RespondData.Two<Boolean, FileTransferParams> respondData = (new RespondData()).new Two<Boolean, FileTransferParams>();
        respondData.setData1(false);
        String json = packet.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "'parseRespondOnPreUploadPacket' respond json is null or empty, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + getFileTransferParams());
            // An empty body gets its own code, separate from a parse failure.
            respondData.setRespondCode(-2147483641);
        } else {
            try {
                HashMap<String, String> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, HashMap.class);
                FileTransferParams fileTransferParams = new FileTransferParams();
                fileTransferParams.setTempFileServerOffset(Long.parseLong(respondMap.get("Offset")));
                fileTransferParams.setTempFileServerBlock(Long.parseLong(respondMap.get("Block")));
                fileTransferParams.setTempFileServerLength(Integer.parseInt(respondMap.get("Length")));
                fileTransferParams.setFileServerSaveUrl(respondMap.get("Domain"));
                respondData.setData1("1".equals(respondMap.get("Finish")));
                respondData.setData2(fileTransferParams);
                respondData.setRespondCode(0);
            } catch (Exception e) {
                Logger.e(TAG, "Failed to parse json in 'parseRespondOnPreUploadPacket': "
                        + json + ", RemainingCount: " + mRemainingCount + ", fileTransferParams: " + getFileTransferParams(), e);
                Logger.e(TAG, "Failed to parse json in 'parseRespondOnPreUploadPacket': "
                        + json + ", RemainingCount: " + mRemainingCount + ", fileTransferParams: " + getFileTransferParams());
                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    /**
     * Works like the pre-upload parser, but reads Total and UpBlock as progress instead of Domain.
     * Because these replies have no save URL, saveRespondData stores their progress.
     */
    private RespondData.Two<Boolean, FileTransferParams> parseRespondUploadPacket(Packet packet) {
        RespondData.Two<Boolean, FileTransferParams> respondData = (new RespondData()).new Two<Boolean, FileTransferParams>();
        respondData.setData1(false);
        String json = packet.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "'parseRespondUploadPacket' respond json is null or empty, RemainingCount: " + mRemainingCount +
                    ", fileTransferParams: " + getFileTransferParams());
            respondData.setRespondCode(-2147483641);
        } else {
            try {
                HashMap<String, String> respondMap = JsonUtil.getJsonObjectMapper().readValue(json, HashMap.class);
                FileTransferParams fileTransferParams = new FileTransferParams();
                fileTransferParams.setTempFileServerOffset(Long.parseLong(respondMap.get("Offset")));
                fileTransferParams.setTempFileServerBlock(Long.parseLong(respondMap.get("Block")));
                fileTransferParams.setTempFileServerLength(Integer.parseInt(respondMap.get("Length")));
                fileTransferParams.setFileTotalProgress(Long.parseLong(respondMap.get("Total")));
                fileTransferParams.setFileCompletedProgress(Long.parseLong(respondMap.get("UpBlock")));
                respondData.setData1("1".equals(respondMap.get("Finish")));
                respondData.setData2(fileTransferParams);
                respondData.setRespondCode(0);
            } catch (Exception e) {
                Logger.e(TAG, "Failed to parse json in 'parseRespondUploadPacket': "
                        + json + ", RemainingCount: " + mRemainingCount + ", fileTransferParams: " + getFileTransferParams(), e);
                Logger.e(TAG, "Failed to parse json in 'parseRespondUploadPacket': "
                        + json + ", RemainingCount: " + mRemainingCount + ", fileTransferParams: " + getFileTransferParams());
                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

}
