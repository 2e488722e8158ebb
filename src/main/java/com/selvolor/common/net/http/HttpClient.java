/*
 * Blocking HTTP or HTTPS client bound to one URL. getBytes and getString send a GET, and the post
 * overloads send a body given as bytes, text or form pairs. The text and form overloads turn their
 * input into bytes with mCharset, call the byte-array send and decode the reply with the same
 * charset. The byte-array send opens a new HttpURLConnection through getHttpURLConnection, writes
 * the body, requires status 200 and reads the whole reply into memory. Timeouts, charset and
 * headers are plain fields that are read at each request.
 */
package com.selvolor.common.net.http;

import com.selvolor.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * http客户端<br/>
 * 支持https<br/>
 * 支持get method<br/>
 * 支持post method<br/>
 * 支持post数据类型 : byte[] 、 String 、 List<NameValuePair> <br/>
 */
public class HttpClient {

    /**
     * Defaults in milliseconds. Both go straight to HttpURLConnection, where 0 means no time
     * limit, and the setters allow 0.
     */
    private static final int DEFAULT_SO_TIMEOUT = 20 * 1000;//20s
    private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;//10s
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Size of each read from the response stream; the reply is still collected whole.
     */
    private static final int RECV_BUFFER_SIZE = 8 * 1024;// 8KB

    private URL mUrl = null;
    private int mSoTimeout = DEFAULT_SO_TIMEOUT;
    private int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private String mCharset = DEFAULT_CHARSET;
    /**
     * Extra headers for every connection. The map is kept as passed, so later changes to it affect
     * later requests.
     */
    private Map<String, String> mRequestPropertys = null;

    /**
     * @param url            链接地址
     * @param soTimeout      接收数据超时时间，单位毫秒
     * @param connectTimeout 连接超时时间，单位毫秒
     */
    public HttpClient(final String url, final int soTimeout, final int connectTimeout) {
        // Negative timeouts are rejected up front; 0 is accepted.
        if (soTimeout < 0) {
            throw new IllegalArgumentException("soTimeout < 0");
        }
        if (connectTimeout < 0) {
            throw new IllegalArgumentException("connectTimeout < 0");
        }

        try {
            // The URL is parsed once here, so a malformed address fails at construction rather
            // than at the first request.
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("url is invalid: " + url, e);
        }
        mSoTimeout = soTimeout;
        mConnectTimeout = connectTimeout;
    }

    /**
     * @param url 链接地址
     */
    public HttpClient(final String url) {
        this(url, DEFAULT_SO_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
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

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(final String charset) {
        // Rejects null or empty. An unknown charset name only shows up at the next request, when
        // getBytes or new String throws.
        if (Util.isNullOrEmpty(charset)) {
            throw new IllegalArgumentException("charset is null or empty");
        }
        mCharset = charset;
    }

    public Map<String, String> getRequestPropertys() {
        return mRequestPropertys;
    }

    public void setRequestPropertys(final Map<String, String> requestPropertys) {
        mRequestPropertys = requestPropertys;
    }

    /**
     * @return 返回服务器数据
     * @throws IOException
     */
    public byte[] getBytes() throws IOException { //lint:suppress AvoidRethrowCheck
        // A GET with no body; the null cast picks the byte-array send.
        return send((byte[]) null, false);
    }

    /**
     * @return 返回服务器数据
     * @throws IOException
     */
    public String getString() throws IOException { //lint:suppress AvoidRethrowCheck
        return send((String) null, false);
    }

    /**
     * @param data 发送数据
     * @return 返回服务器数据
     * @throws IOException
     */
    public byte[] post(final byte[] data) throws IOException { //lint:suppress AvoidRethrowCheck
        return send(data, true);
    }

    /**
     * @param dataString 发送数据
     * @return 返回服务器数据
     * @throws IOException
     */
    public String post(final String dataString) throws IOException { //lint:suppress AvoidRethrowCheck
        return send(dataString, true);
    }

    /**
     * @param dataList 发送数据
     * @return 返回服务器数据
     * @throws IOException
     */
    public String post(final List<NameValuePair> dataList) throws IOException { //lint:suppress AvoidRethrowCheck
        return send(dataList, true);
    }

    /**
     * @param dataString 发送数据
     * @return 返回服务器数据
     * @throws IOException
     */
    private String send(final String dataString, final boolean isPost) throws IOException { //lint:suppress AvoidRethrowCheck
        // For a GET, or a null string, no body is sent; otherwise the text is encoded with
        // mCharset. Example: a POST of "hi" with UTF-8 sends the bytes 0x68 0x69, and the reply
        // bytes are decoded with UTF-8 as well.
        return new String(send(isPost && dataString != null ? dataString.getBytes(mCharset) : null, isPost), mCharset);
    }

    /**
     * @param dataList 发送数据
     * @return 返回服务器数据
     * @throws IOException
     */
    private String send(final List<NameValuePair> dataList, final boolean isPost) throws IOException { //lint:suppress AvoidRethrowCheck
        // The pairs become a form body. URLEncodedUtils percent-encodes them as ISO-8859-1, so
        // [(a,1),(b,"x y")] gives a=1&b=x+y, and that text is then turned into bytes with
        // mCharset.
        return new String(send(isPost && dataList != null
                        ? URLEncodedUtils.format(dataList, "ISO-8859-1").getBytes(mCharset) : null,
                isPost), mCharset);
    }

    /**
     * @param data 发送数据
     * @return 返回服务器数据
     * @throws IOException
     */
    private byte[] send(final byte[] data, final boolean isPost) throws IOException { //lint:suppress AvoidRethrowCheck
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = this.getHttpURLConnection(isPost);

            // The body is written and its stream closed before the status is requested, because
            // getResponseCode completes the request.
            httpURLConnection.connect();
            if (isPost && data != null) {
                OutputStream outStream = httpURLConnection.getOutputStream();
                outStream.write(data);
                outStream.flush();
                outStream.close();
            }

            // Any status other than 200, including other 2xx codes such as 204, ends in
            // HttpResponseException carrying the server's code and message.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpResponseException(httpURLConnection.getResponseCode(), httpURLConnection.getResponseMessage());
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[RECV_BUFFER_SIZE];
            int len;
            // Copies the response until end of stream, in pieces of up to RECV_BUFFER_SIZE bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            return byteArrayOutputStream.toByteArray();
        } finally {
            // Cleanup errors are swallowed so they never replace the returned data or an exception
            // already thrown.
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {/* ignore error*/}
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {/* ignore error*/}
            }
        }
    }

    private HttpURLConnection getHttpURLConnection(final boolean isPost) throws IOException { //lint:suppress AvoidRethrowCheck
        // Each request gets a new HttpURLConnection object configured from the current field
        // values.
        HttpURLConnection httpURLConnection = (HttpURLConnection) mUrl.openConnection();

        httpURLConnection.setDoInput(true);
        httpURLConnection.setConnectTimeout(mConnectTimeout);
        httpURLConnection.setReadTimeout(mSoTimeout);
        httpURLConnection.setUseCaches(false);
        // A POST needs setDoOutput(true) before getOutputStream can be used; a GET never writes a
        // body.
        if (isPost) {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
        } else {
            httpURLConnection.setRequestMethod("GET");
        }

        // Each map entry becomes a request header; a null or empty map adds none.
        if (mRequestPropertys != null && !mRequestPropertys.isEmpty()) {
            for (Map.Entry<String, String> requestPropertyEntry : mRequestPropertys.entrySet()) {
                httpURLConnection.setRequestProperty(requestPropertyEntry.getKey(), requestPropertyEntry.getValue());
            }
        }
        return httpURLConnection;
    }
}
