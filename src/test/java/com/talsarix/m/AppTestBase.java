/*
 * Gives every test class a fresh environment. Before each test it clears static state that several
 * libraries keep across tests, starts a StubApiServer, and points TypoGraphy's API and config URLs
 * at it. After the test it stops the server. Static helpers click views and then drain the main
 * looper, type and save a text, search a bitmap for a colour, and pump the looper until a
 * condition holds.
 */
package com.talsarix.m;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.StubApiServer;

/**
 * Runs each test against its own stub API server, which the app's settings are pointed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Set anew before each test, so subclasses use it to change the served config or read the
     * counters it keeps.
     */
    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        // Library statics outlive a test: FileProvider's cached roots, ButterKnife's click
        // debounce, and the EventBus and Glide singletons with the last test's subscribers.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // ButterKnife's debounce turns this flag off after a click and turns it back on from a
        // posted task. Forcing it back to true keeps the first click of a test from being dropped.
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        // With the singleton fields set to null, the next EventBus.getDefault() or Glide.get()
        // builds a new instance.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(Glide.class, "glide", null);
        server = StubApiServer.start(0);
        // The URLs are assigned before any test builds an activity, so every request from the app
        // goes to this test's server.
        TypoGraphy.API_URL = server.baseUrl();
        TypoGraphy.CONFIG_URL = server.baseUrl() + "config.json";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * performClick runs the listener at once, and idle() then runs anything it posted without a
     * delay, so callers can assert right after this returns.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "new text" with the given entry, saved. */
    static void addText(MainActivity a, String text) {
        // The edit button's click must create editDialog before its holder view is read on the
        // next line.
        click(a.findViewById(R.id.editButton));
        ((EditText) a.editDialog.getHolderView().findViewById(R.id.inputText)).setText(text);
        click(a.editDialog.getHolderView().findViewById(R.id.saveEditText));
    }

    /**
     * Scans all width × height pixels for an exact match with the colour forced fully opaque. For
     * example, rgb 0xFF0000 matches the pixel 0xFFFF0000 but not a half-transparent red such as
     * 0x80FF0000. Returns false if there is no match.
     */
    static boolean hasPixel(Bitmap bitmap, int rgb) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p : pixels) {
            if (p == (rgb | 0xFF000000)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a static field through reflection, so the receiver passed to set is null.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for up to 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit is measured in wall-clock time. The looper's virtual clock is advanced
        // separately, 10 ms per round.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives network and worker threads time to post their results,
                // which the next idleFor then runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, one more idle runs whatever it posted without a delay, so
        // callers see the follow-up state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
