/*
 * Binds search-result goods into list rows and handles each row's three actions: opening the
 * goods, toggling a like, and share-to-earn. getView fills a ViewHolder for each row and installs
 * click listeners that capture the row position. Row clicks read SharedPreferences switches to
 * decide which URLs go to RequestUtils. Like toggles update both the isCheckMap position map and
 * the item's is_mylike field, then post to the server through MQuery, whose replies come back to
 * onAccessComplete keyed by a flag string. Share clicks either go straight to ShareGoodsUtils or
 * load a share page in the row's WebView and finish through mHandler after a delay, sharing
 * fnuo_id, getGoodsType and mProgressDialog as fields.
 */
package com.talvonex.bc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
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
import com.talvonex.bc.utils.ShareGoodsUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.T;
import com.talvonex.bc.utils.Token;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own network replies, because it passes itself as the listener to every MQuery post
 * it makes.
 */
public class SearchListAdapter extends BaseAdapter implements NetAccess.NetAccessListener {

    /**
     * Liked state for each list position. configCheckMap fills keys 0..size-1, getView overwrites
     * an entry from the item while a token exists, and like clicks flip it. Positions added later
     * by addItem have no entry until they are bound.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    List<SearchList> list;
    Activity activity;
    /**
     * Assigned only when getView inflates a new row, so the request methods below rely on at least
     * one row having been created first; all rows share this one instance.
     */
    MQuery mq;
    /**
     * Holds the holder of the most recently bound row; click listeners capture their own copy
     * (row) instead of reading this field.
     */
    ViewHolder holder;
    private PopupWindow popWindow;
    private TextView pop_title;
    private Button ok, cancel;
    private ImageView close;
    /**
     * Written on each share click and read later by mHandler and androidJs, together with
     * getGoodsType.
     */
    private String fnuo_id;
    private String type;
    private String getGoodsType;

    /**
     * Finishes the web share path: getView posts message 1001 here with a 3000 ms delay after it
     * starts loading the share page.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (sahreGoodsUtils == null) {
                        sahreGoodsUtils = new ShareGoodsUtils(activity);
                    }
                    // Reads the fnuo_id and getGoodsType fields as they are when the message
                    // arrives, so a second share click within 3000 ms makes both queued messages
                    // use the second item.
                    sahreGoodsUtils.getTaobao(fnuo_id, getGoodsType);
                    mProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String pdd;
    private String jd;

    /**
     * Keeps the given list itself, so later changes to it, including addItem, show up in getCount
     * and getView.
     */
    public SearchListAdapter(List<SearchList> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        // Starts with every current position unliked; getView then loads the real state for
        // logged-in users.
        configCheckMap(false);

    }

    /**
     * Sets each position 0..size-1 to bool; entries for keys at or beyond the current size are
     * left as they were.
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
        // The row id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call but is replaced by the tagged one when a row is
        // reused, so only freshly inflated rows keep it.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_list, null);
            mq = new MQuery(activity);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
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

            // The tag is set before mTvShareEarn and webView are looked up. This works because the
            // tag holds this same holder object, which the next two lines fill.
            convertView.setTag(holder);
            holder.mTvShareEarn = (TextView) convertView.findViewById(R.id.tv_share_earn);
            holder.webView = (WebView) convertView.findViewById(R.id.webView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(activity).load(list.get(position).getGoods_img()).placeholder(R.drawable.bg_loading_image).dontAnimate()
                .into(holder.img);
        holder.return_price.setText(list.get(position).getFcommission());
        holder.count.setText("月销" + list.get(position).getGoods_sales());
        // Picks the shop label by shop_id and pads the title with leading full-width spaces to
        // match the label's length: two for two-character labels, three for the three-character
        // one, and four for the four-character self-operated label. Unknown shop ids hide the
        // label and show the bare title. getShop_id must not be null here.
        if (list.get(position).getShop_id().equals("1")) {//淘宝
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("淘宝");
            holder.title.setText("　　" + list.get(position).getGoods_title());
        } else if (list.get(position).getShop_id().equals("2")) {//天猫
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("天猫");
            holder.title.setText("　　" + list.get(position).getGoods_title());
        } else if (list.get(position).getShop_id().equals("3")) {//京东
            holder.tmall.setVisibility(View.VISIBLE);
            if (list.get(position).getIsJdSale().equals("1")) {
                holder.tmall.setText("京东自营");
                holder.title.setText("　　　　" + list.get(position).getGoods_title());
            } else {
                holder.tmall.setText("京东");
                holder.title.setText("　　" + list.get(position).getGoods_title());
            }
        } else if (list.get(position).getShop_id().equals("5")) {//拼多多
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("拼多多");
            holder.title.setText("　　　" + list.get(position).getGoods_title());
        } else {
            holder.tmall.setVisibility(View.GONE);
            holder.title.setText(list.get(position).getGoods_title());
        }


        // The share-to-earn text is the item's fxz value; the listener is reinstalled on every
        // bind so that it captures the current position.
        holder.mTvShareEarn.setText(list.get(position).getFxz());
        // Final copy of this row's holder for the share listener, since the holder field is
        // reassigned whenever another row is bound.
        final ViewHolder row = holder;
        holder.mTvShareEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
            public void onClick(View v) {
                // An empty token sends the user to login. Sharing also needs the all_fx_onoff
                // switch to be "1"; otherwise the user is sent to the upgrade screen with a
                // message.
                if (Token.getNewToken().equals("")) {
                    ActivityJump.toLogin(activity);
                } else {
                    if (SPUtils.getPrefString(activity, "all_fx_onoff", "").equals("1")) {
                        fnuo_id = list.get(position).getFnuo_id();
                        getGoodsType = list.get(position).getGetGoodsType();
                        // Maps the item to a share type: pdd "1" gives "2", otherwise jd "1" gives
                        // "1", otherwise "0". Example: pdd "0" and jd "1" yield "1", which goes to
                        // getPinDuoDuoImage with that type instead of loading the web page.
                        type = list.get(position).getPdd().equals("1") ?
                                "2" : list.get(position).getJd().equals("1") ?
                                "1" : "0";
                        if (type.equals("0")) {
                            // Type "0" loads the share page with the user's token in this row's
                            // WebView, with JavaScript on. It then waits 3000 ms for mHandler to
                            // run getTaobao while a cancelable loading dialog is shown.
                            row.webView.getSettings().setJavaScriptEnabled(true);
                            row.webView.loadUrl("https://www.shop.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuo_id + "&token=" + Token.getNewToken());
                            // Only calls the default behaviour, but having a client set keeps page
                            // navigation inside this WebView.
                            row.webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                }
                            });
                            // Queued before the dialog is created. That order works because the
                            // delayed message is handled on the main thread only after this click
                            // handler returns.
                            mHandler.sendEmptyMessageDelayed(1001, 3000);
                            mProgressDialog = new Dialog(activity, R.style.LoadingProgressBar);
                            mProgressDialog.setContentView(R.layout.loading);
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.show();
                            // Also opens the same page, with js=on added, through the AlibcTrade
                            // SDK in H5 mode in the same WebView. The callback only logs payment
                            // results and errors.
                            AlibcTrade.show(activity, row.webView, null, null, new AlibcPage("https://www.shop.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuo_id + "&token=" + Token.getNewToken() + "&js=on"),
                                    new AlibcShowParams(OpenType.H5, false), null
                                    , null, new AlibcTradeCallback() {
                                        @Override
                                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                            // 根据交易结果做相应的操作
                                            if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
                                                // 加入购物车，不处理
                                            } else if (tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
                                                L.i("" + tradeResult.payResult.paySuccessOrders + tradeResult.payResult.payFailedOrders);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errCode, String errMsg) {
                                            L.i("电商SDK出错,错误码=" + errCode + " / 错误消息=" + errMsg);
                                        }
                                    });
                        } else {
                            // Types "1" and "2" skip the web page and the dialog and go straight
                            // to ShareGoodsUtils, which is created lazily and kept for later
                            // clicks.
                            if (sahreGoodsUtils == null) {
                                sahreGoodsUtils = new ShareGoodsUtils(activity);
                            }
                            sahreGoodsUtils.getPinDuoDuoImage(list.get(position).getFnuo_id(), type);
                        }

                    } else {
                        ActivityJump.toUpdateVip(activity);
                        T.showMessage(activity, "请升级更高等级享受分享赚");
                    }
                }
            }
        });

        try {
            // A yhq of "1" shows the price with the coupon-price label and reveals the coupon row.
            // Any other value, or null, shows a plain price and hides the row. The coupon text is
            // set in every case, so a hidden row still holds current text when it is reused.
            if (list.get(position).getYhq() != null) {

                if (list.get(position).getYhq().equals("1")) {// 1为券后价 0为原价
                    holder.price.setText("券后价" + "¥" + list.get(position).getGoods_price());
                    holder.ll_lq.setVisibility(View.VISIBLE);
                    holder.lq_fan_price.setText(list.get(position).getYhq_span());
                } else {
                    holder.price.setText("¥" + list.get(position).getGoods_price());
                    holder.ll_lq.setVisibility(View.GONE);
                    holder.lq_fan_price.setText(list.get(position).getYhq_span());
                }

            } else {
                holder.price.setText("¥" + list.get(position).getGoods_price());
                holder.ll_lq.setVisibility(View.GONE);
                holder.lq_fan_price.setText(list.get(position).getYhq_span());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {//记录是否已收藏
            // Only when a token exists does the item's is_mylike ("1" or not) overwrite the map,
            // and it does so on every bind. Without a token the map keeps whatever the login popup
            // reset it to. Like clicks update is_mylike too, so rebinding does not undo a toggle.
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
            // With no entry for this position, the checkbox shows as not liked.
            holder.is_like.setChecked(Boolean.TRUE.equals(isCheckMap.get(position)));
        } catch (Exception e) {

        }

        // Stores the item's fnuo_id in preferences before opening the item. Shop ids 1 and 2 go
        // through RequestUtils, and 3 and 5 open fnuo_url in a web activity. Any other shop id
        // does nothing beyond saving the preference.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setPrefString(activity, "fnuo_id", list.get(position).getFnuo_id());
                if (list.get(position).getShop_id().equals("1") || list.get(position).getShop_id().equals("2")) {//淘宝天猫

                    // Two preference switches choose which links RequestUtils gets.
                    // appopentaobao_onoff "0" with dg_goods_open_type "0" passes fnuo_url, yhq_url
                    // and highcommission_url; "0" with any other type passes fnuo_url only; "1"
                    // with "0" passes yhq_url only; "1" with any other type passes none. Any other
                    // appopentaobao_onoff value opens nothing.
                    if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
                        if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
                            RequestUtils requestUtils = new RequestUtils(activity);
                            requestUtils.setId(list.get(position).getId())
                                    .setFnuoId(list.get(position).getFnuo_id())
                                    .setUrl(list.get(position).getFnuo_url())
                                    .setYhqUrl(list.get(position).getYhq_url())
                                    .setHighcommission_url(list.get(position).getHighcommission_url())
                                    .showDetail();
                        } else {//不传优惠券链接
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
                                    .setYhqUrl(list.get(position).getYhq_url())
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


                } else if (list.get(position).getShop_id().equals("3") || list.get(position).getShop_id().equals("5")) {//京东和拼多多原链接打开
                    ActivityJump.toWebActivity(activity, (list.get(position).getFnuo_url()));
                }
            }
        });


        holder.is_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token the login popup opens and the list is refreshed, so the
                // checkbox, which the tap already toggled, is redrawn from the map.
                if (Token.getToken(activity).equals("")) {
                    showPop();
                    notifyDataSetChanged();
                } else {
                    // Flips the map entry, sends the matching delete or add request, and mirrors
                    // the new state into is_mylike. The local state changes before the server
                    // answers, and onAccessComplete does not change it back.
                    if (Boolean.TRUE.equals(isCheckMap.get(position))) {// 判断是否选择

                        isCheckMap.put(position, false);// 记录选择情况
                        L.i("取消选中");
                        // A null fnuo_id skips the request but still changes the local state.
                        if (list.get(position).getFnuo_id() != null) {
                            deleteLike(list.get(position).getFnuo_id());
                        }
                        list.get(position).setIs_mylike("0");

                    } else {

                        isCheckMap.put(position, true);// 记录选择情况
                        L.i("选中");
                        if (list.get(position).getFnuo_id() != null) {
                            addLike(list.get(position).getFnuo_id());
                        }
                        list.get(position).setIs_mylike("1");
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Builds a login prompt in a popup centred on the activity's pop_like view, which must exist
     * in the current layout. All three buttons only dismiss the popup.
     */
    private void showPop(final String fnuo_id, final String wap_url, final String shop_id, final String jd_url) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = (TextView) contentView.findViewById(R.id.pop_title);
        ok = (Button) contentView.findViewById(R.id.ok);
        close = (ImageView) contentView.findViewById(R.id.close);
        cancel = (Button) contentView.findViewById(R.id.cancel);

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
        // 设置PopupWindow可获得焦点
        popWindow.setFocusable(true);
        // Dims the whole activity window to alpha 0.7 while the popup is up; the dismiss listener
        // restores it to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        // Returning false leaves every touch to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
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
        // 设置PopupWindow的背景
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
    }

    /**
     * Prompt shown when the user tries to like without a login. Every way out resets all positions
     * to unliked and refreshes the list. Cancel and ok reset directly and again through the
     * dismiss listener, while close relies on the dismiss listener alone. Neither button opens a
     * login screen.
     */
    private void showPop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = (TextView) contentView.findViewById(R.id.pop_title);
        ok = (Button) contentView.findViewById(R.id.ok);
        close = (ImageView) contentView.findViewById(R.id.close);
        cancel = (Button) contentView.findViewById(R.id.cancel);

        pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popWindow.dismiss();
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popWindow.dismiss();
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // 设置PopupWindow可获得焦点
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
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
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        // 设置PopupWindow的背景
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
    }

    /**
     * Views of one row, cached in the convertView tag so that reused rows skip findViewById.
     */
    class ViewHolder {
        ImageView img;
        TextView title;
        TextView city;
        TextView seller_name;
        TextView price;
        TextView return_price;
        TextView count;
        TextView tmall;
        CheckBox is_like;
        TextView lq_fan_price;
        LinearLayout ll_lq;
        private TextView mTvShareEarn;
        /**
         * Per-row WebView that the web share path loads its page into.
         */
        private WebView webView;
    }

    /**
     * Posts third-party login details with a sign computed over each key name joined to its value,
     * in the order the parameters are listed. The reply is handled under the flag taobao.
     */
    private void getTaobaoLogin(String taobaoId, String nickName, String head) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("taobaoid", taobaoId);
        map.put("user_nick_name_taobao", nickName);
        map.put("taobao_avatar_hd", head);
        map.put("sign", Sign.getSign("type2", "taobaoid" + taobaoId, "user_nick_name_taobao" + nickName, "taobao_avatar_hd" + head));
        mq.request().setParams(map)
                .setFlag("taobao")
                .byPost(Urls.three_login, this);
    }

    /**
     * Removes a like. Unlike the other posts, it turns off the request dialog. Its reply arrives
     * under the flag delete and shows the server message.
     */
    private void deleteLike(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + id));
        mq.request().setParams(map)
                .setFlag("delete")
                .showDialog(false)
                .byPost(Urls.delete_like, this);
    }


    /**
     * The sign covers token, order_id and goods_id in that order, each key name joined to its
     * value, matching how the map is filled.
     */
    private void sendOrder(String order_id, String goods_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("goods_id", goods_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id,
                "goods_id" + goods_id));
        mq.request().setParams(map)
                .setFlag("send")
                .byPost(Urls.send_order, this);
    }

    //加入喜欢
    private void addLike(String goodsid) {
        // The reply arrives under the flag like and shows the server's msg as a toast.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map)
                .setFlag("like")
                .byPost(Urls.add_like, this);
    }

    //加入足迹
    private void addfoot(String goodsid) {
        // The reply arrives under the flag addfoot and is only logged.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map)
                .setFlag("addfoot")
                .byPost(Urls.add_foot, this);
    }

    /**
     * Parses the body before looking at the flag, then runs the single branch that matches the
     * flag, each gated by NetResult.isSuccess. Any exception, such as a body that is not JSON or a
     * missing data object, is dropped silently.
     */
    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(result);
            if (flag.equals("send")) {
                if (NetResult.isSuccess(activity, isSuccess, result, error)) {
                    L.i(json.getString("msg"));
                }
            }

            if (flag.equals("like")) {
                if (NetResult.isSuccess(activity, isSuccess, result, error)) {
                    L.i(json.getString("msg"));
                    T.showMessage(activity, json.getString("msg"));
                }
            }

            if (flag.equals("delete")) {
                if (NetResult.isSuccess(activity, isSuccess, result, error)) {
                    L.i(json.getString("msg"));
                    T.showMessage(activity, json.getString("msg"));
                }
            }

            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(activity, isSuccess, result, error)) {
                    L.i(json.getString("msg"));
                }
            }
            // After a third-party login, a reply with no phone in data sends the user to
            // LoginPhoneUpgradeActivity carrying the returned token. Otherwise the token is saved
            // to preferences under the key token.
            if (flag.equals("taobao")) {
                if (NetResult.isSuccess(activity, isSuccess, result, error)) {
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
     * Appends without calling notifyDataSetChanged and without adding a map entry. Callers must
     * refresh the list themselves, and the new row reads as unliked until it is bound with a
     * token.
     */
    public void addItem(SearchList item) {
        list.add(item);
    }

    /**
     * Shared by the share listener, mHandler and androidJs.
     */
    private ShareGoodsUtils sahreGoodsUtils;


    /**
     * JavaScript bridge for the share page; its methods run on a WebView background thread, not
     * the main thread. On the action share_tdj_success it does the same as message 1001 in
     * mHandler: it calls getTaobao with the stored fnuo_id and getGoodsType, then dismisses
     * mProgressDialog. Other actions are only logged.
     */
    public class androidJs {
        @JavascriptInterface
        public void OnClickMethod(String action, String extra) {
            Logger.wtf(action);
            if (action.equals("share_tdj_success")) {
                if (sahreGoodsUtils == null) {
                    sahreGoodsUtils = new ShareGoodsUtils(activity);
                }
                sahreGoodsUtils.getTaobao(fnuo_id, getGoodsType);
                mProgressDialog.dismiss();


            }
        }


    }

    /**
     * Loading dialog of the web share path. It is replaced on each such click and dismissed by
     * mHandler or androidJs.
     */
    private Dialog mProgressDialog;
}
