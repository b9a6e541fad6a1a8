// Stand-in for the outside library com.hjq.http (not served by any registry): written from its callers.
package com.hjq.http.listener;

import okhttp3.Call;

/** What a request's owner does around it (a wait dialog, telling the user of a failure). */
public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    default void onFail(Exception e) {
    }

    default void onEnd(Call call) {
    }
}
