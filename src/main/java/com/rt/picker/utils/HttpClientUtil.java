/*
 * Sends a form-encoded POST over HttpURLConnection and reads the whole reply as UTF-8 text. The
 * map becomes key=value pairs joined by '&', the body is sent with a fixed length, and the reply
 * is read only for a 2xx status. Exceptions are logged with their stack trace.
 */
package com.rt.picker.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtil {

    private static final String CHARSET = "UTF-8";

    /**
     * Posts the map's entries as a UTF-8 form and returns the reply body, or null on any failure
     * or a non-2xx status.
     */
    public static String sendPost(String url, Map params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                // The map is raw, so each key and value goes through String.valueOf; a null value
                // is sent as the text "null". For example, {a=1, b="x y"} becomes a=1&b=x+y.
                for (Object o : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                }
            }
            // The body is encoded before the connection opens so that its byte length is known for
            // setFixedLengthStreamingMode. The bytes written below must match that length exactly.
            byte[] body = form.toString().getBytes(CHARSET);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Integer division groups statuses by their first digit: 204 / 100 is 2 and goes on to
            // read the body, while 302 / 100 is 3 and returns null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the reply in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString(CHARSET);
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-2xx status, so the
            // connection is released each time.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
