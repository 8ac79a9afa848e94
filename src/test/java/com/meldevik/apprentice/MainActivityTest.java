package com.meldevik.apprentice;

import static com.meldevik.apprentice.Launch.find;
import static com.meldevik.apprentice.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test public void openToolkitShowsTheBundledPage() throws Exception {
        Activity home = launch();
        find(home, "Conduit bends  →").performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        find(home, "Tools tab").performClick();
        find(home, "OPEN TOOLKIT").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity toolkit = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        ViewGroup content = toolkit.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("file:///android_asset/toolkit.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = toolkit.getAssets().open("toolkit.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8)
                    .contains("<h2>Conduit bends</h2>"));
        }
    }
}
