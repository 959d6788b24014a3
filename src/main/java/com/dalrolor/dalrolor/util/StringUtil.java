/*
 * Converts bracket colour markup to HTML: "[ff0000]hi[-]" becomes "<font
 * color=\"#ff0000\">hi</font>".
 */
package com.dalrolor.dalrolor.util;

public class StringUtil {
    public static String getDate(String msg) {
        Logger.d("notification before:"+msg);
        // "[-]" is replaced first; otherwise its bracket would turn into an opening font tag.
        String resultStr=msg.replace("[-]", "</font>").replace("[", "<font color=\"#").replace("]", "\">");
        Logger.d("notification after:"+resultStr);
        return resultStr;
    }


}
