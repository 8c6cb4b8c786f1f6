/*
 * Drives the background sheet's colour and gradient dialogs and checks what they do to the
 * activity's holder views. openFromSheet taps the background button and then a sheet option, and
 * returns the dialog that opened. touch presses the colour picker at a fraction of its size.
 * pickGradientColour opens a swatch's picker, confirms the colour and checks the swatch. The
 * gradient test sets MainActivity's static gradient settings before building the activity. It then
 * shows that the gradient dialog and the gradient tool's sheet read and change the same settings.
 */
package com.talsarix.m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BackgroundColorGradientTest extends AppTestBase {

    @Test
    public void colourDialogOkKeepsThePickedColourAndCancelRestoresTheOldBackground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openFromSheet(activity, R.id.selectColorButton);
        // The colour is applied to colorHolder while the dialog is still open, before OK is
        // pressed.
        int picked = touch(dialog, 0.5f, 0.25f);
        assertEquals(picked, activity.colorHolder.getBackgroundColor());
        dialog.findViewById(R.id.fontColorOkButton).performClick();
        assertEquals(picked, activity.colorHolder.getBackgroundColor());
        assertEquals(View.VISIBLE, activity.colorHolder.getVisibility());
        // A colour background hides the photo button and shows the save action.
        assertEquals(View.GONE, activity.choose_photo.getVisibility());
        assertEquals(View.VISIBLE, activity.action_save.getVisibility());

        // Over a photo background, Cancel brings back the photo and the colour kept before.
        activity.setBackgroundImage(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        dialog = openFromSheet(activity, R.id.selectColorButton);
        // While the colour dialog is open, the photo view is hidden.
        assertEquals(View.GONE, activity.gpuImageView.getVisibility());
        // A different touch point must give a different colour, otherwise the Cancel check below
        // would prove nothing.
        assertNotEquals(picked, touch(dialog, 0.1f, 0.75f));
        dialog.findViewById(R.id.fontColorCancelButton).performClick();
        assertEquals(picked, activity.colorHolder.getBackgroundColor());
        assertEquals(View.GONE, activity.colorHolder.getVisibility());
        assertEquals(View.VISIBLE, activity.gpuImageView.getVisibility());
    }

    @Test
    public void gradientControlsShapeTheGradientAndComeBackInTheSheetAndTheNextDialog() {
        // These fields are static and outlive earlier activities, so they are set before the build
        // to give the test known starting values: linear type, radius 800 and BOTTOM_TOP.
        MainActivity.gradientType = 0;
        MainActivity.gradientRadius = 800f;
        MainActivity.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openFromSheet(activity, R.id.selectGradientButton);
        assertEquals(View.VISIBLE, activity.gradientHolder.getVisibility());
        // In gradient mode the gradient tool is enabled and the photo-only effect tool is
        // disabled.
        assertTrue(activity.bg_Grad.isEnabled());
        assertFalse(activity.bgEffect.isEnabled());
        // The drawable is fetched once and then read after each control change, so this shows the
        // controls change this same drawable in place.
        GradientDrawable gradient = (GradientDrawable) activity.gradientHolder.getBackground();
        // Mode progress 1 maps to GradientDrawable.RADIAL_GRADIENT, whose constant value is 1.
        bar(dialog.findViewById(R.id.gradmode_seekBar), 1);
        assertEquals(GradientDrawable.RADIAL_GRADIENT, gradient.getGradientType());
        // The radius bar is checked only after the switch to a radial gradient, and it is enabled
        // then.
        assertTrue(dialog.findViewById(R.id.gradradius_seekBar).isEnabled());
        // Progress 299 gives a radius of 300f, one more than the progress.
        bar(dialog.findViewById(R.id.gradradius_seekBar), 299);
        assertEquals(300f, gradient.getGradientRadius(), 0f);
        // Angle progress 4 gives TL_BR, which is not the enum entry at index 4, so the bar has its
        // own mapping to orientations.
        bar(dialog.findViewById(R.id.graddegree_seekBar), 4);
        assertEquals(GradientDrawable.Orientation.TL_BR, gradient.getOrientation());
        int start = pickGradientColour(dialog.findViewById(R.id.color_1), 0.3f, 0.25f);
        int end = pickGradientColour(dialog.findViewById(R.id.color_2), 0.7f, 0.75f);
        // The first swatch's colour comes first in the gradient's colour array, and the second
        // swatch's colour second.
        assertArrayEquals(new int[]{start, end}, gradient.getColors());
        dialog.dismiss();

        // The gradient tool's sheet starts from those settings and changes them too.
        shadowOf(Looper.getMainLooper()).idle();
        activity.bg_Grad.performClick();
        View sheet = activity.editDialog.getHolderView();
        gradient = (GradientDrawable) activity.gradientHolder.getBackground();
        // The sheet's bars start from the mode and angle set in the dialog, 1 and 4.
        assertEquals(1, ((SeekBar) sheet.findViewById(R.id.gradmode_seekBar)).getProgress());
        assertEquals(4, ((SeekBar) sheet.findViewById(R.id.graddegree_seekBar)).getProgress());
        assertEquals(300f, gradient.getGradientRadius(), 0f);
        assertArrayEquals(new int[]{start, end}, gradient.getColors());
        assertEquals(start, ((ColorDrawable) sheet.findViewById(R.id.color_1).getBackground()).getColor());
        // Progress 2 on the sheet's mode bar gives SWEEP_GRADIENT, whose constant value is 2.
        bar(sheet.findViewById(R.id.gradmode_seekBar), 2);
        assertEquals(GradientDrawable.SWEEP_GRADIENT, gradient.getGradientType());
        activity.editDialog.dismiss();

        dialog = openFromSheet(activity, R.id.selectGradientButton);
        // The reopened dialog shows the sheet's last mode, 2, so the sheet and the dialog share
        // this setting.
        assertEquals(2, ((SeekBar) dialog.findViewById(R.id.gradmode_seekBar)).getProgress());
        gradient = (GradientDrawable) activity.gradientHolder.getBackground();
        assertEquals(GradientDrawable.SWEEP_GRADIENT, gradient.getGradientType());
    }

    /** Taps an option of the background sheet; returns the dialog that opens. */
    static Dialog openFromSheet(MainActivity activity, int option) {
        // Idling first lets any earlier dialog finish closing, so the latest dialog read at the
        // end is the one this tap opened.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bgButton).performClick();
        activity.editDialog.getHolderView().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Touches the picker at a fraction of its size; returns the colour picked. */
    static int touch(Dialog dialog, float x, float y) {
        ColorPickerView picker = dialog.findViewById(R.id.colorpickerview__color_picker_view);
        // If the picker had not been laid out, every touch would land at 0,0, and differences in
        // fractions would not give different colours.
        assertTrue(picker.getWidth() > 0);
        // Only an ACTION_DOWN event is sent, with down time and event time 0 and meta state 0. For
        // example, a width of 400 and x 0.5 press at 200 px. The picker's colour is read straight
        // afterwards.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() * x, picker.getHeight() * y, 0));
        return picker.getColor();
    }

    static int pickGradientColour(View colourView, float x, float y) {
        colourView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog colours = ShadowDialog.getLatestDialog();
        int colour = touch(colours, x, y);
        colours.findViewById(R.id.fontColorOkButton).performClick();
        // After OK, the swatch's background is a ColorDrawable holding the confirmed colour.
        assertEquals(colour, ((ColorDrawable) colourView.getBackground()).getColor());
        return colour;
    }

    /**
     * SeekBar.setProgress calls the change listener with fromUser false, and the app's listeners
     * react to that too, as the assertions after each call show.
     */
    static void bar(View seekBar, int progress) {
        ((SeekBar) seekBar).setProgress(progress);
    }
}
