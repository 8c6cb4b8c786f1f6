package com.talsarix.m;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views and click handlers of ResultActivity.
 */
public class ResultActivity_ViewBinding  implements Unbinder {
  /**
   * We need access to the target object in order to unbind butter knife
   */
  public ResultActivity target;
  /**
   * Views with click listeners, kept so that the listeners can be removed on unbind.
   */
  public View shareView;
  /**
   * Kept for unbind, like shareView.
   */
  public View saveView;
  public View stickerView;

  /**
   * Constructor which initializes targets, and all listeners
   *
   * @param target
   *          is the activity whose fields are bound.
   * @param source
   *          is the root view in which the bound views are looked up.
   */
  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.canvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'canvas'",
            FrameLayout.class);

    target.backgroung = Utils.findRequiredViewAsType(source, R.id.background_holder, "field 'backgroung'",
            ImageView.class);

    target.foreground = Utils.findRequiredViewAsType(source, R.id.foreground_holder, "field 'foreground'",
            ImageView.class);

    // The share button is both a bound field and a click target, so one lookup serves both and the
    // view is kept for unbind.
    View av = Utils.findRequiredView(source, R.id.action_share, "field 'sharebtn' and method 'onShareClicked'");
    target.sharebtn = Utils.castView(av, R.id.action_share, "field 'sharebtn'",
            Button.class);
    this.shareView = av;
    // The debouncing listener drops repeat taps that come right after one is handled, which limits
    // starting duplicate save tasks.
    av.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });

    target.saveContainer = Utils.findRequiredViewAsType(source, R.id.saveContainer, "field 'saveContainer'",
            LinearLayout.class);

    // The save and sticker views are only click targets, with no field on the activity.
    av = Utils.findRequiredView(source, R.id.action_save, "method 'onSaveClicked'");
    this.saveView = av;
    av.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });

    av = Utils.findRequiredView(source, R.id.send_sticker, "method 'onSendStickyClicked'");
    this.stickerView = av;
    av.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendStickyClicked();
      }
    });

  }

  @Override
  public void unbind() {
    final ResultActivity target = this.target;
    // Unbinding twice is an error, and target being null marks that bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.canvas = null;
    target.backgroung = null;
    target.foreground = null;
    target.sharebtn = null;
    target.saveContainer = null;
    // Listeners are removed so the views no longer call into the activity after unbind.
    this.shareView.setOnClickListener(null);
    this.shareView = null;
    this.saveView.setOnClickListener(null);
    this.saveView = null;
    this.stickerView.setOnClickListener(null);
    this.stickerView = null;
  }
}
