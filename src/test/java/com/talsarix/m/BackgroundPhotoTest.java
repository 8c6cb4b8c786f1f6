/*
 * Follows every way a background photo reaches MainActivity: a gallery pick, a camera shot and a
 * tap in the online gallery, each passed through the crop screen. Results are fed in with
 * Robolectric's receiveResult, and the crop screen is built and confirmed by crop. crop also
 * returns the screen's result code to MainActivity. The other cases are a cancelled shot, which
 * must be deleted, and unreadable or missing input, which must leave the empty background in
 * place. start grants the camera and storage permissions first.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.talsarix.m.cropper.CropImage;
import com.talsarix.m.cropper.CropImageActivity;
import com.talsarix.m.easyphotopicker.EasyImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BackgroundPhotoTest extends AppTestBase {

    @Test
    public void galleryAndCameraPhotosAreCroppedIntoTheBackground() throws Exception {
        MainActivity activity = start();
        activity.choose_photo.performClick();
        Intent chooser = openChooser(activity);
        File picked = new File(activity.getCacheDir(), "red.png");
        writePng(new FileOutputStream(picked), 40, 20, Color.RED);
        // The gallery branch returns a file Uri in the result data. The file is a 40 by 20 red
        // PNG.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Activity.RESULT_OK, crop(activity));

        assertEquals(View.VISIBLE, activity.gpuImageView.getVisibility());
        assertEquals(View.GONE, activity.choose_photo.getVisibility());
        assertEquals(View.VISIBLE, activity.action_save.getVisibility());
        // A photo background enables the effect and opacity tools and disables the gradient tool.
        assertTrue(activity.bgEffect.isEnabled());
        assertTrue(activity.bgOpacity.isEnabled());
        assertFalse(activity.bg_Grad.isEnabled());
        // The crop screen keeps the centred 80% of the picture.
        Bitmap shown = activity.gpuImageView.capture();
        // 80% of 40 × 20 is 32 × 16, so the centre pixel is at 16, 8. The colour is checked
        // against thresholds rather than for an exact value.
        assertEquals(32, shown.getWidth());
        assertTrue(Color.red(shown.getPixel(16, 8)) > 200 && Color.blue(shown.getPixel(16, 8)) < 60);

        // The camera writes to the Uri it was handed and returns no data.
        activity.findViewById(R.id.bgButton).performClick();
        chooser = openChooser(activity);
        // The 30 by 30 blue PNG is written to the EXTRA_OUTPUT Uri that the camera intent carries.
        writePng(activity.getContentResolver().openOutputStream(cameraUri(chooser)), 30, 30, Color.BLUE);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, crop(activity));
        shown = activity.gpuImageView.capture();
        // 80% of 30 is 24, so the centre is at 12, 12.
        assertEquals(24, shown.getWidth());
        assertTrue(Color.blue(shown.getPixel(12, 12)) > 200 && Color.red(shown.getPixel(12, 12)) < 60);
    }

    @Test
    public void cancelledShotIsDeletedAndUnreadablePicksChangeNothing() throws Exception {
        MainActivity activity = start();
        activity.choose_photo.performClick();
        Intent chooser = openChooser(activity);
        writePng(activity.getContentResolver().openOutputStream(cameraUri(chooser)), 8, 8, Color.GREEN);
        // The shot's file is already known to EasyImage before any result arrives, so its
        // existence can be checked after the cancel.
        File shot = EasyImage.lastlyTakenButCanceledPhoto(activity);
        assertNotNull(shot);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(shot.exists());

        // A pick that cannot be read goes to the error callback: no crop screen.
        chooser = openChooser(activity);
        File missing = new File(activity.getCacheDir(), "missing.png");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A camera result without the shot is an error too.
        chooser = openChooser(activity);
        // This chooser's camera Uri was never written, so a success result with no data has no
        // shot to read.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A file that is no picture: the crop screen returns 204 with the error.
        chooser = openChooser(activity);
        File text = new File(activity.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // The crop screen itself reports the error, and nothing changes: the photo button stays
        // and the photo view stays hidden.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, crop(activity));
        assertEquals(View.VISIBLE, activity.choose_photo.getVisibility());
        assertEquals(View.GONE, activity.gpuImageView.getVisibility());
    }

    @Test
    public void galleryPagesTheServersImagesAndATapCropsThatImageIntoTheBackground() throws Exception {
        MainActivity activity = start();
        activity.choose_photo.performClick();
        // This sheet button starts OnlineGalleryActivity, which is then built from that same
        // intent.
        activity.editDialog.getHolderView().findViewById(R.id.selectBackgroundButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineGalleryActivity.class.getName(), intent.getComponent().getClassName());

        OnlineGalleryActivity gallery = Robolectric.buildActivity(OnlineGalleryActivity.class, intent).setup().get();
        waitFor("the first page", () -> gallery.gallery.getCount() == 5);
        // The fifth cell's drawable being set shows that the grid finished loading its pictures,
        // not only its list of items.
        waitFor("the grid's pictures", () -> gallery.gallery.getChildCount() == 5
                && ((ImageView) gallery.gallery.getChildAt(4)).getDrawable() != null);
        // 5 images and a page of 30: the next page is empty.
        gallery.loadMore.performClick();
        waitFor("the nothing-more toast", () -> "مورد بیشتری برای دریافت نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, gallery.gallery.getCount());

        View cell = gallery.gallery.getChildAt(2);
        // The tapped item is at position 2. Tapping it finishes the gallery and hands the picture
        // to MainActivity.
        gallery.gallery.performItemClick(cell, 2, gallery.gallery.getItemIdAtPosition(2));
        assertTrue(gallery.isFinishing());
        // MainActivity downloads the picture on a background thread, then starts the crop screen.
        waitFor("the crop screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity.RESULT_OK, crop(activity));
        assertEquals(View.GONE, activity.choose_photo.getVisibility());
        assertEquals(160, activity.gpuImageView.capture().getHeight());
    }

    static MainActivity start() {
        // The permissions are granted before the build, so permission checks in the app pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the open background sheet's gallery button; returns the chooser EasyImage started. */
    static Intent openChooser(MainActivity activity) {
        // Idling first lets the sheet that the caller's tap opened be shown before its button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.editDialog.getHolderView().findViewById(R.id.selectGalleryButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    static Uri cameraUri(Intent chooser) {
        // Only entry 0 of EXTRA_INITIAL_INTENTS is read, as the camera intent. A chooser without
        // initial intents would throw here.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        return camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** Builds the crop screen started, confirms if still open, hands back and returns the result code. */
    static int crop(MainActivity activity) {
        // Reading the started intent consumes it, so later calls see only newer starts.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        // On input it cannot read, the crop screen finishes on its own with an error, so there is
        // nothing to confirm.
        if (!cropper.isFinishing()) {
            ArrayList<View> found = new ArrayList<>();
            // found.get(0) throws if no view with that label exists, so the confirm control must
            // be on screen.
            cropper.getWindow().getDecorView().findViewsWithText(found, "تایید", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        assertTrue(cropper.isFinishing());
        int code = shadowOf(cropper).getResultCode();
        // The code and the result intent are passed back to MainActivity as the result of the
        // original request, and the idle runs its handling.
        shadowOf(activity).receiveResult(started.intent, code, shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    static void writePng(OutputStream out, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so callers hand over a stream they do not close themselves.
        out.close();
    }
}
