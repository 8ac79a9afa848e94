package com.meldevik.apprentice;

import static com.meldevik.apprentice.Launch.find;
import static com.meldevik.apprentice.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NativeHomeActivityTest {
    private static Activity open(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeHomeActivity.class);
        intent.putExtra(NativeHomeActivity.EXTRA_TAB, tab);
        return Robolectric.buildActivity(NativeHomeActivity.class, intent).setup().get();
    }

    @Test public void startShowsHome() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof NativeHomeActivity);
        for (String text : new String[] {"Meldevik11", "The right tool for the job.",
                "QUICK CALCULATE", "OPEN CALCULATOR", "Tools for the job",
                "✓  Works offline  ·  No account needed", "Home tab, selected"}) {
            assertNotNull(text, find(home, text));
        }
    }

    @Test public void tabsSwitchInPlaceAndFromTheExtra() throws Exception {
        Activity home = launch();
        find(home, "Tools tab").performClick();
        assertNotNull(find(home, "Pick a job. Open the matching tools."));
        assertNotNull(find(home, "Tools tab, selected"));
        assertNotNull(find(home, "Home tab"));
        find(home, "Home tab").performClick();
        find(home, "BROWSE ALL TOOLS").performClick();
        assertNotNull(find(home, "Tools tab, selected"));

        assertNotNull(find(open("faq"), "Quick answers for using Meldevik11."));
        Activity unknown = open("lessons");
        assertNotNull(find(unknown, "Home tab, selected"));
        assertNotNull(find(unknown, "QUICK CALCULATE"));
    }

    @Test public void faqAnswerOpensAndCloses() {
        Activity faq = open("faq");
        View question = find(faq, "Does Meldevik11 work offline?");
        View card = (View) question.getParent().getParent();
        View answer = find(card, "Yes. The installed calculators, bend planner, circuit tools, "
                + "equipment notes and lessons are bundled on your phone. Links to manufacturer "
                + "websites need internet.");
        assertEquals(View.GONE, answer.getVisibility());
        card.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertNotNull(find(card, "−"));
        card.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertNotNull(find(card, "+"));
    }

    @Test public void largeTextIsSavedRebuiltAndKept() throws Exception {
        Activity settings = open("settings");
        find(settings, "Large").performClick();
        assertEquals(Color.WHITE, ((Button) find(settings, "Large")).getCurrentTextColor());
        assertEquals(NativeHomeActivity.INK, ((Button) find(settings, "Standard")).getCurrentTextColor());
        assertEquals(sp(27 * 1.15f), ((TextView) find(settings, "Settings")).getTextSize(), 0.01f);

        Activity again = launch();
        assertEquals(sp(23 * 1.15f), ((TextView) find(again, "Meldevik11")).getTextSize(), 0.01f);
        assertEquals(sp(14 * 1.15f), ((TextView) find(again, "Home tab, selected")).getTextSize(), 0.01f);
        Activity ohms = Robolectric.buildActivity(OhmsNativeActivity.class).setup().get();
        assertEquals(sp(27 * 1.15f), ((TextView) find(ohms, "Ohm’s Law")).getTextSize(), 0.01f);
    }

    private static float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test public void emailOpensAMailAppOrSaysThereIsNone() {
        Activity settings = open("settings");
        find(settings, "Email the Meldevik11 team").performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());
        assertEquals("Meldevik11", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        find(settings, "Email the Meldevik11 team").performClick();
        assertEquals("No email app is set up on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void privacyPolicyShowsTheBundledText() throws Exception {
        Activity settings = open("settings");
        find(settings, "READ PRIVACY POLICY").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ScrollView view = (ScrollView) shadowOf(dialog).getView();
        String policy;
        try (InputStream in = settings.getAssets().open("privacy-policy.txt")) {
            policy = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(policy.contains("support@app.example"));
        assertEquals(policy, ((TextView) view.getChildAt(0)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test public void versionComesFromTheManifest() {
        assertNotNull(find(open("settings"), "Meldevik11 · version 1.0"));
    }
}
