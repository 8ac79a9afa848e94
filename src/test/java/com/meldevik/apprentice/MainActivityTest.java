package com.meldevik.apprentice;

import static com.meldevik.apprentice.Launch.find;
import static com.meldevik.apprentice.Launch.follow;
import static com.meldevik.apprentice.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test public void openToolkitShowsTheBundledPage() throws Exception {
        Activity home = launch();
        assertTrue(follow(home, "Conduit bends  →") instanceof MainActivity);
        find(home, "Tools tab").performClick();
        Activity toolkit = follow(home, "OPEN TOOLKIT");
        assertTrue(toolkit instanceof MainActivity);

        ViewGroup content = toolkit.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("file:///android_asset/toolkit.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = toolkit.getAssets().open("toolkit.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8)
                    .contains("<h2>Conduit bends</h2>"));
        }
    }
}
