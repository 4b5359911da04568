/*
 * Drives a shopping home screen: a RecyclerView of goods whose header carries an auto-turning
 * banner, an icon grid, three featured tiles with a countdown, an ad pager, store tabs and a
 * horizontally scrolling row of category buttons. Every request goes through mq with this fragment
 * as listener and a flag string, and onAccessComplete dispatches each reply by that flag. Loading
 * is chained: initView asks for store types, whose reply picks a store and asks for its
 * categories, whose reply rebuilds the category buttons and loads that category's first goods
 * page, after which pages arrive through the adapter's load-more callback. page, mCid and
 * skipUIIdentifierType are shared by all goods requests, and onResume and onPause start and stop a
 * one-second Timer that ticks the static countdown fields through handler.
 */
package com.talvonex.bc.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.bc.MainActivity;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HomeGridAdapter;
import com.talvonex.bc.adapter.HotBrandGridAdapter;
import com.talvonex.bc.adapter.SearchGoodsListAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.Banner;
import com.talvonex.bc.enty.HighReturnGrid;
import com.talvonex.bc.enty.HomeGrid;
import com.talvonex.bc.enty.HomeHigh;
import com.talvonex.bc.enty.LocalImageHolderView;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.BrandDetailActivity;
import com.talvonex.bc.ui.HighReturnActivity;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.ui.MessageActivity;
import com.talvonex.bc.ui.MipcaCaptureActivity;
import com.talvonex.bc.ui.SearchActivity;
import com.talvonex.bc.ui.TodayShopActivity;
import com.talvonex.bc.utils.ActivityJump;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.ScreenUtil;
import com.talvonex.bc.utils.SystemTime;
import com.talvonex.bc.utils.Token;
import com.talvonex.bc.widget.DecoratorViewPager;
import com.talvonex.bc.widget.NOScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, network, banner-click and load-more listener, so this one instance
 * receives every callback that the views and requests below produce.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener, OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    private View view;
    private View header_view;
    private List<View> advPics;
    /**
     * Sized to the ad page count when the ad reply arrives and used only for its length, as the
     * modulus that turns an unbounded pager position into lastPosition.
     */
    private ImageView[] imageViews = null;
    /**
     * Index of the selected ad page within advPics, kept by GuidePageChangeListener.
     */
    private int lastPosition;
    private DecoratorViewPager advPager = null;
    private ImageView home_img1;
    private ImageView home_img2;
    private ImageView home_img3;
    private ImageView img1 = null;
    private NOScrollGridView home_grid;
    /**
     * Icon grid entries, set once by the first successful grid reply.
     */
    private ArrayList<HomeGrid> list;
    private List<HomeHigh> list3;
    private HomeGridAdapter adapter;
    private HotBrandGridAdapter high_adapter;
    private GridView high_grid;
    private List<HighReturnGrid> high_list;
    private RadioGroup group;
    private LinearLayout scrollLinearLayout;
    private RadioButton tempButton;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    Timer timer;
    TimerTask timerTask;
    /**
     * Static, so shared by every instance of this fragment; -1 marks no countdown, set by onPause
     * and onResume, and the countdown reply sets real values before any timer tick reads them.
     */
    static int minute = -1;
    static int second = -1;
    static int hour = -1;
    private PopupWindow popWindow;
    private View pop_main;
    /**
     * Lets only the first countdown reply after onResume start a timer, so repeated replies do not
     * stack extra timers.
     */
    private boolean fresh_time = true;
    private boolean is_refresh = false;
    private boolean is_remove = false;
    private boolean can_top = false;
    private MQuery mq, aq;
    private GestureDetector mGestureDetector;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRvGoods;
    private SearchGoodsListAdapter mGoodsListAdapter;
    /**
     * Goods of the current category; once the goods adapter is made it is handed this same list,
     * so later first pages refill it in place.
     */
    private List<SearchList> mSearchList;
    /**
     * Goods page number sent as p; reset to 1 for the first page of a category and raised by one
     * for each load-more.
     */
    private int page;
    private boolean mIsFirst = true;
    /**
     * Category id of the goods shown, read by load-more; it comes from a category button's tag, a
     * popup grid item or the first entry of a category reply.
     */
    private String mCid;
    private int top;
    /**
     * Bottom edge of the store tab group inside the header, used as the scroll distance past which
     * the back-to-top button may appear.
     */
    private int layoutTop;
    private int p;
    private ConvenientBanner convenientBanner;
    private ArrayList<Banner> banner;
    MainActivity.MyOnTouchListener myOnTouchListener;
    private Button top_btn;
    /**
     * Counts the countdown down by one second on each message from the timer task and redraws the
     * three text views, padding each part below 10 with a leading zero. It is made without a
     * Looper, so it runs on the thread that created the fragment rather than on the Timer thread.
     * For 1:00:00 a tick gives 00:59:59, and for 0:10:00 it gives 00:09:59. At 0:00:00 it shows
     * zeros and stops the timer instead of counting further.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no hours left, the hour view always shows 00.
            if (hour == 0) {
                if (minute == 0) {
                    if (second == 0) {
                        hourView.setText("0" + hour);
                        minuteView.setText("0" + minute);
                        secondView.setText("0" + second);
                        // Zero reached: the timer is cancelled so no further messages arrive.
                        if (null != timer) {
                            timer.cancel();
                            timer = null;
                        }

                        if (null != timerTask) {
                            timerTask = null;
                        }
                    } else {
                        second--;
                        if (second >= 10) {
                            hourView.setText("0" + hour);
                            minuteView.setText("0" + minute);
                            secondView.setText("" + second);
                        } else {
                            hourView.setText("0" + hour);
                            minuteView.setText("0" + minute);
                            secondView.setText("0" + second);
                        }
                    }
                } else {
                    // Borrow a minute: 0:05:00 becomes 00:04:59.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10) {
                            hourView.setText("0" + hour);
                            minuteView.setText("" + minute);
                            secondView.setText("" + second);
                        } else {
                            hourView.setText("0" + hour);
                            minuteView.setText("0" + minute);
                            secondView.setText("" + second);
                        }
                    } else {
                        second--;
                        if (second >= 10) {
                            if (minute >= 10) {
                                hourView.setText("0" + hour);
                                minuteView.setText("" + minute);
                                secondView.setText("" + second);
                            } else {
                                hourView.setText("0" + hour);
                                minuteView.setText("0" + minute);
                                secondView.setText("" + second);
                            }
                        } else {
                            if (minute >= 10) {
                                hourView.setText("0" + hour);
                                minuteView.setText("" + minute);
                                secondView.setText("0" + second);
                            } else {
                                hourView.setText("0" + hour);
                                minuteView.setText("0" + minute);
                                secondView.setText("0" + second);
                            }
                        }
                    }
                }
            } else {
                // Borrow an hour when both lower parts are spent: 3:00:00 becomes 02:59:59. hour >
                // 9 decides padding, so 12 shows as 12 and 9 as 09.
                if (minute == 0 && second == 0) {
                    minute = 59;
                    hour--;
                    second = 59;
                    if (hour > 9) {
                        hourView.setText("" + hour);
                    } else {
                        hourView.setText("0" + hour);
                    }
                    minuteView.setText("" + minute);
                    secondView.setText("" + second);
                } else {
                    // Borrow a minute within the hour: 2:30:00 becomes 02:29:59.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10) {
                            if (hour > 9) {
                                hourView.setText("" + hour);
                            } else {
                                hourView.setText("0" + hour);
                            }
                            minuteView.setText("" + minute);
                            secondView.setText("" + second);
                        } else {

                            if (hour > 9) {
                                hourView.setText("" + hour);
                            } else {
                                hourView.setText("0" + hour);
                            }
                            minuteView.setText("0" + minute);
                            secondView.setText("" + second);
                        }

                    } else {
                        // Plain tick; the branches below only choose which parts need a leading
                        // zero, as 2:05:08 becoming 02:05:07.
                        second--;
                        if (second >= 10) {
                            if (minute >= 10) {
                                if (hour > 9) {
                                    hourView.setText("" + hour);
                                } else {
                                    hourView.setText("0" + hour);
                                }
                                minuteView.setText("" + minute);
                                secondView.setText("" + second);
                            } else {
                                if (hour > 9) {
                                    hourView.setText("" + hour);
                                } else {
                                    hourView.setText("0" + hour);
                                }
                                minuteView.setText("0" + minute);
                                secondView.setText("" + second);
                            }
                        } else {
                            if (minute >= 10) {
                                if (hour > 9) {
                                    hourView.setText("" + hour);
                                } else {
                                    hourView.setText("0" + hour);
                                }
                                minuteView.setText("" + minute);
                                secondView.setText("0" + second);
                            } else {
                                if (hour > 9) {
                                    hourView.setText("" + hour);
                                } else {
                                    hourView.setText("0" + hour);
                                }
                                minuteView.setText("0" + minute);
                                secondView.setText("0" + second);
                            }
                        }
                    }
                }
            }
        }
    };
    private LinearLayout returnLayout;
    /**
     * Fixed ids of the three store tabs; the store type reply fills them in order and the tab
     * listener maps a checked id back to its index here.
     */
    private int[] radioIds = {R.id.rb_taobao, R.id.rb_jindong, R.id.rb_pingduoduo};
    List<HomeGrid> radioList;
    private RadioGroup goodSortGround;
    private String skipUIIdentifierTaoBao = "buy_taobao";
    /**
     * SkipUIIdentifier sent with category and goods requests; starts as the taobao value and is
     * replaced by the store the server marks checked or the tab the user picks.
     */
    private String skipUIIdentifierType = skipUIIdentifierTaoBao;
    private boolean isCheck = false;
    private HorizontalScrollView hScrollView;
    /**
     * Number of category buttons from the last category reply, bounding the loops that restyle the
     * buttons.
     */
    private int radio_size;
    private ImageView change_img;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        header_view = inflater.inflate(R.layout.heaer_home, container, false);
        return view;
    }

    @Override
    public void initData() {
        // aq looks up views in the header, mq in the fragment layout, and mq also issues every
        // network request.
        aq = new MQuery(header_view);
        mq = new MQuery(view);
        mSearchList = new ArrayList<>();

        mRvGoods = view.findViewById(R.id.rv_goods);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvGoods.setLayoutManager(mLinearLayoutManager);

        mq.id(R.id.message_icon).clicked(this);
        mq.id(R.id.message_tv).clicked(this);
        mq.id(R.id.search_ly).clicked(this);
        mq.id(R.id.top_btn).clicked(this);
        mq.id(R.id.scan_img).clicked(this);
        mq.id(R.id.scan_tv).clicked(this);
        mq.id(R.id.change_item).clicked(this);
        top_btn = view.findViewById(R.id.top_btn);
        home_img1 = header_view.findViewById(R.id.home_img1);
        home_img2 = header_view.findViewById(R.id.home_img2);
        home_img3 = header_view.findViewById(R.id.home_img3);
        hourView = header_view.findViewById(R.id.home_hour);
        minuteView = header_view.findViewById(R.id.home_minute);
        secondView = header_view.findViewById(R.id.home_second);
        home_grid = header_view.findViewById(R.id.home_grid);
        convenientBanner = header_view.findViewById(R.id.home_banner);
        // Auto-turning starts before any pages exist; the pages arrive with the banner reply.
        convenientBanner.startTurning(5000);
        pop_main = view.findViewById(R.id.pop_main);
        hScrollView = view.findViewById(R.id.h_scrollview);

        home_grid.setFocusable(false);
        group = header_view.findViewById(R.id.hot_radio);
        scrollLinearLayout = header_view.findViewById(R.id.scroll_layout);
        goodSortGround = header_view.findViewById(R.id.rb_goods_sort);
        returnLayout = header_view.findViewById(R.id.return_title);
        // The listener is never removed, so layoutTop follows every relayout, such as when the
        // header contents change size.
        final ViewTreeObserver vto = goodSortGround.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutTop = goodSortGround.getBottom();
            }
        });
        // Restyles the category buttons so only the checked one is large and red, and loads page
        // one of the category whose id is in its tag. Only the first radio_size children are
        // visited, matching the buttons added by the last category reply.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < radio_size; i++) {
                    if (group.getChildAt(i) instanceof RadioButton) {
                        RadioButton re = (RadioButton) group.getChildAt(i);
                        if (re.getId() == checkedId) {
                            re.setTextSize(16);
                            re.setTextColor(getActivity().getResources().getColor(R.color.red));
                            mCid = (String) re.getTag();
                            getCategoryGoods(mCid);
                        } else {
                            re.setTextSize(14);
                            re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                        }
                    }
                }
            }
        });

        // Shows the back-to-top button only while the list is past the store tabs and moving with
        // negative dy; positive dy, or being back above the tabs, hides it.
        mRvGoods.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Horizontal-only movement leaves the button as it was.
                boolean scrolledVertically = Math.abs(dy) > 0;
                if (getScrollY() > layoutTop || mLinearLayoutManager.findFirstVisibleItemPosition() > 0) {//这里是判断第一个item出现时
                    if (scrolledVertically) {
                        if (dy > 0) {
                            //向上滚动
                            top_btn.setVisibility(View.GONE);
                        } else {
                            //向下滚动
                            top_btn.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initView() {
        // From KitKat on, the status bar strip is padded by the status bar height so the content
        // starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llStatusBar = view.findViewById(R.id.ll_status_bar);
            llStatusBar.setPadding(0, ScreenUtil.getStateHeight(getActivity()), 0, 0);
        }
        // Starts the loads: banner, grid and ads in parallel, and the store tabs, whose reply
        // leads on to categories and goods.
        getData();
        getGoodSort();

    }

    /**
     * Estimates how far the list has scrolled as the first visible position times the height of
     * the first attached child, plus how far that child sits above the top. For position 3, child
     * top -40 and height 200 that is 40 + 600 = 640. Returns 0 when no child is attached.
     */
    public int getScrollY() {
        View c = mRvGoods.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    //初始化加载数据
    private void getData() {
        p = 1;

        // Banner, icon grid and ads are requested together; each reply comes back to
        // onAccessComplete under its flag, and only the first successful reply of each kind builds
        // its views.
        Map<String, String> map = new HashMap<>();
        Map<String, String> map2 = new HashMap<>();
        Map<String, String> map3 = new HashMap<>();

        // The first branch passes showDialog(false); the other leaves that setting as MQuery has
        // it by default.
        if (!is_refresh) {
            mq.request().setParams3(map).setFlag("banner").showDialog(false).byPost("https://www.api-host.example/?mod=appapi&act=dg_taofanli&ctrl=getSlides", this);
            mq.request().setParams3(map2).setFlag("home_grid").showDialog(false).byPost(Urls.home_grid, this);
            mq.request().setParams3(map3).setFlag("ad").showDialog(false).byPost(Urls.home_ad, this);
        } else {
            mq.request().setParams3(map).setFlag("banner").byPost("https://www.api-host.example/?mod=appapi&act=dg_taofanli&ctrl=getSlides", this);
            mq.request().setParams3(map2).setFlag("home_grid").byPost(Urls.home_grid, this);
            mq.request().setParams3(map3).setFlag("ad").byPost(Urls.home_ad, this);
        }
    }

    /**
     * Asks for the three featured tiles and their countdown end time under the three flag; called
     * on each onResume.
     */
    private void refreshTime() {
        Map<String, String> map = new HashMap<>();
        mq.request().setParams3(map).setFlag("three").byPost(Urls.home_three, this);
    }

    /**
     * Asks for the home categories of the given store; the reply under title2 rebuilds the
     * category buttons and reloads goods.
     */
    private void getTitle(String SkipUIIdentifier) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "shouye");
        map.put("SkipUIIdentifier", SkipUIIdentifier);
        mq.request().setParams3(map).setFlag("title2").byPost("https://www.api-host.example/?mod=appapi&act=appGoodsCate02&ctrl=getCate", this);
    }

    /**
     * Asks for the store tabs; its reply under store_type is what starts the category and goods
     * chain.
     */
    private void getGoodSort() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        mq.request().setFlag("store_type").setParams3(map).byPost("https://www.api-host.example/?mod=appapi&act=appJdPdd&ctrl=getType", this);
    }

    /**
     * Requests page one of a category under the high flag. It sends the same parameters as
     * getCategoryGoods, and onAccessComplete picks the handling by whether the goods adapter
     * exists, not by this flag.
     */
    private void getHighReturn(String id) {
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("p", "" + page);
        map.put("is_index", "1");
        map.put("cid", id);
        map.put("SkipUIIdentifier", skipUIIdentifierType);
        map.put("token", Token.getToken(getActivity()));
        mq.request().setParams3(map).setFlag("high").byPost("https://www.api-host.example/?mod=appapi&act=appGoods02&ctrl=getgoods", this);
    }

    /**
     * Requests page one of the given category; page is reset so a later load-more asks for page 2.
     */
    private void getCategoryGoods(String id) {
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("p", "" + page);
        map.put("is_index", "1");
        map.put("cid", id);
        map.put("SkipUIIdentifier", skipUIIdentifierType);
        map.put("token", Token.getToken(getActivity()));
        mq.request().setParams3(map).setFlag("goods").byPost("https://www.api-host.example/?mod=appapi&act=appGoods02&ctrl=getgoods", this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.change_item://更换商品入口
                shouPop();
                break;
            case R.id.top_btn:
                mRvGoods.scrollToPosition(0);
                break;
            case R.id.scan_img:
                intent = new Intent(getActivity(), MipcaCaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.scan_tv:
                intent = new Intent(getActivity(), MipcaCaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.message_icon:
                // Opens messages only when a token is stored; with an empty token the tap does
                // nothing.
                if (!Token.getToken(getActivity()).equals(""))
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.message_tv:
                if (!Token.getToken(getActivity()).equals(""))
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.search_ly:
                // Opens search with an empty title and cid, so the search screen starts without a
                // preset category.
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("temp", "0");
                intent.putExtra("title", "");
                intent.putExtra("type", "2");
                intent.putExtra("cid", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads the next page of the current category under the add flag. page is raised before
     * sending, so after page 1 this asks for 2; the add reply lowers it again on failure. Unlike
     * the first-page requests it also sends sort and type.
     */
    private void addHighReturn(String id) {
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("sort", "1");
        map.put("type", "1");
        map.put("p", "" + page);
        map.put("cid", id);
        map.put("is_index", "1");
        map.put("SkipUIIdentifier", skipUIIdentifierType);
        map.put("token", Token.getToken(getActivity()));
        mq.request().setParams3(map).setFlag("add").byPost("https://www.api-host.example/?mod=appapi&act=appGoods02&ctrl=getgoods", this);
    }

    /**
     * Pages over a fixed list of ad views, reporting Integer.MAX_VALUE pages whenever the list is
     * non-empty so the pager can be swiped on without an end; each position maps to a view by
     * position modulo the list size, so with 12 views position 25 shows view 1. An empty list
     * reports 0 pages, so the modulo is never reached with size 0.
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<View>();

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position % views.size()));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position % views.size()), 0);
            return views.get(position % views.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity decides the match.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is kept, so after a restore pages are rebuilt from the view list.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Records the selected ad page as an index into the view list.
     */
    private final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // imageViews has one slot per ad view, so this reduces the unbounded pager position;
            // position 25 with 12 views gives 1.
            lastPosition = position % imageViews.length;
        }
    }

    /**
     * Builds a new popup on each call listing the categories in high_adapter, which the category
     * reply creates from the same array as the category buttons, so grid positions and button tags
     * carry the same ids. Choosing an item loads that category and brings its button into view;
     * the close image only dismisses.
     */
    private void shouPop() {
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null);
        popWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        high_grid = pop_view.findViewById(R.id.high_return_popgrid);
        high_grid.setAdapter(high_adapter);

        final Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // A third of the screen width is where a newly chosen category button is scrolled to.
        int screenThird = d.getWidth() / 3;
        high_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popWindow.dismiss();
                // high_list holds the categories in server order, matching the grid positions.
                mCid = high_list.get(position).getId();
                getCategoryGoods(mCid);

                for (int i = 0; i < radio_size; i++) {
                    if (group.getChildAt(i) instanceof RadioButton) {
                        RadioButton re = (RadioButton) group.getChildAt(i);
                        // 分类按钮的 tag 保存分类 id
                        if (high_list.get(position).getId() != null && high_list.get(position).getId().equals(re.getTag())) {
                            // On an id match the chosen button becomes checked, large and red;
                            // every other button is reset and unchecked.
                            re.setTextSize(16);
                            re.setChecked(true);//设置为选中状态
                            int scrollX = hScrollView.getScrollX();
                            int left = re.getLeft();
                            // Example: scrollX 200 and button left 900 give 700 on screen; on a
                            // 1080-pixel screen the third is 360, so the row scrolls by 340 and
                            // the button's left edge ends 360 pixels from the row's visible start.
                            int leftScreen = left - scrollX;//移动的距离

                            hScrollView.smoothScrollBy(leftScreen - screenThird, 0);
                            re.setTextColor(getActivity().getResources().getColor(R.color.red));
                        } else {
                            re.setTextSize(14);
                            re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                            re.setChecked(false);//设置为未选中状态
                        }
                    }
                }
            }
        });

        change_img = pop_view.findViewById(R.id.change_img);

        change_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // Returning false passes every touch on to the popup's own views.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        //必须设置,outside touch才能生效
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown directly below pop_main.
        popWindow.showAsDropDown(pop_main);

    }

    /**
     * Posts third-party account details under the taobao flag; the reply either opens phone
     * binding or stores the returned token.
     */
    private void getTaobaoLogin(String taobaoid, String nickname, String taobao_avatar_hd) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("taobaoid", taobaoid);
        map.put("user_nick_name_taobao", nickname);
        map.put("taobao_avatar_hd", taobao_avatar_hd);
        mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
    }

    /**
     * Dispatches every reply by flag, with most blocks first checking NetResult.isSuccess. The
     * whole body sits in one try, so a parse failure or missing field stops handling of that reply
     * with only a printed stack trace, and blocks after the failing one do not run for it.
     */
    @Override
    public void onAccessComplete(boolean success, String str, VolleyError error, String flag) {
        try {
            // Only the first successful banner reply builds pages; later replies find banner set
            // and change nothing.
            if (flag.equals("banner") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsarr = json.getJSONArray("data");
                if (this.banner == null) {
                    banner = (ArrayList<Banner>) JSON.parseArray(jsarr.toJSONString(), Banner.class);
                    ArrayList<String> img_list = new ArrayList<>();
                    // img_list follows the order of banner, so a clicked page position indexes
                    // banner in onItemClick.
                    for (int i = 0; i < jsarr.size(); i++) {
                        img_list.add(jsarr.getJSONObject(i).getString("img"));
                    }
                    convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, img_list)
                            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                            .setPageIndicator(new int[]{R.drawable.page_indicator_focused, R.drawable.page_indicator_unfocused})
                            .setOnItemClickListener(this);
                }
            }

            if (flag.equals("home_grid") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsarr = json.getJSONArray("data");
                // Only the first successful grid reply sets the adapter.
                if (list == null) {
                    list = (ArrayList<HomeGrid>) JSON.parseArray(jsarr.toJSONString(), HomeGrid.class);

                    adapter = new HomeGridAdapter(list, getActivity());
                    home_grid.setAdapter(adapter);
                }
            }
            if (flag.equals("title2") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsarr = json.getJSONArray("data");
                // Category reply: one button per entry, with the id in the tag so the group
                // listener and the popup can find the category.
                radio_size = jsarr.size();
                group.removeAllViews();
                for (int i = 0; i < jsarr.size(); i++) {
                    JSONObject value = jsarr.getJSONObject(i);
                    tempButton = new RadioButton(this.getActivity());
                    // A transparent button drawable hides the radio circle so only the text shows.
                    tempButton.setButtonDrawable(android.R.color.transparent);
                    tempButton.setPadding(25, 0, 25, 0);
                    tempButton.setText(value.getString("category_name"));
                    tempButton.setTextSize(14);
                    tempButton.setTextColor(getActivity().getResources().getColor(R.color.title_color));

                    // The first button is styled as selected without being checked, so the group
                    // listener does not run for it here.
                    if (i == 0) {
                        tempButton.setTextSize(16);
                        tempButton.setTextColor(getActivity().getResources().getColor(R.color.red));
                    }
                    tempButton.setTag(value.getString("id"));
                    group.addView(tempButton);
                }

                // An empty array throws here and the catch ends this reply's handling, so no goods
                // request is sent.
                JSONObject v = jsarr.getJSONObject(0);
                mCid = v.getString("id");
                // The first category reply goes through getHighReturn; later ones, after a store
                // switch, go through getCategoryGoods.
                if (mIsFirst) {
                    getHighReturn(mCid);
                    mIsFirst = false;
                } else {
                    getCategoryGoods(mCid);
                }

                // Parsed from the same array as the buttons, so the popup grid lists the same
                // categories in the same order.
                high_list = JSON.parseArray(jsarr.toJSONString(), HighReturnGrid.class);
                high_adapter = new HotBrandGridAdapter(high_list, getActivity());
            }

            if (flag.equals("high") || flag.equals("goods")) {
                // The first goods reply that comes builds the list, so a failed first request
                // leaves no list to refill; later replies refill it.
                flag = mGoodsListAdapter == null ? "high" : "goods";
            }
            // First page: the goods adapter is made here with header_view as its header, so the
            // whole header scrolls with the goods, and this fragment becomes its load-more
            // listener.
            if (flag.equals("high") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsonArrayData = json.getJSONArray("data");
                mSearchList = JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class);
                mGoodsListAdapter = new SearchGoodsListAdapter(getActivity(), R.layout.item_home_high, mSearchList);
                mGoodsListAdapter.addHeaderView(header_view);
                mGoodsListAdapter.setOnLoadMoreListener(this, mRvGoods);
                mRvGoods.setAdapter(mGoodsListAdapter);
            }

            // Refills mSearchList in place and redraws; loadMoreComplete resets a footer left in a
            // load state by an earlier load-more.
            if (flag.equals("goods") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsonArrayData = json.getJSONArray("data");
                mSearchList.clear();
                mSearchList.addAll(JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class));
                mGoodsListAdapter.notifyDataSetChanged();
                mGoodsListAdapter.loadMoreComplete();
            }
            // A non-empty page is appended; an empty one tells the adapter there is nothing more
            // to load.
            if (flag.equals("add") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsonArrayData = json.getJSONArray("data");
                if (jsonArrayData.size() > 0) {
                    mGoodsListAdapter.loadMoreComplete();
                    mGoodsListAdapter.addData(JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class));
                } else {
                    mGoodsListAdapter.loadMoreEnd();
                }
            } else if (flag.equals("add")) {
                // The failed page is asked for again once the footer is tapped.
                page--;
                mGoodsListAdapter.loadMoreFail();
            }
            if (flag.equals("send_order") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject.parseObject(str);

            }
            // Fills the three featured tiles from entries 0, 1 and 2 of data; fewer than three
            // entries throw and end handling partway through.
            if (flag.equals("three") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONArray jsonArrayData = json.getJSONArray("data");
                JSONObject data = jsonArrayData.getJSONObject(0);
                aq.id(R.id.home_title1).text(data.getString("title"));
                aq.id(R.id.home_detail1).text(data.getString("description1"));
                Glide.with(getActivity()).load(data.getString("img")).
                        dontAnimate().into(home_img1);

                // The difference is treated as seconds by the split below.
                int time = data.getIntValue("time") - Integer.parseInt(SystemTime.getTime());

                L.i("" + time);

                // An end time already reached shows 00:00:00 and starts no timer.
                if (time == 0 || time < 0) {
                    hourView.setText("00");
                    minuteView.setText("00");
                    secondView.setText("00");

                } else {
                    // Example: 3725 seconds gives hour 1, minute 2, second 5, shown unpadded as 1,
                    // 2, 5. The timer task runs first with no delay, so the first tick at once
                    // shows 01:02:04, then one tick follows each second.
                    if (fresh_time) {
                        fresh_time = false;
                        hour = time / 3600;
                        minute = (time / 60) % 60;
                        second = time % 60;
                        hourView.setText("" + hour);
                        minuteView.setText("" + minute);
                        secondView.setText("" + second);

                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        };

                        timer = new Timer();
                        timer.schedule(timerTask, 0, 1000);
                    }

                }

                // Each tile gets its click target again on every countdown reply, replacing the
                // earlier one.
                aq.id(R.id.home_ly1).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TodayShopActivity.class);
                        startActivity(intent);
                    }
                });
                final JSONObject data2 = jsonArrayData.getJSONObject(1);
                aq.id(R.id.home_title2).text(data2.getString("title"));
                aq.id(R.id.home_detail2).text(data2.getString("description1"));

                Glide.with(getActivity()).load(data2.getString("img")).
                        dontAnimate().into(home_img2);
                aq.id(R.id.home_ly2).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HighReturnActivity.class);
                        intent.putExtra("title", "金牌秒杀");
                        intent.putExtra("type_one", "8");
                        intent.putExtra("type_two", "5");
                        intent.putExtra("item", "0");
                        startActivity(intent);
                    }
                });

                final JSONObject data3 = jsonArrayData.getJSONObject(2);
                aq.id(R.id.home_title3).text(data3.getString("title"));
                aq.id(R.id.home_detail3).text(data3.getString("description1"));

                // The third entry's price is shown after a yen sign.
                aq.id(R.id.home_ly_price).text("\u00a5" + data3.getString("goods_price"));

                Glide.with(getActivity()).load(data3.getString("img")).
                        dontAnimate().into(home_img3);
                aq.id(R.id.home_ly3).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HighReturnActivity.class);
                        intent.putExtra("title", "白菜馆 ");
                        intent.putExtra("type_one", "1");
                        intent.putExtra("type_two", "6");
                        intent.putExtra("item", "0");
                        startActivity(intent);
                    }
                });
            }

            if (flag.equals("ad") && NetResult.isSuccess(getActivity(), success, str, error)) {
                final JSONObject json = JSONObject.parseObject(str);
                final JSONArray jsonArrayData = json.getJSONArray("data");

                // Only the first successful ad reply builds the pager; advPager stays set
                // afterwards.
                if (advPager == null) {
                    advPager = header_view.findViewById(R.id.adv_pager);
                    advPics = new ArrayList<View>();
                    guide_list = new ArrayList<>();
                    // Each ad becomes a padded, stretched image view that opens the brand page
                    // with that ad's fields; advPics and guide_list grow in step.
                    for (int i = 0; i < jsonArrayData.size(); i++) {
                        final JSONObject data = jsonArrayData.getJSONObject(i);
                        img1 = new ImageView(getActivity());
                        Glide.with(getActivity()).load(data.getString("img")).
                                dontAnimate().into(img1);
                        img1.setPadding(16, 0, 16, 0);
                        advPics.add(img1);
                        guide_list.add(data.getString("url"));
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);

                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BrandDetailActivity.class);
                                intent.putExtra("img", data.getString("img"));
                                intent.putExtra("dp_id", data.getString("slide_id"));
                                intent.putExtra("type", "1");
                                intent.putExtra("title", data.getString("dp_name"));
                                intent.putExtra("percent", "最高返" + data.getString("returnbili") + "%");
                                startActivity(intent);
                            }
                        });
                    }
                    // This pass and the two after it repeat the first one unchanged, so advPics
                    // and guide_list end with four entries per ad, in four runs of the server
                    // order; 3 ads give 12 pages for AdvAdapter to cycle.
                    for (int i = 0; i < jsonArrayData.size(); i++) {
                        final JSONObject data = jsonArrayData.getJSONObject(i);
                        img1 = new ImageView(getActivity());
                        Glide.with(getActivity()).load(data.getString("img")).
                                dontAnimate().into(img1);
                        img1.setPadding(16, 0, 16, 0);
                        advPics.add(img1);
                        guide_list.add(data.getString("url"));
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BrandDetailActivity.class);
                                intent.putExtra("img", data.getString("img"));
                                intent.putExtra("dp_id", data.getString("slide_id"));
                                intent.putExtra("type", "1");
                                intent.putExtra("title", data.getString("dp_name"));
                                intent.putExtra("percent", "最高返" + data.getString("returnbili") + "%");
                                startActivity(intent);
                            }
                        });
                    }
                    for (int i = 0; i < jsonArrayData.size(); i++) {
                        final JSONObject data = jsonArrayData.getJSONObject(i);
                        img1 = new ImageView(getActivity());
                        Glide.with(getActivity()).load(data.getString("img")).
                                dontAnimate().into(img1);
                        img1.setPadding(16, 0, 16, 0);
                        advPics.add(img1);
                        guide_list.add(data.getString("url"));
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BrandDetailActivity.class);
                                intent.putExtra("img", data.getString("img"));
                                intent.putExtra("dp_id", data.getString("slide_id"));
                                intent.putExtra("type", "1");
                                intent.putExtra("title", data.getString("dp_name"));
                                intent.putExtra("percent", "最高返" + data.getString("returnbili") + "%");
                                startActivity(intent);
                            }
                        });
                    }
                    for (int i = 0; i < jsonArrayData.size(); i++) {
                        final JSONObject data = jsonArrayData.getJSONObject(i);
                        img1 = new ImageView(getActivity());
                        Glide.with(getActivity()).load(data.getString("img")).
                                dontAnimate().into(img1);
                        img1.setPadding(16, 0, 16, 0);
                        advPics.add(img1);
                        guide_list.add(data.getString("url"));
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BrandDetailActivity.class);
                                intent.putExtra("img", data.getString("img"));
                                intent.putExtra("dp_id", data.getString("slide_id"));
                                intent.putExtra("type", "1");
                                intent.putExtra("title", data.getString("dp_name"));
                                intent.putExtra("percent", "最高返" + data.getString("returnbili") + "%");
                                startActivity(intent);
                            }
                        });
                    }
                    // Sized after all four passes, so its length equals the page count used by
                    // GuidePageChangeListener.
                    imageViews = new ImageView[advPics.size()];
                    advPager.setAdapter(new AdvAdapter(advPics));
                    advPager.setOnPageChangeListener(new GuidePageChangeListener());
                }
            }
            if (flag.equals("taobao") && NetResult.isSuccess(getActivity(), success, str, error)) {
                JSONObject json = JSONObject.parseObject(str);
                JSONObject j = json.getJSONObject("data");

                // A missing phone field opens phone binding with the returned token; otherwise the
                // token is saved in preferences under the key token.
                if (j.getString("phone") == null) {
                    //未绑定手机号
                    //跳转绑定手机页,用于快速登录
                    Intent intent = new Intent(getActivity(), LoginPhoneUpgradeActivity.class);
                    intent.putExtra("token", j.getString("token"));
                    startActivity(intent);
                } else {
                    //已绑定手机号
                    //登录成功,保存token
                    SPUtils.setPrefString(getActivity(), "token", j.getString("token"));
                }

            }
            // Store tabs: up to three entries fill the fixed tabs in order and tabs without an
            // entry are hidden; entries beyond the third are ignored.
            if (flag.equals("store_type")) {
                JSONObject json = JSONObject.parseObject(str);
                radioList = JSON.parseArray(json.getJSONArray("data").toJSONString(), HomeGrid.class);

                for (int i = 0; i < 3; i++) {
                    aq.id(radioIds[i]).text((i < radioList.size()) ? radioList.get(i).getName() : "").visibility((i < radioList.size()) ? View.VISIBLE : View.GONE);
                    // An entry with is_check 1 sets the store type and checks its tab; if several
                    // carry it, the last one wins.
                    if (i < radioList.size() && radioList.get(i).getIs_check().equals("1")) {
                        skipUIIdentifierType = radioList.get(i).getSkipUIIdentifier();
                        aq.id(radioIds[i]).checked(true);
                    }
                }
                // Categories are requested for the chosen store, or for whatever type was already
                // set when no entry is checked.
                getTitle(skipUIIdentifierType);
                // Attached after the initial check, so on the first reply that check does not
                // trigger a second category request. A tab change switches the store type and asks
                // for its categories, whose reply rebuilds the buttons and reloads goods.
                goodSortGround.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final RadioGroup group, @IdRes int checkedId) {
                        for (int i = 0; i < radioIds.length; i++) {
                            if (radioIds[i] == checkedId) {
                                isCheck = true;
                                skipUIIdentifierType = radioList.get(i).getSkipUIIdentifier();
                                getTitle(skipUIIdentifierType);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad urls, four per ad in the same order as advPics, filled by the ad reply.
     */
    private List<String> guide_list;

    @Override
    public void onItemClick(int position) {
        // Banner clicks go by the entry's SkipUIIdentifier: pub_wailian opens its url in the web
        // screen, pub_storeshow opens the brand page, and any other value does nothing.
        if (banner.get(position).getSkipUIIdentifier().equals("pub_wailian")) {
            ActivityJump.toWebActivity(getActivity(), banner.get(position).getUrl());
        } else if (banner.get(position).getSkipUIIdentifier().equals("pub_storeshow")) {
            Intent intent = new Intent(getActivity(), BrandDetailActivity.class);
            intent.putExtra("img", banner.get(position).getImg());
            intent.putExtra("dp_id", banner.get(position).getSlide_id());
            intent.putExtra("title", banner.get(position).getDp_name());
            intent.putExtra("type", "1");
            intent.putExtra("percent", "最高返" + banner.get(position).getReturnbili() + "%");

            startActivity(intent);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        addHighReturn(mCid);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        minute = -1;
        second = -1;
        hour = -1;
        // A countdown reply that lands while paused starts no timer; onResume asks again.
        fresh_time = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        minute = -1;
        second = -1;
        hour = -1;
        fresh_time = true;
        refreshTime();
    }

}
