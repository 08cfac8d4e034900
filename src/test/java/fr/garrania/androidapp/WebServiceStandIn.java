package fr.garrania.androidapp;

import static org.junit.Assert.assertFalse;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Starts the web service stand-in (stubs/webservice.py) once for the test run, and waits for
 * answers that arrive on the main looper.
 */
final class WebServiceStandIn {

    static void start() throws Exception {
        if (listening()) {
            return;
        }
        final Process process = new ProcessBuilder("python3", "stubs/webservice.py").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", URI.create(WebService.BASE_URL).getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Idles the main looper until the condition holds, for work done on other threads.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Views.idle();
        }
    }

    /**
     * Opens a screen while its web service requests are held back, as on a stalled network, and
     * checks that opening it did not wait for them.
     */
    static <T> T openWhileStalled(Supplier<T> open) {
        CountDownLatch network = new CountDownLatch(1);
        FutureTask<Boolean> stall = new FutureTask<>(() -> network.await(5, TimeUnit.SECONDS));
        AsyncTask.SERIAL_EXECUTOR.execute(stall);
        T screen = open.get();
        boolean waited = stall.isDone();
        network.countDown();
        assertFalse("opening the screen waited for the network", waited);
        return screen;
    }
}
