/*
 * Sends HTTP POSTs through a new HttpClient per call, either as form fields built from a map or as
 * a raw text body, and returns the response text.
 */
package com.selvolor.common.net.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestUtil {

    /**
     * POST 表单，返回响应内容
     */
    public static String sendPost(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Builds one pair per map entry, in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return new HttpClient(url).post(list);
    }

    /**
     * POST 文本，返回响应内容
     */
    public static String sendPost(String url, String content) throws IOException {
        return new HttpClient(url).post(content);
    }
}
