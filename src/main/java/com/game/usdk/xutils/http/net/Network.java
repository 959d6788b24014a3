/*
 * Each call returns nothing. Its outcome arrives only through the NetworkCallback, as success or
 * failure text, with headers and parameters passed as separate maps.
 */
package com.game.usdk.xutils.http.net;

import java.util.Map;

/** The four verbs, each with headers and parameters, answering a NetworkCallback. */
public interface Network {
    void get(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback);

    void post(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback);

    void put(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback);

    void delete(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback);
}
