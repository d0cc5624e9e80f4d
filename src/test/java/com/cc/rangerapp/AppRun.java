/*
 * Walks the app from its launcher under Robolectric. Each activity the app starts is built and set
 * up in turn, and the login screen is filled once when credentials are given. The walk ends when
 * no start comes within the wait or a dialog shows. The last screen reached is then rendered and
 * reported.
 */
package com.cc.rangerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import parkserver.ParkServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the park server stand-in and the launcher as Android would,
 * follows the screens it opens (logging in with -Dapp.email and -Dapp.password when given), starts
 * the services the app asks for, opens the menu entry -Dapp.menu names, then writes
 * target/screen.png and prints the visible texts and the menu of the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        ParkServer.start();
        String email = System.getProperty("app.email");
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next;
        boolean loggingIn = false;
        // The wait is 0 on a login screen that was not filled, so nextStarted polls once and the
        // walk stops there; for example, without -Dapp.email the first login screen is the end.
        // After a click, loggingIn makes the next wait 20000 ms for the server's answer.
        while ((next = nextStarted(activity instanceof LoginActivity && !loggingIn ? 0 : 20000)) != null) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            if (activity instanceof LoginActivity && email != null) {
                ((EditText) activity.findViewById(R.id.et_email)).setText(email);
                ((EditText) activity.findViewById(R.id.et_password)).setText(System.getProperty("app.password"));
                activity.findViewById(R.id.bt_login).performClick();
                // Clearing email fills the login form at most once, even if the login screen comes
                // back.
                email = null;
                loggingIn = true;
            }
        }
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        Stores.startServices();
        String screen = System.getProperty("app.menu");
        View toolbar = activity.findViewById(R.id.toolbar);
        // Without a Toolbar there is no menu, and both the menu action and the menu listing are
        // skipped.
        Menu menu = toolbar instanceof Toolbar ? ((Toolbar) toolbar).getMenu() : null;
        for (int i = 0; screen != null && menu != null && i < menu.size(); i++) {
            // Titles must match exactly; only the first match is triggered.
            if (screen.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                break;
            }
        }
        // Ten rounds of idling and a 100 ms sleep, about a second, let the chosen screen settle.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080 by 1920 gives the views sizes to draw at, so
        // the bitmap has the same size every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
        printTexts(root);
        // Dialogs have their own windows, so their texts are printed from their own decor views.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) printTexts(dialog.getWindow().getDecorView());
        }
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }

    /** The next activity the app starts, waiting up to the time given while its work goes on. */
    private static Intent nextStarted(long millis) throws InterruptedException {
        // With millis 0 the do-while body still runs once. Each pass idles the main looper and
        // checks for a start; the loop also ends as soon as any dialog is showing.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Intent next = app.getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && !ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        return null;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited;
        // TextViews with empty text are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
