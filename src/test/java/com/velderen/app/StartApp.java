/*
 * Runs the app as a user would and reports where it ends. An AppDriver serves the data folder,
 * SplashScreen starts, and each step in the ladycash.steps property acts on the current screen and
 * replaces it with the screen the app settles on. Steps find views by resource name through id().
 * Afterwards it prints the screen, its texts, intents sent to other apps and any open dialogs,
 * renders the window to a PNG and stops the server.
 */
package com.velderen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start (see README): the stand-in server on the sample data (or the folder given with
 * -Dladycash.data), SplashScreen launched, the app left to route itself, then the user steps of
 * -Dladycash.steps; prints the screen it ends on and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without the property, the data folder is stubs/data, taken relative to the working
        // directory.
        AppDriver app = new AppDriver(new File(System.getProperty("ladycash.data", "stubs/data")));
        Activity screen = app.start(SplashScreen.class);
        // Optional user steps, e.g. -Dladycash.steps="click:tv_registration_login;type:ID=text;restart;notify:voucher=601"
        for (String step : System.getProperty("ladycash.steps", "").split(";")) {
            // An empty property splits into one empty step, which falls to the final else and is
            // skipped without output, as is any unknown step name; the limit 2 keeps further
            // colons inside the argument.
            String[] parts = step.split(":", 2);
            if (parts[0].equals("restart")) {
                screen = app.start(SplashScreen.class);
            } else if (parts[0].equals("type")) {
                // Only the first = splits, so the typed text may itself contain =.
                String[] field = parts[1].split("=", 2);
                app.type(id(screen, field[0]), field[1]);
                screen = app.settle();
            } else if (parts[0].equals("click")) {
                // click:ID or click:ID#N, the N-th view (from 0) with that id
                String[] view = parts[1].split("#", 2);
                screen = app.click(id(screen, view[0]), view.length > 1 ? Integer.parseInt(view[1]) : 0);
            } else if (parts[0].equals("tab")) {
                String[] tab = parts[1].split("=", 2);
                ((TabLayout) screen.findViewById(id(screen, tab[0]))).getTabAt(Integer.parseInt(tab[1])).select();
                // tab:ID=N selects tab N, counted from 0, of the TabLayout with that id.
                screen = app.settle();
            } else if (parts[0].equals("wait")) {
                // the user waits SECONDS (timers run)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(parts[1])));
                // Idling the main looper for the given seconds runs the delayed messages that fall
                // due in that time.
                screen = app.settle();
            } else if (parts[0].equals("link")) {
                // the user taps a link of the page in a web view: link:VIEW_ID=URL
                String[] link = parts[1].split("=", 2);
                WebView page = (WebView) screen.findViewById(id(screen, link[0]));
                // Calls the page's WebViewClient directly as if the link were tapped, leaving the
                // client to decide how the URL is handled.
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link[1]);
                screen = app.settle();
            } else if (parts[0].equals("notify")) {
                // a tapped notification: notify:TYPE=ID or notify:manual=URL
                String[] target = parts[1].split("=", 2);
                // The payload carries typeOf and typeID, and the id, or the URL for manual, is
                // passed again as the second argument.
                OneSignal.openNotification(new JSONObject().put("typeOf", target[0]).put("typeID", target[1]), target[1]);
                screen = app.settle();
            } else {
                continue;
            }
            // Printed only for recognised steps, because unknown ones continue before this line.
            System.out.println("After " + step + ": " + screen.getClass().getName());
        }
        System.out.println("Screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (closing)" : ""));
        System.out.println("Title: " + screen.getTitle());
        System.out.println("Texts: " + app.screenTexts());
        for (android.content.Intent other : app.outside) {
            System.out.println("To another app: " + other.getAction() + " " + other.getDataString());
        }
        if (!AppDriver.dialogTexts().isEmpty()) {
            System.out.println("Dialog: " + AppDriver.dialogTexts());
        }

        // The decor view is measured and laid out at exactly 1080 by 1920 before drawing, so the
        // screenshot has a fixed size; the native graphics mode is what makes the draw produce
        // real pixels.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        app.server.stop();
    }

    /**
     * getIdentifier returns 0 when no id of that name exists in the app's package.
     */
    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
