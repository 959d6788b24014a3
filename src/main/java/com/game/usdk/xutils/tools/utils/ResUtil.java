/*
 * Thin wrappers that turn a resource name into its id in the app's package, each handing the name
 * to ResourceMan with the type its method implies ("id", "style" or "layout").
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.gamesdk.baselibs.utils.ResourceMan;

/** The USDK widgets' resource look-up by name. */
public class ResUtil {
    public static int view(Context context, String name) {
        return ResourceMan.getResourceId(context, name);
    }

    public static int style(Context context, String name) {
        return ResourceMan.getStyleId(context, name);
    }

    public static int layout(Context context, String name) {
        return ResourceMan.getLayoutId(context, name);
    }
}
