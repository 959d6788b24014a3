package com.game.usdk.xutils.tools.utils;

/** The USDK's name for the SDK's common helpers (showToast). */
public class CommonUtils extends com.gamesdk.baselibs.utils.CommonUtils {
}
