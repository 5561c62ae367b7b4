/*
 * Sends every entry of a Bundle, form-encoded, to the page under AppConfig.URL_PREFIX, in the
 * query string for GET or in the body for POST, and returns the full response body as text.
 * Subclasses pick the verb by calling request. Each call opens and closes its own connection and
 * rebuilds the form, so one instance can be called again.
 */
package com.zenvevan.mata.network;

import android.os.Bundle;

import com.zenvevan.mata.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * GET of AppConfig.URL_PREFIX + page with the Bundle's values as the query; the body is the
 * result. An answer other than 200 throws.
 */
public class NetWorkCallback implements Callable<String> {

    private final Bundle params;
    private final String page;

    public NetWorkCallback(Bundle params, String page) {
        this.params = params;
        this.page = page;
    }

    @Override
    public String call() throws IOException {
        return request("GET");
    }

    protected String request(String method) throws IOException {
        StringBuilder form = new StringBuilder();
        // Bundle gives no key order, so parameters may be sent in any order.
        for (String key : params.keySet()) {
            if (form.length() > 0)
                form.append('&');
            // Key and value are both encoded as UTF-8 form text, so a value "A B" goes as A+B;
            // String.valueOf turns a null value into the text null.
            form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        boolean post = method.equals("POST");
        // POST never puts the form in the URL, and GET adds the '?' only when there is a
        // parameter, so an empty Bundle gives the bare page URL.
        String url = AppConfig.URL_PREFIX + page + (!post && form.length() > 0 ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        try {
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the answer; any code but 200, even
            // another 2xx, throws, and TaskRunner turns that into a null result.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(url + " answered " + connection.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
