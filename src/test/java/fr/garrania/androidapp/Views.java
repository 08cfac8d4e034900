package fr.garrania.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Reads the screens' texts and runs what waits on the main looper.
 */
final class Views {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
