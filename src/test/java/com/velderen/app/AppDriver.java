/*
 * Drives the app under Robolectric against a StubServer that answers each request path from a JSON
 * file under the data folder. Every action (start, click, pullDown) ends in settle, which idles
 * the main looper until requests and new screens have stopped for a second. Screens the app starts
 * inside itself are built through open, which settles again, while intents for other apps are only
 * recorded. The current field points at the screen last opened, and queries read from it or from
 * the latest dialog.
 */
package com.velderen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Drives the app as a user would under Robolectric: the stand-in server on a data folder (the
 * "ladycash.server" setting points every request at it), activities started through their
 * intents, and the main looper idled until the app has settled.
 */
public class AppDriver {

    public final File data;
    public final StubServer server;
    public Activity current;
    /**
     * Every screen opened so far, kept so requestsInFlight can ask Ion about each of them.
     */
    private final List<Activity> opened = new ArrayList<>();
    /** The intents the app started for other apps (a browser, a share sheet), in order. */
    public final List<Intent> outside = new ArrayList<>();

    public AppDriver(File data) throws IOException {
        this.data = data;
        server = new StubServer(data);
        // Set before any screen starts, so the app's requests go to this server from the first
        // one.
        System.setProperty("ladycash.server", server.url());
    }

    /** Writes the server's answer for a request path, e.g. "/ce_service/user/info". */
    public void answer(String path, String json) throws IOException {
        // Example: "/ce_service/user/info" is stored as data/ce_service/user/info.json; parent
        // folders are created for nested paths.
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public Activity start(Class<? extends Activity> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // The screen class comes from the intent's component, so only intents that name an app
            // class can be opened.
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(screen, intent).setup().get();
            opened.add(current);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Idles the main looper until nothing has happened for a second (no new request, no new
     * screen), at most 20 s, opening each screen the app starts. Returns the screen in front.
     */
    public Activity settle() {
        // Two clocks: a hard 20 s limit, and a quiet timer reset by every sign of activity.
        long deadline = System.currentTimeMillis() + 20000;
        long lastEvent = System.currentTimeMillis();
        int seen = server.requests().size();
        // Example: a request at 0.3 s resets the quiet timer, so the loop runs until about 1.3 s
        // unless more requests follow, and never past 20 s.
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - lastEvent < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent for no screen of the app (a sign-in service, a browser) opens nothing here;
            // it is kept in outside.
            if (next != null && next.getComponent() != null) {
                // Returning here ends this loop; the nested open settles the new screen with its
                // own 20 s limit.
                return open(next);
            } else if (next != null) {
                outside.add(next);
            }
            // A new request, or any pending Ion request, counts as activity and restarts the quiet
            // second.
            if (server.requests().size() != seen || requestsInFlight()) {
                seen = server.requests().size();
                lastEvent = System.currentTimeMillis();
            }
            try {
                // The short sleep lets background threads make progress; with 20 ms steps, a quiet
                // second takes about 50 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** Ion groups each request under the context that made it. */
    private boolean requestsInFlight() {
        for (Activity screen : opened) {
            if (Ion.getDefault(screen).getPendingRequestCount(screen) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a view (or a drawer menu entry) of the screen or dialog in front and lets the app settle. */
    public Activity click(int id) {
        return click(id, 0);
    }

    /** Clicks the n-th view (from 0) with the id on the screen in front, e.g. a row of a list. */
    public Activity click(int id, int n) {
        // For n above 0, the search covers only the screen's view tree and throws when fewer than
        // n+1 views match; n 0 uses find, which also looks in a showing dialog.
        View view = n > 0 ? withId(current.getWindow().getDecorView(), id, new ArrayList<View>()).get(n) : find(id);
        if (view != null) {
            view.performClick();
        } else {
            // When no view has the id, it is tried as a menu item of any NavigationView on the
            // screen.
            drawerEntry(current.getWindow().getDecorView(), id);
        }
        return settle();
    }

    /** The views with the id, in the order findViewById meets them. */
    private static List<View> withId(View view, int id, List<View> views) {
        if (view.getId() == id) {
            views.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withId(((ViewGroup) view).getChildAt(i), id, views);
        }
        return views;
    }

    private static void drawerEntry(View view, int id) {
        if (view instanceof NavigationView && ((NavigationView) view).getMenu().findItem(id) != null) {
            ((NavigationView) view).getMenu().performIdentifierAction(id, 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawerEntry(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }

    /** The user drags the view down from near its top and lets go, as for pull-to-refresh. */
    public Activity pullDown(View view) {
        // Example: down at y 20, moves at y 80, 340 and 600 (event times +8, +34 and +60 ms), then
        // up at y 600 at +100 ms, all at x 50.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 80; y <= 600; y += 260) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y / 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 50, 600, 0));
        return settle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** A view of the screen in front, else of the dialog in front. */
    private View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = current.findViewById(id);
        // The screen wins; the dialog is asked only if the screen lacks the id and the latest
        // dialog is still showing.
        return view != null || dialog == null || !dialog.isShowing() ? view : dialog.findViewById(id);
    }

    /** The texts of the dialog in front, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Whether a progress dialog is still on screen. */
    public static boolean progressShowing() {
        // Checks every shown dialog, not just the latest, since another dialog may sit above a
        // progress dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown on the screen in front. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are collected here as well; empty texts are left
        // out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof WebView) {
            // Robolectric draws no web page: its text is what the page was loaded with.
            ShadowWebView page = shadowOf((WebView) view);
            // Data loaded with a base URL is preferred; otherwise the loaded URL itself is taken
            // as the page's text.
            if (page.getLastLoadDataWithBaseURL() != null) {
                texts.add(page.getLastLoadDataWithBaseURL().data);
            } else if (page.getLastLoadedUrl() != null) {
                texts.add(page.getLastLoadedUrl());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
