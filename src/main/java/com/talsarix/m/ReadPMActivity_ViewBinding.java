/*
 * Connects the eight message views of ReadPMActivity to their layout views by id, and clears the
 * same eight fields when unbound. The constructor performs every lookup at once.
 */
package com.talsarix.m;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReadPMActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * released.
   */
  public ReadPMActivity target;

  /**
   * Each findRequiredViewAsType call throws if its id is missing from source or if the view has a
   * different type. The field name in the message identifies which field failed.
   */
  public ReadPMActivity_ViewBinding(ReadPMActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'title'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.msg_like_btn, "field 'likeBtn'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.msg_like_count, "field 'likeCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.msg_view_count, "field 'viewCount'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.msg_img, "field 'img'", ImageView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.msg_body, "field 'body'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.msg_link, "field 'link'", Button.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.msg_date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadPMActivity target = this.target;
    // Clearing target before the fields are nulled makes a second unbind call throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.likeBtn = null;
    target.likeCount = null;
    target.viewCount = null;
    target.img = null;
    target.body = null;
    target.link = null;
    target.date = null;
  }
}
