/*
 * Binds one row per SystemMsg with its title, time and content, and recycles rows through a
 * ViewHolder kept as the tag. A tap starts SysMsgDetailActivity with the message's title and
 * detail as extras. MsgNewAdapter reuses it unchanged.
 */
package com.talvonex.bc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.SystemMsg;
import com.talvonex.bc.ui.SysMsgDetailActivity;

import java.util.List;

/**
 * Messages of one type. A tap opens the message's title and detail.
 */
public class SystemMsgAdapter extends BaseAdapter {

    List<SystemMsg> list;
    Context context;

    public SystemMsgAdapter(List<SystemMsg> list, Context context) {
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
        // Only a new row is inflated and searched; a recycled row reuses the holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_msg, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.time = (TextView) convertView.findViewById(R.id.msg_time);
            holder.msg = (TextView) convertView.findViewById(R.id.msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below keeps this row's message.
        final SystemMsg m = list.get(position);
        holder.title.setText(m.getTitle());
        holder.time.setText(m.getTime());
        holder.msg.setText(m.getMsg());

        // Reset on every bind, so a recycled row opens the message it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SysMsgDetailActivity.class);
                intent.putExtra("title", m.getTitle());
                // detail is not shown in the row; it only goes to the detail screen.
                intent.putExtra("detail", m.getDetail());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView msg;
    }
}
