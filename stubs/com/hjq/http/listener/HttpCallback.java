// Stand-in for the outside library com.hjq.http (not served by any registry): written from its callers.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * The callback of a request: onSucceed gets the response parsed as T; start, end and failure go to
 * the owner's listener (null: none).
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<?> mListener;

    public HttpCallback(OnHttpListener<?> listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
        }
    }

    @Override
    public void onSucceed(T result) {
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
        }
    }
}
