/*
 * Connects MainActivity to the views of its inflated layout and routes their clicks to its handler
 * methods. The constructor looks up every required view by id under the source view and stores
 * typed references in the activity's fields. It also attaches a debouncing click listener to each
 * clickable view and keeps that view in one of its own fields. unbind undoes both halves: it nulls
 * the activity's fields, then removes each stored listener and drops the stored view. The
 * constructor runs once after the layout exists, and unbind may run at most once after that, since
 * a second call throws.
 */
package com.talsarix.m;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsarix.m.sticker.StickerView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * One instance serves one activity. The 23 view fields below exist so that unbind can find the
 * views whose listeners it must remove.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here signals that the bindings were
     * already released.
     */
    public MainActivity target;

    /**
     * The first nine views are also stored in activity fields. The remaining fourteen, from
     * viewEditButton on, carry only a click handler and are held by no activity field, so these
     * references are what unbind uses to detach their listeners.
     */
    public View viewNext;
    public View viewChoosePhoto;
    public View viewCanvas;
    public View viewActionSave;
    public View viewGpuImage;
    public View viewColorHolder;
    public View viewBgGradient;
    public View viewBgOpacity;
    public View viewBgEffect;
    public View viewEditButton;
    public View viewColorButton;
    public View viewSizeButton;
    public View viewFontButton;
    public View viewLike;
    public View viewFontEngButton;
    public View viewCopyTxtButton;
    public View viewJustButton;
    public View viewShadowButton;
    public View viewEditTxtButton;
    public View viewOpacityButton;
    public View viewBgButton;
    public View viewLogoButton;
    public View viewInbox;

    /**
     * source is the root searched for every id below, so each listed id must lie somewhere beneath
     * it or construction fails.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is
        // of another class, and puts the quoted description in the message. A layout missing any
        // of these ids therefore fails here, not later with a null field.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.textTab = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTab'", TextView.class);
        target.backgroundTab = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroundTab'", TextView.class);
        target.stickerTab = Utils.findRequiredViewAsType(source, R.id.sticker, "field 'stickerTab'", TextView.class);
        target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", LinearLayout.class);
        target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", LinearLayout.class);
        target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", LinearLayout.class);
        target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", LinearLayout.class);
        target.txt_option = Utils.findRequiredViewAsType(source, R.id.txt_option, "field 'txt_option'", HorizontalScrollView.class);
        target.sticker_option = Utils.findRequiredViewAsType(source, R.id.sticker_option, "field 'sticker_option'", HorizontalScrollView.class);
        target.bg_option = Utils.findRequiredViewAsType(source, R.id.bg_option, "field 'bg_option'", LinearLayout.class);
        // Views that are both stored and clickable are fetched untyped first, because the listener
        // goes on the plain View and the cast is a separate check. The description names both the
        // field and the method, so either failure can be traced.
        view = Utils.findRequiredView(source, R.id.next, "field 'btnNext' and method 'nextClick'");
        // castView returns the same object typed as ImageView, or throws if the layout declares a
        // different class for this id.
        target.btnNext = Utils.castView(view, R.id.next, "field 'btnNext'", ImageView.class);
        // Kept so unbind can later call setOnClickListener(null) on exactly this view.
        viewNext = view;
        // DebouncingOnClickListener ignores further clicks until the main thread handles its
        // re-enable message, so a rapid double tap calls nextClick once. The flag is shared by all
        // such listeners, so a near-simultaneous tap on another bound view is dropped too. The
        // inner class captures target, which keeps the activity reachable from this view until
        // unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_photo, "field 'choose_photo' and method 'onChoosePhoto'");
        target.choose_photo = Utils.castView(view, R.id.choose_photo, "field 'choose_photo'", RelativeLayout.class);
        viewChoosePhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChoosePhoto();
            }
        });
        // fullCanvas has no click handler, so it is found and typed in one step and needs no
        // listener cleanup.
        target.fullCanvas = Utils.findRequiredViewAsType(source, R.id.fullCanvas, "field 'fullCanvas'", FrameLayout.class);
        // The view with this id must be a StickerView or a subclass of it, and its clicks are
        // routed to onCanvseViewClicked.
        view = Utils.findRequiredView(source, R.id.canvasView, "field 'canvasView' and method 'onCanvseViewClicked'");
        target.canvasView = Utils.castView(view, R.id.canvasView, "field 'canvasView'", StickerView.class);
        viewCanvas = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCanvseViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_save, "field 'action_save' and method 'onSaveProject'");
        target.action_save = Utils.castView(view, R.id.action_save, "field 'action_save'", LinearLayout.class);
        viewActionSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveProject();
            }
        });
        // NotificationBadge is used without an import, so it resolves to a class in this same
        // package.
        target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", NotificationBadge.class);
        view = Utils.findRequiredView(source, R.id.gpuimage, "field 'gpuImageView' and method 'onGpuImageClicked'");
        // The layout must declare the GPUImage library's GPUImageView, or a subclass of it, for
        // this id, or the cast throws.
        target.gpuImageView = Utils.castView(view, R.id.gpuimage, "field 'gpuImageView'", GPUImageView.class);
        viewGpuImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGpuImageClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_holder, "field 'colorHolder' and method 'onColorHolderClicked'");
        // Typed as CustomImageView so the activity can read back, through getBackgroundColor, the
        // colour it last passed to setBackgroundColor.
        target.colorHolder = Utils.castView(view, R.id.color_holder, "field 'colorHolder'", CustomImageView.class);
        viewColorHolder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorHolderClicked();
            }
        });
        // Like fullCanvas, this holder is stored for the activity but gets no listener.
        target.gradientHolder = Utils.findRequiredViewAsType(source, R.id.gradient_holder, "field 'gradientHolder'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.bgGradient, "field 'bg_Grad' and method 'onGradientBg'");
        target.bg_Grad = Utils.castView(view, R.id.bgGradient, "field 'bg_Grad'", RelativeLayout.class);
        viewBgGradient = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGradientBg();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_bg_opacity, "field 'bgOpacity' and method 'onActionBackOpacity'");
        target.bgOpacity = Utils.castView(view, R.id.action_bg_opacity, "field 'bgOpacity'", RelativeLayout.class);
        viewBgOpacity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionBackOpacity();
            }
        });
        view = Utils.findRequiredView(source, R.id.bgEffect, "field 'bgEffect' and method 'onEffectClicked'");
        target.bgEffect = Utils.castView(view, R.id.bgEffect, "field 'bgEffect'", RelativeLayout.class);
        viewBgEffect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEffectClicked();
            }
        });
        // From here on each id is bound only for its click. No activity field receives the view,
        // so the description names just the method. The view is still required, and a missing id
        // throws.
        view = Utils.findRequiredView(source, R.id.editButton, "method 'newTextClicked'");
        viewEditButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newTextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.colorButton, "method 'onTextColorClicked'");
        viewColorButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTextColorClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sizeButton, "method 'onSizeButtonClicked'");
        viewSizeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSizeButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fontButton, "method 'onPersinaFontClicked'");
        viewFontButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Each handler is called directly on MainActivity, so renaming one there means
                // renaming the matching call here.
                target.onPersinaFontClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.like, "method 'onLikeClicked'");
        viewLike = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLikeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fontEngButton, "method 'onEnglishFontClicked'");
        viewFontEngButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnglishFontClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.copyTxtButton, "method 'onCopyTxtClicked'");
        viewCopyTxtButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCopyTxtClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.justButton, "method 'onJustClicked'");
        viewJustButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onJustClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.shadowButton, "method 'onShadowClicked'");
        viewShadowButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShadowClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.editTxtButton, "method 'onEditCurrentText'");
        viewEditTxtButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditCurrentText();
            }
        });
        view = Utils.findRequiredView(source, R.id.opacityButton, "method 'onOpacity'");
        viewOpacityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpacity();
            }
        });
        view = Utils.findRequiredView(source, R.id.bgButton, "method 'onBgButtonClicked'");
        viewBgButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBgButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.logoButton, "method 'onLogoOpacity'");
        viewLogoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoOpacity();
            }
        });
        // This is the last binding. Any view added to this constructor needs a matching pair of
        // lines in unbind, or its listener outlives unbinding.
        view = Utils.findRequiredView(source, R.id.inbox, "method 'onInboxClicked'");
        viewInbox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInboxClicked();
            }
        });
    }

    /**
     * Releases everything the constructor set up. Afterwards the activity's fields read null and
     * none of the bound views call back into the activity.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws rather than passing silently, because the first call already set
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the remaining steps, so even if one of them throws, a later call still
        // reports the bindings as already cleared.
        this.target = null;

        // Nulls the same 23 activity fields the constructor assigned. Activity code that runs
        // after unbind must not use them.
        target.imageView = null;
        target.textTab = null;
        target.backgroundTab = null;
        target.stickerTab = null;
        target.line1 = null;
        target.line2 = null;
        target.line3 = null;
        target.thumbnails = null;
        target.txt_option = null;
        target.sticker_option = null;
        target.bg_option = null;
        target.btnNext = null;
        target.choose_photo = null;
        target.fullCanvas = null;
        target.canvasView = null;
        target.action_save = null;
        target.badge = null;
        target.gpuImageView = null;
        target.colorHolder = null;
        target.gradientHolder = null;
        target.bg_Grad = null;
        target.bgOpacity = null;
        target.bgEffect = null;

        // Each listener is detached before the reference is dropped. The listener holds target, so
        // leaving it attached would keep the activity reachable from any view that outlives it.
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewChoosePhoto.setOnClickListener(null);
        viewChoosePhoto = null;
        viewCanvas.setOnClickListener(null);
        viewCanvas = null;
        viewActionSave.setOnClickListener(null);
        viewActionSave = null;
        viewGpuImage.setOnClickListener(null);
        viewGpuImage = null;
        viewColorHolder.setOnClickListener(null);
        viewColorHolder = null;
        viewBgGradient.setOnClickListener(null);
        viewBgGradient = null;
        viewBgOpacity.setOnClickListener(null);
        viewBgOpacity = null;
        viewBgEffect.setOnClickListener(null);
        viewBgEffect = null;
        viewEditButton.setOnClickListener(null);
        viewEditButton = null;
        viewColorButton.setOnClickListener(null);
        viewColorButton = null;
        viewSizeButton.setOnClickListener(null);
        viewSizeButton = null;
        viewFontButton.setOnClickListener(null);
        viewFontButton = null;
        viewLike.setOnClickListener(null);
        viewLike = null;
        viewFontEngButton.setOnClickListener(null);
        viewFontEngButton = null;
        viewCopyTxtButton.setOnClickListener(null);
        viewCopyTxtButton = null;
        viewJustButton.setOnClickListener(null);
        viewJustButton = null;
        viewShadowButton.setOnClickListener(null);
        viewShadowButton = null;
        viewEditTxtButton.setOnClickListener(null);
        viewEditTxtButton = null;
        viewOpacityButton.setOnClickListener(null);
        viewOpacityButton = null;
        viewBgButton.setOnClickListener(null);
        viewBgButton = null;
        viewLogoButton.setOnClickListener(null);
        viewLogoButton = null;
        viewInbox.setOnClickListener(null);
        viewInbox = null;
    }
}
