/*
 * Binds stored messages to list rows that show title, body, like count and view count, coloring
 * the title with the accent color when read is 0 and white otherwise. Tapping a row's more text
 * posts a ReadEvent with that message's id on the default EventBus, leaving subscribers to react.
 * Each row's views are looked up once and kept in a ViewHolder stored as the row's tag.
 */
package com.talsarix.m.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talsarix.m.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends ArrayAdapter {

    public ArrayList<MessageModel> messages;
    public Context context;

    public MessageAdapter(Context context, ArrayList<MessageModel> messages) {
        super(context, R.layout.layout_message_item, messages);
        this.context = context;
        this.messages = messages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A holder is created only together with a freshly inflated row; a recycled row brings its
        // holder back through getTag, which relies on every convertView having been made here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_item,
                    parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.body = (TextView) convertView.findViewById(R.id.msg_body);
            holder.more = (TextView) convertView.findViewById(R.id.msg_more);
            holder.likeCount = (TextView) convertView.findViewById(R.id.msg_like_count);
            holder.viewCount = (TextView) convertView.findViewById(R.id.msg_view_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a color because a recycled row would otherwise keep the color of the
        // message it showed before.
        if (messages.get(position).read == 0) {
            holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.title.setText(messages.get(position).title);
        holder.body.setText(messages.get(position).body);
        // Prepending an empty string turns the int into text; passing the int itself would make
        // setText treat it as a string resource id.
        holder.likeCount.setText("" + messages.get(position).likes);
        holder.viewCount.setText("" + messages.get(position).views);
        // The listener is replaced on every bind, so a recycled row always posts the id for the
        // position it currently shows.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadEvent e = new ReadEvent();
                e.messageId = messages.get(position).id;
                EventBus.getDefault().post(e);
            }
        });

        return convertView;
    }

    /**
     * The constructor is private, so only this adapter, the enclosing class, can create holders.
     */
    public static class ViewHolder {
        public TextView title, body, more, likeCount, viewCount;

        private ViewHolder() {
        }
    }

}
