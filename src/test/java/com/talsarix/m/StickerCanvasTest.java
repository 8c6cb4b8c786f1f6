/*
 * Exercises touch handling on the editor's StickerView by dispatching raw MotionEvents. The tests
 * cover dragging and clamping, scaling through the corner zoom icon, long-press locking,
 * double-tap text editing and the logo sheet. touch idles the main looper after each event, so
 * callbacks posted by the view run before the next event or assertion. record swaps in a dynamic
 * proxy that logs each listener callback by name and still forwards it to the app's own listener.
 */
package com.talsarix.m;

import static com.talsarix.m.TextToolsTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.talsarix.m.sticker.DrawableSticker;
import com.talsarix.m.sticker.Sticker;
import com.talsarix.m.sticker.StickerView;
import com.talsarix.m.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StickerCanvasTest extends AppTestBase {

    static void touch(StickerView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; down and
        // event time share one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(StickerView view, PointF from, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, from.x, from.y);
        // The move is split through a midpoint, so the view sees two steps of motion before the
        // up.
        touch(view, MotionEvent.ACTION_MOVE, from.x + dx / 2, from.y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, from.x + dx, from.y + dy);
        touch(view, MotionEvent.ACTION_UP, from.x + dx, from.y + dy);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Records the names of the listener calls and passes each on to the app's listener. */
    static List<String> record(StickerView view) {
        List<String> calls = new ArrayList<>();
        StickerView.OnStickerOperationListener app = view.getOnStickerOperationListener();
        // Every listener method goes through the proxy, and method.invoke returns the app
        // listener's result unchanged.
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                StickerView.class.getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(app, args);
                }));
        return calls;
    }

    @Test
    public void dragMovesTheStickerWithinTheViewAndTheZoomIconScalesIt() {
        MainActivity a = TextToolsTest.activityWithBackground();
        addText(a, "Move me");
        StickerView view = a.canvasView;
        Sticker s = view.getCurrentSticker();
        List<String> calls = record(view);
        PointF c = s.getCenter();
        drag(view, c, 60, 40);
        // The centre must move by exactly the drag distance, within half a pixel.
        assertEquals(c.x + 60, s.getCenter().x, 0.5);
        assertEquals(c.y + 40, s.getCenter().y, 0.5);
        assertTrue(calls.contains("onStickerDragFinished"));

        // getCorners holds x,y pairs; indices 0 and 2 are the x of the top corners, and 4, 5 are
        // the bottom-right corner.
        float width = s.getCorners()[2] - s.getCorners()[0];
        c = s.getCenter();
        float[] k = s.getCorners();
        // From the bottom-right corner (the zoom icon) to twice as far from the centre.
        drag(view, new PointF(k[4], k[5]), k[4] - c.x, k[5] - c.y);
        assertEquals(2 * width, s.getCorners()[2] - s.getCorners()[0], 1);
        // Zooming scales about the centre, so the centre stays put.
        assertEquals(c.x, s.getCenter().x, 0.5);
        assertTrue(calls.contains("onStickerZoomFinished"));

        // A drag far out of the view stops with the centre on its edge.
        drag(view, s.getCenter(), 5000, 5000);
        assertEquals(view.getWidth(), s.getCenter().x, 0.5);
        assertEquals(view.getHeight(), s.getCenter().y, 0.5);
    }

    @Test
    public void longPressLocksTheStickerAgainstDragsAndASecondOneUnlocksIt() {
        MainActivity a = TextToolsTest.activityWithBackground();
        addText(a, "Lock me");
        StickerView view = a.canvasView;
        Sticker s = view.getCurrentSticker();
        // The first pass locks the sticker and the second unlocks it; a.stickers is expected to
        // hold exactly the locked ones.
        for (boolean locked : new boolean[]{true, false}) {
            PointF c = s.getCenter();
            touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
            // Waiting past the long-press timeout lets the long press fire while the finger is
            // still down.
            idle(ViewConfiguration.getLongPressTimeout() + 50);
            touch(view, MotionEvent.ACTION_UP, c.x, c.y);
            assertEquals(locked, a.stickers.contains(s));
            // A second of idle time lets the gesture's pending timers run out before the drag
            // starts.
            idle(1000);
            drag(view, c, 80, 0);
            // A locked sticker ignores the drag; an unlocked one moves the full 80 pixels.
            assertEquals(locked ? c.x : c.x + 80, s.getCenter().x, 0.5);
        }
    }

    @Test
    public void doubleTapOnATextOpensItsEditorButTwoSlowTapsDoNot() {
        MainActivity a = TextToolsTest.activityWithBackground();
        addText(a, "Old");
        StickerView view = a.canvasView;
        TextSticker s = (TextSticker) view.getCurrentSticker();
        PointF c = s.getCenter();
        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(view, MotionEvent.ACTION_UP, c.x, c.y);
        // Waiting past the double-tap timeout makes the next tap start a new gesture, so the
        // editor must stay closed.
        idle(ViewConfiguration.getDoubleTapTimeout() + 100);
        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        assertFalse(a.editDialog.isShowing());
        touch(view, MotionEvent.ACTION_UP, c.x, c.y);
        // This tap follows the previous up at once, completing a double tap that opens the text
        // sheet.
        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(view, MotionEvent.ACTION_UP, c.x, c.y);
        assertTrue(a.editDialog.isShowing());
        EditText input = (EditText) sheet(a, R.id.inputText);
        // The sheet opens prefilled with the sticker's current text, and saving changes that same
        // sticker.
        assertEquals("Old", input.getText().toString());
        input.setText("New");
        click(sheet(a, R.id.saveEditText));
        assertEquals("New", s.getText());
        assertFalse(a.editDialog.isShowing());
    }

    @Test
    public void eachLogoButtonAddsItsStickerAndTappingOneSwitchesTheTextToolsOff() throws Exception {
        MainActivity a = TextToolsTest.activityWithBackground();
        addText(a, "Logo");
        click(a.findViewById(R.id.logoButton));
        int[] buttons = {R.id.igImageView, R.id.tgImageView, R.id.waImageView};
        int[] logos = {R.drawable.instagram, R.drawable.telegram, R.drawable.logotype};
        for (int i = 0; i < 3; i++) {
            click(sheet(a, buttons[i]));
            List<Sticker> stickers = a.canvasView.getStickers();
            // The text sticker comes first, so after logo i there are i + 2 stickers, and logo i
            // sits at index i + 1.
            assertEquals(i + 2, stickers.size());
            Sticker logo = stickers.get(i + 1);
            assertTrue(logo instanceof DrawableSticker);
            // The width equals the drawable's intrinsic width, so logos are added unscaled.
            assertEquals(a.getResources().getDrawable(logos[i]).getIntrinsicWidth(), logo.getWidth());
        }
        // The own-picture button picks from the gallery and adds the picture uncropped.
        shadowOf(a).clearNextStartedActivities();
        click(sheet(a, R.id.lgImageView));
        Intent gallery = shadowOf(a).getNextStartedActivity();
        File picture = new File(a.getCacheDir(), "logo.png");
        BackgroundPhotoTest.writePng(new FileOutputStream(picture), 120, 60, Color.GREEN);
        // The picked file is delivered as a file URI in the result, as a gallery would return it.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(5, a.canvasView.getStickers().size());
        // The own picture keeps its 120-pixel width, so it is added uncropped and unscaled.
        assertEquals(120, a.canvasView.getStickers().get(4).getWidth());
        a.editDialog.dismiss();
        assertTrue(a.findViewById(R.id.colorButton).isEnabled());
        PointF c = a.canvasView.getCurrentSticker().getCenter();
        // Tapping the current sticker, the picked picture, turns the text colour button off.
        touch(a.canvasView, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(a.canvasView, MotionEvent.ACTION_UP, c.x, c.y);
        assertFalse(a.findViewById(R.id.colorButton).isEnabled());
    }
}
