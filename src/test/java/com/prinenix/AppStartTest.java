/*
 * A Robolectric smoke test of app start that asserts the launcher opens the login screen when
 * signed out, then renders that screen to a PNG.
 */
package com.prinenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric, as the host, starts the manifest's launcher activity
 * through MyApp, follows it to the first screen it opens and saves that screen as start.png in the
 * build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherLeadsToLoginWhenNobodyIsSignedIn() throws Exception {
        // Ensures no user is signed in, so the launcher's routing leads to login.
        FirebaseAuth.getInstance().signOut();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher from the manifest, so the test follows whatever activity is
        // declared there.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity start = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Drains the main looper so navigation posted during startup has happened before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = login.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its width and height are non-zero; NATIVE
        // graphics mode makes the drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The buildDir system property picks the folder, with "target" as the fallback.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
