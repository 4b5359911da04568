/*
 * Lists the brands of one category at a time, with a horizontal row of category radio buttons, a
 * drop-down grid of the same categories, pull-to-refresh, and load-more at the end of the list.
 * initView posts a classify request of type 2. Its "classify" reply adds one RadioButton per
 * category, using the category id as the view id, highlights the first button and loads that
 * category. getData requests page 1 under "brand" and replaces the list, while addData requests
 * the next page under "add" and appends to it. last_id holds the current category, so refresh and
 * load-more fetch the same one, and is_remove keeps the footer in step with whether more pages may
 * follow.
 */
package com.talvonex.bc.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HotBrandAdapter;
import com.talvonex.bc.adapter.HotBrandGridAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.HighReturnGrid;
import com.talvonex.bc.enty.HotBrand;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.BrandDetailActivity;
import com.talvonex.bc.utils.Sign;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class HotBrandFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {
    PtrClassicFrameLayout mPtrFrame;
    private View view;
    private MQuery mq;
    private GridView high_grid;
    private RadioGroup group;
    private View pop_main;
    private ListView all_list;
    private HorizontalScrollView scrollView;
    /**
     * page is the last page requested, radio_size is the number of category buttons added, and
     * last_id is the category id currently shown.
     */
    private int page, radio_size, last_id;
    private HotBrandAdapter adapter;
    private HotBrandGridAdapter adapter2;
    private List<HotBrand> list;
    /**
     * The same categories as the radio row, used by the popup grid.
     */
    private List<HighReturnGrid> list2;
    private RadioButton tempButton;
    private ImageView change_img;
    private PopupWindow popWindow;
    private View loadMoreView;
    /**
     * is_remove records that a short first page or an empty page took the footer out, so a
     * refresh puts it back exactly once.
     */
    private boolean is_refresh = false, is_remove = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot_brand, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        pop_main = view.findViewById(R.id.pop_main);
        mq.id(R.id.change_item).clicked(this);
        group = (RadioGroup) view.findViewById(R.id.hot_radio);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.h_scrollview);
        // Each button id is a category id, so checkedId names the category to load: the checked
        // button turns 16sp red and loads its brands, and the other buttons go back to 14sp.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < radio_size; i++) {
                    if (group.getChildAt(i) instanceof RadioButton) {
                        RadioButton re = (RadioButton) group.getChildAt(i);
                        if (re.getId() == checkedId) {
                            re.setTextSize(16);
                            re.setTextColor(getActivity().getResources().getColor(R.color.red));
                            last_id = re.getId();
                            getData(re.getId());
                        } else {
                            re.setTextSize(14);
                            re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                        }
                    }

                }
            }
        });

        all_list = (ListView) view.findViewById(R.id.hot_brand_list);
        // The footer is added before any adapter is set, which older ListView versions require.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        all_list.addFooterView(loadMoreView);
        all_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more once scrolling stops with the last row in view; for example, 4 brands
                // plus the footer give a count of 5, so reaching position 4 calls addData.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    addData(last_id);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();

        mq.id(R.id.hot_brand_list).itemClicked(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the load-more footer is also clickable and has no brand behind it
                if (list == null || position >= list.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        BrandDetailActivity.class);
                intent.putExtra("title", list.get(position).getName());
                intent.putExtra("img", list.get(position).getBanner());
                intent.putExtra("dp_id", list.get(position).getDp_id());
                intent.putExtra("type", "1");
                intent.putExtra("percent", "最高返"
                        + list.get(position).getReturnbili() + "%");
                startActivity(intent);
            }
        });
    }

    private void initPullToRefresh() {
        // The library stores the last-update time shown in the header under this object as its
        // key.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The footer is re-added only if a page removed it, so it is never added twice.
                if (is_remove) {
                    is_remove = false;
                    all_list.addFooterView(loadMoreView);
                }
                is_refresh = true;
                getData(last_id);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // Sets the pull resistance to 1.7 and the refresh threshold to 1.2 times the header
        // height; refresh starts on release rather than during the pull, and the header stays open
        // while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void initView() {
        // Asks for the type 2 category list, and its reply builds the radio row.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("sign", Sign.getSign("type2"));
        mq.request().setParams(params).setFlag("classify").byPost(Urls.classify, this);
    }

    private void getData(int id) {
        // Every category switch or refresh starts again at page 1, so the next addData asks for
        // page 2.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", "4");
        map.put("sort", "1");
        map.put("cate_id", id + "");
        // The sign covers each key joined to its value; for example, category 7 gives "limit4",
        // "sort1" and "cate_id7".
        map.put("sign", Sign.getSign("limit4", "sort1", "cate_id" + id));
        // is_refresh becomes true on the first pull and is never reset, so from then on every
        // getData leaves out showDialog(false).
        if (is_refresh) {
            mq.request().setParams(map).setFlag("brand")
                    .byPost(Urls.brand, this);
        } else {
            mq.request().setParams(map).setFlag("brand").showDialog(false)
                    .byPost(Urls.brand, this);
        }
    }

    private void addData(int id) {
        // page is raised before the request and lowered again if the request fails.
        page++;
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", "4");
        map.put("sort", "1");
        map.put("cate_id", id + "");
        map.put("p", page + "");
        // The page number is signed too; for example, the second page adds "p2".
        map.put("sign", Sign.getSign("limit4", "sort1", "cate_id" + id, "p" + page));
        mq.request().setParams(map).setFlag("add")
                .byPost(Urls.brand, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (flag.equals("brand")) {
                // The refresh header is closed for every "brand" reply, whether or not the request
                // succeeded.
                mPtrFrame.refreshComplete();
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                    // The page asks for 4 brands, so only a shorter one is the last.
                    if(jsarr.size() < 4){
                        is_remove = true;
                        all_list.removeFooterView(loadMoreView);
                    }
                    // Replaces the list and its adapter, so any pages appended earlier are
                    // dropped.
                    list = JSON.parseArray(jsarr.toJSONString(), HotBrand.class);
                    adapter = new HotBrandAdapter(list, getActivity());
                    mq.id(R.id.hot_brand_list).adapter(adapter);
                }
            }
            if (flag.equals("add")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                    // A missing or empty page means there are no more brands, so the footer is
                    // removed and is_remove lets the next refresh put it back.
                    if(jsarr == null || jsarr.size() == 0){
                        is_remove = true;
                        all_list.removeFooterView(loadMoreView);
                    }else{
                        // The new brands are appended to list, the same list that was passed to
                        // the current HotBrandAdapter.
                        list.addAll(JSON.parseArray(jsarr.toJSONString(), HotBrand.class));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The failed page is asked for again on the next scroll.
                    page--;
                }
            }
            if (flag.equals("classify")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                    // Bounds the loops that walk the radio row, both in the checked-change
                    // listener and in the popup.
                    radio_size = jsarr.size();
                    for (int i = 0; i < jsarr.size(); i++) {
                        JSONObject value = jsarr.getJSONObject(i);
                        tempButton = new RadioButton(getActivity());
                        // The transparent button drawable hides the radio circle, leaving only
                        // text tabs.
                        tempButton.setButtonDrawable(android.R.color.transparent);
                        tempButton.setPadding(25, 0, 25, 0);
                        tempButton.setText(value.getString("category_name"));
                        tempButton.setTextSize(14);
                        tempButton.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                        // The first button is only styled, not checked, so the change listener
                        // does not fire here and the first category is loaded directly below.
                        if (i == 0) {
                            tempButton.setTextSize(16);
                            tempButton.setTextColor(getActivity().getResources().getColor(R.color.red));
                        }
                        // A category id used as the view id lets clicks in the listener and in the
                        // popup grid be matched to buttons.
                        tempButton.setId(value.getInteger("id"));
                        group.addView(tempButton);
                    }
                    // An empty category array throws here and lands in the catch block, so no
                    // brands load.
                    JSONObject v = jsarr.getJSONObject(0);
                    getData(v.getInteger("id"));
                    last_id = v.getInteger("id");
                    // The same array is parsed again to feed the popup grid.
                    list2 = JSON.parseArray(jsarr.toJSONString(), HighReturnGrid.class);
                    adapter2 = new HotBrandGridAdapter(list2, getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_item:
                showPop();
                break;

            default:
                break;
        }
    }

    /**
     * A new popup is built on every call; picking a grid item loads that category and moves the
     * radio row to its button.
     */
    private void showPop() {
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null);
        popWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        high_grid = (GridView) pop_view.findViewById(R.id.high_return_popgrid);
        high_grid.setAdapter(adapter2);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int width = d.getWidth();
        // This is one third of the display width, e.g. a width of 1080 gives 360.
        final int screenThird = width / 3;
        high_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popWindow.dismiss();
                // Category ids in list2 are strings, so each is parsed to match the integer button
                // ids.
                last_id = Integer.parseInt(list2.get(position).getId());
                getData(Integer.parseInt(list2.get(position).getId()));
                // Example: with the button at left 900, scrollX 200 and a third of 360, leftScreen
                // is 700 and the row scrolls by 340, which leaves the button's left edge 360
                // pixels from the screen's left side.
                for (int i = 0; i < radio_size; i++) {
                    if (group.getChildAt(i) instanceof RadioButton) {
                        RadioButton re = (RadioButton) group.getChildAt(i);
                        if (re.getId() == Integer.parseInt(list2.get(position).getId())) {
                            re.setTextSize(16);
                            re.setChecked(true);
                            int scrollX = scrollView.getScrollX();//HorizontalScrollView移动了的布局位置
                            int left = re.getLeft();
                            int leftScreen = left - scrollX;
                            scrollView.smoothScrollBy(leftScreen - screenThird, 0); //向左滚动到控件处
                            re.setTextColor(getActivity().getResources().getColor(R.color.red));
                        } else {
                            re.setTextSize(14);
                            re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                            // The other buttons are unchecked and lose their highlight.
                            re.setChecked(false);
                        }
                    }

                }
            }
        });
        change_img = (ImageView) pop_view.findViewById(R.id.change_img);
        change_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // This popup does not dim the window, so nothing needs restoring when it closes.
            public void onDismiss() {
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup opens as a drop-down below pop_main.
        popWindow.showAsDropDown(pop_main);
    }
}
