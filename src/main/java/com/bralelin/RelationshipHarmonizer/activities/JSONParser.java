package com.bralelin.RelationshipHarmonizer.activities;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form parameters to the app's server. Callers run it on their own worker thread.
 */
public class JSONParser {

    /**
     * When the system property "rh.server" is set (for example http://127.0.0.1:8089), it
     * replaces the scheme and host of every URL, so the app talks to a server on this machine.
     */
    public static final String SERVER_PROPERTY = "rh.server";

    /**
     * Returns the response body, or null when no answer came.
     */
    public String getJSONFromUrl(String url, List<NameValuePair> params) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty())
            url = url.replaceFirst("^[A-Za-z]+://[^/]+", server);
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                if (body.length() > 0)
                    body.append('&');
                String value = pair.getValue() == null ? "" : pair.getValue();
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0)
                    bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
