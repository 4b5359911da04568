/*
 * Runs a goods search screen: it lists results from the server, or, when the "type" extra is not
 * "2", asks the server for a URL and opens it in a web screen. initData reads the intent extras,
 * wires the clicks and, when a title is given, sends the first goods request. Every request goes
 * through MQuery with a flag string, and every reply arrives in onAccessComplete, which branches
 * on that flag. The fields sort, keyword, page, yhq, SkipUIIdentifier and the price filters are
 * shared by every goods request. Results fill two views at once, a GridView with a load-more
 * footer and a RecyclerView with a load-more adapter, and change_view toggles which one is
 * visible.
 */
package com.talvonex.bc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HotGridAdapter;
import com.talvonex.bc.adapter.SearchGoodsListAdapter;
import com.talvonex.bc.adapter.SearchGridAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.HotGrid;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.enty.SortText;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.T;
import com.talvonex.bc.utils.Token;
import com.talvonex.bc.widget.EditTextWithDel;
import com.talvonex.bc.widget.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Hot-keyword entries from the "hot" reply; a hot-grid click reads the name at the clicked
     * position, so clicks before that reply arrives throw.
     */
    private List<HotGrid> list;
    private HotGridAdapter adapter;
    /**
     * Grid results: replaced by each "data" reply and appended to by each "add" reply. adapter3 is
     * rebuilt from it on "data" and notified after each append.
     */
    private List<SearchList> list3;
    private SearchGridAdapter adapter3;
    private MQuery mq;
    private GridView hot_grid;
    private EditTextWithDel editText;
    /**
     * Toggled by change_view: true shows search_grid and hides mRvGoods, false does the reverse.
     */
    private boolean ischange = false;
    private GridViewWithHeaderAndFooter search_grid;
    /**
     * Set true only by addscreen and reset by getGoodsList and addGoodsList; addData reads it to
     * choose which paging request to send next.
     */
    private boolean is_sreen = false;
    private Button ok;
    private EditText price1, price2;
    public PopupWindow popWindow;
    /**
     * The price and only-shop filters stay null until the filter popup's OK button sets them, and
     * while mStartPrice is null none of the four filter parameters are sent.
     */
    private String sort, keyword, cid, shop_id, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale;
    private Button change_img;
    /**
     * Both footers are inflated from the same layout, but only loadMoreGrid is ever attached to
     * search_grid; loadMoreView is only detached.
     */
    private View loadMoreView;
    private View loadMoreGrid;
    private int visibleLastIndex = 0;
    /**
     * True once a short or empty page removed the grid footer; the next new search clears it and
     * re-adds the footer.
     */
    private boolean is_remove = false;
    private CheckBox only_tmall;
    private String yhq = "1";//如果缓存里面设置的缓存 yhq就为0 否则yhq为1
    public String type;
    /**
     * 1-based page number sent as "p" (or "page_no" for screened paging); getGoodsList resets it
     * to 1 and each paging request adds 1 before sending.
     */
    private int page;
    /**
     * 搜索类型 淘宝 京东 pdd
     */
    private String mSearchType = "taobao";
    /**
     * 搜索列表服务端请求类型 2->淘宝 3-京东 4->拼多多
     */
    private int mChooseType = 2;
    /***
     * 排序类型
     */
    private List<SortText> mSortTextList;
    /**
     * The order must match mSortTextList: index i in both refers to the same sort button, so the
     * "sort_text" reply labels them in this order.
     */
    private int[] mSortIds = {R.id.all, R.id.popular, R.id.fanli};

    /**
     * Sent with the sort-text and goods requests; it also sets the filter popup's checkbox label
     * and disables filtering when it is "buy_pinduoduo". The intent extra can replace it, and
     * iv_search_type cycles it.
     */
    private String SkipUIIdentifier = "buy_taobao";

    private RecyclerView mRvGoods;
    private SearchGoodsListAdapter mGoodsListAdapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        // Bound to this activity and used both for view lookups and for every network request
        // below.
        mq = new MQuery(this);
        mRvGoods = findViewById(R.id.rv_search_goods);
        mRvGoods.setLayoutManager(new LinearLayoutManager(this));

        // Read before getSortText below, so the first sort-text request already carries the value
        // passed in.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("SkipUIIdentifier"))) {
            SkipUIIdentifier = getIntent().getStringExtra("SkipUIIdentifier");
        }

        // Any other non-empty value leaves the defaults, type 2 with "taobao", and the icon set in
        // the layout.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("search_type"))) {
            if (getIntent().getStringExtra("search_type").equals("taobao")) {
                mq.id(R.id.iv_search_type).image(R.drawable.search_taobao);
                mChooseType = 2;
                mSearchType = "taobao";
            } else if (getIntent().getStringExtra("search_type").equals("jingdong")) {
                mq.id(R.id.iv_search_type).image(R.drawable.search_jd);
                mChooseType = 3;
                mSearchType = "jingdong";
            } else if (getIntent().getStringExtra("search_type").equals("pinduoduo")) {
                mq.id(R.id.iv_search_type).image(R.drawable.search_pdd);
                mChooseType = 4;
                mSearchType = "pinduoduo";
            }
        }

        mq.id(R.id.iv_search_type).clicked(this);
        // The labels arrive asynchronously; until the reply lands, mSortTextList is null and a
        // sort-button tap changes no colours and keeps the current sort.
        getSortText();
        this.sort = "1";
        // Both extras must be present: cid is dereferenced just below, and type is compared on
        // every search.
        type = this.getIntent().getStringExtra("type");
        cid = this.getIntent().getStringExtra("cid");
        // A stored "1" gives yhq "0" with the box unchecked; anything else gives yhq "1" with it
        // checked. Box checked therefore always pairs with yhq "1", as in the cb click handler.
        if (SPUtils.getPrefString(this, "dgapp_yhq_onoff", "").equals("1")) {
            yhq = "0";
            mq.id(R.id.cb).checked(false);
        } else {
            yhq = "1";
            mq.id(R.id.cb).checked(true);
        }

        // Keeps cid only when it begins with 男 or 女; for example "男装" is kept and "123" becomes
        // "".
        if (!cid.startsWith("男") && !cid.startsWith("女")) {
            cid = "";
        }
        // A non-empty title skips the hot list and searches at once. Both text views show the
        // title, but the request uses the separate "keyword" extra.
        if (!this.getIntent().getStringExtra("title").equals("")) {
            mq.id(R.id.hot_search).visibility(View.GONE);
            mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
            mq.id(R.id.search2_tv).text(this.getIntent().getStringExtra("title"));
            mq.id(R.id.search_tv).text(this.getIntent().getStringExtra("title"));
            keyword = this.getIntent().getStringExtra("keyword");
            getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
        } else {
            mq.id(R.id.hot_search).visibility(View.VISIBLE);
            mq.id(R.id.search_list_ly).visibility(View.INVISIBLE);
        }
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.return_detail).clicked(this);
        mq.id(R.id.change_view).clicked(this);
        mq.id(R.id.search_back).clicked(this);
        mq.id(R.id.pop_select).clicked(this);
        mq.id(R.id.all).clicked(this);
        mq.id(R.id.popular).clicked(this);
        mq.id(R.id.fanli).clicked(this);
        mq.id(R.id.clear_edit2).clicked(this);
        mq.id(R.id.search).clicked(this);
        mq.id(R.id.search_layout2).clicked(this);
        mq.id(R.id.cb).clicked(this);
        editText = findViewById(R.id.search_tv);
        editText.setOnKeyListener(onKey);
        hot_grid = findViewById(R.id.hot_grid);

        search_grid = findViewById(R.id.search_grid);

        change_img = findViewById(R.id.change_view);
        // A hot keyword runs the same flow as the search button: it fills the box, then for type
        // "2" it lists goods in place with the first sort highlighted and sort reset to "1", and
        // for any other type it goes through search().
        hot_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSortText();
                editText.setText(list.get(position).getName());
                keyword = editText.getText().toString();
                if (type.equals("2")) {
                    // When a short page removed the grid footer, both footers are detached from
                    // any parent and loadMoreGrid is added back after the adapter is cleared, so
                    // paging works again for the new keyword.
                    if (is_remove) {
                        is_remove = false;
                        removeInParent(loadMoreGrid);
                        removeInParent(loadMoreView);
                        if (adapter3 != null) {
                            search_grid.setAdapter(null);
                            search_grid.addFooterView(loadMoreGrid);
                        }
                    }
                    mq.id(R.id.search2_tv).text(list.get(position).getName());
                    mq.id(R.id.hot_search).visibility(View.GONE);
                    mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
                    mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
                    mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
                    mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
                    sort = "1";
                    getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
                } else {

                    search(keyword);
                }

            }
        });
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more_test, null);
        loadMoreGrid = getLayoutInflater().inflate(R.layout.load_more_test, null);
        if (loadMoreGrid.getParent() != null) {
            ViewGroup parent = (ViewGroup) loadMoreGrid.getParent();

            parent.removeView(loadMoreGrid);
        }
        search_grid.addFooterView(loadMoreGrid);
        // Paging for the grid: each time scrolling stops with the last position visible, addData
        // sends the next page request. Another stop at the end before the reply arrives sends one
        // more.
        search_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        addData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });


    }

    /**
     * 获取排序条件
     */
    private void getSortText() {
        // Fixed type "shouye"; the reply comes back under flag "sort_text" and relabels the three
        // sort buttons.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "shouye");
        map.put("SkipUIIdentifier", this.SkipUIIdentifier);
        mq.request().setParams3(map).setFlag("sort_text").byPost(Urls.SORT_TEXT, this);
    }

    /**
     * Starts a listing from page 1 under flag "data", so its reply replaces the results instead of
     * appending to them. The four filter parameters are all keyed on startPrice being non-null,
     * i.e. after the popup's OK has been pressed once. From then on, empty price boxes send ""
     * rather than omitting the prices.
     */
    private void getGoodsList(String sort, String keyword, String startPrice, String endPrice, String onlyTmall, String onlyJDSale) {
        is_sreen = false;
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", sort);
        map.put("p", page + "");
        map.put("keyword", keyword);
        map.put("SkipUIIdentifier", SkipUIIdentifier);
        map.put("token", Token.getToken(this));
        map.put("yhq", yhq);
        if (startPrice != null) {
            map.put("start_price", startPrice);
        }
        if (startPrice != null) {
            map.put("end_price", endPrice);
        }
        if (startPrice != null) {
            map.put("is_tm", onlyTmall);
        }
        if (startPrice != null) {
            map.put("isJdSale", onlyJDSale);
        }
        mq.request().setParams3(map).setFlag("data").showDialog(false).byPost(Urls.GOODS, this);
    }

    /**
     * Continues whichever listing is current: screened paging reads the popup's price boxes
     * directly, and plain paging reuses the stored filter fields.
     */
    private void addData() {

        if (is_sreen) {
            addscreen(sort, keyword, price1.getText().toString(), price2.getText().toString(), shop_id);
        } else {
            addGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
        }
    }


    /**
     * Same parameters as getGoodsList but under flag "add", so the reply is appended. For example,
     * after a first page with p=1, this sends p=2, and if that fails page drops back to 1.
     */
    private void addGoodsList(String sort, String keyword, String startPrice, String endPrice, String onlyTmall, String onlyJDSale) {
        is_sreen = false;
        // Incremented before the request is sent; a failed request takes it back.
        page = page + 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", sort);
        map.put("p", page + "");
        map.put("keyword", keyword);
        map.put("SkipUIIdentifier", SkipUIIdentifier);
        map.put("token", Token.getToken(this));
        map.put("yhq", yhq);
        if (startPrice != null) {
            map.put("start_price", startPrice);
        }
        if (startPrice != null) {
            map.put("end_price", endPrice);
        }
        if (startPrice != null) {
            map.put("is_tm", onlyTmall);

        }
        if (startPrice != null) {
            map.put("isJdSale", onlyJDSale);

        }
        mq.request().setParams3(map).setFlag("add").byPost(Urls.GOODS, this);
    }

    /**
     * Screened paging uses a different endpoint and parameter set: "page_no" instead of "p",
     * mall_item from shop_id, and no SkipUIIdentifier. Its reply shares the "add" handling.
     */
    private void addscreen(String sort, String keyword, String price1, String price2, String shop_id) {
        is_sreen = true;
        page = page + 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", sort);
        map.put("page_no", page + "");
        map.put("keyword", keyword);
        map.put("start_price", price1);
        map.put("end_price", price2);
        map.put("mall_item", shop_id);
        map.put("token", Token.getToken(this));
        map.put("yhq", yhq);
        mq.request().setParams3(map).setFlag("add").byPost(Urls.search_goods, this);
    }

    @Override
    public void initView() {
        getHotSearch();
    }

    /**
     * Signed with Sign.getSign() and sent through setParams, unlike the goods requests; the reply
     * fills hot_grid under flag "hot".
     */
    private void getHotSearch() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", Sign.getSign());
        mq.request().setParams(map).setFlag("hot").byPost(Urls.hot_search, this);
    }

    /**
     * Highlights the button whose id matches, greys the other two, and takes the new sort value
     * from the matching mSortTextList entry.
     */
    private void setTextColor(int id) {
        if (mSortTextList == null) {
            return;
        }

        for (int i = 0; i < mSortIds.length; i++) {

            if (mSortIds[i] == id) {

                mq.id(mSortIds[i]).textColor(ContextCompat.getColor(this, R.color.red));
                // Needs a "sort_text" reply (until then a tap keeps the sort) to have filled
                // mSortTextList with at least as many entries as mSortIds. The sort value sent to
                // the server is the type string at the tapped button's index, not a fixed code.
                sort = mSortTextList.get(i).getType();

            } else {

                mq.id(mSortIds[i]).textColor(ContextCompat.getColor(this, R.color.title_color));

            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each sort button first updates sort through setTextColor, then reloads from page 1
            // with it.
            case R.id.all:

                setTextColor(R.id.all);

                getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);

                break;
            case R.id.back:
                finish();
                break;
            // Cycles 2 → 3 → 4 → 2, changing the icon, mSearchType and SkipUIIdentifier together.
            // Nothing is reloaded here; the new value is used by the next request.
            case R.id.iv_search_type:


                if (mChooseType == 2) {

                    mq.id(R.id.iv_search_type).image(R.drawable.search_jd);

                    mSearchType = "jingdong";
                    mChooseType = 3;
                    SkipUIIdentifier = "buy_jingdong";


                } else if (mChooseType == 3) {

                    mq.id(R.id.iv_search_type).image(R.drawable.search_pdd);

                    mSearchType = "pinduoduo";
                    mChooseType = 4;
                    SkipUIIdentifier = "buy_pinduoduo";

                } else if (mChooseType == 4) {

                    mq.id(R.id.iv_search_type).image(R.drawable.search_taobao);

                    mSearchType = "taobao";
                    mChooseType = 2;
                    SkipUIIdentifier = "buy_taobao";

                }


                break;
            // An empty box shows a toast and sends nothing. Otherwise the sort labels are reloaded
            // for the current SkipUIIdentifier before the same flow as a hot-keyword click runs.
            case R.id.search:
                keyword = editText.getText().toString();
                if (keyword.equals("")) {
                    Toast.makeText(this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getSortText();
                    if (is_remove) {
                        is_remove = false;
                        removeInParent(loadMoreGrid);
                        removeInParent(loadMoreView);
                        if (adapter3 != null) {
                            search_grid.setAdapter(null);
                            search_grid.addFooterView(loadMoreGrid);
                        }
                    }
                    if (type.equals("2")) {
                        mq.id(R.id.search2_tv).text(editText.getText().toString());
                        mq.id(R.id.hot_search).visibility(View.GONE);
                        mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
                        mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
                        mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
                        mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
                        sort = "1";
                        getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
                    } else {

                        search(keyword);
                    }

                }

                break;
            case R.id.return_detail:

                // Opens a help page whose URL is built from Urls.ImageROOT.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", Urls.ImageROOT + "help&ctrl=course");
                startActivity(intent);

                break;

            case R.id.search_back:
                finish();
                break;
            // Returns to the hot list without clearing text; clear_edit2 below does the same and
            // also empties both text fields.
            case R.id.search_layout2:
                mq.id(R.id.hot_search).visibility(View.VISIBLE);
                mq.id(R.id.search_list_ly).visibility(View.GONE);
                break;
            case R.id.clear_edit2:
                mq.id(R.id.hot_search).visibility(View.VISIBLE);
                mq.id(R.id.search_list_ly).visibility(View.GONE);
                mq.id(R.id.search_tv).text("");
                mq.id(R.id.search2_tv).text("");
                break;

            case R.id.popular:
                setTextColor(R.id.popular);

                getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);

                break;
            case R.id.fanli:

                setTextColor(R.id.fanli);

                getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
                break;
            case R.id.pop_select:

                // Filtering is refused for "buy_pinduoduo"; otherwise the arrow icon is swapped
                // and the popup opens below the tapped view.
                if (SkipUIIdentifier.equals("buy_pinduoduo")) {

                    T.showMessage(this, "拼多多暂不支持筛选");

                } else {

                    mq.id(R.id.select_icon).image(R.drawable.hongjiao1);

                    showPop(v);

                }

                break;
            case R.id.change_view:
                if (!ischange) {
                    ischange = true;
                    change_img.setBackgroundResource(R.drawable.leixing2);
                    mRvGoods.setVisibility(View.GONE);
                    search_grid.setVisibility(View.VISIBLE);
                } else {
                    ischange = false;
                    change_img.setBackgroundResource(R.drawable.leixing1);
                    mRvGoods.setVisibility(View.VISIBLE);
                    search_grid.setVisibility(View.GONE);
                }
                break;


            // The box state decides yhq (checked gives "1"), then the list reloads from page 1
            // with the current sort and filters.
            case R.id.cb:
                if (mq.id(R.id.cb).isChecked()) {
                    yhq = "1";
                    getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
                } else {
                    yhq = "0";
                    getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
                }

                break;

        }
    }


    /**
     * Enter handling: only the key-down is acted on and consumed, and the keyboard is hidden
     * whether or not a search ran. Unlike the search button, it does not reload the sort labels,
     * and other keys return false so they reach the EditText.
     */
    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    keyword = editText.getText().toString();
                    if (keyword.length() <= 0) {
                        Toast.makeText(SearchActivity.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (is_remove) {
                            is_remove = false;
                            removeInParent(loadMoreGrid);
                            removeInParent(loadMoreView);
                            if (adapter3 != null) {
                                search_grid.setAdapter(null);
                                search_grid.addFooterView(loadMoreGrid);
                            }
                        }
                        if (type.equals("2")) {
                            mq.id(R.id.search2_tv).text(editText.getText().toString());
                            mq.id(R.id.hot_search).visibility(View.GONE);
                            mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
                            mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
                            mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
                            mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
                            sort = "1";
                            getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);

                        } else {

                            search(keyword);


                        }


                    }


                }
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                return true;
            }
            return false;
        }
    };

    /**
     * Signs the token and keyword as concatenated name+value strings. The "search" reply's data
     * string is then opened as a URL in WebTBActivity.
     */
    private void search(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("keyword", key);
        map.put("sign", Sign.getSign("token" + Token.getToken(this), "keyword" + key));
        mq.request().setParams(map).setFlag("search").byPost(Urls.taobao_return, this);
    }

    /**
     * Builds a new popup on each open, so the price boxes start empty every time even though the
     * previous filter fields are kept.
     */
    private void showPop(View v) {
        View pop_view = LayoutInflater.from(this).inflate(
                R.layout.pop_search, null);
        popWindow = new PopupWindow(pop_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ok = (Button) pop_view.findViewById(R.id.ok);
        price1 = (EditText) pop_view.findViewById(R.id.price1);
        price2 = (EditText) pop_view.findViewById(R.id.price2);
        only_tmall = (CheckBox) pop_view.findViewById(R.id.only_tmall);


        // The one checkbox serves both stores, and its meaning follows SkipUIIdentifier at the
        // moment the popup opens.
        only_tmall.setText(SkipUIIdentifier.equals("buy_taobao") ? "仅看天猫" : "仅看自营");

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checkbox maps to mOnlyTmall for "buy_taobao" and to mOnlyJDSale for
                // "buy_jingdong", and the other flag is forced to "0". For any other value, both
                // keep their earlier values.
                if (SkipUIIdentifier.equals("buy_taobao")) {
                    mOnlyTmall = only_tmall.isChecked() ? "1" : "0";
                    mOnlyJDSale = "0";
                } else if (SkipUIIdentifier.equals("buy_jingdong")) {
                    mOnlyJDSale = only_tmall.isChecked() ? "1" : "0";
                    mOnlyTmall = "0";
                }

                // Prices are stored trimmed but unchecked, so an empty box or a min above the max
                // is passed to the server as is.
                mStartPrice = price1.getText().toString().trim();
                mEndPrice = price2.getText().toString().trim();
                getGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
                popWindow.dismiss();
                mq.id(R.id.select_icon).image(R.drawable.hongjiao2);

            }
        });
        popWindow.setFocusable(true);
        // Returning false lets every touch through to normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                return false;
            }
        });
        // Restores the arrow icon however the popup closes, by OK or by a touch outside.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mq.id(R.id.select_icon).image(R.drawable.hongjiao2);
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.showAsDropDown(v);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error,
                                 String flag) {
        try {
            // The reply is parsed before any flag is checked. A reply that fails to parse throws
            // into the catch below, so no branch runs, not even the "add" page rollback.
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("hot") && NetResult.isSuccess(this, success,
                    object, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                list = JSON.parseArray(jsarr.toJSONString(), HotGrid.class);
                adapter = new HotGridAdapter(list, this);
                mq.id(R.id.hot_grid).adapter(adapter);
            }
            if (flag.equals("data") && NetResult.isSuccess(this, success,
                    object, error)) {
                JSONArray jsonArrayData = json.getJSONArray("data");
                // An empty first page clears both views. With fewer than 5 entries the grid footer
                // is removed: 3 items drop it, 5 keep it.
                if (jsonArrayData.size() == 0) {
                    Toast.makeText(this, "抱歉，没有搜索到您要的商品", Toast.LENGTH_SHORT).show();
                    search_grid.setAdapter(null);
                    mRvGoods.setAdapter(null);
                } else {
                    list3 = JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class);
                    if (jsonArrayData.size() < 5) {
                        search_grid.removeFooterView(loadMoreGrid);
                        is_remove = true;
                    }
                    adapter3 = new SearchGridAdapter(list3, this);
                    search_grid.setAdapter(adapter3);

                    // The RecyclerView gets its own list, parsed separately from the same array,
                    // so the two views never share a list instance.
                    mGoodsListAdapter = new SearchGoodsListAdapter(this, R.layout.item_home_high, JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class));
                    // Hooks this activity's onLoadMoreRequested to the RecyclerView's load-more
                    // footer.
                    mGoodsListAdapter.setOnLoadMoreListener(this, mRvGoods);
                    mRvGoods.setAdapter(mGoodsListAdapter);
                }
            }

            // This handling needs list3, adapter3 and mGoodsListAdapter from an earlier "data"
            // reply; without them the exception is caught and nothing is shown. The grid drops its
            // footer on a page with fewer than 5 entries, and the RecyclerView ends loading only
            // on an empty page.
            if (flag.equals("add") && NetResult.isSuccess(this, success,
                    object, error)) {
                JSONArray jsonArrayData = json.getJSONArray("data");
                if (jsonArrayData.size() == 0) {
                    is_remove = true;
                    search_grid.removeFooterView(loadMoreGrid);
                } else {

                    list3.addAll(JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class));
                    if (jsonArrayData.size() < 5) {
                        search_grid.removeFooterView(loadMoreGrid);
                        is_remove = true;
                    }
                    adapter3.notifyDataSetChanged();
                }

                if (jsonArrayData.size() > 0) {
                    mGoodsListAdapter.loadMoreComplete();
                    mGoodsListAdapter.addData(JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class));
                } else {
                    mGoodsListAdapter.loadMoreEnd();
                }

            } else if (flag.equals("add")) {
                // The failed page is asked for again once the list's footer is tapped.
                page = page - 1;
                mGoodsListAdapter.loadMoreFail();
            }
            if (flag.equals("search") && NetResult.isSuccess(this, success,
                    object, error)) {
                Intent intent = new Intent(this, WebTBActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", json.getString("data"));
                startActivity(intent);
            }

            // Labels the buttons by index. A reply with more than three entries runs past
            // mSortIds; the exception is caught after the first three labels are set.
            if (flag.equals("sort_text") && NetResult.isSuccess(this, success, object, error)) {

                JSONArray jsonArrayData = json.getJSONArray("data");

                mSortTextList = JSON.parseArray(jsonArrayData.toJSONString(), SortText.class);

                for (int i = 0; i < mSortTextList.size(); i++) {
                    mq.id(mSortIds[i]).text(mSortTextList.get(i).getName());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches only when a parent exists, so repeated calls on the same view do nothing.
     */
    private void removeInParent(View view) {
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();

            parent.removeView(view);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果交给阿里授权 SDK 处理
        try {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the SDK handler even when that handler throws, because the exception is
        // caught above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Called by the RecyclerView adapter; it always continues plain paging with the stored filters
     * and never screened paging.
     */
    @Override
    public void onLoadMoreRequested() {
        addGoodsList(sort, keyword, mStartPrice, mEndPrice, mOnlyTmall, mOnlyJDSale);
    }
}
