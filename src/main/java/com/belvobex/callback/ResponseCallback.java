/*
 * ApiClient invokes at most one of these per request, chosen by the response status code.
 */
package com.belvobex.callback;

/** Answer of one REST request, always delivered on the main thread. */
public interface ResponseCallback {
    void onAuthFailed(int flag);

    void onSuccess(String body);

    void onError(String message);
}
