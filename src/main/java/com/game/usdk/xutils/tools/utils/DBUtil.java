package com.game.usdk.xutils.tools.utils;

/** The USDK's name for the SDK's flag files (setBoolean, getBoolean). */
public class DBUtil extends com.gamesdk.baselibs.utils.DBUtil {
}
