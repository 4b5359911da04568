/*
 * Binds a list of favourited goods to rows, and lets the user open a good's detail or remove it
 * from the favourites. Each row shows the image, title, price, a struck-through original price and
 * the rebate text. Tapping a row's delete icon records its index in last_positon and opens a
 * confirmation popup through showPop. Confirming calls deleteMyLike, which posts the request and,
 * when the reply comes, repoints last_positon before passing the result to onAccessComplete.
 * onAccessComplete dispatches on the request flag, and for a successful delete it removes the row
 * and refreshes the list. The constructor keeps the caller's list object itself, so these removals
 * also change the caller's list.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.MyFavorite;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter implements NetAccess.NetAccessListener{

    /**
     * Backing data. Positions in getView and the value of last_positon are indices into this list.
     */
    List<MyFavorite> list;
    /**
     * Scratch holder for the row being bound; each getView call overwrites it.
     */
    ViewHolder holder;
    Activity activity;
    /**
     * Replaced on every getView call. deleteMyLike, addfoot and sendOrder send through whichever
     * instance was made most recently.
     */
    MQuery mq;
    /**
     * Created anew on each showPop call. The button listeners dismiss whichever popup was shown
     * last.
     */
    private PopupWindow popWindow;
    private ImageView close;
    private Button cancel;
    private Button ok;
    private TextView pop_title;
    private TextView pop_phone;
    /**
     * Index of the row whose delete button was tapped last. Each delete request, when its reply
     * comes, sets it to the index its own item has then, and the "delete" branch removes that row.
     */
    int last_positon;

    public MyFavoriteAdapter(List<MyFavorite> list, Activity activity) {
        this.list = list;
        this.activity = activity;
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

        // A fresh holder is made even for a recycled view; in that case it is replaced by the one
        // stored in the view's tag.
        holder = new ViewHolder();
        mq = new MQuery(activity);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_favorite, parent, false);

            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.price = (TextView)convertView.findViewById(R.id.price);
            holder.old_price = (TextView)convertView.findViewById(R.id.old_price);
            holder.delete = (ImageView)convertView.findViewById(R.id.delete);
            holder.fan = (TextView)convertView.findViewById(R.id.fan);
            holder.percent = (TextView)convertView.findViewById(R.id.percent);

            convertView.setTag(holder);

        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
        mq.id(holder.title).text(list.get(position).getGoods_title());
        mq.id(holder.price).text("¥" + list.get(position).getGoods_price());
        mq.id(holder.old_price).text(list.get(position).getGoods_cost_price());
        // ORs the strike-through bit into the existing paint flags, so other flags stay set, and
        // repeating this on a recycled row changes nothing.
        holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.fan.setText("返" + list.get(position).getReturnfb());
        holder.percent.setText(list.get(position).getReturnbl());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before the popup opens, because deleteMyLike takes the item to drop from
                // this field.
                last_positon = position;
                showPop(list.get(position).getGoodsid());
            }
        });

        // A row tap first stores the good's fnuo_id in preferences and then opens its detail
        // through RequestUtils.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setPrefString(activity, "fnuo_id", list.get(position).getFnuo_id());


                // Only appopentaobao_onoff changes what is passed. "0" passes fnuo_url as the URL,
                // and "1" passes an empty URL. Both dg_goods_open_type branches pass the same
                // values. Any other value, including the default empty string, opens nothing.
                if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
                    if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                        RequestUtils requestUtils = new RequestUtils(activity);
                        requestUtils.setId(list.get(position).getId())
                                .setFnuoId(list.get(position).getFnuo_id())
                                .setUrl(list.get(position).getFnuo_url())
                                .setYhqUrl("")
                                .setHighcommission_url("")
                                .showDetail();
                    } else {
                        RequestUtils requestUtils = new RequestUtils(activity);
                        requestUtils.setId(list.get(position).getId())
                                .setFnuoId(list.get(position).getFnuo_id())
                                .setUrl(list.get(position).getFnuo_url())
                                .setYhqUrl("")
                                .setHighcommission_url("")
                                .showDetail();
                    }
                } else if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
                    if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                        RequestUtils requestUtils = new RequestUtils(activity);
                        requestUtils.setId(list.get(position).getId())
                                .setFnuoId(list.get(position).getFnuo_id())
                                .setUrl("")
                                .setYhqUrl("")
                                .setHighcommission_url("")
                                .showDetail();
                    } else {
                        RequestUtils requestUtils = new RequestUtils(activity);
                        requestUtils.setId(list.get(position).getId())
                                .setFnuoId(list.get(position).getFnuo_id())
                                .setUrl("")
                                .setYhqUrl("")
                                .setHighcommission_url("")
                                .showDetail();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Posts the good id with the token and a signature built from name+value strings. The request
     * carries the "send" flag, so onAccessComplete treats its reply the same way as sendOrder's.
     */
    private void addfoot(String goodsid){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map).setFlag("send").byPost(Urls.add_foot, this);
    }

    /**
     * Same request shape as addfoot but with order_id. On success, only the server's msg is
     * logged.
     */
    private void sendOrder(String order_id){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id));
        mq.request().setParams(map).setFlag("send").byPost(Urls.send_order, this);
    }

    /**
     * Posts without a progress dialog. The "delete" flag makes the response remove the row at
     * last_positon, which the reply first points at this request's own item.
     */
    protected void deleteMyLike(String id) {
        HashMap<String,String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", id);
        map.put("sign",Sign.getSign("token"+Token.getToken(activity), "goodsid"+id));
        // Captured now, while last_positon still indexes the row the user confirmed, because other
        // deletes that finish first can shift indices. For example, rows 2 and 5 are deleted in
        // turn. If row 2's reply arrives first, the item that was at 5 is now at 4, and indexOf
        // returns 4.
        final MyFavorite item = list.get(last_positon);
        mq.request().setParams(map).setFlag("delete").showDialog(false).byPost(Urls.delete_like, new NetAccess.NetAccessListener() {
            @Override
            public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
                // If the item is no longer in the list, indexOf gives -1. list.remove(-1) then
                // throws inside onAccessComplete, the empty catch drops the exception, and nothing
                // is removed.
                last_positon = list.indexOf(item);
                MyFavoriteAdapter.this.onAccessComplete(success, object, error, flag);
            }
        });
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // JSON is parsed first for every flag. A reply that fails to parse, or any exception
        // thrown below, is dropped without a message.
        try {
            JSONObject json = JSONObject.parseObject(object);
            if(flag.equals("delete")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    // Removes by index, so last_positon must already point at this request's item;
                    // the wrapper in deleteMyLike sets it just before calling here.
                    list.remove(last_positon);
                    notifyDataSetChanged();
                } else{
                    // On failure, the server's msg is shown as a toast and the row stays in the
                    // list.
                    Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
            if(flag.equals("send")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    L.i(json.getString("msg"));
                }
            }
            if(flag.equals("addfoot")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    L.i(json.getString("msg"));
                }
            }
        } catch (Exception e) {
        }
    }
    //显示PopupWindow
    private void showPop(final String id) {
        // The id is captured by the ok listener, so a confirmed delete targets the good whose icon
        // was tapped.
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.pop_delete_like, null);
        // Fills the width and wraps the height. The last argument makes the popup focusable, so it
        // receives key events.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
        popWindow.setFocusable(true);

        close = (ImageView) contentView.findViewById(R.id.close);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        ok = (Button) contentView.findViewById(R.id.ok);
        pop_title = (TextView) contentView.findViewById(R.id.pop_title);
        pop_phone = (TextView) contentView.findViewById(R.id.pop_phone);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // Dismissing first restores the window's opacity before the delete request is sent.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                deleteMyLike(id);
            }
        });

        TextPaint tp = pop_title.getPaint();
        tp.setFakeBoldText(true);
        TextPaint tp2 = pop_phone.getPaint();
        tp2.setFakeBoldText(true);

        // Dims the whole activity window while the popup is up. The dismiss listener restores full
        // opacity, which covers the close, cancel and ok buttons as well as any other way the
        // popup is dismissed.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;//降低背景
        activity.getWindow().setAttributes(lp);
        // Returning false leaves every touch to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centred over the activity's view with id pop_main, so the activity's layout must contain
        // that view.
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_main), Gravity.CENTER, 0, 0);
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        ImageView img;
        TextView title;
        TextView price;
        TextView old_price;
        ImageView delete;
        TextView fan;
        TextView percent;
    }

}
