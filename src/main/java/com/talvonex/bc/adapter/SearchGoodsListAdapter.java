/*
 * Binds search-result goods into list rows and handles the three actions a row offers: opening the
 * goods, liking it and sharing it for commission. Row clicks pick which URLs to hand to
 * RequestUtils from two stored preference switches. Like clicks flip an entry in isCheckMap, keyed
 * by adapter position, and post an add or delete request whose reply returns through
 * onAccessComplete by flag. A share click of type "0" loads a share page in the row's WebView with
 * the androidJs bridge and starts an 8-second Timer. Whichever of the bridge or the timer fires
 * first while mIsWaiting is true calls ShareGoodsUtils.getTaobao with the fnuo_id and getGoodsType
 * fields that the most recent share click stored.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import java.util.Timer;
import java.util.TimerTask;

public class SearchGoodsListAdapter extends BaseQuickAdapter<SearchList, BaseViewHolder>
        implements NetAccess.NetAccessListener {
    /**
     * Recreated on every convert call, so deleteLike and addLike send through the MQuery made by
     * the most recent bind.
     */
    MQuery mq;
    /**
     * Liked state per adapter position. The constructor fills it with false for each list index,
     * and convert overwrites a position's entry from is_mylike when a login token exists.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private Activity mActivity;
    /**
     * Same list passed to the base adapter. configCheckMap reads its size, so data must be
     * non-null when the constructor runs.
     */
    private List<SearchList> mList;
    private PopupWindow popWindow;
    private ImageView close;
    private Button ok;
    private Button cancel;
    private TextView pop_title;
    private ShareGoodsUtils sahreGoodsUtils;
    /**
     * fnuo_id and getGoodsType are overwritten by each share click and read later by the timer
     * task and the bridge, so the last click's values are the ones shared.
     */
    private String fnuo_id;
    private Timer mTimer;
    private Dialog mProgressDialog;
    private WebView mWebView;
    private String jd, pdd, type;
    private String getGoodsType;
    /**
     * Set true by each share click and set false by any bridge call. The timer task only acts
     * while it is still true.
     */
    private boolean mIsWaiting = true;

    public SearchGoodsListAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<SearchList> data) {
        super(layoutResId, data);
        mActivity = activity;
        mList = data;
        configCheckMap(false);
    }

    /**
     * 将所有位置的选中状态设为给定值
     */
    public void configCheckMap(boolean isChecked) {
        // Covers only indexes present now: with 3 items, keys 0, 1 and 2 get the value. Rows added
        // later have no entry until convert or a click puts one.
        for (int i = 0; i < mList.size(); i++) {
            isCheckMap.put(i, isChecked);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchList item) {
        mq = new MQuery(mActivity);
        // Holds the WebView of whichever row was bound last. The share click re-reads its own
        // row's WebView before loading.
        mWebView = helper.getView(R.id.webView);
        Glide.with(mActivity).load(item.getGoods_img()).placeholder(R.drawable.bg_loading_image).dontAnimate().into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.return_price, item.getFcommission())
                .setText(R.id.count, "月销" + item.getGoods_sales())
                .setText(R.id.tv_share_earn, item.getFxz());
        // Chooses the shop label from shop_id, which must be non-null. The title is padded with
        // one ideographic space per label character: two for 淘宝, four for 京东自营, three for 拼多多. Any
        // other shop_id hides the label and leaves the title unpadded.
        if (item.getShop_id().equals("1")) {
            helper.getView(R.id.tmall).setVisibility(View.VISIBLE);
            helper.setText(R.id.tmall, "淘宝");
            helper.setText(R.id.title, "　　" + item.getGoods_title());
        } else if (item.getShop_id().equals("2")) {
            helper.getView(R.id.tmall).setVisibility(View.VISIBLE);
            helper.setText(R.id.tmall, "天猫");
            helper.setText(R.id.title, "　　" + item.getGoods_title());
        } else if (item.getShop_id().equals("3")) {
            helper.getView(R.id.tmall).setVisibility(View.VISIBLE);
            // Only shop "3" consults isJdSale; "1" there selects the four-character label.
            if (item.getIsJdSale().equals("1")) {
                helper.setText(R.id.tmall, "京东自营");
                helper.setText(R.id.title, "　　　　" + item.getGoods_title());
            } else {
                helper.setText(R.id.tmall, "京东");
                helper.setText(R.id.title, "　　" + item.getGoods_title());

            }
        } else if (item.getShop_id().equals("5")) {
            helper.getView(R.id.tmall).setVisibility(View.VISIBLE);
            helper.setText(R.id.tmall, "拼多多");
            helper.setText(R.id.title, "　　　" + item.getGoods_title());
        } else {
            helper.getView(R.id.tmall).setVisibility(View.GONE);
            helper.setText(R.id.title, item.getGoods_title());
        }

        helper.getView(R.id.tv_share_earn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check uses Token.getNewToken(), while the like path tests
                // Token.getToken(mActivity).
                if (Token.getNewToken().equals("")) {
                    ActivityJump.toLogin(mActivity);
                } else {
                    mIsWaiting = true;
                    // Sharing needs the stored all_fx_onoff switch to be "1". Any other value, or
                    // no stored value, sends the user to the upgrade page instead.
                    if (SPUtils.getPrefString(mActivity, "all_fx_onoff", "").equals("1")) {
                        fnuo_id = item.getFnuo_id();
                        getGoodsType = item.getGetGoodsType();
                        // pdd is tested before jd, so both "1" gives "2", jd alone gives "1", and
                        // neither gives "0". Both getters must return non-null.
                        type = item.getPdd().equals("1") ? "2" : item.getJd().equals("1") ? "1" : "0";
                        Logger.wtf("type = " + type + ",getGoodsType = " + item.getGetGoodsType() + ",fnuo_id = " + item.getFnuo_id());
                        if (type.equals("0")) {
                            mWebView = helper.getView(R.id.webView);
                            // JavaScript must be on for the page to call OnClickMethod through the
                            // "AndroidWebView" name registered below.
                            mWebView.getSettings().setJavaScriptEnabled(true);
                            //开启DOM
                            mWebView.getSettings().setDomStorageEnabled(true);
                            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                            mWebView.addJavascriptInterface(new androidJs(), "AndroidWebView");
                            mWebView.loadUrl("https://www.app-host.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuo_id);
                            // Cancelable, but only the timer task or a share_tdj_success bridge
                            // call dismisses it in code.
                            mProgressDialog = new Dialog(mActivity, R.style.LoadingProgressBar);
                            mProgressDialog.setContentView(R.layout.loading);
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.show();
                            // Each click cancels the task an earlier click left pending and
                            // schedules its own on a new Timer.
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimer = new Timer();
                            // 页面未在限定时间内回调时，直接获取分享内容
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (mIsWaiting) {
                                        Logger.wtf("invoke");
                                        if (sahreGoodsUtils == null) {
                                            sahreGoodsUtils = new ShareGoodsUtils(mActivity);
                                        }
                                        sahreGoodsUtils.getTaobao(fnuo_id, getGoodsType);
                                        mProgressDialog.dismiss();
                                    }
                                }
                            }, 8000);
                            L.v("hideloadurl=", String.valueOf(mWebView.getUrl()));
                            // Opens the same share page through the Alibc SDK in H5 mode inside
                            // mWebView. Its callback only logs and does not touch mIsWaiting or
                            // the dialog.
                            AlibcTrade.show(mActivity, mWebView, null, null, new AlibcPage("https://www.app-host.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuo_id),
                                    new AlibcShowParams(OpenType.H5, false), null, null, new AlibcTradeCallback() {
                                        @Override
                                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                            //交易成功回调
                                            if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
                                                //加入购物车
                                            } else if (tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
                                                //支付回调
                                                L.i("" + tradeResult.payResult.paySuccessOrders + tradeResult.payResult.payFailedOrders);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            //交易失败回调
                                            L.i("电商SDK出错,错误码=" + code + " / 错误消息=" + msg);
                                        }
                                    });
                        } else {
                            // Types "1" and "2" skip the WebView and timer and fetch the share
                            // image directly, passing type through.
                            if (sahreGoodsUtils == null) {
                                sahreGoodsUtils = new ShareGoodsUtils(mActivity);
                            }
                            sahreGoodsUtils.getPinDuoDuoImage(item.getFnuo_id(), type);
                        }
                    } else {
                        // Not allowed to share: go to the upgrade page and show the upgrade
                        // message.
                        ActivityJump.toUpdateVip(mActivity);
                        T.showMessage(mActivity, "请升级更高等级享受分享赚");
                    }
                }
            }
        });
        //价格
        try {
            // yhq "1" shows the price with the 券后价 prefix and reveals the coupon row. A null or
            // any other value shows a plain ¥ price and hides the row.
            if (item.getYhq() != null) {
                if (item.getYhq().equals("1")) {
                    helper.setText(R.id.price, "券后价¥" + item.getGoods_price());
                    helper.getView(R.id.ll_lq).setVisibility(View.VISIBLE);
                } else {
                    helper.setText(R.id.price, "¥" + item.getGoods_price());
                    helper.getView(R.id.ll_lq).setVisibility(View.GONE);
                }
            } else {
                helper.setText(R.id.price, "¥" + item.getGoods_price());
                helper.getView(R.id.ll_lq).setVisibility(View.GONE);
            }
            // Set whatever yhq is, so the hidden coupon row still holds text.
            helper.setText(R.id.lq_fan_price, "领券|" + item.getYhq_price() + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //初始化选中状态
            if (!Token.getToken(mActivity).equals("")) {
                if (item.getIs_mylike().equals("1")) {
                    isCheckMap.put(helper.getAdapterPosition(), true);
                } else {
                    isCheckMap.put(helper.getAdapterPosition(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final CheckBox checkBox = helper.getView(R.id.is_like);
        // Sets the box from the item first. The map value below then overrides it for the same
        // position.
        if (!TextUtils.isEmpty(item.getIs_mylike())) {
            if (item.getIs_mylike().equals("1")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        try {
            // If the position has no map entry, unboxing the null throws and is caught, so the box
            // keeps the state set from is_mylike.
            checkBox.setChecked(isCheckMap.get(helper.getAdapterPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // jindu must be a decimal integer string when non-empty, because it is parsed with
        // Integer.valueOf.
        if (!TextUtils.isEmpty(item.getJindu())) {
            ProgressBar progressBar = helper.getView(R.id.progress);
            progressBar.setProgress(Integer.valueOf(item.getJindu()));
        }
        // Stores fnuo_id in preferences, then routes by shop.
        helper.getView(R.id.ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setPrefString(mActivity, "fnuo_id", item.getFnuo_id());
                // For shops "1" and "2", the two switches decide which URLs are passed on.
                // Example: appopentaobao_onoff "0" with dg_goods_open_type "0" passes the goods,
                // coupon and high-commission URLs. appopentaobao_onoff "1" with "0" passes only
                // the coupon URL. With appopentaobao_onoff neither "0" nor "1", nothing opens.
                if (item.getShop_id().equals("1") || item.getShop_id().equals("2")) {
                    if (SPUtils.getPrefString(mActivity, "appopentaobao_onoff", "").equals("0")) {
                        if (SPUtils.getPrefString(mActivity, "dg_goods_open_type", "").equals("0")) {
                            new RequestUtils(mActivity).setId(item.getId()).setFnuoId(item.getFnuo_id()).setUrl(item.getFnuo_url()).setYhqUrl(item.getYhq_url()).setHighcommission_url(item.getHighcommission_url()).showDetail();
                        } else {
                            new RequestUtils(mActivity).setId(item.getId()).setFnuoId(item.getFnuo_id()).setUrl(item.getFnuo_url()).setYhqUrl("").setHighcommission_url("").showDetail();
                        }
                    } else if (SPUtils.getPrefString(mActivity, "appopentaobao_onoff", "").equals("1")) {
                        if (SPUtils.getPrefString(mActivity, "dg_goods_open_type", "").equals("0")) {
                            new RequestUtils(mActivity).setId(item.getId()).setFnuoId(item.getFnuo_id()).setUrl("").setYhqUrl(item.getYhq_url()).setHighcommission_url("").showDetail();
                        } else {
                            new RequestUtils(mActivity).setId(item.getId()).setFnuoId(item.getFnuo_id()).setUrl("").setYhqUrl("").setHighcommission_url("").showDetail();
                        }
                    }
                } else if (item.getShop_id().equals("3") || item.getShop_id().equals("5")) {
                    // Shops "3" and "5" open fnuo_url in the in-app web page. Other shops do
                    // nothing on click.
                    ActivityJump.toWebActivity(mActivity, item.getFnuo_url());
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Token.getToken(mActivity).equals("")) {
                    // The box has already toggled visually. Rebinding redraws it from the item and
                    // the map, so a logged-out tap does not keep the new state.
                    showPop();
                    notifyDataSetChanged();
                } else {//已经登录
                    // The map and the item's is_mylike change at once, without waiting for the
                    // server reply. The request is only sent when fnuo_id is not null. A position
                    // with no entry counts as not liked.
                    if (Boolean.TRUE.equals(isCheckMap.get(helper.getAdapterPosition()))) {//如果已经选中，点之后取消选中
                        isCheckMap.put(helper.getAdapterPosition(), false);
                        L.i("取消选中");
                        if (item.getFnuo_id() != null) {
                            deleteLike(item.getFnuo_id());
                        }
                        {
                            item.setIs_mylike("0");
                        }
                    } else {//如果为选中，点击选中
                        isCheckMap.put(helper.getAdapterPosition(), true);
                        L.i("选中");
                        if (item.getFnuo_id() != null) {
                            addLike(item.getFnuo_id());
                        }
                        {
                            item.setIs_mylike("1");
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the login prompt. The ok and cancel buttons both dismiss and clear the map. The
     * dismiss listener repeats the clearing and restores alpha, so every way out, the close button
     * included, ends with all positions unchecked and a full rebind.
     */
    private void showPop() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = popView.findViewById(R.id.pop_title);
        ok = popView.findViewById(R.id.ok);
        close = popView.findViewById(R.id.close);
        cancel = popView.findViewById(R.id.cancel);
        pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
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
        //设置PopupWindow是否能响应外部点击事件
        popWindow.setFocusable(true);
        //弹出时调暗窗口背景
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the whole activity window while the prompt is shown. onDismiss sets alpha back to
        // 1.
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        // Setting a background drawable is what lets a focusable PopupWindow close on a touch
        // outside it, which then runs onDismiss.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The activity layout must contain a view with id pop_like to anchor the popup.
        popWindow.showAtLocation((View) mActivity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);

    }

    private void deleteLike(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(mActivity));
        map.put("goodsid", id);
        // The sign covers "token" plus the token and "goodsid" plus the id, in the same order as
        // addLike. The "delete" flag has no branch in onAccessComplete, so the reply is not acted
        // on.
        map.put("sign", Sign.getSign("token" + Token.getToken(mActivity), "goodsid" + id));
        mq.request().setParams(map).setFlag("delete").showDialog(false).byPost(Urls.delete_like, this);
    }


    private void addLike(String goodsid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(mActivity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(mActivity), "goodsid" + goodsid));
        // Unlike deleteLike, this does not call showDialog(false), so the request uses MQuery's
        // default dialog setting.
        mq.request().setParams(map).setFlag("like").byPost(Urls.add_like, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("send")) {
                if (NetResult.isSuccess(mActivity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
            if (flag.equals("like")) {
                if (NetResult.isSuccess(mActivity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(mActivity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
            // A reply whose data has a null phone starts phone upgrade with that token. Otherwise
            // the token is stored as the saved login token.
            if (flag.equals("taobao")) {
                if (NetResult.isSuccess(mActivity, success, object, error)) {
                    JSONObject j = json.getJSONObject("data");
                    if (j.getString("phone") == null) {
                        Intent intent = new Intent(mActivity, LoginPhoneUpgradeActivity.class);
                        intent.putExtra("token", j.getString("token"));
                        mActivity.startActivity(intent);
                    } else {
                        SPUtils.setPrefString(mActivity, "token", j.getString("token"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exposed to the share page as AndroidWebView. Its calls arrive on the WebView's JavaScript
     * thread, not the UI thread.
     */
    public class androidJs {
        @JavascriptInterface
        public void OnClickMethod(String action, String data) {
            Logger.wtf(action);
            // Any action stops the timer fallback, but only share_tdj_success goes on to fetch the
            // share content and dismiss the dialog.
            mIsWaiting = false;
            if (action.equals("share_tdj_success")) {
                if (sahreGoodsUtils == null) {
                    sahreGoodsUtils = new ShareGoodsUtils(mActivity);
                }
                sahreGoodsUtils.getTaobao(fnuo_id, getGoodsType);
                mProgressDialog.dismiss();
            }
        }
    }
}
