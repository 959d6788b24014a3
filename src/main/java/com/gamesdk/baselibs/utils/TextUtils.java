/*
 * Tests char sequences for emptiness and formats phone numbers as they are typed. The attached
 * watcher strips the spaces, puts them back after the third and seventh digits, writes the result
 * into the field, and passes each callback on to the optional listener.
 */
package com.gamesdk.baselibs.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Formats a phone number as it is typed, in groups of 3, 4 and 4 digits ("138 1234 5678"); the
     * listener, when given, hears each change after the formatting.
     */
    public static void addPhoneNumberTextWatcher(final EditText editText, final TextWatcher listener) {
        editText.addTextChangedListener(new TextWatcher() {
            // Set while the watcher rewrites the text itself; replace fires afterTextChanged
            // again, and this flag makes that nested call return at once instead of formatting
            // over and over.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Only spaces are stripped; any other character stays and counts toward the
                // grouping.
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // Positions 3 and 7 of the bare digits start the second and third groups:
                    // "13812345678" becomes "138 1234 5678", and a twelfth digit just joins the
                    // last group.
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    // The cursor goes to the end, since the inserted spaces shift the positions.
                    editText.setSelection(s.length());
                    formatting = false;
                }
                // The nested call returned before reaching this, so the listener hears
                // afterTextChanged once for each edit, with the text already formatted.
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }
}
