package com.velvator.gezilicai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvator.gezilicai.base.WebUrls;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.GatewayServer;
import com.zentetec.more.basil.ApiUrls;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Helpers the screen tests share: the app server and payment gateway stand-ins in-process, and
 * waiting for replies that arrive from OkHttp's threads.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the app server stand-in at the app's server address (once) and reseeds its state. */
    public static AppServer startServer() {
        AppServer server = AppServer.start(URI.create(WebUrls.BASE_URL).getPort());
        server.reset();
        return server;
    }

    /** Starts the payment gateway stand-in where the module's requests go (once) and reseeds it. */
    public static void startGateway() throws IOException {
        GatewayServer.start(URI.create(ApiUrls.getBaseUrl()).getPort());
    }

    /** Runs the main looper and sleeps briefly until the condition holds; fails after ~10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
