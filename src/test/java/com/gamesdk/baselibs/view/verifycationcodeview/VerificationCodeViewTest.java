package com.gamesdk.baselibs.view.verifycationcodeview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeViewTest {
    @Test
    public void completesOnTheLastDigitAndHearsDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView view = new VerificationCodeView(activity);
        final List<String> heard = new ArrayList<>();
        view.setEtNumber(6);
        view.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                heard.add("complete");
            }

            @Override
            public void deleteContent() {
                heard.add("delete");
            }
        });

        view.getEditText().append("12345");
        assertEquals(Arrays.asList(), heard);
        view.getEditText().append("67");
        assertEquals("123456", view.getInputContent());
        assertEquals(Arrays.asList("complete"), heard);

        view.clearInputContent();
        assertEquals("", view.getInputContent());
        assertEquals(Arrays.asList("complete", "delete"), heard);
    }
}
