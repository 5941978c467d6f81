/*
 * Robolectric test that runs the app the way the phone's launcher would and saves a picture of the
 * result. It resolves the package's launch intent, builds and starts that activity, and simulates
 * a granted phone-state permission. It then lets background work and main-thread callbacks run for
 * about two seconds. Finally it renders the window's view tree into target/dabao-start.png and
 * prints the URL the WebView loaded last.
 */
package com.telvafen.dabaoapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start: Robolectric plays the phone's launcher, starts the app's launcher activity and saves its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the test follows whichever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the user allows the phone-state permission; the server's answers arrive
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Calls the activity's permission callback directly with request code 10 and a result of
        // 0, which is PackageManager.PERMISSION_GRANTED; the grant above makes later permission
        // checks agree with it.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        // 40 rounds of 50 ms give other threads about 2 s of real time, and each idle runs
        // whatever they have posted to the paused main looper, such as network replies delivered
        // through a main-thread Handler.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/dabao-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
        // The cast requires the launcher activity to be a DaBaoActivity.
        System.out.println("loaded: " + shadowOf(((DaBaoActivity) activity).mWebView).getLastLoadedUrl());
    }
}
