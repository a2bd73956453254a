/*
 * Starts ShopServer and finds the launcher activity through the package manager rather than naming
 * it. It runs that activity through Robolectric's setup lifecycle, then polls until Home's
 * category list has children. After that it walks the window's view tree and prints every visible
 * text.
 */
package com.valterel.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as Robolectric hosts it, beside the shop's stand-in: the manifest's launcher
 * activity starts, and once Home has its data the texts on the screen are printed. Not a test;
 * README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName and asSubclass turn the manifest's class name into an Activity type; a
        // launcher class that is not an Activity throws ClassCastException here.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        ViewGroup categories = (ViewGroup) activity.findViewById(R.id.frame_category_list);
        // Each round runs queued main-thread work, then sleeps 25 ms so background loads can post
        // their results. The 400 rounds cap the wait at about 10 seconds, and the dump runs even
        // if the list never fills.
        for (int i = 0; i < 400 && categories.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, and
     * empty texts are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
