package fr.garrania.androidapp;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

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
}
