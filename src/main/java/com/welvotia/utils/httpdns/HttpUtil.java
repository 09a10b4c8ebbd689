/*
 * Sends a form-encoded POST with HttpURLConnection and reads the whole response as UTF-8 text. Any
 * exception ends as "", including a network error, a timeout, or an error status that makes
 * getInputStream throw.
 */
package com.welvotia.utils.httpdns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /** POST 表单（map 可为空），返回响应文本；失败返回 "" */
    public static String httpPostForJson(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                // Keys and values are URL-encoded as UTF-8 and the pairs are joined with "&" in
                // the map's iteration order. For example a=1 b and c=null give "a=1+b&c=".
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append("&");
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds; the resulting exception
            // returns "".
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and on failure alike, so the connection is released after every
            // attempt.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
