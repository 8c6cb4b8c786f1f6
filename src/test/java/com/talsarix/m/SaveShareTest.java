/*
 * Drives the editor and its result screen under Robolectric to check the save, share and sticker
 * buttons. Saving should write one PNG with the watermark blended into its top-left corner, and a
 * second save should add nothing. Share and sticker should each start a chooser for the written
 * file. Static helpers build the editor with storage permission granted, pick a red background
 * through the colour picker, press the editor's save button to reach the result screen, and wait
 * for the chooser intent; other test classes reuse editor and colourBackground. Further tests
 * cover a fully transparent picture, the order in which photo, gradient and colour backgrounds
 * replace one another, and the cropping done by trimTransparent.
 */
package com.talsarix.m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SaveShareTest extends AppTestBase {

    /** Background sheet -> colour; a touch at the picker's left edge, half height, picks pure red; OK. */
    static void colourBackground(MainActivity a) {
        click(a.findViewById(R.id.bgButton));
        click(a.editDialog.getHolderView().findViewById(R.id.selectColorButton));
        // The colour picker opens in its own dialog, so its views are looked up in the latest
        // dialog rather than in the edit sheet.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.colorpickerview__color_picker_view);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, with no move or up; the test relies on the picker taking
        // the colour from that single event.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, picker.getHeight() / 2f, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fontColorOkButton));
    }

    static MainActivity editor() {
        // The permission is granted before the activity is built, so the activity already holds it
        // when it starts; setup() runs create, start and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The editor's save button, and the result screen it starts. */
    static ResultActivity result(MainActivity a) {
        click(a.action_save);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        // The result screen is built from the very intent the editor started, so it receives
        // whatever extras the editor put in it.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    static Intent chooser(ResultActivity r, String action, File file) {
        Intent[] started = new Intent[1];
        // Each getNextStartedActivity call consumes one intent, so the one found is kept in a
        // one-element array that the lambda can assign while waitFor repeats the check.
        waitFor("the chooser", () -> (started[0] = shadowOf(r).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, send.getAction());
        // The chooser must wrap a send intent whose stream is a file URI of the expected file; the
        // inner intent is returned for further checks.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void saveWritesOneWatermarkedPngThatShareSendsAndTheStickerIsAWebp() throws Exception {
        MainActivity main = editor();
        colourBackground(main);
        addText(main, "HELLO");
        ResultActivity r = result(main);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/iellnesll");

        // The canvas size is read before saving; the PNG must match it exactly, so this path
        // neither scales nor trims.
        int width = r.canvas.getWidth();
        int height = r.canvas.getHeight();
        click(r.findViewById(R.id.action_save));
        waitFor("the saved notice", () -> r.saveContainer.getVisibility() == View.VISIBLE);
        assertEquals("تصویر در کارت حافظه ذخیره شد", ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertEquals(r.imageFile.getCanonicalFile(), files[0].getCanonicalFile());
        assertTrue(files[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(width, png.getWidth());
        assertEquals(height, png.getHeight());
        // The bottom-right pixel lies away from the watermark in the top-left and should show the
        // red background untouched.
        assertEquals(Color.RED, png.getPixel(png.getWidth() - 1, png.getHeight() - 1));
        // White pixels come from the text, which is drawn in white by default.
        assertTrue(hasPixel(png, Color.WHITE));
        // The watermark: water scaled to 100x46 over the red corner at alpha 180.
        Bitmap water = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(r.getResources(), R.drawable.water), 100, 46, false);
        int marked = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 46; y++) {
                int w = water.getPixel(x, y);
                // The effective blend weight is the watermark pixel's own alpha scaled by 180/255;
                // an opaque pixel gives a = 180/255, about 0.706.
                float a = Color.alpha(w) / 255f * 180 / 255f;
                int p = png.getPixel(x, y);
                // Red is blended over the red background's 255: for an opaque black watermark
                // pixel the expected value is 0 * 0.706 + 255 * 0.294, about 75; a tolerance of 3
                // absorbs rounding.
                assertEquals(Color.red(w) * a + 255 * (1 - a), Color.red(p), 3);
                // The background's green channel is 0, so only the watermark's share of green
                // remains.
                assertEquals(Color.green(w) * a, Color.green(p), 3);
                marked += Color.alpha(w) > 0 ? 1 : 0;
            }
        }
        // Requiring more than 200 of the 4600 pixels to have some alpha shows the loop really
        // compared watermark pixels, not just transparent ones.
        assertTrue(marked > 200);

        // Clearing the toast record ensures the toast read next comes from the second save.
        ShadowToast.reset();
        click(r.findViewById(R.id.action_save));
        // A repeated save shows a different notice and writes no second file.
        assertEquals("تصویر در کارت حافظه ذخیره شده", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dir.listFiles().length);

        click(r.findViewById(R.id.action_share));
        // Share sends the same file that the save produced.
        chooser(r, Intent.ACTION_SEND, r.imageFile);

        click(r.findViewById(R.id.send_sticker));
        // The sticker file appears later than the click, so the test waits for the field to be set
        // before reading it.
        waitFor("the sticker file", () -> r.stickerFile != null);
        Intent send = chooser(r, Intent.ACTION_SEND, r.stickerFile);
        assertEquals("image/webp", send.getType());
        byte[] bytes = Files.readAllBytes(r.stickerFile.toPath());
        // A WebP file starts with "RIFF", then a four-byte size, then "WEBP", hence the two
        // separate byte ranges.
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOfRange(bytes, 0, 4));
        assertArrayEquals("WEBP".getBytes(), Arrays.copyOfRange(bytes, 8, 12));
        // The sticker is written into the same folder as the PNG, making two files.
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void aFullyTransparentPictureIsNeitherSavedNorShared() {
        MainActivity main = editor();
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        main.setBackgroundImage(new BitmapDrawable(main.getResources(), red));
        // Idling the main looper lets work posted by setBackgroundImage finish before the opacity
        // sheet is opened.
        shadowOf(Looper.getMainLooper()).idle();
        // The opacity slider in the sheet is set to 0, which makes the red background fully
        // transparent.
        click(main.bgOpacity);
        ((SeekBar) main.editDialog.getHolderView().findViewById(R.id.seekBar)).setProgress(0);
        ResultActivity r = result(main);
        // Both share and sticker must show the error toast and start no activity.
        for (int id : new int[]{R.id.action_share, R.id.send_sticker}) {
            ShadowToast.reset();
            click(r.findViewById(id));
            String error = r.getString(R.string.toast_error);
            waitFor("the error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(r).getNextStartedActivity());
        }
        // Neither file is created, and the saved-notice container stays hidden.
        assertNull(r.imageFile);
        assertNull(r.stickerFile);
        assertEquals(View.GONE, r.saveContainer.getVisibility());
    }

    @Test
    public void resultShowsThePhotoThenTheGradientThenTheColourUnderTheText() {
        MainActivity main = editor();
        Bitmap green = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // The photo is applied by posting PhotoDecodeRunnable straight to the activity's handler;
        // idling runs it.
        main.handler.post(main.new PhotoDecodeRunnable(new BitmapDrawable(main.getResources(), green)));
        shadowOf(Looper.getMainLooper()).idle();
        addText(main, "HELLO");
        ResultActivity r = result(main);
        // captureLayout renders the result canvas to a bitmap so its pixels can be checked.
        Bitmap shot = r.captureLayout(r.canvas);
        assertTrue(hasPixel(shot, Color.GREEN));
        assertTrue(hasPixel(shot, Color.WHITE));

        // These static fields are set before the gradient button is pressed, so the gradient it
        // builds uses them.
        MainActivity.gradientColorStart = Color.BLUE;
        MainActivity.gradientColorEnd = Color.YELLOW;
        MainActivity.gradientType = GradientDrawable.LINEAR_GRADIENT;
        MainActivity.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        click(main.findViewById(R.id.bgButton));
        click(main.editDialog.getHolderView().findViewById(R.id.selectGradientButton));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.closeEditDialog));
        r = result(main);
        shot = r.captureLayout(r.canvas);
        // BOTTOM_TOP puts the start colour, blue, at the bottom and the end colour, yellow, at the
        // top; yellow has high red and low blue.
        int bottom = shot.getPixel(shot.getWidth() - 1, shot.getHeight() - 1);
        int top = shot.getPixel(shot.getWidth() - 1, 0);
        assertTrue(Color.blue(bottom) > 220 && Color.red(bottom) < 35);
        assertTrue(Color.red(top) > 220 && Color.blue(top) < 35);
        // The gradient has replaced the photo, so no green pixel is left.
        assertTrue(!hasPixel(shot, Color.GREEN));
        assertTrue(hasPixel(shot, Color.WHITE));

        // A plain colour then replaces the gradient, so two opposite corners are pure red.
        colourBackground(main);
        r = result(main);
        shot = r.captureLayout(r.canvas);
        assertEquals(Color.RED, shot.getPixel(0, 0));
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() - 1, shot.getHeight() - 1));
        assertTrue(hasPixel(shot, Color.WHITE));
    }

    @Test
    public void trimKeepsTheVisibleBoxAndGivesNullForAFullyTransparentPicture() {
        ResultActivity r = new ResultActivity();
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A bitmap with every pixel transparent trims to null.
        assertNull(r.trimTransparent(b));
        b.setPixel(2, 3, 0x80FF0000);
        b.setPixel(5, 7, Color.BLUE);
        // The visible pixels span x 2..5 and y 3..7 inclusive, giving 4 by 5. The blue pixel at
        // (5,7) moves to (3,4), and the half-transparent pixel at (2,3) moves to (0,0) with its
        // alpha kept, so partly transparent pixels count as visible.
        Bitmap trimmed = r.trimTransparent(b);
        assertEquals(4, trimmed.getWidth());
        assertEquals(5, trimmed.getHeight());
        assertEquals(Color.BLUE, trimmed.getPixel(3, 4));
        assertEquals(0x80, Color.alpha(trimmed.getPixel(0, 0)));
    }
}
