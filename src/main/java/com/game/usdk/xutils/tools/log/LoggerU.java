package com.game.usdk.xutils.tools.log;

/** The USDK's name for the SDK's log. */
public class LoggerU extends com.gamesdk.baselibs.utils.Logger {
}
