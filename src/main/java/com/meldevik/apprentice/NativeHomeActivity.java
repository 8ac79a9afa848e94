/*
 * Builds the app's home screen in code, with four tabs (home, tools, FAQ, settings) that are
 * swapped inside this one activity rather than opened as new screens. onCreate sets up an
 * edge-to-edge root whose padding follows the system bar and cutout insets. showTab then empties
 * that root, creates a fresh scrolling content column, lets one render method fill it through
 * shared builder helpers, and adds a bottom tab bar at the end. The builder helpers add to the
 * content field, so they only work after showTab has replaced it. Text sizes are multiplied by a
 * scale kept in shared preferences, which the settings tab writes and which is read again each
 * time a view is built.
 */
package com.meldevik.apprentice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class NativeHomeActivity extends Activity {
    /**
     * Intent extra key naming the tab to open; bottomNav sets it when another activity sends the
     * user back here, and onCreate reads it.
     */
    public static final String EXTRA_TAB = "meldevik11.tab";
    /**
     * Preferences file and key for the text scale factor; sp() and bottomNav read it with a
     * default of 1, and saveScale writes it.
     */
    static final String PREFS = "meldevik11.settings";
    static final String TEXT_SCALE = "text_scale";
    static final int INK = Color.rgb(28, 43, 47);
    static final int MUTED = Color.rgb(101, 119, 120);
    static final int PAPER = Color.rgb(246, 247, 242);
    static final int GREEN = Color.rgb(42, 153, 105);
    /**
     * Root is created once in onCreate and keeps the insets listener for the life of the activity;
     * only its children are replaced on each tab switch.
     */
    private LinearLayout root;
    /**
     * Replaced by every showTab call; the render and builder methods all add their views to
     * whichever column is current.
     */
    private LinearLayout content;
    /**
     * Set to the requested tab, then forced to "home" when the name is not recognised, so the
     * bottom bar highlights the tab that is actually shown.
     */
    private String currentTab = "home";

    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        getWindow().setStatusBarColor(Color.rgb(20, 45, 50));
        getWindow().setNavigationBarColor(PAPER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With decor fitting turned off on API 30+, content draws under the system bars, which
            // is why the insets listener below must pad the root.
            getWindow().setDecorFitsSystemWindows(false);
        }
        // Light status bar icons over the dark status bar colour.
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Vertical column: the scrolling tab body goes first and the bottom bar goes last, below
        // it.
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(PAPER);
        // Pad the content so it stays clear of system bars and display cutouts.
        root.setOnApplyWindowInsetsListener((view, insets) -> {
            int left;
            int top;
            int right;
            int bottom;
            // API 30+ reads the typed insets, which also cover display cutouts; older versions
            // fall back to the system window insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Insets safe = insets.getInsets(WindowInsets.Type.systemBars()
                        | WindowInsets.Type.displayCutout());
                left = safe.left;
                top = safe.top;
                right = safe.right;
                bottom = safe.bottom;
            } else {
                left = insets.getSystemWindowInsetLeft();
                top = insets.getSystemWindowInsetTop();
                right = insets.getSystemWindowInsetRight();
                bottom = insets.getSystemWindowInsetBottom();
            }
            // System insets are added to a fixed margin; for example, a 24 px status bar plus
            // dp(12) at density 2 (24 px) gives 48 px of top padding.
            view.setPadding(left + dp(16), top + dp(12), right + dp(16), bottom + dp(4));
            // The insets are returned unconsumed, so child views can still see them.
            return insets;
        });
        // Asks for an insets pass so the padding is applied once the root is attached by
        // setContentView.
        root.requestApplyInsets();
        setContentView(root);
        // A missing extra falls back to "home"; an unknown name also ends up on home through the
        // default branch in showTab.
        showTab(getIntent().getStringExtra(EXTRA_TAB) == null ? "home" : getIntent().getStringExtra(EXTRA_TAB));
    }

    private void showTab(String tab) {
        currentTab = tab;
        // Every tab switch rebuilds the whole tree, so no view or listener from the previous tab
        // survives.
        root.removeAllViews();
        ScrollView scroll = new ScrollView(this);
        // With fill viewport off, short content is not stretched to the scroll view's height.
        scroll.setFillViewport(false);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, dp(8), 0, dp(18));
        scroll.addView(content);
        // Height 0 with weight 1 makes the scroll view take all the space left over once the
        // bottom bar, added afterwards, has been measured.
        root.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        switch (tab) {
            case "tools": renderTools(); break;
            case "faq": renderFaq(); break;
            case "settings": renderSettings(); break;
            // Any unrecognised tab name lands here, and currentTab is reset so the bar marks Home
            // as selected.
            default: renderHome(); currentTab = "home"; break;
        }
        // The bar is added after the scroll view so it sits fixed at the bottom and does not
        // scroll.
        root.addView(bottomNav(this, currentTab));
    }

    private void renderHome() {
        // The order of these calls is the top-to-bottom order on screen, since each one appends to
        // content.
        brand();
        homeHero();
        homeQuickCard();
        homeToolsCard();
        // Shown last on the home tab, centred across the full width with a 16 dp gap above it.
        TextView offline = text("✓  Works offline  ·  No account needed", 13,
                Color.rgb(91, 119, 91), true);
        offline.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        p.topMargin = dp(16);
        content.addView(offline, p);
    }

    private void renderTools() {
        title("Tools", "Pick a job. Open the matching tools.");
        category("CALCULATE", "Fast electrical math");
        // Only this panel opens the separate Ohm's Law activity; every other panel on this tab
        // calls openToolkit and starts the same MainActivity.
        panel("Ohm’s Law", "Voltage · current · resistance · power",
                "Put in any two values; see all four answers on the live wheel.",
                "OPEN", GREEN, view -> startActivity(new Intent(this, OhmsNativeActivity.class)));
        panel("AC, motors and sizing", "Power · motor current · voltage drop · wire and breaker aids",
                "Open the offline calculation library.", "OPEN TOOLKIT", Color.rgb(42, 113, 180),
                view -> openToolkit());
        category("BEND CONDUIT", "Plan marks before bending");
        panel("Conduit bends", "Offsets · saddles · kicks · 90s · bender sizes and profiles",
                "Open the bend planner and mark layout.", "OPEN TOOLKIT",
                Color.rgb(42, 113, 180), view -> openToolkit());
        category("BUILD AND CHECK", "Circuits and installations");
        panel("Circuit and house wiring",
                "Arrange loads · series and parallel · switches · meter practice",
                "Open the interactive circuit and wiring tools.", "OPEN TOOLKIT",
                Color.rgb(42, 113, 180), view -> openToolkit());
        panel("Panels and devices",
                "Breakers · receptacles · switches · wire · heaters and thermostats",
                "Browse the equipment guide.", "OPEN TOOLKIT", Color.rgb(42, 113, 180),
                view -> openToolkit());
        category("LEARN", "Apprentice practice");
        panel("Lessons and exercises", "Short lessons · worked examples · questions",
                "Open the apprentice learning section.", "OPEN TOOLKIT",
                Color.rgb(42, 113, 180), view -> openToolkit());
    }

    private void renderFaq() {
        title("FAQ", "Quick answers for using Meldevik11.");
        category("GETTING STARTED", "The essentials");
        // Each faq card starts collapsed; tapping it shows the answer.
        faq("Does Meldevik11 work offline?",
                "Yes. The installed calculators, bend planner, circuit tools, equipment notes and "
                        + "lessons are bundled on your phone. Links to manufacturer websites need "
                        + "internet.");
        faq("Where do I find a tool?",
                "Tap Tools at the bottom, then choose Calculate, Bend Conduit, Build and Check, or Learn.");
        faq("How does the Ohm’s Law wheel work?",
                "Enter any two of voltage (V), current (A), resistance (Ω) or power (W). The "
                        + "remaining values and the formula update as you type. Tap Clear to start over.");
        category("CONDUIT AND CIRCUITS", "Using results on site");
        faq("Why does bender choice matter?",
                "Take-up, shoe dimensions and markings differ by manufacturer and model. Select the "
                        + "exact bender and conduit size in the bend tools, then check its shoe "
                        + "markings before bending.");
        faq("Why can two entered values fail to calculate?",
                "Some pairs cannot determine the remaining values, and a zero divisor or invalid "
                        + "number cannot produce a usable result. Check the selected units and "
                        + "entered values.");
        category("LEARNING AND SAFETY", "Know what the results mean");
        faq("Can an apprentice use these tools to learn?",
                "Yes. Use Learn for short topics, examples and practice questions. The circuit "
                        + "illustration helps show how a simple circuit behaves.");
        faq("Do calculations replace electrical code or manufacturer instructions?",
                "No. Confirm the applicable code, equipment instructions and job conditions. "
                        + "Calculators are aids for learning and planning, not approval of an installation.");
    }

    private void renderSettings() {
        title("Settings", "Set the app up for comfortable reading.");
        category("DISPLAY", "Applies to native Meldevik11 screens");
        // Text-size picker card: two equal-width buttons, of which the one matching the stored
        // scale is drawn as selected.
        LinearLayout display = card();
        display.addView(text("Text size", 19, INK, true));
        display.addView(text("Choose a size that is easy to read on site.", 14, MUTED, false));
        LinearLayout choices = new LinearLayout(this);
        choices.setOrientation(LinearLayout.HORIZONTAL);
        choices.setPadding(0, dp(10), 0, 0);
        // A stored scale below 1.1 counts as Standard and 1.1 or more as Large; for example, the
        // default 1 selects Standard and a saved 1.15 selects Large.
        float scale = getSharedPreferences(PREFS, MODE_PRIVATE).getFloat(TEXT_SCALE, 1f);
        choices.addView(choice("Standard", scale < 1.1f, () -> saveScale(1f)),
                new LinearLayout.LayoutParams(0, dp(48), 1));
        // Empty 8 dp wide spacer between the two choice buttons.
        choices.addView(new View(this), new LinearLayout.LayoutParams(dp(8), 1));
        choices.addView(choice("Large", scale >= 1.1f, () -> saveScale(1.15f)),
                new LinearLayout.LayoutParams(0, dp(48), 1));
        display.addView(choices);
        content.addView(display);
        category("APP", "About Meldevik11");
        info("Offline access",
                "Your installed tools and settings are kept on this device. No account is needed.");
        info("Ontario and Quebec",
                "The bundled tool library includes Canada-focused examples for Ontario and Quebec. "
                        + "Confirm the rules that apply to each job.");
        LinearLayout contact = card();
        contact.addView(text("Team contact", 18, INK, true));
        // Tapping the address starts an email to the team through emailTeam instead of only
        // showing the text.
        TextView email = text("support@app.example", 16, GREEN, true);
        email.setPadding(0, dp(8), 0, dp(4));
        // Screen readers announce this description instead of the raw address.
        email.setContentDescription("Email the Meldevik11 team");
        email.setOnClickListener(view -> emailTeam());
        contact.addView(email);
        content.addView(contact);

        category("PRIVACY", "How Meldevik11 handles your information");
        LinearLayout privacy = card();
        privacy.addView(text("Privacy policy", 18, INK, true));
        TextView privacyDetail = text("Read what stays on your device and what happens when you " +
                "open an external link or email.", 14, MUTED, false);
        LinearLayout.LayoutParams privacyDetailParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        privacyDetailParams.topMargin = dp(5);
        privacy.addView(privacyDetail, privacyDetailParams);
        // Opens the bundled privacy policy text in a dialog.
        Button privacyBtn = actionButton("READ PRIVACY POLICY", Color.rgb(42, 113, 180),
                view -> showPrivacyPolicy());
        LinearLayout.LayoutParams privacyBtnParams = new LinearLayout.LayoutParams(MATCH_PARENT, dp(48));
        privacyBtnParams.topMargin = dp(12);
        privacy.addView(privacyBtn, privacyBtnParams);
        LinearLayout.LayoutParams privacyCardParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        privacyCardParams.topMargin = dp(8);
        content.addView(privacy, privacyCardParams);

        // If the version lookup fails, appVersion returns an empty string and the line ends after
        // "version ".
        TextView version = text("Meldevik11 · version " + appVersion(), 13, MUTED, false);
        version.setPadding(dp(4), dp(14), 0, 0);
        content.addView(version);
    }

    private void saveScale(float scale) {
        // apply() writes to disk in the background, but shared preferences update their in-memory
        // copy at once, so the rebuild below already reads the new scale.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putFloat(TEXT_SCALE, scale).apply();
        // Rebuilding the settings tab redraws every text and the bottom bar with the new scale and
        // moves the selected state to the tapped choice.
        showTab("settings");
    }

    private String appVersion() {
        // The package version name is read from the package manager; any exception gives an empty
        // string instead of crashing the settings tab.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception error) {
            return "";
        }
    }

    private void openToolkit() {
        // The tool panels and hero buttons that are not Ohm's Law all come here.
        startActivity(new Intent(this, MainActivity.class));
    }

    private void emailTeam() {
        // SENDTO with a mailto URI offers only apps that handle email, not every app that can
        // share text.
        Intent mail = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:support@app.example"));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Meldevik11");
        try {
            startActivity(mail);
        } catch (ActivityNotFoundException error) {
            Toast.makeText(this, "No email app is set up on this device.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPrivacyPolicy() {
        // Both streams are closed automatically, including when reading or building the dialog
        // fails.
        try (InputStream input = getAssets().open("privacy-policy.txt");
             ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            // The asset is copied in 4 KB chunks until read returns -1, so a file of any length
            // ends up fully in memory.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // Bytes are turned into text only after the whole file has been read, so a multi-byte
            // UTF-8 character split across two chunks is still decoded correctly.
            TextView message = text(new String(bytes.toByteArray(), StandardCharsets.UTF_8),
                    14, INK, false);
            // Selectable text lets the user copy parts of the policy.
            message.setTextIsSelectable(true);
            ScrollView scroller = new ScrollView(this);
            scroller.setPadding(dp(20), dp(12), dp(20), dp(12));
            scroller.addView(message);
            new AlertDialog.Builder(this)
                    .setTitle("Meldevik11 Privacy Policy")
                    .setView(scroller)
                    .setPositiveButton("Close", null)
                    .show();
        } catch (Exception error) {
            Toast.makeText(this, "The privacy policy could not be opened.", Toast.LENGTH_SHORT).show();
        }
    }

    private void brand() {
        // Horizontal row: the icon sits in a fixed 42 by 48 dp box, and the two-line name and
        // subtitle sit to its right.
        LinearLayout b = new LinearLayout(this);
        b.setGravity(Gravity.CENTER_VERTICAL);
        TextView icon = text("ϟ", 38, Color.rgb(197, 139, 66), true);
        icon.setGravity(Gravity.CENTER);
        b.addView(icon, new LinearLayout.LayoutParams(dp(42), dp(48)));
        LinearLayout t = new LinearLayout(this);
        t.setOrientation(LinearLayout.VERTICAL);
        t.addView(text("Meldevik11", 23, INK, true));
        t.addView(text("Electrician tools", 12, MUTED, false));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        p.leftMargin = dp(5);
        b.addView(t, p);
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        bp.bottomMargin = dp(22);
        content.addView(b, bp);
    }

    private void homeHero() {
        // Dark rounded hero card built directly instead of through card(), so it gets its own
        // colour, a 20 dp corner radius and no elevation.
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(20), dp(20), dp(19));
        card.setBackground(round(Color.rgb(16, 40, 39), 20));
        TextView kicker = text("MADE FOR THE WORKDAY", 10, Color.rgb(185, 243, 109), true);
        // Positive spacing widens the small capital kicker; the negative spacing on the title
        // below tightens the large text.
        kicker.setLetterSpacing(0.13f);
        card.addView(kicker);
        TextView title = text("The right tool for the job.", 29,
                Color.rgb(241, 242, 233), true);
        title.setLetterSpacing(-0.035f);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        titleParams.topMargin = dp(10);
        card.addView(title, titleParams);
        TextView intro = text("Get the number. See the mark. Understand the circuit. "
                + "Works offline, right on your phone.", 14, Color.rgb(179, 195, 188), false);
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        introParams.topMargin = dp(8);
        introParams.bottomMargin = dp(16);
        card.addView(intro, introParams);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button primary = actionButton("Ohm’s Law  →", Color.rgb(185, 243, 109),
                view -> startActivity(new Intent(this, OhmsNativeActivity.class)));
        // actionButton always sets white text, so each hero button overrides the colour afterwards
        // to contrast with its own background.
        primary.setTextColor(Color.rgb(25, 50, 27));
        Button secondary = actionButton("Conduit bends  →", Color.rgb(27, 59, 55),
                view -> openToolkit());
        secondary.setTextColor(Color.rgb(241, 242, 233));
        // Both buttons have width 0 and weight 1 and split the row equally; the 9 dp left margin
        // on the second one is the gap between them.
        buttons.addView(primary, new LinearLayout.LayoutParams(0, dp(49), 1));
        LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(0, dp(49), 1);
        secondaryParams.leftMargin = dp(9);
        buttons.addView(secondary, secondaryParams);
        card.addView(buttons);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cardParams.bottomMargin = dp(8);
        content.addView(card, cardParams);
    }

    private void homeQuickCard() {
        // Starts from the shared card style, then replaces its background and padding with a
        // tinted 20 dp corner and slightly larger insets.
        LinearLayout card = card();
        card.setBackground(round(Color.rgb(234, 240, 225), 20));
        card.setPadding(dp(18), dp(17), dp(18), dp(17));
        LinearLayout head = new LinearLayout(this);
        head.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout note = new LinearLayout(this);
        note.setOrientation(LinearLayout.VERTICAL);
        note.addView(text("QUICK CALCULATE", 11, Color.rgb(91, 119, 70), true));
        TextView formula = text("Ohm’s Law", 21, INK, true);
        LinearLayout.LayoutParams formulaParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        formulaParams.topMargin = dp(3);
        note.addView(formula, formulaParams);
        // The title column takes all width the formula badge does not use, pushing the badge to
        // the right edge.
        head.addView(note, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView quick = text("V = I × R", 13, Color.rgb(67, 95, 66), true);
        quick.setGravity(Gravity.CENTER);
        quick.setPadding(dp(10), dp(8), dp(10), dp(8));
        quick.setBackground(round(Color.WHITE, 10));
        head.addView(quick);
        card.addView(head);
        TextView detail = text("Enter any two values. The live wheel gives you the other answers.",
                14, MUTED, false);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        detailParams.topMargin = dp(8);
        card.addView(detail, detailParams);
        Button open = actionButton("OPEN CALCULATOR", GREEN,
                view -> startActivity(new Intent(this, OhmsNativeActivity.class)));
        LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(MATCH_PARENT, dp(48));
        openParams.topMargin = dp(13);
        card.addView(open, openParams);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cardParams.topMargin = dp(4);
        content.addView(card, cardParams);
    }

    private void homeToolsCard() {
        category("FIND A TOOL", "Open the section for your job.");
        LinearLayout card = card();
        card.addView(text("Tools for the job", 19, INK, true));
        TextView detail = text("Conduit bends · circuits · wiring · equipment · lessons",
                14, MUTED, false);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        detailParams.topMargin = dp(5);
        card.addView(detail, detailParams);
        Button browse = actionButton("BROWSE ALL TOOLS", Color.rgb(42, 113, 180),
                view -> showTab("tools"));
        LinearLayout.LayoutParams browseParams = new LinearLayout.LayoutParams(MATCH_PARENT, dp(48));
        browseParams.topMargin = dp(12);
        card.addView(browse, browseParams);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cardParams.topMargin = dp(8);
        content.addView(card, cardParams);
    }

    /**
     * Builds a filled button with a 12 dp rounded background; text is bold, white and scaled by
     * the stored text size.
     */
    private Button actionButton(String text, int color, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        // setTextSize takes sp units, so the label is 14 sp times the scale; for example, Large
        // (1.15) gives 16.1 sp.
        b.setTextSize(sp(14));
        b.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Labels are shown exactly as passed, not upper-cased by the button theme.
        b.setAllCaps(false);
        b.setBackground(round(color, 12));
        b.setOnClickListener(listener);
        return b;
    }

    /**
     * Page heading and its subtitle, used at the top of the tools, FAQ and settings tabs.
     */
    private void title(String heading, String detail) {
        content.addView(text(heading, 27, INK, true));
        TextView d = text(detail, 15, MUTED, false);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        p.topMargin = dp(4);
        p.bottomMargin = dp(18);
        content.addView(d, p);
    }

    /**
     * Section label in small green spaced capitals, with its description line right below; the 17
     * dp top margin separates it from the card above.
     */
    private void category(String heading, String detail) {
        TextView t = text(heading, 12, GREEN, true);
        t.setLetterSpacing(0.08f);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        p.topMargin = dp(17);
        p.bottomMargin = dp(3);
        content.addView(t, p);
        content.addView(text(detail, 14, MUTED, false));
    }

    /**
     * Adds a card with a heading, an optional coloured badge line, a description and a full-width
     * button, where the colour is used for both the badge text and the button background.
     */
    private void panel(String heading, String badge, String detail, String action,
                       int color, View.OnClickListener listener) {
        LinearLayout card = card();
        card.addView(text(heading, 19, INK, true));
        // With a null badge, the line is skipped and the description follows the heading directly.
        if (badge != null) {
            TextView b = text(badge, 13, color, true);
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            bp.topMargin = dp(4);
            card.addView(b, bp);
        }
        TextView d = text(detail, 14, MUTED, false);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        detailParams.topMargin = dp(7);
        card.addView(d, detailParams);
        // The button is styled the same way as actionButton but built here inline, so a style
        // change has to be made in both places.
        Button open = new Button(this);
        open.setText(action);
        open.setTextColor(Color.WHITE);
        open.setTextSize(sp(14));
        open.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        open.setAllCaps(false);
        open.setBackground(round(color, 12));
        open.setOnClickListener(listener);
        LinearLayout.LayoutParams op = new LinearLayout.LayoutParams(MATCH_PARENT, dp(48));
        op.topMargin = dp(12);
        card.addView(open, op);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cp.topMargin = dp(10);
        content.addView(card, cp);
    }

    private void info(String heading, String detail) {
        LinearLayout card = card();
        card.addView(text(heading, 17, INK, true));
        TextView d = text(detail, 14, MUTED, false);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        p.topMargin = dp(5);
        card.addView(d, p);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cp.topMargin = dp(10);
        content.addView(card, cp);
    }

    /**
     * Adds a collapsible card: the question and a +/− marker form a row, and the answer below is
     * hidden until the card is tapped.
     */
    private void faq(String question, String answer) {
        LinearLayout card = card();
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(text(question, 16, INK, true), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView state = text("+", 22, GREEN, true);
        top.addView(state);
        TextView a = text(answer, 14, MUTED, false);
        // GONE, not INVISIBLE, so a collapsed answer takes no space in the card.
        a.setVisibility(View.GONE);
        LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        ap.topMargin = dp(10);
        card.addView(top);
        card.addView(a, ap);
        // Being focusable lets keyboard and accessibility focus reach the card that holds the
        // click handler.
        card.setFocusable(true);
        card.setOnClickListener(view -> {
            // The new state is taken from the answer's current visibility, so each tap flips it;
            // the first tap opens the answer, since it starts hidden.
            boolean opening = a.getVisibility() != View.VISIBLE;
            a.setVisibility(opening ? View.VISIBLE : View.GONE);
            // The marker shows a minus while the answer is open and a plus while it is closed.
            state.setText(opening ? "−" : "+");
        });
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cp.topMargin = dp(8);
        content.addView(card, cp);
    }

    /**
     * One option of a two-way picker: the selected one is green with white text and the other is
     * light grey with dark text; the runnable is run on click.
     */
    private Button choice(String text, boolean selected, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setTextColor(selected ? Color.WHITE : INK);
        b.setTextSize(sp(14));
        b.setAllCaps(false);
        b.setBackground(round(selected ? GREEN : Color.rgb(232, 236, 229), 12));
        b.setOnClickListener(view -> action.run());
        return b;
    }

    /**
     * Shared white card: vertical, padded, with 16 dp corners and a 1 dp shadow; callers add
     * children and then add the card to content themselves.
     */
    private LinearLayout card() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(16), dp(15), dp(16), dp(15));
        card.setBackground(round(Color.WHITE, 16));
        card.setElevation(dp(1));
        return card;
    }

    /**
     * Every text on this screen goes through here, so all of it follows the stored scale; bold is
     * applied only when requested.
     */
    private TextView text(String value, int sizeSp, int color, boolean bold) {
        TextView t = new TextView(this);
        t.setText(value);
        t.setTextSize(sp(sizeSp));
        t.setTextColor(color);
        // Adds 1 dp of extra space between lines on top of the normal line height.
        t.setLineSpacing(dp(1), 1f);
        if (bold) {
            t.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        return t;
    }

    private float sp(float size) {
        // Reads the preference on every call, so views built after a change pick up the new scale
        // without any other refresh.
        return size * getSharedPreferences(PREFS, MODE_PRIVATE).getFloat(TEXT_SCALE, 1f);
    }

    /**
     * Static so it can also serve activities other than this one through makeBottomNav; it builds
     * four equal tabs and highlights the one matching current.
     */
    private static LinearLayout bottomNav(Activity activity, String current) {
        LinearLayout nav = new LinearLayout(activity);
        nav.setOrientation(LinearLayout.HORIZONTAL);
        nav.setGravity(Gravity.CENTER);
        nav.setBackgroundColor(Color.WHITE);
        nav.setElevation(dp(activity, 8));
        String[][] items = {{"home", "Home"}, {"tools", "Tools"}, {"faq", "FAQ"},
                {"settings", "Settings"}};
        for (String[] item : items) {
            // If current matches none of the keys, no tab is highlighted.
            boolean selected = item[0].equals(current);
            TextView tab = new TextView(activity);
            tab.setText(item[1]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(selected ? GREEN : MUTED);
            // Scale is read separately for each tab; the labels use the same 14-sp-times-scale
            // rule as sp().
            float scale = activity.getSharedPreferences(PREFS, MODE_PRIVATE)
                    .getFloat(TEXT_SCALE, 1f);
            tab.setTextSize(14 * scale);
            if (selected) {
                tab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
            // Screen readers hear the tab name and, for the active tab, that it is selected.
            tab.setContentDescription(item[1] + " tab" + (selected ? ", selected" : ""));
            tab.setBackground(selected ? round(activity, Color.rgb(232, 244, 236), 12)
                    : round(activity, Color.WHITE, 12));
            tab.setOnClickListener(view -> {
                // Inside this activity a tab tap only rebuilds the view; from any other activity
                // it opens this one on that tab and finishes the caller, so screens do not pile up
                // in the back stack.
                if (activity instanceof NativeHomeActivity) {
                    ((NativeHomeActivity) activity).showTab(item[0]);
                } else {
                    Intent intent = new Intent(activity, NativeHomeActivity.class);
                    intent.putExtra(EXTRA_TAB, item[0]);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
                    0, dp(activity, 54), 1);
            parameters.setMargins(dp(activity, 3), dp(activity, 4), dp(activity, 3), dp(activity, 4));
            nav.addView(tab, parameters);
        }
        return nav;
    }

    /**
     * Converts dp to pixels and adds 0.5 before the int cast, so results round to nearest; for
     * example, 12 dp at density 2.625 is 31.5, plus 0.5 gives 32 px.
     */
    static int dp(Activity activity, float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * This is a static copy of round for bottomNav and OhmsNativeActivity, which have no home
     * activity instance of their own.
     */
    static GradientDrawable round(Activity activity, int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(activity, radius));
        return shape;
    }

    /**
     * Instance shorthand used by the builder methods, delegating to the static conversion with
     * this activity.
     */
    private int dp(float value) {
        return dp(this, value);
    }

    /**
     * Instance form for the builders in this class; the corner radius is given in dp and converted
     * to pixels.
     */
    private GradientDrawable round(int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(this, radius));
        return shape;
    }

    /**
     * Package-visible entry point to the private bar builder; other activities pass their own
     * current tab name to get the same bar.
     */
    static View makeBottomNav(Activity activity, String tab) {
        return bottomNav(activity, tab);
    }
}
