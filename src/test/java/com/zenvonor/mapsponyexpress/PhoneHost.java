package com.zenvonor.mapsponyexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The phone for the start command (start.sh), not a test: opens main as the launcher would, starts
 * the services the app asks to start, runs the main looper and the clock for -Dseconds, then prints what
 * the window shows and saves it as target/main-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
    @Test
    public void run() throws Exception {
        // The app's log output goes to the console.
        ShadowLog.stream = System.out;
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // Ten 100 ms steps per second of -Dseconds: the default of 60 s gives 600 steps.
        long steps = Long.getLong("seconds", 60) * 10;
        for (long i = 0; i < steps; i++) {
            Intent intent;
            // Robolectric only records startService calls. Each recorded intent is built and
            // started here, including ones a just-started service asks for.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Every service gets flags 0 and start id 1.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            }
            // Moves the paused main looper clock on by 100 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time for work on other threads, which the looper clock does not wait for.
            Thread.sleep(10);
        }
        View window = activity.getWindow().getDecorView();
        // A window that was never laid out has size 0, and createBitmap throws on it.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        describe(window, shown);
        System.out.println("window shows: " + shown);
        System.out.println("window saved to target/main-window.png");
    }

    /** The texts and fields on screen, as a person reads them. */
    private static void describe(View v, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!v.isShown())
            return;
        // EditText is tested before TextView because an EditText is also a TextView.
        if (v instanceof EditText)
            out.append("[").append(((EditText) v).getText()).append("____] ");
        else if (v instanceof TextView)
            out.append('"').append(((TextView) v).getText()).append("\" ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                describe(((ViewGroup) v).getChildAt(i), out);
    }
}
