package com.talsarix.m;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of StickerViewActivity.
 */
public class StickerViewActivity_ViewBinding  implements Unbinder {
  /**
   * We need access to the target object in order to unbind the layout.
   */
  public StickerViewActivity target;

  /**
   * Looks up the required views in the source view and assigns them to the target.
   * @param target is the target object
   */
  public StickerViewActivity_ViewBinding(StickerViewActivity target, View source) {
    this.target = target;

    // Throws if imageGrid or load_more is missing or of the wrong type.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.imageGrid, "field 'gridView'",
            GridView.class);

    target.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'",
            Button.class);
  }

  /**
   * Resets the bound views of the target to null; throws if already cleared.
   */
  @Override
  public void unbind() {
      final StickerViewActivity target = this.target;
      // Unbinding twice throws; target being null marks that bindings were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.gridView = null;
      target.loadMore = null;
  }
}
