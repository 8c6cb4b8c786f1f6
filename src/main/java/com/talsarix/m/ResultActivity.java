/*
 * Shows the image composed in MainActivity, read from its static fields, as a background layer
 * under a foreground layer inside one frame. It then captures that frame as a bitmap and saves it
 * to external storage, as a PNG image or as a WEBP sticker. The save, share and sticker taps each
 * capture the frame and hand the bitmap to a SaveImageAsync task. That task trims transparent
 * edges and writes and watermarks the file off the main thread. It records the file in imageFile
 * or stickerFile, then reports or shares on the main thread. Once a file field is set, later taps
 * reuse that file instead of saving again.
 */
package com.talsarix.m;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ResultActivity extends AppCompatActivity {




    /**
     * The frame holding both layers; captureLayout renders it into the bitmap that each new save
     * starts from.
     */
    @BindView(R.id.canvas)
    public FrameLayout canvas;

    @BindView(R.id.background_holder)
    public ImageView backgroung;

    @BindView(R.id.foreground_holder)
    public ImageView foreground;

    @BindView(R.id.action_share)
    public Button sharebtn;

    @BindView(R.id.saveContainer)
    public LinearLayout saveContainer;

    // Crops the bitmap to the bounds of its non-transparent pixels
    public final Bitmap trimTransparent(Bitmap bmp) {
        // The bounds start inverted, with the small values at the image size and the large values
        // at -1, so the first visible pixel found sets all four.
        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();
        int smallX=imgWidth, largeX=-1, smallY=imgHeight, largeY=-1;

        for(int i=0; i<imgHeight; i++) {
            for(int j=0; j<imgWidth; j++) {
                // The pixel is a packed ARGB int. Shifting right 24 and masking with 0xff isolates
                // alpha, and the mask also drops the sign bits that the shift copies in when alpha
                // is above 127.
                if((bmp.getPixel(j, i)>>24 & 0x000000ff)>0) {
                    if(j<smallX) {
                        smallX=j;
                    }
                    if(j>largeX){
                        largeX=j;
                    }
                    if(i<smallY){
                        smallY=i;
                    }
                    if(i>largeY){
                        largeY=i;
                    }
                }
            }
        }

        // Example: visible pixels only in columns 10 to 19 and rows 5 to 8 give a crop at (10, 5)
        // that is 10 wide and 4 high; the +1 counts both end pixels.
        if(largeX>=smallX && largeY>=smallY)//if it is a completly transparent image, it returns null
            return  Bitmap.createBitmap(bmp, smallX, smallY, (largeX-smallX)+1, (largeY-smallY)+1);
        return null;
    }

    /**
     * Enables the view's drawing cache, builds it, and reads it through createBitmap before
     * disabling the cache again.
     */
    public Bitmap captureLayout(FrameLayout view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * Wraps the base context with Calligraphy so its font handling applies to the views this
     * activity inflates.
     */
    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Binding must follow setContentView, because the generated binding looks up required
        // views in the layout just set and throws if one is missing.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("ذخیره و اشتراک گذاری");
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The foreground layer takes the saved canvas bitmap, and also its layout params when they
        // were kept.
        if(MainActivity.savedCanvasBitmap!=null){
                foreground.setImageBitmap(MainActivity.savedCanvasBitmap);
                if(MainActivity.canvasLayoutParams != null){
                    foreground.setLayoutParams(MainActivity.canvasLayoutParams);
                }
        }
        // A filtered result without a gradient uses the saved flat color. Otherwise the saved GPU
        // bitmap is shown if there is one. A gradient background is applied after this and
        // overrides either case.
        if(MainActivity.isFilteredResult && !MainActivity.isGradientBackground){
            backgroung.setBackgroundColor(MainActivity.savedBackgroundColor);
        }
        else if(MainActivity.savedGpuBitmap != null){
            backgroung.setImageBitmap(MainActivity.savedGpuBitmap);
            if(MainActivity.gpuLayoutParams != null){
                backgroung.setLayoutParams(MainActivity.gpuLayoutParams);
            }
        }

        if(MainActivity.isGradientBackground) {
            // Clears any bitmap set by the branch above, since an ImageView draws its image over
            // its background and would hide the gradient.
            backgroung.setImageBitmap(null);
            int start = MainActivity.gradientColorStart;
            int end = MainActivity.gradientColorEnd;
            GradientDrawable gd = new GradientDrawable(
                    MainActivity.gradientOrientation,
                    new int[]{start, end});
            gd.setGradientType(MainActivity.gradientType);
            gd.setGradientRadius(MainActivity.gradientRadius);
            // Puts the gradient's center in the middle of the view, which matters for radial and
            // sweep types.
            gd.setGradientCenter(0.5f,0.5f);
            backgroung.setBackgroundDrawable(gd);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set from the task's background thread after a PNG save writes successfully. While it is
     * null, save and share start a new save; once it is set, they reuse this file.
     */
    public File imageFile = null;
    public File stickerFile = null;


    @OnClick(R.id.action_save)
    public void onSaveClicked() {
        // A repeat tap only shows a toast, so one session writes at most one PNG through this
        // button.
        if (imageFile != null) {
            Toast.makeText(this, "تصویر در کارت حافظه ذخیره شده", Toast.LENGTH_LONG).show();
            return;
        }
        new SaveImageAsync(this, captureLayout(canvas) ,false, false).execute();
    }

    @OnClick(R.id.action_share)
    public void onShareClicked(){
        // With no saved image yet, the save runs with shareAfterSave true so the task opens the
        // chooser when done. The return keeps this tap from sharing a file that does not exist
        // yet.
        if (imageFile == null) {
            new SaveImageAsync(this, captureLayout(canvas), true, false).execute();
                return;
        }
        Uri uri = Uri.fromFile(imageFile);
        if(uri != null) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "انتخاب برنامه"));
        }
    }

    @OnClick(R.id.send_sticker)
    public void onSendStickyClicked() {
        // Both checks read stickerFile at tap time, and the first branch does not change it, so a
        // tap either shares the existing sticker or starts a sticker save whose task sends it
        // afterwards.
        if (stickerFile != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/webp");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(stickerFile));
            startActivity(Intent.createChooser(shareIntent, "ارسال استیکر"));
        }

        if (stickerFile == null) {
            new SaveImageAsync(this, captureLayout(canvas), false, true).execute();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs one save. onPreExecute shows a non-cancelable spinner, doInBackground writes the file,
     * and onPostExecute dismisses the spinner and then reports or shares. As an inner class it can
     * set the activity's file fields and call trimTransparent.
     */
    public class SaveImageAsync extends AsyncTask<Void, String, Void> {
        public Bitmap bitmap;
        public Context context;
        public Boolean shareAfterSave;
        public Boolean sticker;
        public ProgressDialog progressDialog;

        public SaveImageAsync(Context context, Bitmap bitmap, Boolean shareAfterSave, Boolean sticker) {
            this.context = context;
            this.bitmap = bitmap;
            this.shareAfterSave = shareAfterSave;
            this.sticker = sticker;
        }

        @Override
        public Void doInBackground(Void... params) {

            // mkdirs also creates any missing parent folders of the target directory.
            File direct = new File(Environment.getExternalStorageDirectory() + "/DCIM/iellnesll");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            File f;
            // The name carries the current time in milliseconds, so each save gets a new file;
            // sticker saves get a .webp name and the others a .png name.
            if(sticker) {
                f = new File(Environment.getExternalStorageDirectory() + "/DCIM/iellnesll/" + File.separator + "iellnesll_Sticker"+System.currentTimeMillis()+".webp");
            }
            else{
                f = new File(Environment.getExternalStorageDirectory() + "/DCIM/iellnesll/" + File.separator +"iellnesll_"+System.currentTimeMillis() + ".png");
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                // The file holds only the visible area after trimming; quality 100 is the highest
                // setting for the chosen format.
                bitmap = trimTransparent(bitmap);
                if(sticker) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                }
                else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                // Asks the media scanner to index the file so gallery apps can list it. The
                // scanner connects asynchronously, so the scan runs later through the callbacks.
                new SingleMediaScanner(ResultActivity.this, f);
                fos.flush();
                fos.close();
                // The field is set only after the first write finished. An exception before this
                // leaves it null, which onPostExecute treats as a failed save. An exception inside
                // addWatermark comes after this assignment, so the field stays set.
                if(sticker){
                    stickerFile = f;
                }
                else{
                    imageFile = f;
                }
                // The file is reopened and re-encoded in its own format with the watermark.
                addWatermark(f,"");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closes the stream when the try failed before closing it. For a stream
                    // already closed, Closeable's close has no effect.
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Draws the decoded file onto a new blank bitmap of the same size and config, because a
         * Canvas needs a mutable bitmap and decodeFile with default options returns an immutable
         * one. It then adds the text and the scaled water drawable and overwrites the same file.
         */
        public final void addWatermark(File file, String comments) throws IOException {
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapFactoryOptions);
            Typeface typeface=Typeface.createFromAsset(context.getAssets(),  "font/iran.ttf");
            Bitmap mutableBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(22);
            paint.setAntiAlias(true);
            paint.setTypeface(typeface);
            // The same paint draws the text and the watermark bitmap, so alpha 180 out of 255
            // makes both partly transparent.
            paint.setAlpha(180);
            // The text is drawn with its left edge at x 65 and its baseline at y 35.
            canvas.drawText(comments, 65f, 35f, paint);
            // The watermark is scaled to a fixed 100 by 46 pixels without filtering and drawn at
            // the top-left corner, whatever the image size.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.water),100,46,false);
            canvas.drawBitmap(scaledBitmap,0f, 0f, paint);
            FileOutputStream fos = new FileOutputStream(file);
            mutableBitmap.compress(sticker ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG, 100, fos);
            new SingleMediaScanner(ResultActivity.this, file);
            fos.flush();
            fos.close();

        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The dialog is created in onPreExecute, so it exists here. A failed save leaves this
            // save's file field null, so an error toast shows and nothing is shared.
            progressDialog.dismiss();
            if ((sticker ? stickerFile : imageFile) == null) {
                Toast.makeText(ResultActivity.this, R.string.toast_error, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(ResultActivity.this, "تصویر در کارت حافظه ذخیره شد", Toast.LENGTH_LONG).show();
            saveContainer.setVisibility(View.VISIBLE);
            // The share path reads imageFile, which is the file this task set when shareAfterSave
            // came from a PNG save.
            if (shareAfterSave) {
                Uri uri = Uri.fromFile(imageFile);
                if(uri != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "انتخاب برنامه"));
                }
            }
            // A sticker save always ends by offering the new WEBP file to a chooser.
            if(sticker){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/webp");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(stickerFile));
                startActivity(Intent.createChooser(shareIntent, "ارسال استیکر"));
            }

        }

        @Override
        public void onProgressUpdate(String... progress) {
            progressDialog.setIndeterminate(false);
            // The first progress string is parsed as the int progress value shown by the dialog.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts. Making the dialog
            // non-cancelable keeps the user from dismissing it while the file is written.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("در حال ذخیره تصویر");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
