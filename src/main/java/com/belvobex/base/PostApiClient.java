/*
 * ApiClient whose isPost always answers true, so every request, even one passed HttpMethod.GET, is
 * sent as a form-encoded POST with no query string.
 */
package com.belvobex.base;

import android.content.Context;

import com.belvobex.config.HttpMethod;

/** Same as ApiClient, but always POSTs its params as a form body. */
public class PostApiClient extends ApiClient {
    protected PostApiClient(Context context) {
        super(context);
    }

    public static PostApiClient getInstance(Context context) {
        return new PostApiClient(context);
    }

    @Override
    protected boolean isPost(HttpMethod method) {
        return true;
    }
}
