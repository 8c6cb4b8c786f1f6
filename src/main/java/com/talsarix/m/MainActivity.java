/*
 * Runs the main editing screen: the user picks a background (a cropped photo run through GPU
 * filters, a flat colour or a gradient), layers text and image stickers on canvasView, and passes
 * the result to ResultActivity. Toolbar clicks bound by ButterKnife open bottom sheets through
 * showEditDialog, which stores the sheet in editDialog; each tool then finds its controls in that
 * sheet and writes to textSticker, the text sticker last created, clicked or dragged. Background
 * and shadow settings live in public static fields, and onSaveProject fills the saved bitmaps and
 * flags just before starting ResultActivity. At creation, fetchAdConfig and loadMessages run;
 * saveMessages stores the messages in Database and posts a PmEvent through EventBus, which updates
 * the unread badge. Photos arrive through EasyImage or a SelectEvent, go through the cropper, and
 * reach setBackgroundImage via a PhotoDecodeRunnable posted to handler.
 */
package com.talsarix.m;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.talsarix.m.cropper.CropImage;
import com.talsarix.m.cropper.CropImageView;
import com.talsarix.m.easyphotopicker.DefaultCallback;
import com.talsarix.m.easyphotopicker.EasyImage;
import com.talsarix.m.gpuimage.GPUImageFilterTools;
import com.talsarix.m.gpuimage.utils.RoundImageView;
import com.talsarix.m.sticker.DrawableSticker;
import com.talsarix.m.sticker.Sticker;
import com.talsarix.m.sticker.StickerView;
import com.talsarix.m.sticker.TextSticker;
import com.talsarix.m.utils.Database;
import com.talsarix.m.utils.FontAdapter;
import com.talsarix.m.utils.MessageModel;
import com.talsarix.m.utils.PmEvent;
import com.talsarix.m.utils.SelectEvent;
import com.talsarix.m.utils.StickerEvent;
import com.talsarix.m.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    //Shadow Features
    public static int shadowRadius = 1;
    /**
     * Together with shadowRadius, these are static, so they outlive this activity instance.
     * showShadowDialog applies them to textSticker each time it opens, and the shadow sliders
     * write them back.
     */
    public static int shadowDx = 5;
    public static int shadowDy = 5;

    //start background gradient
    public static int gradientColorStart = Color.BLUE;
    /**
     * Gradient state lives in static fields, so both gradient editors (showGradientDialog and
     * onGradientBg) rebuild the drawable from the last values, and a reopened editor continues
     * where the previous one stopped.
     */
    public static int gradientColorEnd = Color.BLACK;
    /**
     * Layout parameters of canvasView and gpuImageView. onSaveProject records them with the two
     * bitmaps only on the photo path; the colour path leaves the previous values in place.
     */
    public static ViewGroup.LayoutParams canvasLayoutParams;
    public static ViewGroup.LayoutParams gpuLayoutParams;
    /**
     * The default orientation matches position 0 of the degree slider in both gradient editors;
     * the slider writes one of eight orientations back here.
     */
    public static GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
    /**
     * Applied through Drawable.setAlpha to gradientHolder's background drawable each time an
     * editor opens.
     */
    public static int gradientAlpha = 255;
    /**
     * Radius in pixels for radial gradients. The radius slider stores progress plus one, so a
     * slider at 0 gives 1, and the editors restore the slider from the truncated int of this
     * value.
     */
    public static float gradientRadius = 800f;
    /**
     * Matches the GradientDrawable constants: 0 is linear, 1 radial, 2 sweep. The default of 1
     * opens the editors with the radius slider enabled and the degree slider disabled.
     */
    public static int gradientType = 1;
    /**
     * onSaveProject fills these just before ResultActivity starts: the filtered photo from
     * gpuImageView.capture and the sticker layer from canvasView.createBitmap. They stay
     * referenced here after this activity moves on.
     */
    public static Bitmap savedGpuBitmap = null;
    public static Bitmap savedCanvasBitmap = null;
    /**
     * onSaveProject sets this false on the photo path and true on the colour or gradient path, so
     * it marks which of the saved fields it just refreshed.
     */
    public static boolean isFilteredResult = false;
    /**
     * Both gradient editors set this true; setBackgroundImage and showColorDialog set it false. It
     * tracks which background layer was chosen last.
     */
    public static boolean isGradientBackground = false;
    /**
     * Copied from colorHolder only on the non-photo save path. In gradient mode it holds whatever
     * colour colorHolder last had.
     */
    public static int savedBackgroundColor = 0;
    /**
     * Both ad objects stay null unless the config response carries key 1; initAds is the only
     * place that creates them.
     */
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Created in fetchAdConfig and stopped once the config request succeeds or fails, so it serves
     * that single request.
     */
    public RequestQueue requestQueue;
    /**
     * Created in onCreate before initViews, which reads the unread count from it for the badge.
     */
    public Database database;
    /**
     * Its visibility also serves as the "background chosen" flag. It becomes VISIBLE when a photo,
     * colour or gradient background is applied, and the text tools, resetTabs and several click
     * handlers check it before acting.
     */
    @BindView(R.id.action_save)
    public LinearLayout action_save;
    @BindView(R.id.background)
    public TextView backgroundTab;
    /**
     * Shows the unread message count. initViews sets it from database, and onPmRecived updates it
     * from each PmEvent.
     */
    @BindView(R.id.badge)
    public NotificationBadge badge;
    /**
     * The three background controls start at alpha 0.3 and disabled. setBackgroundImage enables
     * effect and opacity and dims the gradient control; showGradientDialog does the reverse.
     */
    @BindView(R.id.bgEffect)
    public RelativeLayout bgEffect;
    @BindView(R.id.action_bg_opacity)
    public RelativeLayout bgOpacity;
    @BindView(R.id.bgGradient)
    public RelativeLayout bg_Grad;
    @BindView(R.id.bg_option)
    public LinearLayout bg_option;
    @BindView(R.id.next)
    public ImageView btnNext;
    /**
     * Holds every text and image sticker. Its stickerOperationListener keeps textSticker pointing
     * at the last text sticker clicked or dragged.
     */
    @BindView(R.id.canvasView)
    public StickerView canvasView;
    /**
     * Visible only until the first background is applied. The sticker tab refuses to open while it
     * shows.
     */
    @BindView(R.id.choose_photo)
    public RelativeLayout choose_photo;
    /**
     * colorHolder, gpuImageView and gradientHolder are the three background layers. Each
     * background choice shows one of them and hides the other two.
     */
    @BindView(R.id.color_holder)
    public CustomImageView colorHolder;
    @BindView(R.id.fullCanvas)
    public FrameLayout fullCanvas;
    @BindView(R.id.gpuimage)
    public GPUImageView gpuImageView;
    @BindView(R.id.gradient_holder)
    public FrameLayout gradientHolder;
    @BindView(R.id.imageView)
    public ImageView imageView;
    /**
     * Underline bar below the tabs. onClick and resetTabs slide it horizontally to the selected
     * tab's offset.
     */
    @BindView(R.id.line1)
    public LinearLayout line1;
    @BindView(R.id.line2)
    public LinearLayout line2;
    @BindView(R.id.line3)
    public LinearLayout line3;
    /**
     * Becomes true after a click or drag ends on anything other than a TextSticker, and false
     * after one ends on a TextSticker.
     */
    public boolean stickerDeselected;
    /**
     * Hint image found in initViews; both hint animations end by setting it GONE.
     */
    public ImageView touchHint;
    @BindView(R.id.sticker)
    public TextView stickerTab;
    @BindView(R.id.sticker_option)
    public HorizontalScrollView sticker_option;
    @BindView(R.id.text)
    public TextView textTab;
    @BindView(R.id.thumbnails)
    public LinearLayout thumbnails;
    @BindView(R.id.txt_option)
    public HorizontalScrollView txt_option;
    /**
     * The target of every text tool. It is null until the first text sticker is created, clicked
     * or dragged; each tool checks for null and shows a toast instead.
     */
    public TextSticker textSticker;
    /**
     * Built once in onCreate and reused by every font sheet. The tapped item's index selects an
     * asset path from the adapter's fontPaths.
     */
    public FontAdapter persianFontAdapter;
    public FontAdapter englishFontAdapter;
    /**
     * The most recent bottom sheet. Tool handlers look up their controls in its holder view, so
     * each lookup must follow the showEditDialog call that created the sheet.
     */
    public DialogPlus editDialog;

    /**
     * Returns the read flag of the first entry in arrayList whose id equals messageModel's id, or
     * 0 if none matches. With saved ids 5 (read 1) and 6 (read 0), a message with id 5 gets 1 and
     * one with id 9 gets 0, so new messages count as unread.
     */
    public final int findMatchingStatus(ArrayList<MessageModel> arrayList, MessageModel messageModel) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).id == messageModel.id) {
                return arrayList.get(i).read;
            }
        }
        return 0;
    }

    /**
     * Reuses the bitmap inside a BitmapDrawable when it has one. Any other drawable is drawn into
     * a new ARGB_8888 bitmap of its intrinsic size. A null drawable throws, and setBackgroundImage
     * catches that.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, would make
        // createBitmap throw, so a 1x1 bitmap is used in that case.
        Bitmap createBitmap = (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // A Drawable paints only inside its bounds. Without this setBounds call it would draw into
        // an empty rectangle and the bitmap would stay transparent.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Opens a bottom sheet with layoutId and a height in pixels; callers pass dpToPx values. The
     * sheet replaces the editDialog reference, so later dismiss calls refer to the newest sheet.
     * Clicks the sheet reports go to onOptionSelected by view id.
     */
    public final void showEditDialog(int layoutId, int height) {
        DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(layoutId));
        builder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialogPlus, View view) {
                // Every click DialogPlus reports from any sheet goes to onOptionSelected, which
                // ignores ids it does not match. Sheets therefore wire their own buttons directly
                // as well.
                onOptionSelected(view.getId());
            }
        });
        builder.setOnBackPressListener(new OnBackPressListener() {
            @Override
            public void onBackPressed(DialogPlus dialogPlus) {
                dialogPlus.dismiss();
            }
        });
        builder.setExpanded(true, height);
        builder.setGravity(Gravity.BOTTOM);
        builder.setOverlayBackgroundResource(R.color.color_transperent);
        builder.setContentBackgroundResource(R.color.second_color);
        this.editDialog = builder.create();
        this.editDialog.show();
    }

    /**
     * Only key 1 enables ads; any other value leaves adView and interstitialAd null. The banner is
     * added to the layout before its first load, and the interstitial loads alongside it.
     */
    public final void initAds(int key, String appId, String bannerId, String interstitialId) {
        if (key == 1) {
            MobileAds.initialize(getApplicationContext(), appId);
            this.adView = new AdView(getApplicationContext());
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdUnitId(bannerId);
            addAdView();
            this.adView.loadAd(new AdRequest.Builder().build());
            this.interstitialAd = new InterstitialAd(getApplicationContext());
            this.interstitialAd.setAdUnitId(interstitialId);
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
            // Shows the interstitial once, 5000 ms after setup, and only if it has finished
            // loading by then. This code never shows an interstitial that loads later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Asks the message server for up to 100 messages from offset 0. The JSON goes as a form field
     * named data to TypoGraphy.API_URL, and the reply is passed to saveMessages.
     */
    public final void loadMessages(final Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("action", "getMessage");
            jSONObject.put("limit", 100);
            jSONObject.put("offset", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Ion.with(context).load(TypoGraphy.API_URL).setBodyParameter("data", jSONObject.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception exc, JsonObject jsonObject) {
                // A null result means the request or the JSON parse failed. Only the exception's
                // stack trace is printed, and the stored messages stay as they were.
                if (jsonObject != null) {
                    Log.d("NetworkChangeReceiver", jsonObject.toString());
                    saveMessages(context, jsonObject);
                    return;
                }
                exc.printStackTrace();
            }
        });
    }

    /**
     * Replaces the stored messages with the server's list but keeps each message's read flag.
     * Nothing changes when status is false.
     */
    public final void saveMessages(Context context, JsonObject jsonObject) {
        if (jsonObject.get("status").getAsBoolean()) {
            JsonArray messages = jsonObject.get("data").getAsJsonArray();
            Database database2 = new Database(context);
            // The old rows are read before deleteAllMessages so findMatchingStatus can carry read
            // flags across. With stored ids 5 (read) and 6 (unread) and a reply of 6 and 7,
            // message 6 stays unread, 7 arrives unread, and 5 is dropped.
            ArrayList<MessageModel> savedMessages = database2.loadAllMessages();
            database2.deleteAllMessages();
            for (int i = 0; i < messages.size(); i++) {
                JsonObject item = messages.get(i).getAsJsonObject();
                MessageModel messageModel = new MessageModel();
                messageModel.id = item.get("id").getAsInt();
                messageModel.timeLife = item.get("time_life").getAsInt();
                messageModel.likes = item.get("like").getAsInt();
                messageModel.views = item.get("view").getAsInt();
                messageModel.read = 0;
                messageModel.title = item.get("title").getAsString();
                messageModel.body = item.get("body").getAsString();
                messageModel.link = item.get("link").getAsString();
                messageModel.linkTitle = item.get("link_title").getAsString();
                messageModel.imageUrl = item.get("image_url").getAsString();
                messageModel.createTime = item.get("create_time").getAsString();
                // Replaces the 0 set above with the stored flag for this id.
                messageModel.read = findMatchingStatus(savedMessages, messageModel);
                database2.saveMessage(messageModel);
            }
            // If unread messages remain, their count goes out in PmEvent.messageId, which
            // onPmRecived puts on the badge, and a system notification is raised.
            if (database2.countUnreadMessages() > 0) {
                PmEvent pmEvent = new PmEvent();
                pmEvent.messageId = database2.countUnreadMessages();
                EventBus.getDefault().post(pmEvent);
                showNotification(context);
            }
        }
    }

    /**
     * Installs a filter only when none is set yet or the new filter's class differs from the
     * current one. Picking a filter of the same class again keeps the existing instance, and a
     * null filter is ignored once a filter exists.
     */
    public final void setFilter(GPUImageFilter filter) {
        if (this.currentFilter == null || (filter != null && !this.currentFilter.getClass().equals(filter.getClass()))) {
            this.currentFilter = filter;
            this.gpuImageView.setFilter(this.currentFilter);
            new GPUImageFilterTools.FilterAdjuster(this.currentFilter);
        }
    }

    /**
     * Null until the first setFilter call; ImageItemClick changes it only through setFilter.
     */
    public GPUImageFilter currentFilter;

    /**
     * Wraps the base context with CalligraphyContextWrapper so views inflated in this activity go
     * through that library's font handling.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Uses notification id 0, so each call replaces the previous notification instead of adding
     * another. Tapping it opens MainActivity and removes the notification.
     */
    public void showNotification(Context context) {
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker("iellnesll");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("iellnesll");
        builder.setContentText("یک پیغام جدید دارید");
        builder.setContentIntent(activity);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // The sound and vibration defaults are OR-ed into the built notification, so they add to
        // any defaults already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }

    /**
     * Switches to a photo background: gpuImageView shows the bitmap, the colour and gradient
     * layers are hidden, and the effect and opacity controls become usable. A null drawable, such
     * as one Drawable.createFromPath could not decode, makes drawableToBitmap throw, and the catch
     * shows the error toast.
     */
    public final void setBackgroundImage(Drawable drawable) {
        try {
            Bitmap bitmap = drawableToBitmap(drawable);
            if (bitmap == null) {
                Toast.makeText(this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                return;
            }
            isGradientBackground = false;
            this.gpuImageView.setVisibility(View.VISIBLE);
            // Ratio of width to height, so a 1080 x 1350 photo passes 0.8. The float cast prevents
            // integer division, which would give 0 here.
            this.gpuImageView.setRatio((float) bitmap.getWidth() / bitmap.getHeight());
            this.gpuImageView.setImage(bitmap);
            this.choose_photo.setVisibility(View.GONE);
            this.canvasView.setVisibility(View.VISIBLE);
            this.colorHolder.setVisibility(View.GONE);
            this.action_save.setVisibility(View.VISIBLE);
            this.gradientHolder.setVisibility(View.GONE);
            // The gradient control is dimmed and disabled, while the effect and opacity controls,
            // which act on the photo, are enabled.
            this.bg_Grad.setAlpha(0.3f);
            this.bg_Grad.setEnabled(false);
            this.bgEffect.setAlpha(1.0f);
            this.bgEffect.setEnabled(true);
            this.bgOpacity.setAlpha(1.0f);
            this.bgOpacity.setEnabled(true);
            // Returns the UI to the text tab; this works because action_save is now visible, which
            // resetTabs requires.
            resetTabs();
            // Closes any open sheet, such as the background chooser, once the photo is in place.
            if (this.editDialog != null && this.editDialog.isShowing()) {
                this.editDialog.dismiss();
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 0 shows the text tools, 1 the background tools, and 2 the sticker panel, hiding the other
     * two. Any other value changes nothing.
     */
    public final void showOptionPanel(int i) {
        if (i == 0) {
            this.txt_option.setVisibility(View.VISIBLE);
            this.bg_option.setVisibility(View.GONE);
            this.sticker_option.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 1000 ms delay makes the scroll run after the panel that just turned
                    // visible has been laid out.
                    MainActivity.this.txt_option.fullScroll(View.FOCUS_RIGHT);
                }
            }, 1000);
        } else if (i == 1) {
            this.txt_option.setVisibility(View.GONE);
            this.bg_option.setVisibility(View.VISIBLE);
            this.sticker_option.setVisibility(View.GONE);
        } else if (i == 2) {
            this.txt_option.setVisibility(View.GONE);
            this.bg_option.setVisibility(View.GONE);
            this.sticker_option.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before API 23 permissions are granted at install time, so every check passes. Otherwise 0
     * checks the camera, 1 writing storage and 2 reading storage; any other value returns false. A
     * result of 0 from checkSelfPermission is PERMISSION_GRANTED.
     */
    public final boolean hasPermission(int i) {
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        if (i == 0) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
                return true;
            }
            return false;
        } else if (i == 1) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            return false;
        } else if (i != 2) {
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Handles clicks reported by the background-choice sheet. Choosing an online background or a
     * colour dims the three background controls first; the gallery and gradient choices go to
     * their own flows.
     */
    public final void onOptionSelected(int i) {
        if (i == R.id.selectBackgroundButton) {
            this.bg_Grad.setAlpha(0.3f);
            this.bg_Grad.setEnabled(false);
            this.bgEffect.setAlpha(0.3f);
            this.bgEffect.setEnabled(false);
            this.bgOpacity.setAlpha(0.3f);
            this.bgOpacity.setEnabled(false);
            startActivity(new Intent(this, OnlineGalleryActivity.class));
        } else if (i == R.id.selectGalleryButton) {
            // The chooser opens only with camera permission. Without it, a request with code 101
            // is sent and nothing else happens, so the user must tap again after granting. Code
            // 4972 tags the pick for onImagesPicked, which sends it to the cropper.
            if (!hasPermission(0)) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 101);
            } else {
                EasyImage.openChooserWithGallery(this, getResources().getString(R.string.select_img_dialog_title), 4972);
            }
        } else if (i == R.id.selectColorButton) {
            this.bg_Grad.setAlpha(0.3f);
            this.bg_Grad.setEnabled(false);
            this.bgEffect.setAlpha(0.3f);
            this.bgEffect.setEnabled(false);
            this.bgOpacity.setAlpha(0.3f);
            this.bgOpacity.setEnabled(false);
            // The sheet is dismissed before the separate colour Dialog opens, so the two never
            // stack.
            this.editDialog.dismiss();
            showColorDialog();
        } else if (i == R.id.cancelBackgroundButton) {
            if (this.editDialog.isShowing()) {
                this.editDialog.dismiss();
            }
        } else if (i == R.id.selectGradientButton) {
            this.editDialog.dismiss();
            showGradientDialog();
        }
    }

    /**
     * Selects the text tab as a tap on it would, but only after a background is chosen. Posting
     * with a 1 ms delay runs the change after the caller's view updates have been applied.
     */
    public final void resetTabs() {
        if (this.action_save.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOptionPanel(0);
                    // The underline's x becomes textTab's width, the same offset onClick uses for
                    // the text tab.
                    MainActivity.this.line1.animate().x(MainActivity.this.textTab.getWidth());
                    MainActivity.this.textTab.setTextColor(Color.parseColor("#fafafa"));
                    MainActivity.this.backgroundTab.setTextColor(Color.parseColor("#818181"));
                    MainActivity.this.stickerTab.setTextColor(Color.parseColor("#818181"));
                    MainActivity.this.btnNext.setVisibility(View.VISIBLE);
                }
            }, 1);
        }
    }

    /**
     * Places the banner at the bottom centre of the container: -2 is WRAP_CONTENT, rule 12 is
     * ALIGN_PARENT_BOTTOM and rule 14 is CENTER_HORIZONTAL. It needs only the layout from
     * setContentView, not ButterKnife.
     */
    public final void addAdView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(12);
        layoutParams.addRule(14);
        this.adView.setLayoutParams(layoutParams);
        ((RelativeLayout) findViewById(R.id.container)).addView(this.adView);
    }

    /**
     * Selection marks for the effect thumbnails; index i belongs to thumbnail i. onEffectClicked
     * clears and refills the list each time it rebuilds the sheet.
     */
    public List<ImageView> filterSelectViews = new ArrayList<>();
    /**
     * Position of the last chosen effect, kept across sheet openings so the mark can be restored;
     * 0 means no effect.
     */
    public int selectedFilterIndex = 0;
    /**
     * Stickers toggled by long press. onStickerTouchedDown locks the canvas when the touched
     * sticker is in this list.
     */
    public List<Sticker> stickers = new ArrayList<>();
    /**
     * Created with the activity, so runnables posted to it run on the thread that created it.
     * onActivityResult posts decoded photos through it.
     */
    public Handler handler = new Handler();

    /**
     * Registers the effect list. Its 37 entries match the 37 thumbnails in filterDrawableIds, and
     * ImageItemClick uses one position for both. Position 0 never reads its entry and applies a
     * plain GPUImageFilter instead.
     */
    public final void initFilters() {
        this.filterList.addFilter("default", GPUImageFilterTools.FilterType.I_1977);
        this.filterList.addFilter("1977", GPUImageFilterTools.FilterType.I_1977);
        this.filterList.addFilter("Amaro", GPUImageFilterTools.FilterType.I_AMARO);
        this.filterList.addFilter("Brannan", GPUImageFilterTools.FilterType.I_BRANNAN);
        this.filterList.addFilter("Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD);
        this.filterList.addFilter("Hefe", GPUImageFilterTools.FilterType.I_HEFE);
        this.filterList.addFilter("Hudson", GPUImageFilterTools.FilterType.I_HUDSON);
        this.filterList.addFilter("Inkwell", GPUImageFilterTools.FilterType.I_INKWELL);
        this.filterList.addFilter("Lomo", GPUImageFilterTools.FilterType.I_LOMO);
        this.filterList.addFilter("LordKelvin", GPUImageFilterTools.FilterType.I_LORDKELVIN);
        this.filterList.addFilter("Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE);
        this.filterList.addFilter("Rise", GPUImageFilterTools.FilterType.I_RISE);
        this.filterList.addFilter("Sierra", GPUImageFilterTools.FilterType.I_SIERRA);
        this.filterList.addFilter("sutro", GPUImageFilterTools.FilterType.I_SUTRO);
        this.filterList.addFilter("Toaster", GPUImageFilterTools.FilterType.I_TOASTER);
        this.filterList.addFilter("Valencia", GPUImageFilterTools.FilterType.I_VALENCIA);
        this.filterList.addFilter("Walden", GPUImageFilterTools.FilterType.I_WALDEN);
        this.filterList.addFilter("Xproll", GPUImageFilterTools.FilterType.I_XPROII);
        this.filterList.addFilter("Contrast", GPUImageFilterTools.FilterType.CONTRAST);
        this.filterList.addFilter("Sepia", GPUImageFilterTools.FilterType.SEPIA);
        this.filterList.addFilter("Vignette", GPUImageFilterTools.FilterType.VIGNETTE);
        this.filterList.addFilter("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE);
        this.filterList.addFilter("Lookup (Amatorka)", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA);
        this.filterList.addFilter("GRAYSCALE", GPUImageFilterTools.FilterType.GRAYSCALE);
        this.filterList.addFilter("I_RISE", GPUImageFilterTools.FilterType.I_RISE);
        this.filterList.addFilter("Sharpen", GPUImageFilterTools.FilterType.SHARPEN);
        this.filterList.addFilter("SOBEL_EDGE_DETECTION", GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
        this.filterList.addFilter("THREE_X_THREE_CONVOLUTION", GPUImageFilterTools.FilterType.THREE_X_THREE_CONVOLUTION);
        this.filterList.addFilter("FILTER_GROUP", GPUImageFilterTools.FilterType.FILTER_GROUP);
        this.filterList.addFilter("EMBOSS", GPUImageFilterTools.FilterType.EMBOSS);
        this.filterList.addFilter("POSTERIZE", GPUImageFilterTools.FilterType.POSTERIZE);
        this.filterList.addFilter("GAMMA", GPUImageFilterTools.FilterType.GAMMA);
        this.filterList.addFilter("INVERT", GPUImageFilterTools.FilterType.INVERT);
        this.filterList.addFilter("HUE", GPUImageFilterTools.FilterType.HUE);
        this.filterList.addFilter("PIXELATION", GPUImageFilterTools.FilterType.PIXELATION);
        this.filterList.addFilter("MONOCHROME", GPUImageFilterTools.FilterType.MONOCHROME);
        this.filterList.addFilter("Gaussian Blur", GPUImageFilterTools.FilterType.GAUSSIAN_BLUR);
    }

    /**
     * Starts the one-time hint animation, dims every tool that needs a background or a text
     * sticker, and wires the canvas listener and the three tabs.
     */
    public final void initViews() {
        this.touchHint = (ImageView) findViewById(R.id.touch);
        AnimationSet animationSet = new AnimationSet(true);
        // All offsets are in pixels (type 0 is ABSOLUTE). Between 500 ms and 1100 ms the hint
        // rises from 1000 px below its place to 200 px below it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 1000.0f, 0, 200.0f);
        translateAnimation.setDuration(600);
        translateAnimation.setStartOffset(500);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        // Type 1 is RELATIVE_TO_SELF, so the scale pivots on the hint's centre. It shrinks to 0.8
        // at 1100 ms and grows back at 1300 ms, each over 150 ms.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(1100);
        scaleAnimation.setDuration(150);
        animationSet.addAnimation(scaleAnimation);
        Animation scaleAnimation2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setStartOffset(1300);
        scaleAnimation2.setDuration(150);
        animationSet.addAnimation(scaleAnimation2);
        // Fades in from 500 ms to 1000 ms and out from 1800 ms to 2300 ms, when the set ends and
        // the listener hides the view.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);
        Animation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation2.setInterpolator(new AccelerateInterpolator());
        alphaAnimation2.setStartOffset(1800);
        alphaAnimation2.setDuration(500);
        animationSet.addAnimation(alphaAnimation2);
        // From 1500 ms the hint turns 40 degrees about its top-left corner while sliding 1000 px
        // left and 300 px down.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 40.0f, 0.0f, 0.0f);
        rotateAnimation.setStartOffset(1500);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0.0f, 0, -1000.0f, 0, 0.0f, 0, 300.0f);
        translateAnimation2.setStartOffset(1500);
        translateAnimation2.setDuration(800);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                MainActivity.this.touchHint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.touchHint.startAnimation(animationSet);
        // Swallows clicks on the hint overlay
        this.touchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The background controls stay dimmed and disabled until a background exists;
        // setBackgroundImage and showGradientDialog enable the ones that apply.
        this.bg_Grad.setAlpha(0.3f);
        this.bg_Grad.setEnabled(false);
        this.bgEffect.setAlpha(0.3f);
        this.bgEffect.setEnabled(false);
        this.bgOpacity.setAlpha(0.3f);
        this.bgOpacity.setEnabled(false);
        // Needs database from onCreate. The badge starts at the stored unread count until the
        // network refresh posts a newer one.
        this.badge.setNumber(this.database.countUnreadMessages());
        ((RelativeLayout) findViewById(R.id.colorButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.colorButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.fontButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.fontButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.fontEngButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.fontEngButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.sizeButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.sizeButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.shadowButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.shadowButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.opacityButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.opacityButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.justButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.justButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.copyTxtButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.copyTxtButton)).setEnabled(false);
        ((RelativeLayout) findViewById(R.id.editTxtButton)).setAlpha(0.3f);
        ((RelativeLayout) findViewById(R.id.editTxtButton)).setEnabled(false);
        this.canvasView.setConstrained(true);
        this.canvasView.setOnStickerOperationListener(this.stickerOperationListener);
        this.textTab.setOnClickListener(this);
        this.backgroundTab.setOnClickListener(this);
        this.stickerTab.setOnClickListener(this);
        // Always returns false, so the scroll view still handles every touch itself.
        this.txt_option.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                if (MainActivity.this.txt_option.getScrollX() >= 0 && MainActivity.this.txt_option.getScrollX() <= 35) {
                    return false;
                }
                MainActivity.this.txt_option.getScrollX();
                int maxScroll = MainActivity.this.txt_option.getChildAt(0).getMeasuredWidth() - displayMetrics.widthPixels;
                return false;
            }
        });
    }

    /**
     * Callbacks from canvasView. onStickerClicked and onStickerDragFinished have the same body: a
     * TextSticker becomes textSticker and enables the nine text tools. Any other sticker, including null, disables the tools and
     * leaves textSticker as it was.
     */
    public StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerLongPressed(Sticker sticker) {
            // Toggles membership in stickers. A sticker already in the list is removed and false
            // goes to canvasView.setLocked; otherwise the sticker is added and true is passed.
            if (stickers.contains(sticker)) {
                stickers.remove(sticker);
                canvasView.setLocked(false);
                return;
            }
            stickers.add(sticker);
            canvasView.setLocked(true);
        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {
            // Reapplies the current lock, then sets the field directly from membership in
            // stickers. Touching a long-pressed sticker locks the canvas; touching any other
            // sticker unlocks it.
            canvasView.setLocked(canvasView.locked);
            canvasView.invalidate();
            canvasView.locked = stickers.contains(sticker);
            canvasView.invalidate();
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            // Reapplies the stored lock before the selection is handled.
            canvasView.setLocked(canvasView.locked);
            canvasView.invalidate();
            if (sticker instanceof TextSticker) {
                textSticker = (TextSticker) sticker;
                canvasView.refreshSticker(sticker);
                canvasView.invalidate();
                stickerDeselected = false;
                ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setEnabled(true);
                return;
            }
            stickerDeselected = true;
            ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setEnabled(false);
        }

        @Override
        public void onStickerAdded(Sticker sticker) {
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            if (sticker instanceof TextSticker) {
                // Only text stickers open the editor. The text box is filled from textSticker,
                // which the click and drag callbacks keep pointing at the last text sticker.
                showEditDialog(R.layout.layout_edit_text, Utils.dpToPx(MainActivity.this, 225));
                final EditText editText = (EditText) editDialog.getHolderView().findViewById(R.id.inputText);
                editText.setText(textSticker.getText());
                ((ImageButton) editDialog.getHolderView().findViewById(R.id.saveEditText)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null) {
                            ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Blank or whitespace-only input leaves the text unchanged and the sheet
                        // open. Any other input replaces the text, re-measures the sticker and
                        // closes the sheet.
                        if (editText.getText().toString().trim().length() != 0) {
                            textSticker.setText(editText.getText().toString());
                            textSticker.resizeText();
                            canvasView.refreshSticker(textSticker);
                            editDialog.dismiss();
                        }
                    }
                });
                ((ImageButton) editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
        }

        @Override
        public void onStickerMoved(Sticker sticker) {
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
            canvasView.setLocked(canvasView.locked);
            canvasView.invalidate();
            if (sticker instanceof TextSticker) {
                textSticker = (TextSticker) sticker;
                canvasView.refreshSticker(sticker);
                canvasView.invalidate();
                stickerDeselected = false;
                ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setEnabled(true);
                return;
            }
            stickerDeselected = true;
            ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setEnabled(false);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setAlpha(0.3f);
            ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setEnabled(false);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        fetchAdConfig();
        // Binding must follow setContentView. Every @BindView field is null before this line, and
        // initViews depends on them.
        ButterKnife.bind(this);
        // database must exist before initViews reads the unread count from it.
        this.database = new Database(this);
        initViews();
        // The font adapters are built once here so both font sheets can reuse them.
        initFontAdapters();
        initFilters();
        // Storage access is requested at startup with code 102; onSaveProject asks again if it is
        // still missing.
        if (!hasPermission(1)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
        }
        // The guard prevents a second register call, which EventBus rejects with an exception for
        // an instance already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fetches messages on every creation; the result updates the database, the badge and the
        // notification.
        loadMessages(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering events to a destroyed activity and drops
        // the reference it holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it changes a view. messageId carries the unread count that
     * saveMessages posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPmRecived(PmEvent pmEvent) {
        this.badge.setNumber(pmEvent.messageId);
    }

    /**
     * Only the first result is read, since each request here asks for one permission. 101 is the
     * camera; 102 and 103 are storage and share the same messages. Nothing is retried; the user
     * only sees a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shared by the granted branches of 102 and 103.
        String str = "دسترسی به کارت حافظه داده شد";
        switch (requestCode) {
            case 101:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "در صورت ندادن دسترسی دوربین امکان عکس گرفتن وجود ندارد", Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "دسترسی به دوربین داده شد", Toast.LENGTH_LONG).show();
                }
                break;
            case 102:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد", Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                }
                break;
            case 103:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد", Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saving needs write permission. Without it the user gets a toast and a new request with code
     * 102, and nothing is saved. With a photo background, the filtered image, the sticker layer
     * and both views' layout params are captured; otherwise colorHolder's colour and the sticker
     * layer are. Either path then starts ResultActivity.
     */
    @OnClick(R.id.action_save)
    public void onSaveProject() {
        if (!hasPermission(1)) {
            Toast.makeText(this, "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
        } else if (this.gpuImageView.getVisibility() == View.VISIBLE) {
            try {
                isFilteredResult = false;
                // capture and createBitmap can throw; then ResultActivity does not start and an
                // error toast appears.
                savedGpuBitmap = this.gpuImageView.capture();
                savedCanvasBitmap = this.canvasView.createBitmap();
                gpuLayoutParams = this.gpuImageView.getLayoutParams();
                canvasLayoutParams = this.canvasView.getLayoutParams();
                startActivity(new Intent(this, ResultActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
            }
        } else {
            isFilteredResult = true;
            // In gradient mode this still reads colorHolder; the gradient itself stays in the
            // static gradient fields.
            savedBackgroundColor = this.colorHolder.getBackgroundColor();
            savedCanvasBitmap = this.canvasView.createBitmap();
            startActivity(new Intent(this, ResultActivity.class));
        }
    }

    /**
     * Runs on a background thread because both Glide calls block on get() until the image arrives.
     * A selected item becomes a 1000 x 1000 bitmap posted as a StickerEvent. An unselected one is
     * downloaded as a file with a 2000 x 2000 request size and sent to the cropper, whose result
     * reaches onActivityResult and becomes the background.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSelectEvent(SelectEvent selectEvent) {
        Log.d("Select ", selectEvent.name);
        try {
            if (selectEvent.selected) {
                StickerEvent stickerEvent = new StickerEvent();
                stickerEvent.bitmap = (Bitmap) Glide.with(this).load(selectEvent.name).asBitmap().into(1000, 1000).get();
                EventBus.getDefault().post(stickerEvent);
                return;
            }
            CropImage.ActivityBuilder builder = CropImage.activity(Uri.fromFile((File) Glide.with(this).load(selectEvent.name).downloadOnly(2000, 2000).get()));
            builder.setGuidelines(CropImageView.Guidelines.ON);
            builder.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because canvasView is a view; the bitmap from onSelectEvent becomes
     * a new DrawableSticker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerSelected(StickerEvent stickerEvent) {
        try {
            DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), stickerEvent.bitmap));
            this.canvasView.addSticker(drawableSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two font lists once; the sheets only attach them to their ListView.
     */
    public final void initFontAdapters() {
        this.persianFontAdapter = new FontAdapter(this, Utils.listPersianFonts(this), true);
        this.englishFontAdapter = new FontAdapter(this, Utils.listEnglishFonts(this), false);
    }

    /**
     * Turns the background into a flat colour with a live preview. The current visibilities of
     * gpuImageView and colorHolder are saved first so Cancel can restore them, and the old-colour
     * panel holds colorHolder's colour for the same reason.
     */
    public final void showColorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_edit_color);
        dialog.setCancelable(true);
        dialog.show();
        final int visibility = this.gpuImageView.getVisibility();
        final int visibility2 = this.colorHolder.getVisibility();
        this.gpuImageView.setVisibility(View.GONE);
        this.colorHolder.setVisibility(View.VISIBLE);
        this.gradientHolder.setVisibility(View.GONE);
        isGradientBackground = false;
        ColorPickerView colorPickerView = (ColorPickerView) dialog.findViewById(R.id.colorpickerview__color_picker_view);
        final ColorPanelView colorPanelView = (ColorPanelView) dialog.findViewById(R.id.colorpickerview__color_panel_new);
        final ColorPanelView colorPanelView2 = (ColorPanelView) dialog.findViewById(R.id.colorpickerview__color_panel_old);
        colorPanelView2.setColor(this.colorHolder.getBackgroundColor());
        // Every change repaints colorHolder immediately, so the colour is visible before OK is
        // pressed.
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                colorPanelView.setColor(i);
                colorHolder.setBackgroundColor(i);
            }
        });
        ((Button) dialog.findViewById(R.id.fontColorOkButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK applies the panel colour and marks a background as chosen: the placeholder
                // hides, the save button and canvas appear, and resetTabs switches to the text
                // tab.
                colorHolder.setBackgroundColor(colorPanelView.getColor());
                choose_photo.setVisibility(View.GONE);
                action_save.setVisibility(View.VISIBLE);
                canvasView.setVisibility(View.VISIBLE);
                dialog.dismiss();
                resetTabs();
            }
        });
        ((Button) dialog.findViewById(R.id.fontColorCancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the old colour and the two saved visibilities; gradientHolder
                // stays hidden and isGradientBackground stays false.
                colorHolder.setBackgroundColor(colorPanelView2.getColor());
                colorHolder.setVisibility(visibility2);
                gpuImageView.setVisibility(visibility);
                dialog.dismiss();
            }
        });
        // Asks the GPU view for a new frame after its visibility changed.
        this.gpuImageView.requestRender();

    }

    /**
     * Opens the gradient editor as a plain Dialog and switches the background to gradientHolder.
     * The drawable is built from the static gradient fields, so the editor reopens with the last
     * settings. Every slider and colour change updates both the live drawable and the matching
     * static field.
     */
    public final void showGradientDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_edit_gradient);
        dialog.setCancelable(true);
        dialog.show();
        // The gradient control is enabled while the effect and opacity controls are dimmed and
        // disabled.
        this.bg_Grad.setAlpha(1.0f);
        this.bg_Grad.setEnabled(true);
        this.bgEffect.setAlpha(0.3f);
        this.bgEffect.setEnabled(false);
        this.bgOpacity.setAlpha(0.3f);
        this.bgOpacity.setEnabled(false);
        final GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, new int[]{gradientColorStart, gradientColorEnd});
        gradientDrawable.setGradientType(gradientType);
        gradientDrawable.setGradientRadius(gradientRadius);
        // Centre at the middle of the drawable, which radial and sweep gradients use as their
        // origin.
        gradientDrawable.setGradientCenter(0.5f, 0.5f);
        this.gradientHolder.setBackgroundDrawable(gradientDrawable);
        this.gradientHolder.setVisibility(View.VISIBLE);
        this.gpuImageView.setVisibility(View.GONE);
        this.colorHolder.setVisibility(View.GONE);
        this.gradientHolder.setVisibility(View.VISIBLE);
        this.choose_photo.setVisibility(View.GONE);
        this.action_save.setVisibility(View.VISIBLE);
        this.canvasView.setVisibility(View.VISIBLE);
        resetTabs();
        isGradientBackground = true;
        final SeekBar degreeSeekBar = (SeekBar) dialog.findViewById(R.id.graddegree_seekBar);
        final SeekBar modeSeekBar = (SeekBar) dialog.findViewById(R.id.gradmode_seekBar);
        final SeekBar radiusSeekBar = (SeekBar) dialog.findViewById(R.id.gradradius_seekBar);
        // Progress 0 to 2 sets the gradient type directly. Radial (1) enables only the radius
        // slider, linear (0) only the degree slider, and sweep (2) disables both.
        SeekBar.OnSeekBarChangeListener modeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                switch (i) {
                    case 0:
                        gradientDrawable.setGradientType(0);
                        MainActivity.gradientType = 0;
                        break;
                    case 1:
                        gradientDrawable.setGradientType(1);
                        MainActivity.gradientType = 1;
                        break;
                    case 2:
                        gradientDrawable.setGradientType(2);
                        MainActivity.gradientType = 2;
                        break;
                }
                if (i == 1) {
                    radiusSeekBar.setEnabled(true);
                    degreeSeekBar.setEnabled(false);
                } else if (i == 0) {
                    radiusSeekBar.setEnabled(false);
                    degreeSeekBar.setEnabled(true);
                } else if (i == 2) {
                    radiusSeekBar.setEnabled(false);
                    degreeSeekBar.setEnabled(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        // Attached before the progress is restored, so the restoring setProgress also runs the
        // listener and reapplies the stored type. The explicit enable calls below cover the case
        // where the progress does not change and no callback fires.
        modeSeekBar.setOnSeekBarChangeListener(modeListener);
        if (gradientType == 1) {
            modeSeekBar.setProgress(1);
            radiusSeekBar.setEnabled(true);
            degreeSeekBar.setEnabled(false);
        } else if (gradientType == 0) {
            modeSeekBar.setProgress(0);
            radiusSeekBar.setEnabled(false);
            degreeSeekBar.setEnabled(true);
        } else if (gradientType == 2) {
            modeSeekBar.setProgress(2);
            radiusSeekBar.setEnabled(false);
            degreeSeekBar.setEnabled(false);
        }
        // The progress is restored before the listener is attached, so opening the dialog does not
        // run it and turn a stored radius of 800 into 801.
        radiusSeekBar.setProgress((int) gradientRadius);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                // Adding 1 keeps the radius above zero: progress 0 gives radius 1, and progress
                // 799 gives 800.
                gradientDrawable.setGradientRadius(i + 1);
                gradientHolder.setBackgroundDrawable(gradientDrawable);
                MainActivity.gradientRadius = i + 1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Applies gradientAlpha to the newly set drawable.
        this.gradientHolder.getBackground().setAlpha(gradientAlpha);
        // Restores the degree slider from the stored orientation. Positions 0 to 7 are BOTTOM_TOP,
        // TOP_BOTTOM, LEFT_RIGHT, RIGHT_LEFT, TL_BR, BL_TR, BR_TL and TR_BL, the same order the
        // listener below uses. As with the radius, the listener is attached afterwards.
        if (gradientOrientation == GradientDrawable.Orientation.BOTTOM_TOP) {
            degreeSeekBar.setProgress(0);
        } else if (gradientOrientation == GradientDrawable.Orientation.TOP_BOTTOM) {
            degreeSeekBar.setProgress(1);
        } else if (gradientOrientation == GradientDrawable.Orientation.LEFT_RIGHT) {
            degreeSeekBar.setProgress(2);
        } else if (gradientOrientation == GradientDrawable.Orientation.RIGHT_LEFT) {
            degreeSeekBar.setProgress(3);
        } else if (gradientOrientation == GradientDrawable.Orientation.TL_BR) {
            degreeSeekBar.setProgress(4);
        } else if (gradientOrientation == GradientDrawable.Orientation.BL_TR) {
            degreeSeekBar.setProgress(5);
        } else if (gradientOrientation == GradientDrawable.Orientation.BR_TL) {
            degreeSeekBar.setProgress(6);
        } else if (gradientOrientation == GradientDrawable.Orientation.TR_BL) {
            degreeSeekBar.setProgress(7);
        }
        // Sets the drawable's orientation and its static copy from the slider position; positions
        // outside 0 to 7 change nothing. For example, position 4 draws from top-left to
        // bottom-right.
        SeekBar.OnSeekBarChangeListener degreeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                switch (i) {
                    case 0:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                        return;
                    case 1:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        return;
                    case 2:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        return;
                    case 3:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                        return;
                    case 4:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.TL_BR;
                        return;
                    case 5:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.BL_TR;
                        return;
                    case 6:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.BR_TL;
                        return;
                    case 7:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.TR_BL;
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        degreeSeekBar.setOnSeekBarChangeListener(degreeListener);
        // Each colour swatch opens a nested colour Dialog. OK stores the colour in the static
        // field, repaints the swatch and sets both colours on the live drawable; Cancel changes
        // nothing.
        final View startColorView = dialog.findViewById(R.id.color_1);
        startColorView.setBackgroundColor(gradientColorStart);
        startColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog colorDialog = new Dialog(MainActivity.this);
                colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                colorDialog.setContentView(R.layout.layout_edit_color);
                colorDialog.setCancelable(true);
                colorDialog.show();
                ColorPickerView colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView colorPanelView = (ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_new);
                ((ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_old)).setColor(MainActivity.this.colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        // Only the preview panel follows the picker; the gradient changes when OK
                        // is pressed.
                        colorPanelView.setColor(i);
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorOkButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColorStart = colorPanelView.getColor();
                        startColorView.setBackgroundColor(gradientColorStart);
                        gradientDrawable.setColors(new int[]{gradientColorStart, gradientColorEnd});
                        colorDialog.dismiss();
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorCancelButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorDialog.dismiss();
                    }
                });
            }
        });
        // Works like the start swatch but sets gradientColorEnd.
        final View endColorView = dialog.findViewById(R.id.color_2);
        endColorView.setBackgroundColor(gradientColorEnd);
        endColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog colorDialog = new Dialog(MainActivity.this);
                colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                colorDialog.setContentView(R.layout.layout_edit_color);
                colorDialog.setCancelable(true);
                colorDialog.show();
                ColorPickerView colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView colorPanelView = (ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_new);
                ((ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_old)).setColor(MainActivity.this.colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        colorPanelView.setColor(i);
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorOkButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColorEnd = colorPanelView.getColor();
                        endColorView.setBackgroundColor(gradientColorEnd);
                        gradientDrawable.setColors(new int[]{gradientColorStart, gradientColorEnd});
                        colorDialog.dismiss();
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorCancelButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Three outcomes: with no background, the toast_error_first_bg toast; with a text sticker, the
     * shadow sheet; otherwise, the toast_erro_need_text toast. resources and i pass the chosen
     * message to the single toast call.
     */
    @OnClick(R.id.shadowButton)
    public void onShadowClicked() {
        Resources resources;
        int i;
        if (this.action_save.getVisibility() != View.VISIBLE) {
            resources = getResources();
            i = R.string.toast_error_first_bg;
        } else if (this.textSticker != null) {
            showShadowDialog();
            return;
        } else {
            resources = getResources();
            i = R.string.toast_erro_need_text;
        }
        Toast.makeText(this, resources.getString(i), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the shadow sheet and at once applies the static shadow radius, dx and dy to
     * textSticker, so the last-used shadow carries over to whichever text sticker is selected.
     * Each slider then updates the sticker and the static field live, and closing the sheet keeps
     * the changes.
     */
    public final void showShadowDialog() {
        showEditDialog(R.layout.layout_edit_shadow, Utils.dpToPx(this, 250));
        this.textSticker.setShadowRadius(shadowRadius);
        this.textSticker.setShadowDx(shadowDx);
        this.textSticker.setShadowDy(shadowDy);
        this.textSticker.resizeText();
        this.canvasView.refreshSticker(this.textSticker);
        // The colour counter first shows the shadow colour as a raw int, then shows the slider
        // position once the slider moves.
        SeekBar colorSeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.color_seekBar);
        ((TextView) this.editDialog.getHolderView().findViewById(R.id.color_counter)).setText("" + this.textSticker.getShadowColor());
        // A max of 1791 gives 1792 positions: seven ramps of 256.
        colorSeekBar.setMax(1791);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                // Maps the slider position onto a sequence of colour ramps
                int red = 0;
                int green;
                int blue;
                // Positions 0 to 255 ramp blue up from black (0 is black, 255 is pure blue). From
                // 256 on, each band of 256 uses i % 256 as its rising value: 300 gives red 0,
                // green 44 and blue 212.
                if (i >= 256) {
                    if (i < 512) {
                        green = i % 256;
                        blue = 256 - green;
                    } else if (i < 768) {
                        blue = i % 256;
                        green = 255;
                    } else if (i < 1024) {
                        red = i % 256;
                        green = 256 - red;
                        blue = green;
                    } else if (i < 1280) {
                        blue = i % 256;
                        red = 255;
                        green = 0;
                    } else if (i < 1536) {
                        green = i % 256;
                        blue = 256 - green;
                        red = 255;
                    } else if (i >= 1792) {
                        green = 0;
                        blue = 0;
                    } else {
                        // Band 1536 to 1791 holds red and green at 255 and raises blue, reaching
                        // white at 1791.
                        blue = i % 256;
                        red = 255;
                        green = 255;
                    }
                } else {
                    blue = i;
                    green = 0;
                }
                ((TextView) editDialog.getHolderView().findViewById(R.id.color_counter)).setText("" + i);
                // Alpha is fixed at 255, so the slider picks only opaque shadow colours.
                textSticker.setShadowColor(Color.argb(255, red, green, blue));
                textSticker.resizeText();
                canvasView.refreshSticker(textSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        SeekBar radiusSeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.radius_seekBar);
        ((TextView) this.editDialog.getHolderView().findViewById(R.id.radius_counter)).setText("" + this.textSticker.getShadowRadius());
        // The progress is restored before the listener is attached, so opening the sheet does not
        // fire it; the dx and dy sliders below follow the same order.
        radiusSeekBar.setProgress(this.textSticker.getShadowRadius());
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                ((TextView) editDialog.getHolderView().findViewById(R.id.radius_counter)).setText("" + i);
                // Also written to the static field so the next showShadowDialog reapplies it.
                shadowRadius = i;
                textSticker.setShadowRadius(i);
                textSticker.resizeText();
                canvasView.refreshSticker(textSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        SeekBar dxSeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.dx_seekBar);
        ((TextView) this.editDialog.getHolderView().findViewById(R.id.dx_counter)).setText("" + this.textSticker.getShadowDx());
        dxSeekBar.setProgress(this.textSticker.getShadowDx());
        dxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                ((TextView) editDialog.getHolderView().findViewById(R.id.dx_counter)).setText("" + i);
                shadowDx = i;
                textSticker.setShadowDx(i);
                textSticker.resizeText();
                canvasView.refreshSticker(textSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        SeekBar dySeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.dy_seekBar);
        ((TextView) this.editDialog.getHolderView().findViewById(R.id.dy_counter)).setText("" + this.textSticker.getShadowDy());
        dySeekBar.setProgress(this.textSticker.getShadowDy());
        dySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                ((TextView) editDialog.getHolderView().findViewById(R.id.dy_counter)).setText("" + i);
                shadowDy = i;
                textSticker.setShadowDy(i);
                textSticker.resizeText();
                canvasView.refreshSticker(textSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * The slider shows transparency rather than opacity: its progress is 255 minus the sticker's
     * alpha. An alpha of 200 opens the slider at 55, and dragging it to 100 sets alpha 155.
     */
    @OnClick(R.id.opacityButton)
    public void onOpacity() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.textSticker != null) {
            showEditDialog(R.layout.layout_edit_opacity, Utils.dpToPx(this, 125));
            SeekBar seekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.seekBar);
            final TextView textView = (TextView) this.editDialog.getHolderView().findViewById(R.id.counter);
            textView.setText("" + (255 - this.textSticker.getAlpha()));
            seekBar.setProgress(255 - this.textSticker.getAlpha());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int i, boolean z) {
                    textSticker.setAlpha(255 - i);
                    canvasView.refreshSticker(textSticker);
                    // While dragging, the counter shows the alpha, 255 - i; when the sheet opens
                    // it shows the slider position.
                    textView.setText("" + (255 - i));
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
    }

    /**
     * The slider's progress is used directly as the text size. Its starting position is not taken
     * from the sticker, so it starts where the layout puts it.
     */
    @OnClick(R.id.sizeButton)
    public void onSizeButtonClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.textSticker != null) {
            showEditDialog(R.layout.layout_edit_size, Utils.dpToPx(this, 125));
            SeekBar seekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.seekBar);
            final TextView textView = (TextView) this.editDialog.getHolderView().findViewById(R.id.counter);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int i, boolean z) {
                    textSticker.setTextSize(i);
                    textSticker.resizeText();
                    canvasView.refreshSticker(textSticker);
                    textView.setText("" + i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the selected text sticker property by property, adds the copy to the canvas and makes
     * it the new textSticker, so later tools act on the copy.
     */
    @OnClick(R.id.copyTxtButton)
    public void onCopyTxtClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.textSticker != null) {
            TextSticker sticker = new TextSticker(this);
            sticker.setText(this.textSticker.getText());
            sticker.setTextColor(this.textSticker.getTextColor());
            sticker.setTextSize(this.textSticker.getTextSize());
            sticker.setTextAlign(this.textSticker.getTextAlign());
            sticker.setTypeface(this.textSticker.getTypeface());
            sticker.setShadowRadius(this.textSticker.getShadowRadius());
            sticker.setShadowDx(this.textSticker.getShadowDx());
            sticker.setShadowDy(this.textSticker.getShadowDy());
            sticker.setShadowColor(this.textSticker.getShadowColor());
            sticker.setAlpha(this.textSticker.getAlpha());
            sticker.resizeText();
            this.canvasView.addSticker(sticker);
            this.textSticker = sticker;
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.choose_photo)
    public void onChoosePhoto() {
        // Opens the background-choice sheet, whose clicks reach onOptionSelected; the background
        // tools' button below opens the same sheet.
        showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }

    @OnClick(R.id.bgButton)
    public void onBgButtonClicked() {
        showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }

    @OnClick(R.id.color_holder)
    public void onColorHolderClicked() {
        // Tapping colorHolder, canvasView or gpuImageView opens the same sheet, but only while no
        // background has been chosen.
        if (this.action_save.getVisibility() != View.VISIBLE) {
            showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
        }
    }

    @OnClick(R.id.next)
    public void nextClick() {
    }

    @OnClick(R.id.canvasView)
    public void onCanvseViewClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
        }
    }

    @OnClick(R.id.gpuimage)
    public void onGpuImageClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
        }
    }

    /**
     * Creates a new text sticker from the text sheet. Save first enables the nine text tools, even
     * for blank input. Non-blank text then becomes a white sticker in the bundled font at
     * font/iran2.ttf, the canvas is unlocked, the sticker is added and the sheet closes.
     */
    @OnClick(R.id.editButton)
    public void newTextClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        showEditDialog(R.layout.layout_edit_text, Utils.dpToPx(this, 225));
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.saveEditText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.colorButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.fontEngButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.sizeButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.shadowButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.opacityButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.justButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.copyTxtButton)).setEnabled(true);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setAlpha(1.0f);
                ((RelativeLayout) MainActivity.this.findViewById(R.id.editTxtButton)).setEnabled(true);
                EditText editText = (EditText) editDialog.getHolderView().findViewById(R.id.inputText);
                if (editText.getText().toString().trim().length() != 0) {
                    // The new sticker replaces textSticker, so every text tool now targets it.
                    textSticker = new TextSticker(MainActivity.this);
                    textSticker.setText(editText.getText().toString());
                    textSticker.setTextColor(Color.WHITE);
                    Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "font/iran2.ttf");
                    textSticker.setTypeface(createFromAsset);
                    textSticker.resizeText();
                    canvasView.setLocked(false);
                    canvasView.addSticker(textSticker);
                    editDialog.dismiss();
                    // The preferences file is named after the package. showtexthelper defaults to
                    // true, so the helper plays on the first text sticker, and the flag is written
                    // false at once so it does not play again while the app's data is kept.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("showtexthelper", true)) {
                        sharedPreferences.edit().putBoolean("showtexthelper", false).apply();
                        AnimationSet animationSet = new AnimationSet(true);
                        // The hint slides from 1000 px left and 600 px down to 200 px down between
                        // 500 ms and 1100 ms, pulses at 1100, 1200 and 1300 ms, and grows to 1.2
                        // at 1400 ms. It then turns -100 degrees and slides 1000 px right and 500
                        // px down from 1600 ms.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, -1000.0f, 0, 0.0f, 0, 600.0f, 0, 200.0f);
                        translateAnimation.setDuration(600);
                        translateAnimation.setStartOffset(500);
                        translateAnimation.setFillAfter(true);
                        animationSet.addAnimation(translateAnimation);
                        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 1, 0.5f, 1, 0.5f);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setStartOffset(1100);
                        scaleAnimation.setDuration(100);
                        animationSet.addAnimation(scaleAnimation);
                        Animation scaleAnimation2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1, 0.5f, 1, 0.5f);
                        scaleAnimation2.setFillAfter(true);
                        scaleAnimation2.setStartOffset(1200);
                        scaleAnimation2.setDuration(100);
                        animationSet.addAnimation(scaleAnimation2);
                        Animation scaleAnimation3 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 1, 0.5f, 1, 0.5f);
                        scaleAnimation3.setFillAfter(true);
                        scaleAnimation3.setStartOffset(1300);
                        scaleAnimation3.setDuration(100);
                        animationSet.addAnimation(scaleAnimation3);
                        Animation scaleAnimation4 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
                        scaleAnimation4.setFillAfter(true);
                        scaleAnimation4.setStartOffset(1400);
                        scaleAnimation4.setDuration(100);
                        animationSet.addAnimation(scaleAnimation4);
                        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setInterpolator(new DecelerateInterpolator());
                        alphaAnimation.setStartOffset(500);
                        alphaAnimation.setDuration(500);
                        animationSet.addAnimation(alphaAnimation);
                        Animation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation2.setInterpolator(new AccelerateInterpolator());
                        // Fades out from 1900 ms to 2400 ms; onAnimationEnd then hides the hint
                        // and textView1.
                        alphaAnimation2.setStartOffset(1900);
                        alphaAnimation2.setDuration(500);
                        animationSet.addAnimation(alphaAnimation2);
                        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -100.0f, 0.0f, 0.0f);
                        rotateAnimation.setStartOffset(1400);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setFillAfter(true);
                        animationSet.addAnimation(rotateAnimation);
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0.0f, 0, 1000.0f, 0, 0.0f, 0, 500.0f);
                        translateAnimation2.setStartOffset(1600);
                        translateAnimation2.setDuration(1000);
                        translateAnimation2.setFillAfter(true);
                        animationSet.addAnimation(translateAnimation2);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The hint and its caption are shown only while the animation
                                // runs.
                                MainActivity.this.touchHint.setVisibility(View.VISIBLE);
                                ((TextView) MainActivity.this.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                MainActivity.this.touchHint.setVisibility(View.GONE);
                                ((TextView) MainActivity.this.findViewById(R.id.textView1)).setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        MainActivity.this.touchHint.startAnimation(animationSet);
                    }
                }
            }
        });
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * Edits the text colour with a live preview. The old-colour panel keeps the starting colour,
     * which Cancel writes back; OK writes the panel's colour.
     */
    @OnClick(R.id.colorButton)
    public void onTextColorClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.textSticker != null) {
            showEditDialog(R.layout.layout_edit_color, Utils.dpToPx(this, 225));
            View holderView = this.editDialog.getHolderView();
            ColorPickerView colorPickerView = (ColorPickerView) holderView.findViewById(R.id.colorpickerview__color_picker_view);
            final ColorPanelView colorPanelView = (ColorPanelView) holderView.findViewById(R.id.colorpickerview__color_panel_new);
            final ColorPanelView colorPanelView2 = (ColorPanelView) holderView.findViewById(R.id.colorpickerview__color_panel_old);
            colorPanelView2.setColor(this.textSticker.getTextColor());
            colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int i) {
                    colorPanelView.setColor(i);
                    textSticker.setTextColor(i);
                    canvasView.refreshSticker(textSticker);
                }
            });
            ((Button) holderView.findViewById(R.id.fontColorOkButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSticker.setTextColor(colorPanelView.getColor());
                    canvasView.refreshSticker(textSticker);
                    editDialog.dismiss();
                }
            });
            ((Button) holderView.findViewById(R.id.fontColorCancelButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSticker.setTextColor(colorPanelView2.getColor());
                    canvasView.refreshSticker(textSticker);
                    editDialog.dismiss();
                }
            });
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
    }

    /**
     * The font sheet opens without any checks. Each tap checks for a background and a text
     * sticker, and only then loads the typeface from the asset path at the tapped position in
     * persianFontAdapter.fontPaths.
     */
    @OnClick(R.id.fontButton)
    public void onPersinaFontClicked() {
        showEditDialog(R.layout.layout_edit_font, Utils.dpToPx(this, 225));
        ListView listView = (ListView) this.editDialog.getHolderView().findViewById(R.id.font_list);
        listView.setAdapter(this.persianFontAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (MainActivity.this.action_save.getVisibility() != View.VISIBLE) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
                } else if (textSticker != null) {
                    // A new Typeface is created from the asset on every tap, then the sticker is
                    // re-measured and redrawn.
                    Typeface createFromAsset = Typeface.createFromAsset(MainActivity.this.getAssets(), persianFontAdapter.fontPaths.get(i));
                    textSticker.setTypeface(createFromAsset);
                    textSticker.resizeText();
                    canvasView.refreshSticker(textSticker);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
                }
            }
        });
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as onPersinaFontClicked, but reads paths from englishFontAdapter.
     */
    @OnClick(R.id.fontEngButton)
    public void onEnglishFontClicked() {
        showEditDialog(R.layout.layout_edit_font, Utils.dpToPx(this, 225));
        ListView listView = (ListView) this.editDialog.getHolderView().findViewById(R.id.font_list);
        listView.setAdapter(this.englishFontAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (MainActivity.this.action_save.getVisibility() != View.VISIBLE) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
                } else if (textSticker != null) {
                    Typeface createFromAsset = Typeface.createFromAsset(MainActivity.this.getAssets(), englishFontAdapter.fontPaths.get(i));
                    textSticker.setTypeface(createFromAsset);
                    textSticker.resizeText();
                    canvasView.refreshSticker(textSticker);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
                }
            }
        });


        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * Gradient editor in a bottom sheet. It does the same work as showGradientDialog but does not
     * call resetTabs or change the enabled state of the background controls. The listener order is
     * the same: the mode listener before its setProgress, the radius and degree listeners after
     * theirs.
     */
    @OnClick(R.id.bgGradient)
    public void onGradientBg() {
        showEditDialog(R.layout.layout_edit_gradient, Utils.dpToPx(this, 280));
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
        // Each opening builds a new drawable from the static fields; the sliders and colour
        // dialogs below all hold this instance.
        final GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, new int[]{gradientColorStart, gradientColorEnd});
        gradientDrawable.setGradientType(gradientType);
        gradientDrawable.setGradientRadius(gradientRadius);
        gradientDrawable.setGradientCenter(0.5f, 0.5f);
        this.gradientHolder.setBackgroundDrawable(gradientDrawable);
        this.gradientHolder.setVisibility(View.VISIBLE);
        this.gpuImageView.setVisibility(View.GONE);
        this.colorHolder.setVisibility(View.GONE);
        this.gradientHolder.setVisibility(View.VISIBLE);
        this.choose_photo.setVisibility(View.GONE);
        this.action_save.setVisibility(View.VISIBLE);
        this.canvasView.setVisibility(View.VISIBLE);
        isGradientBackground = true;
        final SeekBar degreeSeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.graddegree_seekBar);
        final SeekBar modeSeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.gradmode_seekBar);
        final SeekBar radiusSeekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.gradradius_seekBar);
        modeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                switch (i) {
                    case 0:
                        gradientDrawable.setGradientType(0);
                        MainActivity.gradientType = 0;
                        break;
                    case 1:
                        gradientDrawable.setGradientType(1);
                        MainActivity.gradientType = 1;
                        break;
                    case 2:
                        gradientDrawable.setGradientType(2);
                        MainActivity.gradientType = 2;
                        break;
                }
                if (i == 1) {
                    radiusSeekBar.setEnabled(true);
                    degreeSeekBar.setEnabled(false);
                } else if (i == 0) {
                    radiusSeekBar.setEnabled(false);
                    degreeSeekBar.setEnabled(true);
                } else if (i == 2) {
                    radiusSeekBar.setEnabled(false);
                    degreeSeekBar.setEnabled(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        if (gradientType == 1) {
            modeSeekBar.setProgress(1);
            radiusSeekBar.setEnabled(true);
            degreeSeekBar.setEnabled(false);
        } else if (gradientType == 0) {
            modeSeekBar.setProgress(0);
            radiusSeekBar.setEnabled(false);
            degreeSeekBar.setEnabled(true);
        } else if (gradientType == 2) {
            modeSeekBar.setProgress(2);
            radiusSeekBar.setEnabled(false);
            degreeSeekBar.setEnabled(false);
        }
        radiusSeekBar.setProgress((int) gradientRadius);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                gradientDrawable.setGradientRadius(i + 1);
                gradientHolder.setBackgroundDrawable(gradientDrawable);
                MainActivity.gradientRadius = i + 1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        this.gradientHolder.getBackground().setAlpha(gradientAlpha);
        if (gradientOrientation == GradientDrawable.Orientation.BOTTOM_TOP) {
            degreeSeekBar.setProgress(0);
        } else if (gradientOrientation == GradientDrawable.Orientation.TOP_BOTTOM) {
            degreeSeekBar.setProgress(1);
        } else if (gradientOrientation == GradientDrawable.Orientation.LEFT_RIGHT) {
            degreeSeekBar.setProgress(2);
        } else if (gradientOrientation == GradientDrawable.Orientation.RIGHT_LEFT) {
            degreeSeekBar.setProgress(3);
        } else if (gradientOrientation == GradientDrawable.Orientation.TL_BR) {
            degreeSeekBar.setProgress(4);
        } else if (gradientOrientation == GradientDrawable.Orientation.BL_TR) {
            degreeSeekBar.setProgress(5);
        } else if (gradientOrientation == GradientDrawable.Orientation.BR_TL) {
            degreeSeekBar.setProgress(6);
        } else if (gradientOrientation == GradientDrawable.Orientation.TR_BL) {
            degreeSeekBar.setProgress(7);
        }
        degreeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                switch (i) {
                    case 0:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                        return;
                    case 1:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        return;
                    case 2:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        return;
                    case 3:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                        return;
                    case 4:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.TL_BR;
                        return;
                    case 5:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.BL_TR;
                        return;
                    case 6:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.BR_TL;
                        return;
                    case 7:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                        MainActivity.gradientOrientation = GradientDrawable.Orientation.TR_BL;
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The two swatches open nested colour dialogs as in showGradientDialog; only OK writes the
        // new colour.
        final View startColorView = this.editDialog.getHolderView().findViewById(R.id.color_1);
        startColorView.setBackgroundColor(gradientColorStart);
        startColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog colorDialog = new Dialog(MainActivity.this);
                colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                colorDialog.setContentView(R.layout.layout_edit_color);
                colorDialog.setCancelable(true);
                colorDialog.show();
                ColorPickerView colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView colorPanelView = (ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_new);
                ((ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_old)).setColor(MainActivity.this.colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        colorPanelView.setColor(i);
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorOkButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColorStart = colorPanelView.getColor();
                        startColorView.setBackgroundColor(gradientColorStart);
                        gradientDrawable.setColors(new int[]{gradientColorStart, gradientColorEnd});
                        colorDialog.dismiss();
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorCancelButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorDialog.dismiss();
                    }
                });
            }
        });
        final View endColorView = this.editDialog.getHolderView().findViewById(R.id.color_2);
        endColorView.setBackgroundColor(gradientColorEnd);
        endColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog colorDialog = new Dialog(MainActivity.this);
                colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                colorDialog.setContentView(R.layout.layout_edit_color);
                colorDialog.setCancelable(true);
                colorDialog.show();
                ColorPickerView colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView colorPanelView = (ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_new);
                ((ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_old)).setColor(MainActivity.this.colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        colorPanelView.setColor(i);
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorOkButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColorEnd = colorPanelView.getColor();
                        endColorView.setBackgroundColor(gradientColorEnd);
                        gradientDrawable.setColors(new int[]{gradientColorStart, gradientColorEnd});
                        colorDialog.dismiss();
                    }
                });
                ((Button) colorDialog.findViewById(R.id.fontColorCancelButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorDialog.dismiss();
                    }
                });
            }
        });
    }

    @OnClick(R.id.inbox)
    public void onInboxClicked() {
        startActivity(new Intent(this, MessageActivity.class));
    }

    /**
     * Alignment sheet. ALIGN_NORMAL and ALIGN_OPPOSITE follow the paragraph direction, so for
     * right-to-left text NORMAL lands on the right edge and OPPOSITE on the left; the right and
     * left buttons are wired that way.
     */
    @OnClick(R.id.justButton)
    public void onJustClicked() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.textSticker != null) {
            showEditDialog(R.layout.layout_edit_align, Utils.dpToPx(this, 125));
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.rightAlignButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                    textSticker.resizeText();
                    canvasView.refreshSticker(textSticker);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.rigth_align), Toast.LENGTH_LONG).show();
                }
            });
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.centerAlignButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.resizeText();
                    canvasView.refreshSticker(textSticker);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.center_align), Toast.LENGTH_LONG).show();
                }
            });
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.leftAlignButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    textSticker.resizeText();
                    canvasView.refreshSticker(textSticker);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.left_align), Toast.LENGTH_LONG).show();
                }
            });
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the app's page in a specific store app through an EDIT intent limited to that store's
     * package. If the store is not installed, startActivity throws and the exception is only
     * printed.
     */
    @OnClick(R.id.like)
    public void onLikeClicked() {
        try {
            Intent intent = new Intent("android.intent.action.EDIT");
            intent.setData(Uri.parse("bazaar://details?id=com.talsarix.m"));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same edit flow as double-tapping a text sticker, started from the toolbar and guarded by
     * the background and text checks.
     */
    @OnClick(R.id.editTxtButton)
    public void onEditCurrentText() {
        if (this.action_save.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.textSticker != null) {
            showEditDialog(R.layout.layout_edit_text, Utils.dpToPx(this, 225));
            final EditText editText = (EditText) this.editDialog.getHolderView().findViewById(R.id.inputText);
            editText.setText(this.textSticker.getText());
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.saveEditText)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null) {
                        ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (editText.getText().toString().trim().length() != 0) {
                        textSticker.setText(editText.getText().toString());
                        textSticker.resizeText();
                        canvasView.refreshSticker(textSticker);
                        editDialog.dismiss();
                    }
                }
            });
            ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
    }

    /**
     * Background opacity sheet. The slider controls the image alpha of colorHolder when it is
     * visible, otherwise of gpuImageView. If neither is visible, as in gradient mode, it returns
     * before wiring the slider and the close button.
     */
    @OnClick(R.id.action_bg_opacity)
    public void onActionBackOpacity() {
        showEditDialog(R.layout.layout_edit_bg_opacity, Utils.dpToPx(this, 125));


        SeekBar seekBar = (SeekBar) this.editDialog.getHolderView().findViewById(R.id.seekBar);
        final TextView textView = (TextView) this.editDialog.getHolderView().findViewById(R.id.counter);
        int imageAlpha;
        if (this.colorHolder.getVisibility() == View.VISIBLE) {
            textView.setText("" + this.colorHolder.getImageAlpha());
            imageAlpha = this.colorHolder.getImageAlpha();
        } else if (this.gpuImageView.getVisibility() != View.VISIBLE) {
            return;
        } else {
            textView.setText("" + this.gpuImageView.getImageAlpha());
            imageAlpha = this.gpuImageView.getImageAlpha();
        }
        // Starts at the visible layer's current image alpha, which the counter also shows.
        seekBar.setProgress(imageAlpha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean z) {
                // The visible layer is checked again on every move.
                if (colorHolder.getVisibility() == View.VISIBLE) {
                    colorHolder.setImageAlpha(i);
                } else if (gpuImageView.getVisibility() == View.VISIBLE) {
                    gpuImageView.setImageAlpha(i);
                }
                textView.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * Logo sheet. The first image opens the gallery with type 3418, which onImagesPicked turns
     * into a sticker without cropping; each of the other three adds a bundled drawable as a new
     * sticker on every tap.
     */
    @OnClick(R.id.logoButton)
    public void onLogoOpacity() {
        showEditDialog(R.layout.layout_edit_logo, Utils.dpToPx(this, 135));
        this.editDialog.getHolderView().findViewById(R.id.lgImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyImage.openGallery(MainActivity.this, 3418);
            }
        });
        this.editDialog.getHolderView().findViewById(R.id.igImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawableSticker drawableSticker = new DrawableSticker(MainActivity.this.getResources().getDrawable(R.drawable.instagram));
                canvasView.addSticker(drawableSticker);
            }
        });
        this.editDialog.getHolderView().findViewById(R.id.tgImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawableSticker drawableSticker = new DrawableSticker(MainActivity.this.getResources().getDrawable(R.drawable.telegram));
                canvasView.addSticker(drawableSticker);
            }
        });
        this.editDialog.getHolderView().findViewById(R.id.waImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawableSticker drawableSticker = new DrawableSticker(MainActivity.this.getResources().getDrawable(R.drawable.logotype));
                canvasView.addSticker(drawableSticker);
            }
        });
        this.editDialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * This is called from onCreate before ButterKnife.bind. The response arrives later, and
     * addAdView needs only the container inflated by setContentView.
     */
    public final void fetchAdConfig() {
        this.requestQueue = Volley.newRequestQueue(this);
        // A POST with no body to TypoGraphy.CONFIG_URL. The reply must carry key, appid, bannerid
        // and interid; a missing one throws JSONException, which is only printed.
        this.requestQueue.add(new JsonObjectRequest(Request.Method.POST, TypoGraphy.CONFIG_URL, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jSONObject) {
                try {
                    initAds(jSONObject.getInt("key"), jSONObject.getString("appid"), jSONObject.getString("bannerid"), jSONObject.getString("interid"));
                    // Stopping the queue after its single response ends Volley's dispatcher
                    // threads for it.
                    requestQueue.stop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                requestQueue.stop();
            }
        }));
    }

    /**
     * Handles two kinds of result in turn: a cropper result becomes the background, then every
     * result is also passed to EasyImage for the picker flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                // Drawable.createFromPath returns null when the file cannot be decoded, and
                // setBackgroundImage turns that into the error toast. The decoding itself happens
                // here on the calling thread.
                Drawable createFromPath = Drawable.createFromPath(new File(result.getUri().getPath()).getAbsolutePath());
                this.handler.post(new PhotoDecodeRunnable(createFromPath));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only printed; a cancelled crop does nothing.
                result.getError().printStackTrace();
            }
        }
        EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {
            @Override
            public void onCanceled(EasyImage.ImageSource imageSource, int type) {
                // After a cancelled camera capture, the file EasyImage reports for it is deleted
                // if there is one.
                if (imageSource == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MainActivity.this);
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                }
            }

            @Override
            public void onImagePickerError(Exception exc, EasyImage.ImageSource imageSource, int type) {
                super.onImagePickerError(exc, imageSource, type);
            }

            @Override
            public void onImagesPicked(List<File> list, EasyImage.ImageSource imageSource, int type) {
                // Type 4972 comes from the background chooser and goes to the cropper with
                // guidelines on. Type 3418 comes from the logo sheet and becomes a sticker
                // directly. Type 2924 is ignored.
                if (type == 4972) {
                    // An empty list opens nothing.
                    if (list.size() > 0) {
                        Log.d("file : ", list.get(0).getPath());
                        CropImage.ActivityBuilder builder = CropImage.activity(Uri.fromFile(list.get(0)));
                        builder.setGuidelines(CropImageView.Guidelines.ON);
                        builder.start(MainActivity.this);
                    }
                } else if (type != 2924 && type == 3418) {
                    try {
                        // Only the first picked file is used. An empty list throws inside the try
                        // and shows the error toast.
                        Drawable createFromPath = Drawable.createFromPath(list.get(0).getPath());
                        DrawableSticker drawableSticker = new DrawableSticker(createFromPath);
                        canvasView.addSticker(drawableSticker);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation before leaving. The dialog cannot be cancelled, so the user must
     * choose one of its three buttons; the neutral button opens the app's store page.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("آیا میخواهید از برنامه خارج شوید؟");
        builder.setCancelable(false);
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNeutralButton("ثبت نظر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The market: URI needs an installed store app. Without one,
                    // ActivityNotFoundException leads to the same page on the web; any other
                    // failure shows a toast.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                    MainActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "برای ثبت نظر و دریافت آپدیت برنامه، کافه بازار را نصب نمایید.", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Tab bar: the text and background tabs switch panels and slide the underline, and the sticker
     * tab opens the sticker picker.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text) {
            showOptionPanel(0);
            // The underline's x is the sum of the widths of the tabs before the selected one. With
            // both tabs 120 px wide, the text tab moves it to 120 and the background tab to 240.
            this.line1.animate().x(this.textTab.getWidth());
            this.textTab.setTextColor(Color.parseColor("#fafafa"));
            this.backgroundTab.setTextColor(Color.parseColor("#818181"));
            this.stickerTab.setTextColor(Color.parseColor("#818181"));
            // btnNext shows only on the text tab.
            this.btnNext.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.background) {
            showOptionPanel(1);
            this.line1.animate().x(this.backgroundTab.getWidth() + this.textTab.getWidth());
            this.textTab.setTextColor(Color.parseColor("#818181"));
            this.backgroundTab.setTextColor(Color.parseColor("#fafafa"));
            this.stickerTab.setTextColor(Color.parseColor("#818181"));
            this.btnNext.setVisibility(View.GONE);
        } else if (view.getId() == R.id.sticker) {
            // Stickers need a background first; choose_photo still showing means none has been
            // chosen.
            if (this.choose_photo.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, "ابتدا یک پس زمینه انتخاب کنید", Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(this, StickerGroupActivity.class));
        }
    }

    /**
     * Click handler for one effect thumbnail. It holds the thumbnail's position, which indexes
     * both filterDrawableIds and filterList.
     */
    public class ImageItemClick implements View.OnClickListener {
        public int position;

        public ImageItemClick(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View view) {
            if (this.position == 0) {
                // Position 0 applies a plain GPUImageFilter, which leaves the image unchanged.
                setFilter(new GPUImageFilter());
            } else {
                // Any other position builds the filter for the type at the same index in
                // filterList; setFilter ignores it if the current filter has the same class.
                GPUImageFilterTools.FilterType filterType = filterList.filters.get(this.position);
                GPUImageFilter newFilter = GPUImageFilterTools.createFilterForType(MainActivity.this, filterType);
                setFilter(newFilter);
            }
            // Only the tapped thumbnail's mark stays visible; INVISIBLE keeps the other marks'
            // space in the row.
            for (int i = 0; i < filterSelectViews.size(); i++) {
                if (i == this.position) {
                    filterSelectViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    filterSelectViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
            MainActivity.this.gpuImageView.requestRender();
            // Stored so the next onEffectClicked can restore the mark.
            selectedFilterIndex = this.position;
        }
    }

    /**
     * Holds the effect types registered in initFilters, indexed by thumbnail position.
     */
    public GPUImageFilterTools.FilterList filterList = new GPUImageFilterTools.FilterList();
    /**
     * 37 thumbnail images, one per filterList entry in the same order. Index 0 is the unfiltered
     * image, which ImageItemClick maps to a plain GPUImageFilter.
     */
    public int[] filterDrawableIds = {
            R.drawable.filter_normal, R.drawable.filter_in1977,
            R.drawable.filter_amaro, R.drawable.filter_brannan,
            R.drawable.filter_early_bird, R.drawable.filter_hefe,
            R.drawable.filter_hudson, R.drawable.filter_inkwell,
            R.drawable.filter_lomofi, R.drawable.filter_lord_kelvin,
            R.drawable.filter_nashville, R.drawable.filter_rise,
            R.drawable.filter_sierra, R.drawable.filter_sutro,
            R.drawable.filter_toaster, R.drawable.filter_valencia,
            R.drawable.filter_walden, R.drawable.filter_xproii,
            R.drawable.filter_1, R.drawable.filter_2,
            R.drawable.filter_3, R.drawable.filter_4,
            R.drawable.filter_5, R.drawable.filter_6,
            R.drawable.filter_7, R.drawable.filter_8,
            R.drawable.filter_9, R.drawable.filter_10,
            R.drawable.filter_11, R.drawable.filter_12,
            R.drawable.filter_13, R.drawable.filter_14,
            R.drawable.filter_15, R.drawable.filter_16,
            R.drawable.filter_17, R.drawable.filter_18, R.drawable.filter_19};

    /**
     * Rebuilds the effect row from scratch each time. filterSelectViews is cleared along with the
     * old views so its indexes match the new thumbnails, and then the mark for selectedFilterIndex
     * is shown again.
     */
    @OnClick(R.id.bgEffect)
    public void onEffectClicked() {
        showEditDialog(R.layout.layout_edit_effect, Utils.dpToPx(this, 150));
        LinearLayout linearLayout = (LinearLayout) this.editDialog.getHolderView().findViewById(R.id.images_layout);
        this.filterSelectViews.clear();
        linearLayout.removeAllViews();
        for (int i = 0; i < this.filterDrawableIds.length; i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_image, null);
            ImageView roundImageView = (RoundImageView) inflate.findViewById(R.id.image_iv);
            ImageView selectView = (ImageView) inflate.findViewById(R.id.filter_select);
            this.filterSelectViews.add(selectView);
            roundImageView.setImageDrawable(getResources().getDrawable(this.filterDrawableIds[i]));
            inflate.setOnClickListener(new ImageItemClick(i));
            linearLayout.addView(inflate);
        }
        // The index is always in range here: the list was just filled with one mark per thumbnail,
        // and selectedFilterIndex only ever holds thumbnail positions.
        this.filterSelectViews.get(this.selectedFilterIndex).setVisibility(View.VISIBLE);
        ((ImageButton) this.editDialog.getHolderView().findViewById(R.id.closeEditDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
    }

    /**
     * Carries a drawable decoded in onActivityResult to setBackgroundImage when handler runs it.
     * The drawable is null if decoding failed.
     */
    public class PhotoDecodeRunnable implements Runnable {
        public Drawable drawable;

        public PhotoDecodeRunnable(Drawable drawable2) {
            this.drawable = drawable2;
        }

        @Override
        public void run() {
            // Lowers the priority of the thread running this before the background is applied.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            setBackgroundImage(this.drawable);
        }
    }
}
