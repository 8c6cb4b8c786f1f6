package com.talsarix.m.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the gallery, or a chooser of gallery and camera, and turns the result into a file. The
 * caller's type and the camera file's path are kept in SharedPreferences, so they survive the
 * activity being recreated while the picker is open.
 */
public class EasyImage {
    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    private static final int REQ_CHOOSER = 7457;
    private static final int REQ_GALLERY = 7458;
    private static final String PREFS = "easyimage";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CAMERA = "camera_path";
    /** Authority suffix of the manifest's FileProvider, which shares cache/camera/. */
    public static final String FILE_PROVIDER = ".easyimage.fileprovider";

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_CAMERA, photo.getAbsolutePath()).apply();
        // The camera app writes through a content Uri: file:// Uris may not leave the app.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER, photo));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(galleryIntent(), chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQ_CHOOSER);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(galleryIntent(), REQ_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_CHOOSER && requestCode != REQ_GALLERY) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        Uri uri = data == null ? null : data.getData();
        // A result without a Uri from the chooser means the camera wrote to the remembered file.
        ImageSource source = uri != null || requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        List<File> files = new ArrayList<>();
        try {
            if (uri != null) {
                files.add(copyToCache(activity, uri));
            } else {
                File photo = new File(prefs.getString(KEY_CAMERA, ""));
                if (!photo.isFile()) {
                    throw new IOException("No photo at " + photo);
                }
                files.add(photo);
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(files, source, type);
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CAMERA, null);
        File file = path == null ? null : new File(path);
        return file != null && file.exists() ? file : null;
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
