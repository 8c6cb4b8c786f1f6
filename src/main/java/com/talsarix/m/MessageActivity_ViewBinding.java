/*
 * Binding class for MessageActivity. The constructor fills its two view fields from the inflated
 * layout and throws if either id is missing or has the wrong type, and unbind nulls both fields
 * again.
 */
package com.talsarix.m;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageActivity_ViewBinding implements Unbinder {
    public MessageActivity target;

    public MessageActivity_ViewBinding(MessageActivity target, View source) {
        this.target = target;

        target.msg_empty = Utils.findRequiredViewAsType(source, R.id.msg_empty, "field 'msg_empty'", LinearLayout.class);
        target.msg_list = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'msg_list'", ListView.class);
    }

    @Override
    public void unbind() {
        MessageActivity target = this.target;
        // A second unbind throws because the first already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msg_empty = null;
        target.msg_list = null;
    }
}
