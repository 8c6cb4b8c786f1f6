/*
 * Connects OnlineGalleryActivity's gallery grid and load-more button to their layout views by id,
 * and clears them again on unbind.
 */
package com.talsarix.m;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnlineGalleryActivity_ViewBinding implements Unbinder {
  public OnlineGalleryActivity target;

  public OnlineGalleryActivity_ViewBinding(OnlineGalleryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has that id or if the view has a different type.
    target.gallery = Utils.findRequiredViewAsType(source, R.id.galleyGrid, "field 'gallery'", GridView.class);
    target.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'", Button.class);
  }

  @Override
  public void unbind() {
    OnlineGalleryActivity target = this.target;
    // Clearing target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gallery = null;
    target.loadMore = null;
  }
}
