package com.testin.agent.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the Testin agent's HTTP client: posts a report to the crash server. */
public class a {
    /** POSTs body to url with the report type as the "type" parameter; returns the answer. */
    public static String a(String url, String body, String type, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?type=" + type).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
