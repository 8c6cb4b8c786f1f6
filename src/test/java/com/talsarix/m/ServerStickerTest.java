/*
 * Walks the sticker path from the editor to its canvas. Without a background the sticker tab only
 * shows a toast and starts nothing. With one it opens the group list, and a tapped group opens
 * that group's sticker grid. A tapped sticker closes the grid and lands on the editor's canvas as
 * a DrawableSticker. Both grids fill after the activity starts, so the test waits on their child
 * counts before tapping.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.talsarix.m.sticker.DrawableSticker;
import com.talsarix.m.utils.StickerViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServerStickerTest extends AppTestBase {

    static void tap(GridView grid, int position) {
        // performItemClick fires the grid's item listener as a user tap would; it needs the child
        // at that position to be laid out already.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void stickerTabListsTheGroupsAndATappedStickerLandsOnTheCanvas() {
        MainActivity main = SaveShareTest.editor();
        main.stickerTab.performClick();
        // The toast text is compared literally, so any change to that string resource breaks this
        // check.
        assertEquals("ابتدا یک پس زمینه انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        SaveShareTest.colourBackground(main);
        main.stickerTab.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StickerGroupActivity.class.getName(), intent.getComponent().getClassName());
        StickerGroupActivity groups = Robolectric.buildActivity(StickerGroupActivity.class, intent).setup().get();
        waitFor("both groups", () -> groups.gridView.getChildCount() == 2);
        assertEquals(2, groups.adapter.getCount());
        ShadowToast.reset();
        // Load more advances the offset to 30; with no further groups it shows the end toast and
        // the count stays 2.
        groups.loadMore.performClick();
        assertEquals(30, groups.offset);
        waitFor("the end toast", () -> "موارد بیشتری برای دریافت نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, groups.adapter.getCount());

        tap(groups.gridView, 1);
        // A tap on the second group closes the list and starts the sticker viewer with gid 2.
        assertTrue(groups.isFinishing());
        intent = shadowOf(groups).getNextStartedActivity();
        assertEquals(StickerViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("gid", 0));
        StickerViewActivity stickers = Robolectric.buildActivity(StickerViewActivity.class, intent).setup().get();
        waitFor("the group's stickers", () -> stickers.gridView.getChildCount() == 3);
        String url = ((StickerViewModel) stickers.adapter.getItem(1)).imageUrl;
        // The second sticker's URL must end with the expected image path on the serving side.
        assertTrue(url, url.endsWith("/img/sticker2_2.png"));

        tap(stickers.gridView, 1);
        assertTrue(stickers.isFinishing());
        // The sticker reaches the main activity's canvas only after the viewer closes, so the test
        // waits for it.
        waitFor("the sticker on the canvas", () -> main.canvasView.getStickers().size() == 1);
        assertTrue(main.canvasView.getStickers().get(0) instanceof DrawableSticker);
        // The served picture is a yellow-green (0xD4E157) disc.
        assertTrue(hasPixel(main.canvasView.createBitmap(), 0xD4E157));
    }
}
