/*
 * Checks that StringUtil.getDate turns bracketed hex colour markup, closed by [-], into HTML font
 * tags and leaves the text between them unchanged.
 */
package com.dalrolor.dalrolor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void colourMarkupBecomesFontTags() {
        assertEquals("<font color=\"#ff0000\">red</font> and <font color=\"#00ff00\">green</font>",
                StringUtil.getDate("[ff0000]red[-] and [00ff00]green[-]"));
    }
}
