package com.meldevik.apprentice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app the way its host does: the manifest's launcher activity, whose screen's texts
 * are printed in order. Run with {@code mvn -q test -Dtest=Launch}; the test runs leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test public void start() throws Exception {
        Activity home = launch();
        print(home.getWindow().getDecorView());
    }

    /** The activity that the package manager's launcher intent names, created and resumed. */
    static Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meldevik.apprentice"));
    }

    /** Taps the view labelled label on from and starts the activity that the tap asked for. */
    static Activity follow(Activity from, String label) throws Exception {
        find(from, label).performClick();
        return start(Shadows.shadowOf(from).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                print(((ViewGroup) view).getChildAt(k));
            }
        }
    }

    /** The first view under root whose text, hint or content description is label, or null. */
    static View find(View root, String label) {
        if (label.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && (label.equals(((TextView) root).getText().toString())
                || label.equals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                View found = find(((ViewGroup) root).getChildAt(k), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }
}
