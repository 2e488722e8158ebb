/*
 * Downloads one URL in byte ranges, for resumed or split transfers. getFileLength sends a GET for
 * the whole resource and reads its Content-Length. download sends a Range request from a byte
 * offset, requires status 206 and streams the body in chunks to a caller's callback. Streaming
 * stops when the body ends or the callback declines. Both methods write their headers into the
 * shared mRequestPropertys map, which getHttpURLConnection copies onto each new connection, so
 * headers set by one call remain for the next unless they are overwritten or removed.
 */
package com.selvolor.common.net.http;

import com.selvolor.common.core.Func;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

/**
 * Http多线程下载和断点续传
 */
public class HttpDownload {

    private static final int DEFAULT_SO_TIMEOUT = 20 * 1000;//20s
    private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;//10s

    private static final int RECV_BUFFER_SIZE = 8 * 1024;// 8KB

    private URL mUrl = null;
    private int mSoTimeout = DEFAULT_SO_TIMEOUT;
    private int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    /**
     * Volatile so that a size set from another thread is seen; download reads it once, when it
     * allocates its buffer.
     */
    private volatile int mRecvBufferSize = RECV_BUFFER_SIZE;
    /**
     * Headers for every request. getFileLength and download put and remove entries in this same
     * map, including a map passed to setRequestPropertys.
     */
    private Map<String, String> mRequestPropertys = null;

    /**
     * @param url            链接地址
     * @param soTimeout      接收数据超时时间，单位毫秒
     * @param connectTimeout 连接超时时间，单位毫秒
     * @param recvBufferSize 接收缓存大小
     */
    public HttpDownload(final String url, final int soTimeout, final int connectTimeout, final int recvBufferSize) {
        if (soTimeout < 0) {
            throw new IllegalArgumentException("soTimeout < 0");
        }
        if (connectTimeout < 0) {
            throw new IllegalArgumentException("connectTimeout < 0");
        }
        // The size becomes the length of the read buffer, so it must be positive.
        if (recvBufferSize <= 0) {
            throw new IllegalArgumentException("recvBufferSize <= 0");
        }

        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("url is invalid: " + url, e);
        }
        mSoTimeout = soTimeout;
        mConnectTimeout = connectTimeout;
        mRecvBufferSize = recvBufferSize;
    }

    /**
     * @param url 链接地址
     */
    public HttpDownload(final String url) {
        this(url, DEFAULT_SO_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, RECV_BUFFER_SIZE);
    }

    public int getSoTimeout() {
        return mSoTimeout;
    }

    public void setSoTimeout(final int soTimeout) {
        if (soTimeout < 0) {
            throw new IllegalArgumentException("soTimeout < 0");
        }
        mSoTimeout = soTimeout;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(final int connectTimeout) {
        if (connectTimeout < 0) {
            throw new IllegalArgumentException("connectTimeout < 0");
        }
        mConnectTimeout = connectTimeout;
    }

    public int getRecvBufferSize() {
        return mRecvBufferSize;
    }

    public void setRecvBufferSize(final int recvBufferSize) {
        if (recvBufferSize <= 0) {
            throw new IllegalArgumentException("recvBufferSize <= 0");
        }
        mRecvBufferSize = recvBufferSize;
    }

    public Map<String, String> getRequestPropertys() {
        return mRequestPropertys;
    }

    public void setRequestPropertys(final Map<String, String> requestPropertys) {
        mRequestPropertys = requestPropertys;
    }

    /**
     * Creates the map on first use.
     */
    public void putRequestProperty(final String key, final String value) {
        if (mRequestPropertys == null) {
            mRequestPropertys = new HashMap<String, String>();
        }
        mRequestPropertys.put(key, value);
    }

    public void removeRequestProperty(final String key) {
        if (mRequestPropertys != null) {
            mRequestPropertys.remove(key);
        }
    }

    public long getFileLength() throws IOException { //lint:suppress AvoidRethrowCheck
        if (mRequestPropertys == null) {
            mRequestPropertys = new HashMap<String, String>();
        }
        // identity requests an uncompressed body so that Content-Length is the real byte size. Any
        // Range left by download is removed, so the request covers the whole resource and must be
        // answered with 200.
        mRequestPropertys.put("Accept-Encoding", "identity");
        mRequestPropertys.remove("Range");

        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = this.getHttpURLConnection();
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpResponseException(
                        httpURLConnection.getResponseCode(),
                        httpURLConnection.getResponseMessage());
            }

            // Returns -1 when the server sends no usable Content-Length.
            return contentLengthOf(httpURLConnection);
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    /* ignore error*/
                    e.printStackTrace();
                }
            }
        }
    }

    public long download(final Func.Three<byte[], Integer, Boolean, Boolean> func) throws IOException { //lint:suppress AvoidRethrowCheck
        // Offset 0 with count -1 requests the whole resource from its first byte.
        return this.download(0, -1, func);
    }

    public long download(final long offset, final Func.Three<byte[], Integer, Boolean, Boolean> func) throws IOException { //lint:suppress AvoidRethrowCheck
        return this.download(offset, -1, func);
    }

    public long download(final long offset, final int count, final Func.Three<byte[], Integer, Boolean, Boolean> func) throws IOException { //lint:suppress AvoidRethrowCheck
        if (func == null) {
            throw new IllegalArgumentException("func == null");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        // A count of -1 means up to the end; any other count must be positive.
        if (count <= 0 && count != -1) {
            throw new IllegalArgumentException("count <= 0");
        }

        if (mRequestPropertys == null) {
            mRequestPropertys = new HashMap<String, String>();
        }
        // These entries stay in the map after the call; the next getFileLength removes Range but
        // keeps Connection.
        mRequestPropertys.put("Accept-Encoding", "identity");
        mRequestPropertys.put("Connection", "Keep-Alive");
        if (count == -1) {
            // Open-ended range: an offset of 100 gives bytes=100-.
            mRequestPropertys.put("Range", "bytes=" + offset + "-");
        } else {
            // The range end is inclusive: offset 100 with count 50 gives bytes=100-149. Because
            // offset is a long, the sum is computed as a long.
            mRequestPropertys.put("Range", "bytes=" + offset + "-" + (count + offset - 1));
        }

        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = this.getHttpURLConnection();
            httpURLConnection.connect();

            //服务端支持多线程下载和断点续传 返回 HTTP_PARTIAL = 206
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // A 200 reply means the server ignored the range, and it is treated as an error
                // like any other status.
                throw new HttpResponseException(
                        httpURLConnection.getResponseCode(),
                        httpURLConnection.getResponseMessage());
            }

            // This is the size of the requested range, not of the file. It is -1 when the header
            // is absent, and in that case the last-chunk flag below is never true.
            long totalCount = contentLengthOf(httpURLConnection);
            // An empty range returns without reading the body or calling func.
            if (totalCount == 0) {
                return 0;
            }

            int len;
            long downloadCount = 0;
            InputStream inputStream = httpURLConnection.getInputStream();
            // One buffer is reused for every chunk, so func must consume the first len bytes
            // before it returns.
            byte[] buffer = new byte[mRecvBufferSize];
            while ((len = inputStream.read(buffer)) != -1) {
                downloadCount += len;
                // The third argument is true only when the bytes read so far equal the range
                // length. Any result other than Boolean.TRUE, including null, stops the download
                // early, and the partial count is returned.
                if (func.invoke(buffer, len, downloadCount == totalCount) != Boolean.TRUE) {
                    break;
                }
            }

            // Bytes received by this call; offset plus this value is where a later call can
            // resume.
            return downloadCount;
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    /* ignore error*/
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the header as a long after trimming it; a missing or non-numeric value gives -1.
     */
    private static long contentLengthOf(final HttpURLConnection httpURLConnection) {
        String value = httpURLConnection.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private HttpURLConnection getHttpURLConnection() throws IOException { //lint:suppress AvoidRethrowCheck
        HttpURLConnection httpURLConnection = (HttpURLConnection) mUrl.openConnection();

        httpURLConnection.setDoInput(true);
        httpURLConnection.setConnectTimeout(mConnectTimeout);
        httpURLConnection.setReadTimeout(mSoTimeout);
        httpURLConnection.setUseCaches(false);
        // Always a GET; range and encoding are set only through the request properties.
        httpURLConnection.setRequestMethod("GET");

        if (mRequestPropertys != null && !mRequestPropertys.isEmpty()) {
            for (Map.Entry<String, String> requestPropertyEntry : mRequestPropertys.entrySet()) {
                httpURLConnection.setRequestProperty(requestPropertyEntry.getKey(), requestPropertyEntry.getValue());
            }
        }
        return httpURLConnection;
    }
}
