/*
 * Drives the editor's bottom-sheet text tools. TOOLS lists the buttons that need a text. The first
 * test checks that each one only shows a toast, first with no background and then with a
 * background but no text. The other tests add a text and check its default look, the colour
 * picker's live preview with OK and Cancel, and font, size, shadow, opacity, alignment, editing
 * and copying. sheet looks views up in the edit dialog's holder, so it works only after a tool has
 * opened that dialog.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.talsarix.m.sticker.TextSticker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TextToolsTest extends AppTestBase {
    static final int[] TOOLS = {R.id.editButton, R.id.editTxtButton, R.id.colorButton, R.id.sizeButton,
            R.id.shadowButton, R.id.opacityButton, R.id.justButton, R.id.copyTxtButton};

    static View sheet(MainActivity a, int id) {
        return a.editDialog.getHolderView().findViewById(id);
    }

    /** Background sheet -> colour -> OK, as a user picks a plain background. */
    static MainActivity activityWithBackground() {
        // Unlike the editor helper in SaveShareTest, this grants no storage permission, which
        // these tests do not need.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.bgButton));
        click(sheet(a, R.id.selectColorButton));
        // OK is pressed without touching the picker, so the background takes the picker's starting
        // colour; the save action becoming visible shows that a background is set.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fontColorOkButton));
        assertEquals(View.VISIBLE, a.action_save.getVisibility());
        assertTrue(a.canvasView.getWidth() > 0);
        return a;
    }

    @Test
    public void withoutABackgroundOrATextEachTextToolOnlyShowsItsToast() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int round = 0; round < 2; round++) {
            // Round 0: no background yet; round 1: a background but no text.
            String toast = a.getString(round == 0 ? R.string.toast_error_first_bg : R.string.toast_erro_need_text);
            for (int id : TOOLS) {
                if (round == 1 && id == R.id.editButton) {
                    continue;
                }
                ShadowToast.reset();
                click(a.findViewById(id));
                assertEquals(toast, ShadowToast.getTextOfLatestToast());
                // editDialog is still null until some tool first opens the sheet.
                assertTrue(a.editDialog == null || !a.editDialog.isShowing());
            }
            // The font lists do open a sheet, but picking an item there only shows the toast;
            // dismissing the sheet lets the next button open it afresh.
            for (int id : new int[]{R.id.fontButton, R.id.fontEngButton}) {
                click(a.findViewById(id));
                ListView list = (ListView) sheet(a, R.id.font_list);
                ShadowToast.reset();
                list.performItemClick(list.getChildAt(0), 0, 0);
                assertEquals(toast, ShadowToast.getTextOfLatestToast());
                a.editDialog.dismiss();
            }
            // After round 0 the activity is replaced by one that has a background.
            if (round == 0) {
                a = activityWithBackground();
            }
        }
        assertTrue(a.canvasView.getStickers().isEmpty());
    }

    @Test
    public void newTextAddsAWhiteTextInIran2AndABlankEntryAddsNothing() {
        MainActivity a = activityWithBackground();
        // Before any text the canvas has no white pixel, so the white found later must come from
        // the text.
        assertFalse(hasPixel(a.canvasView.createBitmap(), Color.WHITE));
        // A whitespace-only entry adds no sticker and leaves the sheet open for another try.
        addText(a, "  \n ");
        assertTrue(a.canvasView.getStickers().isEmpty());
        assertTrue(a.editDialog.isShowing());

        ((EditText) sheet(a, R.id.inputText)).setText("سلام");
        click(sheet(a, R.id.saveEditText));
        assertEquals(1, a.canvasView.getStickers().size());
        TextSticker text = (TextSticker) a.canvasView.getCurrentSticker();
        assertSame(a.textSticker, text);
        assertEquals("سلام", text.getText());
        assertEquals(Color.WHITE, text.getTextColor());
        // assertSame expects createFromAsset to return, for the same asset path, the very instance
        // the sticker holds.
        assertSame(Typeface.createFromAsset(a.getAssets(), "font/iran2.ttf"), text.getTypeface());
        assertTrue(hasPixel(a.canvasView.createBitmap(), Color.WHITE));
    }

    @Test
    public void colourPickedOnTheSheetIsDrawnOkKeepsItAndCancelRestoresIt() {
        MainActivity a = activityWithBackground();
        addText(a, "HELLO");
        TextSticker text = a.textSticker;
        // Cancel runs first, then OK; each round previews red live and then restores white or
        // keeps red.
        for (int button : new int[]{R.id.fontColorCancelButton, R.id.fontColorOkButton}) {
            click(a.findViewById(R.id.colorButton));
            View picker = sheet(a, R.id.colorpickerview__color_picker_view);
            long t = SystemClock.uptimeMillis();
            // Left edge, half height: pure red.
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, picker.getHeight() / 2f, 0));
            assertEquals(Color.RED, text.getTextColor());
            assertTrue(hasPixel(a.canvasView.createBitmap(), Color.RED));
            click(sheet(a, button));
            assertEquals(button == R.id.fontColorOkButton ? Color.RED : Color.WHITE, text.getTextColor());
        }
        // After OK, no white pixel is left anywhere on the canvas.
        assertFalse(hasPixel(a.canvasView.createBitmap(), Color.WHITE));
    }

    @Test
    public void fontSizeShadowOpacityAlignmentEditAndCopyChangeTheCurrentText() {
        MainActivity a = activityWithBackground();
        addText(a, "Text");
        TextSticker t = a.textSticker;
        int monoWidth = 0;
        for (int id : new int[]{R.id.fontButton, R.id.fontEngButton}) {
            click(a.findViewById(id));
            ListView list = (ListView) sheet(a, R.id.font_list);
            // Item 1 is picked in each list; its path must come from the list's own asset folder.
            list.performItemClick(list.getChildAt(1), 1, 1);
            String path = ((com.talsarix.m.utils.FontAdapter) list.getAdapter()).fontPaths.get(1);
            assertTrue(path.startsWith(id == R.id.fontButton ? "fontper/" : "fonteng/"));
            assertSame(Typeface.createFromAsset(a.getAssets(), path), t.getTypeface());
            // monoWidth starts at 0, and each font must give the sticker a new width.
            assertNotEquals(monoWidth, t.getWidth());
            monoWidth = t.getWidth();
        }

        int width = t.getWidth();
        click(a.findViewById(R.id.sizeButton));
        ((SeekBar) sheet(a, R.id.seekBar)).setProgress(60);
        assertEquals(60, t.getTextSize(), 0);
        assertTrue(t.getWidth() > width * 3 / 2);

        click(a.findViewById(R.id.shadowButton));
        ((SeekBar) sheet(a, R.id.color_seekBar)).setProgress(600);
        ((SeekBar) sheet(a, R.id.radius_seekBar)).setProgress(7);
        ((SeekBar) sheet(a, R.id.dx_seekBar)).setProgress(3);
        ((SeekBar) sheet(a, R.id.dy_seekBar)).setProgress(4);
        // These shadow values are what the four sliders set in the sheet are expected to produce.
        assertEquals(Color.rgb(0, 255, 88), t.getShadowColor());
        assertEquals(7, t.getShadowRadius());
        assertEquals(3, t.getShadowDx());
        assertEquals(4, t.getShadowDy());

        click(a.findViewById(R.id.opacityButton));
        ((SeekBar) sheet(a, R.id.seekBar)).setProgress(55);
        // Progress 55 on the opacity slider is expected to give alpha 200, which leaves no fully
        // white pixel.
        assertEquals(200, t.getAlpha());
        assertFalse(hasPixel(a.canvasView.createBitmap(), Color.WHITE));

        click(a.findViewById(R.id.justButton));
        int[] buttons = {R.id.rightAlignButton, R.id.centerAlignButton, R.id.leftAlignButton};
        int[] toasts = {R.string.rigth_align, R.string.center_align, R.string.left_align};
        // The right button maps to ALIGN_NORMAL and the left to ALIGN_OPPOSITE, the reverse of a
        // left-to-right layout.
        Layout.Alignment[] aligns = {Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE};
        for (int i = 0; i < 3; i++) {
            click(sheet(a, buttons[i]));
            assertEquals(aligns[i], t.getTextAlign());
            assertEquals(a.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }

        click(a.findViewById(R.id.editTxtButton));
        EditText input = (EditText) sheet(a, R.id.inputText);
        assertEquals("Text", input.getText().toString());
        input.setText("Edited");
        click(sheet(a, R.id.saveEditText));
        assertEquals("Edited", t.getText());
        // Editing replaces the text in place, so no second sticker is added.
        assertEquals(1, a.canvasView.getStickers().size());

        // The copy becomes both the canvas's current sticker and a.textSticker, and carries over
        // every style checked below.
        click(a.findViewById(R.id.copyTxtButton));
        assertEquals(2, a.canvasView.getStickers().size());
        TextSticker copy = (TextSticker) a.canvasView.getCurrentSticker();
        assertNotSame(t, copy);
        assertSame(copy, a.textSticker);
        assertEquals(t.getText(), copy.getText());
        assertEquals(t.getTextColor(), copy.getTextColor());
        assertEquals(t.getTextSize(), copy.getTextSize(), 0);
        assertSame(t.getTypeface(), copy.getTypeface());
        assertEquals(t.getTextAlign(), copy.getTextAlign());
        assertEquals(t.getShadowColor(), copy.getShadowColor());
        assertEquals(t.getShadowRadius(), copy.getShadowRadius());
        assertEquals(t.getWidth(), copy.getWidth());
    }
}
