/*
 * Draws a row of bordered boxes and lays a transparent EditText over them that takes every tap and
 * keystroke. Each text change is copied character by character into the boxes, and the length from
 * before the change decides which listener call follows. setEtNumber sets the box count and the
 * input cap together, and the constructor runs it with four.
 */
package com.gamesdk.baselibs.view.verifycationcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of boxes, one a digit, over a single EditText that takes the input: the boxes show what
 * is typed, and the listener hears when the last box is filled and when a digit is deleted.
 */
public class VerificationCodeView extends RelativeLayout {

    /**
     * deleteContent comes on any change that shortens the text; inputComplete only when a change
     * that does not shorten it leaves exactly as many characters as there are boxes.
     */
    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    /**
     * Box count until setEtNumber is called with another.
     */
    private static final int DEFAULT_NUMBER = 4;

    private final LinearLayout boxes;
    private final EditText editText;
    /**
     * Both the number of boxes and the length filter's cap; inputComplete fires when the text
     * reaches it.
     */
    private int etNumber;
    private InputCompleteListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Transparent text and background and no cursor leave only the boxes visible, while the
        // EditText still gets focus and input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // Filling the whole view in both directions lets the EditText catch a tap on any box.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            private int lengthBefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept to compare with the new length, so a shorter text is taken as a delete.
                lengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showInBoxes(s.toString());
                if (listener == null) {
                    return;
                }
                // A paste that replaces the text with something shorter also counts as a delete; a
                // change that grows the text below the box count calls nothing. With 4 boxes,
                // typing the fourth digit gives length 4 and inputComplete.
                if (s.length() < lengthBefore) {
                    listener.deleteContent();
                } else if (s.length() == etNumber) {
                    listener.inputComplete();
                }
            }
        });
        setEtNumber(DEFAULT_NUMBER);
    }

    public void setEtNumber(int number) {
        etNumber = number;
        // The length filter stops typing past the box count; it replaces any filters set earlier
        // through getEditText.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        // Old boxes are dropped, so calling this again leaves exactly number boxes.
        boxes.removeAllViews();
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(2, Color.GRAY);
            box.setBackground(border);
            // Zero width with weight 1 shares the row equally among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(6, 0, 6, 0);
            boxes.addView(box, lp);
        }
        // Text already typed is redrawn into the new boxes; characters beyond the last box are not
        // shown.
        showInBoxes(editText.getText().toString());
    }

    public int getEtNumber() {
        return etNumber;
    }

    /**
     * Puts character i of the content in box i and blanks the boxes past its end.
     */
    private void showInBoxes(String content) {
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
    }

    public void clearInputContent() {
        // Goes through the watcher, so the boxes empty and, when there was text, deleteContent
        // fires.
        editText.setText("");
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    /**
     * Changes made through the returned field still update the boxes and reach the listener.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
