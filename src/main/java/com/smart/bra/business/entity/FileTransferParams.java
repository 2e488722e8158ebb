/*
 * Holds the state of one file transfer as a mutable, serializable bean. It records the file's
 * identity (id, key, MD5, type), its local location (parent path, name, extension, size), and the
 * transfer's status, type, direction and progress counters. It also records the server side:
 * server type, save URL, and the temp offset, block and length values. Callers fill it through
 * setters; getFilePath and toString join parent path and name with the platform separator, and
 * copyOf overwrites every field from another instance so one object can be refreshed in place.
 */
package com.smart.bra.business.entity;

import com.selvolor.common.enums.FileType;
import com.smart.bra.business.enums.FileServerType;
import com.smart.bra.business.enums.FileTransferStatus;
import com.smart.bra.business.enums.FileTransferType;

import java.io.File;
import java.io.Serializable;

/**
 * 文件传输参数实体
 */
public class FileTransferParams implements Serializable
{
    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6756477756191566361L;
    /**
     * Every field is a wrapper or reference type, so an unset value reads back as null rather than
     * as a zero that would look like a real id or size.
     */
    private Long mId;
    private FileType mFileType;
    private String mFileKey;
    private String mFileMD5;
    private String mFileParentPath;
    private String mFileName;
    private String mFileExtension;
    private Long mFileSize;
    private FileTransferStatus mTransferStatus;
    private FileTransferType mTransferType;
    private Boolean mIsDownload;
    /**
     * Completed and total progress are independent counters; nothing here keeps completed at or
     * below total or derives either from the file size.
     */
    private Long mFileCompletedProgress;
    private Long mFileTotalProgress;

    private FileServerType mFileServerType;
    private String mFileServerSaveUrl;
    /**
     * Offset and block are Long while length is Integer, so a length above Integer.MAX_VALUE
     * cannot be stored in this field.
     */
    private Long mTempFileServerOffset;
    private Long mTempFileServerBlock;
    private Integer mTempFileServerLength;

    public Long getId()
    {
        return mId;
    }

    public void setId(Long id)
    {
        mId = id;
    }

    public FileType getFileType()
    {
        return mFileType;
    }

    public void setFileType(FileType fileType)
    {
        mFileType = fileType;
    }

    public String getFileKey()
    {
        return mFileKey;
    }

    public void setFileKey(String fileKey)
    {
        mFileKey = fileKey;
    }

    public String getFileMD5()
    {
        return mFileMD5;
    }

    public void setFileMD5(String fileMD5)
    {
        mFileMD5 = fileMD5;
    }

    public String getFileParentPath()
    {
        return mFileParentPath;
    }

    public void setFileParentPath(String fileParentPath)
    {
        mFileParentPath = fileParentPath;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String fileName)
    {
        mFileName = fileName;
    }

    public String getFileExtension()
    {
        return mFileExtension;
    }

    public void setFileExtension(String fileExtension)
    {
        mFileExtension = fileExtension;
    }

    public Long getFileSize()
    {
        return mFileSize;
    }

    public void setFileSize(Long fileSize)
    {
        mFileSize = fileSize;
    }

    public FileTransferStatus getTransferStatus()
    {
        return mTransferStatus;
    }

    public void setTransferStatus(FileTransferStatus transferStatus)
    {
        mTransferStatus = transferStatus;
    }

    public FileTransferType getTransferType()
    {
        return mTransferType;
    }

    public void setTransferType(FileTransferType transferType)
    {
        mTransferType = transferType;
    }

    /**
     * Returns the boxed flag as stored, so it is null until setDownload is called; unboxing it
     * directly in a condition then throws NullPointerException.
     */
    public Boolean isDownload()
    {
        return mIsDownload;
    }

    public void setDownload(Boolean isDownload)
    {
        mIsDownload = isDownload;
    }

    public Long getFileTotalProgress()
    {
        return mFileTotalProgress;
    }

    public void setFileTotalProgress(Long fileTotalProgress)
    {
        mFileTotalProgress = fileTotalProgress;
    }

    public Long getFileCompletedProgress()
    {
        return mFileCompletedProgress;
    }

    public void setFileCompletedProgress(Long fileCompletedProgress)
    {
        mFileCompletedProgress = fileCompletedProgress;
    }

    public FileServerType getFileServerType()
    {
        return mFileServerType;
    }

    public void setFileServerType(FileServerType fileServerType)
    {
        mFileServerType = fileServerType;
    }

    public String getFileServerSaveUrl()
    {
        return mFileServerSaveUrl;
    }

    public void setFileServerSaveUrl(String fileServerSaveUrl)
    {
        mFileServerSaveUrl = fileServerSaveUrl;
    }

    public Long getTempFileServerOffset()
    {
        return mTempFileServerOffset;
    }

    public void setTempFileServerOffset(Long tempFileServerOffset)
    {
        mTempFileServerOffset = tempFileServerOffset;
    }

    public Long getTempFileServerBlock()
    {
        return mTempFileServerBlock;
    }

    public void setTempFileServerBlock(Long tempFileServerBlock)
    {
        mTempFileServerBlock = tempFileServerBlock;
    }

    public Integer getTempFileServerLength()
    {
        return mTempFileServerLength;
    }

    public void setTempFileServerLength(Integer tempFileServerLength)
    {
        mTempFileServerLength = tempFileServerLength;
    }

    /**
     * Builds parent + File.separator + name, e.g. "/sdcard/files" and "a.jpg" give
     * "/sdcard/files/a.jpg" where the separator is '/'. String.valueOf and append both render a
     * null part as the text "null", so an unset parent yields "null/a.jpg" instead of an
     * exception. The extension is not added, so the name must already carry it.
     */
    public String getFilePath()
    {
        return new StringBuilder(String.valueOf(mFileParentPath)).append(File.separator).append(mFileName).toString();
    }

    /**
     * Assigns all eighteen instance fields from the argument, sharing the same references; a null
     * argument throws NullPointerException on the first getter before any field changes, and null
     * values in the source overwrite set values here.
     */
    public void copyOf(FileTransferParams fileTransferParams)
    {
        mId = fileTransferParams.getId();
        mFileType = fileTransferParams.getFileType();
        mFileKey = fileTransferParams.getFileKey();
        mFileMD5 = fileTransferParams.getFileMD5();
        mFileParentPath = fileTransferParams.getFileParentPath();
        mFileName = fileTransferParams.getFileName();
        mFileExtension = fileTransferParams.getFileExtension();
        mFileSize = fileTransferParams.getFileSize();
        mTransferStatus = fileTransferParams.getTransferStatus();
        mTransferType = fileTransferParams.getTransferType();
        mIsDownload = fileTransferParams.isDownload();
        mFileCompletedProgress = fileTransferParams.getFileCompletedProgress();
        mFileTotalProgress = fileTransferParams.getFileTotalProgress();

        mFileServerType = fileTransferParams.getFileServerType();
        mFileServerSaveUrl = fileTransferParams.getFileServerSaveUrl();
        mTempFileServerOffset = fileTransferParams.getTempFileServerOffset();
        mTempFileServerBlock = fileTransferParams.getTempFileServerBlock();
        mTempFileServerLength = fileTransferParams.getTempFileServerLength();
    }

    /**
     * Produces one bracketed line of all fields, with the path built as in getFilePath and null
     * fields shown as "null"; the extension field is not printed on its own.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[");
        sb.append("FileId:").append(mId).append(", ");
        sb.append("FileType: ").append(mFileType).append(", ");
        sb.append("FileKey: ").append(mFileKey).append(", ");
        sb.append("FileMD5: ").append(mFileMD5).append(", ");
        sb.append("FilePath: ").append(mFileParentPath).append(File.separator).append(mFileName).append(", ");
        sb.append("FileSize: ").append(mFileSize).append(", ");
        sb.append("TransferStatus: ").append(mTransferStatus).append(", ");
        sb.append("TransferType: ").append(mTransferType).append(", ");
        sb.append("IsDownload: ").append(mIsDownload).append(", ");
        sb.append("FileCompletedProgress: ").append(mFileCompletedProgress).append(", ");
        sb.append("FileTotalProgress: ").append(mFileTotalProgress).append(", ");
        sb.append("FileServerType: ").append(mFileServerType).append(", ");
        sb.append("FileServerSaveUrl: ").append(mFileServerSaveUrl).append(", ");
        sb.append("TempFileServerOffset: ").append(mTempFileServerOffset).append(", ");
        sb.append("TempFileServerBlock: ").append(mTempFileServerBlock).append(", ");
        sb.append("TempFileServerLength: ").append(mTempFileServerLength).append(" ]");
        return sb.toString();
    }
}
