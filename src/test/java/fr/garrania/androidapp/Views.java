package fr.garrania.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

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

    /**
     * Runs the main looper, waits for the web service tasks queued so far and runs their answers,
     * a few rounds, since an answer may ask for more.
     */
    static void idle() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            FutureTask<Void> queued = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(queued);
            try {
                queued.get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the positions at which the adapter is told that rows were inserted.
     */
    static List<Integer> insertions(RecyclerView.Adapter<?> adapter) {
        final List<Integer> positions = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                positions.add(positionStart);
            }
        });
        return positions;
    }
}
