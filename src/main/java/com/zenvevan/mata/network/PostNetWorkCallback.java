/*
 * Reuses the parent's encoding, timeouts and 200-only rule; only the verb changes, which moves the
 * form from the URL into the body.
 */
package com.zenvevan.mata.network;

import android.os.Bundle;

import java.io.IOException;

/**
 * Form POST of the Bundle's values to AppConfig.URL_PREFIX + page; the body is the result.
 */
public class PostNetWorkCallback extends NetWorkCallback {

    public PostNetWorkCallback(Bundle params, String page) {
        super(params, page);
    }

    @Override
    public String call() throws IOException {
        return request("POST");
    }
}
