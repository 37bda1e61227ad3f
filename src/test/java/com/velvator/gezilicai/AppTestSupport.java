/*
 * Shared Robolectric test helpers. Requests run on OkHttp's threads while their replies are
 * handled on the main looper, so settled and waitUntil alternate between running the looper and
 * checking a condition. answer replaces OkHttpUtils' global client with one that fakes replies for
 * chosen URL prefixes. opened and closed follow activity starts through the shadows and, through
 * the identity map parents, hand each finished child's result back to the screen that started it.
 */
package com.velvator.gezilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvator.gezilicai.base.WebUrls;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.GatewayServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zentetec.more.basil.ApiUrls;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers the screen tests share: the app server and payment gateway stand-ins in-process, waiting
 * for replies that arrive from OkHttp's threads, and following the screens the app opens.
 */
public final class AppTestSupport {

    /** child screen → {the screen that started it for a result, the intent} */
    private static final Map<Activity, Object[]> parents = new IdentityHashMap<>();

    private AppTestSupport() {
    }

    /** Starts the app server stand-in at the app's server address (once) and reseeds its state. */
    public static AppServer startServer() {
        // The port is taken from the app's own base URL, so the app's requests reach this
        // in-process server unchanged.
        AppServer server = AppServer.start(URI.create(WebUrls.BASE_URL).getPort());
        // Resets the server's state so one test's changes don't reach the next.
        server.reset();
        return server;
    }

    /** Waits until no request is on its way and the replies have been handled. */
    public static void settled() {
        // A call leaves the running count only after its reply has been posted to the main thread,
        // so the idle below handles every reply.
        waitUntil(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once settled, the app's requests to {@code urls} (to any address when none is given) get
     * {@code body} (200) as their reply, or with a null body end in a timeout without a message,
     * as a server failing without a message or a proxy's error page would.
     */
    public static void answer(String body, String... urls) {
        // Lets earlier calls finish first, since calls already started keep the client they began
        // with.
        settled();
        OkHttpClient.Builder client = OkHttpUtils.getOkHttpClient().newBuilder();
        // Removes every application interceptor, including one an earlier answer added, so only
        // this answer applies.
        client.interceptors().clear();
        OkHttpUtils.initClient(client.addInterceptor(chain -> {
            String url = chain.request().url().toString();
            // Matching is by prefix, so an answer for a URL also catches it with a query string;
            // other requests go on to the real server.
            if (urls.length > 0 && Arrays.stream(urls).noneMatch(url::startsWith)) {
                return chain.proceed(chain.request());
            }
            if (body == null) {
                // A SocketTimeoutException with a null message makes the call fail as a network
                // error does.
                throw new SocketTimeoutException();
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.get("text/html"), body)).build();
        }).build());
    }

    /** Starts the payment gateway stand-in where the module's requests go (once) and reseeds it. */
    public static void startGateway() throws IOException {
        GatewayServer.start(URI.create(ApiUrls.getBaseUrl()).getPort());
    }

    /** Runs the main looper and sleeps briefly until the condition holds; fails after ~10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Polls rather than blocks. Each round runs the main looper before testing, so a condition
        // that depends on a posted reply can turn true. It then sleeps 20 ms so OkHttp's threads
        // can make progress.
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

    /** The screen {@code from} started last (for a result or not), created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        // A screen may be started only once a reply arrives, so the start is awaited.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Read before getNextStartedActivity takes the intent off the started list; a non-null
        // value marks a start for a result.
        IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume, so it is on screen when
        // returned.
        T child = Robolectric.buildActivity(type, intent).setup().get();
        if (forResult != null) {
            parents.put(child, new Object[] {from, intent});
        }
        return child;
    }

    /** Waits until {@code screen} closes and hands each closing screen's result to its starter. */
    public static void closed(Activity screen) {
        // Walks up the chain: a parent that finishes while handling its child's result passes its
        // own result on in the next round. Removing each entry delivers every result once.
        // Example: A starts B and B starts C, both for results; C closes and B gets C's result; if
        // B then finishes, A gets B's.
        waitUntil(screen::isFinishing);
        for (Activity a = screen; a.isFinishing() && parents.containsKey(a); ) {
            Object[] p = parents.remove(a);
            shadowOf((Activity) p[0]).receiveResult((Intent) p[1], shadowOf(a).getResultCode(),
                    shadowOf(a).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            a = (Activity) p[0];
        }
    }

    public static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posts to the main thread before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button with this text in the dialog shown last. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick throws NullPointerException when no button in the dialog has this text.
        find((ViewGroup) dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, "" when none is. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is the first plain TextView in the view tree, which find returns for a null
        // text.
        return dialog == null ? "" : find((ViewGroup) dialog.getWindow().getDecorView(), null).getText().toString();
    }

    /** The first Button with this text, or with text == null the first plain TextView. */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                TextView found = find((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            } else if (text == null ? v instanceof TextView && !(v instanceof Button)
                    : v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }
}
