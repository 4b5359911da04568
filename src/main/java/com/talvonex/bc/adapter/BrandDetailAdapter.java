/*
 * Shows brand goods as rows with an image, prices, a coupon line and a like checkbox, opens a
 * goods detail when a row is tapped, and syncs likes with the server. getView binds each row from
 * list and from the static BrandDetailActivity.type. It keeps the checkbox state in isCheckMap,
 * which is overwritten from each item's is_mylike whenever a login token exists. Tapping like
 * either posts an add or delete request through mq, whose replies return to onAccessComplete by
 * flag, or, without a token, shows a login prompt whose dismissal resets every like to false and
 * rebinds. Both pop-ups dim the activity window and anchor on its pop_like view.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.BrandDetail;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.BrandDetailActivity;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandDetailAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    /**
     * Reassigned on every getView call, so after binding it refers to the holder of the last row
     * bound, not to any particular row.
     */
    ViewHolder holder;
    /**
     * Replaced with a new MQuery on every getView call; addLike, deleteLike, sendOrder and addfoot
     * all send through whichever instance the latest bind created.
     */
    MQuery mq;
    List<BrandDetail> list;
    Activity activity;
    /**
     * Keys are list positions, not goods ids. A position with no entry shows and counts as not
     * liked.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Shared by showPopLike and showPop; each call replaces it with a new window, and the button
     * listeners dismiss whatever window the field holds when they fire.
     */
    private PopupWindow popWindow;
    private TextView pop_title;
    private Button ok, cancel;
    private ImageView close;

    /**
     * Keeps the caller's list by reference; rows map to it by index, and only indices present at
     * construction get an isCheckMap entry here.
     */
    public BrandDetailAdapter(List<BrandDetail> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        configCheckMap(false);// 初始化map集合
    }

    /**
     * 初始化map集合
     *
     * @param flag
     */
    public void configCheckMap(boolean flag) {
        // Sets one entry per current index to flag, overwriting any earlier value; keys at or
        // beyond the list's current size are left as they were.
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, flag);
        }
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
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is discarded when a recycled view supplies its
        // own holder from the tag.
        holder = new ViewHolder();
        mq = new MQuery(activity);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_brand_detail, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.old_price = (TextView) convertView
                    .findViewById(R.id.old_price);
            holder.return_price = (TextView) convertView
                    .findViewById(R.id.return_price);
            holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
            holder.coming_img = (ImageView) convertView
                    .findViewById(R.id.coming_img);
            holder.coming_ly = (LinearLayout) convertView
                    .findViewById(R.id.coming_ly);
            holder.coming_time = (TextView) convertView
                    .findViewById(R.id.coming_time);
            holder.coming_tv = (TextView) convertView
                    .findViewById(R.id.coming_tv);
            holder.brand_fy = (FrameLayout) convertView
                    .findViewById(R.id.brand_fy);
            holder.lq_fan_price = (TextView) convertView
                    .findViewById(R.id.lq_fan_price);
            holder.ll_lq = (LinearLayout) convertView.findViewById(R.id.ll_lq);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions get 20 pixels of left padding and odd positions 20 on the right, so
        // position 3 gives padding (0, 0, 20, 0); the values are raw pixels, not dp.
        if (position % 2 == 0) {
            // 左
            holder.brand_fy.setPadding(20, 0, 0, 0);
        } else {
            // 右
            holder.brand_fy.setPadding(0, 0, 20, 0);
        }
        Glide.with(activity).load(list.get(position).getGoods_img())
                .dontAnimate().into(holder.img);
        mq.id(holder.title).text(list.get(position).getGoods_title());
        mq.id(holder.price).text("¥" + list.get(position).getGoods_price());
        mq.id(holder.old_price).text(list.get(position).getGoods_cost_price());
        // ORs the strike-through bit into the existing flags, so applying it again to a recycled
        // row leaves the paint unchanged.
        holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mq.id(holder.return_price).text("返" + list.get(position).getReturnfb());
        // 设置选中状态
        if (!Token.getToken(activity).equals("")) {
            if (list.get(position).getIs_mylike().equals("1")) {
                isCheckMap.put(position, true);
            } else {
                isCheckMap.put(position, false);
            }
        }
        try {
            holder.is_like.setChecked(Boolean.TRUE.equals(isCheckMap.get(position)));
        } catch (Exception e) {
        }
        try {
            // Only yhq equal to "1" shows the 券后价 prefix and the coupon row; any other value, or
            // null, hides the row. lq_fan_price is filled in every case.
            if (list.get(position).getYhq() != null) {
                //券后
                if (list.get(position).getYhq().equals("1")) {
                    holder.price.setText("券后价¥"
                            + list.get(position).getGoods_price());
                    holder.ll_lq.setVisibility(View.VISIBLE);
                    holder.lq_fan_price.setText(list.get(position).getYhq_span());
                } else {
                    holder.price.setText("¥"
                            + list.get(position).getGoods_price());
                    holder.ll_lq.setVisibility(View.GONE);
                    holder.lq_fan_price.setText(list.get(position).getYhq_span());
                }
            } else {
                holder.ll_lq.setVisibility(View.GONE);
                holder.lq_fan_price.setText(list.get(position).getYhq_span());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In type "2" the row shows the upcoming block with the start time and gets no click
        // listener here; every other type opens the goods detail on tap.
        if (BrandDetailActivity.type.equals("2")) {// 即将上新
            holder.coming_img.setVisibility(View.VISIBLE);
            holder.coming_ly.setVisibility(View.VISIBLE);
            TextPaint tp = holder.coming_tv.getPaint();
            tp.setFakeBoldText(true); // 设置为 黑体
            holder.coming_time.setText(list.get(position).getStar_time());
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two preferences decide what goes to RequestUtils. appopentaobao_onoff "1"
                    // blanks fnuo_url, and a dg_goods_open_type other than "0" blanks the coupon
                    // and high-commission URLs. For example, onoff "1" with open_type "2" sends
                    // only id and fnuo_id, with all three URLs empty. An onoff value other than
                    // "0" or "1", including the empty default, makes the tap do nothing.
                    if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) { //非强制唤起
                        if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId())
                                    .setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl(list.get(position).getFnuo_url())
                                    .setYhqUrl(list.get(position).getYhq_url())
                                    .setHighcommission_url(list.get(position).getHighcommission_url())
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
                    } else if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {//强制唤起
                        if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId())
                                    .setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl("")
                                    .setYhqUrl(list.get(position).getYhq_url())
                                    .setHighcommission_url(list.get(position).getHighcommission_url())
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
        }
        holder.is_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a token the click has already toggled the box; the rebind sets it back
                // from the map while the login prompt is shown.
                if (Token.getToken(activity).equals("")) {
                    showPopLike();
                    notifyDataSetChanged();
                } else {
                    // A row bound before the user logged in may have no entry: it counts as not
                    // liked.
                    if (Boolean.TRUE.equals(isCheckMap.get(position))) {
                        // Map and item are both updated before the request, so the next bind,
                        // which reads is_mylike while logged in, keeps the new state whether or
                        // not the server replies.
                        isCheckMap.put(position, false);
                        list.get(position).setIs_mylike("0");
                        L.i("取消选中");
                        deleteLike(list.get(position).getId());
                    } else {
                        isCheckMap.put(position, true);
                        L.i("选中");
                        addLike(list.get(position).getId());
                        list.get(position).setIs_mylike("1");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag so recycled rows skip the
     * findViewById calls.
     */
    class ViewHolder {
        ImageView img;
        TextView title;
        TextView price;
        TextView old_price;
        TextView return_price;
        CheckBox is_like;
        ImageView coming_img;
        TextView coming_time;
        TextView coming_tv;
        LinearLayout coming_ly;
        FrameLayout brand_fy;
        TextView lq_fan_price;
        LinearLayout ll_lq;
    }

    /**
     * Login prompt shown when liking without a token. All three buttons only dismiss it. Dismissal
     * restores the window alpha, resets every like entry to false and rebinds, which undoes the
     * checkbox toggle.
     */
    private void showPopLike() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear,
                null);
        popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        pop_title = (TextView) view.findViewById(R.id.pop_title);
        ok = (Button) view.findViewById(R.id.ok);
        close = (ImageView) view.findViewById(R.id.close);
        cancel = (Button) view.findViewById(R.id.cancel);

        pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }

        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();

            }
        });
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window while the pop-up is showing; the dismiss listener
        // restores alpha to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无effect
            }

        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                configCheckMap(false);// 初始化map集合
                notifyDataSetChanged();
            }
        });
        // A background drawable together with focusable(true) lets a touch outside the window
        // dismiss it, which then runs the dismiss listener.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Requires the activity's layout to contain a view with id pop_like to anchor on.
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Signed over the token and goodsid pairs in the same order as the params. It is posted with
     * the "delete" flag and no dialog; onAccessComplete has no branch for that flag, so the reply
     * is only parsed.
     */
    private void deleteLike(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + id));
        mq.request().setParams(map).setFlag("delete").showDialog(false).byPost(Urls.delete_like, this);
    }

    /**
     * Same pop-up layout as showPopLike, but with login and continue-without-login labels and a
     * rebate message. Its dismissal only restores the window alpha and leaves the like map
     * untouched.
     */
    private void showPop(String id, String fnuo_id, String wap_url) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear,
                null);
        popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        pop_title = (TextView) view.findViewById(R.id.pop_title);
        ok = (Button) view.findViewById(R.id.ok);
        close = (ImageView) view.findViewById(R.id.close);
        cancel = (Button) view.findViewById(R.id.cancel);
        ok.setText("马上登录");
        cancel.setText("不登录前往");
        pop_title.setText("登录后才能获得返利，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }

        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();

            }
        });
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无effect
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
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Posts the order id with the token under flag "send"; a successful reply only logs its msg.
     */
    public void sendOrder(String order_id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id));
        mq.request().setParams(map).setFlag("send").byPost(Urls.send_order, this);
    }

    /**
     * Unlike deleteLike, this does not call showDialog, so MQuery's default dialog setting
     * applies; the reply comes back under flag "like".
     */
    private void addLike(String goodsid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map).setFlag("like").byPost(Urls.add_like, this);
    }

    /**
     * Records the goods under flag "addfoot" with the same signed token and goodsid pair as
     * addLike.
     */
    private void addfoot(String goodsid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map).setFlag("addfoot").byPost(Urls.add_foot, this);
    }

    /**
     * The body is parsed before any flag or success check. Each branch then runs
     * NetResult.isSuccess itself. A reply that is not JSON is dropped.
     */
    @Override
    public void onAccessComplete(boolean result, String resultList, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(resultList);
            // Each && checks the flag first, and the flags are distinct, so isSuccess runs at most
            // once per reply.
            if (flag.equals("send") && NetResult.isSuccess(activity, result, resultList, error)) {
                L.i(json.getString("msg"));
            }
            if (flag.equals("like") && NetResult.isSuccess(activity, result, resultList, error)) {
                L.i(json.getString("msg"));
            }
            if (flag.equals("addfoot") && NetResult.isSuccess(activity, result, resultList, error)) {
                L.i(json.getString("msg"));
            }
            if (flag.equals("taobao") && NetResult.isSuccess(activity, result, resultList, error)) {
                JSONObject j = json.getJSONObject("data");
                // If the reply's data has no phone, LoginPhoneUpgradeActivity is opened with the
                // returned token and the token is not saved; otherwise the token is stored in
                // preferences.
                if (j.getString("phone") == null) {//未绑定手机
                    Intent intent = new Intent(activity, LoginPhoneUpgradeActivity.class);
                    intent.putExtra("token", j.getString("token"));
                    activity.startActivity(intent);
                } else {//绑定手机
                    SPUtils.setPrefString(activity, "token", j.getString("token"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
