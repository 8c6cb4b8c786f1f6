/*
 * Has the Android media scanner index one file. The constructor stores the file and connects, the
 * connected callback starts the scan, and the completed callback disconnects, so each instance
 * handles a single scan.
 */
package com.talsarix.m;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public MediaScannerConnection mConnection;
    public File mFile;

    public SingleMediaScanner(Context context, File f) {
        mFile= f;
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mConnection.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
    }
}
