/*
 * Binds SearchList goods into grid cells showing an image, a badge-prefixed title, price, coupon
 * strip, monthly sales and a like checkbox. Like state lives per position in isCheckMap. When a
 * non-empty token exists, each bind copies the item's is_mylike into the map. A checkbox click
 * flips the map and the item, then posts add or delete through mq, whose replies return to
 * onAccessComplete keyed by flag. Without a token, the click opens a login prompt instead, and
 * closing that prompt resets every entry to false. Tapping a cell routes by shop_id, either to
 * RequestUtils or to a web page.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.utils.ActivityJump;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.ScreenUtil;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for replies to the requests this adapter sends with itself as the callback.
 */
public class SearchGridAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    List<SearchList> list;
    Activity activity;
    /**
     * Reassigned on every getView call; the click listeners below capture position rather than
     * this field.
     */
    ViewHolder holder;
    /**
     * Created only when a row is first inflated; the like requests go through it, so they rely on
     * at least one row having been inflated by this adapter.
     */
    MQuery mq;
    //复选框中的选中状态
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();
    /**
     * Each showPop call replaces these, and the button handlers dismiss whichever popup is stored
     * here at that moment.
     */
    private PopupWindow popWindow;
    private TextView pop_title;
    private Button ok;
    private ImageView close;
    private Button cancel;

    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged, but
     * the like map is seeded only for the size it has now.
     */
    public SearchGridAdapter(List<SearchList> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        configCheckMap(false);
        //初始化复选框中的值
    }

    /**
     * 配置复选框中的值
     */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, bool);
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When a view is recycled, this fresh holder is discarded and replaced by the one stored
        // in the tag.
        holder = new ViewHolder();
        if (convertView == null) {
            // With a null root, the layout_ attributes on the item's root element in the XML are
            // not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_grid, null);
            mq = new MQuery(activity);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            ViewGroup.LayoutParams para;
            para = holder.img.getLayoutParams();
            // Square image whose side is half the screen width less 20, e.g. a width of 1080 gives
            // 520 by 520.
            para.height = ScreenUtil.getScreenWidth(activity) / 2 - 20;
            para.width = ScreenUtil.getScreenWidth(activity) / 2 - 20;
            holder.img.setLayoutParams(para);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.city = (TextView) convertView.findViewById(R.id.city);
            holder.seller_name = (TextView) convertView.findViewById(R.id.seller_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.tmall = (TextView) convertView.findViewById(R.id.tmall);
            holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
            holder.lq_fan_price = (TextView) convertView.findViewById(R.id.lq_fan_price);
            holder.ll_lq = (LinearLayout) convertView.findViewById(R.id.ll_lq);
            // The holder is stored so that recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder shows until the image loads, and dontAnimate drops Glide's default fade
        // so reused cells swap images at once.
        Glide.with(activity).load(list.get(position).getGoods_img())
                .placeholder(R.drawable.bg_loading_image).dontAnimate().into(holder.img);
        holder.return_price.setText(list.get(position).getFcommission());
        // 月销 means monthly sales.
        holder.count.setText(("月销" + list.get(position).getGoods_sales()));
        // The shop badge sits over the start of the title, so the title is padded with one
        // full-width space per badge character. Two-character badges get 2, "京东自营" gets 4, "拼多多"
        // gets 3. Any other shop_id hides the badge and shows the title alone.
        if (list.get(position).getShop_id().equals("1")) {
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("淘宝");
            holder.title.setText("　　" + list.get(position).getGoods_title());
        } else if (list.get(position).getShop_id().equals("2")) {
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("天猫");
            holder.title.setText("　　" + list.get(position).getGoods_title());
        } else if (list.get(position).getShop_id().equals("3")) {
            holder.tmall.setVisibility(View.VISIBLE);
            if (list.get(position).getIsJdSale().equals("1")) {
                holder.tmall.setText("京东自营");
                holder.title.setText("　　　　" + list.get(position).getGoods_title());
            } else {
                holder.tmall.setText("京东");
                holder.title.setText("　　" + list.get(position).getGoods_title());
            }
        } else if (list.get(position).getShop_id().equals("5")) {
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("拼多多");
            holder.title.setText("　　　" + list.get(position).getGoods_title());
        } else {
            holder.tmall.setVisibility(View.GONE);
            holder.title.setText(list.get(position).getGoods_title());
        }
        // Only a yhq of "1" labels the price 券后价 (after-coupon price) and shows the coupon strip;
        // null or any other value shows the plain price with the strip hidden. Any exception is
        // printed, and binding continues with the like state.
        try {
            if (list.get(position).getYhq() != null) {
                if (list.get(position).getYhq().equals("1")) {
                    holder.price.setText("券后价" + "\u00A5" + list.get(position).getGoods_price());
                    holder.ll_lq.setVisibility(View.VISIBLE);
                    holder.lq_fan_price.setText(list.get(position).getYhq_span());
                } else {
                    holder.price.setText("\u00A5" + list.get(position).getGoods_price());
                    holder.ll_lq.setVisibility(View.GONE);
                    holder.lq_fan_price.setText(list.get(position).getYhq_span());
                }
            } else {
                holder.price.setText("\u00A5" + list.get(position).getGoods_price());
                holder.ll_lq.setVisibility(View.GONE);
                holder.lq_fan_price.setText(list.get(position).getYhq_span());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Server state is copied into the map only with a non-empty token; logged out, the
            // entry keeps whatever the map holds. A null is_mylike throws inside the try and
            // leaves the entry unchanged.
            if (!Token.getToken(activity).equals("")) {
                if (list.get(position).getIs_mylike().equals("1")) {
                    isCheckMap.put(position, true);
                } else {
                    isCheckMap.put(position, false);
                }
            }
        } catch (Exception e) {
        }
        try {
            // A missing entry shows as not liked.
            holder.is_like.setChecked(Boolean.TRUE.equals(isCheckMap.get(position)));
        } catch (Exception e) {
        }
        // Tapping a cell always stores fnuo_id first, even for shops that lead nowhere.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setPrefString(activity, "fnuo_id", list.get(position).getFnuo_id());
                if (list.get(position).getShop_id().equals("1") || list.get(position).getShop_id().equals("2")) {
                    // For shop 1 or 2, appopentaobao_onoff "0" passes fnuo_url and "1" passes an
                    // empty URL. In each case, dg_goods_open_type "0" adds the coupon and
                    // high-commission URLs, and any other value blanks them. E.g. "1" with "0"
                    // sends URL "" but keeps yhq_url. Any other onoff value, including an unset
                    // "", opens nothing.
                    if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
                        if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId()).setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl(list.get(position).getFnuo_url())
                                    .setYhqUrl(list.get(position).getYhq_url()).setHighcommission_url(list.get(position).getHighcommission_url())
                                    .showDetail();
                        } else {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId()).setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl(list.get(position).getFnuo_url())
                                    .setYhqUrl("").setHighcommission_url("").showDetail();
                        }
                    } else if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
                        if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId()).setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl("")
                                    .setYhqUrl(list.get(position).getYhq_url()).setHighcommission_url(list.get(position).getHighcommission_url())
                                    .showDetail();
                        } else {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId()).setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl("")
                                    .setYhqUrl("").setHighcommission_url("").showDetail();
                        }
                    }
                } else if (list.get(position).getShop_id().equals("3") || list.get(position).getShop_id().equals("5")) {
                    // Shops 3 and 5 open fnuo_url in a web page; any other shop_id does nothing
                    // beyond storing fnuo_id.
                    ActivityJump.toWebActivity(activity, list.get(position).getFnuo_url());
                }
            }
        });
        holder.is_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled itself by the time this runs; rebinding puts it
                // back to the map's value while the login prompt shows.
                if (Token.getToken(activity).equals("")) {
                    showPop();
                    notifyDataSetChanged();
                } else {
                    // The toggle reads the map, not the checkbox, so the map is the single source
                    // for the new state.
                    if (Boolean.TRUE.equals(isCheckMap.get(position))) {
                        isCheckMap.put(position, false);
                        L.i("取消选中");
                        // The request goes out only when the item has an id, but local state flips
                        // either way.
                        if (list.get(position).getId() != null) {
                            deleteLike(list.get(position).getId());
                        }
                        // Updating is_mylike keeps the new state when the next bind copies
                        // is_mylike back into the map.
                        list.get(position).setIs_mylike("0");
                    } else {
                        isCheckMap.put(position, true);
                        L.i("选中");
                        if (list.get(position).getId() != null) {
                            addLike(list.get(position).getId());
                        }
                        list.get(position).setIs_mylike("1");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Shows a rebate login prompt whose buttons read 马上登录 (log in now) and 不登录前往 (go without
     * logging in). Each of its three controls only dismisses it. The window is dimmed to 0.7 while
     * it shows and restored to full brightness on dismiss.
     */
    private void showPop(final String fnuo_id, final String wap_url, final String shop_id, final String jd_url) {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = (TextView) popView.findViewById(R.id.pop_title);
        ok = (Button) popView.findViewById(R.id.ok);
        close = (ImageView) popView.findViewById(R.id.close);
        cancel = (Button) popView.findViewById(R.id.cancel);
        ok.setText("马上登录");
        cancel.setText("不登录前往");
        pop_title.setText("登录后才能获得返利，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        popWindow.setFocusable(true);
        // Dims the whole activity window behind the popup; the dismiss listener undoes this.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        // Returning false leaves every touch to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        //设置菜单消失时自动开启屏幕
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // A non-null background lets touches outside the popup dismiss it on older platform
        // versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The host activity's layout must contain R.id.pop_like, which serves as the anchor; the
        // popup is centered in that window.
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
    }

    /**
     * Login prompt for adding a like. Every way of closing it, including back or an outside touch,
     * runs the dismiss listener. That listener restores brightness, clears every like in the map
     * and rebinds, so all checkboxes show unchecked afterwards.
     */
    private void showPop() {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = (TextView) popView.findViewById(R.id.pop_title);
        ok = (Button) popView.findViewById(R.id.ok);
        close = (ImageView) popView.findViewById(R.id.close);
        cancel = (Button) popView.findViewById(R.id.cancel);
        pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                // Clears before rebinding so that no checkbox stays ticked for a user without a
                // token.
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            }
        });
        //设置菜单消失时自动开启屏幕
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                // Repeats the reset for close, back and outside touches, which run no button
                // handler.
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
    }

    /**
     * Signed POST that removes a like. Sign.getSign receives each name joined to its value, in the
     * same order as the params. The reply arrives with flag "delete", which onAccessComplete
     * passes over.
     */
    private void deleteLike(String id) {
        HashMap<String, String> signMaps = new HashMap<>();
        signMaps.put("token", Token.getToken(activity));
        signMaps.put("goodsid", id);
        String sign = Sign.getSign("token" + Token.getToken(activity), "goodsid" + id);
        signMaps.put("sign", sign);
        // No progress dialog is requested for this call, so rapid unlike taps do not block the
        // grid.
        mq.request().setParams(signMaps).setFlag("delete").showDialog(false).byPost(Urls.delete_like, this);
    }

    /**
     * Signed POST reporting an order for a goods id; on success, onAccessComplete logs the
     * server's msg.
     */
    private void sendOrder(String order_id, String goods_id) {
        HashMap<String, String> signMaps = new HashMap<>();
        signMaps.put("token", Token.getToken(activity));
        signMaps.put("order_id", order_id);
        signMaps.put("goods_id", goods_id);
        String sign = Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id, "goods_id" + goods_id);
        signMaps.put("sign", sign);
        mq.request().setParams(signMaps).setFlag("send").byPost(Urls.send_order, this);
    }

    /**
     * Signed POST that adds a like, using the same name-plus-value signing as deleteLike; a
     * successful reply's msg is logged.
     */
    private void addLike(String goodsid) {
        HashMap<String, String> signMaps = new HashMap<>();
        signMaps.put("token", Token.getToken(activity));
        signMaps.put("goodsid", goodsid);
        String sign = Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid);
        signMaps.put("sign", sign);
        mq.request().setParams(signMaps).setFlag("like").byPost(Urls.add_like, this);
    }

    /**
     * Signed POST with flag "addfoot", whose successful reply's msg is logged.
     */
    private void addfoot(String goodsid) {
        HashMap<String, String> signMaps = new HashMap<>();
        signMaps.put("token", Token.getToken(activity));
        signMaps.put("goodsid", goodsid);
        String sign = Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid);
        signMaps.put("sign", sign);
        mq.request().setParams(signMaps).setFlag("addfoot").byPost(Urls.add_foot, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("send")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
            if (flag.equals("like")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
            // If data carries no phone, LoginPhoneUpgradeActivity is opened with the returned
            // token. Otherwise that token is saved under "token", which Token reads for later
            // requests.
            if (flag.equals("taobao")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    JSONObject j = json.getJSONObject("data");
                    if (j.getString("phone") == null) {
                        Intent intent = new Intent(activity, LoginPhoneUpgradeActivity.class);
                        intent.putExtra("token", j.getString("token"));
                        activity.startActivity(intent);
                    } else {
                        SPUtils.setPrefString(activity, "token", j.getString("token"));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Views of one item_search_grid cell, found once per inflated row and then reused through the
     * tag.
     */
    class ViewHolder {
        ImageView img;
        TextView city, title, seller_name, tmall;
        TextView price;
        TextView return_price;
        TextView count;
        CheckBox is_like;
        TextView lq_fan_price;
        LinearLayout ll_lq;
    }
}
