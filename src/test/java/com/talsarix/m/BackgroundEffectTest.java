/*
 * Checks the photo background's effect row, its opacity bar, and two helpers of MainActivity,
 * drawableToBitmap and setFilter. photoBackground builds an activity, gives it a 20 by 10 red
 * photo and drains the looper, and the first two tests start from it. The effect test taps each
 * thumbnail in turn. It records the filter class each one sets and checks that only the tapped
 * thumbnail shows its marker. Tapping the same thumbnail again must keep the same filter object.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import com.talsarix.m.gpuimage.GPUImageFilterTools;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BackgroundEffectTest extends AppTestBase {

    @Test
    public void eachThumbnailSetsItsOwnFilterAndMovesTheMarker() {
        MainActivity activity = photoBackground();
        activity.bgEffect.performClick();
        ViewGroup row = activity.editDialog.getHolderView().findViewById(R.id.images_layout);
        // There are 37 thumbnails: index 0 and the 36 entries the later check takes from the
        // filter list.
        assertEquals(37, row.getChildCount());
        Set<Class<?>> classes = new HashSet<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).performClick();
            GPUImageFilter filter = activity.gpuImageView.getFilter();
            classes.add(filter.getClass());
            if (i == 0) {
                assertEquals(GPUImageFilter.class, filter.getClass());
            }
            if (i == 11) {
                assertEquals(GPUImageFilterTools.RiseFilter.class, filter.getClass());
            }
            for (int j = 0; j < row.getChildCount(); j++) {
                // Unmarked thumbnails are INVISIBLE, not GONE, so the row's layout does not shift
                // when the marker moves.
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, row.getChildAt(j).findViewById(R.id.filter_select).getVisibility());
            }
            row.getChildAt(i).performClick();
            // The second tap sets a filter of the same class, and setFilter ignores that, as the
            // last test shows, so the instance is unchanged.
            assertSame(filter, activity.gpuImageView.getFilter());
        }
        // Thumbnail 0 is the plain filter; the others follow the filter list, and thumbnail 11 shows Rise.
        assertEquals(new HashSet<>(activity.filterList.filters.subList(1, 37)).size() + 1, classes.size());

        // The sheet opens again with the marker on the last choice.
        activity.editDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        activity.bgEffect.performClick();
        row = activity.editDialog.getHolderView().findViewById(R.id.images_layout);
        // The loop's last tap was thumbnail 36, so its marker is the one shown.
        assertEquals(View.VISIBLE, row.getChildAt(36).findViewById(R.id.filter_select).getVisibility());
    }

    @Test
    public void opacityBarChangesThePhotosAlpha() throws Exception {
        MainActivity activity = photoBackground();
        activity.bgOpacity.performClick();
        ((SeekBar) activity.editDialog.getHolderView().findViewById(R.id.seekBar)).setProgress(100);
        // The bar's progress is used directly as the image alpha on a 0 to 255 scale: progress 100
        // gives alpha 100, and the captured pixel carries the same alpha.
        assertEquals(100, activity.gpuImageView.getImageAlpha());
        assertEquals(100, Color.alpha(activity.gpuImageView.capture().getPixel(0, 0)));
    }

    @Test
    public void drawableToBitmapAndSetFilterRules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap colour = activity.drawableToBitmap(new ColorDrawable(Color.GREEN));
        // A ColorDrawable has no intrinsic size, and drawableToBitmap still returns a bitmap: one
        // pixel by one pixel, filled with the colour.
        assertEquals(1, colour.getWidth());
        assertEquals(1, colour.getHeight());
        assertEquals(Color.GREEN, colour.getPixel(0, 0));
        Bitmap own = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // For a BitmapDrawable, its own bitmap is returned, not a copy.
        assertSame(own, activity.drawableToBitmap(new BitmapDrawable(activity.getResources(), own)));

        // A second filter of the current one's class, or null, is ignored; another class replaces it.
        GPUImageFilter sepia = new GPUImageSepiaFilter();
        activity.setFilter(sepia);
        activity.setFilter(new GPUImageSepiaFilter(0.5f));
        activity.setFilter(null);
        assertSame(sepia, activity.gpuImageView.getFilter());
        GPUImageFilter invert = new GPUImageColorInvertFilter();
        activity.setFilter(invert);
        assertSame(invert, activity.gpuImageView.getFilter());
    }

    /**
     * The photo is a 20 by 10 red bitmap. Idling afterwards runs anything setBackgroundImage
     * posted, so the photo view is ready when the test starts.
     */
    static MainActivity photoBackground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        activity.setBackgroundImage(new BitmapDrawable(activity.getResources(), photo));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
