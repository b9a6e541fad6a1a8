// Stand-in for the outside library com.hjq.http (not served by any registry): written from its callers.
package com.hjq.http.model;

public enum HttpMethod {
    GET
}
