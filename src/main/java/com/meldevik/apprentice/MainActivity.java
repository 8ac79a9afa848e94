package com.meldevik.apprentice;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The offline toolkit: the tool library page bundled in the app's assets, shown in a web view.
 */
public final class MainActivity extends Activity {
    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl("file:///android_asset/toolkit.html");
    }
}
