/*
 * Shows the user's fan list from the myFan endpoint in pages of 20, with a header view that shows
 * the count and sum and two sort controls (time and commission). The same sort controls appear
 * twice: in the header that scrolls with the list, and in a bar in the activity layout that is
 * shown once the header scrolls away. initView calls getData for the first load, while
 * pull-to-refresh and sort clicks call getDataTwo. Both of those responses rebuild the adapter
 * from page 1, and reaching the bottom of the list calls addData to append the next page. The sort
 * code, the page counter p, the two direction toggles and isCheck are shared by all of these
 * paths.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.PartnerMeTeamListAdapter;
import com.talvonex.bc.dao.BaseFramActivity;
import com.talvonex.bc.enty.PartnerMeTeamList;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.utils.DensityUtil;
import com.talvonex.bc.utils.StatusBarUtil;
import com.talvonex.bc.utils.Token;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class MeFansActivity extends BaseFramActivity implements View.OnClickListener,
        NetAccess.NetAccessListener{
    private LinearLayoutManager linearLayoutManager;
    private List<PartnerMeTeamList> list;
    private PartnerMeTeamListAdapter adapter;
    private MQuery mq,hq;
    private int p;
    private LinearLayout scrollLinearLayout,returnLayout,head_returnLayout;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * is_refresh becomes true on the first pull-to-refresh and is never set back, so every later
     * full load takes its second request branch. is_time and is_commis hold the current direction
     * of each sort control.
     */
    private boolean is_refresh = false, is_time = false, is_commis = false;
    private LinearLayout layout_top;
    private View head_view;
    /**
     * Sort codes sent to the server: "1" and "2" go with the up and down icons of the time
     * control, "3" and "4" with the up and down icons of the commission control. "1" is sent until
     * a control is clicked.
     */
    private String sort = "1";
    /**
     * layoutTop is the bottom edge, in pixels, of the header's layout_top. offset is the 48dp bar
     * height in pixels.
     */
    private int lastVisibleItem, layoutTop, offset;
    /**
     * Set only by clicks on the bar in the activity layout, and cleared by the next full-load
     * response after it scrolls the list.
     */
    private boolean isCheck = false;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me_fans);
        StatusBarUtil.setWhiteStatusBar(this);
        // The header is inflated without a parent because each full-load response hands it to the
        // new adapter as its header view. hq queries widgets inside it.
        head_view = LayoutInflater.from(this).inflate(R.layout.header_me_fans, null);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        hq = new MQuery(head_view);
        mq.id(R.id.title).text("我的粉丝");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ll_time).clicked(this);
        mq.id(R.id.ll_commis).clicked(this);
        hq.id(R.id.head_ll_time).clicked(this);
        hq.id(R.id.head_ll_commis).clicked(this);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        layout_top = (LinearLayout) head_view.findViewById(R.id.layout_top);
        returnLayout = (LinearLayout) findViewById(R.id.return_title);
        head_returnLayout = (LinearLayout) head_view.findViewById(R.id.head_return_title);
        // Both sort bars are forced to match_parent by 48dp, and offset keeps that pixel height
        // for later scrolling.
        ViewGroup.LayoutParams layoutParams = returnLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtil.dip2px(this,48);
        returnLayout.setLayoutParams(layoutParams);
        offset = layoutParams.height;
        ViewGroup.LayoutParams layoutParams2 = head_returnLayout.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = DensityUtil.dip2px(this,48);
        head_returnLayout.setLayoutParams(layoutParams2);
        // This stores the same 48dp value a second time, because both bars use the same height.
        offset = layoutParams2.height;


        initPullToRefresh();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView() {
        getData();

        // layout_top has no bottom coordinate until it is laid out, so the value is read again on
        // every global layout pass. The listener is never removed, so layoutTop follows later
        // layout changes.
        ViewTreeObserver vto = layout_top.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutTop = layout_top.getBottom();
            }
        });

    }


    private void initPullToRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                is_refresh = true;
                getDataTwo();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh turned off in this library, the refresh starts when the finger is
        // released past the threshold, not as soon as the pull reaches it.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Clicks on the bar in the activity layout set isCheck, so the response scrolls the
            // list to sit under that bar. Header clicks below leave isCheck unset, because the
            // header is already on screen.
            case R.id.ll_time:
                init_ll_time();
                init_head_ll_time();
                isCheck = true;
                getDataTwo();
                break;
            case R.id.ll_commis:
                init_ll_commis();
                init_head_ll_commis();
                isCheck = true;
                getDataTwo();
                break;
            case R.id.head_ll_time:
                init_ll_time();
                init_head_ll_time();
                getDataTwo();
                break;
            case R.id.head_ll_commis:
                init_ll_commis();
                init_head_ll_commis();
                getDataTwo();
                break;
        }

    }

    /**
     * Flips the time direction and picks the sort code. The commission control is greyed and shown
     * as off. For example, with is_time false it sets is_time to true, sort to "1" and the up
     * icon. On the next call it sets is_time to false, sort to "2" and the down icon.
     */
    private void init_ll_time() {
        mq.id(R.id.tv_commis).textColor(ContextCompat.getColor(this,R.color.black));
        mq.id(R.id.img_commis).image(R.drawable.screen_off);
        if (!is_time) {
            mq.id(R.id.tv_time).textColor(ContextCompat.getColor(this,R.color.red));
            mq.id(R.id.img_time).image(R.drawable.screen_up);
            is_time = true;
            sort = "1";
        } else {
            mq.id(R.id.tv_time).textColor(ContextCompat.getColor(this,R.color.red));
            mq.id(R.id.img_time).image(R.drawable.screen_down);
            is_time = false;
            sort = "2";
        }
    }

    /**
     * Runs right after init_ll_time and reads the toggle that call just flipped. Its branches keep
     * that state and only copy the matching icon to the header. For example, is_time true leaves
     * sort at "1" and shows the up icon, and is_time false leaves sort at "2" and shows the down
     * icon.
     */
    private void init_head_ll_time() {
        hq.id(R.id.head_tv_commis).textColor(ContextCompat.getColor(this,R.color.black));
        hq.id(R.id.head_img_commis).image(R.drawable.screen_off);
        if (!is_time) {
            hq.id(R.id.head_tv_time).textColor(ContextCompat.getColor(this,R.color.red));
            hq.id(R.id.head_img_time).image(R.drawable.screen_down);
            is_time = false;
            sort = "2";
        } else {
            hq.id(R.id.head_tv_time).textColor(ContextCompat.getColor(this,R.color.red));
            hq.id(R.id.head_img_time).image(R.drawable.screen_up);
            is_time = true;
            sort = "1";
        }
    }
    /**
     * The same pattern as init_ll_time for commission. From false it sets true, "3" and the up
     * icon; from true it sets false, "4" and the down icon. The time control is turned off.
     */
    private void init_ll_commis() {
        mq.id(R.id.tv_time).textColor(ContextCompat.getColor(this,R.color.black));
        mq.id(R.id.img_time).image(R.drawable.screen_off);
        if (!is_commis) {
            mq.id(R.id.tv_commis).textColor(ContextCompat.getColor(this,R.color.red));
            mq.id(R.id.img_commis).image(R.drawable.screen_up);
            is_commis = true;
            sort = "3";
        } else {
            mq.id(R.id.tv_commis).textColor(ContextCompat.getColor(this,R.color.red));
            mq.id(R.id.img_commis).image(R.drawable.screen_down);
            is_commis = false;
            sort = "4";
        }
    }
    /**
     * Mirrors the toggle that init_ll_commis just set. If it is true, sort stays "3" with the up
     * icon; if false, sort stays "4" with the down icon.
     */
    private void init_head_ll_commis() {
        hq.id(R.id.head_tv_time).textColor(ContextCompat.getColor(this,R.color.black));
        hq.id(R.id.head_img_time).image(R.drawable.screen_off);
        if (!is_commis) {
            hq.id(R.id.head_tv_commis).textColor(ContextCompat.getColor(this,R.color.red));
            hq.id(R.id.head_img_commis).image(R.drawable.screen_down);
            is_commis = false;
            sort = "4";
        } else {
            hq.id(R.id.head_tv_commis).textColor(ContextCompat.getColor(this,R.color.red));
            hq.id(R.id.head_img_commis).image(R.drawable.screen_up);
            is_commis = true;
            sort = "3";
        }
    }

    /**
     * Full load from page 1 with the current sort code. The "get" flag routes the response to the
     * first branch of onAccessComplete.
     */
    private void getData() {
        p = 1;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sort", sort);
        map.put("p", "" + p);
        map.put("num", "20");
        map.put("token", Token.getNewToken());

        // showDialog(false) is passed only while no pull-to-refresh has ever happened.
        if (!is_refresh) {
            mq.request().setParams3(map).setFlag("get").showDialog(false)
                    .byPost("https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myFan", this);
        } else {
            mq.request().setParams3(map).setFlag("get")
                    .byPost("https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myFan", this);
        }
    }
    /**
     * The same request as getData but tagged "gettwo". Pull-to-refresh and every sort click use
     * it.
     */
    private void getDataTwo() {
        p = 1;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sort", sort);
        map.put("p", "" + p);
        map.put("num", "20");
        map.put("token", Token.getNewToken());

        if (!is_refresh) {
            mq.request().setParams3(map).setFlag("gettwo").showDialog(false)
                    .byPost("https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myFan", this);
        } else {
            mq.request().setParams3(map).setFlag("gettwo")
                    .byPost("https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myFan", this);
        }
    }

    /**
     * Requests the next page. p is only reset to 1 by a full load; a failed page takes it back.
     */
    private void addData() {
        // Advances to the next page. The sort code is not reset, so appended rows follow the
        // current order.
        p = p +1;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sort", sort);
        map.put("p", "" + p);
        map.put("num", "20");
        map.put("token", Token.getNewToken());

        mq.request().setParams3(map).setFlag("add")
                .byPost("https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myFan", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (flag.equals("get")) {
                // refreshComplete runs before any parsing, so the pull header closes even when the
                // request fails or parsing throws.
                mPtrFrame.refreshComplete();
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object).getJSONObject("data");
                    hq.id(R.id.total_sum).text("累计"+json.getString("count")+"人");
                    hq.id(R.id.tv_goods_discount_price).text(json.getString("sum"));
                    JSONArray jsarr = json.getJSONArray("fan");
                    // The whole list is replaced and a new adapter is built around it, so the
                    // header view has to be attached again on every full load.
                    list = JSON.parseArray(jsarr.toJSONString(), PartnerMeTeamList.class);
                    adapter = new PartnerMeTeamListAdapter(this,list);
                    adapter.setHeaderView(head_view);
                    recyclerView.setAdapter(adapter);

                    // A page shorter than 20 means there are no more pages. A full page of exactly
                    // 20 keeps the footer, and if the next addData returns nothing, the empty case
                    // in the "add" branch hides it.
                    if (jsarr.size() < 20) {
                        adapter.isShowFooter(false);
                    }

                    // Item 1 is placed offset pixels from the top, so the first row sits just
                    // below the 48dp bar in the activity layout.
                    if (isCheck) {
                        isCheck = false;
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, offset);
                    }

                    // Removing first keeps repeated full loads from stacking several copies of the
                    // listener. The listener is attached only after a successful load, so the
                    // adapter it reads is never null.
                    recyclerView.removeOnScrollListener(mOnScrollListener);
                    recyclerView.addOnScrollListener(mOnScrollListener);
                }
            }
            if (flag.equals("gettwo")) {
                mPtrFrame.refreshComplete();
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object).getJSONObject("data");
                    hq.id(R.id.total_sum).text("累计"+json.getString("count")+"人");
                    hq.id(R.id.tv_goods_discount_price).text(json.getString("sum"));
                    JSONArray jsarr = json.getJSONArray("fan");
                    list = JSON.parseArray(jsarr.toJSONString(), PartnerMeTeamList.class);
                    adapter = new PartnerMeTeamListAdapter(this,list);
                    adapter.setHeaderView(head_view);
                    recyclerView.setAdapter(adapter);

                    if (jsarr.size() < 20) {
                        adapter.isShowFooter(false);
                    }

                    if (isCheck) {
                        isCheck = false;
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, offset);
                    }

                    recyclerView.removeOnScrollListener(mOnScrollListener);
                    recyclerView.addOnScrollListener(mOnScrollListener);
                }
            }
            if (flag.equals("add")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONArray jsarr = JSONObject.parseObject(object).getJSONObject("data").getJSONArray("fan");

                    // An empty page ends paging. The footer is hidden and the list is redrawn
                    // without it.
                    if (jsarr.size() ==0) {
                        adapter.isShowFooter(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        // New rows are added to the same list object that was passed to the
                        // current adapter's constructor, and then notifyDataSetChanged redraws.
                        list.addAll(JSON.parseArray(jsarr.toJSONString(), PartnerMeTeamList.class));

                        if (jsarr.size() < 20) {
                            adapter.isShowFooter(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed page undoes the increment from addData, so the next scroll to the
                    // bottom asks for the same page again.
                    p = p - 1;
                }
            }
        } catch (Exception e) {
            // Any parse or view exception is printed and dropped, so a bad response leaves the
            // current list as it was.
            e.printStackTrace();
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Stored for onScrollStateChanged, which only receives state changes and not
            // positions.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // The bar in the activity layout appears once the estimated scroll passes the bottom
            // of layout_top, or once any item after position 0 is the first one visible. For
            // example, with layoutTop 300 and scrollY 320, the bar is shown.
            if (getScrollY() > layoutTop || linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                returnLayout.setVisibility(View.VISIBLE);
            } else {
                returnLayout.setVisibility(View.GONE);
            }
        }

        //在用户滚动到底部并且停止滚动后开始加载更多
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Loads more only when scrolling has stopped and the last adapter item is visible. For
            // example, with 21 items and lastVisibleItem 20, 20 + 1 == 21, so it loads.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() ) {
                if (adapter.isShowFooter()){
                    //加载更多
                    addData();
                }
            }
        }
    };

    /**
     * Estimates the scroll distance as the pixels hidden above the first visible child, plus its
     * index times that child's height, so it assumes all rows are the same height. For example,
     * firstVisiblePosition 2, height 100 and top -20 give 20 + 200 = 220. It returns 0 when no
     * child exists.
     */
    public int getScrollY() {

        int scrollY = 0;

        View c = recyclerView.getChildAt(0);

        if (c != null) {
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }

        return scrollY;

    }
}
