// Stand-in for the outside library com.hjq.http (not served by any registry): written from its callers.
package com.hjq.http.config;

/** A request: its path under the server; its non-null instance fields are the query parameters. */
public interface IRequestApi {

    String getApi();
}
