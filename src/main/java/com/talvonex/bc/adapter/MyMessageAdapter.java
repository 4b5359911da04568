/*
 * Binds message-centre rows from MyMessage entries, each with a drawable icon, a title, a time and
 * content, and recycles rows through a ViewHolder. A tap picks its target by getType: "3" opens
 * MyReturnUpdateActivity with a bind flag, and "4" opens ServiceActivity. Every other type opens
 * SystemMsgActivity with the row's title and type. The adapter can sit in MessageActivity or in
 * the message tab fragment, and the click path checks which one it is in.
 */
package com.talvonex.bc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.MyMessage;
import com.talvonex.bc.fragment.MessageFragment;
import com.talvonex.bc.ui.MessageActivity;
import com.talvonex.bc.ui.MyReturnUpdateActivity;
import com.talvonex.bc.ui.ServiceActivity;
import com.talvonex.bc.ui.SystemMsgActivity;

import java.util.List;

/**
 * Rows of the message centre. A tap opens what the row's type names: "1" and "2" the message
 * list of that type, "3" the orders, "4" customer service.
 */
public class MyMessageAdapter extends BaseAdapter {

    List<MyMessage> list;
    Context context;

    public MyMessageAdapter(List<MyMessage> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.msg_img);
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.time = (TextView) convertView.findViewById(R.id.msg_time);
            holder.msg = (TextView) convertView.findViewById(R.id.msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMessage m = list.get(position);
        // getImg is a drawable resource id, not an image address, so it is set directly rather
        // than loaded.
        holder.img.setImageResource(m.getImg());
        holder.title.setText(m.getTitle());
        holder.time.setText(m.getTime());
        holder.msg.setText(m.getMsg());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Types are compared as strings, so "1", "2" or any unknown value falls through to
                // the last branch.
                if (m.getType().equals("3")) {
                    // Each host keeps its own is_bindordernum, so the one of this host is passed.
                    intent = new Intent(context, MyReturnUpdateActivity.class);
                    // The static bind is read when the row is tapped, not when it is bound. Any
                    // context that is not MessageActivity gets MessageFragment's value.
                    intent.putExtra("bind", context instanceof MessageActivity ? MessageActivity.bind : MessageFragment.bind);
                } else if (m.getType().equals("4")) {
                    intent = new Intent(context, ServiceActivity.class);
                } else {
                    intent = new Intent(context, SystemMsgActivity.class);
                    // Both extras come straight from the tapped row; the type string passes
                    // through unchanged.
                    intent.putExtra("title", m.getTitle());
                    intent.putExtra("type", m.getType());
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
        TextView time;
        TextView msg;
    }
}
