package com.elmeza.driverconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, run by the README's start command (not part of the test suite): starts the
 * stand-in API server, points the app at it, lets Robolectric start the launcher as a phone does,
 * runs the start-up, then prints what the screen shows and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + System.getProperty("driverconnect.api.url"));
        MainActivity main = startApp();
        Activity shown = main;
        if (shadowOf(main).peekNextStartedActivity() != null) {
            // the first start asks for the tutorial (or the privacy policy) on top of the main screen
            shown = startNext(main);
        }

        System.out.println("Activity: " + shown.getClass().getSimpleName()
                + " (under it: " + main.getClass().getSimpleName() + ")");
        printFragments(main);
        if (shown != main) {
            printFragments(shown);
        }
        System.out.println("Texts on the screen:");
        printTexts(shown.getWindow().getDecorView());

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printFragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    System.out.println("Fragment of " + activity.getClass().getSimpleName() + ": "
                            + fragment.getClass().getSimpleName());
                }
            }
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
