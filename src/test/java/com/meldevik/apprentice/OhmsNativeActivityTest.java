package com.meldevik.apprentice;

import static com.meldevik.apprentice.Launch.find;
import static com.meldevik.apprentice.Launch.follow;
import static com.meldevik.apprentice.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OhmsNativeActivityTest {
    private static final String[] HINTS = {"Volts (V)", "Amps (A)", "Ohms (Ω)", "Watts (W)"};

    /** Fills the four fields, volts to watts; null leaves one empty. */
    private static void enter(Activity ohms, String... entries) {
        for (int k = 0; k < 4; k++) {
            ((TextView) find(ohms, HINTS[k])).setText(entries[k] == null ? "" : entries[k]);
        }
    }

    private static Activity calculator() throws Exception {
        Activity ohms = follow(launch(), "OPEN CALCULATOR");
        assertTrue(ohms instanceof OhmsNativeActivity);
        return ohms;
    }

    @Test public void twoValuesFromTheHomeGiveTheWheel() throws Exception {
        Activity home = launch();
        assertTrue(follow(home, "Ohm’s Law  →") instanceof OhmsNativeActivity);
        find(home, "Tools tab").performClick();
        assertTrue(follow(home, "OPEN") instanceof OhmsNativeActivity);

        Activity ohms = calculator();
        assertNotNull(find(ohms, "Tools tab, selected"));
        enter(ohms, "12", "2", null, null);
        assertNotNull(find(ohms, "6 Ω"));
        assertNotNull(find(ohms, "24 W"));
        assertNotNull(find(ohms, "computed"));
        assertNotNull(find(ohms, "R = V ÷ I  ·  P = V × I"));

        find(ohms, "FAQ tab").performClick();
        Intent tab = shadowOf(ohms).getNextStartedActivity();
        assertEquals(NativeHomeActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("faq", tab.getStringExtra(NativeHomeActivity.EXTRA_TAB));
        assertTrue(ohms.isFinishing());
    }

    @Test public void everyPairGivesTheOtherTwo() throws Exception {
        Activity ohms = calculator();
        String[][] cases = {
                {"12", null, "6", null, "2 A", "24 W", "I = V ÷ R  ·  P = V² ÷ R"},
                {"12", null, null, "24", "2 A", "6 Ω", "I = P ÷ V  ·  R = V² ÷ P"},
                {null, "2", "6", null, "12 V", "24 W", "V = I × R  ·  P = I² × R"},
                {null, "2", null, "24", "12 V", "6 Ω", "V = P ÷ I  ·  R = P ÷ I²"},
                {null, null, "6", "24", "12 V", "2 A", "V = √(P × R)  ·  I = √(P ÷ R)"}};
        for (String[] c : cases) {
            enter(ohms, c[0], c[1], c[2], c[3]);
            for (int k = 4; k < 7; k++) {
                assertNotNull(c[k], find(ohms, c[k]));
            }
        }
    }

    @Test public void noResultSaysWhy() throws Exception {
        Activity ohms = calculator();
        String[][] cases = {
                {"12", "0", null, null, "A zero divisor gives no result."},
                {"twelve", "2", null, null, "Volts is not a number."},
                {null, null, "-6", "24", "The result is not a finite number."},
                {"12", "2", "6", null, "Enter any two values."}};
        for (String[] c : cases) {
            enter(ohms, c[0], c[1], c[2], c[3]);
            assertNotNull(c[4], find(ohms, c[4]));
            assertNotNull(find(ohms, "—"));
        }
    }

    @Test public void clearStartsOver() throws Exception {
        Activity ohms = calculator();
        enter(ohms, "12", "2", null, null);
        find(ohms, "Clear").performClick();
        for (String hint : HINTS) {
            assertEquals("", ((TextView) find(ohms, hint)).getText().toString());
        }
        assertNotNull(find(ohms, "Enter any two values."));
        assertNull(find(ohms, "6 Ω"));
    }
}
