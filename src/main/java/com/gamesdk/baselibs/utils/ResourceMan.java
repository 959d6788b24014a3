package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK code needs no R class of its own.
 */
public class ResourceMan {
    /**
     * Looks in the app's own package, so a name the app does not hold gives 0 for any type.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * "id" is the view id type, not a general resource id.
     */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
