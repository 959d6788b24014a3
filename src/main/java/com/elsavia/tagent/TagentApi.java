/*
 * Tracking entry point: set up from a config, report events by id and field map.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * 埋点接口
 */
public interface TagentApi {
    void init(Context context, TagentConfig config);

    void onEvent(String id, HashMap<String, String> map);
}
