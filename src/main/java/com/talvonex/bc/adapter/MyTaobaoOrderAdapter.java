/*
 * Binds a list of shop orders to rows, and opens the goods detail when a row is tapped. Each row
 * shows the store name, order time, goods image, rebate text, credit status, order number and
 * goods info. getView builds each row from the entry at its position. The rebate line depends on
 * the status text from getIs_daozhang and on whether getReturnfb is "0". sendOrder posts an order
 * id with a signed token, and the reply returns to onAccessComplete under the "send" flag.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.MyTaobaoOrder;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyTaobaoOrderAdapter extends BaseAdapter implements NetAccess.NetAccessListener{

    /**
     * Scratch holder for the row being bound; each getView call overwrites it.
     */
    ViewHolder holder;
    MQuery mq;
    List<MyTaobaoOrder> list;
    Activity activity;

    public MyTaobaoOrderAdapter(List<MyTaobaoOrder> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        mq = new MQuery(activity);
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
        // Rebuilt on every bind. sendOrder uses whichever instance was made last (the constructor
        // makes the first, so it also works before any row is bound).
        mq = new MQuery(activity);
        // A fresh holder is made even for a recycled view; in that case it is replaced by the one
        // stored in the view's tag.
        holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false);

            holder.net_name = (TextView)convertView.findViewById(R.id.net_name);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.fb = (TextView)convertView.findViewById(R.id.fb);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.transfer = (TextView)convertView.findViewById(R.id.transfer);
            holder.balance = (TextView)convertView.findViewById(R.id.balance);
            holder.is_followed = (TextView)convertView.findViewById(R.id.is_followed);
            holder.order_num = (TextView)convertView.findViewById(R.id.order_number);
            holder.title = (TextView)convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        mq.id(holder.net_name).text(list.get(position).getAds_name());

        //用时间戳显示时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCreateDate must be a decimal count of seconds, or Long.parseLong throws out of
        // getView. Seconds are multiplied by 1000L to get the milliseconds Date expects, so 1500
        // becomes 1500000. The result is formatted in the device's default time zone.
        Long time = Long.parseLong(list.get(position).getCreateDate());
        String date = sdf.format(new Date(time*1000L));
        mq.id(holder.time).text(date);

        // A failed load shows bg_error_image. dontAnimate skips Glide's fade, so recycled rows
        // switch images directly.
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().error(R.drawable.bg_error_image).into(holder.img);

        //判断是否到账

        if(list.get(position).getIs_daozhang().equals("未到账")){
            // For status 未到账 or 待付款, a rebate of "0" shows a red pending message that differs by
            // status. Any other amount shows 约, then the amount in red, then 集分宝. equals is called
            // on getIs_daozhang and getReturnfb, so neither may be null here.
            if (list.get(position).getReturnfb().equals("0")) {
                holder.fb.setText(Html.fromHtml("<font color='#DF231A'>返利待确认收货后确定</font>"));
            } else {
                holder.fb.setText(Html.fromHtml("<font color='#ff000000'>约</font>" + "<font color='#DF231A'>" + list.get(position).getReturnfb() + "</font>" + "<font color='#ff000000'>集分宝</font>"));
            }
        }else if (list.get(position).getIs_daozhang().equals("待付款")) {
            if (list.get(position).getReturnfb().equals("0")) {
                holder.fb.setText(Html.fromHtml("<font color='#DF231A'>返利待付款后确定</font>"));
            } else {
                holder.fb.setText(Html.fromHtml("<font color='#ff000000'>约</font>" + "<font color='#DF231A'>" + list.get(position).getReturnfb() + "</font>" + "<font color='#ff000000'>集分宝</font>"));
            }
        }else{
           // Any other status shows the amount without 约, even when the amount is "0".
           holder.fb.setText(Html.fromHtml("<font color='#DF231A'>" + list.get(position).getReturnfb() + "</font>"+ "<font color='#ff000000'>集分宝</font>"));
        }

        // The raw status text is shown as it comes.
        mq.id(holder.transfer).text(list.get(position).getIs_daozhang());
        mq.id(holder.order_num).text("订单号：" + list.get(position).getOrderId());
        mq.id(holder.title).text(list.get(position).getGoodsInfo());


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setPrefString(activity, "fnuo_id", list.get(position).getFnuo_id());

                // Stores fnuo_id in preferences before opening the detail, and passes gid as the
                // id. Unlike the favourites adapter, this goes through RequestUtils.getInstance.
                RequestUtils.getInstance(activity)
                        .setId(list.get(position).getGid())
                        .setUrl(list.get(position).getFnuo_url())
                        .setFnuoId(list.get(position).getFnuo_id())
                        .showDetail();
            }
        });



        return convertView;
    }

    /**
     * Builds the sign from the token and order_id name+value strings. It then posts through the
     * latest mq instance, with this adapter as the listener.
     */
    public void sendOrder(String order_id){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id));
        mq.request().setParams(map).setFlag("send").byPost(Urls.send_order, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // Parsing happens before the flag check. A reply that is not JSON is dropped.
        try {
            JSONObject json = JSONObject.parseObject(object);
            if(flag.equals("send")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    L.i(json.getString("msg"));
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and no row or list state changes.
            e.printStackTrace();
        }
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        TextView net_name;
        TextView time;
        TextView fb;
        ImageView img;
        TextView transfer;
        TextView balance;
        TextView is_followed;
        TextView order_num;
        TextView title;
    }
}
