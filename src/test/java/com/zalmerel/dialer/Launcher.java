package com.zalmerel.dialer;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would (kept out of the test run; see README): builds Main with the
 * real manifest and resources, runs its looper past the splash and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start()
    {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.out.println("== splash");
        print(main.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Robolectric's TabHost shadow keeps the indicators out of the TabWidget; its tab specs hold them.
        System.out.println("== tabs");
        for (String tag : new String[] {"History", "Settings", "Dialer", "Contact", "More"})
            print(shadowOf(shadowOf(main.tabHost).getSpecByTag(tag)).getIndicatorAsView());
        System.out.println("== tab " + main.tabHost.getCurrentTabTag());
        print(main.getWindow().getDecorView());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("== dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
    }

    private static void print(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
                print(((ViewGroup) view).getChildAt(index));
    }
}
